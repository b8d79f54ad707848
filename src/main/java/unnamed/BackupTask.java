/*
 * Runs one of four maintenance jobs for the owning MigrationHelper's activity, chosen by the id
 * fixed at construction. Id 0 recalculates all balances, 1 fills value dates in the budget
 * database and 2 syncs credit cards. Any other id moves backup files from external storage into
 * the app's files directory. The chosen job runs synchronously inside run, so whoever executes
 * this Runnable decides the thread.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public final class BackupTask implements Runnable {
    public final MigrationHelper owner;
    /**
     * Selects the job in run; any value other than 0, 1 or 2 falls to the backup-move branch.
     */
    public final int r$classId;

    public BackupTask(MigrationHelper migrationHelper, int i) {
        this.r$classId = i;
        this.owner = migrationHelper;
    }

    @Override
    public final void run() {
        SQLiteDatabase writableDatabase;
        switch (this.r$classId) {
            case 0:
                BudgetAppUtils.recalculateAllBalances(this.owner.activity, true);
                return;
            case 1:
                Context activity = this.owner.activity;
                Context applicationContext = activity.getApplicationContext();
                // Trial mode always opens the fixed trial database file; otherwise the file name
                // comes from the stored preferences.
                if (!AppContext.isTrialMode) {
                    writableDatabase = new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(activity)).getWritableDatabase();
                } else {
                    writableDatabase = new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db").getWritableDatabase();
                }
                BudgetDbHelper.fillValueDates(writableDatabase);
                // The helper opened a writable connection just for this job, so it is closed here
                // once the value dates are filled.
                if (writableDatabase != null && writableDatabase.isOpen()) {
                    writableDatabase.close();
                }
                return;
            case 2:
                AppHelpers.syncCreditCards(this.owner.activity, true);
                return;
            default:
                Context context = this.owner.activity;
                try {
                    File sourceDir = new File(Environment.getExternalStorageDirectory().toString() + "/FastBudget/Backup");
                    // When the external backup folder does not exist, the job ends without
                    // creating anything.
                    if (sourceDir.exists()) {
                        File targetDir = new File(context.getFilesDir() + "/Backup");
                        if (!targetDir.exists()) {
                            targetDir.mkdir();
                        }
                        // Move automatic and sync backups from external storage into the app's own files
                        for (File source : sourceDir.listFiles()) {
                            // Only names containing the localized autobackup or synchronization
                            // text followed by an underscore are moved; every other file stays
                            // where it is.
                            if (source.getName().contains(context.getString(R.string.autobackup) + "_") || source.getName().contains(context.getString(R.string.synchronization) + "_")) {
                                File target = new File(targetDir, source.getName());
                                try {
                                    FileChannel channel = new FileInputStream(source).getChannel();
                                    try {
                                        FileChannel channel2 = new FileOutputStream(target).getChannel();
                                        try {
                                            // The whole file is copied from position 0, and the
                                            // source is deleted only after the transfer returns
                                            // without throwing.
                                            channel.transferTo(0L, channel.size(), channel2);
                                            source.delete();
                                            channel2.close();
                                        } catch (Throwable error) {
                                            try {
                                                channel2.close();
                                            } catch (Throwable closeError) {
                                                error.addSuppressed(closeError);
                                            }
                                            throw error;
                                        }
                                    } catch (Exception ignored) {
                                    }
                                    // The input channel is closed whether or not the copy
                                    // succeeded.
                                    try {
                                        channel.close();
                                    } catch (Exception ignored2) {
                                    }
                                } catch (Exception ignored3) {
                                }
                            }
                        }
                        return;
                    }
                    return;
                } catch (Exception ignored4) {
                    return;
                }
        }
    }
}
