/*
 * Builds the settings page for the overview screen: a spinner picks the page colour, six slots
 * list the overview cards (each with a visibility switch, a label that opens that card's options
 * and a drag handle), and landscape tablets also get a one/two column toggle. Card order and
 * visibility live in two six-character strings, itemsOrder (one letter per card) and
 * itemsVisibility ('1' shown, '0' hidden), read from shared preferences when the view is created.
 * Switch clicks and drag events rewrite both strings in memory by slot index, the switch listener
 * and the end of a drag write them back, and the colour is saved on pause. Slot containers carry
 * their index as a tag, and that tag is how every listener maps a view to a string position.
 */
package com.valrotor.easybudget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.valrotor.easybudget.util.ViewColors;
import java.util.ArrayList;

/**
 * Its static mLastClickTime is read and written by every card label listener in the nested
 * fragment, so the 500 ms double-click guard spans all labels together, not each label separately.
 */
public class Fragment_Preferences extends Fragment {

    /**
     * Used to avoid double clicks
     */
    private static long mLastClickTime = 0;

    private Context ctx;

    private View view;

    /**
     * Settings page for the overview cards; being a static nested class it cannot reach the outer
     * fragment's instance fields, only its static click timestamp.
     */
    public static class Fragment_Pref_Overview extends Fragment {

        /**
         * Slot index the dragged row counts as occupying before the latest ACTION_DRAG_ENTERED;
         * after each swap it takes the value of newPos, so the next entered slot is compared with
         * where the row now sits. Being static, it is shared by all instances and keeps its value
         * between drags.
         */
        private static int oldPos;

        /**
         * Tag of the slot container entered most recently during a drag; on ACTION_DRAG_ENDED only
         * the container whose tag equals it restores a refused drop and saves the strings, so the
         * save happens once rather than once per container.
         */
        private static int newPos;

        /**
         * Root view of this page, set in onViewCreated; the drag listener looks up slot containers
         * in it and onPause reads the spinner from it.
         */
        private View view;

        /**
         * Used for resources, preferences, inflation and, cast to FragmentActivity, the fragment
         * manager, so it must be set before onViewCreated or onPause run.
         */
        private Context ctx;

        /**
         * One letter per slot naming the card in that slot, in slot order, default SACBIE; the
         * drag code reads up to index 5 and takes substring(..., 6), so it needs exactly six
         * letters.
         */
        private String itemsOrder;

        /**
         * Visibility flag per slot, kept aligned with itemsOrder because every reorder swaps the
         * same two positions in both strings; the default 111110 shows the first five cards and
         * hides the sixth.
         */
        private String itemsVisibility;

        /**
         * List of the Resource ID of the layout containers of each overview item
         */
        private final int[] layoutID = {
                R.id.layout_preferences_overview_item_1,
                R.id.layout_preferences_overview_item_2,
                R.id.layout_preferences_overview_item_3,
                R.id.layout_preferences_overview_item_4,
                R.id.layout_preferences_overview_item_5,
                R.id.layout_preferences_overview_item_6
        };

        /**
         * Sets up the toolbar, title, colour spinner, the six card rows and, on landscape tablets,
         * the column toggle; nothing is saved here, only in the listeners it installs and in
         * onPause.
         */
        @Override
        @SuppressLint("InflateParams")
        public void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);

            view = v;

            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

            // Same preference file as every listener and saveOverviewPreferences use; the page
            // colour falls back to blue when nothing has been stored.
            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
            String pageColor = sharedPref.getString("overview_page_color", "blue");

            ViewColors viewColors = new ViewColors(ctx);
            // setElevation exists only from API 21 on, hence the version check.
            if ( Build.VERSION.SDK_INT >= 21) {
                MainActivity.mToolbar.setElevation(MainActivity.dp4);
            }
            // getArguments() must not be null here or getBoolean throws; the flag defaults to
            // true, which forces a blue toolbar, and only an explicit false applies the stored
            // page colour.
            if ( getArguments().getBoolean("com.valrotor.easybudget.VARIABLE_1", true) ) {
                viewColors.setToolbarColors(MainActivity.mToolbar, "blue", true);
            }
            else {
                viewColors.setToolbarColors(MainActivity.mToolbar, pageColor, true);
            }

            // Setting title and view according orientation
            if ( (ctx.getResources().getBoolean(R.bool.is_tablet))
                    && (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ) {

                // Big tablets in landscape
                if ( ctx.getResources().getBoolean(R.bool.is_tablet_10inches) ) {
                    // Large tablets in landscape keep the app name in the toolbar and the in-page
                    // heading stays visible.
                    MainActivity.mToolbar.setTitle(ctx.getString(R.string.app_name));
                }
                // Smaller tablets in landscape
                else {
                    MainActivity.mToolbar.setTitle(ctx.getString(R.string.overview));
                    // On this layout the toolbar already shows the Overview title, so the in-page
                    // heading is hidden and the title appears once.
                    view.findViewById(R.id.textview_preferences_overview_title).setVisibility(View.GONE);
                }
            }
            // All phones, and tablets in portrait
            else {
                MainActivity.mToolbar.setTitle(ctx.getString(R.string.overview));
            }

            /**
             * Creating the color dropdown list
             */
            ArrayList<String> colorsNameList = viewColors.getColorsNameList();
            // Colour names and values come as two lists in the same order; the adapter pairs them
            // by index, the name as the item and the value as the swatch.
            BaseAdapter adapter = new SpinnerDropdownAdapter(ctx, colorsNameList, viewColors.getColorsValueList());
            Spinner spinner = (Spinner) view.findViewById(R.id.spinner_preferences_overview_page_color);
            spinner.setAdapter(adapter);
            // indexOf returns -1 when the stored colour name is not in the list, for example a
            // name no longer offered.
            spinner.setSelection(colorsNameList.indexOf(pageColor));

            /**
             * Creating the Overview items
             */
            itemsOrder = sharedPref.getString("pref_overview_item_order", "SACBIE");
            // With no stored keys the slots show Summary, Accounts, Charts, Budgets and
            // Transactions 1, with Transactions 2 hidden by the last '0'.
            itemsVisibility = sharedPref.getString("pref_overview_item_visibility", "111110");

            // Slot i gets the card named by itemsOrder.charAt(i) and its switch state from
            // itemsVisibility.charAt(i), so both strings must be at least as long as the number of
            // slots built.
            for (int i = 0; i < 6; i++) {

                // A shorter order string ends the whole method here, not only the loop, so nothing
                // after the loop runs in that case, including the column toggle setup.
                if ( itemsOrder.length() == i ) {
                    return;
                }

                // Inflated with no parent; it gets one when added to its slot container at the end
                // of this iteration.
                final View newView = LayoutInflater.from(ctx).inflate(R.layout.item_overview_preferences, null, false);

                newView.findViewById(R.id.imageview_item_overview_drag_and_drop).setOnTouchListener(new TouchListener());

                /**
                 * We catch a click on the wrapper of the switch and pass it to the switch.
                 */
                LinearLayout linearLayout = (LinearLayout) newView.findViewById(R.id.layout_item_overview_checkbox_wrapper);
                // The wrapper forwards its click through performClick, which toggles the switch
                // and then runs the switch's own click listener, so both paths update the
                // visibility string the same way.
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // We send a click on the switch
                        newView.findViewById(R.id.switch_item_overview).performClick();
                    }
                });

                /**
                 * Perform actions depending on the switch status
                 * Code executed on every button click
                 */
                SwitchCompat switchCompat = (SwitchCompat) newView.findViewById(R.id.switch_item_overview);
                // A click listener rather than a checked-change listener, so the setChecked calls
                // made while building the rows write nothing back.
                switchCompat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Getting the right position in the order String
                        int j = (int) ((LinearLayout) v.getParent().getParent().getParent()).getTag();

                        // j is the tag of the slot container three levels above the switch; since
                        // tags belong to containers and not to rows, a row moved by dragging
                        // reports its current slot, matching the reordered itemsVisibility.
                        String newItemsVisibility = "";

                        // Copies every flag except position j, which takes the switch's new state;
                        // for example 111110 with the sixth switch turned on (j = 5) becomes
                        // 111111. Indexes 0 to 5 are read, so itemsVisibility needs six
                        // characters.
                        for (int i = 0; i < 6; i++) {
                            // Just adding to the new String the characters from the old one at the right positions
                            if (i != j)
                                newItemsVisibility = newItemsVisibility.concat(String.valueOf(itemsVisibility.charAt(i)));
                                // Adding the 1 or 0 depending on the status of the switch
                            else {
                                if (((SwitchCompat) v).isChecked()) {
                                    newItemsVisibility = newItemsVisibility.concat("1");
                                } else {
                                    newItemsVisibility = newItemsVisibility.concat("0");
                                }
                            }
                        }

                        // Storing the new ItemsVisibility
                        itemsVisibility = newItemsVisibility;

                        // apply() writes asynchronously; only the visibility key is written here,
                        // while the order is saved when a drag ends.
                        SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("pref_overview_item_visibility", itemsVisibility).apply();
                    }
                });

                if (itemsVisibility.charAt(i) == '1')
                    switchCompat.setChecked(true);
                else
                    switchCompat.setChecked(false);

                // Each known letter gives the row its label and a listener that opens the card
                // options page for that letter; any other letter leaves the label as inflated and
                // the row with no click action.
                switch (itemsOrder.charAt(i)) {
                    case 'S':
                        TextView textView = (TextView) newView.findViewById(R.id.textview_item_overview_name);
                        textView.setText(ctx.getString(R.string.summary));
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // We avoid double click
                                if ( SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                                    return;
                                }
                                // The timestamp moves only for accepted clicks: after an accepted
                                // tap at 700 ms, a tap at 1000 ms is dropped and one at 1300 ms
                                // opens the page.
                                mLastClickTime = SystemClock.elapsedRealtime();
                                // We open the card options fragment
                                Fragment fragment = new Fragment_Pref_Overview_Card_Options();
                                // The card letter and a true flag are passed as arguments for the
                                // options page to read.
                                Bundle args = new Bundle();
                                args.putChar("com.valrotor.easybudget.VARIABLE_1", 'S');
                                args.putBoolean("com.valrotor.easybudget.VARIABLE_4", true);
                                // Added on top of the current page inside the inner container
                                // instead of replacing it, and recorded on the back stack, so Back
                                // removes the options page and returns here.
                                fragment.setArguments(args);
                                ((FragmentActivity)ctx).getSupportFragmentManager()
                                        .beginTransaction()
                                        .add(R.id.fragment_container_internal, fragment)
                                        .addToBackStack("keep_up_arrow")
                                        .commit();
                            }
                        });
                        break;
                    case 'C':
                        textView = (TextView) newView.findViewById(R.id.textview_item_overview_name);
                        textView.setText(ctx.getString(R.string.charts));
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // We avoid double click
                                if ( SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                                    return;
                                }
                                mLastClickTime = SystemClock.elapsedRealtime();
                                // We open the card options fragment
                                Fragment fragment = new Fragment_Pref_Overview_Card_Options();
                                Bundle args = new Bundle();
                                args.putChar("com.valrotor.easybudget.VARIABLE_1", 'C');
                                args.putBoolean("com.valrotor.easybudget.VARIABLE_4", true);
                                fragment.setArguments(args);
                                ((FragmentActivity)ctx).getSupportFragmentManager()
                                        .beginTransaction()
                                        .add(R.id.fragment_container_internal, fragment)
                                        .addToBackStack("keep_up_arrow")
                                        .commit();
                            }
                        });
                        break;
                    // Both transaction cards share one label string and are told apart only by the
                    // suffix 1 or 2.
                    case 'I':
                        textView = (TextView) newView.findViewById(R.id.textview_item_overview_name);
                        textView.setText(ctx.getString(R.string.transactions) + " 1");
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // We avoid double click
                                if ( SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                                    return;
                                }
                                mLastClickTime = SystemClock.elapsedRealtime();
                                // We open the card options fragment
                                Fragment fragment = new Fragment_Pref_Overview_Card_Options();
                                Bundle args = new Bundle();
                                args.putChar("com.valrotor.easybudget.VARIABLE_1", 'I');
                                args.putBoolean("com.valrotor.easybudget.VARIABLE_4", true);
                                fragment.setArguments(args);
                                ((FragmentActivity)ctx).getSupportFragmentManager()
                                        .beginTransaction()
                                        .add(R.id.fragment_container_internal, fragment)
                                        .addToBackStack("keep_up_arrow")
                                        .commit();
                            }
                        });
                        break;
                    case 'E':
                        textView = (TextView) newView.findViewById(R.id.textview_item_overview_name);
                        textView.setText(ctx.getString(R.string.transactions) + " 2");
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // We avoid double click
                                if ( SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                                    return;
                                }
                                mLastClickTime = SystemClock.elapsedRealtime();
                                // We open the card options fragment
                                Fragment fragment = new Fragment_Pref_Overview_Card_Options();
                                Bundle args = new Bundle();
                                args.putChar("com.valrotor.easybudget.VARIABLE_1", 'E');
                                args.putBoolean("com.valrotor.easybudget.VARIABLE_4", true);
                                fragment.setArguments(args);
                                ((FragmentActivity)ctx).getSupportFragmentManager()
                                        .beginTransaction()
                                        .add(R.id.fragment_container_internal, fragment)
                                        .addToBackStack("keep_up_arrow")
                                        .commit();
                            }
                        });
                        break;
                    case 'B':
                        textView = (TextView) newView.findViewById(R.id.textview_item_overview_name);
                        textView.setText(ctx.getString(R.string.budgets));
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // We avoid double click
                                if ( SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                                    return;
                                }
                                mLastClickTime = SystemClock.elapsedRealtime();
                                // We open the card options fragment
                                Fragment fragment = new Fragment_Pref_Overview_Card_Options();
                                Bundle args = new Bundle();
                                args.putChar("com.valrotor.easybudget.VARIABLE_1", 'B');
                                args.putBoolean("com.valrotor.easybudget.VARIABLE_4", true);
                                fragment.setArguments(args);
                                ((FragmentActivity)ctx).getSupportFragmentManager()
                                        .beginTransaction()
                                        .add(R.id.fragment_container_internal, fragment)
                                        .addToBackStack("keep_up_arrow")
                                        .commit();
                            }
                        });
                        break;
                    case 'A':
                        textView = (TextView) newView.findViewById(R.id.textview_item_overview_name);
                        textView.setText(ctx.getString(R.string.accounts));
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // We avoid double click
                                if ( SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                                    return;
                                }
                                mLastClickTime = SystemClock.elapsedRealtime();
                                // We open the card options fragment
                                Fragment fragment = new Fragment_Pref_Overview_Card_Options();
                                Bundle args = new Bundle();
                                args.putChar("com.valrotor.easybudget.VARIABLE_1", 'A');
                                args.putBoolean("com.valrotor.easybudget.VARIABLE_4", true);
                                fragment.setArguments(args);
                                ((FragmentActivity)ctx).getSupportFragmentManager()
                                        .beginTransaction()
                                        .add(R.id.fragment_container_internal, fragment)
                                        .addToBackStack("keep_up_arrow")
                                        .commit();
                            }
                        });
                        break;
                    default:
                        break;
                }

                // The tag stores slot i for the switch and drag listeners to read back, and every
                // slot container gets its own DragListener instance.
                LinearLayout linearLayout_item = (LinearLayout) view.findViewById(layoutID[i]);
                linearLayout_item.setTag(i);
                linearLayout_item.setOnDragListener(new DragListener());
                // The drag code treats child 0 of a container as the row that occupies that slot.
                linearLayout_item.addView(newView);
            }

            // if Two columns tablet
            if ( (ctx.getResources().getBoolean(R.bool.is_tablet))
                    && (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ) {
                // The toggle is looked up only under the same tablet-landscape test used for the
                // title; a missing key means two columns.
                ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.togglebutton_preferences_overview_column_number);
                toggleButton.setChecked(sharedPref.getBoolean("pref_overview_tablet_two_column", true));

                toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();

                        if (isChecked) {
                            editor.putBoolean("pref_overview_tablet_two_column", true);
                        } else {
                            editor.putBoolean("pref_overview_tablet_two_column", false);
                        }
                        // commit() writes synchronously, unlike the apply() calls elsewhere on
                        // this page.
                        editor.commit();
                    }
                });
            }
        }

        /**
         * This method is called right before the menu is displayed and hides the overview menu items
         * @param menu
         */
        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);

            // Each item is looked up and null-checked because findItem returns null when the menu
            // does not contain it.
            MenuItem menuItem = menu.findItem(R.id.action_overview_sync);
            if ( menuItem != null ) {
                menuItem.setVisible(false);
            }
            menuItem = menu.findItem(R.id.action_overview_preferences);
            if ( menuItem != null ) {
                menuItem.setVisible(false);
            }
            menuItem = menu.findItem(R.id.action_overview_help);
            if ( menuItem != null ) {
                menuItem.setVisible(false);
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            // The spinner has no selection listener, so pausing the page is the only point where
            // the chosen colour is stored.
            saveOverviewPreferences();
        }

        /**
         * This method saves the page color selected by the user
         */
        private void saveOverviewPreferences() {

            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();

            // getSelectedItem returns the adapter's item, the colour name, or null when nothing is
            // selected; TextUtils.isEmpty treats null as empty, so nothing is written then.
            String selectedColor = (String) ((Spinner) view.findViewById(R.id.spinner_preferences_overview_page_color)).getSelectedItem();

            if ( !TextUtils.isEmpty(selectedColor) ) {
                editor.putString("overview_page_color", selectedColor).apply();
            }
        }

        /**
         * Colour spinner adapter: the item at a position is the colour name while the row shows a
         * swatch filled with the colour value at the same index. BaseAdapter's dropdown view falls
         * back to getView, so the open list and the closed spinner use the same row.
         */
        public class SpinnerDropdownAdapter extends BaseAdapter {

            private final Context ctx;
            private final ArrayList<String> colorsNameList;
            /**
             * Parallel to colorsNameList and must hold at least as many entries, since getCount
             * counts names only.
             */
            private final ArrayList<Integer> colorsValueList;

            public SpinnerDropdownAdapter(Context context, ArrayList<String> colorsNameList, ArrayList<Integer> colorsValueList) {
                ctx = context;
                this.colorsNameList = colorsNameList;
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
            public long getItemId(int position) {
                // Every item reports id 0; this page selects and reads the spinner by position and
                // item, never by id.
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused when given; colour and tag are set on every call, so a
                // reused row never keeps the previous position's colour.
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.item_spinner_color, parent, false);
                }

                View imgView = convertView.findViewById(R.id.imageview_item_spinner);
                imgView.setBackgroundColor(colorsValueList.get(position));
                imgView.setTag(colorsNameList.get(position));
                return convertView;
            }
        }

        /**
         *
         * Listener used for drag and drop the items in the overview preferences
         *
         */
        class DragListener implements View.OnDragListener {

            /**
             * Handles drag events for one slot container v: slots swap as the drag enters them,
             * the dropped row lands in the container it is released over, and the final order is
             * saved once at the end.
             */
            @Override
            public boolean onDrag(View v, DragEvent event) {

                switch (event.getAction()) {

                    // Nothing to do at start, but the true returned below tells the framework this
                    // container wants the rest of the drag's events.
                    case DragEvent.ACTION_DRAG_STARTED:
                        break;

                    case DragEvent.ACTION_DRAG_EXITED:
                        break;

                    // getLocalState() is the view handed over when the drag started; it is added
                    // to the container released over and made visible again.
                    case DragEvent.ACTION_DROP: {
                        // Dropped, reassign the item to the target LinearLayout
                        View view = (View) event.getLocalState();

                        LinearLayout linearLayout = (LinearLayout) v;
                        linearLayout.addView(view);
                        view.setVisibility(View.VISIBLE);
                        break;
                    }

                    // ACTION_DRAG_ENDED reaches every container that accepted the drag, so the tag
                    // test picks the one entered last; if no slot took the drop (getResult()
                    // false), the row is still put into that container.
                    case DragEvent.ACTION_DRAG_ENDED:

                        if ( !event.getResult() && ((int)v.getTag() == newPos) ) {
                            // Dropped, reassign the item to the target LinearLayout
                            View view = (View) event.getLocalState();

                            LinearLayout linearLayout = (LinearLayout) v;
                            linearLayout.addView(view);
                            view.setVisibility(View.VISIBLE);
                        }

                        // Only that one container saves, so both strings are written once per
                        // drag, already rearranged by the ACTION_DRAG_ENTERED swaps.
                        if ( (int)v.getTag() == newPos ) {
                            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            // We save the new order
                            editor.putString("pref_overview_item_order", itemsOrder);
                            editor.putString("pref_overview_item_visibility", itemsVisibility).apply();
                        }

                        break;

                    // Entering a new view, getting the new view and switching items positions
                    case DragEvent.ACTION_DRAG_ENTERED:
                        // Getting the new position
                        newPos = (int) v.getTag();

                        // The container just entered; its child 0, if any, is the row currently in
                        // the slot the dragged row is moving into.
                        LinearLayout linearLayout = (LinearLayout) view.findViewById(layoutID[newPos]);

                        // Getting the item view
                        View view_item;
                        // Getting the view to drop
                        view_item = linearLayout.getChildAt(0);

                        // A slot with no row makes no swap, and oldPos keeps its value.
                        if ( view_item != null) {
                            // Clearing the new position
                            linearLayout.removeAllViews();

                            // If the item moves a lower number
                            if ( oldPos > newPos) {
                                // Adding the old Position item to the new position + 1
                                linearLayout = (LinearLayout) view.findViewById(layoutID[newPos+1]);
                                // The displaced row steps one slot toward where the drag came
                                // from; findViewById returns null for an id it cannot find, hence
                                // the check.
                                if ( linearLayout != null ) {
                                    linearLayout.addView(view_item);
                                }

                                String newItemsOrder;

                                // We rebuilt the order String with the new position
                                if (oldPos - 2 >= 0)
                                    newItemsOrder = itemsOrder.substring(0, oldPos - 1);
                                else
                                    newItemsOrder = "";
                                // Swaps positions oldPos - 1 and oldPos, which matches a drag into
                                // the neighbouring slot newPos = oldPos - 1. Example: SACBIE with
                                // oldPos 3 gives SA + B + C + IE = SABCIE; for oldPos 1 the prefix
                                // is empty.
                                newItemsOrder = newItemsOrder
                                        .concat(String.valueOf(itemsOrder.charAt(oldPos)))
                                        .concat(String.valueOf(itemsOrder.charAt(oldPos - 1)));
                                // The tail is cut at a fixed end of 6; when the swapped pair ends
                                // at the last slot there is no tail.
                                if (oldPos + 1 < 6)
                                    newItemsOrder = newItemsOrder.concat(itemsOrder.substring(oldPos + 1, 6));

                                // Storing the new ItemsOrder
                                itemsOrder = newItemsOrder;

                                String newItemsVisibility;

                                // We rebuilt the visibility status String with the new position
                                if (oldPos - 2 >= 0)
                                    newItemsVisibility = itemsVisibility.substring(0, oldPos - 1);
                                else
                                    newItemsVisibility = "";
                                // The same swap applied to the flags keeps each flag with its
                                // card: 111110 with oldPos 5 gives 1111 + 0 + 1 = 111101.
                                newItemsVisibility = newItemsVisibility
                                        .concat(String.valueOf(itemsVisibility.charAt(oldPos)))
                                        .concat(String.valueOf(itemsVisibility.charAt(oldPos - 1)));
                                if (oldPos + 1 < 6)
                                    newItemsVisibility = newItemsVisibility.concat(itemsVisibility.substring(oldPos + 1, 6));

                                // Storing the new ItemsVisibility
                                itemsVisibility = newItemsVisibility;
                            }

                            // If the item moves a higher number
                            else if ( oldPos < newPos) {
                                // Adding the old Position item to the new position - 1
                                linearLayout = (LinearLayout) view.findViewById(layoutID[newPos-1]);
                                // Moving toward higher slots, the displaced row steps back one
                                // slot to newPos - 1.
                                if ( linearLayout != null ) {
                                    linearLayout.addView(view_item);
                                }

                                String newItemsOrder;

                                // We rebuilt the order String with the new position
                                if (newPos - 2 >= 0)
                                    newItemsOrder = itemsOrder.substring(0, newPos - 1);
                                else
                                    newItemsOrder = "";
                                // Here the pair swapped is newPos - 1 and newPos. Example: SACBIE
                                // with oldPos 1 and newPos 2 gives S + C + A + BIE = SCABIE.
                                newItemsOrder = newItemsOrder
                                        .concat(String.valueOf(itemsOrder.charAt(newPos)))
                                        .concat(String.valueOf(itemsOrder.charAt(newPos - 1)));
                                if (newPos + 1 < 6)
                                    newItemsOrder = newItemsOrder.concat(itemsOrder.substring(newPos + 1, 6));

                                // Storing the new ItemsOrder
                                itemsOrder = newItemsOrder;

                                String newItemsVisibility;

                                // We rebuilt the visibility status String with the new position
                                if (newPos - 2 >= 0)
                                    newItemsVisibility = itemsVisibility.substring(0, newPos - 1);
                                else
                                    newItemsVisibility = "";
                                // Flags follow the same swap: 111110 with newPos 5 gives 1111 + 0
                                // + 1 = 111101.
                                newItemsVisibility = newItemsVisibility
                                        .concat(String.valueOf(itemsVisibility.charAt(newPos)))
                                        .concat(String.valueOf(itemsVisibility.charAt(newPos - 1)));
                                if (newPos + 1 < 6)
                                    newItemsVisibility = newItemsVisibility.concat(itemsVisibility.substring(newPos + 1, 6));

                                // Storing the new ItemsVisibility
                                itemsVisibility = newItemsVisibility;
                            }

                            // The dragged row now counts as being in newPos, so entering the next
                            // slot swaps from there, one neighbouring pair at a time.
                            oldPos = newPos;
                        }

                        break;

                    default:
                        break;
                }

                // True for every action including ACTION_DROP, so getResult() in ACTION_DRAG_ENDED
                // is true whenever a drop lands on one of the slots.
                return true;
            }
        }
    }

}
