/*
 * Shows one list of transactions and the screens opened from it, with the list chosen by the
 * static mode value ieac: 0 expenses, 1 income, 2 one account, 3 one day, 4 scheduled expenses, 5
 * scheduled income. onCreate reads the mode and prepares an optional banner ad, and onViewCreated
 * styles the screen, adds the floating buttons and starts Async_PopulateListView, which queries
 * the database, builds the matching cursor adapter and starts Async_TotalAnimation for the total
 * header. The nested fragments (details, options, delete confirmation or help, and search) and
 * both adapters read and write the same static fields, namely ctx, view, ieac, detailOperation1/2,
 * date, value, delete_selected and mLastClickTime. Because of that, getOperationDetail must run
 * before the details, options or confirmation fragment is shown. Saved search filters live in
 * shared preferences and apply for one hour after saving, and Reload_Cursor swaps a fresh cursor
 * into the existing adapter.
 */
package com.valrotor.easybudget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotor.easybudget.lib.FloatingActionButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Shows the transactions listview and all its details and functions
 * Also encountered inner class with the listview's adapter, its aynctask...etc
 */

public class Fragment_ShowIEAC extends Fragment {
    /**
     * Set from getActivity() in onCreate and used by every nested class and async task here, so
     * none of them may run before this fragment's onCreate has assigned it.
     */
    private static Context ctx;
    /**
     * One debounce timestamp shared by every click handler (200, 400 and 500 ms windows) and by
     * the scroll listener (100 ms), so a recent scroll sample can also cause a tap to be ignored.
     */
    private static long mLastClickTime = 0;
    /**
     * Root view of the list layout, stored in onViewCreated and read by Reload_Cursor, the async
     * tasks and the scroll listener to find the list, the header and the empty-text view.
     */
    private static View view;
    /**
     * Created in onCreate only for non-pro users after more than five recorded accesses; it stays
     * null otherwise, and every lifecycle call checks for null first.
     */
    private static AdView adView;

    //values of the operation:
    //  detailOperation [0] - category
    //  detailOperation [1] - account
    //  detailOperation [2] - to_from
    //  detailOperation [3] - notes
    //  detailOperation [4] - iso currency
    private static String[] detailOperation1 = {null,null,null,null,null};
    //  detailOperation 2 [0] - id
    //  detailOperation 2 [1] - i_e
    //  detailOperation 2 [2] - image_int
    //  detailOperation 2 [3] - repeat_every
    //  detailOperation 2 [4] - period
    //  detailOperation 2 [5] - number_of_repeats left
    private static int[] detailOperation2 = {0,0,0,0,0,0};
    /**
     * Timestamp of the transaction loaded by getOperationDetail; for a scheduled item it holds the
     * next_date column instead of date.
     */
    private static long date;
    /**
     * Amount of the loaded transaction, read as a float and widened to double; it is kept
     * positive, and the screens negate it when showing an expense.
     */
    private static double value;
    //scroll controller
    private static int scrollY;
    /**
     * Set by the modify option in ModifyOrDuplicate_Transaction; the next Reload_Cursor deletes
     * the row in detailOperation2[0], reverses its effect on the account balance and clears the
     * flag.
     */
    private static boolean delete_selected = false;
    /**
     * ieac holds the mode described in onCreate; day, month and year are used only in mode 3, and
     * month is passed straight to Calendar.MONTH, so it is zero-based.
     */
    private static int ieac, day, month, year;

    /**
     * Built in onViewCreated, added to the list's ViewTreeObserver in onResume and removed in
     * onPause, so it is registered only while the fragment is resumed.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // ctx is assigned right after this call and before any other step, since the relaunch
        // check, the preference reads and the ad setup all go through it.
        super.onCreate(savedInstanceState);

        //relaunch the app if the currency formatter is not ready
        ctx = getActivity();
        // If MainActivity's currency formatter or currency is not ready, the activity finishes and
        // MainActivity is started again with CLEAR_TOP; the rest of onCreate still runs in the
        // meantime.
        if(MainActivity.formatter_currency  == null || TextUtils.isEmpty(MainActivity.currency)){
            ((Activity) ctx).finish();
            Intent intent = new Intent(ctx, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        //register screen for analytics
        Analytics_Tracker.BuildTracker_And_SendScreenName(Analytics_Tracker.TrackerName.APP_TRACKER,ctx,"Fragment ShowIEAC");

        //i_e = 0 - Expenses; 1 - Incomes; 2 - Account transactions; 3 - transactions by day
        // 4 - scheduled expenses; 5 - scheduled incomes
        ieac = getArguments().getInt("com.valrotor.easybudget.IE",0);

        //we also need the account name if we ask for the account transactions
        if(ieac == 2){
            // The account name goes into the same slot that getOperationDetail later fills with a
            // clicked transaction's account; the mode-2 title, queries, totals and the
            // New_Transaction preload all read the account from this slot.
            detailOperation1[1] =  getArguments().getString("com.valrotor.easybudget.ACCOUNT");
        }else if(ieac == 3) {
            // The day to list in mode 3; each value defaults to 0 when the argument is missing.
            day = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);
            month = getArguments().getInt("com.valrotor.easybudget.VARIABLE_2", 0);
            year = getArguments().getInt("com.valrotor.easybudget.VARIABLE_3", 0);
        }

        SharedPreferences sharedPref = ctx.getSharedPreferences(LoginActivity.SHAREDPREFERENCE_FILE, Context.MODE_PRIVATE);

        // Ads are built only for users who are not pro and whose stored access counter (default 1)
        // is above 5, so the first five accesses show no banner.
        if(!MainActivity.isProUser && sharedPref.getInt("number_of_accesses",1)>5 ) {
            // Create an ad.
            adView = new AdView(ctx);

            // With a drawer layout, non-tablet devices get a smart banner and tablets pick a size
            // from the display width; without a drawer layout the leaderboard size is used
            // directly.
            if(MainActivity.drawerLayout != null){
                if(!ctx.getResources().getBoolean(R.bool.is_tablet)){
                    adView.setAdSize(AdSize.SMART_BANNER);
                }else{
                    Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                    // The width comes from the display in pixels; under 730 gets FULL_BANNER and
                    // 730 or more gets LEADERBOARD, so a width of 720 picks the full banner.
                    if(display.getWidth()<730){
                        adView.setAdSize(AdSize.FULL_BANNER);
                    }else{
                        adView.setAdSize(AdSize.LEADERBOARD);
                    }
                }
            }else{
                adView.setAdSize(AdSize.LEADERBOARD);
            }
            // The ad unit id is read from string resources, and the request has no targeting
            // extras.
            adView.setAdUnitId(ctx.getString(R.string.ad_unit_id_banner_admob));

            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            // Start loading the ad.
            adView.loadAd(adRequest);
        }
    }
    /**
     * Sets the action bar navigation for the mode, enables this fragment's menu and inflates the
     * list layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Modes 2 and 3 switch to an up arrow. With a drawer the drawer indicator is turned off,
        // and without one the action bar's home-as-up arrow is enabled. The other modes reverse
        // both.
        if(ieac == 2 || ieac ==3){
            if(MainActivity.drawerLayout != null){
                MainActivity.actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
            }else{
                ((AppCompatActivity)ctx).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }else{
            if(MainActivity.drawerLayout != null){
                MainActivity.actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
            }else{
                ((AppCompatActivity)ctx).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
        }
        // Without this call onCreateOptionsMenu and onPrepareOptionsMenu are never invoked for
        // this fragment.
        setHasOptionsMenu(true);

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_show_transactions_ieac, container, false);
    }

    /**
     * The annotation covers setStatusBarColor below, which is also guarded by an SDK_INT check at
     * run time.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onViewCreated(final View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // onOptionsItemSelected calls this method again with the same view and a null bundle after
        // switching modes, so every step below has to cope with running twice on the same layout.
        view = v;

        // setStatusBarColor exists only from Lollipop on, so older devices keep their default
        // status bar colour.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            ((AppCompatActivity)ctx).getWindow().setStatusBarColor(ctx.getResources().getColor(R.color.black));
        }
        MainActivity.toolbar.setBackgroundColor(ctx.getResources().getColor(R.color.black_primary_text));
        final int selected;

        // Picks the drawer row to highlight. Modes 0 and 4 use position 3 and modes 1 and 5 use
        // position 2, also stored in MainActivity.current_position. Modes 2 and 3 keep whatever
        // position is current.
        switch (ieac){
            case 0:
            case 4:
                MainActivity.current_position = 3;
                selected = 3;
                break;
            case 1:
            case 5:
                MainActivity.current_position = 2;
                selected = 2;
                break;
            default:
                selected = MainActivity.current_position;
                break;
        }

        // With a drawer layout the highlight is refreshed on each slide. setDrawerListener
        // replaces any listener set earlier, including one set by a previous run of this method.
        if(MainActivity.drawerLayout != null) {
            MainActivity.drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    // The condition holds for every value of ieac, so the repaint runs in all
                    // modes.
                    if(ieac !=2 || ieac !=3) {
                        ListView listView_Left = (ListView) drawerView.findViewById(R.id.listview_drawer_left);
                        // Looks at the first 11 children of the drawer list. Rows not laid out are
                        // null and are skipped. Each row's first child must carry an Integer tag
                        // holding its position, or the unboxing cast fails.
                        for (int i = 0; i < 11; i++) {
                            ViewGroup child = (ViewGroup) listView_Left.getChildAt(i);
                            if (child != null) {
                                int tag = (int) child.getChildAt(0).getTag();
                                if (tag == selected) {
                                    child.setBackgroundColor(ctx.getResources().getColor(R.color.grey_primary_color_300));
                                } else {
                                    child.setBackgroundColor(ctx.getResources().getColor(R.color.grey_primary_color_200));
                                }
                            }
                        }
                    }
                }
                // While the drawer is open the title shows the app name, and invalidateOptionsMenu
                // makes onPrepareOptionsMenu hide the list's menu items.
                @Override
                public void onDrawerOpened (View drawerView){
                    ((AppCompatActivity)ctx).getSupportActionBar().setTitle(ctx.getString(R.string.app_name));
                    ((AppCompatActivity) ctx).invalidateOptionsMenu();
                }
                @Override
                public void onDrawerClosed (View drawerView){
                    // On close the title returns to the one set for the mode below, so modes 2 and
                    // 3 get their own titles back.
                    switch (ieac){
                        case 2:
                            ((AppCompatActivity)ctx).getSupportActionBar().setTitle(ctx.getString(R.string.account_transactions));
                            break;
                        case 3:
                            ((AppCompatActivity)ctx).getSupportActionBar().setTitle(ctx.getString(R.string.day_transactions));
                            break;
                        default:
                            ((AppCompatActivity)ctx).getSupportActionBar().setTitle(ctx.getString(R.string.app_name));
                            break;
                    }
                    ((AppCompatActivity) ctx).invalidateOptionsMenu();
                }
                @Override
                public void onDrawerStateChanged(int newState){}
            });
        }else {
            // Without a drawer layout, the same highlight is applied once, right away, to
            // MainActivity.drawerList.
            if(ieac !=2 || ieac !=3) {
                for (int i = 0; i < 11; i++) {
                    ViewGroup child = (ViewGroup) MainActivity.drawerList.getChildAt(i);
                    if (child != null) {
                        int tag = (int) child.getChildAt(0).getTag();
                        if (tag == selected) {
                            child.setBackgroundColor(ctx.getResources().getColor(R.color.grey_primary_color_300));
                        } else {
                            child.setBackgroundColor(ctx.getResources().getColor(R.color.grey_primary_color_200));
                        }
                    }
                }
            }
        }
        // The static adView is moved into this layout's banner container; removeAllViews clears
        // the copy added by an earlier run of this method.
        if(!MainActivity.isProUser && adView != null) {
            // Add the adView to it
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.layout_banner);
            linearLayout.removeAllViews();
            // addView throws IllegalStateException while the ad still has another parent, such as
            // an older layout; in that case the banner is simply not shown.
            try {
                linearLayout.addView(adView);
            } catch (IllegalStateException ex) {
                //the adView may still be attached to another parent
            }
        }

        SharedPreferences sharedPref = ctx.getSharedPreferences(LoginActivity.SHAREDPREFERENCE_FILE, Context.MODE_PRIVATE);

        // First-run help is shown only while the flag is unset and the current list has rows. Only
        // modes 0, 1 and 2 get a cursor, so modes 3 to 5 never trigger it.
        if (sharedPref.getBoolean("show_transaction_item_help", true)) {

            //show the help fragment for the new user
            Cursor c = null;
            Database dataBase = new Database(ctx);
            dataBase.open();
            switch (ieac) {
                case 0:
                    c = dataBase.fetchIE_Transactions(0);
                    break;
                case 1:
                    c = dataBase.fetchIE_Transactions(1);
                    break;
                case 2:
                    c = dataBase.fetchIE_Transactions(detailOperation1[1]);
                    break;
            }
            if (c != null && c.getCount() > 0) {
                // The help reuses the confirmation fragment with message 2; VARIABLE_4 true gives
                // its button an OK label instead of Back.
                Fragment fragment = new Fragment_IEAC_Transaction_Confirmation();
                Bundle args = new Bundle();
                args.putInt("com.valrotor.easybudget.VARIABLE_1", 2);
                args.putBoolean("com.valrotor.easybudget.VARIABLE_4", true);
                fragment.setArguments(args);
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_1, fragment).addToBackStack(null).commit();

                //change boolean so it shows the help only once
                SharedPreferences.Editor editor = ctx.getSharedPreferences(LoginActivity.SHAREDPREFERENCE_FILE, Context.MODE_PRIVATE).edit();
                // The flag is cleared only when the help was shown, so a user whose list is still
                // empty sees it on a later visit.
                editor.putBoolean("show_transaction_item_help", false).commit();
            }
            // The cursor and the database are closed whether or not the help was shown.
            if (c != null && c.isClosed() == false) c.close();
            if (dataBase.isOpen()) dataBase.close();
        }

        // change the background colour of the layout to match the colour of the list
        view.findViewById(R.id.linearlayout_show_transaction_ieac).setBackgroundColor(ctx.getResources().getColor(R.color.grey_primary_color_very_light));

        TextView textView = (TextView) view.findViewById(R.id.textview_title_show_transaction_ieac);
        // Sets the title, heading and colours per mode. Mode 0 falls under default and keeps the
        // layout's own list colours, as does mode 4.
        switch (ieac) {
            default:
                ((AppCompatActivity) ctx).getSupportActionBar().setTitle(ctx.getString(R.string.app_name));
                textView.setText(ctx.getString(R.string.expenses));
                textView.setTextColor(ctx.getResources().getColor(R.color.red_accent_color_custom_text));
                break;
            case 1:
                ((AppCompatActivity) ctx).getSupportActionBar().setTitle(ctx.getString(R.string.app_name));
                view.findViewById(R.id.linearlayout_show_transaction_ieac_listview_border).setBackgroundColor(ctx.getResources().getColor(R.color.green_primary_color_300));
                view.findViewById(R.id.listview_show_transaction).setBackgroundColor(ctx.getResources().getColor(R.color.green_primary_color_very_light));
                textView.setText(ctx.getString(R.string.income));
                textView.setTextColor(ctx.getResources().getColor(R.color.green_accent_color_custom_text));
                break;
            case 2:
                ((AppCompatActivity) ctx).getSupportActionBar().setTitle(ctx.getString(R.string.account_transactions));
                view.findViewById(R.id.linearlayout_show_transaction_ieac_listview_border).setBackgroundColor(ctx.getResources().getColor(R.color.orange_primary_color_200));
                view.findViewById(R.id.listview_show_transaction).setBackgroundColor(ctx.getResources().getColor(R.color.orange_primary_color_very_light));
                // A stored account name of "Wallet" is shown with the localized wallet string; any
                // other name is upper-cased using the default locale.
                if(detailOperation1[1].equals("Wallet")){
                    textView.setText(ctx.getString(R.string.account)+": "+getString(R.string.wallet).toUpperCase(Locale.getDefault()));
                }else {
                    textView.setText(ctx.getString(R.string.account) + ": " + detailOperation1[1].toUpperCase(Locale.getDefault()));
                }
                textView.setTextColor(ctx.getResources().getColor(R.color.orange_primary_color_dark));
                break;
            case 3:
                ((AppCompatActivity) ctx).getSupportActionBar().setTitle(ctx.getString(R.string.day_transactions));
                view.findViewById(R.id.linearlayout_show_transaction_ieac_listview_border).setBackgroundColor(ctx.getResources().getColor(R.color.brown_primary_color_200));
                view.findViewById(R.id.listview_show_transaction).setBackgroundColor(ctx.getResources().getColor(R.color.brown_primary_color_very_light));
                // Only the date part of this calendar is shown, so the current time of day it
                // keeps does not matter here.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_MONTH,day);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.YEAR, year);
                textView.setText(ctx.getString(R.string.day)+" "+MainActivity.Format_Date(calendar.getTimeInMillis()));
                textView.setTextColor(ctx.getResources().getColor(R.color.brown_primary_color));
                break;
            case 4:
                ((AppCompatActivity) ctx).getSupportActionBar().setTitle(ctx.getString(R.string.app_name));
                textView.setText(ctx.getString(R.string.scheduled_expenses));
                textView.setTextColor(ctx.getResources().getColor(R.color.red_accent_color_custom_text));
                break;
            case 5:
                ((AppCompatActivity) ctx).getSupportActionBar().setTitle(ctx.getString(R.string.app_name));
                view.findViewById(R.id.linearlayout_show_transaction_ieac_listview_border).setBackgroundColor(ctx.getResources().getColor(R.color.green_primary_color_300));
                view.findViewById(R.id.listview_show_transaction).setBackgroundColor(ctx.getResources().getColor(R.color.green_primary_color_very_light));
                textView.setText(ctx.getString(R.string.scheduled_income));
                textView.setTextColor(ctx.getResources().getColor(R.color.green_accent_color_custom_text));
                break;
        }

        //finally, when everything is ready, show the FAB with its animations
        final ViewGroup fab_container = (ViewGroup) view.findViewById(R.id.framelayout_show_transaction_ieac_fab_container);
        // 50085 is the id this method gives the main floating button, so finding it means the
        // three buttons already exist, as when the method runs again after a mode switch.
        if (fab_container.findViewById(50085)==null) {
            Drawable constructor_icon;

            //add fab buttons if they aren't in the framelayout
            if (MainActivity.api_version >= Build.VERSION_CODES.LOLLIPOP) {
                constructor_icon = ctx.getDrawable(R.drawable.ic_plus_button_material_white);
            } else {
                constructor_icon = ctx.getResources().getDrawable(R.drawable.ic_plus_button_material_white);
            }

            //add elements in reverse order, top to down
            final FloatingActionButton fabButton3 = new FloatingActionButton(ctx, 2,constructor_icon, ctx.getResources().getColor(R.color.green_primary_color), 2);
            // The three ids 50085 to 50087 let the scroll listener find each button again by id.
            fabButton3.setId(50087);
            // FrameLayout draws later children above earlier ones, so the main button, added last,
            // sits on top of the other two.
            fab_container.addView(fabButton3);

            if (MainActivity.api_version >= Build.VERSION_CODES.LOLLIPOP) {
                constructor_icon = ctx.getDrawable(R.drawable.ic_plus_minus_material_white);
            } else {
                constructor_icon = ctx.getResources().getDrawable(R.drawable.ic_plus_minus_material_white);
            }
            // The red plus/minus button starts a new transaction with ie 0 and the green one with
            // ie 1, the same 0/1 convention as the i_e column.
            final FloatingActionButton fabButton2 = new FloatingActionButton(ctx, 1, constructor_icon, ctx.getResources().getColor(R.color.red_primary_color), 2);
            fabButton2.setId(50086);
            fab_container.addView(fabButton2);

            if (MainActivity.api_version >= Build.VERSION_CODES.LOLLIPOP) {
                constructor_icon = ctx.getDrawable(R.drawable.ic_plus_button_material_white);
            } else {
                constructor_icon = ctx.getResources().getDrawable(R.drawable.ic_plus_button_material_white);
            }
            final FloatingActionButton fabButton1 = new FloatingActionButton(ctx, 0, constructor_icon, ctx.getResources().getColor(R.color.blue_primary_color), 1);
            fabButton1.setId(50085);
            fab_container.addView(fabButton1);

            // The main button only runs the animation on all three buttons, which presumably
            // expands or collapses the two secondary ones; it opens nothing itself.
            fabButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps within 200 ms of the last accepted tap or scroll sample are ignored.
                    if (SystemClock.elapsedRealtime() - mLastClickTime >= 200) {
                        mLastClickTime = SystemClock.elapsedRealtime();
                        fabButton1.Execute_Animation();
                        fabButton2.Execute_Animation();
                        fabButton3.Execute_Animation();
                    }
                }
            });
            fabButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime >= 200) {
                        mLastClickTime = SystemClock.elapsedRealtime();
                        New_Transaction(0);
                    }
                }
            });
            fabButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime >= 200) {
                        mLastClickTime = SystemClock.elapsedRealtime();
                        New_Transaction(1);
                    }
                }
            });
        }

        //add the scroll observer for the fab buttons animations

        scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            // Runs for every scroll change on the list's view tree while registered, so the body
            // is throttled to one sample per 100 ms.
            public void onScrollChanged() {

                if (SystemClock.elapsedRealtime() - mLastClickTime >= 100) {
                    mLastClickTime = SystemClock.elapsedRealtime();

                    final ListView listView = (ListView) view.findViewById(R.id.listview_show_transaction);
                    final View listView_child = listView.getChildAt(0);//the current first child in listview

                    // The offset is estimated as firstVisiblePosition times the first child's
                    // height minus that child's top, which assumes equal row heights. For example,
                    // position 3, height 120 px and top −40 give 360 + 40 = 400 px.
                    if (listView_child != null) {

                        //get the height we have scrolled to update the old scrollY value for the next listener call
                        final int new_scrollY = (listView.getFirstVisiblePosition() * listView_child.getHeight()) - listView_child.getTop();
                        // Hides all three buttons when the offset grew by more than dp10/2 since
                        // the last sample. Shows them when it shrank by more than that or is under
                        // 5 px. With dp10/2 = 15 and a previous 400, a new 410 changes nothing,
                        // and 420 hides.
                        ViewGroup fab_container = (ViewGroup) view.findViewById(R.id.framelayout_show_transaction_ieac_fab_container);

                        //we also need a dead-band, because arises this problem, when we scroll near the dead-band
                        //there is a plenty of calls to this listener issued in a few milliseconds, that generates a
                        //on/off-on/off/... weird aspect, so we add a dead-band
                        if (new_scrollY > scrollY + MainActivity.dp10 / 2) {
                            ((FloatingActionButton) fab_container.findViewById(50085)).Hide_FAButton();
                            ((FloatingActionButton) fab_container.findViewById(50086)).Hide_FAButton();
                            ((FloatingActionButton) fab_container.findViewById(50087)).Hide_FAButton();
                        } else if (new_scrollY < scrollY - MainActivity.dp10 / 2 || new_scrollY < 5) {
                            ((FloatingActionButton) fab_container.findViewById(50085)).Show_FAButton();
                            ((FloatingActionButton) fab_container.findViewById(50086)).Show_FAButton();
                            ((FloatingActionButton) fab_container.findViewById(50087)).Show_FAButton();
                        }
                        // The baseline moves on every sample, so a slow scroll that never changes
                        // by more than the band between two samples does not toggle the buttons.
                        scrollY = new_scrollY;
                    }
                }
            }
        };
        // Repopulates the list each time this method runs, including after a mode switch from the
        // menu.
        new Async_PopulateListView().execute();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The same menu resource is inflated for every mode; onPrepareOptionsMenu then decides
        // which items are visible.
        inflater.inflate(R.menu.menu_show_ieac, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        Menu old_menu = menu;
        MenuItem mi;
        // With a drawer, all three items are hidden while the drawer is open. Search is hidden for
        // modes above 2, and the switch item is hidden for modes 2 and 3.
        if(MainActivity.drawerLayout != null) {
            boolean displayDrawer = MainActivity.drawerLayout.isDrawerOpen(GravityCompat.START);
            mi = old_menu.findItem(R.id.action_show_ieac_search);
            if(mi != null){
                if(ieac>2){
                    mi.setVisible(false);
                }else {
                    mi.setVisible(!displayDrawer);
                }
            }
            // The switch item's title names the list that tapping it will show: 0 offers scheduled
            // expenses, 4 offers expenses, and likewise 1 and 5 for income.
            mi = old_menu.findItem(R.id.action_show_ieac_switch_items_showed);
            if(mi != null){
                if (mi != null){
                    try {
                        if (ieac == 0) {
                            mi.setTitle(ctx.getString(R.string.scheduled_expenses));
                        } else if (ieac == 1) {
                            mi.setTitle(ctx.getString(R.string.scheduled_income));
                        } else if (ieac == 4) {
                            mi.setTitle(ctx.getString(R.string.expenses));
                        } else if (ieac == 5) {
                            mi.setTitle(ctx.getString(R.string.income));
                        }
                    }catch(IllegalStateException ex){
                        //the title is left unchanged
                    }
                }
                if(ieac == 2 || ieac == 3){
                    mi.setVisible(false);
                }else{
                    mi.setVisible(!displayDrawer);
                }
            }
            mi = old_menu.findItem(R.id.action_show_ieac_help);
            if (mi != null){
                mi.setVisible(!displayDrawer);
            }
        }else{
            // Without a drawer this branch only ever hides items, so the inflated menu's default
            // visibility applies otherwise.
            mi = old_menu.findItem(R.id.action_show_ieac_search);
            if (mi != null) {
                if(ieac>2){
                    mi.setVisible(false);
                }
            }
            mi = old_menu.findItem(R.id.action_show_ieac_switch_items_showed);
            if(mi != null){
                if (mi != null){
                    try {
                        if (ieac == 0) {
                            mi.setTitle(ctx.getString(R.string.scheduled_expenses));
                        } else if (ieac == 1) {
                            mi.setTitle(ctx.getString(R.string.scheduled_income));
                        } else if (ieac == 4) {
                            mi.setTitle(ctx.getString(R.string.expenses));
                        } else if (ieac == 5) {
                            mi.setTitle(ctx.getString(R.string.income));
                        }
                    }catch(IllegalStateException ex){
                        //the title is left unchanged
                    }
                }
                if(ieac == 2 || ieac == 3){
                    mi.setVisible(false);
                }
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        /** Handle presses on the action bar buttons */
        boolean consume = false;
        // Menu taps within 400 ms of the last accepted tap or scroll sample are consumed and do
        // nothing.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 400){
            //ignore clicks too close to the previous one
            consume = true;
        }else {
            mLastClickTime = SystemClock.elapsedRealtime();
            switch (menuItem.getItemId()) {
                case R.id.action_show_ieac_search:
                    Fragment fragment = new Fragment_IEAC_Search();
                    // In modes 2 and 3 the back-stack entry is named "keep_up_arrow", while other
                    // modes use no name; Operation_Options, View_Transaction and New_Transaction
                    // follow the same pattern.
                    if(ieac == 2 || ieac == 3){
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_1, fragment,"fragment_ieac_search").addToBackStack("keep_up_arrow").commit();
                    }else{
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_1, fragment,"fragment_ieac_search").addToBackStack(null).commit();
                    }

                    consume = true;
                    break;
                case R.id.action_show_ieac_switch_items_showed:
                    // Toggles a list with its scheduled counterpart, 0 to 4 and 1 to 5 and back.
                    // The item's title is set to the list it would toggle to next. Modes 2 and 3
                    // are left unchanged.
                    switch (ieac) {
                        case 0:
                            menuItem.setTitle(getString(R.string.expenses));
                            ieac = 4;
                            break;
                        case 1:
                            menuItem.setTitle(getString(R.string.income));
                            ieac = 5;
                            break;
                        case 4:
                            menuItem.setTitle(getString(R.string.scheduled_expenses));
                            ieac = 0;
                            break;
                        case 5:
                            menuItem.setTitle(getString(R.string.scheduled_income));
                            ieac = 1;
                            break;
                    }
                    // The layout is not inflated again, so onViewCreated is re-run on the stored
                    // view to restyle it, reuse the floating buttons and repopulate the list for
                    // the new mode.
                    onViewCreated(view,null);
                    ((Activity) ctx).invalidateOptionsMenu();
                    consume = true;
                    break;
                case R.id.action_show_ieac_help:
                    Fragment_IEAC_Transaction_Confirmation fragment2 = new Fragment_IEAC_Transaction_Confirmation();
                    Bundle args = new Bundle();
                    args.putInt("com.valrotor.easybudget.VARIABLE_1",2);
                    args.putBoolean("com.valrotor.easybudget.VARIABLE_4", false);
                    fragment2.setArguments(args);
                    ((FragmentActivity)ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_1, fragment2).addToBackStack(null).commit();
                    consume = true;
                    break;
            }
        }
        // Handled and debounced presses report true; anything else goes to the superclass.
        return consume ? true : super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // resume and pause are forwarded to the shared ad so it stops loading while the fragment
        // is not in front.
        if(adView != null){
            adView.resume();
        }
        // The listener is added on every resume and removed on every pause, so registrations do
        // not pile up.
        if(scrollChangedListener!=null) {
            ListView listView = (ListView) view.findViewById(R.id.listview_show_transaction);
            listView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
        if(scrollChangedListener!=null) {
            ListView listView = (ListView) view.findViewById(R.id.listview_show_transaction);
            final ViewTreeObserver observer = listView.getViewTreeObserver();
            // Calling remove on an observer that is no longer alive throws, so a dead observer is
            // skipped.
            if (observer.isAlive()) {
                observer.removeOnScrollChangedListener(scrollChangedListener);
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroy the AdView.
        if (adView != null) {
            // Releases the ad; the static field still points to the destroyed AdView until a later
            // onCreate replaces it.
            adView.destroy();
        }
    }

    /**
     * Called from the adapters' options-button click after getOperationDetail has filled the
     * static detail fields that the options fragment reads.
     */
    protected static void Operation_Options(){
        // A 500 ms debounce stops a double tap from adding the options fragment twice.
        if (SystemClock.elapsedRealtime() - mLastClickTime >= 500) {
            mLastClickTime = SystemClock.elapsedRealtime();
            // The fragment is added on top rather than replacing the list, so the list stays
            // underneath and is shown again when this entry is popped.
            Fragment fragment = new Fragment_IEAC_Transaction_IEOptions();
            if (ieac == 2 || ieac == 3) {
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_1, fragment).addToBackStack("keep_up_arrow").commit();
            } else {
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_1, fragment).addToBackStack(null).commit();
            }
        }
    }

    /**
     * Called from a row click after getOperationDetail, with the same debounce and back-stack
     * naming as Operation_Options.
     */
    protected static void View_Transaction(){
        if (SystemClock.elapsedRealtime() - mLastClickTime >= 500) {
            mLastClickTime = SystemClock.elapsedRealtime();
            Fragment fragment = new Fragment_IEAC_Transaction_IEDetails();
            if (ieac == 2 || ieac == 3) {
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_1, fragment).addToBackStack("keep_up_arrow").commit();
            } else {
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_1, fragment).addToBackStack(null).commit();
            }
        }
    }

    /**
     * Called by the floating buttons, which debounce before calling, so this method has no
     * debounce of its own.
     */
    protected static void New_Transaction(int ie){
        Fragment fragment = new Fragment_AddTransaction();
        Bundle args = new Bundle();
        args.putInt("com.valrotor.easybudget.IE", ie);

        // Modes 0 and 1 preload nothing; VARIABLE_4 is 0 for an ordinary transaction and 1 for a
        // scheduled one, as ModifyOrDuplicate_Transaction also notes.
        if(ieac<2) {
            // if it is not Account transactions or calendar transaction window -> not preload anything
            args.putInt("com.valrotor.easybudget.VARIABLE_4", 0);
        }else{
            // Mode 2 preloads the account name taken from detailOperation1[1].
            if(ieac == 2) {
                //if it is Account transactions window -> preload only the account name
                args.putInt("com.valrotor.easybudget.VARIABLE_4", 0);
                args.putString("com.valrotor.easybudget.ACCOUNT",detailOperation1[1]);
            }else if(ieac == 3){
                //if it is calendar transactions window -> preload the date
                args.putInt("com.valrotor.easybudget.VARIABLE_4", 0);
                // Mode 3 preloads the listed day, with the time of day taken from the current
                // clock.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_MONTH, day);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.YEAR, year);
                args.putLong("com.valrotor.easybudget.DATE",calendar.getTimeInMillis());
            }else if(ieac == 4 || ieac == 5){
                // The scheduled modes ask the add screen for a scheduled transaction and preload
                // nothing else.
                args.putInt("com.valrotor.easybudget.VARIABLE_4", 1);
            }
        }
        fragment.setArguments(args);

        // replace removes this list fragment from the container, unlike the add used for the
        // overlay fragments, so returning from the add screen recreates the list.
        if(ieac == 2 || ieac == 3){
            ((FragmentActivity)ctx).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_1, fragment,"fragment_addtransaction").addToBackStack("keep_up_arrow").commit();
        }else{
            ((FragmentActivity)ctx).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_1, fragment,"fragment_addtransaction").addToBackStack(null).commit();
        }
    }

    /** reloads the cursor when we delete or add a new operation
    * a positive iea parameter replaces the type of transactions shown */
    @SuppressLint("InflateParams")
    protected void Reload_Cursor(int iea) {
        // Rebuilds the list cursor for the current mode. When delete_selected is set, it first
        // deletes the pending transaction. A positive iea switches the mode, while 0 or less keeps
        // it, so this parameter cannot select mode 0. Filter variables start empty, and disabled
        // filters are passed to the database as null or 0.
        String category = null, notes = null, from_to = null;
        long date_from = 0, date_to = 0;

        //if we need to delete an incoming/expense
        if (delete_selected) {
            Database dataBase = new Database(ctx);
            dataBase.open();

            // Modes 0 to 3 delete the transaction and reverse its effect on the balance: an
            // expense (i_e 0) uses true and an income uses false. Scheduled modes delete only the
            // schedule and leave the balance alone.
            if(ieac<4) {
                dataBase.deleteIE(detailOperation2[0]);
                if (detailOperation2[1] == 0) {
                    dataBase.Modify_Account_Balance(detailOperation1[1], value, true);
                } else {
                    dataBase.Modify_Account_Balance(detailOperation1[1], value, false);
                }
            }else{
                dataBase.Delete_Scheduled_IE(detailOperation2[0]);
            }
            if (dataBase.isOpen()) dataBase.close();
            // The flag is cleared so the next reload does not delete the same row again.
            delete_selected = false;
        }
        // the view may be null if it has been destroyed
        if (view != null) {

            // Runs only while the stored list view exists; the deletion above still happens when
            // it does not.
            ListView listView = (ListView) view.findViewById(R.id.listview_show_transaction);
            if (iea > 0) {
                ieac = iea;
            }

            SharedPreferences sharedPref = ctx.getSharedPreferences(LoginActivity.SHAREDPREFERENCE_FILE, Context.MODE_PRIVATE);
            Database dataBase = new Database(ctx);
            dataBase.open();

            Cursor c = null;
            Adapter adapter = listView.getAdapter();
            // Uses the same mode rules as Async_PopulateListView. Modes 0 to 2 apply a saved
            // search only while it is active and less than an hour old, mode 3 lists one day, and
            // modes 4 and 5 list the schedules.
            switch (ieac) {
                case 0:
                    // Like the first load, this reload applies the saved search only while its
                    // flag is on and it was saved less than an hour ago (3600000 ms).
                    if(!(sharedPref.getBoolean("pref_expenses_use_search",false) && sharedPref.getLong("pref_expenses_use_search_time",0) > System.currentTimeMillis()-3600000L)) {
                        c = dataBase.fetchIE_Transactions(0);
                    }else{
                        //if we have chosen previously, use those values
                        if(sharedPref.getBoolean("pref_expenses_search_use_category",false)){
                            category = sharedPref.getString("pref_expenses_search_category",null);
                        }
                        if(sharedPref.getBoolean("pref_expenses_search_use_period",false)){
                            date_from = sharedPref.getLong("pref_expenses_search_period_date_from",0);
                            date_to = sharedPref.getLong("pref_expenses_search_period_date_to",0);
                        }
                        if(sharedPref.getBoolean("pref_expenses_search_use_from_to",false)){
                            from_to = sharedPref.getString("pref_expenses_search_from_to",null);
                        }
                        if(sharedPref.getBoolean("pref_expenses_search_use_notes",false)){
                            notes = sharedPref.getString("pref_expenses_search_notes",null);
                        }
                        // Only the filters whose use flags are set carry values; for instance, a
                        // category-only search passes 0 for both dates and null for notes and
                        // from/to.
                        c = dataBase.fetchIE_Transactions(0,null,date_from,date_to,category,notes,from_to);
                    }
                    break;
                case 1:
                    // The same one-hour rule as mode 0, keyed on the income search preferences.
                    if(!(sharedPref.getBoolean("pref_income_use_search",false) && sharedPref.getLong("pref_income_use_search_time",0) > System.currentTimeMillis()-3600000L)) {
                        c = dataBase.fetchIE_Transactions(1);
                    }else{
                        //if we have chosen previously, use those values
                        if(sharedPref.getBoolean("pref_income_search_use_category",false)){
                            category = sharedPref.getString("pref_income_search_category",null);
                        }
                        if(sharedPref.getBoolean("pref_income_search_use_period",false)){
                            date_from = sharedPref.getLong("pref_income_search_period_date_from",0);
                            date_to = sharedPref.getLong("pref_income_search_period_date_to",0);
                        }
                        if(sharedPref.getBoolean("pref_income_search_use_from_to",false)){
                            from_to = sharedPref.getString("pref_income_search_from_to",null);
                        }
                        if(sharedPref.getBoolean("pref_income_search_use_notes",false)){
                            notes = sharedPref.getString("pref_income_search_notes",null);
                        }
                        c = dataBase.fetchIE_Transactions(1,null,date_from,date_to,category,notes,from_to);
                    }
                    break;
                case 2:
                    // The account search also narrows to the account named in detailOperation1[1],
                    // both with and without the saved filter.
                    if(!(sharedPref.getBoolean("pref_account_transactions_use_search",false) && sharedPref.getLong("pref_account_transactions_use_search_time",0) > System.currentTimeMillis()-3600000L)) {
                        c = dataBase.fetchIE_Transactions(detailOperation1[1]);
                    }else{
                        //if we have chosen previously, use those values
                        if(sharedPref.getBoolean("pref_account_transactions_search_use_category",false)){
                            category = sharedPref.getString("pref_account_transactions_search_category",null);
                        }
                        if(sharedPref.getBoolean("pref_account_transactions_search_use_period",false)){
                            date_from = sharedPref.getLong("pref_account_transactions_search_period_date_from",0);
                            date_to = sharedPref.getLong("pref_account_transactions_search_period_date_to",0);
                        }
                        if(sharedPref.getBoolean("pref_account_transactions_search_use_from_to",false)){
                            from_to = sharedPref.getString("pref_account_transactions_search_from_to",null);
                        }
                        if(sharedPref.getBoolean("pref_account_transactions_search_use_notes",false)){
                            notes = sharedPref.getString("pref_account_transactions_search_notes",null);
                        }
                        c = dataBase.fetchIE_Transactions(2,detailOperation1[1],date_from,date_to,category,notes,from_to);
                    }
                    break;
                // The day runs from 00:00:00 to 23:59:59 local time; the milliseconds field is
                // never reset, so both bounds keep the current millisecond.
                case 3:
                    //if it is calendar transactions we have to get the day.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    date_from = calendar.getTimeInMillis();
                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                    calendar.set(Calendar.MINUTE, 59);
                    calendar.set(Calendar.SECOND, 59);
                    date_to = calendar.getTimeInMillis();

                    // The four-argument overload is used with the same leading 2 as the account
                    // search, but with no account name.
                    c = dataBase.fetchIE_Transactions(2,null,date_from,date_to);
                    break;
                case 4:
                    c = dataBase.fetch_Scheduled_Expenses();
                    break;
                case 5:
                    c = dataBase.fetch_Scheduled_Income();
                    break;
            }

            // Once the total header has been added, the list's adapter is a HeaderViewListAdapter
            // wrapper, so the cursor adapter is unwrapped. changeCursor closes the old cursor. The
            // total animation is then restarted for the new data.
            if(adapter instanceof CursorAdapter) {
                ((CursorAdapter) adapter).changeCursor(c);
            }else{
                ((CursorAdapter)((HeaderViewListAdapter) adapter).getWrappedAdapter()).changeCursor(c);
            }
            //the total animations for total header, except for scheduled transactions
            new Async_TotalAnimation().execute(1);

            //this sets the text when the cursor is empty, that we have deleted all
            if (c.getCount() == 0) {
                // The empty-list text view is created once with id 20393 and reused later; on an
                // empty result only its text is refreshed for the mode.
                TextView no_items_textView = (TextView) view.findViewById(20393);
                if (no_items_textView == null) {
                    no_items_textView = (TextView)((Activity) ctx).getLayoutInflater().inflate(R.layout.item_textview, null);
                    no_items_textView.setId(20393);
                    // AbsListView parameters are used because the text view is also given to the
                    // list as its empty view.
                    no_items_textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT, 1));
                    no_items_textView.setPadding(0, 40, 0, 50);
                    no_items_textView.setTextColor(ctx.getResources().getColor(R.color.black));
                    if(ieac == 2) {
                        no_items_textView.setText(ctx.getString(R.string.transactions_not_found_account));
                    }else if(ieac == 3){
                        no_items_textView.setText(ctx.getString(R.string.transactions_not_found_calendar));
                    }else {
                        no_items_textView.setText(ctx.getString(R.string.transactions_not_found));
                    }
                    ((ViewGroup)listView.getParent()).addView(no_items_textView);
                    // From now on the ListView shows this text instead of itself whenever its
                    // adapter is empty, including after later reloads.
                    listView.setEmptyView(no_items_textView);
                } else {
                    if(ieac == 2) {
                        no_items_textView.setText(ctx.getString(R.string.transactions_not_found_account));
                    }else if(ieac == 3){
                        no_items_textView.setText(ctx.getString(R.string.transactions_not_found_calendar));
                    }else {
                        no_items_textView.setText(ctx.getString(R.string.transactions_not_found));
                    }
                }
            }
            if (dataBase.isOpen()) dataBase.close();
        }
    }

    /** Loads the iea transaction you've clicked to view on any place */
    protected static void getOperationDetail(View v){
        // Fills the static detail fields from the row whose id is the Integer tag of v, which is
        // the options button of the clicked row. If no row matches, the earlier values are kept.
        Database dataBase = new Database(ctx);
        dataBase.open();
        Cursor c;
        // Modes 0 to 3 read the transaction table. Modes 4 and 5 read the schedule table, which
        // also supplies repeat_every, period, number_of_repeat and next_date.
        if(ieac<4) {
            c = dataBase.fetchIE_byId((int)v.getTag());
            if (c.moveToFirst()) {
                detailOperation1[0] = c.getString(c.getColumnIndex("category"));
                detailOperation1[1] = c.getString(c.getColumnIndex("account"));
                detailOperation1[2] = c.getString(c.getColumnIndex("from_or_to"));
                detailOperation1[3] = c.getString(c.getColumnIndex("notes"));
                // The account's ISO currency is looked up separately, and the details screen uses
                // the main currency formatter when it is null.
                detailOperation1[4] = dataBase.Get_Account_ISOCurrency(detailOperation1[1]);
                detailOperation2[0] = c.getInt(c.getColumnIndex("_id"));
                detailOperation2[1] = c.getInt(c.getColumnIndex("i_e"));
                date = c.getLong(c.getColumnIndex("date"));
                // The amount is read with getFloat, so it carries float precision even though the
                // field is a double.
                value = c.getFloat(c.getColumnIndex("value"));
            }
        }else{
            c = dataBase.fetch_Scheduled_IE_byId((int)v.getTag());
            if (c.moveToFirst()) {
                detailOperation1[0] = c.getString(c.getColumnIndex("category"));
                detailOperation1[1] = c.getString(c.getColumnIndex("account"));
                detailOperation1[2] = c.getString(c.getColumnIndex("from_or_to"));
                detailOperation1[3] = c.getString(c.getColumnIndex("notes"));
                detailOperation1[4] = dataBase.Get_Account_ISOCurrency(detailOperation1[1]);
                detailOperation2[0] = c.getInt(c.getColumnIndex("_id"));
                detailOperation2[1] = c.getInt(c.getColumnIndex("i_e"));
                detailOperation2[3] = c.getInt(c.getColumnIndex("repeat_every"));
                detailOperation2[4] = c.getInt(c.getColumnIndex("period"));
                detailOperation2[5] = c.getInt(c.getColumnIndex("number_of_repeat"));
                date = c.getLong(c.getColumnIndex("next_date"));
                value = c.getFloat(c.getColumnIndex("value"));
            }
        }
        c.close();
        // An i_e above 0 marks an income, so the icon is looked up among income categories;
        // otherwise among expense categories.
        if(detailOperation2[1]>0){
            c = dataBase.getImageCategory_Income(detailOperation1[0]);
            if(c.moveToFirst()){
                detailOperation2[2] = c.getInt(c.getColumnIndex("picture_int"));
            }else{
                // With no matching category row, the stored English name "Transfer between
                // accounts" gets the arrow icon and any other name gets the blank grey icon.
                if(detailOperation1[0].equals("Transfer between accounts")) {
                    detailOperation2[2] = R.drawable.ic_arrow_transfer;
                }else{
                    detailOperation2[2]=R.drawable.ic_blank_grey;
                }
            }
        }else{
            c = dataBase.getImageCategory_Expense(detailOperation1[0]);
            if(c.moveToFirst()){
                detailOperation2[2] = c.getInt(c.getColumnIndex("picture_int"));
            }else{
                if(detailOperation1[0].equals("Transfer between accounts")) {
                    detailOperation2[2] = R.drawable.ic_arrow_transfer;
                }else{
                    detailOperation2[2] = R.drawable.ic_blank_grey;
                }
            }
        }
        c.close();
        if(dataBase.isOpen()) dataBase.close();
    }

    /** Inner fragment classes */

    /**Fragment with the confirmation when we delete income/expense operation, restoring the account balance.
     * It is also used to show the help (message = 2)*/
    public static class Fragment_IEAC_Transaction_Confirmation extends Fragment {
        /**
         * Either 1 (ask before deleting) or 2 (help), read from VARIABLE_1; any other value leaves
         * the inflated layout unchanged.
         */
        private int message;
        /**
         * The hosting activity is notified through this listener after a deletion.
         */
        private Fragment_Listener mListeners;
        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // Arguments are read here, before onCreateView, so message is set by the time
            // onViewCreated uses it.
            message = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1",0);
            // The hosting activity must implement Fragment_Listener; otherwise this cast throws
            // ClassCastException on attach.
            mListeners = (Fragment_Listener) activity;
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
            // Any screen stacked on the list shows the up arrow: with a drawer the indicator is
            // turned off, and without one home-as-up is enabled.
            if(MainActivity.drawerLayout != null){
                MainActivity.actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
            }else{
                ((AppCompatActivity)ctx).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            setHasOptionsMenu(true);
            return inflater.inflate(R.layout.fragment_confirmation, container, false);
        }
        @SuppressLint({"InflateParams","NewApi"})
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Message 1 needs getOperationDetail to have run, since it reads the category in
            // detailOperation1[0].
            switch (message) {
                case 1:
                    //this fragment is called when we delete a transaction
                    TextView textView = (TextView) view.findViewById(R.id.textview_confirmation_title);
                    textView.setText(getString(R.string.delete_transaction) + "?");
                    // A transfer touches two accounts, so its description says both balances are
                    // restored.
                    if (detailOperation1[0].equals("Transfer between accounts")) {
                        textView = (TextView) view.findViewById(R.id.textview_confirmation_description);
                        textView.setText(R.string.both_account_restored);
                    } else {
                        textView = (TextView) view.findViewById(R.id.textview_confirmation_description);
                        textView.setText(R.string.account_restored);
                    }
                    // Only the positive button is wired here; it runs Execute, which deletes, pops
                    // this fragment and notifies the activity.
                    view.findViewById(R.id.button_confirmation_positive_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Execute();
                        }
                    });
                    break;
                case 2:
                    //this fragment shows a help with how the new user have to use the clickables for the transactions
                    SharedPreferences sharedPref = ctx.getSharedPreferences(LoginActivity.SHAREDPREFERENCE_FILE, Context.MODE_PRIVATE);
                    DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
                    // DPtoPX converts 5 dp to pixels for this screen's density, and later sizes
                    // are multiples of it.
                    int margin_5dp = MainActivity.DPtoPX(5, metrics);

                    //get and change the view
                    view.findViewById(R.id.linearlayout_confirmation_internal).setBackgroundColor(ctx.getResources().getColor(R.color.white));
                    LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout_confirmation_external);
                    // The outer container gets weight 18 with a drawer and 12 without, in a
                    // zero-height weighted layout.
                    if (MainActivity.drawerLayout != null) {
                        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 18));
                    } else {
                        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 12));
                    }

                    linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout_confirmation_top_view_container);
                    TextView title = (TextView) view.findViewById(R.id.textview_confirmation_title);
                    title.setText(ctx.getString(R.string.transactions));
                    // The help hides the description and the positive button, leaving only the
                    // negative button to close it.
                    view.findViewById(R.id.textview_confirmation_description).setVisibility(View.GONE);
                    view.findViewById(R.id.button_confirmation_positive_button).setVisibility(View.GONE);
                    // The negative button becomes 50 dp tall (10 × 5 dp), with 5 dp side and
                    // bottom margins.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, margin_5dp * 10);
                    params.setMargins(margin_5dp, 0, margin_5dp, margin_5dp);
                    Button negative_button = (Button) view.findViewById(R.id.button_confirmation_negative_button);
                    negative_button.setLayoutParams(params);

                    //our second available use: just a help
                    if (getArguments().getBoolean("com.valrotor.easybudget.VARIABLE_4", false)) {
                        // VARIABLE_4 is true for the automatic first-run display, which labels the
                        // button OK; the help menu passes false and gets Back.
                        negative_button.setText(ctx.getString(R.string.ok));
                    } else {
                        negative_button.setText(ctx.getString(R.string.back));
                    }

                    // The title and button colours follow the mode; modes 4 and 5 match no case
                    // and keep the layout defaults.
                    switch (ieac) {
                        case 0:
                            title.setTextColor(ctx.getResources().getColor(R.color.red_accent_color_custom_text));
                            negative_button.setTextColor(ctx.getResources().getColor(R.color.white));
                            // setBackground exists from Jelly Bean and Context.getDrawable from
                            // Lollipop, so older devices use the deprecated setBackgroundDrawable.
                            if (MainActivity.api_version >= Build.VERSION_CODES.LOLLIPOP) {
                                negative_button.setBackground(ctx.getDrawable(R.drawable.button_red));
                            } else if (MainActivity.api_version >= Build.VERSION_CODES.JELLY_BEAN) {
                                negative_button.setBackground(ctx.getResources().getDrawable(R.drawable.button_red));
                            } else {
                                negative_button.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.button_red));
                            }
                            break;
                        case 1:
                            title.setTextColor(ctx.getResources().getColor(R.color.green_accent_color_custom_text));
                            negative_button.setTextColor(ctx.getResources().getColor(R.color.white));
                            if (MainActivity.api_version >= Build.VERSION_CODES.LOLLIPOP) {
                                negative_button.setBackground(ctx.getDrawable(R.drawable.button_green));
                            } else if (MainActivity.api_version >= Build.VERSION_CODES.JELLY_BEAN) {
                                negative_button.setBackground(ctx.getResources().getDrawable(R.drawable.button_green));
                            } else {
                                negative_button.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.button_green));
                            }
                            break;
                        case 2:
                            title.setTextColor(ctx.getResources().getColor(R.color.orange_primary_color_dark));
                            negative_button.setTextColor(ctx.getResources().getColor(R.color.black));
                            if (MainActivity.api_version >= Build.VERSION_CODES.LOLLIPOP) {
                                negative_button.setBackground(ctx.getDrawable(R.drawable.button_orange));
                            } else if (MainActivity.api_version >= Build.VERSION_CODES.JELLY_BEAN) {
                                negative_button.setBackground(ctx.getResources().getDrawable(R.drawable.button_orange));
                            } else {
                                negative_button.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.button_orange));
                            }
                            break;
                        case 3:
                            title.setTextColor(ctx.getResources().getColor(R.color.brown_primary_color));
                            negative_button.setTextColor(ctx.getResources().getColor(R.color.white));
                            if (MainActivity.api_version >= Build.VERSION_CODES.LOLLIPOP) {
                                negative_button.setBackground(ctx.getDrawable(R.drawable.button_brown));
                            } else if (MainActivity.api_version >= Build.VERSION_CODES.JELLY_BEAN) {
                                negative_button.setBackground(ctx.getResources().getDrawable(R.drawable.button_brown));
                            } else {
                                negative_button.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.button_brown));
                            }
                            break;
                    }

                    //create example transactions item
                    String currency = sharedPref.getString("pref_currency", "USD - $");
                    // The stored currency preference defaults to "USD - $"; the sample row shows
                    // an amount of 0 formatted in that currency.
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = MainActivity.DPtoPX(10, metrics);
                    View view_item = LayoutInflater.from(ctx).inflate(R.layout.item_transaction_1, null, false);
                    view_item.setLayoutParams(params);
                    ((TextView) view_item.findViewById(R.id.textview_item_ie_category)).setText(ctx.getString(R.string.eating_out));
                    ((TextView) view_item.findViewById(R.id.textview_item_ie_value)).setText(MainActivity.Format_Value_Secondary_Currency(ctx, 0, currency));
                    ((TextView) view_item.findViewById(R.id.textview_item_ie_account)).setText(ctx.getString(R.string.wallet));
                    ((TextView) view_item.findViewById(R.id.textview_item_ie_date)).setText(MainActivity.Format_Date(System.currentTimeMillis()));
                    // The sample row's colours depend on the mode: outside mode 0 the body is
                    // green and the options button red, and in mode 0 the reverse. The legend
                    // below uses the same pair in the same order, so its first swatch matches the
                    // row body and its second matches the options button.
                    if (ieac != 0) {
                        view_item.findViewById(R.id.linearlayout_item_ie).setBackgroundColor(ctx.getResources().getColor(R.color.green_primary_color_200));
                        view_item.findViewById(R.id.button_item_ieac_options).setBackgroundColor(ctx.getResources().getColor(R.color.red_primary_color_200));
                    } else {
                        view_item.findViewById(R.id.linearlayout_item_ie).setBackgroundColor(ctx.getResources().getColor(R.color.red_primary_color_200));
                        view_item.findViewById(R.id.button_item_ieac_options).setBackgroundColor(ctx.getResources().getColor(R.color.green_primary_color_200));
                    }
                    // If the sample icon resource is missing, the row is shown without it.
                    try {
                        ((ImageView) view_item.findViewById(R.id.imageview_item_ie)).setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_fish));
                    } catch (Resources.NotFoundException ex) {
                        //the example item is shown without icon
                    }
                    linearLayout.addView(view_item);

                    //first black text to show the 'tap over to see help' text
                    view_item = new TextView(ctx);
                    view_item.setLayoutParams(params);
                    ((TextView) view_item).setText(ctx.getString(R.string.tap_over_to_see_guide));
                    linearLayout.addView(view_item);
                    // params is the same object already given to the sample row and the hint text,
                    // so this 5 dp top margin also reaches them at their next layout, as well as
                    // the legend rows.
                    params.topMargin = margin_5dp;

                    //finally, the help
                    LinearLayout.LayoutParams params_image = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    params_image.topMargin = MainActivity.DPtoPX(1, metrics);
                    params_image.bottomMargin = margin_5dp;
                    // Each legend row splits its width between image and text by weights 1 and 6,
                    // so the swatch takes one seventh of the row.
                    LinearLayout.LayoutParams params_text = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 6);
                    params_text.leftMargin = margin_5dp * 2;

                    //generate detail help for each color depending on an expense or income view
                    view_item = LayoutInflater.from(ctx).inflate(R.layout.item_category, null, false);
                    view_item.setLayoutParams(params);
                    ImageView imageView = (ImageView) view_item.findViewById(R.id.imageview_item_category);
                    imageView.setLayoutParams(params_image);
                    // The first legend entry explains a tap on the row body, which opens details.
                    if (ieac != 0) {
                        imageView.setBackgroundColor(ctx.getResources().getColor(R.color.green_primary_color_200));
                    } else {
                        imageView.setBackgroundColor(ctx.getResources().getColor(R.color.red_primary_color_200));
                    }
                    TextView textView_item = (TextView) view_item.findViewById(R.id.textview_item_category);
                    textView_item.setLayoutParams(params_text);
                    textView_item.setText(" " + ctx.getString(R.string.details));
                    linearLayout.addView(view_item);

                    view_item = LayoutInflater.from(ctx).inflate(R.layout.item_category, null, false);
                    view_item.setLayoutParams(params);
                    imageView = (ImageView) view_item.findViewById(R.id.imageview_item_category);
                    imageView.setLayoutParams(params_image);
                    // The second entry uses the options-button colour and lists the options:
                    // duplicate, modify and delete.
                    if (ieac != 0) {
                        imageView.setBackgroundColor(ctx.getResources().getColor(R.color.red_primary_color_200));
                    } else {
                        imageView.setBackgroundColor(ctx.getResources().getColor(R.color.green_primary_color_200));
                    }
                    textView_item = (TextView) view_item.findViewById(R.id.textview_item_category);
                    textView_item.setLayoutParams(params_text);
                    textView_item.setText(" " + ctx.getString(R.string.options) + ":\n- " + ctx.getString(R.string.duplicate_transaction) + "\n- " + ctx.getString(R.string.modify_transaction) + "\n- " + ctx.getString(R.string.delete_transaction));
                    linearLayout.addView(view_item);
                    break;
            }
        }
        /**
         * While this overlay is shown, the list fragment's menu items are hidden; the nested
         * search, details and options fragments do the same.
         */
        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);
            Menu new_menu = menu;
            MenuItem mi;
            mi = new_menu.findItem(R.id.action_show_ieac_switch_items_showed);
            if(mi != null){
                mi.setVisible(false);
            }
            mi = new_menu.findItem(R.id.action_show_ieac_search);
            if(mi != null){
                mi.setVisible(false);
            }
            mi = new_menu.findItem(R.id.action_show_ieac_help);
            if(mi != null){
                mi.setVisible(false);
            }
        }
        /**
         * Deletes the transaction held in the static detail fields, pops this fragment, shows a
         * toast and notifies the activity with (2, 0, null).
         */
        public void Execute(){
            //delete the income/expense, restore the account balance and if needed delete the paired transfer between accounts
            Database dataBase = new Database(ctx);
            dataBase.open();
            // Modes 0 to 3 delete the transaction and give its amount back to the account, using
            // true for an expense and false for an income; scheduled modes delete only the
            // schedule.
            if (ieac < 4) {
                dataBase.deleteIE(detailOperation2[0]);
                if (detailOperation2[1] == 0) {
                    dataBase.Modify_Account_Balance(detailOperation1[1], value, true);
                } else {
                    dataBase.Modify_Account_Balance(detailOperation1[1], value, false);
                }
                if (detailOperation1[0].equals("Transfer between accounts")) {

                    // The paired transfer row is found by the other account's name in the from/to
                    // slot and the same timestamp. When something was deleted, a non-zero result,
                    // that account's balance is checked again.
                    if(dataBase.delete_Transfer_Between_Account_Transaction(detailOperation1[2], date)!=0){
                        //if we have deleted, update balance for the second transaction (string is to_from array value)
                        dataBase.Check_Account_Value(detailOperation1[2]);
                    }
                }
            } else {
                dataBase.Delete_Scheduled_IE(detailOperation2[0]);
            }
            if (dataBase.isOpen()) dataBase.close();
            ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
            // The toast wording follows i_e: above 0 means income deleted, otherwise expense
            // deleted.
            if (detailOperation2[1] > 0) {
                Toast.makeText(ctx, ctx.getString(R.string.income_deleted), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ctx, ctx.getString(R.string.expense_deleted), Toast.LENGTH_SHORT).show();
            }
            mListeners.Activity_Receiver(2, 0, null);
        }
    }

    /** Fragment for search, with the search operations and its extra functions */
    public static class Fragment_IEAC_Search extends Fragment {
        /**
         * Root of this fragment's own layout; it shadows the outer static view, so the handlers
         * below work on the search form.
         */
        private View view;
        /**
         * Notified after a successful save so the list can be refreshed.
         */
        private Fragment_Listener mListeners;
        /**
         * The period being edited, loaded from preferences and defaulting to the last month when
         * none was saved.
         */
        private long date_from, date_to;
        /**
         * Saved text and category loaded from preferences, used to refill the fields when their
         * checkboxes are ticked again.
         */
        private String category = null, notes = null, from_to = null;
        /**
         * i is a shared loop index reused by several loops in onViewCreated, and count is the
         * number of category names.
         */
        private int i = 0, count = 0;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // The hosting activity must implement Fragment_Listener, or this cast throws on
            // attach.
            mListeners = (Fragment_Listener) activity;
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
            if(MainActivity.drawerLayout != null){
                MainActivity.actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
            }else{
                ((AppCompatActivity)ctx).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            setHasOptionsMenu(true);
            View layout = null;
            // Each mode has its own layout; default covers mode 0 and the modes whose search menu
            // item is hidden.
            switch (ieac) {
                default:
                    layout = inflater.inflate(R.layout.fragment_show_transactions_search_expense, container, false);
                    break;
                case 1:
                    layout = inflater.inflate(R.layout.fragment_show_transactions_search_income, container, false);
                    break;
                case 2:
                    layout = inflater.inflate(R.layout.fragment_show_transactions_search_account, container, false);
                    break;
            }
            return layout;
        }
        @SuppressLint("NewApi")
        @Override
        public void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);

            // Stored in the field so the listeners, Initialization and Save_Search_Preferences can
            // look up the form's widgets later.
            view = v;

            // Without a drawer layout, the form is laid out with weights 8 and 4 instead of the
            // layout file's values.
            if(MainActivity.drawerLayout == null) {
                view.findViewById(R.id.linearlayout_show_ieac_search_external).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 8));
                view.findViewById(R.id.linearlayout_show_ieac_search_internal).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 4));
            }

            SharedPreferences sharedPref = ctx.getSharedPreferences(LoginActivity.SHAREDPREFERENCE_FILE, Context.MODE_PRIVATE);
            Database dataBase = new Database(ctx);
            dataBase.open();
            Cursor c = null, d1 = null;
            // Modes 0 and 1 load expense or income category names, and mode 2 loads both. The
            // saved period is read, where 0 means none was saved. Any other mode gets no
            // categories.
            switch (ieac) {
                case 0:
                    c = dataBase.fetchCategoryExpense(true);
                    count = c.getCount();
                    date_from = sharedPref.getLong("pref_expenses_search_period_date_from",0);
                    date_to = sharedPref.getLong("pref_expenses_search_period_date_to",0);
                    break;
                case 1:
                    c = dataBase.fetchCategoryIncome(true);
                    count = c.getCount();
                    date_from = sharedPref.getLong("pref_income_search_period_date_from",0);
                    date_to = sharedPref.getLong("pref_income_search_period_date_to",0);
                    break;
                case 2:
                    c = dataBase.fetchCategoryExpense(true);
                    count = c.getCount();
                    // In mode 2 income names follow expense names in one array, so with 12 expense
                    // and 5 income categories the array has 17 entries.
                    d1 = dataBase.fetchCategoryIncome(true);
                    count += d1.getCount();
                    date_from = sharedPref.getLong("pref_account_transactions_search_period_date_from",0);
                    date_to = sharedPref.getLong("pref_account_transactions_search_period_date_to",0);
                    break;
                default:
                    count = 0;
                    break;
            }

            // The array is sized exactly to the cursor counts taken above, so the fill loops below
            // cannot go past its end.
            String[] category_String_expense = new String[count];
            i = 0;
            switch (ieac) {
                case 0:
                    category = sharedPref.getString("pref_expenses_search_category",null);
                    notes = sharedPref.getString("pref_expenses_search_notes",null);
                    from_to = sharedPref.getString("pref_expenses_search_from_to",null);
                    if (c.moveToFirst()) {
                        do {
                            category_String_expense[i] = c.getString(c.getColumnIndex("name"));
                            i++;
                        } while (c.moveToNext());
                    }
                    c.close();
                    break;
                case 1:
                    category = sharedPref.getString("pref_income_search_category",null);
                    notes = sharedPref.getString("pref_income_search_notes",null);
                    from_to = sharedPref.getString("pref_income_search_from_to",null);
                    if (c.moveToFirst()) {
                        do {
                            category_String_expense[i] = c.getString(c.getColumnIndex("name"));
                            i++;
                        } while (c.moveToNext());
                    }
                    c.close();
                    break;
                case 2:
                    category = sharedPref.getString("pref_account_transactions_search_category",null);
                    notes = sharedPref.getString("pref_account_transactions_search_notes",null);
                    from_to = sharedPref.getString("pref_account_transactions_search_from_to",null);
                    if (c.moveToFirst()) {
                        do {
                            category_String_expense[i] = c.getString(c.getColumnIndex("name"));
                            i++;
                        } while (c.moveToNext());
                    }
                    c.close();
                    // The income names continue from where i stopped after the expense names.
                    if (d1.moveToFirst()) {
                        do {
                            category_String_expense[i] = d1.getString(d1.getColumnIndex("name"));
                            i++;
                        } while (d1.moveToNext());
                    }
                    d1.close();
                    break;
            }

            // The spinner lists the names in array order, which is the order the database returned
            // them.
            ArrayAdapter<String> adapter_expense = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, category_String_expense);
            adapter_expense.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Spinner spinner = (Spinner) view.findViewById(R.id.spinner_show_ieac_search_category_showed);
            spinner.setAdapter(adapter_expense);
            i = 0;
            // A saved category is looked up by exact match and selected; if no name matches, the
            // spinner keeps its initial selection.
            if (!TextUtils.isEmpty(category)) {
                do {
                    if (category.equals(category_String_expense[i])) {
                        spinner.setSelection(i);
                        break;
                    }
                    i++;
                } while (i < count);
            }else{
                // With no saved category, the second entry (index 1) is preselected.
                spinner.setSelection(1);
            }
            //set style to spinner popup
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Each newly selected item's text view is restyled with Text_Style, because
                // simple_spinner_item uses the platform's text style.
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                    if (view != null) {
                        ((TextView) view).setTextAppearance(ctx, R.style.Text_Style);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            // The account search sets a white popup background; setPopupBackgroundDrawable exists
            // only from Jelly Bean on.
            if(ieac == 2){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    spinner.setPopupBackgroundDrawable(ctx.getDrawable(R.drawable.spinner_white_popup));
                }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    spinner.setPopupBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.spinner_white_popup));
                }
            }

            if(dataBase.isOpen()) dataBase.close();

            //initialize to the last month if there is no previous modifications
            Calendar calendar = Calendar.getInstance();
            // With no saved start, the period begins one month before today at 00:00:00.
            if(date_from == 0){
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.add(Calendar.MONTH, -1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                date_from = calendar.getTimeInMillis();
            }
            // With no saved end, the period ends today at 23:59:59, so a new form covers the last
            // month up to today.
            if(date_to == 0){
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                date_to = calendar.getTimeInMillis();
            }

            //the checkboxes enable or disable their fields
            view.findViewById(R.id.checkbox_show_ieac_search_category).setOnClickListener(new View.OnClickListener() {
                // Ticking the category box enables the spinner and unticking disables it; the
                // selection itself is kept.
                @Override
                public void onClick(View v) {
                    Spinner spinner = (Spinner) view.findViewById(R.id.spinner_show_ieac_search_category_showed);
                    if (((CheckBox) v).isChecked()) {
                        spinner.setEnabled(true);
                    } else {
                        spinner.setEnabled(false);
                    }
                }
            });
            // Ticking the period box enables and fills both date fields and gives them the lighter
            // background; unticking disables both and shows "-".
            view.findViewById(R.id.checkbox_show_ieac_search_date_period).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView textViewFrom = (TextView) view.findViewById(R.id.textview_show_ieac_search_date_from);
                    if (((CheckBox) v).isChecked()) {
                        textViewFrom.setEnabled(true);
                        textViewFrom.setText(MainActivity.Format_Date(date_from));
                        // textViewFrom is reused for both fields: for modes 0 to 2 the switch
                        // leaves it pointing at the "to" field, which the two lines after the
                        // switch then fill.
                        textViewFrom = (TextView) view.findViewById(R.id.textview_show_ieac_search_date_from);
                        switch (ieac) {
                            case 0:
                                textViewFrom.setBackgroundColor(ctx.getResources().getColor(R.color.grey_primary_color_very_light));
                                textViewFrom = (TextView) view.findViewById(R.id.textview_show_ieac_search_date_to);
                                textViewFrom.setBackgroundColor(ctx.getResources().getColor(R.color.grey_primary_color_very_light));
                                break;
                            case 1:
                                textViewFrom.setBackgroundColor(ctx.getResources().getColor(R.color.grey_primary_color_very_light));
                                textViewFrom = (TextView) view.findViewById(R.id.textview_show_ieac_search_date_to);
                                textViewFrom.setBackgroundColor(ctx.getResources().getColor(R.color.grey_primary_color_very_light));
                                break;
                            case 2:
                                textViewFrom.setBackgroundColor(ctx.getResources().getColor(R.color.grey_primary_color_very_light));
                                textViewFrom = (TextView) view.findViewById(R.id.textview_show_ieac_search_date_to);
                                textViewFrom.setBackgroundColor(ctx.getResources().getColor(R.color.grey_primary_color_very_light));
                                break;
                        }
                        textViewFrom.setEnabled(true);
                        textViewFrom.setText(MainActivity.Format_Date(date_to));
                    } else {
                        // The "from" field is cleared first, both backgrounds are greyed, and then
                        // the "to" field, now referenced by textViewFrom, is cleared.
                        textViewFrom.setEnabled(false);
                        textViewFrom.setText("-");
                        textViewFrom = (TextView) view.findViewById(R.id.textview_show_ieac_search_date_from);
                        switch (ieac) {
                            case 0:
                                textViewFrom.setBackgroundColor(ctx.getResources().getColor(R.color.grey_primary_color_light));
                                textViewFrom = (TextView) view.findViewById(R.id.textview_show_ieac_search_date_to);
                                textViewFrom.setBackgroundColor(ctx.getResources().getColor(R.color.grey_primary_color_light));
                                break;
                            case 1:
                                textViewFrom.setBackgroundColor(ctx.getResources().getColor(R.color.grey_primary_color_light));
                                textViewFrom = (TextView) view.findViewById(R.id.textview_show_ieac_search_date_to);
                                textViewFrom.setBackgroundColor(ctx.getResources().getColor(R.color.grey_primary_color_light));
                                break;
                            case 2:
                                textViewFrom.setBackgroundColor(ctx.getResources().getColor(R.color.grey_primary_color_light));
                                textViewFrom = (TextView) view.findViewById(R.id.textview_show_ieac_search_date_to);
                                textViewFrom.setBackgroundColor(ctx.getResources().getColor(R.color.grey_primary_color_light));
                                break;
                        }
                        textViewFrom.setEnabled(false);
                        textViewFrom.setText("-");
                    }
                }
            });
            // Ticking refills the notes field from the value loaded from preferences, not from
            // what was last typed; unticking empties it.
            view.findViewById(R.id.checkbox_show_ieac_search_notes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText editText = (EditText) view.findViewById(R.id.edittext_show_ieac_search_notes);
                    if (((CheckBox) v).isChecked()) {
                        editText.setEnabled(true);
                        editText.setText(notes);
                    } else {
                        editText.setEnabled(false);
                        editText.setText("");
                    }
                }
            });
            view.findViewById(R.id.checkbox_show_ieac_search_from_to).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText editText = (EditText) view.findViewById(R.id.edittext_show_ieac_search_from_to);
                    if (((CheckBox) v).isChecked()) {
                        editText.setEnabled(true);
                        editText.setText(from_to);
                    } else {
                        editText.setEnabled(false);
                        editText.setText("");
                    }
                }
            });
            // Saved notes and from/to text are put in the fields first, but Initialization with
            // false clears them again, so they survive only when their filter is active.
            if (!TextUtils.isEmpty(notes)) {
                EditText editText = (EditText) view.findViewById(R.id.edittext_show_ieac_search_notes);
                editText.setText(notes);
            }
            if (!TextUtils.isEmpty(from_to)) {
                EditText editText = (EditText) view.findViewById(R.id.edittext_show_ieac_search_from_to);
                editText.setText(from_to);
            }

            //initialize with the preinfo, if there is something in SharedPreference
            switch (ieac){
                // Checkbox states are restored only while the saved search is active and less than
                // an hour old; otherwise every filter starts unticked.
                case 0:
                    // The negation of the rule the list uses: search off, or saved at or before
                    // one hour ago.
                    if (!sharedPref.getBoolean("pref_expenses_use_search",false) || sharedPref.getLong("pref_expenses_use_search_time",0) <= System.currentTimeMillis()-3600000L) {
                        Initialization(0, false);
                        Initialization(1, false);
                        Initialization(2, false);
                        Initialization(3, false);
                    }else{
                        Initialization(0, sharedPref.getBoolean("pref_expenses_search_use_category",false));
                        Initialization(1, sharedPref.getBoolean("pref_expenses_search_use_period",false));
                        Initialization(2, sharedPref.getBoolean("pref_expenses_search_use_notes",false));
                        Initialization(3, sharedPref.getBoolean("pref_expenses_search_use_from_to",false));
                    }
                    break;
                case 1:
                    if (!sharedPref.getBoolean("pref_income_use_search",false) || sharedPref.getLong("pref_income_use_search_time",0) <= System.currentTimeMillis()-3600000L) {
                        Initialization(0, false);
                        Initialization(1, false);
                        Initialization(2, false);
                        Initialization(3, false);
                    }else{
                        Initialization(0, sharedPref.getBoolean("pref_income_search_use_category",false));
                        Initialization(1, sharedPref.getBoolean("pref_income_search_use_period",false));
                        Initialization(2, sharedPref.getBoolean("pref_income_search_use_notes",false));
                        Initialization(3, sharedPref.getBoolean("pref_income_search_use_from_to",false));
                    }
                    break;
                case 2:
                    if (!sharedPref.getBoolean("pref_account_transactions_use_search",false) || sharedPref.getLong("pref_account_transactions_use_search_time",0) <= System.currentTimeMillis()-3600000L) {
                        Initialization(0, false);
                        Initialization(1, false);
                        Initialization(2, false);
                        Initialization(3, false);
                    }else{
                        Initialization(0, sharedPref.getBoolean("pref_account_transactions_search_use_category",false));
                        Initialization(1, sharedPref.getBoolean("pref_account_transactions_search_use_period",false));
                        Initialization(2, sharedPref.getBoolean("pref_account_transactions_search_use_notes",false));
                        Initialization(3, sharedPref.getBoolean("pref_account_transactions_search_use_from_to",false));
                    }
                    break;
            }

            //add the observer for all buttons
            view.findViewById(R.id.textview_show_ieac_search_date_from).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Select_Date(0);
                }
            });
            view.findViewById(R.id.textview_show_ieac_search_date_to).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Select_Date(1);
                }
            });
            // Saving is the only way out of this form that changes the stored search; the date
            // fields open a picker with 0 for the start and 1 for the end.
            view.findViewById(R.id.button_show_ieac_save_searchs).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Save_Search_Preferences();
                }
            });
        }
        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);
            Menu new_menu = menu;
            MenuItem mi;
            mi = new_menu.findItem(R.id.action_show_ieac_switch_items_showed);
            if(mi != null){
                mi.setVisible(false);
            }
            mi = new_menu.findItem(R.id.action_show_ieac_search);
            if(mi != null){
                mi.setVisible(false);
            }
            mi = new_menu.findItem(R.id.action_show_ieac_help);
            if(mi != null){
                mi.setVisible(false);
            }
        }

        /**
         * Sets one filter row from isChecked: 0 category, 1 period, 2 notes and 3 from/to. Ticking
         * enables the row's field, and unticking disables it and clears any text.
         */
        public void Initialization(int i, boolean isChecked) {
            switch (i) {
                /** 0 - Category */
                case 0:
                    CheckBox check = (CheckBox) view.findViewById(R.id.checkbox_show_ieac_search_category);
                    Spinner spinner = (Spinner) view.findViewById(R.id.spinner_show_ieac_search_category_showed);
                    if (isChecked) {
                        check.setChecked(true);
                        spinner.setEnabled(true);
                    } else {
                        check.setChecked(false);
                        spinner.setEnabled(false);
                    }
                    break;
                /** 1 - Time period */
                case 1:
                    check = (CheckBox) view.findViewById(R.id.checkbox_show_ieac_search_date_period);
                    if (isChecked) {
                        check.setChecked(true);
                        TextView textView = (TextView) view.findViewById(R.id.textview_show_ieac_search_date_from);
                        textView.setEnabled(true);
                        textView.setText(MainActivity.Format_Date(date_from));
                        // As in the period click handler, textView ends up pointing at the "to"
                        // field after the switch, and the lines after the switch fill that field.
                        textView = (TextView) view.findViewById(R.id.textview_show_ieac_search_date_from);
                        switch (ieac) {
                            case 0:
                                textView.setBackgroundColor(ctx.getResources().getColor(R.color.grey_primary_color_very_light));
                                textView = (TextView) view.findViewById(R.id.textview_show_ieac_search_date_to);
                                textView.setBackgroundColor(ctx.getResources().getColor(R.color.grey_primary_color_very_light));
                                break;
                            case 1:
                                textView.setBackgroundColor(ctx.getResources().getColor(R.color.grey_primary_color_very_light));
                                textView = (TextView) view.findViewById(R.id.textview_show_ieac_search_date_to);
                                textView.setBackgroundColor(ctx.getResources().getColor(R.color.grey_primary_color_very_light));
                                break;
                            case 2:
                                textView.setBackgroundColor(ctx.getResources().getColor(R.color.grey_primary_color_very_light));
                                textView = (TextView) view.findViewById(R.id.textview_show_ieac_search_date_to);
                                textView.setBackgroundColor(ctx.getResources().getColor(R.color.grey_primary_color_very_light));
                                break;
                        }
                        textView.setEnabled(true);
                        textView.setText(MainActivity.Format_Date(date_to));
                    } else {
                        check.setChecked(false);
                        TextView textView = (TextView) view.findViewById(R.id.textview_show_ieac_search_date_from);
                        textView.setEnabled(false);
                        textView.setText("-");
                        textView = (TextView) view.findViewById(R.id.textview_show_ieac_search_date_from);
                        switch (ieac) {
                            case 0:
                                textView.setBackgroundColor(ctx.getResources().getColor(R.color.grey_primary_color_light));
                                textView = (TextView) view.findViewById(R.id.textview_show_ieac_search_date_to);
                                textView.setBackgroundColor(ctx.getResources().getColor(R.color.grey_primary_color_light));
                                break;
                            case 1:
                                textView.setBackgroundColor(ctx.getResources().getColor(R.color.grey_primary_color_light));
                                textView = (TextView) view.findViewById(R.id.textview_show_ieac_search_date_to);
                                textView.setBackgroundColor(ctx.getResources().getColor(R.color.grey_primary_color_light));
                                break;
                            case 2:
                                textView.setBackgroundColor(ctx.getResources().getColor(R.color.grey_primary_color_light));
                                textView = (TextView) view.findViewById(R.id.textview_show_ieac_search_date_to);
                                textView.setBackgroundColor(ctx.getResources().getColor(R.color.grey_primary_color_light));
                                break;
                        }
                        textView.setEnabled(false);
                        textView.setText("-");
                    }
                    break;
                /** 2 - Note search */
                case 2:
                    check = (CheckBox) view.findViewById(R.id.checkbox_show_ieac_search_notes);
                    EditText edittext = (EditText) view.findViewById(R.id.edittext_show_ieac_search_notes);
                    if (isChecked) {
                        check.setChecked(true);
                        edittext.setEnabled(true);
                    } else {
                        check.setChecked(false);
                        edittext.setEnabled(false);
                        // Unticking clears the typed text, so it is not saved later.
                        edittext.setText("");
                    }
                    break;
                /** 3 - From/To search */
                case 3:
                    check = (CheckBox) view.findViewById(R.id.checkbox_show_ieac_search_from_to);
                    edittext = (EditText) view.findViewById(R.id.edittext_show_ieac_search_from_to);
                    if (isChecked) {
                        check.setChecked(true);
                        edittext.setEnabled(true);
                    } else {
                        check.setChecked(false);
                        edittext.setEnabled(false);
                        edittext.setText("");
                    }
                    break;
            }
        }

        /**
         * Opens a date picker for the start (i = 0) or the end (any other i). It is debounced at
         * 500 ms, and it hides the keyboard first so the picker is not covered.
         */
        public void Select_Date(int i) {
            if (SystemClock.elapsedRealtime() - mLastClickTime >= 500) {
                mLastClickTime = SystemClock.elapsedRealtime();
                Hide_SoftKeyboard();
                // From Lollipop on a themed DatePickerDialog is used; older versions, and any
                // exception while building or showing the dialog, fall back to
                // Fragment_DatePicker.
                if (MainActivity.api_version >= Build.VERSION_CODES.LOLLIPOP) {
                    Calendar calendar = Calendar.getInstance();
                    int theme;
                    // The picker colour follows the mode: red for expenses, green for income, and
                    // orange otherwise.
                    if (ieac == 0) {
                        theme = R.style.DataPicker_Theme_Red;
                    } else if (ieac == 1) {
                        theme = R.style.DataPicker_Theme_Green;
                    } else {
                        theme = R.style.DataPicker_Theme_Orange;
                    }
                    if (i == 0) {
                        calendar.setTimeInMillis(date_from);
                    } else {
                        calendar.setTimeInMillis(date_to);
                    }
                    try {
                        DatePickerDialog mDatePicker = new DatePickerDialog(ctx, theme, onDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                        // The index is stored as the picker's tag so onDateSetListener knows which
                        // end of the period was picked.
                        mDatePicker.getDatePicker().setTag(i);
                        mDatePicker.show();
                    } catch (Exception ex) {
                        Fragment fragment = new Fragment_DatePicker();
                        Bundle args = new Bundle();
                        String tag;
                        if (i == 0) {
                            args.putLong("com.valrotor.easybudget.VARIABLE_1", date_from);
                            // VARIABLE_2 is 9 + 2·ieac for the start and 10 + 2·ieac for the end,
                            // so mode 0 gives 9 and 10, mode 1 gives 11 and 12, and mode 2 gives
                            // 13 and 14.
                            args.putInt("com.valrotor.easybudget.VARIABLE_2", 9 + ieac*2);
                            tag = "From";
                        } else {
                            args.putLong("com.valrotor.easybudget.VARIABLE_1", date_to);
                            args.putInt("com.valrotor.easybudget.VARIABLE_2", 10 + ieac*2);
                            tag = "To";
                        }
                        fragment.setArguments(args);
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_1, fragment, tag).addToBackStack(null).commit();
                    }
                } else {
                    // Same fallback as above; before Lollipop this fragment is the only picker.
                    Fragment fragment = new Fragment_DatePicker();
                    Bundle args = new Bundle();
                    String tag;
                    if (i == 0) {
                        args.putLong("com.valrotor.easybudget.VARIABLE_1", date_from);
                        args.putInt("com.valrotor.easybudget.VARIABLE_2", 9 + ieac*2);
                        tag = "From";
                    } else {
                        args.putLong("com.valrotor.easybudget.VARIABLE_1", date_to);
                        args.putInt("com.valrotor.easybudget.VARIABLE_2", 10 + ieac*2);
                        tag = "To";
                    }
                    fragment.setArguments(args);
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_1, fragment, tag).addToBackStack(null).commit();
                }
            }
        }
        /**
         * Applies a date chosen through the fallback picker. value must be a decimal millisecond
         * string, since it goes through Long.parseLong. i = 0 sets the start and any other value
         * sets the end.
         */
        public void Show_Selected_Date(int i, String value) {
            //i defines which textview (from or to) we have clicked
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(value));
            // The start is moved to 00:00:00 and the end to 23:59:59, so a one-day period covers
            // that whole day.
            if (i == 0) {
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                date_from = calendar.getTimeInMillis();
                TextView textView = (TextView) view.findViewById(R.id.textview_show_ieac_search_date_from);
                textView.setText(MainActivity.Format_Date(date_from));
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                date_to = calendar.getTimeInMillis();
                TextView textView = (TextView) view.findViewById(R.id.textview_show_ieac_search_date_to);
                textView.setText(MainActivity.Format_Date(date_to));
            }
            // Save_Search_Preferences puts its order error on the "from" field, so it is cleared
            // whichever end changed.
            TextView textView = (TextView) view.findViewById(R.id.textview_show_ieac_search_date_from);
            textView.setError(null);
        }

        /**
         * Receives dates from the Lollipop dialog and applies the same start-of-day and end-of-day
         * rounding as Show_Selected_Date.
         */
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day){
                // The calendar starts at the current time and only the date is replaced; the
                // milliseconds field is never reset.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR,year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                // The tag set in Select_Date tells which end was picked: 0 is the start, anything
                // else the end.
                int i = (int)datePicker.getTag();
                TextView textView;
                if(i==0) {
                    //from date
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    date_from = calendar.getTimeInMillis();
                    textView = (TextView) view.findViewById(R.id.textview_show_ieac_search_date_from);
                    textView.setText(MainActivity.Format_Date(date_from));
                    textView.setError(null);
                }else{
                    //to date
                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                    calendar.set(Calendar.MINUTE, 59);
                    calendar.set(Calendar.SECOND, 59);
                    date_to = calendar.getTimeInMillis();
                    textView = (TextView) view.findViewById(R.id.textview_show_ieac_search_date_to);
                    textView.setText(MainActivity.Format_Date(date_to));
                    textView.setError(null);
                }
            }
        };
        public void Hide_SoftKeyboard() {
            //Hides softkeyboard
            View focused_vied = ((Activity) ctx).getCurrentFocus();
            // Does nothing when no view has focus; otherwise it hides the keyboard for that view's
            // window and clears its focus.
            if (focused_vied != null) {
                InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(focused_vied.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                focused_vied.clearFocus();
            }
        }
        /**
         * Validates the ticked filters, stores them under the current mode's keys and reopens the
         * list. The first failed check shows an error and returns without saving anything.
         */
        public void Save_Search_Preferences() {
            // These locals shadow the fields of the same name; the fields keep the values loaded
            // in onViewCreated.
            String category = null, notes = null, from_to = null;

            SharedPreferences.Editor editor = ctx.getSharedPreferences(LoginActivity.SHAREDPREFERENCE_FILE, Context.MODE_PRIVATE).edit();

            /** check all checkboxes */
            CheckBox checkbox1 = (CheckBox) view.findViewById(R.id.checkbox_show_ieac_search_category);
            boolean category_activated = checkbox1.isChecked();
            CheckBox checkbox2 = (CheckBox) view.findViewById(R.id.checkbox_show_ieac_search_date_period);
            boolean period_activated = checkbox2.isChecked();
            checkbox2 = (CheckBox) view.findViewById(R.id.checkbox_show_ieac_search_from_to);
            boolean from_to_activated = checkbox2.isChecked();
            checkbox2 = (CheckBox) view.findViewById(R.id.checkbox_show_ieac_search_notes);
            boolean notes_activated = checkbox2.isChecked();

            /** check categories checkbox -> category*/
            if (category_activated) {
                Spinner spinner = (Spinner) view.findViewById(R.id.spinner_show_ieac_search_category_showed);
                try {
                    // getSelectedItem returns null when nothing is selected, so the
                    // NullPointerException is caught and reported with a toast.
                    category = spinner.getSelectedItem().toString();
                } catch (NullPointerException nullex) {
                    Toast.makeText(ctx, ctx.getString(R.string.error), Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(category)) {
                    Toast.makeText(ctx, ctx.getString(R.string.error), Toast.LENGTH_LONG).show();
                    return;
                }
            }

            /** check period checkbox -> date_from, date_to*/
            if (period_activated && date_from > date_to) {
                // A start later than the end is rejected, for example a start of day 10 at
                // 00:00:00 with an end of day 9 at 23:59:59.
                TextView textView = (TextView) view.findViewById(R.id.textview_show_ieac_search_date_from);
                textView.setError(ctx.getString(R.string.date_from_greater_than_date_to));
                return;
            }

            /** check from to checkbox -> from_to*/
            if (from_to_activated) {
                // A ticked from/to filter must contain text.
                from_to = ((EditText) view.findViewById(R.id.edittext_show_ieac_search_from_to)).getText().toString();
                if (TextUtils.isEmpty(from_to)) {
                    EditText editText = (EditText) view.findViewById(R.id.edittext_show_ieac_search_from_to);
                    editText.setError(ctx.getString(R.string.error_field_required));
                    return;
                }
            }

            /** check notes checkbox -> notes*/
            if (notes_activated) {
                // A ticked notes filter must contain text.
                notes = ((EditText) view.findViewById(R.id.edittext_show_ieac_search_notes)).getText().toString();
                if (TextUtils.isEmpty(notes)) {
                    EditText editText = (EditText) view.findViewById(R.id.edittext_show_ieac_search_notes);
                    editText.setError(ctx.getString(R.string.error_field_required));
                    return;
                }
            }

            // Each mode writes its own keys. A disabled period is stored as 0 and disabled text as
            // null, while a disabled category keeps its last stored name and only its use flag
            // goes false.
            switch (ieac) {
                case 0:
                    editor.putBoolean("pref_expenses_search_use_category", category_activated);
                    editor.putBoolean("pref_expenses_search_use_period", period_activated);
                    editor.putBoolean("pref_expenses_search_use_from_to", from_to_activated);
                    editor.putBoolean("pref_expenses_search_use_notes", notes_activated);

                    if (category_activated) {
                        editor.putString("pref_expenses_search_category", category);
                    }
                    if (period_activated) {
                        editor.putLong("pref_expenses_search_period_date_from", date_from);
                        editor.putLong("pref_expenses_search_period_date_to", date_to);
                    }else{
                        editor.putLong("pref_expenses_search_period_date_from", 0);
                        editor.putLong("pref_expenses_search_period_date_to", 0);
                    }
                    if (from_to_activated) {
                        editor.putString("pref_expenses_search_from_to", from_to);
                    }else{
                        editor.putString("pref_expenses_search_from_to", null);
                    }
                    if (notes_activated) {
                        editor.putString("pref_expenses_search_notes", notes);
                    }else{
                        editor.putString("pref_expenses_search_notes", null);
                    }
                    // With no filter ticked the search is switched off and its time set to 0.
                    // Otherwise the current time starts the one-hour window in which the list, the
                    // total and this form apply it.
                    if(!category_activated && !period_activated && !from_to_activated && !notes_activated){
                        editor.putBoolean("pref_expenses_use_search",false);
                        editor.putLong("pref_expenses_use_search_time",0);
                    }else {
                        editor.putBoolean("pref_expenses_use_search", true);
                        editor.putLong("pref_expenses_use_search_time", System.currentTimeMillis());
                    }
                    break;

                case 1:
                    editor.putBoolean("pref_income_search_use_category", category_activated);
                    editor.putBoolean("pref_income_search_use_period", period_activated);
                    editor.putBoolean("pref_income_search_use_from_to", from_to_activated);
                    editor.putBoolean("pref_income_search_use_notes", notes_activated);

                    if (category_activated) {
                        editor.putString("pref_income_search_category", category);
                    }
                    if (period_activated) {
                        editor.putLong("pref_income_search_period_date_from", date_from);
                        editor.putLong("pref_income_search_period_date_to", date_to);
                    }else{
                        editor.putLong("pref_income_search_period_date_from", 0);
                        editor.putLong("pref_income_search_period_date_to", 0);
                    }
                    if (from_to_activated) {
                        editor.putString("pref_income_search_from_to", from_to);
                    }else{
                        editor.putString("pref_income_search_from_to", null);
                    }
                    if (notes_activated) {
                        editor.putString("pref_income_search_notes", notes);
                    }else{
                        editor.putString("pref_income_search_notes", null);
                    }
                    // Same rule as for expenses, under the income keys.
                    if(!category_activated&& !period_activated && !from_to_activated && !notes_activated){
                        editor.putBoolean("pref_income_use_search",false);
                        editor.putLong("pref_income_use_search_time",0);
                    }else {
                        editor.putBoolean("pref_income_use_search", true);
                        editor.putLong("pref_income_use_search_time", System.currentTimeMillis());
                    }
                    break;

                case 2:
                    editor.putBoolean("pref_account_transactions_search_use_category", category_activated);
                    editor.putBoolean("pref_account_transactions_search_use_period", period_activated);
                    editor.putBoolean("pref_account_transactions_search_use_from_to", from_to_activated);
                    editor.putBoolean("pref_account_transactions_search_use_notes", notes_activated);

                    if (category_activated) {
                        editor.putString("pref_account_transactions_search_category", category);
                    }
                    if (period_activated) {
                        editor.putLong("pref_account_transactions_search_period_date_from", date_from);
                        editor.putLong("pref_account_transactions_search_period_date_to", date_to);
                    }else{
                        editor.putLong("pref_account_transactions_search_period_date_from", 0);
                        editor.putLong("pref_account_transactions_search_period_date_to", 0);
                    }
                    if (from_to_activated) {
                        editor.putString("pref_account_transactions_search_from_to", from_to);
                    }else{
                        editor.putString("pref_account_transactions_search_from_to", null);
                    }
                    if (notes_activated) {
                        editor.putString("pref_account_transactions_search_notes", notes);
                    }else{
                        editor.putString("pref_account_transactions_search_notes", null);
                    }
                    // Same rule as for expenses, under the account-transaction keys.
                    if(!category_activated&& !period_activated && !from_to_activated && !notes_activated){
                        editor.putBoolean("pref_account_transactions_use_search",false);
                        editor.putLong("pref_account_transactions_use_search_time",0);
                    }else {
                        editor.putBoolean("pref_account_transactions_use_search", true);
                        editor.putLong("pref_account_transactions_use_search_time", System.currentTimeMillis());
                    }
                    break;
            }
            // commit writes synchronously, so the refresh triggered below already reads the new
            // values.
            editor.commit();
            // Modes 0 and 1 get the drawer indicator back, or lose the up arrow, as the search
            // closes; mode 2 keeps its up arrow.
            if (ieac == 0 || ieac == 1) {
                if (MainActivity.drawerLayout != null) {
                    MainActivity.actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
                } else {
                    ((AppCompatActivity) ctx).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                }
            }
            getActivity().getSupportFragmentManager().popBackStack();
            // The same (2, 0, null) signal that Execute sends after a deletion.
            mListeners.Activity_Receiver(2,0,null);
        }
    }

    /** shows with the transaction details, from the list the user have clicked
     * it is call by onClick, so even if user click fast, it will open only 1st*/
    public static class Fragment_IEAC_Transaction_IEDetails extends Fragment {
        /**
         * Shows the transaction loaded into the static fields by getOperationDetail; it reads
         * those fields only and queries nothing itself.
         */
        @Override
        public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
            if(MainActivity.drawerLayout != null){
                MainActivity.actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
            }else{
                ((AppCompatActivity)ctx).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            setHasOptionsMenu(true);
            return inflater.inflate(R.layout.fragment_show_transactions_details, container, false);
        }
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Without a drawer layout the details panel is given weights 6 and 3.
            if(MainActivity.drawerLayout == null) {
                view.findViewById(R.id.linearlayout_transaction_details_external).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 6));
                view.findViewById(R.id.linearlayout_transaction_details_internal).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3));
            }

            Button button = (Button) view.findViewById(R.id.button_back_operation_review);
            TextView textView = (TextView) view.findViewById(R.id.textview_transaction_details_value);
            // An expense (i_e 0) is shown negated with a red button and a "to:" label; an income
            // is shown positive with a green button and a "from:" label.
            if(detailOperation2[1] == 0){
                button.setBackgroundResource(R.drawable.button_red);
                // Without an account currency the main formatter is used; otherwise the amount is
                // formatted in the account's ISO currency.
                if(detailOperation1[4] == null) {
                    textView.setText(ctx.getString(R.string.value) + " " + MainActivity.Format_Value(ctx, -value));
                }else{
                    textView.setText(ctx.getString(R.string.value) + " " + MainActivity.Format_Value_Secondary_Currency(ctx, -value, detailOperation1[4]));
                }
                if(detailOperation1[2] != null) {
                    textView = (TextView) view.findViewById(R.id.textview_transaction_details_from_to);
                    textView.setText(ctx.getString(R.string.to_colon) + " " + detailOperation1[2]);
                }else{
                    textView = (TextView) view.findViewById(R.id.textview_transaction_details_from_to);
                    textView.setText(ctx.getString(R.string.to_colon) + " -");
                }
            }else{
                button.setBackgroundResource(R.drawable.button_green);
                if(detailOperation1[4] == null) {
                    textView.setText(ctx.getString(R.string.value) + " " + MainActivity.Format_Value(ctx, value));
                }else{
                    textView.setText(ctx.getString(R.string.value) + " " + MainActivity.Format_Value_Secondary_Currency(ctx, value, detailOperation1[4]));
                }
                if(detailOperation1[2] != null) {
                    textView = (TextView) view.findViewById(R.id.textview_transaction_details_from_to);
                    textView.setText(ctx.getString(R.string.from_colon) + " " + detailOperation1[2]);
                }else{
                    textView = (TextView) view.findViewById(R.id.textview_transaction_details_from_to);
                    textView.setText(ctx.getString(R.string.from_colon) + " -");
                }
            }
            // The stored English transfer name is shown with its localized string.
            if(detailOperation1[0].equals("Transfer between accounts")){
                textView = (TextView) view.findViewById(R.id.textview_transaction_details_category);
                textView.setText(ctx.getString(R.string.category) + " " + ctx.getString(R.string.transfer_between_accounts));
            }else{
                textView = (TextView) view.findViewById(R.id.textview_transaction_details_category);
                textView.setText(ctx.getString(R.string.category) + " " + detailOperation1[0]);
            }
            textView = (TextView) view.findViewById(R.id.textview_transaction_details_account);
            textView.setText(ctx.getString(R.string.account) + ": " + detailOperation1[1]);
            textView = (TextView) view.findViewById(R.id.textview_transaction_details_date);
            textView.setText(ctx.getString(R.string.date) + ": " + MainActivity.Format_Date(date));
            if(detailOperation1[3]!=null) {
                textView = (TextView) view.findViewById(R.id.textview_transaction_details_notes);
                textView.setText(ctx.getString(R.string.notes) + " " + detailOperation1[3]);
            }else{
                textView = (TextView) view.findViewById(R.id.textview_transaction_details_notes);
                textView.setText(ctx.getString(R.string.notes) + " -");
            }
            // detailOperation2[2] holds a drawable id from the category row or a fallback; a
            // missing resource leaves the image empty.
            try{
                ((ImageView)view.findViewById(R.id.imageview_transaction_details_category)).
                        setImageDrawable(ctx.getResources().getDrawable(detailOperation2[2]));
            }catch(Resources.NotFoundException ex){
                //the category is shown without icon
            }
            // Scheduled modes also show the repeat rule, for example repeat_every 2 with period 1
            // shows 2 followed by entry 1 of the list_period array.
            if(ieac == 4 || ieac == 5){
                String[] period_array = ctx.getResources().getStringArray(R.array.list_period);
                TextView textview = (TextView) view.findViewById(R.id.textview_transaction_details_repeat_every);
                textview.setVisibility(View.VISIBLE);
                textview.setText(ctx.getString(R.string.repeats_every)+" "+Integer.toString(detailOperation2[3]) + " "+period_array[detailOperation2[4]]);
                textView = (TextView) view.findViewById(R.id.textview_transaction_details_repetition_remaining);
                textView.setVisibility(View.VISIBLE);
                // A remaining count above 0 is shown as a number, and 0 or less is shown as
                // limitless.
                if(detailOperation2[5]>0){
                    textView.setText(ctx.getString(R.string.repetition_remaining)+" "+Integer.toString(detailOperation2[5]));
                }else{
                    textView.setText(ctx.getString(R.string.repetition_remaining)+" "+ctx.getString(R.string.limitless));
                }
            }
        }
        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);
            Menu new_menu = menu;
            MenuItem mi;
            mi = new_menu.findItem(R.id.action_show_ieac_switch_items_showed);
            if(mi != null){
                mi.setVisible(false);
            }
            mi = new_menu.findItem(R.id.action_show_ieac_search);
            if(mi != null){
                mi.setVisible(false);
            }
            mi = new_menu.findItem(R.id.action_show_ieac_help);
            if(mi != null){
                mi.setVisible(false);
            }
        }
    }

    /** fragment showing the options (duplicate, modify, delete) for the selected transaction */
    public static class Fragment_IEAC_Transaction_IEOptions extends Fragment {
        /**
         * Lets the user duplicate, modify or delete the transaction in the static detail fields,
         * and shows the up arrow like the other overlays.
         */
        @Override
        public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
            if(MainActivity.drawerLayout != null){
                MainActivity.actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
            }else{
                ((AppCompatActivity)ctx).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            setHasOptionsMenu(true);
            return inflater.inflate(R.layout.fragment_show_transactions_options, container, false);
        }
        @SuppressLint("NewApi")
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Without a drawer layout the inner panel gets weight 3.
            if(MainActivity.drawerLayout == null) {
                view.findViewById(R.id.linearlayout_ie_options_internal).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3));
            }

            if(detailOperation2[1] == 0){
                ((TextView) view.findViewById(R.id.textview_ie_options_title)).setTextColor(ctx.getResources().getColor(R.color.red_accent_color_custom_text));
            }else{
                ((TextView) view.findViewById(R.id.textview_ie_options_title)).setTextColor(ctx.getResources().getColor(R.color.green_accent_color_custom_text));
            }
            Button button;
            // Duplicate is offered only for non-scheduled transactions; the scheduled modes hide
            // it.
            if(ieac != 4 && ieac != 5 ) {
                button = (Button) view.findViewById(R.id.button_options_ie_duplicate_button);
                // Each button's background follows the transaction type and the API level, as in
                // the confirmation fragment.
                if (MainActivity.api_version >= Build.VERSION_CODES.LOLLIPOP) {
                    if (detailOperation2[1] == 0) {
                        button.setBackground(ctx.getDrawable(R.drawable.button_red_light));
                    } else {
                        button.setBackground(ctx.getDrawable(R.drawable.button_green_light));
                    }
                } else if (MainActivity.api_version >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (detailOperation2[1] == 0) {
                        button.setBackground(ctx.getResources().getDrawable(R.drawable.button_red_light));
                    } else {
                        button.setBackground(ctx.getResources().getDrawable(R.drawable.button_green_light));
                    }
                } else {
                    if (detailOperation2[1] == 0) {
                        button.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.button_red_light));
                    } else {
                        button.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.button_green_light));
                    }
                }
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ModifyOrDuplicate_Transaction(false);
                    }
                });
            }else{
                button = (Button) view.findViewById(R.id.button_options_ie_duplicate_button);
                button.setVisibility(View.GONE);
            }

            // Modify is set up for every mode.
            button = (Button) view.findViewById(R.id.button_options_ie_modify_button);
            if (MainActivity.api_version >= Build.VERSION_CODES.LOLLIPOP) {
                if (detailOperation2[1] == 0) {
                    button.setBackground(ctx.getDrawable(R.drawable.button_red_light));
                } else {
                    button.setBackground(ctx.getDrawable(R.drawable.button_green_light));
                }
            } else if (MainActivity.api_version >= Build.VERSION_CODES.JELLY_BEAN) {
                if (detailOperation2[1] == 0) {
                    button.setBackground(ctx.getResources().getDrawable(R.drawable.button_red_light));
                } else {
                    button.setBackground(ctx.getResources().getDrawable(R.drawable.button_green_light));
                }
            } else {
                if (detailOperation2[1] == 0) {
                    button.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.button_red_light));
                } else {
                    button.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.button_green_light));
                }
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModifyOrDuplicate_Transaction(true);
                }
            });

           // Delete is set up for every mode and is the only option left for transfers.
           button = (Button) view.findViewById(R.id.button_options_ie_delete_button);
            if (MainActivity.api_version >= Build.VERSION_CODES.LOLLIPOP) {
                if (detailOperation2[1] == 0) {
                    button.setBackground(ctx.getDrawable(R.drawable.button_red_light));
                } else {
                    button.setBackground(ctx.getDrawable(R.drawable.button_green_light));
                }
            } else if (MainActivity.api_version >= Build.VERSION_CODES.JELLY_BEAN) {
                if (detailOperation2[1] == 0) {
                    button.setBackground(ctx.getResources().getDrawable(R.drawable.button_red_light));
                } else {
                    button.setBackground(ctx.getResources().getDrawable(R.drawable.button_green_light));
                }
            } else {
                if (detailOperation2[1] == 0) {
                    button.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.button_red_light));
                } else {
                    button.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.button_green_light));
                }
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Delete_Operation();
                }
            });

            // Transfers can only be deleted, so duplicate and modify are hidden for them.
            if(detailOperation1[0].equals("Transfer between accounts")) {
                button = (Button) view.findViewById(R.id.button_options_ie_duplicate_button);
                button.setVisibility(View.GONE);
                button = (Button) view.findViewById(R.id.button_options_ie_modify_button);
                button.setVisibility(View.GONE);
            }
        }
        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);
            Menu new_menu = menu;
            MenuItem mi;
            mi = new_menu.findItem(R.id.action_show_ieac_switch_items_showed);
            if(mi != null){
                mi.setVisible(false);
            }
            mi = new_menu.findItem(R.id.action_show_ieac_search);
            if(mi != null){
                mi.setVisible(false);
            }
            mi = new_menu.findItem(R.id.action_show_ieac_help);
            if(mi != null){
                mi.setVisible(false);
            }
        }
        /**
         * Passes the loaded transaction to the add screen. With true (modify), delete_selected is
         * set so a later Reload_Cursor removes the original row and reverses its balance; with
         * false (duplicate) the original stays.
         */
        public void ModifyOrDuplicate_Transaction(boolean transaction) {
            //transaction = true -> modify (the old transaction is deleted); transaction = false -> duplicate
            delete_selected = transaction;
            Database dataBase = new Database(ctx);
            dataBase.open();
            Cursor c;
            // Checks that the category still exists among income or expense categories, depending
            // on i_e.
            if (detailOperation2[1] > 0) {
                c = dataBase.getImageCategory_Income(detailOperation1[0]);
                if (c.getCount() == 0) {
                    // A duplicate of a transaction whose category was deleted is refused with a
                    // toast, and the database is closed before returning.
                    if (!transaction) {
                        c.close();
                        if (dataBase.isOpen()) dataBase.close();
                        Toast.makeText(ctx, R.string.options_category_deleted, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // A modify goes ahead with no category, so the add screen gets a null category
                    // to fill in again.
                    detailOperation1[0] = null;
                }
            } else {
                c = dataBase.getImageCategory_Expense(detailOperation1[0]);
                if (c.getCount() == 0) {
                    if (!transaction) {
                        c.close();
                        if (dataBase.isOpen()) dataBase.close();
                        Toast.makeText(ctx, R.string.options_category_deleted, Toast.LENGTH_LONG).show();
                        return;
                    }
                    detailOperation1[0] = null;
                }
            }
            c.close();
            if (dataBase.isOpen()) dataBase.close();

            SharedPreferences sharedPref = ctx.getSharedPreferences(LoginActivity.SHAREDPREFERENCE_FILE, Context.MODE_PRIVATE);
            Fragment fragment = new Fragment_AddTransaction();
            Bundle args = new Bundle();

            args.putInt("com.valrotor.easybudget.IE", detailOperation2[1]);

            //the value is not preloaded with arabic language and its numeric system
            if (!Locale.getDefault().getLanguage().equals("ar") || sharedPref.getInt("numeric_system", 1) != 1) {
                args.putDouble("com.valrotor.easybudget.VALUE", value);
            }

            // Date, category, account, from/to and notes are passed as loaded, and any of them may
            // be null.
            args.putLong("com.valrotor.easybudget.DATE", date);
            args.putString("com.valrotor.easybudget.CATEGORY", detailOperation1[0]);
            args.putString("com.valrotor.easybudget.ACCOUNT", detailOperation1[1]);
            args.putString("com.valrotor.easybudget.FROM_TO", detailOperation1[2]);
            args.putString("com.valrotor.easybudget.NOTES", detailOperation1[3]);

            //VARIABLE_4: 0 unscheduled, 1 scheduled
            if (ieac < 2) {
                // VARIABLE_4 is set only in modes 0, 1, 4 and 5; modes 2 and 3 leave it out of the
                // bundle.
                args.putInt("com.valrotor.easybudget.VARIABLE_4", 0);
            }
            // Scheduled items also pass their repeat interval, period and remaining repeats.
            if (ieac == 4 || ieac == 5) {
                args.putInt("com.valrotor.easybudget.VARIABLE_4", 1);
                args.putInt("com.valrotor.easybudget.VARIABLE_1", detailOperation2[3]);
                args.putInt("com.valrotor.easybudget.VARIABLE_2", detailOperation2[4]);
                args.putInt("com.valrotor.easybudget.VARIABLE_3", detailOperation2[5]);
            }
            fragment.setArguments(args);
            // The options fragment is popped before the list is replaced by the add screen.
            getActivity().getSupportFragmentManager().popBackStack();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_1, fragment, "fragment_addtransaction").addToBackStack("fragment_addtransaction").commit();
        }
        /**
         * Closes the options and opens the confirmation fragment with message 1, which performs
         * the deletion if confirmed.
         */
        public void Delete_Operation() {
            //close the options and ask for confirmation before deleting
            getActivity().getSupportFragmentManager().popBackStack();
            Fragment fragment = new Fragment_IEAC_Transaction_Confirmation();
            Bundle args = new Bundle();

            args.putInt("com.valrotor.easybudget.VARIABLE_1", 1);

            fragment.setArguments(args);
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_1, fragment).addToBackStack(null).commit();
        }
    }

    /** Inner listview's adapter class for showing our expenses/incomes */
    protected static class TransactionsCursorAdapter extends CursorAdapter {
        /**
         * Scratch fields overwritten on every bindView call, so they hold nothing between rows.
         */
        private String category, string;
        /**
         * Exchange rate of the row being bound; 0 means the main currency formatter is used.
         */
        private float exrate;
        /**
         * The row layout preference is read once when the adapter is built; a change takes effect
         * only with a new adapter.
         */
        private final int transaction_prefered_view = ctx.getSharedPreferences(LoginActivity.SHAREDPREFERENCE_FILE, Context.MODE_PRIVATE).
                getInt("pref_transaction_item_view", 0);
        /**
         * Fixed from the mode at construction: in modes 2 and 3 whole rows are tinted by type, and
         * in other modes only the options button is.
         */
        private final boolean fill_background = ieac == 2 || ieac == 3;

        /**
         * Column positions are resolved once from the cursor given to the constructor; cursors
         * swapped in later through changeCursor must have the same column layout.
         */
        private final int columnId, columnIE, columnCategory, columnAccount, columnDate, columnValue, columnFromTo, columnNotes, columnExRate;

        /**
         * c must not be null, since the constructor reads column indexes from it; getColumnIndex
         * gives −1 for a missing column.
         */
        public TransactionsCursorAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);
            columnId = c.getColumnIndex("_id");
            columnIE = c.getColumnIndex("i_e");
            columnCategory  = c.getColumnIndex("category");
            columnAccount = c.getColumnIndex("account");
            columnDate  = c.getColumnIndex("date");
            columnValue = c.getColumnIndex("value");
            columnFromTo = c.getColumnIndex("from_or_to");
            columnNotes = c.getColumnIndex("notes");
            columnExRate = c.getColumnIndex("exchange_rate");
        }
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view;
            // Preference 2 uses item_transaction_3, 3 and 4 use item_transaction_2, and every
            // other value uses item_transaction_1.
            switch (transaction_prefered_view){
                case 2:
                    view = inflater.inflate(R.layout.item_transaction_3, parent, false);
                    break;
                case 3:
                case 4:
                    view = inflater.inflate(R.layout.item_transaction_2, parent, false);
                    break;
                default:
                    view = inflater.inflate(R.layout.item_transaction_1, parent, false);
            }
            // The holder caches the row's child views so bindView does not search for them on
            // every bind.
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout_item_ie);
            viewHolder.textView_category = (TextView) view.findViewById(R.id.textview_item_ie_category);
            viewHolder.textView_account = (TextView) view.findViewById(R.id.textview_item_ie_account);
            viewHolder.textView_date = (TextView) view.findViewById(R.id.textview_item_ie_date);
            viewHolder.textView_value = (TextView) view.findViewById(R.id.textview_item_ie_value);
            viewHolder.textView_from_to = (TextView) view.findViewById(R.id.textview_item_ie_from_to);
            viewHolder.textView_notes = (TextView) view.findViewById(R.id.textview_item_ie_notes);
            viewHolder.imageButton = (ImageButton) view.findViewById(R.id.button_item_ieac_options);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.imageview_item_ie);
            view.setTag(viewHolder);

            return view;
        }

        private final class ViewHolder {
            LinearLayout linearLayout;
            TextView textView_category, textView_account, textView_date,textView_value, textView_from_to, textView_notes;
            ImageButton imageButton;
            ImageView imageView;
        }

        /**
         * Fills a recycled row from the cursor's current position. It also opens the database for
         * the currency and icon lookups and sets fresh click listeners.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            final ViewHolder  viewHolder = (ViewHolder) view.getTag();

            // The stored English transfer name is swapped for its localized string before display
            // and before the icon lookup.
            category = cursor.getString(columnCategory);
            if(category.equals("Transfer between accounts")){
                category = ctx.getString(R.string.transfer_between_accounts);
            }
            viewHolder.textView_category.setText(category);
            viewHolder.textView_date.setText(MainActivity.Format_Date(cursor.getLong(columnDate)));
            string = cursor.getString(columnAccount);
            // An exchange rate of 0 uses the main currency formatter; any other rate formats the
            // amount in the account's own ISO currency.
            exrate = cursor.getFloat(columnExRate);
            // Preference 1 shows the notes in the account slot instead of the account name.
            if(transaction_prefered_view != 1) {
                viewHolder.textView_account.setText(string);
            }else{
                viewHolder.textView_account.setText(cursor.getString(columnNotes));
            }
            // The row id goes on the options button's tag, where getOperationDetail reads it for
            // both the row click and the button click.
            viewHolder.imageButton.setTag(cursor.getInt(columnId));
            Cursor c;
            // A database connection is opened for each bound row and closed after the icon lookup.
            final Database dataBase = new Database(ctx);
            dataBase.open();
            // An i_e above 0 is an income, shown in green with a positive amount; otherwise the
            // row is an expense in red with a negated amount.
            if (cursor.getInt(columnIE)>0) {
                if (fill_background) {
                    viewHolder.linearLayout.setBackgroundColor(ctx.getResources().getColor(R.color.green_primary_color_light));
                    viewHolder.imageButton.setBackgroundColor(ctx.getResources().getColor(R.color.green_primary_color_200));
                }else {
                    viewHolder.imageButton.setBackgroundColor(ctx.getResources().getColor(R.color.green_primary_color_light));
                }
                if(exrate == (float)0){
                    viewHolder.textView_value.setText(MainActivity.Format_Value(ctx, cursor.getFloat(columnValue)));
                }else{
                    viewHolder.textView_value.setText(MainActivity.Format_Value_Secondary_Currency(ctx, cursor.getFloat(columnValue), dataBase.Get_Account_ISOCurrency(string)));
                }
                // The icon comes from the income category's picture_int. An unknown category gets
                // the transfer arrow when it is the localized transfer name, and the blank grey
                // icon otherwise.
                c = dataBase.getImageCategory_Income(category);
                try {
                    if (c.moveToFirst()) {
                        viewHolder.imageView.setImageDrawable(ctx.getResources().getDrawable(c.getInt(
                        c.getColumnIndex("picture_int"))));
                    } else {
                        if (category.equals(ctx.getString(R.string.transfer_between_accounts))) {
                                viewHolder.imageView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_arrow_transfer));
                        } else {
                            viewHolder.imageView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_blank_grey));
                        }
                    }
                }catch (Resources.NotFoundException ex) {
                    //the item is shown without icon
                }
            }else{
                if (fill_background) {
                    viewHolder.linearLayout.setBackgroundColor(ctx.getResources().getColor(R.color.red_primary_color_light));
                    viewHolder.imageButton.setBackgroundColor(ctx.getResources().getColor(R.color.red_primary_color_200));
                }else {
                    viewHolder.imageButton.setBackgroundColor(ctx.getResources().getColor(R.color.red_primary_color_light));
                }
                if(exrate == (float)0) {
                    viewHolder.textView_value.setText(MainActivity.Format_Value(ctx, -cursor.getFloat(columnValue)));
                }else{
                    viewHolder.textView_value.setText(MainActivity.Format_Value_Secondary_Currency(ctx, -cursor.getFloat(columnValue), dataBase.Get_Account_ISOCurrency(string)));
                }
                // Same icon rules as for income, looked up among expense categories.
                c = dataBase.getImageCategory_Expense(category);
                try {
                    if (c.moveToFirst()) {
                        viewHolder.imageView.setImageDrawable(ctx.getResources().getDrawable(c.getInt(
                        c.getColumnIndex("picture_int"))));
                    } else {
                        if(category.equals(ctx.getString(R.string.transfer_between_accounts))) {
                            viewHolder.imageView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_arrow_transfer));
                        }else {
                            viewHolder.imageView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_blank_grey));
                        }
                    }
                }catch (Resources.NotFoundException ex) {
                    //the item is shown without icon
                }
            }
            // c holds whichever category cursor was opened above, and it is closed before the
            // database.
            c.close();
            if(dataBase.isOpen()) dataBase.close();

            // Extra lines per layout preference. Preference 2 shows notes and from/to, each only
            // when not empty. Preference 3 shows notes, and preference 4 puts from/to into the
            // notes view.
            switch (transaction_prefered_view){
                case 2:
                    string = cursor.getString(columnNotes);
                    if(!TextUtils.isEmpty(string)) {
                        viewHolder.textView_notes.setVisibility(View.VISIBLE);
                        viewHolder.textView_notes.setText(string);
                        string = cursor.getString(columnFromTo);
                        if (!TextUtils.isEmpty(string)) {
                            viewHolder.textView_from_to.setVisibility(View.VISIBLE);
                            viewHolder.textView_from_to.setText(string);
                        }else{
                            viewHolder.textView_from_to.setVisibility(View.GONE);
                        }
                    }else{
                        viewHolder.textView_notes.setVisibility(View.GONE);
                        string = cursor.getString(columnFromTo);
                        if (!TextUtils.isEmpty(string)) {
                            viewHolder.textView_from_to.setVisibility(View.VISIBLE);
                            viewHolder.textView_from_to.setText(string);
                        }else{
                            viewHolder.textView_from_to.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 3:
                    string = cursor.getString(columnNotes);
                    if(!TextUtils.isEmpty(string)) {
                        viewHolder.textView_notes.setVisibility(View.VISIBLE);
                        viewHolder.textView_notes.setText(string);
                    }else{
                        viewHolder.textView_notes.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    string = cursor.getString(columnFromTo);
                    if(!TextUtils.isEmpty(string)) {
                        viewHolder.textView_notes.setVisibility(View.VISIBLE);
                        viewHolder.textView_notes.setText(string);
                    }else{
                        viewHolder.textView_notes.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }

            // Listeners are set again on every bind because rows are recycled. A body tap finds
            // the options button inside the row to read the id tag, loads the details and opens
            // the details screen.
            viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOperationDetail(v.findViewById(R.id.button_item_ieac_options));
                    View_Transaction();
                }
            });
            // Tapping the options button passes the button itself, whose tag holds the row id,
            // then opens the options screen.
            viewHolder.imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOperationDetail(v);
                    Operation_Options();
                }
            });
        }
    }

    /** inner listview's adapter class for showing our scheduled expenses/incomes*/
    protected static class ScheduledTransactionsAdapter extends CursorAdapter {
        /**
         * Scratch fields overwritten on every bindView call.
         */
        private String category, string;
        /**
         * Read once at construction, as in the other adapter.
         */
        private final int transaction_prefered_view = ctx.getSharedPreferences(LoginActivity.SHAREDPREFERENCE_FILE, Context.MODE_PRIVATE).
                getInt("pref_transaction_item_view", 0);
        /**
         * This adapter has no exchange-rate column; the rate is looked up per account in bindView.
         */
        private final int columnId, columnIE, columnCategory, columnAccount, columnDate, columnValue, columnFromTo, columnNotes;

        public ScheduledTransactionsAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);
            columnId = c.getColumnIndex("_id");
            columnIE = c.getColumnIndex("i_e");
            columnCategory  = c.getColumnIndex("category");
            columnAccount = c.getColumnIndex("account");
            // The date column for schedules is next_date, the next time the item falls due.
            columnDate  = c.getColumnIndex("next_date");
            columnValue = c.getColumnIndex("value");
            columnFromTo = c.getColumnIndex("from_or_to");
            columnNotes = c.getColumnIndex("notes");
        }

        /**
         * Same layout choice as the other adapter: 2 uses item_transaction_3, 3 and 4 use
         * item_transaction_2, and others use item_transaction_1.
         */
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view;
            switch (transaction_prefered_view){
                case 2:
                    view = inflater.inflate(R.layout.item_transaction_3, parent, false);
                    break;
                case 3:
                case 4:
                    view = inflater.inflate(R.layout.item_transaction_2, parent, false);
                    break;
                default:
                    view = inflater.inflate(R.layout.item_transaction_1, parent, false);
            }
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout_item_ie);
            viewHolder.textView_category = (TextView) view.findViewById(R.id.textview_item_ie_category);
            viewHolder.textView_account = (TextView) view.findViewById(R.id.textview_item_ie_account);
            viewHolder.textView_date = (TextView) view.findViewById(R.id.textview_item_ie_date);
            viewHolder.textView_value = (TextView) view.findViewById(R.id.textview_item_ie_value);
            viewHolder.textView_from_to = (TextView) view.findViewById(R.id.textview_item_ie_from_to);
            viewHolder.textView_notes = (TextView) view.findViewById(R.id.textview_item_ie_notes);
            viewHolder.imageButton = (ImageButton) view.findViewById(R.id.button_item_ieac_options);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.imageview_item_ie);
            view.setTag(viewHolder);

            return view;
        }
        private final class ViewHolder {
            LinearLayout linearLayout;
            TextView textView_category, textView_account, textView_date,textView_value, textView_from_to, textView_notes;
            ImageButton imageButton;
            ImageView imageView;
        }
        /**
         * Same binding as TransactionsCursorAdapter, except that rows are never fully tinted and
         * the currency choice comes from the account's stored exchange rate.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            final ViewHolder  viewHolder = (ViewHolder) view.getTag();

            category = cursor.getString(columnCategory);
            if(category.equals("Transfer between accounts")){
                category = ctx.getString(R.string.transfer_between_accounts);
            }
            viewHolder.textView_category.setText(category);
            viewHolder.textView_date.setText(MainActivity.Format_Date(cursor.getLong(columnDate)));
            string = cursor.getString(columnAccount);
            if(transaction_prefered_view != 1) {
                viewHolder.textView_account.setText(string);
            }else{
                viewHolder.textView_account.setText(cursor.getString(columnNotes));
            }
            // The schedule id is stored on the options button's tag, where getOperationDetail
            // reads it in the scheduled modes.
            viewHolder.imageButton.setTag(cursor.getInt(columnId));
            Cursor c;
            final Database dataBase = new Database(ctx);
            dataBase.open();
            if (cursor.getInt(columnIE)>0) {
                // Each row queries its account's exchange rate; a rate of 0 uses the main currency
                // formatter, and any other rate uses the account's ISO currency.
                if(dataBase.Get_Account_Exchange_Rate(string)==(float)0) {
                    viewHolder.textView_value.setText(MainActivity.Format_Value(ctx, cursor.getFloat(columnValue)));
                }else{
                    viewHolder.textView_value.setText(MainActivity.Format_Value_Secondary_Currency(ctx, cursor.getFloat(columnValue), dataBase.Get_Account_ISOCurrency(string)));
                }
                viewHolder.imageButton.setBackgroundColor(ctx.getResources().getColor(R.color.green_primary_color_light));
                c = dataBase.getImageCategory_Income(category);
                try {
                    if (c.moveToFirst()) {
                        viewHolder.imageView.setImageDrawable(ctx.getResources().getDrawable(c.getInt(
                        c.getColumnIndex("picture_int"))));
                    } else {
                        if (category.equals(ctx.getString(R.string.transfer_between_accounts))) {
                            viewHolder.imageView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_arrow_transfer));
                        } else {
                            viewHolder.imageView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_blank_grey));
                        }
                    }
                }catch (Resources.NotFoundException ex) {
                    //the item is shown without icon
                }
            }else{
                if(dataBase.Get_Account_Exchange_Rate(string)==(float)0) {
                    viewHolder.textView_value.setText(MainActivity.Format_Value(ctx, -cursor.getFloat(columnValue)));
                }else{
                    viewHolder.textView_value.setText(MainActivity.Format_Value_Secondary_Currency(ctx, -cursor.getFloat(columnValue), dataBase.Get_Account_ISOCurrency(string)));
                }
                viewHolder.imageButton.setBackgroundColor(ctx.getResources().getColor(R.color.red_primary_color_light));
                c = dataBase.getImageCategory_Expense(category);
                try {
                    if (c.moveToFirst()) {
                        viewHolder.imageView.setImageDrawable(ctx.getResources().getDrawable(c.getInt(
                        c.getColumnIndex("picture_int"))));
                    } else {
                        if(category.equals(ctx.getString(R.string.transfer_between_accounts))) {
                            viewHolder.imageView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_arrow_transfer));
                        }else {
                            viewHolder.imageView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_blank_grey));
                        }
                    }
                }catch (Resources.NotFoundException ex) {
                    //the item is shown without icon
                }
            }
            c.close();
            if(dataBase.isOpen()) dataBase.close();

            // Same per-preference extra lines as the other adapter.
            switch (transaction_prefered_view) {
                case 2:
                    string = cursor.getString(columnNotes);
                    if (!TextUtils.isEmpty(string)) {
                        viewHolder.textView_notes.setVisibility(View.VISIBLE);
                        viewHolder.textView_notes.setText(string);
                        string = cursor.getString(columnFromTo);
                        if (!TextUtils.isEmpty(string)) {
                            viewHolder.textView_from_to.setVisibility(View.VISIBLE);
                            viewHolder.textView_from_to.setText(string);
                        } else {
                            viewHolder.textView_from_to.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.textView_notes.setVisibility(View.GONE);
                        string = cursor.getString(columnFromTo);
                        if (!TextUtils.isEmpty(string)) {
                            viewHolder.textView_from_to.setVisibility(View.VISIBLE);
                            viewHolder.textView_from_to.setText(string);
                        } else {
                            viewHolder.textView_from_to.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 3:
                    string = cursor.getString(columnNotes);
                    if (!TextUtils.isEmpty(string)) {
                        viewHolder.textView_notes.setVisibility(View.VISIBLE);
                        viewHolder.textView_notes.setText(string);
                    } else {
                        viewHolder.textView_notes.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    string = cursor.getString(columnFromTo);
                    if (!TextUtils.isEmpty(string)) {
                        viewHolder.textView_notes.setVisibility(View.VISIBLE);
                        viewHolder.textView_notes.setText(string);
                    } else {
                        viewHolder.textView_notes.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }

            // Both click paths load the schedule's details first, then open the details or options
            // screen.
            viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOperationDetail(v.findViewById(R.id.button_item_ieac_options));
                    View_Transaction();
                }
            });
            viewHolder.imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOperationDetail(v);
                    Operation_Options();
                }
            });
        }
    }

    /**asynctasks */

    /** asynctask that populates the listview in background */
    protected static class Async_PopulateListView extends AsyncTask<String, Void, String>{
        /**
         * Built in doInBackground and set on the list in onPostExecute.
         */
        private CursorAdapter customAdapter;
        Database dataBase;

        /**
         * The database helper is created on the thread that constructs the task, opened in
         * doInBackground and closed in onPostExecute.
         */
        public Async_PopulateListView() { dataBase = new Database(ctx);}

        @Override
        protected String doInBackground(String... params) {
            /** the database is opened here and closed in onPostExecute */

            String category = null, notes = null, from_to = null;
            long date_from = 0, date_to = 0;
            SharedPreferences sharedPref = ctx.getSharedPreferences(LoginActivity.SHAREDPREFERENCE_FILE, Context.MODE_PRIVATE);
            dataBase.open();
            Cursor c = null;
            // Same query rules as Reload_Cursor: a saved search younger than one hour narrows
            // modes 0 to 2, mode 3 lists one day, and modes 4 and 5 list schedules.
            switch (ieac) {
                case 0:
                    // Without an active search younger than 3600000 ms, mode 0 lists all expenses.
                    if(!(sharedPref.getBoolean("pref_expenses_use_search",false) && sharedPref.getLong("pref_expenses_use_search_time",0) > System.currentTimeMillis()-3600000L)) {
                        c = dataBase.fetchIE_Transactions(0);
                    }else{
                        //if we have chosen previously, use those values
                        if(sharedPref.getBoolean("pref_expenses_search_use_category",false)){
                            category = sharedPref.getString("pref_expenses_search_category",null);
                        }
                        if(sharedPref.getBoolean("pref_expenses_search_use_period",false)){
                            date_from = sharedPref.getLong("pref_expenses_search_period_date_from",0);
                            date_to = sharedPref.getLong("pref_expenses_search_period_date_to",0);
                        }
                        if(sharedPref.getBoolean("pref_expenses_search_use_from_to",false)){
                            from_to = sharedPref.getString("pref_expenses_search_from_to",null);
                        }
                        if(sharedPref.getBoolean("pref_expenses_search_use_notes",false)){
                            notes = sharedPref.getString("pref_expenses_search_notes",null);
                        }
                        c = dataBase.fetchIE_Transactions(0,null,date_from,date_to,category,notes,from_to);
                    }
                    break;
                case 1:
                    if(!(sharedPref.getBoolean("pref_income_use_search",false) && sharedPref.getLong("pref_income_use_search_time",0) > System.currentTimeMillis()-3600000L)) {
                        c = dataBase.fetchIE_Transactions(1);
                    }else{
                        //if we have chosen previously, use those values
                        if(sharedPref.getBoolean("pref_income_search_use_category",false)){
                            category = sharedPref.getString("pref_income_search_category",null);
                        }
                        if(sharedPref.getBoolean("pref_income_search_use_period",false)){
                            date_from = sharedPref.getLong("pref_income_search_period_date_from",0);
                            date_to = sharedPref.getLong("pref_income_search_period_date_to",0);
                        }
                        if(sharedPref.getBoolean("pref_income_search_use_from_to",false)){
                            from_to = sharedPref.getString("pref_income_search_from_to",null);
                        }
                        if(sharedPref.getBoolean("pref_income_search_use_notes",false)){
                            notes = sharedPref.getString("pref_income_search_notes",null);
                        }
                        c = dataBase.fetchIE_Transactions(1,null,date_from,date_to,category,notes,from_to);
                    }
                    break;
                case 2:
                    if(!(sharedPref.getBoolean("pref_account_transactions_use_search",false) && sharedPref.getLong("pref_account_transactions_use_search_time",0) > System.currentTimeMillis()-3600000L)) {
                        c = dataBase.fetchIE_Transactions(detailOperation1[1]);
                    }else{
                        //if we have chosen previously, use those values
                        if(sharedPref.getBoolean("pref_account_transactions_search_use_category",false)){
                            category = sharedPref.getString("pref_account_transactions_search_category",null);
                        }
                        if(sharedPref.getBoolean("pref_account_transactions_search_use_period",false)){
                            date_from = sharedPref.getLong("pref_account_transactions_search_period_date_from",0);
                            date_to = sharedPref.getLong("pref_account_transactions_search_period_date_to",0);
                        }
                        if(sharedPref.getBoolean("pref_account_transactions_search_use_from_to",false)){
                            from_to = sharedPref.getString("pref_account_transactions_search_from_to",null);
                        }
                        if(sharedPref.getBoolean("pref_account_transactions_search_use_notes",false)){
                            notes = sharedPref.getString("pref_account_transactions_search_notes",null);
                        }
                        c = dataBase.fetchIE_Transactions(2,detailOperation1[1],date_from,date_to,category,notes,from_to);
                    }
                    break;
                // The day bounds are built as in Reload_Cursor, from 00:00:00 to 23:59:59 with the
                // current milliseconds.
                case 3:
                    //if it is calendar transactions we have to get the day.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    date_from = calendar.getTimeInMillis();
                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                    calendar.set(Calendar.MINUTE, 59);
                    calendar.set(Calendar.SECOND, 59);
                    date_to = calendar.getTimeInMillis();

                    c = dataBase.fetchIE_Transactions(2,null,date_from,date_to);
                    break;
                case 4:
                    c = dataBase.fetch_Scheduled_Expenses();
                    break;
                case 5:
                    c = dataBase.fetch_Scheduled_Income();
                    break;
            }
            // Modes 4 and 5 need the scheduled adapter because their rows have next_date and no
            // exchange_rate column.
            if (ieac!= 4 && ieac != 5) {
                customAdapter = new TransactionsCursorAdapter(ctx, c, 0);
            }else{
                customAdapter = new ScheduledTransactionsAdapter(ctx, c, 0);
            }
            // The result string is not used; onPostExecute works only with customAdapter.
            return "Executed";
        }
        @SuppressLint("InflateParams")
        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread and uses the static view, which onViewCreated may have
            // replaced since the task started.
            ListView listView = (ListView) view.findViewById(R.id.listview_show_transaction);

            // execute runs onPreExecute at once on this thread, so the total header is added
            // before setAdapter. Older platforms reject addHeaderView after an adapter is set, and
            // onPreExecute catches that.
            if(listView != null) {
                //the total animations for total header, except for scheduled transactions
                new Async_TotalAnimation().execute(1);
                listView.setAdapter(customAdapter);
                // Dividers are removed; setting the height to 0 and the divider to null leaves no
                // gap between rows.
                listView.setDividerHeight(0);
                listView.setDivider(null);

                //this sets the text when the cursor is empty, that we have deleted all
                if (customAdapter.getCount() == 0) {
                    // Reuses the empty text view with id 20393 if Reload_Cursor or an earlier run
                    // created it.
                    TextView no_items_textView = (TextView) view.findViewById(20393);
                    if (no_items_textView == null) {
                        no_items_textView = (TextView)((Activity) ctx).getLayoutInflater().inflate(R.layout.item_textview, null);
                        no_items_textView.setId(20393);
                        no_items_textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT, 1));
                        no_items_textView.setPadding(0, 40, 0, 50);
                        no_items_textView.setTextColor(ctx.getResources().getColor(R.color.black));
                        if(ieac == 2) {
                            no_items_textView.setText(ctx.getString(R.string.transactions_not_found_account));
                        }else if(ieac == 3){
                            no_items_textView.setText(ctx.getString(R.string.transactions_not_found_calendar));
                        }else {
                            no_items_textView.setText(ctx.getString(R.string.transactions_not_found));
                        }
                        ((ViewGroup) listView.getParent()).addView(no_items_textView);
                        listView.setEmptyView(no_items_textView);
                    }else {
                        if(ieac == 2) {
                            no_items_textView.setText(ctx.getString(R.string.transactions_not_found_account));
                        }else if(ieac == 3){
                            no_items_textView.setText(ctx.getString(R.string.transactions_not_found_calendar));
                        }else {
                            no_items_textView.setText(ctx.getString(R.string.transactions_not_found));
                        }
                    }
                }
            }
            // The database is closed here even if the list view was not found.
            if (dataBase.isOpen()) dataBase.close();
        }
    }

    /** Asynctask of the total, the animation in background to show the total items */
    protected static class Async_TotalAnimation extends AsyncTask<Integer, Double, Double> {
        /**
         * Holds the start time of the counting loop; onPostExecute turns it into the loop's
         * duration.
         */
        private long startTimer;
        /**
         * The localized "Total: " prefix; colour spans start right after it, so only the amount is
         * coloured.
         */
        private String string = ctx.getString(R.string.total)+": ";
        private Spannable span;
        /**
         * Header text view with id 998, found or created in onPreExecute and updated on the UI
         * thread.
         */
        private TextView header;
        /**
         * Set when this mode shows no total; doInBackground then returns 0 at once and
         * onPostExecute does nothing.
         */
        private boolean hide_header = false;
        /**
         * Stays null except for an account without an active search, where it takes the account's
         * currency.
         */
        private String iso_currency = null;
        /**
         * Read as a field at construction, on the thread that calls execute.
         */
        SharedPreferences sharedPref = ctx.getSharedPreferences(LoginActivity.SHAREDPREFERENCE_FILE,Context.MODE_PRIVATE);

        @SuppressLint("InflateParams")
        @Override
        protected void onPreExecute() {
            // Decides whether a total header is shown and creates it if needed, running on the
            // calling thread before doInBackground.
            ListView listView = (ListView) view.findViewById(R.id.listview_show_transaction);
            header = (TextView) view.findViewById(998);
            // Modes 0 and 1 show a total only while a saved search is active and no older than one
            // hour, modes 4 and 5 never show one, and modes 2 and 3 always do.
            switch (ieac) {
                case 0:if (sharedPref.getBoolean("pref_expenses_use_search", false) && sharedPref.getLong("pref_expenses_use_search_time", 0) >= System.currentTimeMillis() - 3600000L){
                        break;
                    }else{
                        if(header != null) {
                            ((ListView) view.findViewById(R.id.listview_show_transaction)).removeHeaderView(header);
                            listView.setHeaderDividersEnabled(false);
                        }
                        // Without a visible total the header is removed from the list and the task
                        // skips its work.
                        hide_header = true;
                        break;
                    }

                case 1: if (sharedPref.getBoolean("pref_income_use_search", false) && sharedPref.getLong("pref_income_use_search_time", 0) >= System.currentTimeMillis() - 3600000L){
                        break;
                    }else{
                        if(header != null) {
                            ((ListView) view.findViewById(R.id.listview_show_transaction)).removeHeaderView(header);
                            listView.setHeaderDividersEnabled(false);
                        }
                        hide_header = true;
                        break;
                    }
                // Scheduled lists have no total header.
                case 4:case 5:
                    if(header != null) {
                        ((ListView) view.findViewById(R.id.listview_show_transaction)).removeHeaderView(header);
                        listView.setHeaderDividersEnabled(false);
                    }
                    hide_header = true;
                    break;
            }
            if (!hide_header) {
                listView.setHeaderDividersEnabled(true);

                // The header is created once, with id 998 and the mode's colour, and found by that
                // id on later runs.
                if (header == null) {
                    header = (TextView) ((Activity) ctx).getLayoutInflater().inflate(R.layout.item_textview, null);
                    header.setId(998);
                    AbsListView.LayoutParams listParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                    header.setLayoutParams(listParams);
                    switch (ieac) {
                        case 0:
                            header.setBackgroundColor(ctx.getResources().getColor(R.color.red_primary_color_200));
                            break;
                        case 1:
                            header.setBackgroundColor(ctx.getResources().getColor(R.color.green_primary_color_200));
                            break;
                        case 2:
                            header.setBackgroundColor(ctx.getResources().getColor(R.color.orange_primary_color_200));
                            break;
                        case 3:
                            header.setBackgroundColor(ctx.getResources().getColor(R.color.brown_primary_color_200));
                            break;
                    }
                    header.setGravity(Gravity.END);
                    header.setPadding(20, 5, 20, 5);
                    // If the list refuses the header with IllegalStateException, the total is
                    // skipped.
                    try {
                        listView.addHeaderView(header);
                    } catch (IllegalStateException e) {
                        // the header can't be added, so the total is not shown
                        hide_header = true;
                    }
                }
            }
        }
        @Override
        protected Double doInBackground(Integer... params) {
            // A hidden header returns 0 without touching the database, and no progress is
            // published.
            if (hide_header) return 0.0;
            double total = 0.0;

            SharedPreferences sharedPref = ctx.getSharedPreferences(LoginActivity.SHAREDPREFERENCE_FILE,Context.MODE_PRIVATE);
            Database dataBase = new Database(ctx);
            dataBase.open();
            Cursor c = null;

            String category,notes,from_to;
            long date_from,date_to;
            // Modes 0 and 1 get here only while their saved search is active, so the filter values
            // are read without checking the search flag again. The database then returns the
            // filtered total.
            switch (ieac) {
                case 0:category = null;from_to = null;notes = null;date_from = 0;date_to = 0;
                    if(sharedPref.getBoolean("pref_expenses_search_use_category",false)){
                        category = sharedPref.getString("pref_expenses_search_category",null);
                    }
                    if(sharedPref.getBoolean("pref_expenses_search_use_period",false)){
                        date_from = sharedPref.getLong("pref_expenses_search_period_date_from",0);
                        date_to = sharedPref.getLong("pref_expenses_search_period_date_to",0);
                    }
                    if(sharedPref.getBoolean("pref_expenses_search_use_from_to",false)){
                        from_to = sharedPref.getString("pref_expenses_search_from_to",null);
                    }
                    if(sharedPref.getBoolean("pref_expenses_search_use_notes",false)){
                        notes = sharedPref.getString("pref_expenses_search_notes",null);
                    }
                    c = dataBase.fetchIE_Transactions(0,null,date_from,date_to,category,notes,from_to);
                    // The last argument passes the accounts_with_different_currency preference to
                    // the total query.
                    total = dataBase.fetchIE_Value_Transactions_Filtered(0,null,date_from,date_to,category,notes,from_to,sharedPref.getBoolean("accounts_with_different_currency", false));
                    break;
                case 1:category = null;from_to = null;notes = null;date_from = 0;date_to = 0;
                    if(sharedPref.getBoolean("pref_income_search_use_category",false)){
                        category = sharedPref.getString("pref_income_search_category",null);
                    }
                    if(sharedPref.getBoolean("pref_income_search_use_period",false)){
                        date_from = sharedPref.getLong("pref_income_search_period_date_from",0);
                        date_to = sharedPref.getLong("pref_income_search_period_date_to",0);
                    }
                    if(sharedPref.getBoolean("pref_income_search_use_from_to",false)){
                        from_to = sharedPref.getString("pref_income_search_from_to",null);
                    }
                    if(sharedPref.getBoolean("pref_income_search_use_notes",false)){
                        notes = sharedPref.getString("pref_income_search_notes",null);
                    }
                    total = dataBase.fetchIE_Value_Transactions_Filtered(1,null,date_from,date_to,category,notes,from_to,sharedPref.getBoolean("accounts_with_different_currency", false));
                    break;
                // With an active account search the total is the filtered sum. Otherwise it is the
                // account's stored balance, and the header uses the account's own currency.
                case 2:if(sharedPref.getBoolean("pref_account_transactions_use_search",false) && sharedPref.getLong("pref_account_transactions_use_search_time",0) > System.currentTimeMillis()-3600000L){
                    category = null;from_to = null;notes = null;date_from = 0;date_to = 0;
                    if(sharedPref.getBoolean("pref_account_transactions_search_use_category",false)){
                        category = sharedPref.getString("pref_account_transactions_search_category",null);
                    }
                    if(sharedPref.getBoolean("pref_account_transactions_search_use_period",false)){
                        date_from = sharedPref.getLong("pref_account_transactions_search_period_date_from",0);
                        date_to = sharedPref.getLong("pref_account_transactions_search_period_date_to",0);
                    }
                    if(sharedPref.getBoolean("pref_account_transactions_search_use_from_to",false)){
                        from_to = sharedPref.getString("pref_account_transactions_search_from_to",null);
                    }
                    if(sharedPref.getBoolean("pref_account_transactions_search_use_notes",false)){
                        notes = sharedPref.getString("pref_account_transactions_search_notes",null);
                    }
                    total = dataBase.fetchIE_Value_Transactions_Filtered(2,detailOperation1[1],date_from,date_to,category,notes,from_to,sharedPref.getBoolean("accounts_with_different_currency",false));
                    break;
                }else{
                    c = dataBase.fetchAccount_byName(detailOperation1[1]);
                    if (c.moveToFirst()) {
                        total = c.getFloat(c.getColumnIndex("value"));
                        iso_currency = c.getString(c.getColumnIndex("currency"));
                    }
                    break;
                }
                // Mode 3 sums the day's rows here: expenses are subtracted and incomes added.
                case 3:
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    date_from = calendar.getTimeInMillis();
                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                    calendar.set(Calendar.MINUTE, 59);
                    calendar.set(Calendar.SECOND, 59);
                    date_to = calendar.getTimeInMillis();

                    c = dataBase.fetchIE_Transactions(2,null,date_from,date_to);
                    int column_i_e = c.getColumnIndex("i_e");
                    int column_value = c.getColumnIndex("value");
                    int column_exrate = c.getColumnIndex("exchange_rate");

                    // When accounts may have different currencies, a row with a positive exchange
                    // rate is multiplied by it. For example, an expense of 10 at rate 1.2 gives
                    // −12 and an income of 5 at rate 0 gives +5, a total of −7.
                    if (!sharedPref.getBoolean("accounts_with_different_currency", false)) {
                        if (c.moveToFirst()) {
                            do {
                                if (c.getInt(column_i_e) == 0){
                                    total-=c.getFloat(column_value);
                                }else{
                                    total+=c.getFloat(column_value);
                                }

                            } while (c.moveToNext());
                        }
                    } else {
                        if (c.moveToFirst()) {
                            do {
                                float exrate = c.getFloat(column_exrate);
                                if (exrate > 0){
                                    if (c.getInt(column_i_e) == 0){
                                        total-=c.getFloat(column_value) * exrate;
                                    }else{
                                        total+=c.getFloat(column_value) * exrate;
                                    }
                                }else {
                                    if (c.getInt(column_i_e) == 0){
                                        total-=c.getFloat(column_value);
                                    }else{
                                        total+=c.getFloat(column_value);
                                    }
                                }
                            } while (c.moveToNext());
                        }
                    }
                    break;
            }
            // c is null unless a branch above opened a cursor.
            if (c != null && c.isClosed() == false) c.close();
            if (dataBase.isOpen()) dataBase.close();

            // The count-up is 11 frames showing 0 to 10 tenths of the total, so 250 gives 0, 25,
            // 50 and so on up to 250.
            double partial_total_value=total/10;
            try {
                // A parameter of 1 adds a 200 ms wait before counting; every call here passes 1.
                // An empty params array throws an index exception that the outer catch absorbs,
                // skipping the wait.
                if (params[0] == 1) {
                    //we put the thread sleep to wait a little time between list refreshes
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException ex) {
                        //interruption is ignored
                    }
                }
            }catch(RuntimeException ex){
                //the initial wait is skipped
            }

            // The clock starts after the database work and the first wait, so the time measured
            // covers only the counting loop.
            startTimer = System.currentTimeMillis();
            for (int i=0;i<11;i++) {
                publishProgress(i*partial_total_value);
                try {
                    //frequency to show animation of result
                    if (sharedPref.getInt("total_animation_sleep_time", 30) > 1) {
                        Thread.sleep(sharedPref.getInt("total_animation_sleep_time", 30));
                    }
                } catch (InterruptedException ex) {
                    //interruption is ignored
                }
            }
            // The exact total is passed to onPostExecute, which shows it instead of the last
            // tenth-based frame.
            return total;
        }
        @Override
        protected void onProgressUpdate(Double... progress) {
            // Formats each frame in iso_currency, or in the main currency when it is null;
            // negative amounts are red, positive ones green, and zero has no colour.
            span = new SpannableString(string+MainActivity.Format_Value_Secondary_Currency(ctx, progress[0],iso_currency));
            if(progress[0]<0){
                span.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.red_accent_color_custom_text)), string.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else if(progress[0]>0){
                span.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.green_accent_color_custom_text)), string.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            header.setText(span);
        }
        @Override
        protected void onPostExecute(Double result) {
            // Nothing is shown and no timing is stored when the header is hidden.
            if(!hide_header) {
                span = new SpannableString(string + MainActivity.Format_Value_Secondary_Currency(ctx, result,iso_currency));
                if (result < 0) {
                    span.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.red_accent_color_custom_text)), string.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (result > 0) {
                    span.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.green_accent_color_custom_text)), string.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The text is set again only when it differs from the final string, which can
                // avoid a redundant update.
                if (!header.getText().equals(span.toString())) {
                    header.setText(span);
                }

                //elapsed time of the animation
                startTimer = System.currentTimeMillis() - startTimer;

                /** this is to keep a fine adjust of the velocity in the total animation */
                //update "total_animation_sleep_time" depending on the elapsed time:
                // if the animation was too slow the sleep time goes down, if it was too fast it goes up

                SharedPreferences sharedPref = ctx.getSharedPreferences(LoginActivity.SHAREDPREFERENCE_FILE, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = ctx.getSharedPreferences(LoginActivity.SHAREDPREFERENCE_FILE, Context.MODE_PRIVATE).edit();
                // Adjusts the frame sleep from the loop's duration. Over 1000 ms lowers it by 6,
                // over 900 by 4, over 800 by 2 and over 750 by 1. Below 650 ms it rises by 6, and
                // from 650 to 750 ms it is unchanged. For example, a 400 ms loop moves 30 to 36.
                if (startTimer > 1000) {
                    editor.putInt("total_animation_sleep_time",sharedPref.getInt("total_animation_sleep_time", 30)-6);
                }else if (startTimer > 900) {
                    editor.putInt("total_animation_sleep_time",sharedPref.getInt("total_animation_sleep_time", 30)-4);
                }else if (startTimer > 800) {
                    editor.putInt("total_animation_sleep_time",sharedPref.getInt("total_animation_sleep_time", 30)-2);
                }else if (startTimer > 750) {
                    editor.putInt("total_animation_sleep_time",sharedPref.getInt("total_animation_sleep_time", 30)-1);
                }else if (startTimer < 650) {
                    editor.putInt("total_animation_sleep_time",sharedPref.getInt("total_animation_sleep_time", 30)+6);
                }else if (startTimer < 600) {
                    editor.putInt("total_animation_sleep_time",sharedPref.getInt("total_animation_sleep_time", 30)+4);
                }else if (startTimer < 500) {
                    editor.putInt("total_animation_sleep_time",sharedPref.getInt("total_animation_sleep_time", 30)+2);
                }else if (startTimer < 400) {
                    editor.putInt("total_animation_sleep_time",sharedPref.getInt("total_animation_sleep_time", 30)+1);
                }
                // commit writes at once, so the next run of the animation reads the adjusted sleep
                // time.
                editor.commit();
            }
        }
    }
}
