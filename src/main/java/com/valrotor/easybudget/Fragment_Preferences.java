/*
 * Shows the preferences menu and sends each menu row to its settings sub-page inside
 * fragment_container_internal, with each change added to the back stack so Back returns to the
 * menu. onCreate checks shared MainActivity state first, and onViewCreated sets up the drawer and
 * toolbar and attaches the row listeners. Every navigation method is guarded by the static
 * mLastClickTime, so all rows share one 300 ms debounce window. The nested Fragment_Pref_Message
 * picks its text and button action from an integer argument. The nested Fragment_Pref_Confirmation
 * reads its arguments, deletes a database row on confirm, starts a deleted-objects sync, reports
 * to the host through Fragment_Listener and pops two back-stack entries.
 */
package com.valrotor.easybudget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotor.easybudget.earningAndTracking.AnalyticsTracker;
import com.valrotor.easybudget.usersAndSynchronization.SyncServiceLauncher;
import com.valrotor.easybudget.util.ViewColors;

/* Main preferences page, which wires its menu rows to the settings sub-pages, with a nested
 * fragment that shows a message with a link to the store and one that asks the user to
 * confirm a deletion.
 */
public class Fragment_Preferences extends Fragment
{
    /**
     * Holds the host activity from onCreate; the casts to Activity and FragmentActivity below
     * assume the host is a FragmentActivity.
     */
    private Context ctx;
    private View view;
    /**
     * Static, so the last accepted click time outlives any single instance; a click on any row
     * less than 300 ms after the last accepted one is ignored, even on a newly created copy of
     * this fragment.
     */
    private static long mLastClickTime = 0;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //Fragment variables initializations
        this.ctx = getActivity();

        //Values check
        if(MainActivity.currencyFormatter == null || TextUtils.isEmpty(MainActivity.currency))
        {
            ((Activity)ctx).finish();
            // onCreate does not return after this block, so the fragment goes on to create its
            // view even when the formatter or currency check failed.
            Intent intent = new Intent(ctx, MainActivity.class);
            // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
            // activities above it are removed, instead of a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //To notify that this fragment contributes menu items.
        setHasOptionsMenu(true);

        //Set current screen name for Analytics
        AnalyticsTracker.BuildTracker_And_SendScreenName(AnalyticsTracker.TrackerName.APP_TRACKER, ctx, "Fragment Preferences");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_preferences, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(this.view, savedInstanceState);
        this.view = view;

        //Custom view initializations
        NavigationView navigationView = (NavigationView) ((FragmentActivity)ctx).findViewById(R.id.navigationview_drawer);
        // The navigation view belongs to the activity layout, so it is looked up through ctx;
        // checking the preferences item keeps the drawer in step with the page shown.
        navigationView.setCheckedItem(R.id.navigation_item_preferences);
        // The sub-pages replace this fragment, and its view is rebuilt when Back returns here, so
        // this restores the drawer indicator that a sub-page may have turned off (see the template
        // deletion below).
        MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);
        // setElevation exists only from API 21, so older devices keep the toolbar's default
        // elevation.
        if (Build.VERSION.SDK_INT >= 21) {MainActivity.mToolbar.setElevation(MainActivity.dp4);}

        //Colors variables initializations
        ViewColors viewColors = new ViewColors(ctx);

        //Last modifications to the toolbar
        MainActivity.mToolbar.setTitle(ctx.getString(R.string.preferences));
        viewColors.setToolbarColors(MainActivity.mToolbar, "blue", true);

        // Each row only forwards to a private method, so the debounce and the fragment transaction
        // live in one place per destination.
        view.findViewById(R.id.linearlayout_preferences_categories).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefCategoriesManagement();
            }
        });

        view.findViewById(R.id.linearlayout_preferences_transaction_templates).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefTransactionTemplates();
            }
        });

        view.findViewById(R.id.linearlayout_preferences_overview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageOverview();
            }
        });

        view.findViewById(R.id.linearlayout_preferences_new_transactions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNewTransactions();
            }
        });

        view.findViewById(R.id.linearlayout_preferences_summary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageSummary();
            }
        });

        view.findViewById(R.id.linearlayout_preferences_transactions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageTransactions();
            }
        });

        view.findViewById(R.id.linearlayout_preferences_budgets).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageBudgets();
            }
        });

        view.findViewById(R.id.linearlayout_preferences_calendar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageCalendar();
            }
        });

        view.findViewById(R.id.linearlayout_preferences_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStorePage();
            }
        });
    }

    /**
     * Opens the categories page in place of this menu; the null back-stack name means Back simply
     * undoes this one transaction, and the tag lets other code find the page with
     * findFragmentByTag.
     */
    private void prefCategoriesManagement()
    {
        //Preventing rapid double clicks
        if (SystemClock.elapsedRealtime() - mLastClickTime < 300){return;}
        // The time is stored only after the check passes. For example, clicks at 1000, 1200 and
        // 1350 ms: 1000 is accepted, 1200 is dropped (200 < 300), and 1350 is accepted (350 ≥
        // 300). elapsedRealtime is monotonic, so changing the wall clock cannot open or close the
        // window.
        mLastClickTime = SystemClock.elapsedRealtime();

        // Built fresh on each accepted click; the replace removes whatever fragment was in the
        // internal container.
        final Fragment fragment = new Fragment_Pref_Categories();
        ((FragmentActivity) ctx).getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container_internal, fragment, "fragment_preference_categories_management")
                .addToBackStack(null)
                .commit();
    }

    /**
     * Same debounce and transaction as prefCategoriesManagement, with its own tag for the
     * templates page.
     */
    private void prefTransactionTemplates()
    {
        //Preventing rapid double clicks
        if (SystemClock.elapsedRealtime() - mLastClickTime < 300){return;}
        mLastClickTime = SystemClock.elapsedRealtime();

        final Fragment fragment = new Fragment_Pref_Transaction_Templates();
        ((FragmentActivity) ctx).getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container_internal, fragment, "fragment_preference_transaction_templates")
                .addToBackStack(null)
                .commit();
    }

    /**
     * Unlike the pages above, this one gets an argument bundle and no tag, so it can only be found
     * through the container id.
     */
    private void pageOverview()
    {
        //Preventing rapid double clicks
        if (SystemClock.elapsedRealtime() - mLastClickTime < 300){return;}
        mLastClickTime = SystemClock.elapsedRealtime();

        Fragment fragment = new Fragment_Pref_Overview();
        // Arguments are set before commit so the new fragment can read them as soon as its
        // lifecycle starts; this page gets key VARIABLE_4, while the pages below get VARIABLE_1.
        Bundle args = new Bundle();
        args.putBoolean("com.valrotor.easybudget.VARIABLE_4", true);
        fragment.setArguments(args);
        ((FragmentActivity)ctx).getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container_internal, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Follows the pageOverview pattern, setting VARIABLE_1 to true before the replace.
     */
    private void pageNewTransactions()
    {
        //Preventing rapid double clicks
        if (SystemClock.elapsedRealtime() - mLastClickTime < 300){return;}
        mLastClickTime = SystemClock.elapsedRealtime();

        Fragment fragment = new Fragment_Pref_New_Transactions();
        Bundle args = new Bundle();
        args.putBoolean("com.valrotor.easybudget.VARIABLE_1", true);
        fragment.setArguments(args);
        ((FragmentActivity)ctx).getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container_internal, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Same pattern as pageNewTransactions, for the summary sub-page.
     */
    private void pageSummary()
    {
        //Preventing rapid double clicks
        if (SystemClock.elapsedRealtime() - mLastClickTime < 300){return;}
        mLastClickTime = SystemClock.elapsedRealtime();

        Fragment fragment = new Fragment_Pref_Summary();
        Bundle args = new Bundle();
        args.putBoolean("com.valrotor.easybudget.VARIABLE_1", true);
        fragment.setArguments(args);
        ((FragmentActivity)ctx).getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container_internal, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Same pattern as pageNewTransactions, for the transactions sub-page.
     */
    private void pageTransactions()
    {
        //Preventing rapid double clicks
        if (SystemClock.elapsedRealtime() - mLastClickTime < 300){return;}
        mLastClickTime = SystemClock.elapsedRealtime();

        Fragment fragment = new Fragment_Pref_Transactions();
        Bundle args = new Bundle();
        args.putBoolean("com.valrotor.easybudget.VARIABLE_1", true);
        fragment.setArguments(args);
        ((FragmentActivity)ctx).getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container_internal, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Same pattern as pageNewTransactions, for the budgets sub-page.
     */
    private void pageBudgets()
    {
        //Preventing rapid double clicks
        if (SystemClock.elapsedRealtime() - mLastClickTime < 300){return;}
        mLastClickTime = SystemClock.elapsedRealtime();

        Fragment fragment = new Fragment_Pref_Budgets();
        Bundle args = new Bundle();
        args.putBoolean("com.valrotor.easybudget.VARIABLE_1", true);
        fragment.setArguments(args);
        ((FragmentActivity)ctx).getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container_internal, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Same pattern as pageNewTransactions, for the calendar sub-page.
     */
    private void pageCalendar()
    {
        //Preventing rapid double clicks
        if (SystemClock.elapsedRealtime() - mLastClickTime < 300){return;}
        mLastClickTime = SystemClock.elapsedRealtime();

        Fragment fragment = new Fragment_Pref_Calendar();
        Bundle args = new Bundle();
        args.putBoolean("com.valrotor.easybudget.VARIABLE_1", true);
        fragment.setArguments(args);
        ((FragmentActivity)ctx).getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container_internal, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Opens the store with the tag fragment_store and the back-stack name secondary_root;
     * Fragment_Pref_Message uses the same tag and name, so code popping by that name treats both
     * entries alike.
     */
    private void showStorePage()
    {
        //Preventing rapid double clicks
        if (SystemClock.elapsedRealtime() - mLastClickTime < 300){return;}
        mLastClickTime = SystemClock.elapsedRealtime();

        Fragment fragment = new Fragment_Store();
        ((FragmentActivity) ctx).getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container_internal, fragment, "fragment_store")
                .addToBackStack("secondary_root")
                .commit();
    }

    /**
     * Message page whose content depends on the integer it receives. Only code 1 sets a text and a
     * button action here; any other code leaves the layout's own text and the OK button without a
     * listener from this class.
     */
    public static class Fragment_Pref_Message extends Fragment
    {
        /**
         * Set in onAttach, so it is ready before onCreateView and onViewCreated run.
         */
        private Context ctx;
        /**
         * Defaults to 0 when the argument is missing; 0 falls through to the default branch, which
         * changes nothing.
         */
        private int message;

        @Override
        public void onAttach(Context context)
        {
            super.onAttach(context);
            this.ctx = context;
        }

        /**
         * getArguments() is read directly, so whoever adds this fragment must call setArguments
         * before it is shown.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            //Get values from arguments
            this.message = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);

            return inflater.inflate(R.layout.fragment_message, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState)
        {
            super.onViewCreated(view, savedInstanceState);

            //Layout initializations and configuration
            if(ctx.getResources().getBoolean(R.bool.is_tablet))
            {
                // Setting height 0 with a weight lets the parent LinearLayout share the height by
                // weight. On tablets in landscape the outer block gets weight 5 on 10-inch screens
                // and 6 otherwise. In portrait it gets 2 or 3, and the inner block also gets width
                // weight 8 against its siblings.
                if(ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                {
                    if(ctx.getResources().getBoolean(R.bool.is_tablet_10inches))
                    {
                        (view.findViewById(R.id.linearlayout_message_external)).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 5));
                    }
                    else
                    {
                        (view.findViewById(R.id.linearlayout_message_external)).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 6));
                    }
                }
                else
                {
                    if(ctx.getResources().getBoolean(R.bool.is_tablet_10inches))
                    {
                        (view.findViewById(R.id.linearlayout_message_external)).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2));
                    }
                    else
                    {
                        (view.findViewById(R.id.linearlayout_message_external)).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 3));
                    }
                    (view.findViewById(R.id.linearlayout_message_internal)).setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 8));
                }
            }

            //Colors variables initializations
            ViewColors viewColors = new ViewColors(ctx);

            //Get views to set colors programmatically
            Button button_ok = (Button) view.findViewById(R.id.button_message_ok);
            // The arguments are passed to ViewColors unchanged; how the colour is applied is
            // decided there.
            viewColors.setButtonColors(button_ok, "blue", 200);
            TextView textView_text = (TextView) view.findViewById(R.id.textview_message_text);

            // message is chosen by the caller; each new code needs its own case, or it shows the
            // plain layout.
            switch (message)
            {
                //Maximum amount of transaction templates free version
                case 1:
                {
                    // The two newlines leave a blank line between the limit notice and the text
                    // about removing it.
                    textView_text.setText(ctx.getString(R.string.max_transaction_templates_number) + "\n" + "\n" + ctx.getString(R.string.pro_version_remove_limit));
                    button_ok.setText(ctx.getString(R.string.store));
                    button_ok.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            ((FragmentActivity)ctx).getSupportFragmentManager().popBackStack();
                            // Updates MainActivity's shared page position before the store is
                            // shown, so the activity's state matches the new page.
                            MainActivity.currentPagePosition = 11;
                            // popBackStack is asynchronous, so the pop of this message and the
                            // store transaction below both run later, in the order they were
                            // queued on the main thread.
                            Fragment fragment = new Fragment_Store();
                            ((FragmentActivity)ctx).getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.fragment_container_internal, fragment, "fragment_store")
                                    .addToBackStack("secondary_root")
                                    .commit();
                        }
                    });
                }
                break;

                default:
                    break;
            }
        }
    }

    /**
     * Confirmation page for deletions: code 1 deletes a category and code 2 deletes a transaction
     * template. Any other code leaves the positive button without a listener from this class.
     */
    public static class Fragment_Pref_Confirmation extends Fragment
    {
        private Context ctx;
        private View view;
        /**
         * Taken from the host in onAttach; the cast throws ClassCastException if the host activity
         * does not implement Fragment_Listener.
         */
        private Fragment_Listener mListener;

        /**
         * Filled from arguments in onCreateView with defaults 0, 0 and -1 when a key is absent, so
         * getArguments must not be null here either.
         */
        private int ei, code, id;
        private String name;

        @Override
        public void onAttach(Context context)
        {
            super.onAttach(context);
            this.ctx = context;
            this.mListener = (Fragment_Listener) context;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            //Get values from arguments
            this.ei = getArguments().getInt("com.valrotor.easybudget.EI", 0);
            this.code = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);
            this.id = getArguments().getInt("com.valrotor.easybudget.VARIABLE_2", -1);
            this.name = getArguments().getString("com.valrotor.easybudget.VARIABLE_3", null);

            return inflater.inflate(R.layout.fragment_confirmation, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState)
        {
            super.onViewCreated(view, savedInstanceState);
            this.view = view;

            //Layout initializations and configuration
            if(ctx.getResources().getBoolean(R.bool.is_tablet))
            {
                // Tablet weights: in portrait the outer block gets height weight 4 and the inner
                // block width weight 8; in landscape only the inner block changes, to width weight
                // 2.
                if(ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                {
                    view.findViewById(R.id.linearlayout_confirmation_external).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 4));
                    (view.findViewById(R.id.linearlayout_confirmation_internal)).setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 8));
                }
                else
                {
                    (view.findViewById(R.id.linearlayout_confirmation_internal)).setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
                }
            }

            //Category confirmation deletion
            if(code == 1)
            {
                // The title quotes the item name; a missing name argument stays null, and string
                // concatenation then shows it as the text "null".
                TextView title = (TextView) view.findViewById(R.id.textview_confirmation_title);
                title.setText(ctx.getString(R.string.delete) + " " + "\""+name+"\"" + "?");
                title.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                TextView description = (TextView) view.findViewById(R.id.textview_confirmation_description);
                description.setText(ctx.getString(R.string.delete_category_text));

                view.findViewById(R.id.button_confirmation_positive_button).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // A new Database is opened on each confirm and closed before the sync
                        // starts, so no connection is kept between clicks.
                        Database database = new Database(ctx);
                        database.open();

                        //Removing the category from the database
                        Cursor cr = database.fetchCategoryById(ei, id);
                        // The row is deleted only if the lookup by ei and id finds one. With no
                        // row, nothing is deleted, but the sync, the feedback message and both
                        // pops still run.
                        if(cr.moveToFirst()){database.deleteCategory(ei, id, cr.getString(cr.getColumnIndex("onlineId")));}
                        cr.close();

                        // The cursor is closed before the database so the query result is released
                        // first.
                        database.close();

                        //Launching object deletions on server
                        SyncServiceLauncher.launchAutomaticDeletedObjectsSync(ctx);

                        //Pop a message feedback to the user
                        mListener.activityReceiver(8, 1, ctx.getString(R.string.category_deleted));

                        ((FragmentActivity)ctx).getSupportFragmentManager().popBackStack();
                        ((FragmentActivity)ctx).getSupportFragmentManager().popBackStack();
                        // The two pops each remove one back-stack entry: this confirmation and the
                        // entry beneath it. So this page must be opened as a back-stack entry on
                        // top of another pushed entry. After a category deletion the drawer
                        // indicator is turned back on.
                        MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);
                    }
                });
            }
            //Transaction template confirmation deletion
            else if(code == 2)
            {
                // Same flow as the category branch; the description is set to an empty string
                // rather than left with the layout's text.
                TextView title = (TextView) view.findViewById(R.id.textview_confirmation_title);
                title.setText(ctx.getString(R.string.delete) + " " + "\""+name+"\"" + "?");
                title.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                TextView description = (TextView) view.findViewById(R.id.textview_confirmation_description);
                description.setText("");

                view.findViewById(R.id.button_confirmation_positive_button).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Database database = new Database(ctx);
                        database.open();

                        //Removing the transaction template from the database
                        Cursor cr = database.fetchTransactionTemplateById(id);
                        // id is used only for the lookup; the delete call takes name, ei and the
                        // row's onlineId instead.
                        if(cr.moveToFirst()){database.deleteTransactionTemplate(name, ei, cr.getString(cr.getColumnIndex("onlineId")));}
                        cr.close();

                        database.close();

                        //Launching object deletions on server
                        SyncServiceLauncher.launchAutomaticDeletedObjectsSync(ctx);

                        //Pop a message feedback to the user
                        mListener.activityReceiver(8, 0, ctx.getString(R.string.preference_saved));

                        ((FragmentActivity)ctx).getSupportFragmentManager().popBackStack();
                        ((FragmentActivity)ctx).getSupportFragmentManager().popBackStack();
                        // Unlike the category branch, this leaves the drawer indicator off after
                        // the two pops; the menu's onViewCreated turns it on again when it is
                        // shown.
                        MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);
                    }
                });
            }
        }
    }
}
