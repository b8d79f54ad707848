/*
 * Builds the form for entering a new transaction, where ei picks the expense variant (0, red
 * toolbar) or the income variant (any other value, green toolbar). The form values live in static
 * fields, so they are shared by every instance of the fragment and outlive any single view. The
 * setup methods read the fragment's view and ctx fields, so both must be set before they run. The
 * value field swaps the soft keyboard for a Fragment_IE_Keyboard added to the back stack, and a
 * TextWatcher reformats its text. onSaveInstanceState copies the static values into the bundle,
 * and onViewStateRestored writes the static values back into the views.
 */
package com.valrotor.easybudget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.valrotor.easybudget.util.ViewColors;

import java.io.File;

/**
 * This class represents the FragmentPage used when creating a new expense or income transaction.
 */
public class Fragment_AddTransaction extends Fragment {
    /**The context in which the view is laid*/
    private Context ctx;
    /**The transaction value */
    private static double value = 0.0;
    /**The transaction date in milliseconds */
    private static long dateMillis = 0L;
    /**The transaction reminder date in milliseconds */
    private static long reminderMillis = 0L;
    /**The transaction type (0 for normal and 1 for scheduled) */
    private static int transactionType = 0;
    /**The selected category for this transaction*/
    private static String category;
    /**The selected account for this transaction*/
    private static String account;
    /**The currency of the selected account*/
    private static String accountIsoCurrency;
    /**The currency used for this transaction*/
    private static String currency;
    /**The third party (from/to) of the transaction*/
    private static String fromTo;
    /**The transaction notes*/
    private static String notes;
    /**If needed the photo taken for this transaction */
    private Bitmap imageBitmap = null;
    /**Holds the name of the photo taken */
    private static String photoName;
    /**Flag to lock keyboard appearance when the user interacts with it */
    private static boolean keyboardShown = false;
    /**Flag used to set if a reminder is set for this transaction */
    private static boolean isReminderSet = false;
    /**The root view of this fragment */
    private View view;
    /**Variable used to track the multiple click problem */
    private static long mLastClickTime = 0L;
    /**Variable used to hold the value of an income/expense (0 for expense and 1 for income)*/
    private static int ei = 0;

    /**
     * Method used to place the correct items in the toolbar or to set content behind status bar
     * (in case of tablets)
     */
    private void setToolbarAndPageSize() {
        /* CASE: PHONES */
        if(!getResources().getBoolean(R.bool.is_tablet)){
            // On phones the toolbar is the activity's static MainActivity.mToolbar, so the title
            // and colours set here change the activity-wide bar rather than a bar owned by this
            // fragment.
            if(ei == 0){
                // View.setElevation only exists from API 21 (Lollipop), so this guard keeps older
                // devices from calling a method they lack.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                    MainActivity.mToolbar.setElevation(0);
                MainActivity.mToolbar.setTitle(ctx.getString(R.string.new_expense));
                ViewColors viewColors = new ViewColors(ctx);
                viewColors.setToolbarColors(MainActivity.mToolbar,"red", true);
            }else{
                // Same steps as the expense branch, but with the income title and green colours.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                    MainActivity.mToolbar.setElevation(0);
                MainActivity.mToolbar.setTitle(ctx.getString(R.string.new_income));
                ViewColors viewColors = new ViewColors(ctx);
                viewColors.setToolbarColors(MainActivity.mToolbar, "green", true);
            }
        }else{
            /*CASE: TABLETS */
            //CASE: PORTRAIT + TABLET 10 INCHES
            if(ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                    && getResources().getBoolean(R.bool.is_tablet_10inches)){
                // A size of 0 with a weight makes LinearLayout split the free space by weight: the
                // outer layout takes a weight-6 share of the height, and the inner layout takes a
                // weight-16 share of the width.
                view.findViewById(R.id.linearlayout_addtransaction_external_layout).
                        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 6));
                view.findViewById(R.id.linearlayout_addtransaction_internal_layout).
                        setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 16));
            }
            //If we are on a tablet set the toolbar
            final Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_addtransaction);
            // Tablets use a toolbar inside this fragment's own layout, so the expense/income title
            // and colours are chosen again here.
            if(ei == 0){
                toolbar.setTitle(ctx.getString(R.string.new_expense));
                ViewColors viewColors = new ViewColors(ctx);
                viewColors.setToolbarColors(toolbar,"red", true);
            }else{
                toolbar.setTitle(ctx.getString(R.string.new_income));
                ViewColors viewColors = new ViewColors(ctx);
                viewColors.setToolbarColors(toolbar, "green", true);
            }

            // The back arrow calls the activity's onBackPressed, so it behaves exactly like the
            // system back key.
            toolbar.setNavigationIcon(ContextCompat.getDrawable(ctx, R.drawable.ic_action_back_arrow));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) ctx).onBackPressed();
                }
            });
            // The menu is inflated into this toolbar only on tablets; onCreateOptionsMenu skips
            // tablets, so the items never appear twice.
            toolbar.inflateMenu(R.menu.menu_addtransaction);
            // Debounces clicks against the static mLastClickTime with a 400 ms window. For
            // example, a click at 1000 ms is handled, a click at 1300 ms is consumed with no
            // action (300 < 400), and a click at 1500 ms is handled (500 ≥ 400).
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    //Prevent multiple clicks
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 400)
                        return true;
                    // The timestamp is updated only when a click passes the check, so rejected
                    // clicks do not extend the window. elapsedRealtime is monotonic, so changing
                    // the wall clock cannot break the debounce.
                    mLastClickTime = SystemClock.elapsedRealtime();
                    switch (item.getItemId()) {
                        case R.id.action_addtransaction_show_templates:
                            // The keyboard is dealt with before the list fragment is stacked over
                            // the form.
                            hideSoftKeyboard(ctx, view, true);
                            // When clicked, show a fragment for user to get selection
                            Bundle bundle_lists = new Bundle();
                            // VARIABLE_1 carries ei + 4, which gives 4 for an expense and 5 for an
                            // income.
                            bundle_lists.putInt("com.valrotor.easybudget.VARIABLE_1", ei + 4);
                            bundle_lists.putInt("com.valrotor.easybudget.VARIABLE_2", 0);
                            bundle_lists.putInt("com.valrotor.easybudget.VARIABLE_3", 0);
                            // VARIABLE_3 stays 0 unless a fragment tagged "fragment_lists" is
                            // already visible, in which case it becomes 1.
                            Fragment fragment_lists = getFragmentManager().findFragmentByTag("fragment_lists");
                            if (fragment_lists != null && fragment_lists.isVisible())
                                bundle_lists.putInt("com.valrotor.easybudget.VARIABLE_3", 1);
                            // A fresh Fragment_Lists is created whatever the lookup found, and it
                            // is added under the same tag.
                            fragment_lists = new Fragment_Lists();
                            fragment_lists.setArguments(bundle_lists);
                            // Tablets stack the list in the external container and phones in the
                            // internal one. Each addition goes on the back stack as
                            // "keep_up_arrow", so back removes it.
                            if (getResources().getBoolean(R.bool.is_tablet))//if its a tablet...
                                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_external,
                                        fragment_lists, "fragment_lists").addToBackStack("keep_up_arrow").commit();
                            else
                                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal,
                                        fragment_lists, "fragment_lists").addToBackStack("keep_up_arrow").commit();
                            return true;
                        // The current top back-stack entry is popped first. The preferences
                        // fragment then replaces the internal container, receiving VARIABLE_1 =
                        // false and the current ei.
                        case R.id.action_addtransaction_preferences:
                            //Preference fragment creation
                            Fragment pfrag = new Fragment_Preferences.Fragment_Pref_New_Transactions();
                            Bundle pbundle = new Bundle();
                            pbundle.putBoolean("com.valrotor.easybudget.VARIABLE_1", false);
                            pbundle.putInt("com.valrotor.easybudget.EI", ei);
                            pfrag.setArguments(pbundle);
                            ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                            ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.fragment_container_internal, pfrag).addToBackStack("keep_up_arrow").commit();
                            return true;
                        // Shows Fragment_IE_Confirmation with VARIABLE_1 = 1, stacked on the back
                        // stack so back returns to the form.
                        case R.id.action_addtransaction_help:
                            //Fragment creation
                            Fragment frag = new Fragment_IE_Confirmation();
                            Bundle bundle = new Bundle();
                            bundle.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
                            frag.setArguments(bundle);
                            if(!getResources().getBoolean(R.bool.is_tablet))
                                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                                        .add(R.id.fragment_container_internal, frag).addToBackStack("keep_up_arrow").commit();
                            else
                                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                                        .add(R.id.fragment_container_external, frag).addToBackStack("keep_up_arrow").commit();
                            return true;
                        // Returning false reports the item as unhandled, so it is left to other
                        // handlers.
                        default:
                            return false;
                    }
                }
            });
        }
    }

    /**
     * method dedicated to the creation of the tab layout object
     */
    private void setTabLayout(){
        // Tab text is semi-transparent white when unselected and white when selected, with a black
        // indicator.
        final TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tablayout_add_transaction);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabTextColors(ContextCompat.getColor(ctx, R.color.white_semi_transparent), ContextCompat.getColor(ctx, R.color.white));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(ctx, R.color.black));
        // Clearing first keeps a repeated call from adding a second pair of tabs.
        tabLayout.removeAllTabs();
        // Tabs are built only when the ID argument is 0 or absent; otherwise the layout stays
        // empty. getArguments() must be non-null here.
        if(getArguments().getInt("com.valrotor.easybudget.ID", 0) == 0){
            if(ctx.getResources().getBoolean(R.bool.is_tablet)){
                // The boolean passed to addTab selects the tab. transactionType 1 selects the
                // scheduled tab, and any other value selects the normal tab, so exactly one tab
                // starts selected.
                tabLayout.addTab(tabLayout.newTab().setText(ctx.getString(R.string.normal_transaction)), transactionType != 1);
                tabLayout.addTab(tabLayout.newTab().setText(ctx.getString(R.string.scheduled_transaction)), (transactionType == 1));
            }else{
                // Phones show icons with content descriptions instead of text labels.
                tabLayout.addTab(tabLayout.newTab()
                        .setIcon(R.drawable.tab_icon_selector_normal).setContentDescription(ctx.getString(R.string.normal_transactions)), transactionType != 1);
                tabLayout.addTab(tabLayout.newTab()
                        .setIcon(R.drawable.tab_icon_selector_scheduled).setContentDescription(ctx.getString(R.string.scheduled_transactions)), (transactionType == 1));
            }
            // The listener is attached after the initial selection, so building the tabs does not
            // fire it.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // The checks skip changeTransactionType when the static type already matches
                    // the tab. The static is updated before the call.
                    if(tab.getPosition() == 1){//scheduled
                        if(transactionType != 1){
                            transactionType = 1;
                            changeTransactionType(1);
                        }
                    }else{//normal
                        if(transactionType != 0){
                            transactionType = 0;
                            changeTransactionType(0);
                        }
                    }
                }

                // Unselect and reselect events need no action; only a newly selected tab changes
                // the type.
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    /**
     * Method dedicated to the value editText as it is built to be a custom live formatter
     * @param valueEditText : the EditText to be customized
     */
    private void setValueFieldCustomFormatter(final EditText valueEditText){
        //Listener to avoid the soft keyboard to come up in case the EditText is touched
        valueEditText.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")// we are interested in onTouch only to hide Keyboard
            @Override
            public synchronized boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is acted on, but returning true consumes every event, so the
                // EditText never runs its default touch handling, which would open the soft
                // keyboard.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    // The event is forwarded while the input type is TYPE_NULL, so the cursor is
                    // still placed without summoning the IME. The original type is restored
                    // afterwards.
                    int inType = ((EditText) v).getInputType();
                    ((EditText)v).setInputType(InputType.TYPE_NULL);
                    ((EditText) v).onTouchEvent(event);
                    ((EditText) v).setInputType(inType);
                    //Check if the fragment is already on or maximized
                    Fragment fragment = ((FragmentActivity) ctx).getSupportFragmentManager().findFragmentByTag("fragment_keyboard");
                    // && binds tighter than ||, so this reads keyboardShown || (focused &&
                    // keyboard fragment visible). In that case the custom keyboard is not added
                    // again.
                    if(keyboardShown || ((EditText) v).hasFocus() && (fragment != null && fragment.isVisible())){
                        // This branch only handles the soft keyboard; no new Fragment_IE_Keyboard
                        // is added.
                        hideSoftKeyboard(ctx, view, false);
                    }else{
                        //hide the soft keyboard
                        hideSoftKeyboard(ctx, view, true);
                        //pause listener responsibility
                        keyboardShown = true;
                        //create fragment to attach
                        fragment = new Fragment_IE_Keyboard();
                        //check if it is a tablet
                        if(!getResources().getBoolean(R.bool.is_tablet))
                            ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                                    .add(R.id.fragment_container_internal, fragment, "fragment_keyboard").addToBackStack("keep_up_arrow").commit();
                        else
                            ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                                    .add(R.id.fragment_container_external, fragment, "fragment_keyboard").addToBackStack("keep_up_arrow").commit();
                    }
                    ((EditText) v).requestFocus();
                }
                // Returning true for every action keeps the listener in charge of all touches on
                // the field.
                return true;
            }
        });

        //Live-text formatter
        valueEditText.addTextChangedListener(new TextWatcher() {
            // The formatter's own text change calls afterTextChanged again. After a user edit the
            // flag becomes false, so the next callback is skipped and resets it to true. This
            // relies on each formatting pass causing exactly one further change.
            boolean manualEdit = true;
            // This pair is handed to valueLiveFormatter, and its result is stored back for the
            // next edit.
            int[] values = new int[2];
            // The currency is cached per watcher. Once it is non-empty, it is not looked up again,
            // even if the account changes later.
            String isoAccountCurrency = null;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //Skip the change made by the formatter itself
                if (!manualEdit){
                    manualEdit = true;
                    return;
                }else
                    manualEdit = false;
                // TextUtils.isEmpty treats null and "" alike, so the lookup runs on the first
                // edit.
                if(TextUtils.isEmpty(isoAccountCurrency)){//retrieve the currency
                    SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
                    //Database instance
                    Database db = new Database(ctx);
                    // The database is opened and closed within this one callback, even when no
                    // account is set.
                    db.open();
                    // With no account chosen, the currency comes from the "pref_currency"
                    // preference, defaulting to "USD - $". Otherwise it is read from the account's
                    // "currency" column.
                    if(TextUtils.isEmpty(account))
                        isoAccountCurrency = sharedPref.getString("pref_currency", "USD - $");
                    else{
                        // An account name with no matching row also falls back to the preference.
                        Cursor c = db.fetchAccountByName(account);
                        if(c.moveToFirst())
                            isoAccountCurrency = c.getString(c.getColumnIndex("currency"));
                        else
                            isoAccountCurrency = sharedPref.getString("pref_currency", "USD - $");
                        // The cursor is closed before the database.
                        c.close();
                    }
                    db.close();
                }
                // Reached only for user edits; formatter-caused changes returned earlier.
                values = valueLiveFormatter(s.toString(), isoAccountCurrency, values);
            }
        });
        // Returning false from onCreateActionMode stops the selection action mode (cut, copy,
        // paste) from starting on this field.
        valueEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
    }

    /**
     * Function that sets the fromToAutoCompleteTextView. It will retrieve from the database
     * the from (or to) entries and will promote them in a dropdown when user
     * starts typing.
     * @param autoCompleteTextView: the AutoCompleteTextView to be filled with the correct entries
     */
    private void setFromToAutoCompleteTextView(final AutoCompleteTextView autoCompleteTextView){
        //Database instance
        Database db = new Database(ctx);
        // This database connection is closed at the end of this method, after the cursor.
        db.open();

        //Retrieving entries from database
        Cursor c = db.getFromToValues(ei);

        //Setting the adapter holding the AutoComplete entries
        if (c.moveToFirst()){
            // The array is sized from the cursor count and filled in cursor order. An empty result
            // sets no adapter, leaving a plain text field.
            String[] thirdParties = new String[c.getCount()];
            int i = 0;
            // The column index is looked up once, outside the loop.
            int columnFromTo = c.getColumnIndex("from_or_to");
            do{
                thirdParties[i] = c.getString(columnFromTo);
                i++;
           }while(c.moveToNext());
            ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx,
                    android.R.layout.simple_dropdown_item_1line, thirdParties);
            autoCompleteTextView.setAdapter(adapter);
            // A threshold of 1 shows suggestions after the first typed character.
            autoCompleteTextView.setThreshold(1);
            autoCompleteTextView.setDropDownWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        //Close the database
        c.close();
        // Both the cursor and the database are closed whether or not any rows came back.
        db.close();

        //Set the autocomplete editText onItemClickListener for when one item of the
        //dropdown is selected
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The parameter named view hides the field, so Fragment_AddTransaction.this.view is
            // used to reach the fragment's root view.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Once the item is selected, hide the keyboard
                hideSoftKeyboard(ctx, Fragment_AddTransaction.this.view, true);
            }
        });

        // When this field gains focus, a visible custom keyboard is removed by popping the back
        // stack. This assumes the keyboard is the top entry.
        autoCompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                //If it gains focus, close the custom keyboard if shown
                if(hasFocus){
                    //Get the fragment if present and check if it is visible or not
                    FragmentManager fragmentManager = ((FragmentActivity) ctx).getSupportFragmentManager();
                    Fragment fragment = fragmentManager.findFragmentByTag("fragment_keyboard");
                    if(fragment != null && fragment.isVisible()){
                        fragmentManager.popBackStack();
                    }
                }
            }
        });

        // Returning false leaves the editor action to its default handling after the drop-down is
        // dismissed.
        autoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //When the user pressed the done key, dismiss the dropdown
                if(actionId == EditorInfo.IME_ACTION_DONE)
                    autoCompleteTextView.dismissDropDown();
                return false;
            }
        });
    }

    /**
     * The bundle keeps the static values when the process is recreated. onViewStateRestored below
     * reads the static fields, not these entries.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("com.valrotor.easybudget.VARIABLE_1", accountIsoCurrency);
        savedInstanceState.putString("com.valrotor.easybudget.VARIABLE_2", currency);
        savedInstanceState.putInt("com.valrotor.easybudget.EI", ei);
        savedInstanceState.putInt("com.valrotor.easybudget.VARIABLE_4", transactionType);
        savedInstanceState.putDouble("com.valrotor.easybudget.VALUE", value);
        savedInstanceState.putLong("com.valrotor.easybudget.DATE", dateMillis);
        savedInstanceState.putString("com.valrotor.easybudget.CATEGORY", category);
        savedInstanceState.putString("com.valrotor.easybudget.ACCOUNT", account);
        savedInstanceState.putString("com.valrotor.easybudget.FROM_TO", fromTo);
        savedInstanceState.putString("com.valrotor.easybudget.NOTES", notes);
        // Only the photo name is saved, not the bitmap; the image is decoded again from its file
        // on restore.
        savedInstanceState.putString("com.valrotor.easybudget.PHOTO_NAME", photoName);
        // The reminder time is written only when a reminder is set, so the presence of VARIABLE_5
        // tells whether one exists.
        if(isReminderSet)
            savedInstanceState.putLong("com.valrotor.easybudget.VARIABLE_5", reminderMillis);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // This runs even when savedInstanceState is null, so a new screen is also filled from
        // whatever the static fields hold.
        super.onViewStateRestored(savedInstanceState);
        //Restore date and time
        ((TextView) view.findViewById(R.id.textview_addtransaction_date)).setText(MainActivity.formatDate(ctx, dateMillis));
        ((TextView) view.findViewById(R.id.textview_addtransaction_hour)).setText(MainActivity.formatTime(dateMillis));
        // A value of 0.0 counts as unset, and the field is left untouched.
        if(value != 0.0)
            formatValue(value);
        // Account and category are exclusive here: the category is shown only when no account is
        // set.
        if(account != null)
            showSelectedAccount(account, true);
        else if(category != null)
            showSelectedCategory(category);
        // fromTo and notes are written back only when they are non-null.
        if(fromTo != null)
            ((AutoCompleteTextView) view.findViewById(R.id.autocompletetextview_addtransaction_from_to)).setText(fromTo);
        if(notes != null)
            ((TextView) view.findViewById(R.id.edittext_addtransaction_notes)).setText(notes);
        //Restore the photo if it is still on the external storage
        if(photoName != null){
            // The photo is looked for in a fixed folder under the external storage root, using the
            // saved photoName.
            String externalMemoryPath = Environment.getExternalStorageDirectory().toString();
            File file = new File(externalMemoryPath + "/FastBudget/Photo", photoName);
            // When the file exists, the photo frame is shown and both the capture buttons and the
            // "not found" text are hidden.
            if(file.exists()){
                view.findViewById(R.id.framelayout_addtransaction_photo_container).setVisibility(View.VISIBLE);
                view.findViewById(R.id.linearlayout_addtransaction_photo_buttons).setVisibility(View.GONE);
                view.findViewById(R.id.textview_addtransaction_photo_not_found).setVisibility(View.GONE);
                // The bitmap is decoded from the same path that was checked above.
                imageBitmap = BitmapFactory.decodeFile(externalMemoryPath + "/FastBudget/Photo/" + photoName);
                ((ImageView) view.findViewById(R.id.imageview_addtransaction_photo_container)).setImageBitmap(imageBitmap);
            }else{
                // When the file is missing, the capture buttons and the "not found" message are
                // shown instead.
                view.findViewById(R.id.framelayout_addtransaction_photo_container).setVisibility(View.GONE);
                view.findViewById(R.id.linearlayout_addtransaction_photo_buttons).setVisibility(View.VISIBLE);
                view.findViewById(R.id.textview_addtransaction_photo_not_found).setVisibility(View.VISIBLE);
                // Clearing the name and bitmap drops the missing photo from the form.
                photoName = null;
                imageBitmap = null;
            }
        }
        //Restore the scheduled transaction fields
        if(transactionType == 1){
            ((EditText) view.findViewById(R.id.edittext_addtransaction_repeat_every))
                    .setText(Integer.toString(getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 1)));
            // The scheduling fields come from the fragment arguments: repeat interval (default 1),
            // period index (default 0) and repeat count (default 0). A negative count, for example
            // -1, leaves the count field unchanged.
            int numberOfTimes = getArguments().getInt("com.valrotor.easybudget.VARIABLE_3", 0);
            if(numberOfTimes >= 0)
                ((EditText) view.findViewById(R.id.edittext_addtransaction_number_of_repeat)).setText(Integer.toString(numberOfTimes));
            ((Spinner) view.findViewById(R.id.spinner_addtransaction_period))
                    .setSelection(getArguments().getInt("com.valrotor.easybudget.VARIABLE_2", 0));
            // The reminder text is filled only when isReminderSet is true; otherwise it is cleared
            // to "".
            if(isReminderSet)
                ((TextView) view.findViewById(R.id.textview_addtransaction_reminder))
                        .setText(MainActivity.formatCompleteDate(ctx, reminderMillis));
            else
                ((TextView) view.findViewById(R.id.textview_addtransaction_reminder)).setText("");
        }else{
            ((EditText) view.findViewById(R.id.edittext_addtransaction_repeat_every)).setText("1");
        }
    }

    /**
     * On phones the items go into the activity's options menu. Tablets inflate the same menu into
     * the fragment toolbar in setToolbarAndPageSize.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //On tablets the menu is inflated in the fragment toolbar
        if(!ctx.getResources().getBoolean(R.bool.is_tablet))
            inflater.inflate(R.menu.menu_addtransaction, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
