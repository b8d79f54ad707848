/*
 * Builds the add/edit-transaction screen in three steps: onCreate loads the transaction fields
 * from the fragment arguments on first creation or from the saved instance state otherwise;
 * onCreateView may open a category picker and inflates an expense or income layout chosen by ei;
 * onViewCreated wires that layout's fields to selectCategory, selectAccount, selectDate,
 * selectHour, selectPhoto and saveTransaction. Dates and times that the user picks pass through
 * four listener fields, which write into dateMillis or reminderMillis and refresh the matching
 * text views. The reminder listener chains its date step into a time step through
 * selectHour(false). Most transaction state sits in static fields, so every instance of the class
 * shares it. The callbacks read the view and ctx fields, which are set only in onViewCreated and
 * onAttach.
 */
package com.valrotor.easybudget;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import com.valrotor.easybudget.earningAndTracking.AnalyticsTracker;
import com.valrotor.easybudget.earningAndTracking.BuildAdMobAdRequest;
import com.valrotor.easybudget.earningAndTracking.PurchasesValidation;
import com.valrotor.easybudget.quickStartGuides.AddTransactionQuickStartGuide;
import com.google.android.gms.ads.InterstitialAd;
import java.util.Calendar;

/**
 * The host activity must implement Fragment_Listener, and the fragment must be created with an
 * arguments bundle, because onCreate reads the ID key from getArguments() on every creation.
 */
public class Fragment_AddTransaction extends Fragment {


    private static final String TEMP_PHOTO_NAME = "temp_photo.jpg";

    /**
     * Set in onAttach by casting the attaching context, so a host that does not implement
     * Fragment_Listener fails there with a ClassCastException.
     */
    private static Fragment_Listener mListener;
    /**
     * Replaced by a new ad object in each onCreate for non-pro users; for pro users it keeps
     * whatever an earlier instance left, possibly null.
     */
    private static InterstitialAd interstitial;
    /**
     * isReminderSet true means reminderMillis holds an absolute reminder time. onCreate sets it,
     * the reminder time listener sets it to true, and the clear button resets it to false.
     */
    private static boolean keyboardShown = false,
                           calcEquals = false,
                           messageShowed = false,
                           isReminderSet = false;

    private View view;
    private Context ctx;

    /**
     * ei chooses the expense (0) or income layout and the default-account preference;
     * transactionType is handed to changeTransactionType, and only type 1 keeps a stored reminder;
     * idOldTransaction is re-read from the arguments on every creation.
     */
    private static int ei = 0,
                       transactionType = 0,
                       cursorPosition = 0,
                       idOldTransaction = 0;

    private static double value = 0;

    /**
     * dateMillis is the transaction time in epoch milliseconds and falls back to now when it is 0.
     * reminderMillis arrives as an offset from dateMillis and is turned into an absolute time in
     * onCreate; 0 means no reminder.
     */
    private static long dateMillis = 0, reminderMillis = 0, mLastClickTime = 0;
    /**
     * category is compared against three fixed strings ("Transfer between accounts" and the two
     * CCARD bill values) that switch the screen into a restricted layout.
     */
    private static String currency, accountIsoCurrency, category, fromTo, account, notes, photoName;
    /**
     * Cleared together with photoName by the photo-remove button.
     */
    private Bitmap imageBitmap = null;
    private Uri selectedPhotoUri;
    private boolean isPhotoTaken = false;


    // main date chosen: keep the time, change the day
    private final DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        // Starts from the current dateMillis so that hour, minute and second survive; for example
        // 14:30 on 3 March, re-dated to 10 May, gives 14:30 on 10 May. The month argument is
        // zero-based, as Calendar.MONTH expects.
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(dateMillis);
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);
            dateMillis = cal.getTimeInMillis();

            TextView dateView = (TextView) view.findViewById(R.id.textview_addtransaction_date);
            dateView.setText(MainActivity.formatDate(ctx, dateMillis));
            // The text colour is reset to primary black whatever colour the field showed before a
            // date was chosen.
            dateView.setTextColor(ContextCompat.getColor(ctx, R.color.black_primary_text));
        }
    };

    // reminder date chosen: then ask for the reminder time
    private final DatePickerDialog.OnDateSetListener onReminderDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            Calendar cal = Calendar.getInstance();

            // A new reminder starts from now with minutes truncated to a multiple of ten, so
            // 14:37:52 becomes 14:30:00.000. An existing reminder keeps its own time of day, and
            // only its date is replaced below.
            if (!isReminderSet) {
                // new reminder: start from the current time, minutes rounded down to tens
                int minutes = cal.get(Calendar.MINUTE);
                if (minutes > 0) cal.set(Calendar.MINUTE, minutes / 10 * 10);
                else cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
            }
            else cal.setTimeInMillis(reminderMillis);

            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);
            // reminderMillis already carries the new day here, but isReminderSet stays false until
            // onReminderTimeSetListener runs, so a new reminder counts as set only after a time is
            // chosen.
            reminderMillis = cal.getTimeInMillis();

            selectHour(false);
        }
    };

    // main time chosen: keep the day, change the time
    private final TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
            // Only hour and minute change; seconds and milliseconds carry over from dateMillis,
            // which keeps them from System.currentTimeMillis when no date was passed in.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(dateMillis);
            cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
            cal.set(Calendar.MINUTE, minute);
            dateMillis = cal.getTimeInMillis();

            ((TextView) view.findViewById(R.id.textview_addtransaction_hour))
                    .setText(MainActivity.formatTime(dateMillis));
        }
    };

    // reminder time chosen: the reminder is now set
    private final TimePickerDialog.OnTimeSetListener onReminderTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
            // Setting the flag first means a later reminder date pick starts from this reminder's
            // time of day instead of rounding the current time again.
            isReminderSet = true;

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(reminderMillis);
            cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
            cal.set(Calendar.MINUTE, minute);
            // Seconds and milliseconds come from the earlier reminderMillis, and for a new
            // reminder the date step already set them to zero.
            reminderMillis = cal.getTimeInMillis();

            TextView reminderView = (TextView) view.findViewById(R.id.textview_addtransaction_reminder);
            reminderView.setTextColor(ContextCompat.getColor(ctx, R.color.black_primary_text));
            reminderView.setText(MainActivity.formatCompleteDate(ctx, reminderMillis));

            // show delete reminder button
            view.findViewById(R.id.imageview_addtransaction_reminder_clear).setVisibility(View.VISIBLE);
        }
    };


    // the activity must implement the callback interface
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // ctx comes from getActivity(), not from the context parameter; later code casts ctx to
        // Activity and FragmentActivity.
        ctx = getActivity();
        mListener = (Fragment_Listener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If MainActivity's static currency formatter or currency is missing, the host activity is
        // finished and MainActivity is restarted with FLAG_ACTIVITY_CLEAR_TOP; the rest of
        // onCreate still runs afterwards.
        if (MainActivity.currencyFormatter == null
                ||  TextUtils.isEmpty(MainActivity.currency)){
            ((Activity)ctx).finish();
            Intent intent = new Intent(ctx, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        AnalyticsTracker.BuildTracker_And_SendScreenName(AnalyticsTracker.TrackerName.APP_TRACKER, ctx, "Fragment AddTransaction");

        // Read on both paths, because the saved-state branch below does not store the edited
        // transaction's ID.
        idOldTransaction = getArguments().getInt("com.valrotor.easybudget.ID");


        // First creation: every field comes from the arguments, currency comes from MainActivity,
        // and accountIsoCurrency is not assigned, so it keeps its earlier static value.
        if (savedInstanceState == null){
            currency = MainActivity.currency;
            Bundle args = getArguments();
            ei =          args.getInt("com.valrotor.easybudget.EI");
            value =       args.getDouble("com.valrotor.easybudget.VALUE");
            dateMillis =  args.getLong("com.valrotor.easybudget.DATE");
            category =    args.getString("com.valrotor.easybudget.CATEGORY");
            account =     args.getString("com.valrotor.easybudget.ACCOUNT");
            transactionType = args.getInt("com.valrotor.easybudget.VARIABLE_4");
            fromTo =      args.getString("com.valrotor.easybudget.FROM_TO");
            notes =       args.getString("com.valrotor.easybudget.NOTES");
            photoName =   args.getString("com.valrotor.easybudget.PHOTO_NAME");
            reminderMillis = args.getLong("com.valrotor.easybudget.VARIABLE_5");
        }
        else {
            // Restoration: the same keys are read back from the saved bundle; currency falls back
            // to "$" when its key is absent.
            accountIsoCurrency =  savedInstanceState.getString("com.valrotor.easybudget.VARIABLE_1");
            currency =            savedInstanceState.getString("com.valrotor.easybudget.VARIABLE_2", "$");
            ei =                  savedInstanceState.getInt("com.valrotor.easybudget.EI");
            transactionType =     savedInstanceState.getInt("com.valrotor.easybudget.VARIABLE_4");
            value =               savedInstanceState.getDouble("com.valrotor.easybudget.VALUE");
            dateMillis =          savedInstanceState.getLong("com.valrotor.easybudget.DATE");
            category =            savedInstanceState.getString("com.valrotor.easybudget.CATEGORY");
            account =             savedInstanceState.getString("com.valrotor.easybudget.ACCOUNT");
            fromTo =              savedInstanceState.getString("com.valrotor.easybudget.FROM_TO");
            notes =               savedInstanceState.getString("com.valrotor.easybudget.NOTES");
            photoName =           savedInstanceState.getString("com.valrotor.easybudget.PHOTO_NAME");
            reminderMillis =      savedInstanceState.getLong("com.valrotor.easybudget.VARIABLE_5");
        }

        // A zero date from either source means a new transaction stamped with the current time.
        if (dateMillis == 0) dateMillis = System.currentTimeMillis();

        // Both paths treat the stored reminder as an offset from the transaction time; for example
        // dateMillis 1,000,000 plus 3,600,000 gives 4,600,000, one hour later. Any transactionType
        // other than 1 drops the reminder flag.
        if (reminderMillis != 0 && transactionType == 1) {
            isReminderSet = true;
            reminderMillis = dateMillis + reminderMillis; // it was a relative time before
        }
        else isReminderSet = false;


        // Non-pro users get a fresh interstitial on each creation, and its loading starts at once.
        if (!PurchasesValidation.isProUser) {

            // we create a new interstitial ad on every Fragment creation
            interstitial = new InterstitialAd(ctx);
            interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

            // create and load ad request
            interstitial.loadAd(new BuildAdMobAdRequest().createAdRequest());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The drawer toggle icon is turned off and the fragment's own options menu is enabled.
        MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);  // "hide" drawer menu icon
        setHasOptionsMenu(true);                           // fragment has its own options menu

        // A dialog left open by MainActivity is dismissed only while the activity is not
        // finishing.
        if (!((Activity) ctx).isFinishing() && MainActivity.dialog != null && MainActivity.dialog.isShowing()) MainActivity.dialog.dismiss();



        SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);


        // Fast filling runs only when no category was passed in and the user has not disabled it.
        // The missing account is then taken from the income preference when ei is 1 and from the
        // expense preference otherwise, and it may stay null.
        if (TextUtils.isEmpty(category) && !sharedPref.getBoolean("pref_disable_fast_filling", false)){  // fast filling enabled

            if (TextUtils.isEmpty(account)){  // fill account field using defaults

                if (ei == 1) {
                    account =  sharedPref.getString("pref_account_for_income", null);
                }
                else {
                    account =  sharedPref.getString("pref_account_for_expense", null);
                }
            }

            // Runs only on first creation. The category picker opens with mode 2 when no default
            // account exists and with mode 1 when one was found.
            if (savedInstanceState == null
                    && !"Transfer between accounts".equals(category)
                    && !"CCARD_Monthly_Bill".equals(category)
                    && !"CCARD_Manual_Bill".equals(category)) {


                if (TextUtils.isEmpty(account)) selectCategory(2);
                else selectCategory(1);
            }
        }

        // ei 0 inflates the expense layout; any other value inflates the income layout.
        if (ei == 0) return inflater.inflate(R.layout.fragment_add_transaction_expense, container, false);
        return inflater.inflate(R.layout.fragment_add_transaction_income, container, false);  // ei=1 = income
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Stored for the listeners and helper methods; after this the soft keyboard is always
        // hidden and the window pans instead of resizing.
        view = v;

        ((Activity) ctx).getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


        SharedPreferences sharedPref = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", 0);


        setToolbarAndPageSize();


        setTabLayout();


        // The calculator icon hands value entry to selectValueFromCalculator.
        view.findViewById(R.id.imageview_addtransaction_calculator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectValueFromCalculator();
            }
        });


        ((TextView) view.findViewById(R.id.textview_addtransaction_currency)).setText(currency);

        // -------------------- Category ----------------------------

        if (ei == 1) view.findViewById(R.id.textview_addtransaction_budget_value_residual).setVisibility(View.GONE);

        // For transfers and card bills, the free from/to input is hidden and fromTo shows as fixed
        // text, and the category field gets no click listener, so it cannot be changed.
        if ("Transfer between accounts".equals(category)
                || "CCARD_Monthly_Bill".equals(category)
                || "CCARD_Manual_Bill".equals(category)){

            view.findViewById(R.id.textinputlayout_addtransaction_from_to).setVisibility(View.GONE);

            TextView fromToView = (TextView) view.findViewById(R.id.textview_addtransaction_from_to_special_transaction_fixed);
            fromToView.setVisibility(View.VISIBLE);
            fromToView.setText(fromTo);
        }

        else view.findViewById(R.id.textview_addtransaction_category).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    selectCategory(0);
                }
            });



        // -------------------- Account ----------------------------

        if (!"Transfer between accounts".equals(category)) {

            // Reached only for non-transfer categories, so a transfer's account field has no click
            // listener.
            view.findViewById(R.id.textview_addtransaction_account).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectAccount();
                        }
                    });
        }

        // ---------------------------- Date picker -------------------------------

        view.findViewById(R.id.textview_addtransaction_date).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                selectDate(true);
            }
        });


        // ---------------------------- Time picker -------------------------------

        View hourView = view.findViewById(R.id.textview_addtransaction_hour);

        // The time field is clickable only when the hour preference is on. Otherwise, on 10-inch
        // tablets it stays invisible but keeps a layout weight of 1 to hold its space; elsewhere
        // it is removed with GONE.
        if (sharedPref.getBoolean("pref_use_transaction_hour", false)) {

            hourView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    selectHour(true);
                }
            });
        }

        else if (ctx.getResources().getBoolean(R.bool.is_tablet_10inches)){
            hourView.setVisibility(View.INVISIBLE);

            // use weight 1
            view.findViewById(R.id.textview_addtransaction_hour)
                    .setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        else hourView.setVisibility(View.GONE);


        // --------------------------------- Value ---------------------------------

        ((TextInputLayout) view.findViewById(R.id.textinputlayout_addtransaction_value)).setHint(ctx.getString(R.string.value));

        EditText valueEditText = (EditText) view.findViewById(R.id.edittext_addtransaction_value);

        // use the custom formatter only if values are formatted with Latin digits
        // and the user does not want the default keyboard
        if (MainActivity.formatValue(ctx, 123.45).contains("2")
                && !sharedPref.getBoolean("pref_use_default_keyboard", false)) {
            // When the condition fails, the value field keeps its default input handling.
            setValueFieldCustomFormatter(valueEditText);
        }


        // ------------------------------- Labels ----------------------------------

        ((TextView) view.findViewById(R.id.textview_addtransaction_starting_from_text))
                .setText(String.format("%s,", ctx.getString(R.string.starting_from)));

        ((TextInputLayout) view.findViewById(R.id.textinputlayout_addtransaction_repeat_every))
                .setHint(ctx.getString(R.string.repeats_every).replace(":", ""));
        ((TextInputLayout) view.findViewById(R.id.textinputlayout_addtransaction_number_of_repeat))
                .setHint(ctx.getString(R.string.number_of_times).replace(":", ""));

        // The from/to hint reads "to" for expenses and "from" for income, with the colon removed
        // and the optional label added in parentheses.
        if (ei == 0) {
            ((TextInputLayout) view.findViewById(R.id.textinputlayout_addtransaction_from_to))
                    .setHint(String.format("%s (%s)",
                            ctx.getString(R.string.to_colon).replace(":", ""), ctx.getString(R.string.optional)));
        }
        else {
            ((TextInputLayout) view.findViewById(R.id.textinputlayout_addtransaction_from_to))
                    .setHint(String.format("%s (%s)",
                            ctx.getString(R.string.from_colon).replace(":", ""), ctx.getString(R.string.optional)));
        }

        ((TextInputLayout) view.findViewById(R.id.textinputlayout_addtransaction_notes))
                .setHint(String.format("%s (%s)",
                        ctx.getString(R.string.notes).replace(":", ""), ctx.getString(R.string.optional)));


        // --------------------------- occurrence repetition -------------------------------

        // ------ hide custom keyboard when the repeat field gets focus

        view.findViewById(R.id.edittext_addtransaction_repeat_every)
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        // When a custom keyboard tagged fragment_keyboard is visible, popBackStack
                        // removes the top back-stack entry, which assumes that keyboard is on top.
                        if (hasFocus) {
                            FragmentManager fragmentManager = ((FragmentActivity) ctx).getSupportFragmentManager();
                            Fragment fragmentKeyboard = fragmentManager.findFragmentByTag("fragment_keyboard");

                            // hide custom keyboard if user clicks on a input that activates the standard keyboard
                            if (fragmentKeyboard != null && fragmentKeyboard.isVisible()) fragmentManager.popBackStack();
                        }
                    }
                });

        ((Spinner) view.findViewById(R.id.spinner_addtransaction_period))
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Returns early when the spinner fires before the view or context is
                        // available.
                        if (Fragment_AddTransaction.this.view == null || ctx == null) return;

                        // Child 0 is the view of the selected item shown in the closed spinner; it
                        // can be null before layout, and then neither the styling nor the keyboard
                        // hiding happens.
                        TextView textView = (TextView) adapterView.getChildAt(0); // set the text style of the selected item
                        if (textView != null) {
                            textView.setTextAppearance(ctx, R.style.Text_Style);

                            // hide keyboard if user clicks on a input that activates the spinner for the repetitions
                            hideSoftKeyboard(ctx, Fragment_AddTransaction.this.view, true);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {}
                });


        // ---------------------------- from/to autocomplete --------------------------------

        AutoCompleteTextView autoTextView =
                (AutoCompleteTextView) view.findViewById(R.id.autocompletetextview_addtransaction_from_to);

        // The from/to autocomplete is set up by setFromToAutoCompleteTextView.
        setFromToAutoCompleteTextView(autoTextView);


        // ------ hide custom keyboard if user clicks on a input that activates the standard keyboard -----
        view.findViewById(R.id.edittext_addtransaction_notes)
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        if (hasFocus) {
                            FragmentManager fragmentManager = ((FragmentActivity) ctx).getSupportFragmentManager();
                            Fragment fragmentKeyboard = fragmentManager.findFragmentByTag("fragment_keyboard");

                            // hide custom keyboard if user clicks on a input that activates the standard keyboard
                            if (fragmentKeyboard != null && fragmentKeyboard.isVisible()) fragmentManager.popBackStack();
                        }
                    }
                });


        // ------------------------------ reminder ----------------------------------------

        view.findViewById(R.id.textview_addtransaction_reminder)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        selectDate(false);
                    }
                });

        view.findViewById(R.id.imageview_addtransaction_reminder_clear)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Clearing puts back the no-reminder state that onCreate uses: the flag is
                        // false and reminderMillis is 0, so the next date pick starts from the
                        // rounded current time.
                        isReminderSet = false;

                        reminderMillis = 0;

                        TextView mTextView = (TextView) view.findViewById(R.id.textview_addtransaction_reminder);

                        mTextView.setTextColor(ctx.getResources().getColor(R.color.black_primary_text));
                        // The clear button is set INVISIBLE rather than GONE below, so the row
                        // keeps its layout space.
                        mTextView.setText("");

                        // hide delete reminder button
                        v.setVisibility(View.INVISIBLE);
                    }
                });


        // ---------------------------- set click listener for attach & take photo ----------------------------

        view.findViewById(R.id.imagebutton_addtransaction_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1 comes from the take-photo button; the attach button below uses mode 2.
                // Both pass true.
                selectPhoto(1, true);
            }
        });

        view.findViewById(R.id.imagebutton_addtransaction_attach_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto(2, true);
            }
        });


        // ---------------------------- set click listener for photo remove ----------------------------

        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab_addtransaction_photo_remove);

        fab.setSize(FloatingActionButton.SIZE_MINI);

        fab.setBackgroundColor(ContextCompat.getColor(ctx, R.color.white));
        fab.setRippleColor(ContextCompat.getColor(ctx, R.color.green_primary_color_200));

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the photo clears both the bitmap and photoName, empties the image view,
                // hides the photo frame and shows the take and attach buttons again.
                imageBitmap = null;
                photoName = null;

                ((ImageView) view.findViewById(R.id.imageview_addtransaction_photo_container))
                        .setImageBitmap(imageBitmap);

                view.findViewById(R.id.framelayout_addtransaction_photo_container).setVisibility(View.GONE);

                view.findViewById(R.id.linearlayout_addtransaction_photo_buttons).setVisibility(View.VISIBLE);
            }
        });


        // --------------------------- set-up view and listeners ------------------------------------------

        changeTransactionType(transactionType); // to change views depending on the type of transaction


        // -------------------------- save button -----------------------------------------------------

        view.findViewById(R.id.button_addtransaction_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All saving is handed to saveTransaction.
                saveTransaction();
            }
        });

        // ------------------------ show tutorial -----------------------------------------------------

        if (MainActivity.initialTutorialAvailable_2 && !sharedPref.getBoolean("add_transaction_initial_tutorial_shown", false)){

            // show the tutorial after a short delay
            new Handler().postDelayed(new Runnable() {

                // Runs 100 ms after the view is set up, only while MainActivity's tutorial flag is
                // on and the shown-flag preference is still false.
                @Override
                public void run() {

                    // close the lists fragment first if it is open
                    Fragment fragmentLists = ((FragmentActivity) ctx).getSupportFragmentManager().findFragmentByTag("fragment_lists");
                    // An added lists fragment is closed by popping the back stack, so it does not
                    // sit over the tutorial.
                    if (fragmentLists != null && fragmentLists.isAdded()) ((FragmentActivity)ctx).getSupportFragmentManager().popBackStack();

                    // The guide receives the host context and this fragment's root view.
                    AddTransactionQuickStartGuide addTransactionQuickStartGuide = new AddTransactionQuickStartGuide(ctx, view);
                    addTransactionQuickStartGuide.showTutorial();
                }
            }, 100);
        }
    }

}
