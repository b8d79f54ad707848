package unnamed;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.UserActivity;

import java.util.ArrayList;

/**
 * Reacts to the selection of an entry in the account spinner.
 * Switches to the selected account when it differs from the current one; if {@code "AddUser"} is selected,
 * restores the spinner to the previous position and either opens the authentication screen or, when no
 * plan allows another account, a dialog listing the plans required for it.
 */
public final class AccountSpinnerListener implements AdapterView.OnItemSelectedListener {

    /** Hosting activity. */
    public final MainActivity activity;
    /** Position the spinner falls back to when a selection is undone. */
    public final int initialSelection;
    /** Entries shown in the spinner. */
    public final ArrayList items;
    /** The spinner widget. */
    public final Spinner spinner;
    /** Text used by the connectivity check and the plan dialog when another account is requested. */
    public final String email;
    /**
     * When {@code true}, the next {@code onItemSelected} callback is ignored (the initial callback and
     * the one caused by restoring the previous selection).
     */
    public boolean skipInitialEvent;
    /** Index of the previously selected item, used to restore the spinner when a selection is undone. */
    public int previousSelection;

    /**
     * @param activity         hosting {@link MainActivity}
     * @param initialSelection position the spinner falls back to when a selection is undone
     * @param items            entries to display
     * @param spinner          the spinner widget
     * @param email            text used when another account is requested
     */
    public AccountSpinnerListener(final MainActivity activity, final int initialSelection, final ArrayList items, final Spinner spinner, final String email) {
        this.activity = activity;
        this.initialSelection = initialSelection;
        this.items = items;
        this.spinner = spinner;
        this.email = email;

        // Starts true so the callback the spinner fires for its initial selection is not treated
        // as a user choice.
        skipInitialEvent = true;
        previousSelection = -1;
    }

    @Override
    public final void onNothingSelected(final AdapterView parent) {
    }

    @Override
    public final void onItemSelected(final AdapterView parent, final View view, final int position, final long id) {

        // A null view means nothing is handled: flags, selection and styling stay untouched.
        if(view!=null) {
            final TextView textView = (TextView) view;

            textView.setTextAppearance(R.style.TextAppearance_FastBudget);

            // The spinner's first child is recoloured on every callback, including skipped ones.
            TextView tv = (TextView) parent.getChildAt(0);

            tv.setTextColor(activity.getColor(R.color.white_primary_text));

            // -1 marks an unset value; the first handled callback seeds it from initialSelection.
            if(previousSelection < 0)
                previousSelection = initialSelection;

            if(skipInitialEvent) {
                skipInitialEvent = false;
                return;
            }

            // Entries must be Strings; any other item type throws ClassCastException here.
            final String item = (String) items.get(position);

            // Reselecting the current user is a no-op and returns before the drawer call.
            if(item.equals(AppContext.appPrefs.currentUser))
                return;

            if(activity.drawerLayout!=null)
                activity.drawerLayout.closeDrawers();

            if("AddUser".equals(item)) {
                // Set before setSelection so the callback caused by restoring the spinner is
                // swallowed instead of handled as a new choice.
                skipInitialEvent = true;

                spinner.setSelection(previousSelection);

                // Another account is offered when a plan is valid or several accounts already
                // exist; otherwise the plan dialog is shown.
                if((AppFlags.advancedPlanActive || AppFlags.premiumPlanActive || AppFlags.ultraPlanActive) || AppUtils2.getPrefs(activity).getBoolean("are_multiple_user_accounts_present", false)) {
                    //control if there's the internet connection
                    if(NetworkUtils.checkConnection(activity, email, activity.getString(R.string.no_internet_access)))
                        MainActivity.showFragment(activity,
                                5,
                                UserActivity.UserAuthenticationFragment.newInstance(4, 5),
                                "fragment_authentication",
                                true,
                                null,
                                false,
                                1,
                                1,
                                false);
                }
                else {
                    final FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
                    final boolean advancedPlansEnabled = config.getBoolean("sell_advanced_plan");
                    final boolean standardPlansEnabled = FirebaseRemoteConfig.getInstance().getBoolean("bank_sync_enabled");

                    // Example: with both flags on, the list reads advanced_plan / premium_plan /
                    // ultra_plan; with neither, only premium_plan.
                    String requiredAccounts =
                            activity.getString(R.string.premium_plan);

                    if(advancedPlansEnabled)
                        requiredAccounts = StringUtils.concat3(activity.getString(R.string.advanced_plan), " / ", requiredAccounts);

                    if(standardPlansEnabled)
                        requiredAccounts = StringUtils.concat3(requiredAccounts, " / ", activity.getString(R.string.ultra_plan));


                    // Layout: requirement text, the plan list in parentheses on its own line, a
                    // blank line, then the one-account note.
                    final String message = StringUtils.join5(activity.getString(R.string.valid_plan_required_new_user),
                            "\n(",
                            requiredAccounts,
                            ")\n\n",
                            activity.getString(R.string.plan_valid_only_for_one_account));

                    final Bundle args = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 100, 2, "com.valrotor.easybudget.VARIABLE_2");

                    args.putString("com.valrotor.easybudget.VARIABLE_3", email);
                    args.putString("com.valrotor.easybudget.VARIABLE_4", message);
                    args.putInt("com.valrotor.easybudget.VARIABLE_5", 6);

                    final Fragment fragment = new ConfirmationFragment();

                    fragment.setArguments(args);

                    MainActivity.showFragment(activity,
                            5,
                            fragment,
                            null,
                            true,
                            null,
                            false,
                            1,
                            1,
                            false);
                }
            }
            else {
                // Without a connection the spinner is reverted just like the AddUser case,
                // suppressing the resulting callback.
                if(!NetworkUtils.checkConnection(activity, activity.getString(R.string.connect_another_user_account), activity.getString(R.string.no_internet_access))) {
                    skipInitialEvent = true;
                    spinner.setSelection(previousSelection);
                }
                else {
                    final View progressView = LayoutInflater.from(activity).inflate(R.layout.dialog_progress, null);

                    ((TextView) progressView.findViewById(R.id.textview_progress_message)).setText(activity.getString(R.string.wait) + "...");

                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                    builder.setView(progressView);

                    // Not cancelable, so the user cannot dismiss the wait dialog while the switch
                    // runs; it is handed to the callback.
                    builder.setCancelable(false);

                    final AlertDialog progressDialog = builder.create();

                    progressDialog.show();

                    AppContext.switchUser(new MenuActionHandler(this, position, progressDialog), activity, item, false);
                }
            }
        }

    }
}
