/*
 * Hosts the account screens of the app: a start screen offering sign-in or registration, a
 * two-factor check, and one form fragment that signs in, registers, changes email or password, or
 * adds a second signed-in user. The form fragment validates input, checks connectivity, shows a
 * blocking progress dialog with a 30-second timeout, and then calls Firebase Auth or posts to the
 * user backend through Volley. Its static helpers onUserSignedIn and handlePostAuth route the flow
 * once authentication succeeds. The activity also acts as the ValueCallback that fragments report
 * to, sending each code to the matching fragment. Static fields shared by every fragment hold a
 * tap debounce time and a once-only flag for session resets.
 */
package com.valrotor.easybudget.userAndSync;

import com.android.volley.RequestQueue;
import com.google.android.material.snackbar.Snackbar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthRecentLoginRequiredException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MultiTypeHolder;
import unnamed.FileUploader;
import unnamed.ValueCallback;
import unnamed.ClickListener;
import unnamed.ComputeUtils;
import unnamed.MultiTaskCallback;
import unnamed.Analytics;
import unnamed.TaskRunnable2;
import unnamed.Category;
import unnamed.AppUtils;
import unnamed.TransactionListener;
import unnamed.InitialSettingsFragment;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import unnamed.ErrorToastRunnable;
import androidx.activity.EdgeToEdge;
import unnamed.CommonDatabaseHelper;
import unnamed.AppUtils2;
import unnamed.StringUtils;
import unnamed.JsonUtils;
import unnamed.UserRulesFragment;
import unnamed.ThemeHelper;
import unnamed.SyncFragment;
import unnamed.AnimationHolder;
import unnamed.MessageRunnable;
import unnamed.ClickHandler;
import unnamed.ErrorReporter;
import unnamed.DialogButtonListener;
import unnamed.NetworkUtils;
import unnamed.SyncHelpers;
import unnamed.DateRange;
import unnamed.PermissionRetryRunnable;
import unnamed.AuthCompletionListener;
import unnamed.TimeoutTask;
import androidx.appcompat.app.ActionBar;
import unnamed.AuthCompleteListener;
import unnamed.PasswordCompleteListener;
import unnamed.ViewUpdateDispatcher;
import unnamed.AuthClickListener;
import unnamed.ActionRunner;
import unnamed.BudgetDatabase;
import unnamed.LocaleWrapper;
import unnamed.UserSyncResponseHandler;
import unnamed.SwitchUserCallback;
import unnamed.WorkerTask;
import unnamed.UserDeleteRequester;
import unnamed.RunnableWrapper;
import unnamed.ErrorReport;
import unnamed.BundleUtils;
import unnamed.TransactionData;
import unnamed.ConnectionCallback;
import unnamed.ConfirmationFragment;
import unnamed.MultiTypeCallback;
import com.google.firebase.auth.EmailAuthProvider;
import unnamed.RefreshRunnable;
import unnamed.ConnectionOwner;
import unnamed.ResetClickListener;
import unnamed.AccessClickListener;
import unnamed.AppFlags;
import androidx.appcompat.app.ActionBarDrawerToggle;
import com.google.android.gms.common.internal.Preconditions;
import unnamed.TwoFaClickListener;
import unnamed.TextFormatter;
import unnamed.BankSyncFragment;
import unnamed.SkipClickListener;
import unnamed.TaskCompletionListener;
import unnamed.UserRecord;

/**
 * Fragments reach this activity through ValueCallback.onValueChanged, so each fragmentCode and
 * valueToRetrieve pair handled below is a contract with the fragment that sends it.
 */
public class UserActivity extends AppCompatActivity implements ValueCallback
{
	/**
	 * Set by resetUserSession so its state reset runs only once, and cleared again by
	 * UserAuthenticationFragment.newInstance. Until a new auth form is created, later resets only
	 * log out.
	 */
	public static boolean sessionCleared;
	/**
	 * Debounce timestamp in SystemClock.elapsedRealtime milliseconds, shared by every submit
	 * handler. submitLogin and reauthenticate drop a call within 400 ms of the last one, and the
	 * other handlers within 500 ms. Because the field is shared, a tap on one action also blocks a
	 * different action for that window.
	 */
	public static long lastActionTime;

	/**
	 * Start screen with login and registration buttons. Arguments VARIABLE_1 (opened from the
	 * new-install flow) and VARIABLE_2 (begin with account creation) choose which listener codes
	 * and which buttons appear.
	 */
	public static class UserAccessFragment extends Fragment {
		public AppCompatActivity activity;
		public View rootView;
		@Override
		public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Stored here because onViewCreated and the click listeners built with this fragment
			// read activity later.
			activity = ((AppCompatActivity) getActivity());
			return inflater.inflate(R.layout.fragment_user_access, container, false);
		}
		@Override
		public final void onViewCreated(View view, Bundle savedInstanceState) {
			rootView = view;
			ErrorReporter.prepareView(view);
			// On tablets the card is narrowed to fit the screen. For example, a landscape width of
			// 2000 px gives a 1000 px card, and a 10-inch tablet in portrait at 1200 px gives 800
			// px. Other tablets in portrait keep the layout width.
			if(AppContext.isTablet(this.activity)) {
				CardView cardview = rootView.findViewById(R.id.cardview_user_access);
				LinearLayout.LayoutParams cardviewParams = (LinearLayout.LayoutParams) cardview.getLayoutParams();
				int currentWidth = getResources().getDisplayMetrics().widthPixels;
				if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					// tablets - landscape mode
					cardviewParams.width = (currentWidth/2);
				} else {
					if(AppContext.isTablet10Inches(this.activity)) {
						// for 10 inches tablets - portrait mode
						cardviewParams.width = (currentWidth*2)/3;
					}
				}
			}
			boolean comingFromNewFlow = false;
			boolean beginCreate = false;
			// Fragments built without a bundle, as in onCreate's toolbar branch and in
			// resetUserSession, keep both flags false and take the toolbar branch below.
			if(getArguments() != null) {
				comingFromNewFlow = getArguments().getBoolean("com.valrotor.easybudget.VARIABLE_1", false);
				beginCreate = getArguments().getBoolean("com.valrotor.easybudget.VARIABLE_2", false);
			}
			// When the background is not a plain ColorDrawable the color stays 0, and that 0 is
			// what the toolbar or page background receives.
			Drawable background = rootView.getBackground();
			int colorDrawable = 0;
			if(background instanceof ColorDrawable) {
				colorDrawable = ((ColorDrawable) background).getColor();
			}
			// Inside the toolbar activity the buttons use listener codes 0 and 1. Registration is
			// hidden once several user accounts exist, and skip is always hidden. In the
			// new-install flow, codes 2 and 3 are used and skip is wired with the beginCreate
			// flag.
			if(!comingFromNewFlow) {
				Toolbar toolbar = this.activity.findViewById(R.id.toolbar);
				ThemeHelper themeHelper = new ThemeHelper(this.activity, 1);
				themeHelper.setToolbarCustomColor(toolbar, colorDrawable);
				Button loginButton = rootView.findViewById(R.id.button_user_access_login);
				loginButton.setOnClickListener(new AccessClickListener(this, 0));
				if(!AppUtils2.hasMultipleUserAccounts(this.activity)) {
					Button signupButton = rootView.findViewById(R.id.button_user_access_registration);
					signupButton.setOnClickListener(new AccessClickListener(this, 1));
				} else {
					rootView.findViewById(R.id.button_user_access_registration).setVisibility(View.GONE);
				}
				rootView.findViewById(R.id.button_user_access_skip).setVisibility(View.GONE);
			} else {
				View pageBackground = rootView.getRootView().findViewById(R.id.page_top_background);
				pageBackground.setBackgroundColor(colorDrawable);
				Button loginButton = rootView.findViewById(R.id.button_user_access_login);
				loginButton.setOnClickListener(new AccessClickListener(this, 2));
				Button signupButton = rootView.findViewById(R.id.button_user_access_registration);
				signupButton.setOnClickListener(new AccessClickListener(this, 3));
				Button skipButton = rootView.findViewById(R.id.button_user_access_skip);
				skipButton.setOnClickListener(new SkipClickListener(this, beginCreate, 1));
			}
			// The remote config flags add optional plan names around the always-present premium
			// name. With both flags on, the text is "advanced / premium / ultra", and with both
			// off it is the premium name alone.
			FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
			boolean advancedPlanOnline = remoteConfig.getBoolean("sell_advanced_plan");
			boolean ultraPlanOnline = remoteConfig.getBoolean("bank_sync_enabled");
			String plans = "";
			if(advancedPlanOnline) plans += (activity.getString(R.string.advanced_plan)+" / ");
			plans += activity.getString(R.string.premium_plan);
			if(ultraPlanOnline) plans += (" / "+activity.getString(R.string.ultra_plan));
			TextView infoText = rootView.findViewById(R.id.textview_user_access_bottom_text);
			// Periods are stripped from the explanation string before it is joined with a new line
			// and the plan list in parentheses.
			TextFormatter.setFormattedText(activity.getString(R.string.how_to_share_data).replace(".", ""), "\n(", plans, ")", infoText);
			Analytics.logScreen(this.activity, "User Auth Required", "Fragment User Auth Required");
		}
	}

	/**
	 * Second-factor screen. It requires an arguments bundle, because getArguments() is read
	 * without a null check.
	 */
	public static class TwoFactorAuthFragment extends Fragment {
		public AppCompatActivity activity;
		public View rootView;
		@Override
		public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			activity = ((AppCompatActivity) getActivity());
			return inflater.inflate(R.layout.fragment_user_two_fa, container, false);
		}
		@Override
		public final void onViewCreated(View view, Bundle savedInstanceState) {
			rootView = view;
			ErrorReporter.prepareView(view);
			if(AppContext.isTablet(this.activity)) {
				CardView cardview = rootView.findViewById(R.id.cardview_user_two_fa);
				LinearLayout.LayoutParams cardviewParams = (LinearLayout.LayoutParams) cardview.getLayoutParams();
				int currentWidth = getResources().getDisplayMetrics().widthPixels;
				// The landscape card here takes two fifths of the width, for example 2000 px gives
				// 800 px, while the portrait rule matches the start screen.
				if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					// tablets - landscape mode
					cardviewParams.width = (currentWidth*2)/5;
				} else {
					if(AppContext.isTablet10Inches(this.activity)) {
						// for 10 inches tablets - portrait mode
						cardviewParams.width = (currentWidth*2)/3;
					}
				}
			}
			// A non-empty tenant id builds a Firebase app for that id and uses its Auth instance.
			// A missing or empty id falls back to the session's current Auth instance.
			String tenantID = getArguments().getString("com.valrotor.easybudget.VARIABLE_3", null);
			FirebaseAuth firebaseAuth;
			if( !TextUtils.isEmpty(tenantID) ) {
				firebaseAuth = FirebaseAuth.getInstance(((AnimationHolder) AppContext.appPrefs.userSession).buildFirebaseApp(this.activity, tenantID));
			} else {
				firebaseAuth = ((AnimationHolder) AppContext.appPrefs.userSession).getUserSession(this.activity);
			}
			Button verifyButton = rootView.findViewById(R.id.button_user_two_fa_verify);
			Button backButton = rootView.findViewById(R.id.button_user_two_fa_back);
			// Both buttons get the same FirebaseAuth, so going back and verifying act on one
			// instance.
			backButton.setOnClickListener(new TwoFaClickListener(this, firebaseAuth, 0));
			verifyButton.setOnClickListener(new TwoFaClickListener(this, firebaseAuth, 1));
		}
		/**
		 * Restores the screen after a failed check by hiding the progress bar and re-enabling both
		 * buttons. The red error snackbar is shown only when showError is true.
		 */
		public final void onVerificationFailed(boolean showError) {
			if(showError)
			{
				Snackbar snackbar = Snackbar.make(rootView, this.activity.getString(R.string.error), Snackbar.LENGTH_LONG);
				snackbar.setTextColor(this.activity.getColor(R.color.red_primary_color_300));
				TextFormatter.styleSnackbar(activity, R.color.black, snackbar);
			}
			rootView.findViewById(R.id.progressbar_user_two_fa_horizontal_loading).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.button_user_two_fa_verify).setEnabled(true);
			rootView.findViewById(R.id.button_user_two_fa_back).setEnabled(true);
		}
	}

	/**
	 * One layout serves five modes: 0 sign in, 1 register, 2 change email, 3 change password and 4
	 * add a secondary user. secondaryMode is a separate code that handlePostAuth uses to choose
	 * the next screen (2, 0 or 5); value 5 also disables the main drawer's indicator.
	 */
	public static class UserAuthenticationFragment extends Fragment
	{
		public static final int DEFAULT_MODE = 0;
		public int mode;
		public int secondaryMode;
		public AppCompatActivity activity;
		public View rootView;
		/**
		 * Created anew by each showProgress call and dismissed in dismissProgress. It is null
		 * before the first request.
		 */
		public AlertDialog progressDialog;
		public final Handler handler = new Handler(Looper.getMainLooper());
		/**
		 * A single instance is needed because handler.removeCallbacks in dismissProgress only
		 * cancels the exact runnable that showProgress posted.
		 */
		public final TimeoutTask timeoutRunnable = new TimeoutTask(this, 0);

		public UserAuthenticationFragment() {
			// Required empty public constructor
		}
		/**
		 * Resets the static sessionCleared flag, so a resetUserSession after this form appears
		 * again runs its full cleanup.
		 */
		public static UserAuthenticationFragment newInstance(final int mode, final int secondaryMode) {
			UserActivity.sessionCleared = false;
			UserAuthenticationFragment fragment = new UserAuthenticationFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("com.valrotor.easybudget.VARIABLE_1", mode);
			bundle.putInt("com.valrotor.easybudget.VARIABLE_2", secondaryMode);
			fragment.setArguments(bundle);
			return fragment;
		}
		@Override
		public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			activity = ((AppCompatActivity) getActivity());
			// Both ints default to 0 (sign in). getArguments() must be non-null, so the fragment
			// has to be built through newInstance.
			mode = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", DEFAULT_MODE);
			secondaryMode = getArguments().getInt("com.valrotor.easybudget.VARIABLE_2", DEFAULT_MODE);
			return inflater.inflate(R.layout.fragment_user_sign_in_sign_up, container, false);
		}
		@Override
		public final void onStart() {
			super.onStart();
		}
		@Override
		public final void onViewCreated(View view, Bundle savedInstanceState) {
			rootView = view;
			if(secondaryMode == 5) {
				ActionBarDrawerToggle drawerController = MainActivity.drawerController;
				if(drawerController != null) {
					drawerController.setDrawerIndicatorEnabled(false);
				}
			}
			if(AppContext.isTablet(this.activity)) {
				CardView cardview = rootView.findViewById(R.id.cardview_modal_user_auth);
				FrameLayout.LayoutParams cardviewParams = (FrameLayout.LayoutParams) cardview.getLayoutParams();
				int currentWidth = getResources().getDisplayMetrics().widthPixels;
				if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					// tablets - landscape mode
					cardviewParams.width = (currentWidth/2);
				} else {
					// This branch is already inside the tablet check, so every portrait tablet
					// gets two thirds of the width, for example 1200 px gives 800 px.
					if(AppContext.isTablet(this.activity)) {
						// tablets - portrait mode
						cardviewParams.width = (currentWidth*2)/3;
					}
				}
			}
			ErrorReporter.prepareView(rootView);
			Button actionButton = rootView.findViewById(R.id.button_user_authentication_execute);
			// Each mode sets the title, hides or shows the legal links, checkbox and login link,
			// sets the button text and listener code, and logs a screen name. Any other mode
			// leaves the inflated layout without a button listener.
			switch (mode) {
				case 0:
					((TextView) rootView.findViewById(R.id.textview_user_authentication_title)).setText(activity.getString(R.string.user_authentication));
					rootView.findViewById(R.id.linearlayout_user_authentication_legal_agreement_links).setVisibility(View.GONE);
					rootView.findViewById(R.id.checkbox_user_authentication_registration_action).setVisibility(View.GONE);
					TextView loginTextView = rootView.findViewById(R.id.textview_user_authentication_login);
					loginTextView.setVisibility(View.VISIBLE);
					loginTextView.setOnClickListener(new AuthClickListener(this, 0));
					actionButton.setText(activity.getString(R.string.sign_in));
					actionButton.setOnClickListener(new AuthClickListener(this, 1));
					// With several accounts, the email field is pre-filled from the first
					// users_table row whose firebase_instance equals the current cacheOrUser
					// value. The common database is closed right after the read.
					if(AppUtils2.hasMultipleUserAccounts(this.activity)) {
						Context applicationContext = this.activity.getApplicationContext();
						UserRecord userRecord = null;
						SQLiteDatabase writableDatabase = new CommonDatabaseHelper(applicationContext, "fast_budget_common_db.db", null, 1)
								.getWritableDatabase();
						ArrayList users = AnimationHolder.readUsers(writableDatabase.query("users_table", null, "firebase_instance=?",
								new String[]{(String) AppContext.appPrefs.cacheOrUser}, null, null, null));
						if(!users.isEmpty()) {
							userRecord = (UserRecord) users.get(0);
						}
						if(writableDatabase != null && writableDatabase.isOpen()) {
							writableDatabase.close();
						}
						if(userRecord != null) {
							String email = userRecord.email;
							// Only a stored value containing "@" is copied, so a record without an
							// email leaves the field empty.
							if(!TextUtils.isEmpty(email) && email.contains("@")) {
								((EditText) rootView.findViewById(R.id.edittext_user_authentication_email)).setText(email);
							}
						}
					}
					Analytics.logScreen(this.activity, "User Log In", "Fragment User Log In");
					break;
				// Registration shows the legal links and checkbox and grades the password as it is
				// typed.
				case 1:
					((TextView) rootView.findViewById(R.id.textview_user_authentication_title)).setText(activity.getString(R.string.registration));
					rootView.findViewById(R.id.linearlayout_user_authentication_legal_agreement_links).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.checkbox_user_authentication_registration_action).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.textview_user_authentication_login).setVisibility(View.GONE);

					TextInputLayout textInputLayoutPsw = rootView.findViewById(R.id.textinputlayout_user_authentication_password);
					EditText passwordEditText = rootView.findViewById(R.id.edittext_user_authentication_password);
					passwordEditText.addTextChangedListener(new RegistrationPasswordWatcher(this, passwordEditText, textInputLayoutPsw));
					TextView privacy = rootView.findViewById(R.id.textview_user_authentication_privacy);
					privacy.setOnClickListener(new AuthClickListener(this, 3));
					TextView termsOfUse = rootView.findViewById(R.id.textview_user_authentication_terms);
					termsOfUse.setOnClickListener(new AuthClickListener(this, 4));
					actionButton.setText(activity.getString(R.string.sign_up));
					actionButton.setOnClickListener(new AuthClickListener(this, 5));
					// The free-trial note is built as HTML: a bold title, a line break, the
					// explanation formatted with 7 and the premium plan name, a blank line, then
					// the no-renewal text.
					if(UserActivity.isFreeTrialEligible(this.activity)) {
						String freeTrial = activity.getString(R.string.free_trial);
						String freeTrialExplanation1 = activity.getString(R.string.free_trial_explanation_1, 7, activity.getString(R.string.premium_plan));
						String freeTrialExplanation2 = activity.getString(R.string.free_trial_explanation_no_renew);
						String freeTrialBoldText = ("<b>"+freeTrial+"</b><br>");
						String allText = (freeTrialBoldText+freeTrialExplanation1+"<br><br>"+freeTrialExplanation2);
						TextView freeTrialTextView = rootView.findViewById(R.id.textview_user_auth_free_trial_explanation);
						freeTrialTextView.setText(Html.fromHtml(allText, Html.FROM_HTML_MODE_COMPACT));
						freeTrialTextView.setVisibility(View.VISIBLE);
					}
					Analytics.logScreen(this.activity, "User Registration", "Fragment User Registration");
					break;
				case 2:
					((TextView) rootView.findViewById(R.id.textview_user_authentication_title)).setText(activity.getString(R.string.change_email));
					TextView infoTextView = rootView.findViewById(R.id.textview_user_authentication_info);
					infoTextView.setText(activity.getString(R.string.update_email_address));
					infoTextView.setVisibility(View.VISIBLE);
					((TextInputLayout) rootView.findViewById(R.id.textinputlayout_user_authentication_email)).setHint(activity.getString(R.string.new_email));
					rootView.findViewById(R.id.linearlayout_user_authentication_legal_agreement_links).setVisibility(View.GONE);
					rootView.findViewById(R.id.checkbox_user_authentication_registration_action).setVisibility(View.GONE);
					rootView.findViewById(R.id.textview_user_authentication_login).setVisibility(View.GONE);
					actionButton.setText(activity.getString(R.string.change_email));
					actionButton.setOnClickListener(new AuthClickListener(this, 6));
					Analytics.logScreen(this.activity, "User Change Email", "Fragment User Change Email");
					break;
				// Change password reuses the form: the email field becomes the current-password
				// field and the password field holds the new password. reauthenticate reads them
				// in that order.
				case 3:
					((TextView) rootView.findViewById(R.id.textview_user_authentication_title)).setText(activity.getString(R.string.change_password));
					TextView infoTextView2 = rootView.findViewById(R.id.textview_user_authentication_info);
					infoTextView2.setText(activity.getString(R.string.change_your_password));
					infoTextView2.setVisibility(View.VISIBLE);
					((TextInputLayout) rootView.findViewById(R.id.textinputlayout_user_authentication_email)).setHint(activity.getString(R.string.current_password));
					TextInputLayout textInputLayoutPsw2 = rootView.findViewById(R.id.textinputlayout_user_authentication_password);
					textInputLayoutPsw2.setHint(activity.getString(R.string.new_password));
					EditText passwordEditText2 = rootView.findViewById(R.id.edittext_user_authentication_password);
					passwordEditText2.addTextChangedListener(new ChangePasswordWatcher(this, passwordEditText2, textInputLayoutPsw2));
					EditText emailEditText = rootView.findViewById(R.id.edittext_user_authentication_email);
					// Masks the reused email field, because it now holds the current password.
					emailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					rootView.findViewById(R.id.linearlayout_user_authentication_legal_agreement_links).setVisibility(View.GONE);
					rootView.findViewById(R.id.checkbox_user_authentication_registration_action).setVisibility(View.GONE);
					rootView.findViewById(R.id.textview_user_authentication_login).setVisibility(View.GONE);
					actionButton.setText(activity.getString(R.string.change_password));
					actionButton.setOnClickListener(new AuthClickListener(this, 7));
					Analytics.logScreen(this.activity, "User Change Password", "Fragment User Change Password");
					break;
				// Secondary sign-in shows a long selectable explanation, so the website address in
				// it can be copied.
				case 4: {
					((TextView) rootView.findViewById(R.id.textview_user_authentication_title)).setText(
							activity.getString(R.string.user_authentication));
					rootView.findViewById(R.id.linearlayout_user_authentication_legal_agreement_links).setVisibility(View.GONE);
					rootView.findViewById(R.id.checkbox_user_authentication_registration_action).setVisibility(View.GONE);
					rootView.findViewById(R.id.textview_user_authentication_login).setVisibility(View.GONE);
					if(mode == 4) {
						String addPlatformUserInfo1 = activity.getString(R.string.connect_another_user_account);
						String addPlatformUserInfo2 = activity.getString(R.string.switch_between_user_accounts);
						String addPlatformUserInfo3 = activity.getString(R.string.create_account_on_the_web_app_and_purchase_plan);
						String url = SyncHelpers.getWebsiteUrl(this.activity, false);
						String addPlatformUserInfo4 = activity.getString(R.string.plan_valid_only_for_one_account);
						String addPlatformUserInfoFinal = (addPlatformUserInfo1+"."+"\n"+addPlatformUserInfo2+".\n\n"+addPlatformUserInfo3+"\n"+url+"\n"+addPlatformUserInfo4+".");
						// The extra sentence is added only when the backup preference is on, and
						// it is separated by a blank line.
						boolean hasDBBackup = AppUtils2.getPrefs(this.activity).getBoolean("pref_enable_backup_in_dropbox", false);
						if(hasDBBackup) addPlatformUserInfoFinal += ("\n\n"+activity.getString(R.string.backup_and_attachments_same_dropbox_account)+".");
						TextView infoView = rootView.findViewById(R.id.textview_user_authentication_info);
						infoView.setText(addPlatformUserInfoFinal);
						infoView.setTextIsSelectable(true);
						infoView.setVisibility(View.VISIBLE);
					}
					actionButton.setText(activity.getString(R.string.sign_in));
					actionButton.setOnClickListener(new AuthClickListener(this, 2));
					Analytics.logScreen(this.activity, "Secondary User Log In", "Fragment Secondary User Log In");
					break;
				}
				default:
					break;
			}
		}
		/**
		 * Validates the typed email and password, then reauthenticates the signed-in user with
		 * that user's stored email and the typed password. The typed email and the language code
		 * are handed to the completion listener, which receives the result.
		 */
		public final void submitLogin() {
			if((SystemClock.elapsedRealtime() - lastActionTime) < 400){ return; }
			lastActionTime = SystemClock.elapsedRealtime();
			String email = ((EditText) rootView.findViewById(R.id.edittext_user_authentication_email)).getText().toString()
					.trim().toLowerCase(java.util.Locale.ROOT);
			String password = TextFormatter.getText((EditText) rootView.findViewById(R.id.edittext_user_authentication_password));
			boolean cancel = false;
			if(TextUtils.isEmpty(email)) {
				((TextInputLayout) rootView.findViewById(R.id.textinputlayout_user_authentication_email)).setError(activity.getString(R.string.error_field_required));
				cancel = true;
			} else {
				// Needs "@" and at least 4 characters: "a@b" (3 characters) fails and "a@bc"
				// passes.
				if(!email.contains("@") || email.length()<4) {
					((TextInputLayout) rootView.findViewById(R.id.textinputlayout_user_authentication_email)).setError(activity.getString(R.string.error_invalid_email));
					cancel = true;
				}
				else
				{
					((TextInputLayout) rootView.findViewById(R.id.textinputlayout_user_authentication_email)).setError(null);
				}
			}
			// A password of 6 to 100 characters passes. Past 100 characters only a generic error
			// is shown.
			if(TextUtils.isEmpty(password)) {
				((TextInputLayout) rootView.findViewById(R.id.textinputlayout_user_authentication_password)).setError(activity.getString(R.string.error_field_required));
				cancel = true;
			}
			else if(password.length()<6) {
				((TextInputLayout) rootView.findViewById(R.id.textinputlayout_user_authentication_password)).setError(
						String.format(activity.getString(R.string.error_short_value), "6"));
				cancel = true;
			}
			else if(password.length()>100){
				((TextInputLayout) rootView.findViewById(R.id.textinputlayout_user_authentication_password)).setError(
						activity.getString(R.string.error));
				cancel = true;
			}
			else
			{
				((TextInputLayout) rootView.findViewById(R.id.textinputlayout_user_authentication_password)).setError(null);
			}
			if(!cancel) {
				// Retry code 2 is attached to the offline snackbar's action.
				if(!checkNetwork(2)) {
					return;
				}
				FirebaseUser user = AppContext.appPrefs.getFirebaseUser(this.activity);
				// Without a signed-in, non-anonymous user there is nothing to reauthenticate, so
				// the session is reset and the user goes back to the start screen.
				if(user == null || user.isAnonymous()) {
					if(rootView!=null){
						Snackbar snackbar = Snackbar.make(rootView, this.activity.getString(R.string.error), Snackbar.LENGTH_SHORT);
						snackbar.setTextColor(this.activity.getColor(R.color.red_primary_color_300));
						TextFormatter.styleSnackbar(this.activity, R.color.black, snackbar);
					}
					UserActivity.resetUserSession(this.activity);
					return;
				}
				showProgress();
				// The Auth instance's language is set before the request, so messages sent by
				// Firebase use the app's language.
				String languageCode = AppUtils2.getLanguageCode(this.activity);
				((AnimationHolder) AppContext.appPrefs.userSession).getUserSession(this.activity).setLanguageCode(languageCode);
				String currentEmail = user.getEmail();
				// These checks throw if the stored email or the password is empty, so a user
				// without an email stops here with an exception.
				Preconditions.checkNotEmpty(currentEmail);
				Preconditions.checkNotEmpty(password);
				user.reauthenticate(EmailAuthProvider.getCredential(currentEmail, password))
						.addOnCompleteListener(new TaskCompletionListener(this, user, email, languageCode, 3));
			}
		}
		/**
		 * Returns true when online. When offline it shows an indefinite snackbar and returns
		 * false, so the caller stops. A retry action is added only when retryActionId is 0 or
		 * more; validateAndSignUp passes -1 and gets none. A runnable built from the snackbar is
		 * posted for 4000 ms later.
		 */
		public final boolean checkNetwork(final int retryActionId) {
			if(!NetworkUtils.isOnline(this.activity)) {
				Snackbar snackbar = Snackbar.make(rootView, this.activity.getString(R.string.no_internet_access), Snackbar.LENGTH_INDEFINITE);
				if(retryActionId>=0) {
					snackbar.setAction(this.activity.getString(R.string.retry), new ClickHandler(this, retryActionId, 4));
					snackbar.setActionTextColor(this.activity.getColor(R.color.red_primary_color));
				}
				snackbar.show();
				ActionRunner snackbarHide = new ActionRunner(snackbar, 4);
				rootView.postDelayed(snackbarHide, 4000L);
				return false;
			}
			return true;
		}
		public final void submitCredentials() {
			if((SystemClock.elapsedRealtime() - lastActionTime) < 500){ return; }
			lastActionTime = SystemClock.elapsedRealtime();
			String email = ((EditText) rootView.findViewById(R.id.edittext_user_authentication_email)).getText().toString()
					.trim().toLowerCase(java.util.Locale.ROOT);
			String password = TextFormatter.getText((EditText) rootView.findViewById(R.id.edittext_user_authentication_password));
			boolean cancel = false;
			if(TextUtils.isEmpty(email)) {
				((TextInputLayout) rootView.findViewById(R.id.textinputlayout_user_authentication_email)).setError(activity.getString(R.string.error_field_required));
				cancel = true;
			} else {
				if(!email.contains("@") || !email.contains(".") || email.contains(" ") || email.length()<5 || email.length()>100) {
					((TextInputLayout) rootView.findViewById(R.id.textinputlayout_user_authentication_email)).setError(activity.getString(R.string.error_invalid_email));
					cancel = true;
				}
				else
				{
					((TextInputLayout) rootView.findViewById(R.id.textinputlayout_user_authentication_email)).setError(null);
				}
			}
			if(TextUtils.isEmpty(password)) {
				((TextInputLayout) rootView.findViewById(R.id.textinputlayout_user_authentication_password)).setError(activity.getString(R.string.error_field_required));
				cancel = true;
			}
			else if(password.length()<6) {
				((TextInputLayout) rootView.findViewById(R.id.textinputlayout_user_authentication_password)).setError(
						String.format(activity.getString(R.string.error_short_value), "8"));
				cancel = true;
			}
			else if(password.length()>100) {
				((TextInputLayout) rootView.findViewById(R.id.textinputlayout_user_authentication_password)).setError(activity.getString(R.string.error) +": "+activity.getString(R.string.error_invalid_value));
				cancel = true;
			}
			else
			{
				((TextInputLayout) rootView.findViewById(R.id.textinputlayout_user_authentication_password)).setError(null);
			}
			if(!cancel) {
				if(!checkNetwork(0)) {
					return;
				}
				showProgress();
				// Reopens the realtime database connection for the sign-in. onFetchFailed closes
				// it again on failure.
				DatabaseReference.goOnline();
				// Three routes exist. secondaryMode 2 signs in on the session's Auth instance with
				// listener code 1. Mode 4 signs in on a fresh temporary Firebase app. Every other
				// case uses the session's Auth instance with listener code 0, after a duplicate
				// check.
				if(secondaryMode == 2) {
					FirebaseAuth firebaseAuth = ((AnimationHolder) AppContext.appPrefs.userSession).getUserSession(this.activity);
					firebaseAuth.signInWithEmailAndPassword(email, password)
							.addOnCompleteListener(this.activity, new AuthCompleteListener(this, firebaseAuth, 1));
				} else if(mode == 4) {
					AnimationHolder userSession = (AnimationHolder) AppContext.appPrefs.userSession;
					Context context = this.activity;
					MultiTaskCallback callback = new MultiTaskCallback(this, 12);
					List<FirebaseApp> firebaseApps = FirebaseApp.getApps(this.activity);
					// An email already signed in on any Firebase app is refused. A dialog is shown
					// and the callback gets an empty DateRange result, so no second instance is
					// created.
					for( Object app : firebaseApps ) {  // iterate all current Firebase instances (default included)
						FirebaseUser alreadySignedInUser = FirebaseAuth.getInstance((FirebaseApp) app).getCurrentUser();
						if(alreadySignedInUser != null && email.equals(alreadySignedInUser.getEmail())) {
							String errorMessage = StringUtils.concat4(context.getString(R.string.this_user_is_already_logged_in),
									".\n", context.getString(R.string.change_user_in_the_left_menu), ".");
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
							alertDialogBuilder.setTitle(R.string.user_authentication);
							alertDialogBuilder.setMessage(errorMessage);
							alertDialogBuilder.setPositiveButton(R.string.ok, new DialogButtonListener(0));
							alertDialogBuilder.show();
							callback.onResult(new DateRange(null, null));
							return;
						}
					}
					// The millisecond suffix gives each attempt its own app name, so it does not
					// clash with apps that are already registered.
					String instanceName = "FastBudget_Firebase_" + System.currentTimeMillis();
					Log.i("FastBudget_User", "Generate a new temporary Firebase instance: ".concat(instanceName));
					FirebaseApp firebaseApp = userSession.buildFirebaseApp(context, instanceName);
					FirebaseAuth tempFirebaseAuth = FirebaseAuth.getInstance(firebaseApp);
					tempFirebaseAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(
							new AuthCompletionListener(userSession, callback, firebaseApp, context, tempFirebaseAuth, 0));
				} else {
					// With several accounts, signing in again as any user already active on
					// another instance stops here. The progress dialog is closed as an error
					// first.
					if(AppUtils2.hasMultipleUserAccounts(this.activity)) {
						List<FirebaseApp> firebaseApps = FirebaseApp.getApps(this.activity);
						for( Object app : firebaseApps ) {  // iterate all current Firebase instances (default included)
							FirebaseUser alreadySignedInUser = FirebaseAuth.getInstance((FirebaseApp) app).getCurrentUser();
							if(alreadySignedInUser != null && email.equals(alreadySignedInUser.getEmail())) {
								dismissProgress(true);
								String errorMessage = StringUtils.concat4(activity.getString(R.string.this_user_is_already_logged_in),
										".\n", activity.getString(R.string.change_user_in_the_left_menu), ".");
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activity);
								alertDialogBuilder.setTitle(R.string.user_authentication);
								alertDialogBuilder.setMessage(errorMessage);
								alertDialogBuilder.setPositiveButton(R.string.ok, new ClickListener(23));
								alertDialogBuilder.show();
								return;
							}
						}
					}
					// The listener is bound to the activity, so Firebase Tasks drops it when the
					// activity stops and no callback reaches a stopped screen.
					FirebaseAuth firebaseAuth = ((AnimationHolder) AppContext.appPrefs.userSession).getUserSession(this.activity);
					firebaseAuth.signInWithEmailAndPassword(email, password)
							.addOnCompleteListener(this.activity, new AuthCompleteListener(this, firebaseAuth, 0));
				}
			}
		}
		/**
		 * Returns 0 when the password is rejected, 1 when it is accepted (weak, or when grading is
		 * turned off), 2 for medium and 3 for strong. It also sets the layout's error or helper
		 * text to match. Callers treat only 0 as a failure.
		 */
		public final int validatePassword(TextInputLayout passwordTextLayout, String passwordNoTrim, String emailNoTrim) {
			if (TextUtils.isEmpty(passwordNoTrim)) {
				passwordTextLayout.setError(activity.getString( R.string.error_field_required));
				return 0;
			} else if (passwordNoTrim.length() < 8) {
				passwordTextLayout.setError(String.format(activity.getString(R.string.error_short_value), "8"));
				return 0;
			} else if (passwordNoTrim.length() > 60) {
				passwordTextLayout.setError(activity.getString(R.string.error_long_value, 60));
				return 0;
			}
			// the password must not match or be part of the email
			if(!TextUtils.isEmpty(emailNoTrim) && (passwordNoTrim.equals(emailNoTrim) || emailNoTrim.contains(passwordNoTrim))) {
				passwordTextLayout.setError(StringUtils.join5(activity.getString(R.string.error), ": ", activity.getString(R.string.password), " = ", activity.getString(R.string.email) ));
				return 0;
			} else {
				passwordTextLayout.setError(null);
			}
			int passwordScore = 1;
			// Grading runs only when the password_strength string is non-empty. Otherwise any
			// password that passes the length and email checks scores 1.
			if(!TextUtils.isEmpty(activity.getString(R.string.password_strength))) {
				boolean hasLowercase = passwordNoTrim.matches("^(?=.*[a-z]).+$");
				boolean hasUppercase = passwordNoTrim.matches("^(?=.*[A-Z]).+$");
				boolean hasDigit = passwordNoTrim.matches("^(?=.*\\d).+$");
				// The special set includes the space character, so a space counts as a special
				// character.
				boolean hasSpecial = passwordNoTrim.matches("^(?=.*[-+_!@#$%^& *.,?]).+$");
				// Strong needs 11 or more characters and all four classes. For example,
				// "Abcdefgh12!x" (12 characters) scores 3.
				if (passwordNoTrim.length() >= 11 && hasLowercase && hasUppercase && hasDigit && hasSpecial) {
					String text = (activity.getString(R.string.password_strength) + " " + activity.getString(R.string.strong));
					passwordTextLayout.setHelperText(text);
					passwordTextLayout.setHelperTextColor(ColorStateList.valueOf(activity.getColor(R.color.green_text_color))); // green
					passwordScore = 3;
				} else if( passwordNoTrim.length() >= 10 && (
						(hasLowercase && hasUppercase && hasDigit) || (hasLowercase && hasUppercase && hasSpecial) ||
							(hasLowercase && hasDigit && hasSpecial) || (hasDigit && hasUppercase && hasSpecial) ) ) {
					// Reached with 10 or more characters and any three classes. The hint names the
					// first missing class in the order special, digit, uppercase, lowercase. For
					// example, "Abcdefgh12" scores 2 with the special-character hint.
					String text = (activity.getString(R.string.password_strength) + " " + activity.getString(R.string.medium));
					if (!hasSpecial) text = (text + "\n+" + activity.getString(R.string.special_character));
					else if(!hasDigit) text = (text + "\n+" + activity.getString(R.string.number));
					else if(!hasUppercase) text = (text + "\n+" + activity.getString(R.string.uppercase_letter));
					else if(!hasLowercase) text = (text + "\n+" + activity.getString(R.string.lowercase_letter));
					passwordTextLayout.setHelperText(text);
					passwordTextLayout.setHelperTextColor(ColorStateList.valueOf(activity.getColor(R.color.orange_primary_color))); // orange
					passwordScore = 2;
				} else if( (hasLowercase && hasUppercase) || (hasLowercase && hasDigit) || (hasUppercase && hasDigit) ||
						(hasLowercase && hasSpecial) || (hasUppercase && hasSpecial) || (hasDigit && hasSpecial) ) {
					// Reached with any two classes. It is still accepted with score 1 and shown in
					// red. For example, "abcdefgh12" has lowercase and digit only, so the hint
					// asks for an uppercase letter and a special character.
					String text = (activity.getString(R.string.password_strength) + " " + activity.getString(R.string.weak));
					if (!hasDigit && !hasSpecial) text = (text + "\n+" + activity.getString(R.string.number) + ", +" + activity.getString(R.string.special_character));
					else if(!hasUppercase && !hasSpecial) text = (text + "\n+" + activity.getString(R.string.uppercase_letter) + ", +" + activity.getString(R.string.special_character));
					else if(!hasLowercase && !hasSpecial) text = (text + "\n+" + activity.getString(R.string.lowercase_letter) + ", +" + activity.getString(R.string.special_character));
					else if(!hasUppercase && !hasDigit) text = (text + "\n+" + activity.getString(R.string.number) + ", +" + activity.getString(R.string.uppercase_letter));
					else if(!hasUppercase && !hasLowercase) text = (text + "\n+" + activity.getString(R.string.lowercase_letter) + ", +" + activity.getString(R.string.uppercase_letter));
					passwordTextLayout.setHelperText(text);
					passwordTextLayout.setHelperTextColor(ColorStateList.valueOf(activity.getColor(R.color.red_text_color)));  // red
				} else {
					// Only one class, such as "abcdefgh", becomes an error and returns 0.
					passwordTextLayout.setHelperText(null);
					String errorText = (activity.getString(R.string.password_strength) + " " + activity.getString(R.string.weak));
					passwordTextLayout.setError(errorText);
					return 0;
				}
			}
			return passwordScore;
		}
		/**
		 * Registration handler with a 500 ms debounce. Once the firebase_account_created
		 * preference is set, a ConfirmationFragment is shown instead and no second account is
		 * requested.
		 */
		public final void validateAndSignUp() {
			if((SystemClock.elapsedRealtime() - lastActionTime) < 500){ return; }
			lastActionTime = SystemClock.elapsedRealtime();
			int currentFragmentCode = MainActivity.selectedSection;
			boolean cancel = false;
			if(AppUtils2.getPrefs(this.activity).getBoolean("firebase_account_created", false)) {
				Fragment fragment = new ConfirmationFragment();
				Bundle bundle = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 1, 4, "com.valrotor.easybudget.VARIABLE_2");
				bundle.putInt("com.valrotor.easybudget.VARIABLE_5", 3);
				fragment.setArguments(bundle);
				MainActivity.showFragment(this.activity, 5, fragment, null,
						true, "keep_back_btn", false);
				return;
			}
			String email = ((EditText) rootView.findViewById(R.id.edittext_user_authentication_email)).getText().toString()
					.trim().toLowerCase(java.util.Locale.ROOT);
			String emailNoTrim = email;
			String passwordNoTrim = TextFormatter.getText((EditText) rootView.findViewById(R.id.edittext_user_authentication_password));
			if(TextUtils.isEmpty(email)) {
				((TextInputLayout) rootView.findViewById(R.id.textinputlayout_user_authentication_email)).setError(activity.getString(R.string.error_field_required));
				cancel = true;
			} else {
				if(!email.contains("@") || !email.contains(".") || email.contains(" ") || email.length()<6 || email.length()>60
									|| email.startsWith(".") || email.startsWith("@") || email.endsWith(".") || email.endsWith("@")){
					((TextInputLayout) rootView.findViewById(R.id.textinputlayout_user_authentication_email)).setError(activity.getString(R.string.error_invalid_email));
					cancel = true;
				}
				else
				{
					((TextInputLayout) rootView.findViewById(R.id.textinputlayout_user_authentication_email)).setError(null);
				}
			}
			// Requirements: 8 characters length;
			int passwordScore = validatePassword((TextInputLayout) rootView.findViewById(R.id.textinputlayout_user_authentication_password), passwordNoTrim, emailNoTrim);
			if(passwordScore == 0) {
				cancel = true;
			}
			if(!cancel) {
				// Passing -1 means the offline snackbar has no retry action.
				if(!checkNetwork(-1)) {
					return;
				}
				createAccount(emailNoTrim, passwordNoTrim, true);
			}
		}
		/**
		 * Change-password handler. Mode 3 put the current password in the email field, and it
		 * needs at least 6 characters. The new password is graded by validatePassword with no
		 * email to compare. The user is then reauthenticated with the stored email and the current
		 * password, and the new password goes to the completion listener.
		 */
		public final void reauthenticate() {
			if((SystemClock.elapsedRealtime() - lastActionTime) < 400){ return; }
			lastActionTime = SystemClock.elapsedRealtime();
			final String oldPassword = TextFormatter.getText((EditText) rootView.findViewById(
					R.id.edittext_user_authentication_email));
			final String newPassword =TextFormatter.getText((EditText) rootView.findViewById(
					R.id.edittext_user_authentication_password));
			boolean cancel = false;
			if(TextUtils.isEmpty(oldPassword)) {
				((TextInputLayout) rootView.findViewById(R.id.textinputlayout_user_authentication_email)).setError(activity.getString(R.string.error_field_required));
				cancel = true;
			} else
			if(oldPassword.length()<6) {
				((TextInputLayout) rootView.findViewById(R.id.textinputlayout_user_authentication_email)).setError(
						String.format(activity.getString(R.string.error_short_value), "6"));
				cancel = true;
			}
			else
			{
				((TextInputLayout) rootView.findViewById(R.id.textinputlayout_user_authentication_email)).setError(null);
			}
			// Requirements: 8 characters length;
			int passwordScore = validatePassword((TextInputLayout) rootView.findViewById(R.id.textinputlayout_user_authentication_password), newPassword, null);
			if(passwordScore == 0) {
				cancel = true;
			}
			if(!cancel) {
				if(!checkNetwork(3)) {
					return;
				}
				FirebaseUser user = AppContext.appPrefs.getFirebaseUser(this.activity);
				// Without a signed-in, non-anonymous user the password cannot be changed, so the
				// session is reset.
				if(user == null || user.isAnonymous()) {
					Snackbar snackbar = Snackbar.make(rootView, this.activity.getString(R.string.error_authentication), Snackbar.LENGTH_LONG);
					snackbar.setTextColor(this.activity.getColor(R.color.red_primary_color_300));
					TextFormatter.styleSnackbar(this.activity, R.color.black, snackbar);
					UserActivity.resetUserSession(this.activity);
					return;
				}
				showProgress();
				String currentEmail = user.getEmail();
				Preconditions.checkNotEmpty(currentEmail);
				Preconditions.checkNotEmpty(oldPassword);
				user.reauthenticate(EmailAuthProvider.getCredential(currentEmail, oldPassword))
						.addOnCompleteListener(new PasswordCompleteListener(this, newPassword, 0));
			}
		}
		/**
		 * Builds the reset-password dialog in code, with an email field pre-filled when a value is
		 * given. Shares the 500 ms debounce.
		 */
		public final void showForgotPasswordDialog(String emailFilledIn) {
			if ((SystemClock.elapsedRealtime() - lastActionTime) < 500) {
				return;
			}
			lastActionTime = SystemClock.elapsedRealtime();
			ContextThemeWrapper wrapper = new ContextThemeWrapper(this.activity,
					R.style.Style_FastBudget_TextInputLayout);
			TextInputLayout textInputLayout = new TextInputLayout(wrapper, null);
			textInputLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			textInputLayout.setStartIconDrawable(R.drawable.outline_email_36);
			textInputLayout.setHint(this.activity.getString(R.string.email));
			textInputLayout.setEndIconMode(TextInputLayout.END_ICON_CLEAR_TEXT);
			TextInputEditText editText = new TextInputEditText(
					new ContextThemeWrapper(this.activity, R.style.Style_FastBudget_TextInputEditText),
					null);
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			if(emailFilledIn!=null) {
				editText.setText(emailFilledIn);
			}
			textInputLayout.addView(editText);
			// The side padding is three 8dp spacing units, the top one unit.
			int spacing = AppUtils.dpToPx(8, this.activity.getResources().getDisplayMetrics());
			int sidePadding = spacing + spacing + spacing;
			LinearLayout layout = new LinearLayout(this.activity);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(sidePadding, spacing, sidePadding, 0);
			layout.addView(textInputLayout);
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activity);
			alertDialogBuilder.setTitle(activity.getString(R.string.forgot_password));
			alertDialogBuilder.setMessage(activity.getString(R.string.password_reset_explanation));
			alertDialogBuilder.setView(layout);
			alertDialogBuilder.setNegativeButton(this.activity.getString(R.string.cancel), null);
			alertDialogBuilder.setPositiveButton(this.activity.getString(R.string.reset_password),
					new ClickListener(28));
			AlertDialog dialog = alertDialogBuilder.create();
			dialog.show();
			// Set only after show(), because getButton returns null before then. Replacing the
			// button's listener stops the dialog from closing by itself, and ResetClickListener
			// receives the dialog so it can close it when it decides to.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ResetClickListener(this, editText, textInputLayout, dialog, 2));
		}
		/**
		 * Turns a failed auth task into field errors and a snackbar. Bad credentials or an unknown
		 * user mark both fields. Other FirebaseAuthExceptions are reported with their error code,
		 * and any other exception is reported with its toString. The method returns early if the
		 * fragment has lost its activity or view.
		 */
		public final void onFetchFailed(Exception exception) {
			if(activity == null || rootView == null) {
				return;
			}
			// Undoes the goOnline call made before sign-in.
			DatabaseReference.goOffline();
			String message;
			if(exception instanceof FirebaseAuthInvalidCredentialsException || exception instanceof FirebaseAuthInvalidUserException) {
				((TextInputLayout) rootView.findViewById(R.id.textinputlayout_user_authentication_password)).setError(activity.getString(R.string.error_authentication));
				((TextInputLayout) rootView.findViewById(R.id.textinputlayout_user_authentication_email)).setError(activity.getString(R.string.error_authentication));
				message = activity.getString(R.string.login_failed);
			} else if(exception instanceof FirebaseNetworkException) {
				message = ComputeUtils.concat3(activity.getString(R.string.error), ": ", activity.getString(R.string.no_internet_access));
			} else if(exception instanceof FirebaseAuthRecentLoginRequiredException) {
				message = activity.getString(R.string.error_authentication);
			} else if(exception instanceof FirebaseTooManyRequestsException) {
				message = activity.getString(R.string.error_try_again_in_minutes);
			} else if(exception instanceof FirebaseAuthException){
				String errorCode = ((FirebaseAuthException) exception).getErrorCode();
				ErrorReport errorReport = ErrorReporter.create(activity, null);
				errorReport.putString("errorCode", errorCode);
				errorReport.record(new Exception("User authentication failed"));
				message = ComputeUtils.concat3(activity.getString(R.string.error_authentication), ". ", errorCode);
			} else
			{
				message = activity.getString(R.string.error);
				ErrorReport errorReport = ErrorReporter.create(activity, null);
				errorReport.putString("errorCode", exception.toString());
				errorReport.record(new Exception("User authentication failed"));
			}
			// The snackbar is skipped when the view is no longer in a window, for example after
			// the user has left the screen.
			if(rootView.isAttachedToWindow()) {
				Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG);
				snackbar.setTextColor(this.activity.getColor(R.color.red_primary_color_300));
				TextFormatter.styleSnackbar(this.activity, R.color.black, snackbar);
			}
		}
		/**
		 * Closes the progress dialog and always cancels the 30-second timeout, even on success. On
		 * error it also runs TimeoutTask code 1 on the UI thread.
		 */
		public final void dismissProgress(boolean isError) {
			Dialog dialog = progressDialog;
			if(dialog!=null && dialog.isShowing()) {
				progressDialog.dismiss();
			}
			if(isError) {
				activity.runOnUiThread(new TimeoutTask(this, 1));
			}
			if(handler!=null && timeoutRunnable!=null) {
				handler.removeCallbacks(timeoutRunnable);
			}
		}
		/**
		 * Shows a non-cancelable wait dialog, disables the action button and schedules
		 * timeoutRunnable for 30 seconds. Each request path calls this once and must end in
		 * dismissProgress, or the button stays disabled until the timeout runs.
		 */
		public final void showProgress() {
			final LayoutInflater inflater = LayoutInflater.from(this.activity);
			final View dialogLayout = inflater.inflate(R.layout.dialog_progress, null);
			TextView textView = dialogLayout.findViewById(R.id.textview_progress_message);
			textView.setText(this.activity.getString(R.string.wait)+"...");
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activity);
			alertDialogBuilder.setView(dialogLayout);
			alertDialogBuilder.setCancelable(false);
			progressDialog = alertDialogBuilder.create();
			progressDialog.show();
			rootView.findViewById(R.id.button_user_authentication_execute).setEnabled(false);
			handler.postDelayed(timeoutRunnable, 30000L);
		}
		/**
		 * Static so that completion listeners can call it after the fragment is gone.
		 * secondaryMode 2 loads the user's settings, and does nothing more when no user is
		 * present. Mode 4 hands off to the secondary-user login. Every other case checks for an
		 * account conflict and then starts the connection check.
		 */
		public static void onUserSignedIn(AppCompatActivity activity, int mode, int secondaryMode, String email, Runnable runnable) {
			UserRecord userRecord = null;
			if(secondaryMode == 2) {
				new AppFlags(activity).prepare(true, null);
				FirebaseUser user = AppContext.appPrefs.getFirebaseUser(activity);
				if(user != null) {
					new ConnectionOwner(activity, user.getUid())
							.fetchUserSettings(true, new SignInSyncCallback(activity, mode, secondaryMode, runnable));
				}
				return;
			}
			if(mode == 4) {
				AppContext.loginSecondaryUser(new SwitchUserCallback(activity, mode, secondaryMode, runnable), activity, email, true);
				return;
			}
			// With several accounts, the user stored for the current instance must match the user
			// who just signed in. On a mismatch the new sign-in is reverted: sign-out, runnable
			// code 0 posted, and an error dialog shown.
			if(AppUtils2.hasMultipleUserAccounts(activity)) {
				Context applicationContext = activity.getApplicationContext();
				SQLiteDatabase writableDatabase = new CommonDatabaseHelper(applicationContext, "fast_budget_common_db.db", null, 1)
						.getWritableDatabase();
				ArrayList users = AnimationHolder.readUsers(writableDatabase.query("users_table", null, "firebase_instance=?",
						new String[]{(String) AppContext.appPrefs.cacheOrUser}, null, null, null));
				if(!users.isEmpty()) {
					userRecord = (UserRecord) users.get(0);
				}
				if(writableDatabase != null && writableDatabase.isOpen()) {
					writableDatabase.close();
				}
				FirebaseAuth firebaseAuth = ((AnimationHolder) AppContext.appPrefs.userSession).getUserSession(activity);
				// the signed-in user differs from the one stored for this instance
				if(userRecord != null && !userRecord.userId.equals(firebaseAuth.getUid())) {
					firebaseAuth.signOut();
					new Handler(Looper.getMainLooper()).post(new RunnableWrapper(runnable, 0));
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
					alertDialogBuilder.setTitle(R.string.error);
					String errorMessage = StringUtils.concat4(activity.getString(R.string.user_conflict_txt), ".\n",
							activity.getString(R.string.add_user_left_menu), ".");
					alertDialogBuilder.setMessage(errorMessage);
					alertDialogBuilder.setPositiveButton(R.string.ok, new ClickListener(26));
					alertDialogBuilder.show();
					return;
				}
			}
			AppFlags appFlags = new AppFlags(activity);
			// Clears the static syncStarted flag before the connection check, so that check starts
			// from a fresh state.
			AppFlags.syncStarted = false;
			appFlags.checkConnection(new ConnectionCallback(appFlags, activity, mode, secondaryMode, runnable));
		}
		/**
		 * Posts runnable code 1 on the main thread first. The analytics event depends on isNew and
		 * mode: isNew with mode 4 logs "login_secondary_user", isNew alone logs "login", and false
		 * logs "sign_up". Returns at once when context is null.
		 */
		public static void handlePostAuth(Context context, int mode, int secondaryMode, boolean isNew, Runnable runnable) {
			if(context == null) return;
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new RunnableWrapper(runnable, 1));
			boolean isSecondary = (isNew && mode == 4);
			if( isSecondary ) {
				Analytics.logEvent(context, "login_secondary_user");
			} else if(isNew) {
				Analytics.logEvent(context, "login");
			} else {
				Analytics.logEvent(context, "sign_up");
			}
			FirebaseUser user = AppContext.appPrefs.getFirebaseUser(context);
			// When isNew is true a signed-in user must exist here, since getUid is called without
			// a null check.
			if(isNew) {
				String uid = user.getUid();
				if(!isSecondary) {
					boolean cleared = UserActivity.sessionCleared;
					// record default user consent only if it's the primary one
					AppContext.appPrefs.getFirebaseDatabase(context).getReference().child("users/usersConsent").child(uid).child("other/ads")
							.addListenerForSingleValueEvent(new MultiTypeCallback(context, 18));
				}
				SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(context);
				SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(context).edit();
				editor.putString("firebase_latest_logged_user_id", uid);
				editor.putString("firebase_user_id", uid);
				// This read still sees the old value, because the puts above stay invisible until
				// apply(). That old value is what lets a change of user be detected. An empty
				// saved id clears nothing.
				String savedUser = prefs.getString("firebase_latest_logged_user_id", "");
				if (!TextUtils.isEmpty(savedUser)) {
					if (!user.getUid().equals(savedUser)) {
						// a different user logged in
						editor.putBoolean("firebase_device_synchronized", false);
						editor.remove("firebase_user_devices_number");
						editor.remove("firebase_device_id");
						editor.remove("firebase_device_node_key");
						editor.remove("firebase_device_name");
					}
				}
				editor.apply();
			}
			// The context must be a AppCompatActivity here. For secondaryMode 0 and 5 it must also
			// implement ValueCallback, or the casts below throw.
			AppCompatActivity hostActivity = (AppCompatActivity) context;
			// Fragment transactions after state is saved would throw, so nothing is shown once the
			// host is destroyed or has saved its state.
			if(hostActivity.getLifecycle().getCurrentState().equals(Lifecycle.State.DESTROYED)
					|| hostActivity.getSupportFragmentManager().isStateSaved()) {
				return;
			}
			// Runs queued transactions first, so the next fragment is added on top of a settled
			// fragment manager.
			hostActivity.getSupportFragmentManager().executePendingTransactions();
			// secondaryMode 2 turns off sync for new sign-ins and opens initial settings. Modes 0
			// and 5 report code 101 to the host, and in this activity value 0 opens the user
			// settings screen.
			if(secondaryMode == 2) {
				if(isNew) {
					AppContext.appPrefs.setSyncEnabled(context, false);
				}
				Fragment fragment = new InitialSettingsFragment();
				Bundle bundle = new Bundle();
				bundle.putBoolean("com.valrotor.easybudget.VARIABLE_1", false);
				fragment.setArguments(bundle);
				MainActivity.showFragment(context, 0, fragment,
						"fragment_initial_settings", false, null,
						false, 1, 1, false);
			} else if(secondaryMode == 0) {
				ValueCallback valueCallback = (ValueCallback) context;
				valueCallback.onValueChanged(101, null, 0);
			} else if(secondaryMode == 5) {
				ValueCallback valueCallback = (ValueCallback) context;
				valueCallback.onValueChanged(101, null, 10);
			}
		}
		/**
		 * Sends the registration as a Volley POST (method 1) of a JSON body to the backend's
		 * /api/user/create. trial is 1 or 0 from isFreeTrialEligible and channel is fixed at 0.
		 * One UserSyncResponseHandler serves as both the success and the error listener. The retry
		 * policy allows a 10-second timeout, one retry and a backoff multiplier of 1.
		 */
		public final void createAccount(String email, String password, boolean hasFreeTrial) {
			showProgress();
			String country = AppUtils2.getCountryCode(this.activity);
			String language = AppUtils2.getLanguageCode(this.activity);
			int freeTrial = (UserActivity.isFreeTrialEligible(this.activity) ? 1 : 0);
			UserDeleteRequester deleteRequester = new UserDeleteRequester(this.activity, 2);
			// The callback gets both flags: eligibility computed now (freeTrial != 0) and the
			// caller's hasFreeTrial argument.
			RegistrationCallback callback = new RegistrationCallback(this, email, password, freeTrial != 0, hasFreeTrial);
			JSONObject requestData = new JSONObject();
			try {
				requestData.put("email", email);
				requestData.put("psw", password);
				requestData.put("language", language);
				requestData.put("country", country);
				requestData.put("channel", 0);
				requestData.put("trial", freeTrial);
			} catch (JSONException jsonException ) {
				// A JSON failure never reaches the network. It is reported through the same
				// callback as a server error.
				callback.onError("JSON error - Client side");
				return;
			}
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(1,
					SyncHelpers.backendUrl(this.activity, R.string.user_backend_url) + "/api/user/create",
					requestData, new UserSyncResponseHandler(deleteRequester, callback),
					new UserSyncResponseHandler(deleteRequester, callback));
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
			AppContext.getSettings(this.activity).add(jsonObjectRequest);
		}
	}

	@Override
	public final void attachBaseContext(Context newBase) {
		// The base context is replaced with the one LocaleWrapper.wrap returns before the activity
		// uses it, so every resource lookup goes through that wrapper.
		super.attachBaseContext(LocaleWrapper.wrap(newBase));
	}
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EdgeToEdge.enable(this);
		ThemeHelper.applyNavigationBarColor(this);
		Intent intent = getIntent();
		boolean comingFromNewFlow = intent.getBooleanExtra("com.valrotor.easybudget.VARIABLE_1", false);
		if (!getResources().getBoolean(R.bool.is_tablet)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}
		Analytics.logScreen(this, "User", "Activity User");
		// Set after super.onCreate but before setContentView, so the layout inflates with this
		// theme.
		int themeAsInt = ThemeHelper.getThemeStyleFromPrefs(this, 3);
        setTheme(themeAsInt);
		FirebaseUser user = AppContext.appPrefs.getFirebaseUser(this);
        // The new-install flow uses a blank layout. It skips straight to initial settings when
        // app_init_state is 1 or a user already exists; otherwise it shows the start screen with
        // the intent's flags.
        if(comingFromNewFlow) {
			setContentView(R.layout.activity_blank);
        	boolean isInitialized = (getSharedPreferences("com.valrotor.easybudget.prefs_common", 0).getInt("app_init_state", 0)==1);
			if(isInitialized || user != null) {
				Fragment fragment = new InitialSettingsFragment();
				Bundle bundle = new Bundle();
				bundle.putBoolean("com.valrotor.easybudget.VARIABLE_1", false);
				fragment.setArguments(bundle);
				MainActivity.showFragment(this, 0,
						fragment, "fragment_initial_settings", false,
						null, false, 1, 1, false);
			} else {
				ErrorReporter.setupBackground(findViewById(R.id.page_top_background), null);
				boolean beginCreate = intent.getBooleanExtra("com.valrotor.easybudget.VARIABLE_2", false);
				Fragment fragment = new UserAccessFragment();
				Bundle bundle = new Bundle();
				bundle.putBoolean("com.valrotor.easybudget.VARIABLE_1", comingFromNewFlow);
				bundle.putBoolean("com.valrotor.easybudget.VARIABLE_2", beginCreate);
				fragment.setArguments(bundle);
				MainActivity.showFragment(this, 0, fragment, null, false,
						null, false, 1, 1, false);
			}
		} else {
			// The toolbar flow paints the toolbar, its background and the container in the user
			// page color, and animates fragments appearing and disappearing.
			setContentView(R.layout.activity_toolbar);
			int content_background_color = getColor(R.color.user_page_background_color);
			Toolbar toolbar = findViewById(R.id.toolbar);
			((ViewGroup) toolbar.getParent()).setBackgroundColor(content_background_color);
			ThemeHelper themeHelper = new ThemeHelper(this, 1);
			themeHelper.setToolbarCustomColor(toolbar, content_background_color);
			findViewById(R.id.toolbar_top_background).setBackgroundColor(content_background_color);
			findViewById(R.id.fragment_container_internal).setBackgroundColor(content_background_color);
			LayoutTransition layoutTransition = new LayoutTransition();
			layoutTransition.enableTransitionType(LayoutTransition.APPEARING);
			layoutTransition.enableTransitionType(LayoutTransition.DISAPPEARING);
			((FrameLayout) findViewById(R.id.fragment_container_internal)).setLayoutTransition(layoutTransition);
			Toolbar toolbar1 = findViewById(R.id.toolbar);
			toolbar1.setTitle(getString(R.string.user));
			toolbar1.showOverflowMenu();
			setSupportActionBar(toolbar1);
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setHomeButtonEnabled(true);
				actionBar.setDisplayShowTitleEnabled(true);
			}
			ErrorReporter.setupBackground(findViewById(R.id.toolbar_top_background), toolbar1);
			// Only an empty container gets a fragment, so after recreation the restored fragment
			// is kept. A signed-in user sees the settings screen tagged "fragment_user", which
			// onRequestPermissionsResult looks up.
			if (getSupportFragmentManager().findFragmentById(R.id.fragment_container_internal) == null) {
				if (user != null) {
					Fragment userSettingsFragment = new UserSettingsFragment();
					MainActivity.showFragment( this, 0,
							userSettingsFragment, "fragment_user", false, null, false, 1, 1, false);
				} else {
					MainActivity.showFragment(this, 0,
							new UserAccessFragment(), null, false, null, false, 1, 1, false);
				}
			}
		}
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
		// The database is taken offline on exit unless a sync has finished, so this activity's
		// goOnline calls do not leave the connection open.
		if(!AppFlags.syncDone) {
			DatabaseReference.goOffline();
		}
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home button goes back, as the toolbar's up arrow shows.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
    	return super.onOptionsItemSelected(item);
    }

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request codes 0 to 99 are handled here. A denial or an empty result schedules
		// PermissionRetryRunnable after 500 ms and returns without calling super. A grant
		// refreshes permissions, and code 4 also refreshes the user settings fragment after 250
		// ms.
		if( requestCode>=0 && requestCode<100 ) {
			if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				Handler mainHandler = new Handler(Looper.getMainLooper());
				Runnable myRunnable = new PermissionRetryRunnable(this, 0);
				mainHandler.postDelayed(myRunnable, 500L);
				return;
			}
			MainActivity.refreshPermissions(this);
			if( requestCode == 4 ) {
				Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_user");
				if(fragment instanceof UserSettingsFragment) {
					Handler mainHandler = new Handler(Looper.getMainLooper());
					Runnable myRunnable = new RefreshRunnable((UserSettingsFragment) fragment, 2);
					mainHandler.postDelayed(myRunnable, 250L);
				}
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Always logs the user out. The rest runs once, until newInstance clears sessionCleared: it
	 * resets every static sync flag, empties the back stack, and shows the start screen. context
	 * must be an AppCompatActivity. If state is already saved, it stops after resetting the flags
	 * and the screen is not changed.
	 */
	public static void resetUserSession(Context context) {
		AppContext.appPrefs.logoutUser(context, true);
        if(sessionCleared)
        	return;
		sessionCleared = true;
		AppFlags.syncing = false;
		AppFlags.downloading = false;
		AppFlags.uploading = false;
		AppFlags.syncDone = false;
		AppFlags.restoring = false;
		AppFlags.lastRunTimeMs = 0L;
		AppFlags.retryCount = 0;
		AppFlags.syncRequested = false;
		AppFlags.syncStarted = false;
		AppCompatActivity hostActivity = (AppCompatActivity) context;
		FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
		if(fragmentManager.isStateSaved()){
			return;
		} else {
			// Pops entries one at a time and immediately, so the start screen goes onto an empty
			// stack.
			while (fragmentManager.getBackStackEntryCount() > 0) {
				fragmentManager.popBackStackImmediate();
			}
		}
		MainActivity.showFragment(context, 0,
				new UserAccessFragment(),
				null, false, null, false, 1, 1, false);
	}

	@Override
	public final void onValueChanged(final int fragmentCode, final Object valueToPass,
							   final int valueToRetrieve) {
		// fragmentCode selects the screen group, valueToRetrieve selects the action, and the type
		// of valueToPass depends on the pair. Unknown pairs do nothing.
		switch(fragmentCode) {
			// 501 is the initial-settings group: 0 passes a language String, 1 passes a currency
			// String, and 10 finishes this activity and opens MainActivity with CLEAR_TOP.
			case 501:
				if(valueToRetrieve == 0) {
					Fragment fragment = getSupportFragmentManager()
							.findFragmentByTag("fragment_initial_settings");
					if(fragment instanceof InitialSettingsFragment) {
						InitialSettingsFragment initialSettingsFragment = (InitialSettingsFragment) fragment;
						initialSettingsFragment.changeLanguage((String) valueToPass);
					}
				} else if(valueToRetrieve == 1) {
					Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_initial_settings");
					if(fragment instanceof InitialSettingsFragment) {
						InitialSettingsFragment initialSettingsFragment = (InitialSettingsFragment) fragment;
						initialSettingsFragment.applyCurrency((String) valueToPass);
					}
				} else if(valueToRetrieve == 10) {
					finish();
					Intent intent = new Intent(this, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				break;
			case 105:
				// valueToPass is the Integer count of devices. This action runs only while the
				// data-to-keep screen is absent, and a missing user logs out instead.
				if(valueToRetrieve==0) {
					Fragment fragment = getSupportFragmentManager()
							.findFragmentByTag("fragment_synchronization");
					if( fragment instanceof SyncFragment ) {
						SyncFragment syncFragment = (SyncFragment) fragment;
						int devicesNumber = (Integer) valueToPass;
						if(syncFragment.activity.getSupportFragmentManager()
								.findFragmentByTag("Fragment_Synchronization_Select_Data_To_Keep") == null) {
							FirebaseUser user = AppContext.appPrefs.getFirebaseUser(syncFragment.activity);
							if(user == null) {
								AppContext.appPrefs.logoutUser(syncFragment.activity, false);
								return;
							}
							String uid = user.getUid();
							BudgetDatabase budgetDatabase = new BudgetDatabase(syncFragment.activity);
							budgetDatabase.openWritableDatabase();
							boolean noAccount = TextUtils.isEmpty(null);
							SQLiteDatabase db = budgetDatabase.readableDatabase;
							int transactionsCount = (int) (noAccount ? DatabaseUtils.queryNumEntries(db, "income_or_expense")
									: DatabaseUtils.queryNumEntries(db, "income_or_expense", "account=?",
									new String[]{null}));
							// The newest local edit time, or 0 when there are no transactions, is
							// passed to TransactionListener below along with the newest remote
							// record.
							ArrayList transactions = budgetDatabase.getTransactionsLimited(2, 1, null);
							long lastTimestamp = !transactions.isEmpty() ? ((TransactionData) transactions.get(0)).lastEditTime : 0L;
							budgetDatabase.close();
							// With more than one device and no local transactions, sync starts
							// directly without reading the server.
							if(devicesNumber > 1 && transactionsCount == 0) {
								syncFragment.startSync(false);
								return;
							}
							DatabaseReference.goOnline();
							Query query = AppContext.appPrefs.getFirebaseDatabase(syncFragment.activity).getReference()
									.child("usersDatabase").child(uid).child("transactions").orderByChild("ts");
							// The query keeps the ordering by "ts" and reads just one record.
							// read only the most recent transaction
							query.limitToLast(1)
									.addListenerForSingleValueEvent(new TransactionListener(syncFragment, lastTimestamp));
							return;
						}
					}
				} else if(valueToRetrieve==1) {
					// valueToPass is the device key String to keep. An empty key shows an error.
					// Otherwise a non-cancelable wait dialog opens, and the user's device list is
					// read once and handed to MultiTypeHolder with the dialog, the key, the
					// reference and the uid.
					Fragment fragment = getSupportFragmentManager()
							.findFragmentByTag("fragment_synchronization");
					if( fragment instanceof SyncFragment ) {
						SyncFragment syncFragment = (SyncFragment) fragment;
						final String deviceKeyToBeKept = (String) valueToPass;
						syncFragment.activity.getSupportFragmentManager().executePendingTransactions();
						if( TextUtils.isEmpty(deviceKeyToBeKept) ) {
							Snackbar snackbar = Snackbar.make(syncFragment.rootView, syncFragment.activity.getString(R.string.error), Snackbar.LENGTH_LONG);
							snackbar.setTextColor(syncFragment.activity.getColor(R.color.red_primary_color_300));
							TextFormatter.styleSnackbar(syncFragment.activity, R.color.black, snackbar);
							return;
						}
						final FirebaseUser user = AppContext.appPrefs.getFirebaseUser(syncFragment.activity);
						if(user == null) {
							AppContext.appPrefs.logoutUser(syncFragment.activity, false);
							syncFragment.activity.getSupportFragmentManager().executePendingTransactions();
							return;
						}
						final String uid = user.getUid();

						LayoutInflater inflater = LayoutInflater.from(syncFragment.activity);
						final View dialogLayout = inflater.inflate(R.layout.dialog_progress, null);
						TextView textView = dialogLayout.findViewById(R.id.textview_progress_message);
						textView.setText(syncFragment.activity.getString(R.string.wait)+"...");
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(syncFragment.activity);
						alertDialogBuilder.setView(dialogLayout);
						alertDialogBuilder.setCancelable(false);
						AlertDialog progressDialog = alertDialogBuilder.create();
						progressDialog.show();

						DatabaseReference.goOnline();
						DatabaseReference reference = AppContext.appPrefs.getFirebaseDatabase(syncFragment.activity).getReference();
						reference.child("users/usersDevices").child(uid)
								.addListenerForSingleValueEvent(new MultiTypeHolder(syncFragment, progressDialog, deviceKeyToBeKept,
								reference, uid));
					}
				} else if(valueToRetrieve==2) {
					// Value 2 refreshes the device list. Values 10 and 11 start sync with true and
					// false.
					Fragment fragment = getSupportFragmentManager()
							.findFragmentByTag("fragment_synchronization");
					if( fragment instanceof SyncFragment ) {
						((SyncFragment) fragment).refreshDevices();
					}
				} else if(valueToRetrieve==10) {
					Fragment fragment = getSupportFragmentManager()
							.findFragmentByTag("fragment_synchronization");
					if( fragment instanceof SyncFragment ) {
						((SyncFragment) fragment).startSync(true);
					}
				} else if(valueToRetrieve==11) {
					Fragment fragment = getSupportFragmentManager()
							.findFragmentByTag("fragment_synchronization");
					if( fragment instanceof SyncFragment ) {
						((SyncFragment) fragment).startSync(false);
					}
				}
				break;
			// Opens the user settings screen under the "fragment_user" tag, which handlePostAuth
			// reaches through secondaryMode 0.
			case 101:
				if(valueToRetrieve == 0) {
					MainActivity.showFragment(this, 0,
							new UserSettingsFragment(),
							"fragment_user", false, null, false, 1, 1, false);
				}
				break;
			case 110:
				// valueToPass is a Boolean, and null counts as false. Whatever fragment is tagged
				// "fragment_bank_sync" is cast to BankSyncFragment without a type check.
				if(valueToRetrieve == 1) {
					Fragment fragment = getSupportFragmentManager()
							.findFragmentByTag("fragment_bank_sync");
					if (fragment != null) {
						((BankSyncFragment) fragment).setSyncEnabled(
								(valueToPass!=null && (Boolean) valueToPass));
					}
				}
				break;
            case 503:
				// valueToPass must be a Category. Its type and name are passed to the new-rule
				// screen, and any other payload is ignored.
				if(valueToRetrieve == 90) {
					Fragment fragment = getSupportFragmentManager()
							.findFragmentByTag("fragment_rule_new");
					if (fragment instanceof UserRulesFragment.RuleNewFragment && valueToPass instanceof Category) {
						Category category = (Category) valueToPass;
						String categoryName = category.name;
						((UserRulesFragment.RuleNewFragment) fragment).setCategory(category.type, categoryName);
					}
				}
				break;
			case 111:
				// Runs WorkerTask action 2 for the rules screen on the shared executor, with a
				// dispatcher built for it.
				if(valueToRetrieve==1) {
					Fragment fragment = getSupportFragmentManager()
							.findFragmentByTag("fragment_rules");
					if( fragment instanceof UserRulesFragment ) {
						WorkerTask task = new WorkerTask((UserRulesFragment) fragment, 2);
						ThreadPoolExecutor executor = AppContext.executor;
						ViewUpdateDispatcher dispatcher = new ViewUpdateDispatcher(task, 14);
						executor.execute(new TaskRunnable2(task, dispatcher, null, 28));
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Returns false when a trial has already started, when the language is ja, ko or zh, when the
	 * session is not the default user, or when the remote config value is 0 or less. Otherwise the
	 * install must be under 3 days old. The window is 3*24*60*60*1000 = 259,200,000 ms, which fits
	 * in an int, so the product does not overflow.
	 */
	public static boolean isFreeTrialEligible(AppCompatActivity activity) {
		SharedPreferences sharedPreferences = AppUtils2.getPrefs(activity);
		long trialTime = sharedPreferences.getLong("free_trial_start_ms", 0L);
		if(trialTime>0) {
			return false;
		}
		List<String> freeTrialForbiddenLangCodes = Arrays.asList("ja", "ko", "zh");
		if(freeTrialForbiddenLangCodes.contains(AppUtils2.getLanguageCode(activity))) {
			return false;
		}
		if(!AppContext.appPrefs.isDefaultUser()) {
			return false;
		}
		int fireFreeTrial = (int) FirebaseRemoteConfig.getInstance().getLong("free_trial_on_signup");
		if(fireFreeTrial<=0){
			return false;
		}
		return AppContext.getFirstInstallTime(activity) > System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000;
	}

	public static void showMessage(Context context, String msg, String descr) {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		// Posts to the main looper, so callers on any thread can show the message.
		mainHandler.post(new MessageRunnable(context, msg, descr, 1));
	}

	/**
	 * Maps Firebase DatabaseError codes to a toast message. NETWORK_ERROR (-24) and DISCONNECTED
	 * (-4) mean no internet, and UNAVAILABLE (-10) means try again later. INVALID_TOKEN (-7) and
	 * EXPIRED_TOKEN (-6) also reset the session and show an auth message. The toast is posted to
	 * the main thread.
	 */
	public static void handleDatabaseError(AppCompatActivity activity, DatabaseError error) {
		if(activity == null) {
			return;
		}
		String message;
		switch (error.getCode()) {
			case -24:
			case -4:
				message = activity.getString(R.string.no_internet_access);
				break;
			case -10:
				message = activity.getString(R.string.error_try_again_in_minutes);
				break;
			case -7:
			case -6:
				message = activity.getString(R.string.error_authentication);
				resetUserSession(activity);
				showMessage(activity, activity.getString(R.string.error), activity.getString(R.string.error_authentication));
				break;
			default:
				message = activity.getString(R.string.error);
				break;
		}
		new Handler(Looper.getMainLooper()).post(new ErrorToastRunnable(message, activity));
	}

	/**
	 * updatePolicy reads policyVersion/ppTos once and hands it to FileUploader. updateConsent
	 * writes the stored consent choices under users/usersConsent/uid/other.
	 */
	public static void uploadUserConsent(AppCompatActivity activity, String uid, boolean updatePolicy, boolean updateConsent) {
		DatabaseReference.goOnline();
		DatabaseReference reference = AppContext.appPrefs.getFirebaseDatabase(activity).getReference();
		if(updatePolicy) {
			reference.child("policyVersion/ppTos").addListenerForSingleValueEvent(new FileUploader(1, reference, uid));
		}
		if(updateConsent) {
			SharedPreferences preferences = AppUtils2.getPrefs(activity);
			HashMap<String, Object> consentMap = new HashMap<>();
			// Ads consent is sent only when positive. Usage and crash consent are sent when
			// non-zero as booleans, true only for 1, so 2 is sent as false.
			int adsConsent = preferences.getInt("ads_consent", 0);
			if(adsConsent > 0) {
				consentMap.put("ads", adsConsent);
			}
			int usageConsent = preferences.getInt("app_usage_data_collection_consent", 0);
			if(usageConsent != 0) {
				consentMap.put("usage", usageConsent == 1);
			}
			int crashConsent = preferences.getInt("app_crashes_data_collection_consent", 0);
			if(crashConsent != 0) {
				consentMap.put("crash", crashConsent == 1);
			}
			// Nothing is written when no choice is stored. Otherwise ts is the later of the two
			// consent timestamps, and setValue replaces the whole "other" node with this map.
			if(!consentMap.isEmpty()) {
				consentMap.put("ts", Math.max(preferences.getLong("ads_consent_ts", 0L),
						preferences.getLong("usage_crash_and_data_collection_consent_ts", 0L)));
				reference.child("users/usersConsent").child(uid).child("other").setValue(consentMap, null);
			}
		}
	}
}
