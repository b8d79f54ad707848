/*
 * Copies the file at sourcePath into the backup directory under fileName, then optionally offers
 * the copy through an email share chooser and uploads a file through ThemeHelper.uploadFile.
 * call() reports its outcome as a String: "Executed" when it finishes, otherwise a message built
 * from the error string resource. The copy must succeed before either follow-up runs. A failed
 * email share is only recorded, while a failed upload returns the upload's own message.
 */
package com.valrotor.easybudget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.concurrent.Callable;

import unnamed.ArrayUtils;
import unnamed.DateRange;
import unnamed.ErrorReport;
import unnamed.ErrorReporter;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.NetworkUtils;
import unnamed.StringUtils;
import unnamed.ThemeHelper;
import android.app.AlertDialog;

public final class BackupCopyTask implements Callable {
    public final SettingsFragment.BackupPathFragment settingsFragment;
	public final String sourcePath, fileName;
	public AlertDialog progressDialog;
	public final boolean saveToDrive, sendByEmail;
	public final Context context;
	
	public BackupCopyTask(final SettingsFragment.BackupPathFragment settingsFragment, final AppCompatActivity ctx, final String sourcePath, final String fileName, final boolean saveToDrive, final boolean sendByEmail)	{
        this.settingsFragment = settingsFragment;
		this.context = ctx;
		this.sourcePath = sourcePath;
		this.fileName = fileName;
		this.saveToDrive = saveToDrive;
		this.sendByEmail = sendByEmail;
	}
	
	@Override
    public Object call()	{
        // An empty or null path or name aborts before any file is touched.
        if(TextUtils.isEmpty(this.sourcePath) || TextUtils.isEmpty(this.fileName))
			return StringUtils.concat(this.context.getString(R.string.error), ": empty params");
		
		//Initialize output directory
		final File directoryFile = new File(ArrayUtils.getBackupDirectory(this.context, false));
		
		// mkdirs runs only when the directory is missing, and failing to create it aborts with
		// error code 6.
		if(!directoryFile.exists() && !directoryFile.mkdirs())
			return StringUtils.concat(this.context.getString(R.string.error), ": 6 - No memory access");
		
		// Integer division gives free space in whole MiB, so the check below fails only when less
		// than 1 MiB is free: 900 KiB gives 0 and is rejected, 1.5 MiB gives 1 and passes.
		final long availableSpace = directoryFile.getFreeSpace()/1048576L;
		
		if(availableSpace < 0.1)	return StringUtils.concat(this.context.getString(R.string.error), ": 7 - No memory available");
		
		final File fileDest = new File(directoryFile.toString(), this.fileName);
		// Any file with the same name is removed first so the copy lands at a fresh destination.
		// The delete result is not checked.
		if(fileDest.exists())	fileDest.delete();
		
		// Try-with-resources closes both channels. Any failure while opening or copying returns
		// the bare error string and skips sharing and upload.
		try (FileChannel inputChannel = new FileInputStream(new File(this.sourcePath)).getChannel())   {
			try (FileChannel outputChannel = new FileOutputStream(fileDest).getChannel()) {
				outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
			}
		} catch (Exception e) {
			return this.context.getString(R.string.error);
		}
		
		if(this.sendByEmail)   {
			//Send file by email
			final Intent intent = new Intent(Intent.ACTION_SEND);
			// The email message MIME type steers the chooser toward mail clients.
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_SUBJECT, this.context.getString(R.string.app_name) + ", " + this.context.getString(R.string.backup));
			intent.putExtra(Intent.EXTRA_TEXT, this.context.getString(R.string.your_backup_file));
			
			try {
				// The read grant lets the receiving app open the content URI. getUriForFile needs
				// this authority to match a FileProvider declared for the app.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				
				//Append backup copy
				intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this.context, "com.valrotor.easybudget.fileprovider", fileDest));
				//Start an activity to handle the intent
				this.context.startActivity(Intent.createChooser(intent, this.context.getString(R.string.app_name)));
			}   catch(Exception e)  {
				// A failed share is only reported. The method goes on to the upload step and can
				// still return "Executed".
				final ErrorReport errorReport = ErrorReporter.create(this.context, null);
				errorReport.putString("error", "Send backup via email");
				errorReport.record(e);
			}
		}
		
		// The upload is attempted only when the connectivity check passes. Without a connection
		// the result is still "Executed".
		if(NetworkUtils.checkConnectivity(this.context, this.settingsFragment.rootView))	{
			if(this.saveToDrive) {
				final File file = new File(this.sourcePath);
				final ThemeHelper uploadHelper = new ThemeHelper(this.context, 0);
				// The upload reads sourcePath, not the copied file. The result's first element is
				// cast to a Boolean success flag and its second to a String message.
				final DateRange resultUploadDrive = uploadHelper.uploadFile("/Backup/", file, this.fileName, "manual_backup");
			
				if(!(Boolean) resultUploadDrive.first) return (String) resultUploadDrive.second;
			}
		}
		
		return "Executed";
	}
}
