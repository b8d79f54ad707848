/*
 * Builds the delete-data settings screens and performs the wipe itself. DeleteDataFragment offers
 * device-only, online-only and all-data buttons. The two confirmation fragments show what will be
 * removed and pass their back and execute buttons, tagged 0 and 1, to listener classes along with
 * the fragment. DeleteDataConfirmationFragment picks its text from an integer argument, and
 * DeleteAllConfirmationFragment shows a password field only when a passcode is stored.
 * deleteAllData removes the current user's database and preferences, signs out and drops that
 * user's Firebase app, then either switches to another stored account or tears down device-wide
 * state.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.work.WorkManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.alarmsAndNotifications.AlarmReceiver;
import com.valrotor.easybudget.workers.backups.AutoBackupDropboxWorker;
import com.valrotor.easybudget.workers.backups.DropboxTrAttachmentsSyncWorker;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Only a holder for the nested fragments and the static wipe routine; it defines no view or
 * lifecycle code of its own.
 */
public class DeleteDataHelper extends Fragment {

    /**
     * Entry screen for deletion: shows the three choices, narrows its card on tablets and hides
     * online deletion when it cannot be offered.
     */
    public static class DeleteDataFragment extends Fragment {

        public AppCompatActivity activity;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The cast throws ClassCastException if the host is not an AppCompatActivity; the
            // field is set here so that onViewCreated, which runs after onCreateView, can use it.
            this.activity = (AppCompatActivity) getActivity();
            final View view = ThemeHelper.inflateThemed(this.activity, R.layout.fragment_settings_delete_data, inflater, container, 3);

            return view;
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            // On tablets the card becomes half the screen width in landscape and two thirds in
            // portrait on 10-inch devices; other portrait tablets keep the width from the layout.
            if (AppContext.isTablet(this.activity)) {
                LinearLayout.LayoutParams cardViewParams = (LinearLayout.LayoutParams) ((CardView) view.findViewById(R.id.cardview_settings_delete_all)).getLayoutParams();
                DisplayMetrics metrics = this.getResources().getDisplayMetrics();
                int screenWidth = metrics.widthPixels;

                int orientation = this.activity.getResources().getConfiguration().orientation;

                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    cardViewParams.width = screenWidth / 2;
                } else if (AppContext.isTablet10Inches(this.activity)) {
                    // Multiplying before dividing matters in int arithmetic: for 1200 px this
                    // gives 2400 / 3 = 800, whereas computing 2 / 3 first would give 0.
                    cardViewParams.width = (screenWidth * 2) / 3;
                }
            }

            ThemeHelper themeHelper = new ThemeHelper(this.activity, 1);

            // drawerController is a static that can be null, hence the check; turning the drawer
            // indicator off lets the toolbar show its navigation icon instead of the drawer icon.
            androidx.appcompat.app.ActionBarDrawerToggle drawer = MainActivity.drawerController;
            if (drawer != null) {
                drawer.setDrawerIndicatorEnabled(false);
            }
            Toolbar toolbarDeleteAll = this.activity.findViewById(R.id.toolbar);
            themeHelper.tintToolbarNavIcon(toolbarDeleteAll, 3);

            MenuHider menuHost = new MenuHider();
            // Tied to the view lifecycle at STARTED, so the provider is active only while started
            // and is removed when the view is destroyed, which avoids stacking copies when the
            // view is recreated.
            this.requireActivity().addMenuProvider(menuHost, this.getViewLifecycleOwner(), Lifecycle.State.STARTED);

            ErrorReporter.prepareView(view);

            // Both flags are read once here; a later change in connectivity or accounts does not
            // update the buttons until the view is recreated.
            boolean hasAccountsLoggedIn = AppUtils2.hasMultipleUserAccounts(this.activity),
                    isInternetAvailable = NetworkUtils.isOnline(this.activity);

            // With several accounts the label shows action_only_active_user, a colon, a line break
            // and the current Firebase user's email.
            if (hasAccountsLoggedIn) {
                // getEmail assumes a signed-in user; a null user
                // throws here.
                String text = String.format("%s: \n%s", this.activity.getText(R.string.action_only_active_user),
                        AppContext.appPrefs.getFirebaseUser(this.activity).getEmail());
                TextView onlyActiveUser = view.findViewById(R.id.textview_settings_delete_data_only_active_user);
                onlyActiveUser.setVisibility(View.VISIBLE);
                onlyActiveUser.setText(text);
            }

            Button deviceOnly = view.findViewById(R.id.button_settings_delete_data_device_only);
            themeHelper.tintButton(deviceOnly, 7, 500);
            // Device-only deletion is always offered; the integer 0 tells it apart from the online
            // button's 1 in the shared listener class.
            deviceOnly.setOnClickListener(new SettingsClickListener2(this, 0));

            // Online-only deletion needs a connection and a single account: online with one
            // account shows the button, while being offline or having several accounts hides both
            // the label and the button.
            if (isInternetAvailable && !hasAccountsLoggedIn) {
                Button onlineOnly = view.findViewById(R.id.button_settings_delete_data_online_only);
                themeHelper.tintButton(onlineOnly, 7, 500);
                onlineOnly.setOnClickListener(new SettingsClickListener2(this, 1));
            } else {
                view.findViewById(R.id.textview_settings_delete_data_online_only).setVisibility(View.GONE);
                view.findViewById(R.id.button_settings_delete_data_online_only).setVisibility(View.GONE);
            }

            Button allData = view.findViewById(R.id.button_settings_delete_data_all);
            themeHelper.tintButton(allData, 0, 500);
            // Unlike the other buttons, the all-data listener is also given the root view.
            allData.setOnClickListener(new FragmentViewClickListener(1, this, view));
        }
    }

    /**
     * Inflates the no-user confirmation layout, resizes its inner column on tablets, sets up the
     * passcode field and wires the back and execute buttons.
     */
    public static class DeleteAllConfirmationFragment extends Fragment {

        /**
         * Stored in onViewCreated so that listeners holding this fragment can reach the inflated
         * views.
         */
        public View view;
        public AppCompatActivity activity;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            this.activity = (AppCompatActivity) getActivity();
            return ThemeHelper.inflateThemed(this.activity, R.layout.fragment_settings_delete_data_confirmation_no_user, inflater, container, 3);
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            this.view = view;

            // Width 0 with a weight makes the parent LinearLayout share space by weight, 2 in
            // landscape and 9 in portrait, so the final width depends on the siblings' weights;
            // the new params replace the XML ones, so any margins set there are dropped.
            if (AppContext.isTablet(this.activity)){

                int orientation = this.activity.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    LinearLayout linearLayout = this.view.findViewById(R.id.linearlayout_settings_delete_all_confirmation_internal);
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT, 2f));
                } else {
                    LinearLayout linearLayout = this.view.findViewById(R.id.linearlayout_settings_delete_all_confirmation_internal);
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT, 9f));
                }

            }

            androidx.appcompat.app.ActionBarDrawerToggle drawer = MainActivity.drawerController;
            if (drawer != null) {
                drawer.setDrawerIndicatorEnabled(false);
            }
            Toolbar toolbar = this.activity.findViewById(R.id.toolbar);
            new ThemeHelper(this.activity, 1).tintToolbarNavIcon(toolbar, 3);
            com.valrotor.easybudget.HelpMenuProvider menuHost = new com.valrotor.easybudget.HelpMenuProvider();
            this.requireActivity().addMenuProvider(menuHost, this.getViewLifecycleOwner(), Lifecycle.State.STARTED);
            ErrorReporter.prepareView(this.view);

            //Reveal password field necessary or not
            EditText password = this.view.findViewById(R.id.edittext_settings_delete_all_password);
            // The stored passcode decides the field: empty or missing hides it, exactly four
            // digits keeps the layout's own input settings, and anything else becomes a text
            // password field of up to 100 characters; e.g. "1234" stays as laid out while "12345"
            // or "abcd" switches to text.
            String passCode = AppUtils2.getPrefs(this.activity).getString("pref_password", null);
            if (TextUtils.isEmpty(passCode)) {
                //Password is blank, so, we should remove requirement for providing something at this field
                this.view.findViewById(R.id.textinputlayout_settings_delete_all_password).setVisibility(View.GONE);
            } else if (!passCode.matches("[0-9]+") || passCode.length() != 4) {
                password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

            // Back is tagged 0 and execute 1 in the shared listener class; both receive this
            // fragment.
            this.view.findViewById(R.id.button_settings_delete_all_back).setOnClickListener(new DeleteAllConfirmClickListener(this, 0));
            Button executeButton = this.view.findViewById(R.id.button_settings_delete_all_execute);
            new ThemeHelper(this.activity, 1).tintButton(executeButton, 0, 500);
            executeButton.setOnClickListener(new DeleteAllConfirmClickListener(this, 1));
        }

    }

    /**
     * Confirmation for the device-only, synced-only or all-data choice, selected by the EXTRA_TYPE
     * argument; it hides the local files switch where that switch does not apply.
     */
    public static class DeleteDataConfirmationFragment extends Fragment {

        public View view;
        public AppCompatActivity activity;
        /**
         * Set in onCreateView from the EXTRA_TYPE argument, or -1 when absent; only 1, 2 and 3 get
         * a confirmation text, and any other value closes the screen.
         */
        public int deletionType;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            this.activity = (AppCompatActivity) getActivity();
            // requireArguments throws IllegalStateException when the fragment was created without
            // an arguments bundle.
            deletionType = requireArguments().getInt("com.valrotor.easybudget.EXTRA_TYPE", -1);
            return ThemeHelper.inflateThemed(this.activity, R.layout.fragment_settings_delete_data_confirmation, inflater, container, 3);
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            this.view = view;

            if (AppContext.isTablet(this.activity)) {
                LinearLayout.LayoutParams cardViewParams = (LinearLayout.LayoutParams) ((CardView) this.view.findViewById(R.id.cardview_settings_delete_all_confirmation)).getLayoutParams();
                DisplayMetrics metrics = this.getResources().getDisplayMetrics();
                int screenWidth = metrics.widthPixels;

                int orientation = this.activity.getResources().getConfiguration().orientation;

                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    cardViewParams.width = screenWidth / 2;
                } else if (AppContext.isTablet10Inches(this.activity)) {
                    cardViewParams.width = (screenWidth * 2) / 3;
                }
            }

            androidx.appcompat.app.ActionBarDrawerToggle drawer = MainActivity.drawerController;
            if (drawer != null) {
                drawer.setDrawerIndicatorEnabled(false);
            }
            Toolbar toolbar = this.activity.findViewById(R.id.toolbar);
            new ThemeHelper(this.activity, 1).tintToolbarNavIcon(toolbar, 3);
            SettingsMenuHandler menuHost = new SettingsMenuHandler();
            this.requireActivity().addMenuProvider(menuHost, this.getViewLifecycleOwner(), Lifecycle.State.STARTED);
            ErrorReporter.prepareView(this.view);

            boolean hasAccountsLoggedIn = AppUtils2.hasMultipleUserAccounts(this.activity);
            // Unchecked before hiding, so code that reads the switch later sees false even though
            // the user cannot change it.
            if (hasAccountsLoggedIn) {
                SwitchMaterial deleteMemory = this.view.findViewById(R.id.switch_settings_delete_all_files_memory);
                deleteMemory.setChecked(false);
                deleteMemory.setVisibility(View.GONE);
            }

            TextView deletionTypeTextView = this.view.findViewById(R.id.textview_settings_delete_data_confirmation_deletion_type);

            // 1: device only, 2: synced data only, 3: all data
            if (deletionType == 2){
                TextFormatter.setFormattedText(activity.getString(R.string.delete_data_sync_data_only),"\n",activity.getString(R.string.delete_data_in_other_devices), deletionTypeTextView);
                this.view.findViewById(R.id.switch_settings_delete_all_files_memory).setVisibility(View.GONE);
            } else if (deletionType == 1){
                deletionTypeTextView.setText(activity.getString(R.string.delete_data_device_only));
            } else if (deletionType == 3){
                // Built as HTML so the upper-cased warning can be coloured red. The bank-sync line
                // is appended only when AppFlags.bankSyncEnabled is set.
                deletionTypeTextView.setText(Html.fromHtml("<small>"+
                        activity.getString(R.string.delete_data_all_data) +
                        "<br>"+activity.getString(R.string.delete_data_in_other_devices)+
                        "<br><br><span style=\"color:red;\">"+activity.getString(R.string.warning).toUpperCase() +
                        "</span><br>"+activity.getString(R.string.action_invalidate_purchases)+
                        "."+(
                                (AppFlags.bankSyncEnabled) ?
                                        "<br>"+activity.getString(R.string.action_forbidden_bank_sync_account)+"." :
                                        ""
                        )+"<small>",0));
            } else {
                // Any other type, including the -1 default, pops back to the previous screen and
                // returns before the buttons get listeners.
                activity.getSupportFragmentManager().popBackStack();
                return;
            }

            this.view.findViewById(R.id.button_settings_delete_all_back).setOnClickListener(new DeleteDataConfirmClickListener(this, 0));
            Button executeButton = this.view.findViewById(R.id.button_settings_delete_all_execute);
            new ThemeHelper(this.activity, 1).tintButton(executeButton, 0, 500);
            executeButton.setOnClickListener(new DeleteDataConfirmClickListener(this, 1));
        }

        /**
         * Deletes depth first because File.delete fails on a non-empty directory. It stops at the
         * first failure and returns false, and entries already removed stay gone: if dir holds a
         * and b and b cannot be deleted, a is gone and dir remains. A file or an empty directory
         * is simply passed to delete.
         */
        public static boolean deleteRecursively(File fileToDelete) {
            if (fileToDelete.isDirectory()) {
                String[] children = fileToDelete.list();
                for (String child : children) {
                    if (!deleteRecursively(new File(fileToDelete, child))) {
                        return false;
                    }
                }
            }
            return fileToDelete.delete();
        }

    }

    /**
     * Static, so its value is shared by every instance and outlives fragment recreation; it starts
     * at 0.
     */
    public static long lastTapTime = 0L;

    /**
     * Wipes the active user's data. The row count of users_table decides the outcome: keepAccount
     * with at least two rows removes this account and activates another, and anything else also
     * clears device-wide state.
     */
    public static void deleteAllData(AppCompatActivity activity, boolean keepAccount) {

        // Trial mode keeps a separate database, which is removed in addition to the user database
        // below.
        if (AppContext.isTrialMode) {
            // Delete the trial database
            activity.deleteDatabase("fast_budget_trial_database.db");
            AppContext.isTrialMode = false;
        }

        //Backup preferences of language, countrycode and currency
        SharedPreferences appPrefs = AppContext.appPrefs.getSharedPreferences(activity);
        // Read before the clear below wipes them; they are written back only in the teardown
        // branch, and a key that was absent comes back as an empty string.
        String prefLanguage = appPrefs.getString("pref_language", "");
        String countryNameProvided = appPrefs.getString("user_country_iso3_code", "");
        String currentCurrency = appPrefs.getString("pref_currency", "");

        // The database name comes from the current user context, so this must run before appPrefs
        // is replaced further down.
        activity.deleteDatabase(AppContext.appPrefs.getDatabaseName(activity));

        //Now remove all user preferences
        SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(activity).edit();
        editor.clear().apply();

        ((AnimationHolder) AppContext.appPrefs.userSession).getUserSession(activity).signOut();

        // Delete a non-default Firebase app (FirebaseApp.delete notifies its listeners)
        String firebaseInstance = (String) AppContext.appPrefs.cacheOrUser;
        // The default app is never deleted.
        for (com.google.firebase.FirebaseApp firebaseApp : com.google.firebase.FirebaseApp.getApps(activity)) {
            // A null name matches no app, so nothing is deleted in that case; the default app is
            // skipped even if the names match.
            if (!firebaseApp.getName().equals(com.google.firebase.FirebaseApp.DEFAULT_APP_NAME) && firebaseApp.getName().equals(firebaseInstance)) {
                firebaseApp.delete();
            }
        }

        Context context = activity.getApplicationContext();

        String userId = "default_user";
        // Opened on the application context at version 1; the query with null columns and no
        // selection returns every row, so count is the number of stored accounts.
        CommonDatabaseHelper dbOpenHelper = new CommonDatabaseHelper(context, "fast_budget_common_db.db", null, 1);
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();

        Cursor cursor = database.query(
                "users_table",  // table
                null,                // columns (null selects all)
                null,                // selection clause,
                null,
                null,
                null,
                null
        );
        int count = cursor.getCount();
        cursor.close();
        // Closed now; the keep-account branch reopens it through the same helper.
        if (database.isOpen()) database.close();

        // E.g. two rows with keepAccount true delete this account's row and switch to the other
        // account; one row, or keepAccount false, leads to the full teardown.
        if (keepAccount && count >= 2) {
            SQLiteDatabase database2 = dbOpenHelper.getWritableDatabase();
            String selectionArgs = (String) AppContext.appPrefs.cacheOrUser;
            database2.delete("users_table", "firebase_instance=?", new String[]{selectionArgs});
            Cursor cursor2 = database2.query(
                    "users_table",  // table
                    null,                // columns (null selects all)
                    null,                // selection clause,
                    null,
                    null,
                    null,
                    null
            );
            // The loop runs at most once and acts as an if: the first remaining row's
            // firebase_instance becomes the active user, and "default_user" stays when no row is
            // left.
            while (cursor2.moveToFirst()) {
                userId = cursor2.getString(cursor2.getColumnIndexOrThrow("firebase_instance"));
                break;
            }
            cursor2.close();
            if (database2.isOpen()) database2.close();
            SharedPreferences prefs = AppUtils2.getPrefs(activity);
            SharedPreferences.Editor commonEditor = prefs.edit();
            // commit writes synchronously, so active_user is stored before the new user context is
            // built.
            commonEditor.putString("active_user", userId).commit();

            //Apply this new user Id
            AppContext.appPrefs = new AppUserContext(activity);

            //Reload locale preferences
            AppUtils2.loadLocalePreferences(activity);

            //Reload Currencies and exchange rates
            AppContext.registerListener(null, null);
            AppContext.reloadCurrencies(activity);
            AppContext.reloadExchangeRates(activity);

        } else {

            //Restore preferences of language, countrycode and currency
            editor.putString("pref_language", prefLanguage);
            editor.putString("user_country_iso3_code", countryNameProvided);
            editor.putString("pref_currency", currentCurrency);
            editor.apply();

            // Cancel notifications
            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(activity, AlarmReceiver.class);
            alarmIntent.putExtra("id", 1);
            alarmIntent.setPackage(activity.getPackageName());
            PendingIntent pendingIntent;
            int flags;
            // From API level S a mutability flag must be given when creating a PendingIntent,
            // hence FLAG_IMMUTABLE there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                pendingIntent = PendingIntent.getActivity(activity, 1, alarmIntent, flags);
            } else {
                flags = PendingIntent.FLAG_UPDATE_CURRENT;
                pendingIntent = PendingIntent.getActivity(activity, 1, alarmIntent, flags);
            }

            alarmManager.cancel(pendingIntent);

            // Cancel notifications from broadcast
            AlarmManager alarmManager2 = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent2 = new Intent(activity, AlarmReceiver.class);
            alarmIntent2.putExtra("id", 1);
            alarmIntent2.setPackage(activity.getPackageName());
            PendingIntent pendingIntent2;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                pendingIntent2 = PendingIntent.getBroadcast(activity, 1, alarmIntent2, flags);
            } else {
                flags = PendingIntent.FLAG_UPDATE_CURRENT;
                pendingIntent2 = PendingIntent.getBroadcast(activity, 1, alarmIntent2, flags);
            }
            alarmManager2.cancel(pendingIntent2);


            // Cancel the periodic sync work
            WorkManager workScheduler = WorkManager.getInstance(activity);

            // The name must equal the one used when the periodic work was enqueued, or nothing is
            // cancelled.
            workScheduler.cancelUniqueWork("sync_periodic_worker");

            AutoBackupDropboxWorker.cancelWork(activity);
            DropboxTrAttachmentsSyncWorker.cancelWork(activity);

            // The shared users database is deleted only in this branch; the multi-account flag is
            // then reset both in preferences, synchronously, and in the in-memory user context so
            // that the two agree.
            activity.deleteDatabase("fast_budget_common_db.db");
            AppUtils2.getPrefs(activity).edit().putBoolean("are_multiple_user_accounts_present", false).commit();
            AppContext.appPrefs.isMultiUser = false;
        }
    }
}
