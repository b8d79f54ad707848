/*
 * Shows a dashboard of cards whose order and visibility come from two preference strings, sets
 * each card's title and click target, and starts background loaders that fill the card contents.
 * onCreateView reads the theme color into a static field, and onViewCreated then uses it to style
 * the toolbar and build the FAB menu, the scroll watcher and the cards. onResume attaches the
 * scroll watcher and onPause detaches it. onStart and refreshOverview share the loadTask field, so
 * a new OverviewLoader starts only when there is none or the last one is flagged stopped; onStop
 * sets that flag. onViewCreated also counts sessions to pick prompts, and checks the policy
 * version for signed-in users.
 */
package com.valrotor.easybudget;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;

import unnamed.ActionRunner;
import unnamed.Analytics;
import unnamed.AnimationHolder;
import unnamed.AppFlags;
import unnamed.AppUserContext;
import unnamed.AppUtils;
import unnamed.AppUtils2;
import unnamed.BundleUtils;
import unnamed.ClickDispatcher2;
import unnamed.ClickHandler3;
import unnamed.ConfirmationFragment;
import unnamed.CurrencyFormatter;
import unnamed.DateFormatHelper;
import unnamed.DispatchRunnable3;
import unnamed.DisplayPrefs;
import unnamed.DrawerItemClickListener;
import unnamed.ErrorReporter;
import unnamed.MultiCallback;
import unnamed.OverviewTransactionsClickListener;
import unnamed.NetworkUtils;
import unnamed.OverviewCallback;
import unnamed.OverviewInitTask;
import unnamed.OverviewLoader;
import unnamed.PolicyVersionCallback;
import unnamed.PrivacyTosAcceptanceFragment;
import unnamed.PromoDialogHandler;
import unnamed.QueryWrapper;
import unnamed.ScrollWatcher;
import unnamed.ShowcaseBuilder;
import unnamed.ShowcaseLayout;
import unnamed.TaggedHolder;
import unnamed.TaskRunnable2;
import unnamed.TextFormatter;
import unnamed.ThemeHelper;
import unnamed.TransactionData;
import unnamed.TrialDataSeeder;
import unnamed.TutorialFlags;

public class OverviewFragment extends Fragment {

    /**
     * Fourteen card ids, kept in step with linearLayoutIds. refreshOverviewItems maps the n-th
     * character of the item order to cardViewIds[n], or to cardViewIds[n + 3] when a landscape
     * tablet shows a single column. Indexes 11 to 13 are the cards the tablet column setting shows
     * or hides.
     */
    public static final int[] cardViewIds =
{
    R.id.cardview_overview_external_1,
    R.id.cardview_overview_external_2,
    R.id.cardview_overview_external_3,
    R.id.cardview_overview_external_4,
    R.id.cardview_overview_external_5,
    R.id.cardview_overview_external_6,
    R.id.cardview_overview_external_7,
    R.id.cardview_overview_external_8,
    R.id.cardview_overview_external_9,
    R.id.cardview_overview_external_10,
    R.id.cardview_overview_external_11,
    R.id.cardview_overview_external_12,
    R.id.cardview_overview_external_13,
    R.id.cardview_overview_external_14
};

    /**
     * Content containers paired index by index with cardViewIds. refreshOverviewItems reads each
     * container's parent and takes its first child as the card's title TextView, so the layouts
     * must keep that structure.
     */
    public static final int[] linearLayoutIds =
{
    R.id.linearlayout_overview_internal_1,
    R.id.linearlayout_overview_internal_2,
    R.id.linearlayout_overview_internal_3,
    R.id.linearlayout_overview_internal_4,
    R.id.linearlayout_overview_internal_5,
    R.id.linearlayout_overview_internal_6,
    R.id.linearlayout_overview_internal_7,
    R.id.linearlayout_overview_internal_8,
    R.id.linearlayout_overview_internal_9,
    R.id.linearlayout_overview_internal_10,
    R.id.linearlayout_overview_internal_11,
    R.id.linearlayout_overview_internal_12,
    R.id.linearlayout_overview_internal_13,
    R.id.linearlayout_overview_internal_14
};
    /**
     * Static, so it is shared across instances. onCreateView writes it before inflating, and
     * onViewCreated copies it to style the toolbar and the menu provider.
     */
    public static int themeColor;
    /**
     * Static and shared by showWaitDialog and openAddTransaction as a 300 ms debounce. A tap on
     * either one blocks a tap on the other inside that window too.
     */
    public static long lastClickTimeMs = 0L;

    public boolean loaded = false;
    public View rootView;

    public AppCompatActivity activity;
    /**
     * Built on the first sync start and then reused; later starts only retarget it to the current
     * toolbar view.
     */
    public ObjectAnimator syncAnimator;

    /**
     * Created in onViewCreated and attached in onResume, which the fragment lifecycle always runs
     * after onViewCreated.
     */
    public ScrollWatcher scrollListener;
    /**
     * Shared by onStart and refreshOverview; its stopped flag decides whether a new load may
     * begin.
     */
    public OverviewLoader loadTask;

    /** The number of cards shown on the Overview (the 1s of pref_overview_item_visibility). */
    public static int getOverviewItemsCount(Context context) {
        // Counts the '1' characters; any other character counts as hidden. Example: the default
        // "11111110000" holds seven 1s, so the result is 7.
        String visibility = AppContext.appPrefs.getSharedPreferences(context).getString("pref_overview_item_visibility", "11111110000");
        int count = 0;
        for (int i = 0; i < visibility.length(); i++) {
            if (visibility.charAt(i) == '1') count++;
        }
        return count;
    }

    /**
     * Fills one transaction row from a TransactionData: category icons, checked marker, photo
     * marker, label, date, colored line and value. transactionsLayoutType then decides which of
     * the optional second and third rows are shown.
     */
    public static void bindTransactionItem(
        Context context,
        View root,
        TransactionData transaction,
        int transactionsLayoutType,
        boolean showConfirmedStatus,
        final AppUserContext iconLoader,
        int position,
        boolean showPhotoInfo
    )
    {

        // A non-empty periodLabel marks a period row, which changes the date chosen further down.
        boolean isPeriod = !TextUtils.isEmpty(transaction.periodLabel);

        //region SET CATEGORY ICON
        FrameLayout iconsContainer = root.findViewById(R.id.framelayout_item_transaction_icons_container);
        ImageView categoryIcon = root.findViewById(R.id.imageview_item_transaction_icon);
        TextView categoryName = root.findViewById(R.id.textview_item_transaction_category);
        // The category icon, the container for several icons and the category name are all handed
        // to iconLoader. It receives both the single category and multiCategory.
        iconLoader.bindCategoryIcons(
            transaction.category,
            transaction.multiCategory,
            categoryIcon,
            iconsContainer,
            categoryName
        );
        //endregion

        //region SET CONFIRMATION STATUS ICON
        if (position < 2) {
            // Only positions 0 and 1 get the unchecked marker toggled; rows at later positions
            // keep whatever visibility the view already had.
            if (transaction.checked)
                root.findViewById(R.id.imageview_item_transaction_icon_unchecked)
                    .setVisibility(View.GONE);
            else
                root.findViewById(R.id.imageview_item_transaction_icon_unchecked)
                    .setVisibility(View.VISIBLE);
        }
        //endregion

        //region SET PHOTO INFO VIEW
        if (showPhotoInfo) {
            ImageView photoInfo = root.findViewById(R.id.imageview_item_transaction_icon_photo_present);
            if (!TextUtils.isEmpty(transaction.photo)) {

                // Only runs when showPhotoInfo is true; otherwise the marker is left as it is. A
                // path ending in "pdf" shows the file icon, any other non-empty path shows the
                // photo icon, and an empty or null path hides the marker.
                if (transaction.photo.endsWith("pdf")) {
                    photoInfo.setImageDrawable(context.getDrawable(R.drawable.ic_file_present));
                } else {
                    photoInfo.setImageDrawable(context.getDrawable(R.drawable.ic_photo_present));
                }

                photoInfo.setVisibility(View.VISIBLE);

            } else {
                photoInfo.setVisibility(View.GONE);
            }
        }
        //endregion

        //region SET ACCOUNT/ITEM NAME LABEL
        if (transactionsLayoutType != 1)
            ((TextView) root.findViewById(R.id.textview_item_transaction_account))
                .setText(transaction.account);
        else
            ((TextView) root.findViewById(R.id.textview_item_transaction_account))
                .setText(transaction.notes);
        //endregion

        //region SET TRANSACTION DATE LABEL
        TextView dateView = root.findViewById(R.id.textview_item_transaction_date);
        // Three date cases. A period row without full dates shows periodStart. A non-period row
        // with showConfirmedStatus shows "date - time". Every other row, including periods when
        // full dates are on, shows the plain date.
        if (isPeriod && !DisplayPrefs.showFullDates(context)) {
            dateView.setText(DateFormatHelper.formatDate(context, transaction.periodStart));
        } else if (showConfirmedStatus && !isPeriod) {
            long timestamp = transaction.date;
            String date = DateFormatHelper.formatDate(context, timestamp);
            String time = DateFormatHelper.formatTime(timestamp);
            TextFormatter.setFormattedText(date, " - ", time, dateView);
        } else {
            dateView.setText(DateFormatHelper.formatDate(context, transaction.date));
        }
        //endregion

        //region SET TYPE-RELATED DATA (EXPENSE | INCOME | TRANSFER)
        if (transaction.type == 0) {  //EXPENSE
            // Expense values are formatted negated, so a stored 12.5 is passed as -12.5. State 0
            // gets the dark 700 red; any other state gets the lighter 300 shade.
            root.findViewById(R.id.view_item_transaction_colored_line)
                .setBackgroundColor(context.getColor(transaction.state == 0
                ? R.color.red_primary_color_700
                : R.color.red_primary_color_300
                ));

            ((TextView) root.findViewById(R.id.textview_item_transaction_value)).setText(
                CurrencyFormatter.formatForCurrency(
                    context,
                    transaction.currency,
                    -transaction.value
                )
            );

        } else if (transaction.type == 1) { //INCOME
            // Income uses the same state rule with green shades, and the value is passed
            // unchanged.
            root.findViewById(R.id.view_item_transaction_colored_line)
                .setBackgroundColor(context.getColor(transaction.state == 0
                ? R.color.green_primary_color_700
                : R.color.green_primary_color_300
                ));

            ((TextView) root.findViewById(R.id.textview_item_transaction_value)).setText(
                CurrencyFormatter.formatForCurrency(
                    context,
                    transaction.currency,
                    transaction.value
                )
            );

        } else { //TRANSFER

            // Any type other than 0 or 1 is treated as a transfer. Its line color is read from the
            // accounts page theme (default 3): the color300 attribute is resolved in a context
            // themed with that value, so the line follows that page's theme.
            int preselectedAddTransactionTypeColor = AppContext.appPrefs.getSharedPreferences(context).getInt("accounts_page_theme_color", 3);
            Context c = ThemeHelper.createThemedContext(context, preselectedAddTransactionTypeColor);
            TypedValue a = new TypedValue();
            c.getTheme().resolveAttribute(R.attr.color300, a, true);
            int color300 = a.data;

            root.findViewById(R.id.view_item_transaction_colored_line)
                .setBackgroundColor(
                    color300
                );

            ((TextView) root.findViewById(R.id.textview_item_transaction_value)).setText(
                CurrencyFormatter.formatForCurrency(
                    context,
                    transaction.currency,
                    transaction.value
                )
            );
        }
        //endregion

        //region HIDE OPTIONS BUTTON
        root.findViewById(R.id.button_item_transaction_options)
            .setVisibility(View.GONE);
        //endregion

        //region SET SECOND AND THIRD LEVEL OF DETAIL VIEWS DATA
        switch (transactionsLayoutType) {

            // Layout type 2 shows the third row with notes and/or from-to text. Only when both are
            // empty is the third row hidden and the divider space shown instead. Example: notes
            // "Lunch" with an empty fromOrTo shows the notes, hides from-to, and keeps the third
            // row visible.
            case 2:
                root.findViewById(R.id.linearlayout_item_transaction_third_row).setVisibility(View.VISIBLE);
                root.findViewById(R.id.space_item_transaction_divider).setVisibility(View.GONE);

                if (!TextUtils.isEmpty(transaction.notes)) {
                    TextView notes = root.findViewById(R.id.textview_item_transaction_notes);
                    notes.setVisibility(View.VISIBLE);
                    notes.setText(transaction.notes);
                    if (!TextUtils.isEmpty(transaction.fromOrTo)) {
                        TextView fromto = root.findViewById(R.id.textview_item_transaction_from_to);
                        fromto.setVisibility(View.VISIBLE);
                        fromto.setText(transaction.fromOrTo);
                    } else {
                        root.findViewById(R.id.textview_item_transaction_from_to).setVisibility(View.GONE);
                    }
                } else {
                    root.findViewById(R.id.textview_item_transaction_notes).setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(transaction.fromOrTo)) {
                        TextView fromto = root.findViewById(R.id.textview_item_transaction_from_to);
                        fromto.setVisibility(View.VISIBLE);
                        fromto.setText(transaction.fromOrTo);
                    } else {
                        root.findViewById(R.id.textview_item_transaction_from_to).setVisibility(View.GONE);
                        root.findViewById(R.id.linearlayout_item_transaction_third_row).setVisibility(View.GONE);
                        root.findViewById(R.id.space_item_transaction_divider).setVisibility(View.VISIBLE);
                    }
                }

                break;
            // Layout type 3 shows only the notes text; the from-to view and the third row are not
            // touched here.
            case 3:

                if (!TextUtils.isEmpty(transaction.notes)) {
                    TextView notes = root.findViewById(R.id.textview_item_transaction_notes);
                    notes.setVisibility(View.VISIBLE);
                    notes.setText(transaction.notes);
                } else {
                    root.findViewById(R.id.textview_item_transaction_notes)
                        .setVisibility(View.GONE);
                }
                break;
            // Layout type 4 puts fromOrTo into the notes view. Type 1 and any other value skip
            // this switch; type 1 already showed the notes in the account label above.
            case 4:
                if (!TextUtils.isEmpty(transaction.fromOrTo)) {
                    TextView notes = root.findViewById(R.id.textview_item_transaction_notes);
                    notes.setVisibility(View.VISIBLE);
                    notes.setText(transaction.fromOrTo);
                } else {
                    root.findViewById(R.id.textview_item_transaction_notes)
                        .setVisibility(View.GONE);
                }

                break;
        }
        //endregion
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is cached because every later callback reads this field. requireActivity
        // throws if the fragment is not attached.
        activity = (AppCompatActivity) requireActivity();

        //region UPDATE THEME VALUE FROM PREFERENCES
        themeColor = AppContext.appPrefs.getSharedPreferences(activity)
            .getInt("overview_page_theme_color", 3);
        //endregion

        return ThemeHelper.inflateThemed(
            activity,
            R.layout.fragment_overview,
            inflater,
            container,
            OverviewFragment.themeColor
        );
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each removal holds the monitor of the shared syncLocks object while it drops this
        // screen's key.
        synchronized (AppFlags.syncLocks) {
            AppFlags.syncLocks.remove("OverviewToolbar");
        }
        synchronized (AppFlags.syncLocks) {
            AppFlags.syncLocks.remove("OverviewFirstSync");
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        // The scroll view is chosen by the same tablet-and-landscape test as in onResume, so the
        // listener is removed from the view it was added to.
        int orientation = activity.getResources().getConfiguration().orientation;

        ScrollView v = rootView.findViewById(
            AppContext.isTablet(activity) && orientation == Configuration.ORIENTATION_LANDSCAPE
        ? R.id.scrollview_overview_right_column
        : R.id.scrollview_overview
        );

        if (v != null) {

            ViewTreeObserver vto = v.getViewTreeObserver();
            // Calling methods on a ViewTreeObserver that is no longer alive throws
            // IllegalStateException, so the removal only runs on a live one.
            if (vto.isAlive()) {
                vto.removeOnScrollChangedListener(
                    scrollListener
                );
            }
        }

        // Passing false ends any running sync rotation.
        updateSyncIcon(false);
    }


    @Override
    public void onResume() {
        super.onResume();

        int orientation = activity.getResources().getConfiguration().orientation;

        View v = rootView;

        ScrollView scrollView =
            AppContext.isTablet(activity) && orientation == Configuration.ORIENTATION_LANDSCAPE
        ? v.findViewById(R.id.scrollview_overview_right_column)
        : v.findViewById(R.id.scrollview_overview);

        // If the chosen id is not in the current layout, no listener is added; onPause checks the
        // same way.
        if (scrollView != null) {
            scrollView.getViewTreeObserver().addOnScrollChangedListener(
                scrollListener
            );
        }

        // The drawer indicator is enabled again on every resume, and the screen view is logged
        // under the name "Overview".
        MainActivity.drawerController.setDrawerIndicatorEnabled(true);
        Analytics.logScreen(activity, "Overview", "Fragment Overview");
    }


    @Override
    public void onStart() {
        super.onStart();

        //region MANAGE OVERVIEW LOADER LIFECYCLE
        boolean alreadyLoading = loadTask != null && !loadTask.stopped;

        // If a loader started here or by refreshOverview has not been flagged stopped, it is left
        // running and no second loader is started.
        if (alreadyLoading) return;

        // This start passes false and uses OverviewCallback codes 4 and 5; refreshOverview passes
        // true and uses codes 2 and 3. The trial warning is triggered on the main thread before
        // the task is queued.
        loadTask = new OverviewLoader(this, activity, rootView, false);
        loadTask.showTrialWarning();

        AppContext.executor.execute(
            new TaskRunnable2(
                loadTask,
                new OverviewCallback(this, 4),
                new OverviewCallback(this, 5),
                28
            )
        );
        //endregion
    }


    @Override
    public void onStop() {
        super.onStop();
        // Only sets the flag that onStart and refreshOverview test; the loader stays referenced.
        if (loadTask != null) loadTask.stopped = true;
    }


    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {

        // rootView must be set first, because refreshOverviewItems, onResume, onPause and the
        // loaders all read it.
        rootView = root;

        final int themeColor = OverviewFragment.themeColor;

        //region SETUP NAVIGATION AND TOOLBAR
        MainActivity.drawerController.setDrawerIndicatorEnabled(true);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.setTitle(activity.getString(R.string.overview));

        new ThemeHelper(
            activity,
            1
        )
            .styleToolbar(
                toolbar,
                themeColor,
                0
            );

        // The provider is tied to the view lifecycle at STARTED. Its menu items are added once the
        // view is started and removed when the view drops below that state or is destroyed.
        OverviewPageMenuProvider menuProvider = new OverviewPageMenuProvider(this, themeColor);

        requireActivity().addMenuProvider(
            menuProvider,
            getViewLifecycleOwner(),
            Lifecycle.State.STARTED
        );
        //endregion

        //region SETUP FAB MENU
        boolean inLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean isTabletWithLandscapeOrientation = AppContext.isTablet(activity) && inLandscape;

        // Each of the three FAB entries pairs a layout, a button and a DrawerItemClickListener
        // (codes 5, 6 and 7 for expense, income and transfer).
        final TaggedHolder fbFab = new TaggedHolder(rootView);

        fbFab.addItem(
            R.id.layout_fab_expense,
            true,
            R.id.fab_menu_add_expense,
            null,
            new DrawerItemClickListener(this, 5)
        );

        fbFab.addItem(
            R.id.layout_fab_income,
            true,
            R.id.fab_menu_add_income,
            null,
            new DrawerItemClickListener(this, 6)
        );

        fbFab.addItem(
            R.id.layout_fab_transfer,
            true,
            R.id.fab_menu_add_transfer,
            null,
            new DrawerItemClickListener(this, 7)
        );

        final QueryWrapper qw = new QueryWrapper(fbFab);
        //endregion

        //region INITIALIZE SCROLL WATCHER AND START OVERVIEW INIT TASK
        ScrollView mainV = rootView.findViewById(
        isTabletWithLandscapeOrientation
        ? R.id.scrollview_overview_right_column
        : R.id.scrollview_overview
        );

        // The watcher wraps the FAB menu and the main scroll view. It is built on the same column
        // choice that onResume and onPause use.
        scrollListener = new ScrollWatcher(qw, mainV);


        // Queued on the shared executor, so this method goes on building the UI without waiting
        // for it.
        AppContext.executor.execute(new OverviewInitTask(this, 0));
        //endregion

        //region GET STORED PREFERENCES AND CHECK IF SHOULD SHOW TUTORIAL
        boolean showTutorial = false;

        // A static Boolean cache: the preference is read only while it is null, so later fragments
        // reuse the stored value.
        if (TutorialFlags.overviewShown == null) {
            TutorialFlags.overviewShown = AppUtils2.getPrefs(activity).getBoolean("overview_initial_tutorial_shown", false);
        }

        // When feature 0 is disabled, the tutorial is marked shown in memory only, not in
        // preferences, and skipped.
        if (!MainActivity.isFeatureEnabled(activity, 0)) {
            TutorialFlags.overviewShown = true;
            showTutorial = false;
        } else showTutorial = !TutorialFlags.overviewShown;

        if (showTutorial) {
            // Starts step 1 of the four-step guide. autoDismiss is off, so the showcase is not
            // dismissed automatically.
            ShowcaseBuilder showcase = new ShowcaseBuilder(activity, rootView);
            showcase.autoDismiss = false;
            ShowcaseLayout showcaseLayout = showcase.layout;
            showcaseLayout.attach(showcase);
            showcase.count = 1;
            showcaseLayout.setContentTitle(activity.getString(R.string.quick_start_guide).toUpperCase());
            showcaseLayout.setContentText(activity.getString(R.string.qsg_welcome_message) + "\n\n(1/4)");
        }
        //endregion

        refreshOverviewItems(isTabletWithLandscapeOrientation, showTutorial);

        //region IMPLEMENT FAB BUTTON FOR OVERVIEW PREFERENCES LAUNCH
        View.OnClickListener fabClick = new DrawerItemClickListener(this, 8);

        FloatingActionButton preferenceFab =
            root.findViewById(
                R.id.fab_overview_preference
            );

        // Both the FAB and its parent layout get the same listener, so a tap anywhere on that row
        // opens the settings.
        preferenceFab.setOnClickListener(fabClick);

        LinearLayout parent = (LinearLayout) preferenceFab.getParent();
        parent.setOnClickListener(fabClick);

        // In dark mode the FAB gets a grey 700 tint; otherwise the tint from the layout stays.
        if (ThemeHelper.isDarkMode(activity)) {
            preferenceFab
                .setBackgroundTintList(
                    ColorStateList.valueOf(
                        activity.getColor(
                            R.color.grey_primary_color_700
                        )
                    )
                );
        }
        //endregion

        //region SHOW DIALOGS BASED ON SESSION COUNT

        SharedPreferences prefs = AppUtils2.getPrefs(activity);
        // The return value of migrateLegacyPrefs is taken as the current session count.
        int sessionNumber = AppUtils2.migrateLegacyPrefs(activity);
        long lastShown = prefs.getLong("overview_page_show_time_ms", 0);

        //a new session starts after 30 minutes
        boolean lastShownDaysAgo = lastShown < System.currentTimeMillis() - (1000 * 60 * 30);

        // Thirty minutes is 1,800,000 ms. Example: if the page was last counted 20 minutes ago,
        // nothing here runs. The timestamp is also not refreshed in that case, so the window
        // always counts from the last counted session.
        if (lastShownDaysAgo) {
            sessionNumber = sessionNumber + 1;
            // The new count is saved before the switch, so each prompt number is reached once as
            // long as the stored count only grows.
            AppUtils2.getPrefs(activity).edit().putInt("session_number", sessionNumber).apply();

            switch (sessionNumber) {

                // At session 6, if reminders are off, a ConfirmationFragment is opened with the
                // overview theme color in its arguments.
                case 6:
                    if (!AnimationHolder.reminderPrefs(activity).getBoolean("pref_reminder_enabled", false)) {
                        int color = AppContext.appPrefs.getSharedPreferences(activity).getInt("overview_page_theme_color", 3);
                        Fragment daF = new ConfirmationFragment();
                        Bundle args = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 10, 2, "com.valrotor.easybudget.VARIABLE_2");
                        args.putInt("com.valrotor.easybudget.VARIABLE_5", color);
                        daF.setArguments(args);
                        MainActivity.showFragment(activity, 5, daF, null, true, "F_C", false, 1, 1, false);
                    }
                    break;

                case 9:
                    /** Request notification permission, then fall through to the rating dialog */
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                        ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") !=
                            PackageManager.PERMISSION_GRANTED
                    ) {
                        // Only on API 33 and higher, and only while the permission is missing.
                        // Request code 1000 marks the result in the activity's permission
                        // callback.
                        ActivityCompat.requestPermissions(
                            activity,
                            new String[]{"android.permission.POST_NOTIFICATIONS"},
                            1000
                        );
                    }

                case 15: case 30:
                    /** Show rating dialog */
                    NetworkUtils.showRatingDialog(activity);
                    break;

                // Unlike sessions 15 and 30, these later sessions show the dialog only while
                // hasReviewed returns false.
                case 50: case 90: case 140: case 200: case 350: case 450: case 800:
                    /** Show rating dialog */
                    if (!NetworkUtils.hasReviewed(activity)) NetworkUtils.showRatingDialog(activity);
                    break;

                // These sessions call requestReview. Session numbers that match no case trigger no
                // prompt at all.
                case 16: case 40: case 120: case 160: case 300: case 500: case 600: case 700:
                case 900: case 1000: case 1100: case 1200: case 1300: case 1400: case 1500: case 1750: case 2000:
                case 2500: case 3000: case 3500: case 4000: case 4500: case 5000: case 6000: case 7000: case 8000: case 9000:
                    /** Try to call the in-app review */
                    NetworkUtils.requestReview(activity);
                    break;

                case 22: case 60: case 250: case 400:
                    /** Show donation dialog */
                    NetworkUtils.showDonationDialog(activity);
                    break;
            }

            // Written only when a new session was counted; this is the timestamp the 30-minute
            // test reads.
            prefs.edit().putLong("overview_page_show_time_ms", System.currentTimeMillis()).apply();
        }
        //endregion

        if (sessionNumber < 5) {
            // Sessions 1 to 4 show the FAQ hint. The count may have just been incremented, so a
            // first visit after migration that returns 3 becomes 4 and still shows the hint.
            TextView message_tv = rootView.findViewById(R.id.textview_overview_small_bottom_mex);
            String plainText = activity.getString(R.string.faq) + "<br><font color=\"#2196F3\">" + activity.getString(R.string.quick_start_guide) + "</font>";
            String url = "https://app.example/faq/answer/faq-first-steps";
            MainActivity.showHelpHint(activity, message_tv, message_tv, plainText, url, false);
        } else {
            FirebaseUser currentUser = AppContext.appPrefs.getFirebaseUser(activity);
            // From session 5 on, DispatchRunnable3 code 27 runs with the current user. The delay
            // is 10 ms on a cold start or with no signed-in user, and 1000 ms otherwise.
            new Handler(Looper.getMainLooper()).postDelayed(new DispatchRunnable3(27, this, currentUser), AppFlags.coldStart || currentUser == null ? 10 : 1000);
        }

        //policy version check for signed-in users
        String shown = PrivacyTosAcceptanceFragment.getUpdateMessage(AppUtils2.getLanguageCode(activity), PrivacyTosAcceptanceFragment.privacyUpdated);
        // The policy check runs only when there is an update message for this language and a user
        // is signed in.
        if (!TextUtils.isEmpty(shown)) {
            FirebaseUser currentUser2 = AppContext.appPrefs.getFirebaseUser(activity);
            if (currentUser2 != null) {
                String email = currentUser2.getEmail();
                long lastCheck = AppContext.appPrefs.getSharedPreferences(activity)
                    .getLong("pp_tos_latest_check_ms", 0);
                /** using 20 days interval for checks  */
                boolean performCheck = lastCheck <= System.currentTimeMillis() - (1000 * 60 * 60 * 24 * 20);
                // Twenty days is 1000*60*60*24*20 = 1,728,000,000 ms, which still fits in an int.
                // With the default lastCheck of 0, the first check always runs.
                if (performCheck) {
                    PromoDialogHandler promo = new PromoDialogHandler(activity);
                    // The database is set online before the one-shot read of policyVersion/ppTos.
                    // PolicyVersionCallback gets the promo handler, the root reference and the
                    // user's email.
                    AppContext.appPrefs.getFirebaseDatabase(activity).goOnline();
                    DatabaseReference remCfg = AppContext.appPrefs.getFirebaseDatabase(activity).getReference();
                    String key = "policyVersion/ppTos";
                    PolicyVersionCallback listener = new PolicyVersionCallback(promo, remCfg, email);
                    remCfg.child(key)
                        .addListenerForSingleValueEvent(listener);
                }
            }
        }
    }


    /**
     * With start true and an activity present it spins the toolbar sync icon; otherwise it ends
     * any running animation.
     */
    public final void updateSyncIcon(boolean start) {
        if (start && activity != null) {

            View v = activity.findViewById(R.id.toolbar).findViewById(R.id.action_overview_sync);
            // Returns when the toolbar holds no sync action view.
            if (v == null) return;
            if (syncAnimator == null) {
                // The last sync time (default 2000 ms) sets the length of the spin. 360 degrees
                // are added for every 2000 ms.
                long ms = AppContext.appPrefs.getSharedPreferences(activity).getLong("last_sync_duration_ms", 2000);

                long timeMs;
                int halfRotations;
                // Times above 3000 ms are rounded up to a multiple of 2000 and capped at 10000 ms
                // and 1800 degrees. Example: 4500 gives mod 500 and becomes 6000 ms with 1080
                // degrees. 15000 gives 16000, which is capped to 10000 ms and 1800 degrees.
                if (ms > 3000) {
                    long mod = ms % 2000;
                    timeMs = ms - mod + (mod == 0 ? 0 : 2000);
                    halfRotations = (int) ((timeMs / 2000) * 360);
                    if (timeMs > 10000) {
                        timeMs = 10000;
                        halfRotations = 360 * 5;
                    }
                } else if (ms > 2000) {
                    timeMs = 3000;
                    halfRotations = 360 * 1;
                } else {
                    timeMs = 2000;
                    halfRotations = 360;
                }

                // With a single value, ObjectAnimator animates from the view's current rotation to
                // the negative angle, so the icon turns counterclockwise.
                syncAnimator = ObjectAnimator.ofFloat(v, "rotation", -halfRotations);
                syncAnimator.setDuration(timeMs);
                // Auto-cancel stops any other ObjectAnimator on the same target and property when
                // this one starts.
                syncAnimator.setAutoCancel(true);
            } else {
                // Duration and angle are fixed when the animator is first built. Later changes to
                // last_sync_duration_ms do not affect this fragment's animator.
                syncAnimator.setTarget(v);
            }

            syncAnimator.start();

        } else {

            // end() jumps the animation to its final value instead of leaving the icon mid-turn.
            if (syncAnimator != null) syncAnimator.end();
        }
    }


    public final boolean checkConnectivity() {

        // Returns true when online. When offline it also shows a snackbar with a retry action.
        boolean offline = !NetworkUtils.isOnline(activity);

        if (offline) {

            // -2 is Snackbar.LENGTH_INDEFINITE, so the snackbar stays until something else acts on
            // it.
            Snackbar snackbar =
                Snackbar.make(
                    rootView,
                    activity.getString(R.string.no_internet_access),
                    -2
                );

            // Retry is handled by ClickDispatcher2 code 24, which gets this fragment and the
            // snackbar.
            snackbar.setAction(
                activity.getString(R.string.retry),
                new ClickDispatcher2(
                    24,
                    this,
                    snackbar
                )
            );

            snackbar.setActionTextColor(activity.getColor(R.color.red_primary_color));
            snackbar.show();

            // ActionRunner code 4 is posted with the snackbar on the root view after 4000 ms.
            rootView.postDelayed(new ActionRunner(snackbar, 4), 4000L);
        }

        return !offline;
    }


    /**
     * Builds a card title from the transaction type and an optional account name. Type 1 gives
     * income, 2 gives transactions, 3 and 4 give scheduled transactions, and any other value gives
     * expenses.
     */
    public final String buildSectionTitle(int transactionType, String accountId, boolean inLandscape) {
        switch (transactionType) {
            case 1:

                // With an account, a title of 38 characters or fewer stays on one line; a longer
                // one breaks before the parenthesis unless in landscape. Example: "Income (Savings
                // account)" is 24 characters and stays on one line.
                return TextUtils.isEmpty(accountId)
                ? activity.getString(R.string.income)
                : (
                    activity.getString(R.string.income) + " (" + accountId + ")"
            ).length() <= 38
                    ? (activity.getString(R.string.income) + " (" + accountId + ")")
                    : inLandscape
                        ? (activity.getString(R.string.income) + " (" + accountId + ")")
                        : (activity.getString(R.string.income) + "\n(" + accountId + ")");
            case 2:

                return TextUtils.isEmpty(
                    accountId)
                ? activity.getString(R.string.transactions)
                : (
                    activity.getString(R.string.transactions) + " (" + accountId + ")").
                length() <= 38
                    ? (activity.getString(R.string.transactions) + " (" + accountId + ")")
                    : inLandscape
                            ? (activity.getString(R.string.transactions) + " (" + accountId + ")")
                            : (activity.getString(R.string.transactions) + "\n(" + accountId + ")");

            // Scheduled titles ignore length: in portrait the account always goes on a second
            // line.
            case 3: case 4:
                return TextUtils.isEmpty(accountId)
                ? activity.getString(R.string.scheduled_transactions)
                : inLandscape
                    ? (activity.getString(R.string.scheduled_transactions) + " (" + accountId + ")")
                    : (activity.getString(R.string.scheduled_transactions) + "\n(" + accountId + ")");
            // Type 0, and any unlisted type, takes the expense wording with the same 38-character
            // rule.
            default:

                return TextUtils.isEmpty(accountId)
                ? activity.getString(R.string.expenses)
                : (
                    activity.getString(R.string.expenses) + " (" + accountId + ")"
            ).length() <= 38
                    ? (activity.getString(R.string.expenses) + " (" + accountId + ")")
                    : inLandscape
                        ? (activity.getString(R.string.expenses) + " (" + accountId + ")")
                        : (activity.getString(R.string.expenses) + "\n(" + accountId + ")");
        }
    }


    public final void showWaitDialog() {
        // Shares the 300 ms debounce with openAddTransaction; the timestamp is updated only after
        // the guard passes.
        if ((
            SystemClock.elapsedRealtime() - lastClickTimeMs
        ) < 300L)
            return;

        lastClickTimeMs = SystemClock.elapsedRealtime();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_progress, null);

        TextView hint = view.findViewById(
            R.id.textview_progress_message
        );
        hint.setText(
            activity.getString(
                R.string.wait
            ) + "..."
        );
        AlertDialog.Builder db = new AlertDialog.Builder(activity);
        db.setView(view);
        // The dialog cannot be dismissed by the user. It is passed to MultiCallback code 25
        // together with this fragment.
        db.setCancelable(false);

        final Dialog alert = db.create();
        alert.show();

        final AppCompatActivity appHost = this.activity;
        MultiCallback wectl =
            new MultiCallback(
                25,
                this,
                alert
            );

        // TrialDataSeeder runs on the executor with the callback that holds the dialog; no second
        // callback is given.
        AppContext.executor.execute(
            new TaskRunnable2(
                new TrialDataSeeder(appHost),
                wectl,
                null,
                28
            )
        );
    }


    /**
     * Uses the same debounce as showWaitDialog, then opens AddTransactionFragment. EXTRA_TYPE is
     * fixed at 0, and the given index goes under the EI key.
     */
    public final void openAddTransaction(int app_type_index) {
        if ((SystemClock.elapsedRealtime() - lastClickTimeMs) < 300L)
            return;
        lastClickTimeMs = SystemClock.elapsedRealtime();

        final Fragment addTransactionFragment = new AddTransactionFragment();

        Bundle args = new Bundle();
        args.putInt("com.valrotor.easybudget.EXTRA_TYPE", 0);
        args.putInt("com.valrotor.easybudget.EI", app_type_index);

        addTransactionFragment.setArguments(args);

        MainActivity.showFragment(
            activity,
            3,
            addTransactionFragment,
            "fragment_add_transaction",
            true,
            null,
            false
        );
    }


    /**
     * Rebuilds the card frames: column layout, visibility, titles, click targets and options
     * buttons. It clears each card's content container, which the loaders fill later.
     */
    public final void refreshOverviewItems(boolean isTabletWithLandscapeOrientation, boolean showTutorial) {

        ScrollView root = rootView.findViewById(
            isTabletWithLandscapeOrientation
            ? R.id.scrollview_overview_right_column
            : R.id.scrollview_overview
        );

        // The main column can be missing from the layout, so the reset runs only when it is found.
        if (root != null)
            ErrorReporter.resetView(root.getChildAt(0));

        //check options
        SharedPreferences sp = AppContext.appPrefs.getSharedPreferences(activity);

        // Two columns is the default; a single column applies only when the preference is set to
        // false.
        boolean forceOneColumn = !sp.getBoolean("pref_overview_tablet_two_column", true);

        int[] cardIds = cardViewIds;

        if (isTabletWithLandscapeOrientation) {

            ScrollView leftColumn = rootView.findViewById(
                R.id.scrollview_overview_left_column
            );
            // On a landscape tablet the layout is expected to have the left column, which is used
            // here without a null check.
            ErrorReporter.resetView(leftColumn.getChildAt(0));

            // If the main column is missing, the two-column branch runs even when a single column
            // is requested.
            if (root != null && forceOneColumn) {

                leftColumn.setVisibility(View.GONE);
                rootView.findViewById(cardIds[11]).setVisibility(View.VISIBLE);
                rootView.findViewById(cardIds[12]).setVisibility(View.VISIBLE);
                rootView.findViewById(cardIds[13]).setVisibility(View.VISIBLE);
            } else {

                leftColumn.setVisibility(View.VISIBLE);
                rootView.findViewById(cardIds[11]).setVisibility(View.GONE);
                rootView.findViewById(cardIds[12]).setVisibility(View.GONE);
                rootView.findViewById(cardIds[13]).setVisibility(View.GONE);
            }
        }

        //hide the overview message
        rootView.findViewById(R.id.linearlayout_overview_message).setVisibility(View.GONE);

        //get preferences
        String itemsOrder = sp.getString("pref_overview_item_order", "PSACBFIEDUV");
        String visibility = sp.getString("pref_overview_item_visibility", "11111110000");

        //pad the visibility flags up to the number of items
        if (visibility.length() < itemsOrder.length()) {

            // The visibility string is padded with '0' to the length of the order. Example:
            // "1111111" against the 11-letter default becomes "11111110000", so the four new cards
            // start hidden.
            do visibility = visibility.concat("0");
            while (visibility.length() < itemsOrder.length());

            // commit writes the padded value synchronously, before the loop reads the cards.
            AppContext.appPrefs.getSharedPreferences(activity)
                .edit()
                .putString("pref_overview_item_visibility", visibility)
                .commit();
        }

        // Walks the order one letter at a time; letter n uses visibility character n.
        for (int n = 0; n < itemsOrder.length(); n++) {

            LinearLayout layout;
            CardView cardView;
            int[] linearLayoutIds1 = linearLayoutIds;
            //a single column on a landscape tablet skips the three cards of the hidden left column
            if (isTabletWithLandscapeOrientation && forceOneColumn) {
                // With the default 11 letters, n + 3 runs from 3 to 13, the last index of both id
                // arrays.
                layout = rootView.findViewById(linearLayoutIds1[n + 3]);
                cardView = rootView.findViewById(cardIds[n+3]);
            } else {
                layout = rootView.findViewById(linearLayoutIds1[n]);
                cardView = rootView.findViewById(cardIds[n]);
            }
            // A missing container skips the card entirely, including its visibility.
            if (layout != null) {
                layout.removeAllViews();

            } else continue;
            String item = String.valueOf(
                itemsOrder.charAt(n)
            );
            if (visibility.charAt(n) == '1') {

                cardView.setVisibility(View.VISIBLE);
            }  else {

                cardView.setVisibility(View.GONE);
                continue;
            }

            // The title is the first child of the container's parent; the cases below set it.
            TextView title = (TextView) ((ViewGroup) layout.getParent()).getChildAt(0);

            // Set only for the pending card. Below, it hides that card's options button the same
            // way the tutorial does.
            boolean returnNotes = false;

            switch (item) {
                case "P":
                    title.setText(activity.getString(R.string.pending_confirmation_transactions));
                    cardView.setOnClickListener(null);
                    returnNotes = true;
                    break;

                case "B":
                    title.setText(activity.getString(R.string.budgets));
                    cardView.setOnClickListener(new DrawerItemClickListener(this, 12));
                    break;

                case "U":
                    title.setText((activity.getString(R.string.balance).replace(":", "")
                        .replace("：", "")) + " (" + activity.getString(R.string.currency) + ")");

                    cardView.setOnClickListener(new DrawerItemClickListener(this, 2));
                    break;

                case "F":
                    title.setText(activity.getString(R.string.balance).replace(":", "")
                        .replace("：", ""));
                    cardView.setOnClickListener(new DrawerItemClickListener(this, 1));
                    break;

                case "S":
                    title.setText(activity.getString(R.string.summary));
                    cardView.setOnClickListener(new DrawerItemClickListener(this, 10));
                    break;

                case "E": case "I":
                    String selectedItem;
                    int transactionType;

                    if (item.equals("I")) {
                        selectedItem = sp.getString("overview_transactions_1_selected_account", null);
                        transactionType = sp.getInt("overview_transactions_1_transaction_type", 2);
                    } else {
                        selectedItem = sp.getString("overview_transactions_2_selected_account", null);
                        transactionType = sp.getInt("overview_transactions_2_transaction_type", 3);
                    }

                    title.setText(buildSectionTitle(transactionType, selectedItem, isTabletWithLandscapeOrientation));
                    // Bottom padding is half of AppUtils.adsConsentCountK.
                    title.setPadding(0, 0, 0, AppUtils.adsConsentCountK / 2);

                    cardView.setOnClickListener(new OverviewTransactionsClickListener(this, transactionType, item.equals("I") ? 0 : 1));
                    break;

                case "C":
                    // Mode 0 titles the chart expenses, 1 income, and any other value
                    // transactions, each over the last 7 days.
                    int timeMode = sp.getInt("overview_time_chart_type", 0);
                    if (timeMode == 0) {
                        TextFormatter.setFormattedText(activity.getString(R.string.expenses), " - ", activity.getString(R.string.last_7_days), title);
                    } else if (timeMode == 1) {
                        TextFormatter.setFormattedText(activity.getString(R.string.income), " - ", activity.getString(R.string.last_7_days), title);
                    } else {
                        TextFormatter.setFormattedText(activity.getString(R.string.transactions), " - ", activity.getString(R.string.last_7_days), title);
                    }
                    cardView.setOnClickListener(new DrawerItemClickListener(this, 0));
                    break;

                case "D":
                    // Mode 0 shows debts, 1 credits, and the default 2 or any other value shows
                    // both.
                    int loansMode = sp.getInt("overview_debts_type", 2);
                    if (loansMode == 0) {
                        title.setText(activity.getString(R.string.debts));
                    } else if (loansMode == 1) {
                        title.setText(activity.getString(R.string.credits));
                    } else {
                        TextFormatter.setFormattedText(activity.getString(R.string.debts), " - ", activity.getString(R.string.credits), title);
                    }
                    cardView.setOnClickListener(new DrawerItemClickListener(this, 3));
                    break;

                case "V":
                    // Mode 1 shows income categories; any other value shows expense categories.
                    int catMode = sp.getInt("overview_pie_cat_type", 0);

                    title.setText(activity.getString(R.string.categories) + " - " + ((catMode == 1) ? activity.getString(R.string.income) : activity.getString(R.string.expenses)));

                    cardView.setOnClickListener(new DrawerItemClickListener(this, 4));
                    break;

                case "A":
                    title.setText(activity.getString(R.string.accounts));
                    cardView.setOnClickListener(new DrawerItemClickListener(this, 11));
                    break;
            }

            //card options button, hidden during the tutorial and on the pending card
            boolean noShowTutorial = showTutorial || returnNotes;
            // The options button is the second child of the card's first child, so the card
            // layouts must keep that order.
            ImageView optionsButton = (ImageView) ((ViewGroup) cardView.getChildAt(0)).getChildAt(1);

            if (noShowTutorial) {

                // INVISIBLE keeps the button's space, so the title layout does not shift during
                // the tutorial.
                optionsButton.setVisibility(View.INVISIBLE);

            } else {

                optionsButton.setVisibility(View.VISIBLE);
                // ClickHandler3 gets the card letter, so the options act on this card's type.
                optionsButton.setOnClickListener(
                    new ClickHandler3(this, optionsButton, item, 2)
                );
            }
        }
    }


    /**
     * Does nothing unless the activity and the root view exist and the fragment is at least
     * STARTED.
     */
    public final void refreshOverview(String listArg, boolean resetLayout) {
        if (activity != null && rootView != null && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            // Rebuilding with showTutorial false makes every card except the pending one show its
            // options button.
            if (resetLayout) {
                int orientation = activity.getResources().getConfiguration().orientation;
                refreshOverviewItems(AppContext.isTablet(activity) && orientation == Configuration.ORIENTATION_LANDSCAPE, false);
            }

            if (!TextUtils.isEmpty(listArg)) {
                // A non-empty message is shown as a long snackbar on the root view.
                Snackbar.make(rootView, listArg, Snackbar.LENGTH_LONG).show();
            }

            activity.invalidateOptionsMenu();

            // Uses the same test as onStart; a loader that is still running keeps the job, and no
            // reload is queued.
            boolean alreadyLoading = loadTask != null && !loadTask.stopped;

            if (!alreadyLoading) {
                // This reload passes true and uses callbacks 2 and 3, unlike the start in onStart.
                loadTask = new OverviewLoader(this, activity, rootView, true);
                loadTask.showTrialWarning();

                AppContext.executor.execute(new TaskRunnable2(
                    loadTask, new OverviewCallback(this, 2), new OverviewCallback(this, 3),
                    28));
            }
        }
    }
}
