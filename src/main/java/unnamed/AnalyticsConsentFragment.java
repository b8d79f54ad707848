/*
 * Shows two yes/no radio groups for usage data and crash reports, preset from the stored answers,
 * and a save button. onCreateView reads the settings theme color and inflates the themed layout,
 * and onViewCreated styles the toolbar, restores the answers and wires the listeners. save
 * requires both answers and stores them with a timestamp. It then switches Firebase Analytics and
 * Crashlytics collection to match, uploads the consent when a user id exists and the device is
 * online, and closes the screen.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.UserActivity;

/**
 * Usage-data and crash-report consent (Settings › Privacy › other, tag
 * fragment_analytics_and_crash_consent). Each answer is stored as 1 (yes) or -1 (no) under the keys
 * that StartupTask applies at start and UserActivity.uploadUserConsent sends online.
 */
public class AnalyticsConsentFragment extends Fragment {
    public AppCompatActivity activity;
    public View rootView;
    public int themeColor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (AppCompatActivity) requireActivity();
        // 100 is the fallback when no settings theme color is stored; the same value later styles
        // the toolbar.
        themeColor = AppContext.appPrefs.getSharedPreferences(activity).getInt("settings_page_theme_color", 100);
        return ThemeHelper.inflateThemed(activity, R.layout.fragment_analytics_and_crash_consent, inflater, container, themeColor);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        MainActivity.drawerController.setDrawerIndicatorEnabled(false);
        new ThemeHelper(activity, 1).styleToolbar((Toolbar) activity.findViewById(R.id.toolbar), themeColor, -1);
        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(activity);
        RadioGroup usage = view.findViewById(R.id.radiogroup_app_usage_data_collection);
        RadioGroup crash = view.findViewById(R.id.radiogroup_app_crash_data_collection);
        // A value of 0 means never answered, so the group stays unchecked; a positive value checks
        // yes and a negative one checks no.
        int usageConsent = prefs.getInt("app_usage_data_collection_consent", 0);
        int crashConsent = prefs.getInt("app_crashes_data_collection_consent", 0);
        if (usageConsent != 0)
            usage.check(usageConsent > 0 ? R.id.radiobutton_app_usage_data_collection_yes : R.id.radiobutton_app_usage_data_collection_no);
        if (crashConsent != 0)
            crash.check(crashConsent > 0 ? R.id.radiobutton_app_crash_data_collection_yes : R.id.radiobutton_app_crash_data_collection_no);
        // Any answer clears the missing-answer marks.
        RadioButton usageYes = view.findViewById(R.id.radiobutton_app_usage_data_collection_yes);
        // Each of the four buttons gets its own ClickDispatcher2 of kind 6, given the usage yes
        // button.
        for (int id : new int[]{R.id.radiobutton_app_usage_data_collection_yes, R.id.radiobutton_app_usage_data_collection_no,
                R.id.radiobutton_app_crash_data_collection_yes, R.id.radiobutton_app_crash_data_collection_no})
            view.findViewById(id).setOnClickListener(new ClickDispatcher2(6, this, usageYes));
        view.findViewById(R.id.button_app_data_collection_save).setOnClickListener(v -> save());
    }

    void save() {
        RadioGroup usage = rootView.findViewById(R.id.radiogroup_app_usage_data_collection);
        RadioGroup crash = rootView.findViewById(R.id.radiogroup_app_crash_data_collection);
        boolean missing = false;
        // getCheckedRadioButtonId returns -1 when nothing in the group is checked; the error is
        // shown on that group's yes button.
        if (usage.getCheckedRadioButtonId() == -1) {
            ((RadioButton) rootView.findViewById(R.id.radiobutton_app_usage_data_collection_yes)).setError(activity.getString(R.string.error));
            missing = true;
        }
        if (crash.getCheckedRadioButtonId() == -1) {
            ((RadioButton) rootView.findViewById(R.id.radiobutton_app_crash_data_collection_yes)).setError(activity.getString(R.string.error));
            missing = true;
        }
        // Both groups are checked before returning, so a save with two missing answers marks both
        // at once.
        if (missing)
            return;
        boolean usageYes = usage.getCheckedRadioButtonId() == R.id.radiobutton_app_usage_data_collection_yes;
        boolean crashYes = crash.getCheckedRadioButtonId() == R.id.radiobutton_app_crash_data_collection_yes;
        // apply() writes the preferences asynchronously; the collection switches below do not wait
        // for the write.
        AppContext.appPrefs.getSharedPreferences(activity).edit()
                .putInt("app_usage_data_collection_consent", usageYes ? 1 : -1)
                .putInt("app_crashes_data_collection_consent", crashYes ? 1 : -1)
                .putLong("usage_crash_and_data_collection_consent_ts", System.currentTimeMillis())
                .apply();
        // Collection follows the answers at once, and Analytics.usageCollectionEnabled keeps a
        // static copy of the usage answer.
        FirebaseAnalytics.getInstance(activity).setAnalyticsCollectionEnabled(usageYes);
        Analytics.usageCollectionEnabled = usageYes;
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(crashYes);
        String uid = AppContext.appPrefs.getFirebaseUserId(activity);
        // When signed out or offline, the consent is kept only in preferences and nothing is
        // uploaded from here.
        if (uid != null && NetworkUtils.isOnline(activity))
            UserActivity.uploadUserConsent(activity, uid, false, true);
        // The screen closes only after a complete save; a missing answer returns earlier and keeps
        // it open.
        activity.getSupportFragmentManager().popBackStack();
    }
}
