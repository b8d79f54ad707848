/*
 * Shows a date-picker screen inside the activity. It reads a starting timestamp and a caller code
 * from its arguments, colours the title and buttons for that caller, and preloads the picker. On
 * confirm it writes the chosen day, month and year into a static Calendar that still holds the
 * starting timestamp, so its time of day is kept. It sends the result as a millisecond string
 * through Fragment_Listener.Activity_Receiver(12, caller, ...) and pops the back stack. Most state
 * is static, so only one instance should be on screen at a time, and the host activity must
 * implement Fragment_Listener.
 */
package com.valrotor.easybudget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class Fragment_DatePicker extends Fragment
{	
	private View.OnClickListener save_button_listener;
	/**
	 * Static so the click listener can find the picker through it; it is set anew in each
	 * onViewCreated.
	 */
	private static View view;
	// *** PRIVATE PROPERTIES ***
	private static Context ctx;
	// Change to a calendar object, to record the date to show when the picker appears
	private static Calendar calendar = Calendar.getInstance();
	private static long date;
	// Initialize listeners (to communicate between Fragments and main activity)
	private static Fragment_Listener mListeners;
	/**
	 * The cast throws ClassCastException if the host activity does not implement
	 * Fragment_Listener.
	 */
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		ctx = getActivity();
		mListeners = (Fragment_Listener) activity;
	}
	// *** PRIVATE PROPERTIES ***
	private int fragment_caller;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// With a drawer, its indicator is turned off while the picker is shown; without one, the
		// action bar's up arrow is shown instead.
		if (MainActivity.drawerLayout != null) { MainActivity.actionBarDrawerToggle.setDrawerIndicatorEnabled(false); }
        else { ((AppCompatActivity)ctx).getSupportActionBar().setDisplayHomeAsUpEnabled(true); }
		// Needed so onPrepareOptionsMenu is called to hide the host's menu items.
		setHasOptionsMenu(true); 
		// CUSTOM: obtain object from instatiation
		date = getArguments().getLong("com.valrotor.easybudget.VARIABLE_1", System.currentTimeMillis());
		// Caller identifier
		fragment_caller = getArguments().getInt("com.valrotor.easybudget.VARIABLE_2", 0);
		// If an argument is absent, date falls back to the current time and fragment_caller to 0,
		// the red scheme; getArguments() has to be non-null.
		return inflater.inflate(R.layout.fragment_picker_date, container, false);
	}
	@Override
	public void onViewCreated(android.view.View v, Bundle savedInstanceState)
	{
		super.onViewCreated(v, savedInstanceState);
		view = v;
		// Without the navigation drawer, give the picker a weighted width
        if (MainActivity.drawerLayout == null) { view.findViewById(R.id.linearlayout_datepicker_internal).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 4.0f)); }
		// Universal initials (used for all the following IFs)
		TextView title = (TextView)view.findViewById(R.id.date_picker_title);
		Button back_button = (Button)view.findViewById(R.id.button_back_datepicker);
		// Each branch styles the back button, then reassigns back_button to the OK button and
		// styles it too. The listener attached below therefore lands on the OK button for every
		// listed code, but on the back button for any unlisted code, which also keeps the layout's
		// default colours.
		if (fragment_caller == 0 || fragment_caller == 9 || fragment_caller == 10)
		{ 
			title.setTextColor(ctx.getResources().getColor(R.color.red_primary_color_dark));
			back_button.setTextColor(ctx.getResources().getColor(R.color.white));
			back_button.setBackgroundResource(R.drawable.button_red); 
			back_button = (Button)view.findViewById(R.id.button_ok_datepicker); 
			back_button.setTextColor(ctx.getResources().getColor(R.color.white));
			back_button.setBackgroundResource(R.drawable.button_red);
		}
		else if (fragment_caller == 1 || fragment_caller == 11 || fragment_caller == 12)
		{ 
			title.setTextColor(ctx.getResources().getColor(R.color.green_primary_color_dark));
			back_button.setTextColor(ctx.getResources().getColor(R.color.white));
			back_button.setBackgroundResource(R.drawable.button_green); 
			back_button = (Button)view.findViewById(R.id.button_ok_datepicker); 
			back_button.setTextColor(ctx.getResources().getColor(R.color.white));
			back_button.setBackgroundResource(R.drawable.button_green);
		}
		else if (fragment_caller == 2 || fragment_caller == 3)
		{ 
			title.setTextColor(ctx.getResources().getColor(R.color.blue_primary_color_dark));
			back_button.setTextColor(ctx.getResources().getColor(R.color.white));
			back_button.setBackgroundResource(R.drawable.button_blue); 
			back_button = (Button)view.findViewById(R.id.button_ok_datepicker); 
			back_button.setTextColor(ctx.getResources().getColor(R.color.white));
			back_button.setBackgroundResource(R.drawable.button_blue);
		}
		else if (fragment_caller == 4 || fragment_caller == 5)
		{ 
			// The grey scheme is the only one that also recolours the container background.
			view.findViewById(R.id.linearlayout_datepicker_internal).setBackgroundColor(ctx.getResources().getColor(R.color.grey_primary_color_300));
			title.setTextColor(ctx.getResources().getColor(R.color.black_primary_text));
			back_button.setTextColor(ctx.getResources().getColor(R.color.white));
			back_button.setBackgroundResource(R.drawable.button_black); 
			back_button = (Button)view.findViewById(R.id.button_ok_datepicker); 
			back_button.setTextColor(ctx.getResources().getColor(R.color.white));
			back_button.setBackgroundResource(R.drawable.button_black);
		}
		else if (fragment_caller == 6 || fragment_caller == 7)
		{
			title.setTextColor(ctx.getResources().getColor(R.color.black_primary_text));
			back_button.setTextColor(ctx.getResources().getColor(R.color.black_primary_text));
			back_button.setBackgroundResource(R.drawable.button_grey); 
			back_button = (Button)view.findViewById(R.id.button_ok_datepicker); 
			back_button.setTextColor(ctx.getResources().getColor(R.color.black_primary_text));
			back_button.setBackgroundResource(R.drawable.button_grey);
		}
		else if (fragment_caller == 8 || fragment_caller == 13 || fragment_caller == 14)
		{ 
			title.setTextColor(ctx.getResources().getColor(R.color.orange_primary_color_dark));
			back_button.setTextColor(ctx.getResources().getColor(R.color.black_primary_text));
			back_button.setBackgroundResource(R.drawable.button_orange); 
			back_button = (Button)view.findViewById(R.id.button_ok_datepicker); 
			back_button.setTextColor(ctx.getResources().getColor(R.color.black_primary_text));
			back_button.setBackgroundResource(R.drawable.button_orange);
		}
		else if (fragment_caller == 15)
		{ 
			title.setTextColor(ctx.getResources().getColor(R.color.yellow_primary_color_dark));
			back_button.setTextColor(ctx.getResources().getColor(R.color.black_primary_text));
			back_button.setBackgroundResource(R.drawable.button_yellow); 
			back_button = (Button)view.findViewById(R.id.button_ok_datepicker); 
			back_button.setTextColor(ctx.getResources().getColor(R.color.black_primary_text));
			back_button.setBackgroundResource(R.drawable.button_yellow);
		}
		save_button_listener = new View.OnClickListener()
	    {
	    	@Override
	    	public void onClick(View v)
	    	{
				// Looked up again through the static view at click time, so it reads the picker's
				// current values.
				DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
				// Instead of updating the date, store the new date into the calendar object
				// (month, day, year): Just as DatePicker
				calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
				calendar.set(Calendar.MONTH, datePicker.getMonth());
				calendar.set(Calendar.YEAR, datePicker.getYear());
				// Set new date
				date = calendar.getTimeInMillis();
				// Send the selected values to main activity
				mListeners.Activity_Receiver(12, fragment_caller, Long.toString(date));
		        // Return to previous fragment
		        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		        fragmentManager.popBackStack();
		        // Only callers 2, 3, 6 and 7 get the drawer indicator back (or the up arrow
		        // hidden) when confirming; other callers leave the action bar as it is.
		        if (fragment_caller == 2 || fragment_caller == 3 || fragment_caller == 6 || fragment_caller == 7)
		        {
		        	if (MainActivity.drawerLayout != null) { MainActivity.actionBarDrawerToggle.setDrawerIndicatorEnabled(true); }
		        	else { ((AppCompatActivity)ctx).getSupportActionBar().setDisplayHomeAsUpEnabled(false); }
		        }
	    	}
	    };
	    // Confirming is wired to the save listener; no separate handler is set on the other button
	    // here.
	    back_button.setOnClickListener(save_button_listener);
		// Handle the date picker
		DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		// Instanciar el valor de fecha y hora desde el mes (timestamp) requerido
		calendar.setTimeInMillis(date);
		// Update the date of the picker (with the calendar fields)
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		// Before API 21 the picker also shows its calendar view, using the device's first day of
		// the week and no week numbers.
		if (MainActivity.api_version < 21)
		{
			datePicker.setCalendarViewShown(true);
			// On older APIs to specify which day to display as the first day of week but does not affect the statically-created calendar look
			datePicker.getCalendarView().setFirstDayOfWeek(Calendar.getInstance().getFirstDayOfWeek());
			// CalendarView can also optionally show week numbers between weeks or not (true / false)
			datePicker.getCalendarView().setShowWeekNumber(false);
		}
	}
	@Override
    public void onPrepareOptionsMenu(Menu menu) 
	{
        super.onPrepareOptionsMenu(menu);
        // Hides these host menu items while the picker is shown; each is checked for null because
        // the current menu may not contain it.
        MenuItem item = menu.findItem(R.id.action_addtransaction_show_templates); 
        if (item != null) { item.setVisible(false); }
        item = menu.findItem(R.id.action_addtransaction_preferences); 
        if (item != null) { item.setVisible(false); }
        item = menu.findItem(R.id.action_summary_single_category); 
        if (item != null) { item.setVisible(false); }
    }
}
