package com.valrotor.easybudget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.valrotor.easybudget.util.IconDrawableHandler;
import com.valrotor.easybudget.util.MyFloatingActionButton;
import com.valrotor.easybudget.util.ViewColors;

/**
 * Host for preference screens; mLastClickTime is static, so the click debounce is shared by every
 * screen and by the nested fragment below.
 */
public class Fragment_Preferences extends Fragment {


	/* Main display variables */
	private View view;
	private Context ctx;

	/* Used to prevent one-click to be registered twice */
	private static long mLastClickTime = 0;



	/** ---------------------------------------------------------------------------------------
	 * Preference Fragment - Transaction Template Management */
	public static class Fragment_Pref_Transaction_Templates extends Fragment {


		/* Main variables */
		private View view;
		private Context ctx;
		private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

		/* Util variable to hold the current EI state : 0: Expense - 1: Income */
		private static int ei;
		/* Util variable to store scrollY position from previous scroll event */
		private static int scrollY;

		/**
		 * setHasOptionsMenu(true) is what makes onPrepareOptionsMenu run for this fragment.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
			/* Grab the context */
			ctx = this.getActivity();
			/* Plug in the menu */
			setHasOptionsMenu(true);
			/* Return the XML layout to display */
			return inflater.inflate(R.layout.fragment_preferences_categ_temp, container, false);
		}

		@Override
		@SuppressLint("InflateParams")
		public void onViewCreated(View v, Bundle savedInstanceState) {
			super.onViewCreated(v, savedInstanceState);

			/* Make the view accessible */
			view = v;
			/* Disable drawer indicator */
			MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);
			/* Get rid of the toolbar elevation on Lollipop and up */
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				MainActivity.mToolbar.setElevation(0);
			/* Change the toolbar title */
			MainActivity.mToolbar.setTitle(ctx.getString(R.string.transaction_templates));
			/* Change the toolbar colors */
			new ViewColors(ctx).setToolbarColors(MainActivity.mToolbar, "blue", true);

			/* #1 - Initiate the tab layout */
			TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tablayout_preferences_categ_temp);
			tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
			tabLayout.setTabTextColors(ContextCompat.getColor(ctx, R.color.white_semi_transparent),
					ContextCompat.getColor(ctx, R.color.white));
			tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(ctx, R.color.black));
			// Income is added first (position 0) and expenses second (position 1); ei is static,
			// so the last chosen type is preselected when the fragment is recreated.
			tabLayout.addTab(tabLayout.newTab().setText(ctx.getString(R.string.income)), (ei == 1));
			tabLayout.addTab(tabLayout.newTab().setText(ctx.getString(R.string.expenses)), (ei == 0));
			tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
				@Override
				public void onTabSelected(TabLayout.Tab tab) {
					// Uses the shared mLastClickTime with a 300 ms window, so a tab switch also
					// blocks a FAB or row click for the next 500 ms.
					if (SystemClock.elapsedRealtime() - mLastClickTime < 300
							&& (tab.getPosition() == 1 ? 0 : 1) == ei) {
						return;
					}
					mLastClickTime = SystemClock.elapsedRealtime();
					// Position 1 is the expenses tab, so it maps to type 0; position 0 (income)
					// maps to type 1.
					if (tab.getPosition() == 1) {
						switchTemplateType(0);
					} else {
						switchTemplateType(1);
					}
				}

				@Override
				public void onTabUnselected(TabLayout.Tab tab) {
				}

				@Override
				public void onTabReselected(TabLayout.Tab tab) {
				}
			});

			/* #2 - Hide the reorder categories button */
			view.findViewById(R.id.button_preferences_categories_alphabetical_reorder).setVisibility(View.GONE);


			/* #3 - Initiate the two FABs */
			/* Initiate the icon to set up in the fabs */
			Drawable drawable = ContextCompat.getDrawable(ctx, R.drawable.ic_add_white_24dp);
			/* Initiate the fabs, anchored to the fab anchor layout */
			final MyFloatingActionButton mFabE = new MyFloatingActionButton(ctx, R.id.linearlayout_preferences_categ_temp_fab_anchor, 0, drawable, 0);
			// These ids must match the findViewById lookups in switchTemplateType, which finds the
			// FABs only by id.
			mFabE.setId(50090);
			mFabE.setVisibility(View.INVISIBLE);
			mFabE.setColors(ContextCompat.getColor(ctx, R.color.red_primary_color), ContextCompat.getColor(ctx, R.color.red_primary_color_very_dark));
			final MyFloatingActionButton mFabI = new MyFloatingActionButton(ctx, R.id.linearlayout_preferences_categ_temp_fab_anchor, 0, drawable, 0);
			mFabI.setId(50091);
			mFabI.setVisibility(View.INVISIBLE);
			mFabI.setColors(ContextCompat.getColor(ctx, R.color.green_primary_color), ContextCompat.getColor(ctx, R.color.green_primary_color_very_dark));
			/* Raise the FloatingActionButtons elevation on Lollipop and up */
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mFabE.setElevation(MainActivity.dp6);
				mFabI.setElevation(MainActivity.dp6);
			}
			/* Plug in the onClick listeners */
			mFabE.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					newTransactionTemplate(0);
				}
			});
			mFabI.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					newTransactionTemplate(1);
				}
			});
			/* Add the FloatingActionButtons on the screen */
			((ViewGroup) view).addView(mFabE);
			((ViewGroup) view).addView(mFabI);


			/* #4 - Initiate the ListView scroll listener */
			/* Initiate the OnScrollChangedListener */
			scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
				public void onScrollChanged() {
					ListView listView = (ListView) view.findViewById(R.id.listview_preferences_categ_temp);
					View listViewChild = listView.getChildAt(0);
					if (listViewChild != null) {
						// Approximate scroll offset, assuming every row has the first child's
						// height. For example, first visible position 3, row height 60 and top -20
						// give 3 * 60 + 20 = 200.
						int newScrollY = (listView.getFirstVisiblePosition() * listViewChild.getHeight()) - listViewChild.getTop();
						// The dp4 margin keeps small jitters from toggling the FABs; near the top
						// (under 5 px) they are always shown.
						if (newScrollY > scrollY + MainActivity.dp4) {
							mFabE.hideFloatingActionButton();
							mFabI.hideFloatingActionButton();
						} else if (newScrollY < scrollY - MainActivity.dp4 || newScrollY < 5) {
							mFabE.showFloatingActionButton();
							mFabI.showFloatingActionButton();
						}
						// Stored on every event, so the comparison is always against the previous
						// event, not the start of the gesture.
						scrollY = newScrollY;
					}
				}
			};


			/* #5 - Disable the help text if needed */
			SharedPreferences sharedPreferences = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
			if (!sharedPreferences.getBoolean("show_preferences_categories_template_help_text", true)) {
				view.findViewById(R.id.textview_categ_temp_management_info).setVisibility(View.GONE);
			}



			/* #6 - Then populate the ListView */
			if (ei == 0) {
				// Must run after the FABs are added in #3, because switchTemplateType looks them
				// up in the view by id.
				switchTemplateType(0);
			} else {
				switchTemplateType(1);
			}

		}

		/* INIT THE ACTION BAR MENU */
		@Override
		public void onPrepareOptionsMenu(final Menu menu) {
			// Items may not be in the menu, hence the null checks below.
			super.onPrepareOptionsMenu(menu);
			/* Disable the show transaction template button */
			MenuItem menuItem = menu.findItem(R.id.action_addtransaction_show_templates);
			if(menuItem != null) {
				menuItem.setVisible(false);
			}
			/* Disable the help icon */
			menuItem = menu.findItem(R.id.action_addtransaction_help);
			if(menuItem != null) {
				menuItem.setVisible(false);
			}
		}

		/* MANAGE THE LISTENER */

		@Override
		public void onResume() {
			super.onResume();
			/* ScrollListener is only used in portrait mode */
			if (scrollChangedListener != null && ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// Registered only in portrait; onPause checks the same condition so add and remove
				// stay paired.
				view.findViewById(R.id.listview_preferences_categ_temp).getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
			}
		}

		@Override
		public void onPause() {
			super.onPause();
			/* ScrollListener is only used in portrait mode */
			if (scrollChangedListener != null && ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				ViewTreeObserver viewTreeObserver = view.findViewById(R.id.listview_preferences_categ_temp).getViewTreeObserver();
				// A ViewTreeObserver that is no longer alive throws on removal.
				if (viewTreeObserver.isAlive()) {
					viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener);
				}
			}
		}

		
		/* RELOAD THE TEMPLATES LISTVIEW */
		public void reloadTemplates(@Nullable String snackBarText) {
			// Reloads whichever type ei currently holds; a null or empty snackBarText shows no
			// snackbar.
			new Async_Pop_LV_Templates().execute(false);
			/* If a snackBar text is provided, display it */
			if (!TextUtils.isEmpty(snackBarText)) {
				/* Display the snackBar */
				Snackbar snackbar = Snackbar.make(view, snackBarText, Snackbar.LENGTH_LONG);
				/* Get the snackBar view */
				View snackbarView = snackbar.getView();
				/* Change the text color to white */
				((TextView) snackbarView.findViewById(R.id.snackbar_text)).setTextColor(ContextCompat.getColor(ctx, R.color.white));
				/* Finally, show the snackBar */
				snackbar.show();
			}
		}

		/* SWITCH TEMPLATE TYPE */
		private void switchTemplateType(int templateType) {
			/* Switch util variable */
			ei = templateType;
			/* Get access to the two FAB */
			final MyFloatingActionButton mFabE = (MyFloatingActionButton) view.findViewById(50090);
			final MyFloatingActionButton mFabI = (MyFloatingActionButton) view.findViewById(50091);
			/* Hide/show the fabs based on template type to load */
			if (templateType == 1) {
				/* Hide expense FAB */
				mFabE.hide();
				// Showing the other FAB 200 ms later lets the hide run first, so the two do not
				// appear together.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						/* Show I FAB */
						mFabI.show();
					}
				}, 200);
			} else {
				/* Hide Income FAB */
				mFabI.hide();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						/* Show E FAB */
						mFabE.show();
					}
				}, 200);

			}
			/* Launch new async to pop listview */
			new Async_Pop_LV_Templates().execute(false);
		}
		/* NEW TRANSACTION TEMPLATE - method called when FAB is pressed */
		private void newTransactionTemplate(int ie) {
			/* Prevent the click function from being called twice */
			if (SystemClock.elapsedRealtime() - mLastClickTime < 500){
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();
			/* New Fragment */
			Fragment fragment =  new Fragment_Pref_Transaction_Template_New();
			/* Set the arguments */
			Bundle args = new Bundle();
			// ie picks the type of the new template: 0 for expense, 1 for income.
			args.putInt("com.valrotor.easybudget.EI", ie);
			args.putBoolean("com.valrotor.easybudget.VARIABLE_1", true);
			fragment.setArguments(args);
			/* Portrait mode only : keep display of up arrow */
			if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
						.add(R.id.fragment_container_internal, fragment, "fragment_preferences_transaction_template_new")
						.addToBackStack("keep_up_arrow")
						.commit();
			} else {
				((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
						.add(R.id.fragment_container_internal, fragment, "fragment_preferences_transaction_template_new")
						.addToBackStack(null)
						.commit();
			}
		}

		/* CUSTOM CURSOR ADAPTERS */
		private class CursorAdapter_Templates extends CursorAdapter {

			private final class ViewHolder {
				TextView textViewPosition;
				TextView textViewName;
				ImageView imageViewIcon;
			}

			/**
			 * Column indices are resolved once per cursor; a missing column gives -1.
			 */
			final int idColumn;
			final int ieColumn;
			final int nameColumn;
			final int categoryColumn;
			final int positionColumn;
			final IconDrawableHandler iconDrawableHandler = new IconDrawableHandler(ctx);

			public CursorAdapter_Templates(Context context, Cursor c, int flag) {
				super(context, c, flag);
				idColumn = c.getColumnIndex("_id");
				ieColumn = c.getColumnIndex("i_e");
				nameColumn = c.getColumnIndex("name");
				categoryColumn = c.getColumnIndex("category");
				positionColumn = c.getColumnIndex("position");
			}

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				View view = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_category_or_template_management, parent, false);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.imageViewIcon = (ImageView) view.findViewById(R.id.imageview_item_icon);
				viewHolder.textViewName = (TextView) view.findViewById(R.id.textview_item_name);
				viewHolder.textViewPosition = (TextView) view.findViewById(R.id.textview_item_position);
				view.setTag(viewHolder);
				return view;
			}

			@SuppressLint("NewApi")
			@Override
			public void bindView(View view, Context context, final Cursor cursor) {
				/* Get the tag */
				ViewHolder holder = (ViewHolder) view.getTag();
				/* Get whether it's in or out */
				int ie;
				// The row's own i_e value only chooses the position colour below; the category
				// lookup uses the fragment's ei.
				ie = cursor.getInt(ieColumn);
				/* Get the icon data of the linked category */
				Database database = new Database(ctx);
				// A database is opened and closed for every bound row.
				database.open();
				// A null result leaves the icon view as it was.
				String[] iconDetail = database.getCategoryIconDetailsByName(ei,
						cursor.getString(categoryColumn));
				/* Set the icon if the category was found */
				if (iconDetail != null) {
					/* Color the icon */
					iconDrawableHandler.setIconImage(holder.imageViewIcon, iconDetail[0], iconDetail[1]);
				}
				database.close();

				/* Set the name */
				holder.textViewName.setText(cursor.getString(nameColumn));
				/* Save the template id into the text view tag */
				holder.textViewName.setTag(cursor.getInt(idColumn));
				/* Set the position */
				holder.textViewPosition.setText(Integer.toString(cursor.getInt(positionColumn) + 1));
				/* Set the position background color */
				if (ie == 1) {
					// Green for income rows, red for expense rows.
					holder.textViewPosition.setBackgroundColor(ContextCompat.getColor(ctx, R.color.green_primary_color_200));
				} else {
					holder.textViewPosition.setBackgroundColor(ContextCompat.getColor(ctx, R.color.red_primary_color_200));
				}
				/* Register the onClick listener to the item */
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Same shared debounce as the FABs, with a 500 ms window.
						if (SystemClock.elapsedRealtime() - mLastClickTime < 500){
							return;
						}
						mLastClickTime = SystemClock.elapsedRealtime();
						/* Get the item view holder */
						ViewHolder holder = (ViewHolder) view.getTag();
						/* Store context variable to pass to the options fragment */
						int templateId = (int) holder.textViewName.getTag();
						// The id comes from the tag set in bindView; the cast unboxes the stored
						// Integer.
						String templateName = holder.textViewName.getText().toString();
						/* Start the template options fragment */
						Fragment fragment =  new Fragment_Pref_Categories_Templates_Options();
						/* Set the arguments */
						Bundle args = new Bundle();
						// The type passed on is the fragment's current ei, not the row's own i_e.
						args.putInt("com.valrotor.easybudget.EI", ei);
						args.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
						args.putInt("com.valrotor.easybudget.VARIABLE_2", templateId);
						args.putString("com.valrotor.easybudget.VARIABLE_3", templateName);
						fragment.setArguments(args);
						/* Load the fragment, keeping the UP arrow */
						((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
								.add(R.id.fragment_container_internal, fragment)
								.addToBackStack("keep_up_arrow")
								.commit();
					}
				});
			}

		}

		/* ASYNC TASK */
		private class Async_Pop_LV_Templates extends AsyncTask<Boolean, Void, String > {
			/**
			 * Opened in doInBackground and closed in onPostExecute, after the adapter has been
			 * attached.
			 */
			private final Database database = new Database(ctx);
			CursorAdapter customAdapter;
			@Override
			protected String doInBackground(Boolean... args) {
				/* Query the database */
				database.open();
				Cursor c;
				/* Select only i_e template depending on the current ei value */
				if (ei == 1){
					c = database.fetchTransactionTemplatesIncome();
				} else {
					c = database.fetchTransactionTemplatesExpenses();
				}
				// Flag 0 means neither auto-requery nor a content observer; the list changes only
				// through a new task.
				customAdapter = new CursorAdapter_Templates(ctx, c, 0);
				return "Executed";
			}

			@SuppressLint("InflateParams")
			@Override
			protected void onPostExecute(String result) {

				/* Find the ListView and set the adapter */
				ListView listView = (ListView) view.findViewById(R.id.listview_preferences_categ_temp);
				/* Check if the listview exist */
				if (listView != null) {
					// Replaces any previous adapter, so switching type fully swaps the list.
					if (listView.getAdapter() instanceof CursorAdapter) {
						Cursor oldCursor = ((CursorAdapter) listView.getAdapter()).getCursor();
						if (oldCursor != null) {
							oldCursor.close();
						}
					}
					listView.setAdapter(customAdapter);
					/* Remove the divider */
					listView.setDividerHeight(0);
					listView.setDivider(null);

					/* Display a textView empty list message */
					if (customAdapter.getCount() == 0) {
						// The empty-message view is created and attached only once; later empty
						// loads reuse it because it is found by this id.
						TextView emptyTextView = (TextView) view.findViewById(20393);
						if (emptyTextView == null) {
							emptyTextView = (TextView) ((Activity) ctx).getLayoutInflater().inflate(R.layout.item_textview, null);
							/* Set the view id so it can be found later on */
							emptyTextView.setId(20393);
							// Weight 1 lets the message fill the remaining space in the parent
							// LinearLayout.
							emptyTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
							/* Set the padding : left, top, right, bottom */
							emptyTextView.setPadding(MainActivity.dp10, MainActivity.dp10 * 4, MainActivity.dp10, MainActivity.dp10 * 5);
							/* Set the text color */
							emptyTextView.setTextColor(ContextCompat.getColor(ctx, R.color.black));
							/* Set the text */
							emptyTextView.setText(ctx.getString(R.string.no_transaction_template_found));
							/* Add the NEW View */
							((ViewGroup) listView.getParent()).addView(emptyTextView);
							// From now on the ListView shows or hides this message itself,
							// depending on whether the adapter is empty.
							listView.setEmptyView(emptyTextView);
						}
					}
				}

				// Closed even when the ListView is missing, so the open in doInBackground is
				// always paired.
				database.close();
			}
		}
	}


}
