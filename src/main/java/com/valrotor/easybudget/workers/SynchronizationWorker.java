package com.valrotor.easybudget.workers;

import android.content.Context;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import unnamed.MultiTaskCallback;

/**
 * Runs one synchronization (SyncWorker) for WorkManager; MultiTaskCallback.attachCompleter starts it
 * and SyncWorker completes the future with the worker result.
 */
public class SynchronizationWorker extends ListenableWorker {

    public static final String KEY_SYNC_TYPE = "sync_type";
    public static final String KEY_FIRST_SYNC = "first_sync";
    public static final String KEY_WITH_DOWNLOAD = "with_download";
    public static final String KEY_FORCE_SYNC = "force_sync";

    public final Context context;
    public final boolean withDownload;
    public final boolean forceSync;
    /** Sync type: 0 normal, 1 automatic, 2 new user, 3 new device. */
    public final int syncFlags;
    /** First sync of this device. */
    public final boolean syncSource;

    public SynchronizationWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
        this.syncFlags = params.getInputData().getInt(KEY_SYNC_TYPE, 1);
        this.syncSource = params.getInputData().getBoolean(KEY_FIRST_SYNC, false);
        this.withDownload = params.getInputData().getBoolean(KEY_WITH_DOWNLOAD, false);
        this.forceSync = params.getInputData().getBoolean(KEY_FORCE_SYNC, false);
    }

    @Override
    public ListenableFuture<Result> startWork() {
        return CallbackToFutureAdapter.getFuture(new MultiTaskCallback(this, 0));
    }
}
