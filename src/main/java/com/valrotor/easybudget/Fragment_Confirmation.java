/*
 * Shows one of several small confirmation, alert, help or error panels in a single reusable
 * layout. Two integer arguments pick the content: a caller group and a message number within that
 * group. onCreateView reads them, and onViewCreated stores the inflated view and hands off to one
 * builder per group. Each builder sizes the outer and inner layouts with LinearLayout weights,
 * fills the title, description and two buttons, and wires their clicks. Buttons close the panel by
 * popping the back stack and may open a follow-up panel, another fragment or activity, write flags
 * to the shared preferences file, or report to the host through Fragment_Listener. The
 * device-deletion path reads and rewrites the user's device list in Firebase Realtime Database
 * before closing.
 */
package com.valrotor.easybudget;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotor.easybudget.usersAndSynchronization.UserActivity;
import com.valrotor.easybudget.usersAndSynchronization.onlineDataModels.Device;
import com.valrotor.easybudget.util.ViewColors;
import com.google.android.gms.plus.PlusOneButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class Fragment_Confirmation extends Fragment {

    // variables
    private int caller;
    /**
     * Message number within the caller group. Together with caller it picks the branch in each
     * builder, and the same pair drives onPrepareOptionsMenu and onResume. Both hold -1 when their
     * argument is missing.
     */
    private int message;
    /**
     * Root view saved in onViewCreated. The builders and the asynchronous Firebase callbacks look
     * up children on it and anchor Snackbars to it, so it must be set before any of them run.
     */
    private View view;

    // other objects
    Context ctx;

    /**
     * Host activity seen as the listener. It receives activityReceiver(10, 0, null) after the
     * final "are you sure" confirmation and activityReceiver(10, 1, null) after a successful
     * device deletion.
     */
    private Fragment_Listener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every method uses this context for resources and preferences, and also casts it to
        // FragmentActivity for back-stack work, so the host must be a FragmentActivity.
        this.ctx = context;
        // The cast throws ClassCastException if the host context does not implement
        // Fragment_Listener, so any activity that shows this fragment must implement it.
        this.mListener = (Fragment_Listener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The drawer toggle is a static field on MainActivity. Any exception from turning its
        // indicator off or requesting an options menu is swallowed, including a
        // NullPointerException when that static field is null, so the panel still inflates.
        try {
            MainActivity.mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);
            setHasOptionsMenu(true);
        } catch (Exception e) {
        }

        // getArguments() must return a Bundle here, so the fragment has to receive its arguments
        // before it is added. Missing keys fall back to -1, which the check below treats as
        // invalid.
        this.caller = getArguments().getInt("com.valrotor.easybudget.VARIABLE_1", -1);
        this.message = getArguments().getInt("com.valrotor.easybudget.VARIABLE_2", -1);

        // On a negative caller or message, the panel's back-stack entry is popped and an error
        // toast shown, but the layout is still inflated and returned. onViewCreated or the group
        // builder then reaches its default branch, which pops again.
        if (this.caller < 0 || this.message < 0) {
            ((FragmentActivity) this.ctx).getSupportFragmentManager().popBackStack();
            Toast.makeText(this.ctx, ctx.getString(R.string.error), Toast.LENGTH_SHORT).show();
        }

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_confirmation, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Stored before the dispatch because the builders read this.view rather than the
        // parameter.
        this.view = v;

        // Three caller groups are known: 0 for main activity panels, 1 for user activity panels
        // and 10 for the overview help. Any other value, including -1, only pops the back stack
        // and leaves the inflated layout unfilled.
        switch (this.caller) {
            case 0: // main activity
                mainActivityMessages();
                break;
            case 1: // user activity
                userActivityMessages();
                break;
            case 10: // fragment overview
                fragmentOverviewMessages();
                break;
            default:
                ((FragmentActivity) this.ctx).getSupportFragmentManager().popBackStack();
                break;
        }

    }

    /**
     * Called because onCreateView requested an options menu. It hides host menu items while the
     * panel is shown.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Cases 0 and 10 have no break and fall through into case 1. For those two callers the
        // overview help, overview sync and synchronization help items are all hidden, while caller
        // 1 hides only the synchronization help item. Each item is null-checked because a given
        // menu may not contain it.
        switch (caller) {
            case 0:
            case 10:
                MenuItem itemHelp = menu.findItem(R.id.action_overview_help);
                if (itemHelp != null) itemHelp.setVisible(false);
                MenuItem itemSynchronization = menu.findItem(R.id.action_overview_sync);
                if (itemSynchronization != null) itemSynchronization.setVisible(false);
            case 1:
                MenuItem itemHelp1 = menu.findItem(R.id.action_synchronization_help);
                if (itemHelp1 != null) itemHelp1.setVisible(false);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // The +1 button is prepared only for the two rating panels of the main group (caller 0
        // with message 0 or 1). Because this runs in onResume, connectivity is checked again each
        // time the fragment resumes.
        if (this.caller == 0 && (this.message == 0 || this.message == 1)) {
            PlusOneButton mPlusOneButton = (PlusOneButton) this.view.findViewById(R.id.plus_one_button);
            if (mPlusOneButton != null) {
                ConnectivityManager cm = (ConnectivityManager) this.ctx.getSystemService(this.ctx.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // null when there is no active connection
                if (activeNetwork != null) {
                    // With an active network the button is made visible and initialized with the
                    // store page URL and 0 as its second argument. Without one, this code does not
                    // touch its visibility.
                    mPlusOneButton.setVisibility(View.VISIBLE);
                    mPlusOneButton.initialize("https://play.google.com/store/apps/details?id=com.valrotor.easybudget", 0);
                }
            }
        }
    }

    /**
     * Builds the panels for caller 0. On phones each case sets its own height weight, while tablet
     * weights are applied once after the switch using layoutHeightTabPortrait. Cases that find an
     * empty description return early and so skip that tablet sizing.
     */
    private void mainActivityMessages() {

        // set background white
        this.view.findViewById(R.id.linearlayout_confirmation_internal).setBackgroundColor(ContextCompat.getColor(this.ctx, R.color.white));

        // Opened up front but read only by case 1, for the access counter.
        SharedPreferences sharedPref = this.ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE);

        // Portrait tablet height weight for the outer layout, applied after the switch: a 10-inch
        // tablet gets this value and a smaller tablet twice it. Cases 0, 1 and 3 keep 4 (weight 4
        // or 8), case 2 sets 6 or 5, and cases 4, 10 and 11 set 3 (weight 3 or 6).
        int layoutHeightTabPortrait = 4;

        // Messages 0 to 4, 10 and 11 are defined here; any other value takes the default branch.
        switch (this.message) {

            case 0: // do you like the app

                // show view on center of screen
                if (!this.ctx.getResources().getBoolean(R.bool.is_tablet)) {
                    // On phones the outer layout gets height 0 with weight 8. Its height is then
                    // its weighted share of the parent's free space rather than its content
                    // height.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 8f);
                    this.view.findViewById(R.id.linearlayout_confirmation_external).setLayoutParams(layoutParams);
                }

                // hide textview tite
                this.view.findViewById(R.id.textview_confirmation_title).setVisibility(View.GONE);

                // set description textview
                TextView mTextView2 = ((TextView) this.view.findViewById(R.id.textview_confirmation_description));
                mTextView2.setText(this.ctx.getString(R.string.do_you_like_the_app));
                mTextView2.setTextColor(ContextCompat.getColor(this.ctx, R.color.black_primary_text));
                // The padding comes from the static MainActivity fields dp6 and dp10 instead of
                // the raw pixel numbers used by cases 1, 10 and 11.
                mTextView2.setPadding(MainActivity.dp6, MainActivity.dp10, MainActivity.dp6, MainActivity.dp6);

                // set buttons
                ViewColors buttonColors1 = new ViewColors(this.ctx);

                // negative button
                Button negativeButton1 = (Button) this.view.findViewById(R.id.button_confirmation_negative_button);
                negativeButton1.setText(this.ctx.getString(R.string.no));
                // One ViewColors instance styles both buttons with the "yellow" scheme and shade
                // 500.
                buttonColors1.setButtonColors(negativeButton1, "yellow", 500);
                // Answering no sets dont_show_rate_message to true, the same flag the rate-now
                // panel writes when the user rates or ticks its checkbox, and then closes the
                // panel.
                negativeButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // set preference: this app is not liked
                        Fragment_Confirmation.this.ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit().putBoolean("dont_show_rate_message", true).apply();
                        // close the fragment
                        ((FragmentActivity) Fragment_Confirmation.this.ctx).getSupportFragmentManager().popBackStack();
                    }
                });

                // positive button
                Button positiveButton1 = (Button) this.view.findViewById(R.id.button_confirmation_positive_button);
                positiveButton1.setText(this.ctx.getString(R.string.yes));
                buttonColors1.setButtonColors(positiveButton1, "yellow", 500);
                // Yes swaps this panel for a new instance of this fragment for caller 0 and
                // message 1, the rate-now panel. popBackStack only enqueues the pop, and the add
                // committed after it runs later in order. This entry is therefore removed before
                // the new one is pushed under the same "F_C" back-stack name.
                positiveButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // go to rate the app
                        Fragment fragment1 = new Fragment_Confirmation();
                        Bundle args1 = new Bundle();
                        args1.putInt("com.valrotor.easybudget.VARIABLE_1", 0);
                        args1.putInt("com.valrotor.easybudget.VARIABLE_2", 1);
                        fragment1.setArguments(args1);
                        // close this fragment
                        ((FragmentActivity) Fragment_Confirmation.this.ctx).getSupportFragmentManager().popBackStack();
                        // call the fragment confirmation
                        ((FragmentActivity) Fragment_Confirmation.this.ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment1).addToBackStack("F_C").commit();
                    }
                });

                break;

            case 1: // rate the app now

                // show view on center of screen
                if (!this.ctx.getResources().getBoolean(R.bool.is_tablet)) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 8f);
                    this.view.findViewById(R.id.linearlayout_confirmation_external).setLayoutParams(layoutParams);
                }

                // set title
                TextView mTextView = ((TextView) this.view.findViewById(R.id.textview_confirmation_title));
                mTextView.setText(this.ctx.getString(R.string.rate_now));
                mTextView.setTextColor(ContextCompat.getColor(this.ctx, R.color.black_primary_text));

                // set description
                TextView mTextView1 = ((TextView) this.view.findViewById(R.id.textview_confirmation_description));
                mTextView1.setText(this.ctx.getString(R.string.rate_now_text));
                mTextView1.setTextColor(ContextCompat.getColor(this.ctx, R.color.black_primary_text));
                // These paddings are raw pixel values, not dp, so they look smaller on denser
                // screens.
                mTextView1.setPadding(5, 5, 5, 5);

                // show the checkbox to stop this message
                if (sharedPref.getInt("number_of_accesses", 1) > 16) {
                    CheckBox checkBox = (CheckBox) this.view.findViewById(R.id.checkbox_confirmation_message);
                    checkBox.setVisibility(View.VISIBLE);
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // set preference: check depending on the state of the true/false checkbox
                            Fragment_Confirmation.this.ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit().putBoolean("dont_show_rate_message", isChecked).apply();
                        }
                    });
                }

                // set buttons
                ViewColors buttonColors = new ViewColors(this.ctx);

                // negative button
                Button negativeButton = (Button) this.view.findViewById(R.id.button_confirmation_negative_button);
                buttonColors.setButtonColors(negativeButton, "yellow", 500);

                // positive button
                Button positiveButton = (Button) this.view.findViewById(R.id.button_confirmation_positive_button);
                positiveButton.setText(this.ctx.getString(R.string.rate_now));
                buttonColors.setButtonColors(positiveButton, "yellow", 500);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // go to play store
                        try {
                            // The market: URI opens the store app. If no activity handles it,
                            // ActivityNotFoundException sends the user to the web page for the
                            // same package instead. The flag write and the pop below run after
                            // either branch, but an exception thrown by the fallback start would
                            // skip them.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                        }
                        // set preference: this app is rated
                        Fragment_Confirmation.this.ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit().putBoolean("dont_show_rate_message", true).apply();
                        // close the fragment
                        ((FragmentActivity) Fragment_Confirmation.this.ctx).getSupportFragmentManager().popBackStack();
                    }
                });

                break;

            case 2: // text message

                // FROM_TO selects a taller panel. On phones the weight is 16 instead of 8, and the
                // portrait tablet weight is 6 instead of 5, which becomes 6 or 12 after the tablet
                // rule.
                boolean fromTo = getArguments().getBoolean("com.valrotor.easybudget.FROM_TO", false);

                // show view on center of screen
                if (!this.ctx.getResources().getBoolean(R.bool.is_tablet)) {
                    int heightTabPortrait;
                    LinearLayout.LayoutParams layoutParams;
                    if (fromTo) {
                        heightTabPortrait = 16;
                        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, heightTabPortrait);
                        this.view.findViewById(R.id.linearlayout_confirmation_external).setLayoutParams(layoutParams);
                    } else {
                        heightTabPortrait = 8;
                        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, heightTabPortrait);
                        this.view.findViewById(R.id.linearlayout_confirmation_external).setLayoutParams(layoutParams);
                    }
                }

                if (fromTo) layoutHeightTabPortrait = 6;
                else layoutHeightTabPortrait = 5;

                String title = getArguments().getString("com.valrotor.easybudget.VARIABLE_3", null);
                String description = getArguments().getString("com.valrotor.easybudget.VARIABLE_4", null);

                // TextUtils.isEmpty treats null and an empty string the same, so a missing
                // VARIABLE_4 closes the panel. The return leaves the method and skips the tablet
                // sizing below. The title may still be null, in which case the title view shows no
                // text.
                if (TextUtils.isEmpty(description)) {
                    ((FragmentActivity) this.ctx).getSupportFragmentManager().popBackStack();
                    return;
                } else {
                    // set title
                    ((TextView) this.view.findViewById(R.id.textview_confirmation_title)).setText(title);
                    // set description
                    TextView descriptionTextView = (TextView) this.view.findViewById(R.id.textview_confirmation_description);
                    descriptionTextView.setText(description);
                    // Start gravity left-aligns the free-form description; only this case sets it.
                    descriptionTextView.setGravity(Gravity.START);

                    Button positiveButton2 = (Button) this.view.findViewById(R.id.button_confirmation_positive_button);
                    // With the positive button gone, the single OK button is stretched across the
                    // button row with its own margins.
                    positiveButton2.setVisibility(View.GONE);

                    // define margins
                    int mLeft = MainActivity.convertDpToPx(5, this.ctx.getResources().getDisplayMetrics());
                    int mRight = MainActivity.convertDpToPx(5, this.ctx.getResources().getDisplayMetrics());
                    int mTop = mLeft * 2;
                    int mBottom = MainActivity.convertDpToPx(7, this.ctx.getResources().getDisplayMetrics());

                    // set layout parameters for the button
                    LinearLayout.LayoutParams blueButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    blueButtonParams.setMargins(mLeft, mTop, mRight, mBottom);

                    Button negativeButton2 = (Button) this.view.findViewById(R.id.button_confirmation_negative_button);
                    ViewColors buttonColors2 = new ViewColors(this.ctx);
                    buttonColors2.setButtonColors(negativeButton2, "blue", 500);
                    negativeButton2.setLayoutParams(blueButtonParams);
                    negativeButton2.setText(this.ctx.getString(R.string.ok));
                    negativeButton2.setTextColor(ContextCompat.getColor(this.ctx, R.color.white));

                }

                break;

            case 3: // text with link to the store

                String title2 = getArguments().getString("com.valrotor.easybudget.VARIABLE_3", null);
                String description2 = getArguments().getString("com.valrotor.easybudget.VARIABLE_4", null);

                if (TextUtils.isEmpty(description2)) {
                    ((FragmentActivity) this.ctx).getSupportFragmentManager().popBackStack();
                    return;
                } else {
                    TextView titleTextView = ((TextView) this.view.findViewById(R.id.textview_confirmation_title));
                    titleTextView.setText(title2);
                    // The title colour comes from a very dark amber, matching the "amber" scheme
                    // of both buttons below.
                    titleTextView.setTextColor(ContextCompat.getColor(this.ctx, R.color.amber_primary_color_very_dark));
                    // set description
                    TextView descriptionTextView2 = (TextView) this.view.findViewById(R.id.textview_confirmation_description);
                    descriptionTextView2.setText(description2);
                    // set buttons
                    ViewColors buttonColors3 = new ViewColors(this.ctx);
                    // negative button
                    Button negativeButton2 = (Button) this.view.findViewById(R.id.button_confirmation_negative_button);
                    negativeButton2.setText(this.ctx.getString(R.string.ok));
                    buttonColors3.setButtonColors(negativeButton2, "amber", 500);
                    // positive button
                    Button positiveButton3 = (Button) this.view.findViewById(R.id.button_confirmation_positive_button);
                    positiveButton3.setText(this.ctx.getString(R.string.store));
                    buttonColors3.setButtonColors(positiveButton3, "amber", 500);
                    // The store button pops this panel and records page position 11 in
                    // MainActivity's static field. It then replaces the content of
                    // fragment_container_internal with Fragment_Store, tagged "fragment_store" and
                    // added to the back stack as "secondary_root", so back returns to the replaced
                    // content.
                    positiveButton3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // close this dialog
                            ((FragmentActivity) Fragment_Confirmation.this.ctx).getSupportFragmentManager().popBackStack();
                            // change the page position
                            MainActivity.currentPagePosition = 11;
                            // call the fragment
                            Fragment fragment = new Fragment_Store();
                            ((FragmentActivity) Fragment_Confirmation.this.ctx).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_internal, fragment, "fragment_store").addToBackStack("secondary_root").commit();

                        }
                    });
                }

                break;

            case 4: // invite friends

                // Lower portrait tablet weight for this shorter panel: 3 on a 10-inch tablet and 6
                // on a smaller one.
                layoutHeightTabPortrait = 3;

                // set title
                TextView mTextView3 = ((TextView) this.view.findViewById(R.id.textview_confirmation_title));
                mTextView3.setText(this.ctx.getString(R.string.invite_friends));

                // set description
                TextView mTextView4 = ((TextView) this.view.findViewById(R.id.textview_confirmation_description));
                mTextView4.setText(this.ctx.getString(R.string.create_account_to_earn_rewards));
                // Padding is cleared here because this description sits directly under the title.
                mTextView4.setPadding(0, 0, 0, 0);

                // set buttons
                ViewColors buttonColors4 = new ViewColors(this.ctx);

                // negative button
                Button negativeButton4 = (Button) this.view.findViewById(R.id.button_confirmation_negative_button);
                negativeButton4.setText(this.ctx.getString(R.string.no));
                buttonColors4.setButtonColors(negativeButton4, "blue", 500);
                // No marks create_account_for_share_asked as true, closes the panel, and then
                // starts sharing the app through MainActivity without a user account.
                negativeButton4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // set preferences: user doesn't want create an account or sync data
                        Fragment_Confirmation.this.ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit().putBoolean("create_account_for_share_asked", true).apply();
                        // close the fragment
                        ((FragmentActivity) Fragment_Confirmation.this.ctx).getSupportFragmentManager().popBackStack();
                        // share the app
                        MainActivity.shareTheAppWithoutUserAccount(Fragment_Confirmation.this.ctx);
                    }
                });

                // positive button
                Button positiveButton4 = (Button) this.view.findViewById(R.id.button_confirmation_positive_button);
                positiveButton4.setText(this.ctx.getString(R.string.yes));
                buttonColors4.setButtonColors(positiveButton4, "blue", 500);
                // Yes closes the panel and starts UserActivity. No preference is written on this
                // path, so the asked flag keeps its previous value.
                positiveButton4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // close the fragment
                        ((FragmentActivity) Fragment_Confirmation.this.ctx).getSupportFragmentManager().popBackStack();
                        // open the user activity
                        Intent intent = new Intent(Fragment_Confirmation.this.ctx, UserActivity.class);
                        startActivity(intent);
                    }
                });

                break;

            case 10: // error: execute a backup first

                layoutHeightTabPortrait = 3;

                // title
                TextView error1 = (TextView) this.view.findViewById(R.id.textview_confirmation_title);
                error1.setText(this.ctx.getString(R.string.error));
                error1.setTextColor(ContextCompat.getColor(this.ctx, R.color.red_accent_color_custom_text));
                // message
                TextView descriptionError = (TextView) this.view.findViewById(R.id.textview_confirmation_description);
                descriptionError.setText(this.ctx.getString(R.string.error_execute_a_backup));
                // Extra top and bottom padding, in raw pixels, separates the error text from the
                // title and the button.
                descriptionError.setPadding(5, 25, 5, 10);
                // button
                Button button = (Button) this.view.findViewById(R.id.button_confirmation_positive_button);
                button.setText(this.ctx.getString(R.string.send_email));
                // Only the positive button is wired in this case. Sending builds an ACTION_SEND
                // intent with the message/rfc822 type, a fixed support recipient, and a subject
                // made of the app prefix, the localized error word and a numeric code. It then
                // opens a chooser titled with the app name; if no app can handle it, a long toast
                // is shown.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.setType("message/rfc822");
                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Fast Budget: " + Fragment_Confirmation.this.ctx.getString(R.string.error) + ": 101");
                        try {
                            startActivity(Intent.createChooser(emailIntent, Fragment_Confirmation.this.ctx.getString(R.string.app_name)));
                        } catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(Fragment_Confirmation.this.ctx, "There are no email clients installed", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                break;

            case 11: // severe error: toolbar problem

                layoutHeightTabPortrait = 3;

                // title
                TextView error2 = (TextView) this.view.findViewById(R.id.textview_confirmation_title);
                error2.setText(this.ctx.getString(R.string.severe_error));
                error2.setTextColor(ContextCompat.getColor(this.ctx, R.color.red_accent_color_custom_text));
                // message
                TextView descriptionSevereError = (TextView) this.view.findViewById(R.id.textview_confirmation_description);
                descriptionSevereError.setText(this.ctx.getString(R.string.contact_the_support));
                descriptionSevereError.setPadding(5, 25, 5, 10);
                // button
                Button button2 = (Button) this.view.findViewById(R.id.button_confirmation_positive_button);
                button2.setText(this.ctx.getString(R.string.send_email));
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.setType("message/rfc822");
                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Fast Budget: " + Fragment_Confirmation.this.ctx.getString(R.string.severe_error) + ": 102");
                        // Unlike the panel for message 10, this one also fills the body with the
                        // same code and a toolbar note, followed by two newlines.
                        emailIntent.putExtra(Intent.EXTRA_TEXT, Fragment_Confirmation.this.ctx.getString(R.string.severe_error) + ": 102. (Toolbar problem)" + "\n\n");
                        try {
                            startActivity(Intent.createChooser(emailIntent, Fragment_Confirmation.this.ctx.getString(R.string.app_name)));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(Fragment_Confirmation.this.ctx, "There are no email clients installed", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                break;

            // An unknown message pops the panel but still continues to the tablet sizing below.
            default:
                ((FragmentActivity) Fragment_Confirmation.this.ctx).getSupportFragmentManager().popBackStack();
                break;
        }

        // set the final size of the external layout
        if (this.ctx.getResources().getBoolean(R.bool.is_tablet)) {
            if (this.ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout.LayoutParams layoutParams;
                if (this.ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 5f);
                    this.view.findViewById(R.id.linearlayout_confirmation_external).setLayoutParams(layoutParams);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 8f);
                    this.view.findViewById(R.id.linearlayout_confirmation_external).setLayoutParams(layoutParams);
                }
            } else {
                LinearLayout.LayoutParams layoutParams;
                if (this.ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, layoutHeightTabPortrait);
                    this.view.findViewById(R.id.linearlayout_confirmation_external).setLayoutParams(layoutParams);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, layoutHeightTabPortrait * 2);
                    this.view.findViewById(R.id.linearlayout_confirmation_external).setLayoutParams(layoutParams);
                }
                // set the layout position in the center of the screen
                layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 8f);
                this.view.findViewById(R.id.linearlayout_confirmation_internal).setLayoutParams(layoutParams);
            }
        }

    }

    /**
     * Builds the panels for caller 1. Unlike the main group, tablet sizing runs first with fixed
     * weights: landscape 5 or 10, portrait 3 or 4, for 10-inch or smaller tablets. The cases then
     * only fill content, except help, which also resizes the outer layout on phones.
     */
    private void userActivityMessages() {

        // set the final size of the external layout
        if (this.ctx.getResources().getBoolean(R.bool.is_tablet)) {
            if (this.ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout.LayoutParams layoutParams;
                if (this.ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 5f);
                    this.view.findViewById(R.id.linearlayout_confirmation_external).setLayoutParams(layoutParams);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 10f);
                    this.view.findViewById(R.id.linearlayout_confirmation_external).setLayoutParams(layoutParams);
                }
            } else {
                LinearLayout.LayoutParams layoutParams;
                if (this.ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 3f);
                    this.view.findViewById(R.id.linearlayout_confirmation_external).setLayoutParams(layoutParams);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 4f);
                    this.view.findViewById(R.id.linearlayout_confirmation_external).setLayoutParams(layoutParams);
                }

                // set the layout position in the center of the screen
                layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 8f);
                this.view.findViewById(R.id.linearlayout_confirmation_internal).setLayoutParams(layoutParams);
            }
        }

        // set background white
        this.view.findViewById(R.id.linearlayout_confirmation_internal).setBackgroundColor(ContextCompat.getColor(this.ctx, R.color.white));

        // Messages 0 to 7 are defined here; any other value pops the panel.
        switch (this.message) {

            case 0: // delete device

                // The device name is shown as the description. Together with the key from the ID
                // argument, it is passed to deleteDevice to find the matching entry.
                final String deviceName = getArguments().getString("com.valrotor.easybudget.VALUE", null);
                final String firebaseKey = getArguments().getString("com.valrotor.easybudget.ID", null);

                // title
                TextView error = (TextView) this.view.findViewById(R.id.textview_confirmation_title);
                error.setText(this.ctx.getString(R.string.delete_selected_device));
                error.setTextColor(ContextCompat.getColor(this.ctx, R.color.red_accent_color_custom_text));
                // message
                TextView message = (TextView) this.view.findViewById(R.id.textview_confirmation_description);
                message.setText(deviceName);
                message.setPadding(5, 25, 5, 10);
                // buttons
                ViewColors buttonColors = new ViewColors(this.ctx);
                Button negativeButton = (Button) this.view.findViewById(R.id.button_confirmation_negative_button);
                buttonColors.setButtonColors(negativeButton, "blue", 500);
                Button positiveButton = (Button) this.view.findViewById(R.id.button_confirmation_positive_button);
                buttonColors.setButtonColors(positiveButton, "blue", 500);
                // Confirming does not close the panel here. deleteDevice closes it once its
                // Firebase read finishes or fails.
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // delete the device
                        deleteDevice(deviceName, firebaseKey);
                    }
                });

                break;

            case 1: // new device alert

                // message
                TextView msg = (TextView) this.view.findViewById(R.id.textview_confirmation_title);
                msg.setText(this.ctx.getString(R.string.new_device));
                TextView msg1 = (TextView) this.view.findViewById(R.id.textview_confirmation_description);
                msg1.setText(this.ctx.getString(R.string.new_device_database_deleted));
                // buttons
                ViewColors buttonColors1 = new ViewColors(this.ctx);
                Button negativeButton1 = (Button) this.view.findViewById(R.id.button_confirmation_negative_button);
                buttonColors1.setButtonColors(negativeButton1, "blue", 500);
                Button positiveButton1 = (Button) this.view.findViewById(R.id.button_confirmation_positive_button);
                buttonColors1.setButtonColors(positiveButton1, "blue", 500);
                // Confirming the new-device alert chains to the "are you sure" panel of the same
                // group (caller 1, message 2), and only that panel notifies the activity.
                positiveButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // close this fragment
                        ((FragmentActivity) Fragment_Confirmation.this.ctx).getSupportFragmentManager().popBackStack();
                        // call the next dialog
                        Fragment fragment1 = new Fragment_Confirmation();
                        Bundle args1 = new Bundle();
                        args1.putInt("com.valrotor.easybudget.VARIABLE_1", 1);
                        args1.putInt("com.valrotor.easybudget.VARIABLE_2", 2);
                        fragment1.setArguments(args1);
                        ((FragmentActivity) Fragment_Confirmation.this.ctx).getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_internal, fragment1).addToBackStack("F_C").commit();
                    }
                });

                break;

            case 2: // are you sure
                // message
                TextView msg2 = (TextView) this.view.findViewById(R.id.textview_confirmation_title);
                msg2.setText(this.ctx.getString(R.string.are_you_sure));
                TextView msg3 = (TextView) this.view.findViewById(R.id.textview_confirmation_description);
                msg3.setText(this.ctx.getString(R.string.this_action_cannot_be_undone));
                msg3.setTextColor(ContextCompat.getColor(this.ctx, R.color.red_accent_color_custom_text));
                // buttons
                ViewColors buttonColors2 = new ViewColors(this.ctx);
                Button negativeButton2 = (Button) this.view.findViewById(R.id.button_confirmation_negative_button);
                buttonColors2.setButtonColors(negativeButton2, "blue", 500);
                Button positiveButton2 = (Button) this.view.findViewById(R.id.button_confirmation_positive_button);
                buttonColors2.setButtonColors(positiveButton2, "blue", 500);
                // This is the final confirmation. The panel is popped first, and then the host is
                // told through activityReceiver(10, 0, null); what that call does is up to the
                // host.
                positiveButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // close this fragment
                        ((FragmentActivity) Fragment_Confirmation.this.ctx).getSupportFragmentManager().popBackStack();
                        // notify the activity
                        Fragment_Confirmation.this.mListener.activityReceiver(10, 0, null);
                    }
                });

                break;

            case 3: // synchronization refused, no subscription

                // message
                TextView msg4 = (TextView) this.view.findViewById(R.id.textview_confirmation_title);
                msg4.setText(this.ctx.getString(R.string.synchronization));
                TextView msg5 = (TextView) this.view.findViewById(R.id.textview_confirmation_description);
                // The refusal text and the store hint are joined by a blank line.
                msg5.setText(String.format("%s\n\n%s", this.ctx.getString(R.string.synchronization_refused_no_subs), this.ctx.getString(R.string.more_info_store)));
                // buttons
                int mLeft1 = MainActivity.convertDpToPx(5, this.ctx.getResources().getDisplayMetrics());
                int mRight1 = MainActivity.convertDpToPx(5, this.ctx.getResources().getDisplayMetrics());
                int mTop1 = mLeft1 * 2;
                int mBottom1 = MainActivity.convertDpToPx(7, this.ctx.getResources().getDisplayMetrics());
                LinearLayout.LayoutParams blueButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                blueButtonParams.setMargins(mLeft1, mTop1, mRight1, mBottom1);
                Button button1 = (Button) this.view.findViewById(R.id.button_confirmation_negative_button);
                ViewColors buttonColors3 = new ViewColors(this.ctx);
                buttonColors3.setButtonColors(button1, "blue", 500);
                button1.setLayoutParams(blueButtonParams);
                button1.setText(this.ctx.getString(R.string.ok));
                button1.setTextColor(ContextCompat.getColor(this.ctx, R.color.white));
                Button positiveButton3 = (Button) this.view.findViewById(R.id.button_confirmation_positive_button);
                positiveButton3.setVisibility(View.GONE);

                break;

            case 4: // only one account per user

                // message
                TextView error1 = (TextView) this.view.findViewById(R.id.textview_confirmation_title);
                error1.setText(this.ctx.getString(R.string.error));
                TextView msg6 = (TextView) this.view.findViewById(R.id.textview_confirmation_description);
                // The one-account error and the support hint are joined by a blank line. As in
                // case 3, a single stretched OK button replaces the pair.
                msg6.setText(String.format("%s\n\n%s", this.ctx.getString(R.string.user_can_create_only_one_account), this.ctx.getString(R.string.contact_the_support)));
                // buttons
                int mLeft2 = MainActivity.convertDpToPx(5, this.ctx.getResources().getDisplayMetrics());
                int mRight2 = MainActivity.convertDpToPx(5, this.ctx.getResources().getDisplayMetrics());
                int mTop2 = mLeft2 * 2;
                int mBottom2 = MainActivity.convertDpToPx(7, this.ctx.getResources().getDisplayMetrics());
                LinearLayout.LayoutParams blueButtonParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                blueButtonParams1.setMargins(mLeft2, mTop2, mRight2, mBottom2);
                Button button2 = (Button) this.view.findViewById(R.id.button_confirmation_negative_button);
                ViewColors buttonColors4 = new ViewColors(this.ctx);
                buttonColors4.setButtonColors(button2, "blue", 500);
                button2.setLayoutParams(blueButtonParams1);
                button2.setText(this.ctx.getString(R.string.ok));
                button2.setTextColor(ContextCompat.getColor(this.ctx, R.color.white));
                Button positiveButton4 = (Button) this.view.findViewById(R.id.button_confirmation_positive_button);
                positiveButton4.setVisibility(View.GONE);

                break;

            case 5: // help
                // Margins are computed before the phone sizing so the same top value can serve
                // both the title and the OK button.
                int mLeft3 = MainActivity.convertDpToPx(5, this.ctx.getResources().getDisplayMetrics());
                int mRight3 = MainActivity.convertDpToPx(5, this.ctx.getResources().getDisplayMetrics());
                int mTop3 = mLeft3 * 2;
                int mBottom3 = MainActivity.convertDpToPx(7, this.ctx.getResources().getDisplayMetrics());
                // show view on center of screen
                if (!this.ctx.getResources().getBoolean(R.bool.is_tablet)) {
                    LinearLayout externalLayout = (LinearLayout) this.view.findViewById(R.id.linearlayout_confirmation_external);
                    // Phones get a taller panel in portrait (weight 12) than in landscape (6).
                    // Tablets keep the weights set before the switch.
                    if (this.ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        externalLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 12f));
                    } else {
                        externalLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 6f));
                    }
                }
                // title
                TextView error11 = (TextView) this.view.findViewById(R.id.textview_confirmation_title);
                error11.setText(this.ctx.getString(R.string.help));
                error11.setTextColor(ContextCompat.getColor(this.ctx, R.color.blue_primary_color_dark));
                // params
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = mTop3;
                error11.setLayoutParams(params);
                // message
                TextView msg7 = (TextView) this.view.findViewById(R.id.textview_confirmation_description);
                // The body is the upper-cased synchronization heading, a sharing line, a blank
                // line, the help text, a blank line and the support note.
                msg7.setText(String.format("%s\n%s\n\n%s\n\n%s", this.ctx.getString(R.string.synchronization).toUpperCase(), this.ctx.getString(R.string.how_to_share_data), this.ctx.getString(R.string.synchronization_help_text), this.ctx.getString(R.string.contact_the_support_problem)));
                msg7.setTextColor(ContextCompat.getColor(this.ctx, R.color.black_primary_text));
                // getTextSize returns pixels, so this shrinks the text by 4 px from its current
                // size; for example, 42 px becomes 38 px.
                msg7.setTextSize(TypedValue.COMPLEX_UNIT_PX, msg7.getTextSize() - 4);
                // hide positive button
                Button positiveButton5 = (Button) this.view.findViewById(R.id.button_confirmation_positive_button);
                positiveButton5.setVisibility(View.GONE);
                // buttons
                LinearLayout.LayoutParams blueButtonParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                blueButtonParams2.setMargins(mLeft3, mTop3, mRight3, mBottom3);
                Button button3 = (Button) this.view.findViewById(R.id.button_confirmation_negative_button);
                button3.setLayoutParams(blueButtonParams2);
                button3.setText(this.ctx.getString(R.string.ok));
                button3.setTextColor(ContextCompat.getColor(this.ctx, R.color.white));
                // The blue drawable is applied directly rather than through ViewColors.
                // setBackground exists from API 16 (JELLY_BEAN), and older releases use the
                // deprecated setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    button3.setBackground(ContextCompat.getDrawable(this.ctx, R.drawable.button_blue));
                } else {
                    button3.setBackgroundDrawable(ContextCompat.getDrawable(this.ctx, R.drawable.button_blue));
                }

                break;

            case 6: // product validation failed
                // title
                TextView error2 = (TextView) this.view.findViewById(R.id.textview_confirmation_title);
                error2.setText(this.ctx.getString(R.string.error));
                error2.setTextColor(ContextCompat.getColor(this.ctx, R.color.red_accent_color_custom_text));
                // message
                TextView msg8 = (TextView) this.view.findViewById(R.id.textview_confirmation_description);
                msg8.setText(this.ctx.getString(R.string.product_validation_failed));
                // buttons
                int mLeft4 = MainActivity.convertDpToPx(5, this.ctx.getResources().getDisplayMetrics());
                int mRight4 = MainActivity.convertDpToPx(5, this.ctx.getResources().getDisplayMetrics());
                int mTop4 = mLeft4 * 2;
                int mBottom4 = MainActivity.convertDpToPx(7, this.ctx.getResources().getDisplayMetrics());
                LinearLayout.LayoutParams blueButtonParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                blueButtonParams3.setMargins(mLeft4, mTop4, mRight4, mBottom4);
                Button button4 = (Button) this.view.findViewById(R.id.button_confirmation_negative_button);
                ViewColors buttonColors6 = new ViewColors(this.ctx);
                // The failure panel uses the "black" scheme for its single OK button, unlike the
                // blue of the other single-button panels in this group.
                buttonColors6.setButtonColors(button4, "black", 500);
                button4.setLayoutParams(blueButtonParams3);
                button4.setText(this.ctx.getString(R.string.ok));
                button4.setTextColor(ContextCompat.getColor(this.ctx, R.color.white));
                Button positiveButton7 = (Button) this.view.findViewById(R.id.button_confirmation_positive_button);
                positiveButton7.setVisibility(View.GONE);

                break;

            case 7: // product validation completed

                // The unlocked item text comes from VARIABLE_4 and is placed on the line after the
                // unlocked_content heading.
                String content = getArguments().getString("com.valrotor.easybudget.VARIABLE_4", null);

                // title
                TextView error3 = (TextView) this.view.findViewById(R.id.textview_confirmation_title);
                error3.setText(this.ctx.getString(R.string.good_news));
                // message
                TextView msg9 = (TextView) this.view.findViewById(R.id.textview_confirmation_description);
                msg9.setText(String.format("%s\n%s", this.ctx.getString(R.string.unlocked_content), content));
                // buttons
                int mLeft5 = MainActivity.convertDpToPx(5, this.ctx.getResources().getDisplayMetrics());
                int mRight5 = MainActivity.convertDpToPx(5, this.ctx.getResources().getDisplayMetrics());
                int mTop5 = mLeft5 * 2;
                int mBottom5 = MainActivity.convertDpToPx(7, this.ctx.getResources().getDisplayMetrics());
                LinearLayout.LayoutParams blueButtonParams5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                blueButtonParams5.setMargins(mLeft5, mTop5, mRight5, mBottom5);
                Button button5 = (Button) this.view.findViewById(R.id.button_confirmation_negative_button);
                ViewColors buttonColors8 = new ViewColors(this.ctx);
                buttonColors8.setButtonColors(button5, "blue", 500);
                button5.setLayoutParams(blueButtonParams5);
                button5.setText(this.ctx.getString(R.string.ok));
                button5.setTextColor(ContextCompat.getColor(this.ctx, R.color.white));
                Button positiveButton9 = (Button) this.view.findViewById(R.id.button_confirmation_positive_button);
                positiveButton9.setVisibility(View.GONE);
                break;

            default:
                ((FragmentActivity) this.ctx).getSupportFragmentManager().popBackStack();
                break;
        }

    }

    /**
     * Frees one of the signed-in user's devices in Firebase and recounts the devices in use. It
     * needs firebase_user_id from the shared preferences. The database read is a single
     * asynchronous value event, so the panel stays open behind a progress dialog until a callback
     * closes it and reports the result in a Snackbar on this.view.
     */
    private void deleteDevice(final String deviceName, final String firebaseKey) {

        // get the user id
        String mFirebaseUserId = this.ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).getString("firebase_user_id", null);

        // Without a stored user id, the panel is closed and a red authentication-error Snackbar is
        // shown; no database access happens.
        if (TextUtils.isEmpty(mFirebaseUserId)) {
            ((FragmentActivity) this.ctx).getSupportFragmentManager().popBackStack();
            Snackbar snackbar = Snackbar.make(this.view, this.ctx.getString(R.string.error_authentication), Snackbar.LENGTH_LONG);
            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(this.ctx, R.color.red_primary_color));
            snackbar.show();
        } else {

            final ProgressDialog mProgressDialog = new ProgressDialog(this.ctx);
            mProgressDialog.setMessage(this.ctx.getString(R.string.wait) + "...");
            // Any exception from showing the dialog is ignored and the deletion goes ahead, so
            // later dismiss calls are guarded by isShowing.
            try {
                mProgressDialog.show();
            } catch (Exception e) {
            }

            // goOnline re-enables the Firebase client's connection before the read below is
            // issued.
            DatabaseReference.goOnline();

            // define the firebase database reference
            final DatabaseReference firebaseRef = FirebaseDatabase.getInstance().getReferenceFromUrl(MainActivity.FIREBASE_DATABASE_ROOT_URL);

            // Device entries live under users/usersDevices/<user id>, and that whole node is read
            // once.
            DatabaseReference firebaseRefUserDevices = firebaseRef.child("users").child("usersDevices").child(mFirebaseUserId);
            firebaseRefUserDevices.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // An empty device list is treated as an error: the dialog is dismissed, a red
                    // Snackbar is shown and the panel is closed.
                    if (!dataSnapshot.hasChildren()) {
                        if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(Fragment_Confirmation.this.view, Fragment_Confirmation.this.ctx.getString(R.string.error), Snackbar.LENGTH_LONG);
                        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                        textView.setTextColor(ContextCompat.getColor(Fragment_Confirmation.this.ctx, R.color.red_primary_color));
                        snackbar.show();
                        ((FragmentActivity) Fragment_Confirmation.this.ctx).getSupportFragmentManager().popBackStack();
                    } else {
                        // childKey is the 1-based position of each child in iteration order, and
                        // the node written back is named "device" + childKey. childDevicesNumber
                        // counts the devices whose getUsed() is true, minus the one being freed.
                        int childKey = 1;
                        int childDevicesNumber = 0;
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            Device device = snapshot.getValue(Device.class);
                            // check if the current device is in use
                            if (device.getUsed()) {
                                // check if the current device is the device to delete
                                if (deviceName.equals(device.getDeviceName()) && firebaseKey.equals(device.getDeviceId())) {
                                    // The replacement keeps the device number, and the
                                    // constructor's other arguments are false, 0 and two nulls.
                                    // setValue overwrites the whole child node with it.
                                    Device syncDevice = new Device(false, 0, device.getDeviceNumber(), null, null);
                                    DatabaseReference firebaseRefUserDevices = firebaseRef.child("users").child("usersDevices").child(mFirebaseUserId).child("device" + Integer.toString(childKey));
                                    firebaseRefUserDevices.setValue(syncDevice);
                                    --childDevicesNumber;
                                }
                                ++childDevicesNumber;
                            }
                            ++childKey;
                        }
                        // update the number of devices
                        DatabaseReference firebaseRefUserInformation = firebaseRef.child("users").child("usersInformation").child(mFirebaseUserId).child("numberDevices");
                        firebaseRefUserInformation.setValue(childDevicesNumber);
                        Fragment_Confirmation.this.ctx.getSharedPreferences("com.valrotor.easybudget.SHAREDPREFERENCE_FILE", Context.MODE_PRIVATE).edit().putInt("firebase_user_devices_number", childDevicesNumber).apply();

                        // hide the progress dialog
                        if (mProgressDialog.isShowing()) mProgressDialog.dismiss();

                        // close this fragment
                        ((FragmentActivity) Fragment_Confirmation.this.ctx).getSupportFragmentManager().popBackStack();

                        // notify the user
                        Snackbar snackbar = Snackbar.make(Fragment_Confirmation.this.view, Fragment_Confirmation.this.ctx.getString(R.string.success), Snackbar.LENGTH_LONG);
                        TextView textView1 = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                        textView1.setTextColor(ContextCompat.getColor(Fragment_Confirmation.this.ctx, R.color.white));
                        snackbar.show();

                        // notify the activity
                        Fragment_Confirmation.this.mListener.activityReceiver(10, 1, null);
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A cancelled read closes the panel with a red error Snackbar, and nothing is
                    // written.
                    if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
                    ((FragmentActivity) Fragment_Confirmation.this.ctx).getSupportFragmentManager().popBackStack();
                    Snackbar snackbar = Snackbar.make(Fragment_Confirmation.this.view, Fragment_Confirmation.this.ctx.getString(R.string.error), Snackbar.LENGTH_LONG);
                    TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                    textView.setTextColor(ContextCompat.getColor(Fragment_Confirmation.this.ctx, R.color.red_primary_color));
                    snackbar.show();
                }
            });
        }

    }

    /**
     * Builds the panels for caller 10. Tablet weights are 5 or 12 in landscape and 4 or 5 in
     * portrait, for 10-inch or smaller tablets. Only message 0, a help panel, is defined.
     */
    private void fragmentOverviewMessages() {
        // set the final size of the external layout
        if (this.ctx.getResources().getBoolean(R.bool.is_tablet)) {
            if (this.ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout.LayoutParams layoutParams;
                if (this.ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 5f);
                    this.view.findViewById(R.id.linearlayout_confirmation_external).setLayoutParams(layoutParams);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 12f);
                    this.view.findViewById(R.id.linearlayout_confirmation_external).setLayoutParams(layoutParams);
                }
            } else {
                LinearLayout.LayoutParams layoutParams;
                if (this.ctx.getResources().getBoolean(R.bool.is_tablet_10inches)) {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 4f);
                    this.view.findViewById(R.id.linearlayout_confirmation_external).setLayoutParams(layoutParams);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 5f);
                    this.view.findViewById(R.id.linearlayout_confirmation_external).setLayoutParams(layoutParams);
                }
                // set the layout position in the center of the screen
                layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 8f);
                this.view.findViewById(R.id.linearlayout_confirmation_internal).setLayoutParams(layoutParams);
            }
        }

        // set background white
        this.view.findViewById(R.id.linearlayout_confirmation_internal).setBackgroundColor(ContextCompat.getColor(this.ctx, R.color.white));

        switch (this.message) {
            // Same layout as the synchronization help panel of caller 1, but with the overview
            // help text and a Back label on the single button.
            case 0: // help
                int mLeft = MainActivity.convertDpToPx(5, this.ctx.getResources().getDisplayMetrics());
                int mRight = MainActivity.convertDpToPx(5, this.ctx.getResources().getDisplayMetrics());
                int mTop = mLeft * 2;
                int mBottom = MainActivity.convertDpToPx(7, this.ctx.getResources().getDisplayMetrics());
                // show view on center of screen
                if (!this.ctx.getResources().getBoolean(R.bool.is_tablet)) {
                    LinearLayout externalLayout = (LinearLayout) this.view.findViewById(R.id.linearlayout_confirmation_external);
                    if (this.ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        externalLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 12f));
                    } else {
                        externalLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 6f));
                    }
                }
                // set title
                TextView overviewHelpTitle = (TextView) this.view.findViewById(R.id.textview_confirmation_title);
                overviewHelpTitle.setText(this.ctx.getString(R.string.help));
                overviewHelpTitle.setTextColor(ContextCompat.getColor(this.ctx, R.color.blue_primary_color_dark));
                // params
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = mTop;
                overviewHelpTitle.setLayoutParams(params);
                // set description
                TextView overviewHelpDescription = (TextView) this.view.findViewById(R.id.textview_confirmation_description);
                overviewHelpDescription.setText(this.ctx.getString(R.string.overview_help_text));
                overviewHelpDescription.setTextColor(ContextCompat.getColor(this.ctx, R.color.black_primary_text));
                // As in the other help panel, the pixel size is reduced by 4, so 42 px becomes 38
                // px.
                overviewHelpDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, overviewHelpDescription.getTextSize() - 4);
                // hide positive button
                Button positiveButton1 = (Button) this.view.findViewById(R.id.button_confirmation_positive_button);
                positiveButton1.setVisibility(View.GONE);
                // buttons
                LinearLayout.LayoutParams blueButtonParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                blueButtonParams1.setMargins(mLeft, mTop, mRight, mBottom);
                Button button1 = (Button) this.view.findViewById(R.id.button_confirmation_negative_button);
                button1.setLayoutParams(blueButtonParams1);
                button1.setText(this.ctx.getString(R.string.back));
                button1.setTextColor(ContextCompat.getColor(this.ctx, R.color.white));
                // setBackground needs API 16 (JELLY_BEAN); older releases fall back to the
                // deprecated setBackgroundDrawable with the same blue drawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    button1.setBackground(ContextCompat.getDrawable(this.ctx, R.drawable.button_blue));
                } else {
                    button1.setBackgroundDrawable(ContextCompat.getDrawable(this.ctx, R.drawable.button_blue));
                }
                break;

            // Any message other than 0 just pops the panel, leaving the layout with only its
            // sizing and white background.
            default:
                ((FragmentActivity) this.ctx).getSupportFragmentManager().popBackStack();
                break;
        }
    }
}
