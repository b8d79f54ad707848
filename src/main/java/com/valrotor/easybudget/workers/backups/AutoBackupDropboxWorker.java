/*
 * Periodic worker that makes an automatic backup with the Dropbox flag set, using the same
 * createAutoBackup as the local worker, so pruning of old backups is shared too. cancelWork drops
 * its unique periodic work by UNIQUE_NAME.
 */
package com.valrotor.easybudget.workers.backups;

import android.content.Context;

import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.valrotor.easybudget.AppContext;

/**
 * Automatic backup uploaded to Dropbox (pref_enable_backup_in_dropbox): a new automatic backup,
 * also copied to the Dropbox folder /Backup/.
 */
public class AutoBackupDropboxWorker extends Worker {
    public static final String UNIQUE_NAME = "dropbox_upload_backup_periodic_worker";

    public AutoBackupDropboxWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    public static void cancelWork(Context context) {
        WorkManager.getInstance(context.getApplicationContext()).cancelUniqueWork(UNIQUE_NAME);
    }

    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // Disabled or trial mode counts as success, so WorkManager does not retry a run that has
        // nothing to do.
        if (AppContext.isTrialMode || !AppContext.appPrefs.getSharedPreferences(context).getBoolean("pref_enable_backup_in_dropbox", false)) {
            return Result.success();
        }
        // A null backup means the write failed, and retry lets WorkManager run it again later.
        return AutoBackupLocalWorker.createAutoBackup(context, true) == null ? Result.retry() : Result.success();
    }
}
