/*
 * Handles three kinds of click, chosen by the int given at construction: 0 opens a language list
 * for the tapped view's language code, 1 goes back one fragment, and any other value applies the
 * language chosen on the settings screen. Applying commits pref_language and resets
 * AppUtils2.languageCode. For non-premium users without sync it also renames stored default
 * category and wallet names from the activity's strings to those of a LocaleWrapper context, and
 * resets search and overview budget preferences. Every apply run then clears the overview summary
 * keys, shows a saved message and sends code 51 to the activity as a ValueCallback.
 */
package unnamed;

import android.app.AlertDialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.SettingsFragment;

import java.util.ArrayList;

public final class LanguageSettingsClickListener implements View.OnClickListener {
    /**
     * Fixed role that onClick switches on: 0 opens the language list, 1 goes back, any other value
     * runs the apply path.
     */
    public final int type;
    /**
     * Supplies activity and rootView to every branch; on the apply path the activity must also
     * implement ValueCallback.
     */
    public final SettingsFragment.LanguageFragment owner;

    public LanguageSettingsClickListener(SettingsFragment.LanguageFragment owner, int i) {
        this.type = i;
        this.owner = owner;
    }

    /**
     * Each branch returns on its own and nothing here catches exceptions, so a missing view tag or
     * a failed cast propagates out of the click handler.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int i = this.type;
        SettingsFragment.LanguageFragment owner = this.owner;
        switch (i) {
            case 0:
                // The tapped view must carry a tag, and it is read before the debounce check, so a
                // null tag throws NullPointerException even on a click that would be ignored.
                String langCode = v.getTag().toString();
                // Debounce shared through the static SettingsFragment.lastClickTime on the
                // monotonic elapsedRealtime clock: with a last click at 10000 ms, a tap at 10200
                // ms (200 < 300) is dropped and a tap at 10300 ms opens the list.
                if (SystemClock.elapsedRealtime() - SettingsFragment.lastClickTime >= 300) {
                    // The time is stamped before the fragment is built, so a rapid second tap
                    // already sees the new value.
                    SettingsFragment.lastClickTime = SystemClock.elapsedRealtime();
                    LanguageListFragment languageSelectionFragment = new LanguageListFragment();
                    Bundle bundle = new Bundle();
                    // Arguments for the list under these keys: the tapped language code, a fixed 0
                    // and the current SettingsFragment.themeColor.
                    bundle.putString("com.valrotor.easybudget.VARIABLE_1", langCode);
                    bundle.putInt("com.valrotor.easybudget.VARIABLE_4", 0);
                    bundle.putInt("com.valrotor.easybudget.VARIABLE_5", SettingsFragment.themeColor);
                    languageSelectionFragment.setArguments(bundle);
                    MainActivity.showFragment(owner.activity, 6, languageSelectionFragment, null, true, "keep_back_btn", false);
                    return;
                }
                // A tap inside the 300 ms window does nothing and leaves lastClickTime unchanged.
                return;
            case 1:
                // Pops one back-stack entry and nothing else; no preference is touched.
                owner.activity.getSupportFragmentManager().popBackStack();
                return;
            default:
                // The chosen code is kept in this TextView's tag, not in its displayed text; the
                // view must exist under rootView and have a tag.
                TextView languageNameTextView = (TextView) owner.rootView.findViewById(R.id.textview_settings_language);
                String newLanguageCode = languageNameTextView.getTag().toString();
                // An empty code or the literal "def" counts as no change: the screen closes and
                // the drawer indicator is re-enabled, with no preference written and no dialog
                // shown.
                if (TextUtils.isEmpty(newLanguageCode) || "def".equals(newLanguageCode)) {
                    owner.activity.getSupportFragmentManager().popBackStack();
                    MainActivity.drawerController.setDrawerIndicatorEnabled(true);
                    return;
                }
                // Progress dialog built from dialog_progress with the wait string plus "..."; it
                // is shown before the database work and dismissed only after the final commit.
                View progressView = LayoutInflater.from(owner.activity).inflate(R.layout.dialog_progress, null);
                ((TextView) progressView.findViewById(R.id.textview_progress_message)).setText(owner.activity.getString(R.string.wait) + "...");
                AlertDialog.Builder progressDialogBuilder = new AlertDialog.Builder(owner.activity);
                AlertDialog.Builder progressParams = progressDialogBuilder;
                progressParams.setView(progressView);
                // Not cancelable, so back cannot dismiss it while the update runs.
                progressParams.setCancelable(false);
                AlertDialog progressDialog = progressDialogBuilder.create();
                progressDialog.show();
                // One editor serves the whole method: pref_language is committed here on its own,
                // and the removals queued later go out in the second commit at the end.
                SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(owner.activity).edit();
                editor.putString("pref_language", newLanguageCode);
                // commit writes synchronously; its boolean result is not checked.
                editor.commit();
                // Sets the static AppUtils2.languageCode to null after the new code is saved and
                // before the wrapped context and getLanguageCode calls below run.
                AppUtils2.languageCode = null;
                // Static flag read once; premium users skip straight to the summary-key removals.
                boolean isPremium = AppFlags.isPremium;
                // Only non-premium users without sync get their stored names translated. The
                // overview summary keys further down are cleared for every user.
                if (!isPremium && !SyncHelpers.isSyncReady(owner.activity, false)) {
                    // Old names are read from the activity's own resources, in the same order as
                    // the replacement lists built further down.
                    String financialIncomeCategoryKey = owner.activity.getString(R.string.financial_income);
                    String incomeCategoryKey = owner.activity.getString(R.string.income);
                    String salaryCategoryKey = owner.activity.getString(R.string.salary);
                    String oddJobsCategoryKey = owner.activity.getString(R.string.odd_jobs);
                    String rentCategoryKey = owner.activity.getString(R.string.rent);
                    String pensionCategoryKey = owner.activity.getString(R.string.pension);
                    String gamblingWinningsCategoryKey = owner.activity.getString(R.string.gambling_winnings);
                    String gamblingIncomeCategoryKey = owner.activity.getString(R.string.personal_savings);
                    // Composite name: if other were "Other" and income were "Income", this would
                    // read "Other (Income)"; the replacement is built the same way.
                    String otherIncomeCategoryKey = owner.activity.getString(R.string.other) + " (" + owner.activity.getString(R.string.income) + ")";
                    // Nine income names. The income loop bound 9 must equal this length and that
                    // of the matching replacement array, or indexing throws
                    // ArrayIndexOutOfBoundsException.
                    String[] strArr = {financialIncomeCategoryKey, incomeCategoryKey, salaryCategoryKey, oddJobsCategoryKey, rentCategoryKey, pensionCategoryKey, gamblingWinningsCategoryKey, gamblingIncomeCategoryKey, otherIncomeCategoryKey};
                    String foodAndDrinksCategoryKey = ComputeUtils.concat3(owner.activity.getString(R.string.food), "/", owner.activity.getString(R.string.drinks));
                    String accommodationCategoryKey = owner.activity.getString(R.string.accommodation);
                    String barCategoryKey = owner.activity.getString(R.string.bar);
                    String booksMagazinesCategoryKey = owner.activity.getString(R.string.books_magazines);
                    String transportCategoryKey = owner.activity.getString(R.string.transports);
                    String carCategoryKey = owner.activity.getString(R.string.car);
                    String childrenCategoryKey = owner.activity.getString(R.string.children);
                    String cigarettesCategoryKey = owner.activity.getString(R.string.cigarettes);
                    String clothingCategoryKey = owner.activity.getString(R.string.clothing);
                    String eatingOutCategoryKey = owner.activity.getString(R.string.eating_out);
                    String entertainmentCategoryKey = owner.activity.getString(R.string.entertainment);
                    String familyCategoryKey = owner.activity.getString(R.string.family);
                    String gamblingLossesCategoryKey = owner.activity.getString(R.string.gambling_losses);
                    String giftsCategoryKey = owner.activity.getString(R.string.gifts);
                    String healthCategoryKey = owner.activity.getString(R.string.health);
                    String homeCategoryKey = owner.activity.getString(R.string.home);
                    String insuranceCategoryKey = owner.activity.getString(R.string.insurance);
                    String fuelCategoryKey = owner.activity.getString(R.string.fuel);
                    String otherExpensesCategoryKey = owner.activity.getString(R.string.other);
                    String technologyCategoryKey = owner.activity.getString(R.string.technology);
                    String petsCategoryKey = owner.activity.getString(R.string.pets);
                    // Joined with " - " while the other pairs use "/"; the replacement at the same
                    // index is joined the same way.
                    String foodAndPetsCategoryKey = ComputeUtils.concat3(owner.activity.getString(R.string.food), " - ", owner.activity.getString(R.string.pets));
                    String sportAndMedicineCategoryKey = ComputeUtils.concat3(owner.activity.getString(R.string.health), "/", owner.activity.getString(R.string.sport));
                    // Rent also appears in the income array, where it is renamed with type 1; here
                    // it is renamed with type 0.
                    String rentPaymentCategoryKey = owner.activity.getString(R.string.rent);
                    String shoesCategoryKey = owner.activity.getString(R.string.shoes);
                    String shoppingCategoryKey = owner.activity.getString(R.string.shopping);
                    String sportCategoryKey = owner.activity.getString(R.string.sport);
                    String taxCategoryKey = owner.activity.getString(R.string.tax);
                    String taxesCategoryKey = owner.activity.getString(R.string.taxes);
                    // Transports is listed twice in this array, so its rename pair runs twice.
                    String transportExpensesCategoryKey = owner.activity.getString(R.string.transports);
                    String travelsCategoryKey = owner.activity.getString(R.string.travels);
                    String otherExpensesCategoryKey2 = owner.activity.getString(R.string.other) + " (" + owner.activity.getString(R.string.expenses) + ")";
                    // Forty-one expense names, nine of them written inline. Any entry added or
                    // removed here needs the same change at the same index in the replacement
                    // array and in the expense loop bound 41.
                    String[] strArr2 = {foodAndDrinksCategoryKey, accommodationCategoryKey, barCategoryKey, booksMagazinesCategoryKey, transportCategoryKey, carCategoryKey, childrenCategoryKey, cigarettesCategoryKey, clothingCategoryKey, eatingOutCategoryKey, entertainmentCategoryKey, familyCategoryKey, gamblingLossesCategoryKey, giftsCategoryKey, healthCategoryKey, homeCategoryKey, insuranceCategoryKey, fuelCategoryKey, otherExpensesCategoryKey, technologyCategoryKey, petsCategoryKey, foodAndPetsCategoryKey, sportAndMedicineCategoryKey, rentPaymentCategoryKey, shoesCategoryKey, shoppingCategoryKey, sportCategoryKey, taxCategoryKey, taxesCategoryKey, transportExpensesCategoryKey, travelsCategoryKey, otherExpensesCategoryKey2, owner.activity.getString(R.string.instruction), owner.activity.getString(R.string.energy_bill), owner.activity.getString(R.string.water_bill), owner.activity.getString(R.string.garbage_bill), ComputeUtils.concat3(owner.activity.getString(R.string.internet), "/", owner.activity.getString(R.string.telephone)), owner.activity.getString(R.string.condominium_fees), ComputeUtils.concat3(owner.activity.getString(R.string.sport), "/", owner.activity.getString(R.string.personal_care)), owner.activity.getString(R.string.hairdresser), owner.activity.getString(R.string.personal_care)};
                    // Default names of the all-categories entry and the wallet account, compared
                    // below with stored data.
                    String itemNameForTotalCategoryDefaultLanguage = owner.activity.getString(R.string.all_categories);
                    String walletAccountDefaultName = owner.activity.getString(R.string.wallet);
                    // Replacement names are read through the context returned by
                    // LocaleWrapper.wrap. Index i in these arrays replaces index i in the
                    // arrays above.
                    Context context = LocaleWrapper.wrap(owner.activity);
                    String financialIncomeCategoryItem = context.getString(R.string.financial_income);
                    String incomeCategoryItem = context.getString(R.string.income);
                    String salaryCategoryItem = context.getString(R.string.salary);
                    String oddJobsCategoryItem = context.getString(R.string.odd_jobs);
                    String rentCategoryItem = context.getString(R.string.rent);
                    String pensionCategoryItem = context.getString(R.string.pension);
                    String gamblingWinningsCategoryItem = context.getString(R.string.gambling_winnings);
                    String gamblingIncomeCategoryItem = context.getString(R.string.personal_savings);
                    String otherIncomeCategoryItem = context.getString(R.string.other) + " (" + context.getString(R.string.income) + ")";
                    // Must line up index by index with the nine income names above.
                    String[] strArr3 = {financialIncomeCategoryItem, incomeCategoryItem, salaryCategoryItem, oddJobsCategoryItem, rentCategoryItem, pensionCategoryItem, gamblingWinningsCategoryItem, gamblingIncomeCategoryItem, otherIncomeCategoryItem};
                    String foodAndDrinksCategoryItem = ComputeUtils.concat3(context.getString(R.string.food), "/", context.getString(R.string.drinks));
                    String accommodationCategoryItem = context.getString(R.string.accommodation);
                    String barCategoryItem = context.getString(R.string.bar);
                    String booksMagazinesCategoryItem = context.getString(R.string.books_magazines);
                    String transportCategoryItem = context.getString(R.string.transports);
                    String carCategoryItem = context.getString(R.string.car);
                    String childrenCategoryItem = context.getString(R.string.children);
                    String cigarettesCategoryItem = context.getString(R.string.cigarettes);
                    String clothingCategoryItem = context.getString(R.string.clothing);
                    String eatingOutCategoryItem = context.getString(R.string.eating_out);
                    String entertainmentCategoryItem = context.getString(R.string.entertainment);
                    String familyCategoryItem = context.getString(R.string.family);
                    String gamblingLossesCategoryItem = context.getString(R.string.gambling_losses);
                    String giftsCategoryItem = context.getString(R.string.gifts);
                    String healthCategoryItem = context.getString(R.string.health);
                    String homeCategoryItem = context.getString(R.string.home);
                    String insuranceCategoryItem = context.getString(R.string.insurance);
                    String fuelCategoryItem = context.getString(R.string.fuel);
                    String otherExpensesCategoryItem = context.getString(R.string.other);
                    String technologyCategoryItem = context.getString(R.string.technology);
                    String petsCategoryItem = context.getString(R.string.pets);
                    String foodAndPetsCategoryItem = ComputeUtils.concat3(context.getString(R.string.food), " - ", context.getString(R.string.pets));
                    String sportAndMedicineCategoryItem = ComputeUtils.concat3(context.getString(R.string.health), "/", context.getString(R.string.sport));
                    String rentCategoryDefaultTag = context.getString(R.string.rent);
                    String shoesCategoryDefaultTag = context.getString(R.string.shoes);
                    String shoppingCategoryDefaultTag = context.getString(R.string.shopping);
                    String sportCategoryDefaultTag = context.getString(R.string.sport);
                    String taxCategoryDefaultTag = context.getString(R.string.tax);
                    String taxesCategoryDefaultTag = context.getString(R.string.taxes);
                    String transportsCategoryItem = context.getString(R.string.transports);
                    String travelsCategoryItem = context.getString(R.string.travels);
                    String otherExpensesCategoryItem2 = context.getString(R.string.other) + " (" + context.getString(R.string.expenses) + ")";
                    // Must line up index by index with the 41 expense names, including the
                    // duplicated rent and transports positions.
                    String[] strArr4 = {foodAndDrinksCategoryItem, accommodationCategoryItem, barCategoryItem, booksMagazinesCategoryItem, transportCategoryItem, carCategoryItem, childrenCategoryItem, cigarettesCategoryItem, clothingCategoryItem, eatingOutCategoryItem, entertainmentCategoryItem, familyCategoryItem, gamblingLossesCategoryItem, giftsCategoryItem, healthCategoryItem, homeCategoryItem, insuranceCategoryItem, fuelCategoryItem, otherExpensesCategoryItem, technologyCategoryItem, petsCategoryItem, foodAndPetsCategoryItem, sportAndMedicineCategoryItem, rentCategoryDefaultTag, shoesCategoryDefaultTag, shoppingCategoryDefaultTag, sportCategoryDefaultTag, taxCategoryDefaultTag, taxesCategoryDefaultTag, transportsCategoryItem, travelsCategoryItem, otherExpensesCategoryItem2, context.getString(R.string.instruction), context.getString(R.string.energy_bill), context.getString(R.string.water_bill), context.getString(R.string.garbage_bill), ComputeUtils.concat3(context.getString(R.string.internet), "/", context.getString(R.string.telephone)), context.getString(R.string.condominium_fees), ComputeUtils.concat3(context.getString(R.string.sport), "/", context.getString(R.string.personal_care)), context.getString(R.string.hairdresser), context.getString(R.string.personal_care)};
                    String itemNameForTotalCategoryCurrentLanguage = context.getString(R.string.all_categories);
                    String walletAccountCurrentName = context.getString(R.string.wallet);
                    // Opened writable once for every rename and the account update, then closed
                    // before the preference edits.
                    BudgetDatabase db = new BudgetDatabase(owner.activity);
                    db.openWritableDatabase();
                    for (int i2 = 0; i2 < 9; i2++) {
                        // Each income name is renamed with type 1, once with true and once with
                        // false as the last argument.
                        db.renameCategoryByName(strArr[i2], 1, strArr3[i2], true);
                        db.renameCategoryByName(strArr[i2], 1, strArr3[i2], false);
                    }
                    for (int i3 = 0; i3 < 41; i3++) {
                        // Expense names use type 0 and are again applied with both true and false.
                        db.renameCategoryByName(strArr2[i3], 0, strArr4[i3], true);
                        db.renameCategoryByName(strArr2[i3], 0, strArr4[i3], false);
                    }
                    // The all-categories entry is renamed through renameCategory with 0 as first
                    // argument instead of by name and type.
                    db.renameCategory(0, itemNameForTotalCategoryDefaultLanguage, itemNameForTotalCategoryCurrentLanguage);
                    ArrayList<AccountData> allAccounts = db.getAccounts(true, false);
                    // The wallet rename runs only when getAccounts(true, false) returns exactly
                    // one account, that account still has the default wallet name, and its value
                    // is exactly 0.0. A renamed wallet, a second account or any balance leaves it
                    // alone.
                    if (allAccounts.size() == 1) {
                        AccountData totalAccount = allAccounts.get(0);
                        if (totalAccount.name.equals(walletAccountDefaultName) && totalAccount.value == 0.0d) {
                            totalAccount.name = walletAccountCurrentName;
                            // Writes the AccountData back under its own id, with only the name
                            // changed here.
                            db.updateAccount(totalAccount.id, totalAccount, null);
                        }
                    }
                    db.close();
                    // Resets category-based search filters and turns searching off on the expense,
                    // income and account-transaction lists.
                    editor.remove("pref_expenses_search_use_category");
                    editor.remove("pref_income_search_use_category");
                    editor.remove("pref_account_transactions_search_use_category");
                    editor.putBoolean("pref_expenses_use_search", false);
                    editor.putBoolean("pref_income_use_search", false);
                    editor.putBoolean("pref_account_transactions_use_search", false);
                    // Overview budget slots 1 to 6 are cleared only in this branch, unlike the
                    // summary slots below.
                    editor.remove("overview_budget_item_1");
                    editor.remove("overview_budget_item_2");
                    editor.remove("overview_budget_item_3");
                    editor.remove("overview_budget_item_4");
                    editor.remove("overview_budget_item_5");
                    editor.remove("overview_budget_item_6");
                }
                editor.remove("overview_summary_item_1");
                editor.remove("overview_summary_item_2");
                editor.remove("overview_summary_item_3");
                editor.remove("overview_summary_item_4");
                editor.remove("overview_summary_item_5");
                editor.remove("overview_summary_item_6");
                // Second commit: writes the removals queued on the shared editor, which for
                // premium or synced users are only the six summary keys.
                editor.commit();
                // Dismissed only if it is still showing.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                View rootView = owner.rootView;
                // Confirms with settings_saved, anchored to rootView.
                BundleUtils.showMessage(owner.activity, R.string.settings_saved, rootView, 0);
                // Both paths send code 51 to the activity, with third argument 10 when
                // getLanguageCode returns "ar" and 0 otherwise; the cast throws ClassCastException
                // if the activity does not implement ValueCallback.
                if (!"ar".equals(AppUtils2.getLanguageCode(owner.activity))) {
                    ((ValueCallback) owner.activity).onValueChanged(51, null, 0);
                    return;
                } else {
                    ((ValueCallback) owner.activity).onValueChanged(51, null, 10);
                    return;
                }
        }
    }
}
