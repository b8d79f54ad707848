/*
 * Runs the credit-card page of the budget app. A host fragment loads every stored card on a
 * background task and lists them in a RecyclerView, and each row has buttons for adding a
 * transaction, listing transactions, making a manual payment and opening options. Static nested
 * fragments for options, details, create/edit, delete confirmation, messages and manual payment
 * are stacked on R.id.fragment_container_internal. They pass data through argument Bundles keyed
 * by "com.valrotor.easybudget.*" strings and report back to the host activity through
 * Fragment_Listener.activityReceiver. They share one SharedPreferences file, MainActivity's static
 * toolbar and drawer toggle, and the static mLastClickTime click guard. Each database access opens
 * its own Database, reads cursors, and closes them before returning.
 */
package com.valrotor.easybudget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valrotor.easybudget.earningAndTracking.AnalyticsTracker;
import com.valrotor.easybudget.earningAndTracking.PurchasesValidation;
import com.valrotor.easybudget.localeDataModels.CreditCardData;
import com.valrotor.easybudget.usersAndSynchronization.SyncServiceLauncher;
import com.valrotor.easybudget.util.PickersManager;
import com.valrotor.easybudget.util.ViewColors;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Host fragment for the card list. The nested fragments below are static so the fragment manager
 * can recreate them on their own; the task and adapter classes are inner classes because they read
 * this fragment's ctx and view fields.
 */
public class Fragment_Credit_Cards extends Fragment {

    /**
     * Static, so one banner outlives a single fragment instance and is reused when the page is
     * shown again. It is built in onCreateView only for non-pro users and is forwarded the resume,
     * pause and destroy lifecycle calls whenever it is non-null.
     */
    private static AdView adView;
    private Context ctx;
    private View view;

    /**
     * Shared click-guard timestamp in SystemClock.elapsedRealtime milliseconds, read and written
     * by the FAB, the list buttons and most nested fragments. A guarded click is dropped when it
     * comes less than 500 ms after the last accepted one. For example, a click accepted at 10,000
     * ms blocks a tap at 10,300 ms, but a tap at 10,600 ms goes through and becomes the new
     * reference.
     */
    private static long mLastClickTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field because the inner AsyncTask, the adapter and the static helper calls all
        // need the activity as context. The casts to Activity and FragmentActivity elsewhere rely
        // on it being the hosting activity.
        ctx = getActivity();

        // Checks that MainActivity's static currency state is set before any amount is formatted.
        // If it is not, the activity is finished and MainActivity is restarted with CLEAR_TOP.
        // This method still goes on to inflate and return the layout afterwards.
        if (MainActivity.currencyFormatter == null || TextUtils.isEmpty(MainActivity.currency)) {
            ((Activity) ctx).finish();
            Intent intent = new Intent(ctx, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        // Lets this fragment take part in the options-menu callbacks of the host toolbar.
        setHasOptionsMenu(true);

        // Reports this screen name to the analytics tracker each time the view is created,
        // including after configuration changes.
        AnalyticsTracker.BuildTracker_And_SendScreenName(AnalyticsTracker.TrackerName.APP_TRACKER, ctx,
                "Fragment Credit Cards");

        // Every part of this page reads the same private preferences file, so keys such as the
        // page color or default accounts written elsewhere are visible here.
        SharedPreferences sharedPref = ctx.getSharedPreferences(
                "com.valrotor.easybudget.SHAREDPREFERENCE_FILE",
                Context.MODE_PRIVATE
        );

        // Initializing adView for ads banner
        if (!PurchasesValidation.isProUser) {
            // "number_of_accesses" defaults to 1 when it was never stored, so a fresh install sees
            // no banner until the stored count rises above 5.
            if (sharedPref.getInt("number_of_accesses", 1) > 5) {  // No ads banner for the first 5 accesses
                adView = new AdView(ctx);
                // Picks the banner size. Portrait phones get SMART_BANNER. Portrait tablets get
                // FULL_BANNER when the default display is under 730 pixels wide and LEADERBOARD
                // otherwise. Landscape always gets LEADERBOARD. For example, a tablet in portrait
                // that reports 600 px gets FULL_BANNER.
                if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (!ctx.getResources().getBoolean(R.bool.is_tablet)) {
                        adView.setAdSize(AdSize.SMART_BANNER);
                    } else if (((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE))
                            .getDefaultDisplay().getWidth() < 730) {
                        adView.setAdSize(AdSize.FULL_BANNER);
                    } else {
                        adView.setAdSize(AdSize.LEADERBOARD);
                    }
                } else {
                    adView.setAdSize(AdSize.LEADERBOARD);
                }
                // AdView needs both its size and its unit id before loadAd is called, so this
                // order must be kept.
                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_credit_cards, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Saved for the FAB listener, the scroll listener and the background task's onPostExecute,
        // which look up child views through this field after this method returns.
        view = v;

        ((NavigationView) ((AppCompatActivity) ctx).findViewById(R.id.navigationview_drawer))
                .setCheckedItem(R.id.navigation_item_credit_cards);

        SharedPreferences sharedPref = ctx.getSharedPreferences(
                "com.valrotor.easybudget.SHAREDPREFERENCE_FILE",
                Context.MODE_PRIVATE
        );
        // Falls back to "blue" when no color was chosen. The same key and default are used by
        // every nested fragment, so the toolbar color stays the same across the page's screens.
        String pageColor = sharedPref.getString("credit_cards_page_color", "blue");

        // Adds menu icon in Toolbar
        MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);

        // View elevation exists only from Lollipop (API 21) on, so older devices skip this call
        // and keep their default toolbar look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MainActivity.mToolbar.setElevation(0);
        }

        // Set page title
        MainActivity.mToolbar.setTitle(ctx.getString(R.string.credit_cards));

        ViewColors viewColors = new ViewColors(ctx);
        // The true flag is passed the same way by every screen of this page when it colors the
        // shared MainActivity toolbar.
        viewColors.setToolbarColors(MainActivity.mToolbar, pageColor, true);

        // Adds adView for ads banner
        if (!PurchasesValidation.isProUser) {
            // removeAllViews stops a re-created view from stacking a second banner. Because adView
            // is static, it may still be attached to the layout of an earlier view; in that case
            // addView throws IllegalStateException, the exception is swallowed, and no banner is
            // shown this time.
            if (adView != null) {
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.layout_banner);
                linearLayout.removeAllViews();
                try {
                    linearLayout.addView(adView);
                } catch (IllegalStateException ignored) {
                }
            }
        }

        // Setting the RecyclerView for CreditCards list
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_credit_cards);

        // Declares that adapter changes do not change the RecyclerView's own size, so item updates
        // do not force a full relayout of the page.
        mRecyclerView.setHasFixedSize(true);
        // Cards are listed one per row in a single vertical column.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(ctx));

        // Set Floating Action Button
        view.findViewById(R.id.fab_credit_cards_new)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Preventing multiple clicks
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                            return;
                        }
                        // Only an accepted click moves the timestamp forward, so a burst of taps
                        // cannot keep extending the blocked window.
                        mLastClickTime = SystemClock.elapsedRealtime();

                        // Adding new fragment CCard_New
                        Fragment fragment = new Fragment_CCard_New();
                        Bundle args = new Bundle();
                        // Fragment_CCard_New reads VARIABLE_1, defaulting to true, after a save to
                        // choose which activityReceiver code to send. No ACCOUNT argument is put,
                        // so the form opens in create mode rather than edit mode.
                        args.putBoolean("com.valrotor.easybudget.VARIABLE_1", true);
                        fragment.setArguments(args);
                        // Uses add rather than replace, so the list stays alive underneath.
                        // addToBackStack lets Back remove the form and show the list again without
                        // reloading.
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .add(R.id.fragment_container_internal, fragment,
                                        "fragment_credit_card_new").addToBackStack(null).commit();
                    }
                });

        // Hide fab when scrolling
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar_credit_cards);
        // Shows and hides the FAB from the app bar's collapse offset. The two thresholds give
        // hysteresis so the button does not flicker near one boundary.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Taken from MainActivity.dp6. The FAB hides beyond twice this distance and shows
            // again below once this distance; if it were 18 px, the FAB would hide past 36 px of
            // collapse and return under 18 px.
            final int MIN_SCROLL = MainActivity.dp6;
            // Tracks what was last requested, so hide and show are called only on a change of
            // state and not on every offset callback.
            private boolean isVisible = true;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout reports offsets as zero or negative while it collapses; negating
                // gives a positive collapsed distance to compare with the thresholds.
                verticalOffset = -verticalOffset;
                if (isVisible && verticalOffset > MIN_SCROLL * 2) {
                    ((FloatingActionButton) view.findViewById(R.id.fab_credit_cards_new)).hide();
                    isVisible = false;
                } else if (!isVisible && verticalOffset < MIN_SCROLL) {
                    ((FloatingActionButton) view.findViewById(R.id.fab_credit_cards_new)).show();
                    isVisible = true;
                }
            }
        });

        // Launching Async_ShowCreditCardsList
        new Async_ShowCreditCardsList().execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards lifecycle events to the static banner so ad loading pauses while the page is
        // not in the foreground and resumes with it.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the banner when this fragment instance is destroyed. The static field itself is
        // kept, and onCreateView assigns a new AdView the next time a banner is shown.
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Loads one card by row id into the full CreditCardData constructor, which also carries
     * interest rate, dates, payment day and notes. It is used by the details and manual-payment
     * screens. It returns null when no row matches, and the cursor and database are closed before
     * returning in both cases.
     */
    private static CreditCardData fetchCreditCardByID(Context ctx, int crediCardID) {
        CreditCardData cCardData = null;

        Database database = new Database(ctx);
        database.open();
        Cursor c = database.fetchCreditCardById(crediCardID);

        // Only the first row is read; an id lookup is expected to match at most one card.
        if (c.moveToFirst()) {
            int id = c.getInt(c.getColumnIndex("_id"));
            String name = c.getString(c.getColumnIndex("name"));
            String associatedAccount = c.getString(c.getColumnIndex("associated_account"));
            double limit = c.getDouble(c.getColumnIndex("amount_limit"));
            double interestRate = c.getDouble(c.getColumnIndex("interest_rate"));
            long creationDate = c.getLong(c.getColumnIndex("creation_date"));
            int startingDay = c.getInt(c.getColumnIndex("starting_day"));
            int paymentDay = c.getInt(c.getColumnIndex("payment_day"));
            long lastPaymentDate = c.getLong(c.getColumnIndex("last_payment_date"));
            String isoCurrency = c.getString(c.getColumnIndex("currency"));
            String notes = c.getString(c.getColumnIndex("notes"));

            cCardData = new CreditCardData(ctx, id, name, associatedAccount, limit, interestRate,
                    creationDate, startingDay, paymentDay, lastPaymentDate, isoCurrency, notes);
        }

        c.close();
        database.close();

        return cCardData;
    }

    /**
     * Opens the transactions list filtered to this card. EI is 2 here, and 2 is also the first
     * filter argument that the amount-due queries pass to fetchTransactionsValueFiltered. Replace
     * destroys this list's view, so pressing Back runs onViewCreated again and reloads the cards.
     */
    private void showCreditCardTransactionsList(String ccardName) {
        Fragment fragment = new Fragment_Transactions();
        Bundle args = new Bundle();
        args.putInt("com.valrotor.easybudget.EI", 2);
        args.putString("com.valrotor.easybudget.ACCOUNT", ccardName);
        args.putInt("com.valrotor.easybudget.VARIABLE_4", 1);
        fragment.setArguments(args);
        ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_internal, fragment, "fragment_transactions")
                .addToBackStack(null).commit();
    }

    /**
     * Starts a fresh load of the list. A new task object is needed on every call because an
     * AsyncTask instance can be executed only once.
     */
    protected void reloadCreditCards() {
        // Launching Async_ShowCreditCardsList
        new Async_ShowCreditCardsList().execute();
    }

    /**
     * Confirmation screen chosen by the integer in VARIABLE_1. Only code 1, deleting the card
     * named in ACCOUNT, is handled. Any other code leaves the layout's own texts in place and
     * attaches no click listener.
     */
    public static class Fragment_CCard_Confirmation extends Fragment {
        /**
         * The host activity, cast in onAttach; a host that does not implement Fragment_Listener
         * makes the cast throw ClassCastException.
         */
        private Fragment_Listener mListener;
        private View view;
        private Context ctx;

        /**
         * Read in onAttach, so the fragment must be given arguments before it is attached; it
         * defaults to 0, which matches no case in the switch.
         */
        private int message;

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
            setHasOptionsMenu(true);

            return inflater.inflate(R.layout.fragment_confirmation, container, false);
        }

        @Override
        public void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);

            view = v;

            // On tablets in portrait, the external block gets a zero height with weight 4 and the
            // internal block a zero width with weight 8, so their share of space comes from these
            // weights compared with sibling weights in the layout. Phones and tablet landscape
            // keep the layout's own sizes.
            if (ctx.getResources().getBoolean(R.bool.is_tablet)) {
                if (ctx.getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_PORTRAIT) {
                    view.findViewById(R.id.linearlayout_confirmation_external)
                            .setLayoutParams(new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 4.0f));
                    view.findViewById(R.id.linearlayout_confirmation_internal)
                            .setLayoutParams(new LinearLayout.LayoutParams(
                                    0, ViewGroup.LayoutParams.MATCH_PARENT, 8.0f));
                }
            }

            SharedPreferences sharedPref = ctx.getSharedPreferences(
                    "com.valrotor.easybudget.SHAREDPREFERENCE_FILE",
                    Context.MODE_PRIVATE
            );
            String pageColor = sharedPref.getString("credit_cards_page_color", "blue");

            // Adds back arrow in Toolbar
            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

            // Setting Toolbar colors
            ViewColors viewColors = new ViewColors(ctx);
            viewColors.setToolbarColors(MainActivity.mToolbar, pageColor, true);

            Button buttonPositive =
                    (Button) view.findViewById(R.id.button_confirmation_positive_button);
            Button buttonNegative =
                    (Button) view.findViewById(R.id.button_confirmation_negative_button);

            // Both buttons use the blue palette at shade 500 whatever page color is chosen; only
            // the toolbar follows the preference.
            viewColors.setButtonColors(buttonPositive, "blue", 500);
            viewColors.setButtonColors(buttonNegative, "blue", 500);

            switch (message) {
                case 1:
                    final String creditCard = getArguments().getString("com.valrotor.easybudget.ACCOUNT", null);

                    // Without a card name there is nothing to delete, so the confirmation removes
                    // itself from the stack.
                    if (TextUtils.isEmpty(creditCard)) {
                        ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                    } else {
                        TextView textView = (TextView) view.findViewById(R.id.textview_confirmation_title);
                        // Builds a title such as Delete "Travel" from the localized verb and the
                        // quoted card name, shown in the red accent color.
                        textView.setText(String.format("%s \"%s\"",
                                ctx.getString(R.string.delete), creditCard));
                        textView.setTextColor(ContextCompat.getColor(ctx,
                                R.color.red_accent_color_custom_text));

                        textView = (TextView) view.findViewById(R.id.textview_confirmation_description);
                        textView.setText(ctx.getString(R.string.delete_incomes_expenses));

                        // Only the positive button gets a listener here; the negative button
                        // relies on whatever the layout gives it.
                        buttonPositive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteCreditCard(creditCard);
                            }
                        });
                    }
                    break;
            }
        }

        /**
         * Deletes the card and cleans up after it. The row is looked up by name to get its
         * onlineId for deletion. The remaining cards are reordered, a deleted-objects sync is
         * started, and any default income or expense account that pointed at this card is cleared.
         * Then the confirmation and the options screen below it are both popped and the activity
         * is notified.
         */
        private void deleteCreditCard(String creditCard) {
            // Removing credit card
            Database database = new Database(ctx);
            database.open();

            Cursor c = database.fetchCreditCardByName(creditCard);
            if (c.moveToFirst()) {
                SharedPreferences sharedPref = ctx.getSharedPreferences(
                        "com.valrotor.easybudget.SHAREDPREFERENCE_FILE",
                        Context.MODE_PRIVATE
                );
                // The last argument tells the database whether the first Firebase synchronisation
                // has happened; it defaults to false when the key is missing.
                database.deleteCreditCard(creditCard,
                        c.getString(c.getColumnIndex("onlineId")),
                        sharedPref.getBoolean("firebase_database_synchronized_first_time", false
                        ));
            }
            c.close();

            // Runs even when no card with this name was found, so the order column is rewritten
            // after every confirmed deletion.
            database.reorderCreditCards();

            database.close();

            // Started after the database is closed; it queues sync work for deleted objects, which
            // needs the onlineId handed to deleteCreditCard above.
            SyncServiceLauncher.launchAutomaticDeletedObjectsSync(ctx);

            // Erasing credit card from SharedPreferences
            SharedPreferences sharedPref = ctx.getSharedPreferences(
                    "com.valrotor.easybudget.SHAREDPREFERENCE_FILE",
                    Context.MODE_PRIVATE
            );

            // A separate editor is used for writing. Putting null for a key in SharedPreferences
            // removes it, and each commit writes to disk synchronously.
            SharedPreferences.Editor editor = ctx.getSharedPreferences(
                    "com.valrotor.easybudget.SHAREDPREFERENCE_FILE",
                    Context.MODE_PRIVATE
            ).edit();

            // creditCard is known to be non-empty here, so calling equals on it works even when
            // the stored preference is missing and getString returns null.
            if (creditCard.equals(sharedPref.getString("pref_account_for_income", null))) {
                editor.putString("pref_account_for_income", null).commit();
            }
            if (creditCard.equals(sharedPref.getString("pref_account_for_expense", null))) {
                editor.putString("pref_account_for_expense", null).commit();
            }

            // Adds menu icon in Toolbar
            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);

            // Popping two fragments in the Stack
            ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
            ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();

            // Notifying the activity
            mListener.activityReceiver(5, 0, null);

            // popBackStack is asynchronous, so this fragment's view still exists when the Snackbar
            // is anchored to it just after the pops are queued.
            Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.credit_card_deleted),
                    Snackbar.LENGTH_LONG);
            TextView snackbarText = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            snackbarText.setTextColor(ContextCompat.getColor(ctx, R.color.white));
            snackbar.show();
        }
    }

    /**
     * Full-page message screen chosen by VARIABLE_1. Code 1 explains the free-tier card limit and
     * sends the user to the Store. Code 2 shows a card's notes, passed in NOTES, as selectable
     * text.
     */
    public static class Fragment_CCard_Message extends Fragment {
        private Context ctx;
        private int message;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // Uses getActivity rather than the passed context; both refer to the host activity
            // once onAttach has run.
            ctx = getActivity();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            setHasOptionsMenu(true);

            // Unlike the confirmation screen, the code is read in onCreateView, so the arguments
            // are needed by then.
            message = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);

            return inflater.inflate(R.layout.fragment_message, container, false);
        }

        @Override
        @SuppressLint({"NewApi", "InflateParams"})
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Tablet sizing. In landscape only the external block changes (weight 5 on 10-inch
            // tablets, 6 on others). In portrait the external block gets weight 2 or 3 and the
            // internal block gets weight 8 across its width.
            if (ctx.getResources().getBoolean(R.bool.is_tablet)) {
                if (ctx.getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE) {
                    if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
                        view.findViewById(R.id.linearlayout_message_external)
                                .setLayoutParams(new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 5.0f));
                    } else {
                        view.findViewById(R.id.linearlayout_message_external)
                                .setLayoutParams(new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 6.0f));
                    }
                } else {
                    if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
                        view.findViewById(R.id.linearlayout_message_external)
                                .setLayoutParams(new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 2.0f));
                    } else {
                        view.findViewById(R.id.linearlayout_message_external)
                                .setLayoutParams(new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 3.0f));
                    }
                    view.findViewById(R.id.linearlayout_message_internal)
                            .setLayoutParams(new LinearLayout.LayoutParams(
                                    0, ViewGroup.LayoutParams.MATCH_PARENT, 8.0f));
                }
            }

            SharedPreferences sharedPref = ctx.getSharedPreferences(
                    "com.valrotor.easybudget.SHAREDPREFERENCE_FILE",
                    Context.MODE_PRIVATE
            );
            String pageColor = sharedPref.getString("credit_cards_page_color", "blue");

            // Adds back arrow in Toolbar
            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

            // Setting Toolbar colors
            ViewColors viewColors = new ViewColors(ctx);
            viewColors.setToolbarColors(MainActivity.mToolbar, pageColor, true);

            Button button = (Button) view.findViewById(R.id.button_message_ok);
            // The single button uses the blue palette at shade 200, whatever the page color.
            viewColors.setButtonColors(button, "blue", 200);

            TextView textView = (TextView) view.findViewById(R.id.textview_message_text);

            switch (message) {
                case 1:
                    // Code 1 is sent by Fragment_CCard_New when a free user tries to create a
                    // second card. The two localized strings are joined by a blank line.
                    textView.setText(ctx.getString(R.string.max_credit_card_number) + "\n\n" +
                            ctx.getString(R.string.pro_version_remove_limit));

                    button.setText(ctx.getString(R.string.store));

                    // First pops this message, then replaces the internal container with the
                    // Store. The fragment manager runs both queued operations in order. The store
                    // entry is pushed with the back-stack name "secondary_root", and
                    // MainActivity.currentPagePosition is set to 11 before the switch.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Popping CCard_Message fragment in the Stack
                            ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();

                            // Adding new fragment Store
                            MainActivity.currentPagePosition = 11;
                            Fragment fragment = new Fragment_Store();
                            ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.fragment_container_internal, fragment,
                                            "fragment_store")
                                    .addToBackStack("secondary_root").commit();
                        }
                    });
                    break;
                case 2:
                    // Code 2 comes from a long press on the notes in the details screen. Empty
                    // notes leave nothing to show, so the screen pops itself.
                    final String notes = getArguments().getString("com.valrotor.easybudget.NOTES", null);

                    if (TextUtils.isEmpty(notes)) {
                        ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                    } else {
                        textView.setText(notes);
                        // Selectable text lets the user copy parts of the notes, which the clipped
                        // notes field on the details screen does not allow.
                        textView.setTextIsSelectable(true);
                    }
                    break;
            }
        }
    }

    /**
     * Read-only details screen for the card whose row id arrives in the ID argument from the
     * options screen. It shows balance, amount due, limits, period settings, last use, a
     * per-period expense history and notes.
     */
    public static class Fragment_CCard_Details extends Fragment {
        private CreditCardData creditCardData;
        private Context ctx;
        private View view;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            ctx = getActivity();

            // An ID of 0 or below, including the -1 default for a missing argument, asks the
            // fragment manager to pop this screen.
            int creditCardID = getArguments().getInt("com.valrotor.easybudget.ID", -1);
            if (creditCardID <= 0) {
                ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
            }

            // Loaded once in onCreateView; every label in onViewCreated reads this object, and it
            // is null when the id matches no row.
            creditCardData = fetchCreditCardByID(ctx, creditCardID);

            setHasOptionsMenu(true);

            return inflater.inflate(R.layout.fragment_credit_card_details, container, false);
        }

        @Override
        @SuppressLint("DefaultLocale")
        public void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);

            view = v;

            // Tablet weights for the external block and internal block: 12 and 3 in landscape, 5
            // and 9 in portrait.
            if (ctx.getResources().getBoolean(R.bool.is_tablet)) {
                if (ctx.getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE) {
                    view.findViewById(R.id.linearlayout_credit_card_details_external)
                            .setLayoutParams(new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 12.0f));
                    view.findViewById(R.id.linearlayout_credit_card_details_internal)
                            .setLayoutParams(new LinearLayout.LayoutParams(
                                    0, ViewGroup.LayoutParams.MATCH_PARENT, 3.0f));
                } else {
                    view.findViewById(R.id.linearlayout_credit_card_details_external)
                            .setLayoutParams(new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 5.0f));
                    view.findViewById(R.id.linearlayout_credit_card_details_internal)
                            .setLayoutParams(new LinearLayout.LayoutParams(
                                    0, ViewGroup.LayoutParams.MATCH_PARENT, 9.0f));
                }
            }

            SharedPreferences sharedPref = ctx.getSharedPreferences(
                    "com.valrotor.easybudget.SHAREDPREFERENCE_FILE",
                    Context.MODE_PRIVATE
            );
            String pageColor = sharedPref.getString("credit_cards_page_color", "blue");

            // Adds back arrow in Toolbar
            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

            // Setting Toolbar colors
            ViewColors viewColors = new ViewColors(ctx);
            viewColors.setToolbarColors(MainActivity.mToolbar, pageColor, true);

            // The stored currency string is stripped of spaces and split on "-". Index 0 is shown
            // next to the name here, while the payment and create screens show index 1. For
            // example, "AAA - b" becomes ["AAA", "b"].
            String[] currencySplit = creditCardData.getIsoCurrency()
                    .replaceAll(" ", "").split("-");
            TextView textView = (TextView) view.findViewById(R.id.textview_ccard_details_name);
            textView.setText(String.format("%s (%s)", creditCardData.getName(), currencySplit[0]));

            // Setting CCard balance
            double value = creditCardData.getTotalValueNoPaymentsCurrentPeriod();
            textView = (TextView) view.findViewById(R.id.textview_ccard_details_balance);
            textView.setText(MainActivity.formatValueSecondaryCurrency(ctx, value,
                    creditCardData.getIsoCurrency()));
            if (value > 0) {
                textView.setTextColor(ContextCompat.getColor(ctx,
                        R.color.green_accent_color_custom_text));
            } else if (value < 0) {
                textView.setTextColor(ContextCompat.getColor(ctx,
                        R.color.red_accent_color_custom_text));
            } else {
                textView.setTextColor(ContextCompat.getColor(ctx, R.color.black_primary_text));
            }

            // Setting CCard amount due
            Database database = new Database(ctx);
            // Kept open past this query because the last-used lookup below also needs it; it is
            // closed after the periods' start date is read.
            database.open();
            value = - database.fetchTransactionsValueFiltered(2, creditCardData.getName(),
                    0, 0, null, null, null, false);

            textView = (TextView) view.findViewById(R.id.textview_ccard_details_amount_due);
            textView.setText(MainActivity.formatValueSecondaryCurrency(ctx, value,
                    creditCardData.getIsoCurrency()));
            if (value > 0) {
                textView.setTextColor(ContextCompat.getColor(ctx,
                        R.color.red_accent_color_custom_text));
            } else if (value < 0) {
                textView.setTextColor(ContextCompat.getColor(ctx,
                        R.color.green_accent_color_custom_text));
            } else {
                textView.setTextColor(ContextCompat.getColor(ctx, R.color.black_primary_text));
            }

            // Setting CCard associated account
            textView = (TextView) view.findViewById(R.id.textview_ccard_details_associated_account);
            textView.setText(creditCardData.getAssociatedAccount());

            // Setting CCard limit
            textView = (TextView) view.findViewById(R.id.textview_ccard_details_limit);
            textView.setText(MainActivity.formatValueSecondaryCurrency(ctx, creditCardData.getLimit(),
                    creditCardData.getIsoCurrency()));

            // Setting CCard interest rate
            textView = (TextView) view.findViewById(R.id.textview_ccard_details_interest_rate);
            // Always two decimals followed by a percent sign, e.g. 12.5 becomes "12.50 %". The
            // default locale sets the decimal separator, which is what the DefaultLocale lint
            // suppression allows.
            textView.setText(String.format("%.2f %%", creditCardData.getInterestRate()));

            // Setting CCard starting day
            textView = (TextView) view.findViewById(R.id.textview_ccard_details_starting_day);
            textView.setText(Integer.toString(creditCardData.getStartingDay()));

            // Setting CCard payment day, if automatic payments have been enabled
            int paymentDay = creditCardData.getPaymentDay();
            if (paymentDay > 0) {
                textView = (TextView) view.findViewById(R.id.textview_ccard_details_payment_day);
                textView.setText(Integer.toString(paymentDay));
            } else {
                view.findViewById(R.id.textview_ccard_details_payment_day)
                        .setVisibility(View.GONE);
            }

            // Setting CCard period example
            textView = (TextView) view.findViewById(R.id.textview_ccard_details_period_text);
            textView.setText(showSamplePeriod(creditCardData.getStartingDay(), paymentDay));

            // Setting CCard creation date
            textView = (TextView) view.findViewById(R.id.textview_ccard_details_creation_date);
            textView.setText(MainActivity.formatDate(ctx, creditCardData.getCreationDate()));

            // Setting CCard last used date
            Cursor c = database.fetchTransactions(creditCardData.getName());
            textView = (TextView) view.findViewById(R.id.textview_ccard_details_last_used);
            if (c.moveToFirst()) {
                Calendar currentDate = Calendar.getInstance();
                long now = currentDate.getTimeInMillis(), time;
                do {
                    time = c.getLong(c.getColumnIndex("date"));
                    if (time <= now) {
                        break;
                    }
                } while (c.moveToNext());
                if (time > 0) {
                    textView.setText(MainActivity.formatDate(ctx, time));
                } else {
                    textView.setText(MainActivity.formatDate(ctx, creditCardData.getCreationDate()));
                }
            } else {
                textView.setText(MainActivity.formatDate(ctx, creditCardData.getCreationDate()));
            }

            // Setting CCard periods list
            long startingDate;

            // The cursor's last row is taken as the oldest transaction. The earlier of its date
            // and the creation date becomes the start of the history, so transactions entered
            // before the card was created still get their periods listed.
            if (c.moveToLast()) {
                startingDate = c.getLong(c.getColumnIndex("date"));
                if (startingDate > creditCardData.getCreationDate()) {
                    startingDate = creditCardData.getCreationDate();
                }
            } else {
                startingDate = creditCardData.getCreationDate();
            }
            c.close();
            database.close();

            // Lists past periods from the current one (i = 0) backwards, each with its total
            // without payments. It stops at the first period that ends before the history start,
            // or after 20 periods. For example, with history starting about two and a half periods
            // ago, periods 0 to 2 are listed and period 3 ends the loop.
            long[] period;
            String periodsList = ctx.getString(R.string.expenses);
            int i = 0;
            do {
                period = creditCardData.getPastPeriod(i);
                value = creditCardData.getTotalValueNoPaymentsPastPeriod(i);

                // period[1] is the end of the period, so any period that overlaps the history
                // start is still included.
                if (startingDate <= period[1]) {
                    periodsList = periodsList.concat(String.format("\n%s - %s:  %s",
                            MainActivity.formatDate(ctx, period[0]),
                            MainActivity.formatDate(ctx, period[1]),
                            MainActivity.formatValueSecondaryCurrency(ctx, value,
                                    creditCardData.getIsoCurrency())));
                } else {
                    break;
                }
                i++;
            } while (i < 20);

            textView = (TextView) view.findViewById(R.id.textview_ccard_details_period_list);
            textView.setText(periodsList);

            // Setting CCard notes
            if (TextUtils.isEmpty(creditCardData.getNotes())) {
                view.findViewById(R.id.textview_ccard_details_notes)
                        .setVisibility(View.GONE);
            } else {
                textView = (TextView) view.findViewById(R.id.textview_ccard_details_notes);
                // Lets notes longer than the view's height scroll inside it instead of being
                // clipped.
                textView.setMovementMethod(new ScrollingMovementMethod());
                textView.setText(creditCardData.getNotes());
                // A long press opens the message screen with code 2 and the full notes. It is
                // added on top with the back-stack name "keep_up_arrow", so Back returns to these
                // details. Returning true consumes the press.
                textView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Adding new fragment CCard_Message
                        Fragment fragment = new Fragment_CCard_Message();
                        Bundle args = new Bundle();
                        args.putInt("com.valrotor.easybudget.VARIABLE_1", 2);
                        args.putString("com.valrotor.easybudget.NOTES", creditCardData.getNotes());
                        fragment.setArguments(args);
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .add(R.id.fragment_container_internal, fragment)
                                .addToBackStack("keep_up_arrow").commit();
                        return true;
                    }
                });
            }
        }

        /**
         * Builds the example period text. The period starts on startingDay of this month, or of
         * last month when that day is still ahead, and ends one second before the next start. For
         * example, on the 10th with startingDay 15, the period runs from the 15th of last month to
         * the 14th of this month at 23:59:59. When paymentDay is above 0, a bill-date line is
         * added.
         */
        private String showSamplePeriod(int startingDay, int paymentDay) {
            Calendar calendar = Calendar.getInstance();
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

            // Days only go up to 28, so this set never rolls over into the following month.
            calendar.set(Calendar.DAY_OF_MONTH, startingDay);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            if (startingDay > currentDay) {
                calendar.add(Calendar.MONTH, -1);
            }

            String text = ctx.getString(R.string.period) + " " +
                    MainActivity.formatDate(ctx, calendar.getTimeInMillis()) + " - ";

            // Adding one month and then taking away one second turns the period's start into the
            // last second of that period.
            calendar.add(Calendar.MONTH, 1);
            calendar.add(Calendar.SECOND, -1);

            text = text.concat(MainActivity.formatDate(ctx, calendar.getTimeInMillis()));

            // Bill date: paymentDay in the current month plus one month, minus one if the period
            // began last month, plus one more if the payment day comes before the starting day.
            // For example, on the 10th with start 15 and payment 5 this is +1, −1, +1, giving the
            // 5th of next month. On the 20th with start 1 and payment 10 it is the 10th of next
            // month.
            if (paymentDay > 0) {
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.DAY_OF_MONTH, paymentDay);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);

                calendar.add(Calendar.MONTH, 1);
                if (startingDay > currentDay) {
                    calendar.add(Calendar.MONTH, -1);
                }
                if (startingDay > paymentDay) {
                    calendar.add(Calendar.MONTH, 1);
                }

                text = text.concat(String.format("\n%s: %s",
                        ctx.getString(R.string.monthly_credit_card_bill),
                        MainActivity.formatDate(ctx, calendar.getTimeInMillis())));
            }

            return text;
        }
    }

    /**
     * Records a manual card payment. It pre-fills the amounts due and the card's interest rate,
     * shows a live total with interest, lets the user pick a date, and on execute writes a debit
     * on the linked account and a matching credit on the card.
     */
    public static class Fragment_CCard_Manual_Payment extends Fragment {
        private Fragment_Listener mListener;
        private View view;
        private Context ctx;

        /**
         * Taken from the ID argument in onAttach; the data and listener are set only when the id
         * is above 0, and otherwise the screen asks to be popped.
         */
        private int creditCardId;
        private CreditCardData creditCardData;

        /**
         * The chosen payment time in milliseconds. It starts at now, is kept across recreation
         * through onSaveInstanceState, and is changed by the date picker callback or
         * showSelectedDate.
         */
        private long paymentDate;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            ctx = context;

            creditCardId = getArguments().getInt("com.valrotor.easybudget.ID", 0);
            if (creditCardId <= 0) {
                ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
            } else {
                creditCardData = fetchCreditCardByID(ctx, creditCardId);
                mListener = (Fragment_Listener) context;
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            setHasOptionsMenu(true);

            // A restored instance gets back the date picked before; a saved state without the key
            // falls back to now.
            if (savedInstanceState == null) {
                paymentDate = System.currentTimeMillis();
            } else {
                paymentDate = savedInstanceState.getLong("com.valrotor.easybudget.DATE", System.currentTimeMillis());
            }

            return inflater.inflate(R.layout.fragment_credit_card_payment, container, false);
        }

        @Override
        @SuppressLint("DefaultLocale")
        public void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);

            view = v;

            // Tablet weights: landscape gives the external block 4 (10-inch) or 8 and the internal
            // block 4; portrait gives the external block 3 (10-inch) or 4 and the internal block
            // 10.
            if (ctx.getResources().getBoolean(R.bool.is_tablet)) {
                if (ctx.getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE) {
                    if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
                        view.findViewById(R.id.linearlayout_ccard_payment_external)
                                .setLayoutParams(new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 4.0f));
                    } else {
                        view.findViewById(R.id.linearlayout_ccard_payment_external)
                                .setLayoutParams(new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 8.0f));
                    }
                    view.findViewById(R.id.linearlayout_ccard_payment_internal)
                            .setLayoutParams(new LinearLayout.LayoutParams(
                                    0, ViewGroup.LayoutParams.MATCH_PARENT, 4.0f));
                } else {
                    if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
                        view.findViewById(R.id.linearlayout_ccard_payment_external)
                                .setLayoutParams(new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 3.0f));
                    } else {
                        view.findViewById(R.id.linearlayout_ccard_payment_external)
                                .setLayoutParams(new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 4.0f));
                    }
                    view.findViewById(R.id.linearlayout_ccard_payment_internal)
                            .setLayoutParams(new LinearLayout.LayoutParams(
                                    0, ViewGroup.LayoutParams.MATCH_PARENT, 10.0f));
                }
            }

            SharedPreferences sharedPref = ctx.getSharedPreferences(
                    "com.valrotor.easybudget.SHAREDPREFERENCE_FILE",
                    Context.MODE_PRIVATE
            );
            String pageColor = sharedPref.getString("credit_cards_page_color", "blue");

            // Adds back arrow in Toolbar
            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

            // Setting Toolbar colors
            ViewColors viewColors = new ViewColors(ctx);
            viewColors.setToolbarColors(MainActivity.mToolbar, pageColor, true);

            TextView textView = (TextView) view.findViewById(
                    R.id.textview_ccard_payment_credit_card_name);
            textView.setText(creditCardData.getName());

            textView = (TextView) view.findViewById(R.id.textview_ccard_payment_associated_account);
            textView.setText(String.format("%s: %s", ctx.getString(R.string.account),
                    creditCardData.getAssociatedAccount()));

            // Index 1 of the split currency string, e.g. "b" from "AAA - b", labels the amount
            // input.
            String[] currencySplit = creditCardData.getIsoCurrency().replaceAll(" ", "").split("-");
            textView = (TextView) view.findViewById(R.id.textview_ccard_payment_currency);
            textView.setText(currencySplit[1]);

            double amountDueCurrentPeriod = creditCardData.getAmountDueCurrentPeriod();
            double totalExpenseCurrentPeriod = creditCardData.getTotalValueNoPaymentsCurrentPeriod();
            double amountDuePastPeriods = creditCardData.getAmountDuePastPeriods();

            // Moving the difference between current period's amount due and expenses to past periods
            if (totalExpenseCurrentPeriod != amountDueCurrentPeriod) {
                // Worked example with total expense -100, current due -60 and past due -40:
                // difference = -(-100 + 60) = 40, so past becomes 0 and current becomes -100, and
                // 100 is shown for the current period only. With a total of -30, current -10 and
                // past -5, the difference is 20, past becomes 15 and current -30; the clamp then
                // folds it to current -15 and past 0.
                double difference = -(totalExpenseCurrentPeriod - amountDueCurrentPeriod);
                amountDuePastPeriods += difference;
                amountDueCurrentPeriod -= difference;

                // Past periods' amount due can't be positive and current period's one can't be positive
                if (amountDuePastPeriods > 0) {
                    amountDueCurrentPeriod += amountDuePastPeriods;
                    amountDuePastPeriods = 0;
                }
                if (amountDueCurrentPeriod > 0) {
                    amountDueCurrentPeriod = 0;
                }
            }

            // Both arrays hold [start, end] in milliseconds. Index 1 of the past-period call is
            // the period just before the current one.
            long[] currentPeriod = creditCardData.getCurrentPeriod();
            long[] previousPeriod = creditCardData.getPastPeriod(1);
            // A short day-and-month formatter, so each period line stays compact.
            SimpleDateFormat simpleDateFormat = getDateFormatter();

            textView = (TextView) view.findViewById(R.id.textview_ccard_payment_amount_due);
            // Past dues get their own line only when the card was created before the previous
            // period ended and something is owed from earlier periods. That line spans from the
            // creation date to the end of the previous period. Amounts are negated so that owed
            // sums show as positive, and the zero check avoids passing a negative zero to the
            // formatter.
            if (creditCardData.getCreationDate() < previousPeriod[1] && amountDuePastPeriods != 0) {
                textView.setText(String.format("%s - %s:  %s\n%s - %s:  %s",
                        simpleDateFormat.format(currentPeriod[0]),
                        simpleDateFormat.format(currentPeriod[1]),
                        MainActivity.formatValueSecondaryCurrency(ctx,
                                (amountDueCurrentPeriod != 0 ? - amountDueCurrentPeriod : 0),
                                creditCardData.getIsoCurrency()),
                        simpleDateFormat.format(creditCardData.getCreationDate()),
                        simpleDateFormat.format(previousPeriod[1]),
                        MainActivity.formatValueSecondaryCurrency(ctx,
                                (amountDuePastPeriods != 0 ? - amountDuePastPeriods : 0),
                                creditCardData.getIsoCurrency())));
            } else {
                textView.setText(String.format("%s - %s: %s",
                        simpleDateFormat.format(currentPeriod[0]),
                        simpleDateFormat.format(currentPeriod[1]),
                        MainActivity.formatValueSecondaryCurrency(ctx,
                                (amountDueCurrentPeriod != 0 ? - amountDueCurrentPeriod : 0),
                                creditCardData.getIsoCurrency())));
            }

            EditText editText = (EditText) view.findViewById(R.id.edittext_ccard_payment_interest_rate);
            // Pre-filled with the card's stored rate; editing it changes only this payment, not
            // the card.
            editText.setText(Double.toString(creditCardData.getInterestRate()));

            textView = (TextView) view.findViewById(R.id.textview_ccard_payment_date_text);
            textView.setText(ctx.getString(R.string.date) + ":");

            textView = (TextView) view.findViewById(R.id.textview_ccard_payment_date);
            textView.setText(MainActivity.formatDate(ctx, paymentDate));
            // A tap opens the themed date picker; the label is refreshed from the picker callback.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectDate();
                }
            });

            ((TextInputLayout) view.findViewById(R.id.textinputlayout_ccard_payment_notes))
                    .setHint(String.format("%s (%s)",
                            ctx.getString(R.string.notes).replace(":", ""),
                            ctx.getString(R.string.optional)
                    ));

            // Starts at zero until either the amount or the rate is typed; the two watchers below
            // keep it up to date.
            textView = (TextView) view.findViewById(R.id.textview_ccard_payment_total_payment);
            textView.setText(String.format("%s %s", ctx.getString(R.string.total_payment),
                    MainActivity.formatValueSecondaryCurrency(ctx, 0, creditCardData.getIsoCurrency())));

            ((EditText) view.findViewById(R.id.edittext_ccard_payment_value)).addTextChangedListener(
                    new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        // Recomputes the total whenever the amount changes and reads the rate from
                        // the other field. A parse failure leaves the remaining values at 0, so a
                        // bad amount shows a zero total and a bad rate shows the amount without
                        // interest.
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            double value = 0, interestRate = 0;
                            try {
                                if (!TextUtils.isEmpty(s)) {
                                    value = Double.parseDouble(s.toString());
                                }

                                String interestRateText = ((EditText) view.findViewById(
                                        R.id.edittext_ccard_payment_interest_rate)).getText().toString();
                                if (!TextUtils.isEmpty(interestRateText)) {
                                    interestRate = Double.parseDouble(interestRateText);
                                }
                            } catch (NumberFormatException ignored) {
                            }
                            // Total = amount × (1 + rate / 100); for example 200 at 1.5 gives 203.
                            value += value * (interestRate / 100);

                            TextView textView = (TextView) view.findViewById(
                                    R.id.textview_ccard_payment_total_payment);
                            textView.setText(String.format("%s %s", ctx.getString(R.string.total_payment),
                                    MainActivity.formatValueSecondaryCurrency(ctx, value,
                                            creditCardData.getIsoCurrency())));
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });

            ((EditText) view.findViewById(R.id.edittext_ccard_payment_interest_rate)).addTextChangedListener(
                    new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        // Mirror of the amount watcher for the rate field. Here the typed text is
                        // the rate and the amount is read from its field, so a change in either
                        // input gives the same total.
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            double value = 0, interestRate = 0;
                            try {
                                if (!TextUtils.isEmpty(s)) {
                                    interestRate = Double.parseDouble(s.toString());
                                }

                                String valueText = ((EditText) view.findViewById(
                                        R.id.edittext_ccard_payment_value)).getText().toString();
                                if (!TextUtils.isEmpty(valueText)) {
                                    value = Double.parseDouble(valueText);
                                }
                            } catch (NumberFormatException ignored) {
                            }
                            value += value * (interestRate / 100);

                            TextView textView = (TextView) view.findViewById(
                                    R.id.textview_ccard_payment_total_payment);
                            textView.setText(String.format("%s %s", ctx.getString(R.string.total_payment),
                                    MainActivity.formatValueSecondaryCurrency(ctx, value,
                                            creditCardData.getIsoCurrency())));
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });

            view.findViewById(R.id.button_ccard_payment_execute)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            executePayment();
                        }
                    });
        }

        @Override
        public void onSaveInstanceState(Bundle savedInstanceState) {
            super.onSaveInstanceState(savedInstanceState);
            // Saves the picked date under the same key that onCreateView reads, so a rotation
            // keeps the user's choice.
            savedInstanceState.putLong("com.valrotor.easybudget.DATE", paymentDate);
        }

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);

            MenuItem menuItem = menu.findItem(R.id.action_transactions_search);
            if (menuItem != null) {
                menuItem.setVisible(false);
            }
            menuItem = menu.findItem(R.id.action_transactions_preferences);
            if (menuItem != null) {
                menuItem.setVisible(false);
            }
        }

        /**
         * Opens the date picker for the payment. Blocked clicks are ignored, the keyboard is
         * closed first, and the picker theme follows the page color: "yellow" maps to the Amber
         * theme and any color not listed falls back to Blue.
         */
        private void selectDate() {
            // Preventing multiple clicks
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            hideSoftKeyboard();

            SharedPreferences sharedPref = ctx.getSharedPreferences(
                    "com.valrotor.easybudget.SHAREDPREFERENCE_FILE",
                    Context.MODE_PRIVATE
            );
            String pageColor = sharedPref.getString("credit_cards_page_color", "blue");

            int theme;
            switch (pageColor) {
                case "red":
                    theme = R.style.DataPicker_Theme_Red;
                    break;
                case "orange":
                    theme = R.style.DataPicker_Theme_Orange;
                    break;
                case "yellow":
                    theme = R.style.DataPicker_Theme_Amber;
                    break;
                case "brown":
                    theme = R.style.DataPicker_Theme_Brown;
                    break;
                case "green":
                    theme = R.style.DataPicker_Theme_Green;
                    break;
                default:
                    theme = R.style.DataPicker_Theme_Blue;
            }

            // Passes the current paymentDate so the picker opens on the date already chosen, and
            // onDateSetListener as the callback that writes the result back.
            PickersManager.showDatePicker(ctx, paymentDate, "", onDateSetListener, theme,
                    16, R.id.fragment_container_internal, true);
        }

        /**
         * Starts from the current time and overwrites year, month and day, so the stored payment
         * keeps today's time of day. DatePicker months are zero-based, like Calendar.MONTH, so
         * they are copied unchanged. Any error shown on the date label is cleared.
         */
        final DatePickerDialog.OnDateSetListener onDateSetListener =
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, day);

                        paymentDate = calendar.getTimeInMillis();

                        TextView mTextView = (TextView) view.findViewById(
                                R.id.textview_ccard_payment_date);
                        mTextView.setText(MainActivity.formatDate(ctx, paymentDate));
                        mTextView.setError(null);
                    }
                };

        /**
         * Takes a date as a decimal millisecond string and updates the same field and label as the
         * picker callback. Text that is not a number makes Long.parseLong throw
         * NumberFormatException.
         */
        protected void showSelectedDate(String message) {
            paymentDate = Long.parseLong(message);

            TextView mTextView = (TextView) view.findViewById(R.id.textview_ccard_payment_date);
            mTextView.setText(MainActivity.formatDate(ctx, paymentDate));
            mTextView.setError(null);
        }

        /**
         * Chooses between "dd/MM" and "MM/dd" from the stored date-format preference: values below
         * 6, including the default 0, put the day first, and 6 or more put the month first.
         */
        private SimpleDateFormat getDateFormatter() {
            String dateFormat;
            SharedPreferences sharedPref = ctx.getSharedPreferences(
                    "com.valrotor.easybudget.SHAREDPREFERENCE_FILE",
                    Context.MODE_PRIVATE
            );
            if (sharedPref.getInt("pref_date_format", 0) < 6) {
                dateFormat = "dd/MM";
            } else {
                dateFormat = "MM/dd";
            }

            return new SimpleDateFormat(dateFormat);
        }

        /**
         * Hides the keyboard only when a view currently has focus, then clears that focus so
         * typing does not resume in the edited field.
         */
        private void hideSoftKeyboard() {
            View focusedVied = ((Activity) ctx).getCurrentFocus();

            if (focusedVied != null) {
                InputMethodManager inputManager = (InputMethodManager) ctx
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(focusedVied.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                focusedVied.clearFocus();
            }
        }

        /**
         * Checks the inputs in order: the amount must be present, numeric and above 0, and the
         * rate must be present, numeric and not negative. Each failure marks its field and stops
         * there. Valid input is written to the database, after which the screen pops itself and
         * notifies the activity.
         */
        private void executePayment() {
            EditText editText = (EditText) view.findViewById(R.id.edittext_ccard_payment_value);
            String insertedValue = editText.getText().toString();
            if (TextUtils.isEmpty(insertedValue)) {
                editText.setError(ctx.getString(R.string.error_field_required));
            } else {
                double value;
                try {
                    value = Double.parseDouble(insertedValue);
                } catch (NumberFormatException ignored) {
                    editText.setError(ctx.getString(R.string.error_invalid_value));
                    return;
                }
                if (value <= 0) {
                    editText.setError(ctx.getString(R.string.enter_value_greater_0));
                } else {
                    editText = (EditText) view.findViewById(R.id.edittext_ccard_payment_interest_rate);
                    String cardInterestRate = editText.getText().toString();
                    if (TextUtils.isEmpty(cardInterestRate)) {
                        editText.setError(ctx.getString(R.string.error_field_required));
                    } else {
                        double interestRate;
                        try {
                            interestRate = Double.parseDouble(cardInterestRate);
                        } catch (NumberFormatException ignored) {
                            editText.setError(ctx.getString(R.string.error_invalid_value));
                            return;
                        }
                        if (interestRate < 0) {
                            editText.setError(ctx.getString(R.string.error_invalid_value));
                        } else {
                            EditText mEditText = (EditText) view.findViewById(
                                    R.id.edittext_ccard_payment_notes);
                            String notes = mEditText.getText().toString();

                            String associatedAccount = creditCardData.getAssociatedAccount();

                            Database database = new Database(ctx);
                            database.open();

                            /* Exchange rate for conversion
                             */
                            Cursor c = database.fetchAccountByName(
                                    creditCardData.getAssociatedAccount());
                            // The card's linked account must still exist. Its exchange rate is
                            // read from the account row, and values of 0 or below are treated as 1
                            // so the reciprocal below never divides by zero. For example, a rate
                            // of 0.5 is passed on as 2.0.
                            if (c.moveToFirst()) {
                                double accountExchangeRate = c.getDouble(
                                        c.getColumnIndex("exchange_rate"));
                                if (accountExchangeRate <= 0) {
                                    accountExchangeRate = 1;
                                }

                                /* Inserting payment transaction
                                 */
                                double valueWithInterest = value + value * (interestRate / 100);
                                // With a positive rate, a marker is added to the notes, such as
                                // "Interest rate 2.0%" or "<notes> - Interest rate 2.0%". The rate
                                // is printed through %s, so it keeps Java's default double text.
                                if (interestRate > 0) {
                                    if (TextUtils.isEmpty(notes)) {
                                        notes = String.format("%s %s%%", ctx.getString(R.string.interest_rate),
                                                interestRate);
                                    } else {
                                        notes = String.format("%s - %s %s%%", notes, ctx.getString(R.string.interest_rate),
                                                interestRate);
                                    }
                                }
                                database.insertTransaction(
                                        0,
                                        valueWithInterest,
                                        "CCARD_Manual_Bill",
                                        associatedAccount,
                                        paymentDate,
                                        creditCardData.getName(),
                                        notes,
                                        null,
                                        1 / accountExchangeRate
                                );

                                /* Account's balance adjusting
                                 */
                                database.changeAccountBalance(associatedAccount, -value);

                                /* Credit card balance adjusting
                                 */
                                database.insertTransaction(
                                        1,
                                        value,
                                        "CCARD_Manual_Bill",
                                        creditCardData.getName(),
                                        paymentDate,
                                        associatedAccount,
                                        notes,
                                        null,
                                        1 / accountExchangeRate
                                );
                            } else {
                                Snackbar snackbar = Snackbar.make(view,
                                        ctx.getString(R.string.error) + ": " + ctx.getString(R.string.account),
                                        Snackbar.LENGTH_LONG);
                                TextView snackbarText = (TextView) snackbar.getView()
                                        .findViewById(R.id.snackbar_text);
                                snackbarText.setTextColor(ContextCompat.getColor(ctx,
                                        R.color.red_accent_color_custom_text));
                                snackbar.show();
                            }
                            c.close();

                            database.close();

                            /* Popping fragment from the stack and resetting the Toolbar
                             */
                            ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                            // VARIABLE_4 defaults to true, and the list's payment button sets it
                            // to true. With true the drawer icon is restored and code 5 is sent;
                            // an opener passing false gets code 3 instead. Popping and notifying
                            // also happen after the missing-account error above.
                            if (getArguments().getBoolean("com.valrotor.easybudget.VARIABLE_4", true)) {
                                MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);
                                mListener.activityReceiver(5, 0, null);
                            } else {
                                mListener.activityReceiver(3, 0, null);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Options sheet for one card, opened from a row's options button with the card's ID and name.
     * It routes to details, to the form in edit mode, or to the delete confirmation.
     */
    public static class Fragment_CCard_Options extends Fragment {
        private Context ctx;

        private String creditCard;
        private int creditCardID;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            ctx = getActivity();
            setHasOptionsMenu(true);

            creditCardID = getArguments().getInt("com.valrotor.easybudget.ID", -1);
            creditCard = getArguments().getString("com.valrotor.easybudget.ACCOUNT", null);
            // Both the name and a non-negative id are needed; if either is missing, the sheet asks
            // to be popped.
            if (TextUtils.isEmpty(creditCard) || creditCardID < 0) {
                ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
            }

            return inflater.inflate(R.layout.fragment_credit_card_options, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // In landscape on any device, the internal block gets zero width and weight 3,
            // narrowing the sheet.
            if (ctx.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE) {
                view.findViewById(R.id.linearlayout_account_options_internal)
                        .setLayoutParams(new LinearLayout.LayoutParams(
                                0, ViewGroup.LayoutParams.MATCH_PARENT, 3.0f));
            }

            SharedPreferences sharedPref = ctx.getSharedPreferences(
                    "com.valrotor.easybudget.SHAREDPREFERENCE_FILE",
                    Context.MODE_PRIVATE
            );
            String pageColor = sharedPref.getString("credit_cards_page_color", "blue");

            // Adds back arrow in Toolbar
            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

            // Setting Toolbar colors
            ViewColors viewColors = new ViewColors(ctx);
            viewColors.setToolbarColors(MainActivity.mToolbar, pageColor, true);

            // Setting CreditCard name
            TextView textView = (TextView) view.findViewById(R.id.textview_credit_card_options_title);
            textView.setText(creditCard);

            // Setting SeeDetails button
            view.findViewById(R.id.button_credit_card_options_details).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCreditCardDetails();
                }
            });

            // Setting EditCard button
            view.findViewById(R.id.button_credit_card_options_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editCreditCard();
                }
            });

            // Setting DeleteCard button
            view.findViewById(R.id.button_credit_card_options_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCreditCard();
                }
            });
        }

        /**
         * Pops the options sheet before adding the details, so Back from the details returns
         * straight to the list. The details fragment is given the tag "fragment_account_edit".
         */
        private void showCreditCardDetails() {
            // Preventing multiple clicks
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // Popping CCard_Options fragment from the Stack
            ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();

            // Adding new fragment CCard_Details
            Fragment fragment = new Fragment_CCard_Details();
            Bundle args = new Bundle();
            args.putInt("com.valrotor.easybudget.ID", creditCardID);
            fragment.setArguments(args);
            ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container_internal, fragment, "fragment_account_edit")
                    .addToBackStack(null).commit();

        }

        /**
         * Pops the options sheet and opens the form with the card's name in ACCOUNT. A non-empty
         * name puts Fragment_CCard_New in edit mode, and VARIABLE_1 true makes it send code 5
         * after saving.
         */
        private void editCreditCard() {
            // Preventing multiple clicks
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // Popping CCard_Options fragment from the Stack
            ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();

            // Adding new fragment CCard_New
            Fragment fragment = new Fragment_CCard_New();
            Bundle args = new Bundle();
            args.putBoolean("com.valrotor.easybudget.VARIABLE_1", true);
            args.putString("com.valrotor.easybudget.ACCOUNT", creditCard);
            fragment.setArguments(args);
            ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container_internal, fragment, "fragment_credit_card_new")
                    .addToBackStack(null).commit();
        }

        /**
         * Unlike the other two actions, the options sheet is kept on the stack here. The
         * confirmation's delete pops twice, removing both the confirmation and this sheet, while
         * cancelling with Back leaves the user on the options again.
         */
        private void deleteCreditCard() {
            // Preventing multiple clicks
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // Adding new fragment CCard_Confirmation
            Fragment fragment = new Fragment_CCard_Confirmation();
            Bundle args = new Bundle();
            args.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
            args.putString("com.valrotor.easybudget.ACCOUNT", creditCard);
            fragment.setArguments(args);
            ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container_internal, fragment)
                    .addToBackStack("keep_up_arrow").commit();
        }
    }

    /**
     * Form for creating or editing a card. Edit mode is chosen by a non-empty ACCOUNT argument.
     * Spinners for the linked account, starting day and payment day feed a live period example,
     * and save checks the input, enforces the free-tier limit and unique names, then inserts or
     * edits the row and starts a sync.
     */
    public static class Fragment_CCard_New extends Fragment {
        private Fragment_Listener mListener;
        private View view;
        private Context ctx;
        /**
         * The card's name when editing. It is used to load the row to pre-fill and to allow the
         * name check to pass when the name is unchanged.
         */
        private String oldCreditCardName;
        private boolean isEdit = false;

        /**
         * Updated by the day spinners and read by showSamplePeriod; both start at 1 to match the
         * first spinner entry.
         */
        private int startingDay = 1, paymentDay = 1;
        /**
         * Set only by showSamplePeriod while automatic payments are enabled. Save derives the
         * card's last-payment date from it.
         */
        private long paymentDate;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            ctx = getActivity();

            if (getArguments() != null) {
                oldCreditCardName = getArguments().getString("com.valrotor.easybudget.ACCOUNT", null);
                if (!TextUtils.isEmpty(oldCreditCardName)) {
                    isEdit = true;
                }
            }

            // The host activity must implement Fragment_Listener; save reports back through it.
            mListener = (Fragment_Listener) context;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            setHasOptionsMenu(true);

            return inflater.inflate(R.layout.fragment_credit_card_new, container, false);
        }

        @Override
        public void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);

            view = v;

            // Tablet weights: landscape gives the external block 8 and the internal block 3,
            // portrait gives them 3 and 9.
            if (ctx.getResources().getBoolean(R.bool.is_tablet)) {
                if (ctx.getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE) {
                    view.findViewById(R.id.linearlayout_credit_card_new_external)
                            .setLayoutParams(new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 8.0f));
                    view.findViewById(R.id.linearlayout_credit_card_new_internal)
                            .setLayoutParams(new LinearLayout.LayoutParams(
                                    0, ViewGroup.LayoutParams.MATCH_PARENT, 3.0f));
                } else {
                    view.findViewById(R.id.linearlayout_credit_card_new_external)
                            .setLayoutParams(new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 3.0f));
                    view.findViewById(R.id.linearlayout_credit_card_new_internal)
                            .setLayoutParams(new LinearLayout.LayoutParams(
                                    0, ViewGroup.LayoutParams.MATCH_PARENT, 9.0f));
                }
            }

            SharedPreferences sharedPref = ctx.getSharedPreferences(
                    "com.valrotor.easybudget.SHAREDPREFERENCE_FILE",
                    Context.MODE_PRIVATE
            );
            String pageColor = sharedPref.getString("credit_cards_page_color", "blue");

            // Adds back arrow in Toolbar
            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

            // Setting Toolbar colors
            ViewColors viewColors = new ViewColors(ctx);
            viewColors.setToolbarColors(MainActivity.mToolbar, pageColor, true);

            // Setting page title when editing
            if (isEdit) {
                TextView textView = (TextView) view.findViewById(R.id.textview_credit_card_new_title);
                textView.setText(ctx.getString(R.string.edit_credit_card));
            }

            TextView textView = (TextView) view.findViewById(R.id.textview_new_credit_card_currency);
            // Shows the app's main currency until an account is selected; the account spinner then
            // replaces it with that account's currency symbol.
            textView.setText(MainActivity.currency);

            Database database = new Database(ctx);
            database.open();
            Cursor c = database.fetchAccounts();
            // The array is sized from the cursor count and filled in cursor order. When there are
            // no accounts it stays empty, the spinner has no selection, and save shows an error.
            String[] accountsList = new String[c.getCount()];
            int i = 0;
            if (c.moveToFirst()) {
                do {
                    accountsList[i] = c.getString(c.getColumnIndex("name"));
                    i++;
                } while (c.moveToNext());
            }
            c.close();

            ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx,
                    android.R.layout.simple_spinner_item, accountsList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            Spinner spinner = (Spinner) view.findViewById(R.id.spinner_credit_card_new_associated_account);
            spinner.setAdapter(adapter);
            // On each selection, the selected item's text style is reset and the label shows index
            // 1 of the account's ISO currency string. The parameter named view shadows the
            // fragment field, so the label is found through Fragment_CCard_New.this.view.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position,
                                           long id) {
                    hideSoftKeyboard();

                    // The selected view can be null, for example when the spinner reports a
                    // selection before its item view exists; the styling and currency lookup are
                    // skipped then.
                    if (view != null) {
                        hideSoftKeyboard();

                        // Changing spinner's selected item text color
                        TextView mTextView = (TextView) view;
                        mTextView.setTextAppearance(ctx, R.style.Text_Style);

                        String account = (String) adapterView.getSelectedItem();
                        if (!TextUtils.isEmpty(account)) {
                            Database database = new Database(ctx);
                            database.open();
                            String isoCurrency = database.getAccountOrCCardISOCurrency(account);
                            if (!TextUtils.isEmpty(isoCurrency)) {
                                String[] currencySplit = isoCurrency.replaceAll(" ", "").split("-");
                                TextView textView = (TextView) Fragment_CCard_New.this.view.findViewById(
                                        R.id.textview_new_credit_card_currency);
                                textView.setText(currencySplit[1]);
                            }
                            database.close();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // Offering only days 1 to 28 means the chosen day exists in every month, so setting
            // DAY_OF_MONTH in showSamplePeriod never rolls over into the next month.
            String[] days = new String[28];
            for (i = 0; i < 28; i++) {
                days[i] = Integer.toString(i + 1);
            }
            adapter = new ArrayAdapter<>(ctx,
                    android.R.layout.simple_spinner_item, days);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner = (Spinner) view.findViewById(R.id.spinner_credit_card_new_starting_day);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position,
                                           long id) {
                    if (view != null) {
                        // Changing spinner's selected item text color
                        TextView mTextView = (TextView) view;
                        mTextView.setTextAppearance(ctx, R.style.Text_Style);
                    }

                    hideSoftKeyboard();

                    // Each item is the decimal text of its day, so parsing it back gives the same
                    // result as position + 1.
                    startingDay = Integer.parseInt((String) adapterView.getSelectedItem());
                    showSamplePeriod();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            adapter = new ArrayAdapter<>(ctx,
                    android.R.layout.simple_spinner_item, days);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner = (Spinner) view.findViewById(R.id.spinner_credit_card_new_payment_day);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position,
                                           long id) {
                    if (view != null) {
                        // Changing spinner's selected item text color
                        TextView mTextView = (TextView) view;
                        mTextView.setTextAppearance(ctx, R.style.Text_Style);
                    }

                    hideSoftKeyboard();

                    // Both day spinners share the same array and run the same refresh, so the
                    // example text always shows the latest pair.
                    paymentDay = Integer.parseInt((String) adapterView.getSelectedItem());
                    showSamplePeriod();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            ToggleButton toggleButton =
                    (ToggleButton) view.findViewById(R.id.togglebutton_credit_card_new_enable_automatic_payments);
            // Automatic payments start enabled. When editing, the pre-fill below switches this off
            // for cards stored with no payment day.
            toggleButton.setChecked(true);
            // Shows or hides the payment-day row and rebuilds the example. Turning it off also
            // stops paymentDate from being recalculated.
            toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        view.findViewById(R.id.linearlayout_credit_card_new_payment_day)
                                .setVisibility(View.VISIBLE);
                    } else {
                        view.findViewById(R.id.linearlayout_credit_card_new_payment_day)
                                .setVisibility(View.GONE);
                    }

                    showSamplePeriod();
                }
            });

            if (isEdit) {
                // Pre-fills every field from the stored row. The starting day maps to spinner
                // position day − 1, and the linked account is matched by name; if there is no
                // match, the first account stays selected. The payment toggle follows whether a
                // payment day above 0 was stored.
                c = database.fetchCreditCardByName(oldCreditCardName);
                if (c.moveToFirst()) {
                    EditText mEditText = (EditText) view.findViewById(
                            R.id.edittext_credit_card_new_name);
                    mEditText.setText(c.getString(c.getColumnIndex("name")));

                    mEditText = (EditText) view.findViewById(
                            R.id.edittext_credit_card_new_limit_amount);
                    mEditText.setText(Double.toString(c.getDouble(c.getColumnIndex("amount_limit"))));

                    // The interest field uses the same id as on the payment screen, and
                    // saveNewCreditCard reads it by that id too.
                    mEditText = (EditText) view.findViewById(R.id.edittext_ccard_payment_interest_rate);
                    mEditText.setText(Double.toString(c.getDouble(c.getColumnIndex("interest_rate"))));

                    spinner = (Spinner) view.findViewById(R.id.spinner_credit_card_new_starting_day);
                    spinner.setSelection(c.getInt(c.getColumnIndex("starting_day")) - 1);

                    for (int j = 0, len = accountsList.length; j < len; j++) {
                        if (accountsList[j].equals(c.getString(c.getColumnIndex("associated_account")))) {
                            spinner = (Spinner) view.findViewById(R.id.spinner_credit_card_new_associated_account);
                            spinner.setSelection(j);
                            break;
                        }
                    }

                    // This local copy shadows the field; the field is updated by the spinner's
                    // selection callback after setSelection takes effect.
                    int paymentDay = c.getInt(c.getColumnIndex("payment_day"));
                    if (paymentDay > 0) {
                        ((ToggleButton) view.findViewById(R.id.togglebutton_credit_card_new_enable_automatic_payments))
                                .setChecked(true);
                        view.findViewById(R.id.linearlayout_credit_card_new_payment_day)
                                .setVisibility(View.VISIBLE);
                        spinner = (Spinner) view.findViewById(R.id.spinner_credit_card_new_payment_day);
                        spinner.setSelection(paymentDay - 1);
                    } else {
                        ((ToggleButton) view.findViewById(R.id.togglebutton_credit_card_new_enable_automatic_payments))
                                .setChecked(false);
                        view.findViewById(R.id.linearlayout_credit_card_new_payment_day)
                                .setVisibility(View.GONE);
                    }

                    TextView mTextView = (TextView) view.findViewById(
                            R.id.edittext_credit_card_new_notes);
                    mTextView.setText(c.getString(c.getColumnIndex("notes")));
                }
                c.close();
            }
            database.close();

            ((TextInputLayout) view.findViewById(R.id.textinputlayout_credit_card_new_notes))
                    .setHint(String.format("%s (%s)",
                            ctx.getString(R.string.notes).replace(":", ""),
                            ctx.getString(R.string.optional)
                    ));

            view.findViewById(R.id.button_credit_card_new_save)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveNewCreditCard();
                        }
                    });
        }

        /**
         * Same period and bill-date rules as the details screen's version, with two differences:
         * it reads the automatic-payment toggle instead of a payment day above 0, and it saves the
         * computed bill date in paymentDate for the save step to use.
         */
        private void showSamplePeriod() {
            Calendar calendar = Calendar.getInstance();
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

            calendar.set(Calendar.DAY_OF_MONTH, startingDay);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            if (startingDay > currentDay) {
                calendar.add(Calendar.MONTH, -1);
            }

            long startingDate = calendar.getTimeInMillis();
            String text = ctx.getString(R.string.period) + " " +
                    MainActivity.formatDate(ctx, startingDate) + " - ";

            calendar.add(Calendar.MONTH, 1);
            calendar.add(Calendar.SECOND, -1);

            text = text.concat(MainActivity.formatDate(ctx, calendar.getTimeInMillis()));

            boolean automaticPaymentsEnabled = ((ToggleButton) view.findViewById(R.id.togglebutton_credit_card_new_enable_automatic_payments))
                    .isChecked();
            if (automaticPaymentsEnabled) {
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.DAY_OF_MONTH, paymentDay);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);

                // Bill month rule: one month ahead, back one if the period started last month,
                // forward one if the payment day comes before the starting day. For example, on
                // the 20th with start 1 and payment 10, the result is the 10th of next month.
                calendar.add(Calendar.MONTH, 1);
                if (startingDay > currentDay) {
                    calendar.add(Calendar.MONTH, -1);
                }
                if (startingDay > paymentDay) {
                    calendar.add(Calendar.MONTH, 1);
                }

                paymentDate = calendar.getTimeInMillis();

                text = text.concat("\n" + String.format(ctx.getString(R.string.automatic_payment),
                        MainActivity.formatDate(ctx, paymentDate)));
            }

            TextView textView = (TextView) view.findViewById(R.id.textview_credit_card_new_period_example);
            textView.setText(text);
        }

        private void hideSoftKeyboard() {
            View focusedVied = ((Activity) ctx).getCurrentFocus();

            if (focusedVied != null) {
                InputMethodManager inputManager = (InputMethodManager) ctx
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(focusedVied.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                focusedVied.clearFocus();
            }
        }

        /**
         * Saves the form after checks in this order: click guard; trimmed name non-empty and at
         * most 150 characters; an account selected; limit present, numeric and above 0; rate
         * present, numeric and not negative. It then enforces the free-tier limit and unique names
         * before writing. Each failure marks its field or shows a Snackbar and leaves the form
         * open.
         */
        private void saveNewCreditCard() {
            // Preventing multiple clicks
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // Getting inserted names and setting some editText properties
            EditText editText = (EditText) view.findViewById(R.id.edittext_credit_card_new_name);
            String name = editText.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                editText.setError(ctx.getString(R.string.error_field_required));
            } else if (name.length() > 150) {
                editText.setError(ctx.getString(R.string.error_long_value, 150));
            } else {
                Spinner spinner = (Spinner) view.findViewById(R.id.spinner_credit_card_new_associated_account);
                if (spinner.getSelectedItem() != null) {
                    String associatedAccount = spinner.getSelectedItem().toString();

                    editText = (EditText) view.findViewById(R.id.edittext_credit_card_new_limit_amount);
                    String creditLimit = editText.getText().toString();
                    if (TextUtils.isEmpty(creditLimit)) {
                        editText.setError(ctx.getString(R.string.error_field_required));
                    } else {
                        double limit;
                        try {
                            limit = Double.parseDouble(creditLimit);
                        } catch (NumberFormatException ignored) {
                            editText.setError(ctx.getString(R.string.error_invalid_value));
                            return;
                        }

                        if (limit <= 0) {
                            editText.setError(ctx.getString(R.string.enter_value_greater_0));
                        } else {
                            editText = (EditText) view.findViewById(R.id.edittext_ccard_payment_interest_rate);
                            String cardInterestRate = editText.getText().toString();
                            if (TextUtils.isEmpty(cardInterestRate)) {
                                editText.setError(ctx.getString(R.string.error_field_required));
                            } else {
                                double interestRate;
                                try {
                                    interestRate = Double.parseDouble(cardInterestRate);
                                } catch (NumberFormatException ignored) {
                                    editText.setError(ctx.getString(R.string.error_invalid_value));
                                    return;
                                }

                                if (interestRate < 0) {
                                    editText.setError(ctx.getString(R.string.error_invalid_value));
                                } else {
                                    spinner = (Spinner) view.findViewById(R.id.spinner_credit_card_new_starting_day);
                                    int startingDay = Integer.parseInt(spinner.getSelectedItem().toString());

                                    // -1 is stored when automatic payments are off; the details
                                    // screen and showSamplePeriod treat any value of 0 or less as
                                    // no payment day.
                                    int paymentDay = -1;
                                    boolean automaticPaymentsEnabled = ((ToggleButton) view.findViewById(
                                            R.id.togglebutton_credit_card_new_enable_automatic_payments))
                                            .isChecked();
                                    if (automaticPaymentsEnabled) {
                                        spinner = (Spinner) view.findViewById(R.id.spinner_credit_card_new_payment_day);
                                        paymentDay = Integer.parseInt(spinner.getSelectedItem().toString());
                                    }

                                    editText = (EditText) view.findViewById(R.id.edittext_credit_card_new_notes);
                                    String notes = editText.getText().toString().trim();


                                    // Trying to insert new CreditCard in Database
                                    Database database = new Database(ctx);
                                    database.open();

                                    // Checking if the max number of credit cards has been reached
                                    if (!PurchasesValidation.isProUser && !isEdit) {
                                        Cursor cCards = database.fetchCreditCards();
                                        int cardsCount = cCards.getCount();
                                        cCards.close();
                                        if (cardsCount >= 1) {
                                            // Creating new fragment CCard_Message
                                            Fragment fragment = new Fragment_CCard_Message();
                                            Bundle args = new Bundle();
                                            args.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
                                            fragment.setArguments(args);
                                            getActivity().getSupportFragmentManager().beginTransaction()
                                                    .add(R.id.fragment_container_internal, fragment)
                                                    .addToBackStack("keep_up_arrow").commit();

                                            database.close();

                                            return;
                                        }
                                    }

                                    // Verifying that the CreditCard name is not already used
                                    Cursor cNames = database.fetchAccountAndCCardByName(name);
                                    int namesCount = cNames.getCount();
                                    cNames.close();
                                    if (namesCount != 0) {
                                        if (!isEdit) {
                                            editText = (EditText) view.findViewById(R.id.edittext_credit_card_new_name);
                                            editText.setError(ctx.getString(R.string.error_name_used));
                                            database.close();
                                            return;
                                        }
                                        if (!name.equals(oldCreditCardName)) {
                                            editText = (EditText) view.findViewById(R.id.edittext_credit_card_new_name);
                                            editText.setError(ctx.getString(R.string.error_name_used));
                                            database.close();
                                            return;
                                        }
                                    }

                                    /* Exchange rate and currency for conversion
                                     */
                                    Cursor c = database.fetchAccountByName(associatedAccount);
                                    // The card copies the linked account's currency and exchange
                                    // rate. A rate of 0 or below is stored as 1.
                                    if (c.moveToFirst()) {
                                        String isoCurrency = c.getString(c.getColumnIndex("currency"));
                                        double exchangeRate = c.getDouble(c.getColumnIndex("exchange_rate"));
                                        if (exchangeRate <= 0) {
                                            exchangeRate = 1;
                                        }

                                        // Setting the last payment date
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTimeInMillis(paymentDate);
                                        calendar.add(Calendar.MONTH, -1);
                                        calendar.set(Calendar.HOUR_OF_DAY, 4);
                                        calendar.set(Calendar.MINUTE, 0);
                                        calendar.set(Calendar.SECOND, 0);
                                        calendar.set(Calendar.MILLISECOND, 0);
                                        if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                                            calendar.add(Calendar.MONTH, -1);
                                        }
                                        long lastPaymentDate = calendar.getTimeInMillis();

                                        if (!isEdit) {
                                            // Inserting new CreditCard in Database
                                            database.insertNewCreditCard(
                                                    name,
                                                    associatedAccount,
                                                    limit,
                                                    interestRate,
                                                    startingDay,
                                                    paymentDay,
                                                    lastPaymentDate,
                                                    notes,
                                                    isoCurrency,
                                                    exchangeRate
                                            );
                                        } else {
                                            // Editing CreditCard in Database
                                            database.editCreditCard(
                                                    oldCreditCardName,
                                                    name,
                                                    associatedAccount,
                                                    limit,
                                                    interestRate,
                                                    startingDay,
                                                    paymentDay,
                                                    lastPaymentDate,
                                                    notes,
                                                    isoCurrency,
                                                    exchangeRate
                                            );
                                        }
                                        c.close();
                                        database.close();

                                        // Started after the database is closed, so the sync can
                                        // pick up the row that was just written.
                                        SyncServiceLauncher.launchAutomaticNewEditedObjectsSync(ctx);

                                        // Adds menu icon in Toolbar
                                        MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);

                                        // Popping new fragment from the stack
                                        ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();

                                        // VARIABLE_1 defaults to true, and both openers in this
                                        // file set it to true, which sends code 5. An opener
                                        // passing false gets code 11 with 30; a form with no
                                        // arguments sends code 5.
                                        if (getArguments() != null) {
                                            if (getArguments().getBoolean("com.valrotor.easybudget.VARIABLE_1", true)) {
                                                mListener.activityReceiver(5, 0, null);
                                            } else {
                                                mListener.activityReceiver(11, 30, null);
                                            }
                                        } else {
                                            mListener.activityReceiver(5, 0, null);
                                        }
                                    } else {
                                        // Reached when the selected account name no longer matches
                                        // an account row; nothing is written and the form stays
                                        // open.
                                        Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.error),
                                                Snackbar.LENGTH_LONG);
                                        TextView snackbarText = (TextView) snackbar.getView()
                                                .findViewById(R.id.snackbar_text);
                                        snackbarText.setTextColor(ContextCompat.getColor(ctx, R.color.red_primary_color));
                                        snackbar.show();
                                        c.close();
                                        database.close();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // No selected item means the account list was empty, so there is no account to
                    // link the card to.
                    Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.error),
                            Snackbar.LENGTH_LONG);
                    TextView snackbarText = (TextView) snackbar.getView()
                            .findViewById(R.id.snackbar_text);
                    snackbarText.setTextColor(ContextCompat.getColor(ctx, R.color.red_primary_color));
                    snackbar.show();
                }
            }
        }
    }

    /* ==================================================
     * =========== CreditCards RecyclerView =============
     * ================================================== */

    private class Async_ShowCreditCardsList extends AsyncTask<String, Void, Boolean> {
        /**
         * Filled in doInBackground and read only in onPostExecute, which runs after the background
         * work has finished, so the list is never accessed by both threads at once.
         */
        final ArrayList<CreditCardData> listCreditCards = new ArrayList<>();

        @Override
        protected Boolean doInBackground(String... params) {
            Database database = new Database(ctx);
            database.open();
            Cursor c = database.fetchCreditCards();

            if (c.moveToFirst()) {
                int columnID = c.getColumnIndex("_id");
                int columnName = c.getColumnIndex("name");
                int columnLimit = c.getColumnIndex("amount_limit");
                int columnStartingDay = c.getColumnIndex("starting_day");
                int columnCurrency = c.getColumnIndex("currency");

                do {
                    CreditCardData cCardData = new CreditCardData(ctx, c.getInt(columnID),
                            c.getString(columnName), c.getDouble(columnLimit),
                            c.getInt(columnStartingDay), c.getString(columnCurrency));
                    listCreditCards.add(cCardData);
                } while (c.moveToNext());
            }
            c.close();

            database.close();

            return true;
        }

        @Override
        @SuppressLint("InflateParams")
        protected void onPostExecute(Boolean result) {
            RecyclerView mRecyclerView =
                    (RecyclerView) view.findViewById(R.id.recyclerview_credit_cards);

            // Returns early if the layout no longer holds the list.
            if (mRecyclerView == null) return;

            // A non-empty result shows the list with a new adapter and hides the empty-state card;
            // an empty one does the reverse.
            if (listCreditCards.size() > 0) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.setAdapter(new CreditCardsAdapter(listCreditCards));
                view.findViewById(R.id.cardview_credit_cards_list_empty).setVisibility(View.GONE);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                view.findViewById(R.id.cardview_credit_cards_list_empty).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds each card to a detailed row. Every bind reads the card's period figures and runs one
     * amount-due query. Buttons carry the card id in their tag, and the name is looked up again
     * when a button is clicked.
     */
    private class CreditCardsAdapter extends RecyclerView.Adapter<CreditCardsAdapter.ViewHolder> {
        private final ArrayList<CreditCardData> listCreditCards;
        /**
         * 160 dp converted to pixels once per adapter; the narrowest width the row's button strip
         * can have before the show-transactions button is hidden.
         */
        final int buttonsWidth;

        private CreditCardsAdapter(ArrayList<CreditCardData> listCreditCards) {
            this.listCreditCards = listCreditCards;
            buttonsWidth = MainActivity.convertDpToPx(160, ctx.getResources().getDisplayMetrics());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View newView = LayoutInflater.from(ctx).inflate(
                    R.layout.item_credit_card_detailed, parent, false);

            return new ViewHolder(newView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            CreditCardData cCardData = listCreditCards.get(position);
            double value;
            String isoCurrency;

            // Setting CCard name
            holder.textViewName.setText(cCardData.getName());

            // Setting CCard balance
            value = cCardData.getTotalValueNoPaymentsCurrentPeriod();
            isoCurrency = cCardData.getIsoCurrency();
            holder.textViewValue.setText(MainActivity.formatValueSecondaryCurrency(ctx, value,
                    isoCurrency));
            if (value > 0) {
                holder.textViewValue.setTextColor(ContextCompat.getColor(ctx,
                        R.color.green_accent_color_custom_text));
            } else if (value < 0) {
                holder.textViewValue.setTextColor(ContextCompat.getColor(ctx,
                        R.color.red_accent_color_custom_text));
            } else {
                holder.textViewValue.setTextColor(ContextCompat.getColor(ctx,
                        R.color.black_primary_text));
            }

            // Setting current period's start and end date
            long[] currentPeriod = cCardData.getCurrentPeriod();
            holder.textViewDateFrom.setText(MainActivity.formatDate(ctx, currentPeriod[0]));
            holder.textViewDateTo.setText(MainActivity.formatDate(ctx, currentPeriod[1]));

            // Setting CCard limit
            double limit = cCardData.getLimit();
            holder.textViewLimit.setText(String.format("%s %s\n%s %s", ctx.getString(R.string.limit),
                    MainActivity.formatValueSecondaryCurrency(ctx, limit, isoCurrency),
                    ctx.getString(R.string.residual_amount),
                    MainActivity.formatValueSecondaryCurrency(ctx, limit + value,
                            isoCurrency)));

            // Setting credit card amount due in red or green
            String amountDueText = ctx.getString(R.string.amount_due) + " ";
            int valStart = amountDueText.length();
            Database database = new Database(ctx);
            database.open();
            // Amount due is negated the same way as on the details screen, so money owed is
            // positive.
            double amountDue = - database.fetchTransactionsValueFiltered(2, cCardData.getName(),
                    0, 0, null, null, null, false);
            database.close();
            // Sums of doubles can leave tiny remainders such as 1e-7. Values within ±0.00001 are
            // set to zero, so a paid-off card shows a plain zero without red or green.
            if (amountDue > - 0.00001 && amountDue < 0.00001) {
                amountDue = 0;
            }
            amountDueText = amountDueText.concat(MainActivity.formatValueSecondaryCurrency(ctx, amountDue,
                    isoCurrency));
            // The color span starts at valStart, just after the label and its space, so only the
            // formatted amount is colored.
            SpannableString span = new SpannableString(amountDueText);
            if (amountDue > 0) {
                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ctx,
                        R.color.red_accent_color_custom_text)), valStart, amountDueText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (amountDue < 0) {
                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ctx,
                        R.color.green_accent_color_custom_text)), valStart, amountDueText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.textViewAmountDue.setText(span);

            // Setting limit completion percentage
            float valuePercentage;
            // The share of the limit used is |balance| / limit, and only spending counts; for
            // example, -250 on 1000 gives 0.25, which the percent formatter shows as 25%.
            if (value < 0) {
                valuePercentage = (float) (Math.abs(value) / limit);
            } else {
                valuePercentage = 0;
            }
            holder.textViewPercentage.setText(percentageFormatter.format(valuePercentage));

            // Between 70% and 90% the text is orange, and at 90% or more it is red. Any other
            // value goes back to the color captured when the holder was made, because a recycled
            // row may still carry a previous card's color.
            if (valuePercentage >= .7 && valuePercentage < .9) {
                holder.textViewPercentage.setTextColor(ContextCompat.getColor(ctx,
                        R.color.orange_primary_color_dark));
            } else if (valuePercentage >= .9) {
                holder.textViewPercentage.setTextColor(ContextCompat.getColor(ctx,
                        R.color.red_accent_color_custom_text));
            } else {
                holder.textViewPercentage.setTextColor(holder.defaultPercentageColor);
            }

            // Setting progressBar
            holder.progressBar.setMax((int) limit);
            if (value < 0) {
                holder.progressBar.setProgress((int) Math.abs(value));
            } else {
                holder.progressBar.setProgress(0);
            }

            // Hide the show transactions button when the buttons' parent is too narrow
            if (! ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
                ViewGroup buttonsParent = (ViewGroup) holder.viewShowTransactionsButton.getParent();
                ViewTreeObserver treeObserver = (buttonsParent).getViewTreeObserver();
                treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            buttonsParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            //noinspection deprecation
                            buttonsParent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        int parentWidth = buttonsParent.getWidth();
                        if (parentWidth < buttonsWidth) {
                            holder.viewShowTransactionsButton.setVisibility(View.GONE);
                        }
                    }
                });
            }

            // Add click listener on AddTransactionButton
            final int ccardId = cCardData.getId();
            // The id travels in the tag, so each click resolves the card's current name from the
            // database instead of using a name captured when the row was bound.
            holder.viewAddTransactionButton.setTag(ccardId);
            holder.viewAddTransactionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Preventing multiple clicks
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    Fragment fragment = new Fragment_AddTransaction();
                    Bundle args = new Bundle();
                    args.putInt("com.valrotor.easybudget.EI", 0);
                    args.putString("com.valrotor.easybudget.ACCOUNT", getCreditCardByID((int) v.getTag()));
                    fragment.setArguments(args);

                    // Phones replace the internal container with the add-transaction screen;
                    // tablets add it on top in the external container instead.
                    if (!getResources().getBoolean(R.bool.is_tablet)) {
                        ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container_internal, fragment,
                                        "fragment_addtransaction").addToBackStack(null).commit();
                    } else {
                        ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                                .add(R.id.fragment_container_external, fragment,
                                        "fragment_addtransaction").addToBackStack(null).commit();
                    }
                }
            });

            // Add click listener on ShowTransactionsListButton
            holder.viewShowTransactionsButton.setTag(ccardId);
            holder.viewShowTransactionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Preventing multiple clicks
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    showCreditCardTransactionsList(getCreditCardByID((int) v.getTag()));
                }
            });

            // Add click listener on ManualPaymentButton
            holder.viewManualPaymentButton.setTag(ccardId);
            holder.viewManualPaymentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Preventing multiple clicks
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    // Adding new fragment CCard_Manual_Payment
                    Fragment fragment = new Fragment_CCard_Manual_Payment();
                    Bundle args = new Bundle();
                    // VARIABLE_4 true makes the payment screen restore the drawer icon and send
                    // code 5 once it is done.
                    args.putInt("com.valrotor.easybudget.ID", (int) v.getTag());
                    args.putBoolean("com.valrotor.easybudget.VARIABLE_4", true);
                    fragment.setArguments(args);
                    ((AppCompatActivity) ctx).getSupportFragmentManager().beginTransaction()
                            .add(R.id.fragment_container_internal, fragment,
                                    "fragment_ccard_payment").addToBackStack(null).commit();
                }
            });

            // Add click listener on OptionsButton
            holder.viewOptionsButton.setTag(ccardId);
            holder.viewOptionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Preventing multiple clicks
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    // Adding new fragment CCard_Options
                    Fragment fragment = new Fragment_CCard_Options();
                    Bundle args = new Bundle();
                    args.putInt("com.valrotor.easybudget.ID", (int) v.getTag());
                    // Passes both the id and the current name; the options sheet pops itself if
                    // either one is missing.
                    args.putString("com.valrotor.easybudget.ACCOUNT", getCreditCardByID((int) v.getTag()));
                    fragment.setArguments(args);
                    ((AppCompatActivity) ctx).getSupportFragmentManager().beginTransaction()
                            .add(R.id.fragment_container_internal, fragment)
                            .addToBackStack(null).commit();
                }
            });

            // Add click listener on cardview
            holder.viewCardView.setTag(ccardId);
            holder.viewCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Preventing multiple clicks
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    // Tapping the card itself does the same as the show-transactions button, so
                    // the list stays reachable when that button is hidden on narrow screens.
                    showCreditCardTransactionsList(getCreditCardByID((int) v.getTag()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return listCreditCards.size();
        }

        /**
         * Returns the card's name for a row id, or null when the row is gone. Opening and closing
         * the database on each call keeps every click independent.
         */
        private String getCreditCardByID(int id) {
            String creditCard;
            Database database = new Database(ctx);
            database.open();
            Cursor c = database.fetchCreditCardById(id);
            if (c.moveToFirst()) {
                creditCard = c.getString(c.getColumnIndex("name"));
            } else {
                creditCard = null;
            }

            c.close();
            database.close();

            return creditCard;
        }

        /**
         * Caches the row's child views once per inflated row, so binding does not repeat
         * findViewById lookups.
         */
        protected class ViewHolder extends RecyclerView.ViewHolder {
            public final TextView textViewName;
            public final TextView textViewValue;
            public final TextView textViewDateFrom;
            public final TextView textViewDateTo;
            public final TextView textViewLimit;
            public final TextView textViewAmountDue;
            public final TextView textViewPercentage;
            public final int defaultPercentageColor;
            public final ProgressBar progressBar;
            public final View viewCardView;
            public final View viewAddTransactionButton;
            public final View viewShowTransactionsButton;
            public final View viewManualPaymentButton;
            public final View viewOptionsButton;

            public ViewHolder(View newView) {
                super(newView);
                textViewName = (TextView) newView.findViewById(R.id.textview_item_credit_card_name);
                textViewValue = (TextView) newView.findViewById(R.id.textview_item_credit_card_value);
                textViewDateFrom = (TextView) newView.findViewById(R.id.textview_item_credit_card_date_from);
                textViewDateTo = (TextView) newView.findViewById(R.id.textview_item_credit_card_date_to);
                textViewLimit = (TextView) newView.findViewById(R.id.textview_item_credit_card_limit);
                textViewAmountDue = (TextView) newView.findViewById(R.id.textview_item_credit_card_amount_due);
                textViewPercentage = (TextView) newView.findViewById(R.id.textview_item_credit_card_completion_percentage);
                // Captured at creation, before any bind changes the color, so it always holds the
                // layout's own percentage color for resetting recycled rows.
                defaultPercentageColor = textViewPercentage.getCurrentTextColor();
                progressBar = (ProgressBar) newView.findViewById(R.id.progressbar_item_credit_card);
                viewCardView = newView.findViewById(R.id.cardview_item_credit_card);
                viewAddTransactionButton = newView.findViewById(R.id.imageview_item_credit_card_add);
                viewShowTransactionsButton = newView.findViewById(R.id.imageview_item_credit_card_transaction_list);
                viewManualPaymentButton = newView.findViewById(R.id.imageview_item_credit_card_manual_payment);
                viewOptionsButton = newView.findViewById(R.id.imageview_item_credit_card_options);
            }
        }

        /**
         * Uses the default locale's percent style, which multiplies by 100 and adds the percent
         * sign, so the 0.25 above is shown as 25%.
         */
        final NumberFormat percentageFormatter = NumberFormat.getPercentInstance();
    }
}
