package unnamed;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.savedstate.Recreator;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.bankSync.BankSyncApi;
import com.valrotor.easybudget.userAndSync.onlineDataModels.TransactionOnlineData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One class serves several roles, and kind records which constructor built it. The meaning of
 * primary, secondary and restored depends on it, so each method casts these fields on the
 * assumption that it was built the matching way.
 */
public class BankSyncHelper implements ValueEventListener {
    public static ArrayList<ReportArgs> expenseCategories, incomeCategories;

    /**
     * Kind 0 with no values and the flag set to true.
     */
    public static final BankSyncHelper defaultInstance =
            new BankSyncHelper(0, null, null, true);

    public final int kind;
    public final Object primary, secondary;
    /**
     * For kind 4 this is the https flag. For kind 6 it is set only once attachSavedState finishes.
     * For kind 1 it is true unless the default status preference equals 1.
     */
    public boolean restored;

    /* Left out: androidx savedstate Recreator/SavedStateRegistry internals (the served savedstate library does this itself) and unidentified library config holders; no app path reaches them.
    public BankSyncHelper(SavedStateOwner owner) {
        kind = 6;
        primary = owner;
        secondary = new SavedStateRegistryImpl();
    }
    */

    /**
     * Kind 4: the url goes in primary and the type in secondary. toString reads both the url and
     * the flag.
     */
    public BankSyncHelper(String url, String type, boolean isHttps) {
        kind = 4;
        primary = url;
        secondary = type;
        restored = isHttps;
    }

    public BankSyncHelper(int kind, Object primary, Object secondary, boolean flag) {
        this.kind = kind;
        restored = flag;
        this.primary = primary;
        this.secondary = secondary;
    }

    /* Left out: androidx savedstate Recreator/SavedStateRegistry internals (the served savedstate library does this itself) and unidentified library config holders; no app path reaches them.
    public BankSyncHelper(SyncConfig dbConfig, SyncOptions syncOptions) {
        kind = 3;
        primary = new Object();
        secondary = new ArrayList<>();
    }

    public BankSyncHelper() {
        kind = 5;
        primary = new ArrayList<>();
        secondary = EmptyValues.DEFAULT;
        restored = false;
    }
    */

    /**
     * Kind 1: a Context and the database. The flag is derived once here, so a later change to
     * pref_tr_def_status has no effect on this instance.
     */
    public BankSyncHelper(Context context, BudgetDatabase db) {
        kind = 1;
        primary = context;
        secondary = db;
        restored = AppContext.appPrefs.getSharedPreferences(context)
                .getInt("pref_tr_def_status", 0) != 1;
    }

    public static BankSyncHelper fromUrl(String url) {
        return new BankSyncHelper(0, url, null, false);
    }

    public static BankSyncHelper fromError(String message, Exception e) {
        return new BankSyncHelper(0, message, e, false);
    }

    /**
     * When the state check fails, this returns with restored still false, so restoreState will try
     * again. Once the registry is attached, a second call only logs.
     */
    /* Left out: androidx savedstate Recreator/SavedStateRegistry internals (the served savedstate library does this itself) and unidentified library config holders; no app path reaches them.
    public void attachSavedState() {
        SavedStateOwner anchor = (SavedStateOwner) primary;
        androidx.lifecycle.a lifecycle = anchor.getLifecycle();
        if (lifecycle.b != Lifecycle.State.INITIALIZED) {
            LogUtils.logError("Restarter must be created only during " +
                    "owner's initialization stage");
            return;
        }

        lifecycle.a(new Recreator(anchor));
        SavedStateRegistryImpl owner = (SavedStateRegistryImpl) secondary;
        if (owner.attached) {
            LogUtils.logError("SavedStateRegistry was already attached.");
            return;
        }

        lifecycle.a(new LifecycleStateObserver(owner));
        owner.attached = true;
        // Set only after both observers are added, so restoreState does not attach a second time.
        restored = true;
    }
    */

    @Override
    public void onDataChange(DataSnapshot holder) {
        SaltEdgeCustomerCallback callback = (SaltEdgeCustomerCallback) secondary;
        Context context = (Context) primary;
        // With no entries, the result reports -1 when the flag is set and otherwise the stored API
        // type. In both cases the cid is null.
        if (!holder.exists()) {
            callback.onResult(new DateRange(restored ? -1 : BankSyncApi.getApiType(context, null),
                    null));
            return;
        }

        String sepa = null;
        int bankType = -1;
        if (holder.hasChild("cid"))
            sepa = holder.child("cid").getValue(String.class);

        if (holder.hasChild("type"))
            bankType = holder.child("type").getValue(Integer.class);

        final SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(context).edit();

        // A null cid is written too. SharedPreferences treats a null string as a removal, so an
        // old cid is cleared.
        editor.putString("bank_sync_se_cid", sepa);

        // A missing or negative type clears the stored type rather than keeping an old one.
        if (bankType >= 0) {
            editor.putInt("bank_sync_api_type", bankType);
        } else {
            editor.remove("bank_sync_api_type");
        }

        // apply writes asynchronously, so the callback can run before the values reach disk.
        editor.apply();

        callback.onResult(new DateRange(bankType, sepa));
    }

    /* Left out: androidx savedstate Recreator/SavedStateRegistry internals (the served savedstate library does this itself) and unidentified library config holders; no app path reaches them.
    public void restoreState(Bundle savedState) {
        // Attaches first if that has not happened. If attaching bails out, the attached check
        // below catches it.
        if (!restored) {
            attachSavedState();
        }
        androidx.lifecycle.a lifecycle = ((SavedStateOwner) primary).getLifecycle();
        // Restoring is refused once the owner has reached STARTED or any later state.
        if (lifecycle.b.compareTo(Lifecycle.State.STARTED) >= 0) {
            throw new IllegalStateException("performRestore cannot be called when owner is "
                    + lifecycle.b);
        }
        SavedStateRegistryImpl owner = (SavedStateRegistryImpl) secondary;
        if (!owner.attached) {
            LogUtils.logError("You must call performAttach() before calling performRestore(Bundle).");
            return;
        }

        // A registry is restored only once, so a second call cannot replace the first record.
        if (owner.restored) {
            LogUtils.logError("SavedStateRegistry was already restored.");
            return;
        }
        // This key must stay the same as the one saveState writes. With a null bundle, or a bundle
        // without the key, the record becomes null.
        owner.savedState = savedState != null
                ? savedState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")
                : null;
        owner.restored = true;
    }

    public void saveState(Bundle outBundle) {
        SavedStateRegistryImpl owner = (SavedStateRegistryImpl) secondary;
        Bundle bundle = new Bundle();
        Bundle record = (Bundle) owner.savedState;
        // The restored record is copied first so that current providers overwrite entries with the
        // same key. Keys no provider claims are carried over unchanged.
        if (record != null) {
            bundle.putAll(record);
        }

        AbstractRegistry its = (AbstractRegistry) owner.registry;
        SafeIterator it = new SafeIterator(its);
        its.iterators.put(it, Boolean.FALSE);
        while (it.hasNext()) {
            Map.Entry next = (Map.Entry) it.next();
            bundle.putBundle((String) next.getKey(), ((SavedStateProvider) next.getValue()).saveState());
        }
        // When nothing is stored, outBundle gets no key at all, and the next restore reads a null
        // record.
        if (!bundle.isEmpty()) {
            outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key",
                    bundle);
        }
    }
    */

    /**
     * Leaves the rate alone unless it is still exactly 1. A missing or equal currency pair also
     * leaves it unchanged.
     */
    public void applyCurrencyRate(AccountData profile) {
        final double defaultRate = 1;
        profile.initialFunds = 0;

        // A negative position means the account has none yet. It gets the account count plus one,
        // so with 3 accounts it becomes 4.
        if (profile.position < 0) {
            profile.position = ((BudgetDatabase) secondary).countAccounts(false) + 1;
        }

        // Only the code before the first dash is used. "EUR - Euro" becomes "EUR-Euro", and
        // splitting that gives "EUR".
        final String code = profile.currency.replace(" ", "").split("-")[0];

        // An account in the app currency needs no rate. Because of this return, codes that reach
        // the lookup below always differ from appCode.
        if (AppUtils2.cachedVersion.equals(code))
            return;


        if (profile.exchangeRate != defaultRate) {
            return;
        }

        long lastUpdate = ExchangeRateRepository.lastFetchTime;
        final String appCode = AppUtils2.cachedVersion;
        // Rates are keyed by the app currency code followed by the account currency code
        HashMap rates;
        final double rate;
        if (!appCode.equals(code)
                && (rates = ExchangeRateRepository.rateCache).containsKey(appCode.concat(code))) {
            rate = (Double) rates.get(appCode.concat(code));
        } else {
            rate = defaultRate;
        }

        if (rate != defaultRate) {
            // A stored rate of zero or below falls back to 1.
            profile.exchangeRate = rate > 0 ? rate : defaultRate;
        }
    }

    public void categorize(TransactionOnlineData txn) {
        final BudgetDatabase db = (BudgetDatabase) secondary;
        final Context context = (Context) primary;

        // Fields the user has already filled are kept. Only empty ones take the bank's values.
        if (TextUtils.isEmpty(txn.getFromTo()))
            txn.setFromTo(txn.getBankSyncFromTo());

        if (TextUtils.isEmpty(txn.getNotes()))
            txn.setNotes(txn.getBankSyncNotes());

        // The checked state is 0 when the flag is set and 1 otherwise.
        txn.setCheckedState(restored ? 0 : 1);

        // Rules are loaded on first use for each type and then held in static fields. Later rule
        // edits only show up once these fields are reset.
        if (BankSyncHelper.expenseCategories == null && txn.getEi() == 0)
            BankSyncHelper.expenseCategories = db.getRules(0);

        if (BankSyncHelper.incomeCategories == null && txn.getEi() == 1)
            BankSyncHelper.incomeCategories = db.getRules(1);

        // The first rule with a matching keyword wins; otherwise the last rule without keywords is used
        ReportArgs rule = null;
        rules:
        for (ReportArgs current : txn.getEi() == 0 ? BankSyncHelper.expenseCategories
                : BankSyncHelper.incomeCategories) {
            final String keywordText = current.keyword;

            if (TextUtils.isEmpty(keywordText)) {
                rule = current;
                continue;
            }

            // Keywords are parsed once and kept on the rule. Changing keywordText later has no
            // effect while keywords is non-null.
            if (current.keywords == null) {
                current.keywords = current.keyword.split(";;");

                for (int i = 0; i < current.keywords.length; i++) {
                    // Only keywords of 3 to 24 characters are kept, lowercased. Any other entry
                    // becomes a placeholder containing an uppercase letter, which cannot match the
                    // lowercased text below. For example "ab;;coffee" gives a placeholder and
                    // "coffee".
                    current.keywords[i] = current.keywords[i] != null
                            && current.keywords[i].length() > 2
                            && current.keywords[i].length() < 25
                            ? current.keywords[i].toLowerCase() : "Invalid keyword";
                }
            }

            for (String keyword : current.keywords) {
                // From/to is checked before notes for each keyword, in the order the keywords were
                // stored.
                if (!TextUtils.isEmpty(txn.getFromTo())
                        && txn.getFromTo().toLowerCase().contains(keyword)) {
                    rule = current;
                    break rules;
                }

                if (!TextUtils.isEmpty(txn.getNotes())
                        && txn.getNotes().toLowerCase().contains(keyword)) {
                    rule = current;
                    break rules;
                }
            }
        }

        String cat = rule != null ? rule.category
                : null;
        if (!TextUtils.isEmpty(cat)) {
            txn.setCategory(cat);
            return;
        }

        if (!TextUtils.isEmpty(txn.getBankSyncLearnedCategory())) {
            Category cat1;

            // A separate database handle is opened for this one lookup and closed before the
            // result is used. Trial mode always reads its fixed file.
            final Context appContext = context instanceof Application ? context
                    : context.getApplicationContext();
            SQLiteDatabase database = (!AppContext.isTrialMode
                    ? new BudgetDbHelper(appContext, AppContext.appPrefs.getDatabaseName(context))
                    : new BudgetDbHelper(appContext, "fast_budget_trial_database.db"))
                    .getWritableDatabase();

            // The match ignores case and accepts only rows with a positive parent_id, which means
            // subcategories only. Only the first row counts.
            final ArrayList<Category> results = BudgetDatabase.readCategories(
                    database.query("categories_table", null,
                            "name=? COLLATE NOCASE AND parent_id > CAST(0 AS INTEGER)",
                            new String[] {
                                    txn.getBankSyncLearnedCategory()
                            }, null, null, null));

            if (!results.isEmpty())
                cat1 = results.get(0);
            else
                cat1 = null;

            if (database != null && database.isOpen()) {
                database.close();
            }

            // A learned category of the other type (expense versus income) is ignored, and the
            // mapping below runs instead.
            if (cat1 != null
                    && txn.getEi() == cat1.type) {
                txn.setCategory(cat1.name);
                return;
            }
        }

        String nname = "";
        String icon = "ic_home";
        boolean transfer = false;

        // Each mapping applies only to the matching type (expense or income). A mismatch leaves
        // nname empty, so the "Other" fallback is used. Cases that set no icon keep "ic_home".
        switch (txn.getBankSyncCategory()) {
            case "groceries":
                if (txn.getEi() == 0) {
                    nname = ComputeUtils.concat3(context.getString(R.string.food), "/",
                            context.getString(R.string.drinks));
                    icon = "ic_shopping_cart";
                }
                break;
            case "rent":
                if (txn.getEi() == 0) {
                    nname = context.getString(R.string.rent);
                    icon = "ic_house_rent";
                }
                break;
            case "utilities":
            case "bills_and_utilities":
                if (txn.getEi() == 0) {
                    nname = context.getString(R.string.energy_bill);
                    icon = "ic_power_cord";
                }
                break;
            case "health_and_fitness":
            case "pharmacy":
            case "doctor":
                if (txn.getEi() == 0) {
                    nname = context.getString(R.string.health);
                    icon = "ic_health";
                }
                break;
            case "baby_supplies":
            case "toys":
            case "babysitter_and_daycare":
            case "kids_activities":
            case "allowance":
            case "kids":
            case "child_support":
                if (txn.getEi() == 0) {
                    nname = context.getString(R.string.children);
                    icon = "ic_pacifier";
                }
                break;
            case "games":
            case "entertainment":
            case "amusement":
            case "movies_and_music":
            case "arts":
                if (txn.getEi() == 0) {
                    nname = context.getString(R.string.entertainment);
                    icon = "ic_party_hat";
                }
                break;
            case "personal_care":
                if (txn.getEi() == 0) {
                    nname = context.getString(R.string.personal_care);
                    icon = "ic_cosmetics";
                }
                break;
            case "newspapers_and_magazines":
            case "books_and_supplies":
                if (txn.getEi() == 0) {
                    nname = context.getString(R.string.books_magazines);
                    icon = "ic_journal";
                }
                break;
            case "service_and_parts":
            case "parking":
            case "auto_and_transport":
                if (txn.getEi() == 0) {
                    nname = context.getString(R.string.car);
                    icon = "ic_car";
                }
                break;
            case "gas_and_fuel":
                if (txn.getEi() == 0) {
                    nname = context.getString(R.string.fuel);
                    icon = "ic_fuel";
                }
                break;
            case "sporting_goods":
                if (txn.getEi() == 0) {
                    nname = context.getString(R.string.sport);
                    icon = "ic_base_health";
                }
                break;
            case "sports":
            case "wellness":
                if (txn.getEi() == 0) {
                    nname = context.getString(R.string.sport);
                    icon = "ic_weights";
                }
                break;
            case "hotel":
                if (txn.getEi() == 0) {
                    nname = context.getString(R.string.accommodation);
                    icon = "ic_bed";
                }
                break;
            case "food_and_dining":
            case "cafes_and_restaurants":
                if (txn.getEi() == 0) {
                    nname = context.getString(R.string.eating_out);
                    icon = "ic_plate_fork_knife";
                }
                break;
            case "alcohol_and_bars":
                if (txn.getEi() == 0) {
                    nname = context.getString(R.string.bar);
                    icon = "ic_cup";
                }
                break;
            case "gifts":
            case "charity":
            case "gifts_and_donations":
                if (txn.getEi() == 0) {
                    nname = context.getString(R.string.gifts);
                    icon = "ic_gift";
                }
                break;
            case "car_insurance":
            case "insurance":
            case "health_insurance":
            case "life_insurance":
            case "property_insurance":
                if (txn.getEi() == 0) {
                    nname = context.getString(R.string.insurance);
                    icon = "ic_umbrella";
                }
                break;
            case "education":
            case "tuition":
                if (txn.getEi() == 0) {
                    nname = context.getString(R.string.instruction);
                    icon = "ic_board";
                }
                break;
            case "taxes":
            case "fees_and_charges":
                if (txn.getEi() == 0) {
                    nname = context.getString(R.string.taxes);
                    icon = "ic_courthouse";
                }
                break;
            case "pets":
            case "pet_grooming":
            case "veterinary":
                if (txn.getEi() == 0) {
                    nname = context.getString(R.string.pets);
                    icon = "ic_footprint";
                }
                break;
            case "pet_food_and_supplies":
                if (txn.getEi() == 0) {
                    nname = ComputeUtils.concat3(context.getString(R.string.food), " - ",
                            context.getString(R.string.pets));
                    icon = "ic_base_pet_food";
                }
                break;
            case "shopping":
                if (txn.getEi() == 0) {
                    nname = context.getString(R.string.shopping);
                    icon = "ic_base_shopping";
                }
                break;
            case "clothing":
                if (txn.getEi() == 0) {
                    nname = context.getString(R.string.clothing);
                    icon = "ic_t_shirt";
                }
                break;
            case "electronics_and_software":
                if (txn.getEi() == 0) {
                    nname = context.getString(R.string.technology);
                    icon = "ic_hard_drive";
                }
                break;
            case "phone":
            case "internet":
            case "television":
                if (txn.getEi() == 0) {
                    nname = context.getString(R.string.home);
                }
                break;
            case "home_supplies":
            case "home_improvement":
            case "home_services":
            case "home":
                if (txn.getEi() == 0) {
                    nname = context.getString(R.string.home);
                }
                break;
            case "investment_income":
                if (txn.getEi() == 1) {
                    nname = context.getString(R.string.financial_income);
                    icon = "ic_bank";
                }
                break;
            case "bonus":
            case "paycheck":
            case "income":
                if (txn.getEi() == 1) {
                    nname = context.getString(R.string.salary);
                    icon = "ic_workbag";
                }
                break;
            // For expenses this sets the combined name first. The taxi group then keeps that name
            // because it is non-empty, and only adds the coach icon.
            case "transportation":
                if (txn.getEi() == 0) {
                    nname = ComputeUtils.concat3(context.getString(R.string.transports), " - ",
                            context.getString(R.string.travels));
                }
                // falls through to share the transport icon
            case "taxi":
            case "car_rental":
            case "public_transportation":
                if (txn.getEi() == 0) {
                    if (TextUtils.isEmpty(nname))
                        nname = context.getString(R.string.transports);
                    icon = "ic_coach";
                }
                break;
            case "travel":
            case "vacation":
                if (txn.getEi() == 0) {
                    nname = context.getString(R.string.travels);
                    icon = "ic_plane";
                }
                break;
            // Transfers get a fixed name with no icon, and no category is created for them below.
            case "transfer":
                nname = "Transfer between accounts";
                icon = "";
                transfer = true;
                break;
        }

        // For example, an expense with no match becomes "Other (Expenses)" with the red sheet
        // icon.
        if (TextUtils.isEmpty(nname)) {
            nname = StringUtils.concat(context.getString(R.string.other),
                    " (", txn.getEi() == 0 ? context.getString(R.string.expenses)
                            : context.getString(R.string.income), ")");
            icon = txn.getEi() == 0 ? "ic_sheet_red" : "ic_sheet_green";
        }
        txn.setCategory(nname);

        Category category;
        // A missing category is created under a shared "Bank sync - Expenses" or "Bank sync -
        // Income" parent. That parent is created first if the lookup does not find it, so repeated
        // calls reuse it.
        if (!transfer && db.getCategoryByName(nname, false) == null) {

            String name2 = ComputeUtils.concat3(context.getString(R.string.bank_sync), " - ",
                    txn.getEi() == 0 ? context.getString(R.string.expenses)
                            : context.getString(R.string.income));
            final int parent =
                    (category = db.getCategoryByName(name2, true)) != null
                            ? category.id
                            : ((BudgetDatabase) secondary)
                            .insertCategory(txn.getEi(), name2, 0,
                                    "ic_blank_orange", true, true);

            ((BudgetDatabase) secondary).insertCategory(txn.getEi(), nname, parent,
                    icon, true, true);
        }
    }

    /**
     * This is only valid when primary holds a String, which is the case for fromUrl and kind 4.
     */
    public String getUrl() {
        return (String) primary;
    }

    @Override
    public void onCancelled(DatabaseError results) {
        final Context _this = (Context) primary;

        // A dialog is shown only while the activity is still running and the flag is unset. The
        // callback below runs in every case.
        if (!((Activity) _this).isFinishing() && !restored) {

            AlertDialog.Builder builder = new AlertDialog.Builder(_this);

            builder.setTitle(R.string.bank_sync);

            String message = _this.getString(R.string.error) + " (BS00)";
            builder.setMessage(message);

            builder.setPositiveButton(R.string.ok, new DialogButtonListener
                    (6));

            builder.show();
        }

        ((SaltEdgeCustomerCallback) secondary).onResult(new DateRange(AppUtils2.isSepaCountry(_this) ? 1 : 0, null));
    }

    @Override
    public String toString() {
        switch (kind) {
            case 4:
                return "http" + (restored ? "s" : "") + "://" + primary;
            default:
                return super.toString();
        }
    }
}
