package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs one of two jobs on a background thread, chosen by mode. Mode 0 seeds the default
 * categories; any other mode lists the cloud backup folder, creating the folder if needed.
 */
public class DefaultCategoriesTask2 implements Callable {
    public final int mode;
    public final Context context;

    public DefaultCategoriesTask2(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    /**
     * Always returns TRUE, both when categories already exist and after inserting them, so callers
     * cannot tell the two outcomes apart.
     */
    public Boolean seedCategories() {
        Context ctx = this.context;
        String languageCode = AppUtils2.getLanguageCode(ctx);
        BudgetDatabase db = BundleUtils.openDatabase(ctx);
        // If the top-category query returns any row, the defaults are skipped, so seeding runs
        // only on an empty table and repeated calls add nothing. The cursor is closed by
        // try-with-resources on both paths.
        try (Cursor c = db.queryTopCategories(2, false)) {
            if (c.getCount() > 0) {
                // The database is closed before the early return because the insert path below,
                // which closes it otherwise, is skipped.
                db.close();
                return Boolean.TRUE;
            }
        }
        insertDefaultCategories(db, languageCode);
        db.close();
        return Boolean.TRUE;
    }

    /**
     * Default categories creation
     */
    public void insertDefaultCategories(BudgetDatabase db, String languageCode) {
        // For the "ar" and "ur" language codes, the bar entry under food and drinks is left out.
        boolean isRTL = "ar".equals(languageCode) || "ur".equals(languageCode);
        Context ctx = this.context;
        // Each group is inserted with parent 0, and its returned id is passed as the parent of the
        // entries below it. The first child repeats the group's own name and icon. The leading
        // argument is 1 for the income groups and 0 for all the rest.
        int incomesId = db.insertCategory(1, ctx.getString(R.string.financial_income), 0, "ic_bank", true, false);
        db.insertCategory(1, ctx.getString(R.string.financial_income), incomesId, "ic_bank", true, false);

        int incomesId2 = db.insertCategory(1, ctx.getString(R.string.income), 0, "ic_base_incomes", true, false);
        db.insertCategory(1, ctx.getString(R.string.salary), incomesId2, "ic_workbag", true, false);
        db.insertCategory(1, ctx.getString(R.string.odd_jobs), incomesId2, "ic_tools", true, false);
        db.insertCategory(1, ctx.getString(R.string.pension), incomesId2, "ic_old_man", true, false);

        // The label is built from resources, for example "Other" + " (" + "Income" + ")". It is
        // read again for the repeated child entry.
        int other_incomesId = db.insertCategory(1, StringUtils.concat4(ctx.getString(R.string.other), " (", ctx.getString(R.string.income), ")"), 0, "ic_sheet_green", true, false);
        db.insertCategory(1, StringUtils.concat4(ctx.getString(R.string.other), " (", ctx.getString(R.string.income), ")"), other_incomesId, "ic_sheet_green", true, false);
        db.insertCategory(1, ctx.getString(R.string.personal_savings), other_incomesId, "ic_piggy_bank", true, false);

        // From here on, every group and entry uses 0 as its first argument.
        int food_drinksId = db.insertCategory(0, ComputeUtils.concat3(ctx.getString(R.string.food), "/", ctx.getString(R.string.drinks)), 0, "ic_shopping_cart", true, false);
        db.insertCategory(0, ComputeUtils.concat3(ctx.getString(R.string.food), "/", ctx.getString(R.string.drinks)), food_drinksId, "ic_shopping_cart", true, false);
        db.insertCategory(0, ctx.getString(R.string.eating_out), food_drinksId, "ic_plate_fork_knife", true, false);
        if (!isRTL) {
            db.insertCategory(0, ctx.getString(R.string.bar), food_drinksId, "ic_cup", true, false);
        }

        int shoppingId = db.insertCategory(0, ctx.getString(R.string.shopping), 0, "ic_base_shopping", true, false);
        db.insertCategory(0, ctx.getString(R.string.shopping), shoppingId, "ic_base_shopping", true, false);
        db.insertCategory(0, ctx.getString(R.string.clothing), shoppingId, "ic_t_shirt", true, false);
        db.insertCategory(0, ctx.getString(R.string.shoes), shoppingId, "ic_shoe", true, false);
        db.insertCategory(0, ctx.getString(R.string.technology), shoppingId, "ic_hard_drive", true, false);
        db.insertCategory(0, ctx.getString(R.string.gifts), shoppingId, "ic_gift", true, false);

        // The group uses ic_base_road, but its same-name child uses ic_coach. Icons of a group and
        // its first child are not always equal.
        int transportsId = db.insertCategory(0, ctx.getString(R.string.transports), 0, "ic_base_road", true, false);
        db.insertCategory(0, ctx.getString(R.string.transports), transportsId, "ic_coach", true, false);
        db.insertCategory(0, ctx.getString(R.string.car), transportsId, "ic_car", true, false);
        db.insertCategory(0, ctx.getString(R.string.fuel), transportsId, "ic_fuel", true, false);
        db.insertCategory(0, ctx.getString(R.string.insurance), transportsId, "ic_umbrella", true, false);

        int entertainmentId = db.insertCategory(0, ctx.getString(R.string.entertainment), 0, "ic_party_hat", true, false);
        db.insertCategory(0, ctx.getString(R.string.entertainment), entertainmentId, "ic_party_hat", true, false);
        db.insertCategory(0, ctx.getString(R.string.books_magazines), entertainmentId, "ic_journal", true, false);

        int homeId = db.insertCategory(0, ctx.getString(R.string.home), 0, "ic_home", true, false);
        db.insertCategory(0, ctx.getString(R.string.home), homeId, "ic_home", true, false);
        db.insertCategory(0, ctx.getString(R.string.rent), homeId, "ic_house_rent", true, false);
        db.insertCategory(0, ctx.getString(R.string.energy_bill), homeId, "ic_power_cord", true, false);
        db.insertCategory(0, ctx.getString(R.string.water_bill), homeId, "ic_water_drop", true, false);
        db.insertCategory(0, ctx.getString(R.string.garbage_bill), homeId, "ic_garbage_bin", true, false);
        db.insertCategory(0, ComputeUtils.concat3(ctx.getString(R.string.internet), "/", ctx.getString(R.string.telephone)), homeId, "ic_telephone", true, false);
        db.insertCategory(0, ctx.getString(R.string.condominium_fees), homeId, "ic_blank_red", true, false);

        int familyId = db.insertCategory(0, ctx.getString(R.string.family), 0, "ic_family", true, false);
        db.insertCategory(0, ctx.getString(R.string.family), familyId, "ic_family", true, false);
        db.insertCategory(0, ctx.getString(R.string.children), familyId, "ic_pacifier", true, false);
        db.insertCategory(0, ctx.getString(R.string.instruction), familyId, "ic_board", true, false);

        int petsId = db.insertCategory(0, ctx.getString(R.string.pets), 0, "ic_footprint", true, false);
        db.insertCategory(0, ctx.getString(R.string.pets), petsId, "ic_footprint", true, false);
        db.insertCategory(0, ComputeUtils.concat3(ctx.getString(R.string.food), " - ", ctx.getString(R.string.pets)), petsId, "ic_base_pet_food", true, false);

        // The group name joins two resource strings, while its first child uses only the sport
        // string, not the full group name.
        int sportId = db.insertCategory(0, ComputeUtils.concat3(ctx.getString(R.string.sport), "/", ctx.getString(R.string.personal_care)), 0, "ic_weights", true, false);
        db.insertCategory(0, ctx.getString(R.string.sport), sportId, "ic_weights", true, false);
        // This is the only entry passed false as the fifth argument; every other insert passes
        // true.
        db.insertCategory(0, ctx.getString(R.string.hairdresser), sportId, "ic_hair_dryer", false, false);
        db.insertCategory(0, ctx.getString(R.string.personal_care), sportId, "ic_cosmetics", true, false);

        int travelsId = db.insertCategory(0, ctx.getString(R.string.travels), 0, "ic_plane", true, false);
        db.insertCategory(0, ctx.getString(R.string.travels), travelsId, "ic_plane", true, false);
        db.insertCategory(0, ctx.getString(R.string.accommodation), travelsId, "ic_bed", true, false);
        db.insertCategory(0, ComputeUtils.concat3(ctx.getString(R.string.transports), " - ", ctx.getString(R.string.travels)), travelsId, "ic_coach", true, false);

        // The health group has a single child, with a different icon, ic_health.
        int healthId = db.insertCategory(0, ctx.getString(R.string.health), 0, "ic_base_health", true, false);
        db.insertCategory(0, ctx.getString(R.string.health), healthId, "ic_health", true, false);

        int other_expensesId = db.insertCategory(0, StringUtils.concat4(ctx.getString(R.string.other), " (", ctx.getString(R.string.expenses), ")"), 0, "ic_sheet_red", true, false);
        // This label is built with string concatenation rather than StringUtils.concat4, but it
        // joins the same four parts as the group name above.
        db.insertCategory(0, ctx.getString(R.string.other) + " (" + ctx.getString(R.string.expenses) + ")", other_expensesId, "ic_sheet_red", true, false);
        db.insertCategory(0, ctx.getString(R.string.taxes), other_expensesId, "ic_courthouse", true, false);
        db.insertCategory(0, ctx.getString(R.string.cigarettes), other_expensesId, "ic_cigarette", true, false);
    }

    /**
     * Mode 0 returns the Boolean from seedCategories. Other modes return the backup folder's entry
     * list, or null when there is no context or the folder could not be created.
     */
    @Override
    public Object call() {
        switch (mode) {
            case 0:
                return seedCategories();
            default:
                Context ctx = this.context;
                if (ctx != null) {
                    ThemeHelper th = new ThemeHelper(ctx, 0);
                    List entries = th.listFolder("/Backup/");
                    // A successful listing resets the dropbox_failed_attempts counter in the
                    // common preferences to 0 before the entries are returned.
                    if (entries != null) {
                        BundleUtils.editPreferences(AppContext.appPrefs, ctx, "com.valrotor.easybudget.prefs_common", 0)
                                .putInt("dropbox_failed_attempts", 0).apply();
                        return entries;
                    }
                    // A null listing is taken to mean the folder is missing, so the holder's
                    // secondary object is used as Dropbox file requests to create it.
                    TaggedHolder genericCloudAPI = NetworkUtils.getHolder(ctx);
                    try {
                        // create the folder when it could not be listed, then list again
                        ((com.dropbox.core.v2.files.DbxUserFilesRequests) genericCloudAPI.secondary).createFolderV2("/Backup");
                    } catch (Exception ignored) {
                        // Any failure while creating the folder ends the task with null and leaves
                        // the failed-attempts counter untouched.
                        return null;
                    }
                    // The second listing's result is returned as is, so it may still be null.
                    return th.listFolder("/Backup/");
                }
                return null;
        }
    }
}
