/*
 * Two nested fragments manage budget categories, with the ei field choosing the type: 0 for
 * expenses, 1 for income. Fragment_Pref_Categories shows one type's list under Income/Expenses
 * tabs, with one floating add button per type; it remembers the last type in shared preferences.
 * Fragment_Pref_Category_New creates or renames a category. It checks the name and icon, writes
 * through Database, starts a sync, pops the back stack and reports to the host through
 * Fragment_Listener. Both fragments share the outer static mLastClickTime, so a tap in one can
 * suppress a tap in the other within the debounce window.
 */
package com.valrotor.easybudget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.valrotor.easybudget.usersAndSynchronization.SyncServiceLauncher;
import com.valrotor.easybudget.util.IconDrawableHandler;
import com.valrotor.easybudget.util.MyFloatingActionButton;
import com.valrotor.easybudget.util.ViewColors;
import com.valrotor.easybudget.util.iconPicker.IconIntegratedPicker;

public class Fragment_Preferences extends Fragment {

    /**
     * Shared click timestamp in elapsed-realtime milliseconds, read and written by both nested
     * fragments for debouncing. It starts at 0, so the first tap after boot always gets through.
     */
    private static long mLastClickTime = 0;

    private Context ctx;
    private View view;

    /**
     * Fragment that creates a category, or edits one when its arguments hold an id above -1 and a
     * non-empty old name. It reads ei from its arguments, or from the saved state after
     * recreation, and loads the matching layout.
     */
    public static class Fragment_Pref_Category_New extends Fragment {
        /**
         * Static, so it holds the most recently attached host, and every instance reports through
         * that one host. The cast in onAttach throws ClassCastException if the host activity does
         * not implement Fragment_Listener.
         */
        private static Fragment_Listener mListener;

        private Context ctx;
        private View view;
        /**
         * Category type: 0 for expense, any other value for income in onCreateView, exactly 1 for
         * income in saveNewCategory. Saved in onSaveInstanceState so a recreated fragment keeps
         * it.
         */
        private int ei;
        /**
         * Defaults to true when the argument is absent. It decides how many back-stack entries are
         * popped after saving and which code is sent to the listener.
         */
        private boolean launchedFromPreferences;
        /**
         * Set only in onViewCreated, once an existing category has been loaded. When true, the
         * duplicate-name check is skipped and the save becomes an edit.
         */
        private boolean isEdit = false;
        private IconIntegratedPicker iconPicker;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            ctx = context;
            // getArguments() must be non-null here; the fragment must be created with an arguments
            // bundle, or this line throws NullPointerException.
            launchedFromPreferences = getArguments().getBoolean("com.valrotor.easybudget.VARIABLE_1", true);
            mListener = (Fragment_Listener) context;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // After recreation the saved ei wins over the original argument, so both sources agree
            // unless the arguments were changed.
            if (savedInstanceState != null) {
                ei = savedInstanceState.getInt("com.valrotor.easybudget.EI", 0);
            } else {
                ei = getArguments().getInt("com.valrotor.easybudget.EI", 0);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            setHasOptionsMenu(true);
            // Any ei other than 0 falls through to the income layout.
            if (ei == 0) {
                return inflater.inflate(R.layout.fragment_preferences_category_new_expense, container, false);
            } else {
                return inflater.inflate(R.layout.fragment_preferences_category_new_income, container, false);
            }
        }

        @Override
        public void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);

            view = v;
            int oldCategoryId = getArguments().getInt("com.valrotor.easybudget.VARIABLE_2", -1);
            String oldCategoryName = getArguments().getString("com.valrotor.easybudget.VARIABLE_3", "");

            //For 10inches tablets
            if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
                if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    view.findViewById(R.id.linearlayout_preferences_category_new_external).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 8));
                    view.findViewById(R.id.linearlayout_preferences_category_new_internal).setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3));
                } else {
                    view.findViewById(R.id.linearlayout_preferences_category_new_external).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 4));
                    view.findViewById(R.id.linearlayout_preferences_category_new_internal).setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 9));
                }

                //And other big tablets
            } else if (ctx.getResources().getBoolean(R.bool.is_tablet)) {
                if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    view.findViewById(R.id.linearlayout_preferences_category_new_external).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 15));
                    view.findViewById(R.id.linearlayout_preferences_category_new_internal).setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3));
                } else {
                    view.findViewById(R.id.linearlayout_preferences_category_new_external).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 6));
                    view.findViewById(R.id.linearlayout_preferences_category_new_internal).setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 9));
                }
            }

            // Turns off the drawer toggle indicator on the shared static toggle in MainActivity,
            // so MainActivity must have set that toggle before this fragment is shown.
            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

            ListView listView = (ListView) view.findViewById(R.id.listview_new_category_icons);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview_preferences_new_category_icon);
            // The picker fills the icon list and draws the chosen icon into imageView;
            // saveNewCategory later reads its selected number, name and id.
            iconPicker = new IconIntegratedPicker(ctx, imageView, launchedFromPreferences);
            iconPicker.showIconList(listView);

            // Edit mode needs both a valid id and a non-empty name; an id with an empty name is
            // treated as a new category.
            if (oldCategoryId > -1 && !TextUtils.isEmpty(oldCategoryName)) {
                isEdit = true;
                EditText editText = (EditText) view.findViewById(R.id.edittext_preferences_new_category_name);
                editText.setText(oldCategoryName);
                Database database = new Database(ctx);
                database.open();
                // The icon name is taken from index 1 of the returned array. If the picker does
                // not recognise it (negative number), the icon stays unselected and the user must
                // choose one before saving.
                String[] iconDetails = database.getCategoryIconDetailsById(ei, oldCategoryId);
                database.close();
                int iconNumber = iconPicker.getIconNumberFromIconName(iconDetails[1]);
                if (iconNumber >= 0) {
                    iconPicker.setSelectedIconNumber(iconNumber);
                    new IconDrawableHandler(ctx).setIconImage((ImageView) view.findViewById(R.id.imageview_preferences_new_category_icon), iconPicker.getSelectedIconId(), iconPicker.getSelectedIconName());
                    iconPicker.setIconSelected(true);
                }
            }

            view.findViewById(R.id.button_preferences_new_category_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveNewCategory();
                }
            });
        }

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);
            MenuItem item = menu.findItem(R.id.action_addtransaction_show_templates);
            if (item != null) item.setVisible(false);
            item = menu.findItem(R.id.action_addtransaction_help);
            if (item != null) item.setVisible(false);
        }

        @Override
        public void onSaveInstanceState(Bundle savedInstanceState) {
            super.onSaveInstanceState(savedInstanceState);
            savedInstanceState.putInt("com.valrotor.easybudget.EI", ei);
        }

        /**
         * Validates in order: debounce, empty name, length, comma, icon. It then checks for
         * duplicates, inserts or edits, syncs and navigates. Each failed check sets an error and
         * returns before the database is opened, except the duplicate check, which must close the
         * cursor and database itself.
         */
        private void saveNewCategory() {
            // Preventing double or triple click
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            EditText editText = (EditText) view.findViewById(R.id.edittext_preferences_new_category_name);
            // Trimmed first, so a name of only spaces becomes empty and fails the required-field
            // check below.
            String name = editText.getText().toString().trim();

            if (TextUtils.isEmpty(name)) {
                editText.setError(ctx.getString(R.string.error_field_required));
                return;
            }

            // Length is counted after trimming; 150 characters passes, 151 fails.
            if (name.length() > 150) {
                editText.setError(ctx.getString(R.string.error_long_value, 150));
                return;
            }

            // Names with a comma are rejected outright.
            if (name.contains(",")) {
                editText.setError(String.format("%s: %s", ctx.getString(R.string.invalid_character), "\",\""));
                return;
            }

            // Both the selected flag and a non-negative icon number are needed, since the picker
            // can hold one without the other.
            if (!iconPicker.isIconSelected() || iconPicker.getSelectedIconNumber() < 0) {
                Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.error_image_required), Snackbar.LENGTH_LONG);
                ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                snackbar.show();
                return;
            }

            Database database = new Database(ctx);
            database.open();
            Cursor c;
            // The cursor is opened for both modes, but it is only scanned when creating; in edit
            // mode it is simply closed at the next step.
            if (ei == 1) {
                c = database.fetchCategoriesIncome(false);
            } else {
                c = database.fetchCategoriesExpense(false);
            }
            // Exact, case-sensitive match against every existing name of the same type. "Food" and
            // "food" count as different names, and in edit mode keeping the old name is allowed.
            if (!isEdit) {
                int categoryCol = c.getColumnIndex("name");
                if (c.moveToFirst()) {
                    do {
                        if (name.equals(c.getString(categoryCol))) {
                            editText = (EditText) view.findViewById(R.id.edittext_preferences_new_category_name);
                            editText.setError(ctx.getString(R.string.this_category_already_exists));
                            c.close();
                            database.close();
                            return;
                        }
                    } while (c.moveToNext());
                }
            }
            c.close();

            if (!isEdit) {
                int newIconId;
                if (ei == 1) {
                    // The return value is checked against 0 to detect a failed insert; any other
                    // value counts as success.
                    newIconId = database.insertNewCategory(1, name, iconPicker.getSelectedIconName(), iconPicker.getSelectedIconId(), true);
                } else {
                    newIconId = database.insertNewCategory(0, name, iconPicker.getSelectedIconName(), iconPicker.getSelectedIconId(), true);
                }
                // On a failed insert the database is closed before the error is reported, and no
                // sync or navigation happens.
                if (newIconId == 0) {
                    database.close();
                    mListener.activityReceiver(8, 1, ctx.getString(R.string.error));
                    return;
                }

            } else {
                // Reads the original id and name again from the arguments, because only isEdit was
                // kept as a field.
                int id = getArguments().getInt("com.valrotor.easybudget.VARIABLE_2", -1);
                String oldCategoryName = getArguments().getString("com.valrotor.easybudget.VARIABLE_3", "");
                database.editCategory(ei, id, oldCategoryName, name, iconPicker.getSelectedIconName(), iconPicker.getSelectedIconId());
            }
            database.close();

            // The sync starts only after the database has been closed, whether the category was
            // created or edited.
            SyncServiceLauncher.launchAutomaticNewEditedObjectsSync(ctx);

            // From preferences, a create pops one back-stack entry and an edit pops two. From
            // elsewhere, one entry is popped and a different receiver code is sent. The codes
            // passed to activityReceiver are only meaningful to the host.
            if (launchedFromPreferences) {
                ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                if (isEdit) {
                    ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                    mListener.activityReceiver(8, 1, ctx.getString(R.string.preference_saved));
                } else {
                    mListener.activityReceiver(8, 1, ctx.getString(R.string.new_category_created));
                }

            } else {
                ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                mListener.activityReceiver(11, 30, ctx.getString(R.string.new_category_created));
            }
        }

    }

    /**
     * Fragment listing the categories of one type under Income/Expenses tabs. It offers an add
     * button per type, an alphabetical reorder with save and back actions, and scroll-driven
     * hiding of the add buttons in portrait.
     */
    public static class Fragment_Pref_Categories extends Fragment {
        private Context ctx;
        private int ei;
        private View view;
        /**
         * Last approximate list scroll offset in pixels, updated by the scroll listener each time
         * a first child exists.
         */
        private int scrollY;
        /**
         * While true, the scroll listener does nothing, so the add buttons stay as they are during
         * an unsaved alphabetical reorder.
         */
        private boolean alphReorderNotSaved = false;
        /**
         * Created in onViewCreated; registered in onResume and removed in onPause, both only in
         * portrait.
         */
        private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            ctx = getActivity();

            //Recovering last Income/Expenses category state
            if (savedInstanceState == null) {
                SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
                ei = getArguments() != null ? getArguments().getInt("com.valrotor.easybudget.EI", 0)
                        : sharedPref.getInt("pref_categories_management_last_ei", 0);
            } else {
                ei = savedInstanceState.getInt("com.valrotor.easybudget.EI", 0);
            }
            setHasOptionsMenu(true);
            return inflater.inflate(R.layout.fragment_preferences_categ_temp, container, false);
        }

        @SuppressLint("InflateParams")
        @Override
        public void onViewCreated (View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);

            view = v;

            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);
            // The toolbar is a static shared with MainActivity; its elevation is set to 0 only on
            // API 21 and later, where setElevation exists.
            if (Build.VERSION.SDK_INT >= 21) MainActivity.mToolbar.setElevation(0);
            MainActivity.mToolbar.setTitle(ctx.getString(R.string.categories_management));
            new ViewColors(ctx).setToolbarColors(MainActivity.mToolbar, "blue", true);


            TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tablayout_preferences_categ_temp);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabTextColors(ContextCompat.getColor(ctx, R.color.white_semi_transparent), ContextCompat.getColor(ctx, R.color.white));
            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(ctx, R.color.black));
            // Tab 0 is Income and tab 1 is Expenses, and the tab for the current ei starts
            // selected. Selecting it in addTab may fire onTabSelected before the listener below is
            // added, so the first load comes from the end of this method instead.
            tabLayout.addTab(tabLayout.newTab().setText(ctx.getString(R.string.income)), ei == 1);
            tabLayout.addTab(tabLayout.newTab().setText(ctx.getString(R.string.expenses)), ei == 0);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override public void onTabSelected(TabLayout.Tab tab) {
                    // A tab change within 300 ms of the last recorded click is ignored and loads
                    // nothing when the list already shows that tab's type.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 300 && tab.getPosition() == (ei == 1 ? 0 : 1)) return;
                    // Records the tab switch in the shared timestamp, so a category save tap
                    // within 500 ms afterwards is also dropped.
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (tab.getPosition() == 1) {
                        showExpenseCategories();
                    } else {
                        showIncomeCategories();
                    }
                }
                @Override public void onTabUnselected(TabLayout.Tab tab) {}
                @Override public void onTabReselected(TabLayout.Tab tab) {}
            });

            view.findViewById(R.id.button_preferences_categories_alphabetical_reorder).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    alphabeticalOrder();
                }
            });

            Drawable drawable = ContextCompat.getDrawable(ctx, R.drawable.ic_add_white_24dp);
            // Two add buttons share one anchor and one icon but differ in colour and target type.
            // Both start invisible; the show methods reveal the right one.
            final MyFloatingActionButton mFabE = new MyFloatingActionButton(ctx, R.id.linearlayout_preferences_categ_temp_fab_anchor, 0, drawable, 0);
            // Fixed ids let showIncomeCategories and showExpenseCategories find the buttons again
            // by findViewById; changing them breaks those lookups.
            mFabE.setId(50080);
            mFabE.setVisibility(View.INVISIBLE);
            mFabE.setColors(ContextCompat.getColor(ctx, R.color.red_primary_color), ContextCompat.getColor(ctx, R.color.red_primary_color_very_dark));
            final MyFloatingActionButton mFabI = new MyFloatingActionButton(ctx, R.id.linearlayout_preferences_categ_temp_fab_anchor, 0, drawable, 0);
            mFabI.setId(50081);
            mFabI.setVisibility(View.INVISIBLE);
            mFabI.setColors(ContextCompat.getColor(ctx, R.color.green_primary_color), ContextCompat.getColor(ctx, R.color.green_primary_color_very_dark));

            // setElevation exists only from API 21, so older devices get flat buttons.
            if (Build.VERSION.SDK_INT >= 21) {
                mFabE.setElevation(MainActivity.dp6);
                mFabI.setElevation(MainActivity.dp6);
            }

            mFabE.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {createNewCategory(0);}
            });
            mFabI.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {createNewCategory(1);}
            });
            ((ViewGroup) view).addView(mFabE);
            ((ViewGroup) view).addView(mFabI);

            // Estimates the scroll offset from the first visible row, assuming all rows share its
            // height. For example, position 3, row height 100 and top -20 give 3*100+20 = 320.
            scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (!alphReorderNotSaved) {
                        ListView lv = (ListView) view.findViewById(R.id.listview_preferences_categ_temp);
                        View child = lv.getChildAt(0);
                        if (child != null) {
                            int newScrollY = lv.getFirstVisiblePosition() * child.getHeight() - child.getTop();
                            // Hides both buttons when the offset grows by more than dp4 since the
                            // last event. It shows them when the offset shrinks by more than dp4
                            // or is under 5 pixels near the top. Changes within dp4 leave them as
                            // they are.
                            if (newScrollY > scrollY + MainActivity.dp4) {
                                mFabE.hideFloatingActionButton();
                                mFabI.hideFloatingActionButton();
                            } else if (newScrollY < scrollY - MainActivity.dp4 || newScrollY < 5) {
                                mFabE.showFloatingActionButton();
                                mFabI.showFloatingActionButton();
                            }
                            scrollY = newScrollY;
                        }
                    }
                }
            };

            view.findViewById(R.id.button_preferences_categ_temp_management_back).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    abortAlphabeticalOrder();
                }
            });
            view.findViewById(R.id.button_preferences_categ_temp_management_save).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    saveCategoriesOrder();
                }
            });

            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
            // The help text is shown by default and hidden only when the stored flag is false.
            if (!sharedPref.getBoolean("show_preferences_categories_template_help_text", true)) {
                view.findViewById(R.id.textview_categ_temp_management_info).setVisibility(View.GONE);
            }

            // Any ei other than 0 shows income.
            if (ei == 0) {
                showExpenseCategories();
            } else {
                showIncomeCategories();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Only portrait registers the listener, so in landscape the add buttons are never
            // hidden by scrolling. The null check covers onResume running before onViewCreated has
            // built the listener.
            if (scrollChangedListener != null && ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                view.findViewById(R.id.listview_preferences_categ_temp).getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
            }
        }

        @Override
        public void onSaveInstanceState(Bundle savedInstanceState) {
            super.onSaveInstanceState(savedInstanceState);
            savedInstanceState.putInt("com.valrotor.easybudget.EI", ei);
        }

        @Override
        public void onPause() {
            super.onPause();
            // Must match the portrait check in onResume; if the orientation changed in between, a
            // listener might be left behind or never removed. isAlive avoids an
            // IllegalStateException on a dead observer.
            if (scrollChangedListener != null && ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ViewTreeObserver obs = view.findViewById(R.id.listview_preferences_categ_temp).getViewTreeObserver();
                if (obs.isAlive()) {
                    obs.removeOnScrollChangedListener(scrollChangedListener);
                }
            }
            SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
            // Stores the current type so a later launch without arguments opens on the same tab;
            // apply writes in the background.
            sharedPref.edit().putInt("pref_categories_management_last_ei", ei).apply();
        }

        /**
         * Public entry point that reruns the list load and, when the message is non-null and
         * non-empty, shows it in a snackbar with white text.
         */
        public void reloadCategories(@Nullable String message) {
            new Async_PopLV_Categ().execute(false);

            if (!TextUtils.isEmpty(message)) {
                Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
                ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(ContextCompat.getColor(ctx, R.color.white));
                snackbar.show();
            }
        }

        @SuppressLint("NewApi")
        private void showIncomeCategories() {
            // Finds the buttons by the fixed ids from onViewCreated, so this must run after they
            // are added to the view.
            final MyFloatingActionButton mFabE = (MyFloatingActionButton) view.findViewById(50080);
            final MyFloatingActionButton mFabI = (MyFloatingActionButton) view.findViewById(50081);
            mFabE.hide();
            // The income button appears 200 ms after the expense button is hidden, giving the hide
            // time to play; the Handler binds to the calling thread's looper, the main thread
            // here.
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    mFabI.show();
                }
            }, 200);

            // setBackground exists only from API 16, so older devices use the deprecated
            // setBackgroundDrawable. Income uses the green button drawables.
            if (MainActivity.API_VERSION >= 16) {
                view.findViewById(R.id.button_preferences_categories_alphabetical_reorder)
                        .setBackground(ContextCompat.getDrawable(ctx, R.drawable.button_green_light));
                view.findViewById(R.id.button_preferences_categ_temp_management_save)
                        .setBackground(ContextCompat.getDrawable(ctx, R.drawable.button_green));
                view.findViewById(R.id.button_preferences_categ_temp_management_back)
                        .setBackground(ContextCompat.getDrawable(ctx, R.drawable.button_green));

            } else {
                view.findViewById(R.id.button_preferences_categories_alphabetical_reorder)
                        .setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.button_green_light));
                view.findViewById(R.id.button_preferences_categ_temp_management_save)
                        .setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.button_green));
                view.findViewById(R.id.button_preferences_categ_temp_management_back)
                        .setBackgroundDrawable(ContextCompat.getDrawable(ctx, R.drawable.button_green));
            }
            // ei is set before the load is started, and onPause stores this value as the last
            // shown type.
            ei = 1;
            new Async_PopLV_Categ().execute(false);
        }

        @SuppressLint("NewApi")
        private void showExpenseCategories() {
            // Mirror of showIncomeCategories for expenses: the income button hides, the expense
            // button shows after 200 ms, and the reorder, save and back buttons get the red
            // drawables.
            final MyFloatingActionButton mFabE = (MyFloatingActionButton) view.findViewById(50080);
            final MyFloatingActionButton mFabI = (MyFloatingActionButton) view.findViewById(50081);
            mFabI.hide();
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    mFabE.show();
                }
            }, 200);

            if (MainActivity.API_VERSION >= 16) {
                view.findViewById(R.id.button_preferences_categories_alphabetical_reorder)
                        .setBackground(ContextCompat.getDrawable(ctx, R.drawable.button_red_light));
                view.findViewById(R.id.button_preferences_categ_temp_management_save)
                        .setBackground(ContextCompat.getDrawable(ctx, R.drawable.button_red));
                view.findViewById(R.id.button_preferences_categ_temp_management_back)
                        .setBackground(ContextCompat.getDrawable(ctx, R.drawable.button_red));

            } else {
                view.findViewById(R.id.button_preferences_categories_alphabetical_reorder)
                        .setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.button_red_light));
                view.findViewById(R.id.button_preferences_categ_temp_management_save)
                        .setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.button_red));
                view.findViewById(R.id.button_preferences_categ_temp_management_back)
                        .setBackgroundDrawable(ContextCompat.getDrawable(ctx, R.drawable.button_red));
            }
            // Setting ei to 0 here keeps the tab state, the saved state and the stored preference
            // pointing at expenses.
            ei = 0;
            new Async_PopLV_Categ().execute(false);
        }

    }

}
