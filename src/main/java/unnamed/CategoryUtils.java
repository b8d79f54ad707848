package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.LinkedHashSet;

/**
 * Category name rules shared by the category editor, the filters and the sums.
 */
public final class CategoryUtils {
    private CategoryUtils() {
    }

    /** The text shown for a category: the label of an internal key, else the name itself. */
    /**
     * The local id of a downloaded category's parent: 0 for a top-level category (no parent
     * online id), the parent's row id when it is here, -1 when the parent is not here (yet).
     */
    public static int getLocalParentId(BudgetDatabase database, String parentOnlineId) {
        if (android.text.TextUtils.isEmpty(parentOnlineId)) {
            return 0;
        }
        try (android.database.Cursor cursor = database.readableDatabase.query("categories_table", new String[]{"_id"}, "onlineId=?", new String[]{parentOnlineId}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    public static String getDisplayName(android.content.Context context, String category) {
        switch (category) {
            case "_all_categories_":
                return context.getString(com.valrotor.easybudget.R.string.all_categories);
            case "Transfer between accounts":
                return context.getString(com.valrotor.easybudget.R.string.transfer_between_accounts);
            case "CCARD_Monthly_Bill":
                return context.getString(com.valrotor.easybudget.R.string.monthly_credit_card_bill);
            case "CCARD_Manual_Bill":
                return context.getString(com.valrotor.easybudget.R.string.credit_card_bill);
            case "_debt_":
                return context.getString(com.valrotor.easybudget.R.string.debt);
            case "_credit_":
                return context.getString(com.valrotor.easybudget.R.string.credit);
            default:
                return category;
        }
    }

    /**
     * A new name is valid when it is none of the reserved keys and no other category (other than
     * excludedId) under the same parent already has it.
     */
    public static boolean isValidNewCategory(BudgetDatabase database, String name, int parentId, int excludedId) {
        if (TextUtils.isEmpty(name) || name.equals("-") || name.equals("Transfer between accounts") || name.equals("CCARD_Monthly_Bill")
                || name.equals("CCARD_Manual_Bill") || name.equals("_debt_") || name.equals("_credit_") || name.equals("_all_categories_")) {
            return false;
        }
        try (Cursor cursor = database.readableDatabase.query("categories_table", new String[]{"_id"}, "name=? AND parent_id=? AND _id!=?",
                new String[]{name, String.valueOf(parentId), String.valueOf(excludedId)}, null, null, null)) {
            return !cursor.moveToFirst();
        }
    }

    /**
     * Expands a ", "-separated list of category names: a top category stands for itself and all
     * its subcategories, which is where transactions keep their category. The result is again a
     * ", "-separated list without repeats, or "" for an empty input.
     */
    public static String expandCategories(BudgetDatabase database, String categories) {
        if (TextUtils.isEmpty(categories)) {
            return "";
        }
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (String name : categories.split(", ")) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            names.add(name);
            try (Cursor top = database.readableDatabase.query("categories_table", new String[]{"_id"}, "name=? AND parent_id=0", new String[]{name}, null, null, null)) {
                while (top.moveToNext()) {
                    try (Cursor sub = database.readableDatabase.query("categories_table", new String[]{"name"}, "parent_id=?",
                            new String[]{String.valueOf(top.getInt(0))}, null, null, "position ASC")) {
                        while (sub.moveToNext()) {
                            names.add(sub.getString(0));
                        }
                    }
                }
            }
        }
        return TextUtils.join(", ", names);
    }
}
