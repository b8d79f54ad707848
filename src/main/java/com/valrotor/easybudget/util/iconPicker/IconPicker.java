/*
 * Builds the list of available icons from the base set plus any owned packs, and shows them as a
 * five-per-row grid in a ListView. The constructor fills two parallel lists: one of icon names and
 * one of drawable ids. The icon number used everywhere (view tags, selectedIconNumber,
 * getIconNumberFromIconName) is an index into both lists. Tapping a grid cell calls
 * showSelectedIcon, which stores that index and dismisses the soft keyboard. When fewer than five
 * packs are owned, showListOfIcons can also append a footer that opens the store fragment.
 */
package com.valrotor.easybudget.util.iconPicker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrotor.easybudget.Fragment_Store;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.earningAndTracking.PurchasesValidation;
import com.valrotor.easybudget.util.IconDrawableHandler;

import java.util.ArrayList;

@SuppressWarnings("javadoc")
public class IconPicker {
	/**
	 * Parallel to ICONS_ID: entry i here names the drawable at ICONS_ID[i]. initializeList indexes
	 * both with this array's length, so ICONS_ID must be at least as long.
	 */
	public static final String[] ICONS_NAME = { "ic_bank", "ic_bed", "ic_bike", "ic_boat", "ic_book", "ic_car",
			"ic_cards", "ic_cellular", "ic_cigarette", "ic_coach", "ic_cocktail", "ic_coffe", "ic_controller",
			"ic_cosmetics", "ic_courthouse", "ic_credit_card", "ic_cup", "ic_dice", "ic_drawing_tools", "ic_factory",
			"ic_family", "ic_flower", "ic_footprint", "ic_fuel", "ic_gift", "ic_hard_drive", "ic_health", "ic_heart",
			"ic_home", "ic_house_rent", "ic_journal", "ic_motorcycle", "ic_old_man", "ic_pacifier", "ic_party_hat",
			"ic_piggy_bank", "ic_plane", "ic_plate_fork_knife", "ic_power_cord", "ic_sheet_green", "ic_sheet_red",
			"ic_shoe", "ic_shopping_cart", "ic_student_hat", "ic_t_shirt", "ic_telephone", "ic_trophy", "ic_tools",
			"ic_umbrella", "ic_water_drop", "ic_workbag", "ic_weights", "ic_blank_black", "ic_blank_blue",
			"ic_blank_green", "ic_blank_orange", "ic_blank_purple", "ic_blank_red", "ic_blank_grey", "ic_blank_white" };

	public static final int[] ICONS_ID = { R.drawable.ic_bank, R.drawable.ic_bed, R.drawable.ic_bike, R.drawable.ic_boat,
			R.drawable.ic_book, R.drawable.ic_car, R.drawable.ic_cards, R.drawable.ic_cellular,
			R.drawable.ic_cigarette, R.drawable.ic_coach, R.drawable.ic_cocktail, R.drawable.ic_coffe,
			R.drawable.ic_controller, R.drawable.ic_cosmetics, R.drawable.ic_courthouse, R.drawable.ic_credit_card,
			R.drawable.ic_cup, R.drawable.ic_dice, R.drawable.ic_drawing_tools, R.drawable.ic_factory,
			R.drawable.ic_family, R.drawable.ic_flower, R.drawable.ic_footprint, R.drawable.ic_fuel, R.drawable.ic_gift,
			R.drawable.ic_hard_drive, R.drawable.ic_health, R.drawable.ic_heart, R.drawable.ic_home,
			R.drawable.ic_house_rent, R.drawable.ic_journal, R.drawable.ic_motorcycle, R.drawable.ic_old_man,
			R.drawable.ic_pacifier, R.drawable.ic_party_hat, R.drawable.ic_piggy_bank, R.drawable.ic_plane,
			R.drawable.ic_plate_fork_knife, R.drawable.ic_power_cord, R.drawable.ic_sheet_green,
			R.drawable.ic_sheet_red, R.drawable.ic_shoe, R.drawable.ic_shopping_cart, R.drawable.ic_student_hat,
			R.drawable.ic_t_shirt, R.drawable.ic_telephone, R.drawable.ic_trophy, R.drawable.ic_tools,
			R.drawable.ic_umbrella, R.drawable.ic_water_drop, R.drawable.ic_workbag, R.drawable.ic_weights,
			R.drawable.ic_blank_black, R.drawable.ic_blank_blue, R.drawable.ic_blank_green, R.drawable.ic_blank_orange,
			R.drawable.ic_blank_purple, R.drawable.ic_blank_red, R.drawable.ic_blank_grey, R.drawable.ic_blank_white };

	/**
	 * Pack name arrays without a matching id array are added with -1 as their drawable id, so the
	 * two lists keep the same length and stay index-aligned.
	 */
	public static final String[] PACK_01_ICONS_NAME = { "ic_apple", "ic_beer", "ic_cabbage", "ic_cake", "ic_chicken",
			"ic_chips", "ic_dinner", "ic_fish", "ic_glass", "ic_hamburger", "ic_ice_cream", "ic_oriental_food",
			"ic_pizza", "ic_shopping_bag", "ic_sushi", "ic_wine" };

	public static final String[] PACK_02_ICONS_NAME = { "ic_american_football", "ic_baseball", "ic_basketball",
			"ic_bowling", "ic_football", "ic_golf", "ic_ice_skating", "ic_karate", "ic_medallion", "ic_olympics",
			"ic_stopwatch", "ic_swimming", "ic_tennis", "ic_triathlon", "ic_volleyball", "ic_whistle" };

	public static final String[] PACK_03_ICONS_NAME = { "ic_books", "ic_briefcase", "ic_calculator", "ic_calendar",
			"ic_computer", "ic_computer_chair", "ic_drawers", "ic_fax", "ic_home_phone", "ic_meeting", "ic_office",
			"ic_pen", "ic_pin_marker", "ic_printer", "ic_scheduler", "ic_tie" };

	public static final String[] PACK_04_ICONS_NAME = { "ic_amusement", "ic_boxing", "ic_cinema", "ic_circus",
			"ic_fireworks", "ic_mask", "ic_movie", "ic_museum", "ic_music", "ic_party", "ic_radio", "ic_share",
			"ic_shopping", "ic_theatre", "ic_tv", "ic_zoo" };

	public static final String[] PACK_05_ICONS_NAME = { "ic_boots", "ic_glasses", "ic_hair_dryer", "ic_high_heel",
			"ic_long_dress", "ic_nail_enamel", "ic_necklace", "ic_perfume", "ic_ring", "ic_shoes_man", "ic_skirt",
			"ic_suit", "ic_t_shirt_black", "ic_waistcoat", "ic_women_handbags", "ic_wrist_watch" };

	public static final String[] PACK_06_ICONS_NAME = { "ic_air_conditioner", "ic_beach_umbrella", "ic_bus_trip",
			"ic_calippo", "ic_camping", "ic_coconut", "ic_deck_chair", "ic_fan", "ic_fruit_cocktail",
			"ic_garden_flower", "ic_island", "ic_sail_boat", "ic_sun", "ic_sunglasses", "ic_surf", "ic_swimming_fins" };

	public static final String[] PACK_07_ICONS_NAME = { "ic_cart_luggage", "ic_cruise", "ic_housekeeping_sign",
			"ic_igloo", "ic_key_travel", "ic_passport" };

	/**
	 * Parallel to PACK_07_ICONS_NAME and read with that array's length, so both must stay in the
	 * same order and size.
	 */
	public static final int[] PACK_07_ICONS_ID = { R.drawable.ic_cart_luggage, R.drawable.ic_cruise,
			R.drawable.ic_housekeeping_sign, R.drawable.ic_igloo, R.drawable.ic_key_travel, R.drawable.ic_passport };

	public static final String[] PACK_08_ICONS_NAME = { "ic_computer_and_monitor", "ic_graphics_device",
			"ic_hard_disk", "ic_headphones", "ic_iphone", "ic_laptop", "ic_mac_apple", "ic_microphone", "ic_pendrive",
			"ic_pos", "ic_printer", "ic_samsung_phone", "ic_smartwatch_apple", "ic_stereo", "ic_tablet", "ic_television" };

	public static final String[] PACK_09_ICONS_NAME = { "ic_baby", "ic_baby_carousel", "ic_baby_carriage",
			"ic_baby_cradle", "ic_baby_diaper", "ic_baby_dress", "ic_baby_duck", "ic_baby_feeding_bottle",
			"ic_baby_food", "ic_baby_footprints", "ic_baby_milk", "ic_baby_pacifier", "ic_baby_pin", "ic_baby_rattle",
			"ic_baby_toy", "ic_baby_vest" };

	public static final String[] PACK_10_ICONS_NAME = { "ic_christmas_balls", "ic_christmas_presents",
			"ic_christmas_sock", "ic_christmas_tree", "ic_winter_bell", "ic_winter_candy", "ic_winter_coat",
			"ic_winter_cold", "ic_winter_globe", "ic_winter_gloves", "ic_winter_hat", "ic_winter_house",
			"ic_winter_moose", "ic_winter_ski", "ic_winter_snowflake", "ic_winter_snowman" };
	
	
	/**
	 * Must be an Activity for showSelectedIcon and the footer, and a FragmentActivity for the
	 * footer's click handler, because those paths cast it.
	 */
	protected final Context ctx;
	private final boolean showLinkToStore;
	/**
	 * Both lists have equal length at all times; an index addresses the same icon in each.
	 */
	protected final ArrayList<String> iconsNamesList = new ArrayList<String>();
	protected final ArrayList<Integer> iconsIdsList = new ArrayList<Integer>();
	protected boolean iconSelected = false;
	/**
	 * -1 means no selection; getSelectedIconName then returns "" and getSelectedIconId returns -1.
	 */
	protected int selectedIconNumber = -1;
	

	
	/**
	 * The list is built once, here, from the hasIconPacks flags as they stand at construction; a
	 * pack acquired later appears only in a newly created picker.
	 */
	public IconPicker(Context context, boolean displayStoreLink) {
		ctx = context;
		showLinkToStore = displayStoreLink;
		
		initializeList();
	}
	
	
	public boolean isIconSelected() {
		return iconSelected;
	}
	public void setIconSelected(boolean iconSelected) {
		this.iconSelected = iconSelected;
	}
	public int getSelectedIconNumber() {
		return selectedIconNumber;
	}
	public void setSelectedIconNumber(int selectedIconNumber) {
		this.selectedIconNumber = selectedIconNumber;
	}
	public String getSelectedIconName() {
		return (selectedIconNumber >= 0 ? iconsNamesList.get(selectedIconNumber) : "");
	}
	public int getSelectedIconId() {
		return (selectedIconNumber >= 0 ? iconsIdsList.get(selectedIconNumber) : -1);
	}
	

	/**
	 * Linear scan that returns the first matching index, or -1 when absent. "ic_printer" is in
	 * both PACK_03 and PACK_08, so with both packs owned this returns the PACK_03 position.
	 */
	public int getIconNumberFromIconName(String iconName) {
		int returnInt = -1;

		for (int i = 0, size = iconsNamesList.size(); i < size; i++) {
			if (iconsNamesList.get(i).equals(iconName)) {
				returnInt = i;
				break;
			}
		}
		return returnInt;
	}

	/**
	 * Base icons come first, then packs in fixed order 01 to 10. Pack N is gated by
	 * hasIconPacks[N-1].
	 */
	private void initializeList() {
		int size = ICONS_NAME.length;
		for (int i = 0; i < size; i++) {
			iconsNamesList.add(ICONS_NAME[i]);
			iconsIdsList.add(ICONS_ID[i]);
		}
		
		// Icon numbers depend on which packs are owned. With only pack 07 owned, ic_cruise is 61
		// (60 base icons, then ic_cart_luggage at 60). With pack 01 also owned, its 16 icons come
		// first and ic_cruise becomes 77. Look icons up by name to get a stable mapping.
		if (PurchasesValidation.hasIconPacks[0]) {
			size = PACK_01_ICONS_NAME.length;
			for (int i = 0; i < size; i++) {
				iconsNamesList.add(PACK_01_ICONS_NAME[i]);
				iconsIdsList.add(-1);
			}
		}

		if (PurchasesValidation.hasIconPacks[1]) {
			size = PACK_02_ICONS_NAME.length;
			for (int i = 0; i < size; i++) {
				iconsNamesList.add(PACK_02_ICONS_NAME[i]);
				iconsIdsList.add(-1);
			}
		}

		if (PurchasesValidation.hasIconPacks[2]) {
			size = PACK_03_ICONS_NAME.length;
			for (int i = 0; i < size; i++) {
				iconsNamesList.add(PACK_03_ICONS_NAME[i]);
				iconsIdsList.add(-1);
			}
		}

		if (PurchasesValidation.hasIconPacks[3]) {
			size = PACK_04_ICONS_NAME.length;
			for (int i = 0; i < size; i++) {
				iconsNamesList.add(PACK_04_ICONS_NAME[i]);
				iconsIdsList.add(-1);
			}
		}

		if (PurchasesValidation.hasIconPacks[4]) {
			size = PACK_05_ICONS_NAME.length;
			for (int i = 0; i < size; i++) {
				iconsNamesList.add(PACK_05_ICONS_NAME[i]);
				iconsIdsList.add(-1);
			}
		}

		if (PurchasesValidation.hasIconPacks[5]) {
			size = PACK_06_ICONS_NAME.length;
			for (int i = 0; i < size; i++) {
				iconsNamesList.add(PACK_06_ICONS_NAME[i]);
				iconsIdsList.add(-1);
			}
		}

		// Pack 07 is the only pack here with real drawable ids; the other packs store -1.
		if (PurchasesValidation.hasIconPacks[6]) {
			size = PACK_07_ICONS_NAME.length;
			for (int i = 0; i < size; i++) {
				iconsNamesList.add(PACK_07_ICONS_NAME[i]);
				iconsIdsList.add(PACK_07_ICONS_ID[i]);
			}
		}

		if (PurchasesValidation.hasIconPacks[7]) {
			size = PACK_08_ICONS_NAME.length;
			for (int i = 0; i < size; i++) {
				iconsNamesList.add(PACK_08_ICONS_NAME[i]);
				iconsIdsList.add(-1);
			}
		}

		if (PurchasesValidation.hasIconPacks[8]) {
			size = PACK_09_ICONS_NAME.length;
			for (int i = 0; i < size; i++) {
				iconsNamesList.add(PACK_09_ICONS_NAME[i]);
				iconsIdsList.add(-1);
			}
		}

		if (PurchasesValidation.hasIconPacks[9]) {
			size = PACK_10_ICONS_NAME.length;
			for (int i = 0; i < size; i++) {
				iconsNamesList.add(PACK_10_ICONS_NAME[i]);
				iconsIdsList.add(-1);
			}
		}
	}

	
	/**
	 * A fresh adapter is built on each call. A null ListView leaves everything untouched.
	 */
	protected void showListOfIcons(ListView targetListView) {
		ListViewIconsAdapter adapter = new ListViewIconsAdapter();
		
		if (targetListView != null) {
			targetListView.setAdapter(adapter);
			targetListView.setDivider(null);
			targetListView.setDividerHeight(0);
			
			
			// Counts the owned packs among hasIconPacks; the store footer is offered only while
			// fewer than five are owned.
			if (showLinkToStore) {
				int count = 0;
				for (boolean pack : PurchasesValidation.hasIconPacks) {
				    if (pack) {
				        count++;
				    }
				}
				
				if (count < 5) {
					// 15050 is the id that createFooterView assigns. This check keeps repeated
					// calls on the same ListView from stacking several footers.
					if (targetListView.findViewById(15050) == null) {
						targetListView.addFooterView(createFooterView());
					}
				}
			}
		}		
	}
	
	/**
	 * Invoked from the grid's click listeners. The view's tag is the icon index set in getView,
	 * auto-unboxed here from Integer.
	 */
	protected void showSelectedIcon(View v) {
		 iconSelected = true;
         selectedIconNumber = (int) v.getTag();
         
         // Hides the soft keyboard and drops focus from whatever view holds it, such as a text
         // field being edited alongside the picker. With no focused view, only the selection is
         // stored.
         View view = ((Activity) ctx).getCurrentFocus();
         if(view != null){
             InputMethodManager imm = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
             imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);                
             view.clearFocus();
         }
	}
	
	@SuppressLint("InflateParams")
	private TextView createFooterView() {
		// The view is inflated without a parent, so it has no layout params. They are set
		// explicitly as AbsListView.LayoutParams, the type a ListView footer needs.
		TextView footerView = (TextView) ((Activity) ctx).getLayoutInflater().inflate(R.layout.item_textview, null);
		footerView.setId(15050);
		footerView.setLayoutParams(new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		footerView.setGravity(Gravity.CENTER_VERTICAL);
		// The same MainActivity.dp10 value pads all four sides.
		footerView.setPadding(MainActivity.dp10, MainActivity.dp10, MainActivity.dp10, MainActivity.dp10);
		footerView.setText(ctx.getString(R.string.icons) + "…");

		// Newer SDKs read the colour through Context.getColor; older ones go through
		// Resources.getColor.
		if (Build.VERSION.SDK_INT > 23) {
			footerView.setTextColor(ctx.getColor(R.color.red_accent_color_custom_text));
		} else {
			footerView.setTextColor(ctx.getResources().getColor(R.color.red_accent_color_custom_text));
		}

		// The click swaps Fragment_Store into fragment_container_internal, passing 2 under the
		// VARIABLE_1 key. The back-stack entry means Back returns to the screen that showed the
		// picker.
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Create new fragment and transaction
				Fragment newFragment = new Fragment_Store();

				Bundle bundle = new Bundle();
				bundle.putInt("com.valrotor.easybudget.VARIABLE_1", 2);
				newFragment.setArguments(bundle);

				FragmentTransaction transaction = ((FragmentActivity) ctx).getSupportFragmentManager()
						.beginTransaction();

				// Replace whatever is in the fragment_container view with this fragment,
				// and add the transaction to the back stack
				transaction.replace(R.id.fragment_container_internal, newFragment, "fragment_store");
				transaction.addToBackStack("keep_up_arrow");

				// Commit the transaction
				transaction.commit();
			}
		});

		return footerView;
	}

	
	/**
	 * Each ListView row holds five icon cells, so row r shows icon indices 5r to 5r+4.
	 */
	private class ListViewIconsAdapter extends BaseAdapter {
		/**
		 * Scratch index reused across getView calls; it is reset at the start of each call.
		 */
		private int pos = 0;
		private final IconDrawableHandler iconDrawableHandler;
		
		
		public ListViewIconsAdapter() {
			iconDrawableHandler = new IconDrawableHandler(ctx);
		}
		
		
		/* (non-Javadoc)
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			// Rounds the icon count up to whole rows. For example, 60 icons give 12 rows, and 66
			// icons give 14 rows, with the last row showing only index 65.
			return (iconsNamesList.size() % 5 == 0 ? iconsNamesList.size() / 5 : iconsNamesList.size() / 5 + 1);
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			return iconsNamesList.get(position);
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return getItem(position).hashCode();
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every cell's image, tag, listener and visibility is set again
			// below rather than assumed.
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(R.layout.item_new_category_icons_row, null);
			}
			
			// Index of the row's first icon, e.g. row 13 starts at 65.
			pos = position * 5;


			ImageView logoView1 = (ImageView) convertView.findViewById(R.id.imageview_item_icons_row_1);
			
			// The first cell needs no bounds check, because the rounded-up row count guarantees at
			// least one icon per row.
			iconDrawableHandler.setIconImage(logoView1, iconsIdsList.get(pos), iconsNamesList.get(pos));
			
			// showSelectedIcon reads this tag back as the selected index.
			logoView1.setTag(pos);
			logoView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSelectedIcon(v);
				}
			});

			pos++;
			

			ImageView logoView2 = (ImageView) convertView.findViewById(R.id.imageview_item_icons_row_2);
			
			// Cells 2 to 5 are guarded because only the last row can be partly filled.
			if (pos < iconsNamesList.size()) {
				iconDrawableHandler.setIconImage(logoView2, iconsIdsList.get(pos), iconsNamesList.get(pos));
				
				logoView2.setTag(pos);
				logoView2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showSelectedIcon(v);
					}
				});
				// Visibility is set back explicitly, since a recycled row may have had this cell
				// hidden.
				logoView2.setVisibility(View.VISIBLE);

			} else {
				// INVISIBLE rather than GONE keeps the cell's space, so the remaining icons stay
				// in their columns.
				logoView2.setVisibility(View.INVISIBLE);
			}

			pos++;
			

			ImageView logoView3 = (ImageView) convertView.findViewById(R.id.imageview_item_icons_row_3);
			
			// Same guard and tagging as the second cell, one index further along.
			if (pos < iconsNamesList.size()) {
				iconDrawableHandler.setIconImage(logoView3, iconsIdsList.get(pos), iconsNamesList.get(pos));
				
				logoView3.setTag(pos);
				logoView3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showSelectedIcon(v);
					}
				});
				logoView3.setVisibility(View.VISIBLE);

			} else {
				logoView3.setVisibility(View.INVISIBLE);
			}

			pos++;
			

			ImageView logoView4 = (ImageView) convertView.findViewById(R.id.imageview_item_icons_row_4);
			
			// Same guard and tagging as the second cell, for the fourth position in the row.
			if (pos < iconsNamesList.size()) {
				iconDrawableHandler.setIconImage(logoView4, iconsIdsList.get(pos), iconsNamesList.get(pos));
				
				logoView4.setTag(pos);
				logoView4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showSelectedIcon(v);
					}
				});
				logoView4.setVisibility(View.VISIBLE);

			} else {
				logoView4.setVisibility(View.INVISIBLE);
			}

			pos++;
			

			ImageView logoView5 = (ImageView) convertView.findViewById(R.id.imageview_item_icons_row_5);
			
			// Last cell of the row. After this, pos has advanced to 5r+4.
			if (pos < iconsNamesList.size()) {
				iconDrawableHandler.setIconImage(logoView5, iconsIdsList.get(pos), iconsNamesList.get(pos));
				
				logoView5.setTag(pos);
				logoView5.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showSelectedIcon(v);
					}
				});
				logoView5.setVisibility(View.VISIBLE);

			} else {
				logoView5.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}
	}
}
