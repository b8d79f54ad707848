/*
 * Opens the icon list in its own fragment and routes the user's choice back to the screen that
 * asked for it. showIconList registers this picker as the fragment's static listener, puts the
 * caller id in the fragment arguments and adds the fragment to a phone or tablet container. Once
 * the fragment's view exists, it calls classReceiver, which finds the list view in the activity
 * and has the inherited showListOfIcons fill it. Picking an icon runs showSelectedIcon, which
 * tells the activity through Fragment_Listener and pops the list off the back stack.
 */
package com.valrotor.easybudget.util.iconPicker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valrotor.easybudget.Fragment_Listener;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.util.ViewColors;

public class IconSeparatedPicker extends IconPicker implements IconSeparatedPickerInterface {

    /**
     * Id of the screen that opened the picker: 0 and 1 choose the message sent to the activity on
     * selection, and 0 also makes the list use the stored budgets color.
     */
    private int fragmentCaller;
    private Fragment_Listener mListener;

    /**
     * Constructor for IconSeparatedPicker class.
     * @param ctx: Context, also used as Fragment_Listener.
     * @param fragmentCaller: Identifier of the fragment that opens the picker.
     * @param showLinkToStore: Whether the link to the store is shown.
     */
    public IconSeparatedPicker(Context ctx, int fragmentCaller, boolean showLinkToStore) {
        super(ctx, showLinkToStore);
        this.fragmentCaller = fragmentCaller;
        // The cast throws ClassCastException when the context does not implement
        // Fragment_Listener.
        this.mListener = (Fragment_Listener) ctx;
    }

    /**
     * The picker is registered before the fragment is added, because the fragment reads the static
     * listener once its view is created. Phones use the internal container and tablets the
     * external one, and both go on the back stack so that popBackStack removes the list.
     */
    public void showIconList() {
        Fragment fragment = new Fragment_Icon_List();
        Fragment_Icon_List.setInterface(this);
        Bundle args = new Bundle();
        args.putInt("com.valrotor.easybudget.VARIABLE_1", fragmentCaller);
        fragment.setArguments(args);
        if (!ctx.getResources().getBoolean(R.bool.is_tablet)) {
            ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container_internal, fragment, "fragment_icon_list")
                    .addToBackStack("keep_up_arrow")
                    .commit();
        } else {
            ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container_external, fragment, "fragment_icon_list")
                    .addToBackStack("keep_up_arrow")
                    .commit();
        }
    }

    @Override
    protected void showSelectedIcon(View v) {
        super.showSelectedIcon(v);
        // Caller 0 sends (6, 1) and caller 1 sends (6, 2). Any other caller sends nothing, but the
        // list is still popped.
        if (fragmentCaller == 0) {
            mListener.activityReceiver(6, 1, null);
        } else if (fragmentCaller == 1) {
            mListener.activityReceiver(6, 2, null);
        }
        ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
    }

    // Interface
    @Override
    public void classReceiver(int actionRequired, int message) {
        // Only action 0 is handled, and the second argument is not read. If the list view is not
        // found in the activity, nothing is filled.
        if (actionRequired == 0) {
            ListView targetView = (ListView) ((Activity) ctx).findViewById(R.id.listview_lists_item);
            if (targetView != null) {
                showListOfIcons(targetView);
            }
        }
    }

    /**
     * Fragment class used to show the icon list.
     */
    public static class Fragment_Icon_List extends Fragment {
        /**
         * Static so that the fragment, which the framework creates, can reach the picker set by
         * setInterface. It holds one picker at a time.
         */
        private static IconSeparatedPickerInterface fragmentDisplayedListener;
        /**
         * The picker this instance used, kept so that onDestroy can tell whether the static
         * reference still belongs to it.
         */
        private IconSeparatedPickerInterface shownListener;
        private Context ctx;
        private View view;

        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            ctx = getActivity();
            setHasOptionsMenu(true);
            return inflater.inflate(R.layout.fragment_lists, container, false);
        }

        @Override
        public void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);
            view = v;
            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);
            // Retrieves data stored in SharedPreferences to define the page color.
            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
            ViewColors viewColors = new ViewColors(ctx);
            String pageColor;
            // Caller 0 uses the saved budgets_page_color, or "blue" when none is stored. Any other
            // caller, such as 1, gets "blue".
            if (getArguments().getInt("com.valrotor.easybudget.VARIABLE_1") == 0) {
                pageColor = sharedPref.getString("budgets_page_color", "blue");
            } else {
                pageColor = "blue";
            }
            // Coloring of the fragment top background and title or toolbar.
            viewColors.setViewColors(view.findViewById(R.id.view_lists_top_background), pageColor, 500);
            // On phones the title text view is set and colored; on tablets the toolbar takes its
            // place.
            if (!ctx.getResources().getBoolean(R.bool.is_tablet)) {
                TextView textView = (TextView) view.findViewById(R.id.textview_list_title);
                textView.setText(ctx.getString(R.string.icons));
                viewColors.setViewColors(textView, pageColor, 500);
            } else {
                setToolbarOnCreation(viewColors, pageColor);
            }
            // Asks the picker to fill the icon list.
            shownListener = fragmentDisplayedListener;
            // Throws NullPointerException if setInterface has not run, or if onDestroy has already
            // cleared the reference.
            fragmentDisplayedListener.classReceiver(0, R.id.listview_new_category_icons);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Drops the static picker reference if a newer picker has not replaced it.
            if (fragmentDisplayedListener == shownListener) {
                fragmentDisplayedListener = null;
            }
            shownListener = null;
        }

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);
            // Hides every item currently in the menu, including the items the activity added.
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        }

        @Override
        public void onPause() {
            // Each pause commits a transaction that removes this fragment from the activity.
            super.onPause();
            ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                    .remove(this)
                    .commit();
        }

        /**
         * Sets the interface used to ask the picker for the icon list.
         * @param iconSeparatedPickerInterface: Interface reference.
         */
        protected static void setInterface(IconSeparatedPickerInterface iconSeparatedPickerInterface) {
            // Must run before the fragment's view is created. A later call replaces the picker for
            // every fragment that reads the field afterwards.
            fragmentDisplayedListener = iconSeparatedPickerInterface;
        }

        /**
         * Sets the toolbar appearance when the fragment is loaded.
         * @param viewColors: ViewColors object passed from the onViewCreated method.
         * @param pageColor: String containing the fragment color.
         */
        private void setToolbarOnCreation(ViewColors viewColors, String pageColor) {
            Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_lists);
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setTitle(ctx.getString(R.string.icons));
            // Context.getDrawable(int) exists only from Lollipop on, so older versions use the
            // Resources method.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toolbar.setNavigationIcon(ctx.getDrawable(R.drawable.ic_action_back_arrow));
            } else {
                toolbar.setNavigationIcon(ctx.getResources().getDrawable(R.drawable.ic_action_back_arrow));
            }
            viewColors.setToolbarColors(toolbar, pageColor, false);
            // The back arrow acts like the system back button, through MainActivity.onBackPressed.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) ctx).onBackPressed();
                }
            });
        }
    }
}
