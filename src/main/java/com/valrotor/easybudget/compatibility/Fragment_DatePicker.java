/*
 * Shows a date picker screen that starts from a date passed in the arguments bundle, tints its
 * title and buttons by a caller code, and reports the chosen day to the host activity. onAttach
 * stores the host as both context and listener. onCreateView reads the two arguments and hides the
 * drawer indicator. onViewCreated sizes the layout, colors and wires the buttons, then loads the
 * date into the picker. Both buttons pop the back stack, but only the OK button sends a result,
 * and the drawer indicator is restored only for caller codes 2, 3, 6 and 7.
 */
package com.valrotor.easybudget.compatibility;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotor.easybudget.Fragment_Listener;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

import java.util.Calendar;

public class Fragment_DatePicker extends Fragment{
	private Context ctx;
	private Fragment_Listener mListener;
	private View view;
	/**
	 * Shared between onViewCreated and the OK listener. onViewCreated loads the incoming date into
	 * it, and the listener overwrites only day, month and year, so the incoming time of day
	 * carries over into the result.
	 */
	private final Calendar calendar = Calendar.getInstance();
	/**
	 * Millisecond timestamp: the incoming date until OK is pressed, then the chosen one.
	 */
	private long date;
	/**
	 * Caller code from the arguments; it picks the color scheme and whether the drawer indicator
	 * is restored on exit.
	 */
	private int fragmentCaller;
	
	public Fragment_DatePicker(){ }
	
	@Override
	public void onAttach(Context context) {
	    super.onAttach(context);
	    //Use the activity as context
	    ctx = getActivity();
	    // The host activity must implement Fragment_Listener, or this cast throws
	    // ClassCastException during attach.
	    mListener = (Fragment_Listener) context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Disable the drawer indicator
		MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);
		
		//Enable the menu creation
		setHasOptionsMenu(true);
		
		// getArguments() must return a bundle here. With no date in it, the picker starts at the
		// current time; with no caller code, the code defaults to 0, the red scheme.
		date = this.getArguments().getLong("com.valrotor.easybudget.VARIABLE_1", System.currentTimeMillis());
		fragmentCaller = this.getArguments().getInt("com.valrotor.easybudget.VARIABLE_2",0);
		return inflater.inflate(R.layout.fragment_picker_date, container, false);
	}
	
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState){
		super.onViewCreated(v, savedInstanceState);
		view=v;
		// Weights change only on tablets; other devices keep the layout file's sizing. The
		// external block gets a weighted height and the internal one a weighted width: 6 and 3 on
		// 10-inch landscape, 8 and 4 on other landscape tablets, 5 and 12 in portrait.
		if (ctx.getResources().getBoolean(R.bool.is_tablet)){
			if (ctx.getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE) {
	    		if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)){
	    			view.findViewById(R.id.linearlayout_datepicker_external).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 6f));
	    			view.findViewById(R.id.linearlayout_datepicker_internal).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3f));
	    		}
	    		else {
	    			view.findViewById(R.id.linearlayout_datepicker_external).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 8f));
	    			view.findViewById(R.id.linearlayout_datepicker_internal).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 4f));
	    		}
	        }
	        else {
	        	view.findViewById(R.id.linearlayout_datepicker_external).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 5f));
	        	view.findViewById(R.id.linearlayout_datepicker_internal).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 12f));
	        }
		}
		
		//Set color of the buttons
		TextView textView=(TextView) view.findViewById(R.id.textview_date_picker_title);
		Button button=(Button) view.findViewById(R.id.button_back_datepicker);
		// The caller code only picks colors here. After each branch, button refers to the OK
		// button; the back button gets its own listener below.
		if (fragmentCaller==0 || fragmentCaller==9 || fragmentCaller==10
				|| fragmentCaller==17){//red options
			textView.setTextColor(ctx.getResources().getColor(R.color.red_primary_color_dark));
			button.setTextColor(ctx.getResources().getColor(R.color.white));
			button.setBackgroundResource(R.drawable.button_red);
			button=(Button) view.findViewById(R.id.button_ok_datepicker);
			button.setTextColor(ctx.getResources().getColor(R.color.white));
			button.setBackgroundResource(R.drawable.button_red);
		}
		else if (fragmentCaller==1 || fragmentCaller==11
				|| fragmentCaller==12 || fragmentCaller==18){//green options
			textView.setTextColor(ctx.getResources().getColor(R.color.green_primary_color_dark));
			button.setTextColor(ctx.getResources().getColor(R.color.white));
			button.setBackgroundResource(R.drawable.button_green);
			button=(Button) view.findViewById(R.id.button_ok_datepicker);
			button.setTextColor(ctx.getResources().getColor(R.color.white));
			button.setBackgroundResource(R.drawable.button_green);
		}
		else {//blue options
			textView.setTextColor(ctx.getResources().getColor(R.color.blue_primary_color_dark));
			button.setTextColor(ctx.getResources().getColor(R.color.white));
			button.setBackgroundResource(R.drawable.button_blue);
			button=(Button) view.findViewById(R.id.button_ok_datepicker);
			button.setTextColor(ctx.getResources().getColor(R.color.white));
			button.setBackgroundResource(R.drawable.button_blue);
		}
		
		//Listeners
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Take values from DatePicker
		        DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
				// Calendar.set stores each field and resolves them together on getTimeInMillis. So
				// day 31 set while the calendar still holds a 30-day month is not clamped before
				// the new month and year arrive.
				calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
		        calendar.set(Calendar.MONTH, datePicker.getMonth());
		        calendar.set(Calendar.YEAR, datePicker.getYear());
		        date = calendar.getTimeInMillis();

		        ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
		        // The result goes out as the timestamp in decimal text under code 12, together
		        // with the caller code.
		        mListener.activityReceiver(12, fragmentCaller, Long.toString(date));
		        // Codes 2, 3, 6 and 7 get the drawer indicator back; for every other code it stays
		        // disabled after leaving.
		        if (fragmentCaller==2 || fragmentCaller==3 ||
		        		fragmentCaller==6 || fragmentCaller==7) {
		        	// Re-enable the drawer indicator
					MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);
		        }
			}
		});
		
		// Cancel path: leaves without calling the listener, so no date is sent.
		view.findViewById(R.id.button_back_datepicker).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
				if (fragmentCaller==2 || fragmentCaller==3 ||
						fragmentCaller==6 || fragmentCaller==7) {
					// Re-enable the drawer indicator
					MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);
				}
			}
		});
		
		//Set date from arguments
		DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		// Months are 0-based in both Calendar and DatePicker, so the MONTH field passes straight
		// through.
		calendar.setTimeInMillis(date);
		datePicker.updateDate(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
		// Before API 21 the picker shows its calendar view, starts weeks on the default locale's
		// first day and hides week numbers.
		if (Build.VERSION.SDK_INT<21){
			datePicker.setCalendarViewShown(true);
			datePicker.getCalendarView().setFirstDayOfWeek(Calendar.getInstance().getFirstDayOfWeek());
			datePicker.getCalendarView().setShowWeekNumber(false);
		}
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu){
		super.onPrepareOptionsMenu(menu);
		//Disable options
		MenuItem item = menu.findItem(R.id.action_addtransaction_show_templates);
		// Each item is hidden only if the current menu contains it; findItem returns null
		// otherwise.
		if(item != null)
			item.setVisible(false);
		item = menu.findItem(R.id.action_addtransaction_preferences);
		if(item != null)
			item.setVisible(false);
		item = menu.findItem(R.id.action_summary_preferences);
		if(item != null)
			item.setVisible(false);
	}
}
