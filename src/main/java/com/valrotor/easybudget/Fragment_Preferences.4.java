/*
 * Two preference pages are built here as nested fragments, and each keeps its choice in a private
 * SharedPreferences file. Both pages reset MainActivity's static toolbar and drawer toggle when
 * their view is created. The transactions page builds five sample rows with fixed ids 1000 to 1004
 * and highlights the one whose index is stored. A click stores a new index and greys the other
 * four rows. The summary page fills a spinner with colors from ViewColors and stores the chosen
 * name on pause. Both pages read the boolean argument "com.valrotor.easybudget.VARIABLE_1"
 * (default true), so they must be created with an arguments bundle.
 */
package com.valrotor.easybudget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.valrotor.easybudget.util.ViewColors;
import java.util.ArrayList;

/**
 * The nested fragments below are the preference pages. Each one reads and writes the shared
 * preference file "com.valrotor.easybudget.SHAREDPREFERENCE_FILE".
 */
public class Fragment_Preferences extends Fragment {

	//DATA
	private Context ctx;
	private View view;


	//SAVED PREFERENCES----------------------------------------------------------------------------

	public static class Fragment_Pref_Transactions extends Fragment {

		//DATA
		private Context ctx;
		/**
		 * Set in onAttach from the host context, and used in onPause to tell the host to leave
		 * this page.
		 */
		private Fragment_Listener mListener;
		private View view;
		/**
		 * Index 0 to 4 of the selected sample row; the row with id 1000 + index is the highlighted
		 * one.
		 */
		private int transactionPreferredView;


		//INIT-----------------------------------------------------------------------------------------

		@Override
		public void onAttach(Context context) {
			super.onAttach(context);
			ctx = context;
			// The cast throws ClassCastException unless the host activity implements
			// Fragment_Listener, so only such activities can show this page.
			mListener = (Fragment_Listener) context;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			// Without this call onPrepareOptionsMenu is never invoked, and the search and
			// preferences actions would stay visible on this page.
			setHasOptionsMenu(true);
			View rootView = inflater.inflate(R.layout.fragment_preferences_transactions, container, false);

			return rootView;
		}

		/**
		 * The sample rows are inflated with a null parent, which the lint check flags; their
		 * layout params are set by hand below instead.
		 */
		@SuppressLint("InflateParams")
		@Override
		public void onViewCreated(View v, Bundle savedInstanceState) {
			super.onViewCreated(v, savedInstanceState);
			view = v;

			//CONFIGURE TOOLBAR
			MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);
			// setElevation exists only from Lollipop on, so older devices keep the toolbar's
			// default elevation.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				MainActivity.mToolbar.setElevation(MainActivity.dp4);
			}
			new ViewColors(ctx).setToolbarColors(MainActivity.mToolbar, "blue", true);
			// In tablet landscape, a 10-inch screen shows the app name in the toolbar and keeps
			// the in-layout title. A smaller tablet puts the section name in the toolbar and hides
			// the in-layout title so it is not shown twice.
			if (ctx.getResources().getBoolean(R.bool.is_tablet) && ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
					MainActivity.mToolbar.setTitle(ctx.getString(R.string.app_name));
				} else {
					MainActivity.mToolbar.setTitle(ctx.getString(R.string.transactions));
					view.findViewById(R.id.textview_preferences_transactions_title).setVisibility(View.GONE);
				}
			} else {
				MainActivity.mToolbar.setTitle(ctx.getString(R.string.transactions));
			}

			SharedPreferences pref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
			// With no saved value the default is 0, so the first sample row starts highlighted.
			transactionPreferredView = pref.getInt("pref_transaction_item_view", 0);


			//VIEW 0-------------------------------------------------------------------------------------------

			LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout_preferences_transactions_views_container);

			// Each row inflated from R.layout.item_transaction_1 is filled with field labels
			// instead of data, so the user compares layouts, not values.
			View newView = LayoutInflater.from(ctx).inflate(R.layout.item_transaction_1, null);
			// The click handlers find the sibling rows only through the ids 1000 to 1004. Changing
			// one id means changing it in all five handlers.
			newView.setId(1000);

			// A view inflated with a null parent has no layout params, so width is set to match
			// the container and height wraps the row.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			newView.setLayoutParams(params);

			// Only the row matching the stored index gets the blue background. The others keep the
			// layout's own background until a click greys them.
			if (transactionPreferredView == 0) {
				newView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_very_light));
			}

			((TextView) newView.findViewById(R.id.textview_item_ie_category)).setText(ctx.getString(R.string.category));
			((TextView) newView.findViewById(R.id.textview_item_ie_value)).setText(ctx.getString(R.string.value));
			((TextView) newView.findViewById(R.id.textview_item_ie_account)).setText(ctx.getString(R.string.account));
			((TextView) newView.findViewById(R.id.textview_item_ie_date)).setText(ctx.getString(R.string.date));

			// On click the row turns blue and its index is saved. The other four rows are then
			// greyed, so exactly one row is highlighted after any click.
			newView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_very_light));
					transactionPreferredView = 0;

					SharedPreferences pref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					// commit writes to disk synchronously on the UI thread; the stored index is
					// what other screens read later.
					editor.putInt("pref_transaction_item_view", transactionPreferredView).commit();

					// The siblings are looked up through the root view captured in onViewCreated,
					// not through v, which is only the clicked row.
					view.findViewById(1001).setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_very_light));
					view.findViewById(1002).setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_very_light));
					view.findViewById(1003).setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_very_light));
					view.findViewById(1004).setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_very_light));
				}
			});

			linearLayout.addView(newView);


			//VIEW 1---------------------------------------------------------------------------------------

			newView = LayoutInflater.from(ctx).inflate(R.layout.item_transaction_1, null);
			// Same layout as row 0, but the account field carries the notes label, so this sample
			// shows notes where row 0 shows the account.
			newView.setId(1001);

			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			newView.setLayoutParams(params1);

			if (transactionPreferredView == 1) {
				newView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_very_light));
			}

			((TextView) newView.findViewById(R.id.textview_item_ie_category)).setText(ctx.getString(R.string.category));
			((TextView) newView.findViewById(R.id.textview_item_ie_value)).setText(ctx.getString(R.string.value));
			((TextView) newView.findViewById(R.id.textview_item_ie_account)).setText(ctx.getString(R.string.notes));
			((TextView) newView.findViewById(R.id.textview_item_ie_date)).setText(ctx.getString(R.string.date));

			// Same pattern as row 0: highlight this row, store index 1, grey rows 1000, 1002, 1003
			// and 1004.
			newView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_very_light));
					transactionPreferredView = 1;

					SharedPreferences pref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("pref_transaction_item_view", transactionPreferredView).commit();

					view.findViewById(1000).setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_very_light));
					view.findViewById(1002).setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_very_light));
					view.findViewById(1003).setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_very_light));
					view.findViewById(1004).setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_very_light));
				}
			});

			linearLayout.addView(newView);


			//VIEW 2-------------------------------------------------------------------------------------------------

			newView = LayoutInflater.from(ctx).inflate(R.layout.item_transaction_3, null);
			// Row 2 uses item_transaction_3, which also has from/to and notes fields, so six
			// labels are filled.
			newView.setId(1002);

			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			newView.setLayoutParams(params2);

			if (transactionPreferredView == 2) {
				newView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_very_light));
			}

			((TextView) newView.findViewById(R.id.textview_item_ie_category)).setText(ctx.getString(R.string.category));
			((TextView) newView.findViewById(R.id.textview_item_ie_value)).setText(ctx.getString(R.string.value));
			((TextView) newView.findViewById(R.id.textview_item_ie_account)).setText(ctx.getString(R.string.account));
			((TextView) newView.findViewById(R.id.textview_item_ie_date)).setText(ctx.getString(R.string.date));
			((TextView) newView.findViewById(R.id.textview_item_ie_from_to)).setText(ctx.getString(R.string.from_to));
			((TextView) newView.findViewById(R.id.textview_item_ie_notes)).setText(ctx.getString(R.string.notes));

			newView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_very_light));
					transactionPreferredView = 2;

					SharedPreferences pref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("pref_transaction_item_view", transactionPreferredView).commit();

					view.findViewById(1000).setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_very_light));
					view.findViewById(1001).setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_very_light));
					view.findViewById(1003).setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_very_light));
					view.findViewById(1004).setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_very_light));
				}
			});

			linearLayout.addView(newView);


			//VIEW 3-------------------------------------------------------------------------------------------------

			newView = LayoutInflater.from(ctx).inflate(R.layout.item_transaction_2, null);
			// Row 3 uses item_transaction_2 with its notes field labelled as notes.
			newView.setId(1003);

			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			newView.setLayoutParams(params3);

			if (transactionPreferredView == 3) {
				newView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_very_light));
			}

			((TextView) newView.findViewById(R.id.textview_item_ie_category)).setText(ctx.getString(R.string.category));
			((TextView) newView.findViewById(R.id.textview_item_ie_value)).setText(ctx.getString(R.string.value));
			((TextView) newView.findViewById(R.id.textview_item_ie_account)).setText(ctx.getString(R.string.account));
			((TextView) newView.findViewById(R.id.textview_item_ie_date)).setText(ctx.getString(R.string.date));
			((TextView) newView.findViewById(R.id.textview_item_ie_notes)).setText(ctx.getString(R.string.notes));

			newView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_very_light));
					transactionPreferredView = 3;

					SharedPreferences pref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("pref_transaction_item_view", transactionPreferredView).commit();

					view.findViewById(1000).setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_very_light));
					view.findViewById(1001).setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_very_light));
					view.findViewById(1002).setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_very_light));
					view.findViewById(1004).setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_very_light));
				}
			});

			linearLayout.addView(newView);


			//VIEW 4-------------------------------------------------------------------------------------------------

			newView = LayoutInflater.from(ctx).inflate(R.layout.item_transaction_2, null);
			// Same layout as row 3, but the notes field shows the from/to label; this is the only
			// difference between the two samples.
			newView.setId(1004);

			LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			newView.setLayoutParams(params4);

			if (transactionPreferredView == 4) {
				newView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_very_light));
			}

			((TextView) newView.findViewById(R.id.textview_item_ie_category)).setText(ctx.getString(R.string.category));
			((TextView) newView.findViewById(R.id.textview_item_ie_value)).setText(ctx.getString(R.string.value));
			((TextView) newView.findViewById(R.id.textview_item_ie_account)).setText(ctx.getString(R.string.account));
			((TextView) newView.findViewById(R.id.textview_item_ie_date)).setText(ctx.getString(R.string.date));
			((TextView) newView.findViewById(R.id.textview_item_ie_notes)).setText(ctx.getString(R.string.from_to));

			newView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue_primary_color_very_light));
					transactionPreferredView = 4;

					SharedPreferences pref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("pref_transaction_item_view", transactionPreferredView).commit();

					view.findViewById(1000).setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_very_light));
					view.findViewById(1001).setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_very_light));
					view.findViewById(1002).setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_very_light));
					view.findViewById(1003).setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_primary_color_very_light));
				}
			});

			// Rows are added in index order, so position in the list from top to bottom matches
			// the stored index 0 to 4.
			linearLayout.addView(newView);
		}

		@Override
		public void onPrepareOptionsMenu(Menu menu) {
			super.onPrepareOptionsMenu(menu);
			// Both actions are hidden while this page is shown. The null checks cover menus that
			// do not contain these items.
			MenuItem menuItem = menu.findItem(R.id.action_transactions_search);
			if (menuItem != null) {
				menuItem.setVisible(false);
			}
			menuItem = menu.findItem(R.id.action_transactions_preferences);
			if (menuItem != null) {
				menuItem.setVisible(false);
			}
		}


		//SAVE PREFERENCES-----------------------------------------------------------------------------

		@Override
		public void onPause() {
			super.onPause();

			// The default true applies when the key is absent. getArguments() must not be null
			// here or this line throws NullPointerException.
			boolean isMenu = getArguments().getBoolean("com.valrotor.easybudget.VARIABLE_1", true);

			// This runs on every pause when the page was not opened from the menu, including a
			// pause that does not leave the page. The values 3, 0 and "-2" are interpreted by the
			// listener.
			if (!isMenu) {
				//Notify the activity to come back from the preferences page
				mListener.activityReceiver(3, 0, "-2");
			}
		}

	}


	//SAVED PREFERENCES----------------------------------------------------------------------------

	public static class Fragment_Pref_Summary extends Fragment {

		//DATA
		private Context ctx;
		/**
		 * Root view kept from onViewCreated so saveSummaryPreferences can find the spinner later.
		 */
		private View view;


		//INIT-----------------------------------------------------------------------------------------

		@Override
		public void onAttach(Context context) {
			super.onAttach(context);
			ctx = context;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			// Needed so onPrepareOptionsMenu runs and hides the summary preferences action on this
			// page.
			setHasOptionsMenu(true);
			View rootView = inflater.inflate(R.layout.fragment_preferences_page, container, false);

			return rootView;
		}

		@Override
		public void onViewCreated(View v, Bundle savedInstanceState) {
			super.onViewCreated(v, savedInstanceState);
			view = v;

			//CONFIGURE TOOLBAR
			MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

			SharedPreferences pref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
			// Color name stored for the summary page; "blue" when none was saved.
			String page_color = pref.getString("summary_page_color", "blue");
			ViewColors viewColors = new ViewColors(ctx);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// setElevation exists only from Lollipop on.
				MainActivity.mToolbar.setElevation(MainActivity.dp4);
			}

			boolean isMenu = getArguments().getBoolean("com.valrotor.easybudget.VARIABLE_1", true);
			// Opened from the menu, the toolbar is always blue. Otherwise it takes the saved
			// summary color, so it matches the summary page underneath.
			if (isMenu) {
				viewColors.setToolbarColors(MainActivity.mToolbar, "blue", true);
			} else {
				viewColors.setToolbarColors(MainActivity.mToolbar, page_color, true);
			}

			// On a 10-inch tablet in landscape the toolbar shows the app name and the page title
			// is set in the layout. On a smaller tablet the toolbar shows the title and the layout
			// title is hidden.
			if (ctx.getResources().getBoolean(R.bool.is_tablet) && ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
					MainActivity.mToolbar.setTitle(ctx.getString(R.string.app_name));
					((TextView) view.findViewById(R.id.textview_page_preferences_title)).setText(ctx.getString(R.string.summary));
				} else {
					MainActivity.mToolbar.setTitle(ctx.getString(R.string.summary));
					view.findViewById(R.id.textview_page_preferences_title).setVisibility(View.GONE);
				}
			} else {
				MainActivity.mToolbar.setTitle(ctx.getString(R.string.summary));
			}

			// The two lists are parallel: the name at index i belongs to the color value at index
			// i, and the adapter relies on this.
			ArrayList<String> colorsNameList = viewColors.getColorsNameList();
			ArrayList<Integer> colorsValueList = viewColors.getColorsValueList();
			BaseAdapter spinnerAdapter = new Fragment_Pref_Summary.SpinnerDropdownAdapter(ctx, colorsNameList, colorsValueList);
			Spinner spinner = (Spinner) view.findViewById(R.id.spinner_page_preferences_page_color);
			spinner.setAdapter(spinnerAdapter);
			// The spinner starts on the stored name's index; for example, a stored name that is
			// third in the list selects position 2.
			spinner.setSelection(colorsNameList.indexOf(page_color));
		}

		@Override
		public void onPrepareOptionsMenu(Menu menu) {
			super.onPrepareOptionsMenu(menu);
			MenuItem menuItem = menu.findItem(R.id.action_summary_preferences);
			if (menuItem != null) {
				menuItem.setVisible(false);
			}
		}


		//SAVE PREFERENCES-----------------------------------------------------------------------------

		@Override
		public void onPause() {
			super.onPause();
			// Saving happens on every pause, so a choice survives both leaving the page and the
			// app going to the background.
			saveSummaryPreferences();
		}

		private void saveSummaryPreferences() {

			//Save the new color values in the preferences
			SharedPreferences pref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();

			Spinner spinner = (Spinner) view.findViewById(R.id.spinner_page_preferences_page_color);
			// getSelectedItem returns the adapter's getItem result, a color name. If nothing is
			// selected it is null, TextUtils.isEmpty is true, and nothing is stored.
			String newSelected = (String) spinner.getSelectedItem();
			if (!TextUtils.isEmpty(newSelected)) {
				// apply updates the in-memory preferences at once and writes to disk later, so a
				// summary fragment built right after reads the new color.
				editor.putString("summary_page_color", newSelected).apply();
			}

			// isRemoving is true only while the fragment is being taken off. A pause from going to
			// the background saves the color but leaves the back stack alone.
			boolean isMenu = getArguments().getBoolean("com.valrotor.easybudget.VARIABLE_1", true);
			// Only when the page is left (its own entry is already popped), the summary under it is
			// popped. A fresh Fragment_Summary is then pushed, so the summary is built again after
			// the new color was stored.
			if (!isMenu && isRemoving()) {
				//The preferences fragment is already off the backStack: go back to a new SummaryFragment
				((FragmentActivity) ctx).getSupportFragmentManager().popBackStack(); 											//Delete the top of BackStack (SummaryFragment)
				// The new summary reads the stored color when it builds its view, which is why the
				// save above must come first.
				Fragment fragment = new Fragment_Summary();
				((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_internal, fragment, "fragment_calendar").addToBackStack("secondary_root").commit();
			}
		}

		/**
		 * Adapter whose rows are color swatches. getItem returns the color name as a String, which
		 * saveSummaryPreferences casts and stores.
		 */
		public class SpinnerDropdownAdapter extends BaseAdapter {

			//DATA
			private final Context ctx;
			/**
			 * getCount uses the size of this list, so the value list must hold at least as many
			 * entries or getView throws IndexOutOfBoundsException.
			 */
			private final ArrayList<String> colorsNameList;
			private final ArrayList<Integer> colorsValueList;


			//INIT-----------------------------------------------------------------------------------------

			public SpinnerDropdownAdapter(final Context acontext, final ArrayList<String> aColorsNameList, final ArrayList<Integer> aColorsValueList) {
				super();
				ctx = acontext;
				colorsNameList = aColorsNameList;
				colorsValueList = aColorsValueList;
			}


			//ADAPTER--------------------------------------------------------------------------------------

			@Override
			public int getCount() {
				return colorsNameList.size();
			}

			@Override
			public Object getItem(int position) {
				return colorsNameList.get(position);
			}

			@Override
			public long getItemId(int position) {
				// All ids are 0; selection works by position, both in setSelection and
				// getSelectedItem.
				return 0;
			}

			@Override
			public View getView(int position, View itemView, ViewGroup parent) {

				// A recycled row is reused as-is and only recolored; a new one is inflated only
				// when none is offered.
				if (itemView == null) {
					final LayoutInflater layoutInflator = (LayoutInflater) ctx
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// Passing parent with attachToRoot false gives the row layout params from the
					// parent without adding it yet.
					itemView = layoutInflator.inflate(R.layout.item_spinner_color, parent, false);
				}

				View spinnerRow = itemView.findViewById(R.id.imageview_item_spinner);

				// BaseAdapter's getDropDownView calls getView by default, so the closed spinner
				// and the dropdown both show the same swatch.
				spinnerRow.setBackgroundColor(colorsValueList.get(position));
				// The swatch view carries its color name as a tag next to its color.
				spinnerRow.setTag(colorsNameList.get(position));

				return itemView;
			}
		}

	}

}
