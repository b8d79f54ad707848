/*
 * Serves many screens through one click listener: the action code fixed at construction picks a
 * branch in onClick, and the three object slots carry that branch's fragment, views and data,
 * which it casts back to the types it expects. Several branches delete a row through
 * BudgetDatabase, request an auto sync and pop the fragment back stack; others open dialogs, popup
 * menus or outside activities. Any code without its own case, 3 included, runs the default branch
 * for transaction category rows.
 */
package unnamed;

import android.view.Menu;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.snackbar.Snackbar;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrotor.easybudget.AccountsFragment;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.CreditCardsFragment;
import com.valrotor.easybudget.PreferencesFragments;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.OverviewFragment;
import com.valrotor.easybudget.R;
// Left out with case 11: import com.valrotor.easybudget.userAndSync.UserManager;
import com.valrotor.easybudget.util.customKeyboardAndEditText.CurrencyFormattedEditText;
import com.google.android.material.button.MaterialButton;

public final class ClickHandler3 implements View.OnClickListener {
    /**
     * Codes 0 to 2 and 4 to 11 have their own cases; every other value runs the default branch.
     */
    public final int action;
    /**
     * Each case casts these to fixed types, so a handler built with the wrong objects for its
     * action fails with ClassCastException on the first click.
     */
    public final Object first, second, third;

    public ClickHandler3(Object first, Object second, Object third, int action) {
        this.action = action;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                // Confirms a bank sync: restores the drawer indicator when a toggle exists, pops
                // this dialog off the back stack, stores the checkbox state under
                // skip_bs_refresh_confirmation, then calls proceed with step 2.
                BankSyncDialogFragment self4 = (BankSyncDialogFragment) first;
                CheckBox skipRefresh = (CheckBox) second;
                // This local hides the action field inside this case, so proceed receives the
                // string from the third slot, not the int code.
                String action = (String) third;

                androidx.appcompat.app.ActionBarDrawerToggle drawerController = MainActivity.drawerController;
                if (drawerController != null) {
                    drawerController.setDrawerIndicatorEnabled(true);
                }
                self4.activity.getSupportFragmentManager().popBackStack();
                // apply() writes the preference in the background, so the click does not wait on
                // disk.
                AppContext.appPrefs.getSharedPreferences(self4.activity).edit()
                        .putBoolean("skip_bs_refresh_confirmation", skipRefresh.isChecked())
                        .apply();
                self4.proceed(2, action);
                break;
            }
            case 1: {
                ChartsTimeFragment self6 = (ChartsTimeFragment) first;
                TextView typeSelector = (TextView) second;
                Spinner mainSubcategorySelector = (Spinner) third;

                // The list order fixes the index the dialog passes to CategoryPickListener: 0 all
                // categories, 1 main category, 2 subcategory.
                final CharSequence[] categoryTypes = {
                        self6.activity.getString(R.string.all_categories),
                        self6.activity.getString(R.string.main_category),
                        self6.activity.getString(R.string.subcategory)
                };

                AlertDialog.Builder alert = new AlertDialog.Builder(self6.activity);
                String title = self6.activity.getString(R.string.select_category);
                alert.setTitle(title);
                alert.setItems(categoryTypes, new CategoryPickListener(self6, typeSelector, mainSubcategorySelector, 0));
                alert.show();
                break;
            }
            case 2: {
                OverviewFragment overviewFragment = (OverviewFragment) first;
                ImageView cardMenuButton = (ImageView) second;
                String cardId = (String) third;

                androidx.appcompat.widget.PopupMenu menu = new androidx.appcompat.widget.PopupMenu(overviewFragment.activity, cardMenuButton);
                menu.getMenuInflater().inflate(R.menu.menu_overview_card, menu.getMenu());
                // Popup menus hide item icons unless forced to show them.
                menu.setForceShowIcon(true);
                MultiCallback callback = new MultiCallback(26, overviewFragment, cardId);
                // Item clicks go to MultiCallback mode 26 with the fragment and card id, and every
                // item click is reported as consumed.
                menu.setOnMenuItemClickListener(item -> {
                    callback.onMenuItemClick(item);
                    return true;
                });
                menu.show();
                break;
            }
            /* Left out: nothing creates this case; needs ChoiceHolder (open work)
            case 3: {
                OverviewLoader categoryActivity = (OverviewLoader) first;
                ChoiceHolder that = (ChoiceHolder) second;
                Context context = (Context) third;

                if (that.which == 0) {
                    ((MainActivity) categoryActivity.fragment.getActivity()).setCurrentSection(6);
                    MainActivity.showFragment(context, 1, new AccountsFragment(), "fragment_accounts", true, "secondary_root", false, 1, 1, false);
                } else {
                    ((MainActivity) categoryActivity.fragment.getActivity()).setCurrentSection(7);
                    MainActivity.showFragment(context, 1, new CreditCardsFragment(), "fragment_credit_cards", true, "secondary_root", false, 1, 1, false);
                }
                break;
            }
            */
            case 4: {
                com.valrotor.easybudget.PreferencesFragments.ConfirmationFragment self7 = (com.valrotor.easybudget.PreferencesFragments.ConfirmationFragment) first;
                BudgetDatabase database = (BudgetDatabase) second;
                Category category = (Category) third;

                // The category is deleted while the database is open for writing and the database
                // is closed before the sync request; two back-stack entries are then popped, a
                // message is shown and the activity gets code 50 with flag 1.
                database.openWritableDatabase();
                database.deleteCategory(category, true);
                database.close();
                SyncHelpers.requestAutoSync(self7.activity, false, null, null);
                self7.activity.getSupportFragmentManager().popBackStack();
                self7.activity.getSupportFragmentManager().popBackStack();
                BundleUtils.showMessage(self7.activity, R.string.category_deleted, self7.rootView, 0);
                ((ValueCallback) self7.activity).onValueChanged(50, 0, 1);
                break;
            }
            case 5: {
                com.valrotor.easybudget.PreferencesFragments.ConfirmationFragment self8 = (com.valrotor.easybudget.PreferencesFragments.ConfirmationFragment) first;
                BudgetDatabase database = (BudgetDatabase) second;
                Template recurrentToDelete = (Template) third;

                database.openWritableDatabase();

                // position comes from the confirmation fragment's targetId and is used to renumber
                // the remaining templates once the row is gone.
                int id = recurrentToDelete.id;
                int position = self8.targetId;
                String onlineId = recurrentToDelete.onlineId;
                // The template in memory may lack an online id, so the stored row is read for it;
                // this lookup has to come before the delete below, which removes that row.
                if (TextUtils.isEmpty(onlineId)) {
                    Template temp = database.getRecurrentTransactionById(id);
                    if (temp != null) {
                        onlineId = temp.onlineId;
                    }
                }

                database.readableDatabase.delete("recurrent_income_or_expense", "_id=" + id, null);
                database.reorderRecurrentTransactions(position);
                // Deletion type 6 is recorded only when an online id was found; a template with
                // none leaves no record.
                if (!TextUtils.isEmpty(onlineId)) {
                    database.recordDeletedObjectNow(6, onlineId);
                }

                database.close();

                SyncHelpers.requestAutoSync(self8.activity, false, null, null);

                // Three back-stack entries are popped here, against two in the category and rule
                // deletes.
                self8.activity.getSupportFragmentManager().popBackStack();
                self8.activity.getSupportFragmentManager().popBackStack();
                self8.activity.getSupportFragmentManager().popBackStack();
                BundleUtils.showMessage(self8.activity, R.string.done, self8.rootView, 0);
                ((ValueCallback) self8.activity).onValueChanged(50, 0, 0);
                break;
            }
            case 6: {
                AdsConsentFragment activity1 = (AdsConsentFragment) first;
                RadioGroup radioGroupSociability = (RadioGroup) second;
                View myView = (View) third;

                // getCheckedRadioButtonId returns -1 when nothing is checked, so the negative
                // branch marks all three buttons as required and reports no choice.
                int radioButtonID = radioGroupSociability.getCheckedRadioButtonId();
                if (radioButtonID < 0) {
                    RadioButton radioButton = myView.findViewById(R.id.radiobutton_ads_consent_personalized);
                    radioButton.setError(activity1.activity.getString(R.string.error_field_required));
                    radioButton = myView.findViewById(R.id.radiobutton_ads_consent_not_personalized);
                    radioButton.setError(activity1.activity.getString(R.string.error_field_required));
                    radioButton = myView.findViewById(R.id.radiobutton_ads_consent_only_paid);
                    radioButton.setError(activity1.activity.getString(R.string.error_field_required));
                } else {
                    // The checked button maps to a choice: personalized 1, not personalized 2, and
                    // any other checked id, such as only paid, 3.
                    if (radioButtonID == R.id.radiobutton_ads_consent_personalized) {
                        activity1.onChoiceSelected(1);
                    } else if (radioButtonID == R.id.radiobutton_ads_consent_not_personalized) {
                        activity1.onChoiceSelected(2);
                    } else {
                        activity1.onChoiceSelected(3);
                    }
                }
                break;
            }
            case 7: {
                UserRulesFragment.ConfirmationFragment self9 = (UserRulesFragment.ConfirmationFragment) first;
                BudgetDatabase database = (BudgetDatabase) second;
                ReportArgs itemToDelete = (ReportArgs) third;

                database.openWritableDatabase();
                // The row is deleted by a bound id argument, then reorderRules runs for the
                // deleted rule's applyTo value.
                database.readableDatabase.delete("rules_table", "_id=?", new String[]{String.valueOf(itemToDelete.id)});
                database.reorderRules(itemToDelete.applyTo);

                // Deletion type 8 is recorded only when the rule has an online id.
                if (!TextUtils.isEmpty(itemToDelete.onlineId)) {
                    database.recordDeletedObjectNow(8, itemToDelete.onlineId);
                }

                database.close();

                // This branch reaches the activity through host, and it finishes by reporting code
                // 111 with a null value and flag 1.
                SyncHelpers.requestAutoSync(self9.host, false, null, null);
                self9.host.getSupportFragmentManager().popBackStack();
                self9.host.getSupportFragmentManager().popBackStack();
                ((ValueCallback) self9.host).onValueChanged(111, null, 1);
                break;
            }
            case 8: {
                com.valrotor.easybudget.SettingsFragment.ConfirmationFragment activity2 = (com.valrotor.easybudget.SettingsFragment.ConfirmationFragment) first;
                View anchorView = (View) second;
                ValueCallback callback = (ValueCallback) third;

                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email; the
                // subject carries the localized word for error and the number 101.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Fast Budget: " + activity2.activity.getString(R.string.error) + ": 101");
                try {
                    activity2.startActivity(Intent.createChooser(emailIntent, activity2.activity.getString(R.string.app_name)));
                } catch (ActivityNotFoundException e) {
                    Snackbar snackbar = Snackbar.make(anchorView, (activity2.activity.getString(R.string.error) + ": There is no email client installed"), Snackbar.LENGTH_LONG);
                    snackbar.setBackgroundTint(activity2.activity.getColor(R.color.red_primary_color_300));
                    TextFormatter.styleSnackbar(activity2.activity, R.color.black, snackbar);
                    callback.onValueChanged(51, null, 0);
                }
                break;
            }
            case 9: {
                CurrencyConverterFragment self2 = (CurrencyConverterFragment) first;
                TextView fromCurrencyTextView = (TextView) second;
                TextView toCurrencyTextView = (TextView) third;

                String fromCurrencyName = fromCurrencyTextView.getText().toString();
                String toCurrencyName = toCurrencyTextView.getText().toString();
                // Both views are disabled while their texts swap, e.g. EUR to USD becomes USD to
                // EUR, and enabled again before loadConversionRate runs for the swapped pair.
                fromCurrencyTextView.setEnabled(false);
                toCurrencyTextView.setEnabled(false);
                fromCurrencyTextView.setText(toCurrencyName);
                toCurrencyTextView.setText(fromCurrencyName);
                fromCurrencyTextView.setEnabled(true);
                toCurrencyTextView.setEnabled(true);
                self2.loadConversionRate();
                break;
            }
            case 10: {
                TransactionDetailsFragment transactionDetailsFragment = (TransactionDetailsFragment) first;
                RequestTriple promoInfo = (RequestTriple) second;
                Bundle bundle = (Bundle) third;

                // Any failure to parse or launch the promo link leaves the branch early, so the
                // click event is logged only after startActivity returned normally.
                try {
                    Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) promoInfo.third));
                    transactionDetailsFragment.startActivity(launchIntent);
                } catch (Exception e) {
                    break;
                }
                Analytics.logEvent(transactionDetailsFragment.activity, "p_switcho_mex_click", bundle);
                break;
            }
            case 11: {
                com.valrotor.easybudget.userAndSync.UserSettingsFragment self10 = (com.valrotor.easybudget.userAndSync.UserSettingsFragment) first;
                MaterialButton changeEmailButton = (MaterialButton) second;
                com.google.firebase.auth.FirebaseUser user = (com.google.firebase.auth.FirebaseUser) third;

                // The button is disabled before the mail is requested; TaskCompletionHandler mode
                // 2 gets the button and the address to act on the result.
                changeEmailButton.setEnabled(false);

                // The verification mail is written in the app's language.
                String language = AppUtils2.getLanguageCode(self10.context);
                ((AnimationHolder) AppContext.appPrefs.userSession).getUserSession(self10.context).setLanguageCode(language);

                String email = user.getEmail();
                user.sendEmailVerification().addOnCompleteListener(new TaskCompletionHandler(self10, changeEmailButton, email, 2));
                break;
            }
            default: {
                AddTransactionCategoryRows self11 = (AddTransactionCategoryRows) first;
                View rowView = (View) second;
                CurrencyFormattedEditText enteredValue = (CurrencyFormattedEditText) third;

                // rowTag is saved before the debounce check, so even an ignored click updates it.
                self11.rowTag = (String) rowView.getTag();
                Context context = self11.context;
                // Ignore clicks that follow the previous one within 300 ms.
                if (SystemClock.elapsedRealtime() - self11.lastClickTime < 300L) {
                    break;
                }
                // The time is stored only for clicks that pass, so clicks at 0, 200 and 400 ms let
                // through the first and the third, since 400 - 0 is not under 300.
                self11.lastClickTime = SystemClock.elapsedRealtime();
                self11.releaseEditors();
                // A nonzero mode opens the calculator with the current amount and whether
                // transactionType is 0; mode 0 offers a menu of calculator, percentage calculator
                // and currency converter with item ids 0, 1 and 2, handled by MultiTask2 mode 6.
                if (self11.mode != 0) {
                    double amount = enteredValue.getValue();
                    CalculatorFragment.show(self11.context, 2, amount, self11.transactionType == 0, self11.currency, self11.layoutId);
                } else {
                    // The popup uses a context themed from layoutId and is anchored to the clicked
                    // view.
                    ContextThemeWrapper contextThemeWrapper = ThemeHelper.createThemedContext(context, self11.layoutId);
                    PopupMenu popupMenu = new PopupMenu(contextThemeWrapper, v);
                    Menu mc = popupMenu.getMenu();

                    mc.add(0, 0, 0, context.getString(R.string.calculator));
                    mc.add(0, 1, 1, context.getString(R.string.percentage_calculator));
                    mc.add(0, 2, 2, context.getString(R.string.currency_converter));
                    MultiTask2 menuTask = new MultiTask2(6, self11, enteredValue);
                    popupMenu.setOnMenuItemClickListener(item -> {
                        menuTask.onMenuItemClick(item);
                        return true;
                    });
                    popupMenu.show();
                }
                break;
            }
        }
    }
}
