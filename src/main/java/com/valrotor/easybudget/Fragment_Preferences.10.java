/*
 * Builds two preference screens for transaction templates, a form that creates or edits one and a
 * read-only details view, both nested in an outer class whose static click timestamp they share.
 * The form takes an expense-or-income flag and an edit id from its arguments, fills itself from
 * the database when editing, and opens a list fragment to pick a category or account. On save it
 * checks every field, applies a template limit for non-pro users, then inserts or updates the row
 * and pops the back stack. The details screen loads one template by id and colours the header and
 * value sign by its income flag.
 */
package com.valrotor.easybudget;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.valrotor.easybudget.earningAndTracking.PurchasesValidation;
import com.valrotor.easybudget.usersAndSynchronization.SyncServiceLauncher;
import com.valrotor.easybudget.util.IconDrawableHandler;
import com.valrotor.easybudget.util.ViewColors;

public class Fragment_Preferences extends Fragment {
    // to prevent double clicking
    private static long mLastClickTime = 0L;
    private View view;

    /**
     * Form screen for one transaction template; the same class serves creating (editId 0) and
     * editing (editId set to the row id).
     */
    public static class Fragment_Pref_Transaction_Template_New extends Fragment {

        private int ei;
        private int editId;
        private Context ctx;
        private View view;
        /**
         * Cast from the host activity in onAttach, so the host must implement Fragment_Listener or
         * attaching fails with a ClassCastException.
         */
        private Fragment_Listener mListener;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // Kept because later lifecycle methods and click handlers use ctx for resources, the
            // database and the fragment manager.
            ctx = context;

            //This makes sure that the container activity has implemented the callback interface. If not, it throws an exception
            mListener = (Fragment_Listener) context;
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            //ei indicates if this transaction is an expense or income
            ei = getArguments().getInt("com.valrotor.easybudget.EI", 0);
            //editId indicates if this transaction is going to be saved as a new one or editing an old one. 0 means new one, other value means an old transaction being edited
            editId = getArguments().getInt("com.valrotor.easybudget.VARIABLE_2", 0);

            // Any ei other than 0 gets the income layout, so the flag is treated as a plain
            // two-way choice here.
            if (ei == 0) {
                return inflater.inflate(R.layout.fragment_preferences_transaction_template_new_expense, container, false);
            } else { //ei = 1
                return inflater.inflate(R.layout.fragment_preferences_transaction_template_new_income, container, false);
            }
        }

        @Override
        public void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);
            view = v;

            // Only tablets resize the panes; phones keep the layout's own params. Landscape gives
            // weights 8 and 3, portrait gives 3 and 9, so the inner form takes a larger share of
            // its row in portrait.
            if (ctx.getResources().getBoolean(R.bool.is_tablet)) {
                if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    view.findViewById(R.id.linearlayout_preferences_transaction_template_new_external).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 8f));
                    view.findViewById(R.id.linearlayout_preferences_transaction_template_new_internal).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3f));
                }else{
                    view.findViewById(R.id.linearlayout_preferences_transaction_template_new_external).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3f));
                    view.findViewById(R.id.linearlayout_preferences_transaction_template_new_internal).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 9f));
                }
            }

            //To operate like a back navigation
            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

            //Set currency label
            ((TextView) view.findViewById(R.id.textview_preferences_transaction_template_new_value_currency)).setText(MainActivity.currency);

            // Runs after the currency label is set, so that showSelectedAccount below can replace
            // the global currency with the account's own currency.
            if (editId != 0) {
                //If it is being edited, show existing data
                Database database = new Database(ctx);
                database.open();
                Cursor c = database.fetchTransactionTemplateById(editId);
                // If no row matches editId the fields stay empty, and a save still goes down the
                // edit path with that id.
                if (c.moveToFirst()) {
                    String stringToSet;
                    //Transaction name
                    stringToSet = c.getString(c.getColumnIndex("name"));
                    ((TextView) view.findViewById(R.id.edittext_preferences_transaction_template_new_name)).setText(stringToSet);
                    //Account
                    stringToSet = c.getString(c.getColumnIndex("account"));
                    // Called here, not just setText, so the currency label follows the stored
                    // account and any old error mark is cleared.
                    showSelectedAccount(stringToSet);
                    //Value
                    stringToSet = Double.toString(c.getDouble(c.getColumnIndex("value")));
                    ((TextView) view.findViewById(R.id.edittext_preferences_transaction_template_new_value)).setText(stringToSet);
                    //Category
                    stringToSet = c.getString(c.getColumnIndex("category"));
                    showSelectedCategory(stringToSet);
                    //From_or_To
                    stringToSet = c.getString(c.getColumnIndex("from_or_to"));
                    ((TextView) view.findViewById(R.id.edittext_preferences_transaction_template_new_from_to)).setText(stringToSet);
                    //Notes
                    stringToSet = c.getString(c.getColumnIndex("notes"));
                    ((TextView) view.findViewById(R.id.edittext_preferences_transaction_template_new_notes)).setText(stringToSet);
                }
                // Cursor and database are closed before the click listeners are set up, so none of
                // the handlers reuses this connection.
                c.close();
                database.close();
            }

            //Set account label
            ((TextView) view.findViewById(R.id.textview_recurring_transaction_select_account_text)).setText(ctx.getString(R.string.account) + ":");

            //If the category field is clicked
            ((TextView) view.findViewById(R.id.textview_preferences_transaction_template_new_category)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectCategory();
                }
            });

            //If the account field is clicked
            ((TextView) view.findViewById(R.id.textview_preferences_transaction_template_new_account)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectAccount();
                }
            });

            //If the save button is clicked
            view.findViewById(R.id.button_preferences_transaction_template_new_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveTransactionTemplate();
                }
            });
        }

        /**
         * Opens the category list on top of this form. The 500 ms guard stops a double tap from
         * adding two list fragments.
         */
        private void selectCategory() {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            //Hide keyboard
            hideSoftKeyboard();

            //Fragment to open
            Fragment fragment = new Fragment_Lists();
            // VARIABLE_1 passes ei unchanged, so the list shows expense categories for 0 and
            // income categories for 1.
            Bundle args = new Bundle();
            //In this case, VARIABLE_1 means it opens the categories list to select for an expense or an income
            args.putInt("com.valrotor.easybudget.VARIABLE_1", ei);
            //In this case, VARIABLE_2 means it opens categories to select
            args.putInt("com.valrotor.easybudget.VARIABLE_2", 2);
            args.putInt("com.valrotor.easybudget.VARIABLE_3", 0);
            fragment.setArguments(args);

            // Phones add the list to the internal container and tablets to the external one;
            // addToBackStack lets back return to this form with its fields kept.
            if (!getResources().getBoolean(R.bool.is_tablet)) {
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment, "fragment_lists").addToBackStack("keep_up_arrow").commit();
            } else {
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_external, fragment, "fragment_lists").addToBackStack("keep_up_arrow").commit();
            }
        }

        /**
         * Same flow as selectCategory, but it asks the list fragment for accounts or credit cards.
         */
        private void selectAccount() {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            //Hide keyboard
            hideSoftKeyboard();

            //Fragment to open
            Fragment fragment = new Fragment_Lists();
            // VARIABLE_1 is ei + 2: 2 for an expense and 3 for an income, which keeps these codes
            // apart from the category codes 0 and 1.
            Bundle args = new Bundle();
            //In this case, VARIABLE_1 means it opens the account or credit cards list
            args.putInt("com.valrotor.easybudget.VARIABLE_1", ei + 2);
            //In this case, VARIABLE_2 means it opens accounts or credit cards list to be selected
            args.putInt("com.valrotor.easybudget.VARIABLE_2", 2);
            args.putInt("com.valrotor.easybudget.VARIABLE_3", 0);
            fragment.setArguments(args);

            if (!getResources().getBoolean(R.bool.is_tablet)) {
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment, "fragment_lists").addToBackStack("keep_up_arrow").commit();
            } else {
                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_external, fragment, "fragment_lists").addToBackStack("keep_up_arrow").commit();
            }
        }

        /**
         * Public so that code outside this class can push a chosen category into the form;
         * clearing the error removes the mark that a failed save leaves on this field.
         */
        public void showSelectedCategory(String category) {
            TextView textView = ((TextView) view.findViewById(R.id.textview_preferences_transaction_template_new_category));
            textView.setText(category);

            textView.setError(null);
        }

        /**
         * Shows the chosen account, clears its error mark, and swaps the value's currency label
         * for that account's currency.
         */
        public void showSelectedAccount(String account) {
            TextView textView = ((TextView) view.findViewById(R.id.textview_preferences_transaction_template_new_account));
            textView.setText(account);
            textView.setError(null);

            Database database = new Database(ctx);

            database.open();
            // The currency text is expected as "CODE - SYMBOL". Removing spaces and splitting on
            // "-" keeps the symbol: "USD - $" becomes "USD-$", then ["USD", "$"], and index 1
            // gives "$".
            String currency = database.getAccountOrCCardISOCurrency(account);
            String[] currency_split;
            if (!TextUtils.isEmpty(currency)) {
                currency_split = currency.replaceAll(" ", "").split("-");
                currency = currency_split[1];
            } else {
                // With no currency stored for the account, the app-wide preference is used, and
                // "USD - $" is the default when the preference is unset.
                SharedPreferences prefs = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);
                String prefCurrency = prefs.getString("pref_currency", "USD - $");
                currency_split = prefCurrency.replaceAll(" ", "").split("-");
                currency = currency_split[1];
            }
            ((TextView) view.findViewById(R.id.textview_preferences_transaction_template_new_value_currency)).setText(currency);
            database.close();
        }

        /**
         * The local view is the focused widget of the activity, not the form's root field. If
         * nothing has focus there is no keyboard to hide, so nothing is done.
         */
        private void hideSoftKeyboard() {
            View view = ((Activity) ctx).getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                view.clearFocus();
            }
        }

        /**
         * Checks every field before stopping, so all errors show at once; cancel gathers the
         * failures and is only tested at the end.
         */
        private void saveTransactionTemplate() {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            boolean cancel = false;
            EditText editText;
            TextView textView;

            //Transaction name
            editText = (EditText) view.findViewById(R.id.edittext_preferences_transaction_template_new_name);
            // The name is trimmed before checking, so a name of only spaces counts as empty. The
            // 150 limit applies to the trimmed text.
            String name = editText.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                editText.setError(ctx.getString(R.string.error_field_required));
                cancel = true;
            } else if (name.length() > 150) {
                editText.setError(ctx.getString(R.string.error_long_value, 150));
                cancel = true;
            }
            Database database = new Database(ctx);
            database.open();
            // The duplicate-name check runs only for new templates, so an edit keeps its own name
            // without matching itself.
            if (editId == 0) {
                Cursor c = database.fetchTransactionTemplateByName(name);
                if (c.moveToFirst()) {
                    editText.setError(ctx.getString(R.string.error_name_used));
                    cancel = true;
                }
                c.close();
            }

            //Value
            double value;
            try {
                editText = (EditText) view.findViewById(R.id.edittext_preferences_transaction_template_new_value);
                // Text that does not parse and a parsed zero give the same "greater than 0" error.
                // In the catch, value is set to 0 only to satisfy definite assignment.
                value = Double.parseDouble(editText.getText().toString());
                if (value == 0) {
                    editText.setError(ctx.getString(R.string.enter_value_greater_0));
                    cancel = true;
                }
            } catch (NumberFormatException nfe) {
                value = 0;
                editText.setError(ctx.getString(R.string.enter_value_greater_0));
                cancel = true;
            }

            //Category
            textView = (TextView) view.findViewById(R.id.textview_preferences_transaction_template_new_category);
            String category = textView.getText().toString();
            // The category field shows a placeholder until something is picked, so that string
            // counts as empty. setError("") shows the error icon with no message.
            if (TextUtils.isEmpty(category) || (category.equals(ctx.getString(R.string.select_category)))) {
                textView.setError("");
                cancel = true;
            }

            //Account
            textView = (TextView) view.findViewById(R.id.textview_preferences_transaction_template_new_account);
            String account = textView.getText().toString();
            // Same placeholder test as the category, using the select-account prompt text.
            if (TextUtils.isEmpty(account) || (account.equals(ctx.getString(R.string.select_account)))) {
                textView.setError("");
                cancel = true;
            }

            //From_or_To
            editText = (EditText) view.findViewById(R.id.edittext_preferences_transaction_template_new_from_to);
            // Optional field: empty input is stored as null rather than "", which the details
            // screen shows as "-".
            String from_to = editText.getText().toString().trim();
            if (TextUtils.isEmpty(from_to)) {
                from_to = null;
            } else if (from_to.length() > 200) {
                editText.setError(ctx.getString(R.string.error_long_value, 200));
                cancel = true;
            }

            //Notes
            editText = (EditText) view.findViewById(R.id.edittext_preferences_transaction_template_new_notes);
            // Optional like from_to, with a limit of 1000 characters on the trimmed text.
            String notes = editText.getText().toString().trim();
            if (TextUtils.isEmpty(notes)) {
                notes = null;
            } else if (notes.length() > 1000) {
                editText.setError(ctx.getString(R.string.error_long_value, 1000));
                cancel = true;
            }

            // Non-pro users get at most five templates: with five or more already stored (count >
            // 4), a new save is refused even if the form is valid. Edits are not limited.
            if (!PurchasesValidation.isProUser && (editId == 0) && (database.fetchTransactionTemplates().getCount() > 4)) {
                //Remove this fragment
                ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();

                //Fragment to show instead
                Fragment fragment = new Fragment_Pref_Message();
                Bundle args = new Bundle();
                //In this case, VARIABLE_1 means it is launched to show a message for the free user
                args.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
                fragment.setArguments(args);

                ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment).addToBackStack("keep_up_arrow").commit();
            } else {
                // Nothing is written while any check failed; the error marks stay on the form for
                // the user to correct.
                if (!cancel) {
                    if (editId == 0) {
                        //Add new database entry
                        if (ei == 1) {
                            // The income flag is stored as 1 only when ei is exactly 1; any other
                            // ei is stored as 0, as an expense.
                            database.insertNewTransactionTemplate(1, name, value, category, account, from_to, notes);
                        } else { //if ei==0
                            database.insertNewTransactionTemplate(0, name, value, category, account, from_to, notes);
                        }
                    } else {
                        //Modify database entry, update
                        database.editTransactionTemplate(editId, name, value, category, account, from_to, notes);
                        //Pop one more back stack entry
                        ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                    }

                    ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                    // The caller can set a boolean VARIABLE_1 to choose the callback code. When it
                    // is absent the default true sends code 8; false sends code 11 with 30.
                    if (getArguments().getBoolean("com.valrotor.easybudget.VARIABLE_1", true)) {
                        mListener.activityReceiver(8, 0, ctx.getString(R.string.preference_saved));
                    } else {
                        mListener.activityReceiver(11, 30, ctx.getString(R.string.preference_saved));
                    }
                }
                database.close();
                //Launch automatic sync to upload it
                SyncServiceLauncher.launchAutomaticNewEditedObjectsSync(ctx);
            }
        }
    }

    /**
     * A simple {@link Fragment} subclass.
     * A {@link Fragment_Preferences.Fragment_Pref_Transaction_Template_Details} fragment.
     * The fragment to show the details of a transaction template selected.
     */
    public static class Fragment_Pref_Transaction_Template_Details extends Fragment {

        /**
         * Taken from getActivity in onCreateView, so it is set before onViewCreated uses it.
         */
        private Context ctx;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ctx = getActivity();
            return inflater.inflate(R.layout.fragment_transaction_details, container, false);
        }

        /**
         * Read-only view of one template, reusing the transaction details layout: scheduling parts
         * are hidden and the header is coloured by income or expense.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Same tablet-only pane weighting as the form, with 8 and 3 in landscape and 4 and 10
            // in portrait.
            if (ctx.getResources().getBoolean(R.bool.is_tablet)) {
                if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    view.findViewById(R.id.linearlayout_transaction_details_external).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 8f));
                    view.findViewById(R.id.coordinatorlayout_transaction_details_internal).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3f));
                }else{
                    view.findViewById(R.id.linearlayout_transaction_details_external).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 4f));
                    view.findViewById(R.id.coordinatorlayout_transaction_details_internal).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 10f));
                }
            }

            //To operate like a back navigation
            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

            //Set colored toolbar
            ViewColors colors = new ViewColors(ctx);
            // The toolbar is made blue here; the top layout below is coloured green or red by the
            // template type.
            colors.setToolbarColors(MainActivity.mToolbar, "blue", true);

            //Getting the data
            String stringToSet;
            int intToGet;
            //id tells you which is the selected item id
            int id = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);

            // An id of 0 means no template was passed (the argument default), so the screen
            // removes itself and shows a red error snackbar on its own view.
            if (id == 0) {
                //Remove transaction details fragment
                ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();

                //Show error message
                Snackbar snackbar = Snackbar.make(view, ctx.getString(R.string.error), Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                TextView textView = (TextView) snackBarView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(ContextCompat.getColor(ctx, R.color.red_accent_color_custom_text));
                snackbar.show();
            } else {
                //The FAB is hidden
                view.findViewById(R.id.fab_transaction_details_options).setVisibility(View.GONE);

                Database database = new Database(ctx);
                database.open();
                Cursor c = database.fetchTransactionTemplateById(id);
                // If no row matches the id, the screen stays as the inflated layout with its
                // content fields unfilled.
                if (c.moveToFirst()) {
                    //Name
                    TextView textView = (TextView) view.findViewById(R.id.textview_transaction_details_scheduled_title);
                    stringToSet = c.getString(c.getColumnIndex("name"));
                    textView.setText(stringToSet);
                    textView.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                    textView.setVisibility(View.VISIBLE);

                    //i_e
                    intToGet = c.getInt(c.getColumnIndex("i_e"));

                    //Value
                    double value = c.getDouble(c.getColumnIndex("value"));

                    //Category
                    String category = c.getString(c.getColumnIndex("category"));

                    //Account
                    String account = c.getString(c.getColumnIndex("account"));
                    // Looked up before any value is shown, so the value is formatted in the
                    // account's currency rather than the app default.
                    String currency = database.getAccountOrCCardISOCurrency(account);

                    textView = (TextView) view.findViewById(R.id.textview_transaction_details_value);
                    // A positive i_e marks an income: it is shown positive on green with a "from"
                    // label. Otherwise it is an expense: the value is negated, shown on red, with
                    // a "to" label.
                    if (intToGet > 0) {
                        textView.setPadding(0, 0, 0, 0);
                        textView.setText(String.format("%s: %s", ctx.getString(R.string.value), MainActivity.formatValueSecondaryCurrency(ctx, value, currency)));
                        view.findViewById(R.id.linearlayout_transaction_details_top_layout).setBackgroundColor(ContextCompat.getColor(ctx, R.color.green_primary_color));

                        //From_or_To
                        stringToSet = c.getString(c.getColumnIndex("from_or_to"));
                        // A null from_or_to, stored for empty input by the form, is shown as "-".
                        if (stringToSet != null) {
                            ((TextView) view.findViewById(R.id.textview_transaction_details_from_to)).setText(ctx.getString(R.string.from_colon) + " " + c.getString(c.getColumnIndex("from_or_to")));
                        } else {
                            ((TextView) view.findViewById(R.id.textview_transaction_details_from_to)).setText(ctx.getString(R.string.from_colon) + " -");
                        }
                    } else {
                        textView.setPadding(0, 0, 0, 0);
                        textView.setText(String.format("%s: %s", ctx.getString(R.string.value), MainActivity.formatValueSecondaryCurrency(ctx, -value, currency)));
                        view.findViewById(R.id.linearlayout_transaction_details_top_layout).setBackgroundColor(ContextCompat.getColor(ctx, R.color.red_primary_color));

                        //From_or_To
                        stringToSet = c.getString(c.getColumnIndex("from_or_to"));
                        if (stringToSet != null) {
                            ((TextView) view.findViewById(R.id.textview_transaction_details_from_to)).setText(ctx.getString(R.string.to_colon) + " " + c.getString(c.getColumnIndex("from_or_to")));
                        } else {
                            ((TextView) view.findViewById(R.id.textview_transaction_details_from_to)).setText(ctx.getString(R.string.to_colon) + " -");
                        }
                    }

                    //Category
                    ((TextView) view.findViewById(R.id.textview_transaction_details_category)).setText(ctx.getString(R.string.category) + " " + category);

                    //Account
                    ((TextView) view.findViewById(R.id.textview_transaction_details_account)).setText(ctx.getString(R.string.account) + ": " + account);

                    //Planned date
                    view.findViewById(R.id.textview_transaction_details_date).setVisibility(View.GONE);

                    //Notes
                    stringToSet = c.getString(c.getColumnIndex("notes"));
                    if (stringToSet != null) {
                        ((TextView) view.findViewById(R.id.textview_transaction_details_notes)).setText(ctx.getString(R.string.notes) + " " + c.getString(c.getColumnIndex("notes")));
                    } else {
                        ((TextView) view.findViewById(R.id.textview_transaction_details_notes)).setText(ctx.getString(R.string.notes) + " -");
                    }

                    //ICON
                    String[] icon_details = database.getCategoryIconDetailsByName(intToGet, category);

                    ImageView imageView = (ImageView) view.findViewById(R.id.imageview_transaction_details_category);
                    // With no icon details the image view keeps whatever the layout gives it;
                    // otherwise index 0 and index 1 are handed to IconDrawableHandler.
                    if (icon_details != null) {
                        IconDrawableHandler iconDrawableHandler = new IconDrawableHandler(ctx);
                        iconDrawableHandler.setIconImage(imageView, icon_details[0], icon_details[1]);
                    }
                }
                c.close();
                database.close();
            }
        }
    }
}
