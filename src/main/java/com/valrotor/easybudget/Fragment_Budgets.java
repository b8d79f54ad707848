/*
 * Shows the user's budgets as up to four cards, one per period type (weekly, monthly, yearly and
 * custom), and hosts the nested screens that create, inspect, edit, reorder and delete a budget.
 * Fragment_Budgets reads a stored card order and wires each card's arrows. It then loads the
 * budgets of each period on a background task into a BudgetAdapter per card, and starts a second
 * task that counts up the card's total. Each adapter row works out its own date range and spent
 * amount with database queries, using the card's period offset that the arrows change. The nested
 * fragments exchange data through argument bundles keyed by shared strings and share the static
 * mLastClickTime tap debounce. After a change they call the host activity's activityReceiver(6, 0,
 * null).
 */
package com.valrotor.easybudget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valrotor.easybudget.earningAndTracking.AnalyticsTracker;
import com.valrotor.easybudget.earningAndTracking.BuildAdMobAdRequest;
import com.valrotor.easybudget.earningAndTracking.PurchasesValidation;
import com.valrotor.easybudget.localeDataModels.BudgetData;
import com.valrotor.easybudget.usersAndSynchronization.SyncServiceLauncher;
import com.valrotor.easybudget.util.IconDrawableHandler;
import com.valrotor.easybudget.util.PickersManager;
import com.valrotor.easybudget.util.ViewColors;
import com.valrotor.easybudget.util.iconPicker.IconSeparatedPicker;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Main budgets page. The card slots, the period offsets and the shared banner live here, and the
 * inner task and adapter classes read them directly.
 */
public class Fragment_Budgets extends Fragment {

	/**
	 * Activity captured in onCreateView; every other method, inner task and adapter of this
	 * fragment goes through it, so none of them can run before onCreateView.
	 */
	private Context ctx;
	private View view;
	/**
	 * Period offset per card type: 0 is the current period, -1 the previous one, +1 the next, and
	 * so on. onViewCreated resets them to 0, the card arrows change them, and BudgetAdapter reads
	 * them when it computes each row's date range.
	 */
	private int weeklyBudgetsPeriod, monthlyBudgetsPeriod;
	private int yearlyBudgetsPeriod, customBudgetsPeriod;
	/**
	 * Static, so one 500 ms tap window is shared by this fragment and by every nested fragment
	 * class in this file; an accepted tap on one screen can swallow a tap on another screen within
	 * that window.
	 */
	private static long mLastClickTime = 0;
	/**
	 * Static banner shared by every instance of this fragment. onCreateView destroys the previous
	 * one before building a replacement, and onResume, onPause and onDestroy act on whichever
	 * banner is current.
	 */
	private static AdView adView;

	/**
	 * Maps a card slot to a period type: budgetLengthOrder[slot] is 0 for weekly, 1 monthly, 2
	 * yearly and 3 custom. It is filled in onCreateView from the stored order string.
	 * getRecycleViewByPeriod and Async_BudgetTotalAnimation search it the other way round, from
	 * period to slot.
	 */
	private int[] budgetLengthOrder = new int[4];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		this.ctx = getActivity();

		// Without a currency formatter or a currency symbol no amount can be shown, so the
		// activity is finished and MainActivity is started again with CLEAR_TOP. This method still
		// goes on to inflate and return the layout.
		if (MainActivity.currencyFormatter == null || TextUtils.isEmpty(MainActivity.currency)) {
			((Activity) ctx).finish();
			Intent backToMainActivity = new Intent(ctx, MainActivity.class);
			backToMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(backToMainActivity);
		}

		setHasOptionsMenu(true);

		AnalyticsTracker.BuildTracker_And_SendScreenName(AnalyticsTracker.TrackerName.APP_TRACKER, ctx, "Fragment Budgets");

		// Mode 0 is MODE_PRIVATE. Every screen in this file reads its settings from this same file
		// name.
		SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
		// Each of the four characters is one digit giving the period type of card 1 to 4. With
		// "2013", card 1 shows yearly, card 2 weekly, card 3 monthly and card 4 custom; the
		// default "0123" keeps the natural order. A stored string shorter than four characters, or
		// one holding a non-digit, throws here.
		String budgetTypesOrder = sharedPref.getString("budget_types_order", "0123");
		budgetLengthOrder[0] = Integer.parseInt(budgetTypesOrder.substring(0, 1));
		budgetLengthOrder[1] = Integer.parseInt(budgetTypesOrder.substring(1, 2));
		budgetLengthOrder[2] = Integer.parseInt(budgetTypesOrder.substring(2, 3));
		budgetLengthOrder[3] = Integer.parseInt(budgetTypesOrder.substring(3, 4));

		// The banner is built only for non-pro users whose number_of_accesses value (default 1) is
		// above 5, so the first five recorded accesses show no ad.
		if (!PurchasesValidation.isProUser) {

			if (sharedPref.getInt("number_of_accesses", 1) > 5) {

				//check the device's screen orientation and device's type
				if (adView != null) {
					// Destroys the banner an earlier instance left in the static field before it
					// is replaced.
					adView.destroy();
				}
				adView = new AdView(ctx);

				// Size choice: a phone in portrait gets SMART_BANNER; a tablet in portrait gets
				// FULL_BANNER when the display is narrower than 730 pixels and LEADERBOARD
				// otherwise; any device in landscape gets LEADERBOARD.
				if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					if (!ctx.getResources().getBoolean(R.bool.is_tablet)) {
						adView.setAdSize(AdSize.SMART_BANNER);
					} else {
						if (((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() < 730) {
							adView.setAdSize(AdSize.FULL_BANNER);
						} else {
							adView.setAdSize(AdSize.LEADERBOARD);
						}
					}
				} else {
					adView.setAdSize(AdSize.LEADERBOARD);
				}
				adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
				adView.loadAd(new BuildAdMobAdRequest().createAdRequest());
			}
		}

		return inflater.inflate(R.layout.fragment_budgets, container, false);
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState){
		super.onViewCreated(v, savedInstanceState);

		// Kept in a field so that setBudgetCards, both async tasks and the adapter can look up the
		// card views later.
		view = v;
		// Offsets go back to the current period whenever the view is rebuilt, so returning to the
		// page never shows a shifted period.
		customBudgetsPeriod = 0;
		yearlyBudgetsPeriod = 0;
		monthlyBudgetsPeriod = 0;
		weeklyBudgetsPeriod = 0;

		//Get the current Action Bar and Navigation Drawer item
		NavigationView navigationView = (NavigationView) ((AppCompatActivity) ctx).findViewById(R.id.navigationview_drawer);
		// Marks the budgets entry as the current page in the navigation drawer.
		navigationView.setCheckedItem(R.id.navigation_item_budgets);

		// get color preferences
		SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
		String pageColor = sharedPref.getString("budgets_page_color", "blue");

		MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);

		// setElevation exists only from API 21 on; older devices keep the toolbar's shadow as it
		// is.
		if (Build.VERSION.SDK_INT >= 21){
			MainActivity.mToolbar.setElevation(0);
		}

		MainActivity.mToolbar.setTitle(ctx.getString(R.string.budgets)); //sets the correct title
		ViewColors viewColors = new ViewColors(ctx);
		viewColors.setToolbarColors(MainActivity.mToolbar, pageColor, true);

		// All four cards are wired before loading starts. Each call sets the title and the arrow
		// listeners for whichever period type the stored order puts in that slot.
		setBudgetCards(1);
		setBudgetCards(2);
		setBudgetCards(3);
		setBudgetCards(4);

		// -1 reloads every period type; false leaves card visibility to the budget counts alone.
		new Async_PopulateListViewBudget(-1, false).execute();

		//show the banner if the user doesn't have the pro version
		if (!PurchasesValidation.isProUser && adView != null) {
			LinearLayout adBannerLayout = (LinearLayout) view.findViewById(R.id.layout_banner);
			// removeAllViews clears only this layout. If the static banner is still attached to a
			// layout of an earlier instance, addView throws IllegalStateException and the banner
			// is simply not shown on this page.
			adBannerLayout.removeAllViews();
			try {
				adBannerLayout.addView(adView);
			} catch (IllegalStateException e) {
				//just ignore it: the view can't be added because it is a child of another view
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is cleared first so that items inflated by another fragment do not stay beside
		// the budget items.
		menu.clear();
		inflater.inflate(R.menu.menu_budgets, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu){
		super.onPrepareOptionsMenu(menu);

		SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
		String pageColor = sharedPref.getString("budgets_page_color", "blue");
		ViewColors viewColors = new ViewColors(ctx);


		// With the drawer open, the new-budget and preferences actions are hidden and the toolbar
		// icons are not recoloured.
		boolean drawerOpen = ((DrawerLayout) ((Activity) ctx).findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START);

		if (!drawerOpen) {
			viewColors.setToolbarMenuItemsColors(MainActivity.mToolbar.getOverflowIcon(), pageColor);
		}


		MenuItem newBudgetItem = menu.findItem(R.id.action_budgets_new);
		if (newBudgetItem != null) {
			//hide the new budget item if the drawer is open
			newBudgetItem.setVisible(!drawerOpen);
			if (!drawerOpen) {
				viewColors.setToolbarMenuItemsColors(newBudgetItem.getIcon(), pageColor);
			}
		}

		MenuItem preferencesItem = menu.findItem(R.id.action_budgets_preferences);
		if (preferencesItem != null) {
			//hide the setting item if the drawer is open
			preferencesItem.setVisible(!drawerOpen);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Prevent multiple taps on menu items from launching multiple fragments
		if (SystemClock.elapsedRealtime() - mLastClickTime < 500L){
			return true;
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		switch (item.getItemId()) {

			case R.id.action_budgets_new: {

				// The index of the chosen dialog row becomes the argument of Fragment_Budget_New:
				// 0 single category, 1 multi category, 2 all categories.
				CharSequence[] singleMultiCategoryList = new CharSequence[3];
				singleMultiCategoryList[0] = ctx.getString(R.string.single_category);
				singleMultiCategoryList[1] = ctx.getString(R.string.multi_category);
				singleMultiCategoryList[2] = ctx.getString(R.string.all_categories);

				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setTitle(ctx.getString(R.string.create_new_budget));

				builder.setItems(singleMultiCategoryList, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int selectedItem) {
						// The creation form is added over the list rather than replacing it, under
						// the tag "fragment_budget_new" and on the back stack, so Back returns to
						// the list as it was.
						Fragment fragment = new Fragment_Budget_New();
						Bundle args = new Bundle();
						args.putInt("com.valrotor.easybudget.VARIABLE_1", selectedItem);
						fragment.setArguments(args);
						((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment, "fragment_budget_new").addToBackStack(null).commit();
					}
				});
				builder.show();
				return true;
			}

			case R.id.action_budgets_preferences: {

				// The preferences screen replaces the list instead of being added over it, and
				// receives false under VARIABLE_1.
				Fragment fragment = new Fragment_Preferences.Fragment_Pref_Budgets();
				Bundle args = new Bundle();
				args.putBoolean("com.valrotor.easybudget.VARIABLE_1", false);
				fragment.setArguments(args);
				((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_internal, fragment).addToBackStack(null).commit();
				// Unlike the new-budget case, which returns true, this case goes on to the
				// superclass call at the end.
				break;
			}

			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The banner may be null when this user never qualified for one.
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
		// Destroys the shared banner; a later onCreateView builds a new one if the access and pro
		// rules still call for it.
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
	}

	//method to initialize the budget cards
	private void setBudgetCards (int cardNumber) {

		// Looks up the title and the two arrow areas of slot cardNumber (1 to 4; any other number
		// falls to slot 1). It then gives that card the title and arrow listeners of the period
		// type stored for the slot in budgetLengthOrder.
		TextView textView_budget;
		View backwardsLayoutView, forwardsLayoutView;

		switch(cardNumber) {

			case 2 : {

				textView_budget = (TextView) view.findViewById(R.id.textview_budget_card_2_title);
				backwardsLayoutView = view.findViewById(R.id.linearlayout_budget_card_2_previous_period);
				forwardsLayoutView = view.findViewById(R.id.linearlayout_budget_card_2_next_period);

				break;
			}

			case 3 : {

				textView_budget = (TextView) view.findViewById(R.id.textview_budget_card_3_title);
				backwardsLayoutView = view.findViewById(R.id.linearlayout_budget_card_3_previous_period);
				forwardsLayoutView = view.findViewById(R.id.linearlayout_budget_card_3_next_period);

				break;
			}

			case 4 : {

				textView_budget = (TextView) view.findViewById(R.id.textview_budget_card_4_title);
				backwardsLayoutView = view.findViewById(R.id.linearlayout_budget_card_4_previous_period);
				forwardsLayoutView = view.findViewById(R.id.linearlayout_budget_card_4_next_period);

				break;
			}

			default : {
				textView_budget = (TextView) view.findViewById(R.id.textview_budget_card_1_title);
				backwardsLayoutView = view.findViewById(R.id.linearlayout_budget_card_1_previous_period);
				forwardsLayoutView = view.findViewById(R.id.linearlayout_budget_card_1_next_period);

				break;
			}
		}

		// Captured as final so that the arrow listeners below can rewrite this card's title.
		final TextView textView = textView_budget;
		// cardNumber is 1-based while the order array is 0-based, hence the -1.
		switch (budgetLengthOrder[cardNumber-1]) {

			case 0 : {

				textView.setText(ctx.getString(R.string.weekly_budgets));

				backwardsLayoutView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each weekly arrow tap moves the weekly offset by one and stores it as
						// the tag of the arrow's grandparent view, where a row tap later reads it.
						// It shows the offset in the title, e.g. the weekly title followed by (-2)
						// after two backward taps, and reloads only the weekly list with
						// reloadType 0.
						weeklyBudgetsPeriod--;
						((View)v.getParent().getParent()).setTag(weeklyBudgetsPeriod);

						// Back at offset 0 the plain title returns, with no number in brackets.
						if(weeklyBudgetsPeriod!=0) {
							textView.setText(String.format("%s (%s)", ctx.getString(R.string.weekly_budgets), weeklyBudgetsPeriod));
						} else {
							textView.setText(ctx.getString(R.string.weekly_budgets));
						}
						new Async_PopulateListViewBudget(0, false).execute();
					}

				});

				forwardsLayoutView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The forward arrow does the same as the backward one with +1, so offsets
						// can grow positive to show future weeks.
						weeklyBudgetsPeriod++;
						((View) v.getParent().getParent()).setTag(weeklyBudgetsPeriod);

						if (weeklyBudgetsPeriod != 0) {
							textView.setText(String.format("%s (%s)", ctx.getString(R.string.weekly_budgets), weeklyBudgetsPeriod));
						} else {
							textView.setText(ctx.getString(R.string.weekly_budgets));
						}
						new Async_PopulateListViewBudget(0, false).execute();
					}
				});

				break;
			}

			case 1 : {

				textView.setText(ctx.getString(R.string.monthly_budgets));

				backwardsLayoutView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same steps as the weekly arrows, using the monthly offset and reloading
						// only the monthly list with reloadType 1.
						monthlyBudgetsPeriod--;
						((View)v.getParent().getParent()).setTag(monthlyBudgetsPeriod);

						if(monthlyBudgetsPeriod!=0) {
							textView.setText(String.format("%s (%s)", ctx.getString(R.string.monthly_budgets), monthlyBudgetsPeriod));
						} else {
							textView.setText(ctx.getString(R.string.monthly_budgets));
						}
						new Async_PopulateListViewBudget(1, false).execute();
					}

				});

				forwardsLayoutView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						monthlyBudgetsPeriod++;
						((View) v.getParent().getParent()).setTag(monthlyBudgetsPeriod);

						if(monthlyBudgetsPeriod!=0) {
							textView.setText(String.format("%s (%s)", ctx.getString(R.string.monthly_budgets), monthlyBudgetsPeriod));
						} else {
							textView.setText(ctx.getString(R.string.monthly_budgets));
						}
						new Async_PopulateListViewBudget(1, false).execute();
					}
				});

				break;
			}

			case 2 : {

				textView.setText(ctx.getString(R.string.yearly_budgets));

				backwardsLayoutView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same steps for the yearly card, using the yearly offset and reloadType
						// 2.
						yearlyBudgetsPeriod--;
						((View)v.getParent().getParent()).setTag(yearlyBudgetsPeriod);

						if(yearlyBudgetsPeriod!=0) {
							textView.setText(String.format("%s (%s)", ctx.getString(R.string.yearly_budgets), yearlyBudgetsPeriod));
						} else {
							textView.setText(ctx.getString(R.string.yearly_budgets));
						}
						new Async_PopulateListViewBudget(2, false).execute();
					}

				});

				forwardsLayoutView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						yearlyBudgetsPeriod++;
						((View)v.getParent().getParent()).setTag(yearlyBudgetsPeriod);

						if(yearlyBudgetsPeriod!=0) {
							textView.setText(String.format("%s (%s)", ctx.getString(R.string.yearly_budgets), yearlyBudgetsPeriod));
						} else {
							textView.setText(ctx.getString(R.string.yearly_budgets));
						}
						new Async_PopulateListViewBudget(2, false).execute();
					}

				});

				break;
			}

			case 3 : {

				textView.setText(ctx.getString(R.string.other));

				backwardsLayoutView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same steps for the custom card, whose title is the "other" string, using
						// the custom offset and reloadType 3.
						customBudgetsPeriod--;
						((View)v.getParent().getParent()).setTag(customBudgetsPeriod);

						if(customBudgetsPeriod!=0) {
							textView.setText(String.format("%s (%s)", ctx.getString(R.string.other), customBudgetsPeriod));
						} else {
							textView.setText(ctx.getString(R.string.other));
						}
						new Async_PopulateListViewBudget(3, false).execute();
					}

				});

				forwardsLayoutView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						customBudgetsPeriod++;
						((View)v.getParent().getParent()).setTag(customBudgetsPeriod);

						if(customBudgetsPeriod!=0) {
							textView.setText(String.format("%s (%s)", ctx.getString(R.string.other), customBudgetsPeriod));
						} else {
							textView.setText(ctx.getString(R.string.other));
						}
						new Async_PopulateListViewBudget(3, false).execute();
					}
				});

				break;
			}
		}
	}

	//method to update the budgets list and show it
	protected void reloadBudgetList (){
		// Reloads all four period types. Because afterNewBudgetCreation is true, every card that
		// has budgets is made visible again, even one that was hidden earlier for being empty.
		new Async_PopulateListViewBudget(-1, true).execute();
	}

	//asynchronous task to populate the budgets list
	private class Async_PopulateListViewBudget extends AsyncTask<Boolean, Void, String> {

		/**
		 * Built on the UI thread in the constructor, opened in doInBackground and closed at the
		 * end of onPostExecute, so one connection serves both halves of the task.
		 */
		private final Database database;
		private final boolean afterNewBudgetCreation;
		/**
		 * -1 loads all four period types; 0 to 3 loads only that one.
		 */
		private final int reloadType;
		private BudgetAdapter weeklyBudgetAdapter;
		private BudgetAdapter monthlyBudgetAdapter;
		private BudgetAdapter yearlyBudgetAdapter;
		private BudgetAdapter customBudgetAdapter;
		/**
		 * Counts of types that are not reloaded stay 0, so the total worked out in onPostExecute
		 * only covers the reloaded types.
		 */
		private int weeklyBudgetsCount;
		private int monthlyBudgetsCount;
		private int yearlyBudgetsCount;
		private int customBudgetsCount;

		private Async_PopulateListViewBudget(int reloadType, boolean afterNewBudgetCreation) {
			this.reloadType = reloadType;
			this.database = new Database(ctx);
			this.afterNewBudgetCreation = afterNewBudgetCreation;
		}

		@Override
		protected String doInBackground(Boolean... params) {

			database.open();
			// The weekly cursor is fetched on every run, even when another type is being reloaded,
			// because its column indexes are read just below and reused for the other three
			// cursors. That reuse relies on fetchBudgetsByTime returning the same columns for
			// every period.
			Cursor c = database.fetchBudgetsByTime(0); //weekly budgets
			ArrayList<BudgetData> listBudgets;

			//Gets the column index by columns' name
			int column_Id = c.getColumnIndex("_id");
			int column_MaxValue = c.getColumnIndex("value");
			int column_BudgetName = c.getColumnIndex("name");
			int column_Category = c.getColumnIndex("category");
			int column_IconName = c.getColumnIndex("icon_name");
			int column_IconId = c.getColumnIndex("icon_id");
			int column_Period = c.getColumnIndex("time");
			int column_FromTime = c.getColumnIndex("date_from");
			int column_ToTime = c.getColumnIndex("date_to");
			int column_CustomDuration = c.getColumnIndex("duration_in_days");
			int column_CustomRepeating = c.getColumnIndex("repeat");
			int column_CustomStopDuration = c.getColumnIndex("stop_days");
			int column_Position = c.getColumnIndex("position");

			// Every weekly row becomes a BudgetData. An empty cursor leaves the adapter null and
			// the count at 0, and onPostExecute then hides the card instead of using the adapter.
			if (reloadType < 0 || reloadType == 0) {
				weeklyBudgetsCount = c.getCount();

				//move to the first position of the cursor
				if (c.moveToFirst()) {
					listBudgets = new ArrayList<>();

					do {
						listBudgets.add(new BudgetData(c.getInt(column_Id), c.getDouble(column_MaxValue), c.getString(column_BudgetName), c.getString(column_Category), c.getString(column_IconName), c.getInt(column_IconId), c.getInt(column_Period), c.getLong(column_FromTime), c.getLong(column_ToTime), c.getInt(column_CustomDuration), c.getInt(column_CustomRepeating), c.getInt(column_CustomStopDuration), c.getInt(column_Position)));
					} while (c.moveToNext());

					weeklyBudgetAdapter = new BudgetAdapter(listBudgets);
				}
			}

			// Closed outside the weekly branch because it was opened whatever the reload type.
			c.close();

			if (reloadType < 0 || reloadType == 1) {
				// The same row-to-BudgetData loop is repeated below for the monthly, yearly and
				// custom cursors, each closed inside its own branch.
				c = database.fetchBudgetsByTime(1); //monthly budgets
				monthlyBudgetsCount = c.getCount();


				//move to the first position of the cursor
				if (c.moveToFirst()) {
					listBudgets = new ArrayList<>();

					do {
						listBudgets.add(new BudgetData(c.getInt(column_Id), c.getDouble(column_MaxValue), c.getString(column_BudgetName), c.getString(column_Category), c.getString(column_IconName), c.getInt(column_IconId), c.getInt(column_Period), c.getLong(column_FromTime), c.getLong(column_ToTime), c.getInt(column_CustomDuration), c.getInt(column_CustomRepeating), c.getInt(column_CustomStopDuration), c.getInt(column_Position)));
					} while (c.moveToNext());


					monthlyBudgetAdapter = new BudgetAdapter(listBudgets);
				}
				c.close();
			}

			if (reloadType < 0 || reloadType == 2) {
				c = database.fetchBudgetsByTime(2); //yearly budgets
				yearlyBudgetsCount = c.getCount();


				//move to the first position of the cursor
				if (c.moveToFirst()) {
					listBudgets = new ArrayList<>();

					do {
						listBudgets.add(new BudgetData(c.getInt(column_Id), c.getDouble(column_MaxValue), c.getString(column_BudgetName), c.getString(column_Category), c.getString(column_IconName), c.getInt(column_IconId), c.getInt(column_Period), c.getLong(column_FromTime), c.getLong(column_ToTime), c.getInt(column_CustomDuration), c.getInt(column_CustomRepeating), c.getInt(column_CustomStopDuration), c.getInt(column_Position)));
					} while (c.moveToNext());

					yearlyBudgetAdapter = new BudgetAdapter(listBudgets);
				}
				c.close();
			}

			if (reloadType < 0 || reloadType == 3) {
				c = database.fetchBudgetsByTime(3); //custom budgets
				customBudgetsCount = c.getCount();

				//move to the first position of the cursor
				if (c.moveToFirst()) {
					listBudgets = new ArrayList<>();

					do {
						listBudgets.add(new BudgetData(c.getInt(column_Id), c.getDouble(column_MaxValue), c.getString(column_BudgetName), c.getString(column_Category), c.getString(column_IconName), c.getInt(column_IconId), c.getInt(column_Period), c.getLong(column_FromTime), c.getLong(column_ToTime), c.getInt(column_CustomDuration), c.getInt(column_CustomRepeating), c.getInt(column_CustomStopDuration), c.getInt(column_Position)));
					} while (c.moveToNext());

					customBudgetAdapter = new BudgetAdapter(listBudgets);
				}
				c.close();
			}
			// The returned string is not read by onPostExecute.
			return "Executed"; //return value
		}

		@Override
		@SuppressLint("InflateParams")
		protected void onPostExecute(String result) {

			// For each reloaded type, the card's RecyclerView is found through the stored order.
			// With budgets, the list gets a fresh layout manager and its adapter, and a total
			// animation starts. Without budgets, the whole card, the RecyclerView's grandparent,
			// is hidden.
			if (reloadType < 0 || reloadType == 0) {
				RecyclerView weeklyBudgetRecyclerView = getRecycleViewByPeriod(0);

				if (weeklyBudgetRecyclerView != null) {
					if (weeklyBudgetsCount > 0) {
						weeklyBudgetRecyclerView.setHasFixedSize(true);
						weeklyBudgetRecyclerView.setLayoutManager(new LinearLayoutManager(ctx));
						weeklyBudgetRecyclerView.setAdapter(weeklyBudgetAdapter);

						// Async_BudgetTotalAnimation decides on its own whether a total is shown
						// for this card; see its doInBackground.
						new Async_BudgetTotalAnimation(0, weeklyBudgetsCount).execute();

						//make the whole layout visible if a new budget has just been created
						if (afterNewBudgetCreation) {
							((View) weeklyBudgetRecyclerView.getParent().getParent()).setVisibility(View.VISIBLE);
						}
					} else {
						((View) weeklyBudgetRecyclerView.getParent().getParent()).setVisibility(View.GONE);
					}
				}
			}
			if (reloadType < 0 || reloadType == 1) {
				RecyclerView monthlyBudgetRecyclerView = getRecycleViewByPeriod(1);

				if (monthlyBudgetRecyclerView != null) {
					if (monthlyBudgetsCount > 0) {
						monthlyBudgetRecyclerView.setHasFixedSize(true);
						monthlyBudgetRecyclerView.setLayoutManager(new LinearLayoutManager(ctx));
						monthlyBudgetRecyclerView.setAdapter(monthlyBudgetAdapter);

						new Async_BudgetTotalAnimation(1, monthlyBudgetsCount).execute();


						//make the whole layout visible if a new budget has just been created
						if (afterNewBudgetCreation) {
							((View) monthlyBudgetRecyclerView.getParent().getParent()).setVisibility(View.VISIBLE);
						}

					} else {
						((View) monthlyBudgetRecyclerView.getParent().getParent()).setVisibility(View.GONE);
					}
				}
			}
			if (reloadType < 0 || reloadType == 2) {
				RecyclerView yearlyBudgetRecyclerView = getRecycleViewByPeriod(2);

				if (yearlyBudgetRecyclerView != null) {
					if (yearlyBudgetsCount > 0) {
						yearlyBudgetRecyclerView.setHasFixedSize(true);
						yearlyBudgetRecyclerView.setLayoutManager(new LinearLayoutManager(ctx));
						yearlyBudgetRecyclerView.setAdapter(yearlyBudgetAdapter);

						new Async_BudgetTotalAnimation(2, yearlyBudgetsCount).execute();

						//make the whole layout visible if a new budget has just been created
						if (afterNewBudgetCreation) {
							((View) yearlyBudgetRecyclerView.getParent().getParent()).setVisibility(View.VISIBLE);
						}
					} else {
						((View) yearlyBudgetRecyclerView.getParent().getParent()).setVisibility(View.GONE);
					}
				}
			}
			if (reloadType < 0 || reloadType == 3) {
				RecyclerView customBudgetRecyclerView = getRecycleViewByPeriod(3);

				if (customBudgetRecyclerView != null) {
					if (customBudgetsCount > 0) {
						customBudgetRecyclerView.setHasFixedSize(true);
						customBudgetRecyclerView.setLayoutManager(new LinearLayoutManager(ctx));
						customBudgetRecyclerView.setAdapter(customBudgetAdapter);

						new Async_BudgetTotalAnimation(3, customBudgetsCount).execute();

						//make the whole layout visible if a new budget has just been created
						if (afterNewBudgetCreation) {
							((View) customBudgetRecyclerView.getParent().getParent()).setVisibility(View.VISIBLE);
						}

					} else {
						((View) customBudgetRecyclerView.getParent().getParent()).setVisibility(View.GONE);
					}
				}
			}

			// 0 shows the empty-state layout and 1 shows the scroll view; any other sum leaves
			// both as they are. A full reload with 2 weekly budgets and none elsewhere gives 2, so
			// neither branch runs. After a single-type reload, only that type's count makes up the
			// sum.
			int budgetCount = weeklyBudgetsCount + monthlyBudgetsCount + yearlyBudgetsCount + customBudgetsCount;

			if (budgetCount == 0) {
				view.findViewById(R.id.linearlayout_budget_empty_view).setVisibility(View.VISIBLE);
				view.findViewById(R.id.nestedscrollview_budget).setVisibility(View.GONE);
			} else if (budgetCount == 1) {
				view.findViewById(R.id.nestedscrollview_budget).setVisibility(View.VISIBLE);
				view.findViewById(R.id.linearlayout_budget_empty_view).setVisibility(View.GONE);
			}

			// Closes the connection opened in doInBackground, once every adapter has been
			// attached.
			database.close();
		}

		/**
		 * Returns the list of the card slot whose order entry equals budgetPeriod. With order
		 * "2013" and budgetPeriod 1, the loop stops at i = 2, so card 3's list is returned. A
		 * period missing from the order makes i reach 4, and the method returns null, which every
		 * caller checks for.
		 */
		private RecyclerView getRecycleViewByPeriod(int budgetPeriod) {

			//get budget order in the linearlayout
			int i = 0;
			while (budgetLengthOrder[i] != budgetPeriod) {
				i++;

				if (i==4)
					break;
			}

			switch (i) {
				case 0 : return (RecyclerView) view.findViewById(R.id.recyclerview_budgets_card_1);
				case 1 : return (RecyclerView) view.findViewById(R.id.recyclerview_budgets_card_2);
				case 2 : return (RecyclerView) view.findViewById(R.id.recyclerview_budgets_card_3);
				case 3 : return (RecyclerView) view.findViewById(R.id.recyclerview_budgets_card_4);
			}

			return null;
		}
	}

	/**
	 * Binds one budget per row. For each row it computes the date range from the card's offset,
	 * looks up the icon, sums the spending in that range and colours the progress bar. Database
	 * work is done while the row is bound.
	 */
	public class BudgetAdapter extends RecyclerView.Adapter<BudgetAdapter.ViewHolder> {

		private final ArrayList<BudgetData> listBudgets;
		/**
		 * One Calendar for the whole adapter, passed to the BudgetData period calculations and to
		 * the scheduled-amount queries of every row.
		 */
		private final Calendar calendar = Calendar.getInstance();
		private final int preferredViewType;
		private final IconDrawableHandler iconDrawableHandler;
		/**
		 * Turns a ratio into a percentage text, e.g. 0.65 into 65% in the device's number style.
		 */
		private final NumberFormat formatterPercentage = NumberFormat.getPercentInstance();
		/**
		 * Passed to every transaction and scheduled-amount query made while binding.
		 */
		private final boolean accountsWithDifferentCurrency;

		public BudgetAdapter(ArrayList<BudgetData> listBudgets) {
			super();

			this.listBudgets = listBudgets;
			this.iconDrawableHandler = new IconDrawableHandler(ctx);

			//get view type
			SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
			// 0 shows the residual-amount row; any other stored value hides it in
			// onBindViewHolder.
			preferredViewType = sharedPref.getInt("pref_budget_item_view", 0);            //0 is the default value for the BudgetData type

			// Read once when the adapter is built; a change to this preference shows only after
			// the list is reloaded.
			accountsWithDifferentCurrency = sharedPref.getBoolean("accounts_with_different_currency", false);
		}

		//holder of the views of a budget item
		public class ViewHolder extends RecyclerView.ViewHolder {

			public final TextView textViewCategory, textViewZeroValue, textViewMaxValue, textviewStartDate, textviewEndDate;
			public final TextView textviewPercentage, textviewSpentValue, textviewResidualAmount;
			public final LinearLayout linearLayout, linearLayoutResidualAmount, linearLayoutDivider;
			public final ImageView imageView;
			public final ProgressBar progressBar;

			public ViewHolder(View view) {
				super(view);

				this.textViewCategory = (TextView) view.findViewById(R.id.textview_budget_item_name);
				this.textViewZeroValue = (TextView) view.findViewById(R.id.textview_budget_item_zero_value);
				this.textViewMaxValue = (TextView) view.findViewById(R.id.textview_budget_item_max_value);
				this.textviewStartDate = (TextView) view.findViewById(R.id.textview_budget_item_start_date);
				this.textviewEndDate = (TextView) view.findViewById(R.id.textview_budget_item_end_date);
				this.textviewPercentage = (TextView) view.findViewById(R.id.textview_budget_item_completion_percentage);
				this.textviewSpentValue = (TextView) view.findViewById(R.id.textview_budget_item_spent_value);
				this.textviewResidualAmount = (TextView) view.findViewById(R.id.textview_item_budget_residual_amount);
				this.linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout_budget_item);
				this.linearLayoutResidualAmount = (LinearLayout) view.findViewById(R.id.linearlayout_item_budget_residual_amount);
				this.linearLayoutDivider = (LinearLayout) view.findViewById(R.id.linearlayout_item_budget_divider);
				this.imageView = (ImageView) view.findViewById(R.id.imageview_budget_item_category);
				this.progressBar = (ProgressBar) view.findViewById(R.id.progressbar_budget_item);
			}
		}

		@Override
		public int getItemCount() {
			return listBudgets.size();
		}

		@Override
		@SuppressWarnings("deprecation")
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_budget, parent, false);
			return new ViewHolder(view);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {

			BudgetData budgetData = listBudgets.get(position);
			final String category = budgetData.getCategory();
			double maxValue = budgetData.getMaxValue();

			//check if it is a multi category budget
			boolean singleCategoryBudget = true;
			if (!TextUtils.isEmpty(budgetData.getIconName())) {
				singleCategoryBudget = false;
			}

			// In landscape, a multi-category budget also shows its categories, e.g. "Trip (Fuel,
			// Food)"; in portrait, and for single-category budgets, only the name is shown.
			if (singleCategoryBudget) {
				holder.textViewCategory.setText(budgetData.getName()); 		//the budget name is the name of the category too
			} else if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				holder.textViewCategory.setText(budgetData.getName());
			} else {
				holder.textViewCategory.setText(String.format("%s (%s)", budgetData.getName(), category));
			}

			// The id is stored on the name view; the row click listener reads it back to open the
			// options screen for this budget.
			holder.textViewCategory.setTag(budgetData.getId()); 							//set the id as a tag to get it after

			holder.textViewZeroValue.setText(MainActivity.formatValue(ctx, 0));

			holder.textViewMaxValue.setText(MainActivity.formatValue(ctx, maxValue));

			long fromDate, toDate;

			//calculate each row budget period
			switch (budgetData.getPeriod()){
				case 0 : {
					if (weeklyBudgetsPeriod == 0){
						long[] budgetPeriod = budgetData.calculateBudgetPeriod(ctx, calendar, budgetData.getPeriod());
						fromDate = budgetPeriod[0];
						toDate = budgetPeriod[1];
					} else {
						long[] budgetPeriod = budgetData.calculateBudgetPastOrFuturePeriod(ctx, calendar, budgetData.getPeriod(), weeklyBudgetsPeriod);
						fromDate = budgetPeriod[0];
						toDate = budgetPeriod[1];
					}
					break;
				}
				case 1 : {
					if (monthlyBudgetsPeriod == 0) {
						long[] budgetPeriod = budgetData.calculateBudgetPeriod(ctx, calendar, budgetData.getPeriod());
						fromDate = budgetPeriod[0];
						toDate = budgetPeriod[1];
					} else {
						long[] budgetPeriod = budgetData.calculateBudgetPastOrFuturePeriod(ctx, calendar, budgetData.getPeriod(), monthlyBudgetsPeriod);
						fromDate = budgetPeriod[0];
						toDate = budgetPeriod[1];
					}
					break;
				}
				case 2 : {
					if (yearlyBudgetsPeriod == 0) {
						long[] budgetPeriod = budgetData.calculateBudgetPeriod(ctx, calendar, budgetData.getPeriod());
						fromDate = budgetPeriod[0];
						toDate = budgetPeriod[1];
					} else {
						long[] budgetPeriod = budgetData.calculateBudgetPastOrFuturePeriod(ctx, calendar, budgetData.getPeriod(), yearlyBudgetsPeriod);
						fromDate = budgetPeriod[0];
						toDate = budgetPeriod[1];
					}
					break;
				}
				case 3 : {
					if (customBudgetsPeriod == 0) {
						long[] budgetPeriod = budgetData.calculateBudgetPeriod(ctx, calendar, budgetData.getPeriod());
						fromDate = budgetPeriod[0];
						toDate = budgetPeriod[1];
					} else {
						long[] budgetPeriod = budgetData.calculateBudgetPastOrFuturePeriod(ctx, calendar, budgetData.getPeriod(), customBudgetsPeriod);
						fromDate = budgetPeriod[0];
						toDate = budgetPeriod[1];
					}
					break;
				}
				default : {
					fromDate = 0;
					toDate = 0;
				}
			}

			holder.textviewStartDate.setText(MainActivity.formatDate(ctx, fromDate));
			holder.textviewEndDate.setText(MainActivity.formatDate(ctx, toDate));


			// A new connection is opened for each row and closed once the icon and spending
			// lookups are done.
			Database database = new Database(ctx);
			database.open();

			//set the icon: get it from the db if it is a single category budget, or get it from the budgetData if it is a multi category one
			if (singleCategoryBudget) {
				String[] categoryDetails;
				// The icon is looked up by category name with 0 as the first argument. A null
				// result means either the all-categories budget or a category that is no longer in
				// the database.
				categoryDetails = database.getCategoryIconDetailsByName(0, category);

				if (categoryDetails != null) {
					iconDrawableHandler.setIconImage(holder.imageView, categoryDetails[0], categoryDetails[1]);
				} else {
					//check if it is an 'all categories' budget
					if (ctx.getString(R.string.all_categories).equals(category)) {
						iconDrawableHandler.setIconImage(holder.imageView, R.drawable.ic_all_data, null);
					} else {
						iconDrawableHandler.setIconImage(holder.imageView, R.drawable.ic_blank_grey, null);        //the category may have been deleted
					}
				}
			} else {
				iconDrawableHandler.setIconImage(holder.imageView, budgetData.getIconId(), budgetData.getIconName());
			}

			// The spending is the sum of the absolute values of the recorded transactions and of
			// the scheduled amounts that fall in [fromDate, toDate]. The filter is the budget's
			// category, no category at all for the all-categories budget, or each category in turn
			// for a multi-category budget.
			double totalExpenses = 0;

			//calculate amounts
			if (singleCategoryBudget) {

				//check if it is an 'all categories' budget
				if (!ctx.getString(R.string.all_categories).equals(category)) {
					totalExpenses = Math.abs(database.fetchTransactionsValueFiltered(0, null, fromDate, toDate, category, null, null, accountsWithDifferentCurrency));
					totalExpenses += Math.abs(database.calculateScheduledAmount(calendar, 0, category, fromDate, toDate, accountsWithDifferentCurrency));
				} else {
					totalExpenses = Math.abs(database.fetchTransactionsValueFiltered(0, null, fromDate, toDate, null, null, null, accountsWithDifferentCurrency));
					totalExpenses += Math.abs(database.calculateScheduledAmount(calendar, 0, null, fromDate, toDate, accountsWithDifferentCurrency));
				}

			} else {

				// Multi-category budgets store their categories joined by ", ", so "Fuel, Food"
				// becomes two queries, each adding both its transactions and its scheduled
				// amounts.
				String[] categories = category.split(", ");
				for (String cat : categories) {

					totalExpenses += Math.abs(database.fetchTransactionsValueFiltered(0, null, fromDate, toDate, cat, null, null, accountsWithDifferentCurrency));
					totalExpenses += Math.abs(database.calculateScheduledAmount(calendar, 0, cat, fromDate, toDate, accountsWithDifferentCurrency));
				}
			}

			database.close();

			// The share of the limit already spent, e.g. 130 spent against 200 gives 0.65.
			double completionPercentageAsDouble = totalExpenses /maxValue;
			holder.textviewPercentage.setText(formatterPercentage.format(completionPercentageAsDouble));
			holder.textviewSpentValue.setText(MainActivity.formatValue(ctx, totalExpenses));

			// 0.65 or less is green with normal text, 0.95 or more is red, and anything in between
			// is orange: 0.65 is green, 0.80 orange, 1.20 red.
			if(completionPercentageAsDouble<=0.65){
				holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(ctx, R.drawable.progressbar_budget_green));
				holder.textviewPercentage.setTextColor(ContextCompat.getColor(ctx, R.color.black_primary_text));
				holder.textviewSpentValue.setTextColor(ContextCompat.getColor(ctx, R.color.black_primary_text));
			} else if (completionPercentageAsDouble >= 0.95) {
				holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(ctx, R.drawable.progressbar_budget_red));
				holder.textviewPercentage.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
				holder.textviewSpentValue.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
			} else {
				holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(ctx, R.drawable.progressbar_budget_orange));
				holder.textviewPercentage.setTextColor(ContextCompat.getColor(ctx, R.color.orange_primary_color_dark));
				holder.textviewSpentValue.setTextColor(ContextCompat.getColor(ctx, R.color.orange_primary_color_dark));
			}

			// The bar works in whole numbers, so a limit of 199.99 and 130.50 spent become a
			// maximum of 199 and a progress of 130.
			holder.progressBar.setMax((int)maxValue);
			holder.progressBar.setProgress((int)totalExpenses);

			if (preferredViewType == 0) {

				// The residual never shows below zero: a limit of 200 with 230 spent shows 0.
				double residualAmount = maxValue - totalExpenses;

				if (residualAmount > 0) {
					holder.textviewResidualAmount.setText(MainActivity.formatValue(ctx, residualAmount));
				} else {
					holder.textviewResidualAmount.setText(MainActivity.formatValue(ctx, 0));
				}
			} else {
				holder.linearLayoutResidualAmount.setVisibility(View.GONE);
			}

			//hide the divider for the last item
			if (position == listBudgets.size() - 1) {
				holder.linearLayoutDivider.setVisibility(View.GONE);
			}


			holder.linearLayout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v){

					// Prevent multiple view behaviour launching at the same time
					if (SystemClock.elapsedRealtime() - mLastClickTime < 500L){
						return;
					}
					mLastClickTime = SystemClock.elapsedRealtime();

					//get the budget period
					Object objectPeriod = ((View)v.getParent().getParent()).getTag();

					int budgetPeriod;
					if (objectPeriod == null) {
						budgetPeriod = 0;
					} else {
						budgetPeriod = (int) objectPeriod;
					}

					Fragment fragment = new Fragment_Budget_Options();
					Bundle args = new Bundle();
					// The options screen receives the budget id and the offset; the offset later
					// chooses which period's transactions it opens.
					args.putInt("com.valrotor.easybudget.ID", (int) v.findViewById(R.id.textview_budget_item_name).getTag());
					args.putInt("com.valrotor.easybudget.VARIABLE_1", budgetPeriod);
					fragment.setArguments(args);
					((FragmentActivity)ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment).addToBackStack(null).commit();
				}
			});
		}
	}

	/**
	 * Shows a card's total limit by counting up from 0 in eleven steps. It then tunes the delay
	 * between steps so that the next count takes roughly 670 to 730 ms.
	 */
	private class Async_BudgetTotalAnimation extends AsyncTask<Integer, Double, Double> {

		private final int budgetType;
		private final int numberOfBudgets;
		private final TextView targetTextView;
		/**
		 * Built when the task is created, on the UI thread.
		 */
		private final String string =  ctx.getString(R.string.total) + ":";
		private long startTimer;

		private Async_BudgetTotalAnimation(int budgetType, int numberOfBudgets) {

			this.budgetType = budgetType;
			this.numberOfBudgets = numberOfBudgets;

			// Same slot lookup as getRecycleViewByPeriod; a period missing from the order leaves
			// targetTextView null.
			int i = 0;
			while (budgetLengthOrder[i] != budgetType) {
				i++;

				if (i==4)
					break;
			}

			switch (i) {
				case 0 : {
					targetTextView = (TextView) view.findViewById(R.id.textview_budgets_card_1_total);
					break;
				}
				case 1 : {
					targetTextView = (TextView) view.findViewById(R.id.textview_budgets_card_2_total);
					break;
				}
				case 2 : {
					targetTextView = (TextView) view.findViewById(R.id.textview_budgets_card_3_total);
					break;
				}
				case 3 : {
					targetTextView = (TextView) view.findViewById(R.id.textview_budgets_card_4_total);
					break;
				}
				default : targetTextView = null;
			}
		}


		@Override
		protected Double doInBackground(Integer... params) {

			// -1 means no total is shown. That holds for custom budgets, for cards with fewer than
			// 2 budgets, for a card that was not found and, below, for a period that already has
			// an all-categories budget.
			if (budgetType == 3 || numberOfBudgets < 2 || targetTextView == null) {
				return -1.0;
			} else {
				Database database = new Database(ctx);
				database.open();

				if (database.isBudgetPresent(ctx.getString(R.string.all_categories), budgetType)) {
					database.close();
					return -1.0;
				} else {
					double total = database.getTotalBudgetsValueInPeriod(budgetType);
					database.close();
					// Step of one tenth: with a total of 500 the published values are 0, 50, 100
					// and so on up to 500, eleven values counting both ends.
					double partialTotal = total / 10;

					// Start time for the tuning in onPostExecute, taken after the database work so
					// that only the animation itself is measured.
					startTimer = System.currentTimeMillis();

					SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
					int sleepTime = sharedPref.getInt("total_animation_sleep_time", 50);

					// At a sleep time of 1 ms or less no steps are published. The measured time is
					// then tiny, so onPostExecute adds 6 and the animation returns on the next
					// run.
					if (sleepTime > 1) { //with a sleep time of 1 millisecond or less no animation is needed

						for (int i = 0; i < 11; i++) {
							publishProgress(i * partialTotal);

							try {
								// An interrupted sleep is ignored and the loop goes on with the
								// next step.
								Thread.sleep(sleepTime);
							} catch (InterruptedException ignored) {
							}
						}
					}
					return total;
				}
			}
		}

		@Override
		protected void onProgressUpdate(Double... progress) {
			// Runs on the UI thread for each published step, e.g. the total label followed by 250
			// formatted as money.
			targetTextView.setText(String.format("%s %s", string, MainActivity.formatValue(ctx, progress[0])));
		}

		@Override
		protected void onPostExecute(Double result) {

			// Hides the total text, if the card's view was found.
			if (result < 0) {
				if (targetTextView != null) {
					targetTextView.setVisibility(View.GONE);
				}
			} else {

				targetTextView.setVisibility(View.VISIBLE);
				targetTextView.setText(String.format("%s %s", string, MainActivity.formatValue(ctx, result)));

				//get time length to optimize the speed
				startTimer = System.currentTimeMillis() - startTimer;

				SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
				SharedPreferences.Editor editor = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0).edit();

				// Tunes toward about 670 to 730 ms: over 1000 ms subtracts 6, over 900 subtracts
				// 4, over 800 subtracts 2, over 730 subtracts 1; under 400 adds 6, under 500 adds
				// 4, under 600 adds 2, under 670 adds 1. Between 670 and 730 nothing is written.
				// With a sleep of 50, eleven steps take a little over 550 ms, which is under 600,
				// so 52 is stored.
				if (startTimer > 1000) {
					editor.putInt("total_animation_sleep_time", sharedPref.getInt("total_animation_sleep_time", 30) - 6);
				} else if (startTimer > 900) {
					editor.putInt("total_animation_sleep_time", sharedPref.getInt("total_animation_sleep_time", 30) - 4);
				} else if (startTimer > 800) {
					editor.putInt("total_animation_sleep_time", sharedPref.getInt("total_animation_sleep_time", 30) - 2);
				} else if (startTimer > 730) {
					editor.putInt("total_animation_sleep_time", sharedPref.getInt("total_animation_sleep_time", 30) - 1);
				} else if (startTimer < 400) {
					editor.putInt("total_animation_sleep_time", sharedPref.getInt("total_animation_sleep_time", 30) + 6);
				} else if (startTimer < 500) {
					editor.putInt("total_animation_sleep_time", sharedPref.getInt("total_animation_sleep_time", 30) + 4);
				} else if (startTimer < 600) {
					editor.putInt("total_animation_sleep_time", sharedPref.getInt("total_animation_sleep_time", 30) + 2);
				} else if (startTimer < 670) {
					editor.putInt("total_animation_sleep_time", sharedPref.getInt("total_animation_sleep_time", 30) + 1);
				}

				// commit writes synchronously, so the next animation reads the tuned value.
				editor.commit();
			}
		}
	}

	/**
	 * Message screen, shown over the creation form when a non-pro user has reached the budget
	 * limit; its button leads to the store.
	 */
	public static class Fragment_Budgets_Message extends Fragment {

		private Context ctx;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

			this.ctx = getActivity();
			setHasOptionsMenu(true);
			return inflater.inflate(R.layout.fragment_message, container, false);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState){
			super.onViewCreated(view, savedInstanceState);

			//check the device's screen orientation and device's type
			if (ctx.getResources().getBoolean(R.bool.is_tablet)) {
				if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

					if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
						view.findViewById(R.id.linearlayout_message_external).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 5));
					} else {
						view.findViewById(R.id.linearlayout_message_external).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 6));
					}
				} else {

					if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
						view.findViewById(R.id.linearlayout_message_external).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2));
					} else {
						view.findViewById(R.id.linearlayout_message_external).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3));
					}

					view.findViewById(R.id.linearlayout_message_internal).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 8));
				}
			}

			//get page preferred color
			SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
			String pageColor = sharedPref.getString("budgets_page_color", "blue");

			// Turns the drawer icon off so that the toolbar shows the back arrow.
			MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);
			ViewColors viewColors = new ViewColors(ctx);

			//set toolbar colors
			viewColors.setToolbarColors(MainActivity.mToolbar, pageColor, true);

			((TextView) view.findViewById(R.id.textview_message_text)).setText(ctx.getString(R.string.max_budget_number) + "\n\n" + ctx.getString(R.string.pro_version_remove_limit));

			// The button is reused as a store link, coloured with the page colour.
			Button storeButton = (Button) view.findViewById(R.id.button_message_ok);
			viewColors.setButtonColors(storeButton, pageColor, 500);
			storeButton.setText(ctx.getString(R.string.store));

			storeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();

					//open the store
					MainActivity.currentPagePosition = 11;
					Fragment fragment = new Fragment_Store();
					((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_internal, fragment, "fragment_store").addToBackStack("secondary_root").commit();
				}
			});
		}

		/**
		 * Both budget actions are hidden while this screen is on top.
		 */
		@Override
		public void onPrepareOptionsMenu(Menu menu){
			super.onPrepareOptionsMenu(menu);
			MenuItem newBudgetItem = menu.findItem(R.id.action_budgets_new);
			if (newBudgetItem != null) {
				newBudgetItem.setVisible(false);
			}

			MenuItem preferencesItem = menu.findItem(R.id.action_budgets_preferences);
			if (preferencesItem != null) {
				preferencesItem.setVisible(false);
			}
		}
	}

	/**
	 * Form that creates a budget of the type chosen in the list's dialog. It checks every field in
	 * saveNewBudget, writes one of four insert calls and then returns to the list. Categories,
	 * dates and icons come back from other screens through showSelectedCategory, onDateSetListener
	 * or showSelectedDate, and showSelectedIcon.
	 */
	public static class Fragment_Budget_New extends Fragment {

		private Context ctx;
		private View view;
		/**
		 * The host activity, cast here; an activity that does not implement Fragment_Listener
		 * throws ClassCastException on attach.
		 */
		private Fragment_Listener mListener;
		private BudgetType budgetType;
		/**
		 * 0 until onViewCreated sets it to now. The field keeps its value when the view is
		 * rebuilt, so a date already picked survives. For custom budgets, saveNewBudget moves it
		 * to midnight.
		 */
		private long dateFrom = 0;
		private IconSeparatedPicker iconSeparatedPicker;

		@Override
		public void onAttach(Context context) {
			super.onAttach(context);

			this.ctx = context;
			mListener = (Fragment_Listener) context;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

			setHasOptionsMenu(true);

			// 0 gives single category, 1 multi category, any other value all categories, matching
			// the three rows of the list's dialog.
			int argument = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1");

			if (argument == 0) {
				budgetType = BudgetType.SINGLE_CATEGORY;
			} else if (argument == 1) {
				budgetType = BudgetType.MULTI_CATEGORY;
			} else {
				budgetType = BudgetType.ALL_CATEGORIES;
			}

			return inflater.inflate(R.layout.fragment_budget_new, container, false);
		}

		@Override
		public void onViewCreated(View v, Bundle savedInstanceState){
			super.onViewCreated(v, savedInstanceState);

			view = v;

			//check the device's screen orientation and device's type
			if (ctx.getResources().getBoolean(R.bool.is_tablet)) {
				if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

					if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
						// A single-category form is shorter, so it gets a smaller weight than the
						// multi and all-categories forms, e.g. 8 against 14 on a large tablet in
						// landscape.
						view.findViewById(R.id.linearlayout_budget_new_external).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, budgetType == BudgetType.SINGLE_CATEGORY ? 8 : 14));
					} else {
						view.findViewById(R.id.linearlayout_budget_new_external).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, budgetType == BudgetType.SINGLE_CATEGORY ? 8 : 22));
					}

					view.findViewById(R.id.linearlayout_budget_new_internal).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 4));
				} else {

					if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
						view.findViewById(R.id.linearlayout_budget_new_external).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, budgetType == BudgetType.SINGLE_CATEGORY ? 3 : 4));
					} else {
						view.findViewById(R.id.linearlayout_budget_new_external).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, budgetType == BudgetType.SINGLE_CATEGORY ? 4 : 6));
					}

					view.findViewById(R.id.linearlayout_budget_new_internal).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 10));
				}
			}

			//get page preferred color
			SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
			String pageColor = sharedPref.getString("budgets_page_color", "blue");


			//remove the drawer indicator to show the back arrow on the toolbar
			MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

			ViewColors viewColors = new ViewColors(ctx);

			//set toolbar colors
			viewColors.setToolbarColors(MainActivity.mToolbar, pageColor, true);

			// Name and icon fields exist only for multi-category budgets; those budgets also get a
			// plural "categories" label.
			if (budgetType != BudgetType.MULTI_CATEGORY) {
				view.findViewById(R.id.linearlayout_new_budget_name).setVisibility(View.GONE);
				view.findViewById(R.id.linearlayout_new_budget_icon).setVisibility(View.GONE);
			} else {
				((TextView) view.findViewById(R.id.textview_new_budget_category_text)).setText(String.format("%s:", ctx.getText(R.string.categories)));
			}

			// The custom-period rows stay hidden until the spinner reaches position 3.
			view.findViewById(R.id.linearlayout_budget_new_other_creation).setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.currency_new_budget)).setText(MainActivity.currency);

			final TextView textView_selectCategory = (TextView) view.findViewById(R.id.textview_new_budget_category);

			// The all-categories budget has a fixed, non-clickable category text; the other two
			// types open the category list on tap.
			if (budgetType != BudgetType.ALL_CATEGORIES) {

				viewColors.setViewColors(textView_selectCategory, pageColor, 50);

				textView_selectCategory.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectCategory();
					}
				});
			} else {
				textView_selectCategory.setText(ctx.getString(R.string.all_categories));
			}

			Spinner spinner = (Spinner) view.findViewById(R.id.spinner_budget_new_time_period);
			// Spinner positions are the stored period codes: 0 week, 1 month, 2 year, 3 other
			// (custom).
			String [] timePeriod = new String[]{ctx.getString(R.string.week), ctx.getString(R.string.month), ctx.getString(R.string.year), ctx.getString(R.string.other)};
			ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, timePeriod);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spinner.setAdapter(spinnerAdapter);
			// Month is preselected.
			spinner.setSelection(1);

			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

					//adjust text appearance
					if(view != null) {
						((TextView) view).setTextAppearance(ctx, R.style.Text_Style);
					}

					hideSoftKeyboard();

					//show or hide the views regarding the budget duration choice
					if (pos == 3) {
						Fragment_Budget_New.this.view.findViewById(R.id.linearlayout_budget_new_other_creation).setVisibility(View.VISIBLE);
					} else {
						Fragment_Budget_New.this.view.findViewById(R.id.linearlayout_budget_new_other_creation).setVisibility(View.GONE);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			//set the listener related to the recreate toggle button
			ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.togglebutton_budget_new_other_creation_recreate);
			// Recreate starts on, so the stop-days row is visible from the start and is required
			// at save time unless the toggle is turned off.
			toggleButton.setChecked(true);

			toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					if (isChecked) {
						Fragment_Budget_New.this.view.findViewById(R.id.linearlayout_budget_new_other_creation_stop_days).setVisibility(View.VISIBLE);
					} else {
						Fragment_Budget_New.this.view.findViewById(R.id.linearlayout_budget_new_other_creation_stop_days).setVisibility(View.GONE);

					}
				}
			});


			//set the date from
			if (dateFrom == 0) {
				// Defaults to the present moment; saveNewBudget later sets the time of day to
				// midnight.
				dateFrom = System.currentTimeMillis();
			}

			final TextView dateFromTextView = (TextView) view.findViewById(R.id.textview_budget_new_other_creation_date_from);
			viewColors.setViewColors(dateFromTextView, pageColor, 50);

			dateFromTextView.setText(MainActivity.formatDate(ctx, dateFrom));
			dateFromTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectDate();
				}
			});


			// The icon picker exists only for multi-category budgets; both showSelectedIcon and
			// saveNewBudget read it.
			if (budgetType == BudgetType.MULTI_CATEGORY) {
				iconSeparatedPicker = new IconSeparatedPicker(ctx, 0, true);
				view.findViewById(R.id.imageview_new_budget_icon).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideSoftKeyboard();
						iconSeparatedPicker.showIconList();
					}
				});
			}

			Button negativeButton = (Button) view.findViewById(R.id.button_budget_new_back);
			viewColors.setButtonColors(negativeButton, pageColor, 500);

			negativeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
					// Restores the drawer icon that onViewCreated turned off.
					MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);
				}
			});

			Button positiveButton = (Button) view.findViewById(R.id.button_budget_new_save);
			viewColors.setButtonColors(positiveButton, pageColor, 500);

			positiveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					saveNewBudget();
				}
			});
		}

		@Override
		public void onPrepareOptionsMenu(Menu menu){
			super.onPrepareOptionsMenu(menu);
			MenuItem newBudgetItem = menu.findItem(R.id.action_budgets_new);
			if (newBudgetItem != null) {
				newBudgetItem.setVisible(false);
			}

			MenuItem preferencesItem = menu.findItem(R.id.action_budgets_preferences);
			if (preferencesItem != null) {
				preferencesItem.setVisible(false);
			}
		}

		/**
		 * Opens the category list over this form. VARIABLE_4 is 0 for single and 1 for multi
		 * category, and a multi-category form also passes its current category text. On tablets
		 * the list goes into the external container, elsewhere into the internal one. The choice
		 * comes back through showSelectedCategory.
		 */
		private void selectCategory() {

			// Prevent multiple taps on items from launching multiple fragments
			if (SystemClock.elapsedRealtime() - mLastClickTime < 500L){
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();

			hideSoftKeyboard();

			Fragment fragment = new Fragment_Lists();
			Bundle args = new Bundle();
			args.putInt("com.valrotor.easybudget.VARIABLE_1", 0);
			args.putInt("com.valrotor.easybudget.VARIABLE_2", 1);
			// VARIABLE_1 is 0 and VARIABLE_2 is 1 here, where the edit screen passes 5 as
			// VARIABLE_2.
			args.putInt("com.valrotor.easybudget.VARIABLE_4", budgetType == BudgetType.SINGLE_CATEGORY ? 0 : 1);

			fragment.setArguments(args);

			// This key is added after setArguments, yet it still reaches the list, because
			// setArguments keeps the same Bundle object.
			if (budgetType == BudgetType.MULTI_CATEGORY) {
				args.putString("com.valrotor.easybudget.VARIABLE_5", ((TextView) view.findViewById(R.id.textview_new_budget_category)).getText().toString());
			}

			if (!getResources().getBoolean(R.bool.is_tablet)) {
				((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment, "fragment_lists").addToBackStack("keep_up_arrow").commit();
			}
			else {
				((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_external, fragment, "fragment_lists").addToBackStack("keep_up_arrow").commit();
			}
		}

		//show the category chosen in the list of categories
		protected void showSelectedCategory(String selectedCategory){
			// Called with the chosen category text; for multi-category budgets that is the
			// categories joined by ", ". Any earlier error marker on the field is cleared.
			final TextView categoryTextView = (TextView) view.findViewById(R.id.textview_new_budget_category);
			categoryTextView.setError(null);
			categoryTextView.setText(selectedCategory);
		}

		/**
		 * Opens a date picker themed after the page colour; an unknown colour falls back to the
		 * blue theme.
		 */
		private void selectDate() {

			// Prevent multiple taps on items from launching multiple fragments
			if (SystemClock.elapsedRealtime() - mLastClickTime < 500L){
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();

			hideSoftKeyboard();

			SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);

			int style;
			String pageColor = sharedPref.getString("budgets_page_color", "blue");

			switch (pageColor) {
				case "blue": {
					style = R.style.DataPicker_Theme_Blue;
					break;
				}
				case "red": {
					style = R.style.DataPicker_Theme_Red;
					break;
				}
				case "green": {
					style = R.style.DataPicker_Theme_Green;
					break;
				}
				case "orange": {
					style = R.style.DataPicker_Theme_Orange;
					break;
				}
				case "yellow": {
					style = R.style.DataPicker_Theme_Amber;
					break;
				}
				case "brown": {
					style = R.style.DataPicker_Theme_Brown;
					break;
				}
				default: {
					style = R.style.DataPicker_Theme_Blue;
					break;
				}
			}

			// The picker starts at dateFrom and reports the chosen date through onDateSetListener.
			PickersManager.showDatePicker(ctx, dateFrom, "", onDateSetListener, style, 15, R.id.fragment_container_internal, true);
		}

		/**
		 * Only year, month and day are replaced, so the time of day stays that of the moment of
		 * picking; saveNewBudget moves custom budgets to midnight anyway.
		 */
		final DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, monthOfYear);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				dateFrom = calendar.getTimeInMillis();

				final TextView dateTextView = (TextView) Fragment_Budget_New.this.view.findViewById(R.id.textview_budget_new_other_creation_date_from);
				dateTextView.setText(MainActivity.formatDate(ctx, dateFrom));

				//set the text not in error, just in case it was before
				dateTextView.setError(null);
			}
		};

		/**
		 * Takes a date as a string of epoch milliseconds; any other text throws
		 * NumberFormatException.
		 */
		protected void showSelectedDate(String selectedDate){

			dateFrom = Long.parseLong(selectedDate);
			final TextView dateTextView = (TextView) view.findViewById(R.id.textview_budget_new_other_creation_date_from);
			dateTextView.setText(MainActivity.formatDate(ctx, dateFrom));

			//set the text not in error, just in case it was before
			dateTextView.setError(null);
		}

		/**
		 * Only updates the image; saveNewBudget reads the chosen icon from the picker itself.
		 */
		public void showSelectedIcon(){
			//change the selected image
			ImageView targetImageView = (ImageView)view.findViewById(R.id.imageview_new_budget_icon);

			if (targetImageView != null) {
				new IconDrawableHandler(ctx).setIconImage(targetImageView, iconSeparatedPicker.getSelectedIconId(), iconSeparatedPicker.getSelectedIconName());
			}
		}

		//method to hide the soft keyboard and remove the focus from the edittext views
		private void hideSoftKeyboard() {

			View v = ((Activity) ctx).getCurrentFocus();
			if (v != null) {
				InputMethodManager keyboard = (InputMethodManager) ctx.getSystemService(Activity.INPUT_METHOD_SERVICE);
				keyboard.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				v.clearFocus();
			}

			((EditText) view.findViewById(R.id.edittext_new_budget_value)).setError(null);
			((TextView) view.findViewById(R.id.textview_new_budget_category)).setError(null);
			((EditText) view.findViewById(R.id.edittext_budget_new_other_creation_days_duration)).setError(null);
			((EditText) view.findViewById(R.id.edittext_budget_new_other_creation_stop_days)).setError(null);

			if (budgetType == BudgetType.MULTI_CATEGORY) {
				((EditText) view.findViewById(R.id.edittext_new_budget_name)).setError(null);
			}
		}

		/**
		 * Checks the value, the category and, for multi-category budgets, name and icon. For week,
		 * month or year it rejects a duplicate category or a seventh budget for non-pro users; for
		 * custom budgets it checks duration and stop days. Only then does it insert and return to
		 * the list.
		 */
		private void saveNewBudget() {

			// Prevent multiple taps on items from launching multiple fragments
			if (SystemClock.elapsedRealtime() - mLastClickTime < 500L){
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();

			hideSoftKeyboard();

			boolean notValid = false;

			//check value
			EditText valueEditText = (EditText) view.findViewById(R.id.edittext_new_budget_value);
			double budgetValue = 0;
			try {
				// "12.5" parses; "12,5" or an empty field throws NumberFormatException and is
				// flagged as required. A value of exactly 0 is flagged as not greater than 0.
				budgetValue = Double.parseDouble(valueEditText.getText().toString());
				if (budgetValue == 0) {
					valueEditText.setError(ctx.getString(R.string.enter_value_greater_0));
					notValid = true;
				}
			} catch(java.lang.NumberFormatException e) {
				valueEditText.setError(ctx.getString(R.string.error_field_required));
				notValid = true;
			}

			//check the category/categories
			String category;
			TextView categoryTextView = (TextView) view.findViewById(R.id.textview_new_budget_category);

			if (budgetType != BudgetType.ALL_CATEGORIES) {
				category = categoryTextView.getText().toString();

				if (category.isEmpty()) {
					categoryTextView.setError(ctx.getString(R.string.error_field_required));
					notValid = true;

				} else if (category.length() > ((budgetType == BudgetType.SINGLE_CATEGORY) ? 150 : 1000)) {
						categoryTextView.setError(ctx.getString(R.string.error));
						notValid = true;
				}
			} else {
				category = ctx.getString(R.string.all_categories);
			}

			String budgetName = "";
			String iconName = "";
			int iconId = 0;
			Database database = new Database(ctx);
			database.open();

			// A multi-category name is trimmed and must be non-empty, at most 150 characters, free
			// of commas, and not used by any existing budget.
			if (budgetType == BudgetType.MULTI_CATEGORY) {
				EditText budgetNameEditText = (EditText) view.findViewById(R.id.edittext_new_budget_name);
				budgetName = budgetNameEditText.getText().toString().trim();

				if (TextUtils.isEmpty(budgetName)) {
					budgetNameEditText.setError(ctx.getString(R.string.error_field_required));
					notValid = true;
				} else if (budgetName.length() > 150) {
					budgetNameEditText.setError(ctx.getString(R.string.error_long_value, 150));
					notValid = true;
				} else if (budgetName.contains(",")) {
					budgetNameEditText.setError(String.format("%s: %s", ctx.getString(R.string.invalid_character), "\",\""));
					notValid = true;
				}

				// -1 is passed as the period for this name lookup; any match marks the name as
				// used.
				Cursor nameCursor = database.fetchBudgetByNameAndPeriod(budgetName, -1);
				if (nameCursor.getCount() > 0) {
					budgetNameEditText.setError(ctx.getString(R.string.error_name_used));
					notValid = true;
				}
				nameCursor.close();

				iconName = iconSeparatedPicker.getSelectedIconName();
				iconId = iconSeparatedPicker.getSelectedIconId();

				//an icon is required for a multi category budget
				if (TextUtils.isEmpty(iconName)) {
					Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.error_image_required), Snackbar.LENGTH_LONG);

					TextView snackbarTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
					snackbarTextView.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));

					snackbar.show();
					database.close();
					return;
				}
			}

			if (!notValid) {

				//get the time period : 0 = week, 1 = month, 2 = year, else a custom period
				int period = ((Spinner) view.findViewById(R.id.spinner_budget_new_time_period)).getSelectedItemPosition();

				if (period < 3) {

					//check if there is another budget with the same category and time period
					Cursor c = database.fetchBudgets();

					// Only one single-category or all-categories budget may exist per category and
					// period: a second monthly budget on the same category ends here with an error
					// on the category field.
					if (budgetType == BudgetType.SINGLE_CATEGORY || budgetType == BudgetType.ALL_CATEGORIES) {

						int budgetCategoryColumn = c.getColumnIndex("category");
						int budgetPeriodColumn = c.getColumnIndex("time");

						//move to the first position of the cursor
						if (c.moveToFirst()) {

							do {
								if (category.equals(c.getString(budgetCategoryColumn))) {
									if (period == c.getInt(budgetPeriodColumn)) {
										categoryTextView.setError(ctx.getString(R.string.error_one_budget_for_category));

										c.close();
										database.close();
										return;
									}
								}

							} while (c.moveToNext());
						}
					}


					//check if not pro user doesn't have too many budgets
					if (!PurchasesValidation.isProUser && c.getCount() > 5) {

						// Reached when a non-pro user already has more than five budgets of any
						// period, so a sixth is allowed and a seventh is refused with the message
						// screen.
						Fragment fragment = new Fragment_Budgets_Message();
						getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment).addToBackStack("keep_up_arrow").commit();

						c.close();

						database.close();
						return;
					}

					c.close();

					// Single and all-categories budgets store only category, value and period;
					// multi-category budgets also store name and icon.
					if (budgetType == BudgetType.SINGLE_CATEGORY || budgetType == BudgetType.ALL_CATEGORIES) {
						database.insertNewBudget(category, budgetValue, period);
					} else {
						database.insertNewMultiCategoryBudget(budgetName, iconName, iconId, category, budgetValue, period);
					}

				} else {
					//if it is a custom budget


					//get the duration in days
					int days = 0;
					// The duration in whole days must parse and be above 0; an empty field is
					// flagged as required.
					EditText duration = (EditText) view.findViewById(R.id.edittext_budget_new_other_creation_days_duration);
					try {
						days = Integer.parseInt(duration.getText().toString());

						if (days <= 0) {
							duration.setError(ctx.getString(R.string.enter_value_greater_0));
							notValid = true;
						}
					} catch (java.lang.NumberFormatException e) {
						duration.setError(ctx.getString(R.string.error_field_required));
						notValid = true;
					}

					//set 00:00.00 and calculate dateTo
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(dateFrom);
					calendar.set(Calendar.HOUR_OF_DAY, 0);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);

					dateFrom = calendar.getTimeInMillis();

					calendar.add(Calendar.DAY_OF_MONTH, days);
					calendar.add(Calendar.SECOND, -1);

					long dateTo = calendar.getTimeInMillis();


					// Stored as an int: 1 recreates the budget, 0 does not.
					int recreate;
					ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.togglebutton_budget_new_other_creation_recreate);

					if (toggleButton.isChecked()) {
						recreate = 1;
					} else {
						recreate = 0;
					}


					int stopDays = 0;
					// Stop days are read and required only when recreation is on; otherwise 0 is
					// stored.
					if (recreate == 1) {
						duration = (EditText) view.findViewById(R.id.edittext_budget_new_other_creation_stop_days);
						try {
							stopDays = Integer.parseInt(duration.getText().toString());

							if (stopDays <= 0) {
								duration.setError(ctx.getString(R.string.enter_value_greater_0));
								notValid = true;
							}
						} catch (java.lang.NumberFormatException e) {
							duration.setError(ctx.getString(R.string.error_field_required));
							notValid = true;
						}
					}

					// The custom path stops here when any check failed, including those on value,
					// category and name.
					if (notValid) {
						database.close();
						return;
					}

					if (budgetType == BudgetType.SINGLE_CATEGORY || budgetType == BudgetType.ALL_CATEGORIES) {
						database.insertNewCustomBudget(category, budgetValue, dateFrom, dateTo, days, recreate, stopDays);
					} else {
						database.insertNewMultiCategoryCustomBudget(budgetName, iconName, iconId, category, budgetValue, dateFrom, dateTo, days, recreate, stopDays);
					}
				}

				//get back to main activity
				MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);
				((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
				// Signals the host activity, with code 6, that a budget was added.
				mListener.activityReceiver(6, 0, null);
			}

			// This line is reached after a save and after failed value, category or name checks,
			// so the sync launcher also runs in that case.
			database.close();
			SyncServiceLauncher.launchAutomaticNewEditedObjectsSync(ctx);
		}
	}

	/**
	 * Menu of actions for one budget, opened from a list row with the budget id and the card's
	 * period offset. It leads to the transactions, edit, reorder or delete screens, and offers
	 * reorder only when its period has more than one budget.
	 */
	public static class Fragment_Budget_Options extends Fragment {

		private Context ctx;
		private int id;
		private View view;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

			this.ctx = getActivity();
			setHasOptionsMenu(true);

			// A missing id gives 0, and the screen pops itself; the layout is still inflated and
			// returned.
			id = getArguments().getInt("com.valrotor.easybudget.ID", 0);

			//get back to previous fragment
			if (id == 0){
				((FragmentActivity)ctx).getSupportFragmentManager().popBackStack();
			}

			return inflater.inflate(R.layout.fragment_budget_options, container, false);
		}

		@Override
		public void onViewCreated(View v, Bundle savedInstanceState){
			super.onViewCreated(v, savedInstanceState);

			view = v;

			//check the device's screen orientation
			if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// In landscape the inner panel gets a weight of 3.
				view.findViewById(R.id.linearlayout_budget_options_internal).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3));
			}

			//get page preferred color
			SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
			String pageColor = sharedPref.getString("budgets_page_color", "blue");

			MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);
			ViewColors viewColors = new ViewColors(ctx);

			//set toolbar colors
			viewColors.setToolbarColors(MainActivity.mToolbar, pageColor, true);

			Database database = new Database(ctx);
			database.open();

			Cursor c = database.fetchBudgetByID(id);
			int numberOfBudgetsSamePeriod;

			//get the budget details
			if (c.moveToFirst()) {

				String category = c.getString(c.getColumnIndex("category"));
				String iconName = c.getString(c.getColumnIndex("icon_name"));

				int budgetPeriod = c.getInt(c.getColumnIndex("time"));
				c.close();

				//get number of budgets with the same period
				c = database.fetchBudgetsByTime(budgetPeriod);
				numberOfBudgetsSamePeriod = c.getCount();
				c.close();

				database.close();


				final TextView categoryTV = (TextView) view.findViewById(R.id.textview_budget_options_categories);
				categoryTV.setMovementMethod(new ScrollingMovementMethod());

				//if it is a multi category budget put its categories, otherwise hide the textView
				if (!TextUtils.isEmpty(iconName)) {
					categoryTV.setText(category);
				} else {
					categoryTV.setVisibility(View.GONE);
				}


				Button showTransactions = (Button) view.findViewById(R.id.button_budget_options_show_transaction);
				viewColors.setButtonColors(showTransactions, pageColor, 200);

				showTransactions.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showTransactions();
					}
				});

				Button editButton = (Button) view.findViewById(R.id.button_budget_options_edit);
				viewColors.setButtonColors(editButton, pageColor, 200);

				editButton.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {

						// Prevent multiple taps on items from launching multiple fragments
						if (SystemClock.elapsedRealtime() - mLastClickTime < 500L){
							return;
						}
						mLastClickTime = SystemClock.elapsedRealtime();

						Fragment fragment = new Fragment_Budget_Edit();
						Bundle args = new Bundle();
						args.putInt("com.valrotor.easybudget.ID", id);
						fragment.setArguments(args);
						((FragmentActivity)ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment, "fragment_budget_edit").addToBackStack(null).commit();
					}
				});

				Button reorderButton = (Button) view.findViewById(R.id.button_budget_options_reorder);

				// With only one budget in the period there is nothing to reorder, so the button is
				// hidden.
				if (numberOfBudgetsSamePeriod > 1) {
					viewColors.setButtonColors(reorderButton, pageColor, 200);
					reorderButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Prevent multiple taps on items from launching multiple fragments
							if (SystemClock.elapsedRealtime() - mLastClickTime < 500L) {
								return;
							}
							mLastClickTime = SystemClock.elapsedRealtime();

							Fragment fragment = new Fragment_Budget_Reorder();
							Bundle args = new Bundle();
							args.putInt("com.valrotor.easybudget.ID", id);
							fragment.setArguments(args);
							((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment).addToBackStack(null).commit();
						}
					});
				} else {
					reorderButton.setVisibility(View.GONE);
				}

				Button deleteButton = (Button) view.findViewById(R.id.button_budget_options_delete);
				viewColors.setButtonColors(deleteButton, pageColor, 200);

				deleteButton.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {

						// Prevent multiple taps on items from launching multiple fragments
						if (SystemClock.elapsedRealtime() - mLastClickTime < 500L){
							return;
						}
						mLastClickTime = SystemClock.elapsedRealtime();

						Fragment fragment = new Fragment_Budgets_Confirmation();
						Bundle args = new Bundle();
						args.putInt("com.valrotor.easybudget.ID", id);
						fragment.setArguments(args);
						((FragmentActivity)ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment).addToBackStack(null).commit();
					}
				});
			} else {
				//get back to the previous fragment
				c.close();
				// No budget has this id, so the screen closes.
				database.close();
				((FragmentActivity)ctx).getSupportFragmentManager().popBackStack();
			}
		}

		@Override
		public void onPrepareOptionsMenu(Menu menu){
			super.onPrepareOptionsMenu(menu);
			MenuItem newBudgetItem = menu.findItem(R.id.action_budgets_new);
			if (newBudgetItem != null) {
				newBudgetItem.setVisible(false);
			}

			MenuItem preferencesItem = menu.findItem(R.id.action_budgets_preferences);
			if (preferencesItem != null) {
				preferencesItem.setVisible(false);
			}
		}

		/**
		 * Opens the transactions of this budget's period, moved by the offset received from the
		 * row. The options screen is removed first, so that Back from the transactions goes
		 * straight to the list.
		 */
		private void showTransactions() {

			// Prevent multiple taps on items from launching multiple fragments
			if (SystemClock.elapsedRealtime() - mLastClickTime < 500L){
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();

			// The period offset that the row click read from the card; 0 is the current period.
			int budgetSelectedPeriod = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);

			Database database = new Database(ctx);
			database.open();
			Cursor c = database.fetchBudgetByID(getArguments().getInt("com.valrotor.easybudget.ID", 0));

			if (c.moveToFirst()) {

				//get budget time period as a long array
				long [] period;
				int budgetPeriod = c.getInt(c.getColumnIndex("time"));
				String category = c.getString(c.getColumnIndex("category"));

				// An empty category is passed for the all-categories budget.
				if (category.equals(ctx.getString(R.string.all_categories))) {
					category = "";
				}

				// Static overload that reads the budget row from the cursor; e.g. offset -1 on a
				// monthly budget gives the previous month.
				period = BudgetData.calculateBudgetPastOrFuturePeriod(ctx, c, budgetPeriod, budgetSelectedPeriod);
				long fromPeriod = period[0];
				long toPeriod = period[1];


				//get the budget name
				String budgetName = c.getString(c.getColumnIndex("name"));

				FragmentManager fragmentManager = ((FragmentActivity) ctx).getSupportFragmentManager();

				//remove the fragment before starting the new one
				fragmentManager.popBackStack();
				fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();

				//launch the fragment
				Fragment fragment = new Fragment_Transactions();
				Bundle args = new Bundle();
				// EI 6, the category, the budget id, the name and the period bounds are passed to
				// the transactions screen.
				args.putInt("com.valrotor.easybudget.EI", 6);
				args.putString("com.valrotor.easybudget.CATEGORY", category);
				args.putInt("com.valrotor.easybudget.ID", id); //budget id
				args.putString("com.valrotor.easybudget.VARIABLE_1", budgetName); //budget name
				args.putLong("com.valrotor.easybudget.VARIABLE_2", fromPeriod); //budget period start
				args.putLong("com.valrotor.easybudget.VARIABLE_3", toPeriod); //budget period end
				fragment.setArguments(args);
				fragmentManager.beginTransaction().replace(R.id.fragment_container_internal, fragment, "fragment_transactions").addToBackStack(null).commit();
			} else {

				// The budget row is gone, so only a red error snackbar is shown.
				Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.error), Snackbar.LENGTH_LONG);

				TextView snackbarTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
				snackbarTextView.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));

				snackbar.show();
			}
		}
	}

    /**
     * Asks before deleting one budget. It shows the name, the period type and, for a budget whose
     * name differs from its category text, the categories; confirming deletes it and closes both
     * this screen and the options screen.
     */
    public static class Fragment_Budgets_Confirmation extends Fragment {

        private Context ctx;
        private View view;
        private int id;
        private Fragment_Listener mListener;

        @Override
        public void onAttach(Context context) {
			super.onAttach(context);

			this.ctx = context;

			// The id is read on attach, so the arguments must already be set, as the options
			// screen does before adding this fragment.
			id = getArguments().getInt("com.valrotor.easybudget.ID", 0);

			mListener = (Fragment_Listener) context;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

            setHasOptionsMenu(true);
            return inflater.inflate(R.layout.fragment_confirmation, container, false);
        }

        @SuppressLint("StringFormatMatches")
        @TargetApi(21)
        @Override
        public void onViewCreated(View v, Bundle savedInstanceState){
            super.onViewCreated(v, savedInstanceState);

            view = v;

			//check the device's screen orientation and device's type
			if ((ctx.getResources().getBoolean(R.bool.is_tablet)) && (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {

				// Only tablets in portrait get custom weights here.
				view.findViewById(R.id.linearlayout_confirmation_external).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3));
				view.findViewById(R.id.linearlayout_confirmation_internal).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 8));
			}

			//get page preferred color
			SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
			String pageColor = sharedPref.getString("budgets_page_color", "blue");

			MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);
			ViewColors viewColors = new ViewColors(ctx);

			//set toolbar colors
			viewColors.setToolbarColors(MainActivity.mToolbar, pageColor, true);

            Database database = new Database(ctx); //getting name and id from db
            database.open();

            Cursor c = database.fetchBudgetByID(id);
            if (c.moveToFirst()) {
                int budgetPeriod = c.getInt(c.getColumnIndex("time"));
                String budgetName = c.getString(c.getColumnIndex("name"));
                String category = c.getString(c.getColumnIndex("category"));

				c.close();
				database.close();

                final TextView categoryTitleTV = (TextView) view.findViewById(R.id.textview_confirmation_title);
                categoryTitleTV.setText(ctx.getString(R.string.delete_budget_question, budgetName));
                categoryTitleTV.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));

                String description;

                // Period codes 0, 1 and 2 give weekly, monthly and yearly texts; anything else
                // uses the "other" text.
                switch (budgetPeriod) {
                    case 0 : {
                        description = String.format("%s %s", ctx.getString(R.string.time_duration), ctx.getString(R.string.weekly_budget));
                        break;
                    }
                    case 1 : {
                        description = String.format("%s %s", ctx.getString(R.string.time_duration), ctx.getString(R.string.monthly_budget));
                       break;
                    }
                    case 2 : {
                        description = String.format("%s %s", ctx.getString(R.string.time_duration), ctx.getString(R.string.yearly_budget));
                        break;
                    }
                    default : {
                        description = String.format("%s %s", ctx.getString(R.string.time_duration), ctx.getString(R.string.other));
                        break;
                    }
                }

				// When the stored name differs from the category text, e.g. a budget named "Trip"
				// over "Fuel, Food", a categories line is put before the duration.
				if (!category.equals(budgetName)) {
					description = String.format("%s: %s\n\n%s", ctx.getString(R.string.categories), category, description);
				}

                final TextView descriptionTV = (TextView) view.findViewById(R.id.textview_confirmation_description);
                descriptionTV.setText(description);

				Button negativeButton = (Button) view.findViewById(R.id.button_confirmation_negative_button);
				viewColors.setButtonColors(negativeButton, pageColor, 500);
				negativeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
					}
				});

				Button positiveButton = (Button) view.findViewById(R.id.button_confirmation_positive_button);
				viewColors.setButtonColors(positiveButton, pageColor, 500);

                // findViewById on the button finds the button itself, so the listener goes on
                // positiveButton.
                positiveButton.findViewById(R.id.button_confirmation_positive_button).setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        deleteBudget(id);
                    }
                });
			} else {
				c.close();
				database.close();
			}
		}

		@Override
		public void onPrepareOptionsMenu(Menu menu){
			super.onPrepareOptionsMenu(menu);
			MenuItem newBudgetItem = menu.findItem(R.id.action_budgets_new);
			if (newBudgetItem != null) {
				newBudgetItem.setVisible(false);
			}

			MenuItem preferencesItem = menu.findItem(R.id.action_budgets_preferences);
			if (preferencesItem != null) {
				preferencesItem.setVisible(false);
			}
		}

        /**
         * Deletes the row, passing its onlineId column along, and launches the sync for deleted
         * objects. It then pops twice, closing this screen and the options screen, and shows a
         * white snackbar on this screen's view. If the row is already gone, nothing is deleted but
         * the screens still close.
         */
        private void deleteBudget(int budgetId) {
            Database database = new Database(ctx);
            database.open();

			Cursor c = database.fetchBudgetByID(budgetId);

			if (c.moveToFirst()) {
				database.deleteBudget(budgetId, c.getString(c.getColumnIndex("onlineId")));
			}

			c.close();
            database.close();

			SyncServiceLauncher.launchAutomaticDeletedObjectsSync(ctx);

            ((FragmentActivity)ctx).getSupportFragmentManager().popBackStack();
			((FragmentActivity)ctx).getSupportFragmentManager().popBackStack();

			// Restores the drawer icon that the nested screens turned off.
			MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);

			//output a snackbar to notify that the budget has been deleted
			Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.budget_deleted), Snackbar.LENGTH_LONG);

			TextView snackbarTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
			snackbarTextView.setTextColor(ContextCompat.getColor(ctx, R.color.white));

			snackbar.show();

            // Signals the host activity, with code 6, that the budgets changed.
            mListener.activityReceiver(6, 0, null);
        }
    }

	/**
	 * Form that edits one budget. The value can always change; for multi-category budgets name,
	 * icon and categories can change too; for custom budgets so can duration and recreation. The
	 * period and start date are kept.
	 */
	public static class Fragment_Budget_Edit extends Fragment {

		private Context ctx;
		private View view;
		private int id;
		private int budgetTime;
		private String name;
		private String category;
		private String iconName;
		private int iconId;
		private BudgetType budgetType;
		private IconSeparatedPicker iconSeparatedPicker;
		/**
		 * Set only after the picker reports a choice; otherwise editBudget keeps the stored icon.
		 */
		private boolean iconChanged = false;
		private Fragment_Listener mListener;

		//other time options
		private int daysDuration = 0;
		private int recreate = 1; //0: false, 1: true
		private int recreateAfter = 0;


		@Override
		public void onAttach(Context context) {
			super.onAttach(context);

			ctx = context;
			id = getArguments().getInt("com.valrotor.easybudget.ID", 0);

			// Without an id the screen pops itself straight away.
			if (id == 0) {
				//go back to Fragment Budgets if there is no id
				((FragmentActivity)ctx).getSupportFragmentManager().popBackStack();
			}

			mListener = (Fragment_Listener) context;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

			setHasOptionsMenu(true);
			return inflater.inflate(R.layout.fragment_budget_edit, container, false);
		}

		@SuppressLint("DefaultLocale")
		@Override
		public void onViewCreated(View v, Bundle savedInstanceState){
			super.onViewCreated(v, savedInstanceState);

			view = v;

			Database database = new Database(ctx);
			database.open();
			Cursor c = database.fetchBudgetByID(id);

			if (c.moveToFirst()) { //get budget details

				name = c.getString(c.getColumnIndex("name"));
				category = c.getString(c.getColumnIndex("category"));
				iconName = c.getString(c.getColumnIndex("icon_name"));
				iconId = c.getInt(c.getColumnIndex("icon_id"));
				budgetTime = c.getInt(c.getColumnIndex("time"));
				double value = c.getDouble(c.getColumnIndex("value"));

				if (budgetTime == 3) {
					daysDuration = c.getInt(c.getColumnIndex("duration_in_days"));
					recreate = c.getInt(c.getColumnIndex("repeat"));
					recreateAfter = c.getInt(c.getColumnIndex("stop_days"));
				}

				c.close();
				database.close();


				//extra layout weight based on the budget type and period
				int dialogLinearLayoutInternalWeight = 0;

				// The type is derived as when the budget was created: an icon name means multi
				// category, otherwise the all-categories text decides.
				if (!TextUtils.isEmpty(iconName)) {
					budgetType = BudgetType.MULTI_CATEGORY;
					dialogLinearLayoutInternalWeight = 4;

				} else if (!category.equals(ctx.getString(R.string.all_categories))) {
					budgetType = BudgetType.SINGLE_CATEGORY;
					dialogLinearLayoutInternalWeight = 0;
				} else {
					budgetType = BudgetType.ALL_CATEGORIES;
					dialogLinearLayoutInternalWeight = 0;
				}


				// Extra weight: 4 for multi category plus 2 for a custom period, so 6 for a custom
				// multi-category budget. On a large tablet in landscape that gives 6 + 5 = 11, on
				// a smaller one 6 * 2 + 6 = 18, and in portrait 6 / 4 + 3 = 4 by integer division.
				if (budgetTime == 3) {
					dialogLinearLayoutInternalWeight += 2;
				}

				//check the device's screen orientation and device's type
				if (ctx.getResources().getBoolean(R.bool.is_tablet)) {
					if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

						if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
							view.findViewById(R.id.linearlayout_budget_edit_external).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, dialogLinearLayoutInternalWeight + 5));
							view.findViewById(R.id.linearlayout_budget_edit_internal).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3));
						} else {
							view.findViewById(R.id.linearlayout_budget_edit_external).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, dialogLinearLayoutInternalWeight * 2 + 6));
							view.findViewById(R.id.linearlayout_budget_edit_internal).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 4));
						}
					} else {

						if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
							view.findViewById(R.id.linearlayout_budget_edit_external).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, dialogLinearLayoutInternalWeight / 4 + 3));
						} else {
							view.findViewById(R.id.linearlayout_budget_edit_external).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, dialogLinearLayoutInternalWeight / 4 + 4));
						}

						view.findViewById(R.id.linearlayout_budget_edit_internal).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 10));
					}
				}


				//get page preferred color
				SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
				String pageColor = sharedPref.getString("budgets_page_color", "blue");

				MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);
				ViewColors viewColors = new ViewColors(ctx);

				//set toolbar colors
				viewColors.setToolbarColors(MainActivity.mToolbar, pageColor, true);

				((TextView) view.findViewById(R.id.textview_budget_edit_category)).setText(category);

				((TextView) view.findViewById(R.id.textview_budget_edit_currency)).setText(MainActivity.currency);

				//set budget name and icon
				if (budgetType != BudgetType.MULTI_CATEGORY) {
					view.findViewById(R.id.linearlayout_budget_edit_name).setVisibility(View.GONE);
					view.findViewById(R.id.linearlayout_budget_edit_icon).setVisibility(View.GONE);
				} else {
					((EditText) view.findViewById(R.id.edittext_budget_edit_name)).setText(name);

					// Shows the stored icon; the picker only takes over once the user chooses
					// another.
					new IconDrawableHandler(ctx).setIconImage((ImageView) view.findViewById(R.id.imageview_budget_edit_icon), iconId, iconName);
					iconSeparatedPicker = new IconSeparatedPicker(ctx, 1, true);

					view.findViewById(R.id.imageview_budget_edit_icon).setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							hideSoftKeyboard();
							iconSeparatedPicker.showIconList();
						}
					});
				}

				//show the correct number of digit after the separator
				if (MainActivity.formatValue(ctx, 123.45).contains("2")) {
					DecimalFormatSymbols symbols = new DecimalFormatSymbols();
					symbols.setDecimalSeparator('.');

					DecimalFormat decimalFormat = new DecimalFormat();
					decimalFormat.setDecimalFormatSymbols(symbols);

					int decimalPlaces = sharedPref.getInt("pref_currency_decimal_places", 2);
					decimalFormat.setMaximumFractionDigits(decimalPlaces);
					decimalFormat.setMinimumFractionDigits(decimalPlaces);
					decimalFormat.setGroupingUsed(false);

					((EditText) view.findViewById(R.id.edittext_budget_edit_value)).setText(decimalFormat.format(value)); //set budget value
				}


				//set budget time (period)
				switch (budgetTime) {
					// Period codes give the label; an unknown code shows the monthly label.
					case 0: {
						((TextView) view.findViewById(R.id.textview_budget_edit_time)).setText(ctx.getString(R.string.weekly_budget));
						break;
					}
					case 1: {
						((TextView) view.findViewById(R.id.textview_budget_edit_time)).setText(ctx.getString(R.string.monthly_budget));
						break;
					}
					case 2: {
						((TextView) view.findViewById(R.id.textview_budget_edit_time)).setText(ctx.getString(R.string.yearly_budget));
						break;
					}
					case 3: {
						((TextView) view.findViewById(R.id.textview_budget_edit_time)).setText(ctx.getString(R.string.other));
						break;
					}
					default:
						((TextView) view.findViewById(R.id.textview_budget_edit_time)).setText(ctx.getString(R.string.monthly_budget));
						break;
				}

				final TextView categoryTextView = (TextView) view.findViewById(R.id.textview_budget_edit_category);

				// Only multi-category budgets can change categories; for the other types the
				// background is removed so the text no longer looks tappable.
				if (budgetType == BudgetType.MULTI_CATEGORY) {

					categoryTextView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							selectCategory();
						}
					});
				} else {

					// setBackground exists from API 16; older versions get a transparent colour
					// instead.
					if (Build.VERSION.SDK_INT >= 16) {
						categoryTextView.setBackground(null);
					} else {
						categoryTextView.setBackgroundColor(Color.TRANSPARENT);
					}
				}


				//manage extra views for the custom budget
				if (budgetTime == 3) {
					//set days duration
					((EditText) view.findViewById(R.id.edittext_budget_edit_other_days_duration)).setText(Integer.toString(daysDuration));

					ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.togglebutton_budget_edit_other_recreate);

					// With recreation off, the stop-days row starts hidden; the toggle shows or
					// hides it afterwards.
					if (recreate == 1) {
						toggleButton.setChecked(true);
					} else {
						toggleButton.setChecked(false);
						view.findViewById(R.id.linearlayout_budget_edit_other_stop_days).setVisibility(View.GONE);
					}

					toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

							if (isChecked) {
								view.findViewById(R.id.linearlayout_budget_edit_other_stop_days).setVisibility(View.VISIBLE);
							} else {
								view.findViewById(R.id.linearlayout_budget_edit_other_stop_days).setVisibility(View.GONE);
							}
						}
					});

					((EditText) view.findViewById(R.id.edittext_budget_edit_other_stop_days)).setText(Integer.toString(recreateAfter));

				} else {
					// Non-custom budgets hide every custom-period row.
					view.findViewById(R.id.linearlayout_budget_edit_other).setVisibility(View.GONE);
				}

				Button negativeButton = (Button) view.findViewById(R.id.button_budget_edit_back);
				viewColors.setButtonColors(negativeButton, pageColor, 500);

				negativeButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
						MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);
					}
				});

				Button positiveButton = (Button) view.findViewById(R.id.button_budget_edit_save);
				viewColors.setButtonColors(positiveButton, pageColor, 500);

				positiveButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						editBudget();
					}
				});
			} else {
				//get back to previous fragment if there is no budget with input id
				c.close();
				database.close();
				((FragmentActivity)ctx).getSupportFragmentManager().popBackStack();
			}
		}

		/**
		 * Marks the icon as changed so that editBudget takes the picker's choice instead of the
		 * stored one.
		 */
		public void showSelectedIcon(){
			//change the selected image
			ImageView targetImageView = (ImageView)view.findViewById(R.id.imageview_budget_edit_icon);

			if (targetImageView != null) {
				iconChanged = true;
				new IconDrawableHandler(ctx).setIconImage(targetImageView, iconSeparatedPicker.getSelectedIconId(), iconSeparatedPicker.getSelectedIconName());
			}
		}

		/**
		 * Opens the category list with the stored categories, passing VARIABLE_2 as 5. Only
		 * multi-category budgets reach this, since only they get the listener. The choice comes
		 * back through showSelectedCategory.
		 */
		private void selectCategory() {

			// Prevent multiple taps on items from launching multiple fragments
			if (SystemClock.elapsedRealtime() - mLastClickTime < 500L){
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();

			hideSoftKeyboard();

			Fragment fragment = new Fragment_Lists();
			Bundle args = new Bundle();
			args.putInt("com.valrotor.easybudget.VARIABLE_1", 0);
			args.putInt("com.valrotor.easybudget.VARIABLE_2", 5);
			args.putInt("com.valrotor.easybudget.VARIABLE_4", budgetType == BudgetType.SINGLE_CATEGORY ? 0 : 1);


			if (budgetType == BudgetType.MULTI_CATEGORY) {
				args.putString("com.valrotor.easybudget.VARIABLE_5", category);
			}

			fragment.setArguments(args);

			if (!getResources().getBoolean(R.bool.is_tablet)) {
				((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment, "fragment_lists").addToBackStack("keep_up_arrow").commit();
			}
			else {
				((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_external, fragment, "fragment_lists").addToBackStack("keep_up_arrow").commit();
			}
		}

		//show the categories chosen in the list of categories
		protected void showSelectedCategory(String selectedCategory){
			// Called with the new categories joined by ", "; the field's error is cleared and the
			// text replaced, and editBudget reads it back from the view.
			final TextView categoryTextView = (TextView) view.findViewById(R.id.textview_budget_edit_category);
			categoryTextView.setError(null);
			categoryTextView.setText(selectedCategory);
		}

		//method to hide the soft keyboard and remove the focus from the edittext views
		private void hideSoftKeyboard() {

			// Closes the keyboard and clears the error markers of every editable field.
			View v = ((Activity) ctx).getCurrentFocus();
			if (v != null) {
				InputMethodManager keyboard = (InputMethodManager) ctx.getSystemService(Activity.INPUT_METHOD_SERVICE);
				keyboard.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				v.clearFocus();
			}

			((EditText) view.findViewById(R.id.edittext_budget_edit_value)).setError(null);
			((EditText) view.findViewById(R.id.edittext_budget_edit_other_days_duration)).setError(null);
			((EditText) view.findViewById(R.id.edittext_budget_edit_other_stop_days)).setError(null);

			if (budgetType == BudgetType.MULTI_CATEGORY) {
				((EditText) view.findViewById(R.id.edittext_budget_edit_name)).setError(null);
			}
		}

		/**
		 * Checks every editable field, setting error markers, and saves only when all pass. It
		 * then pops this screen and the options screen and signals the host activity. No tap
		 * debounce is applied here.
		 */
		private void editBudget() {

			boolean notValid = false;

			//check value
			EditText valueEditText = (EditText) view.findViewById(R.id.edittext_budget_edit_value);
			double budgetValue = 0;
			try {
				// Only positive values pass. The text is parsed as a double.
				budgetValue = Double.parseDouble(valueEditText.getText().toString());
				if (budgetValue <= 0) {
					valueEditText.setError(ctx.getString(R.string.enter_value_greater_0));
					notValid = true;
				}
			} catch (java.lang.NumberFormatException e) {
				valueEditText.setError(ctx.getString(R.string.error_invalid_value));
				notValid = true;
			} catch (java.lang.NullPointerException e) {
				valueEditText.setError(ctx.getString(R.string.error_field_required));
				notValid = true;
			}


			//check the category/categories
			TextView categoryTextView = (TextView) view.findViewById(R.id.textview_budget_edit_category);

			// Categories are read back only for multi-category budgets; the other types keep the
			// value loaded in onViewCreated.
			if (budgetType == BudgetType.MULTI_CATEGORY) {
				category = categoryTextView.getText().toString();

				if (category.isEmpty()) {
					categoryTextView.setError(ctx.getString(R.string.error_field_required));
					notValid = true;
				} else if (category.length() > ((budgetType == BudgetType.SINGLE_CATEGORY) ? 150 : 1000)) {
					categoryTextView.setError(ctx.getString(R.string.error));
					notValid = true;
				}
			}

			// toDate stays 0 for non-custom budgets, which pass no dates to the database.
			long fromDate, toDate = 0;
			if (budgetTime == 3) {

				try {
					// The duration field is updated even when its value then fails the check.
					daysDuration = Integer.parseInt(((EditText) view.findViewById(R.id.edittext_budget_edit_other_days_duration)).getText().toString());

					if (daysDuration <= 0) {
						((EditText) view.findViewById(R.id.edittext_budget_edit_other_days_duration)).setError(ctx.getString(R.string.enter_value_greater_0));
						notValid = true;
					}
				} catch (java.lang.NullPointerException e) {
					((EditText) view.findViewById(R.id.edittext_budget_edit_other_days_duration)).setError(ctx.getString(R.string.error_field_required));
					notValid = true;
				} catch (java.lang.NumberFormatException e) {
					((EditText) view.findViewById(R.id.edittext_budget_edit_other_days_duration)).setError(ctx.getString(R.string.error_invalid_value));
					notValid = true;
				}

				ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.togglebutton_budget_edit_other_recreate);

				// With recreation on, stop days must parse and be above 0; with it off, both
				// recreation fields are stored as 0.
				if (toggleButton.isChecked()) {
					recreate = 1;
					try {
						recreateAfter = Integer.parseInt(((EditText) view.findViewById(R.id.edittext_budget_edit_other_stop_days)).getText().toString());

						if (recreateAfter <= 0) {
							((EditText) view.findViewById(R.id.edittext_budget_edit_other_stop_days)).setError(ctx.getString(R.string.enter_value_greater_0));
							notValid = true;
						}
					} catch (java.lang.NullPointerException e) {
						((EditText) view.findViewById(R.id.edittext_budget_edit_other_stop_days)).setError(ctx.getString(R.string.error_field_required));
						notValid = true;
					} catch (java.lang.NumberFormatException e) {
						((EditText) view.findViewById(R.id.edittext_budget_edit_other_stop_days)).setError(ctx.getString(R.string.error_invalid_value));
						notValid = true;
					}

				} else {
					recreate = 0;
					recreateAfter = 0;
				}
			}

			Database database = new Database(ctx);
			database.open();

			String newName;
			if (budgetType == BudgetType.MULTI_CATEGORY) {
				//check the budget name

				EditText budgetNameEditText = (EditText) view.findViewById(R.id.edittext_budget_edit_name);
				newName = budgetNameEditText.getText().toString().trim();

				if (TextUtils.isEmpty(newName)) {
					budgetNameEditText.setError(ctx.getString(R.string.error_field_required));
					notValid = true;
				} else if (newName.length() > 150) {
					budgetNameEditText.setError(ctx.getString(R.string.error_long_value, 150));
					notValid = true;
				} else if (newName.contains(",")) {
					budgetNameEditText.setError(String.format("%s: %s", ctx.getString(R.string.invalid_character), "\",\""));
					notValid = true;
				}

				//if the name has changed, check that it is not already used
				if (!name.equals(newName)) {
					Cursor nameCursor = database.fetchBudgetByNameAndPeriod(newName, -1);
					if (nameCursor.getCount() > 0) {
						budgetNameEditText.setError(ctx.getString(R.string.error_name_used));
						notValid = true;
					}
					nameCursor.close();
				}

				// Without a new choice the icon read in onViewCreated is saved again.
				if (iconChanged) {
					iconName = iconSeparatedPicker.getSelectedIconName();
					iconId = iconSeparatedPicker.getSelectedIconId();
				}
			} else {
				// Non-multi budgets use their category as the name.
				newName = category;
			}


			if (notValid) {
				database.close();
			} else {

				//check also the time
				Cursor c = database.fetchBudgetByID(id);

				if (c.moveToFirst()) {

					// The start date always comes from the stored row. For a custom budget the end
					// is worked out again from the duration: a start at midnight on D with 30 days
					// ends on D+29 at 23:59:59.
					fromDate = c.getLong(c.getColumnIndex("date_from"));

					if (budgetTime == 3) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(fromDate);
						calendar.add(Calendar.DAY_OF_MONTH, daysDuration);
						calendar.add(Calendar.SECOND, -1);

						toDate = calendar.getTimeInMillis();
					}
				} else {
					// If the row has vanished, now is used as the start and toDate stays 0.
					fromDate = System.currentTimeMillis();
				}

				// Single and all-categories budgets update only the value, plus the dates and
				// recreation for custom periods; multi-category budgets also update name, icon and
				// categories.
				if (budgetType != BudgetType.MULTI_CATEGORY) {
					if (budgetTime != 3) {
						database.editBudget(id, budgetValue);
					} else {
						database.editCustomBudget(id, budgetValue, fromDate, toDate, daysDuration, recreate, recreateAfter);
					}
				} else {
					if (budgetTime != 3) {
						database.editMultiCategoryBudget(id, newName, iconName, iconId, category, budgetValue);
					} else {
						database.editMultiCategoryCustomBudget(id, newName, iconName, iconId, category, budgetValue, fromDate, toDate, daysDuration, recreate, recreateAfter);
					}
				}


				database.close();

				// Sync for new and edited objects, launched only after a successful save.
				SyncServiceLauncher.launchAutomaticNewEditedObjectsSync(ctx);

				((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
				((FragmentActivity)ctx).getSupportFragmentManager().popBackStack();

				MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);

				//notify the main activity to refresh the budgets
				mListener.activityReceiver(6, 0, null);
			}
		}
	}

	/**
	 * Moves one budget to another place in its period's list. A spinner lists the other budgets of
	 * the same period as "position - name", and the chosen entry's number becomes the target
	 * position.
	 */
	public static class Fragment_Budget_Reorder extends Fragment {

		private Context ctx;
		private View view;
		private int id;
		private Fragment_Listener mListener;

		@Override
		public void onAttach(Context context) {
			super.onAttach(context);

			// ctx is taken from getActivity rather than from the context argument.
			this.ctx = getActivity();
			id = getArguments().getInt("com.valrotor.easybudget.ID", 0);

			// Without an id the screen pops itself straight away.
			if (id == 0) {
				//go back to the previous fragment if there is no id
				((FragmentActivity)ctx).getSupportFragmentManager().popBackStack();
			}

			mListener = (Fragment_Listener) context;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

			setHasOptionsMenu(true);
			return inflater.inflate(R.layout.fragment_budget_reorder, container, false);
		}

		@Override
		public void onViewCreated(View v, Bundle savedInstanceState){
			super.onViewCreated(v, savedInstanceState);

			view = v;

			if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				view.findViewById(R.id.linearlayout_budget_reorder_external).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3));
				view.findViewById(R.id.linearlayout_budget_reorder_internal).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 4));
			}

			//get color preferences
			SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
			String pageColor = sharedPref.getString("budgets_page_color", "blue");

			MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

			ViewColors viewColors = new ViewColors(ctx);
			viewColors.setToolbarColors(MainActivity.mToolbar, pageColor, true);

			Database database = new Database(ctx);
			database.open();
			Cursor c = database.fetchBudgetByID(id); //get budget's time and name from id

			if (c.moveToFirst()) {
				//get the budget time period as int and its name
				int timePeriod = c.getInt(c.getColumnIndex("time"));
				String budgetName = c.getString(c.getColumnIndex("name"));

				c.close();
				c = database.fetchBudgetsByTime(timePeriod);
				int counter = c.getCount();
				// Sized one below the count because the budget being moved is left out; with 4
				// weekly budgets, 3 entries are shown.
				String[] categoriesList = new String[counter - 1]; //remove the current budget from this list

				//get only the budgets names
				if (c.moveToFirst()) {
					counter = 0;

					do {
						String name = c.getString(c.getColumnIndex("name"));

						// Budgets are told apart by name. If none matches the moved budget's name,
						// the last write runs past the array, and the catch ends the loop.
						if (!budgetName.equals(name)) { //we don't want the budget to be selected

							try {
								// Positions are stored 0-based and shown 1-based: stored position
								// 0 with the name Food shows as "1 - Food".
								categoriesList[counter] = c.getInt(c.getColumnIndex("position")) + 1 + " - " + name;
								counter++;
							} catch (java.lang.ArrayIndexOutOfBoundsException e) {
								e.printStackTrace();
								break;
							}
						}
					} while (c.moveToNext());
				}

				c.close();
				database.close();

				ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, categoriesList);
				categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				Spinner spinner = (Spinner) view.findViewById(R.id.spinner_budget_reorder);
				spinner.setAdapter(categoryAdapter);

				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

						//adjust text appearance
						if (view != null) {
							((TextView) view).setTextAppearance(ctx, R.style.Text_Style);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

				Button positiveButton = (Button) view.findViewById(R.id.button_budget_reorder);

				positiveButton.findViewById(R.id.button_budget_reorder).setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
						// The period read above is passed on, so the move stays within that
						// period's list.
						reorderBudget(timePeriod);
					}
				});
			} else {
				//get back to the previous fragment
				((FragmentActivity)ctx).getSupportFragmentManager().popBackStack();
			}
		}
        
        /**
         * Reads the 1-based number at the front of the chosen entry, turns it back into a 0-based
         * position and moves the budget there. It then pops this screen and the options screen and
         * signals the host activity.
         */
        private void reorderBudget(int timePeriod) {
	        
			Spinner spinner = (Spinner) view.findViewById(R.id.spinner_budget_reorder);

			//check if there is any budget, otherwise stop here
			if (spinner.getCount() == 0) {

				Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.no_budget_selected), Snackbar.LENGTH_LONG);

				TextView snackbarTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
				snackbarTextView.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));

				snackbar.show();

			} else {
				//get the new budget position from the spinner

				String newBudgetPosition_String = spinner.getSelectedItem().toString();
				int newTargetBudgetPosition;

				// Digits are read until the first space, up to three of them: "12 - Food" has "2"
				// at index 1 and a space at index 2, giving 1 * 10 + 2 = 12; "7 - Rent" gives 7.
				if (newBudgetPosition_String.charAt(1) != ' ') {
					if (newBudgetPosition_String.charAt(2) != ' ') {

						newTargetBudgetPosition = (Integer.parseInt(Character.toString(newBudgetPosition_String.charAt(0))) * 100)
								+ (Integer.parseInt(Character.toString(newBudgetPosition_String.charAt(1))) * 10)
								+ Integer.parseInt(Character.toString(newBudgetPosition_String.charAt(2)));

					} else {
						newTargetBudgetPosition = (Integer.parseInt(Character.toString(newBudgetPosition_String.charAt(0))) * 10)
								+ Integer.parseInt(Character.toString(newBudgetPosition_String.charAt(1)));
					}
				} else {
					newTargetBudgetPosition = Integer.parseInt(Character.toString(newBudgetPosition_String.charAt(0)));
				}


				Database database = new Database(ctx);
				database.open();
				// 12 becomes position 11 in the 0-based order the database keeps.
				database.changeBudgetPosition(id, timePeriod, newTargetBudgetPosition - 1, true);

				MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);
				((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
				((FragmentActivity)ctx).getSupportFragmentManager().popBackStack();

				database.close();

				//notify the main activity to refresh the budgets
				mListener.activityReceiver(6, 0, null);
			}
		}
    }
    
	/**
	 * The three kinds of budget the forms handle. The new-budget dialog's rows 0, 1 and 2 map to
	 * these in order, and the edit screen derives the kind from the stored icon name and category.
	 */
	private enum BudgetType {
		SINGLE_CATEGORY,
		MULTI_CATEGORY,
		ALL_CATEGORIES
	}
}
