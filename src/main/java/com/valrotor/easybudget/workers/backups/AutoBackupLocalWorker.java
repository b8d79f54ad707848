/*
 * Worker that makes a local automatic backup unless the app is in trial mode or automatic backups
 * are off. Its createAutoBackup is also called by the Dropbox worker. It prunes old backups only
 * after a new one has been written.
 */
package com.valrotor.easybudget.workers.backups;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import unnamed.BackupUtils;

/**
 * Automatic local backup (SettingsFragment.BackupFragment.scheduleBackups): with
 * pref_autobackups_enabled, writes autobackup_DATE.bak and keeps only the newest
 * pref_max_number_autobackups automatic backups.
 */
public class AutoBackupLocalWorker extends Worker {

    public AutoBackupLocalWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(context);
        // The default is true, so automatic backups run until the user turns them off.
        if (AppContext.isTrialMode || !prefs.getBoolean("pref_autobackups_enabled", true)) {
            return Result.success();
        }
        // On failure nothing is pruned, so the existing backups stay, and WorkManager retries.
        if (createAutoBackup(context, false) == null) {
            return Result.retry();
        }
        return Result.success();
    }

    /**
     * Writes a new automatic backup and deletes the oldest ones beyond the maximum. The names
     * hold the date, so their reverse order is newest first.
     */
    public static File createAutoBackup(Context context, boolean toDropbox) {
        String prefix = context.getString(R.string.autobackup) + "_";
        // Zero-padded fields run from year down to millisecond, so sorting the names as strings
        // also sorts them by time; Locale.US keeps the digits ASCII.
        String name = prefix + new SimpleDateFormat("yyyy_MM_dd__HH_mm_ss_SSS", Locale.US).format(new Date());
        File backup = BackupUtils.createBackup(context, name, toDropbox);
        if (backup == null) {
            return null;
        }
        int max = AppContext.appPrefs.getSharedPreferences(context).getInt("pref_max_number_autobackups", 30);
        // Only names with this prefix and the .bak ending are counted, so other files in the
        // folder are never deleted here.
        File[] files = BackupUtils.getAutoBackupDirectory(context).listFiles((dir, fileName) -> fileName.startsWith(prefix) && fileName.endsWith(".bak"));
        if (files != null) {
            // File ordering compares path names, and reversing it puts the newest first.
            Arrays.sort(files, Collections.reverseOrder());
            // Example: with max 30 and 32 matching files, indexes 30 and 31 (the two oldest) are
            // deleted; the delete results are not checked.
            for (int i = max; i < files.length; i++) {
                files[i].delete();
            }
        }
        return backup;
    }
}
