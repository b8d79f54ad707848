/*
 * Upgrades stored app state after the installed version changes. migrate receives the previous and
 * new version numbers, opens the sync database through OnlineSyncDao, then enters a chain of
 * version-keyed steps at the one matching the previous version and falls through every newer step
 * in ascending order. The steps share one SharedPreferences reader, one editor, the DAO handle and
 * the signed-in Firebase user tree, and they also create or delete notification channels. Some
 * steps start background work (threads, main-looper posts, WorkManager, an executor, Firebase
 * listeners) or queue one-time notice dialogs through MainActivity.showFragment, localized by the
 * language code read once at the start. The DAO is closed after the chain ends.
 */
package unnamed;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.UserActivity;
import com.valrotor.easybudget.workers.SynchronizationRemoveDuplicatesWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Objects;

/**
 * Holds only the activity, which every step uses as its Context, resource source, permission
 * checker and dialog host. Each migrate call builds its own preferences reader, editor and DAO as
 * locals, so an instance carries no other state between calls. Steps that start BackupTask or
 * MigrationListener hand this instance on, and the 173–177 step builds a second instance around
 * the same activity for a delayed ActionRunner. Nothing in the class guards against migrate being
 * called twice; each call repeats the steps at and after its previousVersion.
 */
public final class MigrationHelper {
    /**
     * Public and final, so tasks that receive this helper can reach the same activity. Every
     * system service, preference, resource string, permission check, WorkManager instance and
     * Firebase lookup in migrate goes through it, and it is also the target of onValueChanged and
     * showFragment.
     */
    public final MainActivity activity;

    /**
     * Stores the activity as given; no check is made here, so any problem with the argument shows
     * up only when migrate first uses it.
     */
    public MigrationHelper(MainActivity activity1) {
        activity = activity1;
    }

    /**
     * Runs each step from the group containing previousVersion through the last group, because no
     * group ends in break until the final one. newVersion does not choose steps: it only gates
     * most notice dialogs (shown when it is above 5) and the ads-consent copy (run when it is 5 or
     * more). A previousVersion above the highest case falls to default, so the call only opens and
     * closes the database. A step that throws is not caught here, so the rest of the chain does
     * not run for that call.
     */
    public void migrate(int previousVersion, int newVersion) {
        // Entry point into the step chain, derived from previousVersion but never lower than 71.
        int oldVersion;

        // Every step reads stored values through this object at the moment it runs; only
        // themeColor and language below are read once up front. Whether a step sees a value an
        // earlier step applied depends on the reader and editor sharing the same preferences file,
        // as both come from the same appPrefs accessor.
        SharedPreferences preferences = AppContext.appPrefs.getSharedPreferences(activity);
        // One editor serves every step. A step that only puts or removes leaves its change pending
        // until some later step calls apply or commit on this same editor. The 481–483 and 507–509
        // steps apply unconditionally, so pending edits from earlier steps, such as the removals
        // in the 178 and 206–208 steps and the 331 status value, are written by then at the
        // latest.
        SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(activity).edit();
        // Read once, before any step runs, with 3 when the key is absent. Every notice dialog
        // passes this same value, so the 206–208 step removing overview_page_theme_color does not
        // change the color handed to dialogs later in the same run; the removal only affects later
        // launches.
        int themeColor = preferences.getInt("overview_page_theme_color", 3);

        // Created once and shared by every database step; its handle is opened just below and
        // closed only after the switch finishes.
        OnlineSyncDao syncDao = new OnlineSyncDao(activity);
        // Two nested tries: the inner catch rewraps SQLiteException in a RuntimeException carrying
        // the same message and cause, so the outer catch handles it together with any other
        // runtime failure from the first open attempt.
        try {
            try {
                // The writable handle is stored in the field named readableDatabase; the 325–330
                // step passes that same field straight to fixNegativeDebts, so it must hold an
                // open database before the steps run.
                syncDao.readableDatabase = syncDao.helper.getWritableDatabase();
            } catch (SQLiteException e) {
                throw new RuntimeException(e.getMessage(), e.getCause());
            }
        } catch (RuntimeException e) {
            // retry opening the database after a short pause
            SystemClock.sleep(100L);
            // Second and last attempt, made after a 100 ms pause. Nothing catches a failure here,
            // so if this call throws, migrate ends before any step runs and no preferences are
            // changed.
            syncDao.openWritableDatabase();
        }

        // Worked examples: previousVersion 40 is raised to 71 and runs every step down to the
        // final break; 300 stays 300, enters the 278–308 group, and runs that group and all later
        // ones; 600 matches no case and lands in default.
        oldVersion = previousVersion;
        if (previousVersion < 71) {  // older versions run every step from the first one
            oldVersion = 71;
        }

        // Read once. The 332–368 step rewrites pref_language but does not update this variable, so
        // every notice switch after it still compares against the code read here; for example a
        // stored zh-cn keeps matching no zh case in the 513 notice even after being rewritten to
        // zh.
        String language = AppUtils2.getLanguageCode(activity);

        // Cases are grouped by the step they enter, and each group falls into the next. A user who
        // skips several releases runs every group at and after their stored version, in order, in
        // one call. A new step goes after the newest group and before the final break, and its
        // code must give the right result both on installs that run it alone and on installs that
        // reach it after all the older steps.
        switch (oldVersion) {
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 90:
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 96:
            case 97:
            case 98:
            case 99:
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 119:
            case 120:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
            case 128:
            // Notification channel step. Each channel is created only when getNotificationChannel
            // returns null for its id, so running this step on a device that already has the
            // channels leaves their existing settings as they are. All three channels are created
            // with an empty description.
            case 129: {
                // create the notification channels
                NotificationManager notificationManager =
                        (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

                if (notificationManager.getNotificationChannel("fast_budget_def") == null) {
                    // Default-importance channel with blue lights and vibration. The pattern is
                    // read as alternating off and on durations in milliseconds, starting with off:
                    // wait 500, vibrate 700, wait 500, vibrate 700, wait 500.
                    NotificationChannel mChannel = new NotificationChannel("fast_budget_def", "Default priority",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    mChannel.setDescription("");
                    mChannel.enableLights(true);
                    mChannel.setLightColor(Color.BLUE);
                    mChannel.enableVibration(true);
                    mChannel.setVibrationPattern(new long[]{500, 700, 500, 700, 500});
                    notificationManager.createNotificationChannel(mChannel);
                }

                if (notificationManager.getNotificationChannel("fast_budget_low") == null) {
                    // Low-importance channel with the same blue light but vibration explicitly
                    // disabled, so notifications posted to it stay silent on the motor.
                    NotificationChannel mChannel = new NotificationChannel("fast_budget_low", "Low priority",
                            NotificationManager.IMPORTANCE_LOW);
                    mChannel.setDescription("");
                    mChannel.enableLights(true);
                    mChannel.setLightColor(Color.BLUE);
                    mChannel.enableVibration(false);
                    notificationManager.createNotificationChannel(mChannel);
                }

                if (notificationManager.getNotificationChannel("fast_budget_promo") == null) {
                    // The promotional channel takes its user-visible name from a string resource,
                    // so it is localized to the language active when the channel is first created;
                    // this step never renames an existing channel because it skips channels that
                    // already exist.
                    String name = activity.getString(R.string.promotional_price);
                    NotificationChannel mChannel = new NotificationChannel("fast_budget_promo", name,
                            NotificationManager.IMPORTANCE_DEFAULT);
                    mChannel.setDescription("");
                    mChannel.setVibrationPattern(new long[]{500, 700, 500});
                    notificationManager.createNotificationChannel(mChannel);
                }

                notificationManager =
                        (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            case 130:
            case 131:
            case 132:
            case 133:
            case 134:
            case 135:
            case 136:
            case 137:
            case 138:
            case 139:
            case 140:
            case 141:
            case 142:
            case 143:
            case 144:
            case 145:
            case 146:
            case 147:
            case 148:
            case 149:
            case 150:
            case 151:
            case 152:
            case 153:
            case 154:
            case 155:
            case 156:
            case 157:
            case 158:
            case 159:
            case 160:
            case 161:
            case 162:
            case 163:
            case 164:
            case 165: {
                // Signed-in users only. deviceNumber defaults to -1, so a missing key, 0 or a
                // negative number skips the whole step. Example: number 3 stores the node key
                // device3 and stops; number 1 stores device1 and also uploads account balances
                // when online.
                com.google.firebase.auth.FirebaseUser fbUser = AppContext.appPrefs.getFirebaseUser(activity);
                int deviceNumber = preferences.getInt("firebase_current_device_number", -1);
                if (fbUser != null && deviceNumber > 0) {  // restore the device node key
                    editor.putString("firebase_device_node_key", "device" + deviceNumber);
                    // Applied before the network part below, so the node key is saved even if the
                    // upload part throws.
                    editor.apply();
                    // upload the current account balances when this is device 1
                    if (NetworkUtils.isOnline(activity) && deviceNumber == 1) {
                        // queryAccounts arguments are passed as given. The cursor is read from its
                        // first row and closed after the loop whether or not it had any rows; an
                        // exception while reading would leave it unclosed and end migrate.
                        Cursor cursor = syncDao.queryAccounts(true, false);
                        if (cursor.moveToFirst()) {
                            // getColumnIndexOrThrow throws IllegalArgumentException for a missing
                            // column instead of returning -1, so a schema without value or
                            // onlineId stops migrate here rather than reading the wrong column.
                            int columnIndex = cursor.getColumnIndexOrThrow("value");
                            int columnIndexOnlineId = cursor.getColumnIndexOrThrow("onlineId");
                            // Brings the Firebase database connection online before the writes are
                            // queued.
                            com.google.firebase.database.DatabaseReference.goOnline();
                            // Each value goes to usersDatabase/<uid>/accountValues/<onlineId>/val.
                            // setValue is asynchronous and its Task is not observed, so completion
                            // and failures are not seen by migrate; the loop only queues one write
                            // per account.
                            com.google.firebase.database.DatabaseReference reference = AppContext.appPrefs.getFirebaseDatabase(activity).getReference()
                                    .child("usersDatabase").child(fbUser.getUid())
                                    .child("accountValues");
                            do {
                                String onlineId = cursor.getString(columnIndexOnlineId);
                                // Accounts with a null or empty onlineId have no remote node to
                                // address and are skipped without any write.
                                if (!TextUtils.isEmpty(onlineId)) {
                                    reference.child(onlineId).child("val")
                                            .setValue(cursor.getDouble(columnIndex));
                                }
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                }
            }
            case 166:
            case 167:
            case 168:
            case 169:
            case 170: {
                // Uploads the consent record only for a signed-in user, online, whose stored
                // device number is exactly 1; any other device number, including the -1 default,
                // skips the upload. The two true arguments are passed as given.
                com.google.firebase.auth.FirebaseUser fbUser = AppContext.appPrefs.getFirebaseUser(activity);
                if (fbUser != null && NetworkUtils.isOnline(activity) &&
                        preferences.getInt("firebase_current_device_number", -1) == 1) {
                    UserActivity.uploadUserConsent(activity, fbUser.getUid(), true, true);
                }
            }
            case 171:
                // Converts the old boolean consent keys into int keys, true becoming 1 and false
                // -1. When isSepaCountry returns true only keys that exist are converted, so a
                // user who never answered gets no int value; otherwise both int keys are set to 1
                // whatever the booleans hold. Example: isSepaCountry true, usage boolean false, no
                // crash key gives app_usage_data_collection_consent -1 and no crash int.
                if (AppUtils2.isSepaCountry(activity)) {
                    if (preferences.contains("app_usage_data_collection_consent_granted")) {
                        if (preferences.getBoolean("app_usage_data_collection_consent_granted", false)) {
                            editor.putInt("app_usage_data_collection_consent", 1);
                        } else {
                            editor.putInt("app_usage_data_collection_consent", -1);
                        }
                    }
                    if (preferences.contains("app_crashes_data_collection_consent_granted")) {
                        if (preferences.getBoolean("app_crashes_data_collection_consent_granted", false)) {
                            editor.putInt("app_crashes_data_collection_consent", 1);
                        } else {
                            editor.putInt("app_crashes_data_collection_consent", -1);
                        }
                    }
                } else {
                    editor.putInt("app_usage_data_collection_consent", 1);
                    editor.putInt("app_crashes_data_collection_consent", 1);
                }
                // Applied even when nothing was put in the SEPA branch, which also writes any edit
                // left pending by earlier steps.
                editor.apply();
            case 172:
                // delete an older channel
                ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                        .deleteNotificationChannel("fast_budget_1");
            case 173:
            case 174:
            case 175:
            case 176:
            case 177: {
                // Builds a second helper around the same activity and posts an ActionRunner with
                // code 11 to the main looper after 2000 ms. The post is not tied to migrate
                // finishing: the runner fires on the main thread no earlier than two seconds
                // later, independent of what the later steps do.
                MigrationHelper helper = new MigrationHelper(activity);
                new Handler(Looper.getMainLooper()).postDelayed(new ActionRunner(helper, 11), 2000L);
            }
            case 178:
                // Only queued on the editor; the removal reaches storage with the next apply or
                // commit in a later step, for example the 278–308 step's apply.
                editor.remove("charts_last_section");
            case 179:
            case 180:
                // Starts BackupTask with code 3 on a new thread only when write-storage permission
                // is already granted. No permission request is made here, so without the
                // permission this step has no effect and the chain continues.
                if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    new Thread(new BackupTask(this, 3)).start();
                }
            case 181:
            case 182:
            case 183:
            case 184:
            case 185:
            case 186:
            case 187:
            case 188:
            case 189:
            case 190:
            case 191:
            case 192:
            case 193:
            case 194:
                // rename the old export folders
                if (Build.VERSION.SDK_INT < 30
                        && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) {
                    // This folder-renaming block runs only below API level 30 and only with
                    // write-storage permission already granted. The labeled block csvFolder lets a
                    // failure to read the external storage path skip the CSV renames while the XLS
                    // rename after the block is still attempted.
                    csvFolder: {
                        StringBuilder builder;
                        try {
                            builder = new StringBuilder()
                                    .append(Environment.getExternalStorageDirectory().toString()).append("/");
                        } catch (Exception e1) {
                            break csvFolder;
                        }
                        try {
                            // FastBudget/CSV_file is renamed to FastBudget/CSV; only when that
                            // rename succeeds is CSV_Import, now inside the renamed folder,
                            // renamed to Import. File.renameTo reports failure by returning false
                            // rather than throwing, so installs without the old folders pass
                            // through with no change.
                            String filename = builder.append("FastBudget").append("/CSV_file").toString();
                            File folder = new File(filename);
                            final String newName = Environment.getExternalStorageDirectory().toString() + "/FastBudget/CSV";
                            if (folder.renameTo(new File(newName))) {
                                filename = Environment.getExternalStorageDirectory().toString() + "/FastBudget/CSV/CSV_Import";
                                folder = new File(filename);
                                folder.renameTo(new File(Environment.getExternalStorageDirectory().toString()
                                        + "/FastBudget/CSV/Import"));
                            }
                        } catch (Exception e) {}
                    }

                    // XLS_file is renamed to XLS independently of the CSV result. Both try blocks
                    // swallow any exception, so a storage problem never stops the steps after this
                    // one.
                    try {
                        String filename = Environment.getExternalStorageDirectory().toString() + "/FastBudget/XLS_file";
                        File folder = new File(filename);
                        filename = Environment.getExternalStorageDirectory().toString() + "/FastBudget/XLS";
                        folder.renameTo(new File(filename));
                    } catch (Exception e) {}
                }
            case 195:
            case 196:
            case 197:
            case 198:
            case 199:
            case 200:
            case 201:
            case 202:
            case 203:
            case 204:
            case 205: {
                // Resets every credit card whose lastPaymentDate is below 0 to 0, passing the card
                // name to identify it; cards with 0 or a positive date are left as they are. The
                // same reset runs again in the 325–330 step, so installs entering at or below 205
                // run it twice.
                ArrayList<CreditCard> cards = syncDao.getCreditCards(true);
                for (CreditCard card : cards) {
                    if (card.lastPaymentDate < 0L) {
                        // reset a negative last payment date
                        syncDao.updateCreditCardLastPaymentDate(0L, card.name);
                    }
                }
            }
            case 206:
            case 207:
            case 208:
                // Removes the four per-page theme color keys. The removals stay pending until a
                // later apply; themeColor was already read at the start, so the dialogs in this
                // run still use the old value.
                editor.remove("overview_page_theme_color");
                editor.remove("summary_page_color");
                editor.remove("budget_page_theme_color");
                editor.remove("calendar_page_theme_color");
            case 209:
            case 210:
            case 211:
            case 212:
            case 213:
            case 214:
            case 215:
            case 216:
            case 217:
            case 218:
            case 219:
            case 220:
            case 221:
            case 222:
            case 223:
                // Only users whose active_subscription value is above 0 get a one-time
                // SynchronizationRemoveDuplicatesWorker; a missing key reads as 0 and skips it.
                // The two long inputs are stored under the VARIABLE_1 and VARIABLE_2 keys exactly
                // as written.
                if (preferences.getInt("active_subscription", 0) > 0) {
                    final LinkedHashMap<String, Object> inputData = new LinkedHashMap<>();
                    inputData.put("com.valrotor.easybudget.VARIABLE_1", 1555418652000L);
                    inputData.put("com.valrotor.easybudget.VARIABLE_2", 1555750812000L);
                    androidx.work.OneTimeWorkRequest.Builder builder = new androidx.work.OneTimeWorkRequest.Builder(SynchronizationRemoveDuplicatesWorker.class);
                    androidx.work.Data data = new androidx.work.Data.Builder().putAll(inputData).build();
                    builder.setInputData(data);
                    androidx.work.OneTimeWorkRequest workRequest = builder.build();
                    // enqueue returns at once; WorkManager keeps the request and runs the worker
                    // later on its own schedule, independent of migrate and of the activity's
                    // lifetime.
                    androidx.work.WorkManager.getInstance(activity).enqueue(workRequest);
                }
            case 224:
            case 225:
            case 226:
                // Calls reorderCategories once with 0 and once with 1, in that order, on every
                // install entering at or below 226.
                syncDao.reorderCategories(0);
                syncDao.reorderCategories(1);
            case 227:
            case 228:
            case 229:
            case 230:
            case 231:
            case 232:
            case 233:
            case 234:
            case 235:
            case 236:
            case 237:
            case 238:
            case 239:
            case 240:
            case 241:
            case 242:
            case 243:
            case 244:
            case 245:
            case 246:
            case 247:
            case 248:
            case 249:
            case 250:
            case 251:
            case 252:
            case 253:
            case 254:
            case 255:
            case 256:
            case 257:
            case 258:
            case 259: {
                // Uses only the first row returned by queryTransactionsLimited(null, 0, 0, 2). If
                // that row has a non-empty onlineId, updateIncomeOrExpenseSyncState(0, onlineId,
                // null) is called for it; an empty result or a blank onlineId changes nothing.
                Cursor cursor = syncDao.queryTransactionsLimited(null, 0L, 0L, 2);
                try {
                    if (cursor.moveToFirst()) {
                        String onlineId = cursor.getString(cursor.getColumnIndexOrThrow("onlineId"));
                        if (!TextUtils.isEmpty(onlineId)) {
                            syncDao.updateIncomeOrExpenseSyncState(0, onlineId, null);
                        }
                    }
                } catch (Throwable e) {
                    try {
                        cursor.close();
                    } catch (Throwable e1) {
                        e.addSuppressed(e1);
                    }

                    throw e;
                }
                // Normal-path close, reached only when the try block finished without throwing.
                cursor.close();
            }
            case 260:
            case 261:
            case 262:
            case 263:
            case 264:
            case 265: {
                // Swaps the stored values 0 and 2 of overview_balance_period_shown. A missing key
                // reads as -1 and skips the step; any other value, such as 1, is kept, but the
                // editor is still applied. Example: 0 becomes 2, 2 becomes 0, 1 stays 1.
                int overviewBalancePeriodShown = preferences.getInt("overview_balance_period_shown", -1);
                if (overviewBalancePeriodShown >= 0) {
                    if (overviewBalancePeriodShown == 0) {
                        editor.putInt("overview_balance_period_shown", 2);
                    } else if (overviewBalancePeriodShown == 2) {
                        editor.putInt("overview_balance_period_shown", 0);
                    }
                    editor.apply();
                }
            }
            case 266:
            case 267:
            case 268:
            case 269:
            case 270:
            case 271:
            case 272:
            case 273:
            case 274:
            case 276:
            case 277:
                // Starts BackupTask with code 0 on its own thread with no permission check;
                // migrate does not wait for it and continues with the next step at once.
                new Thread(new BackupTask(this, 0)).start();
            case 278:
            case 279:
            case 280:
            case 281:
            case 282:
            case 283:
            case 284:
            case 285:
            case 286:
            case 287:
            case 288:
            case 289:
            case 290:
            case 291:
            case 292:
            case 293:
            case 294:
            case 295:
            case 296:
            case 297:
            case 298:
            case 299:
            case 300:
            case 301:
            case 302:
            case 303:
            case 304:
            case 305:
            case 306:
            case 307:
            case 308:
                // The chained put and apply write the flag immediately, together with any edits
                // still pending from earlier steps.
                editor.putBoolean("new_transaction_photo_help_shown", false).apply();
            case 309:
            case 310:
            case 311:
            case 312:
            case 313:
            case 314:
            case 315:
            case 316:
            case 317:
            case 318:
            case 319:
            case 320:
            case 322:
            case 323:
            // Overwrites both overview strings even if the user had customized them. The two
            // strings are 11 characters each, with the first seven visibility digits set to 1 and
            // the last four to 0; the later 431–450 and 451–470 steps grow both by one character
            // at a time, so they stay the same length.
            case 324:
                // reset the overview items order and visibility
                editor.putString("pref_overview_item_order", "PSACBFIEDUV");
                editor.putString("pref_overview_item_visibility", "11111110000");
                editor.apply();
            case 325:
            case 326:
            case 327:
            case 328:
            case 329:
            case 330: {
                // Runs fixNegativeDebts directly on the DAO's open handle, then repeats the
                // negative last-payment-date reset of the 195–205 step. The order matters only in
                // that both use the same open database; neither result is checked here.
                BudgetDbHelper.fixNegativeDebts(syncDao.readableDatabase);
                ArrayList<CreditCard> cards = syncDao.getCreditCards(true);
                for (CreditCard card : cards) {
                    if (card.lastPaymentDate < 0L) {
                        // reset a negative last payment date
                        syncDao.updateCreditCardLastPaymentDate(0L, card.name);
                    }
                }
            }
            case 331:
                // Sets pref_tr_def_status to 2 when the language code equals one of the ten listed
                // codes; indexOf uses equals, so an exact match is needed and zh-cn, for example,
                // does not match zh. The value stays pending on the editor until a later apply or
                // commit.
                if (java.util.Arrays.asList(new String[] {"el", "hi", "iw", "ja", "ko", "ru", "th", "tr", "vi", "zh"}).indexOf(language)
                        != -1) {
                    editor.putInt("pref_tr_def_status", 2);
                }
            case 332:
            case 333:
            case 334:
            case 335:
            case 336:
            case 337:
            case 338:
            case 339:
            case 340:
            case 341:
            case 342:
            case 343:
            case 344:
            case 345:
            case 346:
            case 347:
            case 348:
            case 349:
            case 350:
            case 351:
            case 352:
            case 353:
            case 354:
            case 355:
            case 356:
            case 357:
            case 358:
            case 359:
            case 360:
            case 361:
            case 362:
            case 363:
            case 364:
            case 365:
            case 366:
            case 367:
            // Any code containing zh is rewritten: exactly zh-cn becomes zh, and every other such
            // code, including plain zh, becomes zh-hk. commit writes synchronously, together with
            // every edit still pending, so the new value is stored before onValueChanged(51, null,
            // 0) is called on the activity.
            case 368:
                // convert Chinese language code
                if (language.contains("zh")) {
                    if (language.equals("zh-cn")) {
                        editor.putString("pref_language", "zh");
                    } else {
                        editor.putString("pref_language", "zh-hk");
                    }
                    editor.commit();
                    activity.onValueChanged(51, null, 0);
                }
            case 369:
            case 370:
            case 371:
            case 372:
            case 373:
            case 374:
            case 375:
            case 376:
            case 377:
            case 378:
            case 379:
            case 380:
            case 381:
            case 382:
            case 383:
            case 384:
            case 385:
            case 386:
            case 387:
            case 388:
            case 389:
            case 390:
            case 391:
            case 392:
            case 393:
            case 394: {
                // upload the first transaction date
                com.google.firebase.auth.FirebaseUser fbUser = AppContext.appPrefs.getFirebaseUser(activity);
                // Requires a signed-in user and isSyncReady(activity, false).
                // queryTransactionsPaged(2, 0, 1) is turned into a list by readTransactionList,
                // and only the first record's date is written to
                // usersDatabase/<uid>/otherData/fTd; an empty list writes nothing, and the write
                // is not awaited.
                if (fbUser != null && SyncHelpers.isSyncReady(activity, false)) {
                    ArrayList<TransactionData> recordList;
                    recordList = BudgetDatabase.readTransactionList(syncDao.queryTransactionsPaged(2, 0L, 1));
                    if (!recordList.isEmpty()) {
                        long firstDateOnDate = recordList.get(0).date;
                        AppContext.appPrefs.getFirebaseDatabase(activity).getReference()
                                .child("usersDatabase")
                                .child(fbUser.getUid())
                                .child("otherData/fTd")
                                .setValue(firstDateOnDate);
                    }
                }
            }
            case 395:
            case 396:
            case 397:
            case 398:
            case 399:
            case 400:
            case 401:
            case 402:
            case 403:
            case 404:
            case 405:
            case 406:
            case 407:
            case 408:
            case 409:
            case 410:
            case 411:
            case 412:
            case 413:
            case 414: {
                // Deletes, one at a time by id and onlineId, every scheduled transaction returned
                // by getScheduledTransactionsFiltered(-1, "-"); an empty result skips the loop.
                // For each record a text line of its formatted date and signed amount is built as
                // it is deleted.
                ArrayList<ScheduledTransactionData> records = syncDao.getScheduledTransactionsFiltered(-1, "-");
                if (!records.isEmpty()) {
                    String deletedSummary = "";
                    long when;
                    for (ScheduledTransactionData rec : records) {
                        // delete the scheduled transaction
                        syncDao.deleteScheduledTransactionNow(rec.id, rec.onlineId);
                        // summary line of the deleted transaction
                        when = rec.date;
                        double value = rec.amount;
                        // Records of kind 0 are shown as negative amounts: amount 12.5 with kind 0
                        // becomes -12.5 before formatting, while every other kind keeps the stored
                        // sign.
                        if (rec.kind == 0) {
                            value = -value;
                        }
                        // The currency symbol is resolved through AppContext from the record's own
                        // symbol field, so each line is formatted in that record's currency rather
                        // than a single app currency.
                        String symbol = AppContext.getCurrency(activity, rec.symbol);
                        deletedSummary = deletedSummary.concat(DateFormatHelper.formatDate(activity, when) + " - "
                                + CurrencyFormatter.formatForCurrency(activity, symbol, value)
                                + "\n");
                    }
                }
            }
            case 415:
            case 416:
            case 417:
            case 418:
            case 419:
            case 420:
            case 421:
            case 422:
            case 423:
            case 424:
            case 425:
            case 426: {
                // The version label is the localized R.string.version text followed by the release
                // number in the literal. Only en and it have a message; default leaves it null.
                String versionString = activity.getString(R.string.version) + " 6.9.0";
                String message;
                switch (language) {
                    case "en":
                        message = "Bank synchronization: order transactions by posting date or \"made on\" date.\nYou can set this option in the Settings page, Date section.";
                        break;
                    case "it":
                        message = "Sincronizzazione bancaria: ordina le transazioni in base alla data contabile o alla data di esecuzione.\nPuoi impostare questa opzione nella pagina Impostazioni, sezione Data.";
                        break;
                    default:
                        message = null;
                        break;
                }
                // TextUtils.isEmpty treats null and empty strings alike, so languages without a
                // text get no dialog; the dialog is also skipped when newVersion is 5 or less. The
                // bundle from createBundle with 0 and 2 is extended with the label, the message
                // and themeColor before the fragment goes to showFragment under the tag F_C;
                // migrate does not wait for the user.
                if (!TextUtils.isEmpty(message) && newVersion > 5) {
                    androidx.fragment.app.Fragment fragment = new ConfirmationFragment();
                    Bundle args = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 0, 2,
                            "com.valrotor.easybudget.VARIABLE_2");
                    args.putString("com.valrotor.easybudget.VARIABLE_3", versionString);
                    args.putString("com.valrotor.easybudget.VARIABLE_4", message);
                    args.putInt("com.valrotor.easybudget.VARIABLE_5", themeColor);
                    fragment.setArguments(args);
                    MainActivity.showFragment(activity, 5, fragment, null, "F_C");
                }
            }
            case 427:
                // Reorders accounts (with false), credit cards and budgets, in that order,
                // unconditionally on every install entering at or below 427.
                syncDao.reorderAccounts(false);
                syncDao.reorderCreditCards();
                syncDao.reorderBudgets();
            case 428:
            case 429:
            case 430: {
                // terms of service update
                String versionString = activity.getString(R.string.version) + " 6.9.3";
                String message;
                switch (language) {
                    case "cs":
                        message = "Aktualizovali jsme na\u0161e Podm\u00ednky slu\u017eby.<br>Nov\u00e9 podm\u00ednky najdete zde: <br><a href=\"https://moneyapp.example/legal/terms-of-service\">Podm\u00ednky slu\u017eby</a>";
                        break;
                    case "de":
                        message = "Wir haben unsere Nutzungsbedingungen aktualisiert.<br>Hier finden Sie die neuen Begriffe: <br><a href=\"https://moneyapp.example/legal/terms-of-service\">Nutzungsbedingungen</a>";
                        break;
                    case "en":
                        message = "We have updated our Terms of Service.<br>You can find the new terms here: <br><a href=\"https://moneyapp.example/legal/terms-of-service\">Terms of Service</a>";
                        break;
                    case "es":
                        message = "Hemos actualizado nuestros T\u00e9rminos de Servicio.<br>Puede encontrar los nuevos t\u00e9rminos aqu\u00ed: <br><a href=\"https://moneyapp.example/legal/terms-of-service\">T\u00e9rminos de Servicio</a>";
                        break;
                    case "fr":
                        message = "Nous avons mis \u00e0 jour nos Conditions d'utilisation.<br>Vous pouvez trouver les nouveaux termes ici: <br><a href=\"https://moneyapp.example/legal/terms-of-service-fr\">Conditions d'utilisation</a>";
                        break;
                    case "it":
                        message = "Abbiamo aggiornato i nostri termini di servizio.<br>Puoi trovare i nuovi termini qui: <br><a href=\"https://moneyapp.example/legal/terms-of-service-it\">Termini di servizio</a>";
                        break;
                    case "nl":
                        message = "We hebben onze servicevoorwaarden bijgewerkt.<br>U kunt hier de nieuwe voorwaarden vinden: <br><a href=\"https://moneyapp.example/legal/terms-of-service\">Servicevoorwaarden</a>";
                        break;
                    case "pl":
                        message = "Zaktualizowali\u015bmy nasze Warunki us\u0142ug.<br>Mo\u017cesz znale\u017a\u0107 nowe warunki tutaj: <br><a href=\"https://moneyapp.example/legal/terms-of-service\">Warunki us\u0142ugi</a>";
                        break;
                    case "pt":
                        message = "Atualizamos nossos Termos de Servi\u00e7o.<br>Voc\u00ea pode encontrar os novos termos aqui: <br><a href=\"https://moneyapp.example/legal/terms-of-service-pt\">Termos de Servi\u00e7o</a>";
                        break;
                    default:
                        message = null;
                        break;
                }
                if (!TextUtils.isEmpty(message)) {
                    androidx.fragment.app.Fragment fragment = new ConfirmationFragment();
                    // Passes 6 to createBundle where most notices pass 2; the 513 and 520–531
                    // notices pass 6 as well. The remaining arguments follow the same layout as
                    // the other notices.
                    Bundle args = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 0, 6,
                            "com.valrotor.easybudget.VARIABLE_2");
                    args.putString("com.valrotor.easybudget.VARIABLE_3", versionString);
                    args.putString("com.valrotor.easybudget.VARIABLE_4", message);
                    args.putInt("com.valrotor.easybudget.VARIABLE_5", themeColor);
                    fragment.setArguments(args);
                    MainActivity.showFragment(activity, 5, fragment, null, "F_C");
                }
            }
            case 431:
            case 432:
                // Posts BackupTask code 1 to the main looper after 200 ms; the 433–434 step then
                // posts code 2 with the same delay. Entering at 431 or 432 queues both, and the
                // looper runs them in posting order, so code 1 runs first.
                new Handler(Looper.getMainLooper()).postDelayed(new BackupTask(this, 1), 200L);
            case 433:
            case 434:
                new Handler(Looper.getMainLooper()).postDelayed(new BackupTask(this, 2), 200L);
            case 435:
            case 436:
            case 437:
            case 438:
            case 439:
            case 440:
            case 441:
            case 442:
            case 443:
            case 444:
            case 445:
            case 446:
            case 447:
            case 448:
            case 449:
            // Adds V with visibility 0 at the end, but only when the stored order is shorter than
            // 11 characters. Example: a stored order of 10 letters gains V and becomes 11; the
            // reset value written by the 309–324 step is already 11 and is left alone. The check
            // looks only at length, not at which letters are present.
            case 450: {
                // add the last overview item, hidden
                String itemOrderStr = preferences.getString("pref_overview_item_order", "PSACBFIEDUV");
                String itemVisibleStr = preferences.getString("pref_overview_item_visibility", "11111110000");
                if (itemOrderStr.length() < 11) {
                    editor.putString("pref_overview_item_order", itemOrderStr.concat("V"));
                    editor.putString("pref_overview_item_visibility", itemVisibleStr.concat("0"));
                    editor.apply();
                }
            }
            case 451:
            case 452:
            case 453:
            case 454:
            case 455:
            case 456:
            case 457:
            case 458:
            case 459:
                // Copies ads_eu_consent and its timestamp into ads_consent and ads_consent_ts when
                // newVersion is at least 5 and either isSepaCountry returns true or the ISO3
                // country code equals one of the listed codes; other countries keep ads_consent
                // unchanged. A missing source key copies as 0 or 0L.
                if (newVersion >= 5) {
                    if (!AppUtils2.isSepaCountry(activity)) {
                        String countryCode3 = AppUtils2.getCountryCodeIso3(activity);
                        // A String switch matches exactly and is case-sensitive, so a code
                        // returned in lowercase would fall to default and skip the copy.
                        switch (countryCode3) {
                            case "ARE":
                            case "AUS":
                            case "BHR":
                            case "BRA":
                            case "CAN":
                            case "CHE":
                            case "CHN":
                            case "GBR":
                            case "GRL":
                            case "HKG":
                            case "ISR":
                            case "JPN":
                            case "KOR":
                            case "MCO":
                            case "NOR":
                            case "NZL":
                            case "RUS":
                            case "SAU":
                            case "SMR":
                            case "TUR":
                            case "TWN":
                            case "USA":
                            case "VAT":
                                editor.putInt("ads_consent", preferences.getInt("ads_eu_consent", 0));
                                editor.putLong("ads_consent_ts", preferences.getLong("ads_eu_consent_ts", 0L));
                                editor.apply();
                                break;
                            default:
                                break;
                        }
                    } else {
                        editor.putInt("ads_consent", preferences.getInt("ads_eu_consent", 0));
                        editor.putLong("ads_consent_ts", preferences.getLong("ads_eu_consent_ts", 0L));
                        editor.apply();
                    }
                }
            case 460:
            case 461:
            case 462:
            case 463:
            case 464:
            case 465:
            case 466:
            case 467:
            case 468:
            case 469:
            // Counterpart of the 431–450 step at the front: P with visibility 1 is prepended when
            // the order is still shorter than 11 characters. Example: a 9-letter order SACBFIEDU
            // becomes SACBFIEDUV in the earlier step, and if that applied value is read back here
            // it becomes PSACBFIEDUV, with 1 prepended to the visibility string as well.
            case 470: {
                // add the first overview item, visible
                String itemOrderStr = preferences.getString("pref_overview_item_order", "PSACBFIEDUV");
                String itemVisibleStr = preferences.getString("pref_overview_item_visibility", "11111110000");
                if (itemOrderStr.length() < 11) {
                    editor.putString("pref_overview_item_order", "P".concat(itemOrderStr));
                    editor.putString("pref_overview_item_visibility", "1".concat(itemVisibleStr));
                    editor.apply();
                }
            }
            case 471:
            case 472:
            case 473:
                // Submits a WorkerTask wrapped in TaskRunnable2 with code 28 to the shared
                // AppContext executor; migrate continues without waiting for it.
                AppContext.executor.execute(new TaskRunnable2(new WorkerTask(activity, 0), null, null, 28));
            case 474:
            case 475:
            case 476:
            case 477:
            case 478:
            case 479:
            case 480: {
                com.google.firebase.auth.FirebaseUser fbUser = AppContext.appPrefs.getFirebaseUser(activity);
                if (fbUser != null && SyncHelpers.isSyncReady(activity, false)) {
                    // Signed-in, sync-ready users get a one-shot query of their categories node,
                    // ordered by the ts child and starting at the given constant. The snapshot is
                    // delivered asynchronously to MigrationListener with code 3, so anything it
                    // does happens outside this call.
                    AppContext.appPrefs.getFirebaseDatabase(activity).getReference()
                            .child("usersDatabase")
                            .child(fbUser.getUid())
                            .child("categories")
                            .orderByChild("ts")
                            .startAt(1.7040636E12)
                            .addListenerForSingleValueEvent(new MigrationListener(this, 3));
                }
            }
            case 481:
            case 482:
            case 483:
                // Moves pref_summary_selected_accounts to the _lt key. If the old key is absent,
                // getString returns null, and putString with null acts like remove, so neither key
                // holds a value afterwards. This apply is unconditional and also writes every edit
                // still pending from earlier steps.
                editor.putString("pref_summary_selected_accounts_lt",
                        preferences.getString("pref_summary_selected_accounts", null));
                editor.remove("pref_summary_selected_accounts").apply();
            case 484:
            case 485:
            case 486:
            case 487:
            case 488:
            case 489:
            case 490:
            case 491:
            case 492:
            case 493:
            case 494:
            case 495:
            case 496:
            case 497:
            case 498:
            case 499:
            case 500:
            case 501:
            case 502:
            case 503:
            case 504:
            case 505:
            case 506:
                // Shown only where isSepaCountry returns true, newVersion is above 5, and the
                // language is en or it; every other combination skips the dialog.
                if (AppUtils2.isSepaCountry(activity)) {
                    String versionString = activity.getString(R.string.version) + " 6.14.0";
                    String message;
                    switch (language) {
                        case "en":
                            message = "You can now have more than one authenticated user account at the same time.\n\nThe new user account must be created on the web app and have a valid plan.\nAdd a new user account on the left menu of the menu of the app.";
                            break;
                        case "it":
                            message = "Ora puoi avere pi\u00f9 di un account utente autenticato contemporaneamente.\n\nIl nuovo account utente deve essere creato sulla web app e avere un piano valido.\nAggiungi un nuovo account utente nel menu a sinistra dell'app.";
                            break;
                        default:
                            message = null;
                            break;
                    }
                    if (!TextUtils.isEmpty(message) && newVersion > 5) {
                        androidx.fragment.app.Fragment fragment = new ConfirmationFragment();
                        Bundle args = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 0, 2,
                                "com.valrotor.easybudget.VARIABLE_2");
                        args.putString("com.valrotor.easybudget.VARIABLE_3", versionString);
                        args.putString("com.valrotor.easybudget.VARIABLE_4", message);
                        args.putInt("com.valrotor.easybudget.VARIABLE_5", themeColor);
                        fragment.setArguments(args);
                        MainActivity.showFragment(activity, 5, fragment, null, "F_C");
                    }
                }
            case 507:
            case 508:
            // Example values: a missing key (-1), 0 or 1 become 2; 3 becomes 4; 5 becomes 6; 2, 4,
            // 6 and any value above 6 are stored unchanged. The result is applied even when it did
            // not change.
            case 509: {
                // use an even number of summary items, at least two
                int mValue = preferences.getInt("overview_summary_item_number", -1);
                if (mValue < 2) {
                    mValue = 2;
                } else if (mValue == 3) {
                    mValue = 4;
                } else if (mValue == 5) {
                    mValue = 6;
                }
                editor.putInt("overview_summary_item_number", mValue).apply();

                // Besides the summary count, this step queues its own notice for the listed
                // languages; id and in share one text, and a code outside the list gets no dialog.
                String versionString = activity.getString(R.string.version) + " 6.15.0";
                String message;
                switch (language) {
                    case "cs":
                        message = "Vylep\u0161ili jsme vzhled a dojem z aplikace, aby bylo jej\u00ed pou\u017e\u00edv\u00e1n\u00ed p\u0159\u00edjemn\u011bj\u0161\u00ed.\n\u2022 U\u017eijte si modern\u011bj\u0161\u00ed a intuitivn\u011bj\u0161\u00ed rozhran\u00ed s n\u011bkolika grafick\u00fdmi vylep\u0161en\u00edmi v cel\u00e9 aplikaci.\n\u2022 Efektivn\u011bj\u0161\u00ed p\u0159ehled zobrazuj\u00edc\u00ed dva souhrny vedle sebe.\n\u2022 Nav\u0161tivte str\u00e1nku P\u0159edvolby a p\u0159izp\u016fsobte si vzhled \u010dasov\u00fdch graf\u016f.";
                        break;
                    case "de":
                        message = "Wir haben das Erscheinungsbild der App optimiert, um Ihnen die Nutzung zu erleichtern.\n\u2022 Freuen Sie sich \u00fcber eine modernere und intuitivere Benutzeroberfl\u00e4che mit einigen grafischen Verbesserungen in der gesamten App.\n\u2022 Effizientere \u00dcbersicht mit zwei nebeneinander angezeigten Zusammenfassungen.\n\u2022 Besuchen Sie die Seite \u201eEinstellungen\u201c, um das Erscheinungsbild Ihrer Zeitdiagramme anzupassen.";
                        break;
                    case "en":
                        message = "We've polished the look and feel of the app to make your usage more enjoyable.\n\u2022 Enjoy a more modern and intuitive interface with some graphic improvements throughout the app.\n\u2022 More efficient Overview displaying two summaries side-by-side.\n\u2022 Visit the Preferences page to customize the look of your time charts.";
                        break;
                    case "es":
                        message = "Hemos mejorado la apariencia de la aplicaci\u00f3n para que sea m\u00e1s agradable de usar.\n\u2022 Disfruta de una interfaz m\u00e1s moderna e intuitiva con mejoras gr\u00e1ficas en toda la aplicaci\u00f3n.\n\u2022 Vista general m\u00e1s eficiente con dos res\u00famenes uno al lado del otro.\n\u2022 Visita la p\u00e1gina de Preferencias para personalizar la apariencia de tus gr\u00e1ficos de tiempo.";
                        break;
                    case "fr":
                        message = "Nous avons peaufin\u00e9 l'apparence de l'application pour la rendre plus agr\u00e9able \u00e0 utiliser.\n\u2022 Profitez d'une interface plus moderne et intuitive, avec quelques am\u00e9liorations graphiques.\n\u2022 Aper\u00e7u plus efficace affichant deux r\u00e9sum\u00e9s c\u00f4te \u00e0 c\u00f4te.\n\u2022 Consultez la page Pr\u00e9f\u00e9rences pour personnaliser l'apparence de vos graphiques temporels.";
                        break;
                    case "id":
                    case "in":
                        message = "Kami telah menyempurnakan tampilan dan nuansa aplikasi agar penggunaan Anda lebih menyenangkan.\n\u2022 Nikmati antarmuka yang lebih modern dan intuitif dengan beberapa peningkatan grafis di seluruh aplikasi.\n\u2022 Ikhtisar yang lebih efisien dengan dua ringkasan yang berdampingan.\n\u2022 Kunjungi halaman Preferensi untuk menyesuaikan tampilan grafik waktu Anda.";
                        break;
                    case "it":
                        message = "Abbiamo rifinito l'aspetto dell'app per renderne l'utilizzo pi\u00f9 piacevole.\n\u2022 Goditi un'interfaccia pi\u00f9 moderna e intuitiva con alcuni miglioramenti grafici in tutta l'app.\n\u2022 Panoramica pi\u00f9 efficiente che visualizza due riepiloghi affiancati.\n\u2022 Visita la pagina Preferenze per personalizzare l'aspetto dei tuoi grafici temporali.";
                        break;
                    case "pl":
                        message = "Dopracowali\u015bmy wygl\u0105d aplikacji, aby korzystanie z niej by\u0142o przyjemniejsze.\n\u2022 Ciesz si\u0119 nowocze\u015bniejszym i intuicyjnym interfejsem z kilkoma udoskonaleniami graficznymi w ca\u0142ej aplikacji.\n\u2022 Bardziej wydajny podgl\u0105d, wy\u015bwietlaj\u0105cy dwa podsumowania obok siebie.\n\u2022 Odwied\u017a stron\u0119 Preferencje, aby dostosowa\u0107 wygl\u0105d wykres\u00f3w czasowych.";
                        break;
                    case "pt":
                        message = "Refinamos a apar\u00eancia do aplicativo para tornar seu uso mais agrad\u00e1vel.\n\u2022 Desfrute de uma interface mais moderna e intuitiva, com algumas melhorias gr\u00e1ficas em todo o aplicativo.\n\u2022 Vis\u00e3o geral mais eficiente exibindo dois resumos lado a lado.\n\u2022 Visite a p\u00e1gina Prefer\u00eancias para personalizar a apar\u00eancia dos seus gr\u00e1ficos de tempo.";
                        break;
                    default:
                        message = null;
                        break;
                }
                if (!TextUtils.isEmpty(message) && newVersion > 5) {
                    androidx.fragment.app.Fragment fragment = new ConfirmationFragment();
                    Bundle args = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 0, 2,
                            "com.valrotor.easybudget.VARIABLE_2");
                    args.putString("com.valrotor.easybudget.VARIABLE_3", versionString);
                    args.putString("com.valrotor.easybudget.VARIABLE_4", message);
                    args.putInt("com.valrotor.easybudget.VARIABLE_5", themeColor);
                    fragment.setArguments(args);
                    MainActivity.showFragment(activity, 5, fragment, null, "F_C");
                }
            }
            case 510:
            case 511:
            case 512:
                // Same isSepaCountry condition as the 484–506 notice, with more languages. An
                // install entering at 506 or lower can queue both, each under the tag F_C, in the
                // same run.
                if (AppUtils2.isSepaCountry(activity)) {
                    String versionString = activity.getString(R.string.version) + " 6.15.1";
                    String message;
                    switch (language) {
                        case "cs":
                            message = "Nyn\u00ed m\u016f\u017eete m\u00edt v\u00edce ne\u017e jeden ov\u011b\u0159en\u00fd u\u017eivatelsk\u00fd \u00fa\u010det sou\u010dasn\u011b.\n\nNov\u00fd u\u017eivatelsk\u00fd \u00fa\u010det mus\u00ed b\u00fdt vytvo\u0159en ve webov\u00e9 aplikaci a mus\u00ed m\u00edt platn\u00fd tarif.\nNov\u00fd u\u017eivatelsk\u00fd \u00fa\u010det p\u0159idejte v lev\u00e9 nab\u00eddce aplikace.";
                            break;
                        case "de":
                            message = "Sie k\u00f6nnen jetzt mehrere authentifizierte Benutzerkonten gleichzeitig haben.\n\nDas neue Benutzerkonto muss in der Web-App erstellt werden und \u00fcber einen g\u00fcltigen Tarif verf\u00fcgen.\nF\u00fcgen Sie im linken Men\u00fc der App ein neues Benutzerkonto hinzu.";
                            break;
                        case "el":
                            message = "\u039c\u03c0\u03bf\u03c1\u03b5\u03af\u03c4\u03b5 \u03c0\u03bb\u03ad\u03bf\u03bd \u03bd\u03b1 \u03ad\u03c7\u03b5\u03c4\u03b5 \u03c0\u03b5\u03c1\u03b9\u03c3\u03c3\u03cc\u03c4\u03b5\u03c1\u03bf\u03c5\u03c2 \u03b1\u03c0\u03cc \u03ad\u03bd\u03b1\u03bd \u03bb\u03bf\u03b3\u03b1\u03c1\u03b9\u03b1\u03c3\u03bc\u03bf\u03cd\u03c2 \u03c7\u03c1\u03ae\u03c3\u03c4\u03b7 \u03bc\u03b5 \u03ad\u03bb\u03b5\u03b3\u03c7\u03bf \u03c4\u03b1\u03c5\u03c4\u03cc\u03c4\u03b7\u03c4\u03b1\u03c2 \u03c4\u03b1\u03c5\u03c4\u03cc\u03c7\u03c1\u03bf\u03bd\u03b1.\n\n\u039f \u03bd\u03ad\u03bf\u03c2 \u03bb\u03bf\u03b3\u03b1\u03c1\u03b9\u03b1\u03c3\u03bc\u03cc\u03c2 \u03c7\u03c1\u03ae\u03c3\u03c4\u03b7 \u03c0\u03c1\u03ad\u03c0\u03b5\u03b9 \u03bd\u03b1 \u03b4\u03b7\u03bc\u03b9\u03bf\u03c5\u03c1\u03b3\u03b7\u03b8\u03b5\u03af \u03c3\u03c4\u03b7\u03bd \u03b5\u03c6\u03b1\u03c1\u03bc\u03bf\u03b3\u03ae web \u03ba\u03b1\u03b9 \u03bd\u03b1 \u03ad\u03c7\u03b5\u03b9 \u03ad\u03bd\u03b1 \u03ad\u03b3\u03ba\u03c5\u03c1\u03bf \u03c0\u03c1\u03cc\u03b3\u03c1\u03b1\u03bc\u03bc\u03b1.\n\u03a0\u03c1\u03bf\u03c3\u03b8\u03ad\u03c3\u03c4\u03b5 \u03ad\u03bd\u03b1\u03bd \u03bd\u03ad\u03bf \u03bb\u03bf\u03b3\u03b1\u03c1\u03b9\u03b1\u03c3\u03bc\u03cc \u03c7\u03c1\u03ae\u03c3\u03c4\u03b7 \u03c3\u03c4\u03bf \u03b1\u03c1\u03b9\u03c3\u03c4\u03b5\u03c1\u03cc \u03bc\u03b5\u03bd\u03bf\u03cd \u03c4\u03bf\u03c5 \u03bc\u03b5\u03bd\u03bf\u03cd \u03c4\u03b7\u03c2 \u03b5\u03c6\u03b1\u03c1\u03bc\u03bf\u03b3\u03ae\u03c2.";
                            break;
                        case "es":
                            message = "Ahora puedes tener m\u00e1s de una cuenta de usuario autenticada simult\u00e1neamente.\n\nLa nueva cuenta de usuario debe crearse en la aplicaci\u00f3n web y tener un plan v\u00e1lido.\nAgrega una nueva cuenta de usuario en el men\u00fa izquierdo de la aplicaci\u00f3n.";
                            break;
                        case "fr":
                            message = "Vous pouvez d\u00e9sormais avoir plusieurs comptes utilisateurs authentifi\u00e9s simultan\u00e9ment.\n\nLe nouveau compte utilisateur doit \u00eatre cr\u00e9\u00e9 sur l'application web et disposer d'un forfait valide.\nAjoutez un nouveau compte utilisateur dans le menu de gauche de l'application.";
                            break;
                        case "hu":
                            message = "Mostant\u00f3l egyszerre t\u00f6bb hiteles\u00edtett felhaszn\u00e1l\u00f3i fi\u00f3kod is lehet.\n\nAz \u00faj felhaszn\u00e1l\u00f3i fi\u00f3kot a webes alkalmaz\u00e1sban kell l\u00e9trehozni, \u00e9s \u00e9rv\u00e9nyes el\u0151fizet\u00e9ssel kell rendelkeznie.\nAdj hozz\u00e1 egy \u00faj felhaszn\u00e1l\u00f3i fi\u00f3kot az alkalmaz\u00e1s bal oldali men\u00fcj\u00e9ben.";
                            break;
                        case "pl":
                            message = "Mo\u017cesz teraz posiada\u0107 wi\u0119cej ni\u017c jedno uwierzytelnione konto u\u017cytkownika jednocze\u015bnie.\n\nNowe konto u\u017cytkownika musi zosta\u0107 utworzone w aplikacji internetowej i posiada\u0107 wa\u017cny plan.\nDodaj nowe konto u\u017cytkownika w menu po lewej stronie aplikacji.";
                            break;
                        case "pt":
                            message = "Agora pode ter mais do que uma conta de utilizador autenticada simultaneamente.\nA nova conta de utilizador deve ser criada na aplica\u00e7\u00e3o web e ter um plano v\u00e1lido.\nAdicione uma nova conta de utilizador no menu esquerdo da aplica\u00e7\u00e3o.";
                            break;
                        default:
                            message = null;
                            break;
                    }
                    // Same gate as the other notices: a non-empty message and newVersion above 5;
                    // otherwise nothing is queued and the chain moves on to the 513 step.
                    if (!TextUtils.isEmpty(message) && newVersion > 5) {
                        androidx.fragment.app.Fragment fragment = new ConfirmationFragment();
                        Bundle args = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 0, 2,
                                "com.valrotor.easybudget.VARIABLE_2");
                        args.putString("com.valrotor.easybudget.VARIABLE_3", versionString);
                        args.putString("com.valrotor.easybudget.VARIABLE_4", message);
                        args.putInt("com.valrotor.easybudget.VARIABLE_5", themeColor);
                        fragment.setArguments(args);
                        MainActivity.showFragment(activity, 5, fragment, null, "F_C");
                    }
                }
            case 513: {
                // Entered directly only from exactly 513; it holds the largest language table. The
                // ar, he and iw texts are wrapped by BidiFormatter with a right-to-left context.
                // pt and zh choose their text by getUserCountryIso3.
                String versionString = activity.getString(R.string.version) + " 6.15.2";
                String message;
                switch (language) {
                    case "ar":
                        message = androidx.core.text.BidiFormatter.getInstance(true).unicodeWrap("<b>\u0635\u0641\u062d\u0629 \u0627\u0644\u0627\u0634\u062a\u0631\u0627\u0643\u0627\u062a \u0627\u0644\u062c\u062f\u064a\u062f\u0629</b>\n\u0644\u0642\u062f \u0623\u0636\u0641\u0646\u0627 \u0635\u0641\u062d\u0629 \u0645\u062e\u0635\u0635\u0629 \u0644\u0645\u0631\u0627\u0642\u0628\u0629 \u0648\u0625\u062f\u0627\u0631\u0629 \u0643\u0644 \u0627\u0634\u062a\u0631\u0627\u0643\u0627\u062a\u0643\u0645\u060c \u0628\u062f\u0621\u064b\u0627 \u0645\u0646 \u062e\u062f\u0645\u0627\u062a \u0627\u0644\u0628\u062b \u0648\u062d\u062a\u0649 \u0631\u0633\u0648\u0645 \u0627\u0644\u0635\u0627\u0644\u0629 \u0627\u0644\u0631\u064a\u0627\u0636\u064a\u0629.\n\n\u0644\u0648\u062d\u0629 \u0627\u0644\u0645\u0639\u0644\u0648\u0645\u0627\u062a \u0627\u0644\u062c\u062f\u064a\u062f\u0629\u060c \u0627\u0644\u062a\u064a \u062a\u0639\u062a\u0645\u062f \u0639\u0644\u0649 \u0645\u0639\u0627\u0645\u0644\u0627\u062a\u0643\u0645 \u0627\u0644\u0645\u062c\u062f\u0648\u0644\u0629\u060c \u062a\u0633\u0627\u0639\u062f\u0643\u0645 \u0639\u0644\u0649:\n\u2022 \u0631\u0624\u064a\u0629 \u0643\u0644 \u0627\u0644\u0631\u0633\u0648\u0645 \u0627\u0644\u0642\u0627\u062f\u0645\u0629 \u0628\u0644\u0645\u062d\u0629 \u0633\u0631\u064a\u0639\u0629.\n\u2022 \u0641\u0647\u0645 \u0627\u0644\u062a\u0643\u0644\u0641\u0629 \u0627\u0644\u0625\u062c\u0645\u0627\u0644\u064a\u0629 \u0637\u0648\u064a\u0644\u0629 \u0627\u0644\u0623\u062c\u0644 \u0644\u0627\u0634\u062a\u0631\u0627\u0643\u0627\u062a\u0643\u0645.\n\n\u0644\u0644\u0628\u062f\u0621\u060c \u0643\u0644 \u0645\u0627 \u0639\u0644\u064a\u0643\u0645 \u0647\u0648 \u062a\u0641\u0639\u064a\u0644 \u062e\u064a\u0627\u0631 \"\u0647\u0644 \u0647\u0648 \u0627\u0634\u062a\u0631\u0627\u0643\u061f\" \u0641\u064a \u0645\u0639\u0627\u0645\u0644\u0627\u062a\u0643\u0645 \u0627\u0644\u0645\u062c\u062f\u0648\u0644\u0629 \u0627\u0644\u062d\u0627\u0644\u064a\u0629.");
                        break;
                    case "cs":
                        message = "<b>Nov\u00e1 str\u00e1nka P\u0159edplatn\u00e9</b>\nZavedli jsme vyhrazenou str\u00e1nku pro sledov\u00e1n\u00ed a spr\u00e1vu v\u0161ech va\u0161ich p\u0159edplatn\u00fdch, od streamovac\u00edch slu\u017eeb po poplatky za posilovnu.\n\nNov\u00fd p\u0159ehled, kter\u00fd vych\u00e1z\u00ed z va\u0161ich napl\u00e1novan\u00fdch transakc\u00ed, v\u00e1m pom\u016f\u017ee:\n\u2022 Zobrazit v\u0161echny nadch\u00e1zej\u00edc\u00ed platby na prvn\u00ed pohled.\n\u2022 Porozum\u011bt celkov\u00fdm dlouhodob\u00fdm n\u00e1klad\u016fm na va\u0161e p\u0159edplatn\u00e1.\n\nPro za\u010d\u00e1tek jednodu\u0161e p\u0159epn\u011bte volbu \u201eJedn\u00e1 se o p\u0159edplatn\u00e9?\u201c u va\u0161ich st\u00e1vaj\u00edc\u00edch napl\u00e1novan\u00fdch transakc\u00ed.";
                        break;
                    case "de":
                        message = "<b>Neue Seite Abonnements</b>\nWir haben eine eigene Seite eingef\u00fchrt, um alle deine Abonnements zu \u00fcberwachen und zu verwalten, von Streaming-Diensten bis hin zu Fitnessstudio-Geb\u00fchren.\n\nDas neue Dashboard, das auf deinen geplanten Transaktionen basiert, hilft dir dabei:\n\u2022 Alle anstehenden Abbuchungen auf einen Blick zu sehen.\n\u2022 Die Gesamtkosten deiner Abonnements auf lange Sicht zu verstehen.\n\nUm zu starten, aktiviere einfach die Option \u201eIst das ein Abonnement?\u201c bei deinen bestehenden geplanten Transaktionen.";
                        break;
                    case "el":
                        message = "<b>\u039d\u03ad\u03b1 \u03c3\u03b5\u03bb\u03af\u03b4\u03b1 \u03a3\u03c5\u03bd\u03b4\u03c1\u03bf\u03bc\u03ad\u03c2</b>\n\u03a0\u03b1\u03c1\u03bf\u03c5\u03c3\u03b9\u03ac\u03c3\u03b1\u03bc\u03b5 \u03bc\u03b9\u03b1 \u03b5\u03b9\u03b4\u03b9\u03ba\u03ae \u03c3\u03b5\u03bb\u03af\u03b4\u03b1 \u03b3\u03b9\u03b1 \u03c4\u03b7\u03bd \u03c0\u03b1\u03c1\u03b1\u03ba\u03bf\u03bb\u03bf\u03cd\u03b8\u03b7\u03c3\u03b7 \u03ba\u03b1\u03b9 \u03b4\u03b9\u03b1\u03c7\u03b5\u03af\u03c1\u03b9\u03c3\u03b7 \u03cc\u03bb\u03c9\u03bd \u03c4\u03c9\u03bd \u03c3\u03c5\u03bd\u03b4\u03c1\u03bf\u03bc\u03ce\u03bd \u03c3\u03b1\u03c2, \u03b1\u03c0\u03cc \u03c5\u03c0\u03b7\u03c1\u03b5\u03c3\u03af\u03b5\u03c2 streaming \u03ad\u03c9\u03c2 \u03c3\u03c5\u03bd\u03b4\u03c1\u03bf\u03bc\u03ad\u03c2 \u03b3\u03c5\u03bc\u03bd\u03b1\u03c3\u03c4\u03b7\u03c1\u03af\u03bf\u03c5.\n\n\u039f \u03bd\u03ad\u03bf\u03c2 \u03c0\u03af\u03bd\u03b1\u03ba\u03b1\u03c2 \u03b5\u03bb\u03ad\u03b3\u03c7\u03bf\u03c5, \u03c0\u03bf\u03c5 \u03c4\u03c1\u03bf\u03c6\u03bf\u03b4\u03bf\u03c4\u03b5\u03af\u03c4\u03b1\u03b9 \u03b1\u03c0\u03cc \u03c4\u03b9\u03c2 \u03c0\u03c1\u03bf\u03b3\u03c1\u03b1\u03bc\u03bc\u03b1\u03c4\u03b9\u03c3\u03bc\u03ad\u03bd\u03b5\u03c2 \u03c3\u03c5\u03bd\u03b1\u03bb\u03bb\u03b1\u03b3\u03ad\u03c2 \u03c3\u03b1\u03c2, \u03c3\u03b1\u03c2 \u03b2\u03bf\u03b7\u03b8\u03ac \u03bd\u03b1:\n\u2022 \u0392\u03bb\u03ad\u03c0\u03b5\u03c4\u03b5 \u03cc\u03bb\u03b5\u03c2 \u03c4\u03b9\u03c2 \u03b5\u03c0\u03b5\u03c1\u03c7\u03cc\u03bc\u03b5\u03bd\u03b5\u03c2 \u03c7\u03c1\u03b5\u03ce\u03c3\u03b5\u03b9\u03c2 \u03bc\u03b5 \u03bc\u03b9\u03b1 \u03bc\u03b1\u03c4\u03b9\u03ac.\n\u2022 \u039a\u03b1\u03c4\u03b1\u03bd\u03bf\u03b5\u03af\u03c4\u03b5 \u03c4\u03bf \u03c3\u03c5\u03bd\u03bf\u03bb\u03b9\u03ba\u03cc \u03bc\u03b1\u03ba\u03c1\u03bf\u03c0\u03c1\u03cc\u03b8\u03b5\u03c3\u03bc\u03bf \u03ba\u03cc\u03c3\u03c4\u03bf\u03c2 \u03c4\u03c9\u03bd \u03c3\u03c5\u03bd\u03b4\u03c1\u03bf\u03bc\u03ce\u03bd \u03c3\u03b1\u03c2.\n\n\u0393\u03b9\u03b1 \u03bd\u03b1 \u03be\u03b5\u03ba\u03b9\u03bd\u03ae\u03c3\u03b5\u03c4\u03b5, \u03b1\u03c0\u03bb\u03ce\u03c2 \u03b5\u03bd\u03b5\u03c1\u03b3\u03bf\u03c0\u03bf\u03b9\u03ae\u03c3\u03c4\u03b5 \u03c4\u03b7\u03bd \u03b5\u03c0\u03b9\u03bb\u03bf\u03b3\u03ae \u00ab\u0395\u03af\u03bd\u03b1\u03b9 \u03c3\u03c5\u03bd\u03b4\u03c1\u03bf\u03bc\u03ae;\u00bb \u03c3\u03c4\u03b9\u03c2 \u03c5\u03c0\u03ac\u03c1\u03c7\u03bf\u03c5\u03c3\u03b5\u03c2 \u03c0\u03c1\u03bf\u03b3\u03c1\u03b1\u03bc\u03bc\u03b1\u03c4\u03b9\u03c3\u03bc\u03ad\u03bd\u03b5\u03c2 \u03c3\u03c5\u03bd\u03b1\u03bb\u03bb\u03b1\u03b3\u03ad\u03c2 \u03c3\u03b1\u03c2.";
                        break;
                    case "en":
                        message = "<b>New Subscriptions page</b>\nWe've introduced a dedicated page to monitor and manage all your subscriptions, from streaming services to gym fees.\n\nThe new dashboard, powered by your scheduled transactions, helps you to:\n\u2022 See all upcoming charges at a glance.\n\u2022 Understand the total long-term cost of your subscriptions.\n\nSimply toggle \"Is a subscription?\" on your existing scheduled transactions to get started.";
                        break;
                    case "es":
                        message = "<b>Nueva p\u00e1gina Suscripciones</b>\nHemos introducido una p\u00e1gina dedicada para supervisar y gestionar todas tus suscripciones, desde servicios de streaming hasta cuotas de gimnasio.\n\nEl nuevo panel de control, impulsado por tus transacciones programadas, te ayuda a:\n\u2022 Ver todos los pr\u00f3ximos cargos de un vistazo.\n\u2022 Comprender el coste total a largo plazo de tus suscripciones.\n\nPara empezar, simplemente activa la opci\u00f3n \"\u00bfEs una suscripci\u00f3n?\" en tus transacciones programadas existentes.";
                        break;
                    case "fr":
                        message = "<b>Nouvelle page Abonnements</b>\nNous avons mis en place une page d\u00e9di\u00e9e pour suivre et g\u00e9rer tous vos abonnements, des services de streaming aux frais de salle de sport.\n\nLe nouveau tableau de bord, bas\u00e9 sur vos transactions planifi\u00e9es, vous permet de :\n\u2022 Voir tous les frais \u00e0 venir en un coup d'\u0153il.\n\u2022 Comprendre le co\u00fbt total \u00e0 long terme de vos abonnements.\n\nPour commencer, il vous suffit de cocher l'option \"Est-ce un abonnement ?\" sur vos transactions planifi\u00e9es existantes.";
                        break;
                    case "he":
                    case "iw":
                        message = androidx.core.text.BidiFormatter.getInstance(true).unicodeWrap("<b>\u05e2\u05de\u05d5\u05d3 \u05de\u05e0\u05d5\u05d9\u05d9\u05dd \u05d7\u05d3\u05e9</b>\n\u05d4\u05d5\u05e1\u05e4\u05e0\u05d5 \u05e2\u05de\u05d5\u05d3 \u05d9\u05d9\u05e2\u05d5\u05d3\u05d9 \u05dc\u05de\u05e2\u05e7\u05d1 \u05d5\u05e0\u05d9\u05d4\u05d5\u05dc \u05e9\u05dc \u05db\u05dc \u05d4\u05de\u05e0\u05d5\u05d9\u05d9\u05dd \u05e9\u05dc\u05db\u05dd, \u05de\u05e9\u05d9\u05e8\u05d5\u05ea\u05d9 \u05e1\u05d8\u05e8\u05d9\u05de\u05d9\u05e0\u05d2 \u05d5\u05e2\u05d3 \u05d3\u05de\u05d9 \u05d7\u05d1\u05e8 \u05dc\u05de\u05db\u05d5\u05df \u05db\u05d5\u05e9\u05e8.\n\n\u05dc\u05d5\u05d7 \u05d4\u05d1\u05e7\u05e8\u05d4 \u05d4\u05d7\u05d3\u05e9, \u05e9\u05de\u05d1\u05d5\u05e1\u05e1 \u05e2\u05dc \u05d4\u05ea\u05e0\u05d5\u05e2\u05d5\u05ea \u05d4\u05de\u05ea\u05d5\u05d6\u05de\u05e0\u05d5\u05ea \u05e9\u05dc\u05db\u05dd, \u05d9\u05e2\u05d6\u05d5\u05e8 \u05dc\u05db\u05dd:\n\u2022 \u05dc\u05e8\u05d0\u05d5\u05ea \u05d0\u05ea \u05db\u05dc \u05d4\u05d7\u05d9\u05d5\u05d1\u05d9\u05dd \u05d4\u05d1\u05d0\u05d9\u05dd \u05d1\u05de\u05d1\u05d8 \u05de\u05d4\u05d9\u05e8.\n\u2022 \u05dc\u05d4\u05d1\u05d9\u05df \u05d0\u05ea \u05d4\u05e2\u05dc\u05d5\u05ea \u05d4\u05db\u05d5\u05dc\u05dc\u05ea \u05e9\u05dc \u05d4\u05de\u05e0\u05d5\u05d9\u05d9\u05dd \u05e9\u05dc\u05db\u05dd \u05dc\u05d8\u05d5\u05d5\u05d7 \u05d0\u05e8\u05d5\u05da.\n\n\u05db\u05d3\u05d9 \u05dc\u05d4\u05ea\u05d7\u05d9\u05dc, \u05e4\u05e9\u05d5\u05d8 \u05d4\u05e4\u05e2\u05d9\u05dc\u05d5 \u05d0\u05ea \u05d4\u05d0\u05e4\u05e9\u05e8\u05d5\u05ea \"\u05d4\u05d0\u05dd \u05d6\u05d4 \u05de\u05e0\u05d5\u05d9?\" \u05d1\u05ea\u05e0\u05d5\u05e2\u05d5\u05ea \u05d4\u05de\u05ea\u05d5\u05d6\u05de\u05e0\u05d5\u05ea \u05d4\u05e7\u05d9\u05d9\u05de\u05d5\u05ea \u05e9\u05dc\u05db\u05dd.");
                        break;
                    case "hi":
                        message = "<b>\u0928\u092f\u093e \u0938\u092c\u094d\u0938\u0915\u094d\u0930\u093f\u092a\u094d\u0936\u0928 \u092a\u0947\u091c</b>\n\u0939\u092e\u0928\u0947 \u0906\u092a\u0915\u0947 \u0938\u092d\u0940 \u0938\u092c\u094d\u0938\u0915\u094d\u0930\u093f\u092a\u094d\u0936\u0928 \u0915\u094b \u092e\u0949\u0928\u093f\u091f\u0930 \u0914\u0930 \u092e\u0948\u0928\u0947\u091c \u0915\u0930\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u090f\u0915 \u0916\u093e\u0938 \u092a\u0947\u091c \u091c\u094b\u0921\u093c\u093e \u0939\u0948, \u091c\u093f\u0938\u092e\u0947\u0902 \u0938\u094d\u091f\u094d\u0930\u0940\u092e\u093f\u0902\u0917 \u0938\u0947\u0935\u093e\u0913\u0902 \u0938\u0947 \u0932\u0947\u0915\u0930 \u091c\u093f\u092e \u0915\u0940 \u092b\u0940\u0938 \u0924\u0915 \u0938\u092c \u0915\u0941\u091b \u0936\u093e\u092e\u093f\u0932 \u0939\u0948\u0964\n\n\u0928\u092f\u093e \u0921\u0948\u0936\u092c\u094b\u0930\u094d\u0921, \u091c\u094b \u0906\u092a\u0915\u0947 \u0936\u0947\u0921\u094d\u092f\u0942\u0932 \u0915\u093f\u090f \u0917\u090f \u0932\u0947\u0928-\u0926\u0947\u0928 (transactions) \u0915\u0947 \u0906\u0927\u093e\u0930 \u092a\u0930 \u0915\u093e\u092e \u0915\u0930\u0924\u093e \u0939\u0948, \u0906\u092a\u0915\u094b \u0907\u0928 \u091a\u0940\u091c\u093c\u094b\u0902 \u092e\u0947\u0902 \u092e\u0926\u0926 \u0915\u0930\u0924\u093e \u0939\u0948:\n\u2022 \u0938\u092d\u0940 \u0906\u0928\u0947 \u0935\u093e\u0932\u0947 \u0936\u0941\u0932\u094d\u0915\u094b\u0902 \u0915\u094b \u090f\u0915 \u0928\u091c\u093c\u0930 \u092e\u0947\u0902 \u0926\u0947\u0916\u0928\u0947 \u092e\u0947\u0902\u0964\n\u2022 \u0905\u092a\u0928\u0947 \u0938\u092c\u094d\u0938\u0915\u094d\u0930\u093f\u092a\u094d\u0936\u0928 \u0915\u0940 \u0915\u0941\u0932 \u0932\u0902\u092c\u0940-\u0905\u0935\u0927\u093f \u0915\u0940 \u0932\u093e\u0917\u0924 \u0915\u094b \u0938\u092e\u091d\u0928\u0947 \u092e\u0947\u0902\u0964\n\n\u0936\u0941\u0930\u0942 \u0915\u0930\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f, \u0905\u092a\u0928\u0947 \u092e\u094c\u091c\u0942\u0926\u093e \u0936\u0947\u0921\u094d\u092f\u0942\u0932 \u0915\u093f\u090f \u0917\u090f \u0932\u0947\u0928-\u0926\u0947\u0928 \u092a\u0930 \u092c\u0938 \"\u0915\u094d\u092f\u093e \u092f\u0939 \u090f\u0915 \u0938\u092c\u094d\u0938\u0915\u094d\u0930\u093f\u092a\u094d\u0936\u0928 \u0939\u0948?\" \u0935\u093f\u0915\u0932\u094d\u092a \u0915\u094b \u090f\u0915\u094d\u091f\u093f\u0935\u0947\u091f \u0915\u0930\u0947\u0902\u0964";
                        break;
                    case "hr":
                        message = "<b>Nova stranica Pretplate</b>\nDodali smo posebnu stranicu za pra\u0107enje svih va\u0161ih pretplata i upravljanje njima, od usluga za streaming do \u010dlanarina za teretanu.\n\nNova nadzorna plo\u010da, koja se temelji na va\u0161im zakazanim transakcijama, poma\u017ee vam da:\n\u2022 Jednim pogledom vidite sve nadolaze\u0107e tro\u0161kove.\n\u2022 Razumijete ukupan dugoro\u010dni tro\u0161ak svojih pretplata.\n\nKako biste zapo\u010deli, jednostavno uklju\u010dite opciju \u201eJe li pretplata?\u201d na svojim postoje\u0107im zakazanim transakcijama.";
                        break;
                    case "hu":
                        message = "<b>\u00daj El\u0151fizet\u00e9sek oldal</b>\nL\u00e9trehoztunk egy k\u00fcl\u00f6n oldalt az \u00f6sszes el\u0151fizet\u00e9sed nyomon k\u00f6vet\u00e9s\u00e9re \u00e9s kezel\u00e9s\u00e9re, a streaming szolg\u00e1ltat\u00e1sokt\u00f3l az edz\u0151termi d\u00edjakig.\n\nAz \u00faj, \u00fctemezett tranzakci\u00f3idon alapul\u00f3 vez\u00e9rl\u0151pult seg\u00edts\u00e9g\u00e9vel:\n\u2022 Egy pillant\u00e1ssal \u00e1ttekintheted az \u00f6sszes k\u00f6zelg\u0151 terhel\u00e9st.\n\u2022 Meg\u00e9rtheted az el\u0151fizet\u00e9seid teljes, hossz\u00fa t\u00e1v\u00fa k\u00f6lts\u00e9g\u00e9t.\n\nA kezd\u00e9shez egyszer\u0171en kapcsold be az \u201eEl\u0151fizet\u00e9s?\u201d opci\u00f3t a megl\u00e9v\u0151, \u00fctemezett tranzakci\u00f3idn\u00e1l.";
                        break;
                    case "id":
                    case "in":
                        message = "<b>Halaman Langganan Baru</b>\nKami telah memperkenalkan halaman khusus untuk memantau dan mengelola semua langganan Anda, mulai dari layanan streaming hingga biaya gym.\n\nDashboard baru ini, yang didukung oleh transaksi terjadwal Anda, membantu Anda untuk:\n\u2022 Melihat semua tagihan yang akan datang secara sekilas.\n\u2022 Memahami total biaya jangka panjang dari langganan Anda.\n\nCukup alihkan tombol \"Apakah ini langganan?\" pada transaksi terjadwal Anda yang sudah ada untuk memulai.";
                        break;
                    case "it":
                        message = "<b>Nuova pagina Abbonamenti</b>\nAbbiamo introdotto una pagina dedicata per monitorare e gestire tutti i tuoi abbonamenti, dai servizi di streaming alle tariffe della palestra.\n\nLa nuova dashboard, alimentata dalle tue transazioni programmate, ti aiuta a:\n\u2022 Vedere a colpo d'occhio tutti gli addebiti imminenti.\n\u2022 Comprendere il costo totale a lungo termine dei tuoi abbonamenti.\n\nPer iniziare, attiva l'opzione \"\u00c8 un abbonamento?\" sulle tue transazioni programmate esistenti.";
                        break;
                    case "lt":
                        message = "<b>Naujas prenumerat\u0173 puslapis</b>\nPrid\u0117jome atskir\u0105 puslap\u012f, skirt\u0105 visoms j\u016bs\u0173 prenumeratoms steb\u0117ti ir valdyti \u2013 nuo transliacij\u0173 paslaug\u0173 iki sporto klubo mokes\u010di\u0173.\n\nNaujasis skydelis, veikiantis pagal j\u016bs\u0173 suplanuotas operacijas, padeda jums:\n\u2022 Vienu \u017evilgsniu matyti visus b\u016bsimus mokes\u010dius.\n\u2022 Suprasti visas ilgalaikes j\u016bs\u0173 prenumerat\u0173 i\u0161laidas.\n\nKad prad\u0117tum\u0117te, tiesiog \u012fjunkite parinkt\u012f \u201eAr tai prenumerata?\u201c prie esam\u0173 suplanuot\u0173 operacij\u0173.";
                        break;
                    case "ms":
                        message = "<b>Halaman Langganan Baharu</b>\nKami telah memperkenalkan halaman khas untuk memantau dan mengurus semua langganan anda, daripada perkhidmatan penstriman hingga ke yuran gimnasium.\n\nPapan pemuka baharu, berdasarkan transaksi berjadual anda, membantu anda untuk:\n\u2022 Melihat semua caj yang akan datang sekali imbas.\n\u2022 Memahami jumlah kos jangka panjang bagi langganan anda.\n\nUntuk bermula, hanya aktifkan opsyen \"Adakah ini langganan?\" pada transaksi berjadual anda yang sedia ada.";
                        break;
                    case "nl":
                        message = "<b>Nieuwe abonnementspagina</b>\nWe hebben een speciale pagina toegevoegd om al je abonnementen te volgen en te beheren, van streamingdiensten tot sportschoolkosten.\n\nHet nieuwe dashboard, op basis van je geplande transacties, helpt je om:\n\u2022 Alle aankomende afschrijvingen in \u00e9\u00e9n oogopslag te zien.\n\u2022 Inzicht te krijgen in de totale kosten van je abonnementen op de lange termijn.\n\nSchakel simpelweg de optie \"Is een abonnement?\" in bij je bestaande geplande transacties om te beginnen.";
                        break;
                    case "pl":
                        message = "<b>Nowa strona Subskrypcje</b>\nWprowadzili\u015bmy dedykowan\u0105 stron\u0119 do monitorowania i zarz\u0105dzania wszystkimi Twoimi subskrypcjami, od serwis\u00f3w streamingowych po op\u0142aty za si\u0142owni\u0119.\n\nNowy pulpit nawigacyjny, oparty na Twoich zaplanowanych transakcjach, pomo\u017ce Ci:\n\u2022 Zobaczy\u0107 wszystkie nadchodz\u0105ce obci\u0105\u017cenia na pierwszy rzut oka.\n\u2022 Zrozumie\u0107 ca\u0142kowity d\u0142ugoterminowy koszt Twoich subskrypcji.\n\nAby zacz\u0105\u0107, po prostu w\u0142\u0105cz opcj\u0119 \u201eCzy to jest subskrypcja?\u201d przy Twoich istniej\u0105cych zaplanowanych transakcjach.";
                        break;
                    case "pt":
                        // Country PRT selects the first wording and every other country, including
                        // an unknown one, the second; Objects.equals keeps a null country from
                        // throwing.
                        if (Objects.equals(AppUtils2.getUserCountryIso3(activity), "PRT")) {
                            message = "<b>Nova p\u00e1gina de Subscri\u00e7\u00f5es</b>\nIntroduzimos uma p\u00e1gina dedicada para monitorizar e gerir todas as suas subscri\u00e7\u00f5es, desde servi\u00e7os de streaming a mensalidades de gin\u00e1sio.\n\nO novo painel, com base nas suas transa\u00e7\u00f5es agendadas, ajuda-o a:\n\u2022 Ver de relance todos os pr\u00f3ximos encargos.\n\u2022 Compreender o custo total a longo prazo das suas subscri\u00e7\u00f5es.\n\nPara come\u00e7ar, basta ativar a op\u00e7\u00e3o \"\u00c9 uma subscri\u00e7\u00e3o?\" nas suas transa\u00e7\u00f5es agendadas existentes.";
                        } else {
                            message = "<b>Nova p\u00e1gina de Assinaturas</b>\nAdicionamos uma p\u00e1gina dedicada para monitorar e gerenciar todas as suas assinaturas, de servi\u00e7os de streaming a mensalidades de academia.\n\nO novo painel, com base nas suas transa\u00e7\u00f5es agendadas, ajuda voc\u00ea a:\n\u2022 Visualizar rapidamente todas as cobran\u00e7as futuras.\n\u2022 Entender o custo total a longo prazo das suas assinaturas.\n\nPara come\u00e7ar, basta ativar a op\u00e7\u00e3o \"\u00c9 uma assinatura?\" nas suas transa\u00e7\u00f5es agendadas existentes.";
                        }
                        break;
                    case "ru":
                        message = "<b>\u041d\u043e\u0432\u0430\u044f \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u00ab\u041f\u043e\u0434\u043f\u0438\u0441\u043a\u0438\u00bb</b>\n\u041c\u044b \u0434\u043e\u0431\u0430\u0432\u0438\u043b\u0438 \u043e\u0442\u0434\u0435\u043b\u044c\u043d\u0443\u044e \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0443 \u0434\u043b\u044f \u043e\u0442\u0441\u043b\u0435\u0436\u0438\u0432\u0430\u043d\u0438\u044f \u0432\u0441\u0435\u0445 \u0432\u0430\u0448\u0438\u0445 \u043f\u043e\u0434\u043f\u0438\u0441\u043e\u043a \u0438 \u0443\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u044f \u0438\u043c\u0438 \u2014 \u043e\u0442 \u0441\u0442\u0440\u0438\u043c\u0438\u043d\u0433\u043e\u0432\u044b\u0445 \u0441\u0435\u0440\u0432\u0438\u0441\u043e\u0432 \u0434\u043e \u0430\u0431\u043e\u043d\u0435\u043c\u0435\u043d\u0442\u043e\u0432 \u0432 \u0441\u043f\u043e\u0440\u0442\u0437\u0430\u043b.\n\n\u041d\u043e\u0432\u0430\u044f \u043f\u0430\u043d\u0435\u043b\u044c, \u0440\u0430\u0431\u043e\u0442\u0430\u044e\u0449\u0430\u044f \u043d\u0430 \u043e\u0441\u043d\u043e\u0432\u0435 \u0432\u0430\u0448\u0438\u0445 \u0437\u0430\u043f\u043b\u0430\u043d\u0438\u0440\u043e\u0432\u0430\u043d\u043d\u044b\u0445 \u043e\u043f\u0435\u0440\u0430\u0446\u0438\u0439, \u043f\u043e\u043c\u043e\u0433\u0430\u0435\u0442 \u0432\u0430\u043c:\n\u2022 \u041d\u0430\u0433\u043b\u044f\u0434\u043d\u043e \u0432\u0438\u0434\u0435\u0442\u044c \u0432\u0441\u0435 \u043f\u0440\u0435\u0434\u0441\u0442\u043e\u044f\u0449\u0438\u0435 \u0441\u043f\u0438\u0441\u0430\u043d\u0438\u044f.\n\u2022 \u041f\u043e\u043d\u0438\u043c\u0430\u0442\u044c \u043e\u0431\u0449\u0438\u0435 \u0434\u043e\u043b\u0433\u043e\u0441\u0440\u043e\u0447\u043d\u044b\u0435 \u0440\u0430\u0441\u0445\u043e\u0434\u044b \u043d\u0430 \u0432\u0430\u0448\u0438 \u043f\u043e\u0434\u043f\u0438\u0441\u043a\u0438.\n\n\u0427\u0442\u043e\u0431\u044b \u043d\u0430\u0447\u0430\u0442\u044c, \u043f\u0440\u043e\u0441\u0442\u043e \u0432\u043a\u043b\u044e\u0447\u0438\u0442\u0435 \u043e\u043f\u0446\u0438\u044e \u00ab\u042d\u0442\u043e \u043f\u043e\u0434\u043f\u0438\u0441\u043a\u0430?\u00bb \u0432 \u0441\u0443\u0449\u0435\u0441\u0442\u0432\u0443\u044e\u0449\u0438\u0445 \u0437\u0430\u043f\u043b\u0430\u043d\u0438\u0440\u043e\u0432\u0430\u043d\u043d\u044b\u0445 \u043e\u043f\u0435\u0440\u0430\u0446\u0438\u044f\u0445.";
                        break;
                    case "sk":
                        message = "<b>Nov\u00e1 str\u00e1nka Predplatn\u00e9</b>\nPridali sme \u0161peci\u00e1lnu str\u00e1nku na sledovanie a spr\u00e1vu v\u0161etk\u00fdch va\u0161ich predplatn\u00fdch, od streamovac\u00edch slu\u017eieb a\u017e po poplatky za posil\u0148ov\u0148u.\n\nNov\u00fd preh\u013ead, zalo\u017een\u00fd na va\u0161ich pl\u00e1novan\u00fdch transakci\u00e1ch, v\u00e1m pom\u00f4\u017ee:\n\u2022 Preh\u013eadne zobrazi\u0165 v\u0161etky nadch\u00e1dzaj\u00face poplatky.\n\u2022 Pochopi\u0165 celkov\u00e9 dlhodob\u00e9 n\u00e1klady na va\u0161e predplatn\u00e9.\n\nAk chcete za\u010da\u0165, sta\u010d\u00ed pri existuj\u00facich pl\u00e1novan\u00fdch transakci\u00e1ch aktivova\u0165 mo\u017enos\u0165 \u201eJe to predplatn\u00e9?\u201c.";
                        break;
                    case "sv":
                        message = "<b>Ny sida f\u00f6r prenumerationer</b>\nVi har inf\u00f6rt en s\u00e4rskild sida f\u00f6r att \u00f6vervaka och hantera alla dina prenumerationer, fr\u00e5n streamingtj\u00e4nster till gymavgifter.\n\nDen nya instrumentpanelen, som drivs av dina schemalagda transaktioner, hj\u00e4lper dig att:\n\u2022 Se alla kommande debiteringar med en \u00f6verblick.\n\u2022 F\u00f6rst\u00e5 den totala l\u00e5ngsiktiga kostnaden f\u00f6r dina prenumerationer.\n\nF\u00f6r att komma ig\u00e5ng, sl\u00e5 helt enkelt p\u00e5 alternativet \u201d\u00c4r det en prenumeration?\u201d p\u00e5 dina befintliga schemalagda transaktioner.";
                        break;
                    case "th":
                        message = "<b>\u0e2b\u0e19\u0e49\u0e32\u0e01\u0e32\u0e23\u0e2a\u0e21\u0e31\u0e04\u0e23\u0e2a\u0e21\u0e32\u0e0a\u0e34\u0e01\u0e43\u0e2b\u0e21\u0e48</b>\n\u0e40\u0e23\u0e32\u0e44\u0e14\u0e49\u0e40\u0e1b\u0e34\u0e14\u0e15\u0e31\u0e27\u0e2b\u0e19\u0e49\u0e32\u0e40\u0e09\u0e1e\u0e32\u0e30\u0e2a\u0e33\u0e2b\u0e23\u0e31\u0e1a\u0e15\u0e23\u0e27\u0e08\u0e2a\u0e2d\u0e1a\u0e41\u0e25\u0e30\u0e08\u0e31\u0e14\u0e01\u0e32\u0e23\u0e01\u0e32\u0e23\u0e2a\u0e21\u0e31\u0e04\u0e23\u0e2a\u0e21\u0e32\u0e0a\u0e34\u0e01\u0e17\u0e31\u0e49\u0e07\u0e2b\u0e21\u0e14\u0e02\u0e2d\u0e07\u0e04\u0e38\u0e13 \u0e15\u0e31\u0e49\u0e07\u0e41\u0e15\u0e48\u0e1a\u0e23\u0e34\u0e01\u0e32\u0e23\u0e2a\u0e15\u0e23\u0e35\u0e21\u0e21\u0e34\u0e48\u0e07\u0e44\u0e1b\u0e08\u0e19\u0e16\u0e36\u0e07\u0e04\u0e48\u0e32\u0e18\u0e23\u0e23\u0e21\u0e40\u0e19\u0e35\u0e22\u0e21\u0e22\u0e34\u0e21\n\n\u0e41\u0e14\u0e0a\u0e1a\u0e2d\u0e23\u0e4c\u0e14\u0e43\u0e2b\u0e21\u0e48\u0e19\u0e35\u0e49 \u0e0b\u0e36\u0e48\u0e07\u0e02\u0e31\u0e1a\u0e40\u0e04\u0e25\u0e37\u0e48\u0e2d\u0e19\u0e42\u0e14\u0e22\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e18\u0e38\u0e23\u0e01\u0e23\u0e23\u0e21\u0e17\u0e35\u0e48\u0e04\u0e38\u0e13\u0e01\u0e33\u0e2b\u0e19\u0e14\u0e40\u0e27\u0e25\u0e32\u0e44\u0e27\u0e49 \u0e08\u0e30\u0e0a\u0e48\u0e27\u0e22\u0e43\u0e2b\u0e49\u0e04\u0e38\u0e13\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16:\n\u2022 \u0e14\u0e39\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e04\u0e48\u0e32\u0e43\u0e0a\u0e49\u0e08\u0e48\u0e32\u0e22\u0e17\u0e35\u0e48\u0e08\u0e30\u0e40\u0e01\u0e34\u0e14\u0e02\u0e36\u0e49\u0e19\u0e17\u0e31\u0e49\u0e07\u0e2b\u0e21\u0e14\u0e44\u0e14\u0e49\u0e2d\u0e22\u0e48\u0e32\u0e07\u0e23\u0e27\u0e14\u0e40\u0e23\u0e47\u0e27\n\u2022 \u0e40\u0e02\u0e49\u0e32\u0e43\u0e08\u0e15\u0e49\u0e19\u0e17\u0e38\u0e19\u0e23\u0e27\u0e21\u0e43\u0e19\u0e23\u0e30\u0e22\u0e30\u0e22\u0e32\u0e27\u0e02\u0e2d\u0e07\u0e01\u0e32\u0e23\u0e2a\u0e21\u0e31\u0e04\u0e23\u0e2a\u0e21\u0e32\u0e0a\u0e34\u0e01\u0e02\u0e2d\u0e07\u0e04\u0e38\u0e13\n\n\u0e43\u0e19\u0e01\u0e32\u0e23\u0e40\u0e23\u0e34\u0e48\u0e21\u0e15\u0e49\u0e19 \u0e40\u0e1e\u0e35\u0e22\u0e07\u0e41\u0e04\u0e48\u0e40\u0e1b\u0e34\u0e14\u0e15\u0e31\u0e27\u0e40\u0e25\u0e37\u0e2d\u0e01 \"\u0e40\u0e1b\u0e47\u0e19\u0e01\u0e32\u0e23\u0e2a\u0e21\u0e31\u0e04\u0e23\u0e2a\u0e21\u0e32\u0e0a\u0e34\u0e01\u0e2b\u0e23\u0e37\u0e2d\u0e44\u0e21\u0e48?\" \u0e43\u0e19\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e18\u0e38\u0e23\u0e01\u0e23\u0e23\u0e21\u0e17\u0e35\u0e48\u0e04\u0e38\u0e13\u0e01\u0e33\u0e2b\u0e19\u0e14\u0e40\u0e27\u0e25\u0e32\u0e44\u0e27\u0e49\u0e41\u0e25\u0e49\u0e27.";
                        break;
                    case "tr":
                        message = "<b>Yeni Abonelikler Sayfas\u0131</b>\nStreaming hizmetlerinden spor salonu \u00fccretlerine kadar t\u00fcm aboneliklerinizi izlemek ve y\u00f6netmek i\u00e7in \u00f6zel bir sayfa kullan\u0131ma sunduk.\n\nPlanlanm\u0131\u015f i\u015flemlerinizle desteklenen yeni kontrol paneli size \u015fu konularda yard\u0131mc\u0131 olur:\n\u2022 T\u00fcm yakla\u015fan \u00f6demeleri bir bak\u0131\u015fta g\u00f6rme.\n\u2022 Aboneliklerinizin toplam uzun vadeli maliyetini anlama.\n\nBa\u015flamak i\u00e7in, mevcut planlanm\u0131\u015f i\u015flemlerinizde \"Bu bir abonelik mi?\" se\u00e7ene\u011fini etkinle\u015ftirmeniz yeterlidir.";
                        break;
                    case "uk":
                        message = "<b>\u041d\u043e\u0432\u0430 \u0441\u0442\u043e\u0440\u0456\u043d\u043a\u0430 \u041f\u0456\u0434\u043f\u0438\u0441\u043a\u0438</b>\n\u041c\u0438 \u0437\u0430\u043f\u0440\u043e\u0432\u0430\u0434\u0438\u043b\u0438 \u043e\u043a\u0440\u0435\u043c\u0443 \u0441\u0442\u043e\u0440\u0456\u043d\u043a\u0443 \u0434\u043b\u044f \u043c\u043e\u043d\u0456\u0442\u043e\u0440\u0438\u043d\u0433\u0443 \u0442\u0430 \u043a\u0435\u0440\u0443\u0432\u0430\u043d\u043d\u044f \u0432\u0441\u0456\u043c\u0430 \u0432\u0430\u0448\u0438\u043c\u0438 \u043f\u0456\u0434\u043f\u0438\u0441\u043a\u0430\u043c\u0438: \u0432\u0456\u0434 \u0441\u0442\u0440\u0456\u043c\u0456\u043d\u0433\u043e\u0432\u0438\u0445 \u0441\u0435\u0440\u0432\u0456\u0441\u0456\u0432 \u0434\u043e \u0430\u0431\u043e\u043d\u0435\u043c\u0435\u043d\u0442\u0456\u0432 \u0443 \u0441\u043f\u043e\u0440\u0442\u0437\u0430\u043b.\n\n\u041d\u043e\u0432\u0430 \u0456\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0456\u0439\u043d\u0430 \u043f\u0430\u043d\u0435\u043b\u044c, \u044f\u043a\u0430 \u043f\u0440\u0430\u0446\u044e\u0454 \u043d\u0430 \u043e\u0441\u043d\u043e\u0432\u0456 \u0432\u0430\u0448\u0438\u0445 \u0437\u0430\u043f\u043b\u0430\u043d\u043e\u0432\u0430\u043d\u0438\u0445 \u0442\u0440\u0430\u043d\u0437\u0430\u043a\u0446\u0456\u0439, \u0434\u043e\u043f\u043e\u043c\u043e\u0436\u0435 \u0432\u0430\u043c:\n\u2022 \u041e\u0434\u0440\u0430\u0437\u0443 \u0431\u0430\u0447\u0438\u0442\u0438 \u0432\u0441\u0456 \u043c\u0430\u0439\u0431\u0443\u0442\u043d\u0456 \u0441\u043f\u0438\u0441\u0430\u043d\u043d\u044f.\n\u2022 \u0420\u043e\u0437\u0443\u043c\u0456\u0442\u0438 \u0437\u0430\u0433\u0430\u043b\u044c\u043d\u0443 \u0434\u043e\u0432\u0433\u043e\u0441\u0442\u0440\u043e\u043a\u043e\u0432\u0443 \u0432\u0430\u0440\u0442\u0456\u0441\u0442\u044c \u0432\u0430\u0448\u0438\u0445 \u043f\u0456\u0434\u043f\u0438\u0441\u043e\u043a.\n\n\u0429\u043e\u0431 \u0440\u043e\u0437\u043f\u043e\u0447\u0430\u0442\u0438, \u043f\u0440\u043e\u0441\u0442\u043e \u0443\u0432\u0456\u043c\u043a\u043d\u0456\u0442\u044c \u043e\u043f\u0446\u0456\u044e \"\u0426\u0435 \u043f\u0456\u0434\u043f\u0438\u0441\u043a\u0430?\" \u0434\u043b\u044f \u043d\u0430\u044f\u0432\u043d\u0438\u0445 \u0437\u0430\u043f\u043b\u0430\u043d\u043e\u0432\u0430\u043d\u0438\u0445 \u0442\u0440\u0430\u043d\u0437\u0430\u043a\u0446\u0456\u0439.";
                        break;
                    case "vi":
                        message = "<b>Trang \u0110\u0103ng k\u00fd m\u1edbi</b>\nCh\u00fang t\u00f4i \u0111\u00e3 gi\u1edbi thi\u1ec7u m\u1ed9t trang ri\u00eang \u0111\u1ec3 theo d\u00f5i v\u00e0 qu\u1ea3n l\u00fd t\u1ea5t c\u1ea3 c\u00e1c \u0111\u0103ng k\u00fd c\u1ee7a b\u1ea1n, t\u1eeb d\u1ecbch v\u1ee5 streaming \u0111\u1ebfn ph\u00ed ph\u00f2ng t\u1eadp.\n\nB\u1ea3ng \u0111i\u1ec1u khi\u1ec3n m\u1edbi, \u0111\u01b0\u1ee3c h\u1ed7 tr\u1ee3 b\u1edfi c\u00e1c giao d\u1ecbch \u0111\u00e3 l\u00ean l\u1ecbch c\u1ee7a b\u1ea1n, gi\u00fap b\u1ea1n:\n\u2022 Xem nhanh t\u1ea5t c\u1ea3 c\u00e1c kho\u1ea3n ph\u00ed s\u1eafp t\u1edbi.\n\u2022 Hi\u1ec3u \u0111\u01b0\u1ee3c t\u1ed5ng chi ph\u00ed d\u00e0i h\u1ea1n c\u1ee7a c\u00e1c \u0111\u0103ng k\u00fd c\u1ee7a b\u1ea1n.\n\n\u0110\u1ec3 b\u1eaft \u0111\u1ea7u, b\u1ea1n ch\u1ec9 c\u1ea7n b\u1eadt t\u00f9y ch\u1ecdn \"\u0110\u00e2y c\u00f3 ph\u1ea3i l\u00e0 \u0111\u0103ng k\u00fd kh\u00f4ng?\" tr\u00ean c\u00e1c giao d\u1ecbch \u0111\u00e3 l\u00ean l\u1ecbch hi\u1ec7n c\u00f3 c\u1ee7a m\u00ecnh.";
                        break;
                    case "zh":
                        // With country CHN the message is left empty, which the isEmpty check
                        // below treats as no notice; any other country gets the text in the else
                        // branch.
                        if (Objects.equals(AppUtils2.getUserCountryIso3(activity), "CHN")) {
                            message = "";
                        } else {
                            message = "<b>\u5168\u65b0\u8a02\u95b1\u9801\u9762</b>\n\u6211\u5011\u63a8\u51fa\u4e86\u5168\u65b0\u7684\u5c08\u5c6c\u9801\u9762\uff0c\u65b9\u4fbf\u60a8\u8ffd\u8e64\u4e26\u7ba1\u7406\u6240\u6709\u8a02\u95b1\u9805\u76ee\uff0c\u5f9e\u4e32\u6d41\u670d\u52d9\u5230\u5065\u8eab\u623f\u8cbb\u7528\u7686\u53ef\u7d0d\u5165\u3002\n\n\u5168\u65b0\u5100\u8868\u677f\u6703\u6574\u5408\u60a8\u7684\u6392reg;\u4ea4\u6613\uff0c\u5354\u52a9\u60a8\uff1a\n\u2022 \u4e00\u76ee\u4e86\u7136\u5730\u67e5\u770b\u6240\u6709\u5373\u5c07\u5230\u4f86\u7684\u6b3e\u9805\u3002\n\u2022 \u4e86\u89e3\u60a8\u6240\u6709\u8a02\u95b1\u9805\u76ee\u7684\u9577\u671f\u7e3d\u6210\u672c\u3002\n\n\u53ea\u9700\u5728\u60a8\u73fe\u6709\u7684\u6392\u7a0b\u4ea4\u6613\u4e2d\u958b\u555f\u300c\u662f\u5426\u70ba\u8a02\u95b1\u9805\u76ee\uff1f\u300d\u9078\u9805\uff0c\u5373\u53ef\u958b\u59cb\u4f7f\u7528\u3002";
                        }
                        break;
                    default:
                        message = null;
                        break;
                }
                if (!TextUtils.isEmpty(message) && newVersion > 5) {
                    androidx.fragment.app.Fragment fragment = new ConfirmationFragment();
                    Bundle args = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 0, 6,
                            "com.valrotor.easybudget.VARIABLE_2");
                    args.putString("com.valrotor.easybudget.VARIABLE_3", versionString);
                    args.putString("com.valrotor.easybudget.VARIABLE_4", message);
                    args.putInt("com.valrotor.easybudget.VARIABLE_5", themeColor);
                    fragment.setArguments(args);
                    MainActivity.showFragment(activity, 5, fragment, null, "F_C");
                }
            }
            case 514:
            case 515:
            case 516:
            case 517:
            case 518:
            case 519: {
                // Credit card notice for the listed languages; like the others it is skipped for
                // any code outside the table or when newVersion is 5 or less.
                String versionString = activity.getString(R.string.version) + " 6.16.0";
                String message;
                switch (language) {
                    case "en":
                        message = "New type of credit card: accumulating card.\nThis type of card has no expiration date, and the debt accumulates until manually paid.";
                        break;
                    case "es":
                        message = "Nuevo tipo de tarjeta de cr\u00e9dito: tarjeta de acumulaci\u00f3n.\nEste tipo de tarjeta no tiene fecha de vencimiento y la deuda se acumula hasta que se paga manualmente.";
                        break;
                    case "fr":
                        message = "Nouveau type de carte de cr\u00e9dit\u00a0: la carte \u00e0 solde cumulatif.\nCe type de carte n\u2019a pas de date d\u2019expiration et la dette s\u2019accumule jusqu\u2019\u00e0 son remboursement manuel.";
                        break;
                    case "id":
                    case "in":
                        message = "Jenis kartu kredit baru: kartu akumulasi.\nJenis kartu ini tidak memiliki tanggal kedaluwarsa, dan utang akan terus terakumulasi hingga dilunasi secara manual.";
                        break;
                    case "it":
                        message = "Nuovo tipo di carta di credito: carta ad accumulo.\nQuesto tipo di carta non ha un periodo prefissato e il debito si accumula fino al pagamento manuale.";
                        break;
                    case "pt":
                        if (Objects.equals(AppUtils2.getUserCountryIso3(activity), "PRT")) {
                            message = "Novo tipo de cart\u00e3o de cr\u00e9dito: cart\u00e3o acumulativo.\nEste tipo de cart\u00e3o n\u00e3o tem data de validade e a d\u00edvida acumula at\u00e9 ser paga manualmente.";
                        } else {
                            message = "Novo tipo de cart\u00e3o de cr\u00e9dito: cart\u00e3o acumulativo.\nEste tipo de cart\u00e3o n\u00e3o tem data de validade e a d\u00edvida acumula at\u00e9 ser paga manualmente.";
                        }
                        break;
                    case "tr":
                        message = "Yeni kredi kart\u0131 t\u00fcr\u00fc: Birikimli kart.\nBu kart\u0131n son kullanma tarihi yoktur ve bor\u00e7, elle \u00f6denene kadar birikir.";
                        break;
                    case "vi":
                        message = "Lo\u1ea1i th\u1ebb t\u00edn d\u1ee5ng m\u1edbi: th\u1ebb t\u00edch l\u0169y.\nLo\u1ea1i th\u1ebb n\u00e0y kh\u00f4ng c\u00f3 ng\u00e0y h\u1ebft h\u1ea1n v\u00e0 kho\u1ea3n n\u1ee3 s\u1ebd \u0111\u01b0\u1ee3c t\u00edch l\u0169y cho \u0111\u1ebfn khi \u0111\u01b0\u1ee3c thanh to\u00e1n th\u1ee7 c\u00f4ng.";
                        break;
                    default:
                        message = null;
                        break;
                }
                if (!TextUtils.isEmpty(message) && newVersion > 5) {
                    androidx.fragment.app.Fragment fragment = new ConfirmationFragment();
                    Bundle args = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 0, 2,
                            "com.valrotor.easybudget.VARIABLE_2");
                    args.putString("com.valrotor.easybudget.VARIABLE_3", versionString);
                    args.putString("com.valrotor.easybudget.VARIABLE_4", message);
                    args.putInt("com.valrotor.easybudget.VARIABLE_5", themeColor);
                    fragment.setArguments(args);
                    MainActivity.showFragment(activity, 5, fragment, null, "F_C");
                }
            }
            case 520:
            case 521:
            case 522:
            case 523:
            case 524:
            case 525:
            case 526:
            case 527:
            case 528:
            case 529:
            case 530:
            case 531: {
                // Each message is built in a StringBuilder: a literal opening, then BundleUtils
                // helpers interleave the app_name, settings and rate_now string resources with
                // literal fragments, and appendResourceTextAndBuild returns the finished String.
                // The resources are looked up through the activity at this point, so they follow
                // its current locale.
                String versionString = activity.getString(R.string.version) + " 7.0.0";
                String message;
                switch (language) {
                    case "ar": {
                        StringBuilder builder = new StringBuilder("<b>\u0623\u062e\u0628\u0627\u0631 \u0631\u0627\u0626\u0639\u0629: \u0644\u0642\u062f \u062d\u0635\u0644 ");
                        BundleUtils.appendResourceTextResource(activity, R.string.app_name, builder,
                                " \u0639\u0644\u0649 \u0645\u0638\u0647\u0631 \u062c\u062f\u064a\u062f! \ud83c\udfa8</b><br><br>\u0644\u0642\u062f \u0642\u0645\u0646\u0627 \u0628\u062a\u062d\u062f\u064a\u062b \u0648\u0627\u062c\u0647\u062a\u0646\u0627 \u0644\u062a\u0635\u0628\u062d \u0623\u0643\u062b\u0631 \u0633\u0647\u0648\u0644\u0629 \u0648\u062c\u0627\u0630\u0628\u064a\u0629 \u0645\u0646 \u0627\u0644\u0646\u0627\u062d\u064a\u0629 \u0627\u0644\u0628\u0635\u0631\u064a\u0629. \u062c\u0645\u064a\u0639 \u0627\u0644\u0645\u064a\u0632\u0627\u062a \u0628\u0642\u064a\u062a \u0643\u0645\u0627 \u0647\u064a \u062f\u0648\u0646 \u062a\u063a\u064a\u064a\u0631.<br><br>\u0647\u0644 \u0623\u0639\u062c\u0628\u0643 \u0627\u0644\u062a\u062d\u062f\u064a\u062b\u061f \u064a\u0633\u0639\u062f\u0646\u0627 \u062f\u0639\u0645\u0643! \u064a\u0645\u0643\u0646\u0643 \u062a\u0642\u064a\u064a\u0645 \u0627\u0644\u062a\u0637\u0628\u064a\u0642 \u0645\u0646 \u062e\u0644\u0627\u0644 <b>",
                                R.string.settings);
                        // The separator literal placed before rate_now differs by language: the ar
                        // case passes " < " while every other case passes " > ".
                        BundleUtils.appendTextResourceText(builder, " < ", activity, R.string.rate_now,
                                "</b>.<br>\u0625\u0630\u0627 \u0643\u0627\u0646 \u0647\u0646\u0627\u0643 \u0634\u064a\u0621 \u0644\u0627 \u064a\u0639\u0645\u0644 \u0643\u0645\u0627 \u064a\u062c\u0628\u060c \u064a\u0631\u062c\u0649 \u0627\u0644\u062a\u0648\u0627\u0635\u0644 \u0645\u0639\u0646\u0627 \u0639\u0628\u0631 \u0635\u0641\u062d\u0629 <b>");
                        message = BundleUtils.appendResourceTextAndBuild(activity, R.string.settings, builder,
                                "</b> \u0644\u0646\u062a\u0645\u0643\u0646 \u0645\u0646 \u0645\u0633\u0627\u0639\u062f\u062a\u0643!");
                        break;
                    }
                    case "bg": {
                        StringBuilder builder = new StringBuilder("<b>\u0413\u043e\u043b\u0435\u043c\u0438 \u043d\u043e\u0432\u0438\u043d\u0438: ");
                        BundleUtils.appendResourceTextResource(activity, R.string.app_name, builder,
                                " \u0435 \u0441 \u043d\u043e\u0432 \u043e\u0431\u043b\u0438\u043a! \ud83c\udfa8</b><br><br>\u041e\u0431\u043d\u043e\u0432\u0438\u0445\u043c\u0435 \u0438\u043d\u0442\u0435\u0440\u0444\u0435\u0439\u0441\u0430 \u0441\u0438, \u0437\u0430 \u0434\u0430 \u0431\u044a\u0434\u0435 \u043f\u043e-\u0438\u043d\u0442\u0443\u0438\u0442\u0438\u0432\u0435\u043d \u0438 \u0432\u0438\u0437\u0443\u0430\u043b\u043d\u043e \u0437\u0430\u0448\u0435\u043c\u0435\u0442\u044f\u0432\u0430\u0449. \u0412\u0441\u0438\u0447\u043a\u0438 \u0444\u0443\u043d\u043a\u0446\u0438\u0438 \u043e\u0441\u0442\u0430\u0432\u0430\u0442 \u043d\u0435\u043f\u0440\u043e\u043c\u0435\u043d\u0435\u043d\u0438.<br><br>\u0425\u0430\u0440\u0435\u0441\u0432\u0430 \u043b\u0438 \u0432\u0438 \u0430\u043a\u0442\u0443\u0430\u043b\u0438\u0437\u0430\u0446\u0438\u044f\u0442\u0430? \u0429\u0435 \u0441\u0435 \u0440\u0430\u0434\u0432\u0430\u043c\u0435 \u043d\u0430 \u0432\u0430\u0448\u0430\u0442\u0430 \u043f\u043e\u0434\u043a\u0440\u0435\u043f\u0430! \u041c\u043e\u0436\u0435\u0442\u0435 \u0434\u0430 \u043e\u0446\u0435\u043d\u0438\u0442\u0435 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435\u0442\u043e \u0432 <b>",
                                R.string.settings);
                        BundleUtils.appendTextResourceText(builder, " > ", activity, R.string.rate_now,
                                "</b>.<br>\u0410\u043a\u043e \u043d\u0435\u0449\u043e \u043d\u0435 \u0440\u0430\u0431\u043e\u0442\u0438 \u0441\u043f\u043e\u0440\u0435\u0434 \u043e\u0447\u0430\u043a\u0432\u0430\u043d\u0438\u044f\u0442\u0430, \u043c\u043e\u043b\u044f, \u0441\u0432\u044a\u0440\u0436\u0435\u0442\u0435 \u0441\u0435 \u0441 \u043d\u0430\u0441 \u043f\u0440\u0435\u0437 \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0430\u0442\u0430 <b>");
                        message = BundleUtils.appendResourceTextAndBuild(activity, R.string.settings, builder,
                                "</b>, \u0437\u0430 \u0434\u0430 \u043c\u043e\u0436\u0435\u043c \u0434\u0430 \u043f\u043e\u043c\u043e\u0433\u043d\u0435\u043c!");
                        break;
                    }
                    case "cs": {
                        StringBuilder builder = new StringBuilder("<b>Skv\u011bl\u00e1 zpr\u00e1va: ");
                        BundleUtils.appendResourceTextResource(activity, R.string.app_name, builder,
                                " m\u00e1 nov\u00fd vzhled! \ud83c\udfa8</b><br><br>Aktualizovali jsme na\u0161e rozhran\u00ed, aby bylo intuitivn\u011bj\u0161\u00ed a vizu\u00e1ln\u011b atraktivn\u011bj\u0161\u00ed. V\u0161echny funkce z\u016fst\u00e1vaj\u00ed beze zm\u011bny.<br><br>L\u00edb\u00ed se v\u00e1m nov\u00e1 verze? Budeme r\u00e1di za va\u0161i podporu! Aplikaci m\u016f\u017eete ohodnotit v sekci <b>",
                                R.string.settings);
                        BundleUtils.appendTextResourceText(builder, " > ", activity, R.string.rate_now,
                                "</b>.<br>Pokud by n\u011bco nefungovalo spr\u00e1vn\u011b, kontaktujte n\u00e1s pros\u00edm p\u0159es str\u00e1nku <b>");
                        message = BundleUtils.appendResourceTextAndBuild(activity, R.string.settings, builder,
                                "</b>, abychom v\u00e1m mohli pomoci!");
                        break;
                    }
                    case "da": {
                        StringBuilder builder = new StringBuilder("<b>Store nyheder: ");
                        BundleUtils.appendResourceTextResource(activity, R.string.app_name, builder,
                                " har f\u00e5et nyt look! \ud83c\udfa8</b><br><br>Vi har opdateret vores brugerflade for at g\u00f8re den mere intuitiv og visuelt imponerende. Alle funktioner forbliver u\u00e6ndrede.<br><br>Er du glad for opdateringen? Vi vil s\u00e6tte stor pris p\u00e5 din st\u00f8tte! Du kan bed\u00f8mme appen under <b>",
                                R.string.settings);
                        BundleUtils.appendTextResourceText(builder, " > ", activity, R.string.rate_now,
                                "</b>.<br>Hvis der er noget, der ikke fungerer, er du velkommen til at kontakte os via siden <b>");
                        message = BundleUtils.appendResourceTextAndBuild(activity, R.string.settings, builder,
                                "</b>, s\u00e5 vi kan hj\u00e6lpe dig!");
                        break;
                    }
                    case "de": {
                        StringBuilder builder = new StringBuilder("<b>Gro\u00dfe Neuigkeiten: ");
                        BundleUtils.appendResourceTextResource(activity, R.string.app_name, builder,
                                " hat ein neues Design! \ud83c\udfa8</b><br><br>Wir haben unsere Benutzeroberfl\u00e4che aktualisiert, um sie intuitiver und optisch ansprechender zu gestalten. Alle Funktionen bleiben unver\u00e4ndert.<br><br>Gef\u00e4llt dir das Update? Wir freuen uns \u00fcber deine Unterst\u00fctzung! Du kannst die App unter <b>",
                                R.string.settings);
                        BundleUtils.appendTextResourceText(builder, " > ", activity, R.string.rate_now,
                                "</b> bewerten.<br>Sollte etwas nicht funktionieren, kontaktiere uns bitte \u00fcber die Seite <b>");
                        message = BundleUtils.appendResourceTextAndBuild(activity, R.string.settings, builder,
                                "</b>, damit wir dir helfen k\u00f6nnen!");
                        break;
                    }
                    case "el": {
                        StringBuilder builder = new StringBuilder("<b>\u039c\u03b5\u03b3\u03ac\u03bb\u03b1 \u03bd\u03ad\u03b1: \u03c4\u03bf ");
                        BundleUtils.appendResourceTextResource(activity, R.string.app_name, builder,
                                " \u03bc\u03cc\u03bb\u03b9\u03c2 \u03b1\u03bd\u03b1\u03bd\u03b5\u03ce\u03b8\u03b7\u03ba\u03b5! \ud83c\udfa8</b><br><br>\u0395\u03bd\u03b7\u03bc\u03b5\u03c1\u03ce\u03c3\u03b1\u03bc\u03b5 \u03c4\u03b7 \u03b4\u03b9\u03b5\u03c0\u03b1\u03c6\u03ae \u03bc\u03b1\u03c2 \u03b3\u03b9\u03b1 \u03bd\u03b1 \u03b5\u03af\u03bd\u03b1\u03b9 \u03c0\u03b9\u03bf \u03b5\u03cd\u03c7\u03c1\u03b7\u03c3\u03c4\u03b7 \u03ba\u03b1\u03b9 \u03bf\u03c0\u03c4\u03b9\u03ba\u03ac \u03b5\u03bd\u03c4\u03c5\u03c0\u03c9\u03c3\u03b9\u03b1\u03ba\u03ae. \u038c\u03bb\u03b5\u03c2 \u03bf\u03b9 \u03bb\u03b5\u03b9\u03c4\u03bf\u03c5\u03c1\u03b3\u03af\u03b5\u03c2 \u03c0\u03b1\u03c1\u03b1\u03bc\u03ad\u03bd\u03bf\u03c5\u03bd \u03af\u03b4\u03b9\u03b5\u03c2.<br><br>\u03a3\u03b1\u03c2 \u03b1\u03c1\u03ad\u03c3\u03b5\u03b9 \u03b7 \u03b5\u03bd\u03b7\u03bc\u03ad\u03c1\u03c9\u03c3\u03b7; \u0398\u03b1 \u03b8\u03ad\u03bb\u03b1\u03bc\u03b5 \u03c4\u03b7\u03bd \u03c5\u03c0\u03bf\u03c3\u03c4\u03ae\u03c1\u03b9\u03be\u03ae \u03c3\u03b1\u03c2! \u039c\u03c0\u03bf\u03c1\u03b5\u03af\u03c4\u03b5 \u03bd\u03b1 \u03b2\u03b1\u03b8\u03bc\u03bf\u03bb\u03bf\u03b3\u03ae\u03c3\u03b5\u03c4\u03b5 \u03c4\u03b7\u03bd \u03b5\u03c6\u03b1\u03c1\u03bc\u03bf\u03b3\u03ae \u03c3\u03c4\u03bf <b>",
                                R.string.settings);
                        BundleUtils.appendTextResourceText(builder, " > ", activity, R.string.rate_now,
                                "</b>.<br>\u0391\u03bd \u03ba\u03ac\u03c4\u03b9 \u03b4\u03b5\u03bd \u03bb\u03b5\u03b9\u03c4\u03bf\u03c5\u03c1\u03b3\u03b5\u03af \u03c3\u03c9\u03c3\u03c4\u03ac, \u03b5\u03c0\u03b9\u03ba\u03bf\u03b9\u03bd\u03c9\u03bd\u03ae\u03c3\u03c4\u03b5 \u03bc\u03b1\u03b6\u03af \u03bc\u03b1\u03c2 \u03bc\u03ad\u03c3\u03c9 \u03c4\u03b7\u03c2 \u03c3\u03b5\u03bb\u03af\u03b4\u03b1\u03c2 <b>");
                        message = BundleUtils.appendResourceTextAndBuild(activity, R.string.settings, builder,
                                "</b> \u03b3\u03b9\u03b1 \u03bd\u03b1 \u03c3\u03b1\u03c2 \u03b2\u03bf\u03b7\u03b8\u03ae\u03c3\u03bf\u03c5\u03bc\u03b5!");
                        break;
                    }
                    case "en": {
                        StringBuilder builder = new StringBuilder("<b>Big news: ");
                        BundleUtils.appendResourceTextResource(activity, R.string.app_name, builder,
                                " just got a makeover! \ud83c\udfa8</b><br><br>We\u2019ve updated our interface to be more intuitive and visually stunning. All features remain unchanged.<br><br>Enjoying the update? We\u2019d love your support! You can rate the app in <b>",
                                R.string.settings);
                        BundleUtils.appendTextResourceText(builder, " > ", activity, R.string.rate_now,
                                "</b>.<br>If something isn't working for you, please reach out to us through the <b>");
                        message = BundleUtils.appendResourceTextAndBuild(activity, R.string.settings, builder,
                                "</b> page so we can help!");
                        break;
                    }
                    case "es": {
                        StringBuilder builder = new StringBuilder("<b>\u00a1Grandes noticias: ");
                        BundleUtils.appendResourceTextResource(activity, R.string.app_name, builder,
                                " estrena nueva imagen! \ud83c\udfa8</b><br><br>Hemos actualizado nuestra interfaz para que sea m\u00e1s intuitiva y visualmente atractiva. Todas las funciones permanecen sin cambios.<br><br>\u00bfTe gusta la actualizaci\u00f3n? \u00a1Nos encantar\u00eda recibir tu apoyo! Puedes calificar la aplicaci\u00f3n en <b>",
                                R.string.settings);
                        BundleUtils.appendTextResourceText(builder, " > ", activity, R.string.rate_now,
                                "</b>.<br>Si algo no funciona correctamente, cont\u00e1ctanos a trav\u00e9s de la p\u00e1gina de <b>");
                        message = BundleUtils.appendResourceTextAndBuild(activity, R.string.settings, builder,
                                "</b> para que podamos ayudarte!");
                        break;
                    }
                    case "fr": {
                        StringBuilder builder = new StringBuilder("<b>Grande nouvelle : ");
                        BundleUtils.appendResourceTextResource(activity, R.string.app_name, builder,
                                " fait peau neuve ! \ud83c\udfa8</b><br><br>Nous avons mis \u00e0 jour l'interface pour la rendre plus intuitive et visuellement plus soign\u00e9e. Toutes les fonctionnalit\u00e9s restent inchang\u00e9es.<br><br>Vous appr\u00e9ciez la mise \u00e0 jour ? Soutenez-nous ! Vous pouvez noter l'application dans <b>",
                                R.string.settings);
                        BundleUtils.appendTextResourceText(builder, " > ", activity, R.string.rate_now,
                                "</b>.<br>Si quelque chose ne fonctionne pas, contactez-nous via la page <b>");
                        message = BundleUtils.appendResourceTextAndBuild(activity, R.string.settings, builder,
                                "</b> pour que nous puissions vous aider !");
                        break;
                    }
                    case "he":
                    case "iw": {
                        StringBuilder builder = new StringBuilder("<b>\u05d7\u05d3\u05e9\u05d5\u05ea \u05d2\u05d3\u05d5\u05dc\u05d5\u05ea: ");
                        BundleUtils.appendResourceTextResource(activity, R.string.app_name, builder,
                                " \u05e2\u05d1\u05e8 \u05de\u05d4\u05e4\u05da! \ud83c\udfa8</b><br><br>\u05e2\u05d3\u05db\u05e0\u05d5 \u05d0\u05ea \u05d4\u05de\u05de\u05e9\u05e7 \u05e9\u05dc\u05e0\u05d5 \u05db\u05d3\u05d9 \u05e9\u05d9\u05d4\u05d9\u05d4 \u05d0\u05d9\u05e0\u05d8\u05d5\u05d0\u05d9\u05d8\u05d9\u05d1\u05d9 \u05d9\u05d5\u05ea\u05e8 \u05d5\u05de\u05e8\u05e9\u05d9\u05dd \u05de\u05d1\u05d7\u05d9\u05e0\u05d4 \u05d5\u05d9\u05d6\u05d5\u05d0\u05dc\u05d9\u05ea. \u05db\u05dc \u05d4\u05ea\u05db\u05d5\u05e0\u05d5\u05ea \u05e0\u05e9\u05d0\u05e8\u05d5 \u05dc\u05dc\u05d0 \u05e9\u05d9\u05e0\u05d5\u05d9.<br><br>\u05e0\u05d4\u05e0\u05d9\u05dd \u05de\u05d4\u05e2\u05d3\u05db\u05d5\u05df? \u05e0\u05e9\u05de\u05d7 \u05dc\u05ea\u05de\u05d9\u05db\u05d4 \u05e9\u05dc\u05db\u05dd! \u05ea\u05d5\u05db\u05dc\u05d5 \u05dc\u05d3\u05e8\u05d2 \u05d0\u05ea \u05d4\u05d0\u05e4\u05dc\u05d9\u05e7\u05e6\u05d9\u05d4 \u05d1-<b>",
                                R.string.settings);
                        BundleUtils.appendTextResourceText(builder, " > ", activity, R.string.rate_now,
                                "</b>.<br>\u05d0\u05dd \u05de\u05e9\u05d4\u05d5 \u05dc\u05d0 \u05e2\u05d5\u05d1\u05d3 \u05db\u05e9\u05d5\u05e8\u05d4, \u05d0\u05e0\u05d0 \u05e6\u05e8\u05d5 \u05d0\u05d9\u05ea\u05e0\u05d5 \u05e7\u05e9\u05e8 \u05d3\u05e8\u05da \u05d3\u05e3 \u05d4-<b>");
                        message = BundleUtils.appendResourceTextAndBuild(activity, R.string.settings, builder,
                                "</b> \u05db\u05d3\u05d9 \u05e9\u05e0\u05d5\u05db\u05dc \u05dc\u05e2\u05d6\u05d5\u05e8!");
                        break;
                    }
                    case "hi": {
                        StringBuilder builder = new StringBuilder("<b>\u092c\u0921\u093c\u0940 \u0916\u092c\u0930: ");
                        BundleUtils.appendResourceTextResource(activity, R.string.app_name, builder,
                                " \u0905\u092c \u090f\u0915 \u0928\u090f \u0905\u0935\u0924\u093e\u0930 \u092e\u0947\u0902 \u0939\u0948! \ud83c\udfa8</b><br><br>\u0939\u092e\u0928\u0947 \u0907\u0902\u091f\u0930\u092b\u093c\u0947\u0938 \u0915\u094b \u0914\u0930 \u092d\u0940 \u0938\u0939\u091c \u0914\u0930 \u0936\u093e\u0928\u0926\u093e\u0930 \u092c\u0928\u093e\u092f\u093e \u0939\u0948\u0964 \u0938\u092d\u0940 \u092b\u0940\u091a\u0930\u094d\u0938 \u092a\u0939\u0932\u0947 \u0915\u0940 \u0924\u0930\u0939 \u0939\u0940 \u0930\u0939\u0947\u0902\u0917\u0947\u0964<br><br>\u0915\u094d\u092f\u093e \u0906\u092a\u0915\u094b \u092f\u0939 \u0905\u092a\u0921\u0947\u091f \u092a\u0938\u0902\u0926 \u0906 \u0930\u0939\u093e \u0939\u0948? \u0939\u092e\u0947\u0902 \u0906\u092a\u0915\u0947 \u0938\u092e\u0930\u094d\u0925\u0928 \u0915\u0940 \u0916\u0941\u0936\u0940 \u0939\u094b\u0917\u0940! \u0906\u092a <b>",
                                R.string.settings);
                        BundleUtils.appendTextResourceText(builder, " > ", activity, R.string.rate_now,
                                "</b> \u092a\u0930 \u091c\u093e\u0915\u0930 \u0910\u092a \u0915\u094b \u0930\u0947\u091f \u0915\u0930 \u0938\u0915\u0924\u0947 \u0939\u0948\u0902\u0964<br>\u0905\u0917\u0930 \u0906\u092a\u0915\u094b \u0915\u094b\u0908 \u0938\u092e\u0938\u094d\u092f\u093e \u0906 \u0930\u0939\u0940 \u0939\u0948, \u0924\u094b \u0915\u0943\u092a\u092f\u093e <b>");
                        message = BundleUtils.appendResourceTextAndBuild(activity, R.string.settings, builder,
                                "</b> \u092a\u0947\u091c \u0915\u0947 \u092e\u093e\u0927\u094d\u092f\u092e \u0938\u0947 \u0939\u092e\u0938\u0947 \u0938\u0902\u092a\u0930\u094d\u0915 \u0915\u0930\u0947\u0902 \u0924\u093e\u0915\u093f \u0939\u092e \u0906\u092a\u0915\u0940 \u092e\u0926\u0926 \u0915\u0930 \u0938\u0915\u0947\u0902!");
                        break;
                    }
                    case "hr": {
                        StringBuilder builder = new StringBuilder("<b>Velike vijesti: ");
                        BundleUtils.appendResourceTextResource(activity, R.string.app_name, builder,
                                " je dobio novi izgled! \ud83c\udfa8</b><br><br>A\u017eurirali smo su\u010delje kako bi bilo intuitivnije i vizualno privla\u010dnije. Sve zna\u010dajke ostaju nepromijenjene.<br><br>U\u017eivate li u a\u017euriranju? Voljeli bismo va\u0161u podr\u0161ku! Aplikaciju mo\u017eete ocijeniti u <b>",
                                R.string.settings);
                        BundleUtils.appendTextResourceText(builder, " > ", activity, R.string.rate_now,
                                "</b>.<br>Ako ne\u0161to ne radi kako treba, kontaktirajte nas putem stranice <b>");
                        message = BundleUtils.appendResourceTextAndBuild(activity, R.string.settings, builder,
                                "</b> kako bismo vam mogli pomo\u0107i!");
                        break;
                    }
                    case "hu": {
                        StringBuilder builder = new StringBuilder("<b>Nagy h\u00edr: a ");
                        BundleUtils.appendResourceTextResource(activity, R.string.app_name, builder,
                                " meg\u00fajult! \ud83c\udfa8</b><br><br>Friss\u00edtett\u00fck a fel\u00fcletet, hogy intuit\u00edvabb \u00e9s l\u00e1tv\u00e1nyosabb legyen. Minden funkci\u00f3 v\u00e1ltozatlan maradt.<br><br>Tetszik a friss\u00edt\u00e9s? \u00d6r\u00fcln\u00e9nk a t\u00e1mogat\u00e1sodnak! Az alkalmaz\u00e1st itt \u00e9rt\u00e9kelheted: <b>",
                                R.string.settings);
                        BundleUtils.appendTextResourceText(builder, " > ", activity, R.string.rate_now,
                                "</b>.<br>Ha valami nem m\u0171k\u00f6dik megfelel\u0151en, vedd fel vel\u00fcnk a kapcsolatot a <b>");
                        message = BundleUtils.appendResourceTextAndBuild(activity, R.string.settings, builder,
                                "</b> oldalon, hogy seg\u00edthess\u00fcnk!");
                        break;
                    }
                    case "id":
                    case "in": {
                        StringBuilder builder = new StringBuilder("<b>Kabar gembira: ");
                        BundleUtils.appendResourceTextResource(activity, R.string.app_name, builder,
                                " kini hadir dengan tampilan baru! \ud83c\udfa8</b><br><br>Kami telah memperbarui antarmuka agar lebih intuitif dan memukau secara visual. Semua fitur tetap sama.<br><br>Menyukai pembaruan ini? Kami sangat mengharapkan dukunganmu! Kamu bisa memberikan penilaian di <b>",
                                R.string.settings);
                        BundleUtils.appendTextResourceText(builder, " > ", activity, R.string.rate_now,
                                "</b>.<br>Jika ada kendala, hubungi kami melalui halaman <b>");
                        message = BundleUtils.appendResourceTextAndBuild(activity, R.string.settings, builder,
                                "</b> agar kami dapat membantumu!");
                        break;
                    }
                    case "it": {
                        StringBuilder builder = new StringBuilder("<b>Grandi novit\u00e0: ");
                        BundleUtils.appendResourceTextResource(activity, R.string.app_name, builder,
                                " si \u00e8 rifatta il look! \ud83c\udfa8</b><br><br>Abbiamo aggiornato la nostra interfaccia per renderla pi\u00f9 intuitiva e visivamente accattivante. Tutte le funzioni rimangono invariate.<br><br>Ti piace l'aggiornamento? Ci piacerebbe avere il tuo supporto! Puoi valutare l'app in <b>",
                                R.string.settings);
                        BundleUtils.appendTextResourceText(builder, " > ", activity, R.string.rate_now,
                                "</b>.<br>Se qualcosa non dovesse funzionare, contattaci tramite la pagina <b>");
                        message = BundleUtils.appendResourceTextAndBuild(activity, R.string.settings, builder,
                                "</b> cos\u00ec potremo aiutarti!");
                        break;
                    }
                    case "lt": {
                        StringBuilder builder = new StringBuilder("<b>Didel\u0117s naujienos: \u201e");
                        BundleUtils.appendResourceTextResource(activity, R.string.app_name, builder,
                                "\u201c atsinaujino! \ud83c\udfa8</b><br><br>Atnaujinome s\u0105saj\u0105, kad ji b\u016bt\u0173 intuityvesn\u0117 ir vizualiai patrauklesn\u0117. Visos funkcijos i\u0161lieka nepakitusios.<br><br>Patinka atnaujinimas? B\u016btume d\u0117kingi u\u017e j\u016bs\u0173 palaikym\u0105! \u012evertinti program\u0117l\u0119 galite \u010dia: <b>",
                                R.string.settings);
                        BundleUtils.appendTextResourceText(builder, " > ", activity, R.string.rate_now,
                                "</b>.<br>Jei kas nors neveikia, susisiekite su mumis per <b>");
                        message = BundleUtils.appendResourceTextAndBuild(activity, R.string.settings, builder,
                                "</b> skilt\u012f, kad gal\u0117tume jums pad\u0117ti!");
                        break;
                    }
                    case "ms": {
                        StringBuilder builder = new StringBuilder("<b>Berita hebat: ");
                        BundleUtils.appendResourceTextResource(activity, R.string.app_name, builder,
                                " kini berwajah baharu! \ud83c\udfa8</b><br><br>Kami telah mengemas kini antara muka kami supaya lebih intuitif dan menarik secara visual. Semua ciri kekal tidak berubah.<br><br>Suka dengan kemas kini ini? Kami sangat menghargai sokongan anda! Anda boleh nilaikan aplikasi ini di <b>",
                                R.string.settings);
                        BundleUtils.appendTextResourceText(builder, " > ", activity, R.string.rate_now,
                                "</b>.<br>Jika ada perkara yang tidak berfungsi dengan betul, sila hubungi kami melalui halaman <b>");
                        message = BundleUtils.appendResourceTextAndBuild(activity, R.string.settings, builder,
                                "</b> supaya kami dapat membantu!");
                        break;
                    }
                    case "nl": {
                        StringBuilder builder = new StringBuilder("<b>Groot nieuws: ");
                        BundleUtils.appendResourceTextResource(activity, R.string.app_name, builder,
                                " heeft een nieuwe look! \ud83c\udfa8</b><br><br>We hebben onze interface vernieuwd om deze intu\u00eftiever en visueel aantrekkelijker te maken. Alle functies blijven ongewijzigd.<br><br>Bevalt de update? We zouden je steun enorm waarderen! Je kunt de app beoordelen via <b>",
                                R.string.settings);
                        BundleUtils.appendTextResourceText(builder, " > ", activity, R.string.rate_now,
                                "</b>.<br>Werkt er iets niet naar behoren? Neem dan contact met ons op via de <b>");
                        message = BundleUtils.appendResourceTextAndBuild(activity, R.string.settings, builder,
                                "</b>-pagina zodat we je kunnen helpen!");
                        break;
                    }
                    case "pl": {
                        StringBuilder builder = new StringBuilder("<b>Wielkie wie\u015bci: ");
                        BundleUtils.appendResourceTextResource(activity, R.string.app_name, builder,
                                " ma nowy wygl\u0105d! \ud83c\udfa8</b><br><br>Zaktualizowali\u015bmy interfejs, aby by\u0142 bardziej intuicyjny i atrakcyjny wizualnie. Wszystkie funkcje pozostaj\u0105 bez zmian.<br><br>Podoba Ci si\u0119 aktualizacja? B\u0119dziemy wdzi\u0119czni za Twoje wsparcie! Mo\u017cesz oceni\u0107 aplikacj\u0119 w <b>",
                                R.string.settings);
                        BundleUtils.appendTextResourceText(builder, " > ", activity, R.string.rate_now,
                                "</b>.<br>Je\u015bli co\u015b nie dzia\u0142a tak, jak powinno, skontaktuj si\u0119 z nami poprzez stron\u0119 <b>");
                        message = BundleUtils.appendResourceTextAndBuild(activity, R.string.settings, builder,
                                "</b>, aby\u015bmy mogli pom\u00f3c!");
                        break;
                    }
                    case "pt": {
                        // For pt, country PRT builds one wording and breaks inside the if; any
                        // other country falls through to the second builder below with the other
                        // wording.
                        if (Objects.equals(AppUtils2.getUserCountryIso3(activity), "PRT")) {
                            StringBuilder builder = new StringBuilder("<b>Grandes novidades: o ");
                            BundleUtils.appendResourceTextResource(activity, R.string.app_name, builder,
                                    " renovou o seu visual! \ud83c\udfa8</b><br><br>Atualiz\u00e1mos a interface para que seja mais intuitiva e visualmente apelativa. Todas as funcionalidades permanecem inalteradas.<br><br>Gosta da atualiza\u00e7\u00e3o? Adorar\u00edamos o seu apoio! Pode avaliar a aplica\u00e7\u00e3o em <b>",
                                    R.string.settings);
                            BundleUtils.appendTextResourceText(builder, " > ", activity, R.string.rate_now,
                                    "</b>.<br>Se algo n\u00e3o estiver a funcionar bem, contacte-nos atrav\u00e9s da p\u00e1gina <b>");
                            message = BundleUtils.appendResourceTextAndBuild(activity, R.string.settings, builder,
                                    "</b> para que possamos ajudar!");
                            break;
                        }
                        StringBuilder builder = new StringBuilder("<b>Grandes novidades: o ");
                        BundleUtils.appendResourceTextResource(activity, R.string.app_name, builder,
                                " est\u00e1 de cara nova! \ud83c\udfa8</b><br><br>Atualizamos nossa interface para torn\u00e1-la mais intuitiva e visualmente incr\u00edvel. Todas as funcionalidades permanecem as mesmas.<br><br>Gostou da atualiza\u00e7\u00e3o? Adorar\u00edamos o seu apoio! Voc\u00ea pode avaliar o app em <b>",
                                R.string.settings);
                        BundleUtils.appendTextResourceText(builder, " > ", activity, R.string.rate_now,
                                "</b>.<br>Se algo n\u00e3o estiver funcionando como deveria, entre em contato conosco pela p\u00e1gina <b>");
                        message = BundleUtils.appendResourceTextAndBuild(activity, R.string.settings, builder,
                                "</b> para que possamos ajudar!");
                        break;
                    }
                    case "ro": {
                        StringBuilder builder = new StringBuilder("<b>Ve\u0219ti grozave: ");
                        BundleUtils.appendResourceTextResource(activity, R.string.app_name, builder,
                                " are un aspect nou! \ud83c\udfa8</b><br><br>Am actualizat interfa\u021ba pentru a fi mai intuitiv\u0103 \u0219i mai atractiv\u0103 vizual. Toate func\u021bionalit\u0103\u021bile r\u0103m\u00e2n neschimbate.<br><br>\u00ce\u021bi place actualizarea? Ne-ar pl\u0103cea s\u0103 avem sus\u021binerea ta! Po\u021bi evalua aplica\u021bia \u00een <b>",
                                R.string.settings);
                        BundleUtils.appendTextResourceText(builder, " > ", activity, R.string.rate_now,
                                "</b>.<br>Dac\u0103 ceva nu func\u021bioneaz\u0103 corect, te rug\u0103m s\u0103 ne contactezi prin pagina <b>");
                        message = BundleUtils.appendResourceTextAndBuild(activity, R.string.settings, builder,
                                "</b> pentru a te putea ajuta!");
                        break;
                    }
                    case "ru": {
                        StringBuilder builder = new StringBuilder("<b>\u0411\u043e\u043b\u044c\u0448\u0438\u0435 \u043d\u043e\u0432\u043e\u0441\u0442\u0438: ");
                        BundleUtils.appendResourceTextResource(activity, R.string.app_name, builder,
                                " \u043f\u0440\u0435\u043e\u0431\u0440\u0430\u0437\u0438\u043b\u043e\u0441\u044c! \ud83c\udfa8</b><br><br>\u041c\u044b \u043e\u0431\u043d\u043e\u0432\u0438\u043b\u0438 \u0438\u043d\u0442\u0435\u0440\u0444\u0435\u0439\u0441, \u0441\u0434\u0435\u043b\u0430\u0432 \u0435\u0433\u043e \u0431\u043e\u043b\u0435\u0435 \u0438\u043d\u0442\u0443\u0438\u0442\u0438\u0432\u043d\u043e \u043f\u043e\u043d\u044f\u0442\u043d\u044b\u043c \u0438 \u0432\u0438\u0437\u0443\u0430\u043b\u044c\u043d\u043e \u043f\u0440\u0438\u0432\u043b\u0435\u043a\u0430\u0442\u0435\u043b\u044c\u043d\u044b\u043c. \u0412\u0441\u0435 \u0444\u0443\u043d\u043a\u0446\u0438\u0438 \u043e\u0441\u0442\u0430\u043b\u0438\u0441\u044c \u043f\u0440\u0435\u0436\u043d\u0438\u043c\u0438.<br><br>\u041d\u0440\u0430\u0432\u0438\u0442\u0441\u044f \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0435? \u041c\u044b \u0431\u0443\u0434\u0435\u043c \u0440\u0430\u0434\u044b \u0432\u0430\u0448\u0435\u0439 \u043f\u043e\u0434\u0434\u0435\u0440\u0436\u043a\u0435! \u0412\u044b \u043c\u043e\u0436\u0435\u0442\u0435 \u043e\u0446\u0435\u043d\u0438\u0442\u044c \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435 \u0432 \u0440\u0430\u0437\u0434\u0435\u043b\u0435 <b>",
                                R.string.settings);
                        BundleUtils.appendTextResourceText(builder, " > ", activity, R.string.rate_now,
                                "</b>.<br>\u0415\u0441\u043b\u0438 \u0447\u0442\u043e-\u0442\u043e \u0440\u0430\u0431\u043e\u0442\u0430\u0435\u0442 \u043d\u0435 \u0442\u0430\u043a, \u043f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u0441\u0432\u044f\u0436\u0438\u0442\u0435\u0441\u044c \u0441 \u043d\u0430\u043c\u0438 \u0447\u0435\u0440\u0435\u0437 \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0443 <b>");
                        message = BundleUtils.appendResourceTextAndBuild(activity, R.string.settings, builder,
                                "</b>, \u0447\u0442\u043e\u0431\u044b \u043c\u044b \u043c\u043e\u0433\u043b\u0438 \u043f\u043e\u043c\u043e\u0447\u044c!");
                        break;
                    }
                    case "sv": {
                        StringBuilder builder = new StringBuilder("<b>Stora nyheter: ");
                        BundleUtils.appendResourceTextResource(activity, R.string.app_name, builder,
                                " har f\u00e5tt ett nytt utseende! \ud83c\udfa8</b><br><br>Vi har uppdaterat v\u00e5rt gr\u00e4nssnitt f\u00f6r att g\u00f6ra det mer intuitivt och visuellt tilltalande. Alla funktioner f\u00f6rblir of\u00f6r\u00e4ndrade.<br><br>Gillar du uppdateringen? Vi skulle uppskatta ditt st\u00f6d! Du kan betygs\u00e4tta appen under <b>",
                                R.string.settings);
                        BundleUtils.appendTextResourceText(builder, " > ", activity, R.string.rate_now,
                                "</b>.<br>Om n\u00e5got inte fungerar som det ska, kontakta oss via sidan <b>");
                        message = BundleUtils.appendResourceTextAndBuild(activity, R.string.settings, builder,
                                "</b> s\u00e5 att vi kan hj\u00e4lpa till!");
                        break;
                    }
                    case "th": {
                        StringBuilder builder = new StringBuilder("<b>\u0e02\u0e48\u0e32\u0e27\u0e43\u0e2b\u0e0d\u0e48: ");
                        BundleUtils.appendResourceTextResource(activity, R.string.app_name, builder,
                                " \u0e1b\u0e23\u0e31\u0e1a\u0e42\u0e09\u0e21\u0e43\u0e2b\u0e21\u0e48\u0e41\u0e25\u0e49\u0e27! \ud83c\udfa8</b><br><br>\u0e40\u0e23\u0e32\u0e44\u0e14\u0e49\u0e2d\u0e31\u0e1b\u0e40\u0e14\u0e15\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e1f\u0e0b\u0e43\u0e2b\u0e21\u0e48\u0e43\u0e2b\u0e49\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19\u0e07\u0e48\u0e32\u0e22\u0e41\u0e25\u0e30\u0e2a\u0e27\u0e22\u0e07\u0e32\u0e21\u0e22\u0e34\u0e48\u0e07\u0e02\u0e36\u0e49\u0e19 \u0e42\u0e14\u0e22\u0e17\u0e35\u0e48\u0e1f\u0e35\u0e40\u0e08\u0e2d\u0e23\u0e4c\u0e40\u0e14\u0e34\u0e21\u0e17\u0e31\u0e49\u0e07\u0e2b\u0e21\u0e14\u0e02\u0e2d\u0e07\u0e04\u0e38\u0e13\u0e22\u0e31\u0e07\u0e2d\u0e22\u0e39\u0e48\u0e04\u0e23\u0e1a\u0e16\u0e49\u0e27\u0e19<br><br>\u0e16\u0e39\u0e01\u0e43\u0e08\u0e40\u0e27\u0e2d\u0e23\u0e4c\u0e0a\u0e31\u0e19\u0e43\u0e2b\u0e21\u0e48\u0e44\u0e2b\u0e21? \u0e23\u0e48\u0e27\u0e21\u0e2a\u0e19\u0e31\u0e1a\u0e2a\u0e19\u0e38\u0e19\u0e40\u0e23\u0e32\u0e44\u0e14\u0e49\u0e07\u0e48\u0e32\u0e22\u0e46 \u0e42\u0e14\u0e22\u0e01\u0e32\u0e23\u0e43\u0e2b\u0e49\u0e04\u0e30\u0e41\u0e19\u0e19\u0e41\u0e2d\u0e1b\u0e17\u0e35\u0e48\u0e2b\u0e19\u0e49\u0e32 <b>",
                                R.string.settings);
                        BundleUtils.appendTextResourceText(builder, " > ", activity, R.string.rate_now,
                                "</b><br>\u0e2b\u0e32\u0e01\u0e1e\u0e1a\u0e1b\u0e31\u0e0d\u0e2b\u0e32\u0e01\u0e32\u0e23\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19 \u0e42\u0e1b\u0e23\u0e14\u0e15\u0e34\u0e14\u0e15\u0e48\u0e2d\u0e40\u0e23\u0e32\u0e1c\u0e48\u0e32\u0e19\u0e2b\u0e19\u0e49\u0e32 <b>");
                        message = BundleUtils.appendResourceTextAndBuild(activity, R.string.settings, builder,
                                "</b> \u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e43\u0e2b\u0e49\u0e40\u0e23\u0e32\u0e0a\u0e48\u0e27\u0e22\u0e40\u0e2b\u0e25\u0e37\u0e2d\u0e04\u0e38\u0e13\u0e44\u0e14\u0e49\u0e17\u0e31\u0e19\u0e17\u0e35!");
                        break;
                    }
                    case "tr": {
                        StringBuilder builder = new StringBuilder("<b>B\u00fcy\u00fck haber: ");
                        BundleUtils.appendResourceTextResource(activity, R.string.app_name, builder,
                                " yepyeni bir g\u00f6r\u00fcn\u00fcme kavu\u015ftu! \ud83c\udfa8</b><br><br>Aray\u00fcz\u00fcm\u00fcz\u00fc daha sezgisel ve g\u00f6rsel olarak etkileyici hale getirmek i\u00e7in g\u00fcncelledik. T\u00fcm \u00f6zellikler ayn\u0131 kald\u0131.<br><br>G\u00fcncellemeyi be\u011fendiniz mi? Deste\u011finizi g\u00f6rmekten mutluluk duyar\u0131z! Uygulamay\u0131 <b>",
                                R.string.settings);
                        BundleUtils.appendTextResourceText(builder, " > ", activity, R.string.rate_now,
                                "</b> k\u0131sm\u0131ndan oylayabilirsiniz.<br>E\u011fer bir \u015feyler yolunda gitmiyorsa, size yard\u0131mc\u0131 olabilmemiz i\u00e7in l\u00fctfen <b>");
                        message = BundleUtils.appendResourceTextAndBuild(activity, R.string.settings, builder,
                                "</b> sayfas\u0131 \u00fczerinden bizimle ileti\u015fime ge\u00e7in!");
                        break;
                    }
                    case "uk": {
                        StringBuilder builder = new StringBuilder("<b>\u0427\u0443\u0434\u043e\u0432\u0456 \u043d\u043e\u0432\u0438\u043d\u0438: ");
                        BundleUtils.appendResourceTextResource(activity, R.string.app_name, builder,
                                " \u043e\u0442\u0440\u0438\u043c\u0430\u0432 \u043d\u043e\u0432\u0438\u0439 \u0432\u0438\u0433\u043b\u044f\u0434! \ud83c\udfa8</b><br><br>\u041c\u0438 \u043e\u043d\u043e\u0432\u0438\u043b\u0438 \u0456\u043d\u0442\u0435\u0440\u0444\u0435\u0439\u0441, \u0437\u0440\u043e\u0431\u0438\u0432\u0448\u0438 \u0439\u043e\u0433\u043e \u0456\u043d\u0442\u0443\u0457\u0442\u0438\u0432\u043d\u043e \u0437\u0440\u043e\u0437\u0443\u043c\u0456\u043b\u0438\u043c \u0442\u0430 \u0432\u0456\u0437\u0443\u0430\u043b\u044c\u043d\u043e \u0432\u0440\u0430\u0436\u0430\u044e\u0447\u0438\u043c. \u0423\u0441\u0456 \u0444\u0443\u043d\u043a\u0446\u0456\u0457 \u0437\u0430\u043b\u0438\u0448\u0438\u043b\u0438\u0441\u044f \u0431\u0435\u0437 \u0437\u043c\u0456\u043d.<br><br>\u041f\u043e\u0434\u043e\u0431\u0430\u0454\u0442\u044c\u0441\u044f \u043e\u043d\u043e\u0432\u043b\u0435\u043d\u043d\u044f? \u041c\u0438 \u0431\u0443\u0434\u0435\u043c\u043e \u0432\u0434\u044f\u0447\u043d\u0456 \u0437\u0430 \u0432\u0430\u0448\u0443 \u043f\u0456\u0434\u0442\u0440\u0438\u043c\u043a\u0443! \u0412\u0438 \u043c\u043e\u0436\u0435\u0442\u0435 \u043e\u0446\u0456\u043d\u0438\u0442\u0438 \u0434\u043e\u0434\u0430\u0442\u043e\u043a \u0443 \u0440\u043e\u0437\u0434\u0456\u043b\u0456 <b>",
                                R.string.settings);
                        BundleUtils.appendTextResourceText(builder, " > ", activity, R.string.rate_now,
                                "</b>.<br>\u042f\u043a\u0449\u043e \u0449\u043e\u0441\u044c \u043f\u0440\u0430\u0446\u044e\u0454 \u043d\u0435 \u0442\u0430\u043a, \u044f\u043a \u0441\u043b\u0456\u0434, \u0431\u0443\u0434\u044c \u043b\u0430\u0441\u043a\u0430, \u0437\u0432\u2019\u044f\u0436\u0456\u0442\u044c\u0441\u044f \u0437 \u043d\u0430\u043c\u0438 \u0447\u0435\u0440\u0435\u0437 \u0441\u0442\u043e\u0440\u0456\u043d\u043a\u0443 <b>");
                        message = BundleUtils.appendResourceTextAndBuild(activity, R.string.settings, builder,
                                "</b>, \u0449\u043e\u0431 \u043c\u0438 \u043c\u043e\u0433\u043b\u0438 \u0434\u043e\u043f\u043e\u043c\u043e\u0433\u0442\u0438!");
                        break;
                    }
                    case "vi": {
                        StringBuilder builder = new StringBuilder("<b>Tin c\u1ef1c hot: ");
                        BundleUtils.appendResourceTextResource(activity, R.string.app_name, builder,
                                " v\u1eeba c\u00f3 di\u1ec7n m\u1ea1o m\u1edbi! \ud83c\udfa8</b><br><br>Ch\u00fang t\u00f4i \u0111\u00e3 c\u1eadp nh\u1eadt giao di\u1ec7n \u0111\u1ec3 tr\u1edf n\u00ean tr\u1ef1c quan v\u00e0 \u0111\u1eb9p m\u1eaft h\u01a1n. M\u1ecdi t\u00ednh n\u0103ng v\u1eabn \u0111\u01b0\u1ee3c gi\u1eef nguy\u00ean.<br><br>B\u1ea1n th\u00edch b\u1ea3n c\u1eadp nh\u1eadt n\u00e0y ch\u1ee9? H\u00e3y \u1ee7ng h\u1ed9 ch\u00fang t\u00f4i b\u1eb1ng c\u00e1ch \u0111\u00e1nh gi\u00e1 \u1ee9ng d\u1ee5ng t\u1ea1i m\u1ee5c <b>",
                                R.string.settings);
                        BundleUtils.appendTextResourceText(builder, " > ", activity, R.string.rate_now,
                                "</b>.<br>N\u1ebfu c\u00f3 \u0111i\u1ec1u g\u00ec ch\u01b0a h\u00e0i l\u00f2ng, vui l\u00f2ng li\u00ean h\u1ec7 v\u1edbi ch\u00fang t\u00f4i qua trang <b>");
                        message = BundleUtils.appendResourceTextAndBuild(activity, R.string.settings, builder,
                                "</b> \u0111\u1ec3 \u0111\u01b0\u1ee3c h\u1ed7 tr\u1ee3 nh\u00e9!");
                        break;
                    }
                    default:
                        message = null;
                        break;
                }
                // Last notice in the chain; it passes 6 to createBundle like the 513 notice and,
                // like most notices, needs newVersion above 5.
                if (!TextUtils.isEmpty(message) && newVersion > 5) {
                    androidx.fragment.app.Fragment fragment = new ConfirmationFragment();
                    Bundle args = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 0, 6,
                            "com.valrotor.easybudget.VARIABLE_2");
                    args.putString("com.valrotor.easybudget.VARIABLE_3", versionString);
                    args.putString("com.valrotor.easybudget.VARIABLE_4", message);
                    args.putInt("com.valrotor.easybudget.VARIABLE_5", themeColor);
                    fragment.setArguments(args);
                    MainActivity.showFragment(activity, 5, fragment, null, "F_C");
                }
            }
                // Ends the fall-through chain: every case above reaches this break after running
                // its own group and all later ones.
                break;
            default:
                // unknown version: nothing to migrate
                break;
        }

        // Closes the DAO opened at the start, after both matched and default versions. Threads,
        // main-looper posts, WorkManager work and Firebase listeners started above are not awaited
        // before this close.
        syncDao.close();
    }
}
