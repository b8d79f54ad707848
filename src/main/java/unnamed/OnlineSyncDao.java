/*
 * Reads and writes the app's local SQLite tables for syncing with an online store, all through the
 * readableDatabase handle inherited from BudgetDatabase. For upload, the cursor readers turn rows
 * into online-data objects and replace local row ids in references with online ids; the
 * getUnsynced collectors return only rows whose syncState is not 1. Once the server assigns keys,
 * the set…OnlineId methods store them by local _id. The full-record update and insert helpers
 * apply downloaded records keyed by onlineId, map online references back to local ids and set
 * syncState to 1 so the data is not sent back. Every cursor reader closes the cursor it is given.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.userAndSync.onlineDataModels.BudgetOnlineData;
import com.valrotor.easybudget.userAndSync.onlineDataModels.CategoryOnlineData;
import com.valrotor.easybudget.userAndSync.onlineDataModels.DebtOnlineData;
import com.valrotor.easybudget.userAndSync.onlineDataModels.PendingConfTrOnlineData;
import com.valrotor.easybudget.userAndSync.onlineDataModels.RuleOnlineData;
import com.valrotor.easybudget.userAndSync.onlineDataModels.ScheduledTransactionOnlineData;
import com.valrotor.easybudget.userAndSync.onlineDataModels.TransactionOnlineData;

import java.util.ArrayList;

/**
 * Extends BudgetDatabase for its readableDatabase handle and context, and every query, insert and
 * update below goes through that one handle, writes included.
 */
public final class OnlineSyncDao extends BudgetDatabase {

    public OnlineSyncDao(Context context) {
        super(context);
    }

    // ===============================
    // Sync markers: after a sync, the rows of a table group count as in step with the server
    // (syncState 1), so the upload ("syncState!= 1") leaves them out
    // ===============================
    private void clearSyncState(String table, String where, String[] args) {
        // Sets syncState to 1 on every row matching where and args; with a null where,
        // SQLiteDatabase.update applies it to the whole table.
        ContentValues cv = new ContentValues();
        cv.put("syncState", 1);
        readableDatabase.update(table, cv, where, args);
    }

    /** Accounts, and their credit cards unless accountsOnly. */
    public final void clearAccountsSyncFlags(boolean accountsOnly) {
        // Accounts are always marked; credit cards only when accountsOnly is false, so
        // clearAccountsSyncFlags(true) leaves credit_cards rows whose syncState is not 1 still
        // queued for upload.
        clearSyncState("account", null, null);
        if (!accountsOnly) {
            clearSyncState("credit_cards", null, null);
        }
    }

    public final void clearCategoriesSyncFlags() {
        clearSyncState("categories_table", null, null);
    }

    /** Transactions, templates and scheduled transactions of one kind (i_e: 0 expense, 1 income). */
    public final void clearTransactionsSyncFlags(int type) {
        // One argument array serves all three updates because each table filters on the same i_e
        // column; for example type 1 marks only the income rows in the three tables and leaves
        // expense rows queued.
        String[] args = {String.valueOf(type)};
        clearSyncState("income_or_expense", "i_e=?", args);
        clearSyncState("recurrent_income_or_expense", "i_e=?", args);
        clearSyncState("scheduled_transaction", "i_e=?", args);
    }

    /** Number of accounts whose currency is not the given one (the default currency). */
    public final int countAccountsWithOtherCurrency(String currency) {
        // COUNT(*) always returns one row, so the 0 fallback covers only an empty cursor; rows
        // whose currency is NULL do not satisfy != in SQL and are not counted.
        try (Cursor cursor = readableDatabase.rawQuery("SELECT COUNT(*) FROM account WHERE currency!=?", new String[]{currency})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public final void clearBudgetsSyncFlags() {
        clearSyncState("budget", null, null);
    }

    /** Debts of one type, or every debt for -1. */
    public final void clearDebtsSyncFlags(int type) {
        // Any negative type, not only -1, marks the whole debts table; otherwise only rows whose
        // type column equals the given value are marked.
        if (type < 0) {
            clearSyncState("debts", null, null);
        } else {
            clearSyncState("debts", "type=?", new String[]{String.valueOf(type)});
        }
    }

    // ===============================
    // Cursor readers
    // ===============================
    public final ArrayList readPendingTransactionsFromCursor(Cursor cursor) {
        // Builds one PendingConfTrOnlineData per row and closes the given cursor before returning,
        // so the caller must not use it afterwards; a cursor with no rows yields an empty list.
        ArrayList result = new ArrayList();
        if (cursor.moveToFirst()) {
            // Column indexes are looked up once, before the loop; the getColumnIndexOrThrow
            // lookups throw IllegalArgumentException when the query lacks that column.
            int idIndex = cursor.getColumnIndexOrThrow("_id");
            int onlineIdIndex = cursor.getColumnIndexOrThrow("onlineId");
            int parentIdIndex = cursor.getColumnIndexOrThrow("parent_id");
            int linkedIdIndex = cursor.getColumnIndexOrThrow("linked_id");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int valueIndex = cursor.getColumnIndexOrThrow("value");
            int categoryIndex = cursor.getColumnIndexOrThrow("category");
            int multiCategoryIndex = cursor.getColumnIndexOrThrow("multi_category");
            int accountIndex = cursor.getColumnIndexOrThrow("account");
            int dateIndex = cursor.getColumnIndex("date");
            int fromToIndex = cursor.getColumnIndex("from_or_to");
            int notesIndex = cursor.getColumnIndex("notes");
            int isRefundIndex = cursor.getColumnIndex("is_refund");
            int fileNameIndex = cursor.getColumnIndex("file_name");
            do {
                // A positive parent_id points at a local scheduled_transaction row, whose onlineId
                // replaces the local id so the server gets a reference it can resolve; 0, a
                // negative value or a missing row leaves the empty string.
                int parentId = cursor.getInt(parentIdIndex);
                String parentScheduledTrOnlineId = "";
                if (parentId > 0) {
                    Cursor trCursor = queryScheduledTransactionById(parentId);
                    try {
                        if (trCursor.moveToFirst()) {
                            parentScheduledTrOnlineId = trCursor.getString(trCursor.getColumnIndexOrThrow("onlineId"));
                        }
                    } finally {
                        if (trCursor != null) {
                            trCursor.close();
                        }
                    }
                }
                // The linked local income_or_expense id is translated to its online id by
                // SyncIdUtils, which is given this DAO to run its lookup.
                String linkedId = SyncIdUtils.getIncomeOrExpenseOnlineId(this, cursor.getInt(linkedIdIndex));
                result.add(new PendingConfTrOnlineData(
                        cursor.getInt(idIndex),
                        cursor.getString(onlineIdIndex),
                        parentScheduledTrOnlineId,
                        linkedId,
                        cursor.getInt(typeIndex),
                        cursor.getDouble(valueIndex),
                        cursor.getLong(dateIndex),
                        cursor.getString(categoryIndex),
                        cursor.getString(multiCategoryIndex),
                        cursor.getInt(isRefundIndex) == 1,
                        cursor.getString(accountIndex),
                        cursor.getString(fromToIndex),
                        cursor.getString(notesIndex),
                        cursor.getString(fileNameIndex)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    public final ArrayList readScheduledTransactionsFromCursor(Cursor cursor) {
        // Same pattern as the pending reader: one ScheduledTransactionOnlineData per row, with the
        // local linked_obj_id turned into an online id, an empty list when there are no rows, and
        // the cursor closed at the end.
        ArrayList result = new ArrayList();
        if (cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndexOrThrow("_id");
            int typeIndex = cursor.getColumnIndexOrThrow("i_e");
            int repeatEveryIndex = cursor.getColumnIndexOrThrow("repeat_every");
            int periodIndex = cursor.getColumnIndexOrThrow("period");
            int numRepeatIndex = cursor.getColumnIndexOrThrow("number_of_repeat");
            int nextDateIndex = cursor.getColumnIndexOrThrow("next_date");
            int categoryIndex = cursor.getColumnIndexOrThrow("category");
            int multiCategoryIndex = cursor.getColumnIndexOrThrow("multi_category");
            int accountIndex = cursor.getColumnIndexOrThrow("account");
            int valueIndex = cursor.getColumnIndexOrThrow("value");
            int fromToIndex = cursor.getColumnIndexOrThrow("from_or_to");
            int notesIndex = cursor.getColumnIndexOrThrow("notes");
            int isRefundIndex = cursor.getColumnIndexOrThrow("is_refund");
            int isSubsIndex = cursor.getColumnIndexOrThrow("is_subs");
            int creationPolicyIndex = cursor.getColumnIndex("creation_policy");
            int photoIndex = cursor.getColumnIndexOrThrow("photo");
            int linkedOnlineIdIndex = cursor.getColumnIndexOrThrow("linked_obj_id");
            int reminderIndex = cursor.getColumnIndexOrThrow("reminder");
            int onlineIdIndex = cursor.getColumnIndexOrThrow("onlineId");
            do {
                String linkedOnlineId = SyncIdUtils.getIncomeOrExpenseOnlineId(this, cursor.getInt(linkedOnlineIdIndex));
                // is_refund and is_subs are stored as integers and read back as true only when the
                // stored value is exactly 1.
                result.add(new ScheduledTransactionOnlineData(
                        cursor.getInt(idIndex),
                        cursor.getString(onlineIdIndex),
                        cursor.getInt(typeIndex),
                        cursor.getInt(repeatEveryIndex),
                        cursor.getInt(periodIndex),
                        cursor.getInt(numRepeatIndex),
                        cursor.getLong(nextDateIndex),
                        cursor.getDouble(valueIndex),
                        cursor.getString(categoryIndex),
                        cursor.getString(multiCategoryIndex),
                        cursor.getString(accountIndex),
                        cursor.getString(fromToIndex),
                        cursor.getString(notesIndex),
                        cursor.getInt(isRefundIndex) == 1,
                        cursor.getInt(isSubsIndex) == 1,
                        cursor.getInt(creationPolicyIndex),
                        cursor.getString(photoIndex),
                        linkedOnlineId,
                        cursor.getLong(reminderIndex)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    public static ArrayList readTransactionsFromCursor(Cursor cursor) {
        // Static because it needs no further database lookups: every field comes straight from the
        // row with no id translation, and the cursor is closed before returning.
        ArrayList result = new ArrayList();
        if (cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndexOrThrow("_id");
            int onlineIdIndex = cursor.getColumnIndexOrThrow("onlineId");
            int typeIndex = cursor.getColumnIndexOrThrow("i_e");
            int valueIndex = cursor.getColumnIndexOrThrow("value");
            int categoryIndex = cursor.getColumnIndexOrThrow("category");
            int multiCategoryIndex = cursor.getColumnIndexOrThrow("multi_category");
            int accountIndex = cursor.getColumnIndexOrThrow("account");
            int dateIndex = cursor.getColumnIndexOrThrow("date");
            int fromToIndex = cursor.getColumnIndexOrThrow("from_or_to");
            int notesIndex = cursor.getColumnIndexOrThrow("notes");
            int checkedIndex = cursor.getColumnIndexOrThrow("checked");
            int isRefundIndex = cursor.getColumnIndexOrThrow("is_refund");
            int photoIndex = cursor.getColumnIndexOrThrow("photo");
            int addedFromIndex = cursor.getColumnIndexOrThrow("added_from");
            int bsStateIndex = cursor.getColumnIndexOrThrow("bs_state");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            do {
                // Only bs_state 9 becomes true; the other states stored by insertIncomeOrExpense
                // (0 and 1) both map to false. syncState is passed through exactly as stored.
                result.add(new TransactionOnlineData(
                        cursor.getInt(idIndex),
                        cursor.getString(onlineIdIndex),
                        cursor.getInt(typeIndex),
                        cursor.getDouble(valueIndex),
                        cursor.getString(categoryIndex),
                        cursor.getString(multiCategoryIndex),
                        cursor.getString(accountIndex),
                        cursor.getLong(dateIndex),
                        cursor.getString(fromToIndex),
                        cursor.getString(notesIndex),
                        cursor.getInt(checkedIndex),
                        cursor.getInt(isRefundIndex) == 1,
                        cursor.getString(photoIndex),
                        cursor.getString(addedFromIndex),
                        cursor.getInt(bsStateIndex) == 9,
                        cursor.getInt(syncStateIndex)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    public static ArrayList readRulesFromCursor(Cursor cursor) {
        // Maps rules_table rows one to one; the rule_category column is the one read through
        // valueIndex. The cursor is closed at the end and no rows yields an empty list.
        ArrayList result = new ArrayList();
        if (cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndexOrThrow("_id");
            int onlineIdIndex = cursor.getColumnIndexOrThrow("onlineId");
            int nameIndex = cursor.getColumnIndexOrThrow("rule_name");
            int keywordIndex = cursor.getColumnIndexOrThrow("rule_keyword");
            int valueIndex = cursor.getColumnIndexOrThrow("rule_category");
            int applyToIndex = cursor.getColumnIndexOrThrow("rule_apply_to");
            int positionIndex = cursor.getColumnIndexOrThrow("rule_position");
            do {
                result.add(new RuleOnlineData(
                        cursor.getInt(idIndex),
                        cursor.getString(onlineIdIndex),
                        cursor.getString(nameIndex),
                        cursor.getString(keywordIndex),
                        cursor.getString(valueIndex),
                        cursor.getInt(applyToIndex),
                        cursor.getInt(positionIndex)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    // ===============================
    // Item collectors
    // ===============================
    public final ArrayList getAllPendingTransactions() {
        // The getAll collectors read every row of their table; the getUnsynced variants differ
        // only by the "syncState!= 1" filter.
        return readPendingTransactionsFromCursor(readableDatabase.query("pending_conf_trs",
                null, null, null, null, null, null));
    }

    public final ArrayList getUnsyncedPendingTransactions() {
        // Only rows whose syncState is not 1 are read; a NULL syncState does not satisfy != in
        // SQL, so such rows are skipped as well.
        return readPendingTransactionsFromCursor(readableDatabase.query("pending_conf_trs",
                null, "syncState!= 1", null, null, null, null));
    }

    public final ArrayList getAllRules() {
        return readRulesFromCursor(readableDatabase.query("rules_table",
                null, null, null, null, null, null));
    }

    public final ArrayList getUnsyncedRules() {
        return readRulesFromCursor(readableDatabase.query("rules_table",
                null, "syncState!= 1", null, null, null, null));
    }

    public final ArrayList getAllScheduledTransactions() {
        return readScheduledTransactionsFromCursor(readableDatabase.query("scheduled_transaction",
                null, null, null, null, null, null));
    }

    public final ArrayList getUnsyncedScheduledTransactions() {
        return readScheduledTransactionsFromCursor(readableDatabase.query("scheduled_transaction",
                null, "syncState!= 1", null, null, null, null));
    }

    public final ArrayList getAllDebts() {
        // Goes through readDebtsFromCursor, which runs one extra income_or_expense query for each
        // positive transaction id stored on a debt.
        return readDebtsFromCursor(readableDatabase.query("debts", null, null, null, null, null, null));
    }

    public final Cursor queryRepeatedDateTransactions(int type, long dateFrom, long dateTo) {
        // Groups the type's rows in the inclusive range from dateFrom to dateTo by exact date
        // value and keeps groups of two or more, so SQLite returns one row per repeated date:
        // three rows at date 1000 and one at 2000 give a single row for 1000. The cursor is
        // returned open and the caller must close it.
        return readableDatabase.query("income_or_expense", null,
                "i_e=" + type + " AND date >= " + dateFrom + " AND date <= " + dateTo, null, "date",
                "COUNT(date) > 1", null);
    }

    public final ArrayList readDebtsFromCursor(Cursor cursor) {
        // Each debt row's transaction_ids string of local ids is rewritten as a '$'-joined string
        // of online ids before DebtOnlineData is built; the cursor is closed at the end.
        ArrayList result = new ArrayList();
        if (cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndexOrThrow("_id");
            int onlineIdIndex = cursor.getColumnIndexOrThrow("onlineId");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int accountIndex = cursor.getColumnIndexOrThrow("account");
            int valueIndex = cursor.getColumnIndexOrThrow("value");
            int repaidValueIndex = cursor.getColumnIndexOrThrow("repaid_amount");
            int dateIndex = cursor.getColumnIndexOrThrow("date");
            int paybackDateIndex = cursor.getColumnIndexOrThrow("payback_date");
            int fromToIndex = cursor.getColumnIndexOrThrow("from_to");
            int notesIndex = cursor.getColumnIndexOrThrow("notes");
            int incomeOrExpensesIndex = cursor.getColumnIndexOrThrow("transaction_ids");
            int positionIndex = cursor.getColumnIndexOrThrow("position");
            do {
                String incomeOrExpensesIds = cursor.getString(incomeOrExpensesIndex);
                // A null or empty transaction_ids column leaves relatedOnlineIds as the empty
                // string and skips all lookups.
                String relatedOnlineIds = "";
                if (!TextUtils.isEmpty(incomeOrExpensesIds)) {
                    // Local transaction ids are stored separated by '$'; unparsable entries are skipped
                    int[] ids;
                    if (TextUtils.isEmpty(incomeOrExpensesIds)) {
                        ids = new int[0];
                    } else {
                        String[] idStrings = incomeOrExpensesIds.split("\\$");
                        // The array is sized to the number of pieces and filled from the front, so
                        // slots left by skipped pieces stay 0 at the end: "12$abc$7" gives [12, 7,
                        // 0].
                        ids = new int[idStrings.length];
                        int count = 0;
                        for (String idString : idStrings) {
                            try {
                                ids[count] = Integer.parseInt(idString);
                                count++;
                            } catch (NumberFormatException e) {
                                // skip malformed id
                            }
                        }
                    }
                    ArrayList onlineIds = new ArrayList();
                    for (int id : ids) {
                        // Zero covers both the unused trailing slots and a stored id of 0, so
                        // neither triggers a query.
                        if (id == 0) {
                            continue;
                        }
                        String onlineId = "";
                        // Only positive ids are looked up; a negative id keeps the empty onlineId
                        // and is dropped by the emptiness check below.
                        if (id > 0) {
                            Cursor trCursor = readableDatabase.query("income_or_expense", null,
                                    StringUtils.appendInt(id, "_id="), null, null, null, null);
                            try {
                                if (trCursor.moveToFirst()) {
                                    onlineId = trCursor.getString(trCursor.getColumnIndexOrThrow("onlineId"));
                                }
                            } finally {
                                if (trCursor != null) {
                                    trCursor.close();
                                }
                            }
                        }
                        // Transactions with no onlineId yet, or with no matching row, are left
                        // out, so the online list can be shorter than the local one.
                        if (!TextUtils.isEmpty(onlineId)) {
                            onlineIds.add(onlineId);
                        }
                    }
                    // For example, local ids 12 and 7 whose rows hold online ids x1 and x2 give
                    // "x1$x2"; if none resolve, the result is the empty string.
                    relatedOnlineIds = TextUtils.join("$", onlineIds);
                }
                result.add(new DebtOnlineData(
                        cursor.getInt(idIndex),
                        cursor.getString(onlineIdIndex),
                        cursor.getInt(typeIndex),
                        cursor.getDouble(valueIndex),
                        cursor.getDouble(repaidValueIndex),
                        cursor.getString(accountIndex),
                        cursor.getLong(dateIndex),
                        cursor.getLong(paybackDateIndex),
                        cursor.getString(fromToIndex),
                        cursor.getString(notesIndex),
                        relatedOnlineIds,
                        cursor.getInt(positionIndex)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    // ===============================
    // OnlineId setters
    // ===============================
    public final void setAccountOnlineId(int id, String onlineId) {
        // Writes the onlineId to the account row and copies it into the account_values_cache rows
        // tied to this local account id, so both tables carry the same online key; neither update
        // touches syncState.
        ContentValues cv = ComputeUtils.buildContentValues("onlineId", onlineId);
        readableDatabase.update("account", cv, StringUtils.appendInt(id, "_id="), null);

        ContentValues balanceCv = new ContentValues();
        balanceCv.put("related_account_online_id", onlineId);
        readableDatabase.update("account_values_cache", balanceCv, StringUtils.appendInt(id, "related_account_id="), null);
    }

    /**
     * The balance a bank sync reported for an account (accountValues/<onlineId>/val). markModified
     * also flags the account for the next upload.
     */
    public final void setAccountValue(int id, double value, boolean markModified) {
        // Without markModified only value changes, so syncState is left as it was and this call
        // does not queue the account for upload; with it, syncState 0 makes the row match
        // "syncState!= 1" and the edit time is refreshed.
        ContentValues cv = new ContentValues();
        cv.put("value", value);
        if (markModified) {
            cv.put("last_edit_time_ms", System.currentTimeMillis());
            cv.put("syncState", 0);
        }
        readableDatabase.update("account", cv, StringUtils.appendInt(id, "_id="), null);
    }

    public final void setIncomeOrExpenseOnlineId(int id, String onlineId) {
        // Each online-id setter updates one row by local _id; an id with no row changes nothing
        // and raises no error, and syncState is left as it was.
        ContentValues cv = ComputeUtils.buildContentValues("onlineId", onlineId);
        readableDatabase.update("income_or_expense", cv, StringUtils.appendInt(id, "_id="), null);
    }

    public final void setPendingTransactionOnlineId(int id, String onlineId) {
        ContentValues cv = ComputeUtils.buildContentValues("onlineId", onlineId);
        readableDatabase.update("pending_conf_trs", cv, StringUtils.appendInt(id, "_id="), null);
    }

    public final void setRuleOnlineId(int id, String onlineId) {
        ContentValues cv = ComputeUtils.buildContentValues("onlineId", onlineId);
        readableDatabase.update("rules_table", cv, StringUtils.appendInt(id, "_id="), null);
    }

    public final void setScheduledTransactionOnlineId(int id, String onlineId) {
        ContentValues cv = ComputeUtils.buildContentValues("onlineId", onlineId);
        readableDatabase.update("scheduled_transaction", cv, StringUtils.appendInt(id, "_id="), null);
    }

    public final void setDebtOnlineId(int id, String onlineId) {
        ContentValues cv = ComputeUtils.buildContentValues("onlineId", onlineId);
        readableDatabase.update("debts", cv, StringUtils.appendInt(id, "_id="), null);
    }

    // ===============================
    // Update helpers
    // ===============================
    public final void updateAccountSyncState(int syncState, String onlineId) {
        // Matches by onlineId rather than _id, so it takes the server key; every local row holding
        // that onlineId is updated.
        ContentValues cv = new ContentValues();
        cv.put("syncState", syncState);
        readableDatabase.update("account", cv, "onlineId=?", new String[]{onlineId});
    }

    public final void updateBudget(String onlineId, BudgetOnlineData budget, String packageName) {
        // Applies a downloaded budget to the row with this onlineId; syncState 1 marks it as
        // matching the server so the upload leaves it out. An onlineId with no row updates
        // nothing.
        ContentValues cv = new ContentValues();
        cv.put("name", budget.getName());
        cv.put("value", budget.getMaxValue());
        cv.put("category", budget.getCategory());
        cv.put("account", budget.getAccount());
        cv.put("icon_name", budget.getIconName());
        // icon_id is 1 when there is no icon name or when getIdentifier finds a drawable of that
        // name in packageName, and 0 when a name is set but no such drawable exists, since
        // getIdentifier returns 0 then.
        if (!TextUtils.isEmpty(budget.getIconName())) {
            cv.put("icon_id", context.getResources().getIdentifier(budget.getIconName(), "drawable", packageName) > 0
                    ? 1 : 0);
        } else {
            cv.put("icon_id", 1);
        }
        cv.put("date_from", budget.getDateFrom());
        cv.put("old_periods", budget.getOldPeriods());
        cv.put("position", budget.getPosition());
        // Only period 3 carries date_to, duration_in_days, repeat and stop_days; for other periods
        // those columns keep their stored values.
        if (budget.getPeriod() == 3) {
            cv.put("date_to", budget.getDateTo());
            cv.put("duration_in_days", budget.getDurationDays());
            cv.put("repeat", budget.getRepeat());
            cv.put("stop_days", budget.getStopDays());
        }
        cv.put("last_edit_time_ms", System.currentTimeMillis());
        cv.put("syncState", 1);
        readableDatabase.update("budget", cv, "onlineId=?", new String[]{onlineId});
    }

    public final void updateCreditCardSyncState(int syncState, String onlineId) {
        ContentValues cv = new ContentValues();
        cv.put("syncState", syncState);
        readableDatabase.update("credit_cards", cv, "onlineId=?", new String[]{onlineId});
    }

    public final void updateCategory(String onlineId, CategoryOnlineData cod, String packageName) {
        // A category without an icon name is not updated, as insertCategory does not insert it.
        if (TextUtils.isEmpty(cod.getIconName())) {
            return;
        }
        // The server parent id is mapped to a local one by CategoryUtils; a negative result ends
        // the method with nothing written, while 0 goes on.
        int parentId = CategoryUtils.getLocalParentId(this, cod.getParentId());
        if (parentId < 0) {
            return;
        }
        String categoryName;
        // The current name is read before the update so a rename can be detected afterwards; no
        // local row with this onlineId means there is nothing to update.
        Cursor cursor = readableDatabase.query("categories_table", null, "onlineId=?", new String[]{onlineId}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
            categoryName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        int ei = cod.getEi();
        String newName = cod.getName();
        ContentValues cv = ComputeUtils.buildContentValues("name", newName);
        cv.put("parent_id", parentId);
        cv.put("icon_name", cod.getIconName());
        cv.put("position", cod.getPosition());
        // icon_in_apk records whether the icon name resolves to a drawable packaged in
        // packageName.
        boolean builtInIcon = context.getResources().getIdentifier(cod.getIconName(), "drawable", packageName) > 0;
        cv.put("icon_in_apk", builtInIcon ? 1 : 0);
        cv.put("last_edit_time_ms", System.currentTimeMillis());
        cv.put("syncState", 1);
        int rowAffected = readableDatabase.update("categories_table", cv, "onlineId=?", new String[]{onlineId});
        // Side effects run only when a row was actually updated. The new name is always registered
        // with AppContext; for a subcategory (parentId > 0) whose name changed, PrefUtils renames
        // it for this ei and the old name is registered with null.
        if (rowAffected > 0) {
            AppContext.registerListener(newName, new DateRange(cod.getIconName(), builtInIcon));
            if (parentId > 0 && !categoryName.equals(cod.getName())) {
                PrefUtils.renameCategory(context, ei, categoryName, newName, 0);
                AppContext.registerListener(categoryName, null);
            }
        }
    }

    public final void updateDebt(String onlineId, DebtOnlineData debt) {
        // Overwrites the debt's fields by onlineId and leaves its type column untouched. The
        // related online transaction ids are converted back to the local stored form by
        // BudgetAppUtils, the opposite direction to readDebtsFromCursor.
        ContentValues cv = new ContentValues();
        cv.put("value", debt.getValue());
        cv.put("repaid_amount", debt.getRepaidAmount());
        cv.put("account", debt.getAccount());
        cv.put("date", debt.getDate());
        cv.put("payback_date", debt.getPaybackDate());
        cv.put("from_to", debt.getFromTo());
        cv.put("notes", debt.getNotes());
        cv.put("position", debt.getPosition());
        cv.put("transaction_ids", BudgetAppUtils.toTransactionIdsString(this, debt.getRelatedTransactionIds()));
        cv.put("last_edit_time_ms", System.currentTimeMillis());
        cv.put("syncState", 1);
        readableDatabase.update("debts", cv, "onlineId=?", new String[]{onlineId});
    }

    public final void updateIncomeOrExpenseSyncState(int syncState, String onlineId, String addedFrom) {
        // A null or empty addedFrom leaves the stored added_from as it was; otherwise it is
        // overwritten along with syncState.
        ContentValues cv = new ContentValues();
        cv.put("syncState", syncState);
        if (!TextUtils.isEmpty(addedFrom)) {
            cv.put("added_from", addedFrom);
        }
        readableDatabase.update("income_or_expense", cv, "onlineId=?", new String[]{onlineId});
    }

    public final void updatePendingTransaction(String onlineId, PendingConfTrOnlineData pcto) {
        // Server fields replace the row with this onlineId, and syncState 1 keeps it out of the
        // next upload.
        ContentValues cv = new ContentValues();
        cv.put("type", pcto.getEi());
        // The value is stored without sign, so -25.5 and 25.5 both become 25.5.
        cv.put("value", Math.abs(pcto.getValue()));
        cv.put("category", pcto.getCategory());
        cv.put("multi_category", pcto.getMultiCategory());
        cv.put("account", pcto.getAccount());
        cv.put("date", pcto.getDate());
        cv.put("from_or_to", pcto.getFromTo());
        cv.put("notes", pcto.getNotes());
        cv.put("is_refund", pcto.getIsRefund() ? 1 : 0);
        cv.put("file_name", pcto.getAttachedFileName());
        // parent_id is always written with whatever SyncIdUtils resolves for the parent's online
        // id.
        int parentId = SyncIdUtils.getScheduledTransactionId(this, pcto.getParentOnlineScheduledTrId());
        cv.put("parent_id", parentId);
        String linkedId = pcto.getLinkedId();
        // linked_id changes only when the online link resolves to a positive local id; an empty or
        // unresolved link keeps the value already stored.
        if (!TextUtils.isEmpty(linkedId)) {
            int linkedObjId = SyncIdUtils.getIncomeOrExpenseId(this, linkedId);
            if (linkedObjId > 0) {
                cv.put("linked_id", linkedObjId);
            }
        }
        cv.put("last_edit_time_ms", System.currentTimeMillis());
        cv.put("syncState", 1);
        readableDatabase.update("pending_conf_trs", cv, "onlineId=?", new String[]{onlineId});
    }

    public final void updateScheduledTransaction(String onlineId, ScheduledTransactionOnlineData stod) {
        // i_e is not written here, unlike in insertScheduledTransaction, so an existing row keeps
        // its income or expense type.
        ContentValues cv = new ContentValues();
        cv.put("value", stod.getValue());
        cv.put("category", stod.getCategory());
        cv.put("multi_category", stod.getMultiCategory());
        cv.put("account", stod.getAccount());
        cv.put("from_or_to", stod.getFromTo());
        cv.put("notes", stod.getNotes());
        cv.put("is_refund", stod.getIsRefund());
        cv.put("is_subs", stod.getIsSubscription());
        cv.put("creation_policy", stod.getCreationPolicy());
        cv.put("photo", stod.getAttachedFileName());
        cv.put("next_date", stod.getNextDate());
        cv.put("repeat_every", stod.getRepeatEvery());
        cv.put("period", stod.getPeriod());
        cv.put("number_of_repeat", stod.getNumberOfRepeat());
        cv.put("reminder", stod.getReminderDiffTime());
        String linkedId = stod.getLinkedId();
        // linked_obj_id is written only when the online link resolves to a positive local id;
        // otherwise the stored link stays as it was.
        if (!TextUtils.isEmpty(linkedId)) {
            int linkedObjId = SyncIdUtils.getIncomeOrExpenseId(this, linkedId);
            if (linkedObjId > 0) {
                cv.put("linked_obj_id", linkedObjId);
            }
        }
        cv.put("last_edit_time_ms", System.currentTimeMillis());
        cv.put("syncState", 1);
        readableDatabase.update("scheduled_transaction", cv, "onlineId=?", new String[]{onlineId});
    }

    // ===============================
    // Insert helpers
    // ===============================

    public final void insertBudget(String onlineId, BudgetOnlineData budget, String packageName) {
        // Inserts a new budget carrying the server's onlineId and syncState 1; unlike updateBudget
        // it also stores the period in the time column. The icon_id rule and the period 3 fields
        // follow updateBudget.
        ContentValues cv = new ContentValues();
        cv.put("name", budget.getName());
        cv.put("value", budget.getMaxValue());
        cv.put("category", budget.getCategory());
        cv.put("account", budget.getAccount());
        cv.put("time", budget.getPeriod());
        cv.put("icon_name", budget.getIconName());
        if (!TextUtils.isEmpty(budget.getIconName())) {
            cv.put("icon_id", context.getResources().getIdentifier(budget.getIconName(), "drawable", packageName) > 0
                    ? 1 : 0);
        } else {
            cv.put("icon_id", 1);
        }
        cv.put("date_from", budget.getDateFrom());
        cv.put("old_periods", budget.getOldPeriods());
        cv.put("position", budget.getPosition());
        if (budget.getPeriod() == 3) {
            cv.put("date_to", budget.getDateTo());
            cv.put("duration_in_days", budget.getDurationDays());
            cv.put("repeat", budget.getRepeat());
            cv.put("stop_days", budget.getStopDays());
        }
        cv.put("creation_time_ms", System.currentTimeMillis());
        cv.put("last_edit_time_ms", System.currentTimeMillis());
        cv.put("onlineId", onlineId);
        cv.put("syncState", 1);
        readableDatabase.insert("budget", null, cv);
    }

    public final void insertCategory(String onlineId, CategoryOnlineData cod, String packageName) {
        // A downloaded category with no name or no icon name is not stored, and neither is one
        // whose parent cannot be mapped to a local id (negative result).
        if (TextUtils.isEmpty(cod.getName()) || TextUtils.isEmpty(cod.getIconName())) {
            return;
        }
        int parentId = CategoryUtils.getLocalParentId(this, cod.getParentId());
        if (parentId < 0) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("name", cod.getName());
        cv.put("ei", cod.getEi());
        cv.put("parent_id", parentId);
        cv.put("icon_name", cod.getIconName());
        cv.put("position", cod.getPosition());
        boolean builtInCategory = context.getResources().getIdentifier(cod.getIconName(), "drawable", packageName) > 0;
        cv.put("icon_in_apk", builtInCategory ? 1 : 0);
        cv.put("creation_time_ms", System.currentTimeMillis());
        cv.put("last_edit_time_ms", System.currentTimeMillis());
        cv.put("onlineId", onlineId);
        cv.put("syncState", 1);
        // Only subcategories (parentId > 0) are registered with AppContext, and this happens
        // before the insert, whatever the insert's outcome.
        if (parentId > 0) {
            AppContext.registerListener(cod.getName(), new DateRange(cod.getIconName(), builtInCategory));
        }
        readableDatabase.insert("categories_table", null, cv);
    }

    public final void insertIncomeOrExpense(String onlineId, TransactionOnlineData trOnlineData) {
        // Inserts a server transaction as a new row with its onlineId and syncState 1, so it is
        // not uploaded again.
        ContentValues cv = new ContentValues();
        cv.put("i_e", trOnlineData.getEi());
        cv.put("value", trOnlineData.getValue());
        cv.put("category", trOnlineData.getCategory());
        cv.put("multi_category", trOnlineData.getMultiCategory());
        cv.put("account", trOnlineData.getAccount());
        cv.put("date", trOnlineData.getDate());
        cv.put("value_date", trOnlineData.getBankSyncMadeOnDate());
        cv.put("from_or_to", trOnlineData.getFromTo());
        cv.put("notes", trOnlineData.getNotes());
        cv.put("checked", trOnlineData.getCheckedState());
        cv.put("is_refund", trOnlineData.getIsRefund() ? 1 : 0);
        cv.put("photo", trOnlineData.getAttachedFileName());
        cv.put("added_from", trOnlineData.getAddedFrom());
        // used is 1 when getUseAccount returns a positive value for the transaction's account, and
        // 0 otherwise.
        cv.put("used", this.getUseAccount(trOnlineData.getAccount()) > 0 ? 1 : 0);
        cv.put("creation_time_ms", System.currentTimeMillis());
        cv.put("last_edit_time_ms", System.currentTimeMillis());
        cv.put("bank_sync_id", trOnlineData.getBankSyncId());
        cv.put("bs_category", trOnlineData.getBankSyncCategory());
        // State 9 from the server is stored as bs_state 9, which readTransactionsFromCursor turns
        // back into true; any other state stores 1 when the bank-sync entry is flagged as a
        // possible duplicate, and 0 otherwise.
        if (trOnlineData.getState() == 9) {
            cv.put("bs_state", 9);
        } else {
            cv.put("bs_state", trOnlineData.isBankSyncTrPossibleDuplicated() ? 1 : 0);
        }
        cv.put("onlineId", onlineId);
        cv.put("syncState", 1);
        readableDatabase.insert("income_or_expense", null, cv);
    }

    public final void insertPendingTransaction(String onlineId, PendingConfTrOnlineData pcto) {
        // Uses the same field mapping as updatePendingTransaction and adds the creation time and
        // onlineId; an unresolved link leaves linked_id unset in the new row.
        ContentValues cv = new ContentValues();
        cv.put("type", pcto.getEi());
        cv.put("value", Math.abs(pcto.getValue()));
        cv.put("category", pcto.getCategory());
        cv.put("multi_category", pcto.getMultiCategory());
        cv.put("account", pcto.getAccount());
        cv.put("date", pcto.getDate());
        cv.put("from_or_to", pcto.getFromTo());
        cv.put("notes", pcto.getNotes());
        cv.put("is_refund", pcto.getIsRefund() ? 1 : 0);
        cv.put("file_name", pcto.getAttachedFileName());
        int parentId = SyncIdUtils.getScheduledTransactionId(this, pcto.getParentOnlineScheduledTrId());
        cv.put("parent_id", parentId);
        String linkedId = pcto.getLinkedId();
        if (!TextUtils.isEmpty(linkedId)) {
            int linkedObjId = SyncIdUtils.getIncomeOrExpenseId(this, linkedId);
            if (linkedObjId > 0) {
                cv.put("linked_id", linkedObjId);
            }
        }
        cv.put("creation_time_ms", System.currentTimeMillis());
        cv.put("last_edit_time_ms", System.currentTimeMillis());
        cv.put("onlineId", onlineId);
        cv.put("syncState", 1);
        readableDatabase.insert("pending_conf_trs", null, cv);
    }

    public final void insertScheduledTransaction(String onlineId, ScheduledTransactionOnlineData stod) {
        // The field mapping matches updateScheduledTransaction, adding i_e from getType, the
        // creation time and the onlineId.
        ContentValues cv = new ContentValues();
        cv.put("i_e", stod.getType());
        cv.put("value", stod.getValue());
        cv.put("category", stod.getCategory());
        cv.put("multi_category", stod.getMultiCategory());
        cv.put("account", stod.getAccount());
        cv.put("from_or_to", stod.getFromTo());
        cv.put("notes", stod.getNotes());
        cv.put("is_refund", stod.getIsRefund());
        cv.put("is_subs", stod.getIsSubscription());
        cv.put("creation_policy", stod.getCreationPolicy());
        cv.put("photo", stod.getAttachedFileName());
        cv.put("next_date", stod.getNextDate());
        cv.put("repeat_every", stod.getRepeatEvery());
        cv.put("period", stod.getPeriod());
        cv.put("number_of_repeat", stod.getNumberOfRepeat());
        cv.put("reminder", stod.getReminderDiffTime());
        String linkedId = stod.getLinkedId();
        if (!TextUtils.isEmpty(linkedId)) {
            int linkedObjId = SyncIdUtils.getIncomeOrExpenseId(this, linkedId);
            if (linkedObjId > 0) {
                cv.put("linked_obj_id", linkedObjId);
            }
        }
        cv.put("creation_time_ms", System.currentTimeMillis());
        cv.put("last_edit_time_ms", System.currentTimeMillis());
        cv.put("onlineId", onlineId);
        cv.put("syncState", 1);
        readableDatabase.insert("scheduled_transaction", null, cv);
    }

    public final void ensureDatabaseOpen() {
        // Reopens through openWritableDatabase when the handle is null or closed. The other
        // methods here use readableDatabase with no such check, so a null or closed handle makes
        // them fail until this has run.
        if (readableDatabase == null || !readableDatabase.isOpen()) {
            openWritableDatabase();
        }
    }

}
