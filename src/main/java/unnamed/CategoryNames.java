package unnamed;

import android.database.Cursor;

/** Category name rules of the category editor (CategorySaveListener). */
public final class CategoryNames {
    private CategoryNames() {
    }

    /** True when no other category (excludeId aside) under parentId has this name, case ignored. */
    public static boolean isNameUnique(BudgetDatabase database, String name, int parentId, int excludeId) {
        try (Cursor cursor = database.readableDatabase.query("categories_table", new String[]{"_id"},
                "name=? COLLATE NOCASE AND parent_id=? AND _id!=?",
                new String[]{name, String.valueOf(Math.max(parentId, 0)), String.valueOf(excludeId)}, null, null, null)) {
            return !cursor.moveToFirst();
        }
    }
}
