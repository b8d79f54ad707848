/*
 * Hosts the preference screens for managing expense and income categories and transaction
 * templates as nested fragments. The options fragment reads a type flag, an expense/income flag,
 * an id and a name from its arguments and opens detail, edit, reorder or delete screens by adding
 * a fragment on top with a back stack entry. The reorder fragment lists the items in a spinner and
 * writes the chosen position to the database. It then pops two back stack entries and notifies the
 * host activity. A shared static timestamp debounces clicks across all of these screens, and the
 * overview fragment's drag helpers share static touch state.
 */
package com.valrotor.easybudget;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.valrotor.easybudget.util.ViewColors;

public class Fragment_Preferences extends Fragment {


    /**
     * Static, so one timestamp is shared by every nested fragment and every instance. A click on
     * any debounced button blocks clicks on the others for the next 300 or 500 ms, depending on
     * which method checks it.
     */
    private static long mLastClickTime = 0L;
    private View view;



// - - - - - - - - FRAGMENTS OVERVIEW - - - - - - - -

    public static class Fragment_Pref_Overview extends Fragment {


        /**
         * Static fields shared by the touch listener and the drag shadow. xTouch is written on
         * ACTION_DOWN before the drag starts, so the shadow builder can read it when the system
         * asks for shadow metrics. oldPos receives the tag of the touched row's container.
         */
        private static int oldPos, xTouch;


        /**
         * Builds the drag image from the dragged view, sized to the fragment root's parent rather
         * than to the view itself.
         */
        private class DragShadow extends View.DragShadowBuilder {

            private View shadow;

            public DragShadow(View view) {
                super(view);
                this.shadow = view;
            }

            @Override
            public void onProvideShadowMetrics(Point size, Point touch) {

                // getView() is the enclosing fragment's root view, so the shadow spans that root's
                // parent container, not the dragged row.
                int width = ((View) getView().getParent()).getWidth();
                int height = ((View) getView().getParent()).getHeight();

                size.set(width, height);
                // Anchors the shadow under the finger horizontally and at mid-height. For example,
                // a touch at x=40 on a 120-pixel-high container gives a touch point of (40, 60).
                touch.set(xTouch, height/2);
            }

            @Override
            public void onDrawShadow(Canvas canvas) {
                // Draws the dragged view at its own size onto the larger shadow canvas.
                shadow.draw(canvas);
            }

        }


        /**
         * Only ACTION_DOWN starts a drag. Every other action is passed on to performClick on the
         * row, and its result is returned.
         */
        private final class TouchListener implements View.OnTouchListener {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // The drag acts on the parent of the touched view, so the touch target can be a
                // handle inside the row.
                View dragView = (View) view.getParent();

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        xTouch = (int) motionEvent.getX();
                        String s1 = "text1";
                        String s2 = "text2";

                        ClipData data = ClipData.newPlainText(s1, s2);
                        // The row itself is passed as local state in both drag calls, so drag
                        // listeners can get it back from the drag event.
                        View.DragShadowBuilder shadowBuilder = new DragShadow(dragView);

                        // start a drag
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            dragView.startDragAndDrop(data, shadowBuilder, dragView, 0);
                        } else {
                            dragView.startDrag(data, shadowBuilder, dragView, 0);
                        }

                        // The row is hidden only after the drag has started, because the shadow
                        // was already built from it. Its container's tag is then read as an int.
                        // The cast throws if the tag is null or not an Integer.
                        dragView.setVisibility(View.GONE);
                        LinearLayout llMessage = (LinearLayout) dragView.getParent();
                        oldPos = (int) llMessage.getTag();
                        // Empties the container once its tag has been saved into oldPos.
                        llMessage.removeAllViews();

                        return true;

                    default:
                        return dragView.performClick();
                }

            }
        }

    }



// - - - - - - - - FRAGMENTS REORDER - - - - - - - -

    public static class Fragment_Pref_Categories_Templates_Reorder extends Fragment {

        private Context ctx;
        private View view;
        /**
         * Set in onAttach. It is used only after a successful reorder, to report back to the
         * activity.
         */
        private Fragment_Listener mListener;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            ctx = context;
            // The host activity must implement Fragment_Listener, or this cast throws
            // ClassCastException when the fragment is attached.
            mListener=(Fragment_Listener)context;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Lets this fragment take part in the options menu, although no menu callbacks are
            // defined here.
            setHasOptionsMenu(true);

            // Inflate the layout for this fragment

            return inflater.inflate(R.layout.fragment_preferences_categ_temp_reorder, container, false);

        }


        /**
         * Validates the arguments, fills the spinner from the database, and wires the execute
         * button. On invalid arguments it leaves the screen and shows the error snackbar before
         * any content is built.
         */
        @Override
        @SuppressLint("NewApi")
        public void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v,savedInstanceState);

            this.view = v;

            // Tablet layout weights depend on orientation
            if (ctx.getResources().getBoolean(R.bool.is_tablet)) {
                // On tablets the outer block always gets weight 2. The inner block gets weight 2
                // in landscape and 9 in portrait, so it takes a larger share in portrait.
                if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                    view.findViewById(R.id.linearlayout_preferences_categ_temp_reorder_external).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2));
                    view.findViewById(R.id.linearlayout_preferences_categ_temp_reorder_internal).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2));

                } else {

                    view.findViewById(R.id.linearlayout_preferences_categ_temp_reorder_external).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2));
                    view.findViewById(R.id.linearlayout_preferences_categ_temp_reorder_internal).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 9));

                }
            }


            // Set Toolbar colors
            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

            ViewColors viewColors;
            viewColors = new ViewColors(ctx);

            viewColors.setToolbarColors(MainActivity.mToolbar, "blue", true);


            // Get variables
            int t = getArguments().getInt("com.valrotor.easybudget.VARIABLE_4",-1);
            int ei = getArguments().getInt("com.valrotor.easybudget.EI", 0);
            int cat_tra_id = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", -1);
            String cat_tra_name = getArguments().getString("com.valrotor.easybudget.VARIABLE_3","");

            // A missing id (default -1) or a missing type leaves the screen at once. The snackbar
            // is attached to this view while it is being popped.
            if (cat_tra_id < 0 || t == -1) {
                ((FragmentActivity)ctx).getSupportFragmentManager().popBackStack();
                Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.error), Snackbar.LENGTH_LONG);
                View snackView = snackbar.getView();
                TextView tv = snackView.findViewById(R.id.snackbar_text);
                tv.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                snackbar.show();
                return;
            }


            // Set title
            TextView tv = view.findViewById(R.id.textview_preferences_categ_temp_reorder_title);
            // Red text is used for expense (ei == 0) and green for every other ei value. The same
            // rule colours the buttons below.
            if (ei == 0) {
                tv.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
            } else {
                tv.setTextColor(ContextCompat.getColor(ctx, R.color.green_accent_color_custom_text));
            }
            if (t == 0) {
                tv.setText(R.string.reorder_category);
                tv = view.findViewById(R.id.textview_preferences_categ_temp_reorder_text);
                tv.setText(R.string.change_category_position);
            } else {
                tv.setText(R.string.reorder_template);
                tv = view.findViewById(R.id.textview_preferences_categ_temp_reorder_text);
                tv.setText(R.string.change_template_position);
            }



            // Set content
            Database database = new Database(ctx);
            database.open();

            Cursor cursor;

            int col_name = 0;
            int col_posi = 0;

            // Categories and templates come from different queries. Both are expected to expose
            // "name" and "position" columns. If a column is missing, getColumnIndex returns -1 and
            // the later reads fail.
            if (t == 0) {

                if (ei == 0) {
                    cursor =  database.fetchCategoriesExpense(false);
                } else {
                    cursor =  database.fetchCategoriesIncome(false);
                }
                col_name = cursor.getColumnIndex("name");
                col_posi = cursor.getColumnIndex("position");
            } else {

                if (ei == 0) {
                    cursor =  database.fetchTransactionTemplatesExpenses();
                } else {
                    cursor =  database.fetchTransactionTemplatesIncome();
                }
                col_name = cursor.getColumnIndex("name");
                col_posi = cursor.getColumnIndex("position");
            }


            int i = 0;
            // The array is sized from the row count, so an empty cursor gives an empty spinner.
            // That case is caught later in executeReorder.
            int n = cursor.getCount();

            final String[] textArray = new String[n];
            if (cursor.moveToFirst()) {
                do {
                    // Each label is the stored zero-based position plus one, then " - ", then the
                    // name. For example, position 4 with name Rent gives "5 - Rent".
                    // executeReorder reads the number back from this prefix.
                    textArray[i] = Integer.toString(cursor.getInt(col_posi) + 1) + " - " + cursor.getString(col_name);
                    i = i + 1;
                } while (cursor.moveToNext());
            }
            // The cursor can be closed here because the labels have already been copied into
            // textArray.
            cursor.close();

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, textArray);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Spinner spinner = view.findViewById(R.id.spinner_preferences_categ_temp_reorder_list);
            spinner.setAdapter(dataAdapter);
            spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Guarded because the selected view handed to this callback can be null. When
                    // it is present, it is restyled to match the app's text style.
                    if (view!=null) {
                        TextViewCompat.setTextAppearance(((TextView) view),R.style.Text_Style);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // The database stays open only while the spinner data is built. executeReorder opens
            // its own connection.
            database.close();



            Button btn = view.findViewById(R.id.button_preferences_categ_temp_reorder_back);
            if (ei == 0) {
                viewColors.setButtonColors(btn, "red", 500);
            } else {
                viewColors.setButtonColors(btn, "green", 500);
            }
            btn = view.findViewById(R.id.button_preferences_categ_temp_reorder_execute);
            if (ei == 0) {
                viewColors.setButtonColors(btn, "red", 500);
            } else {
                viewColors.setButtonColors(btn, "green", 500);
            }

            // The click handler captures the validated type, flag and name from the arguments. The
            // id is not passed on, because the database calls identify the item by name.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    executeReorder(t, ei, cat_tra_name);
                }
            });



        }


        private void executeReorder(int cat_tra, int ei, String cat_tra_name) {

            // 500 ms debounce against the shared static timestamp.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();



            Spinner spinner = view.findViewById(R.id.spinner_preferences_categ_temp_reorder_list);
            // An empty list means there was nothing to reorder, so the error is shown instead of
            // reading getSelectedItem, which would return null.
            if (spinner.getCount() == 0) {
                Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.error), Snackbar.LENGTH_LONG);
                View snackView = snackbar.getView();
                TextView tv = snackView.findViewById(R.id.snackbar_text);
                tv.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                snackbar.show();
                return;
            }

            // The item text starts with the 1-based position, followed by " - "
            String spinnerItem = spinner.getSelectedItem().toString();
            int position = 0;

            if (spinnerItem.charAt(1) == ' ') {
                position = Integer.parseInt(Character.toString(spinnerItem.charAt(0)));
            } else if (spinnerItem.charAt(2) == ' ') {
                position = Integer.parseInt(Character.toString(spinnerItem.charAt(0))) * 10;
                position = position + Integer.parseInt(Character.toString(spinnerItem.charAt(1)));
            } else if (spinnerItem.charAt(3) == ' ') {
                position = Integer.parseInt(Character.toString(spinnerItem.charAt(0))) * 100;
                position = position + Integer.parseInt(Character.toString(spinnerItem.charAt(1))) * 10;
                position = position + Integer.parseInt(Character.toString(spinnerItem.charAt(2)));
            } else {
                Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.error), Snackbar.LENGTH_LONG);
                View snackView = snackbar.getView();
                TextView tv = snackView.findViewById(R.id.snackbar_text);
                tv.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                snackbar.show();
                return;
            }

            Database database = new Database(ctx);
            database.open();

            // The target is passed zero-based, so choosing label "12 - Rent" stores position 11.
            // For categories, ei == 1 selects income and every other value selects expense.
            // Templates receive ei unchanged.
            if (cat_tra == 0) {
                if (ei == 1) {
                    database.changeCategoryPositionIncome(cat_tra_name, (position - 1), true);
                } else {
                    database.changeCategoryPositionExpense(cat_tra_name, (position - 1), true);
                }
            } else {
                database.changeTemplatePosition(ei, cat_tra_name, (position - 1), true);
            }

            database.close();

            // Go 2 steps back
            ((FragmentActivity)ctx).getSupportFragmentManager().popBackStack();
            ((FragmentActivity)ctx).getSupportFragmentManager().popBackStack();
            // The drawer indicator is re-enabled only here. It was turned off when this screen was
            // shown.
            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);
            // The second argument tells the activity whether categories (1) or templates (0)
            // changed. It is sent with code 8 and the saved message.
            if (cat_tra == 0) {
                mListener.activityReceiver(8,1,ctx.getString(R.string.preference_saved));
            } else {
                mListener.activityReceiver(8,0,ctx.getString(R.string.preference_saved));
            }


        }

    }



// - - - - - - - - FRAGMENTS OPTIONS - - - - - - - -


    public static class Fragment_Pref_Categories_Templates_Options extends Fragment {


        private Context ctx;



        /**
         * Takes its context from getActivity in onCreateView, so ctx is set before onViewCreated
         * uses it.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ctx = getActivity();
            setHasOptionsMenu(true);


            SharedPreferences sharedPreferencesFile = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);
            // Opening this screen permanently turns off the categories/templates help flag in the
            // app's shared preferences file.
            sharedPreferencesFile.edit().putBoolean("show_preferences_categories_template_help_text", false).apply();


            // Inflate the layout for this fragment

            return inflater.inflate(R.layout.fragment_preferences_categ_temp_options, container, false);

        }


        @Override
        @SuppressLint("NewApi")
        public void onViewCreated(View view, Bundle savedInstanceState) {

            super.onViewCreated(view, savedInstanceState);


            // In landscape the inner block gets weight 3 on every device, not only on tablets.
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                view.findViewById(R.id.linearlayout_categories_managements_options_internal).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3f));

            }

            // Set Toolbar colors
            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

            ViewColors viewColors;
            viewColors = new ViewColors(ctx);

            viewColors.setToolbarColors(MainActivity.mToolbar, "blue", true);


            // Get variables
            int t = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1",-1);
            int ei = getArguments().getInt("com.valrotor.easybudget.EI", 0);
            int id = getArguments().getInt("com.valrotor.easybudget.VARIABLE_2", -1);
            String name = getArguments().getString("com.valrotor.easybudget.VARIABLE_3","");

            // A missing type or a negative id each pop this screen and show the same error
            // snackbar.
            if (t == -1) {
                ((FragmentActivity)ctx).getSupportFragmentManager().popBackStack();
                Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.error), Snackbar.LENGTH_LONG);
                View snackView = snackbar.getView();
                TextView tv = snackView.findViewById(R.id.snackbar_text);
                tv.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                snackbar.show();
                return;
            }

            if (id < 0) {
                ((FragmentActivity)ctx).getSupportFragmentManager().popBackStack();
                Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.error), Snackbar.LENGTH_LONG);
                View snackView = snackbar.getView();
                TextView tv = snackView.findViewById(R.id.snackbar_text);
                tv.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                snackbar.show();
                return;
            }




            // The header shows the options label followed by the item name. It is red for expense
            // and green otherwise.
            TextView tv = view.findViewById(R.id.textiew_category_options);
            tv.setText(ctx.getString(R.string.options) + " " + name);

            if (ei == 0) {
                tv.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
            } else {
                tv.setTextColor(ContextCompat.getColor(ctx, R.color.green_accent_color_custom_text));
            }

            // Alias of id that the button listeners pass on to the action methods.
            final int all = id;

            // Set buttons
            // Button 1 -> details
            Button btn = view.findViewById(R.id.button_categ_temp_options_details);
            // Categories have no details screen, so the details button is removed from the layout
            // for type 0.
            if (t == 0) {
                btn.setVisibility(View.GONE);
            } else {
                btn.setText(R.string.details);
                if (ei == 0) {
                    viewColors.setButtonColors(btn, "red", 200);
                } else {
                    viewColors.setButtonColors(btn, "green", 200);
                }
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTransactionTemplateDetails(all);
                    }
                });
            }

            // Button 2 -> edit
            btn = view.findViewById(R.id.button_categ_temp_options_edit);
            if (t == 0) {
                btn.setText(R.string.modify_category);
            } else {
                btn.setText(R.string.modify_template);
            }
            if (ei == 0) {
                viewColors.setButtonColors(btn, "red", 200);
            } else {
                viewColors.setButtonColors(btn, "green", 200);
            }
            // One edit button serves both types. Categories also receive the name, while templates
            // receive only the id.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (t == 0) {
                        editCategory(ei, all, name);
                    } else {
                        editTemplate(ei, all);
                    }
                }
            });

            // Button 3 -> reorder
            btn = view.findViewById(R.id.button_categ_temp_options_reorder);
            if (t == 0) {
                btn.setText(R.string.reorder_category);
            } else {
                btn.setText(R.string.reorder_template);
            }
            if (ei == 0) {
                viewColors.setButtonColors(btn, "red", 200);
            } else {
                viewColors.setButtonColors(btn, "green", 200);
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reorderItem(t, ei, all, name);
                }
            });

            // Button 4 -> delete
            btn = view.findViewById(R.id.button_categ_temp_options_delete);
            if (t == 0) {
                btn.setText(R.string.delete_category);
            } else {
                btn.setText(R.string.delete_template);
            }
            if (ei == 0) {
                viewColors.setButtonColors(btn, "red", 200);
            } else {
                viewColors.setButtonColors(btn, "green", 200);
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteItem(t, ei, all, name);
                }
            });



        }


        /**
         * Opens the template detail screen for the given id, added over this one and kept on the
         * back stack. It shares the 500 ms debounce.
         */
        public void showTransactionTemplateDetails(int id) {

            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();


            Fragment fragment = new Fragment_Pref_Transaction_Template_Details();
            Bundle args = new Bundle();
            args.putInt("com.valrotor.easybudget.VARIABLE_1", id);
            fragment.setArguments(args);

            ((FragmentActivity)ctx).getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container_internal, fragment)
                .addToBackStack("keep_up_arrow")
                .commit();

        }

        /**
         * Opens the category screen with true under VARIABLE_1 plus the expense/income flag, id
         * and name. It is added on top, so Back returns to these options.
         */
        private void editCategory(int ei, int id, String name) {

            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();


            Fragment fragment = new Fragment_Pref_Category_New();
            Bundle args = new Bundle();
            args.putInt("com.valrotor.easybudget.EI", ei);
            args.putBoolean("com.valrotor.easybudget.VARIABLE_1", true);
            args.putInt("com.valrotor.easybudget.VARIABLE_2", id);
            args.putString("com.valrotor.easybudget.VARIABLE_3",name);
            fragment.setArguments(args);

            ((FragmentActivity)ctx).getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container_internal, fragment)
                .addToBackStack("keep_up_arrow")
                .commit();

        }

        /**
         * Uses a 300 ms debounce. The new fragment is added under a fixed tag, so other code can
         * find it with findFragmentByTag.
         */
        private void editTemplate(int ei, int id) {

            if (SystemClock.elapsedRealtime() - mLastClickTime < 300) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();


            Fragment fragment = new Fragment_Pref_Transaction_Template_New();
            Bundle args = new Bundle();
            args.putInt("com.valrotor.easybudget.EI", ei);
            args.putBoolean("com.valrotor.easybudget.VARIABLE_1", true);
            args.putInt("com.valrotor.easybudget.VARIABLE_2", id);
            fragment.setArguments(args);

            ((FragmentActivity)ctx).getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container_internal, fragment, "fragment_preferences_transaction_template_new")
                .addToBackStack("keep_up_arrow")
                .commit();

        }


        /**
         * Remaps the arguments to the keys Fragment_Pref_Categories_Templates_Reorder reads: id
         * goes to VARIABLE_1 and type goes to VARIABLE_4. That screen pops this one as well after
         * a successful reorder.
         */
        private void reorderItem(int t, int ei, int id, String name) {

            if (SystemClock.elapsedRealtime() - mLastClickTime < 300) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();


            Fragment fragment = new Fragment_Pref_Categories_Templates_Reorder();
            Bundle args = new Bundle();
            args.putInt("com.valrotor.easybudget.EI", ei);
            args.putInt("com.valrotor.easybudget.VARIABLE_1", id);
            args.putString("com.valrotor.easybudget.VARIABLE_3",name);
            args.putInt("com.valrotor.easybudget.VARIABLE_4",t);
            fragment.setArguments(args);

            ((FragmentActivity)ctx).getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container_internal, fragment)
                .addToBackStack("keep_up_arrow")
                .commit();


        }


        /**
         * Hands deletion to a confirmation screen. The type is encoded as 1 for categories and 2
         * for templates under VARIABLE_1, with the flag, id and name alongside.
         */
        private void deleteItem(int t, int ei, int id, String name) {

            if (SystemClock.elapsedRealtime() - mLastClickTime < 300) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();


            Fragment fragment = new Fragment_Pref_Confirmation();
            Bundle args = new Bundle();
            if (t == 0) {
                args.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
            } else {
                args.putInt("com.valrotor.easybudget.VARIABLE_1", 2);
            }
            args.putInt("com.valrotor.easybudget.EI", ei);
            args.putInt("com.valrotor.easybudget.VARIABLE_2", id);
            args.putString("com.valrotor.easybudget.VARIABLE_3",name);
            fragment.setArguments(args);

            ((FragmentActivity)ctx).getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container_internal, fragment)
                .addToBackStack("keep_up_arrow")
                .commit();


        }



    }


}
