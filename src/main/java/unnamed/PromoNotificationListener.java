/*
 * Runs a promotion notification check as a chain of two task listeners, with kind fixing each
 * one's role. Kind 0 applies fetch settings through the config's executor, loads defaults, starts
 * a fetch and attaches a kind 1 listener to it. After a successful fetch, kind 1 applies a series
 * of gates: a recently shown promo, the count from migrateLegacyPrefs, install age, live offers,
 * hour of day and active subscription. When every gate passes, it creates notification channels,
 * posts the notification, logs an analytics event and records the time. Each successful path
 * completes resultCallback with success, while a failed fetch returns without completing it.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.workers.PromoCheckWorker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Calendar;

public final class PromoNotificationListener implements OnCompleteListener {
    public final PlanManager config;
    /**
     * This is 0 for the first constructor and 1 for the second. The two constructors differ only
     * in parameter order, so argument order alone picks the branch onComplete runs.
     */
    public final int kind;
    public final SyncListener resultCallback;
    public final PromoCheckWorker worker;

    /**
     * A kind 0 listener never reads the task it is handed.
     */
    public PromoNotificationListener(PromoCheckWorker worker, PlanManager config, SyncListener resultCallback) {
        this.kind = 0;
        this.worker = worker;
        this.config = config;
        this.resultCallback = resultCallback;
    }

    public PromoNotificationListener(PromoCheckWorker worker, SyncListener resultCallback, PlanManager config) {
        this.kind = 1;
        this.worker = worker;
        this.resultCallback = resultCallback;
        this.config = config;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        switch (this.kind) {
            case 0:
                PlanManager planManager = this.config;
                FetchSettings configBuilder = new FetchSettings();
                configBuilder.setMinimumFetchInterval(7200L);
                FetchSettings configSettings = new FetchSettings(configBuilder);
                // Tasks.call only schedules the settings callable on the executor, and its task is
                // not awaited. loadDefaults and fetch therefore start without waiting for the
                // settings.
                Tasks.call(planManager.executor, new SettingsCallable(1, planManager, configSettings));
                planManager.loadDefaults();
                // The second constructor is used here, so the chained listener has kind 1 and runs
                // the gate logic when the fetch finishes.
                planManager.fetch().addOnCompleteListener(new PromoNotificationListener(this.worker, this.resultCallback, this.config));
                return;
            default:
                Context context = this.worker.e;
                if (task.isSuccessful()) {
                    // 432,000,000 ms is five days, and a promo shown more recently than that ends
                    // the check. A stored 0, meaning never shown, is always older than the cutoff.
                    long cutoff = System.currentTimeMillis() - 432000000;
                    AppContext.appPrefs.getClass();
                    SharedPreferences prefs = AppUtils2.getPrefs(context);
                    long lastMessageShown = prefs.getLong("last_promo_message_shown", 0L);
                    long lastNotificationShown = prefs.getLong("last_promo_notification_shown", 0L);
                    int legacyCount = AppUtils2.migrateLegacyPrefs(context);
                    // Any one condition is enough to finish without a notification. For example, a
                    // notification shown two days ago makes lastNotificationShown exceed the
                    // cutoff. A legacyCount below 10 also stops here.
                    if (lastMessageShown > cutoff || lastNotificationShown > cutoff || legacyCount < 10) {
                        this.resultCallback.complete(WorkResult.success());
                    } else {
                        long now = System.currentTimeMillis();
                        // The delay in days is cast to int and multiplied by 86,400,000 ms as a
                        // long. With a delay of 3, an install within the last 259,200,000 ms ends
                        // the check.
                        if (AppContext.getFirstInstallTime(context) > now - ((int) this.config.getPromoDelayDays()) * 86400000L) {
                            this.resultCallback.complete(WorkResult.success());
                        } else {
                            long proPromoEnd = this.config.getLong("promo_pro_v_end_time_millis");
                            // The pro offer needs its own end time in the future plus its flag.
                            // Ultra and premium share one end time, and each also needs the
                            // matching MainActivity availability flag. When an end time has
                            // already passed, the flag lookups are skipped.
                            boolean proPromoActive = proPromoEnd > now ? this.config.getBoolean("promo_pro_v_20_enabled") : false;
                            long subsPromoEnd = this.config.getLong("promo_subs_end_time_millis");
                            boolean ultraPromoActive = subsPromoEnd > now && MainActivity.ultraPlanAvailable && this.config.getBoolean("promo_subs_ultra_enabled");
                            boolean premiumPromoActive = subsPromoEnd > now && MainActivity.premiumPlanAvailable && this.config.getBoolean("promo_subs_premium_enabled");
                            if (!proPromoActive && !ultraPromoActive && !premiumPromoActive) {
                                this.resultCallback.complete(WorkResult.success());
                            } else {
                                Calendar calendar = Calendar.getInstance();
                                // Field 11 is HOUR_OF_DAY (0 to 23), so the late branch covers
                                // only 23:00 to 23:59 and the early branch covers 00:00 to 06:59.
                                int hour = calendar.get(11);
                                if (hour > 22) {
                                    // too late: retry tomorrow at 12:30
                                    calendar.add(5, 1);
                                    calendar.set(11, 12);
                                    calendar.set(12, 30);
                                    WorkManagerBase.getInstance(context).cancelAllWorkByTag("promo_check_worker");
                                    PromoCheckWorker.schedule(context, calendar.getTimeInMillis());
                                    this.resultCallback.complete(WorkResult.success());
                                } else if (hour < 7) {
                                    // too early: retry today at 12:30
                                    calendar.set(11, 12);
                                    calendar.set(12, 30);
                                    WorkManagerBase.getInstance(context).cancelAllWorkByTag("promo_check_worker");
                                    PromoCheckWorker.schedule(context, calendar.getTimeInMillis());
                                    this.resultCallback.complete(WorkResult.success());
                                } else {
                                    boolean flagValue = AppFlags.enabled;
                                    SharedPreferences commonPrefs = AppContext.appPrefs.getSharedPrefs(context);
                                    boolean proPurchased = commonPrefs.getBoolean("pro_version_purchased", false);
                                    commonPrefs.getBoolean("all_icons_bundle_purchased", false);
                                    // Any active_subscription value above 0 suppresses the
                                    // notification, although the run still reports success.
                                    if (commonPrefs.getInt("active_subscription", 0) > 0) {
                                        this.resultCallback.complete(WorkResult.success());
                                    } else {
                                        // The pro offer wins when it is live and pro has not been
                                        // bought; otherwise premium is tried before ultra. For
                                        // example, with pro bought, premium off and ultra on, the
                                        // result is the ultra plan name. With pro bought and only
                                        // the pro offer live, the result is "", which skips the
                                        // notification.
                                        String offerName = (proPurchased || !proPromoActive)
                                                ? (premiumPromoActive ? context.getString(R.string.premium_plan)
                                                        : ultraPromoActive ? context.getString(R.string.ultra_plan) : "")
                                                : context.getString(R.string.fast_budget_pro);
                                        if (!TextUtils.isEmpty(offerName)) {
                                            // SDK 31 is Android 12. This check picks a line break
                                            // instead of ". " as the separator, and adds
                                            // FLAG_IMMUTABLE to the PendingIntent below.
                                            boolean isAtLeastS = Build.VERSION.SDK_INT >= 31;
                                            String offerEnds = DateFormatHelper.formatDate(context, proPromoEnd);
                                            String str = isAtLeastS ? ComputeUtils.concat3(offerName, " \n", context.getString(R.string.promotion_valid_until, offerEnds)) : ComputeUtils.concat3(offerName, ". ", context.getString(R.string.promotion_valid_until, offerEnds));
                                            if (str.endsWith(".")) {
                                                str = ComputeUtils.dropLastChars(1, 0, str);
                                            }
                                            String message = str;
                                            NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
                                            // Each channel is created only if absent, so the setup
                                            // code affects only the first run after install.
                                            // Importance 3 is the default level and 2 is the low
                                            // level, and -16776961 is the ARGB value 0xFF0000FF.
                                            if (notificationManager.getNotificationChannel("fast_budget_def") == null) {
                                                NotificationChannel notificationChannel = new NotificationChannel("fast_budget_def", "Default priority", 3);
                                                notificationChannel.setDescription("");
                                                notificationChannel.enableLights(true);
                                                notificationChannel.setLightColor(-16776961);
                                                notificationChannel.enableVibration(true);
                                                notificationChannel.setVibrationPattern(new long[]{500, 700, 500, 700, 500});
                                                notificationManager.createNotificationChannel(notificationChannel);
                                            }
                                            if (notificationManager.getNotificationChannel("fast_budget_low") == null) {
                                                NotificationChannel notificationChannel2 = new NotificationChannel("fast_budget_low", "Low priority", 2);
                                                notificationChannel2.setDescription("");
                                                notificationChannel2.enableLights(true);
                                                notificationChannel2.setLightColor(-16776961);
                                                notificationChannel2.enableVibration(false);
                                                notificationManager.createNotificationChannel(notificationChannel2);
                                            }
                                            if (notificationManager.getNotificationChannel("fast_budget_promo") == null) {
                                                String channelName = context.getString(R.string.promotional_price);
                                                NotificationChannel notificationChannel3 = new NotificationChannel("fast_budget_promo", channelName, 3);
                                                notificationChannel3.setDescription("");
                                                notificationChannel3.setVibrationPattern(new long[]{500, 700, 500});
                                                notificationManager.createNotificationChannel(notificationChannel3);
                                            }
                                            NotificationManager notificationManager2 = (NotificationManager) context.getSystemService("notification");
                                            String title = context.getString(R.string.promotional_price);
                                            NotificationBuilder builder = new NotificationBuilder(context, "fast_budget_promo");
                                            builder.contentTitle = NotificationBuilder.limitLength(title);
                                            builder.contentText = NotificationBuilder.limitLength(message);
                                            CharSequence ticker = NotificationBuilder.limitLength(context.getString(R.string.app_name));
                                            Notification notification = builder.notification;
                                            notification.tickerText = ticker;
                                            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_round));
                                            notification.icon = R.drawable.ic_stat_notification;
                                            builder.setAutoCancel(true);
                                            Intent intent = new Intent(context, MainActivity.class);
                                            // 32768 is Intent.FLAG_ACTIVITY_CLEAR_TASK, and the
                                            // boolean DISPLAY_STORE_ACTIVITY extra travels to
                                            // MainActivity.
                                            intent.addFlags(32768);
                                            intent.putExtra("com.valrotor.easybudget.DISPLAY_STORE_ACTIVITY", true);
                                            // 268435456 is FLAG_UPDATE_CURRENT, and 335544320 adds
                                            // FLAG_IMMUTABLE to it, because Android 12 requires a
                                            // mutability flag. With request code 10 and
                                            // update-current, a later posting refreshes the extras
                                            // of an earlier pending intent.
                                            PendingIntent activity = isAtLeastS ? PendingIntent.getActivity(context, 10, intent, 335544320) : PendingIntent.getActivity(context, 10, intent, 268435456);
                                            builder.contentIntent = activity;
                                            // Only the posting depends on areNotificationsEnabled.
                                            // The analytics event and the stored timestamp below
                                            // are recorded either way, under notification id 11
                                            // when posted.
                                            if (notificationManager2.areNotificationsEnabled()) {
                                                notificationManager2.notify(11, builder.build());
                                            }
                                            Bundle extras = new Bundle();
                                            extras.putString("where", "Notification");
                                            Analytics.logEvent(context, "view_promotion", extras);
                                            // now was captured before the install-age check, so
                                            // the stored time is slightly earlier than the actual
                                            // posting.
                                            PrefsHelper.editPrefs(AppContext.appPrefs, context, "com.valrotor.easybudget.prefs_common", 0).putLong("last_promo_notification_shown", now).apply();
                                        }
                                        this.resultCallback.complete(WorkResult.success());
                                    }
                                }
                            }
                        }
                    }
                }
                return;
        }
    }
}
