/*
 * Connects the app to Dropbox and moves backup and photo files between local storage and the
 * user's Dropbox folders. setApiConnection must succeed first: it takes a token from the caller,
 * the finished OAuth flow or nothing, stores it in shared preferences and builds one client per
 * instance. The upload, download, exists and listing methods all do nothing, or return false or
 * null, until then. Any upload or download failure drops the client, so the next call has to
 * reconnect. The nested AsyncTask lists a folder off the UI thread and reports back through a
 * callback.
 */
package com.valrotor.easybudget.databaseFileOperations;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.alarmsAndNotifications.AppNotificationManager;
import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.InvalidAccessTokenException;
import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.DownloadErrorException;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DropboxBackupsAndPhotoManager {

    /**
     * Folder prefixes are joined straight to file names, e.g. "/Backup/" + "db.bak" gives
     * "/Backup/db.bak", so they keep their slashes.
     */
    public static final String DROPBOX_BACKUP_PATH = "/Backup/";
    public static final String DROPBOX_PHOTO_PATH = "/Photo/";
    private Context ctx;
    /**
     * Static, so building any instance or calling removeDropboxConnection resets it for every
     * instance, even though each instance keeps its own client.
     */
    private static boolean connected;
    private DbxClientV2 mDbxClient = null;

    public DropboxBackupsAndPhotoManager(Context context){

        ctx = context;
        connected = false;

    }

    /**
     * When no token is passed, the one from a just-finished OAuth flow is used. When that is empty
     * too, authentication is started and the method returns unconnected, so the caller must call
     * again once the user is back. The token and the preference flag are saved only on the OAuth
     * path: bOrP 0 enables backups and any other value enables photos, and only when optional is
     * true.
     */
    public void setApiConnection(int bOrP, @Nullable String accessToken, boolean optional){

        if(TextUtils.isEmpty(accessToken)){

            accessToken = Auth.getOAuth2Token();

            if(TextUtils.isEmpty(accessToken)){

                Auth.startOAuth2Authentication(ctx, "YOUR_DROPBOX_APP_KEY");

                return;

            } else {

                SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("dropbox_token", accessToken);

                if(optional){

                    if(bOrP == 0) {

                        editor.putBoolean("pref_enable_backup_in_dropbox", true);

                    } else {

                        editor.putBoolean("pref_enable_photos_in_dropbox", true);

                    }

                }

                editor.apply();

            }

        }

        // The client is built once per instance, so a different token passed later is ignored
        // until a failure sets the client back to null.
        if(mDbxClient == null) {

            DbxRequestConfig requestConfig = DbxRequestConfig.newBuilder("Fast-Budget").build();
            mDbxClient = new DbxClientV2(requestConfig, accessToken);

        }

        connected = true;

    }

    /**
     * Uploads in overwrite mode to pathToStore + fileName, replacing any remote file with that
     * name. If the manager is not connected it returns quietly without uploading.
     */
    public void storeFile(String pathToStore, File file, String fileName) throws IOException,DbxException{

        if(connected && mDbxClient != null) {

            String completePath = pathToStore + fileName;
            InputStream inputStream = null;

            try {

                inputStream = new FileInputStream(file);
                mDbxClient.files().uploadBuilder(completePath)
                        .withMode(WriteMode.OVERWRITE)
                        .uploadAndFinish(inputStream);

            } catch (DbxException | IOException ex) {

                // Drops the connection before rethrowing, so every later call is a no-op until
                // setApiConnection runs again.
                mDbxClient = null;
                connected = false;

                throw ex;

            } finally {

                if(inputStream != null) {

                    try {

                        inputStream.close();

                    } catch (IOException ignored) {}

                }

            }

        }

    }

    /**
     * Opening the FileOutputStream creates or truncates the local file at BBuildPath before any
     * data arrives.
     */
    public void downloadFile(String pathBackup, String fileName, String BBuildPath) throws IOException, DbxException{

        if(connected && mDbxClient != null) {

            String completePath = pathBackup + fileName;
            File file = new File(BBuildPath);
            OutputStream outputStream = null;

            try {

                outputStream = new FileOutputStream(file);
                mDbxClient.files().download(completePath).download(outputStream);

            } catch (DbxException | IOException ex) {

                // A DownloadErrorException means the remote file could not be fetched, so the
                // empty local file just created is removed. After other errors a partial file
                // stays on disk.
                if ((ex instanceof DownloadErrorException) && file.exists()) {

                    file.delete();

                }

                mDbxClient = null;
                connected = false;

                if(MainActivity.debugMode) {

                    ex.printStackTrace();

                }

                throw ex;

            } finally {

                if(outputStream != null) {

                    try {

                        outputStream.close();

                    } catch (IOException ignored) {}

                }

            }

        }

    }

    /**
     * Any Dropbox error gives false, the same as a missing file. Only an invalid token also drops
     * the connection.
     */
    public boolean checkIfFileExist(String pathMedia){

        boolean result = false;

        if(connected && mDbxClient != null) {

            try {

                Metadata metadata = mDbxClient.files().getMetadata(pathMedia);

                if (metadata != null) {

                    result = true;

                }

            } catch (DbxException ex) {

                if(ex instanceof InvalidAccessTokenException){

                    connected = false;
                    mDbxClient = null;

                }

            }

        } else {

            if(MainActivity.debugMode) {

                Log.d("Fast Budget", "Problem in checkIfFileExist");

            }

        }

        return result;

    }

    /**
     * Returns null, not an exception, when the manager is not connected.
     */
    public ListFolderResult retrieveFileList(String folder) throws DbxException{

        if(connected && mDbxClient != null) {

            return mDbxClient.files().listFolder(folder);

        } else {

            return null;

        }

    }

    /**
     * Shows a progress dialog on the UI thread, lists targetFolder in the background, then calls
     * back on the UI thread with either the result or the exception that stopped it. The execute()
     * arguments are not read.
     */
    public static class RetrieveFolderFileList extends AsyncTask<String, Void, ListFolderResult> {

        public interface Callback {
            void onFolderFileListLoaded(ListFolderResult res, Exception exception);
        }

        private final DropboxBackupsAndPhotoManager mDropboxBackupsAndPhotoManager;
        private final String targetFolder;
        private final Callback mCallback;
        private Exception mException;
        private Context ctx;
        private ProgressDialog dialog;

        public RetrieveFolderFileList(Context context, String folder, DropboxBackupsAndPhotoManager dropboxBackupsAndPhotoManager, Callback callback){

            ctx = context;
            targetFolder = folder;
            mDropboxBackupsAndPhotoManager = dropboxBackupsAndPhotoManager;
            mCallback = callback;

        }

        @Override
        protected void onPreExecute() {

            dialog = new ProgressDialog(ctx);
            dialog.setMessage(ctx.getString(R.string.wait));
            dialog.show();

        }

        @Override
        protected ListFolderResult doInBackground(String... strings) {

            ListFolderResult res;

            try {

                // Reads the outer manager's client directly, so the static connected flag is not
                // checked here.
                DbxClientV2 client = mDropboxBackupsAndPhotoManager.mDbxClient;

                if (client == null) {

                    mException = new IllegalStateException("No Dropbox client");
                    return null;

                }

                res = client.files().listFolder(targetFolder);

            } catch (DbxException ex) {

                mException = ex;
                res = null;

            }

            return res;
        }

        @Override
        protected void onPostExecute(ListFolderResult res) {

            // The callback runs before the dialog is dismissed.
            mCallback.onFolderFileListLoaded(res, mException);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

        }

    }

    /**
     * Notification id 3 is used both to create and to show, so repeated failures reuse the same
     * notification slot.
     */
    public void dropboxConnectionFailed(boolean removeConnectionPreference, boolean showNotification){

        connected = false;
        mDbxClient = null;

        if(removeConnectionPreference) {

            removeDropboxConnection(ctx);

        }

        if(showNotification){

            AppNotificationManager notificationManager = new AppNotificationManager(ctx);
            notificationManager.create(3, ctx.getString(R.string.autobackup), ctx.getString(R.string.error_upload_dropbox), 1, true);
            notificationManager.show(3);

        }

    }

    /**
     * Clears the saved token and all four Dropbox preference flags. It cannot reach any instance's
     * client, but clearing connected is enough to stop every instance, since each operation checks
     * both.
     */
    public static void removeDropboxConnection(Context ctx){

        SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putString("dropbox_token", null)
        .putBoolean("pref_enable_backup_in_dropbox", false)
        .putBoolean("pref_enable_photos_in_dropbox", false)
        .putBoolean("pref_save_backup_in_dropbox", false)
        .putBoolean("pref_restore_backup_from_dropbox", false).apply();

        connected = false;

    }

}
