/*
 * Handles the app's two repeating alarms, told apart by the "id" extra: 1 posts the daily reminder
 * and 2 runs the daily automatic backup. Each handled alarm schedules itself again for the same
 * hour and minute on the next day. It reuses the request code with FLAG_UPDATE_CURRENT, so the
 * pending alarm is replaced, not duplicated, and it writes the new time back to preferences for
 * the next run to read. BackupService copies the database file into the Import folder on external
 * storage and prunes older autobackups to the configured maximum. When enabled, it also uploads
 * the copy to Dropbox. BackupService reads the static ctx set in onReceive, so onReceive has to
 * have run first in the same process.
 */
package com.valrotor.easybudget;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AppKeyPair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

public class App_Receiver extends BroadcastReceiver
{	
	/**
	 * Set on every broadcast and also read by BackupService for string resources.
	 */
	private static Context ctx;
	/**
	 * The API 23 calls below are reached only behind SDK_INT or api_version checks.
	 */
	@TargetApi(23)
	@Override
	public void onReceive(Context context, Intent intent) 
	{		
		ctx = context;
        // Preferences
        SharedPreferences sharedPref = ctx.getSharedPreferences(LoginActivity.SHAREDPREFERENCE_FILE, 0);
		SharedPreferences.Editor editor = ctx.getSharedPreferences(LoginActivity.SHAREDPREFERENCE_FILE, 0).edit();
		// Get the ID from the intent that was used to create the pending intent; its what we are using as the notification ID
		final int id = intent.getIntExtra("id", 0);
		// A missing extra gives 0, which matches neither branch, so the broadcast is ignored and
		// nothing is rescheduled.
		if (id == 1)
		{
			// Build a PendingIntent that will start up LoginActivity
			Intent resultIntent = new Intent(ctx, LoginActivity.class);
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// Using id as the request code makes tapping the notification open LoginActivity, and
			// FLAG_CANCEL_CURRENT replaces any earlier intent with that code.
			PendingIntent resultPendingIntent = PendingIntent.getActivity(ctx, id, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		 
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ctx);
			notificationBuilder.setContentTitle(ctx.getString(R.string.reminder));
			notificationBuilder.setContentText(ctx.getString(R.string.reminder_text_notification));
			notificationBuilder.setTicker(ctx.getString(R.string.app_name));
            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			// Pattern in milliseconds: wait 500, vibrate 500, pause 500.
			notificationBuilder.setVibrate(new long[]{500, 500, 500});
			Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher);
			notificationBuilder.setLargeIcon(bitmap);
			notificationBuilder.setSmallIcon(R.drawable.ic_stat_notification);
			notificationBuilder.setContentIntent(resultPendingIntent);
			notificationBuilder.setAutoCancel(true);
		 
			NotificationManager notificationManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification ID equals id, so a new reminder replaces an unread one instead of
			// stacking.
			notificationManager.notify(id, notificationBuilder.build());
			
			// Schedule the next reminder for tomorrow at the preferred time
			AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
			Intent i = new Intent(ctx, App_Receiver.class);
			i.putExtra("id", id);
			i.setPackage(ctx.getPackageName());
			final PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, id, i, PendingIntent.FLAG_UPDATE_CURRENT);
			Calendar time_preference = Calendar.getInstance();
			// Only the hour and minute of the stored timestamp are used; its date part is ignored.
			time_preference.setTimeInMillis(sharedPref.getLong("pref_reminder_time", 0));
			Calendar final_time = Calendar.getInstance();
			// Add 1 day to the current day (tomorrow)
			final_time.add(Calendar.DAY_OF_MONTH, 1);
			// Example: a reminder stored as 21:00 that fires at 21:00 is rescheduled for 21:00:00
			// the next day. Milliseconds are not cleared, so they carry over from the current
			// time.
			final_time.set(Calendar.HOUR_OF_DAY, time_preference.get(Calendar.HOUR_OF_DAY));
			final_time.set(Calendar.MINUTE, time_preference.get(Calendar.MINUTE));
			final_time.set(Calendar.SECOND, 0);
			// setAndAllowWhileIdle lets the alarm fire during Doze on API 23 and later; older
			// devices use plain set.
			if (MainActivity.api_version >= 23) { alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, final_time.getTimeInMillis(), pendingIntent); }
	        else { alarmManager.set(AlarmManager.RTC_WAKEUP, final_time.getTimeInMillis(), pendingIntent); }
			// Overwrites the preference with the full next timestamp, which the next run again
			// reads only for hour and minute; commit writes synchronously.
			editor.putLong("pref_reminder_time", final_time.getTimeInMillis()).commit();
		}
		else if (id == 2)
		{
			// When storage permission has been revoked, automatic backup is switched off and no
			// new alarm is set, which ends the daily chain until it is scheduled again elsewhere.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ctx.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) 
			{ 
				editor.putBoolean("pref_automatic_backup_enabled", false).commit();
				// Create notification
				NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ctx);
				notificationBuilder.setContentTitle(ctx.getString(R.string.autobackup));
				notificationBuilder.setContentText(ctx.getString(R.string.permission_revoked));
				notificationBuilder.setTicker(ctx.getString(R.string.app_name));
				notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				notificationBuilder.setVibrate(new long[]{500, 500});
				Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher);
				notificationBuilder.setLargeIcon(bitmap);
				notificationBuilder.setSmallIcon(R.drawable.ic_stat_notification);
				notificationBuilder.setAutoCancel(true);
				NotificationManager notificationManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
				// Notification ID 2 is also used for the backup-failure notice, so the two replace
				// each other.
				notificationManager.notify(2, notificationBuilder.build());
			}
			else
			{
				// The copy runs in the IntentService off the receiver's thread; rescheduling below
				// does not wait for it or depend on its result.
				ctx.startService(new Intent(ctx, BackupService.class));
				
				AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
				Intent i = new Intent(ctx, App_Receiver.class);
				i.putExtra("id", id);
				i.setPackage(ctx.getPackageName());
				final PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, id, i, PendingIntent.FLAG_UPDATE_CURRENT);
				Calendar time_preference = Calendar.getInstance();
				time_preference.setTimeInMillis(sharedPref.getLong("pref_autobackup_time", 0));
				Calendar final_time = Calendar.getInstance();
				// Add 1 day to the current day (tomorrow)
				final_time.add(Calendar.DAY_OF_MONTH, 1);
				final_time.set(Calendar.HOUR_OF_DAY, time_preference.get(Calendar.HOUR_OF_DAY));
				final_time.set(Calendar.MINUTE, time_preference.get(Calendar.MINUTE));
				final_time.set(Calendar.SECOND, 0);
				if (MainActivity.api_version >= 23) { alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, final_time.getTimeInMillis(), pendingIntent); }
		        else { alarmManager.set(AlarmManager.RTC_WAKEUP, final_time.getTimeInMillis(), pendingIntent); }
				editor.putLong("pref_autobackup_time", final_time.getTimeInMillis()).commit();
			}
		}
	}
	/**
	 * Runs one backup per start intent on the IntentService worker thread: first the local copy
	 * with pruning, then the optional Dropbox upload of the same file name.
	 */
	public static class BackupService extends IntentService 
	{
		   public BackupService() { super("BackupService"); }
		
	   @Override
	   protected void onHandleIntent(Intent workIntent) 
	   {
		   SharedPreferences sharedPref = getSharedPreferences(LoginActivity.SHAREDPREFERENCE_FILE, 0);
		   // Format date and time fields with two digits
		   NumberFormat formatter = new DecimalFormat("00");
		   // Instanciar el valor actual de fecha y hora
		   Calendar calendar = Calendar.getInstance();
		   // Local variable
		   FileChannel source = null;
		   FileChannel destination = null;
		   // The name built below is the autobackup string plus zero-padded year, month, day, hour
		   // and minute. For example, month index 2 at 9:05 gives "_03" for the month and
		   // "__09_05" at the end, so names sort in time order. The same name is reused for the
		   // upload.
		   String filename = "";
		   File sourceLocation = null;
		   File targetLocation = null;
		   File importFolder = null;
		   File temporaryFile = null;
		   // 1: *AUTOMATIC LOCAL BACKUP*
		   // ---------------------------
		   // Extract and format current year, month, day, hour and minute (concat to the custom filename and save in import folder)
		   filename = ctx.getString(R.string.autobackup) + "_" + formatter.format(calendar.get(Calendar.YEAR)) + "_" + formatter.format((calendar.get(Calendar.MONTH) + 1)) + "_" + formatter.format(calendar.get(Calendar.DAY_OF_MONTH)) + "__" + formatter.format(calendar.get(Calendar.HOUR_OF_DAY)) + "_" + formatter.format(calendar.get(Calendar.MINUTE));
		   // 1.1: *INSTANCIATE STORAGE SPACE*
		   // -----------------------------------
		   // 1.1.1: Import folder instance
		   try { new File(Environment.getExternalStorageDirectory().toString() +"/FastBudget/Import").mkdirs(); } catch (Exception e) { }
		   // This folder is both scanned for pruning and used as the target of the new copy.
		   importFolder = new File(Environment.getExternalStorageDirectory().toString() + "/FastBudget/" + "/Import");
		   // Clear all existing files exceeding the maximum allowed number of autobackups
		   if (importFolder.exists())
		   {
			   try
			   {
				   // If listFiles returns null, the sort throws and the catch below skips pruning.
				   File fList[] = importFolder.listFiles();
				   int counter = 1;
				   // Descending path order puts the newest autobackups first, because their names
				   // carry zero-padded date fields.
				   Arrays.sort(fList, Collections.reverseOrder());
				   for (int i = 0; i < fList.length; i++)
				   {
					   if (fList[i].getName().contains(ctx.getString(R.string.autobackup) + "_"))
					   {
						   // counter starts at 1 and is raised before the test. With the default
						   // max of 3, the first two matches survive and the third and older ones
						   // are deleted, leaving 3 files once the new copy is written.
						   counter++;
						   if (counter > sharedPref.getInt("pref_max_number_autobackups", 3)) { new File(importFolder, fList[i].getName()).delete(); }
					   }
				   }
			   }
			   catch (Exception e) { }
		   }
		   // 1.1.2: Destination database file instance (sd card backup data)
		   targetLocation = new File(importFolder.toString(), filename);
		   // 1.2: *BACKUP BY CHANNELS*
		   // -------------------------
		   // Open the database only to get its path, then close it before copying the file
		   Database dataBase = new Database(this);
		   dataBase.open();
		   sourceLocation = new File(dataBase.getDbPath());
		   if (dataBase.isOpen()) { dataBase.close(); }
		   try
		   {
			   // Any failure here, such as missing storage, posts the error notification and skips
			   // the local copy, but the Dropbox step below still runs.
			   source = new FileInputStream(sourceLocation).getChannel();
			   destination = new FileOutputStream(targetLocation).getChannel();
			   // Copies the whole file, source.size() bytes, starting at position 0.
			   destination.transferFrom(source, 0, source.size());
		   }
		   catch (Exception e)
		   {
			   // Tell the user that the local backup could not be created
			   NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
			   notificationBuilder.setContentTitle(getString(R.string.autobackup));
			   notificationBuilder.setContentText(getString(R.string.error_execute_a_backup));
			   notificationBuilder.setTicker(getString(R.string.app_name));
			   notificationBuilder.setSmallIcon(R.drawable.ic_stat_notification);
			   notificationBuilder.setAutoCancel(true);
			   NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			   notificationManager.notify(2, notificationBuilder.build());
		   }
		   finally 
		   {
			   // Closed in finally so both channels are released whether or not the copy
			   // succeeded.
			   if (source != null) { try { source.close(); } catch (IOException e) { } }
			   if (destination != null) { try { destination.close(); } catch (IOException e) { } }
		   }
		   // 2: *AUTOMATIC DROPBOX BACKUP*
		   // -----------------------------
		   if (sharedPref.getBoolean("pref_enable_backup_in_dropbox", false))
		   {
				ConnectivityManager connectivityManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				// Only the presence of an active network is checked before trying the upload.
				if (networkInfo != null)
				{
					// Open a session into Dropbox, using OAuth2 ACCESSTOKEN.
					// Application Key and Secret key are needed to create AppKeyPair
					String dropbox_token = sharedPref.getString("dropbox_token", null);
					// Without a stored token the upload is skipped silently.
					if (!TextUtils.isEmpty(dropbox_token))
					{
						AppKeyPair appKeys = new AppKeyPair(ctx.getString(R.string.dropbox_app_key), ctx.getString(R.string.dropbox_app_secret));
						AndroidAuthSession session = new AndroidAuthSession(appKeys);
						DropboxAPI<AndroidAuthSession> Dropbox_Session = new DropboxAPI<AndroidAuthSession>(session);
						session.setOAuth2AccessToken(dropbox_token);
				        FileInputStream fis = null;
						try
						{
							// If the backup folder exists, metadata API returns its info (no exception); if not exception is called and folder is created
							try { Dropbox_Session.metadata("/Backup", 1, null, false, null); }
							catch (DropboxException e) { Dropbox_Session.createFolder("Backup"); }
							// The database is reopened just to read its path again, and the upload
							// reads that live file rather than the local copy.
							dataBase.open();
							temporaryFile = new File(dataBase.getDbPath());
							if (dataBase.isOpen()) { dataBase.close(); }
					        // putFileOverwrite replaces any remote file with the same name; upload
					        // errors are swallowed, so a failed upload posts no notification.
					        fis = new FileInputStream(temporaryFile);
					        // Insert file in dropbox / backup / (filename)
					        Dropbox_Session.putFileOverwrite("Backup/" + filename, fis, temporaryFile.length(), null);
						}
						catch (Exception e) { }
						finally { if (fis != null) { try { fis.close(); } catch (IOException e) { } } }
					}
				}
		   }
	   }
	}
}
