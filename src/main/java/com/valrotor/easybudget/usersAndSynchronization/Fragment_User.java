/*
 * Shows the signed-in user's account page. It displays the stored email and the subscription, pro
 * and icon-pack status, which it reads once from the Firebase Realtime Database, and links to the
 * synchronization, rewards and settings pages. onViewCreated checks connectivity and the current
 * Firebase user, then retrieveInAppPurchases fills the purchase panel. The refresh menu item and
 * the synchronization link run refreshUserPurchases, which revalidates purchases, writes the
 * results to shared preferences and the online account, and re-reads the panel 3000 ms later.
 * Three nested fragments hold the sync preference toggles, the account settings links, and an
 * invite-friends rewards page that counts invited friends and unlocks icon packs. All of them
 * share the static tap timestamp and the static connectivity and error helpers.
 */
package com.valrotor.easybudget.usersAndSynchronization;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.valrotor.easybudget.Fragment_Confirmation;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.earningAndTracking.AnalyticsTracker;
import com.valrotor.easybudget.earningAndTracking.PurchasesValidation;
import com.valrotor.easybudget.firebaseStorage.DownloadAndStoreIcons;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Host fragment of the user area. The nested static fragments below call its private static
 * helpers checkInternetConnection and handleFirebaseErrors and share its static mLastClickTime, so
 * changing any of these affects every page in this file.
 */
public class Fragment_User extends Fragment {

    /**
     * Root view captured in onViewCreated; the database callbacks, snackbars and panel updates all
     * look views up through it, so none of the private methods may run before onViewCreated has
     * set it.
     */
    private View view;
    /**
     * Host activity stored in onCreateView. It is cast to both AppCompatActivity and
     * FragmentActivity, so the hosting activity must be both.
     */
    private Context ctx;
    /**
     * Static, so it is shared by every click handler in this file, nested fragments included. A
     * tap on any debounced control blocks taps on all the others for 500 ms, not just repeated
     * taps on the same one.
     */
    private static long mLastClickTime = 0L;
    /**
     * Static time of the last accepted refresh from the menu, measured on the elapsedRealtime
     * clock. Because it is static, the 2000 ms throttle also holds across new instances of this
     * fragment.
     */
    private static long mLastPurchasesRefresh = 0L;
    /**
     * Copied from the subsActive field of the user's database record in retrieveInAppPurchases. It
     * stays false until that read succeeds, so a tap on the synchronization link before then goes
     * down the purchase-refresh path in launchSynchronizationPage.
     */
    private boolean onlineSubsActive;


    /**
     * Enables the options menu so that onCreateOptionsMenu and onOptionsItemSelected are called,
     * stores the activity before anything else uses ctx, and reports the screen name before
     * inflating the layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        ctx = getActivity();

        AnalyticsTracker.BuildTracker_And_SendScreenName(AnalyticsTracker.TrackerName.APP_TRACKER, ctx, "Fragment User");
        return inflater.inflate(R.layout.fragment_user, container, false);
    }


    @Override
    public void onViewCreated(final View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Stored so that asynchronous callbacks and helpers, which do not receive the view as a
        // parameter, can reach it later.
        view = v;

        // Every fragment in this file reads and writes the same preferences file. The email shown
        // here is the cached value, which is empty when the key is missing; showNewEmail reads the
        // live value from FirebaseUser instead.
        final SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);

        // Removes the action bar shadow on API 21 and later. The nested fragments set the toolbar
        // elevation back to 4 dp when they are created.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            ((AppCompatActivity) ctx).getSupportActionBar().setElevation(0);
        }
        // Sets the title through the static toolbar of UserActivity rather than through this
        // fragment's own action bar reference.
        UserActivity.toolbar.setTitle(ctx.getString(R.string.user));

        //Set email
        ((TextView) view.findViewById(R.id.textview_user_email)).setText(String.format("%s: %s", ctx.getString(R.string.email), sharedPref.getString("firebase_email", "")));


        //Check network status
        final FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // The list stays invisible and the spinner stays visible until a branch below settles.
        // Each branch here and in retrieveInAppPurchases hides the spinner again, except the path
        // where the user record has no children.
        v.findViewById(R.id.scrollview_user_purchases_list).setVisibility(View.INVISIBLE);
        v.findViewById(R.id.progressbar_user_purchases_loading).setVisibility(View.VISIBLE);
        // checkInternetConnection already shows its own snackbar, so this branch only swaps the
        // spinner for the offline message. It does not return, so the three link listeners below
        // are still attached.
        if (!checkInternetConnection(ctx, v)) {
            v.findViewById(R.id.progressbar_user_purchases_loading).setVisibility(View.GONE);
            v.findViewById(R.id.textview_user_no_internet_access).setVisibility(View.VISIBLE);
        } else if (firebaseUser == null){
            // With no signed-in user the page logs out and returns at once, so none of the link
            // listeners below are attached in this case.
            UserActivity.userLogout(ctx);
            v.findViewById(R.id.progressbar_user_purchases_loading).setVisibility(View.GONE);
            return;
        } else {

            //Retrieve purchase list
            retrieveInAppPurchases(firebaseUser.getUid());
        }

        //Go to synchronization page
        v.findViewById(R.id.linearlayout_user_launch_synchronization_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce example: a tap accepted at 10000 ms sets the stamp, and a second tap at
                // 10300 ms gives a difference of 300, which is under 500, so it is ignored.
                if (SystemClock.elapsedRealtime() - mLastClickTime >= 500) {
                    mLastClickTime = SystemClock.elapsedRealtime();

                    // Passing true lets launchSynchronizationPage fall back to a purchase refresh
                    // when no active subscription is known yet.
                    launchSynchronizationPage(true);
                }
            }
        });

        //Go to rewards page
        v.findViewById(R.id.linearlayout_user_launch_rewards_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime >= 500) {
                    mLastClickTime = SystemClock.elapsedRealtime();

                    // The rewards page is opened only while online. Its VARIABLE_1 argument is
                    // true here, and the rewards page changes the title only when that flag is
                    // false, so the title set above is kept.
                    if(checkInternetConnection(ctx, view)){
                        Fragment fragment =new Fragment_User_Rewards();

                        Bundle args = new Bundle();
                        args.putBoolean("com.valrotor.easybudget.VARIABLE_1", true);
                        fragment.setArguments(args);

                        ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_internal, fragment).addToBackStack(null).commit();
                    }
                }
            }
        });

        //Go to user settings page
        v.findViewById(R.id.linearlayout_user_launch_settings_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime >= 500) {
                    mLastClickTime = SystemClock.elapsedRealtime();

                    // Replaces this page and adds the transaction to the back stack, so Back
                    // returns to the user page and onViewCreated runs again, which reloads the
                    // purchases.
                    Fragment fragment = new Fragment_User_Settings();

                    ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_internal, fragment).addToBackStack(null).commit();
                }
            }
        });
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The inflated menu holds action_user_refresh, which onOptionsItemSelected handles below.
        inflater.inflate(R.menu.menu_user, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        // Returns true for the refresh item even when the throttle drops the tap, so the event
        // counts as handled and is not passed on.
        boolean result;

        switch(item.getItemId()){
            case R.id.action_user_refresh:
                // Throttle example: if the last refresh ran at 5000 ms, a tap at 6500 ms gives a
                // difference of 1500, which is under 2000, so it is ignored; a tap at 7000 ms is
                // accepted.
                if(SystemClock.elapsedRealtime() - mLastPurchasesRefresh >= 2000){
                    mLastPurchasesRefresh = SystemClock.elapsedRealtime();

                    // Passing false means only the panel is refreshed; the synchronization page is
                    // not opened afterwards.
                    refreshUserPurchases(false);
                }
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    /**
     * Updates the email line from the live FirebaseUser rather than from the cached preference. A
     * missing user logs out, and an empty or null email shows the error string in place of an
     * address. It assumes view has already been set by onViewCreated.
     */
    protected void showNewEmail(){

        final FirebaseUser userData = FirebaseAuth.getInstance().getCurrentUser();
        if (userData == null) {
            UserActivity.userLogout(ctx);
            return;
        }

        String newMail = userData.getEmail();

        if(! TextUtils.isEmpty(newMail)) {
            ((TextView) view.findViewById(R.id.textview_user_email)).setText(ctx.getString(R.string.email) + ": " + newMail);
        } else {
            ((TextView) view.findViewById(R.id.textview_user_email)).setText(ctx.getString(R.string.email) + ": " + ctx.getString(R.string.error));
        }
    }


    //Read online in app purchases
    private void retrieveInAppPurchases(String uid) {

        // An empty uid cannot address a user record, so it is treated as a lost session.
        if(TextUtils.isEmpty(uid)) {
            UserActivity.userLogout(ctx);
            return;
        }
        // Hides the offline text, because retrieveInAppPurchases is also reached after a refresh
        // that followed an offline start.
        view.findViewById(R.id.textview_user_no_internet_access).setVisibility(View.GONE);

        // Reconnects the database client before the read. The success path later closes the
        // connection through UserActivity.closeFirebaseConnection, and failures may take the
        // client offline again in handleFirebaseErrors.
        DatabaseReference.goOnline();
        // Reads users/usersInformation/<uid> once. The record is expected to carry subsActive,
        // maxDevices, subsExpireDate, isIPBundlePurchased and iconPacksPurchased, and each of them
        // is read below.
        FirebaseDatabase.getInstance().getReferenceFromUrl(MainActivity.FIREBASE_DATABASE_ROOT_URL).child("users").child("usersInformation").child(uid).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {

                        // A record without children is treated as an authentication failure: a red
                        // snackbar is shown if the view still exists, and the user is logged out.
                        if (! snapshot.hasChildren()) {
                            if(view != null) {
                                Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.error_authentication), Snackbar.LENGTH_SHORT);
                                TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                                textView.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                                snackbar.show();
                            }
                            UserActivity.userLogout(ctx);

                        } else {

                            //Check subscription status
                            onlineSubsActive = snapshot.child("subsActive").getValue(Boolean.class);
                            // The same TextView variable is reused later for the pro line.
                            TextView textView = view.findViewById(R.id.textview_user_purchased_subscription_active);
                            // The type and expiry rows are shown only for an active subscription
                            // and hidden otherwise, so the panel never shows stale values after a
                            // refresh.
                            if(onlineSubsActive){
                                textView.setText(ctx.getString(R.string.active));

                                //Subscription type
                                int maxDevices = snapshot.child("maxDevices").getValue(Integer.class);
                                // The expiry value is read as a long and handed to the shared
                                // MainActivity.dateFormatter to build the displayed date.
                                final long subsExpireDate = snapshot.child("subsExpireDate").getValue(Long.class);
                                // Both rows are made visible before their text is filled, because
                                // the inactive branch may have hidden them on an earlier read.
                                view.findViewById(R.id.linearlayout_user_purchased_subscription_type).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.linearlayout_user_purchased_subscription_expiry_time).setVisibility(View.VISIBLE);
                                ((TextView)view.findViewById(R.id.textview_user_purchased_subscription_type)).setText(String.format(ctx.getString(R.string.number_devices), Integer.toString(maxDevices)));
                                // The formatted date goes into the active-until line.
                                String expireDate = MainActivity.dateFormatter.format(subsExpireDate);
                                ((TextView)view.findViewById(R.id.textview_user_purchased_subscription_active_until)).setText(expireDate);

                                //Disable Synchronization page if needed
                                if(maxDevices < 2){
                                    ((TextView)view.findViewById(R.id.textview_user_launch_synchronization_page)).setTextColor(ContextCompat.getColor(ctx, R.color.grey_primary_color));
                                    // Example: maxDevices 1 greys the link and removes its
                                    // listener, so taps do nothing until the page is rebuilt. With
                                    // 2 or more devices the listener from onViewCreated stays in
                                    // place.
                                    view.findViewById(R.id.linearlayout_user_launch_synchronization_page).setOnClickListener(null);
                                }

                            } else {
                                // An inactive subscription shows a dash and collapses both detail
                                // rows.
                                textView.setText("-");
                                view.findViewById(R.id.linearlayout_user_purchased_subscription_type).setVisibility(View.GONE);
                                view.findViewById(R.id.linearlayout_user_purchased_subscription_expiry_time).setVisibility(View.GONE);
                            }

                            //Check pro activation
                            textView = view.findViewById(R.id.textview_user_purchased_pro_version);
                            // The pro line reads Active either when pro itself is owned or when
                            // subscriberState is one of the two active subscription states. Any
                            // other state, including expired or no subscription, shows a dash.
                            if (PurchasesValidation.isProUser) {
                                textView.setText(ctx.getString(R.string.active));

                            } else if (PurchasesValidation.subscriberState == PurchasesValidation.SubscriberState.SUBS_ACTIVE_2_DEVICES || PurchasesValidation.subscriberState == PurchasesValidation.SubscriberState.SUBS_ACTIVE_5_DEVICES) {
                                textView.setText(ctx.getString(R.string.active));

                            } else {
                                textView.setText("-");
                            }

                            //Check IP purchases
                            String allIPPurchased = "";

                            // Supplies the number of icon packs and their display names. Names are
                            // looked up with 1-based pack numbers, so index i of the loops below
                            // maps to pack i+1.
                            DownloadAndStoreIcons downloadAndStoreIcons = new DownloadAndStoreIcons(ctx);
                            // The bundle flag overrides the per-pack string: when it is set, every
                            // known pack is listed.
                            boolean isIPBundlePurchased = snapshot.child("isIPBundlePurchased").getValue(Boolean.class);
                            if (isIPBundlePurchased) {
                                // Each name is followed by " - "; the trailing separator is
                                // removed after the loops.
                                for (int i = 0; i< downloadAndStoreIcons.getIconPackNumber(); i++) {
                                    allIPPurchased = allIPPurchased.concat(downloadAndStoreIcons.getIconPackName(i+1) + " - ");
                                }

                            } else {
                                // Otherwise the field is read as a string of flags in which
                                // character i equal to '1' means pack i+1 is owned. For example,
                                // "0101" lists packs 2 and 4, and any character other than '1'
                                // counts as not owned.
                                String iconPacksPurchased = snapshot.child("iconPacksPurchased").getValue(String.class);
                                if (! TextUtils.isEmpty(iconPacksPurchased)) {
                                    final int size = iconPacksPurchased.length();
                                    for(int i = 0; i< size; i++){
                                        if(iconPacksPurchased.charAt(i) == '1') {
                                            allIPPurchased = allIPPurchased.concat(downloadAndStoreIcons.getIconPackName(i+1) + " - ");
                                        }
                                    }
                                }
                            }

                            // An empty result means no packs are owned, whether the string was
                            // missing, empty or all zeros.
                            if(! TextUtils.isEmpty(allIPPurchased)){
                                // Removes the final 3-character separator, so "A - B - " becomes
                                // "A - B".
                                allIPPurchased = allIPPurchased.substring(0, allIPPurchased.length() - 3);
                                view.findViewById(R.id.linearlayout_user_purchased_icon_packs).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.linearlayout_user_no_icons_pack).setVisibility(View.GONE);
                                ((TextView)view.findViewById(R.id.textview_user_purchased_icons_pack_text)).setText(String.format("%s:", ctx.getString(R.string.icons)));
                                ((TextView)view.findViewById(R.id.textview_user_purchased_icons_pack)).setText(allIPPurchased);

                            } else {
                                // The no-packs row replaces the list row, so exactly one of the
                                // two is visible.
                                view.findViewById(R.id.linearlayout_user_purchased_icon_packs).setVisibility(View.GONE);
                                view.findViewById(R.id.linearlayout_user_no_icons_pack).setVisibility(View.VISIBLE);
                            }

                            // Shows the list, closes the database connection and hides the
                            // spinner. These three steps run only on this successful branch.
                            view.findViewById(R.id.scrollview_user_purchases_list).setVisibility(View.VISIBLE);
                            UserActivity.closeFirebaseConnection(ctx);
                            view.findViewById(R.id.progressbar_user_purchases_loading).setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // Shows a message matching the error code, and may log out or take the
                        // database offline, then hides the spinner. The list stays invisible.
                        handleFirebaseErrors(ctx, databaseError, view);
                        view.findViewById(R.id.progressbar_user_purchases_loading).setVisibility(View.GONE);
                    }
                });
    }


    /**
     * Revalidates purchases, writes the results locally and online, and re-reads the panel. With
     * openSynchronizationPage true it then tries the synchronization page once more without
     * another refresh. Requires a connection and a signed-in user.
     */
    private void refreshUserPurchases(final boolean openSynchronizationPage){

        // checkInternetConnection has already shown the offline snackbar, so nothing else happens
        // here.
        if (! checkInternetConnection(ctx, view)){
            return;
        }

        final FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // A missing user shows the authentication error snackbar and logs out, without starting
        // the purchase check.
        if (firebaseUser == null) {
            Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.error_authentication), Snackbar.LENGTH_SHORT);
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
            snackbar.show();
            UserActivity.userLogout(ctx);

        } else {

            //Check purchases
            view.findViewById(R.id.scrollview_user_purchases_list).setVisibility(View.INVISIBLE);
            // The list is hidden and the spinner shown until the delayed re-read in the callback
            // below restores them.
            view.findViewById(R.id.progressbar_user_purchases_loading).setVisibility(View.VISIBLE);
            // The listener receives the validated results once checkPurchasesStatus, started
            // further down, completes. Only proPurchased, iconPackBundleBought, the subscription
            // fields and iconPackPurchased are used below.
            PurchasesValidation purchasesValidation = new PurchasesValidation(ctx, new PurchasesValidation.PurchasesCheckedListener() {
                @Override
                public void onInAppPurchasesChecked(boolean proBought, boolean proPurchased, String subsId, String subsToken, int subsMaxDevices, boolean iconPackBundleBought, boolean[] iconPackBought, boolean[] iconPackPurchased) {

                    //Save results online
                    PurchasesOnlineActivation purchasesOnlineActivation = new PurchasesOnlineActivation(ctx);
                    // All local changes are collected in one editor and written together by the
                    // apply call after the online updates.
                    SharedPreferences.Editor editor = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit();

                    // Pro is only ever switched on here; a false result leaves the stored flag and
                    // the online account unchanged.
                    if(proPurchased) {
                        editor.putBoolean("pro_version_purchased", true);
                        purchasesOnlineActivation.enableProVersionInUserAccount(true);
                    }

                    // As with pro, the bundle is only ever enabled, never disabled, by this
                    // callback.
                    if(iconPackBundleBought) {
                        new PurchasesOnlineActivation(ctx).enableIconPacksBundleInUserAccount(true);
                    }

                    // A subscription is recorded only when the id and token are both non-empty,
                    // the token is longer than 150 characters and the device limit is positive.
                    // Otherwise the stored subscription code and the online subscription are left
                    // as they were.
                    if (!TextUtils.isEmpty(subsId) && !TextUtils.isEmpty(subsToken) && subsToken.length() > 150 && subsMaxDevices > 0) {

                        // Maps the product id to a stored code: a 1_year id with 2_devices gives 3
                        // and any other 1_year id gives 4; a 3_months id with 2_devices gives 1
                        // and any other 3_months id gives 2. An id containing neither period
                        // leaves the code unchanged but is still sent online.
                        if (subsId.contains("1_year")) {
                            if (subsId.contains("2_devices")) {
                                editor.putInt("active_subscription", 3);
                            } else {
                                editor.putInt("active_subscription", 4);
                            }
                        } else if (subsId.contains("3_months")) {
                            if (subsId.contains("2_devices")) {
                                editor.putInt("active_subscription", 1);
                            } else {
                                editor.putInt("active_subscription", 2);
                            }
                        }

                        // Sends the id, token and device limit to the online account.
                        purchasesOnlineActivation.enableSubscriptionInUserAccount(subsId, subsToken, subsMaxDevices);
                    }

                    // The per-pack flags are always sent, even when none is set.
                    purchasesOnlineActivation.enableIconPacksInUserAccount(iconPackPurchased);
                    editor.apply();

                    //Show results
                    MainActivity.drawerHeaderInitialized = false;
                    // After 3000 ms the panel is re-read from the database. When requested,
                    // launchSynchronizationPage then runs with false, so a still-inactive
                    // subscription shows a confirmation page instead of starting another refresh
                    // loop.
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            retrieveInAppPurchases(firebaseUser.getUid());
                            if(openSynchronizationPage){
                                launchSynchronizationPage(false);
                            }
                        }
                    };
                    handler.postDelayed(runnable, 3000);

                    // In debug mode a long toast reports that the purchase check returns false on
                    // the developer account.
                    if(MainActivity.debugMode){
                        Toast.makeText(ctx, "Debug mode: Purchase check return always false on the developer account", Toast.LENGTH_LONG).show();
                    }
                }
            });
            // Starts the check. Everything in the listener above runs later, when the results
            // arrive.
            purchasesValidation.checkPurchasesStatus(true);
        }
    }


    /**
     * Opens the synchronization page only while online and only when both the database flag
     * onlineSubsActive and the locally validated subscriberState agree that a subscription is
     * active. Otherwise it either refreshes purchases, which calls back here with false, or shows
     * a confirmation page.
     */
    private void launchSynchronizationPage(boolean checkForPurchases){

        if (! checkInternetConnection(ctx, view)){
            return;
        }
        // Both sources must agree: subsActive true online and subscriberState being neither
        // NO_SUBS nor SUBS_EXPIRED.
        if(onlineSubsActive && (PurchasesValidation.subscriberState != PurchasesValidation.SubscriberState.NO_SUBS && PurchasesValidation.subscriberState != PurchasesValidation.SubscriberState.SUBS_EXPIRED)){

            // Replaced under the tag fragment_synchronization and added to the back stack, so Back
            // returns to the user page.
            Fragment fragment = new Fragment_Synchronization();
            ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_internal, fragment, "fragment_synchronization").addToBackStack(null).commit();

        } else {

            // The first attempt refreshes purchases; the refresh then calls this method with
            // false, which prevents recursion.
            if(checkForPurchases){
                refreshUserPurchases(true);

            } else if (this.isVisible()){
                //Show results
                Fragment fragment = new Fragment_Confirmation();

                // Shows a confirmation page with arguments 1 and 3. It is added on top rather than
                // replacing this page, under the back-stack name F_C, and only while this fragment
                // is visible, because the call may arrive 3000 ms after a refresh started.
                Bundle args = new Bundle();
                args.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
                args.putInt("com.valrotor.easybudget.VARIABLE_2", 3);
                fragment.setArguments(args);

                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment).addToBackStack("F_C").commit();
            }
        }
    }


    //Check Internet connection
    private static boolean checkInternetConnection(Context ctx, View v){

        // Returns true only when an active network exists and reports itself connected. Otherwise
        // it shows an indefinite red snackbar on v, schedules its dismissal after 4000 ms and
        // returns false. Callers rely on this snackbar and show no offline message of their own
        // beyond optional page text.
        boolean connectionEnabled;
        final ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        if(networkInfo != null && networkInfo.isConnected()){
            connectionEnabled = true;

        } else {

            connectionEnabled = false;
            // LENGTH_INDEFINITE combined with the delayed dismiss below keeps the message up for
            // 4000 ms, longer than the standard durations allow.
            final Snackbar snackbar = Snackbar.make(v, ctx.getString(R.string.no_internet_access), Snackbar.LENGTH_INDEFINITE);
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
            snackbar.show();
            // The Handler posts to the looper of the calling thread, so this method is expected to
            // run on a thread that has a looper, such as the UI thread.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    snackbar.dismiss();
                }
            };
            handler.postDelayed(runnable, 4000);
        }
        return connectionEnabled;
    }


    //Handle firebase errors
    private static void handleFirebaseErrors(Context ctx, DatabaseError databaseError, View view) {

        // Maps a database error code to a message and an action, then shows the message in a white
        // snackbar if the view is attached.
        String text;

        // Network and disconnect errors show the offline text, and UNAVAILABLE asks the user to
        // retry in a few minutes; both take the database offline. Token and permission errors show
        // a login failure and log the user out. Any other code shows a generic error and goes
        // offline.
        switch(databaseError.getCode()){
            case DatabaseError.NETWORK_ERROR :
            case DatabaseError.DISCONNECTED:

                text = ctx.getString(R.string.no_internet_access);
                DatabaseReference.goOffline();
                break;

            case DatabaseError.UNAVAILABLE :

                text = ctx.getString(R.string.error_try_again_in_minutes);
                DatabaseReference.goOffline();
                break;

            case DatabaseError.INVALID_TOKEN :
            case DatabaseError.EXPIRED_TOKEN:
            case DatabaseError.PERMISSION_DENIED:

                text = ctx.getString(R.string.login_failed);
                // These codes mean the session can no longer read the data, so the user is logged
                // out instead of having the connection closed.
                UserActivity.userLogout(ctx);
                break;

            default:

                text = ctx.getString(R.string.error);
                DatabaseReference.goOffline();
                break;
        }

        // isAttachedToWindow exists only from API 19, so older versions skip the check by
        // short-circuit and always try to show the snackbar.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || view.isAttachedToWindow()){
            if (ctx != null && view != null) {
                // A NullPointerException while building or showing the snackbar is caught and
                // ignored, so only the message is lost.
                try {
                    Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_SHORT);
                    TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                    textView.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                    snackbar.show();
                } catch (NullPointerException ignored) { }
            }
        }
    }


    //Fragment_User_SynchronizationPreferences
    public static class Fragment_User_Sync_Preferences extends Fragment {

        /**
         * Activity stored in onCreateView and used for resources and the preferences file in
         * onViewCreated.
         */
        private Context ctx;
        private View view;


        /**
         * Sets the toolbar elevation to 4 dp converted to pixels and then truncated to int. The
         * toolbar is looked up in the container's parent, so the container must sit inside a
         * ViewGroup that holds R.id.toolbar.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            ctx = getActivity();

            //Set toolbar elevation
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
                int titlebarElevation = (int)(MainActivity.convertDpToPx(4, displayMetrics));
                View toolbar = ((ViewGroup) container.getParent()).findViewById(R.id.toolbar);
                toolbar.setElevation(titlebarElevation);
            }

            return inflater.inflate(R.layout.fragment_user_preferences, container, false);
        }


        @Override
        public void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);

            view = v;

            //Manage panels taking into account the device orientation
            if(ctx.getResources().getBoolean(R.bool.is_tablet)){

                if(ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                    view.findViewById(R.id.linearlayout_user_preferences_external).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 4));
                    view.findViewById(R.id.linearlayout_user_preferences_internal).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3));
                } else {
                    view.findViewById(R.id.linearlayout_user_preferences_external).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2));
                    view.findViewById(R.id.linearlayout_user_preferences_internal).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 9));
                }
            }

            // The three toggles below each read one boolean from this file and default to true
            // when the key has never been written.
            final SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);

            //Automatic synchronization
            ToggleButton mToggleButton = view.findViewById(R.id.togglebutton_user_pref_auto_sync);
            // The checked state is set before the listener is attached, so restoring the stored
            // value does not write it back.
            mToggleButton.setChecked(sharedPref.getBoolean("auto_sync_on", true));
            // Each change is written at once with apply. The value comes from
            // buttonView.isChecked(), which matches the isChecked argument.
            mToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SharedPreferences.Editor editor = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("auto_sync_on", buttonView.isChecked()).apply();
                }
            });

            //Automatic synchronization - Budgets
            mToggleButton = view.findViewById(R.id.togglebutton_user_pref_synchronize_budgets);
            // Same pattern as the toggle above, for the synchronize_budgets key.
            mToggleButton.setChecked(sharedPref.getBoolean("synchronize_budgets", true));
            mToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SharedPreferences.Editor editor = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("synchronize_budgets", buttonView.isChecked()).apply();
                }
            });

            //Automatic synchronization - Transactions templates
            mToggleButton = view.findViewById(R.id.togglebutton_user_pref_synchronize_templates);
            // Same pattern as the toggle above, for the synchronize_transaction_templates key.
            mToggleButton.setChecked(sharedPref.getBoolean("synchronize_transaction_templates", true));
            mToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SharedPreferences.Editor editor = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("synchronize_transaction_templates", buttonView.isChecked()).apply();
                }
            });
        }
    }


    //Fragment_User_Settings
    public static class Fragment_User_Settings extends Fragment {

        /**
         * Activity stored in onCreateView and cast to FragmentActivity for fragment transactions.
         */
        private Context ctx;


        /**
         * Enables the options menu so that onPrepareOptionsMenu below can hide the help item, and
         * sets the same 4 dp toolbar elevation as the other nested pages.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            ctx = getActivity();
            setHasOptionsMenu(true);

            //Set toolbar elevation
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
                int titlebarElevation = (int)(MainActivity.convertDpToPx(4, displayMetrics));
                View toolbar = ((ViewGroup) container.getParent()).findViewById(R.id.toolbar);
                toolbar.setElevation(titlebarElevation);
            }

            return inflater.inflate(R.layout.fragment_user_settings, container, false);
        }


        /**
         * Wires four links, all debounced through the shared static mLastClickTime: sync
         * preferences, change email, change password and sign out.
         */
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // The preferences page is added on top of this page rather than replacing it, and goes
            // on the back stack so Back removes it.
            view.findViewById(R.id.linearlayout_user_settings_preferences).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime >= 500) {
                        mLastClickTime = SystemClock.elapsedRealtime();

                        Fragment fragment = new Fragment_User_Sync_Preferences();
                        ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment).addToBackStack(null).commit();
                    }
                }
            });

            view.findViewById(R.id.linearlayout_user_settings_change_email).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime >= 500) {
                        mLastClickTime = SystemClock.elapsedRealtime();

                        // Opens the sign-in and sign-up fragment built with newInstance(2, 0),
                        // tagged fragment_authentication so it can be found by that tag.
                        Fragment fragment = UserActivity.Fragment_SignIn_SignUp.newInstance(2, 0);
                        ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment, "fragment_authentication").addToBackStack(null).commit();
                    }
                }
            });

            view.findViewById(R.id.linearlayout_user_settings_change_password).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime >= 500) {
                        mLastClickTime = SystemClock.elapsedRealtime();

                        // Same as the email link, but built with newInstance(3, 0).
                        Fragment fragment = UserActivity.Fragment_SignIn_SignUp.newInstance(3, 0);
                        ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment, "fragment_authentication").addToBackStack(null).commit();
                    }
                }
            });

            view.findViewById(R.id.linearlayout_user_settings_sign_out).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime >= 500) {
                        mLastClickTime = SystemClock.elapsedRealtime();

                        ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                        // Pops this settings page off the back stack first, then logs out.
                        UserActivity.userLogout(ctx);
                    }
                }
            });
        }


        /**
         * Hides the synchronization help item whenever the menu contains it, since this page does
         * not use it.
         */
        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);

            MenuItem menuItem = menu.findItem(R.id.action_synchronization_help);
            if(menuItem != null){
                menuItem.setVisible(false);
            }
        }
    }


    //Fragment_User_Rewards
    public static class Fragment_User_Rewards extends Fragment {

        /**
         * Root view stored in onViewCreated; retrieveRewards, populatePage and unlockIconPack
         * update it from database callbacks.
         */
        private View view;
        private Context ctx;

        /**
         * Fifteen friend slots laid out as rows of 1, 2, 3, 4 and 5, which match the five reward
         * thresholds of 1, 3, 6, 10 and 15 friends. populatePage colors the first friendsNumber
         * entries in this order.
         */
        private final int[] IMAGEVIEW_USER_FRIENDS = {
                R.id.imageview_user_rewards_1_1, R.id.imageview_user_rewards_2_1, R.id.imageview_user_rewards_2_2, R.id.imageview_user_rewards_3_1, R.id.imageview_user_rewards_3_2, R.id.imageview_user_rewards_3_3, R.id.imageview_user_rewards_4_1,
                R.id.imageview_user_rewards_4_2, R.id.imageview_user_rewards_4_3, R.id.imageview_user_rewards_4_4, R.id.imageview_user_rewards_5_1, R.id.imageview_user_rewards_5_2, R.id.imageview_user_rewards_5_3, R.id.imageview_user_rewards_5_4,
                R.id.imageview_user_rewards_5_5};


        /**
         * Enables the options menu and sets the same 4 dp toolbar elevation as the other nested
         * pages.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

            setHasOptionsMenu(true);
            ctx = getActivity();

            //Set toolbar elevation
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
                int titlebarElevation = (int)(MainActivity.convertDpToPx(4, displayMetrics));
                View toolbar = ((ViewGroup) container.getParent()).findViewById(R.id.toolbar);
                toolbar.setElevation(titlebarElevation);
            }

            return inflater.inflate(R.layout.fragment_user_rewards, container, false);
        }


        /**
         * Checks connectivity and the signed-in user, fills the reward titles, starts the
         * asynchronous friend count, and wires the invite link. The link gets a one-time highlight
         * the first time the page is ever opened.
         */
        @Override
        public void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);

            view = v;

            // getArguments must not be null here. The title changes only when VARIABLE_1 is false;
            // Fragment_User passes true, so in that case the existing title is kept.
            if(MainActivity.mToolbar != null && ! getArguments().getBoolean("com.valrotor.easybudget.VARIABLE_1", true)) {
                MainActivity.mToolbar.setTitle(ctx.getString(R.string.user));
            }

            //Check network status
            view.findViewById(R.id.scrollview_user_rewards_list).setVisibility(View.INVISIBLE);
            // The list stays hidden until populatePage finishes. On the offline return below only
            // the spinner is hidden.
            view.findViewById(R.id.progressbar_user_rewards_loading).setVisibility(View.VISIBLE);
            // Offline: the spinner is swapped for the offline text, and the method returns before
            // the invite link gets a listener.
            if (!checkInternetConnection(ctx, view)){
                view.findViewById(R.id.progressbar_user_rewards_loading).setVisibility(View.GONE);
                view.findViewById(R.id.textview_user_rewards_no_internet_access).setVisibility(View.VISIBLE);
                return;
            }

            // A missing user logs out before any database read is started.
            final FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            if (firebaseUser == null) {
                UserActivity.userLogout(ctx);
                return;
            }

            //Set reward titles
            ((TextView) view.findViewById(R.id.textview_user_rewards_1)).setText(String.format("%s: %s", ctx.getString(R.string.icons), ctx.getString(R.string.sports)));
            ((TextView) view.findViewById(R.id.textview_user_rewards_2)).setText(String.format("%s: %s", ctx.getString(R.string.icons), ctx.getString(R.string.style)));
            ((TextView) view.findViewById(R.id.textview_user_rewards_3)).setText(String.format("%s: %s", ctx.getString(R.string.icons), ctx.getString(R.string.office)));
            ((TextView) view.findViewById(R.id.textview_user_rewards_4)).setText(String.format("%s: %s", ctx.getString(R.string.icons), ctx.getString(R.string.summer)));
            ((TextView) view.findViewById(R.id.textview_user_rewards_5)).setText(String.format("%s: %s", ctx.getString(R.string.icons), ctx.getString(R.string.winter)));

            // Asynchronous: the highlight and listener setup below run before the count arrives,
            // and populatePage fills the counters later.
            retrieveRewards(firebaseUser.getUid());

            //Highlight "Invite friends" text if the user access the page for the first time
            final SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
            // The first-access flag defaults to true and is cleared immediately below, so the
            // highlight appears only on the first visit ever, even if the invite link is never
            // tapped.
            if (sharedPref.getBoolean("rewards_page_first_access", true)) {

                final TextView textView = view.findViewById(R.id.linearlayout_user_rewards_invite_friends_text);
                textView.setTypeface(null, Typeface.BOLD);

                // Pulses the text between 30 % and full opacity, 500 ms each way after a 100 ms
                // offset, repeating until the link is tapped.
                Animation anim =  new AlphaAnimation(0.3f, 1.0f);
                anim.setDuration(500);
                anim.setStartOffset(100);
                anim.setRepeatMode(Animation.REVERSE);
                anim.setRepeatCount(Animation.INFINITE);
                textView.startAnimation(anim);

                //First access is now discarded
                ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit().putBoolean("rewards_page_first_access", false).apply();

                view.findViewById(R.id.linearlayout_user_rewards_invite_friends).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the animation and restoring the normal typeface ends the
                        // highlight before the invite dialog opens.
                        textView.setAnimation(null);
                        textView.setTypeface(null, Typeface.NORMAL);

                        sendInvite();
                    }
                });

            } else {

                // On later visits the link only opens the invite dialog.
                view.findViewById(R.id.linearlayout_user_rewards_invite_friends).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendInvite();
                    }
                });
            }
        }


        /**
         * Same as in the settings page: hides the synchronization help item whenever it is
         * present.
         */
        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);

            MenuItem menuItem = menu.findItem(R.id.action_synchronization_help);
            if(menuItem != null){
                menuItem.setVisible(false);
            }
        }


        /**
         * Reads usersInvitedFriends/<uid>/friendsNumber once. A missing value counts as 0. A
         * negative value leaves the page unpopulated, so the list stays hidden and the spinner
         * keeps showing.
         */
        private void retrieveRewards(String uid) {

            DatabaseReference.goOnline();
            FirebaseDatabase.getInstance().getReferenceFromUrl(MainActivity.FIREBASE_DATABASE_ROOT_URL).child("usersInvitedFriends").child(uid).child("friendsNumber").addListenerForSingleValueEvent(
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {

                            // The connection is closed as soon as data arrives, before
                            // populatePage runs; each unlockIconPack call reopens it for its own
                            // read.
                            DatabaseReference.goOffline();
                            if(! snapshot.exists()){
                                populatePage(0, true);

                            } else {
                                // The stored count is unboxed into an int.
                                int friendsNumber = snapshot.getValue(Integer.class);
                                if(friendsNumber >= 0) {
                                    populatePage(friendsNumber, true);
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            handleFirebaseErrors(ctx, databaseError, view);
                        }
                    });
        }


        /**
         * Fills the five counters, colors the friend slots and, when unlockIconPack is true,
         * starts unlocking every earned pack that is not yet owned. The tiers are cumulative at 1,
         * 3, 6, 10 and 15 friends, and each counter shows progress within its own tier. The unlock
         * flag is false when unlockIconPack calls back with the real friend count, so that pass
         * only repaints.
         */
        @SuppressLint("DefaultLocale")
        private void populatePage(int friendsNumber, boolean unlockIconPack){

            // Below 1 friend no reward is earned; the first counter shows the count itself, for
            // example 0 gives "0/1".
            if(friendsNumber < 1){

                ((TextView) view.findViewById(R.id.textview_user_rewards_counter_1)).setText(String.format("%d/1", friendsNumber));
                ((TextView) view.findViewById(R.id.textview_user_rewards_counter_2)).setText("0/2");
                ((TextView) view.findViewById(R.id.textview_user_rewards_counter_3)).setText("0/3");
                ((TextView) view.findViewById(R.id.textview_user_rewards_counter_4)).setText("0/4");
                ((TextView) view.findViewById(R.id.textview_user_rewards_counter_5)).setText("0/5");

            } else if (friendsNumber < 3) {

                ((TextView) view.findViewById(R.id.textview_user_rewards_counter_1)).setText("1/1");
                ((TextView) view.findViewById(R.id.textview_user_rewards_counter_2)).setText(String.format("%d/2", (friendsNumber - 1) % 2));
                ((TextView) view.findViewById(R.id.textview_user_rewards_counter_3)).setText("0/3");
                ((TextView) view.findViewById(R.id.textview_user_rewards_counter_4)).setText("0/4");
                ((TextView) view.findViewById(R.id.textview_user_rewards_counter_5)).setText("0/5");

                // For 1 or 2 friends the second counter is (friendsNumber - 1) % 2, so 2 friends
                // gives "1/2". hasIconPacks is indexed by pack number minus 1, so index 1 is pack
                // 2.
                if(unlockIconPack && ! PurchasesValidation.hasIconPacks[1] && friendsNumber >= 1){
                    //Icon Pack 2 - Sports is unlocked
                    unlockIconPack(2, friendsNumber, ctx.getString(R.string.sports), 1);
                }

            } else if (friendsNumber < 6) {

                ((TextView) view.findViewById(R.id.textview_user_rewards_counter_1)).setText("1/1");
                ((TextView) view.findViewById(R.id.textview_user_rewards_counter_2)).setText("2/2");
                ((TextView) view.findViewById(R.id.textview_user_rewards_counter_3)).setText(String.format("%d/3", (friendsNumber - 3) % 3));
                ((TextView) view.findViewById(R.id.textview_user_rewards_counter_4)).setText("0/4");
                ((TextView) view.findViewById(R.id.textview_user_rewards_counter_5)).setText("0/5");

                // For 3 to 5 friends the third counter is (friendsNumber - 3) % 3, so 4 friends
                // gives "1/3". Unlocks are checked from the highest earned reward down, and each
                // one starts its own database read.
                if(unlockIconPack && ! PurchasesValidation.hasIconPacks[4] && friendsNumber >= 3){
                    //Icon Pack 5 - Style is unlocked
                    unlockIconPack(5, friendsNumber, ctx.getString(R.string.style), 2);
                }
                if(unlockIconPack && ! PurchasesValidation.hasIconPacks[1] && friendsNumber >= 1){
                    //Icon Pack 2 - Sports is unlocked
                    unlockIconPack(2, friendsNumber, ctx.getString(R.string.sports), 1);
                }

            } else if (friendsNumber < 10) {

                ((TextView) view.findViewById(R.id.textview_user_rewards_counter_1)).setText("1/1");
                ((TextView) view.findViewById(R.id.textview_user_rewards_counter_2)).setText("2/2");
                ((TextView) view.findViewById(R.id.textview_user_rewards_counter_3)).setText("3/3");
                ((TextView) view.findViewById(R.id.textview_user_rewards_counter_4)).setText(String.format("%d/4", (friendsNumber - 6) % 4));
                ((TextView) view.findViewById(R.id.textview_user_rewards_counter_5)).setText("0/5");

                // For 6 to 9 friends the fourth counter is (friendsNumber - 6) % 4, so 8 friends
                // gives "2/4". Pack 3 uses index 2, and the lower rewards follow.
                if(unlockIconPack && ! PurchasesValidation.hasIconPacks[2] && friendsNumber >= 6){
                    //Icon Pack 3 - Office is unlocked
                    unlockIconPack(3, friendsNumber, ctx.getString(R.string.office), 3);
                }
                if(unlockIconPack && ! PurchasesValidation.hasIconPacks[4] && friendsNumber >= 3){
                    //Icon Pack 5 - Style is unlocked
                    unlockIconPack(5, friendsNumber, ctx.getString(R.string.style), 2);
                }
                if(unlockIconPack && ! PurchasesValidation.hasIconPacks[1] && friendsNumber >= 1){
                    //Icon Pack 2 - Sports is unlocked
                    unlockIconPack(2, friendsNumber, ctx.getString(R.string.sports), 1);
                }

            } else if (friendsNumber < 15) {

                ((TextView) view.findViewById(R.id.textview_user_rewards_counter_1)).setText("1/1");
                ((TextView) view.findViewById(R.id.textview_user_rewards_counter_2)).setText("2/2");
                ((TextView) view.findViewById(R.id.textview_user_rewards_counter_3)).setText("3/3");
                ((TextView) view.findViewById(R.id.textview_user_rewards_counter_4)).setText("4/4");
                ((TextView) view.findViewById(R.id.textview_user_rewards_counter_5)).setText(String.format("%d/5", (friendsNumber - 10) % 5));

                // For 10 to 14 friends the fifth counter is (friendsNumber - 10) % 5, so 12
                // friends gives "2/5". Pack 6 uses index 5.
                if(unlockIconPack && ! PurchasesValidation.hasIconPacks[5] && friendsNumber >= 10){
                    //Icon Pack 6 - Summer is unlocked
                    unlockIconPack(6, friendsNumber, ctx.getString(R.string.summer), 4);
                }
                if(unlockIconPack && ! PurchasesValidation.hasIconPacks[2] && friendsNumber >= 6){
                    //Icon Pack 3 - Office is unlocked
                    unlockIconPack(3, friendsNumber, ctx.getString(R.string.office), 3);
                }
                if(unlockIconPack && ! PurchasesValidation.hasIconPacks[4] && friendsNumber >= 3){
                    //Icon Pack 5 - Style is unlocked
                    unlockIconPack(5, friendsNumber, ctx.getString(R.string.style), 2);
                }
                if(unlockIconPack && ! PurchasesValidation.hasIconPacks[1] && friendsNumber >= 1){
                    //Icon Pack 2 - Sports is unlocked
                    unlockIconPack(2, friendsNumber, ctx.getString(R.string.sports), 1);
                }

            } else {

                ((TextView) view.findViewById(R.id.textview_user_rewards_counter_1)).setText("1/1");
                ((TextView) view.findViewById(R.id.textview_user_rewards_counter_2)).setText("2/2");
                ((TextView) view.findViewById(R.id.textview_user_rewards_counter_3)).setText("3/3");
                ((TextView) view.findViewById(R.id.textview_user_rewards_counter_4)).setText("4/4");
                ((TextView) view.findViewById(R.id.textview_user_rewards_counter_5)).setText("5/5");

                // For 15 or more friends every counter is full. Pack 10 uses index 9, and every
                // lower reward is checked again in case it is still missing.
                if(unlockIconPack && ! PurchasesValidation.hasIconPacks[9] && friendsNumber >= 15){
                    //Icon Pack 10 - Winter is unlocked
                    unlockIconPack(10, friendsNumber, ctx.getString(R.string.winter), 5);
                }
                if(unlockIconPack && ! PurchasesValidation.hasIconPacks[5] && friendsNumber >= 10){
                    //Icon Pack 6 - Summer is unlocked
                    unlockIconPack(6, friendsNumber, ctx.getString(R.string.summer), 4);
                }
                if(unlockIconPack && ! PurchasesValidation.hasIconPacks[2] && friendsNumber >= 6){
                    //Icon Pack 3 - Office is unlocked
                    unlockIconPack(3, friendsNumber, ctx.getString(R.string.office), 3);
                }
                if(unlockIconPack && ! PurchasesValidation.hasIconPacks[4] && friendsNumber >= 3){
                    //Icon Pack 5 - Style is unlocked
                    unlockIconPack(5, friendsNumber, ctx.getString(R.string.style), 2);
                }
                if(unlockIconPack && ! PurchasesValidation.hasIconPacks[1] && friendsNumber >= 1){
                    //Icon Pack 2 - Sports is unlocked
                    unlockIconPack(2, friendsNumber, ctx.getString(R.string.sports), 1);
                }
            }

            int i;
            // Fifteen slots. The loops below stop at this size, so counts above 15 color every
            // slot without going out of bounds.
            int size = IMAGEVIEW_USER_FRIENDS.length;

            // ctx.getDrawable requires API 21; older versions load the same drawables through
            // ContextCompat.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                // Colors slots 0 to min(friendsNumber, 15) - 1 blue. For example, 4 friends fills
                // the first row and the first three slots of the rows after it.
                for( i = 0; i < size && i < friendsNumber; i++){
                    ((ImageView) view.findViewById(IMAGEVIEW_USER_FRIENDS[i])).setImageDrawable(ctx.getDrawable(R.drawable.drawable_rewards_rectangle_rounded_blue));
                }
                // Only the repaint pass from unlockIconPack turns the remaining slots grey,
                // undoing blue slots painted from a higher stored count. For example, a stored
                // count of 6 repainted with 4 real friends turns slots 4 and 5 grey.
                if(! unlockIconPack){
                    for( i = friendsNumber; i < size; i++){
                        ((ImageView) view.findViewById(IMAGEVIEW_USER_FRIENDS[i])).setImageDrawable(ctx.getDrawable(R.drawable.drawable_rewards_rectangle_rounded_grey));
                    }
                }

            } else {
                for( i = 0; i < size && i < friendsNumber; i++){
                    ((ImageView) view.findViewById(IMAGEVIEW_USER_FRIENDS[i])).setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.drawable_rewards_rectangle_rounded_blue));
                }
                if(! unlockIconPack){
                    for( i = friendsNumber; i < size; i++){
                        ((ImageView) view.findViewById(IMAGEVIEW_USER_FRIENDS[i])).setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.drawable_rewards_rectangle_rounded_grey));
                    }
                }
            }

            // The list is shown and the spinner hidden on both the first pass and the repaint
            // pass.
            view.findViewById(R.id.scrollview_user_rewards_list).setVisibility(View.VISIBLE);
            view.findViewById(R.id.progressbar_user_rewards_loading).setVisibility(View.GONE);
        }


        /**
         * Confirms an earned reward against the real friend list before unlocking it. It reads
         * usersInvitedFriends/<uid>/friends once and unlocks the pack only when that list has at
         * least friendsNumber children; otherwise it repaints the page from the real count. A
         * signed-in user is required, because getCurrentUser() is dereferenced directly.
         */
        private void unlockIconPack(final int iconPack, final int friendsNumber, final String iconPackName, final int rewardNumber){

            DatabaseReference.goOnline();
            FirebaseDatabase.getInstance().getReferenceFromUrl(MainActivity.FIREBASE_DATABASE_ROOT_URL).child("usersInvitedFriends").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("friends").addListenerForSingleValueEvent(
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {

                            // With no friend list the connection is closed and nothing is unlocked
                            // or repainted.
                            if(! snapshot.exists()){
                                DatabaseReference.goOffline();

                            } else if(snapshot.getChildrenCount() >= friendsNumber){

                                // Enables the pack online, then marks it owned locally so that
                                // later populatePage passes in this process skip it. For example,
                                // pack 5 sets index 4.
                                new PurchasesOnlineActivation(ctx).enableIconPackInUserAccount(iconPack);
                                PurchasesValidation.hasIconPacks[iconPack-1] = true;

                                //Send analytics event
                                AnalyticsTracker.BuildTracker_And_SendEvent(AnalyticsTracker.TrackerName.APP_TRACKER, ctx, "Rewards", "Reward " + rewardNumber + " unlocked: Icon Pack " + iconPack);

                                //Show results
                                Fragment fragment = new Fragment_Confirmation();

                                // The confirmation page gets arguments 1 and 7 plus the pack name,
                                // and is added on top under the back-stack name F_C. Several
                                // unlocks in one pass each add their own page.
                                Bundle args = new Bundle();
                                args.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
                                args.putInt("com.valrotor.easybudget.VARIABLE_2", 7);
                                args.putString("com.valrotor.easybudget.VARIABLE_4", iconPackName);
                                fragment.setArguments(args);

                                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment).addToBackStack("F_C").commit();

                            } else {

                                // Example: a stored count of 6 against 4 real children repaints
                                // with 4 and false, so the counters show "1/3" for the third
                                // reward and no unlock is attempted.
                                populatePage((int) snapshot.getChildrenCount(), false);
                                DatabaseReference.goOffline();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            // Errors go through the shared handler, which may take the database
                            // offline or log out.
                            handleFirebaseErrors(ctx, error, view);
                        }
                    });
        }


        /**
         * Builds the invite dialog. E-mail is always first, then each messaging app found
         * installed by package name, and a generic share option is always last. The choice is
         * dispatched by its label. The whole method is debounced through the shared static
         * mLastClickTime.
         */
        private void sendInvite() {

            if(SystemClock.elapsedRealtime() - mLastClickTime >= 500) {

                mLastClickTime = SystemClock.elapsedRealtime();

                // The debug and release codes differ; buildDeepLink uses the chosen one as the
                // subdomain of the link host.
                final String firebaseAppCode;
                if (MainActivity.debugMode) {
                    firebaseAppCode = "YOUR_DEBUG_APP_CODE";
                } else {
                    firebaseAppCode = "YOUR_APP_CODE";
                }

                String appPackage;
                final ArrayList<Pair<String, String>> sendMethods = new ArrayList<>();

                //Email clients
                sendMethods.add(Pair.create(ctx.getString(R.string.email), ""));

                //WhatsApp
                if (isAppInstalled("com.whatsapp")) {
                    // Each pair holds the label shown in the dialog and the package the share
                    // intent targets. E-mail and the generic option carry an empty package.
                    appPackage = "com.whatsapp";
                    sendMethods.add(Pair.create("WhatsApp", appPackage));
                }

                //Messenger(Facebook)
                if (isAppInstalled("com.facebook.orca")) {
                    appPackage = "com.facebook.orca";
                    sendMethods.add(Pair.create("Messenger(Facebook)", appPackage));
                }

                //Twitter
                if (isAppInstalled("com.twitter.android")) {
                    appPackage = "com.twitter.android";
                    sendMethods.add(Pair.create("Twitter", appPackage));
                }

                //Telegram
                if (isAppInstalled("org.telegram.messenger")) {
                    appPackage = "org.telegram.messenger";
                    sendMethods.add(Pair.create("Telegram", appPackage));
                }
                //Viber
                if (isAppInstalled("com.viber.voip")) {
                    appPackage = "com.viber.voip";
                    sendMethods.add(Pair.create("Viber", appPackage));
                }
                //Line
                if (isAppInstalled("jp.naver.line.android")) {
                    appPackage = "jp.naver.line.android";
                    sendMethods.add(Pair.create("LINE", appPackage));
                }

                //Use generic send function
                sendMethods.add(Pair.create(ctx.getString(R.string.other), ""));

                // The labels keep the list order, so the dialog's which index addresses both seq
                // and sendMethods.
                CharSequence[] seq = new CharSequence[sendMethods.size()];
                int i = 0;
                for (Pair<String, String> pair : sendMethods) {
                    seq[i] = pair.first;
                    i++;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setItems(seq, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        final String selectedMethod = sendMethods.get(which).first;

                        // The e-mail and generic options are recognised by comparing the chosen
                        // label with the same localized strings used to build them. Any other
                        // label is treated as an installed app.
                        if (ctx.getString(R.string.email).equals(selectedMethod)) {

                            // 14095 is passed as the minimum app version code; it ends up as the
                            // invitation minimum version or as the amv link parameter.
                            inviteFriendsByEmail(14095);

                        } else if (ctx.getString(R.string.other).equals(selectedMethod)) {

                            inviteFriendsByOther(firebaseAppCode, 14095);

                        } else {

                            inviteFriendsBySpecificApp(selectedMethod, sendMethods.get(which).second, firebaseAppCode, 14095);
                        }
                    }
                });
                builder.show();
            }
        }


        /**
         * getPackageInfo throws NameNotFoundException for a package that is not installed, so the
         * exception is the false result.
         */
        private boolean isAppInstalled(String uri) {

            PackageManager packageManager = ctx.getPackageManager();
            boolean installed;
            try {
                packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            return installed;
        }


        /**
         * Builds a store details link for this package, adding ru with the user's uid when signed
         * in, and sends it through an app invitation intent with a custom image, call-to-action
         * text and minimum version. The intent is started with request code 0.
         */
        private void inviteFriendsByEmail(int minimumAppVersion){

            final FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            Uri.Builder builder = new Uri.Builder().scheme("https")
                    .authority("play.google.com")
                    .path("/store/apps/details")
                    .appendQueryParameter("id", "com.valrotor.easybudget");
            if (firebaseUser != null) {
                builder.appendQueryParameter("ru", firebaseUser.getUid());
            }
            Uri deepLink = builder.build();

            String message = ctx.getString(R.string.share_email_txt_1) + " " + ctx.getString(R.string.app_name);
            // A message of 100 characters or more falls back to the app name alone. For example, a
            // 104-character text plus name is replaced by just the name.
            if(message.length() >= 100){
                message = ctx.getString(R.string.app_name);
            }

            final Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.app_name))
                    .setMessage(message)
                    .setDeepLink(deepLink)
                    .setCustomImage(Uri.parse("https://www.appsite.example/images/app_logo.png"))
                    .setCallToActionText(ctx.getString(R.string.try_it))
                    .setAndroidMinimumVersionCode(minimumAppVersion)
                    .build();

            startActivityForResult(intent, 0);

            //Send analytics event
            AnalyticsTracker.BuildTracker_And_SendEvent(AnalyticsTracker.TrackerName.APP_TRACKER, ctx, "Rewards", "Friend invited - Email");
        }


        /**
         * Shares a text message directly with one installed app by setting its package on an
         * ACTION_SEND intent. For the app whose package contains "twitter" the message uses a
         * fixed short link instead of the generated deep link, and is shortened to fit 140
         * characters.
         */
        private void inviteFriendsBySpecificApp(String appName, String appPackage, String firebaseAppCode, int minimumAppVersion){
            //Create deep link
            Uri deepLink = buildDeepLink("play.google.com/store/apps/details?id=com.valrotor.easybudget", firebaseAppCode, minimumAppVersion);

            String message;
            if(appPackage.contains("twitter")){
                message = ctx.getString(R.string.share_email_txt_1) + "\n"
                        + ctx.getString(R.string.app_name) + " -> " + Uri.parse(String.valueOf("http://goo.gl/T4dPII")) + "\n"
                        + ctx.getString(R.string.share_email_txt_2);
                // If the three-part message exceeds 140 characters the closing line is dropped.
                // For example, 150 characters becomes the first line, the app name and the link
                // only.
                if(message.length() > 140){
                    message = ctx.getString(R.string.share_email_txt_1) + "\n"
                            + ctx.getString(R.string.app_name) + " -> " + Uri.parse(String.valueOf("http://goo.gl/T4dPII"));
                }
            } else {
                message = ctx.getString(R.string.share_email_txt_1) + "\n"
                        + ctx.getString(R.string.app_name) + " -> " + Uri.parse(String.valueOf(deepLink)) + "\n"
                        + ctx.getString(R.string.share_email_txt_2);
            }

            // Plain text is sent to the given package only. If that package has no matching
            // activity, startActivity throws ActivityNotFoundException.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setPackage(appPackage);
            intent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(intent);

            //Send analytics event
            AnalyticsTracker.BuildTracker_And_SendEvent(AnalyticsTracker.TrackerName.APP_TRACKER, ctx, "Rewards", "Friend invited - " + appName);
        }


        /**
         * Same message as the app-specific path with the generated deep link, but with no target
         * package, so the system resolves which app receives the intent.
         */
        private void inviteFriendsByOther(String firebaseAppCode, int minimumAppVersion){
            //Create deep link
            Uri deepLink = buildDeepLink("play.google.com/store/apps/details?id=com.valrotor.easybudget", firebaseAppCode, minimumAppVersion);

            String message = ctx.getString(R.string.share_email_txt_1) + "\n"
                    + ctx.getString(R.string.app_name) + " -> " + Uri.parse(String.valueOf(deepLink)) + "\n"
                    + ctx.getString(R.string.share_email_txt_2);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(intent);

            //Send analytics event
            AnalyticsTracker.BuildTracker_And_SendEvent(AnalyticsTracker.TrackerName.APP_TRACKER, ctx, "Rewards", "Friend invited - Other");
        }


        private Uri buildDeepLink(@NonNull String deepLink, String firebaseAppCode, int minimumVersion) {

            // The package of the running app becomes the apn parameter.
            String packageName = ctx.getApplicationContext().getPackageName();

            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            Uri.Builder builder = Uri.parse("https://" + deepLink).buildUpon();

            // The uid is added as ru only when someone is signed in; otherwise the inner link
            // carries just the store id.
            if (firebaseUser != null) {
                builder.appendQueryParameter("ru", firebaseUser.getUid());
            }
            Uri deepLink1 = builder.build();

            builder = new Uri.Builder()
                    .scheme("https")
                    .authority(firebaseAppCode + ".app.goo.gl")
                    .path("/")
                    .appendQueryParameter("link", deepLink1.toString())
                    .appendQueryParameter("apn", packageName);

            // amv is omitted when the minimum version is zero or negative.
            if (minimumVersion > 0) {
                builder.appendQueryParameter("amv", Integer.toString(minimumVersion));
            }

            return builder.build();
        }
    }
}
