/*
 * Shows one pickable list (categories, accounts, transaction templates, or per-category totals for
 * a date range) and reports the chosen item to the host through Fragment_Listener.activityReceiver
 * with first argument 11. onCreateView turns the arguments, or the saved bundle, into itemsShown,
 * fragmentCaller, fastFilling and the selection mode. onViewCreated then colors the page, title
 * and toolbars and starts one of two AsyncTasks, which query Database off the main thread and set
 * a list adapter in onPostExecute. The row click handlers in the adapters pop this fragment and
 * report the pick. In multiple-choice mode, picks build up in itemsSelectedSet and
 * itemsMultipleChoice until the positive button sends them. The host's shared static toolbar is
 * recolored again by setToolbar on pause and on reload.
 */
package com.valrotor.easybudget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valrotor.easybudget.localeDataModels.CategoryValueData;
import com.valrotor.easybudget.localeDataModels.CreditCardData;
import com.valrotor.easybudget.util.IconDrawableHandler;
import com.valrotor.easybudget.util.ViewColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Displays lists of data and sends the results of the selected item to the MainActivity
 * It can display a list of: categories (expenses, income or both), accounts (expenses or income),
 * categories value summary (expenses or income)
 * The fragment is called by different fragments to select from a list a data that will be shown in
 * the previous fragment
 */

public class Fragment_Lists extends Fragment
{
  /**
   * Root view saved in onViewCreated before either AsyncTask is started; both tasks find the
   * ListView and the footers through it in onPostExecute, and the fast-filling category click also
   * uses it to retitle the page.
   */
  private View view;
  /**
   * Host activity, set in onAttach. The code casts it to Activity, FragmentActivity and
   * MainActivity, so the host must be all three for the casts to succeed.
   */
  private Context ctx;
  private ItemsShown itemsShown; //contains info about which list must be shown
  /**
   * Color name picked once in onViewCreated from the caller and the list type; the button bar, the
   * title, the toolbars and every category and template row reuse it for their tints.
   */
  private String pageColor;
  private Fragment_Listener mListener; //keeps track of the MainActivity
  /**
   * Flipped by each tap on the reorder action, on the activity menu or the tablet toolbar, and
   * passed as the fifth string parameter of Async_ShowCategoriesValues; it starts false.
   */
  private boolean isOrderedByValue; //only for CATEGORIES_SUMMARY
  /**
   * Read from argument key VARIABLE_3 only when fragmentCaller is 0, otherwise forced to 0. A
   * value of 2 makes a category click switch this same fragment to an account list. Any value
   * above 0 adds the reduced menu on the tablet toolbar and makes a template click pop two
   * back-stack entries.
   */
  private int fastFilling = 0;
  private boolean isSingleChoice; //TRUE if you can select only one item, FALSE if you can select multiple items
  private String itemsMultipleChoice; //items selected in multiple choice mode, separated by ", "
  /**
   * Stores cursor positions, not names. Async_ShowObjects rebuilds it from itemsMultipleChoice, so
   * after recreation the highlighted rows match the saved names. It is created only in
   * multiple-choice mode and stays null in single-choice mode.
   */
  private HashSet<Integer> itemsSelectedSet; //multiple choice mode: it keeps track of the items selected
  /**
   * Drives the page color, the toolbar handling, which menus appear and the second argument given
   * to activityReceiver. The code tests the values 0, 1, 2, 3 and 5.
   */
  private int fragmentCaller;

  /**
   * Built in onCreateView from the integer argument VARIABLE_1 (1 to 7, with any other value
   * giving CATEGORIES_EXP). It is saved with name() and restored with valueOf, so the constant
   * names are part of the saved-state format.
   */
  private enum ItemsShown
  {
    CATEGORIES_EXP, CATEGORIES_INC, CATEGORIES_BOTH,
    CATEGORIES_SUMMARY, ACCOUNT_EXP, ACCOUNT_INC,
    TEMPLATE_EXP, TEMPLATE_INC
  }

  /**
   * TASK: Attach the listener to the host activity
   * USED BY: Android OS
   * @param context the host activity's context
   */
  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);
    // Uses getActivity() rather than the parameter; after super.onAttach the fragment is attached,
    // so both refer to the host.
    this.ctx = this.getActivity();
    // Throws ClassCastException at attach time if the host does not implement Fragment_Listener,
    // which surfaces the problem before any click tries to report a selection.
    this.mListener = (Fragment_Listener) context;
  }

  /**
   * TASK: Creates the view
   * USED BY: Android OS
   * @param inflater Used to inflate the XML view
   * @param container Parent view in which your fragment's UI will be inserted
   * @param savedInstanceState A Bundle that contains previously saved data,
   *                           which is only used when the fragment is recreated
   * @return the view that will be displayed
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {

    //Hide the drawer indicator
    MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

    //Initialize the menu
    setHasOptionsMenu(true);

    //Initialize the view's global objects
    if (savedInstanceState == null) {
      // A missing key reads as 0 and falls to the default. For example, 6 gives
      // CATEGORIES_SUMMARY, 7 gives CATEGORIES_BOTH, and 0 or 8 give CATEGORIES_EXP.
      int itemShow = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);
      switch (itemShow) {
        case 1:
          this.itemsShown = ItemsShown.CATEGORIES_INC;
          break;
        case 2:
          this.itemsShown = ItemsShown.ACCOUNT_EXP;
          break;
        case 3:
          this.itemsShown = ItemsShown.ACCOUNT_INC;
          break;
        case 4:
          this.itemsShown = ItemsShown.TEMPLATE_EXP;
          break;
        case 5:
          this.itemsShown = ItemsShown.TEMPLATE_INC;
          break;
        case 6:
          this.itemsShown = ItemsShown.CATEGORIES_SUMMARY;
          break;
        case 7:
          this.itemsShown = ItemsShown.CATEGORIES_BOTH;
          break;
        default:
          this.itemsShown = ItemsShown.CATEGORIES_EXP;
          break;
      }

      // Read before fastFilling because the fast-filling argument is honored only for caller 0;
      // any other caller gets fastFilling 0 even when VARIABLE_3 is present.
      this.fragmentCaller = getArguments().getInt("com.valrotor.easybudget.VARIABLE_2", 0); //0 if the caller is Fragment_Add_Transaction, 1 if the caller is Fragment_Budgets, 3 if caller is Fragment_Summary
      if (this.fragmentCaller == 0) {
        this.fastFilling = getArguments().getInt("com.valrotor.easybudget.VARIABLE_3", 0); //0 = normal mode, greater than 0 = quick filling mode
      } else {
        this.fastFilling = 0;
      }
      // The argument is an int, but the field keeps a boolean. A missing key reads as 0, so single
      // choice is the default.
      this.isSingleChoice = getArguments().getInt("com.valrotor.easybudget.VARIABLE_4", 0) == 0; //0 for single choice, any other value for multiple choice
      this.itemsMultipleChoice = getArguments().getString("com.valrotor.easybudget.VARIABLE_5", ""); //items already selected in multiple choice mode

    } else {
      // On recreation the arguments are ignored for these five fields and the values written by
      // onSaveInstanceState are used instead. The fallbacks match the fresh-start defaults:
      // CATEGORIES_EXP, caller 0, no fast filling, single choice and no selection.
      this.itemsShown = ItemsShown.valueOf(savedInstanceState.getString("com.valrotor.easybudget.VARIABLE_1", ItemsShown.CATEGORIES_EXP.name()));
      this.fragmentCaller = savedInstanceState.getInt("com.valrotor.easybudget.VARIABLE_2", 0);
      this.fastFilling = savedInstanceState.getInt("com.valrotor.easybudget.VARIABLE_3", 0);
      this.isSingleChoice = savedInstanceState.getBoolean("com.valrotor.easybudget.VARIABLE_4", true);
      this.itemsMultipleChoice = savedInstanceState.getString("com.valrotor.easybudget.VARIABLE_5", "");
    }

    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.fragment_lists, container, false);
  }

  /**
   * TASK: Inflate fragment's graphical items
   * USED BY: Android OS
   * @param view Fragment's view
   * @param savedInstanceState New bundle with fragment variables
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Stored before anything else so the helpers called below, setToolbarOnCreation and the
    // AsyncTasks, can find child views.
    this.view = view;

    //Setup page color
    SharedPreferences sharedPref = this.ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
    ViewColors viewColors = new ViewColors(this.ctx);
    // The caller checks come first, so a list opened for budgets (1 or 5) or the summary (3) takes
    // its preference color even for an income or expense list. Other callers get green for income
    // lists, red for expense lists, and blue for CATEGORIES_BOTH and CATEGORIES_SUMMARY.
    if (this.fragmentCaller == 1 || this.fragmentCaller == 5)
      this.pageColor = sharedPref.getString("budgets_page_color", "blue");
    else if (this.fragmentCaller == 3)
      this.pageColor = sharedPref.getString("summary_page_color", "blue");
    else if (this.itemsShown == ItemsShown.CATEGORIES_INC || this.itemsShown == ItemsShown.ACCOUNT_INC || this.itemsShown == ItemsShown.TEMPLATE_INC)
      this.pageColor = "green";
    else if (this.itemsShown == ItemsShown.CATEGORIES_EXP || this.itemsShown == ItemsShown.ACCOUNT_EXP || this.itemsShown == ItemsShown.TEMPLATE_EXP)
      this.pageColor = "red";
    else
      this.pageColor = "blue";
    viewColors.setViewColors(this.view.findViewById(R.id.view_lists_top_background), this.pageColor, 500);

    //If multiple choice is allowed, show bottom buttons (negative and positive)
    if (!this.isSingleChoice) {
      // The button bar is shown only in multiple-choice mode. The set of positions is created
      // here, before the list task starts below, because that task's doInBackground adds the
      // preselected positions to it.
      this.view.findViewById(R.id.linearlayout_lists_buttons).setVisibility(View.VISIBLE);
      this.itemsSelectedSet = new HashSet<>();
      //Set buttons style
      Button button = (Button) this.view.findViewById(R.id.button_lists_negative_button);
      viewColors.setButtonColors(button, this.pageColor, 500);
      button = (Button) this.view.findViewById(R.id.button_lists_positive_button);
      viewColors.setButtonColors(button, this.pageColor, 500);
      //Set positive button function
      button.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // Sends the joined names string, not the position set.
          returnSelectedItems();
        }
      });
    }

    //Paint status bar color
    if (this.fragmentCaller != 2)
      viewColors.setStatusBarColor(this.pageColor);

    //On smartphone format add a title, on tablet format add a toolbar
    if (!ctx.getResources().getBoolean(R.bool.is_tablet)) {
      //Paint toolbar color
      if (this.fragmentCaller != 2)
        viewColors.setToolbarColors(MainActivity.mToolbar, this.pageColor, true);

      //Add the title
      TextView title = (TextView) this.view.findViewById(R.id.textview_list_title);
      // Yellow and grey pages get dark title text; every other color gets white text.
      if (this.pageColor.equals("yellow") || this.pageColor.equals("grey"))
        title.setTextColor(ContextCompat.getColor(this.ctx, R.color.black_primary_text));
      else
        title.setTextColor(ContextCompat.getColor(this.ctx, R.color.white));
      // Same title choice as in setToolbarOnCreation: CATEGORIES_EXP, CATEGORIES_INC and
      // CATEGORIES_BOTH all reach the default "select category" text.
      switch (this.itemsShown) {
        case ACCOUNT_EXP:
        case ACCOUNT_INC:
          title.setText(this.ctx.getString(R.string.select_account));
          break;
        case TEMPLATE_EXP:
        case TEMPLATE_INC:
          title.setText(this.ctx.getString(R.string.select_transaction_template));
          break;
        case CATEGORIES_SUMMARY:
          title.setText(this.ctx.getString(R.string.categories));
          break;
        default:
          title.setText(this.ctx.getString(R.string.select_category));
          break;
      }

    } else {
      //Add a title and colorize the toolbar
      setToolbarOnCreation(viewColors, sharedPref);
    }

    //Show the data in the list
    if (this.itemsShown != ItemsShown.CATEGORIES_SUMMARY) {
      // Every list type except the summary goes through Async_ShowObjects; the summary takes the
      // filter branch below.
      new Async_ShowObjects().execute();
    } else {
      // The summary filters always come from the arguments, not from saved state. They are turned
      // into strings because the task takes String parameters, and a missing account stays null.
      // The first load passes false, so categories keep database order.
      int ei = getArguments().getInt("com.valrotor.easybudget.EI", 0);
      long dateFrom = getArguments().getLong("com.valrotor.easybudget.DATE", 0);
      long dateTo = getArguments().getLong("com.valrotor.easybudget.FROM_TO", 0);
      String account = getArguments().getString("com.valrotor.easybudget.ACCOUNT", null);
      new Async_ShowCategoriesValues().execute(Integer.toString(ei), Long.toString(dateFrom), Long.toString(dateTo), account, Boolean.toString(false));
    }
  }

  /**
   * TASK: Save this fragment's variables to a bundle if orientation changes or app is interrupted
   * USED BY: Android OS
   * @param savedInstanceState The bundle where to save variables
   */
  @Override
  public void onSaveInstanceState (Bundle savedInstanceState)
  {
    super.onSaveInstanceState (savedInstanceState);
    // Keys match the restore branch in onCreateView; itemsShown goes in as its enum name and
    // isSingleChoice as a boolean, unlike the int that the arguments carry.
    savedInstanceState.putString("com.valrotor.easybudget.VARIABLE_1", this.itemsShown.name());
    savedInstanceState.putInt("com.valrotor.easybudget.VARIABLE_2", this.fragmentCaller);
    savedInstanceState.putInt("com.valrotor.easybudget.VARIABLE_3", this.fastFilling);
    savedInstanceState.putBoolean("com.valrotor.easybudget.VARIABLE_4", this. isSingleChoice);
    savedInstanceState.putString("com.valrotor.easybudget.VARIABLE_5", this.itemsMultipleChoice);
  }

  /**
   * TASK: A pause on the screen happened (user visits other fragments)
   * USED BY: Android OS
   */
  @Override
  public void onPause()
  {
    // Puts the host toolbar back to the coloring its caller expects, undoing the page color
    // applied in onViewCreated.
    super.onPause();

    //Restore the toolbar color
    setToolbar();
  }

  /**
   * TASK: Inflate the fragment menu
   * USED BY: Android OS
   * @param menu The menu object
   * @param inflater Used to inflate the menu
   */
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    //Add CATEGORIES_SUMMARY menu items, if called from Fragment_Summary
    if (this.fragmentCaller == 3 && !ctx.getResources().getBoolean(R.bool.is_tablet))
      inflater.inflate(R.menu.menu_summary_categories, menu);
    // The summary menu is added to the activity menu only for caller 3 on phones. Tablets get the
    // same menu on this fragment's own toolbar in setToolbarOnCreation, so the action appears in
    // one place.
    super.onCreateOptionsMenu(menu, inflater);
  }

  /**
   * TASK: Set menu items
   * USED BY: Android OS
   * @param menu The menu
   */
  @Override
  public void onPrepareOptionsMenu(Menu menu)
  {
    super.onPrepareOptionsMenu(menu);

    //Colorize menu icon color, only for smartphone
    MenuItem viewItem = menu.findItem(R.id.action_summary_reorder_categories);
    // findItem returns null when no inflated menu holds the reorder action, and then this whole
    // block is skipped.
    if (viewItem != null) {
      //Decide if the menu icon needs to be hidden
      String pageColor = this.ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).getString("summary_page_color", "blue");
      ViewColors viewColorsMenu = new ViewColors(this.ctx);
      //Hide the icon when the drawer is opened
      boolean isDrawerOpen = ((DrawerLayout) ((Activity) this.ctx).findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START);
      viewItem.setVisible(!isDrawerOpen);
      if (!isDrawerOpen)
        viewColorsMenu.setToolbarMenuItemsColors(viewItem.getIcon(), pageColor);
    }

    //Hide menu icons belonging to the other fragments
    viewItem = menu.findItem(R.id.action_addtransaction_show_templates);
    if (viewItem != null) {
      // Template lists hide the show-templates action, since they already show templates; other
      // lists leave it as the menu set it.
      if (this.itemsShown == ItemsShown.TEMPLATE_EXP || this.itemsShown == ItemsShown.TEMPLATE_INC)
        viewItem.setVisible(false);
    }
    // Preference actions contributed by other fragments to the shared activity menu are hidden
    // whenever they are present.
    viewItem = menu.findItem(R.id.action_addtransaction_preferences);
    if (viewItem != null)
      viewItem.setVisible(false);
    viewItem = menu.findItem(R.id.action_summary_preferences);
    if (viewItem != null)
      viewItem.setVisible(false);
  }

  /**
   * TASK: Menu options logics go here
   * USED BY: Android OS
   * @param item menu item
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // Handle item selection
    switch (item.getItemId()) {
      // Example: the first tap sets true and the list reloads sorted by value; a second tap sets
      // false and the list reloads in database order.
      case R.id.action_summary_reorder_categories:
        this.isOrderedByValue = !this.isOrderedByValue;
        int ei = getArguments().getInt("com.valrotor.easybudget.EI", 0);
        long dateFrom = getArguments().getLong("com.valrotor.easybudget.DATE", 0);
        long dateTo = getArguments().getLong("com.valrotor.easybudget.FROM_TO", 0);
        String account = getArguments().getString("com.valrotor.easybudget.ACCOUNT", null);
        // Reruns the summary query with the same filter arguments as the first load and only the
        // ordering flag changed.
        new Async_ShowCategoriesValues().execute(Integer.toString(ei), Long.toString(dateFrom), Long.toString(dateTo), account, Boolean.toString(this.isOrderedByValue));
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * TASK: Reloads the list
   */
  protected void reloadItemsList()
  {
    // Restores the host toolbar and reruns the list query. The footers are found again by id on
    // the second run, so they are reused rather than added twice.
    setToolbar();
    new Async_ShowObjects().execute();
  }

  /**
   * TASK: Colors the toolbar at activity creation
   * @param viewColors ViewColors object used to color items
   * @param sharedPreferences SharedPreferences File
   */
  private void setToolbarOnCreation(ViewColors viewColors, SharedPreferences sharedPreferences)
  {

    Toolbar toolbar = (Toolbar) this.view.findViewById(R.id.toolbar_lists);
    // The fragment's own toolbar is made visible only on this tablet path; phones use the title
    // TextView and the host toolbar instead.
    toolbar.setVisibility(View.VISIBLE);

    switch (this.itemsShown) {
      case ACCOUNT_EXP:
      case ACCOUNT_INC:
        toolbar.setTitle(this.ctx.getString(R.string.select_account));
        break;
      case TEMPLATE_EXP:
      case TEMPLATE_INC:
        toolbar.setTitle(this.ctx.getString(R.string.select_transaction_template));
        break;
      case CATEGORIES_SUMMARY:
        toolbar.setTitle(this.ctx.getString(R.string.categories));
        break;
      default:
        toolbar.setTitle(this.ctx.getString(R.string.select_category));
        break;
    }

    //Style the toolbar
    Drawable upArrow = ContextCompat.getDrawable(ctx, R.drawable.ic_action_back_arrow);
    toolbar.setNavigationIcon(upArrow);
    // Colored with the page color chosen in onViewCreated; the fourth argument is false here,
    // while the phone path passes true for the host toolbar.
    viewColors.setToolbarColors(toolbar, this.pageColor, false);
    toolbar.setNavigationOnClickListener(new View.OnClickListener()
    {
      // The back arrow goes through the host's onBackPressed, so it unwinds the back stack like
      // the system back key.
      @Override
      public void onClick(View view)
      {
        ((MainActivity) ctx).onBackPressed();
      }
    }
    );

    //Inflate the correct menu, according to the fragment that called this fragment and the page color
    if (this.fragmentCaller == 0 && this.fastFilling > 0) {
      //ToolbarMenu
      toolbar.inflateMenu(R.menu.menu_addtransaction_reduced);
      //actions
      toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener()
      {
        // Only caller 0 in fast-filling mode gets the reduced menu, whose action swaps this
        // category list for a template list.
        @Override
        public boolean onMenuItemClick(MenuItem item)
        {
          // Handle item selection
          switch (item.getItemId()) {
            // Pops this list, then adds a new Fragment_Lists. Through onCreateView, 4 gives
            // TEMPLATE_EXP and 5 gives TEMPLATE_INC: CATEGORIES_EXP becomes TEMPLATE_EXP, and
            // every other type, for example CATEGORIES_INC, becomes TEMPLATE_INC. VARIABLE_3 is 0,
            // so the new list is not in fast-filling mode.
            case R.id.action_addtransaction_show_templates:
              //Close this fragment
              ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
              //Call Fragment_Lists
              Bundle args = new Bundle();
              if (itemsShown == ItemsShown.CATEGORIES_EXP)
                args.putInt("com.valrotor.easybudget.VARIABLE_1", 4);
              else
                args.putInt("com.valrotor.easybudget.VARIABLE_1", 5);
              args.putInt("com.valrotor.easybudget.VARIABLE_2", 0);
              args.putInt("com.valrotor.easybudget.VARIABLE_3", 0);
              //Add additional info about account chosen
              Fragment savedInstance = getFragmentManager().findFragmentByTag("fragment_lists");
              // Looks for a visible fragment tagged "fragment_lists" and, if one is found, puts
              // the int 1 under the ACCOUNT key of the new list's arguments.
              if (savedInstance != null && savedInstance.isVisible())
                args.putInt("com.valrotor.easybudget.ACCOUNT", 1);
              Fragment fragment = new Fragment_Lists();
              fragment.setArguments(args);
              // Portrait adds to the internal container and landscape to the external one; either
              // way the new list is tagged "fragment_lists" and sits on the back stack.
              if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment, "fragment_lists").addToBackStack("keep_up_arrow").commit();
              else
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_external, fragment, "fragment_lists").addToBackStack("keep_up_arrow").commit();
              return true;
            default:
              return false;
          }
        }
      });

    } else if (this.fragmentCaller == 3) {
      //ToolbarMenu
      toolbar.inflateMenu(R.menu.menu_summary_categories);
      // Takes the first item of the summary menu and tints its icon with the summary page color,
      // as onPrepareOptionsMenu does for the phone menu.
      MenuItem menuItem = toolbar.getMenu().getItem(0);
      if (menuItem != null) {
        //Set menu icons color
        String pageColor = sharedPreferences.getString("summary_page_color", "blue");
        viewColors.setToolbarMenuItemsColors(menuItem.getIcon(), pageColor);
      }
      //actions
      toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener()
      {
        @Override
        public boolean onMenuItemClick(MenuItem item)
        {
          // Handle item selection
          switch (item.getItemId()) {
            // Same toggle and reload as onOptionsItemSelected; it is needed because taps on this
            // fragment's own toolbar are not routed through the activity menu.
            case R.id.action_summary_reorder_categories:
              isOrderedByValue = !isOrderedByValue;
              int ei = getArguments().getInt("com.valrotor.easybudget.EI", 0);
              long dateFrom = getArguments().getLong("com.valrotor.easybudget.DATE", 0);
              long dateTo = getArguments().getLong("com.valrotor.easybudget.FROM_TO", 0);
              String account = getArguments().getString("com.valrotor.easybudget.ACCOUNT", null);
              new Async_ShowCategoriesValues().execute(Integer.toString(ei), Long.toString(dateFrom), Long.toString(dateTo), account, Boolean.toString(isOrderedByValue));
              return true;
            default:
              return false;
          }
        }
      });
    }
  }

  /**
   * TASK: Restores the toolbar colors when this fragment is paused or its list is reloaded
   */
  private void setToolbar()
  {
    //On smartphone, change toolbar color. On tablet format, instead, set the status bar color
    switch (this.fragmentCaller) {
      // Caller 0 on a phone gets the host toolbar back as an expense or income page; on a tablet
      // only the status bar is set to black.
      case 0:
        if (!ctx.getResources().getBoolean(R.bool.is_tablet)) {
          // Only the three expense list types give the red expense title; the else branch covers
          // every other type, including CATEGORIES_BOTH, with the green income title.
          if (this.itemsShown == ItemsShown.CATEGORIES_EXP || this.itemsShown == ItemsShown.ACCOUNT_EXP || this.itemsShown == ItemsShown.TEMPLATE_EXP) {
            // setElevation exists only from API 21, so older devices skip flattening the toolbar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
              MainActivity.mToolbar.setElevation(0);
            MainActivity.mToolbar.setTitle(this.ctx.getString(R.string.new_expense));
            ViewColors viewColors = new ViewColors(this.ctx);
            viewColors.setToolbarColors(MainActivity.mToolbar, "red", true);
          } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
              MainActivity.mToolbar.setElevation(0);
            MainActivity.mToolbar.setTitle(this.ctx.getString(R.string.new_income));
            ViewColors viewColors = new ViewColors(this.ctx);
            viewColors.setToolbarColors(MainActivity.mToolbar, "green", true);
          }
        } else {
          ViewColors viewColors = new ViewColors(ctx);
          viewColors.setStatusBarColor("black");
        }
        break;
      case 1:
      case 5:
      case 3:
        //Retrieve page color
        String pageColor = "blue";
        // The "blue" starting value is replaced in all three cases. Callers not listed in this
        // switch, such as 2, leave the host toolbar as it is.
        if (this.fragmentCaller == 1 || this.fragmentCaller == 5)
          pageColor = this.ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).getString("budgets_page_color", "blue");
        else if (this.fragmentCaller == 3)
          pageColor = this.ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).getString("summary_page_color", "blue");
        //Colorize
        ViewColors viewColors = new ViewColors(this.ctx);
        viewColors.setToolbarColors(MainActivity.mToolbar, pageColor, true);
        break;
    }
  }

  /**
   * TASK: Return the String or Strings selected to the calling fragment
   * USED BY: Positive button in bottom linear layout
   */
  private void returnSelectedItems()
  {
    //Close this fragment and return the selected items to the previous fragment
    ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
    // The back stack is popped before the callback. The second argument is the caller itself, and
    // the third is the joined names, an empty string when nothing is selected.
    mListener.activityReceiver(11, this.fragmentCaller, this.itemsMultipleChoice);
  }

  /***********************************************************************************************
   * ASYNCTASK:
   **********************************************************************************************/
  /**
   * PAINTS THE LIST
   * Gets information from the database; creates an adapter; creates the list and sets the adapter
   */
  private class Async_ShowObjects extends AsyncTask<String, Void, String>
  {
    /**
     * Built when the task object is created on the main thread, opened in doInBackground and
     * closed at the end of onPostExecute.
     */
    private final Database database = new Database(ctx);
    /**
     * Set in doInBackground and read in onPostExecute; AsyncTask runs the second after the first
     * and makes the field's value visible on the main thread.
     */
    private CursorAdapter customAdapter;

    @Override
    protected String doInBackground(String... params)
    {
      this.database.open();

      //Create a cursor adapter
      switch (itemsShown) {
        case ACCOUNT_EXP:
        case ACCOUNT_INC:
          Cursor c_account;
          // The expense picker queries fetchAccountsAndCCards(true), and the income picker queries
          // fetchAccounts().
          if (itemsShown == ItemsShown.ACCOUNT_EXP)
            c_account = this.database.fetchAccountsAndCCards(true);
          else
            c_account = this.database.fetchAccounts();
          //If no accounts are found, insert an account
          if (c_account.getCount() == 0) {
            // With no accounts, one wallet account is inserted using the currency preference
            // (default "USD - $"). The old cursor is closed and fetchAccounts is re-queried for
            // both list types, so the picker has the new account to show.
            SharedPreferences sharedPreferences = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
            this.database.insertNewAccount(ctx.getString(R.string.wallet), 0.0, null, sharedPreferences.getString("pref_currency", "USD - $"), 0.0);
            c_account.close();
            c_account = this.database.fetchAccounts();
          }
          this.customAdapter = new CursorAdapter_List_Accounts(c_account, 0);
          break;

        case TEMPLATE_EXP:
          Cursor c_template_exp = this.database.fetchTransactionTemplatesExpenses();
          this.customAdapter = new CursorAdapter_List_Template(c_template_exp, 0);
          break;

        case TEMPLATE_INC:
          Cursor c_template_inc = this.database.fetchTransactionTemplatesIncome();
          this.customAdapter = new CursorAdapter_List_Template(c_template_inc, 0);
          break;

        case CATEGORIES_EXP:
          Cursor c = this.database.fetchCategoriesExpense(false);
          // Preselection runs only for the expense category list in multiple-choice mode. Example:
          // with names "Food, Home" and rows Car (0), Food (1), Home (2), the set becomes {1, 2}.
          if (!isSingleChoice && !TextUtils.isEmpty(itemsMultipleChoice)) { //Put objects selected in HashSet
            String[] objectsSelected = itemsMultipleChoice.split(", ");
            if (c.moveToFirst()) {
              int columnIndex = c.getColumnIndex("name");
              do {
                String stringName = c.getString(columnIndex);
                for (String object : objectsSelected) {
                  if (object.equals(stringName)) {
                    // Stops at the first matching name for a row, so each row position is added at
                    // most once.
                    itemsSelectedSet.add(c.getPosition());
                    break;
                  }
                }
              } while (c.moveToNext());
            }
            // The scan leaves the cursor past its last row; this moves it back to the first row
            // before the adapter takes it.
            c.moveToFirst();
          }
          this.customAdapter = new CursorAdapter_List_Categories(c, 0);
          break;

        case CATEGORIES_INC:
          // Unlike the expense list, the income list marks no earlier selection in the position
          // set.
          this.customAdapter = new CursorAdapter_List_Categories(this.database.fetchCategoriesIncome(false), 0);
          break;

        case CATEGORIES_BOTH:
          // MergeCursor puts the income rows first and the expense rows after them, with positions
          // running on. For example, 3 income and 4 expense categories put the expense rows at
          // positions 3 to 6.
          Cursor[] cursors = new Cursor[] {this.database.fetchCategoriesIncome(false), this.database.fetchCategoriesExpense(false)};
          MergeCursor mergeCursor = new MergeCursor(cursors);
          this.customAdapter = new CursorAdapter_List_Categories(mergeCursor, 0);
          break;
      }

      return "Executed";
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onPostExecute(String result)
    {
      //Create the ListView's listeners
      ListView listView = (ListView) view.findViewById(R.id.listview_lists_item);
      // If the layout has no ListView, nothing is shown, but the database is still closed at the
      // end.
      if (listView != null) {

        //Remove default divider
        listView.setDivider(null);
        // The default divider is removed; account rows draw their own divider view instead.
        listView.setDividerHeight(0);

        //Set the custom adapter; if the adapter is empty, show a "no items found" message
        if (this.customAdapter.getCount() == 0) {
          TextView emptyView = (TextView) ((Activity) ctx).getLayoutInflater().inflate(R.layout.item_textview, null);
          LinearLayout.LayoutParams layoutParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          // LayoutParams margins and setPadding take raw pixel values, so these numbers are not
          // scaled by screen density.
          layoutParameters.leftMargin = 12;
          layoutParameters.rightMargin = 12;
          emptyView.setLayoutParams(layoutParameters);
          emptyView.setPadding(10, 40, 10, 50);
          emptyView.setTextColor(ContextCompat.getColor(ctx, R.color.black_primary_text));
          if (itemsShown == ItemsShown.TEMPLATE_EXP) {
            //Make a 2-color phrase: the message and a link to create a new expense template
            String base = ctx.getString(R.string.no_transaction_template_found) + "\n\n";
            // The color span starts right after the message and the two newlines. For example, a
            // 20-character message gives a base of 22, so characters from index 22 to the end, the
            // link text and ellipsis, are tinted.
            int colorFrom = base.length();
            String entire = base + ctx.getString(R.string.new_expense_template) + "\u2026";
            SpannableString ss = new SpannableString(entire);
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.red_primary_color_dark)), colorFrom, entire.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            emptyView.setText(ss);
            emptyView.setOnClickListener(new View.OnClickListener()
            {
              @Override
              public void onClick(View v)
              {
                //Open fragment to create a new expense transaction template
                Fragment fragment = new Fragment_Preferences.Fragment_Pref_Transaction_Template_New();
                Bundle args = new Bundle();
                // EI 0 opens the template form for expenses; the income branch below passes 1.
                args.putInt("com.valrotor.easybudget.EI", 0);
                args.putBoolean("com.valrotor.easybudget.VARIABLE_1", false);
                fragment.setArguments(args);
                if (!getResources().getBoolean(R.bool.is_tablet))
                  ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment, "fragment_preferences_transaction_template_new").addToBackStack("keep_up_arrow").commit();
                else
                  ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_external, fragment, "fragment_preferences_transaction_template_new").addToBackStack("keep_up_arrow").commit();
              }
            });

          } else if (itemsShown == ItemsShown.TEMPLATE_INC) {
            //Make a 2-color phrase: the message and a link to create a new income template
            String base = ctx.getString(R.string.no_transaction_template_found) + "\n\n";
            int colorFrom = base.length();
            String entire = base + ctx.getString(R.string.new_income_template) + "\u2026";
            SpannableString ss = new SpannableString(entire);
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.green_primary_color_dark)), colorFrom, entire.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            emptyView.setText(ss);
            emptyView.setOnClickListener(new View.OnClickListener()
            {
              @Override
              public void onClick(View v)
              {
                //Open fragment to create a new income transaction template
                Fragment fragment = new Fragment_Preferences.Fragment_Pref_Transaction_Template_New();
                Bundle args = new Bundle();
                args.putInt("com.valrotor.easybudget.EI", 1);
                args.putBoolean("com.valrotor.easybudget.VARIABLE_1", false);
                fragment.setArguments(args);
                if (!getResources().getBoolean(R.bool.is_tablet))
                  ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment, "fragment_preferences_transaction_template_new").addToBackStack("keep_up_arrow").commit();
                else
                  ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_external, fragment, "fragment_preferences_transaction_template_new").addToBackStack("keep_up_arrow").commit();
              }
            });
          }
          // The empty-state view is added to the ListView's parent, because a ListView cannot hold
          // it as a child. setEmptyView then shows it in place of the list while the adapter has
          // no rows.
          ViewGroup viewGroup = (ViewGroup) listView.getParent();
          viewGroup.addView(emptyView);
          listView.setEmptyView(emptyView);

        } else {

          //Add a footer view to the list
          TextView footerView1 = (TextView) view.findViewById(15001);
          // The footers are added before setAdapter below; on older platforms ListView rejects
          // footers added after an adapter is set. Fixed id 15001 lets a later reload find this
          // footer and only refresh it.
          if (footerView1 == null)
            listView.addFooterView(this.setFooterView1(footerView1));
          else
            this.setFooterView1(footerView1);

          //Add a second footer view to the list, only if ACCOUNT_EXP, CATEGORIES_EXP or CATEGORIES_INC
          TextView footerView2 = (TextView) view.findViewById(15002);
          // The second footer appears only for expense and income categories and expense accounts.
          // On other lists an earlier footer found by id 15002 is hidden rather than removed.
          if (itemsShown == ItemsShown.CATEGORIES_EXP || itemsShown == ItemsShown.CATEGORIES_INC || itemsShown == ItemsShown.ACCOUNT_EXP) {
            if (footerView2 == null)
              listView.addFooterView(this.setFooterView2(footerView2));
            else
              this.setFooterView2(footerView2);
          } else {
            if (footerView2 != null)
              footerView2.setVisibility(View.GONE);
          }

          //Set the adapter
          listView.setAdapter(this.customAdapter);
        }
      }
      // Closed whether or not a ListView was found, which balances the open in doInBackground.
      this.database.close();
    }

    @SuppressLint("InflateParams")
    private TextView setFooterView1(TextView footerView1)
    {

      //Add footer view
      if (footerView1 == null) {
        footerView1 = (TextView) ((Activity) ctx).getLayoutInflater().inflate(R.layout.item_textview, null);
        footerView1.setId(15001);
        footerView1.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        footerView1.setGravity(Gravity.CENTER_VERTICAL);
        final int padding = MainActivity.dp10;
        // Horizontal padding is half the vertical: with dp10 at 20 px this gives 10, 20, 10, 20.
        footerView1.setPadding(padding / 2, padding, padding / 2, padding);
      }
      switch (itemsShown) {
        case ACCOUNT_EXP:
          footerView1.setText(ctx.getString(R.string.new_account) + "\u2026");
          footerView1.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
          footerView1.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View v)
            {
              // The account form is added on top of this list with a back-stack entry, so leaving
              // the form shows this picker again; the internal container is used on phones and the
              // external one on tablets.
              Fragment fragment = new Fragment_Accounts.Fragment_Account_New();
              Bundle args = new Bundle();
              args.putBoolean("com.valrotor.easybudget.VARIABLE_1", false);
              fragment.setArguments(args);
              if (!getResources().getBoolean(R.bool.is_tablet))
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment, "fragment_account_new").addToBackStack("keep_up_arrow").commit();
              else
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_external, fragment, "fragment_account_new").addToBackStack("keep_up_arrow").commit();
            }
          });
          break;
        case ACCOUNT_INC:
          // Same action as the expense account footer; only the green text color differs.
          footerView1.setText(ctx.getString(R.string.new_account) + "\u2026");
          footerView1.setTextColor(ContextCompat.getColor(ctx, R.color.green_accent_color_custom_text));
          footerView1.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View v)
            {
              Fragment fragment = new Fragment_Accounts.Fragment_Account_New();
              Bundle args = new Bundle();
              args.putBoolean("com.valrotor.easybudget.VARIABLE_1", false);
              fragment.setArguments(args);
              if (!getResources().getBoolean(R.bool.is_tablet))
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment, "fragment_account_new").addToBackStack("keep_up_arrow").commit();
              else
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_external, fragment, "fragment_account_new").addToBackStack("keep_up_arrow").commit();
            }
          });
          break;
        case TEMPLATE_EXP:
          footerView1.setText(ctx.getString(R.string.new_expense_template) + "\u2026");
          footerView1.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
          footerView1.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View v)
            {
              //Open fragment to create a new expense transaction template
              Fragment fragment = new Fragment_Preferences.Fragment_Pref_Transaction_Template_New();
              Bundle args = new Bundle();
              // EI 0 for the expense template form; the TEMPLATE_INC case passes 1.
              args.putInt("com.valrotor.easybudget.EI", 0);
              args.putBoolean("com.valrotor.easybudget.VARIABLE_1", false);
              fragment.setArguments(args);
              if (!getResources().getBoolean(R.bool.is_tablet))
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment, "fragment_preferences_transaction_template_new").addToBackStack("keep_up_arrow").commit();
              else
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_external, fragment, "fragment_preferences_transaction_template_new").addToBackStack("keep_up_arrow").commit();
            }
          });
          break;
        case TEMPLATE_INC:
          footerView1.setText(ctx.getString(R.string.new_income_template) + "\u2026");
          footerView1.setTextColor(ContextCompat.getColor(ctx, R.color.green_accent_color_custom_text));
          footerView1.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View v)
            {
              //Open fragment to create a new income transaction template
              Fragment fragment = new Fragment_Preferences.Fragment_Pref_Transaction_Template_New();
              Bundle args = new Bundle();
              args.putInt("com.valrotor.easybudget.EI", 1);
              args.putBoolean("com.valrotor.easybudget.VARIABLE_1", false);
              fragment.setArguments(args);
              if (!getResources().getBoolean(R.bool.is_tablet))
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment, "fragment_preferences_transaction_template_new").addToBackStack("keep_up_arrow").commit();
              else
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_external, fragment, "fragment_preferences_transaction_template_new").addToBackStack("keep_up_arrow").commit();
            }
          });
          break;
        case CATEGORIES_EXP:
          footerView1.setText(ctx.getString(R.string.new_category) + "\u2026");
          footerView1.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
          footerView1.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View v)
            {
              // The category forms are added without a tag, unlike the account and template forms
              // above.
              Fragment fragment = new Fragment_Preferences.Fragment_Pref_Category_New();
              Bundle args = new Bundle();
              args.putInt("com.valrotor.easybudget.EI", 0);
              args.putBoolean("com.valrotor.easybudget.VARIABLE_1", false);
              fragment.setArguments(args);
              if (!getResources().getBoolean(R.bool.is_tablet))
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment).addToBackStack("keep_up_arrow").commit();
              else
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_external, fragment).addToBackStack("keep_up_arrow").commit();
            }
          });
          break;
        case CATEGORIES_INC:
          footerView1.setText(ctx.getString(R.string.new_category) + "\u2026");
          footerView1.setTextColor(ContextCompat.getColor(ctx, R.color.green_accent_color_custom_text));
          footerView1.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View v)
            {
              Fragment fragment = new Fragment_Preferences.Fragment_Pref_Category_New();
              Bundle args = new Bundle();
              args.putInt("com.valrotor.easybudget.EI", 1);
              args.putBoolean("com.valrotor.easybudget.VARIABLE_1", false);
              fragment.setArguments(args);
              if (!getResources().getBoolean(R.bool.is_tablet))
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment).addToBackStack("keep_up_arrow").commit();
              else
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_external, fragment).addToBackStack("keep_up_arrow").commit();
            }
          });
          break;
      }
      return footerView1;
    }

    @SuppressLint("InflateParams")
    private TextView setFooterView2(TextView footerView2)
    {
      //Add footer view
      if (footerView2 == null) {
        footerView2 = (TextView) ((Activity) ctx).getLayoutInflater().inflate(R.layout.item_textview, null);
        footerView2.setId(15002);
        footerView2.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        footerView2.setPadding(MainActivity.dp10 / 2, MainActivity.dp10, MainActivity.dp10 / 2, MainActivity.dp10);
        footerView2.setGravity(Gravity.CENTER_VERTICAL);
      }
      switch (itemsShown) {
        case ACCOUNT_EXP:
          // The credit card form is added over this list with a back-stack entry, like the account
          // form in the first footer.
          footerView2.setText(ctx.getString(R.string.new_credit_card) + "\u2026");
          footerView2.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
          footerView2.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View v)
            {
              Fragment fragment = new Fragment_Credit_Cards.Fragment_CCard_New();
              Bundle args = new Bundle();
              args.putBoolean("com.valrotor.easybudget.VARIABLE_1", false);
              fragment.setArguments(args);
              if (!getResources().getBoolean(R.bool.is_tablet))
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment).addToBackStack("keep_up_arrow").commit();
              else
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_external, fragment).addToBackStack("keep_up_arrow").commit();
            }
          });
          break;
        case CATEGORIES_EXP:
          // Leads to category management rather than creation; it appears only on category lists.
          footerView2.setText(ctx.getString(R.string.modify_category) + "\u2026");
          footerView2.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
          footerView2.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View v)
            {
              // Pops this list, and on tablets one more back-stack entry, then replaces the
              // internal container, so going back from category management does not return to this
              // picker.
              Fragment fragment = new Fragment_Preferences.Fragment_Pref_Categories();
              Bundle args = new Bundle();
              args.putInt("com.valrotor.easybudget.EI", 0);
              fragment.setArguments(args);
              ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
              if (getResources().getBoolean(R.bool.is_tablet))
                ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
              ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_internal, fragment, "fragment_preference_categories_management").addToBackStack("keep_up_arrow").commit();
            }
          });
          break;
        case CATEGORIES_INC:
          footerView2.setText(ctx.getString(R.string.modify_category) + "\u2026");
          footerView2.setTextColor(ContextCompat.getColor(ctx, R.color.green_accent_color_custom_text));
          footerView2.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View v)
            {
              Fragment fragment = new Fragment_Preferences.Fragment_Pref_Categories();
              Bundle args = new Bundle();
              // EI 1 opens category management for income; the expense case passes 0.
              args.putInt("com.valrotor.easybudget.EI", 1);
              fragment.setArguments(args);
              ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
              if (getResources().getBoolean(R.bool.is_tablet))
                ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
              ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_internal, fragment, "fragment_preference_categories_management").addToBackStack("keep_up_arrow").commit();
            }
          });
          break;
      }
      return footerView2;
    }
  }

  /**
   * CONFIGURE FRAGMENT FOR THE SUMMARY
   * Gets information from the database; creates an adapter; creates the list and sets the adapter
   */
  private class Async_ShowCategoriesValues extends AsyncTask<String, Void, String>
  {
    /**
     * Filled in doInBackground and read in onPostExecute, the same handoff as in
     * Async_ShowObjects.
     */
    ListCategoriesValueAdapter adapter;

    @Override
    protected String doInBackground(String... params)
    {
      // Parses back the strings built by the callers; params[3] may be null when no account was
      // passed, and it is handed on unchanged.
      int ei = Integer.parseInt(params[0]);
      long dateFrom = Long.parseLong(params[1]);
      long dateTo = Long.parseLong(params[2]);
      String account = params[3];
      // A local that shadows the outer field; the caller has already put the field's current value
      // into params[4].
      boolean isOrderedByValue = Boolean.parseBoolean(params[4]);

      ArrayList<CategoryValueData> categoriesDataList = new ArrayList<>();
      //Sum data. The shared preference tells whether exchange rates must be used
      SharedPreferences sharedPreferences = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
      // This preference is passed to fetchTransactionsValueFiltered as its last argument for every
      // category.
      boolean useExRate = sharedPreferences.getBoolean("accounts_with_different_currency", false);

      Database database = new Database(ctx);
      database.open();
      Cursor c;

      // An ei of 0 lists expense categories; any other value lists income categories.
      if (ei == 0) //categories expense is shown
        c = database.fetchCategoriesExpense(false);
      else
        c = database.fetchCategoriesIncome(false);

      int columnIndexNAME = c.getColumnIndex("name");
      int columnIndexPICT_INT = c.getColumnIndex("picture_int");
      int columnIndexPICT_STRING = c.getColumnIndex("picture_string");

      if (c.moveToFirst()) {
        do {
          String category = c.getString(columnIndexNAME);
          // One filtered sum per category. Categories whose total is exactly zero are dropped:
          // Food 120 and Car 0 leave only Food in the list.
          double totalValue = database.fetchTransactionsValueFiltered(ei, account, dateFrom, dateTo, category, null, null, useExRate);
          if (totalValue != 0)
            categoriesDataList.add(new CategoryValueData(category, totalValue, c.getInt(columnIndexPICT_INT), c.getString(columnIndexPICT_STRING)));
        } while (c.moveToNext());
      }
      c.close();
      database.close();

      //Order ArrayList by value (expense values with inverted sign). It uses bubble sort method
      if (isOrderedByValue) {
        double val1, val2;
        boolean flag = true;   // set flag to true to begin first pass
        // The last index compared; an empty list gives -1 and a one-item list gives 0, so neither
        // enters the for loop and one pass ends the sort.
        int size = categoriesDataList.size() - 1;
        while (flag) {
          flag = false;    // set flag to false awaiting a possible swap
          for (int i = 0; i < size; i++) {
            if (ei == 0) {
              val1 = -categoriesDataList.get(i).getValue();
              val2 = -categoriesDataList.get(i + 1).getValue();
            } else {
              val1 = categoriesDataList.get(i).getValue();
              val2 = categoriesDataList.get(i + 1).getValue();
            }
            // A strictly smaller earlier value is swapped forward, so equal values keep their
            // database order.
            if (val1 < val2) {
              // swap the elements!
              CategoryValueData temp = categoriesDataList.set(i, categoriesDataList.get(i + 1));
              categoriesDataList.set(i + 1, temp);
              flag = true;              // shows a swap occurred
            }
          }
        }
      }

      // Built off the main thread; it only keeps the list, colors, inflater and icon handler, and
      // is attached to the ListView in onPostExecute.
      this.adapter = new ListCategoriesValueAdapter(ctx, ei, categoriesDataList);
      return "Executed";
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onPostExecute(String result)
    {
      //Create the ListView
      ListView listView = (ListView) view.findViewById(R.id.listview_lists_item);
      if (listView != null) {

        // Divider removal and the adapter apply only when at least one category has a nonzero
        // total.
        if (this.adapter.getCount() > 0) {
          //Remove default divider
          listView.setDivider(null);
          listView.setDividerHeight(0);

          //Set the adapter
          listView.setAdapter(this.adapter);

          if (ctx.getResources().getBoolean(R.bool.is_tablet)) {
            // On tablets the list gets margins of dp6 at the top and bottom and twice that at the
            // sides; with dp6 at 12 px, that is 12 and 24.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = MainActivity.dp6;
            lp.leftMargin = MainActivity.dp6 * 2;
            lp.rightMargin = MainActivity.dp6 * 2;
            lp.bottomMargin = MainActivity.dp6;
            listView.setLayoutParams(lp);
          }
        } else {
          TextView emptyView = (TextView) ((Activity) ctx).getLayoutInflater().inflate(R.layout.item_textview, null);
          emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
          // Padding here is derived from dp10: with dp10 at 20 px, it is 20 at the sides, 80 on
          // top and 0 at the bottom.
          emptyView.setPadding(MainActivity.dp10, MainActivity.dp10 * 4, MainActivity.dp10, 0);
          emptyView.setTextColor(ContextCompat.getColor(ctx, R.color.black_primary_text));
          emptyView.setText(ctx.getString(R.string.no_data_in_this_date_range));
          ViewGroup viewGroup = (ViewGroup) listView.getParent();
          // Each reorder run may reach this branch again, so an earlier empty view is removed
          // first and the messages do not stack.
          View oldEmptyView = listView.getEmptyView();
          if (oldEmptyView != null)
            viewGroup.removeView(oldEmptyView);
          viewGroup.addView(emptyView);
          listView.setEmptyView(emptyView);
        }
      }
    }
  }

  /***********************************************************************************************
   * CLASSES:
   **********************************************************************************************/
  /**
   * Used to create the list of all accounts (both cash and credit card), with the additional info about the pageColor
   */
  private class CursorAdapter_List_Accounts extends CursorAdapter
  {
    private final int columnName;
    private final int columnCurrency;
    private final int columnValue;
    private final int columnType;
    /**
     * Worked out once per adapter: true only when both security preferences are on and the
     * activity's intent says it came from the widget.
     */
    private final boolean hideAccountValue;
    /**
     * Per-row scratch values overwritten on each bindView; they carry nothing from one row to the
     * next.
     */
    private String name;
    private String isoCurrency;
    private double value;

    public CursorAdapter_List_Accounts(Cursor cursor, int flags)
    {
      super(ctx, cursor, flags);
      // Find imported columns indices
      this.columnName = cursor.getColumnIndex("name");
      this.columnCurrency = cursor.getColumnIndex("currency");
      this.columnValue = cursor.getColumnIndex("value");
      this.columnType = cursor.getColumnIndex("type");
      //Hide account value if "security" is activated and the app has been launched from the widget
      SharedPreferences sharedPreferences = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
      if (sharedPreferences.getBoolean("pref_use_security", false) && sharedPreferences.getBoolean("pref_allow_transaction_without_psw", false)) {
        Activity activity = getActivity();
        // With no activity attached, the value stays visible.
        this.hideAccountValue = activity != null && activity.getIntent().getBooleanExtra("com.valrotor.easybudget.LAUNCH_FROM_WIDGET", false);
      } else
        this.hideAccountValue = false;
    }

    private final class ViewHolder
    {
      LinearLayout linearLayout;
      TextView textViewName;
      TextView textViewValue;
      TextView textViewCurrency;
      View viewDivider;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
      // The ViewHolder caches the child lookups, so bindView on a recycled row skips findViewById.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_list, parent, false);

      ViewHolder holder = new ViewHolder();
      holder.linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout_item_account_list);
      holder.textViewName = (TextView) view.findViewById(R.id.textview_item_account_list_name);
      holder.textViewCurrency = (TextView) view.findViewById(R.id.textview_item_account_list_currency);
      holder.textViewValue = (TextView) view.findViewById(R.id.textview_item_account_list_value);
      holder.viewDivider = view.findViewById(R.id.view_item_account_list_divider);

      view.setTag(holder);
      return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
      ViewHolder holder = (ViewHolder) view.getTag();

      // The name is also used as the key for the credit card total below.
      this.name = cursor.getString(this.columnName);
      holder.textViewName.setText(this.name); //Name
      //Value: credit card totals are computed only when the column TYPE is found
      if (this.columnType > 0) {
        // Type 0 rows use the stored value; any other type asks CreditCardData for a computed
        // total by account name.
        if (cursor.getInt(this.columnType) == 0)
          this.value = cursor.getDouble(this.columnValue); //Cash accounts
        else
          this.value = CreditCardData.getTotalValueNoPaymentsPastPeriod(ctx, this.name, 0); //Credit card accounts
      } else
        this.value = cursor.getDouble(this.columnValue);
      this.isoCurrency = cursor.getString(this.columnCurrency);
      holder.textViewCurrency.setText(this.isoCurrency);
      //Show value only in this circumstances
      if (!this.hideAccountValue) {
        // Formatted with the row's own currency, with the text green above zero, red below zero
        // and black at exactly zero.
        holder.textViewValue.setText(MainActivity.formatValueSecondaryCurrency(ctx, this.value, this.isoCurrency));
        if (this.value > 0)
          holder.textViewValue.setTextColor(ContextCompat.getColor(ctx, R.color.green_accent_color_custom_text));
        else if (this.value < 0)
          holder.textViewValue.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
        else
          holder.textViewValue.setTextColor(ContextCompat.getColor(ctx, R.color.black_primary_text));
      } else
        holder.textViewValue.setText("****");

      holder.viewDivider.setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_200));
      // The last row hides its divider with INVISIBLE, which keeps the row height. The else branch
      // restores the divider when a recycled view is reused for another row.
      if (cursor.getPosition() == cursor.getCount() - 1) //Do not show divider for the last account
        holder.viewDivider.setVisibility(View.INVISIBLE);
      else
        holder.viewDivider.setVisibility(View.VISIBLE);

      //Set background
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        if (itemsShown == ItemsShown.ACCOUNT_EXP)
          holder.linearLayout.setBackground(ContextCompat.getDrawable(ctx, R.drawable.button_white_to_light_red));
        else
          holder.linearLayout.setBackground(ContextCompat.getDrawable(ctx, R.drawable.button_white_to_light_green));
      else if (itemsShown == ItemsShown.ACCOUNT_EXP)
        holder.linearLayout.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.button_white_to_light_red));
      else
        holder.linearLayout.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.button_white_to_light_green));
      // The name is read from the clicked row's TextView, not the cursor, because the adapter's
      // shared cursor will have moved to other rows by the time of the click.
      holder.linearLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          //Close this fragment and return the selected account to the previous fragment
          ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
          //Return the click type according to fragmentCaller value
          if (fragmentCaller == 0) //comes from Fragment_Add_Transaction
            mListener.activityReceiver(11, 10, ((TextView) v.findViewById(R.id.textview_item_account_list_name)).getText().toString());
          else if (fragmentCaller == 2)
            mListener.activityReceiver(11, 12, ((TextView) v.findViewById(R.id.textview_item_account_list_name)).getText().toString());
        }
      });
    }
  }

  /**
   * Used to create the list of EXPENSE/INCOME TRANSACTION TEMPLATE, with the additional info about the pageColor
   */
  private class CursorAdapter_List_Template extends CursorAdapter
  {
    private final int columnTemplateName, columnCategoryName;
    private final int ei;
    private final IconDrawableHandler iconDrawableHandler;
    private final ViewColors viewColors;

    public CursorAdapter_List_Template(Cursor cursor, int flags)
    {
      super(ctx, cursor, flags);
      // Find imported columns indices
      this.columnTemplateName = cursor.getColumnIndex("name");
      this.columnCategoryName = cursor.getColumnIndex("category");
      // Ties the icon lookup to expense (0) or income (1) categories, matching the template list
      // being shown.
      this.ei = itemsShown == ItemsShown.TEMPLATE_EXP ? 0 : 1;
      viewColors = new ViewColors(ctx);
      iconDrawableHandler = new IconDrawableHandler(ctx);
    }

    private final class ViewHolder
    {
      LinearLayout linearLayout;
      TextView textView;
      ImageView imageView;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_or_template, parent, false);
      ViewHolder holder = new ViewHolder();
      holder.linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout_item_category);
      holder.textView = (TextView) view.findViewById(R.id.textview_item_name);
      holder.imageView = (ImageView) view.findViewById(R.id.imageview_item_icon);
      view.setTag(holder);
      return view;
    }

    @SuppressLint("NewApi")
    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
      ViewHolder holder = (ViewHolder) view.getTag();
      //Retrieve the icon details (icon id and icon name) of the template's category
      Database database = new Database(ctx);
      database.open();
      // Opens the database for every bound row to find the icon of the template's category. With
      // no details found, the image view is left unchanged.
      String[] iconDetails = database.getCategoryIconDetailsByName(this.ei, cursor.getString(this.columnCategoryName));
      if (iconDetails != null)
        this.iconDrawableHandler.setIconImage(holder.imageView, iconDetails[0], iconDetails[1]);
      database.close();
      holder.textView.setText(cursor.getString(this.columnTemplateName));
      // Rows get the base page tint; templates have no selected shade.
      this.viewColors.setButtonColors(holder.linearLayout, pageColor, 0);
      holder.linearLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          //Close this fragment and return the selected item to the previous fragment
          ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
          if (fastFilling > 0) //Close also the previous Fragment_Lists
            ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
          // Example: caller 0 reports 20 and caller 1 reports 21, so the receiver can tell a
          // template from a category chosen by the same caller.
          mListener.activityReceiver(11, fragmentCaller + 20, ((TextView) v.findViewById(R.id.textview_item_name)).getText().toString()); //+20 marks a template selection
        }
      });
    }
  }

  /**
   * Used to create the list of CATEGORIES, with the additional info about the pageColor
   */
  private class CursorAdapter_List_Categories extends CursorAdapter
  {
    private final int columnCategoryName;
    private final int columnIconId;
    private final int columnIconName;
    final IconDrawableHandler iconDrawableHandler;
    private final ViewColors viewColors;

    public CursorAdapter_List_Categories(Cursor cursor, int flags)
    {
      super(ctx, cursor, flags);
      // Find imported columns indices
      this.columnCategoryName = cursor.getColumnIndex("name");
      this.columnIconId = cursor.getColumnIndex("picture_int");
      this.columnIconName = cursor.getColumnIndex("picture_string");
      this.viewColors = new ViewColors(ctx);
      this.iconDrawableHandler = new IconDrawableHandler(ctx);
    }

    private final class ViewHolder
    {
      LinearLayout linearLayout;
      TextView textView;
      ImageView imageView;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_or_template, parent, false);
      ViewHolder holder = new ViewHolder();
      holder.linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout_item_category);
      holder.textView = (TextView) view.findViewById(R.id.textview_item_name);
      holder.imageView = (ImageView) view.findViewById(R.id.imageview_item_icon);
      view.setTag(holder);
      return view;
    }

    @SuppressLint("NewApi")
    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
      ViewHolder holder = (ViewHolder) view.getTag();
      // Icon and name come straight from the category row; the tint is then set to the base shade.
      this.iconDrawableHandler.setIconImage(holder.imageView, cursor.getInt(this.columnIconId), cursor.getString(this.columnIconName));
      holder.textView.setText(cursor.getString(this.columnCategoryName));
      this.viewColors.setButtonColors(holder.linearLayout, pageColor, 0);
      // The base tint is applied first, then the shade 50 tint for stored positions, so a recycled
      // row does not keep another row's highlight. The position goes on the TextView tag because
      // onCategoryClick reads it from there.
      if (!isSingleChoice) {
        holder.textView.setTag(cursor.getPosition());
        //Colorize already selected categories
        if (itemsSelectedSet.contains(cursor.getPosition()))
          this.viewColors.setViewColors(holder.linearLayout, pageColor, 50);
      }
      holder.linearLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          onCategoryClick(view);
        }
      });
    }

    private void onCategoryClick(View view)
    {
      // Single-choice clicks report the category at once. Multiple-choice clicks only toggle local
      // state until the positive button is pressed.
      if (isSingleChoice) {
        //Return the selected item to the previous fragment
        String selectedCategory = ((TextView) view.findViewById(R.id.textview_item_name)).getText().toString();
        // Example: with fastFilling 2 on CATEGORIES_EXP, the list becomes ACCOUNT_EXP and
        // fastFilling becomes 0, so the next account click behaves normally. The fragment is not
        // popped; it is retitled and reloaded in place. CATEGORIES_BOTH keeps its type.
        if (fastFilling == 2) {  //In this quick filling mode, the next step is to select the account
          if (itemsShown == ItemsShown.CATEGORIES_EXP)
            itemsShown = ItemsShown.ACCOUNT_EXP;
          else if (itemsShown == ItemsShown.CATEGORIES_INC)
            itemsShown = ItemsShown.ACCOUNT_INC;
          fastFilling = 0;
          //Sets the fragment title
          if (!getResources().getBoolean(R.bool.is_tablet))
            ((TextView) Fragment_Lists.this.view.findViewById(R.id.textview_list_title)).setText(ctx.getString(R.string.select_account));
          else
            ((Toolbar) Fragment_Lists.this.view.findViewById(R.id.toolbar_lists)).setTitle(ctx.getString(R.string.select_account));
          //Reload accounts list
          new Async_ShowObjects().execute();
        } else {
          //Close fragment and return selected item to previous fragment
          ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
          // Summary callers get the drawer indicator back, undoing the change made in
          // onCreateView.
          if (fragmentCaller == 3) //comes from Fragment_Summary
            //Enable drawer icon
            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);
        }
        // Runs in both branches, so the category is reported even when the fragment stays open for
        // the account step.
        mListener.activityReceiver(11, fragmentCaller, selectedCategory);

      } else {
        TextView textView = (TextView) view.findViewById(R.id.textview_item_name);
        String selectedCategory = textView.getText().toString();
        // The tag was set in bindView only in multiple-choice mode, which is the only mode that
        // reaches this branch.
        int position = (int) textView.getTag();
        // Example: from an empty string, picking Food gives "Food", and then picking Car gives
        // "Food, Car".
        if (!itemsSelectedSet.contains(position)) {
          view.setSelected(true);
          itemsSelectedSet.add(position);

          if (TextUtils.isEmpty(itemsMultipleChoice)) {
            itemsMultipleChoice = selectedCategory;
          } else {
            itemsMultipleChoice += ", " + selectedCategory;
          }

        } else {
          // The base tint and setSelected(false) undo the highlight straight away, without waiting
          // for a rebind.
          this.viewColors.setButtonColors(view, pageColor, 0);
          view.setSelected(false);
          itemsSelectedSet.remove(position);

          // Removes one name from the ", "-separated list, matching whole names only.
          // Example: removing "Car" from "Food, Car, Home" gives "Food, Home".
          // Removing "Home" gives "Food, Car". Removing "Food" from "Food" gives "".
          ArrayList<String> names = new ArrayList<>(Arrays.asList(itemsMultipleChoice.split(", ")));
          // ArrayList.remove(Object) takes out only the first equal entry, so a name listed twice
          // leaves one copy.
          names.remove(selectedCategory);
          itemsMultipleChoice = TextUtils.join(", ", names);
        }
      }
    }
  }

  /**
   * Used to create the list of CATEGORIES WITH VALUES TOTALS
   */
  private class ListCategoriesValueAdapter extends BaseAdapter
  {
    private final Context ctx;
    private final LayoutInflater layoutInflater;
    /**
     * The list sorted in Async_ShowCategoriesValues; this adapter only reads it.
     */
    private ArrayList<CategoryValueData> categoriesDataList = null;
    private final int ei;
    private final int colorRed, colorGreen;
    private final IconDrawableHandler iconDrawableHandler;

    public ListCategoriesValueAdapter(Context context, int ei, ArrayList<CategoryValueData> categoriesDataList)
    {
      this.ei = ei;
      this.categoriesDataList = categoriesDataList;
      this.ctx = context;
      this.colorRed = ContextCompat.getColor(this.ctx, R.color.red_accent_color_custom_text);
      // Both colors are looked up once here rather than for every row in getView.
      this.colorGreen = ContextCompat.getColor(this.ctx, R.color.green_accent_color_custom_text);
      this.layoutInflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.iconDrawableHandler = new IconDrawableHandler(this.ctx);
    }

    @Override
    public int getCount()
    {
      return this.categoriesDataList.size();
    }

    @Override
    public Object getItem(int position)
    {
      return this.categoriesDataList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
      // The id is the item's hashCode, derived from the CategoryValueData object.
      return getItem(position).hashCode();
    }

    private final class ViewHolder
    {
      TextView textViewName;
      TextView textViewValue;
      ImageView imageView;
    }

    @SuppressLint({"InflateParams", "NewApi"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      ViewHolder holder;
      // A fresh row is inflated only when the ListView offers no recycled view; otherwise the
      // cached holder is reused.
      if (convertView == null) {
        convertView = this.layoutInflater.inflate(R.layout.item_summary_category, parent, false);
        holder = new ViewHolder();
        holder.textViewName = (TextView) convertView.findViewById(R.id.textview_item_name);
        holder.textViewValue = (TextView) convertView.findViewById(R.id.textview_item_category_value);
        holder.imageView = (ImageView) convertView.findViewById(R.id.imageview_item_icon);
        convertView.setTag(holder);
      } else
        holder = (ViewHolder) convertView.getTag();

      CategoryValueData categData = (CategoryValueData) getItem(position);
      String categoryName = categData.getName();
      double categoryValue = categData.getValue();
      this.iconDrawableHandler.setIconImage(holder.imageView, categData.getIconId(), categData.getIconName());
      holder.textViewName.setText(categoryName);
      //Set the formatted value
      holder.textViewValue.setText(MainActivity.formatValue(ctx, categoryValue));
      // The color follows the list type, not the sign: red for ei 0 and green for any other value.
      if (this.ei == 0)
        holder.textViewValue.setTextColor(this.colorRed);
      else
        holder.textViewValue.setTextColor(this.colorGreen);
      return convertView;
    }
  }
}
