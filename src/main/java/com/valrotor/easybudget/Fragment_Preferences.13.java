/*
 * Shows one kind of budget category (income or expense) as an ordered list on a preferences
 * screen, and lets the user preview, discard or save an alphabetical order. Async_PopLV_Categ
 * queries Database on a background thread, wraps the cursor in CursorAdapter_Categories and swaps
 * it into the ListView on the main thread. alphabeticalOrder hides the add controls and reloads
 * the list sorted by name. abortAlphabeticalOrder reloads the stored order, and
 * saveCategoriesOrder writes the sorted order back. Every click handler shares one static
 * timestamp, so a tap on any control briefly blocks taps on all the others.
 */
package com.valrotor.easybudget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.valrotor.easybudget.util.IconDrawableHandler;
import com.valrotor.easybudget.util.MyFloatingActionButton;

public class Fragment_Preferences extends Fragment {

    //Prevent multiple clicks
    private static long mLastClickTime = 0;
    private Context ctx;
    private View view;

    /**
     * Its methods dereference ctx and view, so both must be set before any of them run.
     */
    public static class Fragment_Pref_Categories extends Fragment{

        /**
         * Selects the category kind: 1 reads and writes income categories, and any other value is
         * treated as expense by the queries; alphabeticalOrder does nothing when it is -1.
         */
        private int ei;
        private Context ctx;
        private View view;
        /**
         * True while an alphabetical preview is on screen but not yet saved; item clicks are
         * ignored while it is set.
         */
        private boolean alphReorderNotSaved = false;

        //OPEN A NEW FRAGMENT >> >> CREATE A NEW CATEGORY
        private void createNewCategory(int EI){
            // preventing double clicks
            if(SystemClock.elapsedRealtime() - mLastClickTime < 300){
                // mLastClickTime is static and shared by every handler here, so a tap at 1000 ms
                // followed by any throttled tap at 1200 ms is dropped (200 < 300).
                return;
            }
            // mis-clicking prevention
            mLastClickTime = SystemClock.elapsedRealtime();
            // The new fragment learns the category kind from the EI argument.
            Fragment fragment = new Fragment_Pref_Category_New();
            Bundle args = new Bundle();
            args.putInt("com.valrotor.easybudget.EI", EI);
            fragment.setArguments(args);
            // add rather than replace keeps this list fragment underneath; only portrait names the
            // back-stack entry "keep_up_arrow".
            if(this.ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((FragmentActivity) this.ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, (Fragment) fragment).addToBackStack("keep_up_arrow").commit();
            } else {
                ((FragmentActivity) this.ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, (Fragment) fragment).addToBackStack(null).commit();
            }
        }
        private void alphabeticalOrder(){
            // preventing double clicks
            if(SystemClock.elapsedRealtime() - mLastClickTime < 500){
                return;
            }
            // mis-clicking prevention
            mLastClickTime = SystemClock.elapsedRealtime();
            // When ei is -1 the call still consumes the click window but changes nothing.
            if(ei!=-1){
                alphReorderNotSaved = true;

                //DISABLE BUTTONS
                ((MyFloatingActionButton) view.findViewById(50080)).hide();
                ((MyFloatingActionButton) view.findViewById(50081)).hide();
                view.findViewById(R.id.tablayout_preferences_categ_temp).setVisibility(View.GONE);
                view.findViewById(R.id.button_preferences_categories_alphabetical_reorder).setVisibility(View.GONE);
                view.findViewById(R.id.textview_categ_temp_management_info).setVisibility(View.GONE);

                //SET UP SAVE OPTIONS AND OTHER RELATED PROPERTIES
                view.findViewById(R.id.linearlayout_preferences_categ_temp_management_bottom_buttons).setVisibility(View.VISIBLE);

                // Passing true loads the name-sorted cursor, and rows then show their cursor index
                // as their position.
                new Async_PopLV_Categ().execute(true);

            }
        }
        private void abortAlphabeticalOrder(){
            // preventing double clicks
            if(SystemClock.elapsedRealtime() - mLastClickTime < 500){
                return;
            }
            // mis-clicking prevention
            mLastClickTime = SystemClock.elapsedRealtime();
            // Clearing the flag re-enables item clicks; ei 0 brings back button 50080 and any
            // other value brings back 50081.
            alphReorderNotSaved = false;
            //RE-ENABLE BUTTONS
            if(ei == 0){
                ((MyFloatingActionButton) view.findViewById(50080)).show();
            } else{
                ((MyFloatingActionButton) view.findViewById(50081)).show();
            }

            view.findViewById(R.id.tablayout_preferences_categ_temp).setVisibility(View.VISIBLE);
            view.findViewById(R.id.button_preferences_categories_alphabetical_reorder).setVisibility(View.VISIBLE);
            view.findViewById(R.id.textview_categ_temp_management_info).setVisibility(View.VISIBLE);
            //RESET SAVE OPTIONS AND OTHER RELATED PROPERTIES
            view.findViewById(R.id.linearlayout_preferences_categ_temp_management_bottom_buttons).setVisibility(View.GONE);
            // Passing false reloads the stored order, so the preview is dropped without any
            // database write.
            new Async_PopLV_Categ().execute(false);

        }
        private void saveCategoriesOrder(){
            // preventing double clicks
            if(SystemClock.elapsedRealtime() - mLastClickTime < 500){
                return;
            }
            // mis-clicking prevention
            mLastClickTime = SystemClock.elapsedRealtime();
            Database db = new Database(ctx);
            db.open();

            Cursor cursor;
            // Re-queries the sorted cursor (true), the same query the preview used, so the saved
            // order matches what the user saw.
            if(ei==1){
                cursor = db.fetchCategoriesIncome(true);
            } else{
                cursor = db.fetchCategoriesExpense(true);
            }
            // On an empty cursor nothing is written, but the cursor and connection are still
            // closed below.
            if (cursor.moveToFirst()) {
                //Find the index of each column
                final int idColumn = cursor.getColumnIndex("_id");
                // Positions are zero-based: sorted rows A, B, C get 0, 1, 2, which bindView later
                // displays as 1, 2, 3.
                int counter=0;
                do {
                    if(ei==1){
                        // The first argument mirrors ei: 1 for income, 0 for expense.
                        db.setCategoryPosition(1, cursor.getInt(idColumn), counter);
                    } else{
                        db.setCategoryPosition(0, cursor.getInt(idColumn), counter);
                    }
                    counter++;
                } while (cursor.moveToNext());
            }
            //CLOSE THE CURSOR AND DB CONNECTION
            cursor.close();
            db.close();
            //REFRESH THE UI
            alphReorderNotSaved = false;
            //RE-ENABLE BUTTONS
            view.findViewById(R.id.tablayout_preferences_categ_temp).setVisibility(View.VISIBLE);
            view.findViewById(R.id.button_preferences_categories_alphabetical_reorder).setVisibility(View.VISIBLE);
            view.findViewById(R.id.textview_categ_temp_management_info).setVisibility(View.VISIBLE);
            //RESET SAVE OPTIONS AND OTHER RELATED PROPERTIES
            view.findViewById(R.id.linearlayout_preferences_categ_temp_management_bottom_buttons).setVisibility(View.GONE);
            // Reloads with the stored order, which now equals the saved alphabetical order.
            new Async_PopLV_Categ().execute(false);
            //RE-ENABLE THE ADD BUTTON
            if(ei==0){
                ((MyFloatingActionButton) view.findViewById(50080)).show();
            } else{
                ((MyFloatingActionButton) view.findViewById(50081)).show();
            }
            //NOTIFY THE USER
            Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.preference_saved), Snackbar.LENGTH_LONG);
            ((TextView) snackbar.getView().findViewById(R.id.snackbar_text))
                    .setTextColor(ContextCompat.getColor(ctx, R.color.white));
            snackbar.show();

        }


        //CLASS USED TO POPULATE THE LISTVIEW , IE CREATING THE LISTVIEW ADAPTER
        private class CursorAdapter_Categories extends CursorAdapter {
            //CREATING AND STORING THE REFERENCES INTO VARIABLES TO SPEED UP REPEATED CALLS
            final IconDrawableHandler iconDrawableHandler = new IconDrawableHandler(ctx);
            /**
             * Column indexes are looked up once, in the constructor, from the cursor passed in;
             * getColumnIndex gives -1 for a missing column.
             */
            final int idColumn;
            final int nameColumn;
            final int pictureIdColumn;
            final int pictureNameColumn;
            final int positionColumn;
            /**
             * Fixed for the adapter's life; a new adapter is built on every reload, so the mode
             * changes by replacing the adapter.
             */
            final boolean alphReorder;

            /**
             * The cursor must be non-null, because the constructor reads column indexes from it.
             */
            public CursorAdapter_Categories(Context context, Cursor cursor, int flags, boolean alphReorderVar) {
                super(context, cursor, flags);
                //ALPHABETICAL REORDER TEMPORARY STATE
                alphReorder = alphReorderVar;
                //INITIALISING THE COLUMN INDEXES FOR THE CURSOR PASSED AS AN ARGUMENT
                idColumn = cursor.getColumnIndex("_id");
                nameColumn = cursor.getColumnIndex("name");
                pictureIdColumn = cursor.getColumnIndex("picture_int");
                pictureNameColumn = cursor.getColumnIndex("picture_string");
                positionColumn = cursor.getColumnIndex("position");
            }

            /**
             * REFERENCES TO OUR VIEWS.
             */
            private final class ViewHolder {
                ImageView imageViewIcon;
                TextView textViewName; // tag holds the category id
                TextView textViewPosition;
            }
            // INFLATE THE ITEM LAYOUT AND STORE ITS VIEW REFERENCES IN A VIEWHOLDER
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                // attachToRoot is false because the ListView attaches the row itself.
                final View retView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_category_or_template_management, parent, false);
                //FIND THE VIEW ONLY ONCE
                final ViewHolder holder = new ViewHolder();
                holder.imageViewIcon = (ImageView) retView.findViewById(R.id.imageview_item_icon);
                holder.textViewName = (TextView) retView.findViewById(R.id.textview_item_name);
                holder.textViewPosition = (TextView) retView.findViewById(R.id.textview_item_position);
                //PUT THE VIEWHOLDER OBJECT INSIDE THE VIEW RETURNED
                retView.setTag(holder);

                return retView;
            }

            // BOUND TO A VIEW POSSIBLY PRESENT INSIDE THE LISTVIEW
            @SuppressLint("NewApi")
            @Override
            public void bindView(View retView, Context context, Cursor cursor) {
                // Recycled rows always come from newView, so the tag is always a ViewHolder.
                final ViewHolder holder = (ViewHolder) retView.getTag();

                //SET THE IMAGEVIEW ICON
                int pictureId = cursor.getInt(pictureIdColumn);
                String pictureName = cursor.getString(pictureNameColumn);
                // IconDrawableHandler picks the icon from both the stored id and the stored name.
                iconDrawableHandler.setIconImage(holder.imageViewIcon, pictureId, pictureName);

                //SET THE TEXTVIEW NAME
                holder.textViewName.setText(cursor.getString(nameColumn));
                // The category id is kept as an Integer tag so the click handler can read it later
                // without the cursor.
                holder.textViewName.setTag(cursor.getInt(idColumn)); //SET AS TAG

                // Stored positions are zero-based, hence +1; in preview the row's cursor index is
                // shown instead, so the third sorted row shows 3 whatever its stored position.
                if(!alphReorder) {
                    holder.textViewPosition.setText(Integer.toString(cursor.getInt(positionColumn) + 1));
                } else{
                    holder.textViewPosition.setText(Integer.toString(cursor.getPosition()+1));
                }

                // Green marks income (ei 1) and red marks any other kind.
                if(ei==1){ holder.textViewPosition.setBackgroundColor(ContextCompat.getColor(ctx, R.color.green_primary_color_200));
                } else{ holder.textViewPosition.setBackgroundColor(ContextCompat.getColor(ctx, R.color.red_primary_color_200)); }


                            //ALLOW THE ITEM TO BE CLICKED
                            retView.setOnClickListener(new View.OnClickListener() {
                                // Click data is read from the clicked view's holder, not from the
                                // cursor, because the cursor has moved on to other rows by the
                                // time of the click.
                                @Override
                                public void onClick(View v) {
                                    {
                                        // preventing double clicks
                                        if(SystemClock.elapsedRealtime() - mLastClickTime < 400){
                                            return;
                                        }
                                        // mis-clicking prevention
                                        mLastClickTime = SystemClock.elapsedRealtime();
                                        // Opening a category is blocked while an alphabetical
                                        // preview is unsaved.
                                        if(!alphReorderNotSaved) {
                                            Fragment fragment = new Fragment_Pref_Categories_Templates_Options();
                                            //GET THE HOLDER
                                            final ViewHolder holder = (ViewHolder) v.getTag();
                                            int categoryId = (Integer) holder.textViewName.getTag();
                                            String categoryName = holder.textViewName.getText().toString();
                                            Bundle args = new Bundle();
                                            args.putInt("com.valrotor.easybudget.EI", ei);
                                            args.putInt("com.valrotor.easybudget.VARIABLE_1", 0);
                                            args.putInt("com.valrotor.easybudget.VARIABLE_2", categoryId);
                                            args.putString("com.valrotor.easybudget.VARIABLE_3", categoryName);

                                            fragment.setArguments(args);
                                            ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, (Fragment) fragment).addToBackStack("keep_up_arrow").commit();

                                        }
                                    }
                                }
                            });

            }
        }

        //USING ASYNC TO POPULATE THE LISTVIEW
        private class Async_PopLV_Categ extends AsyncTask<Boolean, Void, String> {
            /**
             * Each task has its own connection, opened in doInBackground and closed only in
             * onPostExecute.
             */
            private final Database database = new Database(ctx);
            //CREATE A PLACEHOLDER FOR THE ADAPTER
            private CursorAdapter customAdapter;

            @Override
            protected String doInBackground(Boolean... alphReorderB) {
                //GET ALL THE ROWS/COLUMNS FROM THE DB
                database.open();

                // Only the first argument is read: true selects the name-sorted query, false the
                // stored order.
                boolean alphReorder = alphReorderB[0];

                final Cursor cursor;
                if(!alphReorder) {
                    if(ei==1) {
                        cursor = database.fetchCategoriesIncome(false);
                    } else{
                        cursor = database.fetchCategoriesExpense(false);
                    }
                } else{
                    if(ei==1) {
                        cursor = database.fetchCategoriesIncome(true);
                    } else{
                        cursor = database.fetchCategoriesExpense(true);
                    }
                }

                // The adapter is built off the main thread and attached to the list only in
                // onPostExecute.
                customAdapter = new CursorAdapter_Categories(ctx, cursor, 0, alphReorder);

                return "Executed";
            }

            @SuppressLint("InflateParams")
            @Override
            protected void onPostExecute(String result) {
                //SET THE ADAPTER ON THE LISTVIEW
                final ListView listView = (ListView) view.findViewById(R.id.listview_preferences_categ_temp);
                // If the layout has no list, the new cursor is released through changeCursor(null)
                // instead of being left open.
                if(listView!=null) {
                    final Object oldAdapter = listView.getAdapter();
                    listView.setAdapter(customAdapter);
                    // The old adapter's cursor is closed only after the new adapter is set, so the
                    // list never binds to a closed cursor.
                    if(oldAdapter instanceof CursorAdapter) {
                        ((CursorAdapter) oldAdapter).changeCursor(null);
                    }
                    // Dividers are removed, and the rows sit directly next to each other.
                    listView.setDividerHeight(0);
                    listView.setDivider(null);
                } else {
                    customAdapter.changeCursor(null);
                }
                // close access to the database
                database.close();
            }
        }
    }
}
