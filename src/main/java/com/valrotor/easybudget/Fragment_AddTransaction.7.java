/*
 * Builds the add transaction page's dialog screens: a message fragment and a confirmation
 * fragment, each picking its text and buttons from an integer read from its arguments, plus a
 * calculator fragment that only declares state. The enclosing class keeps static fields that the
 * nested fragments read directly, so one value is shared by every instance. Screens close
 * themselves by popping the support fragment back stack, sometimes twice so the entry beneath goes
 * as well. Button choices go to the host through Fragment_Listener.activityReceiver. A keyboard
 * helper hides both the system keyboard and a keyboard fragment, then clears field errors.
 */
package com.valrotor.easybudget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.valrotor.easybudget.util.ViewColors;
import java.text.DecimalFormat;

public class Fragment_AddTransaction extends Fragment {
    /**
     * Static state shared by every instance and by the nested fragments. Fragment_IE_Message reads
     * category as the fallback budget name, and reads value and notes for the budget exceeded
     * text, so these must hold the current transaction before that message is shown.
     */
    private static String category;
    /**
     * Listener used by Fragment_IE_Message's buttons in messages 1 and 4. Fragment_IE_Confirmation
     * assigns its own static field of the same name instead, so this one must be set by other
     * means before those buttons are tapped.
     */
    private static Fragment_Listener mListener;
    private static String notes;
    /**
     * Every write in this code resets it to false, in hideSoftKeyboard.
     */
    private static boolean keyboardShown = false;
    /**
     * Wherever it is compared here, 0 selects red colors for buttons and titles, and any other
     * value selects green.
     */
    private static int ei = 0;
    private static double value = 0.0;
    private Context ctx;
    private View view;

    /**
     * Hides both keyboards and clears validation errors. ctx must be a FragmentActivity, because
     * it is cast both to Activity and to FragmentActivity. view is searched for the three input
     * fields.
     */
    private static void hideSoftKeyboard(Context ctx, View view, boolean hideCustomizedKeyboard) {
        keyboardShown = false;
        View focusedView = ((Activity) ctx).getCurrentFocus();
        // Without a focused view there is no window token to hide the system keyboard from, so
        // that step is skipped.
        if (focusedView != null) {
            ((InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            focusedView.clearFocus();
        }

        // The customized keyboard is a fragment on the back stack
        if (hideCustomizedKeyboard) {
            FragmentManager fragmentManager = ((FragmentActivity) ctx).getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("fragment_keyboard");
            // The back stack is popped only when the keyboard fragment is present and visible, so
            // calling this while it is closed does not pop some other entry.
            if (fragment != null && fragment.isVisible()) {
                fragmentManager.popBackStack();
            }
        }

        EditText editText = (EditText) view.findViewById(R.id.edittext_addtransaction_value);
        // The value field serves as the test that view holds the add transaction form. When it is
        // found, the two repeat fields are assumed present too, and all three error markers are
        // removed.
        if (editText != null) {
            editText.setError(null);
            ((EditText) view.findViewById(R.id.edittext_addtransaction_repeat_every)).setError(null);
            ((EditText) view.findViewById(R.id.edittext_addtransaction_number_of_repeat)).setError(null);
        }
    }

    /**
     * The cast to T is erased, so any Throwable, checked ones included, leaves this method without
     * being declared. The RuntimeException return type lets a caller write throw rethrow$(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }


    /**
     * Single message dialog whose text and OK button behaviour come from the integer in
     * VARIABLE_1. A number with no case, including the default 0, pops the dialog at once.
     */
    public static class Fragment_IE_Message extends Fragment {

        private Context ctx;
        private String iea;
        private int message;
        private View view;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ctx = getActivity();
            // Needed so onPrepareOptionsMenu below runs and can hide the page's menu items.
            setHasOptionsMenu(true);

            // VARIABLE_2 is kept as iea for messages 1 and 4. Message 6 reads the same key again,
            // as the amount text.
            message = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);
            iea = getArguments().getString("com.valrotor.easybudget.VARIABLE_2", null);

            return inflater.inflate(R.layout.fragment_message, container, false);
        }

        @SuppressLint({"NewApi", "DefaultLocale"})
        @Override
        public void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);
            view = v;

            view.findViewById(R.id.linearlayout_message_internal).setBackgroundColor(ContextCompat.getColor(ctx, R.color.white));
            TextView textView = (TextView) view.findViewById(R.id.textview_message_text);
            textView.setTextColor(ContextCompat.getColor(ctx, R.color.black_primary_text));

            Button button = (Button) view.findViewById(R.id.button_message_ok);
            // Same colour rule as the help title in Fragment_IE_Confirmation: red when ei is 0,
            // green otherwise.
            if (ei == 0) { new ViewColors(ctx).setButtonColors(button, "red", 500); }
            else { new ViewColors(ctx).setButtonColors(button, "green", 500); }

            // The message number selects the text and the behaviour of the button
            switch (message) {
                case 1:
                    textView.setText(ctx.getString(R.string.switch_on_connection));
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports to the enclosing class's static listener, re-enables the
                            // drawer indicator, then pops twice. This removes the message and the
                            // back stack entry beneath it.
                            mListener.activityReceiver(2, 0, iea);
                            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);
                            ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                            ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                        }
                    });
                    break;

                case 2: {
                    MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);
                    // Falls back to the outer static category when VARIABLE_3 is absent.
                    String budgetName = getArguments().getString("com.valrotor.easybudget.VARIABLE_3", category);
                    final boolean launchedFromWidget = getArguments().getBoolean("com.valrotor.easybudget.LAUNCH_FROM_WIDGET", false);

                    view.findViewById(R.id.linearlayout_message_internal).setBackgroundColor(ContextCompat.getColor(ctx, R.color.white));
                    // The arguments go in this order: the budget name, the outer static value
                    // formatted by MainActivity.formatValue, and notes. They fill the placeholders
                    // of R.string.budget_exceeded.
                    String string = String.format(ctx.getString(R.string.budget_exceeded), budgetName,
                            MainActivity.formatValue(ctx, value), notes);
                    // The first line is the title
                    String[] words = string.split("\n");
                    Spannable span = new SpannableString(string);
                    // Bold covers only the first line. For "Over budget\nFood", words[0] is "Over
                    // budget", so characters 0 to 11 are bold. Text without a newline is bold
                    // throughout, because split then returns the whole string.
                    span.setSpan(new StyleSpan(Typeface.BOLD), 0, words[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(span);

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                            // The message is popped before displayInterstitial runs, and the
                            // widget flag read from the arguments is passed on.
                            displayInterstitial(ctx, launchedFromWidget, 0);
                        }
                    });
                    break;
                }

                case 3:
                    // On phones the outer layout gets weight 9 so the longer text and its checkbox
                    // have room. Tablets keep the size from the layout file.
                    if (!ctx.getResources().getBoolean(R.bool.is_tablet)) {
                        view.findViewById(R.id.linearlayout_message_external).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 9f));
                    }
                    ((CheckBox) view.findViewById(R.id.checkbox_message)).setVisibility(View.VISIBLE);
                    textView.setText(ctx.getString(R.string.future_transaction));
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedPreferences.Editor editor = ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit();
                            // Only a checked box writes the flag, and commit saves it
                            // synchronously. An unchecked box leaves any earlier choice unchanged.
                            if (((CheckBox) view.findViewById(R.id.checkbox_message)).isChecked()) {
                                editor.putBoolean("show_warning_future_transaction", false).commit();
                            }
                            ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                        }
                    });
                    break;

                case 4:
                    textView.setText(ctx.getString(R.string.first_scheduled_transaction));
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.activityReceiver(2, 0, iea);
                            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);
                            ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                            ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                        }
                    });
                    break;

                case 5: {
                    String string = ctx.getString(R.string.budgets).toUpperCase();
                    // Header and body are joined by a blank line. Bold spans only the upper-cased
                    // header; a 7-letter header bolds characters 0 to 7.
                    Spannable span = new SpannableString(string + "\n\n" + ctx.getString(R.string.add_transaction_budget_help));
                    span.setSpan(new StyleSpan(Typeface.BOLD), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(span);
                    break;
                }

                case 6: {
                    view.findViewById(R.id.linearlayout_message_external).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 3f));
                    // This local String hides the outer static double value inside this block. It
                    // holds ready-made amount text from VARIABLE_2.
                    String value = getArguments().getString("com.valrotor.easybudget.VARIABLE_2", "");
                    int budgetTime = getArguments().getInt("com.valrotor.easybudget.VARIABLE_3", -1);
                    String time = null;
                    // 0 maps to weekly, 1 to monthly, 2 to yearly and 3 to other. Any other
                    // number, including the default -1, leaves time null, which String.format
                    // prints as "null".
                    switch (budgetTime) {
                        case 0:
                            time = ctx.getString(R.string.weekly_budget);
                            break;
                        case 1:
                            time = ctx.getString(R.string.monthly_budget);
                            break;
                        case 2:
                            time = ctx.getString(R.string.yearly_budget);
                            break;
                        case 3:
                            time = ctx.getString(R.string.other);
                            break;
                        default:
                            break;
                    }
                    String budgetName = getArguments().getString("com.valrotor.easybudget.VARIABLE_4", category);
                    // Produces "Name (period)", a blank line, the residual amount label, a blank
                    // line, then the amount text.
                    textView.setText(String.format("%s (%s)\n\n%s\n\n%s", budgetName, time,
                            ctx.getString(R.string.residual_amount_long), value));
                    break;
                }

                case 7: {
                    if (!ctx.getResources().getBoolean(R.bool.is_tablet)) {
                        view.findViewById(R.id.linearlayout_message_external).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 9f));
                    }
                    TextView textViewTitle = (TextView) view.findViewById(R.id.textview_message_title);
                    textViewTitle.setVisibility(View.VISIBLE);
                    textViewTitle.setText(ctx.getString(R.string.photo));
                    // The last line joins the settings and backup strings with an arrow, in
                    // parentheses, as the path to the backup screen.
                    textView.setText(String.format("%s\n%s\n\n%s\n(%s -> %s)",
                            ctx.getString(R.string.photo_no_backup),
                            ctx.getString(R.string.photo_copy_folder, "FastBudget/Photo"),
                            ctx.getString(R.string.photo_sync_dropbox), ctx.getString(R.string.settings),
                            ctx.getString(R.string.backup)));
                    break;
                }

                case 8: {
                    String string = ctx.getString(R.string.error).toUpperCase();
                    Spannable span = new SpannableString(string + "\n\n" + ctx.getString(R.string.limit_reached));
                    span.setSpan(new StyleSpan(Typeface.BOLD), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(span);
                    break;
                }

                // Messages 5 to 9 set no click listener on the OK button here.
                case 9:
                    textView.setText(ctx.getString(R.string.scheduled_transaction_past));
                    break;

                default:
                    ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                    break;
            }
        }

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);

            // Hide the menu items of the add transaction page
            MenuItem menuItem = menu.findItem(R.id.action_addtransaction_show_templates);
            if (menuItem != null) { menuItem.setVisible(false); }
            menuItem = menu.findItem(R.id.action_addtransaction_help);
            if (menuItem != null) { menuItem.setVisible(false); }
        }
    }


    /**
     * Dialog with a title, a description and two buttons, chosen by VARIABLE_1. 1 is the help text
     * with a back button and 2 is the pro-only photo notice. Other numbers leave the layout as
     * inflated.
     */
    public static class Fragment_IE_Confirmation extends Fragment {

        /**
         * Static, so one listener is shared by all instances. It hides the outer class's field of
         * the same name.
         */
        private static Fragment_Listener mListener;
        private Context ctx;
        private int messageNumber;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);

            ctx = getActivity();
            // The cast throws ClassCastException unless the host implements Fragment_Listener.
            mListener = (Fragment_Listener) context;
        }

        @Override
        public void onDetach() {
            super.onDetach();
            // Because the field is static, another instance may have replaced it since this one
            // attached. It is cleared only while it still refers to this fragment's activity.
            if (mListener == ctx) { mListener = null; }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            setHasOptionsMenu(true);

            messageNumber = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", 0);

            return inflater.inflate(R.layout.fragment_confirmation, container, false);
        }

        @SuppressLint("NewApi")
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            switch (messageNumber) {
                case 1: {
                    // Help text
                    if (ctx.getResources().getBoolean(R.bool.is_tablet)) {
                        // Tablet weights depend on orientation: 9 for the outer layout and 4 for
                        // the inner in landscape, 6 and 8 in portrait.
                        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            view.findViewById(R.id.linearlayout_confirmation_external).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 9f));
                            view.findViewById(R.id.linearlayout_confirmation_internal).setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 4f));
                        }
                        else {
                            view.findViewById(R.id.linearlayout_confirmation_external).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 6f));
                            view.findViewById(R.id.linearlayout_confirmation_internal).setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 8f));
                        }
                    }

                    int dp5 = MainActivity.convertDpToPx(5, ctx.getResources().getDisplayMetrics());
                    int dp7 = MainActivity.convertDpToPx(7, ctx.getResources().getDisplayMetrics());

                    view.findViewById(R.id.linearlayout_confirmation_internal).setBackgroundColor(ContextCompat.getColor(ctx, R.color.white));
                    // Phones instead get weight 16 for the outer layout. This branch and the
                    // tablet branch above never both apply.
                    if (!ctx.getResources().getBoolean(R.bool.is_tablet)) {
                        view.findViewById(R.id.linearlayout_confirmation_external).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 16f));
                    }

                    // Title
                    TextView textView = (TextView) view.findViewById(R.id.textview_confirmation_title);
                    textView.setText(ctx.getString(R.string.help));
                    if (ei == 0) { textView.setTextColor(ContextCompat.getColor(ctx, R.color.red_primary_color_dark)); }
                    else { textView.setTextColor(ContextCompat.getColor(ctx, R.color.green_primary_color_dark)); }
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // dp5 times 2 gives a 10 dp top margin, already in pixels from the conversion
                    // above.
                    layoutParams.topMargin = dp5 * 2;
                    textView.setLayoutParams(layoutParams);

                    // Description
                    TextView textView1 = (TextView) view.findViewById(R.id.textview_confirmation_description);
                    // Help text, a blank line, the upper-cased photo heading, then the three photo
                    // notes, with settings and backup joined by an arrow.
                    textView1.setText(String.format("%s\n\n%s\n%s\n%s\n%s (%s -> %s)",
                            ctx.getString(R.string.addtransaction_help_text),
                            ctx.getString(R.string.photo).toUpperCase(), ctx.getString(R.string.photo_no_backup),
                            ctx.getString(R.string.photo_copy_folder, "FastBudget/Photo"),
                            ctx.getString(R.string.photo_sync_dropbox), ctx.getString(R.string.settings),
                            ctx.getString(R.string.backup)));
                    textView1.setTextColor(ContextCompat.getColor(ctx, R.color.black_primary_text));
                    // getTextSize returns pixels, so the unit must be COMPLEX_UNIT_PX. The result
                    // is 4 px smaller than the inflated size, for example 42 px becomes 38 px.
                    textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView1.getTextSize() - 4);

                    // Only the back button is shown
                    view.findViewById(R.id.button_confirmation_positive_button).setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // Margins are 5 dp left, 10 dp top, 5 dp right and 7 dp bottom. No click
                    // listener is set on this back button here.
                    layoutParams1.setMargins(dp5, dp5 * 2, dp5, dp7);
                    Button button = (Button) view.findViewById(R.id.button_confirmation_negative_button);
                    button.setLayoutParams(layoutParams1);
                    button.setText(ctx.getString(R.string.back));
                    if (ei == 0) { new ViewColors(ctx).setButtonColors(button, "red", 500); }
                    else { new ViewColors(ctx).setButtonColors(button, "green", 500); }
                    break;
                }

                case 2: {
                    // Photo feature reserved to pro users
                    int numberOfPhotoTaken = getArguments().getInt("com.valrotor.easybudget.VARIABLE_2", 0);
                    final int photoType = getArguments().getInt("com.valrotor.easybudget.VARIABLE_3", 0);

                    // Only the description and the two yellow buttons remain visible.
                    view.findViewById(R.id.textview_confirmation_title).setVisibility(View.GONE);
                    ((TextView) view.findViewById(R.id.textview_confirmation_description)).setText(ctx.getString(R.string.only_pro_user));

                    Button negativeButton = (Button) view.findViewById(R.id.button_confirmation_negative_button);
                    Button positiveButton = (Button) view.findViewById(R.id.button_confirmation_positive_button);
                    new ViewColors(ctx).setButtonColors(negativeButton, "yellow", 500);
                    new ViewColors(ctx).setButtonColors(positiveButton, "yellow", 500);

                    // Fewer than 4 photos keeps the add photo button, so 3 shows it. At 4 or more
                    // it is hidden, and the store button fills the row with margins of 5, 10, 5
                    // and 5 dp.
                    if (numberOfPhotoTaken < 4) {
                        negativeButton.setText(ctx.getString(R.string.add_photo));
                        negativeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                                // Pops first, then passes photoType as a string to the listener
                                // together with the codes 10 and 3.
                                mListener.activityReceiver(10, 3, String.valueOf(photoType));
                            }
                        });
                    }
                    else {
                        negativeButton.setVisibility(View.GONE);
                        int dp5 = MainActivity.convertDpToPx(5, ctx.getResources().getDisplayMetrics());
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        layoutParams.setMargins(dp5, dp5 * 2, dp5, dp5);
                        positiveButton.setLayoutParams(layoutParams);
                    }

                    positiveButton.setText(ctx.getString(R.string.store));
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                            // Tablets pop a second entry before the store is opened.
                            if (ctx.getResources().getBoolean(R.bool.is_tablet)) {
                                ((FragmentActivity) ctx).getSupportFragmentManager().popBackStack();
                            }

                            // Sets MainActivity.currentPagePosition to 11, then replaces the
                            // internal container with Fragment_Store under the tag fragment_store.
                            // The transaction goes on the back stack under the name
                            // secondary_root.
                            MainActivity.currentPagePosition = 11;
                            Fragment fragment = new Fragment_Store();
                            ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.fragment_container_internal, fragment, "fragment_store")
                                    .addToBackStack("secondary_root").commit();
                        }
                    });
                    break;
                }

                default:
                    break;
            }
        }

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            super.onPrepareOptionsMenu(menu);

            // Hide the menu items of the add transaction page
            MenuItem menuItem = menu.findItem(R.id.action_addtransaction_show_templates);
            if (menuItem != null) { menuItem.setVisible(false); }
            menuItem = menu.findItem(R.id.action_addtransaction_help);
            if (menuItem != null) { menuItem.setVisible(false); }
        }
    }


    /**
     * Declares state only: ans, the context, a listener, and the text and root views.
     */
    public static class Fragment_IE_Calculator extends Fragment {

        /**
         * Static, so every calculator instance shares this one DecimalFormat. DecimalFormat is not
         * synchronized, so sharing it fits only use from one thread.
         */
        private static final DecimalFormat simplifiedCurrencyFormatter = new DecimalFormat();
        private double ans;
        private Context ctx;
        private Fragment_Listener mListener;
        private TextView textView;
        private View view;
    }
}
