/*
 * Builds the app's settings area. It has a top-level list of setting rows and nested screens for
 * language, currency display, date format, numeral digits, security, backups, reminders, contact,
 * change notes, licenses, messages, confirmations and backup export or restore. The top screen
 * loads a page color into the static themeColor during onCreateView. The nested screens read that
 * static when they inflate and style themselves, so it must be loaded before any of them is shown.
 * Row and button clicks go to listener classes that receive the owning fragment and an integer
 * action code. Backup work is scheduled through WorkManager, and the static lastClickTime, shared
 * by several screens, debounces quick repeated taps.
 */
package com.valrotor.easybudget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.hardware.biometrics.BiometricManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.valrotor.easybudget.userAndSync.bankSync.BankSyncApi;
import com.valrotor.easybudget.workers.backups.AutoBackupDropboxWorker;
import com.valrotor.easybudget.workers.backups.AutoBackupLocalWorker;
import com.valrotor.easybudget.workers.backups.DropboxTrAttachmentsSyncWorker;
import com.dropbox.core.android.AuthActivity;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.text.DecimalFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import com.google.firebase.auth.FirebaseUser;
import unnamed.Analytics;
import unnamed.AppFlags;
import unnamed.AppUtils;
import unnamed.AppUtils2;
import unnamed.ArrayUtils;
import androidx.work.BackoffPolicy;
import unnamed.BackupActionListener;
import unnamed.BackupPathActionListener;
import unnamed.BackupToggleListener;
import unnamed.DropboxBackupSwitchListener;
import unnamed.BackupSwitchListener;
import unnamed.DropboxSwitchListener;
import unnamed.LanguageSettingsClickListener;
import androidx.fragment.app.Fragment;
import unnamed.BundleUtils;
import unnamed.CallbackHolder;
import unnamed.ClickDispatcher3;
import unnamed.ClickHandler3;
import com.dropbox.core.oauth.DbxCredential;
import unnamed.CurrencyFormatter;
import unnamed.BudgetDbHelper;
import unnamed.DateFormatHelper;
import unnamed.DefaultCategoriesTask2;
import unnamed.DialogActionListener;
import unnamed.DialogButtonListener;
import unnamed.DialogOptionListener;
import unnamed.FeedbackClickListener;
import unnamed.GeneralSettingsClickListener;
import androidx.appcompat.app.AppCompatActivity;
import com.dropbox.core.DbxHost;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import unnamed.LanguageInfo;
import unnamed.LicensesMenuProvider;
import androidx.lifecycle.Lifecycle;
import com.google.android.material.snackbar.Snackbar;
import unnamed.MultiCallback;
import unnamed.NetworkUtils;
import androidx.core.text.BidiFormatter;
import unnamed.NumericSystemClickListener;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.work.NetworkType;
import unnamed.SecurityClickListener;
import unnamed.SettingsActionClickListener;
import unnamed.SettingsClickListener;
import unnamed.SettingsClickListener2;
import unnamed.SettingsToggleListener;
import unnamed.StringUtils;
import unnamed.SyncHelpers;
import unnamed.TaskRunnable;
import unnamed.TaskRunnable2;
import unnamed.TextFormatter;
import unnamed.ThemeColors;
import unnamed.ThemeHelper;
import unnamed.TransactionDatePrefs;
import unnamed.ConnectionOwner;
import unnamed.ValueCallback;
import unnamed.ViewUpdateDispatcher;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.WorkManager;

/**
 * Top-level settings screen: gives every row an action code of SettingsActionClickListener and
 * offers navigation helpers (sharing, backup, reminders, web-link dialog) that the row actions can
 * call.
 */
public class SettingsFragment extends Fragment {

    /**
     * Page color shared with the nested fragments below, loaded from the
     * "settings_page_theme_color" preference (default 100) in onCreateView. Being static, it keeps
     * the last value loaded in the process; before the first load it is Java's default 0.
     */
    public static int themeColor;
    /**
     * Time of the last accepted tap, in SystemClock.elapsedRealtime milliseconds. A guarded method
     * returns early when the gap is below its window (300, 400 or 500 ms); otherwise it stores the
     * new time. Because the field is static, a tap accepted on one screen also blocks a quick tap
     * on another.
     */
    public static long lastClickTime;
    /**
     * Host activity cast in onCreateView; null until then, and the methods below assume it is set.
     */
    public AppCompatActivity activity;
    public View rootView;

    /**
     * Saves settings and leaves the screen. With a signed-in Firebase user and sync ready,
     * connectivity is required: offline, it pops the back stack and returns without uploading;
     * online, it shows progressView (which may be null) and hands the map to pushUserSettings,
     * whose CallbackHolder gets the view, progress view and activity, and this method itself
     * neither pops nor shows a message. With no user, or sync not ready, nothing is uploaded: the
     * screen is popped and settings_saved is shown.
     */
    public static void saveSettings(AppCompatActivity activity, View view, HashMap settings, View progressView) {

        FirebaseUser user = AppContext.appPrefs.getFirebaseUser(activity);
        if (user != null && SyncHelpers.isSyncReady(activity, true)) {
            if (!NetworkUtils.checkConnectivity(activity, view)) {
                // Each pop here also re-enables the drawer indicator, because the sub-screens
                // switch it off in their onViewCreated.
                activity.getSupportFragmentManager().popBackStack();
                MainActivity.drawerController.setDrawerIndicatorEnabled(true);
                return;
            }
            if (progressView != null)
                progressView.setVisibility(View.VISIBLE);
            // uploading the settings for the signed-in user
            String userId = user.getUid();
            // Keyed by the Firebase uid, so the settings are stored under the signed-in account.
            new ConnectionOwner(activity, userId).pushUserSettings(settings, new CallbackHolder(view, progressView, activity));
            return;
        }
        activity.getSupportFragmentManager().popBackStack();
        MainActivity.drawerController.setDrawerIndicatorEnabled(true);
        BundleUtils.showMessage(activity, R.string.settings_saved, view, 0);
    }

    /**
     * Resolves the host activity, makes sure the locale-based formats exist, logs the screen view
     * and inflates the settings layout with the stored page color.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cast needs an AppCompatActivity host; any other activity throws ClassCastException.
        // CurrencyFragment clones CurrencyFormatter.decimalFormat without a null check, which is
        // why locale preferences are loaded here whenever that format is still null.
        activity = (AppCompatActivity) getActivity();

        // setting locale preferences
        if (CurrencyFormatter.decimalFormat == null)
            AppUtils2.loadLocalePreferences(activity);

        Analytics.logScreen(activity, "Settings", "Fragment Settings");

        // This must run before any nested fragment inflates, because the nested fragments read
        // this static instead of the preference.
        themeColor = AppContext.appPrefs.getSharedPreferences(activity).getInt("settings_page_theme_color", 100);
        return ThemeHelper.inflateThemed(activity, R.layout.fragment_settings, inflater, container, themeColor);
    }

    /**
     * Sizes the layout, styles the toolbar, adds the menu and attaches a click action to every
     * row. Two rows depend on conditions: the numeric system row appears only for the Arabic
     * interface, and the quick start guide only with feature 0.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        rootView = view;

        // narrowing the main container in landscape
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the main container is narrowed in place: 3/5 of the screen width on
            // 10-inch tablets and 2/3 elsewhere. Multiplying before dividing keeps integer
            // precision; a 1920 px width gives 1152 or 1280 px.
            LinearLayout v = rootView.findViewById(R.id.linearlayout_settings_main_container);
            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) v.getLayoutParams();
            int width = getResources().getDisplayMetrics().widthPixels;
            if (AppContext.isTablet10Inches(activity))
                params1.width = width * 3 / 5;
            else
                params1.width = width * 2 / 3;
        }

        int themeColor = SettingsFragment.themeColor;

        // The sub-screens turn the indicator off; the top screen turns it back on each time its
        // view is created.
        MainActivity.drawerController.setDrawerIndicatorEnabled(true);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.setTitle(activity.getString(R.string.settings));

        // styling the toolbar
        new ThemeHelper(activity, 1).styleToolbar(toolbar, themeColor, ThemeColors.defaultTint);

        // Bound to the view lifecycle, so the provider is removed together with the view and its
        // items show only while the view is at least STARTED; no manual removal is needed.
        SettingsPageMenuProvider menuProvider = new SettingsPageMenuProvider(this, themeColor);
        requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.STARTED);

        // The layout root must be a ScrollView, otherwise this cast throws. Edge-to-edge insets go
        // to its single child, not to the scroll container.
        AppUtils.setupEdgeToEdge(((ScrollView) rootView).getChildAt(0));

        // All rows share one listener class, and the integer selects the action it runs. The codes
        // used on this screen run from 0x0 to 0x11 and must stay distinct.
        rootView.findViewById(R.id.linearlayout_settings_language).setOnClickListener(new SettingsActionClickListener(this, 0x9));

        rootView.findViewById(R.id.linearlayout_settings_currency).setOnClickListener(new SettingsActionClickListener(this, 0));

        rootView.findViewById(R.id.linearlayout_settings_date).setOnClickListener(new SettingsActionClickListener(this, 1));

        // The numeric system row exists only for the Arabic interface. Its label comes from a
        // literal string, not a resource, and its divider and row are made visible together.
        if ("ar".equals(AppUtils2.getLanguageCode(activity))) {
            rootView.findViewById(R.id.view_settings_numeric_system_divider).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.textview_settings_numeric_system)).setText("\u0646\u0638\u0627\u0645 \u0631\u0642\u0645\u064a");
            LinearLayout linearLayoutNumericSystem = rootView.findViewById(R.id.linearlayout_settings_numeric_system);
            linearLayoutNumericSystem.setVisibility(View.VISIBLE);
            linearLayoutNumericSystem.setOnClickListener(new SettingsActionClickListener(this, 0x2));
        }

        rootView.findViewById(R.id.linearlayout_settings_security).setOnClickListener(new SettingsActionClickListener(this, 3));

        rootView.findViewById(R.id.linearlayout_settings_backup).setOnClickListener(new SettingsActionClickListener(this, 4));

        rootView.findViewById(R.id.linearlayout_settings_reminder).setOnClickListener(new SettingsActionClickListener(this, 5));

        rootView.findViewById(R.id.linearlayout_settings_contact_us).setOnClickListener(new SettingsActionClickListener(this, 6));

        rootView.findViewById(R.id.linearlayout_settings_rate_us).setOnClickListener(new SettingsActionClickListener(this, 7));

        TextView textViewRateUs = rootView.findViewById(R.id.textview_settings_rate_us);

        String glayPlayString = activity.getString(R.string.rate_now);
        // The rate row label is the localized "rate now" text followed by ": Google Play".
        TextFormatter.setFormattedText(glayPlayString, ": Google Play", textViewRateUs);

        rootView.findViewById(R.id.linearlayout_settings_invite_friends).setOnClickListener(new SettingsActionClickListener(this, 8));

        rootView.findViewById(R.id.linearlayout_settings_faq).setOnClickListener(new SettingsActionClickListener(this, 0x0A));

        // With feature 3 on, the privacy row gets the privacy text and action 0x0B. Otherwise the
        // layout's own label stays and action 0x0C is used.
        if (MainActivity.isFeatureEnabled(activity, 3)) {
            TextView textViewPrivacy = rootView.findViewById(R.id.textview_settings_privacy_text);
            textViewPrivacy.setText(activity.getString(R.string.privacy));
            rootView.findViewById(R.id.linearlayout_settings_privacy).setOnClickListener(new SettingsActionClickListener(this, 0x0B));
        } else
            rootView.findViewById(R.id.linearlayout_settings_privacy).setOnClickListener(new SettingsActionClickListener(this, 0x0C));

        rootView.findViewById(R.id.linearlayout_settings_terms_of_use).setOnClickListener(new SettingsActionClickListener(this, 0x0D));

        rootView.findViewById(R.id.linearlayout_settings_changelogs).setOnClickListener(new SettingsActionClickListener(this, 0x0E));

        // Only visibility depends on feature 0. The click action is attached either way, which has
        // no effect while the row is gone.
        if (!MainActivity.isFeatureEnabled(activity, 0))
            rootView.findViewById(R.id.linearlayout_settings_quick_start_guide).setVisibility(View.GONE);
        rootView.findViewById(R.id.linearlayout_settings_quick_start_guide).setOnClickListener(new SettingsActionClickListener(this, 0x0F));

        rootView.findViewById(R.id.linearlayout_settings_licenses).setOnClickListener(new SettingsActionClickListener(this, 0x10));

        rootView.findViewById(R.id.linearlayout_settings_delete_data).setOnClickListener(new SettingsActionClickListener(this, 0x11));
    }

    /**
     * Shares the store link with the same subject (the app name) and body in both branches. With
     * sendByEmail, ACTION_SENDTO with a bare mailto: URI is resolved only by email clients;
     * otherwise a generic text/plain ACTION_SEND is used. startActivity throws
     * ActivityNotFoundException when no app handles the intent, and then the analytics event below
     * is not logged.
     */
    public final void shareApp(boolean sendByEmail) {

        // Message body: the first sharing text, a newline, the app name, a line with the store
        // address, a blank line and the second sharing text.
        String shareText = StringUtils.join5(activity.getString(R.string.share_email_txt_1), "\n",
                activity.getString(R.string.app_name),
                "\nplay.google.com/store/apps/details?id=com.valrotor.easybudget\n\n",
                activity.getString(R.string.share_email_txt_2));

        if (sendByEmail) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
            emailIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(emailIntent);
        } else {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(sharingIntent);
        }

        // The event type is "Other app" whichever branch was taken.
        Bundle itemParams = new Bundle();
        itemParams.putString("type_str", "Other app");
        Analytics.logEvent(activity, "friend_invited", itemParams);
    }

    /**
     * Check if the app is installed (always false on Android 11 and later).
     *
     * @param packageName name of the package to be checked
     * @return true if package already exists
     */
    public final boolean isAppInstalled(String packageName) {

        // From Android 11, package visibility filtering can hide installed packages from
        // getPackageInfo; the early return makes the result on those versions false regardless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            return false;

        try {
            // Only whether the lookup succeeds matters; the returned info is discarded, and
            // NameNotFoundException means the package is absent.
            activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the backup screen unless the last tap was under 400 ms ago. In trial mode a dialog
     * says the feature is disabled, and nothing is opened.
     */
    public final void openBackupScreen() {

        if (SystemClock.elapsedRealtime() - lastClickTime < 400) { return; }
        lastClickTime = SystemClock.elapsedRealtime();

        if (AppContext.isTrialMode) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ThemeHelper.createThemedContext(activity, themeColor));
            builder.setTitle(R.string.backup);
            String message = StringUtils.concat3(activity.getString(R.string.trial_version), ": ", activity.getString(R.string.feature_disabled));
            builder.setMessage(message);
            builder.setPositiveButton(R.string.ok, new DialogButtonListener(10));
            builder.show();
        } else {
            // opening BackupFragment
            Fragment fragment = new BackupFragment();
            // BackupFragment.onResume finds this fragment again through the tag
            // "fragment_settings_backup" after Dropbox authentication, so the tag must stay the
            // same.
            MainActivity.showFragment(activity, 5, fragment, "fragment_settings_backup", true, null, false);
        }
    }

    /**
     * resId is a selector (0 FAQ, 1 privacy policy, 2 terms of service), not a resource id. Any
     * other value returns without a dialog, but the tap time has already been recorded.
     */
    public final void showWebLinkDialog(int resId) {

        if (SystemClock.elapsedRealtime() - lastClickTime < 400) { return; }
        lastClickTime = SystemClock.elapsedRealtime();

        // showing the dialog
        int messageResId = -1;
        switch (resId) {
            case 0:
                messageResId = R.string.faq;
                break;
            case 1:
                messageResId = R.string.privacy_policy;
                break;
            case 2:
                messageResId = R.string.terms_of_service;
                break;
        }
        if (messageResId == -1)
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(messageResId);
        builder.setMessage(R.string.resource_on_developer_site);
        // The positive button receives the selector and this fragment, so the chosen topic travels
        // on to DialogOptionListener.
        builder.setPositiveButton(R.string.ok, new  DialogOptionListener(resId, 0x1, this));
        builder.setNegativeButton(R.string.cancel, new DialogButtonListener(11));
        builder.show();
    }

    /**
     * Opens the reminders screen under the tag "fragment_reminders", behind the same 400 ms tap
     * guard as the other navigation methods.
     */
    public final void openReminders() {

        if (SystemClock.elapsedRealtime() - lastClickTime < 400) { return; }
        lastClickTime = SystemClock.elapsedRealtime();

        // opening RemindersFragment
        RemindersFragment fragment = new RemindersFragment();
        MainActivity.showFragment(activity, 5, fragment, "fragment_reminders", true, null, false);
    }

    /**
     * Language picker screen. The chosen language code lives in the tag of
     * textview_settings_language: the tag is what gets saved across recreation, and a pick
     * delivered through onValueChanged overwrites it together with the text.
     */
    public static class LanguageFragment extends Fragment implements ValueCallback {
        public AppCompatActivity activity;
        public View rootView;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return ThemeHelper.inflateThemed(activity = (AppCompatActivity) getActivity(), R.layout.fragment_settings_language, inflater, container, themeColor);
        }

        @Override
        public final void onSaveInstanceState(Bundle outState) {
            // onViewCreated sets the tag, so it is present whenever the view exists. Without a
            // view nothing is saved, and the restore falls back to the preference.
            TextView textView = rootView == null ? null : rootView.findViewById(R.id.textview_settings_language);
            if (textView != null)
                outState.putString("com.valrotor.easybudget.VARIABLE_1", textView.getTag().toString());
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {

            rootView = view;

            // narrowing the card on tablets
            if (AppContext.isTablet(activity)) {
                CardView v = rootView.findViewById(R.id.cardview_settings_language);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) v.getLayoutParams();
                int width = getResources().getDisplayMetrics().widthPixels;
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    params1.width = width / 2;
                else if (AppContext.isTablet10Inches(activity))
                    params1.width = 2 * width / 3;
            }

            MainActivity.drawerController.setDrawerIndicatorEnabled(false);

            Toolbar toolbar = activity.findViewById(R.id.toolbar);

            // styling the toolbar
            new ThemeHelper(activity, 1).styleToolbar(toolbar, themeColor, Color.WHITE);

            AppUtils.setupEdgeToEdge(rootView);

            SharedPreferences appPrefs = AppContext.appPrefs.getSharedPreferences(activity);

            TextView textParam = rootView.findViewById(R.id.textview_settings_language_text);
            TextFormatter.setFormattedText(activity.getString(R.string.language), ":", textParam);

            // Priority order: first the unsaved pick from saved state, then the "pref_language"
            // preference, then "def" when neither exists.
            String languageAtMinutesSelected = null;
            if (savedInstanceState != null)
                languageAtMinutesSelected = savedInstanceState.getString("com.valrotor.easybudget.VARIABLE_1", null);
            if (TextUtils.isEmpty(languageAtMinutesSelected))
                // falling back to the saved language
                languageAtMinutesSelected = appPrefs.getString("pref_language", "def");

            TextView textViewLanguage = rootView.findViewById(R.id.textview_settings_language);
            textViewLanguage.setTag(languageAtMinutesSelected);
            // "def" means following the device locale and is shown with the default-locale text.
            if ("def".equals(languageAtMinutesSelected))
                textViewLanguage.setText(activity.getString(R.string.default_locale));
            else {
                // For a code that findLanguage does not know, the layout's text stays while the
                // tag still holds that code.
                LanguageInfo language = AppUtils.findLanguage(languageAtMinutesSelected);
                if (language != null)
                    textViewLanguage.setText(language.nativeName + "  " + language.englishName);
            }
            textViewLanguage.setOnClickListener(new LanguageSettingsClickListener(this, 0));

            rootView.findViewById(R.id.button_settings_language_back).setOnClickListener(new LanguageSettingsClickListener(this, 1));

            rootView.findViewById(R.id.button_settings_language_save).setOnClickListener(new LanguageSettingsClickListener(this, 2));
        }

        /**
         * Shows a picked language as native name, two spaces, English name, and stores its code in
         * the tag. A code that findLanguage does not know is ignored, so the previous pick stays.
         */
        public final void updateLanguageText(String languageCode) {
            LanguageInfo selectedLanguage = AppUtils.findLanguage(languageCode);
            if (selectedLanguage == null)  {
                return;
            }
            TextView textView = rootView.findViewById(R.id.textview_settings_language);
            textView.setTag(selectedLanguage.code);
            textView.setText(selectedLanguage.nativeName + "  " + selectedLanguage.englishName);
        }

        /** The language picked in the language list (51, flag 3). */
        @Override
        public void onValueChanged(int code, Object payload, int flag) {
            // Only code 51 with flag 3 is a language pick. The rootView check drops picks that
            // arrive before the view has been created.
            if (code == 51 && flag == 3 && rootView != null)
                updateLanguageText((String) payload);
        }
    }

    /**
     * Currency display screen. It edits a private copy of the number format along with the
     * currency code and symbol, and previews the result on a fixed sample of -9876.54321. The
     * three values are kept across recreation. The symbol placement, decimal places and both
     * separator spinners report through listeners that receive this fragment.
     */
    public static class CurrencyFragment extends Fragment implements ValueCallback {
        /**
         * Full currency text shown to the user; setCurrency also derives the symbol from it.
         */
        public String currencyCode;
        public String currencySymbol;
        public AppCompatActivity activity;
        public View rootView;
        /**
         * Placeholder only; onCreateView replaces it with a clone or the saved instance before the
         * view is built.
         */
        public DecimalFormat decimalFormat = new DecimalFormat();

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            activity = (AppCompatActivity) getActivity();
            if (savedInstanceState == null) {
                // Cloning gives an independent DecimalFormat, so spinner changes here alter only
                // this preview and not the app-wide CurrencyFormatter.decimalFormat.
                decimalFormat = (DecimalFormat) CurrencyFormatter.decimalFormat.clone();
                // On a fresh start the code and symbol come from AppUtils2.appInstallId and
                // AppUtils2.cachedPackage.
                currencyCode = AppUtils2.appInstallId;
                currencySymbol = AppUtils2.cachedPackage;
            } else {
                currencyCode = savedInstanceState.getString("com.valrotor.easybudget.VARIABLE_1", AppUtils2.appInstallId);
                currencySymbol = savedInstanceState.getString("com.valrotor.easybudget.VARIABLE_2", AppUtils2.cachedPackage);
                // DecimalFormat is Serializable, so the edited format survives recreation whole.
                // The string reads fall back to the same AppUtils2 values when a key is missing.
                decimalFormat = (DecimalFormat) savedInstanceState.getSerializable("com.valrotor.easybudget.VARIABLE_3");
            }

            return ThemeHelper.inflateThemed(activity, R.layout.fragment_settings_currency, inflater, container, themeColor);
        }

        @Override
        public final void onSaveInstanceState(Bundle outState) {
            // These three keys must match the ones read in onCreateView.
            outState.putString("com.valrotor.easybudget.VARIABLE_1", currencyCode);
            outState.putString("com.valrotor.easybudget.VARIABLE_2", currencySymbol);
            outState.putSerializable("com.valrotor.easybudget.VARIABLE_3", decimalFormat);
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {

            rootView = view;

            // narrowing the card on tablets
            if (AppContext.isTablet(activity)) {
                CardView v = rootView.findViewById(R.id.cardview_settings_currency);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) v.getLayoutParams();
                int width = getResources().getDisplayMetrics().widthPixels;
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    params1.width = width / 2;
                else if (AppContext.isTablet10Inches(activity))
                    params1.width = 2 * width / 3;
            }

            MainActivity.drawerController.setDrawerIndicatorEnabled(false);

            Toolbar toolbar = activity.findViewById(R.id.toolbar);

            // styling the toolbar
            new ThemeHelper(activity, 1).styleToolbar(toolbar, themeColor, Color.WHITE);

            AppUtils.setupEdgeToEdge(rootView);

            SharedPreferences appPrefs = AppContext.appPrefs.getSharedPreferences(activity);

            /* currency values */

            TextView textParam = rootView.findViewById(R.id.textview_settings_general_currency_text);
            TextFormatter.setFormattedText(activity.getString(R.string.currency), ":", textParam);
            
            TextView textViewCurrency = rootView.findViewById(R.id.textview_settings_general_currency_selected);
            String currencyFullName = currencyCode;
            // The stored code string is shown as it is; setCurrency later replaces it with a
            // picked value.
            textViewCurrency.setText(currencyFullName);
            textViewCurrency.setOnClickListener(new GeneralSettingsClickListener(this, 0));

            // setting currency sign at the left or at the right of the amount (with decimal separator)

            String[] items = new String[5];
            // Five placement choices: symbol before, symbol and space before, symbol after, space
            // and symbol after, number only. unicodeWrap isolates the number's direction so the
            // symbol stays on its side in right-to-left text. With "$", two decimals and comma
            // grouping, position 3 reads "-9,876.54 $".
            BidiFormatter h = BidiFormatter.getInstance();
            items[0] = StringUtils.concat(currencySymbol, h.unicodeWrap(decimalFormat.format(-9876.54321)));
            items[1] = StringUtils.concat3(currencySymbol, " ", h.unicodeWrap(decimalFormat.format(-9876.54321)));
            items[2] = StringUtils.concat(h.unicodeWrap(decimalFormat.format(-9876.54321)), currencySymbol);
            items[3] = StringUtils.concat3(h.unicodeWrap(decimalFormat.format(-9876.54321)), " ", currencySymbol);
            items[4] = decimalFormat.format(-9876.54321);
            ArrayAdapter<String> adp1 = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, items);
            adp1.setDropDownViewResource(R.layout.item_spinner_textview);
            Spinner sp = rootView.findViewById(R.id.spinner_settings_general_currency_symbol_placement);
            sp.setAdapter(adp1);
            // Default placement is 3: number, space, symbol.
            sp.setSelection(appPrefs.getInt("pref_currency_symbol_placement", 3));
            sp.setOnItemSelectedListener(new SettingsRefreshListener(this));

            // setting number of decimal places for the currency
            
            sp = rootView.findViewById(R.id.spinner_settings_general_currency_decimal_places);

            // The position equals the digit count, so position 2 means two decimals.
            String[] items2 = new String[]{"0", "1", "2", "3", "4", "5", "6"};
            adp1 = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, items2);
            adp1.setDropDownViewResource(R.layout.item_spinner_textview);
            sp.setAdapter(adp1);
            // The default is the currency's own digit count. Values of 7 or more select position
            // 6, the last item.
            int digits = appPrefs.getInt("pref_currency_decimal_places", CurrencyFormatter.fractionDigitsFor(currencyCode));
            sp.setSelection(digits >= 7 ? 6 : digits);
            sp.setOnItemSelectedListener(new DecimalPlacesListener(this));

            // setting decimal separator
            
            sp = rootView.findViewById(R.id.spinner_settings_general_currency_decimal_separator);

            // The same six characters serve both separator spinners, in the order that the
            // switches below map to positions.
            String[] items3 = new String[]{",", " ", "'", ".", "·", "˙"};
            adp1 = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, items3);
            adp1.setDropDownViewResource(R.layout.item_spinner_textview);
            sp.setAdapter(adp1);
            // Only the first character of the stored string is used, so the value must be
            // non-empty. An unrecognised character selects '.' at position 3, the decimal
            // separator's own default.
            char decimalSeparator = appPrefs.getString("pref_currency_decimal_separator", ".").toCharArray()[0];
            switch (decimalSeparator){
                case ',':
                    sp.setSelection(0);
                    break;
                case ' ':
                    sp.setSelection(1);
                    break;
                case '\'':
                    sp.setSelection(2);
                    break;
                case '.':
                    sp.setSelection(3);
                    break;
                case '·':
                    sp.setSelection(4);
                    break;
                case '˙':   // 729 - 0x02d9 - DOT ABOVE
                    sp.setSelection(5);
                    break;
                default:
                    sp.setSelection(3);
            }
            sp.setOnItemSelectedListener(new DecimalSeparatorListener(this));

            // setting thousands separator
            
            sp = rootView.findViewById(R.id.spinner_settings_general_currency_thousands_separator);

            adp1 = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, items3);
            adp1.setDropDownViewResource(R.layout.item_spinner_textview);
            sp.setAdapter(adp1);
            // Same mapping as the decimal separator, but an unrecognised character selects ',' at
            // position 0, matching this preference's default.
            char thousandsSeparator = appPrefs.getString("pref_currency_thousands_separator", ",").toCharArray()[0];
            switch (thousandsSeparator){
                case ',':
                    sp.setSelection(0);
                    break;
                case ' ':
                    sp.setSelection(1);
                    break;
                case '\'':
                    sp.setSelection(2);
                    break;
                case '.':
                    sp.setSelection(3);
                    break;
                case '·':
                    sp.setSelection(4);
                    break;
                case '˙':   // 729 - 0x02d9 - DOT ABOVE
                    sp.setSelection(5);
                    break;
                default:
                    sp.setSelection(0);
            }
            sp.setOnItemSelectedListener(new DecimalSeparatorSpinnerListener(this));

            rootView.findViewById(R.id.button_settings_currency_back).setOnClickListener(new GeneralSettingsClickListener(this, 1));

            rootView.findViewById(R.id.button_settings_currency_save).setOnClickListener(new GeneralSettingsClickListener(this, 2));
        }

        /**
         * Redraws the example from the placement position and the working format. Position 4 shows
         * the number alone. Position 3 and any unexpected position fall to the default branch:
         * number, space, symbol. With updateOther, the placement labels are rebuilt as well, so
         * they show the current decimals and separators.
         */
        public final void updateExample(boolean updateOther) {

            BidiFormatter h = BidiFormatter.getInstance();

            Spinner sp = rootView.findViewById(R.id.spinner_settings_general_currency_symbol_placement);
            int selectedPosition = sp.getSelectedItemPosition();
            TextView tv;
            switch (selectedPosition) {
                case 0:
                    tv = rootView.findViewById(R.id.textview_settings_general_currency_example);
                    TextFormatter.setFormattedText(currencySymbol, h.unicodeWrap(decimalFormat.format(-9876.54321)), tv);
                    break;
                case 1:
                    tv = rootView.findViewById(R.id.textview_settings_general_currency_example);
                    TextFormatter.setFormattedText(currencySymbol, " ", h.unicodeWrap(decimalFormat.format(-9876.54321)), tv);
                    break;
                case 2:
                    tv = rootView.findViewById(R.id.textview_settings_general_currency_example);
                    TextFormatter.setFormattedText(h.unicodeWrap(decimalFormat.format(-9876.54321)), currencySymbol, tv);
                    break;
                case 4:
                    tv = rootView.findViewById(R.id.textview_settings_general_currency_example);
                    tv.setText(decimalFormat.format(-9876.54321));
                    break;
                default:
                    tv = rootView.findViewById(R.id.textview_settings_general_currency_example);
                    TextFormatter.setFormattedText(h.unicodeWrap(decimalFormat.format(-9876.54321)), " ", currencySymbol, tv);
            }

            // refreshing placement options text example
            if (updateOther) {
                // Formatted once and reused for all five labels.
                String num = decimalFormat.format(-9876.54321);
                String[] items = new String[5];
                items[0] = StringUtils.appendAll(currencySymbol, num, new StringBuilder());
                items[1] = StringUtils.concat3(currencySymbol, " ", num);
                items[2] = num + currencySymbol;
                items[3] = num + " " + currencySymbol;
                items[4] = num;
                ArrayAdapter<String> adp1 = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, items);
                adp1.setDropDownViewResource(R.layout.item_spinner_textview);
                // The listener is removed while the adapter is swapped and the position
                // re-selected, so no selection callback fires halfway through. A
                // RefreshOnSelectListener is attached afterwards.
                sp.setOnItemSelectedListener(null);
                sp.setAdapter(adp1);
                // Re-selecting the old position keeps the user's placement after the adapter is
                // replaced.
                sp.setSelection(selectedPosition);
                sp.setOnItemSelectedListener(new RefreshOnSelectListener(this));
            }
        }

        /** The currency picked in the currency list (51, flag 2). */
        @Override
        public void onValueChanged(int code, Object payload, int flag) {
            // Only code 51 with flag 2 is a currency pick; picks that arrive before the view
            // exists are dropped.
            if (code == 51 && flag == 2 && rootView != null)
                setCurrency((String) payload);
        }

        /**
         * Applies a picked currency: updates the shown text, derives the symbol, resets the
         * format's decimals to the currency's own count and refreshes both the example and the
         * placement labels.
         */
        public final void setCurrency(String currencyCode) {
            this.currencyCode = currencyCode;
            TextView currencyTV = rootView.findViewById(R.id.textview_settings_general_currency_selected);
            currencyTV.setText(currencyCode);
            // extracting currency symbol
            String[] currencyValues = this.currencyCode.replaceAll(" ", "").split("-");
            // Spaces are removed and the text is split on '-'. For "EUR - €" the parts are "EUR"
            // and "€", so the symbol is "€". Text without a hyphen becomes the symbol whole, minus
            // its spaces.
            currencySymbol = currencyValues.length > 1 ? currencyValues[1]: currencyValues[0];
            // setting currency decimal places
            int decimalPlaces = CurrencyFormatter.fractionDigitsFor(this.currencyCode);
            // Setting both minimum and maximum makes the preview show exactly that many digits;
            // with 0 and comma grouping, the sample becomes -9,877.
            decimalFormat.setMaximumFractionDigits(decimalPlaces);
            decimalFormat.setMinimumFractionDigits(decimalPlaces);
            Spinner sp = rootView.findViewById(R.id.spinner_settings_general_currency_decimal_places);
            // Moves the decimal places spinner to match, capped at its last item, 6.
            sp.setSelection(decimalPlaces >= 7 ? 6 : decimalPlaces);
            // finally refreshing currency example value
            updateExample(true);
        }
    }

    /**
     * Date settings screen: format pattern, divider, first day of week and of month, and which
     * transaction date bank sync uses. Preferences set the first spinner positions, and saved
     * state overrides them at the end of onViewCreated.
     */
    public static class DateFormatFragment extends Fragment {
        /**
         * Twelve patterns, all with '/' between fields. The spinner position is stored as
         * "pref_date_format", so this order is part of the saved data and must not change.
         */
        public static final String[] DATE_FORMATS = {"dd/MM/yyyy", "dd/MM/yy", "dd/MM", "yyyy/dd/MM", "dd/MMM/yyyy", "dd/MMM/yy", "MM/dd/yyyy", "MM/dd/yy", "MM/dd", "yyyy/MM/dd", "MMM/dd/yyyy", "MMM/dd/yy"};
        public AppCompatActivity activity;
        public View rootView;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return ThemeHelper.inflateThemed(activity = (AppCompatActivity) getActivity(), R.layout.fragment_settings_date, inflater, container, themeColor);
        }

        /**
         * Saves the five spinner positions under the keys onViewCreated reads back at its end, so
         * an unsaved choice wins over the preference after recreation. Nothing is saved if the
         * view was never created.
         */
        @Override
        public final void onSaveInstanceState(Bundle outState) {

            if (rootView == null)
                return;

            Spinner sp = rootView.findViewById(R.id.spinner_settings_general_date_format);
            outState.putInt("com.valrotor.easybudget.DATE", sp.getSelectedItemPosition());

            sp = rootView.findViewById(R.id.spinner_settings_general_date_format_divider);
            outState.putInt("com.valrotor.easybudget.VARIABLE_1", sp.getSelectedItemPosition());

            sp = rootView.findViewById(R.id.spinner_settings_general_date_first_day_of_month);
            outState.putInt("com.valrotor.easybudget.VARIABLE_2", sp.getSelectedItemPosition());

            sp = rootView.findViewById(R.id.spinner_settings_general_date_first_day_of_week);
            outState.putInt("com.valrotor.easybudget.VARIABLE_3", sp.getSelectedItemPosition());

            sp = rootView.findViewById(R.id.spinner_settings_general_date_bs_date_used);
            outState.putInt("com.valrotor.easybudget.VARIABLE_4", sp.getSelectedItemPosition());
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {

            rootView = view;

            // narrowing the card on tablets
            if (AppContext.isTablet(activity)) {
                CardView v = rootView.findViewById(R.id.cardview_settings_date);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) v.getLayoutParams();
                int width = getResources().getDisplayMetrics().widthPixels;
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    params1.width = width / 2;
                else if (AppContext.isTablet10Inches(activity))
                    params1.width = 2 * width / 3;
            }

            MainActivity.drawerController.setDrawerIndicatorEnabled(false);

            Toolbar toolbar = activity.findViewById(R.id.toolbar);

            // styling the toolbar
            new ThemeHelper(activity, 1).styleToolbar(toolbar, themeColor, Color.WHITE);

            AppUtils.setupEdgeToEdge(rootView);

            SharedPreferences appPref = AppContext.appPrefs.getSharedPreferences(activity);

            ((TextView) rootView.findViewById(R.id.textview_settings_general_date_format_divider_text)).setText(activity.getString(R.string.divider) + ":");

            /* date and time values */

            // creating date instance for date example in the following spinner
            ZonedDateTime date3 = ZonedDateTime.ofInstant(Instant.ofEpochMilli(System.currentTimeMillis()), ZoneId.systemDefault());

            // setting preloaded date example
            Spinner sp = rootView.findViewById(R.id.spinner_settings_general_date_format);
            // Each pattern renders the current moment in the system zone, so the list shows today
            // in every format. The same moment is handed to the divider spinner's listener.
            String[] items2 = new String[DateFormatFragment.DATE_FORMATS.length];
            for (int i = 0; i < items2.length; i++) {
                items2[i] = DateTimeFormatter.ofPattern(DateFormatFragment.DATE_FORMATS[i]).format(date3);
            }
            ArrayAdapter<String> adp1 = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, items2);
            adp1.setDropDownViewResource(R.layout.item_spinner_textview);
            sp.setAdapter(adp1);
            int pos = appPref.getInt("pref_date_format", 0);
            // Stored positions outside 0..11 fall back to the first pattern.
            sp.setSelection(pos < 0 || pos > 11 ? 0 : pos);

            // setting date divider
            sp = rootView.findViewById(R.id.spinner_settings_general_date_format_divider);
            String[] items = new String[]{"/", "-", ".", " "};
            adp1 = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, items);
            adp1.setDropDownViewResource(R.layout.item_spinner_textview);
            sp.setAdapter(adp1);
            // The first character picks the divider, so the stored value must be non-empty; an
            // unrecognised character selects '/'.
            switch (appPref.getString("pref_date_format_divider", "/").charAt(0)){
                case '/':
                    sp.setSelection(0);
                    break;
                case '-':
                    sp.setSelection(1);
                    break;
                case '.':
                    sp.setSelection(2);
                    break;
                case ' ':
                    sp.setSelection(3);
                    break;
                default:
                    sp.setSelection(0);
            }
            sp.setOnItemSelectedListener(new DateFormatSpinnerListener(this, date3));

            // setting week first day
            String[] items3 = new String[]{
                    activity.getString(R.string.monday),
                    activity.getString(R.string.sunday),
                    activity.getString(R.string.saturday)};
            sp = rootView.findViewById(R.id.spinner_settings_general_date_first_day_of_week);
            adp1 = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, items3);
            adp1.setDropDownViewResource(R.layout.item_spinner_textview);
            sp.setAdapter(adp1);
            pos = appPref.getInt("pref_first_day_of_week", 0);
            // Positions 0, 1 and 2 are Monday, Sunday and Saturday; any other stored value shows
            // Monday.
            sp.setSelection(pos < 0 || pos > 2 ? 0 : pos);
            sp.setOnItemSelectedListener(new SpinnerDropdownStyleListener());

            // setting month first day
            String[] items4 = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
                    "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27",
                    "28"};
            sp = rootView.findViewById(R.id.spinner_settings_general_date_first_day_of_month);
            adp1 = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, items4);
            adp1.setDropDownViewResource(R.layout.item_spinner_textview);
            sp.setAdapter(adp1);
            // Stored as a day number from 1 to 28 and shown at position day − 1, so day 15 sits at
            // position 14. Capping at 28 keeps the day present in every month.
            pos = appPref.getInt("pref_first_day_of_month", 1);
            sp.setSelection(pos < 1 || pos > 28 ? 1 : pos - 1);
            sp.setOnItemSelectedListener(new SpinnerDropdownStyleListener());

            // setting bs date used in transactions
            sp = rootView.findViewById(R.id.spinner_settings_general_date_bs_date_used);
            String[] items5 = new String[]{StringUtils.concat(activity.getString(R.string.posting_date_txt), " (", activity.getString(R.string.default_res), ")"),
                    activity.getString(R.string.made_on_date_txt)};
            adp1 = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, items5);
            adp1.setDropDownViewResource(R.layout.item_spinner_textview);
            sp.setAdapter(adp1);
            // Reading this preference also updates the static
            // TransactionDatePrefs.defaultTrDateUsed, so just opening the screen refreshes that
            // flag. Position 0 is the posting date (the default), position 1 the made-on date.
            boolean isDefTrDateUsed = appPref.getBoolean("is_def_tr_date_used", true);
            TransactionDatePrefs.defaultTrDateUsed = isDefTrDateUsed;
            sp.setSelection(isDefTrDateUsed ? 0 : 1);
            sp.setOnItemSelectedListener(new SpinnerDropdownStyleListener());

            // -1 means the bank sync API type has not been stored yet. The row stays visible only
            // with bank sync enabled, API type 1 and a non-empty transactions_date_used string. If
            // the type is unknown and bank sync is enabled, resolveApiType starts, and its result
            // comes back through ViewUpdateDispatcher with this fragment.
            int bankSyncApi = appPref.getInt("bank_sync_api_type", -1);
            if (!AppFlags.bankSyncEnabled || bankSyncApi != 1 || TextUtils.isEmpty(activity.getString(R.string.transactions_date_used))) {
                rootView.findViewById(R.id.linearlayout_settings_general_date_bs_date_used).setVisibility(View.GONE);
                // the bank sync API type is not known yet
                if (bankSyncApi == -1 && AppFlags.bankSyncEnabled) {
                    String firebaseUserId = AppContext.appPrefs.getFirebaseUserId(activity);
                    BankSyncApi.resolveApiType(activity, firebaseUserId, true, new ViewUpdateDispatcher(this, 20));
                }
            }

            // restoring previous values
            if (savedInstanceState != null) {
                ((Spinner) rootView.findViewById(R.id.spinner_settings_general_date_format)).setSelection(savedInstanceState.getInt("com.valrotor.easybudget.DATE", 0));
                ((Spinner) rootView.findViewById(R.id.spinner_settings_general_date_format_divider)).setSelection(savedInstanceState.getInt("com.valrotor.easybudget.VARIABLE_1", 0));
                ((Spinner) rootView.findViewById(R.id.spinner_settings_general_date_first_day_of_month)).setSelection(savedInstanceState.getInt("com.valrotor.easybudget.VARIABLE_2", 0));
                ((Spinner) rootView.findViewById(R.id.spinner_settings_general_date_first_day_of_week)).setSelection(savedInstanceState.getInt("com.valrotor.easybudget.VARIABLE_3", 0));
                ((Spinner) rootView.findViewById(R.id.spinner_settings_general_date_bs_date_used)).setSelection(savedInstanceState.getInt("com.valrotor.easybudget.VARIABLE_4", 0));
            }

            // Back and save use codes 0 and 1 of the same listener class.
            rootView.findViewById(R.id.button_settings_date_back).setOnClickListener(new SettingsClickListener2(this, 0));

            rootView.findViewById(R.id.button_settings_date_save).setOnClickListener(new SettingsClickListener2(this, 1));
        }
    }

    /**
     * Screen for choosing which digits display amounts; the top list offers it only for the Arabic
     * interface.
     */
    public static class NumericSystemFragment extends Fragment {
        public AppCompatActivity activity;
        public View rootView;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return ThemeHelper.inflateThemed(activity = (AppCompatActivity) getActivity(), R.layout.fragment_settings_numeric_system, inflater, container, themeColor);
        }

        @Override
        public final void onSaveInstanceState(Bundle outState) {

            // Saves the selected position only when the view and the spinner exist.
            Spinner sp = rootView == null ? null : rootView.findViewById(R.id.spinner_settings_numeric_system);
            if (sp != null)
                outState.putInt("com.valrotor.easybudget.VARIABLE_1", sp.getSelectedItemPosition());
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            rootView = view;

            // narrowing the card on tablets
            if (AppContext.isTablet(activity)) {
                CardView v = rootView.findViewById(R.id.cardview_settings_numeric_system);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) v.getLayoutParams();
                int width = getResources().getDisplayMetrics().widthPixels;
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    params1.width = width / 2;
                else if (AppContext.isTablet10Inches(activity))
                    params1.width = 2 * width / 3;
            }

            MainActivity.drawerController.setDrawerIndicatorEnabled(false);

            Toolbar toolbar = activity.findViewById(R.id.toolbar);

            // styling the toolbar
            new ThemeHelper(activity, 1).styleToolbar(toolbar, themeColor, Color.WHITE);

            AppUtils.setupEdgeToEdge(rootView);

            SharedPreferences appSharedPref = AppContext.appPrefs.getSharedPreferences(activity);

            TextView textParam = rootView.findViewById(R.id.textview_settings_numeric_system_title);
            // Both labels come from literal strings, the second with a trailing colon.
            textParam.setText("\u0646\u0638\u0627\u0645 \u0631\u0642\u0645\u064a");
            TextView textParam2 = rootView.findViewById(R.id.textview_settings_numeric_system_text);
            textParam2.setText("\u0646\u0638\u0627\u0645 \u0631\u0642\u0645\u064a:");

            Spinner sp = rootView.findViewById(R.id.spinner_settings_numeric_system);
            // Position 0 is Western digits and position 1 the alternative digit set. A
            // "numeric_system" value of 0 selects position 0; any other value selects position 1.
            String[] items = new String[]{"0123456789", "٠١٢٣٤٥٦٧٨٩"};
            ArrayAdapter<String> adp1 = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, items);
            adp1.setDropDownViewResource(R.layout.item_spinner_textview);
            sp.setAdapter(adp1);
            if (appSharedPref.getInt("numeric_system", 0) == 0)
                sp.setSelection(0);
            else
                sp.setSelection(1);

            // restoring selected value
            if (savedInstanceState != null)
                sp.setSelection(savedInstanceState.getInt("com.valrotor.easybudget.VARIABLE_1", 0));

            rootView.findViewById(R.id.button_settings_numeric_system_back).setOnClickListener(new NumericSystemClickListener(this, 0));

            rootView.findViewById(R.id.button_settings_numeric_system_save).setOnClickListener(new NumericSystemClickListener(this, 0x1));
        }

        /**
         * Stores the choice as 0 or 1, reloads the locale formats and notifies the host with code
         * 51. apply() updates the in-memory preferences at once and writes to disk later, so
         * loadLocalePreferences, called right after, already sees the new value. The host activity
         * must implement ValueCallback, or the cast throws.
         */
        public final void saveNumericSystem() {
            SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(activity).edit();

            // saving numeric system locale
            Spinner spinner = rootView.findViewById(R.id.spinner_settings_numeric_system);
            if (spinner.getSelectedItemPosition() == 0) {
                editor.putInt("numeric_system", 0);
            } else {
                editor.putInt("numeric_system", 1);
            }
            // saving values immediately
            editor.apply();
            // the amounts take the chosen digits
            AppUtils2.loadLocalePreferences(activity);

            // notifying the activity
            ((ValueCallback) activity).onValueChanged(51, null, 0);
        }
    }

    /**
     * Security screen: the access-code switch, PIN fields, an optional fingerprint switch and the
     * option to add transactions without the code.
     */
    public static class SecurityFragment extends Fragment {
        public AppCompatActivity activity;
        public View rootView;

        /**
         * True only when security is on and the stored password is exactly four digits: "0420"
         * sets it, while "12345" or "abcd" leave it false.
         */
        public boolean hasPin = false;
        /**
         * Set in onViewCreated from the BiometricManager check.
         */
        public boolean biometricAvailable = false;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return ThemeHelper.inflateThemed(activity = (AppCompatActivity) getActivity(), R.layout.fragment_settings_security, inflater, container, themeColor);
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            rootView = view;

            // narrowing the card on tablets
            if (AppContext.isTablet(activity)) {
                CardView v = rootView.findViewById(R.id.cardview_settings_security);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) v.getLayoutParams();
                int width = getResources().getDisplayMetrics().widthPixels;
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    params1.width = width / 2;
                else if (AppContext.isTablet10Inches(activity))
                    params1.width = 2 * width / 3;
            }

            MainActivity.drawerController.setDrawerIndicatorEnabled(false);

            Toolbar toolbar = activity.findViewById(R.id.toolbar);

            // styling the toolbar
            new ThemeHelper(activity, 1).styleToolbar(toolbar, themeColor, Color.WHITE);

            AppUtils.setupEdgeToEdge(rootView);

            SharedPreferences appSharedPref = AppUtils2.getPrefs(activity); // the passcode is the device's: LoginActivity reads it there

            boolean useSecurity = appSharedPref.getBoolean("pref_use_security", false);

            String password = appSharedPref.getString("pref_password", null);

            if (useSecurity && !TextUtils.isEmpty(password))
                hasPin = password.matches("[0-9]+") && password.length() == 4;
            // otherwise no PIN is set at the moment

            rootView.findViewById(R.id.textinputlayout_settings_security_disable_security_password_confirmation).setVisibility(View.GONE);
            // Without an existing PIN there is nothing to check against, so the old PIN field is
            // hidden.
            if (!hasPin)
                rootView.findViewById(R.id.textinputlayout_settings_security_old_pincode).setVisibility(View.GONE);

            // updating field by PIN code if required
            TextInputLayout textInputLayout = rootView.findViewById(R.id.textinputlayout_settings_security_disable_security_password_confirmation);
            // Runs only when the confirmation hint contains the lowercase English word "password",
            // so hints in other languages are left alone. On a hint without the word, replace()
            // changes nothing.
            if (textInputLayout.getHint().toString().contains("password")) {
                textInputLayout.setHint(textInputLayout.getHint().toString().replace("password", "PIN"));

                textInputLayout = rootView.findViewById(R.id.textinputlayout_settings_security_new_pincode);
                textInputLayout.setHint(textInputLayout.getHint().toString().replace("password", "PIN"));

                textInputLayout = rootView.findViewById(R.id.textinputlayout_settings_security_new_pincode_confirmation);
                textInputLayout.setHint(textInputLayout.getHint().toString().replace("password", "PIN"));

                textInputLayout = rootView.findViewById(R.id.textinputlayout_settings_security_old_pincode);
                textInputLayout.setHint(textInputLayout.getHint().toString().replace("password", "PIN"));
            }

            SwitchMaterial switchView = rootView.findViewById(R.id.switch_settings_security_use_access_code);
            switchView.setChecked(useSecurity);
            // Listener code 11 handles changes to the access-code switch.
            switchView.setOnCheckedChangeListener(new SettingsToggleListener(this, 11));

            // enabling fingerprint option
            Context context = activity;
            BiometricManager biometricManager;
            // BiometricManager exists from Android 10. The fingerprint switch shows only when the
            // device reports it can authenticate; otherwise it is hidden and biometricAvailable
            // stays false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (biometricManager = context.getSystemService(BiometricManager.class)) != null
                    && biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
                biometricAvailable = true;
                boolean usingBiometrics = appSharedPref.getBoolean("pref_security_use_fingerprint", false);
                switchView = rootView.findViewById(R.id.switch_settings_security_use_fingerprint);
                switchView.setChecked(usingBiometrics);
            } else {
                biometricAvailable = false;
                rootView.findViewById(R.id.switch_settings_security_use_fingerprint).setVisibility(View.GONE);
            }

            // Called after the biometric setup, so the enabled state and color of the fingerprint
            // switch follow the access-code state.
            updateSecurityOptions(useSecurity);

            switchView = rootView.findViewById(R.id.switch_settings_security_transactions_no_psw);
            switchView.setChecked(appSharedPref.getBoolean("pref_allow_transaction_without_psw", false));

            rootView.findViewById(R.id.button_settings_security_back).setOnClickListener(new SecurityClickListener(this, 0));

            rootView.findViewById(R.id.button_settings_security_save).setOnClickListener(new SecurityClickListener(this, 0x1));
        }

        /**
         * With security off, greys out and disables the fingerprint and no-password switches and
         * hides the PIN block. With security on, it gives them primary colors, enables them and
         * shows the block. Colors come from a context themed with themeColor. The Boolean is
         * unboxed, so null throws NullPointerException.
         */
        public final void updateSecurityOptions(Boolean useSecurity) {

            TypedValue ta = new TypedValue();
            Context ctw = ThemeHelper.createThemedContext(activity, themeColor);
            Resources.Theme theme = ctw.getTheme();

            if (!useSecurity) {
                theme.resolveAttribute(R.attr.textColorSecondary, ta, true);
                int color = ta.data;

                TextView tv = rootView.findViewById(R.id.textview_settings_security_transactions_no_psw_title);
                tv.setTextColor(color);

                SwitchMaterial switchView = rootView.findViewById(R.id.switch_settings_security_use_fingerprint);
                switchView.setEnabled(false);
                switchView.setTextColor(color);

                switchView = rootView.findViewById(R.id.switch_settings_security_transactions_no_psw);
                switchView.setEnabled(false);
                switchView.setTextColor(color);

                rootView.findViewById(R.id.linearlayout_pincode_new_or_edit).setVisibility(View.GONE);
            } else {
                theme.resolveAttribute(R.attr.textColorPrimary, ta, true);
                int color = ta.data;

                TextView tv = rootView.findViewById(R.id.textview_settings_security_transactions_no_psw_title);
                tv.setTextColor(color);

                SwitchMaterial switchView = rootView.findViewById(R.id.switch_settings_security_use_fingerprint);
                switchView.setEnabled(true);
                switchView.setTextColor(color);

                switchView = rootView.findViewById(R.id.switch_settings_security_transactions_no_psw);
                switchView.setEnabled(true);
                switchView.setTextColor(color);

                rootView.findViewById(R.id.linearlayout_pincode_new_or_edit).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Backup screen: automatic local backups and their maximum count, Dropbox backup and
     * attachment sync, and export or import buttons. It also owns the WorkManager scheduling and
     * the Dropbox linking round trip across onStart and onResume.
     */
    public static class BackupFragment extends Fragment {
        public AppCompatActivity activity;
        public View rootView;

        /**
         * Schedules or cancels three kinds of work from the current preferences: local automatic
         * backups, Dropbox backup uploads and Dropbox attachment sync. Periodic work uses unique
         * names with KEEP, so a repeat call leaves an existing schedule and its timing in place
         * and only adds missing ones; disabled kinds are cancelled. The enable argument only gates
         * the immediate full attachment sync.
         */
        public static void scheduleBackups(Context context, boolean enable) {

            // next run at 22:00, tomorrow if already passed
            Calendar calendar = TextFormatter.calendarWith(Calendar.HOUR_OF_DAY, 22, Calendar.MINUTE, 0);
            // Aims the first run at 22:00:00.000 today, or tomorrow if that time has passed: at
            // 21:30 the delay is 30 minutes, at 23:00 it is 23 hours.
            if (TextFormatter.setAndGetMillis(calendar, Calendar.SECOND, 0, Calendar.MILLISECOND, 0) < System.currentTimeMillis())
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            long dueToFirstRun = calendar.getTimeInMillis() - System.currentTimeMillis();

            SharedPreferences sharedPref = AppContext.appPrefs.getSharedPreferences(context);

            boolean autoBackupsEnabled = sharedPref.getBoolean("pref_autobackups_enabled", true);
            // One backoff setting shared by all three periodic requests.
            BackoffPolicy backoffMode = BackoffPolicy.EXPONENTIAL;
            TimeUnit backoffUnit = TimeUnit.MINUTES;
            if (autoBackupsEnabled) {
                // The period is 86,700,000 ms (24 h 5 min), with a 600,000 ms (10 min) flex window
                // at the end of each period.
                PeriodicWorkRequest.Builder autoBackupWorkBuilder = new PeriodicWorkRequest.Builder(AutoBackupLocalWorker.class,
                        86700000L, TimeUnit.MILLISECONDS, 600000L, TimeUnit.MILLISECONDS);

                autoBackupWorkBuilder.addTag("local_backup_creation_periodic_worker");

                if (dueToFirstRun > 0)
                    autoBackupWorkBuilder.setInitialDelay(dueToFirstRun, TimeUnit.MILLISECONDS);

                // Failed runs retry with exponential backoff starting at 2 minutes.
                autoBackupWorkBuilder.setBackoffCriteria(backoffMode, 2L, backoffUnit);

                // enqueuing periodic work
                WorkManager.getInstance(context).enqueueUniquePeriodicWork("local_backup_creation_periodic_worker", ExistingPeriodicWorkPolicy.KEEP, autoBackupWorkBuilder.build());
            } else {
                // canceling the one-time local backup work
                WorkManager.getInstance(context).cancelUniqueWork("local_backup_creation_worker");

                // canceling periodic work
                WorkManager.getInstance(context).cancelUniqueWork("local_backup_creation_periodic_worker");
            }

            // Dropbox uploads use the same timing, require any connected network and carry
            // VARIABLE_1 = true as input data.
            boolean dropboxBackupEnabled = sharedPref.getBoolean("pref_enable_backup_in_dropbox", false);
            NetworkType connected = NetworkType.CONNECTED;
            if (dropboxBackupEnabled) {
                PeriodicWorkRequest.Builder autoBackupWorkBuilderDropbox = new PeriodicWorkRequest.Builder(AutoBackupDropboxWorker.class,
                        86700000L, TimeUnit.MILLISECONDS, 600000L, TimeUnit.MILLISECONDS);

                autoBackupWorkBuilderDropbox.addTag("dropbox_upload_backup_periodic_worker");

                LinkedHashSet contentTriggers = new LinkedHashSet<>();
                autoBackupWorkBuilderDropbox.setConstraints(new Constraints.Builder().setRequiredNetworkType(connected).build());

                LinkedHashMap values = new LinkedHashMap<>();
                values.put("com.valrotor.easybudget.VARIABLE_1", Boolean.TRUE);
                Data data = new Data.Builder().putAll(values).build();
                autoBackupWorkBuilderDropbox.setInputData(data);

                if (dueToFirstRun > 0)
                    autoBackupWorkBuilderDropbox.setInitialDelay(dueToFirstRun, TimeUnit.MILLISECONDS);

                autoBackupWorkBuilderDropbox.setBackoffCriteria(backoffMode, 2L, backoffUnit);

                // enqueuing periodic work
                WorkManager.getInstance(context).enqueueUniquePeriodicWork("dropbox_upload_backup_periodic_worker", ExistingPeriodicWorkPolicy.KEEP, autoBackupWorkBuilderDropbox.build());
            } else
                AutoBackupDropboxWorker.cancelWork(context);

            // Attachment sync runs only while "pref_enable_photos_in_dropbox" is on. The wifi-only
            // preference (default true) switches the network constraint from CONNECTED to
            // UNMETERED.
            if (sharedPref.getBoolean("pref_enable_photos_in_dropbox", false)) {

                // creating work to sync all attachments
                boolean onlyWiFi = sharedPref.getBoolean("pref_sync_photos_only_over_wifi", true);
                NetworkType unmetered = NetworkType.UNMETERED;

                // executing the first synchronization of all the attachments if more than 24 hours passed
                if (enable && sharedPref.getLong("complete_photo_sync_executed_last_time", 0L) < System.currentTimeMillis() - 86400000L) {
                    // A full sync is queued at once when enable is true and the last one ran more
                    // than 86,400,000 ms (24 hours) ago, or never (stored default 0). REPLACE
                    // drops any pending one-time sync of the same name.
                    OneTimeWorkRequest.Builder photoSyncWorkBuilder = new OneTimeWorkRequest.Builder(DropboxTrAttachmentsSyncWorker.class);

                    photoSyncWorkBuilder.addTag("dropbox_photo_sync_worker");

                    LinkedHashSet contentTriggers = new LinkedHashSet<>();
                    NetworkType networkType = onlyWiFi ? unmetered : connected;
                    photoSyncWorkBuilder.setConstraints(new Constraints.Builder().setRequiredNetworkType(networkType).build());

                    LinkedHashMap values = new LinkedHashMap<>();
                    values.put("com.valrotor.easybudget.VARIABLE_1", Boolean.TRUE);
                    Data data = new Data.Builder().putAll(values).build();
                    photoSyncWorkBuilder.setInputData(data);

                    // executing sync without delay
                    WorkManager.getInstance(context).enqueueUniqueWork("dropbox_photo_sync_worker", ExistingWorkPolicy.REPLACE, photoSyncWorkBuilder.build());

                    // Once a full sync is queued, the periodic sync gets no initial delay instead
                    // of waiting for 22:00.
                    dueToFirstRun = 0L;
                }

                // enqueuing periodic synchronization work
                PeriodicWorkRequest.Builder photoSyncWorkBuilderDropbox = new PeriodicWorkRequest.Builder(DropboxTrAttachmentsSyncWorker.class,
                        86700000L, TimeUnit.MILLISECONDS, 600000L, TimeUnit.MILLISECONDS);

                photoSyncWorkBuilderDropbox.addTag("dropbox_photo_sync_periodic_worker");

                LinkedHashSet contentTriggers = new LinkedHashSet<>();
                NetworkType networkTypePhotos = onlyWiFi ? unmetered : connected;
                photoSyncWorkBuilderDropbox.setConstraints(new Constraints.Builder().setRequiredNetworkType(networkTypePhotos).build());

                LinkedHashMap values = new LinkedHashMap<>();
                // The periodic sync carries VARIABLE_1 = false, unlike the one-time full sync.
                values.put("com.valrotor.easybudget.VARIABLE_1", Boolean.FALSE);
                Data data = new Data.Builder().putAll(values).build();
                photoSyncWorkBuilderDropbox.setInputData(data);

                if (dueToFirstRun > 0)
                    photoSyncWorkBuilderDropbox.setInitialDelay(dueToFirstRun, TimeUnit.MILLISECONDS);

                photoSyncWorkBuilderDropbox.setBackoffCriteria(backoffMode, 2L, backoffUnit);

                // enqueuing periodic work
                WorkManager.getInstance(context).enqueueUniquePeriodicWork("dropbox_photo_sync_periodic_worker", ExistingPeriodicWorkPolicy.KEEP, photoSyncWorkBuilderDropbox.build());
                // Returning here means the cancel below runs only when attachment sync is off.
                return;
            }
            // canceling periodic sync work
            DropboxTrAttachmentsSyncWorker.cancelWork(context);
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return ThemeHelper.inflateThemed(activity = (AppCompatActivity) getActivity(), R.layout.fragment_settings_backup, inflater, container, themeColor);
        }

        /**
         * Skipped while a Dropbox link is in progress, so leaving for authentication neither
         * unlinks nor reschedules. Otherwise it unlinks Dropbox when its switch is off and
         * reschedules the backup work on every start; KEEP preserves existing periodic timings.
         */
        @Override
        public final void onStart() {
            super.onStart();

            if (NetworkUtils.dropboxLinking)
                return;

            // unlinking Dropbox if backup option disabled
            SwitchMaterial backupOption = rootView.findViewById(R.id.switch_backup_enable_dropbox);
            if (!backupOption.isChecked())
                NetworkUtils.unlinkDropbox(activity);

            // set automatic backups
            scheduleBackups(activity, true);
        }

        /**
         * Finishes a Dropbox link after the user returns from authentication. When dropboxLinking
         * is set, it is cleared and the AuthActivity result is turned into a credential. Success
         * stores the tokens and turns on both Dropbox options (result 1); failure clears them and
         * unchecks the switches (result -1). With no pending link, the result is 0 and nothing
         * changes.
         */
        @Override
        public final void onResume() {
            super.onResume();

            AppCompatActivity activity = this.activity;

            int result;

            if (!NetworkUtils.dropboxLinking) {
                result = 0;
            } else {
                NetworkUtils.dropboxLinking = false;
                // reading the credential returned by the Dropbox authentication
                Intent authResult = AuthActivity.result;
                DbxCredential credential;
                if (authResult != null) {
                    String accessToken = authResult.getStringExtra("ACCESS_TOKEN");
                    String accessSecret = authResult.getStringExtra("ACCESS_SECRET");
                    String uid = authResult.getStringExtra("UID");
                    // ACCESS_TOKEN, ACCESS_SECRET and UID must all be present and non-empty;
                    // otherwise the link counts as failed.
                    if (accessToken != null && !"".equals(accessToken) && accessSecret != null
                            && !"".equals(accessSecret) && uid != null && !"".equals(uid)) {
                        String consumerKey = authResult.getStringExtra("CONSUMER_KEY");
                        String refreshToken = authResult.getStringExtra("REFRESH_TOKEN");
                        long expiresAt = authResult.getLongExtra("EXPIRES_AT", -1L);
                        // A missing EXPIRES_AT reads as -1 and becomes a null expiry.
                        Long expiresAtValue = expiresAt >= 0L ? Long.valueOf(expiresAt) : null;
                        credential = new DbxCredential(accessSecret, expiresAtValue, refreshToken, consumerKey, null);
                    } else {
                        credential = null;
                    }
                } else {
                    credential = null;
                }
                // A missing credential, or one without an access token, is treated as failure.
                if (credential != null && credential.getAccessToken() != null) {
                    // save to Shared Pref
                    SharedPreferences.Editor sharedPreferencesEditor = AppContext.appPrefs.getSharedPreferences(activity).edit();
                    // The tokens and expiry go under the "dbx_" keys; a stored refresh token is
                    // what lets onBackupSwitchChanged skip authentication next time.
                    sharedPreferencesEditor.putString("dbx_access_token", credential.getAccessToken());
                    sharedPreferencesEditor.putString("dbx_refresh_token", credential.getRefreshToken());
                    sharedPreferencesEditor.putLong("dbx_access_token_expiration", credential.getExpiresAt());
                    sharedPreferencesEditor.apply();
                    result = 1;
                } else {
                    // On failure the Dropbox backup preference and both tokens are cleared, so the
                    // next switch-on starts a new link.
                    SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(activity).edit();
                    editor.putBoolean("pref_enable_backup_in_dropbox", false);
                    editor.putString("dbx_access_token", null);
                    editor.putString("dbx_refresh_token", null);
                    editor.apply();
                    try {
                        // The switch is also unchecked through a lookup by tag. Any exception
                        // there is swallowed, so the error handling below still runs.
                        Fragment backupFragment = activity.getSupportFragmentManager().findFragmentByTag("fragment_settings_backup");
                        if (backupFragment != null && backupFragment.getView() != null) {
                            SwitchMaterial switchMaterial = backupFragment.getView().findViewById(R.id.switch_backup_enable_dropbox);
                            if (switchMaterial != null)
                                switchMaterial.setChecked(false);
                        }
                    } catch (Exception e) { /*ignored*/ }
                    result = -1;
                }
            }

            // On success, code 2 passed to markBackupEnabled turns on both Dropbox backup and
            // attachment sync, and a success message follows.
            if (result == 1) {
                // enabling backups on success
                markBackupEnabled(2);
                BundleUtils.showMessage(this.activity, R.string.success, rootView, 0);
            } else if (result == -1) {
                // On failure, both Dropbox switches on this fragment's own view are unchecked
                // before the error message.
                SwitchMaterial switchMaterial = rootView.findViewById(R.id.switch_backup_enable_dropbox);
                switchMaterial.setChecked(false);
                switchMaterial = rootView.findViewById(R.id.switch_backup_enable_photo_dropbox);
                switchMaterial.setChecked(false);
                BundleUtils.showMessage(this.activity, R.string.error, rootView, 0);
            }
        }

        /**
         * Loads the backup preferences into the switches and the count field and wires their
         * listeners. The attachment switch is enabled only with Dropbox backup on, and the
         * wifi-only switch only with attachment sync on.
         */
        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            rootView = view;

            // narrowing the card on tablets
            if (AppContext.isTablet(activity)) {
                CardView v = rootView.findViewById(R.id.cardview_settings_backup);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) v.getLayoutParams();
                int width = getResources().getDisplayMetrics().widthPixels;
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    params1.width = width / 2;
                else if (AppContext.isTablet10Inches(activity))
                    params1.width = 2 * width / 3;
            }

            MainActivity.drawerController.setDrawerIndicatorEnabled(false);

            Toolbar toolbar = activity.findViewById(R.id.toolbar);

            // styling the toolbar
            new ThemeHelper(activity, 1).styleToolbar(toolbar, themeColor, Color.WHITE);

            AppUtils.setupEdgeToEdge(rootView);

            SharedPreferences sharedPref = AppContext.appPrefs.getSharedPreferences(activity);
            // A single editor shared by several listeners below.
            SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(activity).edit();

            SwitchMaterial switchMaterial = rootView.findViewById(R.id.switch_backup_automatic_backups);
            boolean autoBackupsEnabled = sharedPref.getBoolean("pref_autobackups_enabled", true);
            switchMaterial.setChecked(autoBackupsEnabled);
            updateBackupOptions(autoBackupsEnabled);
            switchMaterial.setOnCheckedChangeListener(new BackupSwitchListener(this, editor, 2));

            EditText maxNumberOfAutoBackups = rootView.findViewById(R.id.edittext_automatic_max_backup_number);
            // Locale.US keeps the count in ASCII digits whatever numeral system the app uses; the
            // default maximum is 30.
            maxNumberOfAutoBackups.setText(String.format(Locale.US, "%d", sharedPref.getInt("pref_max_number_autobackups", 30)));
            maxNumberOfAutoBackups.addTextChangedListener(new BackupMaxNumberWatcher(this, editor));

            TextView tv = rootView.findViewById(R.id.textview_app_uninstall_file_lost);
            tv.setText(new StringBuilder(activity.getString(R.string.app_uninstall_file_lost)).append("\n(")
                    .append(activity.getString(R.string.backup)).append(" / ")
                    .append(activity.getString(R.string.photo)).append(")").toString());

            boolean dropboxEnabled = sharedPref.getBoolean("pref_enable_backup_in_dropbox", false);
            boolean syncPhotosToDropbox = sharedPref.getBoolean("pref_enable_photos_in_dropbox", false);

            // The lost-on-uninstall note is dimmed unless both Dropbox backup and attachment sync
            // are on.
            if (!dropboxEnabled || !syncPhotosToDropbox)
                tv.setTextColor(activity.getColor(R.color.black_secondary_text));

            SwitchMaterial photoUploadToDropbox = rootView.findViewById(R.id.switch_backup_enable_photo_dropbox);
            SwitchMaterial photoUploadToDropboxOnly = rootView.findViewById(R.id.switch_backup_photo_sync_only_wifi);

            SwitchMaterial backupToDropbox = rootView.findViewById(R.id.switch_backup_enable_dropbox);
            backupToDropbox.setChecked(dropboxEnabled);
            backupToDropbox.setOnCheckedChangeListener(new DropboxSwitchListener(this, photoUploadToDropbox, 0x0));

            photoUploadToDropbox.setTextColor(dropboxEnabled ? ThemeHelper.getPrimaryTextColor(activity) : ThemeHelper.getSecondaryTextColor(activity));

            photoUploadToDropbox.setChecked(syncPhotosToDropbox);
            photoUploadToDropbox.setEnabled(dropboxEnabled);
            photoUploadToDropbox.setOnCheckedChangeListener(new DropboxSwitchListener(this, photoUploadToDropboxOnly, 0x1));

            photoUploadToDropboxOnly.setTextColor(dropboxEnabled ? ThemeHelper.getPrimaryTextColor(activity) : ThemeHelper.getSecondaryTextColor(activity));

            photoUploadToDropboxOnly.setEnabled(syncPhotosToDropbox);
            photoUploadToDropboxOnly.setChecked(sharedPref.getBoolean("pref_sync_photos_only_over_wifi", true));
            // The wifi-only switch writes through the shared editor, with code 9.
            photoUploadToDropboxOnly.setOnCheckedChangeListener(new SettingsToggleListener(editor, 9));

            TextView photoSyncInfo = rootView.findViewById(R.id.textview_photo_info);
            TextFormatter.setFormattedText(activity.getString(R.string.photo_no_backup), " ",
                    activity.getString(R.string.photo_sync_dropbox), photoSyncInfo);

            rootView.findViewById(R.id.button_settings_export_database).setOnClickListener(new BackupActionListener(this, 0));

            rootView.findViewById(R.id.button_settings_import_database).setOnClickListener(new BackupActionListener(this, 0x1));
        }

        /**
         * With automatic backups on, enables the max-count field and uses primary colors; with
         * them off, disables it and uses secondary colors. Both colors come from a context themed
         * with themeColor.
         */
        public final void updateBackupOptions(boolean autobackupEnabled) {

            TypedValue ta = new TypedValue();
            Context ctw = ThemeHelper.createThemedContext(activity, themeColor);
            Resources.Theme theme = ctw.getTheme();
            theme.resolveAttribute(R.attr.textColorPrimary, ta, true);
            int primaryColor = ta.data;
            theme.resolveAttribute(R.attr.textColorSecondary, ta, true);
            int secondaryColor = ta.data;

            EditText et = rootView.findViewById(R.id.edittext_automatic_max_backup_number);

            if (!autobackupEnabled) {
                TextView tv = rootView.findViewById(R.id.textview_automatic_max_backup_number);
                tv.setTextColor(secondaryColor);
                et.setEnabled(false);
                et.setTextColor(secondaryColor);
            } else {
                TextView tv = rootView.findViewById(R.id.textview_automatic_max_backup_number);
                tv.setTextColor(primaryColor);
                et.setEnabled(true);
                et.setTextColor(primaryColor);
            }
        }

        /**
         * Handles a Dropbox option being turned on or off; backupMethod 0 is the backup upload,
         * and any other value is attachment sync. Turning off cancels the related work and writes
         * false. Turning on while online either enables at once, when a refresh token is stored,
         * or starts Dropbox OAuth. Turning on while offline writes false and flips the switch
         * back. Pending puts are applied at the end.
         */
        public final void onBackupSwitchChanged(int backupMethod, CompoundButton buttonView, boolean isChecked) {
            // On Android 13 and later, a missing notification permission is requested with request
            // code 1000; the method goes on without waiting for the answer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1000);
                AppContext.showPermissionRevoked(activity, rootView, "notification_permission_already_requested", "");
            }
            SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(activity).edit();
            SwitchMaterial photoSwitch = rootView.findViewById(R.id.switch_backup_enable_photo_dropbox);
            SwitchMaterial photoOnlyWiFiSwitch = rootView.findViewById(R.id.switch_backup_photo_sync_only_wifi);
            if (!isChecked) {
                // Turning off the backup upload also forces the attachment switch off and disables
                // it. In both off cases, attachment sync work is cancelled and the wifi-only
                // switch is disabled.
                if (backupMethod == 0x0) {
                    AutoBackupDropboxWorker.cancelWork(activity);
                    photoSwitch.setChecked(false);
                    photoSwitch.setEnabled(false);
                    editor.putBoolean("pref_enable_backup_in_dropbox", false);
                } else
                    editor.putBoolean("pref_enable_photos_in_dropbox", false);
                DropboxTrAttachmentsSyncWorker.cancelWork(activity);
                photoOnlyWiFiSwitch.setEnabled(false);
            } else if (NetworkUtils.checkConnectivity(activity, rootView)) {
                Context context = activity;
                String dbxRefreshToken = AppContext.appPrefs.getSharedPreferences(context).getString("dbx_refresh_token", null);
                String scope = null;
                // A stored refresh token means Dropbox is already linked, so no authentication is
                // needed.
                if (!TextUtils.isEmpty(dbxRefreshToken)) {
                    NetworkUtils.dropboxLinking = false;
                    markBackupEnabled(backupMethod);
                } else {
                    // Link to Dropbox
                    NetworkUtils.dropboxLinking = true;
                    // The dropboxLinking flag set just above makes onStart skip unlinking and
                    // makes onResume read the authentication result when the user returns.
                    DbxRequestConfig callbackHolder = NetworkUtils.dropboxConfig(context);
                    // Three scopes are requested: account info read, file content read and file
                    // content write.
                    List<String> scopes = Arrays.asList("account_info.read", "files.content.read", "files.content.write");
                    // checking that the Dropbox URI scheme is handled by this app only
                    Intent testIntent = new Intent(Intent.ACTION_VIEW);
                    // Before authentication starts, exactly one activity in this package must
                    // handle the db- scheme. None throws IllegalStateException. More than one
                    // shows a warning dialog and does not link. A single one from another package
                    // throws IllegalStateException.
                    String uriScheme = "db-".concat("YOUR_DROPBOX_APP_KEY");
                    testIntent.setData(Uri.parse(uriScheme.concat("://1/connect")));
                    List<ResolveInfo> handlers = context.getPackageManager().queryIntentActivities(testIntent, 0);
                    if (handlers.size() == 0) {
                        String error = "URI scheme in your app's manifest is not set up correctly. You should have a "
                                + AuthActivity.class.getName() + " with the scheme: " + uriScheme;
                        throw new IllegalStateException(error);
                    }
                    if (handlers.size() > 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Security alert");
                        builder.setMessage("Another app on your phone may be trying to pose as the app you are currently using. The malicious app can't access your account, but linking to Dropbox has been disabled as a precaution. Please contact support@dropbox.com.");
                        builder.setPositiveButton("OK", new DialogButtonListener(5));
                        builder.show();
                    } else {
                        ResolveInfo handler = handlers.get(0);
                        if ((handler != null ? handler.activityInfo : null) == null
                                || !TextUtils.equals(context.getPackageName(), handler.activityInfo.packageName)) {
                            String error = "There must be a " + AuthActivity.class.getName()
                                    + " within your app's package registered for your URI scheme (" + uriScheme
                                    + "). However, it appears that an activity in a different package is registered for that scheme instead. If you have multiple apps that all want to use the same accesstoken pair, designate one of them to do authentication and have the other apps launch it and then retrieve the token pair from it.";
                            throw new IllegalStateException(error);
                        }
                        if (scopes != null) {
                            StringBuilder builder = new StringBuilder();
                            int scopeCount = 0;
                            for (String item : scopes) {
                                if (scopeCount > 0)
                                    builder.append(" ");
                                builder.append(item);
                                scopeCount++;
                            }
                            scope = builder.toString();
                        }
                        // Starts the PKCE authorization flow with the scopes above; the result
                        // arrives through AuthActivity.result, which onResume reads.
                        Auth.startOAuth2PKCE(context, "YOUR_DROPBOX_APP_KEY", callbackHolder, DbxHost.DEFAULT, scopes);
                    }
                }
            } else {
                // Offline: the preference goes back to false and the switch is unchecked.
                if (backupMethod == 0x0)
                    editor.putBoolean("pref_enable_backup_in_dropbox", false);
                else
                    editor.putBoolean("pref_enable_photos_in_dropbox", false);
                buttonView.setChecked(false);
            }
            // Applies only the puts made in this method; markBackupEnabled commits through its own
            // editor.
            editor.apply();
        }

        /**
         * Turns on all three Dropbox switches in the UI whatever the argument, then stores the
         * preference: 0 enables the backup only, 1 attachment sync only, and any other value both
         * (onResume passes 2).
         */
        public final void markBackupEnabled(int switchViewId) {
            SwitchMaterial backupToDropbox = rootView.findViewById(R.id.switch_backup_enable_dropbox);
            backupToDropbox.setChecked(true);
            SwitchMaterial photoSwitch = rootView.findViewById(R.id.switch_backup_enable_photo_dropbox);
            photoSwitch.setChecked(true);
            photoSwitch.setEnabled(true);

            SwitchMaterial photoOnlyWiFiSwitch = rootView.findViewById(R.id.switch_backup_photo_sync_only_wifi);
            photoOnlyWiFiSwitch.setChecked(true);
            photoOnlyWiFiSwitch.setEnabled(true);

            SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(activity).edit();
            if (switchViewId == 0x0)
                editor.putBoolean("pref_enable_backup_in_dropbox", true);
            else if (switchViewId == 0x1)
                editor.putBoolean("pref_enable_photos_in_dropbox", true);
            else {
                editor.putBoolean("pref_enable_backup_in_dropbox", true);
                editor.putBoolean("pref_enable_photos_in_dropbox",true);
            }
            editor.apply();
        }

        /**
         * 300 ms tap guard. Once the account has finished its first Firebase sync and sync is
         * enabled, MessageFragment opens instead of the backup path screen. Otherwise
         * BackupPathFragment opens with mode 1, which it treats as restore, since only 0 means
         * export.
         */
        public final void openBackupPath() {

            if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            boolean backupExecuted = AppContext.appPrefs.getSharedPreferences(activity).getBoolean("firebase_database_synchronized_first_time", false);
            if (backupExecuted && AppFlags.syncEnabled) {
                int currentTabPos = MainActivity.selectedSection;
                // opening MessageFragment
                Fragment fragment = new MessageFragment();
                Bundle bundle = new Bundle();
                // Type 3 selects the sync-active message in MessageFragment.
                bundle.putInt("com.valrotor.easybudget.VARIABLE_1", 3);
                fragment.setArguments(bundle);
                MainActivity.showFragment(activity, 5, fragment, null, true, "keep_back_btn", false);
            } else {
                // opening BackupPathFragment
                Fragment fragment = new BackupPathFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
                fragment.setArguments(bundle);
                MainActivity.showFragment(activity, 5, fragment, "fragment_settings_backup_path", true, "keep_back_btn", false);
            }
        }
    }

    /**
     * Two reminders, each with an enabled flag and a time in epoch milliseconds loaded from
     * preferences. The time fields, back and save go to SettingsClickListener codes 0 to 5.
     */
    public static class RemindersFragment extends Fragment {
        public boolean reminder1Enabled;
        public boolean reminder2Enabled;
        public long reminderTime1;
        public long reminderTime2;
        public AppCompatActivity activity;
        public View rootView;
        /**
         * Time listeners for the first and second reminder, created once with the fragment.
         */
        public final ReminderTimeListener firstTimeListener = new ReminderTimeListener(this);
        public final ReminderTimeSetListener secondTimeListener = new ReminderTimeSetListener(this);

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return ThemeHelper.inflateThemed(activity = (AppCompatActivity) getActivity(), R.layout.fragment_settings_reminders, inflater, container, themeColor);
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            rootView = view;

            // narrowing the card on tablets
            if (AppContext.isTablet(activity)) {
                CardView v = rootView.findViewById(R.id.cardview_settings_reminders);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) v.getLayoutParams();
                int width = getResources().getDisplayMetrics().widthPixels;
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    params1.width = width / 2;
                else if (AppContext.isTablet10Inches(activity))
                    params1.width = 2 * width / 3;
            }

            MainActivity.drawerController.setDrawerIndicatorEnabled(false);

            Toolbar toolbar = activity.findViewById(R.id.toolbar);

            // styling the toolbar
            new ThemeHelper(activity, 1).styleToolbar(toolbar, themeColor, Color.WHITE);

            AppUtils.setupEdgeToEdge(rootView);

            SharedPreferences appSharedPref = AppContext.appPrefs.getSharedPreferences(activity);
            reminder1Enabled = appSharedPref.getBoolean("pref_reminder_enabled", false);
            reminderTime1 = appSharedPref.getLong("pref_reminder_time", 0L);
            reminder2Enabled = appSharedPref.getBoolean("pref_reminder_enabled_2", false);
            reminderTime2 = appSharedPref.getLong("pref_reminder_time_2", 0L);

            ((TextView) rootView.findViewById(R.id.textview_reminder_time_text_1)).setText("1 - " + activity.getString(R.string.reminder_time));
            TextView timeField1 = rootView.findViewById(R.id.textview_reminder_time_field_1);
            // A saved time keeps only its hour and minute, moved to today with seconds set to 0: a
            // reminder saved at 07:45 on an earlier day becomes today at 07:45:00. Codes 0 and 2
            // are for reminders that are set, 1 and 3 for unset ones.
            if (reminder1Enabled && reminderTime1 != 0L) {
                // moving the saved time of day to today
                Calendar savedTime = Calendar.getInstance();
                savedTime.setTimeInMillis(reminderTime1);
                Calendar today = Calendar.getInstance();
                today.set(Calendar.HOUR_OF_DAY, savedTime.get(Calendar.HOUR_OF_DAY));
                reminderTime1 = TextFormatter.setAndGetMillis(today, Calendar.MINUTE, savedTime.get(Calendar.MINUTE), Calendar.SECOND, 0);
                timeField1.setText(DateFormatHelper.formatTime(reminderTime1));
                timeField1.setOnClickListener(new SettingsClickListener(this, 0));
            } else {
                // With no saved time the field shows "-" and the working time starts from now.
                reminderTime1 = System.currentTimeMillis();
                timeField1.setText("-");
                timeField1.setOnClickListener(new SettingsClickListener(this, 1));
            }

            ((TextView) rootView.findViewById(R.id.textview_reminder_time_text_2)).setText("2 - " + activity.getString(R.string.reminder_time));
            TextView timeField2 = rootView.findViewById(R.id.textview_reminder_time_field_2);
            if (reminder2Enabled && reminderTime2 != 0L) {
                Calendar savedTime = Calendar.getInstance();
                savedTime.setTimeInMillis(reminderTime2);
                Calendar today = Calendar.getInstance();
                today.set(Calendar.HOUR_OF_DAY, savedTime.get(Calendar.HOUR_OF_DAY));
                reminderTime2 = TextFormatter.setAndGetMillis(today, Calendar.MINUTE, savedTime.get(Calendar.MINUTE), Calendar.SECOND, 0);
                timeField2.setText(DateFormatHelper.formatTime(reminderTime2));
                timeField2.setOnClickListener(new SettingsClickListener(this, 2));
            } else {
                reminderTime2 = System.currentTimeMillis();
                timeField2.setText("-");
                timeField2.setOnClickListener(new SettingsClickListener(this, 3));
            }

            rootView.findViewById(R.id.button_settings_reminder_back).setOnClickListener(new SettingsClickListener(this, 4));

            rootView.findViewById(R.id.button_settings_reminder_save).setOnClickListener(new SettingsClickListener(this, 5));
        }

        /**
         * After a 300 ms tap guard, shows "select time" and "delete" for reminder reminderIndex.
         * DialogOptionListener receives the index, the integer 2 and this fragment.
         */
        public final void showReminderOptions(int reminderIndex) {

            if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            CharSequence[] options = {activity.getString(R.string.select_time), activity.getString(R.string.delete)};
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            String title = activity.getString(R.string.reminder);
            builder.setTitle(title);
            builder.setItems(options, new DialogOptionListener(reminderIndex, 2, this));
            builder.show();
        }
    }

    /**
     * Contact screen: a block of help links and a send-email button.
     */
    public static class ContactUsFragment extends Fragment {
        public AppCompatActivity activity;
        public View rootView;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return ThemeHelper.inflateThemed(activity = (AppCompatActivity) getActivity(), R.layout.fragment_settings_contact_us, inflater, container, themeColor);
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            rootView = view;

            // narrowing the card on tablets
            if (AppContext.isTablet(activity)) {
                CardView v = rootView.findViewById(R.id.cardview_settings_contact_us);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) v.getLayoutParams();
                int width = getResources().getDisplayMetrics().widthPixels;
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    params1.width = width / 2;
                else if (AppContext.isTablet10Inches(activity))
                    params1.width = 2 * width / 3;
            }

            MainActivity.drawerController.setDrawerIndicatorEnabled(false);

            Toolbar toolbar = activity.findViewById(R.id.toolbar);

            // styling the toolbar
            new ThemeHelper(activity, 1).styleToolbar(toolbar, themeColor, Color.WHITE);

            AppUtils.setupEdgeToEdge(rootView);

            TextView tv = rootView.findViewById(R.id.textview_settings_contact_us_links);

            String restorePurchasesLinkHtml = "https://help.example/faq/answer/purchases/faq-restore-purchases";

            String gettingStartedLinkHtml = "https://help.example/faq/answer/faq-first-steps";
            String allFaqLinkHtml = "https://help.example/faq/faq-main";

            // Each link's closing tag is prepended to the next link's opening, so the pieces must
            // be appended in this order. Together they form three anchors separated by line
            // breaks: restore purchases, quick start guide and "other...".
            restorePurchasesLinkHtml = "<a href='" + restorePurchasesLinkHtml + "'>";
            String restorePurchasesLink = activity.getString(R.string.restore_purchases);
            restorePurchasesLinkHtml = restorePurchasesLinkHtml + restorePurchasesLink;

            gettingStartedLinkHtml = "</a><br><a href='" + gettingStartedLinkHtml + "'>";
            String gettingStartedLink = activity.getString(R.string.quick_start_guide);

            allFaqLinkHtml = "</a><br><a href='" + allFaqLinkHtml + "'>";
            String allFaqLink = activity.getString(R.string.other);

            String htmlText = new StringBuilder(restorePurchasesLinkHtml).append(gettingStartedLinkHtml)
                    .append(gettingStartedLink)
                    .append(allFaqLinkHtml)
                    .append(allFaqLink).append("...</a>").toString();

            // FROM_HTML_MODE_LEGACY turns the anchors into URL spans, but taps reach them only
            // through the movement method set next.
            tv.setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY));
            // setting links clickable
            tv.setMovementMethod(LinkMovementMethod.getInstance());

            rootView.findViewById(R.id.button_settings_contact_us_back).setOnClickListener(new FeedbackClickListener(this, 0));

            rootView.findViewById(R.id.button_settings_contact_us_send_email).setOnClickListener(new FeedbackClickListener(this, 1));
        }

    }

    /**
     * Change notes screen whose list is filled in the background.
     */
    public static class ChangelogsFragment extends Fragment {
        public AppCompatActivity activity;
        public View rootView;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return ThemeHelper.inflateThemed(activity = (AppCompatActivity) getActivity(), R.layout.fragment_settings_changelogs, inflater, container, themeColor);
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            rootView = view;

            // narrowing the content in landscape
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout v = rootView.findViewById(R.id.linearlayout_settings_changelogs_internal);
                // In landscape the inner column gets width 0 and weight 4, which relies on a
                // horizontal LinearLayout parent sharing the width by weight. The null check skips
                // layouts without this column.
                if (v != null)
                    v.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 4f));
            }

            MainActivity.drawerController.setDrawerIndicatorEnabled(false);

            Toolbar toolbar = activity.findViewById(R.id.toolbar);

            // styling the toolbar
            new ThemeHelper(activity, 1).styleToolbar(toolbar, themeColor, Color.WHITE);

            // On phones the insets go to the list only; on tablets they go to the whole root.
            if (!AppContext.isTablet(activity))
                AppUtils.setupEdgeToEdge(rootView.findViewById(R.id.listview_settings_changelogs));
            else
                AppUtils.setupEdgeToEdge(rootView);

            // loading the changelogs in background
            ChangelogLoader loader = new ChangelogLoader(this);
            // ChangelogLoader runs on the shared executor, and ViewUpdateDispatcher delivers its
            // result for this fragment.
            ViewUpdateDispatcher dispatcher = new ViewUpdateDispatcher(this, 18);
            AppContext.executor.execute(new TaskRunnable2(loader, dispatcher, null, 28));
        }
    }

    /**
     * Licenses screen showing a fixed block of text.
     */
    public static class LicensesFragment extends Fragment {
        public AppCompatActivity activity;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return ThemeHelper.inflateThemed(activity = (AppCompatActivity) getActivity(), R.layout.fragment_settings_licenses, inflater, container, themeColor);
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {

            // narrowing the content on tablets
            if (AppContext.isTablet(activity)) {
                // Tablets only: the inner column takes weight 4 in landscape and 9 in portrait,
                // with width 0 so the weights decide it.
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    view.findViewById(R.id.linearlayout_settings_licenses_internal).setLayoutParams(
                            new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 4f));
                } else {
                    view.findViewById(R.id.linearlayout_settings_licenses_internal).setLayoutParams(
                            new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 9f));
                }
            }

            int themeColor = SettingsFragment.themeColor;

            MainActivity.drawerController.setDrawerIndicatorEnabled(false);

            Toolbar toolbar = activity.findViewById(R.id.toolbar);

            // styling the toolbar
            new ThemeHelper(activity, 1).styleToolbar(toolbar, themeColor, Color.WHITE);

            LicensesMenuProvider menuProvider = new LicensesMenuProvider();
            requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.STARTED);

            TextView tv = view.findViewById(R.id.textview_settings_licenses_text);

            AppUtils.setupEdgeToEdge(view.findViewById(R.id.textview_settings_licenses_text));

            // The text is built in code rather than taken from resources, so it is not translated,
            // and a new library's notice must be appended here.
            tv.setText("MPAndroidChart\n" +
                    "Copyright 2018 Dana Example\n" +
                    "Licensed under the Apache License, Version 2.0 (the \"License\"); you may not use this file except in compliance with the License. You may obtain a copy of the License at\n" +
                    "http://www.apache.org/licenses/LICENSE-2.0\n" +
                    "Unless required by applicable law or agreed to in writing, software distributed under the License is distributed on an \"AS IS\" BASIS, WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. See the License for the specific language governing permissions and limitations under the License.\n" +
                    "\n" +
                    "Dropbox\n" +
                    "Copyright (c) 2015 Dropbox Inc., http://www.dropbox.com/\n" +
                    "Permission is hereby granted, free of charge, to any person obtaining\n" +
                    "a copy of this software and associated documentation files (the\n" +
                    "\"Software\"), to deal in the Software without restriction, including\n" +
                    "without limitation the rights to use, copy, modify, merge, publish,\n" +
                    "distribute, sublicense, and/or sell copies of the Software, and to\n" +
                    "permit persons to whom the Software is furnished to do so, subject to\n" +
                    "the following conditions:\n" +
                    "The above copyright notice and this permission notice shall be\n" +
                    "included in all copies or substantial portions of the Software.\n" +
                    "THE SOFTWARE IS PROVIDED \"AS IS\", WITHOUT WARRANTY OF ANY KIND,\n" +
                    "EXPRESS OR IMPLIED, INCLUDING BUT NOT LIMITED TO THE WARRANTIES OF\n" +
                    "MERCHANTABILITY, FITNESS FOR A PARTICULAR PURPOSE AND\n" +
                    "NONINFRINGEMENT. IN NO EVENT SHALL THE AUTHORS OR COPYRIGHT HOLDERS BE\n" +
                    "LIABLE FOR ANY CLAIM, DAMAGES OR OTHER LIABILITY, WHETHER IN AN ACTION\n" +
                    "OF CONTRACT, TORT OR OTHERWISE, ARISING FROM, OUT OF OR IN CONNECTION\n" +
                    "WITH THE SOFTWARE OR THE USE OR OTHER DEALINGS IN THE SOFTWARE.\n" +
                    "\n" +
                    "jxl\n" +
                    "Copyright 2011 Lee Sample\n" +
                    "https://www.gnu.org/licenses/lgpl-3.0.en.html\n" +
                    "\n" +
                    "opencsv\n" +
                    "Copyright 2011 Sam Placeholder, Kim Demo, Pat Specimen\n" +
                    "http://www.apache.org/licenses/LICENSE-2.0.txt\n" +
                    "\n" +
                    "PhotoView\n" +
                    "Copyright 2017 Robin Mock\n" +
                    "Licensed under the Apache License, Version 2.0 (the \"License\");\n" +
                    "you may not use this file except in compliance with the License.\n" +
                    "You may obtain a copy of the License at\n" +
                    "   http://www.apache.org/licenses/LICENSE-2.0\n" +
                    "Unless required by applicable law or agreed to in writing, software\n" +
                    "distributed under the License is distributed on an \"AS IS\" BASIS,\n" +
                    "WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied.\n" +
                    "See the License for the specific language governing permissions and\n" +
                    "limitations under the License.");
        }
    }

    /**
     * Shows one of several fixed messages with an OK button. The VARIABLE_1 argument chooses the
     * message and is 0 when missing.
     */
    public static class MessageFragment extends Fragment {
        public AppCompatActivity activity;
        public int messageType;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            activity = (AppCompatActivity) getActivity();

            BaseBundle bundle = getArguments();
            messageType = bundle != null ? bundle.getInt("com.valrotor.easybudget.VARIABLE_1", 0) : 0;

            return ThemeHelper.inflateThemed(activity, R.layout.fragment_message, inflater, container, themeColor);
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {

            int themeColor = SettingsFragment.themeColor;

            MainActivity.drawerController.setDrawerIndicatorEnabled(false);

            Toolbar toolbar = activity.findViewById(R.id.toolbar);

            // styling the toolbar
            new ThemeHelper(activity, 1).styleToolbar(toolbar, themeColor, Color.WHITE);

            HelpMenuProvider menuProvider = new HelpMenuProvider();
            requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.STARTED);

            AppUtils.setupEdgeToEdge(view);

            TextView tv = view.findViewById(R.id.textview_message_text);
            Button button = view.findViewById(R.id.button_message_ok);
            button.setOnClickListener(new ClickDispatcher3(this, 28));
            // 0 asks the user to remember the password. 2 names the storage permission group
            // before the denial text. 3 says the feature is off while sync is active. Any other
            // value keeps the layout's text.
            switch (messageType) {
                case 0:
                    tv.setText(activity.getString(R.string.remember_your_password));
                    break;
                case 2: {
                    String permissionGroupName = "Storage";
                    try {
                        // Falls back to "Storage" when the platform lookup throws
                        // NameNotFoundException.
                        permissionGroupName = (String) activity.getPackageManager().getPermissionInfo("android.permission-group.STORAGE", 0)
                                .loadLabel(activity.getPackageManager());
                    } catch (PackageManager.NameNotFoundException exception) {
                        /* ignored because abnormal */
                    }
                    tv.setText(new StringBuilder("\"").append(permissionGroupName).append("\"\n\n")
                            .append(activity.getString(R.string.write_external_storage_permission_denied)).toString());
                    break;
                }
                case 3: {
                    String message = activity.getString(R.string.disabled_if_sync_active);

                    TextFormatter.setFormattedText(message, "\n\n", activity.getString(R.string.contact_the_support_problem), tv);
                    break;
                }
            }
        }
    }

    /**
     * Confirmation screen with positive and negative buttons. The VARIABLE_1 argument picks type 1
     * (help), 2 (restore warning) or 10 (severe error); it defaults to 0, and for that value only
     * the negative button is wired.
     */
    public static class ConfirmationFragment extends Fragment {
        public int confirmationType;
        public AppCompatActivity activity;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            activity = (AppCompatActivity) getActivity();

            BaseBundle bundle = getArguments();
            confirmationType = bundle != null ? bundle.getInt("com.valrotor.easybudget.VARIABLE_1", 0) : 0;

            return ThemeHelper.inflateThemed(activity, R.layout.fragment_confirmation, inflater, container, themeColor);
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {

            int themeColor = SettingsFragment.themeColor;

            MainActivity.drawerController.setDrawerIndicatorEnabled(false);

            Toolbar toolbar = activity.findViewById(R.id.toolbar);

            // styling the toolbar
            new ThemeHelper(activity, 1).styleToolbar(toolbar, themeColor, Color.WHITE);

            HelpMenuProvider menuProvider = new HelpMenuProvider();
            requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.STARTED);

            AppUtils.setupEdgeToEdge(view);

            TextView textViewTitle;
            TextView textViewMsg;
            Button button1 = view.findViewById(R.id.button_confirmation_positive_button);
            Button button2 = view.findViewById(R.id.button_confirmation_negative_button);

            // Default negative action. Type 10 replaces it below, because the same button is
            // looked up again by id.
            button2.setOnClickListener(new ClickDispatcher3(this, 27));

            // The host must implement ValueCallback. The cast happens before the switch, so it
            // throws for every type if the host does not.
            ValueCallback valueCallback = (ValueCallback) activity;

            switch (confirmationType) {
                case 1:
                    TextView tv = view.findViewById(R.id.textview_confirmation_title);
                    tv.setText(activity.getString(R.string.help));

                    // An empty help string closes the screen at once.
                    if (TextUtils.isEmpty(activity.getString(R.string.remember_to_set_autobackup))) {
                        // closing fragment if the help text is not set
                        activity.getSupportFragmentManager().popBackStack();
                        return;
                    }

                    textViewMsg = view.findViewById(R.id.textview_confirmation_description);
                    // Shrinks the description by 4 px from its current size, both measured in
                    // pixels.
                    textViewMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, textViewMsg.getTextSize() - 4);

                    // Help text: an upper-case backup heading, the automatic backup advice with
                    // "Dropbox" filled into both placeholders, a blank line, an upper-case
                    // reminder heading and the reminder tip.
                    String msg = activity.getString(R.string.backup).toUpperCase();
                    msg += "\n";
                    msg += activity.getString(R.string.remember_to_set_autobackup, "Dropbox", "Dropbox");

                    msg += "\n\n";
                    msg += activity.getString(R.string.reminder).toUpperCase();
                    msg += "\n";
                    msg += activity.getString(R.string.remember_to_set_reminder);
                    textViewMsg.setText(msg);
                    button2.setText(activity.getString(R.string.back));
                    view.findViewById(R.id.space_confirmation_buttons).setVisibility(View.VISIBLE);
                    // Only the back button remains, with the spacer made visible.
                    button1.setVisibility(View.GONE);
                    break;
                case 2:
                    textViewTitle = view.findViewById(R.id.textview_confirmation_title);
                    textViewTitle.setText(activity.getString(R.string.restore_database));
                    textViewTitle.setTextColor(activity.getColor(R.color.red_text_color));

                    textViewMsg = view.findViewById(R.id.textview_confirmation_description);
                    textViewMsg.setText(activity.getString(R.string.current_db_deleted));
                    textViewMsg.setPadding(0, 0, 0, 0);

                    // Confirming the restore sends action 0 to the host.
                    button1.setOnClickListener(new DialogActionListener(valueCallback, 0));
                    break;
                case 10:
                    textViewTitle = view.findViewById(R.id.textview_confirmation_title);
                    textViewTitle.setText(activity.getString(R.string.severe_error));
                    textViewTitle.setTextColor(activity.getColor(R.color.red_text_color));

                    textViewMsg = view.findViewById(R.id.textview_confirmation_description);
                    textViewMsg.setText(activity.getString(R.string.error_execute_a_backup));
                    textViewMsg.setPadding(0, 0, 0, 0);

                    button1.setText(activity.getString(R.string.send_email));
                    // The positive button sends an error e-mail through ClickHandler3, which gets
                    // the view and the host. The negative button sends action 1 to the host.
                    button1.setOnClickListener(new ClickHandler3(this, view, valueCallback, 8));

                    view.findViewById(R.id.button_confirmation_negative_button).setOnClickListener(new DialogActionListener(valueCallback, 1));
                    break;
            }
        }
    }

    /**
     * Export or restore screen for a backup file: mode 0 (MODE_BACKUP) is export, and any other
     * value is restore. Export shows a name field and an optional Dropbox copy. Restore lists
     * backups from the app folder or from Dropbox, loaded in the background.
     */
    public static class BackupPathFragment extends Fragment {
        public static final int MODE_BACKUP = 0;
        public int mode;
        public AppCompatActivity activity;
        public View rootView;
        /**
         * When true, the next onResume pops this screen and clears the flag.
         */
        public boolean awaitingDropboxAuth = false;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            activity = (AppCompatActivity) getActivity();

            // requireArguments throws IllegalStateException if the fragment was created without
            // arguments; a missing key means export.
            mode = requireArguments().getInt("com.valrotor.easybudget.VARIABLE_1", MODE_BACKUP);

            return ThemeHelper.inflateThemed(activity, R.layout.fragment_settings_backup_path, inflater, container, themeColor);
        }

        @Override
        public final void onResume() {
            super.onResume();

            if (awaitingDropboxAuth) {
                activity.getSupportFragmentManager().popBackStack();
                awaitingDropboxAuth = false;
            }
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            rootView = view;

            // narrowing the card on tablets
            if (AppContext.isTablet(activity)) {
                CardView v = rootView.findViewById(R.id.cardview_settings_backup_path);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) v.getLayoutParams();
                int width = getResources().getDisplayMetrics().widthPixels;
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    params1.width = width / 2;
                else if (AppContext.isTablet10Inches(activity))
                    params1.width = 2 * width / 3;
            }

            MainActivity.drawerController.setDrawerIndicatorEnabled(false);

            Toolbar toolbar = activity.findViewById(R.id.toolbar);

            // styling the toolbar
            new ThemeHelper(activity, 1).styleToolbar(toolbar, themeColor, Color.WHITE);

            AppUtils.setupEdgeToEdge(rootView);

            SharedPreferences appSharedPref = AppContext.appPrefs.getSharedPreferences(activity);

            boolean dropboxBackupEnabled = appSharedPref.getBoolean("pref_enable_backup_in_dropbox", false);

            // displaying backup path
            TextView textView = rootView.findViewById(R.id.textview_backup_path_info);
            // Shown as the location before Android 11. From Android 11 the real backup directory
            // is shown with the "/storage/emulated/0/" prefix removed.
            String folderBackup = ".../FastBudget/Backup";
            String folder;
            switch (mode) {
                case BackupPathFragment.MODE_BACKUP:
                    boolean backupInDbxEnabled;
                    folder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? ArrayUtils.getBackupDirectory(activity, false).replace("/storage/emulated/0/", "") : folderBackup;
                    ((TextView) rootView.findViewById(R.id.textview_backup_path_title)).setText(activity.getString(R.string.export_database));
                    rootView.findViewById(R.id.textinputlayout_settings_backup_name).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.spinner_settings_backup_name_list).setVisibility(View.GONE);
                    SwitchMaterial switchSendEmail = rootView.findViewById(R.id.switch_backup_path_send_email);
                    switchSendEmail.setChecked(appSharedPref.getBoolean("pref_send_backup_by_email", true));
                    switchSendEmail.setOnCheckedChangeListener(new SettingsToggleListener(this, 10));
                    SwitchMaterial switchView = rootView.findViewById(R.id.switch_backup_path_use_dropbox);
                    // Attached before setChecked, so a stored true value reaches
                    // DropboxBackupSwitchListener as a change.
                    switchView.setOnCheckedChangeListener(new DropboxBackupSwitchListener(this, textView, folder));
                    if (dropboxBackupEnabled) {
                        switchView.setVisibility(View.VISIBLE);
                        switchView.setChecked(appSharedPref.getBoolean("pref_save_backup_in_dropbox", false));
                        backupInDbxEnabled = switchView.isChecked();
                    } else {
                        switchView.setVisibility(View.GONE);
                        switchView.setChecked(false);
                        backupInDbxEnabled = false;
                    }

                    // Three info variants. Saving to Dropbox too names both the folder and
                    // Dropbox. On Android 11 and later, the lost-on-uninstall warning shows plus a
                    // small note about the app folder and connecting to a PC. Otherwise only the
                    // folder is named.
                    if (backupInDbxEnabled)
                        textView.setText(activity.getString(R.string.backup_saved_in_folder_and_dropbox, folder));
                    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        TextFormatter.setFormattedText(activity.getString(R.string.app_uninstall_file_lost),
                                " (",
                                activity.getString(R.string.backup),
                                ")",
                                textView);
                        TextView textView2 = rootView.findViewById(R.id.textview_backup_path_info_small);
                        TextFormatter.setFormattedText(activity.getString(R.string.backup_saved_in_app_folder, folder), "\n",
                                activity.getString(R.string.connect_to_a_pc_to_see_it), ".", textView2);
                        textView2.setVisibility(View.VISIBLE);
                    } else
                        textView.setText(activity.getString(R.string.backup_saved_in_app_folder, folder));

                    rootView.findViewById(R.id.button_settings_backup_path_ok).setOnClickListener(new BackupPathActionListener(this, 2));
                    break;
                default:
                    folder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? ArrayUtils.getBackupDirectory(activity, false).replace("/storage/emulated/0/", "") : folderBackup;
                    ((TextView) rootView.findViewById(R.id.textview_backup_path_title)).setText(activity.getString(R.string.restore_database));
                    rootView.findViewById(R.id.textinputlayout_settings_backup_name).setVisibility(View.GONE);
                    rootView.findViewById(R.id.spinner_settings_backup_name_list).setVisibility(View.VISIBLE);

                    TextView textViewInfoDataLoss = rootView.findViewById(R.id.textview_backup_path_info_small);
                    textViewInfoDataLoss.setText(R.string.connect_to_a_pc_to_see_it);

                    SwitchMaterial switchView2 = rootView.findViewById(R.id.switch_backup_path_use_dropbox);
                    if (dropboxBackupEnabled) {
                        switchView2.setVisibility(View.VISIBLE);
                        switchView2.setText(activity.getString(R.string.restore_backup_from_dropbox));
                        switchView2.setChecked(appSharedPref.getBoolean("pref_restore_backup_from_dropbox", false));
                        // Here the listener is attached after setChecked, so the stored value does
                        // not fire it.
                        switchView2.setOnCheckedChangeListener(new BackupToggleListener(this, textView, textViewInfoDataLoss, folder));
                        boolean backupGetFromDbxEnabled = switchView2.isChecked();
                        // Restoring from Dropbox hides the data-loss note and lists remote backups
                        // when online; offline, the list is replaced by the "no item" text.
                        if (backupGetFromDbxEnabled) {
                            textView.setText(activity.getString(R.string.backup_get_from_dropbox));
                            textViewInfoDataLoss.setVisibility(View.GONE);
                            // executing async file selection if we are connected with Dropbox
                            if (NetworkUtils.checkConnectivity(activity, rootView))
                                downloadFromDropbox();
                            else {
                                rootView.findViewById(R.id.spinner_settings_backup_name_list).setVisibility(View.GONE);
                                rootView.findViewById(R.id.textview_settings_backup_no_item).setVisibility(View.VISIBLE);
                            }
                        } else {
                            textView.setText(activity.getString(R.string.backup_get_from_app_folder, folder));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                                textViewInfoDataLoss.setVisibility(View.VISIBLE);
                            // executing task in background
                            BackupFileLoader task = new BackupFileLoader(this);
                            // BackupFileLoader lists local backups on the shared executor, and
                            // ViewUpdateDispatcher delivers the result to the loader.
                            AppContext.executor.execute(new TaskRunnable2(task, new ViewUpdateDispatcher(task, 16), null, 28));
                        }

                    } else {
                        switchView2.setVisibility(View.GONE);
                        switchView2.setChecked(false);
                        textView.setText(activity.getString(R.string.backup_get_from_app_folder, folder));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                            textViewInfoDataLoss.setVisibility(View.VISIBLE);
                        // executing task in background
                        BackupFileLoader task = new BackupFileLoader(this);
                        AppContext.executor.execute(new TaskRunnable2(task, new ViewUpdateDispatcher(task, 16), null, 28));
                    }

                    // E-mail sending applies only to export, so the switch is hidden here.
                    rootView.findViewById(R.id.switch_backup_path_send_email).setVisibility(View.GONE);

                    rootView.findViewById(R.id.button_settings_backup_path_ok).setOnClickListener(new BackupPathActionListener(this, 3));

            }

            // Back uses code 4 in both modes, while OK uses 2 for export and 3 for restore.
            rootView.findViewById(R.id.button_settings_backup_path_back).setOnClickListener(new BackupPathActionListener(this, 4));
        }

        /**
         * After a 500 ms tap guard, checks that a backup is selected. With none, a red "file not
         * found" bar is shown; otherwise ConfirmationFragment opens to confirm the restore.
         */
        public final void confirmSelectedBackup() {

            if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            // confirming selected backup
            Spinner spinner = rootView.findViewById(R.id.spinner_settings_backup_name_list);
            if (spinner.getSelectedItem() == null || TextUtils.isEmpty(spinner.getSelectedItem().toString())) {
                Snackbar messageBar = Snackbar.make(rootView, activity.getString(R.string.file_not_found), Snackbar.LENGTH_LONG);
                messageBar.setBackgroundTint(activity.getColor(R.color.red_primary_color_300));
                TextFormatter.styleSnackbar(activity, R.color.black, messageBar);
            } else {
                // opening ConfirmationFragment
                Fragment confirmationFragment = new ConfirmationFragment();
                Bundle args = new Bundle();
                // Type 2 is the restore warning, whose positive button sends action 0 to the host.
                args.putInt("com.valrotor.easybudget.VARIABLE_1", 2);
                confirmationFragment.setArguments(args);
                MainActivity.showFragment(activity, 5, confirmationFragment, null, true, "keep_back_btn", false);
            }
        }

        /**
         * Shows a non-cancelable "wait..." dialog and runs DefaultCategoriesTask2 with argument 1
         * on the executor; MultiCallback receives this fragment and the dialog.
         */
        public final void downloadFromDropbox() {

            // opening the progress dialog
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_progress, null);
            TextView textViewMessage = view.findViewById(R.id.textview_progress_message);
            textViewMessage.setText(activity.getString(R.string.wait) + "...");

            AlertDialog.Builder ad = new AlertDialog.Builder(activity);
            ad.setView(view);
            ad.setCancelable(false);
            Dialog progressDialog = ad.create();
            progressDialog.show();

            DefaultCategoriesTask2 task = new DefaultCategoriesTask2(activity, 1);

            MultiCallback dispatcher = new MultiCallback(28, this, progressDialog);

            AppContext.executor.execute(new TaskRunnable2(task, dispatcher, null, 28));
        }

        /**
         * Restores the selected backup into the current database. A local restore first finds the
         * directory holding the file, while a Dropbox restore only checks connectivity. The
         * database path is then resolved, the screen popped, and BackupImportTask run on the
         * executor behind a non-cancelable progress dialog.
         */
        public final void restoreDatabase() {

            Spinner spinner = rootView.findViewById(R.id.spinner_settings_backup_name_list);
            String backupFullName = spinner.getSelectedItem().toString();

            if (TextUtils.isEmpty(backupFullName)) {
                activity.getSupportFragmentManager().popBackStack();
                // no backup selected
                Snackbar messageBar = Snackbar.make(rootView, activity.getString(R.string.error), Snackbar.LENGTH_LONG);
                messageBar.setBackgroundTint(activity.getColor(R.color.red_primary_color_300));
                TextFormatter.styleSnackbar(activity, R.color.black, messageBar);
            }

            SwitchMaterial switchView = rootView.findViewById(R.id.switch_backup_path_use_dropbox);
            boolean backupGetFromDbxEnabled = switchView.isChecked();
            String fullFileBackupPath = null;
            // For a local restore, the first directory from getBackupPaths that exists, is not a
            // plain file and holds a file with the chosen name wins.
            if (!backupGetFromDbxEnabled) {
                ArrayList<String> dirList = ArrayUtils.getBackupPaths(activity);

                for (String dirPath : dirList) {
                    File file = new File(dirPath);
                    if (file.exists() && !file.isFile()) {
                        // try to see if this directory contains the backup file
                        if (new File(file, backupFullName).exists()) {
                            fullFileBackupPath = dirPath;
                            break;
                        }
                    }
                }

                // With no matching directory the screen is popped and a "file not found" bar
                // shown; its duration 0 is Snackbar.LENGTH_LONG.
                if (TextUtils.isEmpty(fullFileBackupPath)) {
                    activity.getSupportFragmentManager().popBackStack();
                    // backup file not found
                    Snackbar messageBar = Snackbar.make(rootView, activity.getString(R.string.file_not_found), 0);
                    messageBar.setBackgroundTint(activity.getColor(R.color.red_primary_color_300));
                    TextFormatter.styleSnackbar(activity, R.color.black, messageBar);
                    return;
                }
            } else {
                if (!NetworkUtils.checkConnectivity(activity, rootView))
                    return;
            }

            AppCompatActivity activity = this.activity;
            Context applicationContext = activity.getApplicationContext();
            // Trial mode restores into its fixed trial database file; otherwise the name comes
            // from the preferences.
            String databaseName = !AppContext.isTrialMode ? AppContext.appPrefs.getDatabaseName(activity) : "fast_budget_trial_database.db";
            BudgetDbHelper databaseHelper = new BudgetDbHelper(applicationContext, databaseName);

            // The database is opened only to learn its file path, then closed straight away, so
            // this helper keeps no connection open while the file is replaced.
            SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
            String databasePath = writableDatabase.getPath();
            if (writableDatabase.isOpen())
                writableDatabase.close();

            MainActivity.drawerController.setDrawerIndicatorEnabled(true);

            activity.getSupportFragmentManager().popBackStack();

            // fullFileBackupPath is the directory, not the file, for local restores, and null for
            // Dropbox ones.
            BackupImportTask backupImportTask = new BackupImportTask(this, activity, databasePath, backupFullName, backupGetFromDbxEnabled, fullFileBackupPath);

            // opening the progress dialog
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_progress, null);
            TextView textViewMessage = view.findViewById(R.id.textview_progress_message);
            textViewMessage.setText(activity.getString(R.string.wait) + "...");

            AlertDialog.Builder ad = new AlertDialog.Builder(activity);
            ad.setView(view);
            ad.setCancelable(false);
            // The dialog is stored on the task so it is reachable from the task side.
            backupImportTask.progressDialog = ad.create();
            backupImportTask.progressDialog.show();

            // finally running restore backup task
            AppContext.executor.execute(new TaskRunnable2(backupImportTask, new ViewUpdateDispatcher(backupImportTask, 15), null, 28));
        }

    }

}
