package com.valrotor.easybudget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.valrotor.easybudget.earningAndTracking.AnalyticsTracker;
import com.valrotor.easybudget.earningAndTracking.PromotionAvailability;
import com.valrotor.easybudget.earningAndTracking.PurchasesValidation;
import com.valrotor.easybudget.firebaseStorage.DownloadAndStoreIcons;
import com.valrotor.easybudget.firebaseStorage.DownloadAndStoreImages;
import com.valrotor.easybudget.inAppBilling.IabHelper;
import com.valrotor.easybudget.inAppBilling.IabResult;
import com.valrotor.easybudget.inAppBilling.Purchase;
import com.valrotor.easybudget.usersAndSynchronization.PurchasesOnlineActivation;
import com.valrotor.easybudget.usersAndSynchronization.UserActivity;
import com.valrotor.easybudget.util.ViewColors;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.security.SecureRandom;
import java.util.ArrayList;

import org.json.JSONObject;

public class Fragment_Store extends Fragment {

	// Attributes
	private View view;
	private Context ctx;

	// Boolean attributes that indicate whether a promotion is active
	private static boolean isProVersionPromotionActive = false;
	private static boolean isIconPackBundlePromotionActive = false;
	// Attribute that specifies what is the completed (or not) purchase
	// (1: pro version purchase;
	// 2: icon pack bundle purchase;
	// 3: single icon pack purchase;
	// 4: subscription purchase;
	// -1: purchase failed;
	// -2: authenticity verification failed)
	private static int purchaseState = 0;
	// Attribute that stores number of last icon pack opened by the user to be purchased
	private static int packPurchased = 0;

	// Variables to prevent double click on list items
	private static long mLastClickTime = 0;

	private static boolean purchaseRequestInProgress = false;

	// Google in-app billing attributes
	private static IInAppBillingService mService;
	private static final ArrayList<String> arrayListInAppIds = new ArrayList<>();
	private static final ArrayList<String> arrayListInAppPrices = new ArrayList<>();
	// Used to store payload sent to Google for check later.
	private static String stringP;
	// Random source used to generate the developer payload
	private static final SecureRandom payloadRandom = new SecureRandom();
	private final IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			SharedPreferences.Editor prefEditor = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit();

			if (ctx.getResources().getBoolean(R.bool.is_tablet)) {

				// Re-enables sensor based screen rotation (disabled during the purchase)
				((Activity) ctx).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}

			// If the purchase has failed (in this case the attribute purchaseState is set to -1
			// and the correct message is showed when this fragment is resumed)
			if (result.isFailure()) {

				purchaseState= -1;

			} else {

				// In case the response is okay, it is verified that it's not an hacker that
				// try to use a fake billing response: check if the payload value send to Google
				// at purchase request time matches with the payload value received back from
				// Google.
				if (!checkPayload(purchase)) {

					purchaseState= -2;

					prefEditor.putBoolean("is_fr", true).apply();

				} else {

					// Check purchase token: a valid token is at least 150 characters long
					if (!TextUtils.isEmpty(purchase.getToken())
										&& purchase.getToken().length() >= 150) {

						if ("fast_budget_pro_managedinappproduct_1".equals(purchase.getSku())) {

							purchaseState = 1;
							PurchasesValidation.isProUser = true;
							MainActivity.drawerHeaderInitialized = false;

							// Update if there's an account the purchase on user account server
							new PurchasesOnlineActivation(ctx).enableProVersionInUserAccount(true);

							AnalyticsTracker.BuildTracker_And_SendEvent(
									AnalyticsTracker.TrackerName.APP_TRACKER, ctx, "Profit",
									"Pro version purchased");

							prefEditor.putBoolean("pro_version_purchased", true).apply();

						} else if ("fast_budget_managedinappproduct_all_icon_packs".equals(purchase.getSku())) {

							purchaseState = 2;
							PurchasesValidation.iconPacksBundlePurchased = true;

							// Update icon packs arrays
							for (int i = 0; i < PurchasesValidation.hasIconPacks.length; i++) {

								PurchasesValidation.hasIconPacks[i] = true;
							}

							// Update if there's an account the purchased icon pack bundle and
							// purchased icon packs on user account server
							new PurchasesOnlineActivation(ctx).enableIconPacksBundleInUserAccount(true);
							new PurchasesOnlineActivation(ctx).enableIconPacksInUserAccount(PurchasesValidation.hasIconPacks);

							AnalyticsTracker.BuildTracker_And_SendEvent(
									AnalyticsTracker.TrackerName.APP_TRACKER, ctx, "Profit",
									"All icon pack purchased");

							// Download the purchased icon packs
							DownloadAndStoreIcons downloadAndStoreIcons = new DownloadAndStoreIcons(ctx);
							for (int n = 0; n < downloadAndStoreIcons.getIconPackNumber(); n++) {
								downloadAndStoreIcons.downloadIconPack(n, false);
							}

						} else if (packPurchased > 0
								&& packPurchased < 99) {

							purchaseState = 3;
							PurchasesValidation.hasIconPacks[packPurchased -1 ] = true;

							// Update if there's an account the purchased icon pack on user account
							// server
							new PurchasesOnlineActivation(ctx).enableIconPackInUserAccount(packPurchased);

							AnalyticsTracker.BuildTracker_And_SendEvent(
									AnalyticsTracker.TrackerName.APP_TRACKER, ctx, "Profit",
									"Icon pack purchased - " + Integer.toString(packPurchased));

							// Download the purchased icon pack (except icon pack 7)
							if (packPurchased != 7) {

								DownloadAndStoreIcons downloadAndStoreIcons = new DownloadAndStoreIcons(ctx);
								downloadAndStoreIcons.downloadIconPack(packPurchased, false);
							}

						} else {

							purchaseState = 4;

							subscriptionPurchased(ctx, purchase);
						}

					} else {

						purchaseState= -2;

						prefEditor.putBoolean("is_fr", true).apply();
					}
				}
			}

			// Restore purchaseChecked boolean attribute to false
			PurchasesValidation.setPurchaseChecked(false);

			// Restore values of the global attributes of this class
			packPurchased = 0;
			purchaseRequestInProgress = false;
		}
	};
	private final ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name,
									   IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};

	//
	// Store sections:
	// - Pro version upgrade
	// - Icon packs
	// - Subscriptions
	//

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Set context
		ctx = getActivity();

		// Sending hit to Google Analytics
		AnalyticsTracker.BuildTracker_And_SendScreenName(AnalyticsTracker.TrackerName.APP_TRACKER, ctx, "Fragment Store");

		return inflater.inflate(
				R.layout.fragment_store, container, false);

	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		view = v;

		// Check the navigation drawer item in the NavigationView
		NavigationView navigationView = (NavigationView) ((AppCompatActivity) ctx).findViewById(R.id.navigationview_drawer);
		navigationView.setCheckedItem(R.id.navigation_item_store);

		// ActionBar toggle drawer to visible
		MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);

		// Set the ToolBar and his objects
		Toolbar toolbar = (Toolbar) ((Activity) ctx).findViewById(R.id.toolbar);
		if (Build.VERSION.SDK_INT >= 21) {

			toolbar.setElevation(0);
		}
		toolbar.setTitle(ctx.getString(R.string.store));

		new ViewColors(ctx).setToolbarColors(toolbar, "yellow", true);

		// General settings
		// ------------------------------------

		// Linearlayout OnClickListener
		view.findViewById(R.id.linearlayout_store_pro_version_page).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Fragment pro version
				Fragment fragment = new Fragment_Store_Purchase_Pro_Version();

				getActivity().getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.framelayout_store_container, fragment)
						// Add this transaction to the back stack
						.addToBackStack(null)
						.commit();

			}
		});

		view.findViewById(R.id.linearlayout_store_icon_packs_page).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Fragment icon pack
				Fragment fragment = new Fragment_Store_Purchase_Icon_Packs();

				getActivity().getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.framelayout_store_container, fragment, "fragment_store_icon_packs")
						// Add this transaction to the back stack
						.addToBackStack(null)
						.commit();
			}
		});

		if (MainActivity.showSyncFeature) {

			view.findViewById(R.id.linearlayout_store_subscriptions_page).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Fragment subscriptions
					Fragment fragment = new Fragment_Store_Purchase_Subscription();

					getActivity().getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.framelayout_store_container, fragment, "fragment_store_subs")
							// Add this transaction to the back stack
							.addToBackStack(null)
							.commit();

				}
			});

		} else {

			// Hide the Linearlayout
			view.findViewById(R.id.linearlayout_store_subscriptions_page).setVisibility(View.GONE);
		}

		// Set promotions (if any enabled on Firebase Remote Config)
		fetchFirebaseRemoteConfigValues();

		// Initialize purchaseRequestInProgress variable
		purchaseRequestInProgress = false;

		// Initialize the InAppBillingService
		Intent serviceIntent =
				new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// Connection to Google Play service
		// The onServiceConnected callback will set mService
		ctx.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

		// Open a child section if requested by the arguments
		if (getArguments() != null) {

			int launchChildFragment = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);

			switch (launchChildFragment) {

				case 1:

					// Fragment pro version
					Fragment ChildFragment1 = new Fragment_Store_Purchase_Pro_Version();

					getActivity().getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.framelayout_store_container, ChildFragment1)
							.commit();
					break;

				case 2:

					// Fragment icon pack
					Fragment ChildFragment2 = new Fragment_Store_Purchase_Icon_Packs();

					getActivity().getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.framelayout_store_container, ChildFragment2,
									"fragment_store_icon_packs")
							.commit();
					break;

				case 3:

					// Fragment subscriptions
					Fragment ChildFragment3 = new Fragment_Store_Purchase_Subscription();

					getActivity().getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.framelayout_store_container, ChildFragment3,
									"fragment_store_subs")
							.commit();
					break;

			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// If there is a pending message, recalls internal Fragment_Store_Message to show the
		// result of the request at the user and resets purchaseState attribute
		if (purchaseState != 0) {

			Fragment fragment = new Fragment_Store_Message();

			// Variable: 'message' parameter
			Bundle argsMessage = new Bundle();

			switch (purchaseState) {

				case 1: {

					argsMessage.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
					break;
				}

				case 2: {

					argsMessage.putInt("com.valrotor.easybudget.VARIABLE_1", 2);
					break;
				}

				case 3: {

					argsMessage.putInt("com.valrotor.easybudget.VARIABLE_1", 3);
					break;
				}

				case 4:
				case 5: {

					argsMessage.putInt("com.valrotor.easybudget.VARIABLE_1", 5);
					break;
				}

				case -1: {

					// It will be a little notification used to show to the user that an error
					// has occurred in purchase
					Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.error), Snackbar.LENGTH_SHORT);
					TextView tvSnackbar = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
					tvSnackbar.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
					snackbar.show();

					// Restore purchase state to 0 to avoid further calls to fragment
					purchaseState = 0;

					return;
				}

				case -2: {

					// Message: authenticity verification failed
					argsMessage.putInt("com.valrotor.easybudget.VARIABLE_1", 10);
					break;
				}

			}

			fragment.setArguments(argsMessage);

			getActivity().getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_container_internal, fragment)
					// Add this transaction to the back stack
					.addToBackStack(null)
					.commit();

			// Resets purchaseState attribute
			purchaseState = 0;

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mService != null) {
			ctx.unbindService(mServiceConn);
		}
	}

	@SuppressLint("DefaultLocale")
	private void fetchFirebaseRemoteConfigValues() {

		FirebaseRemoteConfig fRemoteConfig = FirebaseRemoteConfig.getInstance();

		SharedPreferences prefs = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
		String userCountryCode = prefs.getString("user_country_iso3_code", null);

		// Promotion on the pro version upgrade
		if (!PurchasesValidation.isProPurchased) {

			if (PromotionAvailability.isPromotionAvailableInCountry(userCountryCode)) {

				if (fRemoteConfig.getBoolean("promo_pro_version_enabled")
						&& fRemoteConfig.getLong("promo_pro_version_end_day_millis") > System.currentTimeMillis()) {

					// Set isProVersionPromotionActive to true
					isProVersionPromotionActive = true;

					int discountPercentage = 20;
					TextView textView = (TextView) view.findViewById(R.id.textview_store_pro_version_title);
					textView.setText(String.format("%s (-%d%%)", ctx.getString(R.string.fast_budget_pro), discountPercentage));
				}
			}
		}

		// Promotion on the icon packs bundle purchase
		if (!PurchasesValidation.iconPacksBundlePurchased) {

			if (PromotionAvailability.isPromotionAvailableInCountry(userCountryCode)) {

				if (fRemoteConfig.getBoolean("promo_icons_bundle_enabled")
						&& fRemoteConfig.getLong("promo_icons_bundle_end_day_millis") > System.currentTimeMillis()) {

					// Set isIconPackBundlePromotionActive to true
					isIconPackBundlePromotionActive = true;

					int discountPercentage = 20;
					TextView textView = (TextView) view.findViewById(R.id.textview_store_icons_title);
					textView.setText(String.format("%s (-%d%%)", ctx.getString(R.string.icons), discountPercentage));
				}
			}
		}
	}

	protected void launchPurchaseProcess(String targetItem) {

		if (!purchaseRequestInProgress) {

			int item = Integer.parseInt(targetItem);

			String sku;

			switch (item) {

				// Item 0: pro version, items 1-10: icon packs, item 99: icon packs bundle
				case 0: { // Pro version purchase

					sku = "fast_budget_pro_managedinappproduct_1";

					break;
				}

				case 1: { // Icon pack 01 purchase

					sku = "fast_budget_managedinappproduct_icon_pack_01";

					packPurchased = 1;

					break;
				}

				case 2: { // Icon pack 02 purchase

					sku = "fast_budget_managedinappproduct_icon_pack_02";

					packPurchased = 2;

					break;
				}

				case 3: { // Icon pack 03 purchase

					sku = "fast_budget_managedinappproduct_icon_pack_03";

					packPurchased = 3;

					break;
				}

				case 4: { // Icon pack 04 purchase

					sku = "fast_budget_managedinappproduct_icon_pack_04";

					packPurchased = 4;

					break;
				}

				case 5: { // Icon pack 05 purchase

					sku = "fast_budget_managedinappproduct_icon_pack_05";

					packPurchased = 5;

					break;
				}

				case 6: { // Icon pack 06 purchase

					sku = "fast_budget_managedinappproduct_icon_pack_06";

					packPurchased = 6;

					break;
				}

				case 8: { // Icon pack 08 purchase

					sku = "fast_budget_managedinappproduct_icon_pack_08";

					packPurchased = 8;

					break;
				}

				case 9: { // Icon pack 09 purchase

					sku = "fast_budget_managedinappproduct_icon_pack_09";

					packPurchased = 9;

					break;
				}

				case 10: { // Icon pack 10 purchase

					sku = "fast_budget_managedinappproduct_icon_pack_10";

					packPurchased = 10;

					break;
				}

				case 99: { // Icon packs bundle purchase

					sku = "fast_budget_managedinappproduct_all_icon_packs";

					packPurchased = 99;

					break;
				}

				// Items 100-103 : Subscription purchases
				case 100: { // 2 devices subscription - 3 months

					sku = "fast_budget_subscription_2_devices_3_month_00";

					break;
				}

				case 101: { // 2 devices subscription - 1 year

					sku = "fast_budget_subscription_2_devices_1_year_00";

					break;
				}

				case 102: { // 5 devices subscription - 3 months

					sku = "fast_budget_subscription_5_devices_3_months_00";

					break;
				}

				case 103: { // 5 devices subscription - 1 year

					sku = "fast_budget_subscription_5_devices_1_year_00";

					break;
				}

				// Other items
				default: {

					// Show a dialog to notify the user
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					builder.setTitle(ctx.getString(R.string.store))
							.setMessage(ctx.getString(R.string.error) + ": 301");
					builder.setPositiveButton(ctx.getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
					builder.create().show();

					return;
				}
			}

			if (ctx.getResources().getBoolean(R.bool.is_tablet)) {

				// Disables sensor based screen rotation during the purchase
				((Activity) ctx).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			}

			if (MainActivity.mHelper == null) {

				// Define the public key
				String base64EncodedPublicKey = "FKK@KhCL@eisjikE;u2@CSGDCCMACS:COKK@AeIACSGC0mX4{:vC:DE5tIQ{kKk;jaIX2SxOpPQ)WJ3[;gEtUJ{z15dC0VNQvz3-2XEM3kiO-`2Jru5tWu75R)x[sOMPG[4IhU3F2Dze6PVZx2J`V7jadcgD2@v;7-xWxMIC{3CAjczqim[IC)[Uk6R4FTsdqrR4czqihmw0`M3eIGg:MoUG0sQwtvcoVS3iPD2@zwLzu2p1rLC0PET4FXxL4{:wRTDX-4ckMFDs[3EAGNZHzwo{{vw24hHnEs[s5IH7a[GWqr@soXeN:nTl3G)vH;uogeolE1O;Nxu24iwO-U7LlLqS)K)RFFmK7MFWq1u47Uc:7un;OlEzWun:`U`lRJDDuuK";
				base64EncodedPublicKey = decodeString(base64EncodedPublicKey, 2);
				base64EncodedPublicKey = base64EncodedPublicKey + "DAQAB";

				// Instantiate the helper
				MainActivity.mHelper = new IabHelper(ctx, base64EncodedPublicKey);

				// IMPORTANT: start the setup
				MainActivity.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					@Override
					public void onIabSetupFinished(IabResult result) {

						if (result.isSuccess()) {

							// Verify if MainActivity.mHelper is still available
							if (MainActivity.mHelper != null) {

								purchaseRequest(ctx, item, sku);

							}
						}
					}
				});

			} else {

				purchaseRequest(ctx, item, sku);
			}

		}
	}

	private void purchaseRequest(Context ctx, int item, String sku) {

		// Compute a developerPayload to verify the origin of communications between Google and
		// the app
		String developerPayload = Long.toString(payloadRandom.nextLong() & Long.MAX_VALUE);
		developerPayload = "E" + developerPayload;

		try {

			if (item < 100) {

				// Launch purchase in-app flow
				MainActivity.mHelper.launchPurchaseFlow((Activity) ctx, sku, 1000, mPurchaseFinishedListener, developerPayload);

			} else {

				// Launch purchase subscription flow
				MainActivity.mHelper.launchSubscriptionPurchaseFlow((Activity) ctx, sku, 1000, mPurchaseFinishedListener, developerPayload);
			}

			// Store payload to check it when the purchase finishes
			stringP = developerPayload;
			purchaseRequestInProgress = true;

		} catch (Exception e1) {

			// Show a dialog to notify the user
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setTitle(ctx.getString(R.string.store))
					.setMessage(ctx.getString(R.string.error) + ": 300");
			builder.setPositiveButton(ctx.getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			builder.create().show();

		}

	}

	// ---------------------------------------------------------------------------------------------
	// Subscriptions payment here below
	// ---------------------------------------------------------------------------------------------
	private void subscriptionPurchased(Context ctx, Purchase purchase) {

		int activeSubscription; // 1: 2 devices - 3 months
		// 2: 2 devices - 1 year
		// 3: 5 devices - 3 months
		// 4: 5 devices - 1 year
		String analyticsString;
		String googlePlaySubsId;
		String purchaseToken;
		int devicesEnabled;

		if ("fast_budget_subscription_2_devices_3_month_00".equals(purchase.getSku())) {

			PurchasesValidation.subscriberState = PurchasesValidation.SubscriberState.SUBS_ACTIVE_2_DEVICES;

			activeSubscription = 1;
			analyticsString = "New subscription purchased - 2 devices - 3 months";
			googlePlaySubsId = "fast_budget_subscription_2_devices_3_month_00";
			purchaseToken = purchase.getToken();
			devicesEnabled = 2;

		} else if ("fast_budget_subscription_2_devices_1_year_00".equals(purchase.getSku())) {

			PurchasesValidation.subscriberState = PurchasesValidation.SubscriberState.SUBS_ACTIVE_2_DEVICES;

			activeSubscription = 2;
			analyticsString = "New subscription purchased - 2 devices - 1 year";
			googlePlaySubsId = "fast_budget_subscription_2_devices_1_year_00";
			purchaseToken = purchase.getToken();
			devicesEnabled = 2;

		} else if ("fast_budget_subscription_5_devices_3_months_00".equals(purchase.getSku())) {

			PurchasesValidation.subscriberState = PurchasesValidation.SubscriberState.SUBS_ACTIVE_5_DEVICES;

			activeSubscription = 3;
			analyticsString = "New subscription purchased - 5 devices - 3 months";
			googlePlaySubsId = "fast_budget_subscription_5_devices_3_months_00";
			purchaseToken = purchase.getToken();
			devicesEnabled = 5;

		} else if ("fast_budget_subscription_5_devices_1_year_00".equals(purchase.getSku())) {

			PurchasesValidation.subscriberState = PurchasesValidation.SubscriberState.SUBS_ACTIVE_5_DEVICES;

			activeSubscription = 4;
			analyticsString = "New subscription purchased - 5 devices - 1 year";
			googlePlaySubsId = "fast_budget_subscription_5_devices_1_year_00";
			purchaseToken = purchase.getToken();
			devicesEnabled = 5;

		} else {

			return;
		}

		AnalyticsTracker.BuildTracker_And_SendEvent(AnalyticsTracker.TrackerName.APP_TRACKER, ctx, "Profit", analyticsString);

		// Set app status as pro user
		PurchasesValidation.isProUser = true;
		MainActivity.drawerHeaderInitialized = false;

		SharedPreferences.Editor prefEditor = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit();
		prefEditor.putBoolean("pro_version_purchased", true);
		prefEditor.putInt("active_subscription", activeSubscription).apply();

		// The 5 devices subscriptions include all the icon packs: unlock and download them
		if (activeSubscription == 3
				|| activeSubscription == 4) {

			DownloadAndStoreIcons downloadAndStoreIcons = new DownloadAndStoreIcons(ctx);

			for (int n = 0; n < PurchasesValidation.hasIconPacks.length; n++) {

				PurchasesValidation.hasIconPacks[n] = true;

				downloadAndStoreIcons.downloadIconPack(n, false);

			}
		}

		// Update if there's an account the purchased subscription on user account server
		new PurchasesOnlineActivation(ctx).enableSubscriptionInUserAccountAfterPurchase(googlePlaySubsId, purchaseToken, devicesEnabled);
	}

	// ---------------------------------------------------------------------------------------------
	// Some useful methods here below
	// ---------------------------------------------------------------------------------------------
	private String decodeString(String stringToDecode, int complexity) {

		char[] stringArray = stringToDecode.toCharArray();

		stringArray[0] = 'M';

		for (int i = 1; i < stringArray.length; i++) {

			stringArray[i] ^= complexity;
		}

		stringArray[stringArray.length - 8] = 'n';

		return String.valueOf(stringArray);
	}

	private boolean checkPayload(Purchase p) {

		String payload = p.getDeveloperPayload();

		return payload.equals(stringP);
	}

	// ---------------------------------------------------------------------------------------------
	// Inner fragments and tasks of this Fragment
	// ---------------------------------------------------------------------------------------------

	// Fragment_Store_Purchase_Pro_Version
	public static class Fragment_Store_Purchase_Pro_Version extends Fragment {

		private Context ctx;

		// Objects necessary to hold Activities and Fragments attached to this Fragment
		private Fragment_Listener mListener;

		@Override
		public void onAttach(Context context) {
			super.onAttach(context);

			ctx = context;

			mListener = (Fragment_Listener) context;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {

			// Disable the drawer indicator in the ActionBar
			MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

			// Set the ToolBar and his objects
			new ViewColors(ctx).setToolbarColors(MainActivity.mToolbar, "yellow", true);

			return inflater.inflate(
					R.layout.fragment_store_pro_version, container, false);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);

			// Remove all tabs of TabLayout from this page (if there are from prev pages)
			TabLayout tabLayout = (TabLayout) ((ViewGroup) view.getParent().getParent())
					.findViewById(R.id.tablayout_store_subscriptions);
			tabLayout.removeAllTabs();

			// If sync feature is disabled remove the textview explaining that you must purchase
			// the sync separately and the textview explaining that you must purchase the app
			// only once and install it on all your devices
			if (!MainActivity.showSyncFeature) {

				view.findViewById(R.id.textview_store_pro_version_sync_not_included_text)
						.setVisibility(View.GONE);
				view.findViewById(R.id.textview_store_pro_version_single_purchase_text)
						.setVisibility(View.GONE);
			}

			// Set the textview with the correct promotion sign (-XX%)
			if (isProVersionPromotionActive) {

				int discountPercentage = 20;
				String txtPromotionActive = ctx.getString(R.string.single_purchase) + " (-" + discountPercentage + "%)";
				((TextView) view.findViewById(R.id.textview_store_pro_version_single_purchase_text)).setText(txtPromotionActive);
			}

			// Retrieve the InAppProduct information from Google Play
			new AsyncTask_RetrieveInAppPurchaseItemPrices(ctx, view, 1).execute();

			// Listener on the positive Button
			view.findViewById(R.id.button_store_pro_version_purchase).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					mListener.activityReceiver(15, 1, "0");
				}
			});

		}
	}

	// Fragment_Store_Purchase_Icon_Packs
	public static class Fragment_Store_Purchase_Icon_Packs extends Fragment {

		private View view;
		private Context ctx;

		// Objects necessary to hold Activities and Fragments attached to this Fragment
		private Fragment_Listener mListener;

		@Override
		public void onAttach(Context context) {
			super.onAttach(context);

			ctx = context;

			mListener = (Fragment_Listener) context;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {

			// Disable the drawer indicator in the ActionBar
			MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

			// Set the ToolBar and his objects
			new ViewColors(ctx).setToolbarColors(MainActivity.mToolbar, "yellow", true);

			return inflater.inflate(R.layout.fragment_store_icon_packs, container, false);
		}

		@Override
		public void onViewCreated(View v, Bundle savedInstanceState) {
			super.onViewCreated(v, savedInstanceState);

			view = v;

			// Remove all tabs of TabLayout from this page (if there are from prev pages)
			try {
				TabLayout tabLayout = (TabLayout) ((ViewGroup) view.getParent().getParent())
						.findViewById(R.id.tablayout_store_subscriptions);
				tabLayout.removeAllTabs();
			} catch (NullPointerException ignored) {
			}

			// Set the text of the icon packs bundle (without final dot, with promotion sign if active)
			String allIconPackBundleText = ctx.getString(R.string.all_icon_packs_unlocked).trim();
			if ('.' == allIconPackBundleText.charAt(allIconPackBundleText.length() - 1)) {

				allIconPackBundleText = allIconPackBundleText.substring(0, allIconPackBundleText.length() - 1);
			}
			if (isIconPackBundlePromotionActive) {

				allIconPackBundleText = allIconPackBundleText.concat(" (-20%)");
			}
			((TextView) view.findViewById(R.id.textview_all_icon_packs_text)).setText(allIconPackBundleText);

			view.findViewById(R.id.linearlayout_all_icon_packs).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					mListener.activityReceiver(15, 1, "99");
				}
			});

			// All the other LinearLayout OnClickListeners
			view.findViewById(R.id.linearlayout_icon_pack_01).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String priceText = (((TextView) Fragment_Store_Purchase_Icon_Packs.this.view.findViewById(R.id.textview_icon_pack_01_price)).getText()).toString();
					showIconPack(1, priceText);
				}
			});

			view.findViewById(R.id.linearlayout_icon_pack_02).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String priceText = (((TextView) Fragment_Store_Purchase_Icon_Packs.this.view.findViewById(R.id.textview_icon_pack_02_price)).getText()).toString();
					showIconPack(2, priceText);
				}
			});

			view.findViewById(R.id.linearlayout_icon_pack_03).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String priceText = (((TextView) Fragment_Store_Purchase_Icon_Packs.this.view.findViewById(R.id.textview_icon_pack_03_price)).getText()).toString();
					showIconPack(3, priceText);
				}
			});

			view.findViewById(R.id.linearlayout_icon_pack_04).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String priceText = (((TextView) Fragment_Store_Purchase_Icon_Packs.this.view.findViewById(R.id.textview_icon_pack_04_price)).getText()).toString();
					showIconPack(4, priceText);
				}
			});

			view.findViewById(R.id.linearlayout_icon_pack_05).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String priceText = (((TextView) Fragment_Store_Purchase_Icon_Packs.this.view.findViewById(R.id.textview_icon_pack_05_price)).getText()).toString();
					showIconPack(5, priceText);
				}
			});

			view.findViewById(R.id.linearlayout_icon_pack_06).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String priceText = (((TextView) Fragment_Store_Purchase_Icon_Packs.this.view.findViewById(R.id.textview_icon_pack_06_price)).getText()).toString();
					showIconPack(6, priceText);
				}
			});

			view.findViewById(R.id.linearlayout_icon_pack_07).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String priceText = (((TextView) Fragment_Store_Purchase_Icon_Packs.this.view.findViewById(R.id.textview_icon_pack_07_price)).getText()).toString();
					showIconPack(7, priceText);
				}
			});

			view.findViewById(R.id.linearlayout_icon_pack_08).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String priceText = (((TextView) Fragment_Store_Purchase_Icon_Packs.this.view.findViewById(R.id.textview_icon_pack_08_price)).getText()).toString();
					showIconPack(8, priceText);
				}
			});

			view.findViewById(R.id.linearlayout_icon_pack_09).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String priceText = (((TextView) Fragment_Store_Purchase_Icon_Packs.this.view.findViewById(R.id.textview_icon_pack_09_price)).getText()).toString();
					showIconPack(9, priceText);
				}
			});

			view.findViewById(R.id.linearlayout_icon_pack_10).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String priceText = (((TextView) Fragment_Store_Purchase_Icon_Packs.this.view.findViewById(R.id.textview_icon_pack_10_price)).getText()).toString();
					showIconPack(10, priceText);
				}
			});

			// Retrieve the icon pack prices from Google Play and show them
			new AsyncTask_RetrieveInAppPurchaseItemPrices(ctx, view, 2).execute();

		}

		public void refreshIconPackList() {

			// Retrieve the icon pack prices from Google Play and show them
			new AsyncTask_RetrieveInAppPurchaseItemPrices(ctx, view, 2).execute();

		}

		private void showIconPack(int packNumber, String price) {

			// Prevent multiple clicks within 500 ms
			if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {

				return;

			}
			mLastClickTime = SystemClock.elapsedRealtime();

			// Fragment that makes the user able to view the icons that compose the chosen pack
			Fragment fragment = new Fragment_Store_Purchase_Icon_Packs_Show_Icons();

			Bundle argsIconPack = new Bundle();
			// Variable: 'packNumber' parameter
			argsIconPack.putInt("com.valrotor.easybudget.VARIABLE_1", packNumber);
			// Variable: 'price' parameter
			argsIconPack.putString("com.valrotor.easybudget.VARIABLE_2", price);

			fragment.setArguments(argsIconPack);

			// Start fragment
			getActivity().getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_container_internal, fragment )
					// Add this transaction to the back stack
					.addToBackStack("keep_up_arrow")
					.commit();
		}
	}

	// Fragment_Store_Purchase_Icon_Packs_Show_Icons
	public static class Fragment_Store_Purchase_Icon_Packs_Show_Icons extends Fragment {

		private Context ctx;
		private String price;
		private int packNumber;
		private View view;

		// Objects necessary to hold Activities and Fragments attached to this Fragment
		private Fragment_Listener mListener;

		@Override
		public void onAttach(Context context) {
			super.onAttach(context);

			ctx = context;

			mListener = (Fragment_Listener) context;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {

			// Get pack number
			packNumber = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);

			// Get price
			price = getArguments().getString("com.valrotor.easybudget.VARIABLE_2", "-");

			if (packNumber <= 0) {

				((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
			}

			return inflater.inflate(R.layout.fragment_store_icon_packs_show_icons, container, false);
		}

		@SuppressLint("NewApi")
		@Override
		public void onViewCreated(View v, Bundle savedInstanceState) {
			super.onViewCreated(v, savedInstanceState);

			view = v;

			// In landscape orientation change the weight of the internal layout that contains
			// the fragment elements to show them correctly
			if (ctx.getResources().getConfiguration().orientation ==
											Configuration.ORIENTATION_LANDSCAPE) {

				if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {

					view.findViewById(R.id.linearlayout_icon_pack_show_icons_internal)
							.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3));

				} else {

					view.findViewById(R.id.linearlayout_icon_pack_show_icons_internal)
							.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 4));
				}

			}

			// Disable the drawer indicator in the ActionBar
			MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

			// Set the ToolBar and his objects
			new ViewColors(ctx).setToolbarColors(MainActivity.mToolbar, "yellow", true);

			// Callback of the preview image download: shows the error message if it fails
			DownloadAndStoreImages.Callback callback = new DownloadAndStoreImages.Callback() {
				@Override
				public void onImageDownloaded(boolean isOk, String failureError) {

					if (!isOk) {

						if (!TextUtils.isEmpty(failureError)) {

							TextView textView = (TextView) view.findViewById(R.id.imageview_icon_pack_no_internet_connection);
							textView.setText(failureError);
							textView.setVisibility(View.VISIBLE);
						}
					}
				}
			};

			// Set the correct images and texts on page
			ImageView imageView = (ImageView) view.findViewById(R.id.imageview_icon_pack_preview);
			switch (packNumber) {

				case 1: { // Icon pack "Foods"

					((TextView) view.findViewById(R.id.textview_icon_pack_show_icons_title)).setText(ctx.getString(R.string.foods));
					new DownloadAndStoreImages(ctx, callback).showImage(imageView,
							"01_food_icon_pack", "icon_packs/01_Foods_Pack/01_food_icon_pack.png");

					break;
				}

				case 2: { // Icon pack "Sports"

					((TextView) view.findViewById(R.id.textview_icon_pack_show_icons_title)).setText(ctx.getString(R.string.sports));
					new DownloadAndStoreImages(ctx, callback).showImage(imageView,
							"02_sport_icon_pack", "icon_packs/02_Sports_Pack/02_sport_icon_pack.png");

					break;
				}

				case 3: { // Icon pack "Office"

					((TextView) view.findViewById(R.id.textview_icon_pack_show_icons_title)).setText(ctx.getString(R.string.office));
					new DownloadAndStoreImages(ctx, callback).showImage(imageView,
							"03_office_icon_pack", "icon_packs/03_Office_Pack/03_office_icon_pack.png");

					break;
				}

				case 4: { // Icon pack "Entertainment"

					((TextView) view.findViewById(R.id.textview_icon_pack_show_icons_title)).setText(ctx.getString(R.string.entertainment));
					new DownloadAndStoreImages(ctx, callback).showImage(imageView,
							"04_entertainment_icon_pack", "icon_packs/04_Entertainment_Pack/04_entertainment_icon_pack.png");

					break;
				}

				case 5: { // Icon pack "Style"

					((TextView) view.findViewById(R.id.textview_icon_pack_show_icons_title)).setText(ctx.getString(R.string.style));
					new DownloadAndStoreImages(ctx, callback).showImage(imageView,
							"05_style_icon_pack", "icon_packs/05_Style_Pack/05_style_icon_pack.png");

					break;
				}

				case 6: { // Icon pack "Summer"

					((TextView) view.findViewById(R.id.textview_icon_pack_show_icons_title)).setText(ctx.getString(R.string.summer));
					new DownloadAndStoreImages(ctx, callback).showImage(imageView,
							"06_summer_icon_pack", "icon_packs/06_Summer_Pack/06_summer_icon_pack.png");

					break;
				}

				case 7: { // Icon pack "Travel"

					((TextView) view.findViewById(R.id.textview_icon_pack_show_icons_title)).setText(ctx.getString(R.string.travel));
					new DownloadAndStoreImages(ctx, callback).showImage(imageView,
							"07_travel_icon_pack", "icon_packs/07_Travel_Pack/07_travel_icon_pack.png");

					break;
				}

				case 8: { // Icon pack "Technology"

					((TextView) view.findViewById(R.id.textview_icon_pack_show_icons_title)).setText(ctx.getString(R.string.technology));
					new DownloadAndStoreImages(ctx, callback).showImage(imageView,
							"08_technology_icon_pack", "icon_packs/08_Technology_Pack/08_technology_icon_pack.png");

					break;
				}

				case 9: { // Icon pack "Babies"

					((TextView) view.findViewById(R.id.textview_icon_pack_show_icons_title)).setText(ctx.getString(R.string.babies));
					new DownloadAndStoreImages(ctx, callback).showImage(imageView,
							"09_baby_icon_pack", "icon_packs/09_Baby_Pack/09_baby_icon_pack.png");

					break;
				}

				case 10: { // Icon pack "Winter"

					((TextView) view.findViewById(R.id.textview_icon_pack_show_icons_title)).setText(ctx.getString(R.string.winter));
					new DownloadAndStoreImages(ctx, callback).showImage(imageView,
							"10_winter_icon_pack", "icon_packs/10_Winter_Pack/10_winter_icon_pack.png");

					break;
				}

				default: {

					((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();

					return;
				}
			}

			// Set the correct Button pack state: buy the pack or show "purchased" if purchased
			Button buyButton = (Button) view.findViewById(R.id.button_store_icon_pack_launch_purchase_flow);

			if (PurchasesValidation.hasIconPacks[packNumber - 1]) {

				buyButton.setText(ctx.getString(R.string.purchased));

			} else {

				buyButton.setText(price);
			}

			if (packNumber != 7) {

				// Set OnClickListener to launch purchase flow for paid icon packs
				buyButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						mListener.activityReceiver(15, 1, Integer.toString(packNumber));
					}
				});

			} else {

				// Set OnClickListener to allow the free icon pack to be unlocked
				buyButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						unlockFreeIconPack(packNumber);
					}
				});

			}

		}

		private void unlockFreeIconPack(int packNumber) {

			SharedPreferences sharedPreference = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefEditor = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit();

			switch (packNumber) {

				case 7: { // Free icon pack

					// Update icon packs arrays
					PurchasesValidation.hasIconPacks[packNumber - 1] = true;

					// Unlock the pack only the first time, otherwise just close this page
					if (!sharedPreference.getBoolean("icon_pack_07_unlocked", false)) {

						prefEditor.putBoolean("icon_pack_07_unlocked", true);
						prefEditor.apply();

					} else {

						((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
						return;
					}

					// Update if there's an account the purchased icon pack on user account server
					new PurchasesOnlineActivation(ctx).enableIconPackInUserAccount(packNumber);

					AnalyticsTracker.BuildTracker_And_SendEvent(AnalyticsTracker.TrackerName.APP_TRACKER,
							ctx, "Event", "Icon pack purchased - " + Integer.toString(packNumber) + " - Free");

					// Launch the Fragment_Store_Message to show a message to the user
					Fragment fragment = new Fragment_Store_Message();
					// Variable: 'message' parameter
					Bundle argsMessage = new Bundle();
					argsMessage.putInt("com.valrotor.easybudget.VARIABLE_1", 4);
					fragment.setArguments(argsMessage);
					getActivity().getSupportFragmentManager()
							.beginTransaction()
							.add(R.id.fragment_container_internal, fragment)
							// Add this transaction to the back stack
							.addToBackStack(null)
							.commit();

					break;
				}

				// Other icon packs: error
				default: {

					// It will be a little notification used to show to the user that an error
					// has occurred
					Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.error), Snackbar.LENGTH_LONG);
					TextView tvSnackbar = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
					tvSnackbar.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
					snackbar.show();

					break;
				}
			}
		}
	}

	// Fragment_Store_Message
	public static class Fragment_Store_Message extends Fragment {

		private Context ctx;
		private int message;

		// Objects necessary to hold Activities and Fragments attached to this Fragment
		private Fragment_Listener mListener;

		@Override
		public void onAttach(Context context) {
			super.onAttach(context);

			ctx = context;

			message = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);

			mListener = (Fragment_Listener) context;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {

			return inflater.inflate(R.layout.fragment_message, container, false);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);

			// Disable the drawer indicator in the ActionBar
			MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

			// Set the ToolBar and his objects
			ViewColors viewColors = new ViewColors(ctx);
			viewColors.setToolbarColors(MainActivity.mToolbar, "yellow", true);

			TextView textView = (TextView) view.findViewById(R.id.textview_message_text);

			if (message > 0 && message < 10) {

				if (message == 1) { // After pro version purchase

					textView.setText(String.format("%s\n\n%s",
							ctx.getString(R.string.thanks_for_purchase), ctx.getString(R.string.app_closure)));

				} else if (message == 2) { // After icon pack bundle purchase

					textView.setText(ctx.getString(R.string.thanks_for_your_purchase));

				} else if (message == 3) { // After single icon pack purchase

					textView.setText(ctx.getString(R.string.thanks_for_purchase_icon_pack));

				} else if (message == 4) { // After free icon pack unlock

					textView.setText(String.format("%s\n(%s)", ctx.getString(R.string.thanks_for_purchase_icon_pack), ctx.getString(R.string.free)));

				} else if (message == 5) { // After subscription purchase

					textView.setText(String.format("%s\n\n%s\n%s\n\n%s",
							ctx.getString(R.string.thanks_for_subscribe), ctx.getString(R.string.create_an_account_in_sync_section),
							ctx.getString(R.string.contact_the_support_problem), ctx.getString(R.string.app_closure)));

					// On smartphones change the weight attribute of LinearLayout external that
					// contains the fragment elements to show them correctly
					if (!ctx.getResources().getBoolean(R.bool.is_tablet)) {

						view.findViewById(R.id.linearlayout_message_external)
								.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 12.0f));

						// On tablets the weights depend on orientation and screen size
					} else {

						if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

							if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {

								view.findViewById(R.id.linearlayout_message_external)
										.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 5.0f));
							} else {

								view.findViewById(R.id.linearlayout_message_external)
										.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 6.0f));
							}

						} else {

							if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {

								view.findViewById(R.id.linearlayout_message_external)
										.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.0f));
							} else {

								view.findViewById(R.id.linearlayout_message_external)
										.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3.0f));
							}

							view.findViewById(R.id.linearlayout_message_internal)
									.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 8.0f));
						}
					}
				}

				// Set ActionBar drawer to visible
				MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);

				Button button = (Button) view.findViewById(R.id.button_message_ok);
				button.setTextColor(ContextCompat.getColor(ctx, R.color.black_primary_text));
				if (Build.VERSION.SDK_INT >= 16) {
					button.setBackground(ContextCompat.getDrawable(ctx, R.drawable.button_amber));
				} else {
					button.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.button_amber));
				}

				// Other message -> error
			} else if (message == 10) {

				textView.setText(ctx.getString(R.string.authenticity_verification_failed)
						+ "\n" + ctx.getString(R.string.contact_the_support_problem));

			} else {
				textView.setText(ctx.getString(R.string.error));
			}
		}

		@Override
		public void onPause() {
			super.onPause();

			if (message == 1 || message == 5) {

				mListener.activityReceiver(8, 2, null);

			} else if (message == 2 || message == 3 || message == 4) {

				// Close this message
				((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();

				// Notify the activity
				mListener.activityReceiver(15, 0, null);
			}
		}
	}

	// Fragment_Store_Purchase_Subscription
	public static class Fragment_Store_Purchase_Subscription extends Fragment {

		// Attributes
		private View view;
		private Context ctx;

		// Last subscription clicked button (necessary if the user needs to create an account after
		// clicking on subscription purchase: this way it is possible to auto launch the purchase
		// once the user gets back to this fragment after logging in
		private String lastTargetItem;

		// Objects necessary to hold Activities and Fragments attached to this Fragment
		private Fragment_Listener mListener;

		@Override
		public void onAttach(Context context) {
			super.onAttach(context);

			ctx = context;

			mListener = (Fragment_Listener) context;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {

			// Disable the drawer indicator in the ActionBar
			MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

			// Set the ToolBar and his objects
			new ViewColors(ctx).setToolbarColors(MainActivity.mToolbar, "yellow", true);

			return inflater.inflate(
					R.layout.fragment_store_subscriptions, container, false);
		}

		@Override
		public void onViewCreated(View v, Bundle savedInstanceState) {
			super.onViewCreated(v, savedInstanceState);

			view = v;

			// Get TabLayout defined in the main pager (and populate it)
			TabLayout tabLayout = (TabLayout) ((ViewGroup) view.getParent().getParent()).findViewById(R.id.tablayout_store_subscriptions);
			tabLayout.removeAllTabs();
			tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
			tabLayout.setTabTextColors(ContextCompat.getColor(ctx, R.color.black_semi_transparent_dark),
					ContextCompat.getColor(ctx, R.color.black_primary_text));
			tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(ctx, R.color.black));

			// Check if user is a valid subscriber for one of the two subscription options
			boolean isSubsActive;
			if (PurchasesValidation.subscriberState == PurchasesValidation.SubscriberState.SUBS_ACTIVE_2_DEVICES
					|| PurchasesValidation.subscriberState == PurchasesValidation.SubscriberState.SUBS_ACTIVE_5_DEVICES) {
				isSubsActive = true;
			} else {
				isSubsActive = false;
			}

			// Add Tabs
			tabLayout.addTab(tabLayout.newTab().setText(String.format(ctx.getString(R.string.number_devices), "2")), !isSubsActive);
			tabLayout.addTab(tabLayout.newTab().setText(String.format(ctx.getString(R.string.number_devices), "5")), isSubsActive);

			tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
				@Override
				public void onTabSelected(TabLayout.Tab tab) {
					if (tab.getPosition() == 1) {
						changeSubscriptionShown(1);
					} else {
						changeSubscriptionShown(0);
					}
				}

				@Override
				public void onTabUnselected(TabLayout.Tab tab) {

				}

				@Override
				public void onTabReselected(TabLayout.Tab tab) {

				}
			});

			if (isSubsActive) {
				changeSubscriptionShown(1);
			} else {
				changeSubscriptionShown(0);
			}

			// Help text
			((TextView) view.findViewById(R.id.textview_store_subscription_text_help)).setText(
					String.format("%s\n%s", ctx.getString(R.string.purchase_sync_main_device),
							ctx.getString(R.string.contact_the_support)));

		}

		@Override
		public void onPause() {
			super.onPause();

			TabLayout tabLayout = (TabLayout) ((ViewGroup) view.getParent().getParent()).findViewById(R.id.tablayout_store_subscriptions);
			tabLayout.removeAllTabs();
		}

		private void changeSubscriptionShown(int subscription) {

			// Textview subscription
			TextView textView = (TextView) view.findViewById(R.id.textview_store_subscription_text);

			// Check subscription tab chosen by the user
			switch (subscription) {

				case 0: // 2 devices subscription chosen

					// Retrieve the InAppProduct information from Google Play
					new AsyncTask_RetrieveInAppPurchaseItemPrices(ctx, view, 3).execute();

					// Set textview
					textView.setText(String.format("%s\n%s\n%s",
							ctx.getString(R.string.subscribe_now_to_unlock),
							ctx.getString(R.string.all_pro_features),
							String.format(ctx.getString(R.string.up_to_n_devices_synchronized), "2")));

					// Listener on the positive Button (3 months)
					view.findViewById(R.id.button_store_monthly_subscription_purchase).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							checkAccountAndLaunchPurchase("100");
						}
					});

					// Listener on the positive Button (1 year)
					view.findViewById(R.id.button_store_yearly_subscription_purchase).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							checkAccountAndLaunchPurchase("101");
						}
					});

					break;

				case 1: // 5 devices subscription chosen

					// Retrieve the InAppProduct information from Google Play
					new AsyncTask_RetrieveInAppPurchaseItemPrices(ctx, view, 4).execute();

					// Set textview
					textView.setText(String.format("%s\n%s\n%s\n%s",
							ctx.getString(R.string.subscribe_now_to_unlock),
							ctx.getString(R.string.all_pro_features),
							ctx.getString(R.string.all_icon_packs_unlocked),
							String.format(ctx.getString(R.string.up_to_n_devices_synchronized), "5")));

					// Listener on the positive Button (3 months)
					view.findViewById(R.id.button_store_monthly_subscription_purchase).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							checkAccountAndLaunchPurchase("102");
						}
					});

					// Listener on the positive Button (1 year)
					view.findViewById(R.id.button_store_yearly_subscription_purchase).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							checkAccountAndLaunchPurchase("103");
						}
					});

					break;
			}

		}

		public void checkAccountAndLaunchPurchase(@Nullable String targetItem) {

			// Remember the requested item, or reuse the last one if none is given
			if (!TextUtils.isEmpty(targetItem)) {

				lastTargetItem = targetItem;

			} else if (!TextUtils.isEmpty(lastTargetItem)) {

				targetItem = lastTargetItem;

			} else {
				return;
			}

			// Check if there's an account
			SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
			String userId = sharedPref.getString("firebase_user_id", null);
			FirebaseUser mFirebaseUser = FirebaseAuth.getInstance().getCurrentUser();

			if (mFirebaseUser != null && !TextUtils.isEmpty(userId)) {

				// Launch purchase process
				mListener.activityReceiver(15, 1, targetItem);

			} else {

				// Launch a confirmation Fragment to ask the user if he wants to sign in
				Fragment fragment = new Fragment_Store_Confirmation();

				// Variable: 'message' parameter
				Bundle argsMessage = new Bundle();
				argsMessage.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
				fragment.setArguments(argsMessage);

				((FragmentActivity) ctx).getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.fragment_container_internal, fragment)
						// Add this transaction to the back stack
						.addToBackStack(null)
						.commit();
			}
		}
	}

	// Fragment_Store_Confirmation
	public static class Fragment_Store_Confirmation extends Fragment {

		private Context ctx;
		private View view;
		private int message;

		@Override
		public void onAttach(Context context) {
			super.onAttach(context);

			ctx = getActivity();

			message = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {

			// Disable the drawer indicator in the ActionBar
			MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

			setHasOptionsMenu(true);

			return inflater.inflate(R.layout.fragment_confirmation, container, false);
		}

		@SuppressLint({"InflateParams", "NewApi"})
		@Override
		public void onViewCreated(View v, Bundle savedInstanceState) {
			super.onViewCreated(v, savedInstanceState);

			view = v;

			// In case we are using an android tablet in portrait orientation we change the weight
			// attribute of LinearLayout external that contains the fragment elements to show them
			// correctly
			if (ctx.getResources().getBoolean(R.bool.is_tablet)) {
				if (ctx.getResources().getConfiguration().orientation ==
						Configuration.ORIENTATION_PORTRAIT) {
					view.findViewById(R.id.linearlayout_confirmation_external)
							.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.0f));
					view.findViewById(R.id.linearlayout_confirmation_internal)
							.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 8.0f));
				}
			}

			// Used to color the buttons
			ViewColors viewColors = new ViewColors(ctx);

			// Set the Button and his objects
			Button buttonPositive;
			Button buttonNegative;

			switch (message) {

				case 1: // Need for an account (sign in or sign up process)

					((TextView) view.findViewById(R.id.textview_confirmation_title)).setText(ctx.getString(R.string.synchronization));
					((TextView) view.findViewById(R.id.textview_confirmation_description)).setText(ctx.getString(R.string.user_account_required));

					buttonPositive = (Button) view.findViewById(R.id.button_confirmation_positive_button);
					buttonNegative = (Button) view.findViewById(R.id.button_confirmation_negative_button);

					viewColors.setButtonColors(buttonPositive, "amber", 500);
					viewColors.setButtonColors(buttonNegative, "amber", 500);

					buttonNegative.setText(ctx.getString(R.string.sign_up));

					buttonNegative.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							// Clears the current fragment
							((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();

							// Open the sign up fragment
							Fragment fragment = UserActivity.Fragment_SignIn_SignUp.newInstance(1, 1);

							((FragmentActivity) ctx).getSupportFragmentManager()
									.beginTransaction()
									.add(R.id.fragment_container_internal, fragment, "fragment_authentication")
									// Add this transaction to the back stack
									.addToBackStack(null)
									.commit();
						}
					});

					buttonPositive.setText(ctx.getString(R.string.sign_in));

					buttonPositive.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							// Clears the current fragment
							((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();

							// Open the sign in fragment
							Fragment fragment = UserActivity.Fragment_SignIn_SignUp.newInstance(0, 1);

							((FragmentActivity) ctx).getSupportFragmentManager()
									.beginTransaction()
									.add(R.id.fragment_container_internal, fragment, "fragment_authentication")
									// Add this transaction to the back stack
									.addToBackStack(null)
									.commit();
						}
					});

					break;
			}

		}
	}

	// AsyncTask_RetrieveInAppPurchaseItemPrices
	private static class AsyncTask_RetrieveInAppPurchaseItemPrices extends AsyncTask<String, Void, Boolean> {

		private final Context ctx;
		private final View view;
		private final int section;

		private AsyncTask_RetrieveInAppPurchaseItemPrices(Context context, View view, int section) {
			this.ctx = context;
			this.view = view;
			this.section = section;
		}

		@Override
		protected Boolean doInBackground(String... arg) {

			// Run the request only if it is not already available
			// Price retrieve from Google Play
			if (arrayListInAppIds != null
					&& arrayListInAppPrices != null
					&& (arrayListInAppIds.size() > 10)
					&& (arrayListInAppPrices.size() > 10)) {

				return true;

			} else {

				// In-app products list
				ArrayList<String> skuList = new ArrayList<>();
				skuList.add("fast_budget_pro_managedinappproduct_1");
				skuList.add("fast_budget_managedinappproduct_all_icon_packs");
				skuList.add("fast_budget_managedinappproduct_icon_pack_01");
				skuList.add("fast_budget_managedinappproduct_icon_pack_02");
				skuList.add("fast_budget_managedinappproduct_icon_pack_03");
				skuList.add("fast_budget_managedinappproduct_icon_pack_04");
				skuList.add("fast_budget_managedinappproduct_icon_pack_05");
				skuList.add("fast_budget_managedinappproduct_icon_pack_06");
				skuList.add("fast_budget_managedinappproduct_icon_pack_08");
				skuList.add("fast_budget_managedinappproduct_icon_pack_09");
				skuList.add("fast_budget_managedinappproduct_icon_pack_10");

				Bundle querySkus = new Bundle();
				querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
				Bundle skuDetails;
				int response;
				String date;
				try {
					// Short pause before querying the billing service
					Thread.sleep(250);
					skuDetails = mService.getSkuDetails(3,
							ctx.getPackageName(), "inapp", querySkus);

					response = skuDetails.getInt("RESPONSE_CODE");
					if (response == 0) {
						ArrayList<String> responseList
								= skuDetails.getStringArrayList("DETAILS_LIST");

						for (String thisResponse : responseList) {
							JSONObject object = new JSONObject(thisResponse);
							date = object.getString("productId");
							arrayListInAppIds.add(date);
							date = object.getString("price");
							arrayListInAppPrices.add(date);

						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Subscriptions list
				skuList.clear();
				skuList.add("fast_budget_subscription_2_devices_3_month_00");
				skuList.add("fast_budget_subscription_2_devices_1_year_00");
				skuList.add("fast_budget_subscription_5_devices_3_months_00");
				skuList.add("fast_budget_subscription_5_devices_1_year_00");

				querySkus = new Bundle();
				querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

				try {
					skuDetails = mService.getSkuDetails(3,
							ctx.getPackageName(), "subs", querySkus);

					response = skuDetails.getInt("RESPONSE_CODE");
					if (response == 0) {
						ArrayList<String> responseList
								= skuDetails.getStringArrayList("DETAILS_LIST");

						for (String thisResponse : responseList) {
							JSONObject object = new JSONObject(thisResponse);
							date = object.getString("productId");
							arrayListInAppIds.add(date);
							date = object.getString("price");
							arrayListInAppPrices.add(date);

						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				return true;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (ctx != null) {

				SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);

				// Check that Store Fragment is still on and the user has not moved to another
				// section
				Fragment fragmentStore = ((FragmentActivity) ctx).getSupportFragmentManager()
						.findFragmentByTag("fragment_store");

				if (fragmentStore != null
						&& fragmentStore.isVisible()) {

					// Set pro version purchase button correctly and icon packs correctly
					if (result
							&& arrayListInAppIds != null
							&& arrayListInAppIds.size() > 0) {

						try {

							if (section == 1) { // Pro version

								int listLenght = arrayListInAppIds.size() - 1;
								for (int i = 0; i <= listLenght; i++) {
									if (!TextUtils.isEmpty(arrayListInAppIds.get(i))) {
										if ("fast_budget_pro_managedinappproduct_1".equals(arrayListInAppIds.get(i))) {

											if (PurchasesValidation.isProUser) {

												((Button) view.findViewById(R.id.button_store_pro_version_purchase))
														.setText(ctx.getString(R.string.item_already_owned));
												return;

											} else {

												((Button) view.findViewById(R.id.button_store_pro_version_purchase))
														.setText(ctx.getString(R.string.upgrade_now) + " (" + arrayListInAppPrices.get(i) + ")");
												return;
											}
										}
									}
								}

							} else if (section == 2) { // Icon packs

								int listLenght = arrayListInAppIds.size() - 1;
								for (int i = 0; i <= listLenght; i++) {

									if (!TextUtils.isEmpty(arrayListInAppIds.get(i))) {

										switch (arrayListInAppIds.get(i)) {

											case "fast_budget_managedinappproduct_all_icon_packs": {
												if (PurchasesValidation.iconPacksBundlePurchased) {

													((TextView) view.findViewById(R.id.textview_all_icon_packs_price))
															.setText(ctx.getString(R.string.purchased));

												} else {

													((TextView) view.findViewById(R.id.textview_all_icon_packs_price))
															.setText(arrayListInAppPrices.get(i));
												}
												break;
											}

											case "fast_budget_managedinappproduct_icon_pack_01": {
												if (PurchasesValidation.hasIconPacks[0]) {

													((TextView) view.findViewById(R.id.textview_icon_pack_01_price))
															.setText(ctx.getString(R.string.purchased));

												} else {

													((TextView) view.findViewById(R.id.textview_icon_pack_01_price))
															.setText(arrayListInAppPrices.get(i));
												}
												break;
											}

											case "fast_budget_managedinappproduct_icon_pack_02": {
												if (PurchasesValidation.hasIconPacks[1]) {

													((TextView) view.findViewById(R.id.textview_icon_pack_02_price))
															.setText(ctx.getString(R.string.purchased));

												} else {

													((TextView) view.findViewById(R.id.textview_icon_pack_02_price))
															.setText(arrayListInAppPrices.get(i));
												}
												break;
											}

											case "fast_budget_managedinappproduct_icon_pack_03": {
												if (PurchasesValidation.hasIconPacks[2]) {

													((TextView) view.findViewById(R.id.textview_icon_pack_03_price))
															.setText(ctx.getString(R.string.purchased));

												} else {

													((TextView) view.findViewById(R.id.textview_icon_pack_03_price))
															.setText(arrayListInAppPrices.get(i));
												}
												break;
											}

											case "fast_budget_managedinappproduct_icon_pack_04": {
												if (PurchasesValidation.hasIconPacks[3]) {

													((TextView) view.findViewById(R.id.textview_icon_pack_04_price))
															.setText(ctx.getString(R.string.purchased));

												} else {

													((TextView) view.findViewById(R.id.textview_icon_pack_04_price))
															.setText(arrayListInAppPrices.get(i));
												}
												break;
											}

											case "fast_budget_managedinappproduct_icon_pack_05": {
												if (PurchasesValidation.hasIconPacks[4]) {

													((TextView) view.findViewById(R.id.textview_icon_pack_05_price))
															.setText(ctx.getString(R.string.purchased));

												} else {

													((TextView) view.findViewById(R.id.textview_icon_pack_05_price))
															.setText(arrayListInAppPrices.get(i));
												}
												break;
											}

											case "fast_budget_managedinappproduct_icon_pack_06": {
												if (PurchasesValidation.hasIconPacks[5]) {

													((TextView) view.findViewById(R.id.textview_icon_pack_06_price))
															.setText(ctx.getString(R.string.purchased));

												} else {

													((TextView) view.findViewById(R.id.textview_icon_pack_06_price))
															.setText(arrayListInAppPrices.get(i));
												}
												break;
											}

											case "fast_budget_managedinappproduct_icon_pack_08": {
												if (PurchasesValidation.hasIconPacks[7]) {

													((TextView) view.findViewById(R.id.textview_icon_pack_08_price))
															.setText(ctx.getString(R.string.purchased));

												} else {

													((TextView) view.findViewById(R.id.textview_icon_pack_08_price))
															.setText(arrayListInAppPrices.get(i));
												}
												break;
											}

											case "fast_budget_managedinappproduct_icon_pack_09": {
												if (PurchasesValidation.hasIconPacks[8]) {

													((TextView) view.findViewById(R.id.textview_icon_pack_09_price))
															.setText(ctx.getString(R.string.purchased));

												} else {

													((TextView) view.findViewById(R.id.textview_icon_pack_09_price))
															.setText(arrayListInAppPrices.get(i));
												}
												break;
											}

											case "fast_budget_managedinappproduct_icon_pack_10": {
												if (PurchasesValidation.hasIconPacks[9]) {

													((TextView) view.findViewById(R.id.textview_icon_pack_10_price))
															.setText(ctx.getString(R.string.purchased));

												} else {

													((TextView) view.findViewById(R.id.textview_icon_pack_10_price))
															.setText(arrayListInAppPrices.get(i));
												}
												break;
											}
										}
									}
								}

								if (PurchasesValidation.hasIconPacks[6]) {

									((TextView) view.findViewById(R.id.textview_icon_pack_07_price))
											.setText(ctx.getString(R.string.purchased));

								} else {

									((TextView) view.findViewById(R.id.textview_icon_pack_07_price))
											.setText(ctx.getString(R.string.free));
								}

							} else if (section == 3) { // 2 devices subscription

								// Check the current active subscription (0: no subscription, 1: 2 devices - 3 months,
								// 2: 2 devices - 1 year, 3: 5 devices - 3 months, 4: 5 devices - 1 year
								int activeSubscription = sharedPref.getInt("active_subscription", 0);

								int listLenght = arrayListInAppIds.size() - 1;
								for (int i = 0; i <= listLenght; i++) {

									if (!TextUtils.isEmpty(arrayListInAppIds.get(i))) {
										if ("fast_budget_subscription_2_devices_3_month_00".equals(arrayListInAppIds.get(i))) {

											if (activeSubscription == 1) {

												((Button) view.findViewById(R.id.button_store_monthly_subscription_purchase))
														.setText(String.format("%s: %s",
																ctx.getString(R.string.renew), arrayListInAppPrices.get(i)));

											} else {

												((Button) view.findViewById(R.id.button_store_monthly_subscription_purchase))
														.setText(String.format("%s/%s",
																arrayListInAppPrices.get(i), ctx.getString(R.string.three_months)));
											}

										} else if ("fast_budget_subscription_2_devices_1_year_00".equals(arrayListInAppIds.get(i))) {

											if (activeSubscription == 2) {

												((Button) view.findViewById(R.id.button_store_monthly_subscription_purchase))
														.setText(ctx.getString(R.string.subscription_active));
												((Button) view.findViewById(R.id.button_store_yearly_subscription_purchase))
														.setText(String.format("%s: %s",
																ctx.getString(R.string.renew), arrayListInAppPrices.get(i)));
												return;

											} else {

												((Button) view.findViewById(R.id.button_store_yearly_subscription_purchase))
														.setText(String.format("%s/%s",
																arrayListInAppPrices.get(i), ctx.getString(R.string.one_year)));
											}
										}
									}
								}

							} else if (section == 4) { // 5 devices subscription

								// Check the current active subscription (0: no subscription, 1: 2 devices - 3 months,
								// 2: 2 devices - 1 year, 3: 5 devices - 3 months, 4: 5 devices - 1 year
								int activeSubscription = sharedPref.getInt("active_subscription", 0);

								int listLenght = arrayListInAppIds.size() - 1;
								for (int i = 0; i <= listLenght; i++) {

									if (!TextUtils.isEmpty(arrayListInAppIds.get(i))) {
										if ("fast_budget_subscription_5_devices_3_months_00".equals(arrayListInAppIds.get(i))) {

											if (activeSubscription == 3) {

												((Button) view.findViewById(R.id.button_store_monthly_subscription_purchase))
														.setText(String.format("%s: %s",
																ctx.getString(R.string.renew), arrayListInAppPrices.get(i)));

											} else {

												((Button) view.findViewById(R.id.button_store_monthly_subscription_purchase))
														.setText(String.format("%s/%s",
																arrayListInAppPrices.get(i), ctx.getString(R.string.three_months)));
											}

										} else if ("fast_budget_subscription_5_devices_1_year_00".equals(arrayListInAppIds.get(i))) {

											if (activeSubscription == 4) {

												((Button) view.findViewById(R.id.button_store_monthly_subscription_purchase))
														.setText(ctx.getString(R.string.subscription_active));
												((Button) view.findViewById(R.id.button_store_yearly_subscription_purchase))
														.setText(String.format("%s: %s",
																ctx.getString(R.string.renew), arrayListInAppPrices.get(i)));
												return;

											} else {

												((Button) view.findViewById(R.id.button_store_yearly_subscription_purchase))
														.setText(String.format("%s/%s",
																arrayListInAppPrices.get(i), ctx.getString(R.string.one_year)));
											}
										}
									}
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (section == 1) { // Pro version

						if (PurchasesValidation.isProUser) {

							((Button) view.findViewById(R.id.button_store_pro_version_purchase))
										.setText(ctx.getString(R.string.item_already_owned));

						}

					} else if (section == 2) { // Icon packs

						if (PurchasesValidation.hasIconPacks[0]) {

							((TextView) view.findViewById(R.id.textview_icon_pack_01_price))
									.setText(ctx.getString(R.string.purchased));
						}

						if (PurchasesValidation.hasIconPacks[1]) {

							((TextView) view.findViewById(R.id.textview_icon_pack_02_price))
									.setText(ctx.getString(R.string.purchased));
						}

						if (PurchasesValidation.hasIconPacks[2]) {

							((TextView) view.findViewById(R.id.textview_icon_pack_03_price))
									.setText(ctx.getString(R.string.purchased));
						}

						if (PurchasesValidation.hasIconPacks[3]) {

							((TextView) view.findViewById(R.id.textview_icon_pack_04_price))
									.setText(ctx.getString(R.string.purchased));
						}

						if (PurchasesValidation.hasIconPacks[4]) {

							((TextView) view.findViewById(R.id.textview_icon_pack_05_price))
									.setText(ctx.getString(R.string.purchased));
						}

						if (PurchasesValidation.hasIconPacks[5]) {

							((TextView) view.findViewById(R.id.textview_icon_pack_06_price))
									.setText(ctx.getString(R.string.purchased));
						}

						if (PurchasesValidation.hasIconPacks[6]) {

							((TextView) view.findViewById(R.id.textview_icon_pack_07_price))
									.setText(ctx.getString(R.string.purchased));
						}

						if (PurchasesValidation.hasIconPacks[7]) {

							((TextView) view.findViewById(R.id.textview_icon_pack_08_price))
									.setText(ctx.getString(R.string.purchased));
						}

						if (PurchasesValidation.hasIconPacks[8]) {

							((TextView) view.findViewById(R.id.textview_icon_pack_09_price))
									.setText(ctx.getString(R.string.purchased));
						}

						if (PurchasesValidation.hasIconPacks[9]) {

							((TextView) view.findViewById(R.id.textview_icon_pack_10_price))
									.setText(ctx.getString(R.string.purchased));
						}

						// Check if user has purchased all icon packs pack
						if (PurchasesValidation.iconPacksBundlePurchased) {

							((TextView) view.findViewById(R.id.textview_all_icon_packs_price))
									.setText(ctx.getString(R.string.purchased));

						}

					} else if (section == 3) { // 2 devices subscription

						// Check the current active subscription (1: 2 devices - 3 months,
						// 2: 2 devices - 1 year, 3: 5 devices - 3 months, 4: 5 devices - 1 year
						int activeSubscription = sharedPref.getInt("active_subscription", 0);

						switch (activeSubscription) {

							case 1: { // 2 devices - 3 months

								break;
							}

							case 2: { // 2 devices - 1 year

								((Button) view.findViewById(R.id.button_store_yearly_subscription_purchase))
										.setText(ctx.getString(R.string.subscription_active));
								break;
							}

							case 3: { // 5 devices - 3 months

								((Button) view.findViewById(R.id.button_store_yearly_subscription_purchase))
										.setText(ctx.getString(R.string.subscription_active));
								break;
							}

							case 4: { // 5 devices - 1 year

								((Button) view.findViewById(R.id.button_store_yearly_subscription_purchase))
										.setText(ctx.getString(R.string.subscription_active));
								break;
							}

							default: { // No active subscription

								return;
							}
						}

						((Button) view.findViewById(R.id.button_store_monthly_subscription_purchase))
								.setText(ctx.getString(R.string.subscription_active));

					} else if (section == 4) { // 5 devices subscription

						// Check the current active subscription (0: no subscription, 1: 2 devices - 3 months,
						// 2: 2 devices - 1 year, 3: 5 devices - 3 months, 4: 5 devices - 1 year
						int activeSubscription = sharedPref.getInt("active_subscription", 0);

						switch (activeSubscription) {

							case 3: { // 5 devices - 3 months

								break;
							}

							case 4: { // 5 devices - 1 year

								((Button) view.findViewById(R.id.button_store_yearly_subscription_purchase))
										.setText(ctx.getString(R.string.subscription_active));
								break;
							}

							default: { // No active subscription

								return;
							}
						}

						((Button) view.findViewById(R.id.button_store_monthly_subscription_purchase))
								.setText(ctx.getString(R.string.subscription_active));

					}
				}
			}
		}
	}
}
