/*
 * Shows and stores the calendar page settings: a page colour picked from a spinner of colour
 * swatches and three on/off switches. onAttach stores the context first, and onViewCreated then
 * uses it to read the shared preferences file, style the toolbar and fill the widgets. onPause
 * writes the widget states back to the same file. If the argument flag is false and the page is
 * being removed, it also rebuilds the calendar page. The view saved in onViewCreated is what
 * saveCalendarPreferences reads later.
 */
package com.valrotor.easybudget;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.ToggleButton;
import com.valrotor.easybudget.util.ViewColors;
import java.util.ArrayList;

public class Fragment_Preferences extends Fragment {
	
	public static class Fragment_Pref_Calendar extends Fragment {

		/**
		 * Set in onAttach and used by every later callback, so it must be set before the view is
		 * built.
		 */
		private Context ctx;
		/**
		 * Kept so that saveCalendarPreferences can read the widget states in onPause, after
		 * onViewCreated has returned.
		 */
		private View view;
		
	    @Override
	    public void onAttach(Context context) {
	    	super.onAttach(context);
			this.ctx = context;
		}

		@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Without this, onPrepareOptionsMenu would not be called for this fragment.
			setHasOptionsMenu(true);
			View v = inflater.inflate(R.layout.fragment_preferences_calendar,container, false);
			return v;
		}

	    @Override
	    public void onViewCreated(View v, Bundle savedInstanceState) {
	    	super.onViewCreated(v, savedInstanceState);
	    	
			this.view = v;
		    
			// Set toolbar
			MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);
			SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
			// Falls back to "blue" when nothing is stored. The same name string sets the toolbar
			// colour and picks the spinner entry below.
			String pageColor = sharedPref.getString("calendar_page_color", "blue");
			ViewColors viewColors = new ViewColors(ctx);
			if (Build.VERSION.SDK_INT >= 21) {
				MainActivity.mToolbar.setElevation(MainActivity.dp4);
			}
			// getArguments() must not be null here. When the flag is missing it counts as true,
			// and the toolbar stays blue whatever colour is stored.
			if (getArguments().getBoolean("com.valrotor.easybudget.VARIABLE_1", true)) {
				viewColors.setToolbarColors(MainActivity.mToolbar, "blue", true);
			} else {
				viewColors.setToolbarColors(MainActivity.mToolbar, pageColor, true);
			}
			// In landscape, a 10-inch tablet shows the app name. A smaller tablet puts "calendar"
			// in the toolbar and hides the in-page title, so the title appears only once.
			if (ctx.getResources().getBoolean(R.bool.is_tablet) && ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
					MainActivity.mToolbar.setTitle(ctx.getString(R.string.app_name));
				} else {
					MainActivity.mToolbar.setTitle(ctx.getString(R.string.calendar));
					view.findViewById(R.id.textview_preferences_calendar_title).setVisibility(View.GONE);
				}
			} else { 
				MainActivity.mToolbar.setTitle(ctx.getString(R.string.calendar));
			}
			
			// Set content
			ArrayList<String> colorsNameList = viewColors.getColorsNameList();
			BaseAdapter adapter = new SpinnerDropdownAdapter(ctx, colorsNameList, viewColors.getColorsValueList());
			Spinner spinner = (Spinner) view.findViewById(R.id.spinner_calender_preferences_page_color);
			spinner.setAdapter(adapter);
			// The spinner items are colour names, so the stored name's index in that list selects
			// the saved colour.
			spinner.setSelection(colorsNameList.indexOf(pageColor));
			
			ToggleButton mTogglebutton = (ToggleButton) view.findViewById(R.id.togglebutton_calender_preferences_day_border);
			mTogglebutton.setChecked(sharedPref.getBoolean("calendar_show_divider_between_days", false));
			ToggleButton mTogglebutton2 = (ToggleButton) view.findViewById(R.id.togglebutton_calender_preferences_show_currency);
			mTogglebutton2.setChecked(sharedPref.getBoolean("calendar_total_show_currency", true));
			ToggleButton mTogglebutton3 = (ToggleButton) view.findViewById(R.id.togglebutton_calender_preferences_show_decimals);
			mTogglebutton3.setChecked(sharedPref.getBoolean("calendar_total_show_decimal_places", true));
		}

		@Override
		public void onPrepareOptionsMenu(Menu menu){
			super.onPrepareOptionsMenu(menu);
			// Hides the calendar page's own actions while this page is shown. The null checks
			// cover menus that don't contain these items.
			MenuItem mMenuItem = menu.findItem(R.id.action_calendar_go_to_today);
			if (mMenuItem != null) {
				mMenuItem.setVisible(false);
			}
			mMenuItem = menu.findItem(R.id.action_calendar_preferences);
			if (mMenuItem != null) {
				mMenuItem.setVisible(false);
			}
		}
		
		@Override
		public void onPause() {
			super.onPause();
			saveCalendarPreferences();
		}
		
		private void saveCalendarPreferences() {
			SharedPreferences.Editor sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit();
			
			// getSelectedItem returns the colour name from the adapter's getItem. An empty result
			// leaves the stored colour unchanged.
			String pageColorNew = (String)(((Spinner) view.findViewById(R.id.spinner_calender_preferences_page_color)).getSelectedItem());
			if (!TextUtils.isEmpty(pageColorNew)) {
				sharedPref.putString("calendar_page_color", pageColorNew);
			}
			ToggleButton mPeriodToggle = (ToggleButton) view.findViewById(R.id.togglebutton_calender_preferences_day_border);
			sharedPref.putBoolean("calendar_show_divider_between_days", mPeriodToggle.isChecked());
			mPeriodToggle = (ToggleButton) view.findViewById(R.id.togglebutton_calender_preferences_show_currency);
			sharedPref.putBoolean("calendar_total_show_currency", mPeriodToggle.isChecked());
			mPeriodToggle = (ToggleButton) view.findViewById(R.id.togglebutton_calender_preferences_show_decimals);
			sharedPref.putBoolean("calendar_total_show_decimal_places", mPeriodToggle.isChecked());
			
			// apply() updates the in-memory preferences at once and writes to disk later, so the
			// calendar rebuilt below already sees the new values.
			sharedPref.apply();
			// Reload the calendar fragment so it shows the new colors, only when the page is left
			// (its own entry is already popped), not when the app only goes to the background
			if (!getArguments().getBoolean("com.valrotor.easybudget.VARIABLE_1", true) && isRemoving()) {
				((FragmentActivity)ctx).getSupportFragmentManager().popBackStack();
				// The pop and this transaction are queued in order, so the calendar is rebuilt
				// after its entry is removed and reads the colors just applied.
				Fragment fragment = new Fragment_Calendar();
				((FragmentActivity)ctx).getSupportFragmentManager().beginTransaction()
						.replace(R.id.fragment_container_internal, fragment, "fragment_calendar")
						.addToBackStack("secondary_root")
						.commit();
			}
		}
		
		/**
		 * Holds two parallel lists: position i pairs name i with colour value i. The count comes
		 * from the name list, so the value list must be at least as long.
		 */
		public class SpinnerDropdownAdapter extends BaseAdapter {
			  private final Context ctx;
			  private final  ArrayList<String> colorsNameList;
			  private final ArrayList<Integer> colorsValueList;

			  public SpinnerDropdownAdapter(Context context, ArrayList<String> colorsNameLis2, ArrayList<Integer> colorsValueList) {
			    this.ctx = context;
			    this.colorsNameList = colorsNameLis2;
			    this.colorsValueList = colorsValueList;
			  }

			  @Override
			  public int getCount() {
			    return colorsNameList.size();
			  }

			  @Override
			  public Object getItem(int position) {
			    return colorsNameList.get(position);
			  }

			  @Override
			  public long getItemId(int position) { return 0; }

			  @Override
			  public View getView(int position, View view, ViewGroup parent) {

			      // Get the xml view 
				  if (view == null) {
				      LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				      view = inflater.inflate(R.layout.item_spinner_color, parent, false);
				  }
			      
			      // Set the colorValue
			      View mColor = view.findViewById(R.id.imageview_item_spinner);
			      mColor.setBackgroundColor(colorsValueList.get(position));
			      
			      // save colorName as a Tag 
			      mColor.setTag(colorsNameList.get(position));
			    return view;
			  }
		}
	}
}
