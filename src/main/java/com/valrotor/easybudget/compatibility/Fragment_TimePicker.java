/*
 * Shows a time picker seeded from a timestamp in the arguments, tints it by a caller code, and
 * sends the chosen hour and minute to the host activity as a timestamp. onAttach keeps the host as
 * context and listener, and onCreateView reads the timestamp and caller code. onViewCreated sets
 * the picker, the 12- or 24-hour display, the colors and the two button listeners. The negative
 * button only pops the back stack; the positive one reports the time and then pops it.
 */
package com.valrotor.easybudget.compatibility;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.valrotor.easybudget.Fragment_Listener;
import com.valrotor.easybudget.R;

import java.text.DateFormat;
import java.util.Calendar;

public class Fragment_TimePicker extends Fragment {
	private Context ctx;
	/**
	 * Host activity cast at attach; it must implement Fragment_Listener.
	 */
	protected Fragment_Listener mListener;
	private View view;
	private long date;
	private int fragmentCaller;
	
	public Fragment_TimePicker(){ }
	
	@Override
	public void onAttach(Context context) {
	    super.onAttach(context);
	    //Use the activity as context
	    ctx = getActivity();
	    mListener = (Fragment_Listener) context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A missing timestamp defaults to 0, the epoch, so the picker shows that instant's hour
		// and minute in the device time zone.
		date=this.getArguments().getLong("com.valrotor.easybudget.VARIABLE_1", 0);
		fragmentCaller = this.getArguments().getInt("com.valrotor.easybudget.VARIABLE_2",0);
		return inflater.inflate(R.layout.fragment_picker_time, container, false);
	}
	
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState){
		super.onViewCreated(v, savedInstanceState);
		view=v;
		// In landscape the inner block gets a weighted width of 3, on any device size.
		if (ctx.getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE)
			view.findViewById(R.id.linearlayout_time_picker_internal).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3f));
		
		//Setting currentHour & currentMinute
		Calendar calendar=Calendar.getInstance();
		calendar.setTimeInMillis(date);
		boolean is24format=false;
		// Formats a fixed timestamp with the default locale's short time format. Output under 6
		// characters is taken as having no AM/PM marker, so the picker switches to 24-hour mode.
		if(DateFormat.getTimeInstance(DateFormat.SHORT).format(969697800000L).length()<6)
			is24format=true;//in this format there isn't the AM/PM flag
		TimePicker tp = (TimePicker)view.findViewById(R.id.timepicker);
		// HOUR_OF_DAY runs from 0 to 23, the range the picker expects whatever its display mode.
		tp.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		tp.setCurrentMinute(calendar.get(Calendar.MINUTE));
		
		tp.setIs24HourView(is24format);
		
		//Set color of the buttons
		TextView textView=(TextView) view.findViewById(R.id.textview_time_picker_title);
		Button button=(Button) view.findViewById(R.id.button_timepicker_negative);
		// After each branch, button refers to the positive button, which gets the confirming
		// listener below.
		if (fragmentCaller==0 || fragmentCaller==10){//red theme
			textView.setTextColor(ctx.getResources().getColor(R.color.red_primary_color_dark));
			button.setTextColor(ctx.getResources().getColor(R.color.white));
			button.setBackgroundResource(R.drawable.button_red);
			button=(Button) view.findViewById(R.id.button_timepicker_positive);
			button.setTextColor(ctx.getResources().getColor(R.color.white));
			button.setBackgroundResource(R.drawable.button_red);
		}
		else if (fragmentCaller==1 || fragmentCaller==11
				){//green theme
			textView.setTextColor(ctx.getResources().getColor(R.color.green_primary_color_dark));
			button.setTextColor(ctx.getResources().getColor(R.color.white));
			button.setBackgroundResource(R.drawable.button_green);
			button=(Button) view.findViewById(R.id.button_timepicker_positive);
			button.setTextColor(ctx.getResources().getColor(R.color.white));
			button.setBackgroundResource(R.drawable.button_green);
		}
		else {//dark theme
			textView.setTextColor(ctx.getResources().getColor(R.color.black_primary_text));
			button.setTextColor(ctx.getResources().getColor(R.color.white));
			button.setBackgroundResource(R.drawable.button_black);
			button=(Button) view.findViewById(R.id.button_timepicker_positive);
			button.setTextColor(ctx.getResources().getColor(R.color.white));
			button.setBackgroundResource(R.drawable.button_black);
		}
		
		//Listeners
		view.findViewById(R.id.button_timepicker_negative).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Take values from TimePicker
		        Calendar calendar=Calendar.getInstance();
				TimePicker tp = (TimePicker)view.findViewById(R.id.timepicker);
				calendar.set(Calendar.HOUR_OF_DAY, tp.getCurrentHour());
				calendar.set(Calendar.MINUTE, tp.getCurrentMinute());
				date=calendar.getTimeInMillis();

		        // The result goes out as decimal text under code 13 with the caller code, before
		        // the fragment is popped off the back stack.
		        mListener.activityReceiver(13, fragmentCaller, Long.toString(date));
		        ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
			}
		});
	}
}
