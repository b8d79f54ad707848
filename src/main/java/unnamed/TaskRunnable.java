/*
 * Runnable whose four untyped payloads and flag are read according to kind. Kind 0 fills and shows
 * an overview banner message; any other kind handles the result of a remote user-settings upload.
 * Callers must pass the exact types each branch casts to, or run throws ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DatabaseError;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;

import java.util.HashMap;

public final class TaskRunnable implements Runnable {

    /**
     * 0 selects the banner branch; any other value selects the upload-result branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    /**
     * In the banner branch it picks the red account-balance style; in the upload branch it asks
     * for a settings fetch after success.
     */
    public final boolean flag;
    public final Object third;
    public final Object fourth;

    public TaskRunnable(int kind, Object first, Object second, Object third, Object fourth, boolean flag) {
        this.kind = kind;

        this.first = first;
        this.second = second;
        this.flag = flag;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                LinearLayout overviewMessage = (LinearLayout) first;
                String message = (String) second;
                boolean isAccountBal = flag;
                Context context = (Context) third;
                View.OnClickListener markListener = (View.OnClickListener) fourth;

                // The banner is made visible before its text and colors are set.
                overviewMessage.setVisibility(View.VISIBLE);

                TextView message1 = overviewMessage.findViewById(R.id.textview_overview_message);
                message1.setText(message);

                // Red style means a red background with red text; otherwise a light-blue
                // background with the theme's primary text color.
                if (isAccountBal) {
                    overviewMessage.setBackgroundResource(R.drawable.bg_banner_red);
                    message1.setTextColor(context.getColor(R.color.red_primary_color));
                } else {
                    overviewMessage.setBackgroundResource(R.drawable.bg_banner_light_blue);
                    message1.setTextColor(ThemeHelper.getPrimaryTextColor(context));
                }

                // The listener goes on the message text only, not on the whole banner.
                message1.setOnClickListener(markListener);
                break;
            }
            default: {
                ConnectionOwner remoteDb = (ConnectionOwner) first;
                DatabaseError ex = (DatabaseError) second;
                UserSettingsCallback callback = (UserSettingsCallback) third;
                HashMap updates = (HashMap) fourth;
                // remoteDb.primary must be a Context, and secondary is used as the crash-report
                // user id.
                Context activity = (Context) remoteDb.primary;

                // A null error means success. With flag set, the callback is handed on to
                // fetchUserSettings and not notified here; otherwise the sync time is stored and
                // result 2 is posted.
                if (ex == null) {
                    if (flag) {
                        remoteDb.fetchUserSettings(true, callback);
                    } else {
                        SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(activity).edit();
                        editor.putLong("last_online_user_settings_sync_ts", System.currentTimeMillis());
                        editor.apply();
                        if (callback != null) {
                            // Posting through the main looper makes the callback run on the main
                            // thread, whatever thread runs this task.
                            new Handler(Looper.getMainLooper()).post(new UserSettingsResultRunnable(callback, 2));
                        }
                    }
                } else {
                    // The error is recorded with the user id and the update keys, so updates must
                    // not be null here; then result 3 is posted.
                    FirebaseCrashlytics report = FirebaseCrashlytics.getInstance();
                    report.setUserId((String) remoteDb.secondary);
                    report.setCustomKey("keys", updates.toString());
                    report.recordException(new Exception("Upload user settings - Permission denied"));
                    if (callback != null) {
                        new Handler(Looper.getMainLooper()).post(new UserSettingsResultRunnable(callback, 3));
                    }
                }
            }
        }
    }
}
