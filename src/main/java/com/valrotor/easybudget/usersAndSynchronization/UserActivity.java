/*
 * Hosts the account screens of the app. The activity shows either a sign-in prompt or the
 * signed-in user screen. A nested form fragment runs sign in, registration, email change and
 * password change against Firebase Authentication, and a prompt fragment opens that form.
 * Fragments report back through the Fragment_Listener callback activityReceiver, which swaps or
 * updates fragments in the shared container fragment_container_internal. Login state is shared
 * through the private preferences file: firebase_email and firebase_user_id are written on success
 * and cleared on logout, and the activity picks its first fragment from them. A single static
 * click timestamp debounces the guarded buttons of both fragments, and the database connection is
 * opened in onCreate and taken offline through closeFirebaseConnection when the activity is
 * destroyed or a login fails.
 */
package com.valrotor.easybudget.usersAndSynchronization;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotor.easybudget.Fragment_Confirmation;
import com.valrotor.easybudget.Fragment_Listener;
import com.valrotor.easybudget.LoginActivity;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.earningAndTracking.AnalyticsTracker;
import com.valrotor.easybudget.earningAndTracking.PurchasesValidation;
import com.valrotor.easybudget.usersAndSynchronization.onlineDataModels.NewUserData;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Locale;

/**
 * Activity that owns the fragment container and the toolbar. It receives fragment messages through
 * Fragment_Listener and decides, through closeFirebaseConnection, when the realtime database goes
 * offline.
 */
public class UserActivity extends AppCompatActivity implements Fragment_Listener {

    /**
     * Static, so it holds the toolbar of the most recently created activity until the next
     * onCreate replaces it; the annotation silences the lint check for static view fields.
     */
    @SuppressLint("StaticFieldLeak")
    protected static Toolbar toolbar;
    /**
     * Shared by every debounced handler in both nested fragments, including the snackbar retry. A
     * guarded click is dropped when less than 500 ms of elapsedRealtime have passed since the
     * previous accepted one, whichever control that was. Example: a Sign In tap at t=1000 ms
     * followed by a Retry tap at t=1300 ms drops the retry.
     */
    private static long mLastClickTime = 0;
    /**
     * Protected constant request code with value 0, visible to subclasses and to the package.
     */
    protected final static int FIREBASE_REQUEST_INVITE = 0;
    /**
     * Root of the realtime database, resolved once when the class loads from
     * MainActivity.FIREBASE_DATABASE_ROOT_URL. Registration and email change write below it under
     * users/usersInformation/<uid>.
     */
    private final static DatabaseReference sFirebaseRef = FirebaseDatabase.getInstance()
            .getReferenceFromUrl(MainActivity.FIREBASE_DATABASE_ROOT_URL);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        // Turns the database connection back on in case an earlier instance took it offline
        // through closeFirebaseConnection in onDestroy.
        DatabaseReference.goOnline();
        // Devices where the is_tablet resource is false are locked to portrait with sensor
        // rotation disabled.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }

        // Sends the screen view to analytics on every creation, recreations included.
        AnalyticsTracker.BuildTracker_And_SendScreenName(AnalyticsTracker.TrackerName.APP_TRACKER, this, "Activity User");

        SharedPreferences sharedPref = getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);


        if (!getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        } else {
            // Only on tablets is LoginActivity.setActivityLocale called for this activity.
            LoginActivity.setActivityLocale(UserActivity.this);
        }

        // Animates fragments appearing and disappearing in the container; enableTransitionType on
        // LayoutTransition exists from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= 16) {
            LayoutTransition layoutTransition = new LayoutTransition();
            layoutTransition.enableTransitionType(LayoutTransition.APPEARING);
            layoutTransition.enableTransitionType(LayoutTransition.DISAPPEARING);

            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fragment_container_internal);
            frameLayout.setLayoutTransition(layoutTransition);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Any failure while styling the toolbar or wiring the up button, a null action bar
        // included, is swallowed so the activity still opens without them.
        try {
            toolbar.setTitle(getString(R.string.user));
            toolbar.setTitleTextColor(ContextCompat.getColor(UserActivity.this, R.color.white));
            toolbar.showOverflowMenu();
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            // Up navigation is enabled so that the home arrow arrives in onOptionsItemSelected as
            // android.R.id.home.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        } catch (Exception ignored) {
        }

        // The user counts as signed in only when both the Firebase session and the stored user id
        // exist. If either one is missing, the sign-in prompt is shown.
        FirebaseUser userData = FirebaseAuth.getInstance().getCurrentUser();
        String userId = sharedPref.getString("firebase_user_id", null);

        // Skipped when the fragment manager has already restored a fragment after recreation, so
        // no second fragment is stacked on top. The user screen is tagged fragment_user so that
        // activityReceiver can find it later.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container_internal) == null) {
            if (TextUtils.isEmpty(userId) || userData == null) {
                Fragment fragment = new Fragment_Authentication_Required();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_internal, fragment).commit();
            } else {
                Fragment fragment = new Fragment_User();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_internal, fragment, "fragment_user").commit();
            }
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The toolbar up arrow behaves like the back key: it pops the top fragment from the back
        // stack, or finishes the activity when the stack is empty.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Overload with a single View parameter, the signature a click handler needs; it only
     * delegates to the normal back key handling.
     */
    public void onBackPressed(View view) {
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Runs after the framework teardown. The connection stays up when an online activation or
        // a running synchronization service still needs it.
        super.onDestroy();
        closeFirebaseConnection(this);
    }

    /**
     * Signs out of Firebase and clears the stored email and user id (putString with null removes
     * the key). It then replaces the container content with the sign-in prompt.
     * firebase_account_created is left untouched, so the registration guard keyed on it still
     * applies after logout.
     */
    protected static void userLogout(Context ctx) {
        FirebaseAuth.getInstance().signOut();
        SharedPreferences.Editor sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit();
        sharedPref.putString("firebase_email", null);
        sharedPref.putString("firebase_user_id", null);
        sharedPref.apply();

        // The cast requires ctx to be the hosting FragmentActivity; replace drops whatever
        // fragment was in the container.
        Fragment fragment = new Fragment_Authentication_Required();
        ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_internal, fragment).commit();
    }


    /**
     * Takes the realtime database offline unless something still needs it. Nothing happens while
     * PurchasesOnlineActivation reports an active connection. With a 2- or 5-device subscription,
     * the running services are scanned for SynchronizationService and the connection is dropped
     * only when it is not found. For any other subscriber state, the connection is dropped at
     * once.
     */
    public static void closeFirebaseConnection(Context ctx) {
        if (!PurchasesOnlineActivation.isConnectionActive()) {
            if (PurchasesValidation.subscriberState == PurchasesValidation.SubscriberState.SUBS_ACTIVE_2_DEVICES || PurchasesValidation.subscriberState == PurchasesValidation.SubscriberState.SUBS_ACTIVE_5_DEVICES) {
                boolean syncActive = false;

                try {
                    ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
                    // The limit of 9999 entries asks for effectively the whole list; on newer
                    // Android versions only the caller's own services are returned, which still
                    // covers SynchronizationService. Any exception here leaves syncActive false,
                    // so the connection goes offline.
                    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(9999)) {
                        if (SynchronizationService.class.getName().equals(service.service.getClassName())) {
                            syncActive = true;
                        }
                    }
                } catch (Exception ignored) {
                }

                if (!syncActive) {
                    DatabaseReference.goOffline();
                }
            } else {
                DatabaseReference.goOffline();
            }
        }
    }

    /**
     * Dispatches fragment messages by sender code. Sender 10 targets the fragment tagged
     * fragment_synchronization: action 0 calls syncDevice(2) and action 1 refreshes its device
     * list. Sender 1 with action 0 replaces the container with a fresh Fragment_User after a
     * login; action 1 asks the existing fragment_user to show its new email. Unknown codes and
     * fragments that are not found are ignored, and message is not read.
     */
    @Override
    public void activityReceiver(int fragmentSender, int actionRequired, String message) {

        switch (fragmentSender) {
            case 10: {
                if (actionRequired == 0) {
                    //synchronize
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_synchronization");
                    if (fragment != null) {
                        ((Fragment_Synchronization) fragment).syncDevice(2);
                    }
                } else if (actionRequired == 1) {
                    //refresh devices list
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_synchronization");
                    if (fragment != null) {
                        ((Fragment_Synchronization) fragment).refreshDevicesList();
                    }

                }
            }
            break;
            case 1: {
                if (actionRequired == 0) {
                    //user authentication
                    Fragment fragment = new Fragment_User();
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_internal, fragment, "fragment_user").commit();

                } else if (actionRequired == 1) {
                    //new email address
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_user");
                    if (fragment != null) {
                        ((Fragment_User) fragment).showNewEmail();
                    }
                }
            }
            break;
        }
    }

    /**
     * Form fragment reused for four modes chosen by state: 0 sign in, 1 sign up, 2 change email, 3
     * change password. The same two text fields serve every mode and are relabelled per mode, so
     * in mode 3 the email field carries the current password. calledFrom decides which message the
     * host receives after a successful sign in or sign up.
     */
    public static class Fragment_SignIn_SignUp extends Fragment {

        private Context ctx;
        /**
         * Both come from the arguments written by newInstance and default to 0 when absent, which
         * means sign in mode and the user-screen path.
         */
        private int state, calledFrom;
        /**
         * Kept as a field only for registration, whose dialog must outlive several nested
         * callbacks up to newUserDataSaved or a failure branch; the other flows use local dialogs.
         */
        private ProgressDialog progressDialog;
        private Fragment_Listener mListener;
        private View view;


        /**
         * Stores state under VARIABLE_1 and calledFrom under VARIABLE_2 in the argument bundle, so
         * both survive fragment recreation.
         */
        public static Fragment_SignIn_SignUp newInstance(int state, int calledFrom) {
            Fragment_SignIn_SignUp myFragment = new Fragment_SignIn_SignUp();

            Bundle args = new Bundle();
            args.putInt("com.valrotor.easybudget.VARIABLE_1", state);
            args.putInt("com.valrotor.easybudget.VARIABLE_2", calledFrom);
            myFragment.setArguments(args);

            return myFragment;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            ctx = context;
            // The host activity must implement Fragment_Listener, otherwise attaching throws
            // ClassCastException.
            mListener = (Fragment_Listener) context;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            setHasOptionsMenu(true);
            state = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);
            calledFrom = getArguments().getInt("com.valrotor.easybudget.VARIABLE_2", 0);

            return inflater.inflate(R.layout.fragment_user_sign_in_sign_up, container, false);
        }

        @Override
        public void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);
            view = v;


            // In landscape the form column gets zero width and weight 4, so its LinearLayout
            // parent sizes it by weight relative to its siblings instead of by its own width.
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                view.findViewById(R.id.linearlayout_user_authentication_internal).setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 4.0f));
            }

            Button button = (Button) view.findViewById(R.id.button_user_authentication_execute);

            // Each case relabels the shared title, hints and button and shows only the extras of
            // that mode: the forgot-password link for sign in, and the legal links and consent
            // checkbox for sign up.
            switch (state) {
                case 0: {  //Sign In
                    ((TextView) view.findViewById(R.id.textview_user_authentication_title)).setText(ctx.getString(R.string.user_authentication));
                    view.findViewById(R.id.linearlayout_user_authentication_legal_agreement_links).setVisibility(View.GONE);
                    view.findViewById(R.id.linearlayout_user_authentication_legal_agreement_action).setVisibility(View.GONE);

                    TextView textView = (TextView) view.findViewById(R.id.textview_user_authentication_login);
                    textView.setVisibility(View.VISIBLE);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            forgotPassword();
                        }
                    });

                    button.setText(ctx.getString(R.string.sign_in));
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            authenticateUser();
                        }
                    });
                }
                break;
                case 1: {  //Sign Up
                    ((TextView) view.findViewById(R.id.textview_user_authentication_title)).setText(ctx.getString(R.string.registration));
                    view.findViewById(R.id.linearlayout_user_authentication_legal_agreement_links).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.linearlayout_user_authentication_legal_agreement_action).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.textview_user_authentication_login).setVisibility(View.GONE);

                    // The consent checkbox is shown for Italian with a non-empty country, French
                    // in any country, Portuguese only in PT, English in US, GB, AU or IE, and
                    // Spanish in ES or US. Everywhere else it is hidden and sign up needs no tick.
                    // Example: en-CA hides it, while fr-CA shows it.
                    String locale = Locale.getDefault().getLanguage();
                    String country = Locale.getDefault().getCountry();

                    final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_user_authentication_registration_action);

                    if ((!TextUtils.isEmpty(locale) && !TextUtils.isEmpty(country) && (locale.equals("it"))) || locale.equals("fr") ||
                            (locale.equals("pt") && country.equals("PT")) ||
                            (locale.equals("en") && (country.equals("US") || country.equals("GB") || country.equals("AU") || country.equals("IE"))) ||
                            (locale.equals("es") && (country.equals("ES") || country.equals("US")))) {
                        checkBox.setVisibility(View.VISIBLE);
                    } else {
                        checkBox.setVisibility(View.GONE);
                    }

                    view.findViewById(R.id.textview_user_authentication_privacy).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPrivacyPolicy();
                        }
                    });

                    view.findViewById(R.id.textview_user_authentication_terms).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showTermsOfUse();
                        }
                    });

                    button.setText(ctx.getString(R.string.sign_up));
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With the checkbox shown but unticked, registration does not start.
                            // Instead the consent label turns red and the box is ticked, then
                            // unticked 500 ms later as a visual cue. Only a hidden or ticked box
                            // lets registerNewUser run.
                            if (checkBox.getVisibility() == View.VISIBLE && !checkBox.isChecked()) {
                                ((TextView) view.findViewById(R.id.textview_user_authentication_registration)).setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                                checkBox.setChecked(true);

                                Handler handler = new Handler();
                                final Runnable r = new Runnable() {
                                    public void run() {
                                        checkBox.setChecked(false);
                                    }
                                };
                                handler.postDelayed(r, 500);

                            } else {
                                registerNewUser();

                            }
                        }
                    });
                }
                break;
                case 2: {  //Change Email
                    ((TextView) view.findViewById(R.id.textview_user_authentication_title)).setText(ctx.getString(R.string.change_email));
                    ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_email)).setHint(ctx.getString(R.string.new_email));
                    view.findViewById(R.id.linearlayout_user_authentication_legal_agreement_links).setVisibility(View.GONE);
                    view.findViewById(R.id.linearlayout_user_authentication_legal_agreement_action).setVisibility(View.GONE);
                    view.findViewById(R.id.textview_user_authentication_login).setVisibility(View.GONE);

                    button.setText(ctx.getString(R.string.change_email));
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changeEmailAddressValidationForm();
                        }
                    });
                }
                break;
                case 3: {  //Change Password
                    ((TextView) view.findViewById(R.id.textview_user_authentication_title)).setText(ctx.getString(R.string.change_password));
                    ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_email)).setHint(ctx.getString(R.string.current_password));
                    ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_password)).setHint(ctx.getString(R.string.new_password));
                    ((EditText) view.findViewById(R.id.edittext_user_authentication_email)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    view.findViewById(R.id.linearlayout_user_authentication_legal_agreement_links).setVisibility(View.GONE);
                    view.findViewById(R.id.linearlayout_user_authentication_legal_agreement_action).setVisibility(View.GONE);
                    view.findViewById(R.id.textview_user_authentication_login).setVisibility(View.GONE);

                    button.setText(ctx.getString(R.string.change_password));
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changePasswordValidationForm();
                        }
                    });
                }
                break;
            }
        }

        //----------------------------USER AUTHENTICATION----------------------------
        private void authenticateUser() {
            // Shared debounce through the static mLastClickTime; a second tap within 500 ms is
            // dropped before any validation runs.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            boolean error = false;
            // The email is trimmed and lower-cased. The password is only trimmed, so spaces typed
            // at its ends are not sent.
            String email = ((EditText) (view.findViewById(R.id.edittext_user_authentication_email))).getText().toString().trim().toLowerCase();
            String password = ((EditText) (view.findViewById(R.id.edittext_user_authentication_password))).getText().toString().trim();

            // Every field is checked before returning so that all errors show at once, and a field
            // that passes has its error cleared. Sign in needs an '@' and at least 4 characters:
            // 'a@b' (3 characters) fails, 'a@bc' passes.
            if (TextUtils.isEmpty(email)) {
                ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_email)).setError(ctx.getString(R.string.error_field_required));
                error = true;
            } else if (!email.contains("@") || email.length() < 4) {
                ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_email)).setError(ctx.getString(R.string.error_invalid_email));
                error = true;
            } else {
                ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_email)).setError(null);
            }

            // Sign in asks for only 6 password characters, fewer than the 8 required at
            // registration.
            if (TextUtils.isEmpty(password)) {
                ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_password)).setError(ctx.getString(R.string.error_field_required));
                error = true;
            } else if (password.length() < 6) {
                ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_password)).setError(String.format(ctx.getString(R.string.error_short_value), "6"));
                error = true;
            } else {
                ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_password)).setError(null);
            }

            if (!error) {
                // With no network, a retry snackbar is shown and nothing else happens; its retry
                // action runs this method again, which re-reads the fields.
                if (!checkInternetConnection(0)) return;

                // Non-cancelable, so the user waits until a callback dismisses it. A failing
                // show() is ignored and the flow continues without a visible dialog.
                final ProgressDialog dialog = new ProgressDialog(ctx);
                dialog.setMessage(ctx.getString(R.string.wait) + "...");
                dialog.setCancelable(false);
                try {
                    dialog.show();
                } catch (Exception ignored) {
                }

                // The connection may have been taken offline by closeFirebaseConnection, for
                // example after an earlier failed attempt, so it is turned on again before the
                // request.
                DatabaseReference.goOnline();
                final FirebaseAuth sAuthData = FirebaseAuth.getInstance();

                // The listener is bound to the activity, so it is removed automatically if the
                // activity stops before the task finishes.
                sAuthData.signInWithEmailAndPassword(email, password)
                        .addOnCompleteListener((FragmentActivity) ctx, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull final Task<AuthResult> task) {
                                // On failure, the exception type decides which field is flagged,
                                // and userAuthenticationFailed closes the connection again.
                                if (!task.isSuccessful()) {
                                    userAuthenticationFailed(task.getException());
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                } else {
                                    // After a successful sign in, the purchase state is refreshed
                                    // first. Only its callback finishes the login: it stores the
                                    // account, resets MainActivity.drawerHeaderInitialized and
                                    // closes the dialog.
                                    PurchasesValidation purchasesValidation = new PurchasesValidation(ctx, new PurchasesValidation.PurchasesCheckedListener() {
                                        @Override
                                        public void onInAppPurchasesChecked(boolean isProActive, boolean isProPurchased, String subsId, String token, int maxDevices, boolean isIconPack_Bundle_Purchased, boolean[] iconPacksActive, boolean[] iconPacksPurchased) {
                                            userAuthenticated(true);

                                            MainActivity.drawerHeaderInitialized = false;

                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                        }
                                    });
                                    purchasesValidation.checkPurchasesStatus(true);
                                }
                            }
                        });

            }


        }

        //----------------------------USER REGISTRATION----------------------------
        private void registerNewUser() {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();


            // Once firebase_account_created has been set by a successful registration, a new
            // attempt adds Fragment_Confirmation with arguments 1 and 4 on top of the form instead
            // of registering. MainActivity.debugMode bypasses this check.
            if (!MainActivity.debugMode && ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).getBoolean("firebase_account_created", false)) {
                //account already available
                Fragment fragment = new Fragment_Confirmation();
                Bundle args = new Bundle();
                args.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
                args.putInt("com.valrotor.easybudget.VARIABLE_2", 4);
                fragment.setArguments(args);

                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment).addToBackStack("F_C").commit();
            } else {   //else create a account first and create an online user data
                boolean error = false;
                String email = ((EditText) (view.findViewById(R.id.edittext_user_authentication_email))).getText().toString().trim().toLowerCase();
                String password = ((EditText) (view.findViewById(R.id.edittext_user_authentication_password))).getText().toString().trim();

                if (TextUtils.isEmpty(email)) {
                    ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_email)).setError(ctx.getString(R.string.error_field_required));
                    error = true;
                } else if (!email.contains("@") || !email.contains(".") || email.length() < 6) {
                    ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_email)).setError(ctx.getString(R.string.error_invalid_email));
                    error = true;
                } else {
                    ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_email)).setError(null);
                }

                if (TextUtils.isEmpty(password)) {
                    ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_password)).setError(ctx.getString(R.string.error_field_required));
                    error = true;
                } else if (password.length() < 8) {
                    ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_password)).setError(String.format(ctx.getString(R.string.error_short_value), "8"));
                    error = true;
                } else if (password.length() > 30) {
                    ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_password)).setError(ctx.getString(R.string.error_long_value, 30));
                    error = true;
                } else {
                    ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_password)).setError(null);
                }

                if (!error) {

                    if (!checkInternetConnection(1)) return;

                    progressDialog = new ProgressDialog(ctx);
                    progressDialog.setMessage(String.format(" %s...", ctx.getString(R.string.wait)));
                    progressDialog.setCancelable(false);
                    try {
                        progressDialog.show();
                    } catch (Exception ignored) {
                    }

                    // Purchases are checked before the account exists, so that their state can be
                    // written into the new user record.
                    checkPurchasesStatusAfterRegistration(email, password);
                }
            }
        }

        /**
         * Runs the purchase check and hands its results to performUserRegistration.
         * iconPacksPurchased is flattened into a digit string with one character per pack in array
         * order: [true, false, true] becomes '101', and an empty array gives ''.
         */
        private void checkPurchasesStatusAfterRegistration(final String email, final String password) {
            PurchasesValidation purchasesValidation = new PurchasesValidation(ctx, new PurchasesValidation.PurchasesCheckedListener() {
                @Override
                public void onInAppPurchasesChecked(boolean isProActive, boolean isProPurchased, String subsId, String token, int maxDevices, boolean isIconPack_Bundle_Purchased, boolean[] iconPacksActive, boolean[] iconPacksPurchased) {
                    String icoPacksPurch = "";
                    for (boolean state : iconPacksPurchased) {
                        if (state) {
                            icoPacksPurch = icoPacksPurch.concat("1");
                        } else {
                            icoPacksPurch = icoPacksPurch.concat("0");
                        }
                    }

                    performUserRegistration(email, password, isProPurchased, subsId, token, maxDevices, isIconPack_Bundle_Purchased, icoPacksPurch);

                    // The flag is reset as soon as performUserRegistration returns, which happens
                    // before the asynchronous account creation finishes.
                    MainActivity.drawerHeaderInitialized = false;
                }
            });
            purchasesValidation.checkPurchasesStatus(true);
        }

        /**
         * Creates the account, signs in with the same credentials, and then writes a NewUserData
         * record under users/usersInformation/<uid>. The login is stored through newUserDataSaved
         * only when that write succeeds. If the sign in or the write fails, the just-created
         * account is deleted and the dialog closed.
         */
        private void performUserRegistration(final String email, final String password, boolean isProPurchased, String subsId, String token, int maxDevices, boolean isIconPack_Bundle_Purchased, String iconPacksPurchased) {
            DatabaseReference.goOnline();
            final FirebaseAuth sAuthData = FirebaseAuth.getInstance();

            sAuthData.createUserWithEmailAndPassword(email, password).addOnCompleteListener((FragmentActivity) ctx, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {

                        // Second step: an explicit sign in with the same email and password, whose
                        // result provides the uid the record is stored under.
                        sAuthData.signInWithEmailAndPassword(email, password)
                                .addOnCompleteListener((FragmentActivity) ctx, new OnCompleteListener<AuthResult>() {
                                    @Override
                                    public void onComplete(@NonNull final Task<AuthResult> task) {
                                        if (task.isSuccessful()) {

                                            FirebaseUser firebaseUser = task.getResult().getUser();
                                            // This uid keys the database record and is later saved
                                            // as firebase_user_id by newUserDataSaved.
                                            final String userId = firebaseUser.getUid();

                                            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);

                                            String language = Locale.getDefault().getLanguage();

                                            // The country is read from the preferences key
                                            // user_country_iso3_code and is null when that key is
                                            // absent; the language comes from the device locale.
                                            String country = sharedPref.getString("user_country_iso3_code", null);

                                            boolean hasSubscription;
                                            // A non-empty subscription id marks the user as
                                            // subscribed. Empty subsId or token values are stored
                                            // as '-' instead of being left empty.
                                            if (!TextUtils.isEmpty(subsId)) {
                                                hasSubscription = true;
                                            } else {
                                                hasSubscription = false;
                                            }


                                            NewUserData newUserData = new NewUserData(email, language, country, isProPurchased, hasSubscription, !TextUtils.isEmpty(subsId) ? subsId : "-", !TextUtils.isEmpty(token) ? token : "-", maxDevices, isIconPack_Bundle_Purchased, iconPacksPurchased);

                                            // The same node is later used by changeEmailAddress,
                                            // which writes its email child.
                                            DatabaseReference userRef = sFirebaseRef.child("users").child("usersInformation").child(userId);

                                            userRef.setValue(newUserData).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    // On a failed write, the account is removed and the
                                                    // failure goes to crash reporting with the task
                                                    // exception text when available. An alert then asks
                                                    // the user to retry later; if the alert cannot be
                                                    // shown, a long toast carries the same text.
                                                    if (task.isSuccessful()) {
                                                        newUserDataSaved(email, userId);
                                                    } else {
                                                        //delete firebase user
                                                        AuthCredential credential = EmailAuthProvider
                                                                .getCredential(email, password);
                                                        deleteFirebaseUser(credential);

                                                        if (progressDialog != null && progressDialog.isShowing()) {
                                                            progressDialog.dismiss();
                                                        }

                                                        String exception = "";
                                                        try {
                                                            exception = task.getException().toString();
                                                        } catch (Exception ignored) {
                                                        }
                                                        FirebaseCrash.report(new Exception("Error: User registration failed.\n" + exception));

                                                        final String errorMessage = String.format("%s\n%s", ctx.getString(R.string.error_try_again_in_minutes), ctx.getString(R.string.contact_the_support));
                                                        try {
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                                                            builder.setTitle(R.string.registration).setMessage(errorMessage);
                                                            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    dialog.dismiss();
                                                                }
                                                            });

                                                            builder.show();
                                                        } catch (Exception e) {
                                                            Toast.makeText(ctx, errorMessage, Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                }
                                            });

                                        } else {
                                            // The sign in right after creation failed: the error
                                            // is shown like a normal login failure, and the new
                                            // account is deleted.
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }

                                            userAuthenticationFailed(task.getException());

                                            //delete firebase user
                                            AuthCredential credential = EmailAuthProvider
                                                    .getCredential(email, password);
                                            deleteFirebaseUser(credential);
                                        }
                                    }
                                });


                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // Creation itself failed. An email already in use marks the email field,
                        // malformed credentials mark both fields, and any other error only
                        // produces the generic snackbar below.
                        Exception exception = task.getException();
                        if (exception instanceof FirebaseAuthUserCollisionException) {
                            ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_email)).setError(ctx.getString(R.string.error_email_taken));
                        } else if (exception instanceof FirebaseAuthInvalidCredentialsException) {
                            ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_email)).setError(ctx.getString(R.string.error));
                            ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_password)).setError(ctx.getString(R.string.error));
                        }

                        // From API 18, the snackbar is shown only while the view still has a
                        // window token; below that it is shown whenever ctx is non-null.
                        if (Build.VERSION.SDK_INT >= 18) {
                            if (ctx != null && view.getWindowToken() != null) {
                                Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.error), Snackbar.LENGTH_LONG);
                                ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(ContextCompat.getColor(ctx, R.color.red_primary_color));
                                snackbar.show();
                            }
                        } else {
                            if (ctx != null) {
                                Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.error), Snackbar.LENGTH_LONG);
                                ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(ContextCompat.getColor(ctx, R.color.red_primary_color));
                                snackbar.show();
                            }
                        }

                    }
                }
            });
        }

        /**
         * Final step of a successful registration. It stores the email and uid, sets the
         * firebase_account_created flag that registerNewUser checks, and logs an analytics event.
         * It then closes the dialog and finishes through userAuthenticated(false), which does not
         * rewrite the preferences saved here.
         */
        private void newUserDataSaved(final String email, final String userId) {
            SharedPreferences.Editor sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit();
            sharedPref.putString("firebase_email", email);
            sharedPref.putString("firebase_user_id", userId);
            sharedPref.putBoolean("firebase_account_created", true);
            sharedPref.apply();

            AnalyticsTracker.BuildTracker_And_SendEvent(AnalyticsTracker.TrackerName.APP_TRACKER, ctx, "Event", "New user registration");

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            userAuthenticated(false);

        }

        //----------------------------USER EMAIL MANAGEMENT----------------------------
        private void changeEmailAddressValidationForm() {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            boolean error = false;
            String newEmail = ((EditText) (view.findViewById(R.id.edittext_user_authentication_email))).getText().toString().trim().toLowerCase();
            String password = ((EditText) (view.findViewById(R.id.edittext_user_authentication_password))).getText().toString().trim();

            // Change email mode uses the sign-in rules: the new address needs '@' and 4
            // characters, and the password field holds the current password, at least 6
            // characters.
            if (TextUtils.isEmpty(newEmail)) {
                ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_email)).setError(ctx.getString(R.string.error_field_required));
                error = true;
            } else if (!newEmail.contains("@") || newEmail.length() < 4) {
                ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_email)).setError(ctx.getString(R.string.error_invalid_email));
                error = true;
            } else {
                ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_email)).setError(null);
            }

            if (TextUtils.isEmpty(password)) {
                ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_password)).setError(ctx.getString(R.string.error_field_required));
                error = true;
            } else if (password.length() < 6) {
                ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_password)).setError(String.format(ctx.getString(R.string.error_short_value), "6"));
                error = true;
            } else {
                ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_password)).setError(null);
            }

            if (!error) {
                changeEmailAddress(newEmail, password);
            }
        }

        /**
         * Reauthenticates with the stored current email and the typed password, then updates the
         * Firebase email. On success it mirrors the address into the email child of
         * users/usersInformation/<uid> and into the preferences, pops this form and notifies the
         * host through activityReceiver(1, 1). Without a current user or a stored email, the user
         * is logged out instead.
         */
        private void changeEmailAddress(final String newEmail, final String password) {
            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);

            // The connectivity check runs before the session check, so an offline user sees the
            // retry snackbar rather than being logged out.
            if (!checkInternetConnection(2)) return;

            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

            final String currentEmail = sharedPref.getString("firebase_email", null);

            if (firebaseUser != null && !TextUtils.isEmpty(currentEmail)) {

                final ProgressDialog dialog = new ProgressDialog(ctx);
                dialog.setMessage(ctx.getString(R.string.wait) + "...");
                try {
                    dialog.show();
                } catch (Exception ignored) {
                }

                // The current email comes from the preferences, not from the Firebase user, so
                // reauthentication passes only when the stored address matches the account.
                AuthCredential credential = EmailAuthProvider.getCredential(currentEmail, password);

                final FirebaseUser finalFirebaseUser = firebaseUser;
                firebaseUser.reauthenticate(credential)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {

                                // A rejected password ends the chain here. This dialog is
                                // cancelable, unlike the sign-in one, and is dismissed on every
                                // exit of the chain.
                                if (!task.isSuccessful()) {
                                    userAuthenticationFailed(task.getException());
                                    if (dialog.isShowing())
                                        dialog.dismiss();
                                    return;
                                }

                                finalFirebaseUser.updateEmail(newEmail)
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {

                                                FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

                                                if (!task.isSuccessful()) {
                                                    userAuthenticationFailed(task.getException());

                                                } else {
                                                    // The uid is read from the current Firebase user
                                                    // inside this callback, after the email update has
                                                    // completed.
                                                    String userId = firebaseUser.getUid();

                                                    DatabaseReference ref = sFirebaseRef.child("users").child("usersInformation").child(userId).child("email");
                                                    // The database write is not awaited, and the
                                                    // preferences take the email back from the Firebase
                                                    // user rather than from the typed text.
                                                    ref.setValue(newEmail);

                                                    SharedPreferences.Editor sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit();
                                                    sharedPref.putString("firebase_email", firebaseUser.getEmail());
                                                    sharedPref.putString("firebase_user_id", userId);
                                                    sharedPref.apply();

                                                    Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.success), Snackbar.LENGTH_LONG);
                                                    ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(ContextCompat.getColor(ctx, R.color.white));
                                                    snackbar.show();

                                                    ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                                                    // Sender 1 with action 1 makes the activity call
                                                    // showNewEmail on the fragment tagged fragment_user,
                                                    // after this form has been popped.
                                                    mListener.activityReceiver(1, 1, null);
                                                }
                                                if (dialog.isShowing())
                                                    dialog.dismiss();
                                            }
                                        });

                            }
                        });
            } else {
                Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.error), Snackbar.LENGTH_LONG);
                ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(ContextCompat.getColor(ctx, R.color.red_primary_color));
                snackbar.show();

                UserActivity.userLogout(ctx);
            }
        }

        //----------------------------USER PASSWORD MANAGEMENT----------------------------
        private void changePasswordValidationForm() {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            boolean error = false;
            // In change password mode, the email field holds the current password, which needs at
            // least 6 characters. The new password needs at least 8, with no upper limit, unlike
            // the limit of 30 at registration.
            String oldPassword = ((EditText) (view.findViewById(R.id.edittext_user_authentication_email))).getText().toString().trim();
            String newPassword = ((EditText) (view.findViewById(R.id.edittext_user_authentication_password))).getText().toString().trim();

            if (TextUtils.isEmpty(oldPassword)) {
                ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_email)).setError(ctx.getString(R.string.error_field_required));
                error = true;
            } else if (oldPassword.length() < 6) {
                ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_email)).setError(String.format(ctx.getString(R.string.error_short_value), "6"));
                error = true;
            } else {
                ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_email)).setError(null);
            }

            if (TextUtils.isEmpty(newPassword)) {
                ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_password)).setError(ctx.getString(R.string.error_field_required));
                error = true;
            } else if (newPassword.length() < 8) {
                ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_password)).setError(String.format(ctx.getString(R.string.error_short_value), "8"));
                error = true;
            } else {
                ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_password)).setError(null);
            }

            if (!error) {
                changePassword(oldPassword, newPassword);
            }
        }

        /**
         * Same reauthenticate-then-update chain as changeEmailAddress, with the typed old password
         * as the credential. On success only the preferences are refreshed and the form popped;
         * nothing is written to the database and the host is not notified.
         */
        private void changePassword(final String oldPassword, final String newPassword) {
            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
            if (!checkInternetConnection(3)) return;

            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

            final String currentEmail = sharedPref.getString("firebase_email", null);

            if (firebaseUser != null && !TextUtils.isEmpty(currentEmail)) {

                final ProgressDialog dialog = new ProgressDialog(ctx);
                dialog.setMessage(ctx.getString(R.string.wait) + "...");
                try {
                    dialog.show();
                } catch (Exception ignored) {
                }

                AuthCredential credential = EmailAuthProvider.getCredential(currentEmail, oldPassword);

                firebaseUser.reauthenticate(credential)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {

                                FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

                                if (!task.isSuccessful()) {
                                    userAuthenticationFailed(task.getException());
                                    if (dialog.isShowing())
                                        dialog.dismiss();
                                    return;
                                }

                                firebaseUser.updatePassword(newPassword)
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (task.isSuccessful()) {
                                                    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                                                    String userId = firebaseUser.getUid();

                                                    SharedPreferences.Editor sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit();
                                                    sharedPref.putString("firebase_email", firebaseUser.getEmail());
                                                    sharedPref.putString("firebase_user_id", userId);
                                                    sharedPref.apply();

                                                    Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.success), Snackbar.LENGTH_LONG);
                                                    ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(ContextCompat.getColor(ctx, R.color.white));
                                                    snackbar.show();

                                                    ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();

                                                } else {
                                                    userAuthenticationFailed(task.getException());
                                                }
                                                if (dialog.isShowing())
                                                    dialog.dismiss();
                                            }
                                        });

                            }
                        });
            } else {
                Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.error), Snackbar.LENGTH_LONG);
                ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(ContextCompat.getColor(ctx, R.color.red_primary_color));
                snackbar.show();

                UserActivity.userLogout(ctx);
            }
        }


        /**
         * Asks for an email address in a dialog and sends a Firebase password reset to it.
         */
        private void forgotPassword() {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();


            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);

            dialogBuilder.setTitle(ctx.getString(R.string.forgot_password));
            dialogBuilder.setMessage(String.format("%s:", ctx.getString(R.string.email)));

            int dp10 = MainActivity.convertDpToPx(10, ctx.getResources().getDisplayMetrics());

            LayoutInflater inflater = getLayoutInflater(null);
            final EditText edittext = (EditText) inflater.inflate(R.layout.item_edittext, null);
            edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

            dialogBuilder.setView(edittext, dp10 * 2, 0, dp10 * 2, dp10);

            // The positive button gets a null listener here and its real listener after show(). A
            // listener set on the button itself replaces the default auto-dismiss, so invalid
            // input keeps the dialog open with an error on the field.
            dialogBuilder.setPositiveButton(ctx.getString(R.string.reset_password), null);
            dialogBuilder.setNegativeButton(ctx.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });

            final AlertDialog alertDialog = dialogBuilder.create();

            // getButton returns the button only once the dialog has been shown, so show() must
            // come first.
            alertDialog.show();
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The address is lower-cased and trimmed, and must contain '@' and at least 4
                    // characters, the same rule as sign in.
                    String email = edittext.getText().toString().toLowerCase().trim();
                    if (TextUtils.isEmpty(email)) {
                        edittext.setError(ctx.getString(R.string.error_field_required));
                    } else if (!email.contains("@") || email.length() < 4) {
                        edittext.setError(ctx.getString(R.string.error_invalid_email));
                    } else {
                        edittext.setError(null);

                        InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden and focus cleared before the steps that may show
                        // a snackbar or close the dialog.
                        inputManager.hideSoftInputFromWindow(edittext.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        edittext.clearFocus();

                        // Without a network the dialog stays open under the retry snackbar; retry
                        // calls forgotPassword, which opens a new dialog.
                        if (!checkInternetConnection(4)) return;

                        // The returned task is not observed: the dialog closes, the top fragment
                        // is popped, and the success snackbar appears right away.
                        FirebaseAuth.getInstance().sendPasswordResetEmail(email);
                        alertDialog.dismiss();
                        ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();

                        Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.success), Snackbar.LENGTH_LONG);
                        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(ContextCompat.getColor(ctx, R.color.white));
                        snackbar.show();
                    }
                }
            });
        }

        //----------------------------USER AUTHENTICATION OUTCOMES----------------------------
        private void userAuthenticated(boolean isLoginRequest) {
            // Common finish for sign in and registration. With isLoginRequest true, the email and
            // uid are stored from the current Firebase user; registration has stored them already.
            // The form is then popped; calledFrom 0 asks the host to show Fragment_User, and
            // calledFrom 1 sends sender 15 with action 2.
            if (ctx != null) {

                FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

                if (isLoginRequest) {
                    SharedPreferences.Editor sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit();
                    sharedPref.putString("firebase_email", firebaseUser.getEmail());
                    sharedPref.putString("firebase_user_id", firebaseUser.getUid());
                    sharedPref.apply();
                }

                // View.isAttachedToWindow exists from API 19; below that, the snackbar is shown
                // whenever the view is non-null.
                if (Build.VERSION.SDK_INT >= 19) {
                    if (view != null && view.isAttachedToWindow()) {
                        Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.success), Snackbar.LENGTH_LONG);
                        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(ContextCompat.getColor(ctx, R.color.white));
                        snackbar.show();
                    }
                } else if (view != null) {
                    Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.success), Snackbar.LENGTH_LONG);
                    ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(ContextCompat.getColor(ctx, R.color.white));
                    snackbar.show();
                }

                ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();

                if (calledFrom == 0) {
                    mListener.activityReceiver(1, 0, null);
                } else if (calledFrom == 1) {
                    mListener.activityReceiver(15, 2, null);
                }
            }
        }


        /**
         * Maps the exception to a field error: a wrong password flags the password field, and an
         * unknown user flags the email field. Other Firebase auth errors go to crash reporting,
         * and any remaining exception only shows the snackbar. The connection is then closed
         * through closeFirebaseConnection.
         */
        private void userAuthenticationFailed(@NonNull Exception exception) {

            if (exception instanceof FirebaseAuthInvalidCredentialsException) {
                ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_password)).setError(ctx.getString(R.string.error_incorrect_password));
            } else if (exception instanceof FirebaseAuthInvalidUserException) {
                ((TextInputLayout) view.findViewById(R.id.textinputlayout_user_authentication_email)).setError(ctx.getString(R.string.error_user_does_not_exist));
            } else if (exception instanceof FirebaseAuthException) {
                FirebaseCrash.report(exception);
            }

            // The login failed snackbar is shown for every exception type, in addition to any
            // field error set above.
            Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.login_failed), Snackbar.LENGTH_LONG);
            ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(ContextCompat.getColor(ctx, R.color.red_primary_color));
            snackbar.show();

            UserActivity.closeFirebaseConnection(ctx);
        }

        /**
         * Reauthenticates the current user with the given credential and calls delete inside the
         * completion handler, whatever the reauthentication outcome; neither result is inspected.
         * Being static, it keeps no reference to the fragment.
         */
        private static void deleteFirebaseUser(AuthCredential credential) {
            final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

            // Reauthenticate with the given credentials, then delete the account
            user.reauthenticate(credential)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        public void onComplete(@NonNull Task<Void> task) {
                            user.delete();
                        }
                    });
        }

        /**
         * Opens the terms page in a browser: Italian as device language gets the Italian page, and
         * every other language gets the English one. A failing startActivity, such as when no app
         * can view the link, is ignored.
         */
        private void showTermsOfUse() {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            String page;

            if (Locale.getDefault().getLanguage().equals("it")) {
                //Italian
                page = "https://www.vendor-site.example/terms-it";
            } else {
                //English
                page = "https://www.vendor-site.example/terms";
            }

            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
            } catch (Exception ignored) {
            }
        }

        /**
         * Picks the privacy policy page by device language. Italian, French, Spanish and
         * Portuguese each have their own page, and any other language falls back to English. It is
         * debounced, and its failures are ignored like those of showTermsOfUse.
         */
        private void showPrivacyPolicy() {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            String language = Locale.getDefault().getLanguage();
            String page;
            switch (language) {
                case "it":
                    page = "https://www.iubenda.com/privacy-policy/7794292";
                    break;
                case "fr":
                    page = "https://www.iubenda.com/privacy-policy/7794315";
                    break;
                case "es":
                    page = "https://www.iubenda.com/privacy-policy/7794318";
                    break;
                case "pt":
                    page = "https://www.iubenda.com/privacy-policy/7794317";
                    break;
                //default: Eng
                default:
                    page = "https://www.iubenda.com/privacy-policy/7794316";
                    break;
            }

            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
            } catch (Exception ignored) {
            }
        }

        /**
         * Returns true when an active network is connected. Otherwise it shows a no-internet
         * snackbar and returns false so the caller stops. The snackbar's retry re-runs the caller
         * chosen by retryAction: 0 sign in, 1 registration, 2 change email, 3 change password, 4
         * forgot password.
         */
        private boolean checkInternetConnection(final int retryAction) {
            ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                // LENGTH_INDEFINITE keeps the snackbar up until the handler below dismisses it
                // after 4000 ms, so the retry action is available for about four seconds.
                final Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.no_internet_access), Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(ctx.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retries pass through the same 500 ms debounce as a normal tap, because
                        // each target method checks mLastClickTime first.
                        switch (retryAction) {
                            case 0:
                                authenticateUser();
                                break;
                            case 1:
                                registerNewUser();
                                break;
                            case 2:
                                changeEmailAddressValidationForm();
                                break;
                            case 3:
                                changePasswordValidationForm();
                                break;
                            case 4:
                                forgotPassword();
                                break;
                        }
                    }
                });
                snackbar.setActionTextColor(ContextCompat.getColor(ctx, R.color.red_primary_color));

                ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(ContextCompat.getColor(ctx, R.color.white));
                snackbar.show();

                Handler handler = new Handler();
                final Runnable r = new Runnable() {
                    public void run() {
                        snackbar.dismiss();
                    }
                };
                handler.postDelayed(r, 4000);
                return false;
            }
            return true;
        }


    }

    /**
     * Prompt shown when nobody is signed in. Its two buttons add the form fragment in sign-in or
     * sign-up mode on top of it, tagged fragment_authentication and on the back stack. The form's
     * popBackStack therefore returns to this prompt, and the back key closes the form.
     */
    public static class Fragment_Authentication_Required extends Fragment {

        private Context ctx;
        private View view;


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // ctx is the hosting activity, which must be an AppCompatActivity for the elevation
            // call below.
            ctx = getActivity();

            return inflater.inflate(R.layout.fragment_user_access, container, false);
        }

        @Override
        public void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);
            view = v;

            // On API 21 and up, the support action bar elevation is set to 4 dp, converted with
            // MainActivity.convertDpToPx.
            if (Build.VERSION.SDK_INT >= 21) {
                int dp4 = MainActivity.convertDpToPx(4, ctx.getResources().getDisplayMetrics());
                ((AppCompatActivity) ctx).getSupportActionBar().setElevation(dp4);
            }

            view.findViewById(R.id.button_user_access_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    // calledFrom 0 means a successful sign in later replaces the whole container
                    // with Fragment_User through activityReceiver(1, 0).
                    Fragment fragment = Fragment_SignIn_SignUp.newInstance(0, 0);
                    ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                            .add(R.id.fragment_container_internal, fragment, "fragment_authentication").addToBackStack(null).commit();
                }
            });

            view.findViewById(R.id.button_user_access_registration).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    // Same as the sign-in button, but it opens the form in sign-up mode; both
                    // buttons share the static debounce.
                    Fragment fragment = Fragment_SignIn_SignUp.newInstance(1, 0);
                    ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                            .add(R.id.fragment_container_internal, fragment, "fragment_authentication").addToBackStack(null).commit();
                }
            });
        }

    }
}
