package com.valrotor.easybudget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.valrotor.easybudget.util.ViewColors;

import java.text.NumberFormat;
import java.util.ArrayList;

public class Fragment_Preferences extends Fragment {

	private View view;
	private Context ctx;



	// ======================================================================
	// This fragment shows the budget preferences
	// ======================================================================

	public static class Fragment_Pref_Budgets extends Fragment {

		/**
		 * Fragment showing the budgets page color, the preferred budget item layout and the order
		 * of budget types.
		 */
		private View view;
		private Context ctx;
		private int budgetPreferredView;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			// The menu is needed to hide the budgets action buttons
			setHasOptionsMenu(true);
			// Enables onPrepareOptionsMenu, where the budgets actions are hidden.
			return inflater.inflate(R.layout.fragment_preferences_budgets, container, false);
		}



		@SuppressLint("InflateParams")
		@Override
		public void onViewCreated(View v, Bundle savedInstanceState) {
			super.onViewCreated(v, savedInstanceState);

			this.view=v;
			// The back arrow replaces the drawer icon while this page is shown.
			MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

			// Read the page color from the shared preferences
			SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE",Context.MODE_PRIVATE);
			String pageColor=sharedPref.getString("budgets_page_color", "blue");

			ViewColors viewColors = new ViewColors(ctx);

			// Set the toolbar elevation
			if (Build.VERSION.SDK_INT >= 21) {
				MainActivity.mToolbar.setElevation(MainActivity.dp4);
			}

			// Set the color of the toolbar
			if (getArguments().getBoolean("com.valrotor.easybudget.VARIABLE_1",true)) {
				viewColors.setToolbarColors(MainActivity.mToolbar, "blue", true);
			} else {
				viewColors.setToolbarColors(MainActivity.mToolbar, pageColor, true);
			}

			// Set the toolbar title (on 10 inches tablets in landscape mode the app name is shown)
			if (!ctx.getResources().getBoolean(R.bool.is_tablet) || ctx.getResources().getConfiguration().orientation!=Configuration.ORIENTATION_LANDSCAPE) {
				MainActivity.mToolbar.setTitle(ctx.getString(R.string.budgets));
			} else {
				if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
					MainActivity.mToolbar.setTitle(ctx.getString(R.string.app_name));
				} else {
					MainActivity.mToolbar.setTitle(ctx.getString(R.string.budgets));
					// On tablets in landscape that are not 10 inches, the toolbar already shows
					// the section title, so the in-page title is hidden.
					view.findViewById(R.id.textview_preferences_budgets_title).setVisibility(View.GONE);
				}
			}




			// Get budget preferred view
			budgetPreferredView = sharedPref.getInt("pref_budget_item_view",0);


			// Initialize the color spinner view
			final ArrayList<String> colorsNameList = viewColors.getColorsNameList();
			// Names and values come from the same ViewColors instance, so their indices line up.
			final BaseAdapter adapter = new SpinnerDropdownAdapter(ctx,
					colorsNameList,
					viewColors.getColorsValueList());

			final Spinner spinner = (Spinner) view.findViewById(R.id.spinner_preferences_budgets_page_color);
			spinner.setAdapter(adapter);

			// Set the previously selected color
			spinner.setSelection(colorsNameList.indexOf(pageColor));



			// Set the budget examples

			// Create the percentage formatter
			final NumberFormat formatterPercentage = NumberFormat.getPercentInstance();

			// Get the budgets linear layout container
			LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout_preferences_budgets_views_container);

			// Create the budget item view
			View newView = LayoutInflater.from(ctx)
					.inflate(R.layout.item_budget, null);
			// Add id to the new view
			newView.setId(2000);
			// Set layout params for the new view
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Explicit params are needed because the view was inflated without a parent.
			newView.setLayoutParams(params);

			// Check if this view is preferred
			if (budgetPreferredView==0) {
				// Change its color to show that it's the preferred one
				newView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_very_light));
			}

			// Budget title
			((TextView) newView.findViewById(R.id.textview_budget_item_name)).setText(ctx.getString(R.string.category));

			// Budget start date
			((TextView) newView.findViewById(R.id.textview_budget_item_start_date)).setText(MainActivity.formatDate(ctx, System.currentTimeMillis()-(86400L*1000*7)));

			// Percentage of completion
			((TextView) newView.findViewById(R.id.textview_budget_item_completion_percentage)).setText(formatterPercentage.format(0));

			// Budget end date
			((TextView) newView.findViewById(R.id.textview_budget_item_end_date)).setText(MainActivity.formatDate(ctx, System.currentTimeMillis()));

			// 0 horizontal value
			((TextView) newView.findViewById(R.id.textview_budget_item_zero_value)).setText(MainActivity.formatValue(ctx, 0.0));

			// Progress bar vertical label
			((TextView) newView.findViewById(R.id.textview_budget_item_spent_value)).setText(ctx.getString(R.string.expense_s));

			// Progress bar horizontal label
			((TextView) newView.findViewById(R.id.textview_budget_item_max_value)).setText(ctx.getString(R.string.value));

			// Residual amount of the budget
			((TextView) newView.findViewById(R.id.textview_item_budget_residual_amount)).setText(MainActivity.formatValue(ctx, 0.0));

			// Hide budget final divider
			newView.findViewById(R.id.linearlayout_item_budget_divider).setVisibility(View.GONE);

			// Add a click listener to the new view
			newView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Change view color
					v.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_very_light));
					// Update budgetPreferredView value
					budgetPreferredView = 0;
					// Save new preference to shared preferences
					SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putInt("pref_budget_item_view", budgetPreferredView).apply();
					// 2001 is the id given to the second example view below. Clicking this view
					// resets the other one to grey, so only one looks preferred.
					view.findViewById(2001).setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_very_light));
				}
			});

			// Add the new view
			linearLayout.addView(newView);




			// Create the second budget item view
			newView = LayoutInflater.from(ctx)
					.inflate(R.layout.item_budget, null);
			// Add id to the new view
			newView.setId(2001);
			// Set layout params for the new view
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// A raw pixel margin, not scaled by density.
			params1.topMargin=10;
			newView.setLayoutParams(params1);

			// Check if this view is preferred
			if (budgetPreferredView==1) {
				// Change its color to show that it's the preferred one
				newView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_very_light));
			}

			// Budget title
			((TextView) newView.findViewById(R.id.textview_budget_item_name)).setText(ctx.getString(R.string.category));

			// Budget start date
			((TextView) newView.findViewById(R.id.textview_budget_item_start_date)).setText(MainActivity.formatDate(ctx, System.currentTimeMillis()-(86400L*1000*7)));

			// Percentage of completion
			((TextView) newView.findViewById(R.id.textview_budget_item_completion_percentage)).setText(formatterPercentage.format(0));

			// Budget end date
			((TextView) newView.findViewById(R.id.textview_budget_item_end_date)).setText(MainActivity.formatDate(ctx, System.currentTimeMillis()));

			// 0 horizontal value
			((TextView) newView.findViewById(R.id.textview_budget_item_zero_value)).setText(MainActivity.formatValue(ctx, 0.0));

			// Progress bar vertical label
			((TextView) newView.findViewById(R.id.textview_budget_item_spent_value)).setText(ctx.getString(R.string.expense_s));

			// Progress bar horizontal label
			((TextView) newView.findViewById(R.id.textview_budget_item_max_value)).setText(ctx.getString(R.string.value));

			// Hide the residual amount of the budget and the divider
			newView.findViewById(R.id.linearlayout_item_budget_residual_amount).setVisibility(View.GONE);
			newView.findViewById(R.id.linearlayout_item_budget_divider).setVisibility(View.GONE);

			// Add a click listener to the new view
			newView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Change view color
					v.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_very_light));
					// Update budgetPreferredView value
					budgetPreferredView = 1;
					// Save new preference to shared preferences
					SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putInt("pref_budget_item_view", budgetPreferredView).apply();
					// 2000 is the id of the first example view. These two ids must stay paired
					// with the setId calls.
					view.findViewById(2000).setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_very_light));
				}
			});

			// Add the new view
			linearLayout.addView(newView);




			// Get previously saved budget types order
			String budgetTypesOrder = sharedPref.getString("budget_types_order","0123");

			// Create the budget order array
			String[] budgetOrders = new String[] {
					ctx.getResources().getString(R.string.weekly_budgets),
					ctx.getResources().getString(R.string.monthly_budgets),
					ctx.getResources().getString(R.string.yearly_budgets),
					ctx.getResources().getString(R.string.other)
			};
			// Create the layout array adapter
			final ArrayAdapter<String> budgetOrderAdapter = new ArrayAdapter<>(ctx,
					android.R.layout.simple_spinner_item, budgetOrders);
			// Drop-down rows use the app layout, while the closed spinner uses the platform item
			// that is restyled in each listener.
			budgetOrderAdapter.setDropDownViewResource(R.layout.item_spinner_textview);
			// Get the type order spinner
			Spinner spinner1 = (Spinner) view.findViewById(R.id.spinner_preferences_budgets_type_order_1);
			// Set budget order adapter to the spinner
			spinner1.setAdapter(budgetOrderAdapter);
			// Set the previously selected first budget type
			spinner1.setSelection(Integer.parseInt(budgetTypesOrder.substring(0,1)));
			spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// The selected view can be null. The listener also fires for the initial
					// setSelection once laid out, so duplicate labels are colored as soon as the
					// page opens.
					if (view!=null) {
						// Apply the text style
						TextViewCompat.setTextAppearance((TextView) view, R.style.Text_Style);
						checkForDuplicates();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});


			// Get the type order spinner
			Spinner spinner2 = (Spinner) view.findViewById(R.id.spinner_preferences_budgets_type_order_2);
			// Set budget order adapter to the spinner
			spinner2.setAdapter(budgetOrderAdapter);
			// Set the previously selected second budget type
			spinner2.setSelection(Integer.parseInt(budgetTypesOrder.substring(1,2)));
			spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if (view!=null) {
						// Apply the text style
						TextViewCompat.setTextAppearance((TextView) view, R.style.Text_Style);
						checkForDuplicates();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});


			// Get the type order spinner
			Spinner spinner3 = (Spinner) view.findViewById(R.id.spinner_preferences_budgets_type_order_3);
			// Set budget order adapter to the spinner
			spinner3.setAdapter(budgetOrderAdapter);
			// Set the previously selected third budget type
			spinner3.setSelection(Integer.parseInt(budgetTypesOrder.substring(2,3)));
			spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if (view!=null) {
						// Apply the text style
						TextViewCompat.setTextAppearance((TextView) view, R.style.Text_Style);
						checkForDuplicates();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});


			// Get the type order spinner
			Spinner spinner4 = (Spinner) view.findViewById(R.id.spinner_preferences_budgets_type_order_4);
			// Set budget order adapter to the spinner
			spinner4.setAdapter(budgetOrderAdapter);
			// Set the previously selected fourth budget type
			spinner4.setSelection(Integer.parseInt(budgetTypesOrder.substring(3, 4)));
			spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if (view!=null) {
						// Apply the text style
						TextViewCompat.setTextAppearance((TextView) view, R.style.Text_Style);
						checkForDuplicates();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}

		@Override
		public void onAttach(Context context){
			super.onAttach(context);
			// ctx is set here, before onViewCreated, which relies on it for every lookup.
			this.ctx=context;

		}


		@Override
		public void onPrepareOptionsMenu(Menu menu){
			super.onPrepareOptionsMenu(menu);

			// Hide "New" action button from the toolbar
			MenuItem menuItem = menu.findItem(R.id.action_budgets_new);
			// The items exist only when the budgets menu has been inflated into this toolbar.
			if (menuItem!=null) menuItem.setVisible(false);

			// Hide "Preferences" action button from the toolbar
			menuItem = menu.findItem(R.id.action_budgets_preferences);
			if (menuItem!=null) menuItem.setVisible(false);
		}

		@Override
		public void onPause() {
			super.onPause();

			// Save budget preferences
			saveBudgetsPreferences();
		}

		/**
		 * Draws each color entry as a swatch filled with its color value and tagged with its name.
		 * Items are the color names.
		 */
		public class SpinnerDropdownAdapter extends BaseAdapter
		{
			private final Context ctx;
			private final ArrayList<String> colorsNameList;
			private final ArrayList<Integer> colorsValueList;

			public SpinnerDropdownAdapter (Context context, ArrayList<String> colorsNameList, ArrayList<Integer> colorsValueList)
			{
				ctx = context;
				this.colorsNameList = colorsNameList;
				this.colorsValueList = colorsValueList;
			}

			public int getCount()
			{
				return colorsNameList.size();
			}

			public Object getItem(int position)
			{
				return colorsNameList.get(position);
			}

			public long getItemId(int position)
			{
				// Every item reports id 0. Selection is tracked by position only.
				return 0;
			}


			@Override
			public View getView(int position, View itemView, ViewGroup parent) {
				if (itemView == null) {
					final LayoutInflater inflater = (LayoutInflater) ctx
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					itemView = inflater.inflate(R.layout.item_spinner_color, parent, false);
				}

				final View imageView = itemView.findViewById(R.id.imageview_item_spinner);
				// The swatch shows the color value at the same index as its name. Both lists must
				// have the same order and length.
				imageView.setBackgroundColor(colorsValueList.get(position));
				imageView.setTag(colorsNameList.get(position));
				return itemView;
			}
		}


		/**
		 * Writes the page color and, only when the four positions are all different, the budget
		 * types order. On a repeat it shows a red error snackbar instead of saving the order.
		 */
		private void saveBudgetsPreferences(){
			/*
		Save the new preference values to the shared preferences
	 	*/
			// Get the SharedPreference file and use it in edit mode
			SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();

			// Save new budgets page color
			Spinner colorSpinner = (Spinner) view.findViewById(R.id.spinner_preferences_budgets_page_color);
			// getItem of SpinnerDropdownAdapter returns the color name, which is why the cast to
			// String works.
			String pageColor = (String) colorSpinner.getSelectedItem();
			// An empty name is not written, so the previous page color is kept.
			if (!TextUtils.isEmpty(pageColor)) {
				editor.putString("budgets_page_color", pageColor);
			}

			// Get new budget types order
			Spinner spinner1 = (Spinner) view.findViewById(R.id.spinner_preferences_budgets_type_order_1);
			// The order is built as four single digits, one per spinner. Each digit is an index
			// into the four-entry budgetOrders array, for example "2013".
			String budgetTypesOrder = Integer.toString(spinner1.getSelectedItemPosition());
			Spinner spinner2 = (Spinner) view.findViewById(R.id.spinner_preferences_budgets_type_order_2);
			budgetTypesOrder += Integer.toString(spinner2.getSelectedItemPosition());
			Spinner spinner3 = (Spinner) view.findViewById(R.id.spinner_preferences_budgets_type_order_3);
			budgetTypesOrder += Integer.toString(spinner3.getSelectedItemPosition());
			Spinner spinner4 = (Spinner) view.findViewById(R.id.spinner_preferences_budgets_type_order_4);
			budgetTypesOrder += Integer.toString(spinner4.getSelectedItemPosition());

			// Check for duplicates
			boolean foundDuplicate=false;
			// Compares each later position with every earlier one. The break leaves only the inner
			// loop, but foundDuplicate stays true, so one repeat is enough to reject the order.
			// For example, "0102" fails because positions 2 and 0 both hold '0'.
			for (int x=3; x>0; x--) {
				for (int y=x-1; y>=0; y--) {
					if (budgetTypesOrder.charAt(x)==budgetTypesOrder.charAt(y)) {
						foundDuplicate=true;
						break;
					}
				}
			}

			// If no duplicates have been found, update and save it
			if (!foundDuplicate) {
				editor.putString("budget_types_order", budgetTypesOrder);
			} else {
				// Show error snackbar
				String error = String.format("%s: %s", ctx.getString(R.string.error), ctx.getString(R.string.reorder_budget_type));
				// Remove ':' if it's the last character
				if (error.charAt(error.length()-1)==':') {
					error = error.substring(0, error.length()-1);
				}
				Snackbar snackbar = Snackbar.make(view, error, Snackbar.LENGTH_LONG);
				TextView snackbarTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
				snackbarTextView.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
				snackbar.show();
			}

			// Runs whether or not the order was accepted, so the page color is still saved. A
			// rejected order leaves the previously stored order in place.
			editor.apply();


			// When the argument flag is false and the page is left (its own entry is already
			// popped), reopen the budgets page
			if (!getArguments().getBoolean("com.valrotor.easybudget.VARIABLE_1",true) && isRemoving()) {
				((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();

				Fragment fragment = new Fragment_Budgets();
				((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
						.replace(R.id.fragment_container_internal, fragment, "fragment_budgets")
						.addToBackStack("secondary_root")
						.commit();
			}


		}

		/**
		 * Recolors the order labels from the current spinner positions. It is called from every
		 * order spinner listener.
		 */
		private void checkForDuplicates () {
			// Check for duplicates and set their color as red
			Spinner spinner1 = (Spinner) view.findViewById(R.id.spinner_preferences_budgets_type_order_1);
			String budgetTypesOrder = Integer.toString(spinner1.getSelectedItemPosition());
			Spinner spinner2 = (Spinner) view.findViewById(R.id.spinner_preferences_budgets_type_order_2);
			budgetTypesOrder += Integer.toString(spinner2.getSelectedItemPosition());
			Spinner spinner3 = (Spinner) view.findViewById(R.id.spinner_preferences_budgets_type_order_3);
			budgetTypesOrder += Integer.toString(spinner3.getSelectedItemPosition());
			Spinner spinner4 = (Spinner) view.findViewById(R.id.spinner_preferences_budgets_type_order_4);
			budgetTypesOrder += Integer.toString(spinner4.getSelectedItemPosition());
			int[] textViews = new int[]{
					R.id.textview_preferences_budgets_type_order_1,
					R.id.textview_preferences_budgets_type_order_2,
					R.id.textview_preferences_budgets_type_order_3,
					R.id.textview_preferences_budgets_type_order_4
			};

			boolean foundDuplicate = false;
			// Only positions 3 to 1 are checked, so the first label is never recolored. A label
			// turns red when its choice repeats an earlier one. With "0102", only the third label
			// turns red.
			for (int x=3; x>0; x--) {
				for (int y=x-1; y>=0; y--) {
					if (budgetTypesOrder.charAt(x)==budgetTypesOrder.charAt(y)) {
						foundDuplicate=true;
						break;
					}
				}
				if (foundDuplicate) {
					((TextView) view.findViewById(textViews[x])).setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));

					// Reset for each position, so each label is colored on its own and a red mark
					// does not carry over to the next x.
					foundDuplicate = false;
				} else {
					((TextView) view.findViewById(textViews[x])).setTextColor(ContextCompat.getColor(ctx, R.color.black_primary_text));
				}
			}
		}

	}



}
