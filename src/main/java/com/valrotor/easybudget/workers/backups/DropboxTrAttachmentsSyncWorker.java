/*
 * Worker that gathers attachment names, either every name in the photo folder on a full run or the
 * stored retry queue otherwise. It uploads each existing file through a ThemeHelper client, then
 * overwrites the queue with just the names that failed in this run. When every upload succeeds the
 * queue is emptied; a full run then also records its time. cancelWork stops both the one-off and
 * the periodic unique work.
 */
package com.valrotor.easybudget.workers.backups;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.valrotor.easybudget.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils2;
import unnamed.DateRange;
import unnamed.ThemeHelper;

/**
 * Copies transaction attachments to the Dropbox folder /Photo/ (pref_enable_photos_in_dropbox).
 * With input VARIABLE_1 true every file of the photo folder is sent and the time is stored in
 * complete_photo_sync_executed_last_time; otherwise only the names queued in
 * photo_not_saved_dropbox (";;"-separated) are sent again. Names that still fail stay queued.
 */
public class DropboxTrAttachmentsSyncWorker extends Worker {

    public DropboxTrAttachmentsSyncWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    public static void cancelWork(Context context) {
        WorkManager workManager = WorkManager.getInstance(context.getApplicationContext());
        workManager.cancelUniqueWork("dropbox_photo_sync_worker");
        workManager.cancelUniqueWork("dropbox_photo_sync_periodic_worker");
    }

    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // Disabled or trial mode ends as success, so no retry is scheduled.
        if (AppContext.isTrialMode || !AppContext.appPrefs.getSharedPreferences(context).getBoolean("pref_enable_photos_in_dropbox", false)) {
            return Result.success();
        }
        boolean completeSync = getInputData().getBoolean("com.valrotor.easybudget.VARIABLE_1", false);
        File folder = new File(AppUtils2.getPhotoDirectory(context));
        SharedPreferences commonPrefs = AppUtils2.getPrefs(context);
        List<String> names = new ArrayList<>();
        if (completeSync) {
            String[] all = folder.list();
            if (all != null) {
                for (String name : all) names.add(name);
            }
        } else {
            String queued = commonPrefs.getString("photo_not_saved_dropbox", "");
            if (!TextUtils.isEmpty(queued)) {
                for (String name : queued.split(";;")) {
                    // A name queued twice is uploaded once.
                    if (!names.contains(name)) names.add(name);
                }
            }
        }
        ThemeHelper dropbox = new ThemeHelper(context, 0);
        List<String> failed = new ArrayList<>();
        for (String name : names) {
            File file = new File(folder, name);
            // Names that are no longer files, deleted or folders, are skipped and not re-queued,
            // so they drop out of the queue.
            if (!file.isFile()) continue;
            DateRange result = dropbox.uploadFile("/Photo/", file, name, "transaction_attachment");
            // A null or false first value both count as a failed upload.
            if (!Boolean.TRUE.equals(result.first)) failed.add(name);
        }
        // The queue is replaced, not appended to: on a full run a name queued earlier but now
        // missing from the folder is removed.
        SharedPreferences.Editor editor = commonPrefs.edit().putString("photo_not_saved_dropbox", TextUtils.join(";;", failed));
        editor.apply();
        if (completeSync && failed.isEmpty()) {
            AppContext.appPrefs.getSharedPreferences(context).edit().putLong("complete_photo_sync_executed_last_time", System.currentTimeMillis()).apply();
        }
        // Any failure makes WorkManager run the worker again; a rerun without input reads only the
        // rewritten queue.
        return failed.isEmpty() ? Result.success() : Result.retry();
    }
}
