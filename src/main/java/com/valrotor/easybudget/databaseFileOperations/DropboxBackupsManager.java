package com.valrotor.easybudget.databaseFileOperations;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.valrotor.easybudget.R;
import com.valrotor.easybudget.alarmsAndNotifications.AppNotificationManager;
import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DropboxBackupsManager {
	private DbxClientV2 mDbxClient = null;;
	/**
	 * Static, so it is shared by every instance. Each constructor call or removeDropboxConnection
	 * clears it for all instances, while mDbxClient stays per instance.
	 */
	private static boolean connected;	
	private Context ctx;

	public DropboxBackupsManager(Context ctx) {
		this.ctx = ctx;
		connected = false;
	}
		
	/*
	 * If token is already known, set an authenticated Dropbox API connection using this valid token.
	 * Otherwise, get the Dropbox Api Token of user (if already granted) or, if it was not already granted
	 * do an OAuth authentication and obtain, then, the Dropbox Api Token.
	 */
	public void setApiConnection(@Nullable String token) {
		if (TextUtils.isEmpty(token)) {
			token = Auth.getOAuth2Token(); //generate Access Token
			if (TextUtils.isEmpty(token)) {
				Auth.startOAuth2Authentication(ctx, "YOUR_DROPBOX_APP_KEY");
				// The OAuth flow runs in another activity and no client is built here. Until this
				// method runs again with a token, storeFile and downloadFile return without doing
				// anything.
				return;							
			}
			else {
				SharedPreferences prefs = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);						
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("dropbox_token", token);
				// putBoolean returns the same editor, so this apply() saves the token as well as
				// the flag.
				editor.putBoolean("pref_enable_backup_in_dropbox", true).apply();
			}
		}	
		
		// An existing client is kept even when a different token is passed. Call
		// dropboxConnectionFailed first to force a rebuild.
		if (mDbxClient == null)	{
			// A DbxRequestConfig object must be used to configure a DbxClientV2
			DbxRequestConfig requestConfig = DbxRequestConfig.newBuilder("Fast-Budget").build();
				
            mDbxClient = new DbxClientV2(requestConfig, token);
		}		
		// Dropbox API connection is established successfully
		connected = true;
	}
		
	public void storeFile(File sFileName, String dbxFileName) throws IOException, DbxException {
		// Without a connection the call returns silently, so callers cannot tell a skipped upload
		// from a finished one.
		if (!connected || (mDbxClient == null))
			return;
		
		InputStream in = null;

        try {
        	in = new FileInputStream(sFileName);
        	
        	// Upload the file to Dropbox
            mDbxClient.files().uploadBuilder("/Backup/" + dbxFileName)
            .withMode(WriteMode.OVERWRITE)
            .uploadAndFinish(in);
        }
        catch (DbxException | IOException e) {
        	// remove any reference to an unauthenticated connection
			mDbxClient = null;
			// Dropbox API connection is no more valid:			
			// in case of Exception is thrown due connection failure, reconnect at next request
			connected = false;
			throw e;
		} finally {	    	
	    	if (in != null) {
	    		try {
	    			in.close();
	    		}
	    		catch (IOException ex) {}
	    	}
	    }	   	          
	}
	
	public void downloadFile(String dbxFileName, String toFile) throws IOException, DbxException {
		if (!connected || (mDbxClient == null))
			return;
		
		File file = new File(toFile);
		OutputStream out = null;
		
		try {
			// Opening the stream creates or empties the target before any data arrives. A failed
			// download leaves a partial or empty file.
			out = new FileOutputStream(file);
			mDbxClient.files().download("/Backup/" + dbxFileName)
			.download(out);
		} catch (DbxException | IOException e) {
        	// remove any reference to an unauthenticated connection
			mDbxClient = null;
			// Dropbox API connection is no more valid:			
			// in case of Exception is thrown due connection failure, reconnect at next request
			connected = false;
			throw e;
		} finally {	    	
	    	if (out != null) {
	    		try {
	    			out.close();
	    		}
	    		catch (IOException ex) {}
	    	}
	    }	 		
	}
			
	public void dropboxConnectionFailed(boolean signOutFromDropbox, boolean notifyFailingToUser) {
		connected = false;
		mDbxClient = null;
		if (signOutFromDropbox)
			removeDropboxConnection(ctx);
		if (notifyFailingToUser) {
			AppNotificationManager notifications = new AppNotificationManager(ctx);
			// The same id 3 is used to create and to show, so a repeated failure replaces the
			// earlier notification.
			notifications.create(3, ctx.getString(R.string.autobackup),
					ctx.getString(R.string.error_upload_dropbox), 1, true);
			notifications.show(3);					
		}		
	}
	
	public static void removeDropboxConnection(Context ctx) {
		//Remove Dropbox connection and insert NO-values in preferences
		SharedPreferences prefs = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);						
		SharedPreferences.Editor editor = prefs.edit();
		// Putting null removes the key.
		editor.putString("dropbox_token", null); //no Dropbox connection
		editor.putBoolean("pref_save_backup_in_dropbox", false);
		editor.putBoolean("pref_restore_backup_from_dropbox", false);
		editor.putBoolean("pref_enable_backup_in_dropbox", false).apply();
		
		// Only the static flag is cleared, but that is enough to stop storeFile and downloadFile
		// in every instance.
		connected = false;
	}
		
    /**
     * On a DbxException the callback gets a null result and the exception.
     */
    public static class RetrieveFolderFileList extends AsyncTask<String, Void, ListFolderResult> {

        private final Callback mCallback;
        private final DropboxBackupsManager mDropboxBackupsManager;
        private Exception mException;
        private ProgressDialog dialog;
        private Context ctx;

        public interface Callback {
            void onFolderFileListLoaded(ListFolderResult result, Exception exception);
        }

        public RetrieveFolderFileList(Context ctx, DropboxBackupsManager dropboxBackupsManager, Callback callback) {
        	this.ctx = ctx;
            mDropboxBackupsManager = dropboxBackupsManager;
            mCallback = callback;
        }

        @Override
        protected void onPreExecute() {
	        dialog = new ProgressDialog(ctx);
	        dialog.setMessage(ctx.getString(R.string.wait));
	        dialog.show();
        }
        
        @Override
        protected ListFolderResult doInBackground(String... params) {
            try {
               if (mDropboxBackupsManager.mDbxClient == null) {
                   mException = new IllegalStateException("No Dropbox client");
                   return null;
               }
               // listFolder returns one page, and further entries need the result's cursor.
               return mDropboxBackupsManager.mDbxClient
                        .files()
                        .listFolder("/Backup");
            } catch (DbxException e) {
                mException = e;
            }

            return null;
        }

        @Override
        protected void onPostExecute(ListFolderResult result) {
        	
        	// The callback runs before the dialog is dismissed.
        	mCallback.onFolderFileListLoaded(result, mException);
   			if (dialog.isShowing())
   				dialog.dismiss();
        }
    }

}
