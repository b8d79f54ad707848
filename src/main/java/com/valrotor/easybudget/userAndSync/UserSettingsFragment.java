/*
 * Builds the signed-in user's page from the current FirebaseUser and from the plan flags held in
 * AppFlags, and wires each row to its handler. The three plan rows go through openPlanPage: a 300
 * ms click throttle shared by all instances, a fresh AppFlags status check, then a
 * TaskCompletionSource whose SyncCompleteListener opens the page. prepareRefresh redraws the plan
 * from AppFlags, and the later redraws return early when rootView is still null. The nested
 * fragments set up the account-settings rows and the three sync switches in the same way.
 */
package com.valrotor.easybudget.userAndSync;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;

import unnamed.AnimationHolder;
import unnamed.AppFlags;
import unnamed.AutoSyncSwitchListener;
import unnamed.ClickHandler3;
import unnamed.EnrollmentState;
import unnamed.UserSettingsClickListener;
import unnamed.SyncCompleteListener;
import unnamed.TaskCallback;
import unnamed.TaskCompletionHandler;

/**
 * The page of the signed-in user (UserActivity, tag "fragment_user"): the e-mail and its
 * verification, the plan, and the ways to the account settings, the synchronization, the rules
 * and the bank sync. Taken from the older Fragment_User.
 */
public class UserSettingsFragment extends Fragment {

    /** Time of the last accepted click on the user pages; clicks closer than 300 ms are ignored. */
    public static long lastClickTime;

    /**
     * All four fields are set to the same activity in onCreateView, so they are null until the
     * view is created.
     */
    public AppCompatActivity hostActivity;
    public AppCompatActivity activity;
    public Context context;
    public Context hostContext;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hostActivity = (AppCompatActivity) getActivity();
        activity = hostActivity;
        context = hostActivity;
        hostContext = hostActivity;
        return inflater.inflate(R.layout.fragment_user_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // rootView is set first so that the prepareRefresh calls below have a view to draw into.
        rootView = view;
        FirebaseUser user = AppContext.appPrefs.getFirebaseUser(hostActivity);
        if (user == null) {
            // Without a signed-in user the session is reset and no row gets a listener.
            UserActivity.resetUserSession(hostActivity);
            return;
        }
        ((TextView) view.findViewById(R.id.textview_user_settings_email)).setText(user.getEmail());
        MaterialButton verify = view.findViewById(R.id.button_user_settings_verify_email);
        verify.setVisibility(user.isEmailVerified() ? View.GONE : View.VISIBLE);
        verify.setOnClickListener(new ClickHandler3(this, verify, user, 11));
        view.findViewById(R.id.linearlayout_user_settings_account).setOnClickListener(v -> {
            // The account row uses the same 300 ms throttle as the plan rows, so a double tap does
            // not open two pages.
            if (!acceptClick()) return;
            com.valrotor.easybudget.MainActivity.showFragment(hostActivity, 5, new TwoFaFragment(), "fragment_user_account", true, null, false);
        });
        // Each row passes its own type: sync 2, rules 1 and bank sync 0. openPlanPage turns 2 into
        // 3 for SyncCompleteListener, so the listener sees 0, 1 or 3.
        view.findViewById(R.id.linearlayout_user_settings_sync).setOnClickListener(v -> openPlanPage(2));
        view.findViewById(R.id.linearlayout_user_settings_rules).setOnClickListener(v -> openPlanPage(1));
        view.findViewById(R.id.linearlayout_user_settings_bank_sync).setOnClickListener(v -> openPlanPage(0));
        // The plan is drawn at once from the flags already held, then again when prepare answers.
        // That answer can arrive after the fragment is detached, hence the rootView and isAdded
        // check.
        prepareRefresh();
        new AppFlags(hostActivity).prepare(false, code -> {
            if (rootView != null && isAdded()) prepareRefresh();
        });
    }

    /**
     * Example: a click accepted at 10000 ms sets lastClickTime; a click at 10250 ms (250 < 300) is
     * refused and leaves lastClickTime alone; a click at 10300 ms is accepted. Because the field
     * is static, the window spans every instance of this page.
     */
    private boolean acceptClick() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 300) return false;
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    /**
     * Checks the user's plan online, then opens the bank sync (0), the rules (1) or the
     * synchronization (2) page through SyncCompleteListener; a refused check shows "permission
     * denied".
     */
    public void openPlanPage(int type) {
        if (!acceptClick()) return;
        // Navigation is split from the check: the listener, bound to hostActivity, runs once
        // setResult is called, with true to open the page and false to stay.
        TaskCompletionSource<Boolean> allowed = new TaskCompletionSource<>();
        allowed.getTask().addOnCompleteListener(hostActivity, new SyncCompleteListener(this, type == 2 ? 3 : type));
        new AppFlags(hostActivity).checkStatus(true, code -> {
            // A code of 10 or more counts as refused, so the page stays closed. For example, 9
            // continues and 10 shows the message.
            if (code >= 10) {
                UserActivity.showMessage(hostActivity, hostActivity.getString(R.string.refresh),
                        hostActivity.getString(R.string.error) + ": " + "permission denied (PVU)");
                allowed.setResult(false);
                return;
            }
            prepareRefresh();
            // Only the bank sync page (type 0) also needs AppFlags.bankSyncEnabled to be true;
            // types 1 and 2 are allowed by any code below 10.
            allowed.setResult(type == 0 ? AppFlags.bankSyncEnabled : true);
        });
    }

    /** Shows the plan of the user as last read (AppFlags). */
    public void prepareRefresh() {
        if (rootView == null) return;
        TextView plan = rootView.findViewById(R.id.textview_user_settings_plan);
        // An active subscription comes first. Otherwise a subscriptionExpiration of 0 shows the
        // free version, and any other value shows the subscription as expired.
        plan.setText(hostActivity.getString(AppFlags.isSubsActive ? R.string.subscription_active : AppFlags.subscriptionExpiration == 0 ? R.string.free_version : R.string.subscription_expired));
        // The bank sync row is hidden unless bankSyncEnabled is true, so openPlanPage(0) is
        // reachable only while the flag was true at the last redraw.
        rootView.findViewById(R.id.linearlayout_user_settings_bank_sync).setVisibility(AppFlags.bankSyncEnabled ? View.VISIBLE : View.GONE);
    }

    /** Reloads the user record (e-mail, verification) and shows it. */
    public void refreshAccount(boolean showProgress) {
        FirebaseUser user = AppContext.appPrefs.getFirebaseUser(hostActivity);
        // With no signed-in user nothing is reloaded and the shown e-mail stays as it is.
        if (user == null) return;
        user.reload().addOnCompleteListener(hostActivity, task -> {
            // The reload answers later, possibly after the page is gone. The views are then
            // updated from the user object whether or not the reload succeeded.
            if (rootView == null || !isAdded()) return;
            ((TextView) rootView.findViewById(R.id.textview_user_settings_email)).setText(user.getEmail());
            rootView.findViewById(R.id.button_user_settings_verify_email).setVisibility(user.isEmailVerified() ? View.GONE : View.VISIBLE);
        });
    }

    /** Shows the synchronization state of this device. */
    public void refreshSync(boolean showProgress) {
        if (rootView == null) return;
        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(hostActivity);
        TextView sync = rootView.findViewById(R.id.textview_user_settings_sync_state);
        // The device name is shown only while "firebase_device_synchronized" is true, and falls
        // back to the device string when no name is stored.
        sync.setText(prefs.getBoolean("firebase_device_synchronized", false)
                ? prefs.getString("firebase_device_name", hostActivity.getString(R.string.device))
                : hostActivity.getString(R.string.synchronization_not_enabled));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The sync state is redrawn each time the page comes back into view, not only when it is
        // created.
        refreshSync(false);
    }

    public void launchIntent(Intent intent) {
        startActivity(intent);
    }

    /**
     * Account settings of the user: change e-mail or password, two-factor authentication, sync
     * options, sign out, delete data, FAQ.
     */
    public static class TwoFaFragment extends Fragment {
        public AppCompatActivity activity;
        public AppCompatActivity hostActivity;
        public Context context;
        public View rootView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            activity = (AppCompatActivity) getActivity();
            hostActivity = activity;
            context = activity;
            return inflater.inflate(R.layout.fragment_user_settings_account, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            rootView = view;
            // The number given to UserSettingsClickListener is all that tells the rows apart, so
            // each row keeps its own number from 0 to 5.
            view.findViewById(R.id.linearlayout_user_settings_sync_options).setOnClickListener(new UserSettingsClickListener(this, 0));
            view.findViewById(R.id.linearlayout_user_settings_change_email).setOnClickListener(new UserSettingsClickListener(this, 1));
            view.findViewById(R.id.linearlayout_user_settings_change_password).setOnClickListener(new UserSettingsClickListener(this, 2));
            view.findViewById(R.id.linearlayout_user_settings_faq).setOnClickListener(new UserSettingsClickListener(this, 3));
            view.findViewById(R.id.linearlayout_user_settings_sign_out).setOnClickListener(new UserSettingsClickListener(this, 4));
            view.findViewById(R.id.linearlayout_user_settings_delete_data).setOnClickListener(new UserSettingsClickListener(this, 5));
            FirebaseAuth auth = ((AnimationHolder) AppContext.appPrefs.userSession).getUserSession(activity);
            FirebaseUser user = auth.getCurrentUser();
            // The six rows are wired before this return, so they work even without a signed-in
            // user; only the two-factor check is skipped.
            if (user == null) return;
            // The claims of the ID token tell whether two-factor authentication is on (the 2FA row's action).
            TaskCompletionSource<EnrollmentState> enrollment = new TaskCompletionSource<>();
            // getIdToken(false) may answer with the cached token instead of fetching a new one.
            // TaskCallback kind 3 turns the token into the EnrollmentState that completes the
            // source.
            user.getIdToken(false).addOnCompleteListener(new TaskCallback(enrollment, 3));
            // The handler is bound to the activity, so it is dropped if the activity stops before
            // the token answer arrives.
            enrollment.getTask().addOnCompleteListener(activity, new TaskCompletionHandler(this, view, auth, 3));
        }

        public void launchIntent(Intent intent) {
            startActivity(intent);
        }
    }

    /** Synchronization options: automatic sync, budgets and transaction templates. */
    public static class SettingsPageFragment extends Fragment {
        public AppCompatActivity hostActivity;
        public View rootView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            hostActivity = (AppCompatActivity) getActivity();
            return inflater.inflate(R.layout.fragment_user_sync_preferences, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            rootView = view;
            SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(hostActivity);
            SwitchCompat autoSync = view.findViewById(R.id.switch_user_pref_auto_sync);
            // Each switch shows its stored preference, true when unset. The listener is attached
            // after setChecked, so setting the first state does not fire it.
            autoSync.setChecked(prefs.getBoolean("auto_sync_on", true));
            // Kinds 0, 1 and 2 tell AutoSyncSwitchListener which switch changed: auto sync,
            // budgets or templates.
            autoSync.setOnCheckedChangeListener(new AutoSyncSwitchListener(this, 0));
            SwitchCompat budgets = view.findViewById(R.id.switch_user_pref_sync_budgets);
            budgets.setChecked(prefs.getBoolean("synchronize_budgets", true));
            budgets.setOnCheckedChangeListener(new AutoSyncSwitchListener(this, 1));
            SwitchCompat templates = view.findViewById(R.id.switch_user_pref_sync_templates);
            templates.setChecked(prefs.getBoolean("synchronize_transaction_templates", true));
            templates.setOnCheckedChangeListener(new AutoSyncSwitchListener(this, 2));
        }
    }
}
