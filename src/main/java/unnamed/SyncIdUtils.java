package unnamed;

import android.database.Cursor;

/** Local row id <-> online push key of synced rows (onlineId column), for the sync DAO. */
public final class SyncIdUtils {
    private SyncIdUtils() {
    }

    /** The online key of a transaction row, or null when the row is missing or has none. */
    public static String getIncomeOrExpenseOnlineId(BudgetDatabase db, int id) {
        try (Cursor cursor = db.readableDatabase.query("income_or_expense", new String[]{"onlineId"}, "_id=?", new String[]{String.valueOf(id)}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** The local id of the transaction with that online key, or 0. */
    public static int getIncomeOrExpenseId(BudgetDatabase db, String onlineId) {
        return localId(db, "income_or_expense", onlineId);
    }

    /** The local id of the scheduled transaction with that online key, or 0. */
    public static int getScheduledTransactionId(BudgetDatabase db, String onlineId) {
        return localId(db, "scheduled_transaction", onlineId);
    }

    private static int localId(BudgetDatabase db, String table, String onlineId) {
        if (onlineId == null || onlineId.isEmpty()) {
            return 0;
        }
        try (Cursor cursor = db.readableDatabase.query(table, new String[]{"_id"}, "onlineId=?", new String[]{onlineId}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }
}
