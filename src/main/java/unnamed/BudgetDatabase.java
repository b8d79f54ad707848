/*
 * Wraps the app's SQLite budget database. Static readers turn cursors into model objects, and
 * instance methods query, insert, update, reorder, rename and delete rows and add up amounts.
 * Apart from the constructors, instance methods go through the readableDatabase field, which
 * openWritableDatabase fills from the helper, so that call has to come first; close releases the
 * handle again. Transaction queries share buildTransactionSelection, which returns a WHERE clause
 * with its bind arguments, and getDateColumn, which picks date or value_date from a preference;
 * computeSum and computeTotals then fold the matching rows. Inserts stamp creation and edit times
 * and, when sync is on, a Firebase push key as onlineId; deletions of rows with an onlineId are
 * logged in deletedObjects under a numeric type code.
 */
package unnamed;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.DatabaseUtils;
import android.database.MergeCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.userAndSync.bankSync.ConnectionData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class BudgetDatabase {

    public final Context context; // application context
    /**
     * Opens the database file whose name was fixed in the constructor; openWritableDatabase takes
     * its handle from here.
     */
    public final BudgetDbHelper helper;
    /**
     * Stays null until openWritableDatabase stores the helper's writable handle here, and every
     * instance query, insert, update and delete goes through it.
     */
    public SQLiteDatabase readableDatabase;

    /**
     * Opens a named database file directly; openForUser uses this for a per-user file listed in
     * the common database.
     */
    public BudgetDatabase(Context context, String databaseName) {
        // An Application is kept as it is and any other context is swapped for its application
        // context, so this object does not keep an activity alive.
        this.context = context instanceof Application ? context : context.getApplicationContext();
        this.helper = new BudgetDbHelper(this.context, databaseName);
    }

    /**
     * Picks the file from the stored preference, or the fixed trial file when
     * AppContext.isTrialMode is set.
     */
    public BudgetDatabase(Context context) {
        Context cont = context instanceof Application ? context : context.getApplicationContext();
        this.context = cont;
        if (!AppContext.isTrialMode) {
            // The stored database name is read with the caller's original context, while the
            // helper gets the application context.
            this.helper = new BudgetDbHelper(cont, AppContext.appPrefs.getDatabaseName(context));
        } else {
            this.helper = new BudgetDbHelper(cont, "fast_budget_trial_database.db");
        }
    }

    /**
     * Reads pending_conf_trs rows into RecordWrapper objects and closes the cursor; an empty
     * cursor gives an empty list. The first nine columns are looked up with getColumnIndexOrThrow,
     * so a cursor without one of them throws IllegalArgumentException, while the later ones use
     * getColumnIndex, which gives -1 for a column that is not there.
     */
    public static ArrayList readPendingTransactions(final Cursor cursor) {
        final ArrayList ret = new ArrayList();
        if (cursor.moveToFirst()) {
            // Column indexes are looked up once, after moveToFirst shows there is at least one
            // row, and reused for every row because the column layout of a cursor does not change.
            final int firestoreIdIndex = cursor.getColumnIndexOrThrow("onlineId");
            final int recordIdIndex = cursor.getColumnIndexOrThrow("_id");
            final int parentIdIndex = cursor.getColumnIndexOrThrow("parent_id");
            final int linkedIdIndex = cursor.getColumnIndexOrThrow("linked_id");
            final int recordTypeIndex = cursor.getColumnIndexOrThrow("type");
            final int amountIndex = cursor.getColumnIndexOrThrow("value");
            final int categoryIndex = cursor.getColumnIndexOrThrow("category");
            final int multiCategoryIndex = cursor.getColumnIndexOrThrow("multi_category");
            final int accountNameIndex = cursor.getColumnIndexOrThrow("account");
            final int dateIndex = cursor.getColumnIndex("date");
            final int fromOrToIndex = cursor.getColumnIndex("from_or_to");
            final int notesIndex = cursor.getColumnIndex("notes");
            final int isRefundIndex = cursor.getColumnIndex("is_refund");
            final int filenameIndex = cursor.getColumnIndex("file_name");
            final int createdTimeIndex = cursor.getColumnIndex("creation_time_ms");
            final int editedTimeIndex = cursor.getColumnIndex("last_edit_time_ms");
            final int syncStateIndex = cursor.getColumnIndex("syncState");
            do {
                final String firestoreId = cursor.getString(firestoreIdIndex);
                final int id = cursor.getInt(recordIdIndex);
                final int parentId = cursor.getInt(parentIdIndex);
                final int linkedId = cursor.getInt(linkedIdIndex);
                final int type = cursor.getInt(recordTypeIndex);
                final double value = cursor.getDouble(amountIndex);
                final String category = cursor.getString(categoryIndex);
                final String multiCategory = cursor.getString(multiCategoryIndex);
                final String account = cursor.getString(accountNameIndex);
                final long date = cursor.getLong(dateIndex);
                final String fromOrTo = cursor.getString(fromOrToIndex);
                final String notes = cursor.getString(notesIndex);
                // Only a stored 1 counts as a refund; 0, NULL (read as 0) and any other number
                // give false.
                final boolean isRefund = cursor.getInt(isRefundIndex) == 1;
                final String filename = cursor.getString(filenameIndex);
                final long createdTime = cursor.getLong(createdTimeIndex);
                final long editedTime = cursor.getLong(editedTimeIndex);
                final int syncState = cursor.getInt(syncStateIndex);

                RecordWrapper record = new RecordWrapper();
                record.onlineId = firestoreId;
                record.id = id;
                record.linkedId = linkedId;
                record.type = type;
                record.value = value;
                record.category = category;
                record.account = account;
                record.multiCategory = multiCategory;
                record.date = date;
                record.fromOrTo = fromOrTo;
                record.notes = notes;
                record.isRefund = isRefund;
                record.fileName = filename;
                record.lastEditTime = editedTime;
                record.syncState = syncState;
                // The list is raw, so callers cast each element back to RecordWrapper.
                ret.add(record);

            } while (cursor.moveToNext());
        }

        // The reader closes the cursor itself, so the caller must not touch it after this call.
        cursor.close();
        return ret;
    }

    /**
     * Reads rules_table rows into ReportArgs objects. Every column here is required through
     * getColumnIndexOrThrow, so the query must select all of them; the cursor is closed before
     * returning.
     */
    public static ArrayList readRules(Cursor cursor) {
        ArrayList ret = new ArrayList();
        if (cursor.moveToFirst()) {
            int firestoreIdIndex = cursor.getColumnIndexOrThrow("onlineId");
            final int recordIdIndex = cursor.getColumnIndexOrThrow("_id");
            final int nameIndex = cursor.getColumnIndexOrThrow("rule_name");
            final int keywordIndex = cursor.getColumnIndexOrThrow("rule_keyword");
            final int categoryIndex = cursor.getColumnIndexOrThrow("rule_category");
            final int applyToIndex = cursor.getColumnIndexOrThrow("rule_apply_to");
            final int positionIndex = cursor.getColumnIndexOrThrow("rule_position");
            final int createdIndex = cursor.getColumnIndexOrThrow("creation_time_ms");
            final int editedIndex = cursor.getColumnIndexOrThrow("last_edit_time_ms");
            final int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");

            do {
                String firestoreId = cursor.getString(firestoreIdIndex);
                int recordId = cursor.getInt(recordIdIndex);
                String name = cursor.getString(nameIndex);
                String keyword = cursor.getString(keywordIndex);
                String category = cursor.getString(categoryIndex);
                int applyTo = cursor.getInt(applyToIndex);
                int position = cursor.getInt(positionIndex);
                long created = cursor.getLong(createdIndex);
                long edited = cursor.getLong(editedIndex);
                int syncState = cursor.getInt(syncStateIndex);
                // The rule is built from the online id, _id, name, keyword, category, apply-to and
                // position values, followed by the edit time and sync state.
                ReportArgs rule = new ReportArgs(firestoreId, recordId, name, keyword, category, applyTo, position, edited, syncState);
                ret.add(rule);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return ret;
    }

    /**
     * Turns a scheduled-transaction cursor into ScheduledTransactionData objects. It starts at row offset
     * and takes at most limit rows, where limit 0 means up to 9999. An offset past the end gives
     * an empty list. The cursor is closed only when close is true.
     */
    public static ArrayList read(final Cursor cursor, final int offset, final int limit, final boolean close) {
        // A limit of 0 becomes 9999 so the do-while still has a bound. For example, read(c, 10, 0,
        // true) on a 25-row cursor yields rows 10 to 24, fifteen records.
        int actualLimit = limit == 0 ? 9999 : limit;
        final ArrayList records = new ArrayList();
        // moveToPosition returns false for a negative offset or one at or beyond the row count,
        // and then the list stays empty.
        if (cursor.moveToPosition(offset)) {
            final int recordIdIndex = cursor.getColumnIndex("_id");
            final int firestoreIdIndex = cursor.getColumnIndex("onlineId");
            final int typeIndex = cursor.getColumnIndex("i_e");
            final int amountIndex = cursor.getColumnIndex("value");
            final int categoryIndex = cursor.getColumnIndex("category");
            final int multiCategoryIndex = cursor.getColumnIndex("multi_category");
            final int accountIndex = cursor.getColumnIndex("account");
            final int fromOrToIndex = cursor.getColumnIndex("from_or_to");
            final int notesIndex = cursor.getColumnIndex("notes");
            final int isRefundIndex = cursor.getColumnIndex("is_refund");
            final int isSubscriptionIndex = cursor.getColumnIndex("is_subs");
            final int creationPolicyIndex = cursor.getColumnIndex("creation_policy");
            final int imageNameIndex = cursor.getColumnIndex("photo");
            final int scheduledForIndex = cursor.getColumnIndex("next_date");
            final int countIndex = cursor.getColumnIndex("number_of_repeat");
            final int periodIndex = cursor.getColumnIndex("period");
            final int repeatEveryIndex = cursor.getColumnIndex("repeat_every");
            final int alertTimeIndex = cursor.getColumnIndex("reminder");
            final int parentIdIndex = cursor.getColumnIndex("linked_obj_id");
            final int createdTimeIndex = cursor.getColumnIndex("creation_time_ms");
            final int editedTimeIndex = cursor.getColumnIndex("last_edit_time_ms");
            final int syncStateIndex = cursor.getColumnIndex("syncState");
            // A cursor without an _id column yields an empty list at once.
            if (recordIdIndex < 0) {
                return records;
            }

            // Counts records added; the loop ends when the count reaches actualLimit or moveToNext
            // runs off the end. With limit 2 on five rows from offset 0, two records come back.
            int count = 0;
            do {
                final String firestoreId = cursor.getString(firestoreIdIndex);
                final int id = cursor.getInt(recordIdIndex);
                final int type = cursor.getInt(typeIndex);
                final double amount = cursor.getDouble(amountIndex);
                final String category = cursor.getString(categoryIndex);
                final String multiCategory = cursor.getString(multiCategoryIndex);
                final String account = cursor.getString(accountIndex);
                final long scheduledFor = cursor.getLong(scheduledForIndex);
                final String fromOrTo = cursor.getString(fromOrToIndex);
                final String notes = cursor.getString(notesIndex);
                // Both is_refund and is_subs are true only for a stored 1.
                final boolean isRefund = cursor.getInt(isRefundIndex) == 1;
                final int creationPolicy = cursor.getInt(creationPolicyIndex);
                final String imageName = cursor.getString(imageNameIndex);
                final int parentId = cursor.getInt(parentIdIndex);
                final int count1 = cursor.getInt(countIndex);
                final int period = cursor.getInt(periodIndex);
                final int repeatEvery = cursor.getInt(repeatEveryIndex);
                final boolean isSubscription = cursor.getInt(isSubscriptionIndex) == 1;
                final long alertTime = cursor.getLong(alertTimeIndex);
                final long createdTime = cursor.getLong(createdTimeIndex);
                final long editedTime = cursor.getLong(editedTimeIndex);
                final int syncState = cursor.getInt(syncStateIndex);
                // Column to argument mapping to keep in mind when editing: photo becomes
                // imageName, next_date scheduledFor, number_of_repeat count1, reminder alertTime
                // and linked_obj_id parentId.
                final ScheduledTransactionData record = new ScheduledTransactionData(
                        firestoreId,
                        id,
                        type,
                        amount,
                        category,
                        multiCategory,
                        account,
                        scheduledFor,
                        fromOrTo,
                        notes,
                        isRefund,
                        creationPolicy,
                        imageName,
                        parentId,
                        count1,
                        period,
                        repeatEvery,
                        isSubscription,
                        alertTime,
                        createdTime,
                        editedTime,
                        syncState
                );
                records.add(record);
                count++;
                // Breaking here after the last row stops the loop without testing the limit again,
                // so a short cursor ends cleanly.
                if (!cursor.moveToNext()) {
                    break;
                }

            } while (count < actualLimit);
        }
        // With close false the caller keeps the cursor and can read a further page with a larger
        // offset.
        if (close) {
            cursor.close();
        }
        return records;
    }

    /**
     * Reads account rows into AccountData objects and closes the cursor. All sixteen columns are
     * required, so a query with a projection has to include every one of them.
     */
    public static ArrayList readSnapshot(final Cursor cursor) {
        final ArrayList accounts = new ArrayList();
        if (cursor.moveToFirst()) {
            final int recordIdIndex = cursor.getColumnIndexOrThrow("_id");
            final int syncedIdIndex = cursor.getColumnIndexOrThrow("onlineId");
            final int connectionIdIndex = cursor.getColumnIndexOrThrow("bank_sync_id");
            final int nameIndex = cursor.getColumnIndexOrThrow("name");
            final int initialValueIndex = cursor.getColumnIndexOrThrow("initial_funds");
            final int exchangeRateIndex = cursor.getColumnIndexOrThrow("exchange_rate");
            final int isExchangeRateAutoIndex = cursor.getColumnIndexOrThrow("automatic_exrate_update");
            final int currencyIndex = cursor.getColumnIndexOrThrow("currency");
            final int valueIndex = cursor.getColumnIndexOrThrow("value");
            final int isAccountUsedIndex = cursor.getColumnIndexOrThrow("use_account");
            final int notesIndex = cursor.getColumnIndexOrThrow("notes");
            final int positionIndex = cursor.getColumnIndexOrThrow("position");
            final int createdTimeIndex = cursor.getColumnIndexOrThrow("creation_time_ms");
            final int editedTimeIndex = cursor.getColumnIndexOrThrow("last_edit_time_ms");
            final int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            final int connectionIndex = cursor.getColumnIndexOrThrow("bank_sync_connection_id");
            do {
                final String syncedId = cursor.getString(syncedIdIndex);
                final int id = cursor.getInt(recordIdIndex);
                final String connectionId = cursor.getString(connectionIdIndex);
                final String name = cursor.getString(nameIndex);
                final String currency = cursor.getString(currencyIndex);
                final double initialValue = cursor.getDouble(initialValueIndex);
                final double exchangeRate = cursor.getDouble(exchangeRateIndex);
                final int isExchangeRateAuto = cursor.getInt(isExchangeRateAutoIndex);
                final double value = cursor.getDouble(valueIndex);
                final int isUsed = cursor.getInt(isAccountUsedIndex);
                final String notes = cursor.getString(notesIndex);
                final int position = cursor.getInt(positionIndex);
                final long createdTime = cursor.getLong(createdTimeIndex);
                final long editedTime = cursor.getLong(editedTimeIndex);
                final int syncState = cursor.getInt(syncStateIndex);
                final String connection = cursor.getString(connectionIndex);
                // bank_sync_id is passed as connectionId and bank_sync_connection_id as the last
                // argument, connection; use_account is passed as the int isUsed.
                final AccountData account = new AccountData(
                        syncedId,
                        id,
                        connectionId,
                        name,
                        currency,
                        initialValue,
                        exchangeRate,
                        isExchangeRateAuto,
                        value,
                        isUsed,
                        notes,
                        position,
                        createdTime,
                        editedTime,
                        syncState,
                        connection
                );
                accounts.add(account);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return accounts;
    }

    /**
     * Reads budget rows into BudgetData objects, stopping after limit rows; 0 means up to 999999.
     * getBudgetById passes 1 to take a single row.
     */
    public static ArrayList readBudgets(final Cursor cursor, final int limit) {
        final ArrayList budgets = new ArrayList();
        if (cursor.moveToFirst()) {
            final int recordIdIndex = cursor.getColumnIndex("_id");
            final int onlineIdIndex = cursor.getColumnIndex("onlineId");
            final int valueIndex = cursor.getColumnIndex("value");
            final int nameIndex = cursor.getColumnIndex("name");
            final int categoryIndex = cursor.getColumnIndex("category");
            final int accountIndex = cursor.getColumnIndex("account");
            final int iconNameIndex = cursor.getColumnIndex("icon_name");
            final int iconIdIndex = cursor.getColumnIndex("icon_id");
            final int timeIndex = cursor.getColumnIndex("time");
            final int dateFromIndex = cursor.getColumnIndex("date_from");
            final int dateToIndex = cursor.getColumnIndex("date_to");
            final int durationIndex = cursor.getColumnIndex("duration_in_days");
            final int repeatIndex = cursor.getColumnIndex("repeat");
            final int daysRemainingIndex = cursor.getColumnIndex("stop_days");
            final int oldPeriodsIndex = cursor.getColumnIndex("old_periods");
            final int positionIndex = cursor.getColumnIndex("position");
            final int createdIndex = cursor.getColumnIndex("creation_time_ms");
            final int editedIndex = cursor.getColumnIndex("last_edit_time_ms");
            final int syncStateIndex = cursor.getColumnIndex("syncState");
            int count = 0;
            // With limit 3 on a ten-row cursor the loop ends after the third record, because count
            // is tested after each add.
            int actualLimit = limit == 0 ? 999999 : limit;

            do {
                final String syncId = cursor.getString(onlineIdIndex);
                final int id = cursor.getInt(recordIdIndex);
                final double value = cursor.getDouble(valueIndex);
                final String name = cursor.getString(nameIndex);
                final String category = cursor.getString(categoryIndex);
                final String account = cursor.getString(accountIndex);
                final String iconName = cursor.getString(iconNameIndex);
                // Any icon_id above 0 marks the icon as one from the app; 0, NULL or a negative
                // value gives false.
                final boolean isIconInApp = cursor.getInt(iconIdIndex) > 0;
                final int time = cursor.getInt(timeIndex);
                final long dateFrom = cursor.getLong(dateFromIndex);
                final long dateTo = cursor.getLong(dateToIndex);
                final int duration = cursor.getInt(durationIndex);
                final int repeat = cursor.getInt(repeatIndex);
                final int daysRemaining = cursor.getInt(daysRemainingIndex);
                final String oldPeriods = cursor.getString(oldPeriodsIndex);
                final int position = cursor.getInt(positionIndex);
                final long createdTime = cursor.getLong(createdIndex);
                final long editedTime = cursor.getLong(editedIndex);
                final int syncState = cursor.getInt(syncStateIndex);
                // The budget gets the edit time as its only timestamp; the argument order follows
                // the constructor, not the column order above.
                final BudgetData budget = new BudgetData(
                        syncId,
                        id,
                        value,
                        name,
                        category,
                        account,
                        iconName,
                        isIconInApp,
                        time,
                        dateFrom,
                        dateTo,
                        duration,
                        repeat,
                        daysRemaining,
                        oldPeriods,
                        position,
                        editedTime,
                        syncState
                );
                budgets.add(budget);
                count++;
                if (!cursor.moveToNext()) {
                    break;
                }

            } while (count < actualLimit);
        }

        cursor.close();
        return budgets;
    }

    /**
     * Reads categories_table rows into Category objects and closes the cursor. ei is passed as the
     * category type and parent_id as the parent, with 0 used for top-level rows by the insert
     * code.
     */
    public static ArrayList readCategories(final Cursor cursor) {
        final ArrayList categories = new ArrayList();
        if (cursor.moveToFirst()) {
            final int recordIdIndex = cursor.getColumnIndex("_id");
            final int syncedIdIndex = cursor.getColumnIndex("onlineId");
            final int nameIndex = cursor.getColumnIndex("name");
            final int typeIndex = cursor.getColumnIndex("ei");
            final int parentIdIndex = cursor.getColumnIndex("parent_id");
            final int isCustomIndex = cursor.getColumnIndex("icon_in_apk");
            final int iconNameIndex = cursor.getColumnIndex("icon_name");
            final int positionIndex = cursor.getColumnIndex("position");
            final int createdTimeIndex = cursor.getColumnIndex("creation_time_ms");
            final int editedTimeIndex = cursor.getColumnIndex("last_edit_time_ms");
            final int syncStateIndex = cursor.getColumnIndex("syncState");
            do {
                final String syncId = cursor.getString(syncedIdIndex);
                final int id = cursor.getInt(recordIdIndex);
                final String name = cursor.getString(nameIndex);
                final int type = cursor.getInt(typeIndex);
                final int parentId = cursor.getInt(parentIdIndex);
                final String iconName = cursor.getString(iconNameIndex);
                // The flag passed as isCustom is true when icon_in_apk holds a value above 0.
                final boolean isCustom = cursor.getInt(isCustomIndex) > 0;
                final int position = cursor.getInt(positionIndex);
                final long createdTime = cursor.getLong(createdTimeIndex);
                final long editedTime = cursor.getLong(editedTimeIndex);
                final int syncState = cursor.getInt(syncStateIndex);
                final Category category = new Category(
                        syncId,
                        id,
                        name,
                        type,
                        parentId,
                        iconName,
                        isCustom,
                        position,
                        editedTime,
                        syncState
                );
                categories.add(category);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return categories;
    }

    /**
     * Reads credit_cards rows into CreditCard objects; every column is required.
     * associated_account is the name of the account the card is tied to, which updateAccount and
     * updateAccountExchangeRate match on.
     */
    public static ArrayList readCreditCards(final Cursor cursor) {
        final ArrayList cards = new ArrayList();
        if (cursor.moveToFirst()) {
            final int recordIdIndex = cursor.getColumnIndexOrThrow("_id");
            final int syncedIdIndex = cursor.getColumnIndexOrThrow("onlineId");
            final int nameIndex = cursor.getColumnIndexOrThrow("name");
            final int accountNameIndex = cursor.getColumnIndexOrThrow("associated_account");
            final int initialValueIndex = cursor.getColumnIndexOrThrow("value");
            final int amountLimitIndex = cursor.getColumnIndexOrThrow("amount_limit");
            final int limitAndTransactionsIndex = cursor.getColumnIndexOrThrow("limit_and_scheduled_tr");
            final int interestRateIndex = cursor.getColumnIndexOrThrow("interest_rate");
            final int typeIndex = cursor.getColumnIndexOrThrow("card_type");
            final int startingDayIndex = cursor.getColumnIndexOrThrow("starting_day");
            final int paymentDayIndex = cursor.getColumnIndexOrThrow("payment_day");
            final int lastPaymentDateIndex = cursor.getColumnIndexOrThrow("last_payment_date");
            final int isCardUsedIndex = cursor.getColumnIndexOrThrow("use_account");
            final int positionIndex = cursor.getColumnIndexOrThrow("position");
            final int currencyIndex = cursor.getColumnIndexOrThrow("currency");
            final int exchangeRateIndex = cursor.getColumnIndexOrThrow("exchange_rate");
            final int notesIndex = cursor.getColumnIndexOrThrow("notes");
            final int createdTimeIndex = cursor.getColumnIndexOrThrow("creation_time_ms");
            final int editedTimeIndex = cursor.getColumnIndexOrThrow("last_edit_time_ms");
            final int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            do {
                final String syncId = cursor.getString(syncedIdIndex);
                final int id = cursor.getInt(recordIdIndex);
                final String name = cursor.getString(nameIndex);
                final String accountName = cursor.getString(accountNameIndex);
                final double amount = cursor.getDouble(initialValueIndex);
                final double amountLimit = cursor.getDouble(amountLimitIndex);
                final int limitAndTransactions = cursor.getInt(limitAndTransactionsIndex);
                final int type = cursor.getInt(typeIndex);
                final double interestRate = cursor.getDouble(interestRateIndex);
                final int startingDay = cursor.getInt(startingDayIndex);
                final int paymentDay = cursor.getInt(paymentDayIndex);
                final long lastPaymentDate = cursor.getLong(lastPaymentDateIndex);
                final int cardIsUsed = cursor.getInt(isCardUsedIndex);
                final String currency = cursor.getString(currencyIndex);
                final double exchangeRate = cursor.getDouble(exchangeRateIndex);
                final String notes = cursor.getString(notesIndex);
                final int position = cursor.getInt(positionIndex);
                final long createdTime = cursor.getLong(createdTimeIndex);
                final long editedTime = cursor.getLong(editedTimeIndex);
                final int syncState = cursor.getInt(syncStateIndex);
                final CreditCard card = new CreditCard(
                        syncId,
                        id,
                        name,
                        accountName,
                        amount,
                        amountLimit,
                        limitAndTransactions,
                        type,
                        interestRate,
                        startingDay,
                        paymentDay,
                        lastPaymentDate,
                        cardIsUsed,
                        currency,
                        exchangeRate,
                        notes,
                        position,
                        createdTime,
                        editedTime,
                        syncState
                );
                cards.add(card);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return cards;
    }

    /**
     * Returns a database object for a user id. With several user accounts, the common database's
     * users_table maps firebase_id to a per-user file name; otherwise, or when no row matches, the
     * default file from the preferences (or the trial file) is used.
     */
    public static BudgetDatabase openForUser(final Context context, final String userId) {
        final BudgetDatabase result;
        // An empty user id or a device without several user accounts skips the lookup in the
        // common database.
        if (TextUtils.isEmpty(userId) || !AppUtils2.hasMultipleUserAccounts(context)) {
            result = new BudgetDatabase(context);
        } else {
            Context cont = context instanceof Application ? context : context.getApplicationContext();
            // The common database is opened for each call and closed below once the name has been
            // read.
            final SQLiteDatabase db = new CommonDatabaseHelper(cont, "fast_budget_common_db.db", null, 1).getWritableDatabase();
            final Cursor cursor = db.query("users_table", null, "firebase_id=?", new String[]{userId}, null, null, null);

            // This try and catch closes the cursor on failure and attaches any close error as a
            // suppressed exception before rethrowing, the same shape try-with-resources gives; the
            // pattern repeats throughout the class.
            try {
                if (cursor.moveToFirst()) {
                    final String databaseName = cursor.getString(cursor.getColumnIndexOrThrow("database_name"));
                    result = new BudgetDatabase(context, databaseName);

                } else {
                    // A user id with no users_table row falls back to the default file instead of
                    // failing.
                    result = new BudgetDatabase(context);
                }
            } catch (final Throwable exception) {
                if (cursor != null) {
                    try {
                        cursor.close();

                    } catch (final Throwable exception2) {
                        exception.addSuppressed(exception2);
                    }
                }

                throw exception;
            }

            // On the normal path the cursor and then the common database are closed before the
            // result is returned.
            cursor.close();
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return result;
    }

    /**
     * Reads recurrent_income_or_expense rows into Template objects; an empty cursor gives an empty
     * list, and the cursor is closed in both cases.
     */
    public static ArrayList readRecurrentTransactions(final Cursor cursor) {
        final ArrayList templates = new ArrayList<Template>();
        if (cursor.moveToFirst()) {
            final int recordIdIndex = cursor.getColumnIndex("_id");
            final int syncedIdIndex = cursor.getColumnIndex("onlineId");
            final int nameIndex = cursor.getColumnIndex("name");
            final int typeIndex = cursor.getColumnIndex("i_e");
            final int amountIndex = cursor.getColumnIndex("value");
            final int categoryIndex = cursor.getColumnIndex("category");
            final int multiCategoryIndex = cursor.getColumnIndex("multi_category");
            final int accountIndex = cursor.getColumnIndex("account");
            final int fromOrToIndex = cursor.getColumnIndex("from_or_to");
            final int notesIndex = cursor.getColumnIndex("notes");
            final int positionIndex = cursor.getColumnIndex("position");
            final int createdTimeIndex = cursor.getColumnIndex("creation_time_ms");
            final int editedTimeIndex = cursor.getColumnIndex("last_edit_time_ms");
            final int syncStateIndex = cursor.getColumnIndex("syncState");
            do {
                final String syncedId = cursor.getString(syncedIdIndex);
                final int id = cursor.getInt(recordIdIndex);
                final String name = cursor.getString(nameIndex);
                final int type = cursor.getInt(typeIndex);
                final double amount = cursor.getDouble(amountIndex);
                final String category = cursor.getString(categoryIndex);
                final String multiCategory = cursor.getString(multiCategoryIndex);
                final String account = cursor.getString(accountIndex);
                final String fromOrTo = cursor.getString(fromOrToIndex);
                final String notes = cursor.getString(notesIndex);
                final int position = cursor.getInt(positionIndex);
                final long createdTime = cursor.getLong(createdTimeIndex);
                final long editedTime = cursor.getLong(editedTimeIndex);
                final int syncState = cursor.getInt(syncStateIndex);
                // Template fields are set one by one; the creation time that was read is not
                // copied onto it.
                final Template template = new Template();
                template.onlineId = syncedId;
                template.id = id;
                template.name = name;
                template.type = type;
                template.value = amount;
                template.category = category;
                template.multiCategory = multiCategory;
                template.account = account;
                template.fromOrTo = fromOrTo;
                template.notes = notes;
                template.position = position;
                template.lastEditTime = editedTime;
                template.syncState = syncState;
                templates.add(template);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return templates;
    }

    /**
     * Reads full income_or_expense rows, including bank link, sync and timestamp columns, into
     * TransactionData objects. getTransactionById uses this reader.
     */
    public static ArrayList readTransactions(final Cursor cursor) {
        final ArrayList records = new ArrayList();
        if (cursor.moveToFirst()) {
            final int recordIdIndex = cursor.getColumnIndex("_id");
            final int firestoreIdIndex = cursor.getColumnIndex("onlineId");
            final int connectionIdIndex = cursor.getColumnIndex("bank_sync_id");
            final int typeIndex = cursor.getColumnIndex("i_e");
            final int amountIndex = cursor.getColumnIndex("value");
            final int categoryIndex = cursor.getColumnIndex("category");
            // multi_category is the one column here that must exist; the others give -1 through
            // getColumnIndex when they are not in the cursor.
            final int multiCategoryIndex = cursor.getColumnIndexOrThrow("multi_category");
            final int accountNameIndex = cursor.getColumnIndex("account");
            final int dateIndex = cursor.getColumnIndex("date");
            final int valueDateIndex = cursor.getColumnIndex("value_date");
            final int fromOrToIndex = cursor.getColumnIndex("from_or_to");
            final int notesIndex = cursor.getColumnIndex("notes");
            final int isRefundedIndex = cursor.getColumnIndex("is_refund");
            final int uncheckedIndex = cursor.getColumnIndex("checked");
            final int imageNameIndex = cursor.getColumnIndex("photo");
            final int addedFromIndex = cursor.getColumnIndex("added_from");
            final int uncountedIndex = cursor.getColumnIndex("used");
            final int createdTimeIndex = cursor.getColumnIndex("creation_time_ms");
            final int editedTimeIndex = cursor.getColumnIndex("last_edit_time_ms");
            final int syncStateIndex = cursor.getColumnIndex("syncState");
            final int bsStateIndex = cursor.getColumnIndex("bs_state");

            do {
                final String firestoreId = cursor.getString(firestoreIdIndex);
                final int id = cursor.getInt(recordIdIndex);
                final String connectionId = cursor.getString(connectionIdIndex);
                final int type = cursor.getInt(typeIndex);
                final double amount = cursor.getDouble(amountIndex);
                final String category = cursor.getString(categoryIndex);
                final String multiCategory = cursor.getString(multiCategoryIndex);
                final String account = cursor.getString(accountNameIndex);
                final long date = cursor.getLong(dateIndex);
                final String fromOrTo = cursor.getString(fromOrToIndex);
                final String notes = cursor.getString(notesIndex);
                // The checked column is stored inverted: 0 reads as checked and any other value as
                // unchecked. The writers in this class store record.checked ? 0 : 1 to match.
                final boolean checked = cursor.getInt(uncheckedIndex) == 0;
                final boolean isRefunded = cursor.getInt(isRefundedIndex) == 1;
                final String imageName = cursor.getString(imageNameIndex);
                final String addedFrom = cursor.getString(addedFromIndex);
                final int uncountedValue = cursor.getInt(uncountedIndex);
                final long createdTime = cursor.getLong(createdTimeIndex);
                final long editedTime = cursor.getLong(editedTimeIndex);
                final int syncState = cursor.getInt(syncStateIndex);
                final int isSyncedWithBank = cursor.getInt(bsStateIndex);
                final long valueDate = cursor.getLong(valueDateIndex);
                // The long constructor takes the bank id, the used flag, the sync fields and
                // value_date last; the slot after uncountedValue is passed null.
                final TransactionData record = new TransactionData(
                        firestoreId,
                        id,
                        connectionId,
                        type,
                        amount,
                        category,
                        multiCategory,
                        account,
                        date,
                        fromOrTo,
                        notes,
                        checked,
                        isRefunded,
                        imageName,
                        addedFrom,
                        uncountedValue,
                        null,
                        editedTime,
                        syncState,
                        isSyncedWithBank,
                        valueDate
                );
                records.add(record);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return records;
    }

    /**
     * Lighter reader for list screens. It takes no bank, sync or timestamp columns and uses the
     * shorter TransactionData constructor, with valueDate placed right after date.
     */
    public static ArrayList readTransactionList(final Cursor cursor) {
        final ArrayList records = new ArrayList();
        if (cursor.moveToFirst()) {
            final int recordIdIndex = cursor.getColumnIndexOrThrow("_id");
            final int firestoreIdIndex = cursor.getColumnIndexOrThrow("onlineId");
            final int typeIndex = cursor.getColumnIndexOrThrow("i_e");
            final int amountIndex = cursor.getColumnIndexOrThrow("value");
            final int categoryIndex = cursor.getColumnIndexOrThrow("category");
            final int multiCategoryIndex = cursor.getColumnIndexOrThrow("multi_category");
            final int accountNameIndex = cursor.getColumnIndexOrThrow("account");
            final int dateIndex = cursor.getColumnIndex("date");
            final int valueDateIndex = cursor.getColumnIndex("value_date");
            final int fromOrToIndex = cursor.getColumnIndex("from_or_to");
            final int notesIndex = cursor.getColumnIndex("notes");
            final int uncheckedIndex = cursor.getColumnIndex("checked");
            final int isRefundedIndex = cursor.getColumnIndex("is_refund");
            final int imageNameIndex = cursor.getColumnIndex("photo");
            final int addedFromIndex = cursor.getColumnIndex("added_from");
            final int uncountedIndex = cursor.getColumnIndex("used");
            do {
                final String firestoreId = cursor.getString(firestoreIdIndex);
                final int id = cursor.getInt(recordIdIndex);
                final int type = cursor.getInt(typeIndex);
                final double amount = cursor.getDouble(amountIndex);
                final String category = cursor.getString(categoryIndex);
                final String multiCategory = cursor.getString(multiCategoryIndex);
                final String account = cursor.getString(accountNameIndex);
                final long date = cursor.getLong(dateIndex);
                final long valueDate = cursor.getLong(valueDateIndex);
                final String fromOrTo = cursor.getString(fromOrToIndex);
                final String notes = cursor.getString(notesIndex);
                // Same inverted reading as in readTransactions: a stored 0 means checked.
                final boolean checked = cursor.getInt(uncheckedIndex) == 0;
                final boolean isRefunded = cursor.getInt(isRefundedIndex) == 1;
                final String imageName = cursor.getString(imageNameIndex);
                final String addedFrom = cursor.getString(addedFromIndex);
                final int uncountedValue = cursor.getInt(uncountedIndex);
                final TransactionData record = new TransactionData(
                        firestoreId,
                        id,
                        type,
                        amount,
                        category,
                        multiCategory,
                        account,
                        date,
                        valueDate,
                        fromOrTo,
                        notes,
                        checked,
                        isRefunded,
                        imageName,
                        addedFrom,
                        uncountedValue);
                records.add(record);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return records;
    }

    /**
     * Reads debts rows into DebtRecord objects. value becomes the original amount and
     * repaid_amount the amount; the counterpart name comes from from_to, not from_or_to.
     */
    public static ArrayList readDebts(final Cursor cursor) {
        final ArrayList records = new ArrayList();
        if (cursor.moveToFirst()) {
            final int recordIdIndex = cursor.getColumnIndex("_id");
            final int syncedIdIndex = cursor.getColumnIndex("onlineId");
            final int typeIndex = cursor.getColumnIndex("type");
            final int accountIndex = cursor.getColumnIndex("account");
            final int originalAmountIndex = cursor.getColumnIndex("value");
            final int amountIndex = cursor.getColumnIndex("repaid_amount");
            final int dateIndex = cursor.getColumnIndex("date");
            final int paybackDateIndex = cursor.getColumnIndex("payback_date");
            final int fromOrToIndex = cursor.getColumnIndex("from_to");
            final int notesIndex = cursor.getColumnIndex("notes");
            final int transactionIdsIndex = cursor.getColumnIndex("transaction_ids");
            final int positionIndex = cursor.getColumnIndex("position");
            final int createdTimeIndex = cursor.getColumnIndex("creation_time_ms");
            final int editedTimeIndex = cursor.getColumnIndex("last_edit_time_ms");
            final int syncStateIndex = cursor.getColumnIndex("syncState");
            do {
                final String syncedId = cursor.getString(syncedIdIndex);
                final int id = cursor.getInt(recordIdIndex);
                final int type = cursor.getInt(typeIndex);
                final double originalAmount = cursor.getDouble(originalAmountIndex);
                final double amount = cursor.getDouble(amountIndex);
                final String account = cursor.getString(accountIndex);
                final long date = cursor.getLong(dateIndex);
                final long paybackDate = cursor.getLong(paybackDateIndex);
                final String fromOrTo = cursor.getString(fromOrToIndex);
                final String notes = cursor.getString(notesIndex);
                final String transactionIds = cursor.getString(transactionIdsIndex);
                final int position = cursor.getInt(positionIndex);
                final long createdTime = cursor.getLong(createdTimeIndex);
                final long editedTime = cursor.getLong(editedTimeIndex);
                final int syncState = cursor.getInt(syncStateIndex);
                final DebtRecord record = new DebtRecord(
                        syncedId,
                        id,
                        type,
                        originalAmount,
                        amount,
                        account,
                        date,
                        paybackDate,
                        fromOrTo,
                        notes,
                        transactionIds,
                        position,
                        editedTime,
                        syncState
                );
                records.add(record);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return records;
    }

    /**
     * Rewrites a transaction by _id. Nothing is written unless the type is 0 or 1 and both
     * category and account are non-empty.
     */
    public final void updateTransaction(final int id, final TransactionData record) {
        final int type = record.type;
        if (type >= 0 && type <= 1) {
            if (!TextUtils.isEmpty(record.category) && !TextUtils.isEmpty(record.account)) {
                // Only the account table is searched, so a credit card name gives null here, which
                // counts as an available account below.
                final AccountData account = getAccountByName(record.account);
                boolean available = true;
                final ContentValues values = new ContentValues();
                values.put("i_e", type);
                values.put("value", record.value);
                values.put("category", record.category);
                values.put("multi_category", record.multiCategory);
                values.put("account", record.account);
                values.put("date", record.date);
                // A bank-synced account keeps its stored value_date; for any other account
                // value_date is reset to the transaction date.
                if (account != null && account.isBankSynced()) {
                    available = false;
                }

                if (available) {
                    values.put("value_date", record.date);
                }

                values.put("from_or_to", record.fromOrTo);
                values.put("notes", record.notes);
                // checked is written inverted, 0 for checked, to match the readers.
                values.put("checked", record.checked ? 0 : 1);
                values.put("is_refund", record.isRefund ? 1 : 0);
                values.put("photo", record.photo);
                // used is 1 when the account is not found or its use_account is above 0, so rows
                // of hidden accounts drop out of the queries that filter used=1.
                values.put("used", account == null || account.useAccount > 0 ? 1 : 0);
                values.put("last_edit_time_ms", System.currentTimeMillis());
                values.put("syncState", 0);
                // The id goes into the where text as an integer, so no bind argument is needed.
                readableDatabase.update("income_or_expense", values, StringUtils.appendInt(id, "_id="), null);
            }
        }
    }

    /**
     * Scheduled transactions of one i_e value that still have repeats left (number_of_repeat of 0
     * or more), soonest next_date first, read with no offset, no limit and the cursor closed.
     */
    public final ArrayList getScheduledTransactionsByType(final int flags) {
        return read(readableDatabase.query("scheduled_transaction", null, StringUtils.wrapInt(flags, "i_e=", " AND " + "number_of_repeat >= 0"), null, null, null, "next_date ASC"), 0, 0, true);
    }

    /**
     * Logs a deletion in deletedObjects stamped with the current time; the first argument is the
     * object type code.
     */
    public final void recordDeletedObjectNow(int id, String firestoreId) {
        recordDeletedObject(id, System.currentTimeMillis(), firestoreId);
    }

    /**
     * Looks an account up by _id and returns null when no row matches.
     */
    public final AccountData getAccountById(final int accountId) {
        AccountData ret = null;
        final ArrayList accountsList = readSnapshot(readableDatabase.query("account", null, StringUtils.appendInt(accountId, "_id="), null, null, null, null));
        if (!accountsList.isEmpty()) {
            ret = (AccountData) accountsList.get(0);
        }

        return ret;
    }

    /**
     * kind 0 or 1 filters i_e; any other kind is turned into -1, which queryScheduledTransactions
     * treats as no type filter. The query text is passed as the category list, so it is split on
     * ", " and matched as category names.
     */
    public final ArrayList getScheduledTransactionsFiltered(int kind, String query) {
        final Cursor cursor;
        if (kind >= 0 && kind < 2) {
            cursor = queryScheduledTransactions(kind, query, null, null);
        } else {
            cursor = queryScheduledTransactions(-1, query, null, null);
        }

        return read(cursor, 0, 0, true);
    }

    /**
     * Inserts an account and returns without writing when the name is empty. The starting value is
     * stored as both value and initial_funds, and automaticRateUpdate is the
     * automatic_exrate_update flag.
     */
    public final void insertAccount(String name, double value, String notes, String currency, double exchangeRate, int automaticRateUpdate) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        // buildContentValues starts the row with the name; the fields that follow complete it.
        final ContentValues values = ComputeUtils.buildContentValues("name", name);
        values.put("value", value);
        values.put("initial_funds", value);
        values.put("notes", notes);
        values.put("currency", currency);
        // An infinite or non-positive rate is stored as 1.0.
        values.put("exchange_rate", (Double.isInfinite(exchangeRate) || exchangeRate <= 0.0 ? 1.0 : exchangeRate));
        values.put("automatic_exrate_update", automaticRateUpdate);
        values.put("use_account", 1);
        // The new account is placed after the visible ones: with three accounts of use_account 0
        // or 1 it gets position 4, and reorderAccounts then renumbers the list.
        values.put("position", countAccounts(false) + 1);
        values.put("creation_time_ms", System.currentTimeMillis());
        values.put("last_edit_time_ms", System.currentTimeMillis());
        if (AppFlags.syncEnabled) {
            // push().getKey() makes a new unique key on the client without writing to Firebase,
            // and that key becomes the row's onlineId.
            values.put("onlineId", AppContext.appPrefs.getFirebaseDatabase(context).getReference().child("usersDatabase").push().getKey());
        }

        values.put("syncState", 0);
        readableDatabase.insert("account", null, values);
        // Renumbers visible accounts from 1 so any gaps left by earlier deletes close up.
        reorderAccounts(false);
    }

    /**
     * Case-insensitive lookup by name through COLLATE NOCASE; an empty name gives null without a
     * query, and with several matches the first row wins.
     */
    public final AccountData getAccountByName(String name) {
        AccountData ret = null;
        if (!TextUtils.isEmpty(name)) {
            final ArrayList accountsList = readSnapshot(readableDatabase.query("account", null, "name=? COLLATE NOCASE", new String[]{name}, null, null, null));
            if (!accountsList.isEmpty()) {
                ret = (AccountData) accountsList.get(0);
            }
        }

        return ret;
    }

    /**
     * Builds a scheduled-transaction query. category is a ", " list matched against category or
     * split rows, repeat is a LIKE on from_or_to and currency a LIKE on notes. For "Food, Rent"
     * the clause is ((category=? OR category=?) OR (category='-' AND (four multi_category LIKE?
     * terms))) AND, with args Food, Rent, Food,%, %,Food,%, Rent,%, %,Rent,%.
     */
    public final Cursor queryScheduledTransactions(final int kind, final String category, final String repeat, final String currency) {
        String selection = "";
        // Types 0 to 3 add an i_e filter; other values, such as -1, leave the type open.
        if (kind >= 0 && kind <= 3) {
            selection = StringUtils.wrapInt(kind, "i_e=", " AND ");
        }
        final ArrayList args = new ArrayList();
        if (!TextUtils.isEmpty(category)) {
            selection += "((";
            // Each name is bound, not pasted, so commas or quotes inside a name do not change the
            // SQL.
            final String[] categories = category.split(", ");
            for (final String categorie : categories) {
                selection += "category=? OR ";
                args.add(categorie);
            }

            // substring drops the trailing " OR " (four characters) before the group is closed and
            // the split-row part begins.
            selection = selection.substring(0, selection.length() - 4) + ") OR (category='-' AND (";
            for (final String s : categories) {
                selection += "multi_category LIKE? OR multi_category LIKE? OR ";
                // multi_category holds name,amount pairs, so name,% matches a name in the first
                // pair and %,name,% a name in a later pair.
                args.add(s + ",%");
                args.add("%," + s + ",%");
            }

            selection = selection.substring(0, selection.length() - 4) + "))) AND ";
        }

        if (!TextUtils.isEmpty(repeat)) {
            selection += "from_or_to LIKE? AND ";
            args.add("%" + repeat + "%");
        }

        if (!TextUtils.isEmpty(currency)) {
            selection += "notes LIKE? AND ";
            args.add("%" + currency + "%");
        }

        // This last term is always appended, which also absorbs the " AND " left by the parts
        // above and hides rows with a negative repeat count.
        selection += "number_of_repeat >= 0";
        return readableDatabase.query("scheduled_transaction", null, selection, (String[]) args.toArray(new String[0]), null, null, "next_date ASC");
    }

    /**
     * Inserts a budget whose name also serves as its category. A value of 0, an empty name, or
     * time value 3 writes nothing. oldPeriods is stored as
     * old_periods.
     */
    public final void insertBudget(double value, final String category, final String account, final int period, final String oldPeriods) {
        if (value != 0.0) {
            if (!TextUtils.isEmpty(category)) {
                if (period != 3) {
                    final ContentValues values = ComputeUtils.buildContentValues("name", category);
                    values.put("value", value);
                    values.put("category", category);
                    values.put("account", account);
                    values.put("time", period);
                    // The budgets with the same time value are counted before the insert, so with
                    // four of them the new budget gets position 5.
                    final Cursor cursor = queryBudgets(period);

                    try {
                        values.put("position", cursor.getCount() + 1);
                    } catch (final Throwable exception) {
                        if (cursor != null) {
                            try {
                                cursor.close();

                            } catch (final Throwable exception2) {
                                exception.addSuppressed(exception2);
                            }
                        }

                        throw exception;
                    }

                    cursor.close();
                    values.put("old_periods", oldPeriods);
                    values.put("creation_time_ms", System.currentTimeMillis());
                    values.put("last_edit_time_ms", System.currentTimeMillis());
                    values.put("syncState", 0);
                    if (AppFlags.syncEnabled) {
                        values.put("onlineId", AppContext.appPrefs.getFirebaseDatabase(context).getReference().child("usersDatabase").push().getKey());
                    }

                    // Budget rows are written with no category or account check beyond the
                    // empty-name test above.
                    readableDatabase.insert("budget", null, values);
                }
            }
        }
    }

    /**
     * Looks an account up by its onlineId; null when no row matches.
     */
    public final AccountData getAccountByOnlineId(final String firestoreId) {
        AccountData ret = null;
        final ArrayList snapshots = readSnapshot(readableDatabase.query("account", null, "onlineId=?", new String[]{firestoreId}, null, null, null));
        if (!snapshots.isEmpty()) {
            ret = (AccountData) snapshots.get(0);
        }

        return ret;
    }

    /**
     * Transactions of one account with exactly this amount, inside an inclusive range on the date
     * column, oldest first. A type of 2 or more keeps both kinds.
     */
    public final ArrayList getTransactionsByAccountAndValue(int type, String account, double value, long startDate, long endDate) {
        String selection = "";
        if (type < 2) {
            selection = StringUtils.wrapInt(type, "i_e=", " AND ");
        }

        // The amount and dates are pasted in with Java's number formatting, so 12.5 becomes
        // value=12.5 and the match is an exact floating-point comparison.
        selection += "account=?" + " AND value=" + value + " AND " + getDateColumn() + " >= " + startDate + " AND " + getDateColumn() + " <= " + endDate;
        final Cursor cursor = readableDatabase.query("income_or_expense", null, selection, new String[]{account}, null, null, getDateColumn() + " ASC");
        return readTransactionList(cursor);
    }

    /**
     * Inserts a category of the given type and returns its row id. For a top-level category
     * parentId is 0 or below, and otherwise it is the parent's id. With validate true, the
     * name and icon must be non-empty, the name must contain no comma, and CategoryUtils must
     * accept it. Otherwise 0 is returned and nothing is written.
     */
    public final int insertCategory(int type, final String name, final int parentId, final String iconName, final boolean iconInApk, final boolean validate) {
        final int categoryId;
        if (validate) {
            // With validate false none of these checks run and the siblings are not renumbered
            // first.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(iconName) || name.contains(",") || !CategoryUtils.isValidNewCategory(this, name, parentId, 0)) {
                return 0;
            }

            // Renumbers the siblings from 0 before counting, so the count below is also the next
            // free position.
            if (parentId <= 0) {
                reorderCategories(type);

            } else {
                reorderSubcategories(parentId);
            }
        }

        final ContentValues values = ComputeUtils.buildContentValues("name", name);
        values.put("ei", type);
        // Negative parent ids are stored as 0, the top-level marker used by the queries.
        values.put("parent_id", Math.max(parentId, 0));
        values.put("icon_name", iconName);
        values.put("icon_in_apk", iconInApk ? 1 : 0);
        final Cursor categoriesCursor;
        if (parentId <= 0) {
            categoriesCursor = queryTopCategories(type, false);

        } else {
            categoriesCursor = queryCategories(parentId, false);
        }

        try {
            // Positions of categories start at 0 while accounts and budgets start at 1; with four
            // siblings the new category gets position 4.
            values.put("position", categoriesCursor.getCount());
        } catch (final Throwable exception) {
            if (categoriesCursor != null) {
                try {
                    categoriesCursor.close();

                } catch (final Throwable exception2) {
                    exception.addSuppressed(exception2);
                }
            }

            throw exception;
        }

        categoriesCursor.close();
        values.put("creation_time_ms", System.currentTimeMillis());
        values.put("last_edit_time_ms", System.currentTimeMillis());
        values.put("syncState", 0);
        if (AppFlags.syncEnabled) {
            values.put("onlineId", AppContext.appPrefs.getFirebaseDatabase(context).getReference().child("usersDatabase").push().getKey());
        }

        if (parentId > 0) {
            // For a subcategory, AppContext.registerListener gets its name together with a
            // DateRange of the icon name and the in-app flag.
            AppContext.registerListener(name, new DateRange(iconName, iconInApk));
        }

        // SQLiteDatabase.insert returns -1 on failure, which comes back as -1 after the int cast.
        categoryId = (int) readableDatabase.insert("categories_table", null, values);
        return categoryId;
    }

    /**
     * Looks a name up in both the account and credit_cards tables with one UNION query;
     * is_account_or_ccard is 0 for an account row and 1 for a card row, and card rows report value
     * 0.
     */
    public final Cursor queryAccountOrCreditCardByName(final String name) {
        // An empty name is replaced by a fixed message string, because Android rejects a null bind
        // argument.
        final String recordName = TextUtils.isEmpty(name) ? "Error: null name passed to fetchAccountOrCCardByName()" : name;
        return readableDatabase.rawQuery("SELECT _id, name, value, currency, exchange_rate, creation_time_ms, notes, use_account, 0 AS is_account_or_ccard FROM account WHERE name=? COLLATE NOCASE UNION SELECT _id, name, 0 AS value, currency, exchange_rate, creation_time_ms, notes, use_account, 1 AS is_account_or_ccard FROM credit_cards WHERE name =? COLLATE NOCASE", new String[]{recordName, recordName});
    }

    public final Cursor getTransactionsFiltered(final String account, boolean isValid, long dateFrom, long dateTo, String textExclude, String textInclude, double amountFrom, double amountTo, int searchOption, int sort) {
        // With isValid false the result is every transaction whose category differs from Error###,
        // with no other filter and no sort order.
        if (!isValid) {
            return readableDatabase.query("income_or_expense", null, "category!=?", new String[]{"Error###"}, null, null, null);
        }

        // isValid is true from here on, so the three internal category names are passed as the
        // category filter of buildTransactionSelection and the selection keeps rows in those
        // categories.
        String exclusions = isValid ? "Transfer between accounts, CCARD_Monthly_Bill, CCARD_Manual_Bill" : "";
        // textInclude is passed as the from_or_to text and textExclude as the notes text; kind 2
        // leaves both transaction types in.
        final DateRange result0 = buildTransactionSelection(2, account, isValid, dateFrom, dateTo, exclusions, false, textInclude, textExclude, amountFrom, amountTo, false, searchOption);

        final String selection = (String) result0.first;
        final ArrayList args = (ArrayList) result0.second;
        // The exclusions variable is reused to hold the ORDER BY clause; sort 0 lists newest first
        // by the active date column.
        if (sort == 0) {
            exclusions = getDateColumn() + " DESC";

        } else {
            final boolean hasMultipleCurrencies = AppContext.appPrefs.getSharedPreferences(context).getBoolean("accounts_with_different_currency", false);
            // Plain value order is enough with a single currency or with one account named (no
            // ":-:" separator); only mixed currencies over several accounts need the converted
            // sort.
            final boolean byVal = !hasMultipleCurrencies || !TextUtils.isEmpty(account) && !account.contains(":-:");
            if (byVal) {
                exclusions = "value DESC";

            } else {
                // Sorts by amount divided by the account's rate; for example 100 on an account
                // with rate 2 ranks as 50, below 60 on an account with rate 1.
                final StringBuilder exchangedValCondition = new StringBuilder("(T.value*(1/EX_RATE)) DESC, date DESC");
                // The joins add account and card columns, and since both of those tables have
                // notes, the notes filter is qualified as T.notes so the column is not ambiguous.
                final String rawQuery = "SELECT T.*, IFNULL(A.exchange_rate, C.exchange_rate) EX_RATE FROM income_or_expense T LEFT JOIN account A ON T.account=A.name LEFT JOIN credit_cards C ON T.account=C.name WHERE " +
                        (selection.indexOf("notes LIKE?") > 0 ? selection.replace("notes LIKE?", "T.notes LIKE?") : selection) +
                        " ORDER BY " + exchangedValCondition.toString();
                return readableDatabase.rawQuery(rawQuery, ((ArrayList<String>) args).toArray(new String[0]));
            }
        }

        return readableDatabase.query("income_or_expense", null, selection, (String[]) args.toArray(new String[0]), null, null, exclusions);
    }

    /**
     * Columns filled from the parameters: associatedAccount to name, amount to associated_account,
     * isRecurring to limit_and_scheduled_tr, relatedObject to card_type, lastConvertedAmount to
     * interest_rate, mappedType to starting_day, startingDay to payment_day, paymentDay to
     * last_payment_date, type to currency and period to exchange_rate.
     */
    public final void insertCreditCard(String associatedAccount, String amount, double limit, int isRecurring, int relatedObject, double lastConvertedAmount, int mappedType, int startingDay, long paymentDay, String type, String notes, double period) {
        // The value stored as the card name must be non-empty, otherwise nothing is written.
        if (TextUtils.isEmpty(associatedAccount)) {
            return;
        }

        final ContentValues values = new ContentValues();
        values.put("name", associatedAccount);
        values.put("associated_account", amount);
        // A new card starts with a balance of 0; adjustAccountBalance moves it later.
        values.put("value", 0);
        values.put("amount_limit", limit);
        values.put("limit_and_scheduled_tr", isRecurring);
        values.put("card_type", relatedObject);
        values.put("interest_rate", lastConvertedAmount);
        values.put("starting_day", mappedType);
        values.put("payment_day", startingDay);
        // A negative payment date is stored as 0.
        values.put("last_payment_date", paymentDay >= 0 ? paymentDay : 0);
        values.put("currency", type);
        values.put("use_account", 1);
        // An infinite or non-positive rate is stored as 1.0, the same rule insertAccount uses.
        values.put("exchange_rate", (!Double.isInfinite(period) && !(period <= 0.0) ? period : 1.0));
        values.put("notes", notes);
        // Places the card after those with use_account 1, so with two visible cards it gets
        // position 3.
        values.put("position", countCreditCards(false) + 1);
        values.put("creation_time_ms", System.currentTimeMillis());
        values.put("last_edit_time_ms", System.currentTimeMillis());
        values.put("syncState", 0);
        if (AppFlags.syncEnabled) {
            values.put("onlineId", AppContext.appPrefs.getFirebaseDatabase(context).getReference().child("usersDatabase").push().getKey());
        }

        readableDatabase.insert("credit_cards", null, values);
    }

    /**
     * The first flag true selects accounts with any use_account value, false only those with 0 or
     * 1. The second flag false adds bank_sync_id IS NULL, dropping bank-linked accounts. Rows come
     * in position order.
     */
    public final Cursor queryAccounts(boolean isArchiveAccount, boolean isValid) {
        Cursor cursor;
        if (isArchiveAccount) {
            final String selection = isValid ? null : "bank_sync_id IS NULL";
            cursor = readableDatabase.query("account", null, selection, null, null, null, "position ASC");

        } else {
            // Yields either (use_account= 0 OR use_account= 1) or the same clause behind
            // bank_sync_id IS NULL AND.
            String selection = isValid ? "(" : "bank_sync_id IS NULL AND (";
            selection += "use_account= 0 OR use_account= 1)";
            cursor = readableDatabase.query("account", null, selection, null, null, null, "position ASC");
        }

        return cursor;
    }

    /**
     * A positive parentId returns its children, sorted by name or by position; 0 or below returns
     * all subcategories ordered by type, and then byName has no effect.
     */
    public final Cursor queryCategories(final int parentId, final boolean byName) {
        final Cursor cursor;
        if (parentId > 0) {
            cursor = readableDatabase.query("categories_table", null, StringUtils.appendInt(parentId, "parent_id="), null, null, null, (byName ? "name" : "position") + " ASC");

        } else {
            cursor = readableDatabase.query("categories_table", null, "parent_id>0", null, null, null, "ei ASC");
        }

        return cursor;
    }

    /**
     * Inserts a debt with no field checks and returns the new row id, or -1 from SQLite on
     * failure.
     */
    public final int insertDebt(final DebtRecord record) {
        final ContentValues values = new ContentValues();
        values.put("type", record.type);
        values.put("value", record.value);
        values.put("repaid_amount", record.repaidAmount);
        values.put("account", record.account);
        values.put("date", record.date);
        values.put("payback_date", record.paybackDate);
        values.put("from_to", record.fromTo);
        values.put("notes", record.notes);
        values.put("transaction_ids", record.transactionIds);
        // The new debt goes after the visible debts (position 0 or above); archived debts with
        // negative positions are not counted.
        final Cursor cursor = queryDebts(0);
        try {
            values.put("position", cursor.getCount() + 1);

        } catch (final Throwable exception) {
            if (cursor != null) {
                try {
                    cursor.close();

                } catch (final Throwable exception2) {
                    exception.addSuppressed(exception2);
                }
            }

            throw exception;
        }

        cursor.close();
        values.put("creation_time_ms", System.currentTimeMillis());
        values.put("last_edit_time_ms", System.currentTimeMillis());
        values.put("syncState", 0);
        if (AppFlags.syncEnabled) {
            values.put("onlineId", AppContext.appPrefs.getFirebaseDatabase(context).getReference().child("usersDatabase").push().getKey());
        }

        return (int) readableDatabase.insert("debts", null, values);
    }

    /**
     * Accounts with use_account 0 or 1 and cards with use_account 1 in one cursor; items_position
     * 1 and 2 put every account before every card, and each group is sorted by position. With the
     * flag false, bank-linked accounts are left out.
     */
    public final Cursor queryAccountsAndCards(boolean isArchiveAccount) {
        final String accountSelection = " WHERE (" + "use_account= 0 OR use_account= 1)" + (isArchiveAccount ? "" : " AND bank_sync_id IS NULL");
        return readableDatabase.rawQuery("SELECT _id, name, value, currency, creation_time_ms, notes, use_account, 0 AS is_account_or_ccard, position AS position, 1 AS items_position FROM account" + accountSelection + " UNION SELECT _id, name, 0 AS value, currency, creation_time_ms, notes, use_account, 1 AS is_account_or_ccard, position AS position, 2 AS items_position FROM credit_cards WHERE use_account= 1" + " ORDER BY items_position, position ASC", null);
    }

    public final ArrayList getCategories(int parentId) {
        // The parentId rules of queryCategories apply, so 0 or below gives all subcategories.
        return readCategories(queryCategories(parentId, false));
    }

    /**
     * Inserts a recurrent transaction and ignores it when the name, category or account is empty.
     * The type is stored as i_e.
     */
    public final void insertRecurrentTransaction(int type, String name, double value, String category, String multiCategory, String account, String fromOrTo, String notes) {
        if (!TextUtils.isEmpty(name)) {
            if (!TextUtils.isEmpty(category)) {
                if (!TextUtils.isEmpty(account)) {
                    final ContentValues values = new ContentValues();
                    values.put("i_e", type);
                    values.put("name", name);
                    values.put("value", value);
                    values.put("category", category);
                    values.put("multi_category", multiCategory);
                    values.put("account", account);
                    values.put("from_or_to", fromOrTo);
                    values.put("notes", notes);
                    // Templates of the same type are counted first, so with five of them the new
                    // one gets position 5 (0-based, the next free slot).
                    final Cursor cursor2 = queryRecurrentTransactions(type, false);

                    try {
                        values.put("position", cursor2.getCount());

                    } catch (final Throwable exception) {
                        if (cursor2 != null) {
                            try {
                                cursor2.close();

                            } catch (final Throwable exception2) {
                                exception.addSuppressed(exception2);
                            }
                        }

                        throw exception;
                    }

                    cursor2.close();
                    values.put("creation_time_ms", System.currentTimeMillis());
                    values.put("last_edit_time_ms", System.currentTimeMillis());
                    values.put("syncState", 0);
                    if (AppFlags.syncEnabled) {
                        values.put("onlineId", AppContext.appPrefs.getFirebaseDatabase(context).getReference().child("usersDatabase").push().getKey());
                    }

                    readableDatabase.insert("recurrent_income_or_expense", null, values);
                }
            }
        }
    }

    /**
     * Accounts tied to a bank connection id, matched case-insensitively; an empty id is replaced
     * by the text error because a null bind argument is not allowed.
     */
    public final Cursor getAccountsByBankSyncConnection(String connectionId) {
        final String id = TextUtils.isEmpty(connectionId) ? "error" : connectionId;
        return readableDatabase.query("account", null, "bank_sync_connection_id=? COLLATE NOCASE", new String[]{id}, null, null, null);
    }

    /**
     * Loads a transaction by _id and adds details from its account: currency through getCurrency
     * and accountUsed from the account's or card's use_account. state is reset to 0.
     */
    public final TransactionData getTransactionById(int recordId) {
        TransactionData ret = null;
        final ArrayList records = readTransactions(readableDatabase.query("income_or_expense", null, StringUtils.appendInt(recordId, "_id="), null, null, null, null));
        if (!records.isEmpty()) {
            final TransactionData record = (TransactionData) records.get(0);
            record.state = 0;
            record.currency = getCurrency(record.account);
            record.accountUsed = getUseAccount(record.account) > 0 ? 1 : 0;
            ret = record;
        }

        return ret;
    }

    public final int insertScheduledTransaction(ScheduledTransactionData record) {
        // Record fields feed columns that differ by name: kind to i_e, sortOrder to repeat_every,
        // priority to period, flags to number_of_repeat, note to category, currency to
        // multi_category, symbol to account, color to from_or_to, icon to notes, active to
        // is_refund, repeatCount to creation_policy, paid to is_subs, reference to photo,
        // installment to linked_obj_id, createdAt to reminder.
        final int type = record.kind;
        final int position = record.sortOrder;
        final int period = record.priority;
        final int number = record.flags;
        final long scheduledFor = record.date;
        final double amount = record.amount;
        final String category = record.note;
        final String multiCategory = record.currency;
        final String account = record.symbol;
        final String fromOrTo = record.color;
        final String notes = record.icon;
        final int isRefund = record.active ? 1 : 0;
        final int creationPolicy = record.repeatCount;
        final int isSubscription = record.paid ? 1 : 0;
        final String parentId = record.reference;
        final int linkedId = record.installment;
        final long alertTime = record.createdAt;
        // Types 0 to 3 with a non-empty category and account are stored; otherwise 0 is returned
        // with nothing written.
        if (type >= 0 && type <= 3) {
            if (!TextUtils.isEmpty(category)) {
                if (!TextUtils.isEmpty(account)) {
                    final ContentValues values = new ContentValues();
                    values.put("i_e", type);
                    values.put("value", amount);
                    values.put("category", category);
                    values.put("multi_category", multiCategory);
                    values.put("account", account);
                    values.put("from_or_to", fromOrTo);
                    values.put("notes", notes);
                    values.put("is_refund", isRefund);
                    values.put("is_subs", isSubscription);
                    values.put("photo", parentId);
                    values.put("linked_obj_id", linkedId);
                    values.put("creation_policy", creationPolicy);
                    values.put("next_date", scheduledFor);
                    values.put("repeat_every", position);
                    values.put("period", period);
                    values.put("number_of_repeat", number);
                    values.put("reminder", alertTime);
                    values.put("creation_time_ms", System.currentTimeMillis());
                    values.put("last_edit_time_ms", System.currentTimeMillis());
                    values.put("syncState", 0);
                    if (AppFlags.syncEnabled) {
                        values.put("onlineId", AppContext.appPrefs.getFirebaseDatabase(context).getReference().child("usersDatabase").push().getKey());
                    }

                    // Returns the new row id, or -1 when SQLite fails the insert.
                    return (int) readableDatabase.insert("scheduled_transaction", null, values);
                }
            }
        }

        return 0;
    }

    /**
     * Visible accounts other than the named one, by position; the name must be non-null since it
     * is bound.
     */
    public final Cursor getOtherAccounts(String name) {
        return readableDatabase.query("account", null, "(use_account= 0 OR use_account= 1) AND name!=?", new String[]{name}, null, null, "position ASC");
    }

    /**
     * Loads a recurrent template by _id; null when no row matches.
     */
    public final Template getRecurrentTransactionById(int index) {
        Template ret = null;
        final ArrayList snapshots = readRecurrentTransactions(readableDatabase.query("recurrent_income_or_expense", null, StringUtils.appendInt(index, "_id="), null, null, null, null));
        if (!snapshots.isEmpty()) {
            ret = (Template) snapshots.get(0);
        }

        return ret;
    }

    /**
     * Columns filled from the parameters: index to i_e, date to value, time to category, type to
     * multi_category, amount to account, notes to date and value_date, installmentNumber to
     * from_or_to, originalNumber to notes, mapsLink to checked, categories to is_refund, position
     * to photo and period to added_from.
     */
    public final long insertTransactionValues(int index, double date, String time, String type, String amount, long notes, String installmentNumber, String originalNumber, boolean mapsLink, boolean categories, String position, String period) {
        // Only types 0 and 1 with a non-empty category and account are stored; otherwise -1 is
        // returned.
        if (index >= 0 && index <= 1) {
            if (!TextUtils.isEmpty(time)) {
                if (!TextUtils.isEmpty(amount)) {
                    final ContentValues values = new ContentValues();
                    values.put("i_e", index);
                    // The amount is stored unsigned, so -25.0 becomes 25.0 and the sign is carried
                    // by i_e alone.
                    values.put("value", Math.abs(date));
                    values.put("category", time);
                    values.put("multi_category", type);
                    values.put("account", amount);
                    values.put("date", notes);
                    // value_date starts equal to the booking date; updateTransaction leaves it
                    // alone for bank-synced accounts.
                    values.put("value_date", notes);
                    values.put("from_or_to", installmentNumber);
                    values.put("notes", originalNumber);
                    values.put("checked", mapsLink ? 0 : 1);
                    values.put("is_refund", categories ? 1 : 0);
                    values.put("photo", position);
                    values.put("added_from", period);
                    // getUseAccount gives 1 for an unknown name, so a transaction on an unknown
                    // account is counted as used.
                    values.put("used", getUseAccount(amount) > 0 ? 1 : 0);
                    values.put("creation_time_ms", System.currentTimeMillis());
                    values.put("last_edit_time_ms", System.currentTimeMillis());
                    // bs_state starts at 0; readTransactions passes it on as the bank-sync value.
                    values.put("bs_state", 0);
                    values.put("syncState", 0);
                    if (AppFlags.syncEnabled) {
                        values.put("onlineId", AppContext.appPrefs.getFirebaseDatabase(context).getReference().child("usersDatabase").push().getKey());
                    }

                    return readableDatabase.insert("income_or_expense", null, values);
                }
            }
        }

        return -1;
    }

    public final ArrayList getAccounts(boolean isValid, boolean archive) {
        // The first argument selects all use_account values and the second keeps bank-linked
        // accounts, as queryAccounts defines them.
        return readSnapshot(queryAccounts(isValid, archive));
    }

    public final Template getRecurrentTransactionByName(String name) {
        Template ret = null;
        // Case-insensitive name match; the first matching template or null.
        final ArrayList snapshots = readRecurrentTransactions(readableDatabase.query("recurrent_income_or_expense", null, "name=? COLLATE NOCASE", new String[]{name}, null, null, null));
        if (!snapshots.isEmpty()) {
            ret = (Template) snapshots.get(0);
        }

        return ret;
    }

    public final long insertTransaction(final TransactionData record) {
        // Unpacks the record into insertTransactionValues and returns the new row id, or -1 when
        // the checks there fail.
        return insertTransactionValues(record.type, record.value, record.category, record.multiCategory, record.account, record.date, record.fromOrTo, record.notes, record.checked, record.isRefund, record.photo, record.addedFrom);
    }

    /**
     * Types 0 and 1 give subcategories of that type, ordered by name or position; 2 or more gives
     * every subcategory ordered by type.
     */
    public final Cursor querySubcategories(int type, boolean byName) {
        final Cursor cursor;
        if (type < 2) {
            cursor = readableDatabase.query("categories_table", null, StringUtils.appendInt(type, "parent_id> CAST(0 AS INTEGER) AND ei="), null, null, null, (byName ? "name" : "position") + " ASC");

        } else {
            cursor = readableDatabase.query("categories_table", null, "parent_id> CAST(0 AS INTEGER)", null, null, null, "ei ASC");
        }

        return cursor;
    }

    /**
     * The extra null is the limit argument of query, so all templates of the type come back.
     */
    public final Cursor queryRecurrentTransactions(int type, boolean byName) {
        String orderBy = byName ? "name ASC" : "position ASC";
        return readableDatabase.query("recurrent_income_or_expense", null, StringUtils.appendInt(type, "i_e="), null, null, null, orderBy, null);
    }

    /**
     * Returns 0 when an account has the name, 1 when only a credit card has it and -1 otherwise;
     * the match is case-sensitive, unlike the COLLATE NOCASE lookups.
     */
    public final int findAccountTypeByName(final String name) {
        int ret = -1;
        if (TextUtils.isEmpty(name)) {
            return ret;
        }

        Cursor cursor = readableDatabase.query("account", null, "name=?", new String[]{name}, null, null, null);
        final int accountsSize = cursor.getCount();
        cursor.close();
        // Accounts are checked first, so a name used by both an account and a card gives 0.
        if (accountsSize > 0) {
            return 0;
        }

        cursor = readableDatabase.query("credit_cards", null, "name=?", new String[]{name}, null, null, null);
        final int cardsSize = cursor.getCount();
        cursor.close();
        if (cardsSize > 0) {
            ret = 1;
        }

        return ret;
    }

    /**
     * Reads bank_sync_table rows for a connection id and returns the first as ConnectionData; an
     * empty id or no match gives null.
     */
    public final ConnectionData getBankSyncConnection(final String connectionId) {
        ArrayList snapshots = null;
        if (!TextUtils.isEmpty(connectionId)) {
            final Cursor cursor = readableDatabase.query("bank_sync_table", null, "connection_id=?", new String[]{connectionId}, null, null, null);
            snapshots = new ArrayList();
            if (cursor.moveToFirst()) {
                final int connIdIndex = cursor.getColumnIndex("connection_id");
                final int providerCodeIndex = cursor.getColumnIndex("provider_code");
                final int providerNameIndex = cursor.getColumnIndex("provider_name");
                final int countryCodeIndex = cursor.getColumnIndex("country_code_2");
                final int connStatusIndex = cursor.getColumnIndex("connection_status");
                final int creationDateIndex = cursor.getColumnIndex("creation_date_ms");
                final int lastUpdateIndex = cursor.getColumnIndex("last_update_ms");
                final int lastOnlineCheckIndex = cursor.getColumnIndex("last_online_check_ms");
                final int errorClassIndex = cursor.getColumnIndex("last_attempt_error_class");
                final int errorMessageIndex = cursor.getColumnIndex("last_attempt_error_mex");
                final int isFinishedIndex = cursor.getColumnIndex("last_attempt_finished");

                do {
                    final String errorClass = cursor.getString(errorClassIndex);
                    // A stored 0 in last_attempt_finished means the attempt is still in progress,
                    // and an empty error class counts as success.
                    final boolean isInProgress = cursor.getInt(isFinishedIndex) == 0;
                    final boolean isSuccess = TextUtils.isEmpty(errorClass);
                    final String errorMessage = cursor.getString(errorMessageIndex);
                    final ConnectionData.LastAttempt lastAttempt = new ConnectionData.LastAttempt(isInProgress, isSuccess, errorClass, errorMessage);
                    final String connId = cursor.getString(connIdIndex);
                    final String providerCode = cursor.getString(providerCodeIndex);
                    final String providerName = cursor.getString(providerNameIndex);
                    final String countryCode = cursor.getString(countryCodeIndex);
                    final String connStatus = cursor.getString(connStatusIndex);
                    final long creationDate = cursor.getLong(creationDateIndex);
                    final long lastUpdate = cursor.getLong(lastUpdateIndex);
                    final long lastOnlineCheck = cursor.getLong(lastOnlineCheckIndex);
                    final ConnectionData connectionData = new ConnectionData(connId, providerCode, providerName, countryCode, connStatus, creationDate, lastUpdate, lastOnlineCheck, lastAttempt);
                    snapshots.add(connectionData);

                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return snapshots != null && !snapshots.isEmpty() ? (ConnectionData) snapshots.get(0) : null;
    }

    /**
     * Templates of one type ordered by position, or by name when byName is true.
     */
    public final ArrayList getRecurrentTransactionsByType(int type, boolean byName) {
        final Cursor cursor;
        if (!byName) {
            cursor = readableDatabase.query("recurrent_income_or_expense", null, StringUtils.appendInt(type, "i_e="), null, null, null, "position ASC");

        } else {
            cursor = readableDatabase.query("recurrent_income_or_expense", null, StringUtils.appendInt(type, "i_e="), null, null, null, "name ASC");
        }

        return readRecurrentTransactions(cursor);
    }

    public final void openWritableDatabase() {
        // getWritableDatabase may create or upgrade the file through the helper, so the first call
        // can be slow; this must run before any instance query.
        readableDatabase = helper.getWritableDatabase();
    }

    public final BudgetData getBudgetById(final int index) {
        BudgetData ret = null;
        // Passing 1 as the limit makes readBudgets stop after the first row.
        final ArrayList budgets = readBudgets(readableDatabase.query("budget", null, StringUtils.appendInt(index, "_id="), null, null, null, null), 1);
        if (!budgets.isEmpty()) {
            ret = (BudgetData) budgets.get(0);

        }

        return ret;
    }

    /**
     * Transactions in an inclusive date range on the date column. type above 1 keeps both kinds,
     * and sortMode 0 sorts newest first, otherwise no order is set. account is an account name.
     * Without it only used=1 rows outside the transfer and card-bill categories are returned, and
     * with it neither filter applies.
     */
    public final Cursor queryTransactionsForPeriod(int type, int sortMode, long startDate, long endDate, String account) {
        // A null order leaves the row order to SQLite.
        String sorting = null;
        if (sortMode == 0) {
            sorting = getDateColumn() + " DESC";

        }

        if (type > 1) {
            if (TextUtils.isEmpty(account)) {
                // The date bounds are pasted in as numbers, while the three internal category
                // names are bound as arguments.
                final String selection = getDateColumn() + " >= " + startDate + " AND " + getDateColumn() + " <= " + endDate + " AND " + "used=1" + " AND " + "category!=?" + " AND " + "category!=?" + " AND " + "category!=?";
                return readableDatabase.query("income_or_expense", null, selection, new String[]{"Transfer between accounts", "CCARD_Monthly_Bill", "CCARD_Manual_Bill"}, null, null, sorting);

            } else {
                return readableDatabase.query("income_or_expense", null, "account=? AND " + getDateColumn() + " >= " + startDate + " AND " + getDateColumn() + " <= " + endDate, new String[]{account}, null, null, sorting);
            }
        }

        if (TextUtils.isEmpty(account)) {
            // wrapInt places the i_e filter and its trailing AND before the date terms.
            final String selection = StringUtils.wrapInt(type, "i_e=", " AND ") + getDateColumn() + " >= " + startDate + " AND " + getDateColumn() + " <= " + endDate + " AND " + "used=1" + " AND " + "category!=?" + " AND " + "category!=?" + " AND " + "category!=?";
            return readableDatabase.query("income_or_expense", null, selection, new String[]{"Transfer between accounts", "CCARD_Monthly_Bill", "CCARD_Manual_Bill"}, null, null, sorting);

        } else {
            final String selection = StringUtils.wrapInt(type, "i_e=", " AND ") + "account=? AND " + getDateColumn() + " >= " + startDate + " AND " + getDateColumn() + " <= " + endDate;
            return readableDatabase.query("income_or_expense", null, selection, new String[]{account}, null, null, sorting);
        }
    }

    public final Cursor queryBudgets(final int period) {
        // Budgets of one time value, in position order; insertBudget counts this cursor to place a
        // new budget.
        return readableDatabase.query("budget", null, StringUtils.appendInt(period, "time="), null, null, null, "position ASC");
    }

    public final Cursor queryTransactions(int kind, String account, boolean dateRange, long startDate, long endDate, String category, boolean internalCategories) {
        // Fills in no notes, from_or_to, amount or checked filter and asks for date order. The
        // third argument ends up as buildTransactionSelection's transfer flag and the last boolean
        // as its debt flag.
        return queryTransactionsFull(kind, account, dateRange, startDate, endDate, category, internalCategories, null, null, false, 0.0, 0.0, 0, 0);
    }

    /**
     * Renumbers visible accounts (use_account 0 or 1, bank-linked included) from 1 in position
     * order. Rows with a negative position keep it and take no number. resetSyncState also writes
     * syncState 0.
     */
    public final void reorderAccounts(boolean resetSyncState) {
        try {
            int position = 1;
            final Cursor cursor = queryAccounts(false, true);
            try {
                if (cursor.moveToFirst()) {
                    final int idIndex = cursor.getColumnIndexOrThrow("_id");
                    final int positionIndex = cursor.getColumnIndexOrThrow("position");
                    final ContentValues values = new ContentValues();
                    do {
                        // With positions -1, 3, 7 the rows become -1, 1, 2.
                        if (cursor.getInt(positionIndex) >= 0) {
                            values.put("position", position);
                            if (resetSyncState) {
                                values.put("syncState", 0);
                            }

                            // The shared ContentValues has its position overwritten on every row
                            // before the update.
                            readableDatabase.update("account", values, "_id=" + cursor.getInt(idIndex), null);
                            position++;
                        }

                    } while (cursor.moveToNext());
                }
            } catch (final Throwable exception) {
                if (cursor != null) {
                    try {
                        cursor.close();

                    } catch (final Throwable exception2) {
                        exception.addSuppressed(exception2);
                    }
                }

                throw exception;
            }

            cursor.close();

        } catch (final CursorIndexOutOfBoundsException ignored) {
        }
    }

    /**
     * The argument is passed as readBudgets' row limit, with 0 meaning no limit; budgets come
     * sorted by time value, then position.
     */
    public final ArrayList getBudgets(int year) {
        return readBudgets(readableDatabase.query("budget", null, null, null, null, null, "time ASC, position ASC"), year);
    }

    public final Cursor queryTransactionsFull(int kind, String account, boolean dateRange, long startDate, long endDate, String category, boolean internalCategories, String fields, String values, boolean forceUpdate, double minAmount, double maxAmount, int searchOption, int sort) {
        // fields is passed as the notes text and values as the from_or_to text; forceUpdate
        // becomes the is_refund=0 switch and searchOption the checked filter.
        final DateRange result0 = buildTransactionSelection(kind, account, dateRange, startDate, endDate, category, internalCategories, values, fields, minAmount, maxAmount, forceUpdate, searchOption);
        final String selection = (String) result0.first;
        final ArrayList args = (ArrayList) result0.second;
        String exclusions;
        if (sort == 0) {
            exclusions = getDateColumn() + " DESC";

        } else {
            final boolean hasMultipleCurrencies = AppContext.appPrefs.getSharedPreferences(context).getBoolean("accounts_with_different_currency", false);
            final boolean byVal = !hasMultipleCurrencies || !TextUtils.isEmpty(account) && !account.contains(":-:");
            if (byVal) {
                // Ties on value fall back to newest first by the date column.
                exclusions = "value DESC, date DESC";

            } else {
                final StringBuilder exchangedValCondition = new StringBuilder("(T.value*(1/EX_RATE)) DESC, date DESC");
                final String rawQuery = "SELECT T.*, IFNULL(A.exchange_rate, C.exchange_rate) EX_RATE FROM income_or_expense T LEFT JOIN account A ON T.account=A.name LEFT JOIN credit_cards C ON T.account=C.name WHERE " +
                        (selection.indexOf("notes LIKE?") > 0 ? selection.replace("notes LIKE?", "T.notes LIKE?") : selection) +
                        " ORDER BY " + exchangedValCondition.toString();
                // Bind arguments keep their order because the selection text is reused as it is
                // inside the joined query.
                return readableDatabase.rawQuery(rawQuery, ((ArrayList<String>) args).toArray(new String[0]));
            }
        }

        return readableDatabase.query("income_or_expense", null, selection, (String[]) args.toArray(new String[0]), null, null, exclusions);
    }

    /**
     * Budgets are numbered separately within each time value 0 to 3, so each group starts again at
     * 1.
     */
    public final void reorderBudgets() {
        reorderBudgetsOfType(0);
        reorderBudgetsOfType(1);
        reorderBudgetsOfType(2);
        reorderBudgetsOfType(3);
    }

    /**
     * index 0 matches the category exactly. Other values also match the name inside a ", " list:
     * "%, name, %" in the middle, "%, name" at the end, "name, %" at the start. For example "Food,
     * Rent, Fun" matches Rent through the middle pattern. index 1 adds an icon_name test to the
     * clause.
     */
    public final ArrayList getBudgetsByCategory(int index, String name) {
        final Cursor cursor;
        if (index == 0) {
            cursor = readableDatabase.query("budget", null, "category=?", new String[]{name}, null, null, "time ASC");

        } else if (index == 1) {
            final String selection = "icon_name NOT NULL AND icon_name!='' AND " + "category=? OR category LIKE? OR category LIKE? OR category LIKE? ";
            cursor = readableDatabase.query("budget", null, selection, new String[]{name, StringUtils.concat3("%, ", name, ", %"), StringUtils.concat("%, ", name), StringUtils.append(name, ", %")}, null, null, "time ASC");

        } else {
            final String selection = "category=? OR category LIKE? OR category LIKE? OR category LIKE? ";
            cursor = readableDatabase.query("budget", null, selection, new String[]{name, StringUtils.concat3("%, ", name, ", %"), StringUtils.concat("%, ", name), StringUtils.append(name, ", %")}, null, null, "time ASC");
        }

        return readBudgets(cursor, 0);
    }

    public final Cursor queryTransactionsByAccount(String query) {
        // All transactions of one account, newest first by the active date column; deleteAccount
        // walks this cursor.
        return readableDatabase.query("income_or_expense", null, "account=?", new String[]{query}, null, null, getDateColumn() + " DESC");
    }

    /**
     * Renumbers the budgets of one time value from 1 in position order; positions only, with no
     * sync state change.
     */
    public final void reorderBudgetsOfType(int intentAction) {
        int itemsIndex = 1;
        final Cursor cursor = queryBudgets(intentAction);

        try {
            if (cursor.moveToFirst()) {
                final int idIndex = cursor.getColumnIndexOrThrow("_id");
                do {
                    final ContentValues values = new ContentValues();
                    values.put("position", itemsIndex);
                    final String where = "_id=" + cursor.getInt(idIndex);
                    readableDatabase.update("budget", values, where, null);
                    itemsIndex++;

                } while (cursor.moveToNext());
            }
        } catch (final Throwable exception) {
            if (cursor != null) {
                try {
                    cursor.close();

                } catch (final Throwable exception2) {
                    exception.addSuppressed(exception2);
                }
            }

            throw exception;
        }

        cursor.close();
    }

    public final ArrayList getBudgetList(int period) {
        return readBudgets(queryBudgets(period), 0);
    }

    /**
     * ids is a comma-separated id list such as 3,7,12 pasted into IN (...). If SQLite rejects the
     * text, a query on _id=0 is run instead, so the caller gets a cursor rather than an exception.
     */
    public final Cursor queryTransactionsByIds(final String ids) {
        Cursor ret = null;
        final String orderByClause = getDateColumn() + " DESC";
        try {
            final String selection = "_id IN (" + ids + ")";
            ret = readableDatabase.query("income_or_expense", null, selection, null, null, null, orderByClause);
        } catch (final SQLException throwable) {
            final String itemKey = "_id=0";
            ret = readableDatabase.query("income_or_expense", null, itemKey, null, null, null, null);
        }

        return ret;
    }

    /**
     * Renumbers cards with use_account 1 from 1 in position order; hidden cards keep their
     * positions. A CursorIndexOutOfBoundsException is dropped and the cursor is still closed
     * below.
     */
    public final void reorderCreditCards() {
        final Cursor cursor = queryCreditCards(false);
        try {
            if (cursor.moveToFirst()) {
                final int idIndex = cursor.getColumnIndexOrThrow("_id");
                final ContentValues values = new ContentValues();
                int position = 1;
                do {
                    values.put("position", position);
                    final String where = "_id=" + cursor.getInt(idIndex);
                    readableDatabase.update("credit_cards", values, where, null);
                    position++;

                } while (cursor.moveToNext());
            }
        } catch (final CursorIndexOutOfBoundsException ignored) {
        } catch (final Throwable exception) {
            if (cursor != null) {
                try {
                    cursor.close();

                } catch (final Throwable exception2) {
                    exception.addSuppressed(exception2);
                }
            }

            throw exception;
        }

        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Types 0 and 1 return all categories of that type, top-level and sub mixed, by position. Type
     * 2 chains type 0 then type 1 through a MergeCursor, and higher types chain 1 then 0.
     */
    public final Cursor queryCategoriesByType(final int type) {
        if (type < 2) {
            return readableDatabase.query("categories_table", null, StringUtils.appendInt(type, "ei="), null, null, null, "position" + " ASC");

        } else if (type == 2) {
            final Cursor[] cursors = new Cursor[]{queryCategoriesByType(0), queryCategoriesByType(1)};
            return new MergeCursor(cursors);
        } else {
            final Cursor[] cursors = new Cursor[]{queryCategoriesByType(1), queryCategoriesByType(0)};
            return new MergeCursor(cursors);
        }
    }

    /**
     * Rows whose category equals the name or split rows whose multi_category holds it. An empty
     * name leaves the selection empty, which the query runs with no WHERE clause, so every
     * transaction comes back newest first.
     */
    public final Cursor queryTransactionsByCategory(final String category) {
        String selection = "";
        final ArrayList args = new ArrayList();
        if (!TextUtils.isEmpty(category)) {
            selection += "(category=?";
            args.add(category);
            selection += " OR (";
            selection += "category='-' AND (";
            selection += "multi_category LIKE? OR multi_category LIKE?)";
            args.add(category + ",%");
            args.add("%," + category + ",%");
            selection += ")" + ")";
        }

        return readableDatabase.query("income_or_expense", null, selection, (String[]) args.toArray(new String[0]), null, null, getDateColumn() + " DESC");
    }

    /**
     * Renumbers visible debts (position 0 or above) from 1; archived debts keep their negative
     * positions, and sync state is left as it is.
     */
    public final void reorderDebts() {
        final Cursor cursor = queryDebts(0);

        try {
            if (cursor.moveToFirst()) {
                final int idIndex = cursor.getColumnIndex("_id");
                int position = 1;
                do {
                    final int id = cursor.getInt(idIndex);
                    updateDebtPosition(id, position, false);
                    position++;

                } while (cursor.moveToNext());
            }
        } catch (final Throwable exception) {
            if (cursor != null) {
                try {
                    cursor.close();

                } catch (final Throwable exception2) {
                    exception.addSuppressed(exception2);
                }
            }

            throw exception;
        }

        cursor.close();
    }

    /**
     * Without a search text, this is queryTopCategories (level 0) or querySubcategories. With one,
     * names starting with it are matched.
     */
    public final ArrayList getCategoriesFiltered(int type, int level, String namePrefix) {
        final Cursor cursor;
        if (TextUtils.isEmpty(namePrefix)) {
            if (level == 0) {
                cursor = queryTopCategories(type, false);

            } else {
                cursor = querySubcategories(type, false);
            }

        } else if (level == 0) {
            // The prefix is bound with a % suffix, so Fo finds Food and Fox; SQLite's LIKE ignores
            // ASCII case by default.
            final String selection = StringUtils.wrapInt(type, "parent_id= CAST(0 AS INTEGER) AND ei=", " AND name LIKE? ");
            cursor = readableDatabase.query("categories_table", null, selection, new String[]{StringUtils.append(namePrefix, "%")}, null, null, "position ASC");

        } else {
            final String selection = StringUtils.wrapInt(type, "parent_id> CAST(0 AS INTEGER) AND ei=", " AND name LIKE? ");
            cursor = readableDatabase.query("categories_table", null, selection, new String[]{StringUtils.append(namePrefix, "%")}, null, null, "position ASC");
        }

        return readCategories(cursor);
    }

    /**
     * Type-0 rows and refunds in the range, excluding the five internal categories. accountNames is a
     * ":-:" account list. When it is empty, only used=1 rows are taken.
     */
    public final Cursor queryTransactionsForStats(long startDate, long dateTo, String accountNames) {
        String selection = "";
        // Type 0 rows of any kind plus refunds of either type are included.
        selection += "(i_e=0 OR is_refund=1)";
        selection += " AND " + getDateColumn() + " >= " + startDate + " AND " + getDateColumn() + " <= " + dateTo;
        final ArrayList tmpArgs = new ArrayList();
        tmpArgs.add("Transfer between accounts");
        tmpArgs.add("CCARD_Monthly_Bill");
        tmpArgs.add("CCARD_Manual_Bill");
        tmpArgs.add("_credit_");
        tmpArgs.add("_debt_");
        selection += " AND " + "category!=? AND " + "category!=? AND " + "category!=? AND " + "category!=? AND " + "category!=?";
        if (!TextUtils.isEmpty(accountNames)) {
            selection += " AND (";
            final String[] accounts = accountNames.split(":-:");
            for (final String account : accounts) {
                selection += "account=? OR ";
                tmpArgs.add(account);
            }

            // substring drops the trailing " OR " before the account group is closed.
            selection = selection.substring(0, selection.length() - 4) + ")";

        } else {
            selection += " AND " + "used=1";
        }

        return readableDatabase.query("income_or_expense", null, selection, (String[]) tmpArgs.toArray(new String[0]), null, null, getDateColumn() + " DESC");
    }

    /**
     * Renumbers top-level categories of one type from 0 in position order, using
     * updateCategoryPosition, which does not touch syncState.
     */
    public final void reorderCategories(int type) {
        int position = 0;
        final Cursor cursor = queryTopCategories(type, false);

        try {
            if (cursor.moveToFirst()) {
                final int idIndex = cursor.getColumnIndex("_id");
                do {
                    final int id = cursor.getInt(idIndex);
                    updateCategoryPosition(id, position);
                    position++;

                } while (cursor.moveToNext());
            }
        } catch (final Throwable exception) {
            if (cursor != null) {
                try {
                    cursor.close();

                } catch (final Throwable exception2) {
                    exception.addSuppressed(exception2);
                }
            }

            throw exception;
        }

        cursor.close();
    }

    /**
     * topLevel true looks up a top-level category, false a subcategory, with the name compared
     * case-insensitively.
     */
    public final Cursor queryCategoryByName(String name, boolean topLevel) {
        final Cursor c;
        if (topLevel) {
            final String selection = "name=? COLLATE NOCASE AND parent_id = CAST(0 AS INTEGER)";
            c = readableDatabase.query("categories_table", null, selection, new String[]{name}, null, null, null);

        } else {
            final String selection = "name=? COLLATE NOCASE AND parent_id > CAST(0 AS INTEGER)";
            c = readableDatabase.query("categories_table", null, selection, new String[]{name}, null, null, null);
        }

        return c;
    }

    public final Cursor queryUsedTransactions(final long startDate, final long dateTo) {
        // Used transactions in an inclusive range on the active date column, newest first, with no
        // category exclusions.
        final String selection = getDateColumn() + " >= " + startDate + " AND " + getDateColumn() + " <= " + dateTo + " AND " + "used=1";
        return readableDatabase.query("income_or_expense", null, selection, null, null, null, getDateColumn() + " DESC");
    }

    /**
     * applyTo -1 renumbers both rule lists; 0 or 1 only that list. Rules with an empty keyword are
     * skipped and keep their positions, and the others are numbered from 0.
     */
    public final void reorderRules(int applyTo) {
        if (applyTo == -1 || applyTo == 0) {
            try {
                final Cursor cursor = queryRules(0);

                try {
                    if (cursor.moveToFirst()) {
                        final int idIndex = cursor.getColumnIndexOrThrow("_id");
                        final int keywordIndex = cursor.getColumnIndexOrThrow("rule_keyword");
                        int position = 0;
                        final ContentValues values = new ContentValues();
                        do {
                            final String keyword = cursor.getString(keywordIndex);
                            if (!TextUtils.isEmpty(keyword)) {
                                // The ContentValues is reused with only rule_position changing
                                // from row to row.
                                values.put("rule_position", position);
                                final String where = "_id=" + cursor.getInt(idIndex);
                                readableDatabase.update("rules_table", values, where, null);
                                position++;
                            }

                        } while (cursor.moveToNext());
                    }

                } catch (final Throwable exception) {
                    if (cursor != null) {
                        try {
                            cursor.close();

                        } catch (final Throwable exception2) {
                            exception.addSuppressed(exception2);
                        }
                    }

                    throw exception;
                }

                cursor.close();

            } catch (final CursorIndexOutOfBoundsException ignored) {
            }
        }

        if (applyTo == -1 || applyTo == 1) {
            try {
                final Cursor cursor = queryRules(1);

                try {
                    if (cursor.moveToFirst()) {
                        final int idIndex = cursor.getColumnIndexOrThrow("_id");
                        final int keywordIndex = cursor.getColumnIndexOrThrow("rule_keyword");
                        int position = 0;
                        final ContentValues values = new ContentValues();
                        do {
                            final String keyword = cursor.getString(keywordIndex);
                            if (!TextUtils.isEmpty(keyword)) {
                                values.put("rule_position", position);
                                final String where = "_id=" + cursor.getInt(idIndex);
                                readableDatabase.update("rules_table", values, where, null);
                                position++;
                            }

                        } while (cursor.moveToNext());
                    }
                } catch (final Throwable exception) {
                    if (cursor != null) {
                        try {
                            cursor.close();

                        } catch (final Throwable exception2) {
                            exception.addSuppressed(exception2);
                        }
                    }

                    throw exception;
                }

                cursor.close();

            } catch (final CursorIndexOutOfBoundsException ignored) {
            }
        }
    }

    public final Cursor queryCategoryByOnlineId(final String firestoreId) {
        // Categories with this onlineId; used by getCategoryByOnlineId.
        return readableDatabase.query("categories_table", null, "onlineId=?", new String[]{firestoreId}, null, null, null);
    }

    public final ArrayList getTransactionsList(int kind, String account, boolean dateRange, long startDate, long endDate, String category, boolean internalCategories) {
        Cursor cursor;
        // Goes through queryTransactions, so transactions come newest first with no text or amount
        // filters, and readTransactionList closes the cursor.
        cursor = queryTransactions(kind, account, dateRange, startDate, endDate, category, internalCategories);

        return readTransactionList(cursor);
    }

    /**
     * Renumbers the children of one parent from 0 in position order.
     */
    public final void reorderSubcategories(int parentId) {
        int position = 0;
        final Cursor cursor = queryCategories(parentId, false);
        try {
            if (cursor.moveToFirst()) {
                final int idIndex = cursor.getColumnIndex("_id");
                do {
                    final int id = cursor.getInt(idIndex);
                    updateCategoryPosition(id, position);
                    position++;

                } while (cursor.moveToNext());
            }
        } catch (final Throwable exception) {
            if (cursor != null) {
                try {
                    cursor.close();

                } catch (final Throwable exception2) {
                    exception.addSuppressed(exception2);
                }
            }

            throw exception;
        }

        cursor.close();
    }

    public final Category getCategory(int id) {
        Category category = null;
        // Loads one category by _id; null when no row matches.
        final ArrayList snapshots = readCategories(readableDatabase.query("categories_table", null, StringUtils.appendInt(id, "_id="), null, null, null, null));
        if (!snapshots.isEmpty()) {
            category = (Category) snapshots.get(0);
        }

        return category;
    }

    /**
     * An endDate of 0 means no date range. account is an account name, and when it is empty all
     * accounts are included.
     */
    public final Cursor queryAmountsByType(long startDate, long endDate, String account) {
        Cursor cursor = null;
        if (TextUtils.isEmpty(account)) {
            if (endDate == 0) {
                // Only i_e and value come back, enough to add up amounts by type.
                cursor = readableDatabase.query("income_or_expense", new String[]{"i_e", "value"}, null, null, null, null, null);

            } else {
                cursor = readableDatabase.query("income_or_expense", new String[]{"i_e", "value"}, getDateColumn() + " >= " + startDate + " AND " + getDateColumn() + " <= " + endDate, null, null, null, null);
            }

        } else {
            if (endDate == 0) {
                final String selection = "account=?";
                cursor = readableDatabase.query("income_or_expense", new String[]{"i_e", "value"}, selection, new String[]{account}, null, null, null);

            } else {
                final String selection = "account=?" + " AND " + getDateColumn() + " >= " + startDate + " AND " + getDateColumn() + " <= " + endDate;
                cursor = readableDatabase.query("income_or_expense", new String[]{"i_e", "value"}, selection, new String[]{account}, null, null, null);
            }
        }
        return cursor;
    }

    /**
     * Renumbers templates of one type from 0 in position order.
     */
    public final void reorderRecurrentTransactions(int type) {
        int position = 0;
        final Cursor cursor = queryRecurrentTransactions(type, false);
        try {
            if (cursor.moveToFirst()) {
                final int idIndex = cursor.getColumnIndex("_id");
                do {
                    final int id = cursor.getInt(idIndex);
                    updateRecurrentPosition(id, position);
                    position++;

                } while (cursor.moveToNext());
            }
        } catch (final Throwable exception) {
            if (cursor != null) {
                try {
                    cursor.close();

                } catch (final Throwable exception2) {
                    exception.addSuppressed(exception2);
                }
            }

            throw exception;
        }

        cursor.close();
    }

    /**
     * i_e and value of one account's transactions from startDate on, with no upper bound.
     */
    public final Cursor queryAmountsForAccount(long startDate, String account) {
        final String selection = "account=?" + " AND " + getDateColumn() + " >= " + startDate;
        return readableDatabase.query("income_or_expense", new String[]{"i_e", "value"}, selection, new String[]{account}, null, null, null);
    }

    public final Category getCategoryByName(String name, boolean topLevel) {
        // topLevel chooses between parent_id equal to 0 and parent_id above 0, and the first row
        // wins.
        final Cursor cursor = queryCategoryByName(name, topLevel);
        final ArrayList snapshots = readCategories(cursor);
        Category category = null;
        if (!snapshots.isEmpty()) {
            category = (Category) snapshots.get(0);
        }

        return category;
    }

    public final Category getCategoryByOnlineId(final String firestoreId) {
        Category ret = null;
        final ArrayList snapshots = readCategories(queryCategoryByOnlineId(firestoreId));
        if (!snapshots.isEmpty()) {
            ret = (Category) snapshots.get(0);
        }

        return ret;
    }

    /**
     * Returns the cached value as a DateRange of value_at_date (Double) and last_date_used (Long),
     * taken from the first row. It returns null when no row matches, or when accountId is 0 or
     * below and no name is given.
     */
    public final DateRange getAccountValueCache(int accountId, String accountName) {
        final Cursor cursor;
        // A positive id is matched first; the name is only used when the id is 0 or below.
        if (accountId > 0) {
            cursor = readableDatabase.query("account_values_cache", null, StringUtils.appendInt(accountId, "related_account_id="), null, null, null, null);

        } else {
            if (TextUtils.isEmpty(accountName)) {
                return null;
            }

            cursor = readableDatabase.query("account_values_cache", null, "related_account_name=?", new String[]{accountName}, null, null, null);
        }

        DateRange nextVersion = null;
        if (cursor.moveToFirst()) {
            final int amountIndex = cursor.getColumnIndexOrThrow("value_at_date");
            final double amount = cursor.getDouble(amountIndex);
            final int accountIndex = cursor.getColumnIndexOrThrow("last_date_used");
            // last_date_used comes back as the second element of the pair.
            final long name = cursor.getLong(accountIndex);
            nextVersion = new DateRange(amount, name);
        }

        cursor.close();
        return nextVersion;
    }

    /**
     * Sets the remaining repeat count; a negative value hides the row from the queries that filter
     * number_of_repeat >= 0, such as getScheduledTransactionsBetween and
     * queryAllScheduledTransactions(false).
     */
    public final void updateScheduledTransactionRepeats(int id, int availability) {
        final ContentValues values = new ContentValues();
        values.put("number_of_repeat", availability);
        values.put("syncState", 0);
        readableDatabase.update("scheduled_transaction", values, StringUtils.appendInt(id, "_id = "), null);
    }

    public final Cursor queryCreditCardsByName(String name) {
        // Case-insensitive lookup of credit cards by name.
        return readableDatabase.query("credit_cards", null, "name=? COLLATE NOCASE", new String[]{name}, null, null, null);
    }

    /**
     * Rate of the account or card with this name. An empty name, no match or a stored rate of 0 or
     * below gives 1.0.
     */
    public final double getExchangeRate(final String name) {
        double ret = 1.0;
        if (TextUtils.isEmpty(name)) {
            return ret;
        }

        final Cursor cursor = queryAccountOrCreditCardByName(name);

        try {
            if (cursor.moveToFirst()) {
                final int exchangeRateIndex = cursor.getColumnIndexOrThrow("exchange_rate");
                final double rate = cursor.getDouble(exchangeRateIndex);
                ret = rate > 0.0 ? rate : 1.0;
            }
        } catch (final Throwable exception) {
            if (cursor != null) {
                try {
                    cursor.close();

                } catch (final Throwable exception2) {
                    exception.addSuppressed(exception2);
                }
            }

            throw exception;
        }

        cursor.close();
        return ret;
    }

    /**
     * Loads a card by _id; null when no row matches.
     */
    public final CreditCard getCreditCard(final int index) {
        CreditCard ret = null;
        final ArrayList snapshots = readCreditCards(readableDatabase.query("credit_cards", null, StringUtils.appendInt(index, "_id="), null, null, null, null));
        if (!snapshots.isEmpty()) {
            ret = (CreditCard) snapshots.get(0);
        }

        return ret;
    }

    /**
     * Currency of the named account or card, also passed to AppContext.updateCurrency. An empty
     * name or no match gives the value from AppUtils2.getCachedKey.
     */
    public final String getCurrency(String name) {
        final String ret;
        if (TextUtils.isEmpty(name)) {
            ret = AppUtils2.getCachedKey(context);
        } else {
            final Cursor cursor = queryAccountOrCreditCardByName(name);

            try {
                if (cursor.moveToFirst()) {
                    final int currencyIndex = cursor.getColumnIndexOrThrow("currency");
                    ret = cursor.getString(currencyIndex);
                    AppContext.updateCurrency(name, ret);

                } else {
                    ret = AppUtils2.getCachedKey(context);
                }
            } catch (final Throwable exception) {
                if (cursor != null) {
                    try {
                        cursor.close();

                    } catch (final Throwable exception2) {
                        exception.addSuppressed(exception2);
                    }
                }

                throw exception;
            }

            cursor.close();
        }

        return ret;
    }

    /**
     * Moves an account to a 1-based position by shifting the accounts in between one place, then
     * renumbers. Moving A from 1 to 3 in A1 B2 C3 D4 gives B1 C2 A3 D4. Moving D from 4 to 2 gives
     * A1 D2 B3 C4.
     */
    public final void moveAccountToPosition(int newPosition, String accountName) {
        // Renumbering first makes cursor row i hold position i+1, which the moveToPosition calls
        // below rely on.
        reorderAccounts(false);
        final ContentValues values2 = new ContentValues();
        values2.put("syncState", 0);
        final AccountData account = getAccountByName(accountName);
        if (account == null) {
            return;
        }

        final int oldPosition = account.position;
        try {
            final Cursor cursor = queryAccounts(false, true);

            try {
                if (cursor.moveToFirst()) {
                    final int nameIndex = cursor.getColumnIndexOrThrow("name");
                    if (newPosition > oldPosition) {
                        // Row index oldPosition is the account just after the moved one; each
                        // following row moves up one place until newPosition is reached.
                        if (cursor.moveToPosition(oldPosition)) {
                            int realPosition = oldPosition;
                            do {
                                values2.put("position", realPosition);
                                readableDatabase.update("account", values2, "name=?", new String[]{cursor.getString(nameIndex)});
                                realPosition++;

                            } while (cursor.moveToNext() && newPosition != realPosition);
                        }
                    } else if (cursor.moveToPosition(oldPosition - 2)) {
                        int realPosition = oldPosition;
                        do {
                            values2.put("position", realPosition);
                            readableDatabase.update("account", values2, "name=?", new String[]{cursor.getString(nameIndex)});
                            realPosition--;

                        } while (cursor.moveToPrevious() && newPosition != realPosition);
                    }
                }
            } catch (final Throwable exception) {
                if (cursor != null) {
                    try {
                        cursor.close();

                    } catch (final Throwable exception2) {
                        exception.addSuppressed(exception2);
                    }
                }

                throw exception;
            }

            cursor.close();

        } catch (final Exception exc) {
            exc.printStackTrace();
        }

        // Every update in this method also writes syncState 0, since values2 holds it from the
        // start.
        values2.put("position", newPosition);
        readableDatabase.update("account", values2, "name=?", new String[]{accountName});
        reorderAccounts(false);
    }

    public final CreditCard getCreditCardByName(String name) {
        CreditCard ret = null;
        if (!TextUtils.isEmpty(name)) {
            // Case-insensitive card lookup; an empty name gives null without a query.
            final ArrayList snapshots = readCreditCards(queryCreditCardsByName(name));
            if (!snapshots.isEmpty()) {
                ret = (CreditCard) snapshots.get(0);
            }
        }

        return ret;
    }

    /**
     * Returns the use_account of the named account or card; an empty name or no match gives 1.
     */
    public final int getUseAccount(final String accountName) {
        int isAccountUsed = 1;
        if (TextUtils.isEmpty(accountName)) {
            return isAccountUsed;
        }

        final Cursor c = queryAccountOrCreditCardByName(accountName);

        try {
            if (c.moveToFirst()) {
                final int columnIndex = c.getColumnIndexOrThrow("use_account");
                isAccountUsed = c.getInt(columnIndex);
            }
        } catch (final Throwable exception) {
            if (c != null) {
                try {
                    c.close();

                } catch (final Throwable exception2) {
                    exception.addSuppressed(exception2);
                }
            }

            throw exception;
        }

        c.close();
        return isAccountUsed;
    }

    /**
     * updateSyncState true also sets syncState 2. Returns whether any account row matched.
     */
    public final boolean updateAccountValue(String accountName, double value, boolean updateSyncState) {
        final ContentValues values = new ContentValues();
        values.put("value", value);
        if (updateSyncState) {
            values.put("syncState", 2);
        }
        // update returns the number of changed rows, so true means at least one account had the
        // name.
        return readableDatabase.update("account", values, "name=?", new String[]{accountName}) > 0;
    }

    public final CreditCard getCreditCardByOnlineId(final String firestoreId) {
        CreditCard ret = null;
        // Loads a card by onlineId; null when no row matches.
        final ArrayList snapshots = readCreditCards(readableDatabase.query("credit_cards", null, "onlineId=?", new String[]{firestoreId}, null, null, null));
        if (!snapshots.isEmpty()) {
            ret = (CreditCard) snapshots.get(0);
        }

        return ret;
    }

    /**
     * includeAll counts every account row; otherwise only use_account 0 or 1, the same set
     * insertAccount places after.
     */
    public final int countAccounts(boolean includeAll) {
        int n;
        if (includeAll) {
            n = (int) DatabaseUtils.queryNumEntries(readableDatabase, "account", null, null);

        } else {
            n = (int) DatabaseUtils.queryNumEntries(readableDatabase, "account", "(use_account = 0 OR use_account = 1)", null);
        }

        return n;
    }

    public final void updateCreditCardLastPaymentDate(long dateMs, String name) {
        final ContentValues values = new ContentValues();
        // A negative date is stored as 0.
        values.put("last_payment_date", dateMs < 0 ? 0 : dateMs);
        values.put("syncState", 0);
        readableDatabase.update("credit_cards", values, "name=?", new String[]{name});
    }

    /**
     * Builds a WHERE clause and its bind list, returned as a DateRange of the String and the
     * ArrayList. Parameters in order: type, ":-:" account list, include-transfers flag, date from
     * and to, ", " category list, include-debts flag, from_or_to text, notes text, amount min and
     * max, refunds-off flag and checked filter.
     */
    public final DateRange buildTransactionSelection(int transactionSize, String s, boolean isValid, long version, long d, String originalMessage, boolean response, String queryAppend, String queryPrepend, double fallbackModelList, double checkedDate, boolean userReusable, int action) {
        String selection = "";
        final ArrayList selArgs = new ArrayList();

        // Types 0 and 1 filter i_e; 2 or more keeps both.
        if (transactionSize == 0 || transactionSize == 1) {
            selection = StringUtils.appendInt(transactionSize, "i_e=");
        }

        // The range applies only with a positive end after the start, and both ends are inclusive.
        if (d > 0 && version < d) {
            if (!TextUtils.isEmpty(selection)) {
                selection += " AND ";
            }

            selection += getDateColumn() + " >= " + version + " AND " + getDateColumn() + " <= " + d;
        }

        // Account names are bound; for "Cash:-:Bank" the clause gets (account=? OR account=?).
        // Without accounts only used=1 rows are kept, so this step adds a term in both cases.
        if (!TextUtils.isEmpty(s)) {
            if (TextUtils.isEmpty(selection)) {
                selection += "(";

            } else {
                selection += " AND (";
            }

            final String[] accounts = s.split(":-:");
            for (final String account : accounts) {
                selection += "account=? OR ";
                selArgs.add(account);
            }

            selection = selection.substring(0, selection.length() - 4) + ")";

        } else {
            if (!TextUtils.isEmpty(selection)) {
                selection += " AND ";
            }

            selection += "used=1";
        }

        // Transfers and card bills are dropped only when transfers are not wanted and no category
        // list is given; a category list overrides this.
        if (!isValid && TextUtils.isEmpty(originalMessage)) {
            if (!TextUtils.isEmpty(selection)) {
                selection += " AND ";
            }

            selection += "category!=? AND category!=? AND category!=?";
            selArgs.add("Transfer between accounts");
            selArgs.add("CCARD_Monthly_Bill");
            selArgs.add("CCARD_Manual_Bill");
        }

        if (!TextUtils.isEmpty(originalMessage)) {
            if (TextUtils.isEmpty(selection)) {
                selection += "((";

            } else {
                selection += " AND ((";
            }

            // Same category and split-row logic as queryScheduledTransactions, so a split row
            // counts when any listed name is in its multi_category.
            final String[] categories = originalMessage.split(", ");
            for (final String string : categories) {
                selection += "category=? OR ";
                selArgs.add(string);
            }

            selection = selection.substring(0, selection.length() - 4) + ") OR (category='-' AND (";
            for (final String s1 : categories) {
                selection += "multi_category LIKE? OR multi_category LIKE? OR ";
                selArgs.add(s1 + ",%");
                selArgs.add("%," + s1 + ",%");
            }

            selection = selection.substring(0, selection.length() - 4) + ")))";
        } else if (!response) {
            if (!TextUtils.isEmpty(selection)) {
                selection += " AND ";
            }

            selection += "category!=? AND category!=?";
            selArgs.add("_debt_");
            selArgs.add("_credit_");
        }

        if (!TextUtils.isEmpty(queryPrepend)) {
            if (!TextUtils.isEmpty(selection)) {
                selection += " AND ";
            }

            selection += "notes LIKE? ";
            selArgs.add("%" + queryPrepend + "%");
        }

        if (!TextUtils.isEmpty(queryAppend)) {
            if (!TextUtils.isEmpty(selection)) {
                selection += " AND ";
            }

            selection += "from_or_to LIKE? ";
            selArgs.add("%" + queryAppend + "%");
        }

        // A positive min gives type 1 rows with value between min and max, e.g. 10 and 50 give
        // i_e=1 AND value >= 10.0 AND value <= 50.0. A negative max gives type 0 rows between
        // |max| and |min|. Otherwise each type gets its own upper bound.
        if (fallbackModelList != 0 || checkedDate != 0) {
            String values = "";
            if (fallbackModelList > 0) {
                values = "i_e=1 AND value >= " + fallbackModelList + " AND value <= " + checkedDate;
            } else if (checkedDate < 0) {
                values = "i_e=0 AND value >= " + Math.abs(checkedDate) + " AND value <= " + Math.abs(fallbackModelList);
            } else {
                values = "((i_e=0 AND value <= " + Math.abs(fallbackModelList) + ") OR " + "(i_e=1 AND value <= " + Math.abs(checkedDate) + "))";
            }

            if (!TextUtils.isEmpty(selection)) {
                selection += " AND ";
            }

            selection += values;
        }

        // These terms start with AND without a check, since the account or used=1 term above keeps
        // the selection non-empty. Because checked is stored inverted, 1 keeps checked rows and 2
        // unchecked ones.
        if (action == 1 || action == 2) {
            selection += " AND checked=" + (action == 2 ? 1 : 0);
        }

        if (userReusable) {
            selection += " AND is_refund=0";
        }

        // A full example, for type 1, accounts Cash:-:Bank and range 100 to 200: i_e=1 AND d >=
        // 100 AND d <= 200 AND (account=? OR account=?) AND three category!=? then two more, where
        // d is the date column.
        return new DateRange(selection, selArgs);
    }

    /**
     * includeAll returns every card; otherwise only cards with use_account 1, which
     * reorderCreditCards and moveCreditCardToPosition also walk.
     */
    public final Cursor queryCreditCards(final boolean includeAll) {
        if (includeAll) {
            return readableDatabase.query("credit_cards", null, null, null, null, null, "position ASC");
        }
        return readableDatabase.query("credit_cards", null, "use_account= 1", null, null, null, "position ASC");
    }

    /**
     * Same two sets as queryCreditCards, counted with DatabaseUtils.queryNumEntries.
     */
    public final int countCreditCards(boolean includeAll) {
        int n;
        if (includeAll) {
            n = (int) DatabaseUtils.queryNumEntries(readableDatabase, "credit_cards", null, null);

        } else {
            n = (int) DatabaseUtils.queryNumEntries(readableDatabase, "credit_cards", "use_account = 1", null);
        }

        return n;
    }

    /**
     * Same shifting as moveAccountToPosition, applied to visible cards. The old position is read
     * back after renumbering so it lines up with the cursor rows.
     */
    public final void moveCreditCardToPosition(int newPosition, String cardName) {
        final ContentValues values2 = new ContentValues();
        values2.put("syncState", 0);
        reorderCreditCards();
        final Cursor c = queryCreditCardsByName(cardName);
        int oldPosition = 0;
        if (c.moveToFirst()) {
            final int columnIndex = c.getColumnIndexOrThrow("position");
            oldPosition = c.getInt(columnIndex);
        }

        c.close();
        final Cursor cursor2 = queryCreditCards(false);
        try {
            if (cursor2.moveToFirst()) {
                final int nameIndex = cursor2.getColumnIndexOrThrow("name");
                if (newPosition > oldPosition) {
                    if (cursor2.moveToPosition(oldPosition)) {
                        int realPosition = oldPosition;
                        do {
                            values2.put("position", realPosition);
                            readableDatabase.update("credit_cards", values2, "name=?", new String[]{cursor2.getString(nameIndex)});
                            realPosition++;

                        } while (cursor2.moveToNext() && newPosition != realPosition);
                    }
                } else if (cursor2.moveToPosition(oldPosition - 2)) {
                    int realPosition = oldPosition;
                    do {
                        values2.put("position", realPosition);
                        readableDatabase.update("credit_cards", values2, "name=?", new String[]{cursor2.getString(nameIndex)});
                        realPosition--;

                    } while (cursor2.moveToPrevious() && newPosition != realPosition);
                }
            }
        } catch (final Exception exc) {
            exc.printStackTrace();

        } finally {
            // The finally block closes the cursor whether or not the shift succeeded, and the
            // final write below still runs.
            cursor2.close();
        }

        values2.put("position", newPosition);
        readableDatabase.update("credit_cards", values2, "name=?", new String[]{cardName});
        reorderCreditCards();
    }

    public final ArrayList getCreditCards(boolean includeAll) {
        return readCreditCards(queryCreditCards(includeAll));
    }

    /**
     * Icon name and in-app flag of the subcategory with this exact name, as a DateRange pair. No
     * match or any exception gives (null, TRUE).
     */
    public final DateRange getCategoryIconByName(String name) {
        try {
            final Cursor cursor = readableDatabase.query("categories_table", new String[]{"icon_in_apk", "icon_name"}, "name=? AND parent_id" + ">" + 0, new String[]{name}, null, null, null);

            DateRange info;
            try {
                if (cursor.moveToFirst()) {
                    final int iconNameIndex = cursor.getColumnIndexOrThrow("icon_name");
                    final String iconName = cursor.getString(iconNameIndex);
                    final int iconInApkIndex = cursor.getColumnIndexOrThrow("icon_in_apk");
                    final boolean isIconInApk = cursor.getInt(iconInApkIndex) > 0;
                    info = new DateRange(iconName, isIconInApk);

                } else {
                    info = new DateRange(null, Boolean.TRUE);
                }

            } catch (final Throwable exception) {
                if (cursor != null) {
                    try {
                        cursor.close();

                    } catch (final Throwable exception2) {
                        exception.addSuppressed(exception2);
                    }
                }

                throw exception;
            }

            cursor.close();
            return info;

        } catch (final Exception exc) {
            return new DateRange(null, Boolean.TRUE);
        }
    }

    /**
     * Writes a category position by _id without changing syncState.
     */
    public final void updateCategoryPosition(int id, int position) {
        final ContentValues values = new ContentValues();
        values.put("position", position);
        final String where = StringUtils.appendInt(id, "_id=");
        readableDatabase.update("categories_table", values, where, null);
    }

    /**
     * Loads a debt by _id; null when no row matches.
     */
    public final DebtRecord getDebtById(int recordId) {
        DebtRecord ret = null;
        final ArrayList records = readDebts(readableDatabase.query("debts", null, StringUtils.appendInt(recordId, "_id = "), null, null, null, null));
        if (!records.isEmpty()) {
            ret = (DebtRecord) records.get(0);
        }

        return ret;
    }

    /**
     * Writes a debt position; resetSyncState false keeps the current sync state.
     */
    public final void updateDebtPosition(int id, int position, boolean resetSyncState) {
        final ContentValues values = new ContentValues();
        values.put("position", position);
        if (resetSyncState) {
            values.put("syncState", 0);
        }

        final String where = StringUtils.appendInt(id, "_id=");
        readableDatabase.update("debts", values, where, null);
    }

    /**
     * Adds value to the stored balance of the named account. When no account has that name, it
     * adds to the credit card of that name. A bank-synced account is left unchanged. date is
     * the date the change belongs to.
     */
    public final void adjustAccountBalance(String accountName, double value, long date) {
        final AccountData account = getAccountByName(accountName);
        if (account != null) {
            if (!account.isBankSynced()) {
                final ContentValues values = new ContentValues();
                // New balance = stored balance + delta, e.g. 200 and -30 give 170, and syncState 2
                // marks the change.
                values.put("value", account.value + value);
                values.put("syncState", 2);
                final String where = "_id=" + account.id;
                readableDatabase.update("account", values, where, null);
                // one week in milliseconds
                if (System.currentTimeMillis() - date >= 604800000L) {
                    // The cached value moves by the same amount only when its date is after
                    // the given date. For example, a cache of 1000 dated day 20 and a +50 change
                    // dated day 10 give 1050.
                    final DateRange info = getAccountValueCache(0, accountName);
                    if (info != null && (Long) info.second > date) {
                        final double finalValue = (Double) info.first + value;
                        // A null name keeps the cached related_account_name, and true writes
                        // syncState 0 on the cache row.
                        updateAccountValueCache(account.id, finalValue, (Long) info.second, null, true);
                    }
                }
            }
        } else {
            // Cards are updated with no bank-sync check and no cache adjustment.
            final CreditCard card = getCreditCardByName(accountName);
            if (card != null) {
                final ContentValues values = new ContentValues();
                values.put("value", card.value + value);
                values.put("syncState", 2);
                final String where = "_id=" + card.id;
                readableDatabase.update("credit_cards", values, where, null);
            }
        }
    }

    /** Deletes a debt row; its transactions stay. The deletion is recorded for sync with type 7. */
    public final void deleteDebt(int id, String onlineId) {
        readableDatabase.delete("debts", "_id=?", new String[]{String.valueOf(id)});
        if (!TextUtils.isEmpty(onlineId)) {
            recordDeletedObjectNow(7, onlineId);
        }
    }

    public final DebtRecord getDebtByOnlineId(final String firestoreId) {
        DebtRecord ret = null;
        // Loads a debt by onlineId; null when no row matches.
        final ArrayList records = readDebts(readableDatabase.query("debts", null, "onlineId=?", new String[]{firestoreId}, null, null, null));
        if (!records.isEmpty()) {
            ret = (DebtRecord) records.get(0);
        }

        return ret;
    }

    /**
     * filter 0 counts visible debts, 1 archived ones (negative position) and any other value all
     * of them.
     */
    public final long countDebts(int filter) {
        long n;
        if (filter == 0) {
            n = DatabaseUtils.queryNumEntries(readableDatabase, "debts", "position>=0");

        } else if (filter == 1) {
            n = DatabaseUtils.queryNumEntries(readableDatabase, "debts", "position<0");

        } else {
            n = DatabaseUtils.queryNumEntries(readableDatabase, "debts");
        }

        return n;
    }

    /**
     * Writes a template position by _id without changing syncState.
     */
    public final void updateRecurrentPosition(int id, int position) {
        final ContentValues values = new ContentValues();
        values.put("position", position);
        final String where = StringUtils.appendInt(id, "_id=");
        readableDatabase.update("recurrent_income_or_expense", values, where, null);
    }

    /** Deletes one transaction template (the preferences' template delete confirmation). */
    public final void deleteRecurrentTransaction(int id) {
        // No deletedObjects entry is written, unlike deleteDebt.
        readableDatabase.delete("recurrent_income_or_expense", "_id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Changes the account's use_account only; transaction used flags are changed separately by
     * setAccountUsed, which updateAccount calls.
     */
    public final void updateAccountUseFlag(final int isUsed, final String accountName) {
        final ContentValues values = new ContentValues();
        values.put("use_account", isUsed);
        values.put("syncState", 0);
        readableDatabase.update("account", values, "name=?", new String[]{accountName});
    }

    public final DebtRecord getDebtByTransactionId(final int transactionId) {
        DebtRecord ret = null;
        // The LIKE with the id between % signs is a coarse filter: id 5 also matches 15$25, so the
        // exact check below splits on $ and compares each trimmed part.
        final ArrayList records = readDebts(readableDatabase.query("debts", null, "transaction_ids LIKE? ", new String[]{StringUtils.wrapInt(transactionId, "%", "%")}, null, null, null));
        for (final Object o : records) {
            final DebtRecord debt = (DebtRecord) o;
            // The first debt with an exact part wins; for transaction_ids 15$5 and id 5 the parts
            // 15 and 5 give a match on the second.
            if (ret == null && debt.transactionIds != null) {
                for (final String part : debt.transactionIds.split("\\$")) {
                    if (part.trim().equals(String.valueOf(transactionId))) {
                        ret = debt;
                        break;
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Distinct from_or_to values through GROUP BY, in ascending order, with types 0 and 1
     * filtered. limit true keeps only rows from the last 365 days (31536000000 ms) on the date
     * column.
     */
    public final Cursor queryFromOrToSuggestions(int txType, boolean limit) {
        final Cursor cursor;
        if (limit) {
            String selection = "";
            if (txType < 2) {
                selection = StringUtils.wrapInt(txType, "i_e=", " AND ");
            }

            selection += "from_or_to IS NOT NULL";
            final String[] columns = new String[]{"from_or_to"};
            final long last_year = 31536000000L;
            selection = "date>=" + (System.currentTimeMillis() - last_year) + " AND " + selection;
            cursor = readableDatabase.query("income_or_expense", columns, selection, null, "from_or_to", null, "from_or_to ASC");

        } else {
            String selection = "";
            if (txType < 2) {
                selection = StringUtils.wrapInt(txType, "i_e=", " AND ");
            }

            selection += "from_or_to IS NOT NULL";
            final String[] columns = new String[]{"from_or_to"};
            cursor = readableDatabase.query("income_or_expense", columns, selection, null, "from_or_to", null, "from_or_to ASC");
        }

        return cursor;
    }

    /**
     * Sets a new category and edit time and writes syncState 0, as other local edits do.
     */
    public final void updateTransactionCategory(int id, String category) {
        final ContentValues values = ComputeUtils.buildContentValues("category", category);
        values.put("last_edit_time_ms", System.currentTimeMillis());
        values.put("syncState", 0);
        readableDatabase.update("income_or_expense", values, StringUtils.appendInt(id, "_id="), null);
    }

    /**
     * Renames a category inside budgets. Unless syncState is 1, it is also written as the
     * syncState of the changed rows.
     */
    public final void renameCategory(int syncState, String oldName, String newName) {
        final ContentValues values1 = new ContentValues();
        values1.put("name", newName);
        values1.put("category", newName);
        if (syncState != 1) {
            values1.put("syncState", syncState);
        }

        // Budgets without a custom icon whose category is exactly the old name get both name and
        // category renamed.
        String where = "category=? AND " + "(" + "icon_name IS NULL OR " + "icon_name = ''" + ")";
        readableDatabase.update("budget", values1, where, new String[]{oldName});
        final ContentValues values2 = new ContentValues();
        if (syncState != 1) {
            values2.put("syncState", syncState);
        }

        // Budgets matched inside a ", " list get the old name swapped within the list text, e.g.
        // Food, Rent, Fun with Rent renamed to Home becomes Food, Home, Fun.
        final ArrayList customBudgets = getBudgetsByCategory(1, oldName);
        for (final Object o2 : customBudgets) {
            final BudgetData b = (BudgetData) o2;
            final String categories;
            final String collectedQuery = oldName + ", ";
            final String collectedQuery2 = ", " + oldName + ", ";
            final String collectedQuery3 = ", " + oldName;
            if (b.category.startsWith(collectedQuery)) {
                categories = b.category.replace(StringUtils.append(oldName, ", "), newName + ", ");

            } else if (b.category.contains(collectedQuery2)) {
                categories = b.category.replace(StringUtils.concat3(", ", oldName, ", "), ", " + newName + ", ");

            } else if (b.category.endsWith(collectedQuery3)) {
                categories = b.category.replace(StringUtils.concat(", ", oldName), ", " + newName);

            } else {
                // Fallback for an exact match: every occurrence of the old text is replaced, so
                // Rent becomes Home.
                categories = b.category.replace(oldName, newName);
            }

            values2.put("category", categories);
            final String where2 = "_id=" + b.id;
            readableDatabase.update("budget", values2, where2, null);
        }
    }

    /**
     * Types 0 and 1 give top-level categories of that type, by name or position; 2 or more gives
     * all top-level ones, by name or with type 1 before type 0, then by position.
     */
    public final Cursor queryTopCategories(int type, boolean byName) {
        final Cursor cursor;
        if (type < 2) {
            cursor = readableDatabase.query("categories_table", null, StringUtils.appendInt(type, "parent_id= CAST(0 AS INTEGER) AND ei="), null, null, null, (byName ? "name" : "position") + " ASC");

        } else {
            String itemKey;
            if (byName) {
                itemKey = "name ASC";

            } else {
                itemKey = "ei DESC, position ASC";
            }
            cursor = readableDatabase.query("categories_table", null, "parent_id= CAST(0 AS INTEGER)", null, null, null, itemKey);
        }

        return cursor;
    }

    public final int countAccountsWithCurrency(String currency) {
        final String selection = "currency!=?";
        // Counts accounts whose currency differs from the given code.
        final long entries = DatabaseUtils.queryNumEntries(readableDatabase, "account", selection, new String[]{currency});
        return (int) entries;
    }

    /**
     * Stores 0 in checked, which readTransactions and readTransactionList read back as checked
     * true.
     */
    public final void uncheckTransaction(int id) {
        final ContentValues values = new ContentValues();
        values.put("checked", 0);
        values.put("last_edit_time_ms", System.currentTimeMillis());
        values.put("syncState", 0);
        readableDatabase.update("income_or_expense", values, StringUtils.appendInt(id, "_id="), null);
    }

    /**
     * Renames a category of type ei. subcategory true targets a subcategory (parent_id > 0) and
     * false a top-level one. Nothing happens when either name is empty, when the names are equal,
     * or when the new name contains a comma. Commas separate names in multi_category and in
     * category lists.
     */
    public final void renameCategoryByName(String oldName, int ei, String newName, boolean subcategory) {
        if (!TextUtils.isEmpty(oldName)) {
            if (!TextUtils.isEmpty(newName)) {
                if (!oldName.equals(newName)) {
                    if (!newName.contains(",")) {
                        final ContentValues values = ComputeUtils.buildContentValues("name", newName);
                        values.put("syncState", 0);
                        // The clause comes out as, for example, parent_id>0 AND name=? AND ei=1
                        // for a subcategory of type 1.
                        String where = "parent_id";
                        if (subcategory) {
                            where += ">";

                        } else {
                            where += "=";
                        }

                        where += 0 + " AND name=? AND ei=" + ei;
                        final String[] args = new String[]{oldName};
                        final int result = readableDatabase.update("categories_table", values, where, args);
                        // After a subcategory is renamed, PrefUtils.renameCategory and
                        // AppContext.registerListener(null, null) are called as well.
                        if ((result > 0) && subcategory) {
                            PrefUtils.renameCategory(context, ei, oldName, newName, 1);
                            AppContext.registerListener(null, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * type values below 2 filter the debt type. visibility works as in queryDebts.
     */
    public final Cursor queryDebtsFiltered(int type, int visibility, long startDate, long endDate, String fromTo) {
        String selection = "";

        final ArrayList args = new ArrayList();
        if (type < 2) {
            selection = StringUtils.appendInt(type, "type=");
        }

        // Keeps debts whose payback date is on or after the start and whose date is on or before
        // the end. For range 100 to 200, a debt from 150 to 300 stays and one dated 250 is
        // dropped.
        if (endDate > 0 && startDate < endDate) {
            if (TextUtils.isEmpty(selection)) {
                selection = StringUtils.wrapLongBuilder(startDate, "payback_date >= ", " AND " + "date <= ").append(endDate).toString();

            } else {
                selection += StringUtils.wrapLongBuilder(startDate, " AND payback_date >= ", " AND " + "date <= ").append(endDate).toString();
            }
        }

        if (!TextUtils.isEmpty(fromTo)) {
            if (TextUtils.isEmpty(selection)) {
                selection += "from_to LIKE? ";

            } else {
                selection += " AND from_to LIKE? ";
            }

            // The counterpart text matches anywhere in from_to.
            args.add("%" + fromTo + "%");
        }

        if (visibility < 2) {
            if (visibility == 0) {
                if (TextUtils.isEmpty(selection)) {
                    selection += "position>=0";

                } else {
                    selection += " AND position>=0";
                }
            } else if (visibility == 1) {
                if (TextUtils.isEmpty(selection)) {
                    selection += "position<0";

                } else {
                    selection += " AND position<0";
                }
            }

            return readableDatabase.query("debts", null, selection, (String[]) args.toArray(new String[0]), null, null, "position ASC");

        } else if (visibility == 2) {
            // Return both
            final Cursor[] cursors = new Cursor[]{queryDebtsFiltered(type, 0, startDate, endDate, fromTo), queryDebtsFiltered(type, 1, startDate, endDate, fromTo)};
            // Visible debts come first, then archived ones, each part in position order.
            return new MergeCursor(cursors);

        } else {
            // AppUtils.tryThrowMe gets the message; if it returns, the caller gets null.
            AppUtils.tryThrowMe("visibility > 2");
            return null;
        }
    }

    /**
     * A negative period counts every budget, and any other value counts only budgets with that
     * time value.
     */
    public final long countBudgets(int period) {
        long n;
        if (period < 0) {
            n = DatabaseUtils.queryNumEntries(readableDatabase, "budget");

        } else {
            // The time value is pasted in as a number, so no bind argument is needed.
            n = DatabaseUtils.queryNumEntries(readableDatabase, "budget", "time=" + period);
        }

        return n;
    }

    /**
     * kind 0 works on accounts and any other value on credit cards. id1 gets newPosition
     * and id2 gets previousPosition.
     */
    public final void swapAccountPositions(int kind, int id1, int id2, int previousPosition, int newPosition) {
        // Both updates write syncState 0, and no renumbering follows, so the caller passes
        // positions that keep the list dense.
        final ContentValues values1 = new ContentValues();
        values1.put("position", newPosition);
        values1.put("syncState", 0);
        String where;
        if (kind == 0) {
            where = StringUtils.appendInt(id1, "_id=");
            readableDatabase.update("account", values1, where, null);

        } else {
            where = StringUtils.appendInt(id1, "_id=");
            readableDatabase.update("credit_cards", values1, where, null);
        }

        final ContentValues values2 = new ContentValues();
        values2.put("position", previousPosition);
        values2.put("syncState", 0);
        String where2;
        if (kind == 0) {
            where2 = StringUtils.appendInt(id2, "_id=");
            readableDatabase.update("account", values2, where2, null);

        } else {
            where2 = StringUtils.appendInt(id2, "_id=");
            readableDatabase.update("credit_cards", values2, where2, null);
        }

        final int displayMode = MainActivity.state;
    }

    /**
     * Renames a category in transactions. Rows with that exact category are updated directly.
     * Split rows (category '-') have the key rewritten inside multi_category. Unless syncState is
     * 1, it is written as syncState.
     */
    public final void renameMultiCategory(int syncState, String oldName, String newName) {
        final ContentValues cValues = ComputeUtils.buildContentValues("category", newName);
        if (syncState != 1) {
            cValues.put("syncState", syncState);
        }

        // Plain rows with the old name are renamed in one update.
        String selection = "category=?";
        String[] selectionArgs = new String[]{oldName};
        readableDatabase.update("income_or_expense", cValues, selection, selectionArgs);
        selection = "category='-'";
        // Split rows, marked with category -, are read in full so their multi_category text can be
        // rewritten row by row.
        final Cursor cursor = readableDatabase.query("income_or_expense", null, selection, null, null, null, null);
        final ArrayList records = readTransactionList(cursor);
        for (final Object o2 : records) {
            final TransactionData record = (TransactionData) o2;
            // multi_category holds name,amount pairs, parsed here into a map from name to amount.
            final HashMap multiCategory = JsonUtils.parseCategoryAmounts(record.multiCategory);
            if (!multiCategory.containsKey(oldName)) {
                continue;
            }

            // The amount moves to the new key; if the new name was already there, its amount is
            // overwritten.
            multiCategory.put(newName, (Double) multiCategory.get(oldName));
            multiCategory.remove(oldName);
            String multi = "";
            final Set<Map.Entry> entrySet = multiCategory.entrySet();
            for (final Map.Entry entry : entrySet) {
                if (!TextUtils.isEmpty(multi)) {
                    multi += ",";
                }

                // Rebuilds name,amount pairs joined with commas; the HashMap's order sets the new
                // order, e.g. Food,10.0,Rent,20.0 with Food renamed to Meals may become
                // Rent,20.0,Meals,10.0.
                multi += ((String) entry.getKey() + "," + entry.getValue());
            }

            final ContentValues mValues = ComputeUtils.buildContentValues("multi_category", multi);
            if (syncState != 1) {
                mValues.put("syncState", syncState);
            }

            final String whereClause = "_id=" + record.id;
            readableDatabase.update("income_or_expense", mValues, whereClause, null);
        }
    }

    public final ArrayList getDebts(int type, int visibility, long beginDate, long endDate, String fromTo) {
        // Arguments go straight to queryDebtsFiltered, and readDebts closes the cursor.
        final Cursor cursor = queryDebtsFiltered(type, visibility, beginDate, endDate, fromTo);
        return readDebts(cursor);
    }

    /**
     * Looks for the matching row on the other side: the opposite type, in the account named by
     * order.fromOrTo, whose from_or_to is order.account, with the same category and date. An order
     * in Cash with fromOrTo Bank finds the row in Bank whose from_or_to is Cash.
     */
    public final TransactionData findTransaction(TransactionData order) {
        // Type 0 looks for type 1 and any other type looks for type 0.
        final int type = (order.type == 0 ? 1 : 0);
        final String name = order.fromOrTo;
        final String account = order.account;

        Cursor cursor = queryAccountOrCreditCardByName(name);
        try {
            // A fromOrTo that is neither an account nor a card name ends the search with null.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }

        } catch (final Throwable exception) {
            if (cursor != null) {
                try {
                    cursor.close();

                } catch (final Throwable exception2) {
                    exception.addSuppressed(exception2);
                }
            }

            throw exception;
        }

        cursor.close();
        final String selection = StringUtils.wrapIntBuilder(type, "i_e=", " AND account=?" + " AND from_or_to=?" + " AND category=?" + " AND date = ").append(order.date).toString();
        // Bind order follows the clause: the other account, this account, then the category.
        cursor = readableDatabase.query("income_or_expense", null, selection, new String[]{name, account, order.category}, null, null, null);
        TransactionData result = null;
        try {
            if (cursor.moveToFirst()) {
                final ArrayList list = readTransactionList(cursor);
                if (!list.isEmpty()) {
                    result = (TransactionData) list.get(0);
                }
            }

        } catch (final Throwable exception) {
            if (cursor != null) {
                try {
                    cursor.close();

                } catch (final Throwable exception2) {
                    exception.addSuppressed(exception2);
                }
            }

            throw exception;
        }

        cursor.close();

        return result;
    }

    /**
     * Sets the used flag on every transaction of the account; values outside 0 and 1 are ignored.
     */
    public final void setAccountUsed(int used, String accountName) {
        if (used >= 0 && used <= 1) {
            final ContentValues values = new ContentValues();
            values.put("used", used);
            final String selection = "account=?";
            final String[] args = new String[]{accountName};
            readableDatabase.update("income_or_expense", values, selection, args);
        }
    }

    /**
     * Oldest first with at most limit rows, dropping transfers and card bills; a positive
     * limitDate keeps rows up to that date.
     */
    public final Cursor queryTransactionsPaged(int type, long limitDate, int limit) {
        final String orderByClause = getDateColumn() + " ASC";
        if (limitDate > 0 && 0 < limitDate) {
            final String selection0 = getDateColumn() + " >= " + 0 + " AND " + getDateColumn() + " <= ";
            return readableDatabase.query("income_or_expense", null, ComputeUtils.appendLongAndString(new StringBuilder(type < 2 ? StringUtils.wrapInt(type, "i_e=", " AND ") : "").append(selection0), limitDate, " AND category!=? AND category!=? AND category!=?"), new String[]{"Transfer between accounts", "CCARD_Monthly_Bill", "CCARD_Manual_Bill"}, null, null, orderByClause, Integer.toString(limit));

        } else {
            return readableDatabase.query("income_or_expense", null, StringUtils.appendAll("", "category!=? AND category!=? AND category!=?", new StringBuilder(type < 2 ? StringUtils.wrapInt(type, "i_e=", " AND ") : "")), new String[]{"Transfer between accounts", "CCARD_Monthly_Bill", "CCARD_Manual_Bill"}, null, null, orderByClause, Integer.toString(limit));
        }
    }

    /**
     * Sums the three internal categories only (transfers and card bills). Parameters: v is a ":-:"
     * account list, l and tagName are the range, note matches notes, valueMap matches from_or_to,
     * action and skipped are the amount bounds, authority the checked filter and mayHappen the
     * currency switch.
     */
    public final double sumTransactions(String v, long l, long tagName, String note, String valueMap, double action, double skipped, int authority, boolean mayHappen) {
        final ArrayList args = new ArrayList();

        String selection = "";
        if (!TextUtils.isEmpty(selection)) {
            selection += " AND ";
        }

        selection += "(category=? OR category=? OR category=?)";
        args.add("Transfer between accounts");
        args.add("CCARD_Monthly_Bill");
        args.add("CCARD_Manual_Bill");
        // Here the range applies with start equal to end as well, since the test is l <= tagName.
        if (tagName > 0 && l <= tagName) {
            if (!TextUtils.isEmpty(selection)) {
                selection += " AND ";
            }

            selection += getDateColumn() + " >= " + l + " AND " + getDateColumn() + " <= " + tagName;
        }

        if (!TextUtils.isEmpty(v)) {
            if (TextUtils.isEmpty(selection)) {
                selection += "(";

            } else {
                selection += " AND (";
            }

            final String[] accounts = v.split(":-:");
            for (final String account : accounts) {
                selection += "account=? OR ";
                args.add(account);
            }

            selection = selection.substring(0, selection.length() - 4) + ")";

        } else {
            if (!TextUtils.isEmpty(selection)) {
                selection += " AND ";
            }

            selection += "used=1";
        }

        if (!TextUtils.isEmpty(valueMap)) {
            if (!TextUtils.isEmpty(selection)) {
                selection += " AND ";
            }

            selection += "from_or_to LIKE? ";
            args.add("%" + valueMap + "%");
        }

        if (!TextUtils.isEmpty(note)) {
            if (!TextUtils.isEmpty(selection)) {
                selection += " AND ";
            }

            selection += "notes LIKE? ";
            args.add("%" + note + "%");
        }

        if (action != 0 || skipped != 0) {
            String values = "";
            if (action > 0) {
                values = "i_e=1 AND value >= " + action + " AND value <= " + skipped;
            } else if (skipped < 0) {
                values = "i_e=0 AND value >= " + Math.abs(skipped) + " AND value <= " + Math.abs(action);
            } else {
                values = "((i_e=0 AND value <= " + Math.abs(action) + ") OR " + "(i_e=1 AND value <= " + Math.abs(skipped) + "))";
            }

            if (!TextUtils.isEmpty(selection)) {
                selection += " AND ";
            }

            selection += values;
        }

        if (authority == 1 || authority == 2) {
            selection += " AND checked=" + (authority == 2 ? 1 : 0);
        }

        // No category list is passed, so split rows count with their full value.
        return computeSum(selection, args, null, mayHappen, false);
    }

    /**
     * Closes the handle opened by openWritableDatabase; a later call needs openWritableDatabase
     * again.
     */
    public final void close() {
        if (readableDatabase != null) {
            if (readableDatabase.isOpen()) {
                readableDatabase.close();
            }
        }
    }

    /**
     * Returns at most one row, the earliest by date column. Values of type
     * below 2 filter i_e, and higher values keep both kinds.
     */
    public final Cursor queryTransactionsLimited(String account, long dateFrom, long dateTo, int type) {
        final Cursor cursor;
        final String orderByClause = getDateColumn() + " ASC";
        // With no valid range (end 0 or below, or start not before end) no date filter is used.
        if (dateTo <= 0 || dateFrom >= dateTo) {
            String selection = "";
            if (TextUtils.isEmpty(account)) {
                selection += (type < 2 ? StringUtils.wrapInt(type, "i_e=", " AND ") : "");
                selection += "used=1" + " AND " + "category!=?" + " AND " + "category!=?" + " AND " + "category!=?";
                cursor = readableDatabase.query("income_or_expense", null, selection, new String[]{"Transfer between accounts", "CCARD_Monthly_Bill", "CCARD_Manual_Bill"}, null, null, orderByClause, Integer.toString(1));

            } else {
                selection += (type < 2 ? StringUtils.wrapInt(type, "i_e=", " AND ") : "");
                selection += "account=?";
                cursor = readableDatabase.query("income_or_expense", null, selection, new String[]{account}, null, null, orderByClause, Integer.toString(1));
            }

        } else {
            String selection = "";
            if (TextUtils.isEmpty(account)) {
                selection += (type < 2 ? StringUtils.wrapInt(type, "i_e=", " AND ") : "");
                selection += getDateColumn() + " >= " + dateFrom + " AND " + getDateColumn() + " <= ";
                selection = ComputeUtils.appendLongAndString(new StringBuilder(selection), dateTo, " AND " + "used=1" + " AND " + "category!=?" + " AND " + "category!=?" + " AND " + "category!=?");
                cursor = readableDatabase.query("income_or_expense", null, selection, new String[]{"Transfer between accounts", "CCARD_Monthly_Bill", "CCARD_Manual_Bill"}, null, null, orderByClause, Integer.toString(1));

            } else {
                selection += (type < 2 ? StringUtils.wrapInt(type, "i_e=", " AND ") : "");
                selection += "account=? AND " + getDateColumn() + " >= " + dateFrom + " AND " + getDateColumn() + " <= " + dateTo;
                cursor = readableDatabase.query("income_or_expense", null, selection, new String[]{account}, null, null, orderByClause, Integer.toString(1));
            }
        }

        return cursor;
    }

    /**
     * Reads the preference on each call, so a change applies to the next query; every date-bounded
     * query here that calls it then filters and sorts on the same column.
     */
    public final String getDateColumn() {
        final String dateKey = "date";
        final String valueKey = "value_date";
        String ret;
        if (PrefUtils.useTransactionDate(context)) {
            ret = dateKey;
        } else {
            ret = valueKey;
        }

        return ret;
    }

    /**
     * Sets the currency on cards tied to the account through associated_account; resetSyncState
     * true also writes syncState 0.
     */
    public final void updateCreditCardCurrency(String accountName, String currency, boolean resetSyncState) {
        final ContentValues values = ComputeUtils.buildContentValues("currency", currency);
        if (resetSyncState) {
            values.put("syncState", 0);
        }
        final String where = "associated_account=?";
        final String[] args = new String[]{accountName};
        readableDatabase.update("credit_cards", values, where, args);
    }

    /**
     * limit is the row limit, latest first. account is an account name, and without one
     * the query keeps only used=1 rows outside the internal categories.
     */
    public final ArrayList getTransactionsLimited(int type, int limit, String account) {
        final Cursor cursor;
        if (TextUtils.isEmpty(account)) {
            String selection = "";
            selection += (type < 2 ? StringUtils.wrapInt(type, "i_e=", " AND ") : "");
            selection += "used=1" + " AND " + "category!=?" + " AND " + "category!=?" + " AND " + "category!=?";
            // The bound categories drop transfers and card bills, as in the other queries over all
            // accounts.
            cursor = readableDatabase.query("income_or_expense", null, selection, new String[]{"Transfer between accounts", "CCARD_Monthly_Bill", "CCARD_Manual_Bill"}, null, null, getDateColumn() + " DESC", Integer.toString(limit));

        } else {
            String selection = "";
            selection += (type < 2 ? StringUtils.wrapInt(type, "i_e=", " AND ") : "");
            selection += "account=?";
            cursor = readableDatabase.query("income_or_expense", null, selection, new String[]{account}, null, null, getDateColumn() + " DESC", Integer.toString(limit));
        }

        return readTransactionList(cursor);
    }

    /**
     * Returns a DateRange of (total, refunds): amounts of non-refund rows add up into income,
     * refunds into costs, whatever their type. selectedOptions 0 negates the total, so 40 and a
     * refund of 10 give (-40.0, 10.0); no rows give (0.0, 0.0).
     */
    public final DateRange computeTotals(int selectedOptions, String selection, ArrayList args, String categories, boolean mayHappen, boolean existsActions) {
        final Double zero = 0.0;
        final String[] columnsToReturn = new String[]{"i_e", "value", "category", "multi_category", "account", "is_refund"};
        final Cursor cursor = readableDatabase.query("income_or_expense", columnsToReturn, selection, (String[]) args.toArray(new String[0]), null, null, null);
        if (!cursor.moveToFirst()) {
            cursor.close();
            return new DateRange(zero, zero);
        }

        final int typeIndex = cursor.getColumnIndexOrThrow("i_e");
        final int valueIndex = cursor.getColumnIndexOrThrow("value");
        final int categoryIndex = cursor.getColumnIndexOrThrow("category");
        final int multiCategoryIndex = cursor.getColumnIndexOrThrow("multi_category");
        final int accountNameIndex = cursor.getColumnIndexOrThrow("account");
        final int isRefundIndex = cursor.getColumnIndexOrThrow("is_refund");
        final boolean notMantis = TextUtils.isEmpty(categories);
        double income = 0.0;
        double costs = 0.0;

        if (!mayHappen) {
            do {
                final int type = cursor.getInt(typeIndex);
                final String category = cursor.getString(categoryIndex);
                // existsActions true skips type 1 rows in the two card-bill categories; other rows
                // pass.
                if (!existsActions || type != 1 || !Objects.equals(category, "CCARD_Monthly_Bill") && !Objects.equals(category, "CCARD_Manual_Bill")) {
                    double value;
                    // With a category list, a split row counts only the amounts of listed names,
                    // e.g. Food,10,Rent,20 with list Rent counts 20.
                    if (!notMantis && "-".equals(category)) {
                        final HashMap catAmountMap = JsonUtils.parseCategoryAmounts(cursor.getString(multiCategoryIndex));
                        value = 0.0;
                        for (final String myCategories : categories.split(", ")) {
                            if (catAmountMap.containsKey(myCategories)) {
                                value = (Double) catAmountMap.get(myCategories) + value;
                            }
                        }
                    } else {
                        value = cursor.getDouble(valueIndex);
                    }

                    if (cursor.getInt(isRefundIndex) != 1) {
                        income += value;
                    } else {
                        costs += value;
                    }
                }

            } while (cursor.moveToNext());
        } else {
            // amounts converted with the exchange rate of their account
            do {
                final int type = cursor.getInt(typeIndex);
                final String category = cursor.getString(categoryIndex);
                if (!existsActions || type != 1 || !Objects.equals(category, "CCARD_Monthly_Bill") && !Objects.equals(category, "CCARD_Manual_Bill")) {
                    double value;
                    if (!notMantis && "-".equals(category)) {
                        final HashMap catAmountMap = JsonUtils.parseCategoryAmounts(cursor.getString(multiCategoryIndex));
                        value = 0.0;
                        for (final String myCategories : categories.split(", ")) {
                            if (catAmountMap.containsKey(myCategories)) {
                                value = (Double) catAmountMap.get(myCategories) + value;
                            }
                        }
                    } else {
                        value = cursor.getDouble(valueIndex);
                    }

                    if (cursor.getInt(isRefundIndex) != 1) {
                        // Each amount is multiplied by the rate AppContext.getExchangeRate gives
                        // for its account.
                        income = AppContext.getExchangeRate(context, cursor.getString(accountNameIndex)) * value + income;
                    } else {
                        costs = AppContext.getExchangeRate(context, cursor.getString(accountNameIndex)) * value + costs;
                    }
                }

            } while (cursor.moveToNext());
        }

        cursor.close();
        final double total = selectedOptions == 0 ? -income : income;
        return new DateRange(total, costs);
    }

    /**
     * Updates the value-cache row of the account id. resetSyncState true also writes syncState 0,
     * and a non-empty relatedAccountName also writes the name. A new row is inserted only when no
     * row was updated and relatedAccountName is the name of an account, not a card.
     */
    public final void updateAccountValueCache(int accountId, double value, long lastDateUsed, String relatedAccountName, boolean resetSyncState) {
        int availability1 = 0;

        final ContentValues values = new ContentValues();
        values.put("value_at_date", value);
        values.put("last_date_used", lastDateUsed);
        if (!TextUtils.isEmpty(relatedAccountName)) {
            values.put("related_account_name", relatedAccountName);
        }
        if (resetSyncState) {
            values.put("syncState", availability1);
        }
        boolean exists = readableDatabase.update("account_values_cache", values, StringUtils.appendInt(accountId, "related_account_id="), null) > 0;
        // findAccountTypeByName returns 0 only for an account name, so an empty name (-1), an
        // unknown one (-1) or a card (1) ends the method when no row was updated.
        if (exists || findAccountTypeByName(relatedAccountName) != availability1) return;

        // The inserted row takes its online id and name from the account with this id, not from
        // relatedAccountName.
        final AccountData account = getAccountById(accountId);
        if (account == null) return;

        final String accountFirestoreId = account.onlineId;
        final String accountName = account.name;
        final ContentValues values1 = new ContentValues();
        values1.put("related_account_id", accountId);
        values1.put("related_account_online_id", accountFirestoreId);
        values1.put("related_account_name", accountName);
        values1.put("value_at_date", value);
        values1.put("last_date_used", lastDateUsed);
        values1.put("syncState", availability1);
        readableDatabase.insert("account_values_cache", null, values1);
    }

    public final Cursor queryTopLevelCategoriesPlaceholder() {
        return null;
    }

    /**
     * Signed sum over matching rows: type 0 amounts are subtracted and others added, so 30 of type
     * 0 and 100 of type 1 give 70.0. The card-bill, split-row and currency rules are those of
     * computeTotals.
     */
    public final double computeSum(String selection, ArrayList args, String categories, boolean mayHappen, boolean existsActions) {
        final String[] columnsToReturn = new String[]{"i_e", "value", "category", "multi_category", "account"};
        final Cursor cursor = readableDatabase.query("income_or_expense", columnsToReturn, selection, (String[]) args.toArray(new String[0]), null, null, null);
        if (!cursor.moveToFirst()) {
            cursor.close();
            return 0.0;
        }

        final int typeIndex = cursor.getColumnIndexOrThrow("i_e");
        final int valueIndex = cursor.getColumnIndexOrThrow("value");
        final int categoryIndex = cursor.getColumnIndexOrThrow("category");
        final int multiCategoryIndex = cursor.getColumnIndexOrThrow("multi_category");
        final int accountNameIndex = cursor.getColumnIndexOrThrow("account");
        final boolean notMantis = TextUtils.isEmpty(categories);
        double sum = 0.0;

        if (!mayHappen) {
            do {
                final int type = cursor.getInt(typeIndex);
                final String category = cursor.getString(categoryIndex);
                if (!existsActions || type != 1 || !Objects.equals(category, "CCARD_Monthly_Bill") && !Objects.equals(category, "CCARD_Manual_Bill")) {
                    double value;
                    if (!notMantis && "-".equals(category)) {
                        final HashMap catAmountMap = JsonUtils.parseCategoryAmounts(cursor.getString(multiCategoryIndex));
                        value = 0.0;
                        for (final String myCategories : categories.split(", ")) {
                            if (catAmountMap.containsKey(myCategories)) {
                                value = (Double) catAmountMap.get(myCategories) + value;
                            }
                        }
                    } else {
                        value = cursor.getDouble(valueIndex);
                    }

                    if (type == 0) {
                        sum -= value;
                    } else {
                        sum += value;
                    }
                }

            } while (cursor.moveToNext());
        } else {
            // amounts converted with the exchange rate of their account
            do {
                final int type = cursor.getInt(typeIndex);
                final String category = cursor.getString(categoryIndex);
                if (!existsActions || type != 1 || !Objects.equals(category, "CCARD_Monthly_Bill") && !Objects.equals(category, "CCARD_Manual_Bill")) {
                    double value;
                    if (!notMantis && "-".equals(category)) {
                        final HashMap catAmountMap = JsonUtils.parseCategoryAmounts(cursor.getString(multiCategoryIndex));
                        value = 0.0;
                        for (final String myCategories : categories.split(", ")) {
                            if (catAmountMap.containsKey(myCategories)) {
                                value = (Double) catAmountMap.get(myCategories) + value;
                            }
                        }
                    } else {
                        value = cursor.getDouble(valueIndex);
                    }

                    if (type == 0) {
                        sum -= AppContext.getExchangeRate(context, cursor.getString(accountNameIndex)) * value;
                    } else {
                        sum += AppContext.getExchangeRate(context, cursor.getString(accountNameIndex)) * value;
                    }
                }

            } while (cursor.moveToNext());
        }

        cursor.close();
        return sum;
    }

    /**
     * visibility 0 gives debts with position 0 or above, 1 those below 0 and 2 both; each part
     * comes in position order.
     */
    public final Cursor queryDebts(int visibility) {
        final Cursor cursor;
        if (visibility == 0) {
            cursor = readableDatabase.query("debts", null, "position>=0", null, null, null, "position ASC");

        } else if (visibility == 1) {
            cursor = readableDatabase.query("debts", null, "position<0", null, null, null, "position ASC");

        } else if (visibility == 2) {
            final Cursor[] cursors = new Cursor[]{queryDebts(0), queryDebts(1)};
            return new MergeCursor(cursors);

        } else {
            AppUtils.tryThrowMe("visibility > 2");
            return null;
        }

        return cursor;
    }

    /**
     * Stores the connection's last update time and stamps the online check with the current time.
     */
    public final void updateBankSyncConnectionTimes(long lastUpdateMs, String connectionId) {
        final ContentValues values = new ContentValues();
        values.put("last_update_ms", lastUpdateMs);
        values.put("last_online_check_ms", System.currentTimeMillis());
        readableDatabase.update("bank_sync_table", values, "connection_id=?", new String[]{connectionId});
    }

    /**
     * Deletes the account by _id and, when asked, its transactions, scheduled and pending rows. An
     * onlineId passed in overrides the stored one.
     */
    public final void deleteAccount(int id, String onlineId, boolean deleteTransactions) {
        final AccountData account = getAccountById(id);
        if (account != null) {
            final String name = account.name;
            final String accountOnlineId;
            if (TextUtils.isEmpty(onlineId)) {
                accountOnlineId = account.onlineId;
            } else {
                accountOnlineId = onlineId;
            }

            // The row is deleted by name, so the related tables below are matched by the same
            // name.
            readableDatabase.delete("account", "name=?", new String[]{name});
            // Without an online id, nothing was synced, so related rows are deleted in bulk with
            // no deletedObjects entries.
            if (TextUtils.isEmpty(accountOnlineId)) {
                if (deleteTransactions) {
                    readableDatabase.delete("income_or_expense", "account=?", new String[]{name});
                    readableDatabase.delete("scheduled_transaction", "account=?", new String[]{name});
                    readableDatabase.delete("pending_conf_trs", "account=?", new String[]{name});
                }
            } else {
                // Type 1 logs the account; the related rows are then deleted one by one so each
                // synced row gets its own log entry.
                recordDeletedObjectNow(1, accountOnlineId);
                if (deleteTransactions) {
                    final Cursor cursor = queryTransactionsByAccount(name);
                    try {
                        if (cursor.moveToFirst()) {
                            final int idIndex = cursor.getColumnIndexOrThrow("_id");
                            final int onlineIdIndex = cursor.getColumnIndexOrThrow("onlineId");
                            do {
                                final int transactionId = cursor.getInt(idIndex);
                                final String transactionOnlineId = cursor.getString(onlineIdIndex);
                                readableDatabase.delete("income_or_expense", "_id=" + transactionId, null);
                                if (!TextUtils.isEmpty(transactionOnlineId)) {
                                    recordDeletedObjectNow(0, transactionOnlineId);
                                }

                            } while (cursor.moveToNext());
                        }
                    } catch (final Throwable exception) {
                        if (cursor != null) {
                            try {
                                cursor.close();

                            } catch (final Throwable exception2) {
                                exception.addSuppressed(exception2);
                            }
                        }

                        throw exception;
                    }

                    cursor.close();
                    // Finished schedules are included, and the account is compared in Java with an
                    // exact, case-sensitive match.
                    final Cursor scheduledCursor = queryAllScheduledTransactions(true);
                    try {
                        if (scheduledCursor.moveToFirst()) {
                            final int idIndex = scheduledCursor.getColumnIndexOrThrow("_id");
                            final int onlineIdIndex = scheduledCursor.getColumnIndexOrThrow("onlineId");
                            final int accountIndex = scheduledCursor.getColumnIndexOrThrow("account");
                            do {
                                if (name.equals(scheduledCursor.getString(accountIndex))) {
                                    final int scheduledId = scheduledCursor.getInt(idIndex);
                                    final String scheduledOnlineId = scheduledCursor.getString(onlineIdIndex);
                                    readableDatabase.delete("scheduled_transaction", "_id=" + scheduledId, null);
                                    if (!TextUtils.isEmpty(scheduledOnlineId)) {
                                        // Type 3 logs a scheduled transaction and type 9 a pending
                                        // one, the same codes their delete methods use.
                                        recordDeletedObjectNow(3, scheduledOnlineId);
                                    }
                                }

                            } while (scheduledCursor.moveToNext());
                        }
                    } catch (final Throwable exception) {
                        if (scheduledCursor != null) {
                            try {
                                scheduledCursor.close();

                            } catch (final Throwable exception2) {
                                exception.addSuppressed(exception2);
                            }
                        }

                        throw exception;
                    }

                    scheduledCursor.close();
                    final Cursor pendingCursor = readableDatabase.query("pending_conf_trs", null, null, null, null, null, "date DESC");
                    try {
                        if (pendingCursor.moveToFirst()) {
                            final int idIndex = pendingCursor.getColumnIndexOrThrow("_id");
                            final int onlineIdIndex = pendingCursor.getColumnIndexOrThrow("onlineId");
                            final int accountIndex = pendingCursor.getColumnIndexOrThrow("account");
                            do {
                                if (name.equals(pendingCursor.getString(accountIndex))) {
                                    final int pendingId = pendingCursor.getInt(idIndex);
                                    final String pendingOnlineId = pendingCursor.getString(onlineIdIndex);
                                    readableDatabase.delete("pending_conf_trs", "_id=" + pendingId, null);
                                    if (!TextUtils.isEmpty(pendingOnlineId)) {
                                        recordDeletedObjectNow(9, pendingOnlineId);
                                    }
                                }

                            } while (pendingCursor.moveToNext());
                        }
                    } catch (final Throwable exception) {
                        if (pendingCursor != null) {
                            try {
                                pendingCursor.close();

                            } catch (final Throwable exception2) {
                                exception.addSuppressed(exception2);
                            }
                        }

                        throw exception;
                    }

                    pendingCursor.close();
                }
            }
        }
    }

    public final RecordWrapper getPendingTransactionById(int id) {
        RecordWrapper ret = null;
        // Loads a pending transaction by _id; null when no row matches.
        final ArrayList records = readPendingTransactions(readableDatabase.query("pending_conf_trs", null, StringUtils.appendInt(id, "_id="), null, null, null, null));
        if (!records.isEmpty()) {
            ret = (RecordWrapper) records.get(0);
        }

        return ret;
    }

    /**
     * Photo names of transactions newer than minDate, newest first up to 9999 rows, followed by
     * every scheduled transaction's photo regardless of date. The same name can appear twice.
     */
    public final ArrayList getPhotoNames(long minDate) {
        final ArrayList photos = new ArrayList();
        final Cursor cursor = readableDatabase.query("income_or_expense", new String[]{"date", "photo"}, "photo IS NOT NULL", null, null, null, getDateColumn() + " DESC", Integer.toString(9999));
        if (cursor.moveToFirst()) {
            final int dateIndex = cursor.getColumnIndexOrThrow("date");
            final int photoIndex = cursor.getColumnIndexOrThrow("photo");
            do {
                // With newest-first order the first row at or before minDate ends the scan.
                if (cursor.getLong(dateIndex) <= minDate) {
                    break;
                }

                final String photo = cursor.getString(photoIndex);
                if (!TextUtils.isEmpty(photo)) {
                    photos.add(photo);
                }

            } while (cursor.moveToNext());
        }

        cursor.close();
        final Cursor scheduledCursor = readableDatabase.query("scheduled_transaction", new String[]{"photo"}, "photo IS NOT NULL", null, null, null, null);
        if (scheduledCursor.moveToFirst()) {
            final int photoIndex = scheduledCursor.getColumnIndexOrThrow("photo");
            do {
                final String photo = scheduledCursor.getString(photoIndex);
                if (!TextUtils.isEmpty(photo)) {
                    photos.add(photo);
                }

            } while (scheduledCursor.moveToNext());
        }

        scheduledCursor.close();
        return photos;
    }

    /**
     * Deletes a category and logs it with type 4. For a top-level one it may delete its children,
     * then renumbers. For a subcategory of type 0 it deletes budgets with that exact category, and
     * with deleteRelated it removes a parent left empty.
     */
    public final void deleteCategory(Category category, boolean deleteRelated) {
        final int id = category.id;
        final int type = category.type;
        final int parentId = category.parentId;
        readableDatabase.delete("categories_table", "_id=" + id, null);
        final String onlineId = category.onlineId;
        if (!TextUtils.isEmpty(onlineId)) {
            recordDeletedObjectNow(4, onlineId);
        }

        if (parentId == 0) {
            if (deleteRelated) {
                final ArrayList subcategories = getCategories(id);
                for (final Object o : subcategories) {
                    final Category subcategory = (Category) o;
                    // getCategories with an id of 0 or below returns every subcategory, so this
                    // check keeps only children of this id.
                    if (subcategory.parentId != id) {
                        continue;
                    }

                    // Children are deleted with deleteRelated false, so they do not reach back to
                    // this parent.
                    deleteCategory(subcategory, false);
                }
            }

            reorderCategories(type);
            return;
        }

        if (type == 0) {
            final Cursor cursor = readableDatabase.query("budget", null, "category=?", new String[]{category.name}, null, null, null);
            if (cursor.moveToFirst()) {
                final int idIndex = cursor.getColumnIndex("_id");
                final int onlineIdIndex = cursor.getColumnIndex("onlineId");
                do {
                    final int budgetId = cursor.getInt(idIndex);
                    final String budgetOnlineId = cursor.getString(onlineIdIndex);
                    readableDatabase.delete("budget", "_id=" + budgetId, null);
                    if (!TextUtils.isEmpty(budgetOnlineId)) {
                        // Type 5 logs each deleted budget.
                        recordDeletedObjectNow(5, budgetOnlineId);
                    }

                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        if (deleteRelated) {
            final ArrayList siblings = getCategories(parentId);
            if (siblings.isEmpty()) {
                // A parent left without children is deleted too, through the top-level branch,
                // which renumbers its type.
                deleteCategory(getCategory(parentId), false);
                return;
            }

            // Two or more remaining siblings are renumbered from 0.
            if (siblings.size() > 1) {
                reorderSubcategories(parentId);
            }
        }
    }

    public final RecordWrapper getPendingTransactionByOnlineId(String onlineId) {
        RecordWrapper ret = null;
        // Loads a pending transaction by onlineId; null when no row matches.
        final ArrayList records = readPendingTransactions(readableDatabase.query("pending_conf_trs", null, "onlineId=?", new String[]{onlineId}, null, null, null));
        if (!records.isEmpty()) {
            ret = (RecordWrapper) records.get(0);
        }

        return ret;
    }

    public final long countTransactions(int type, long dateFrom, long dateTo, String accounts, String categories, String notes, String fromOrTo) {
        // Transfers are included only when accounts are given, debt categories are kept and the
        // amount and checked filters are off.
        final DateRange result0 = buildTransactionSelection(type, accounts, !TextUtils.isEmpty(accounts), dateFrom, dateTo, categories, true, fromOrTo, notes, 0.0, 0.0, false, 0);
        final String selection = (String) result0.first;
        final ArrayList args = (ArrayList) result0.second;
        return DatabaseUtils.queryNumEntries(readableDatabase, "income_or_expense", selection, (String[]) args.toArray(new String[0]));
    }

    /**
     * Looks the online id up when none is passed, so the deletion can still be logged with type 9.
     */
    public final void deletePendingTransaction(int id, String onlineId) {
        if (TextUtils.isEmpty(onlineId)) {
            final RecordWrapper record = getPendingTransactionById(id);
            if (record != null) {
                onlineId = record.onlineId;
            } else {
                onlineId = null;
            }
        }

        readableDatabase.delete("pending_conf_trs", "_id=" + id, null);
        if (!TextUtils.isEmpty(onlineId)) {
            recordDeletedObjectNow(9, onlineId);
        }
    }

    /**
     * The pending table has its own date and type columns, so the date column preference does not
     * apply; types above 1 keep both kinds.
     */
    public final ArrayList getPendingTransactions(String account, long dateFrom, long dateTo, int type) {
        final Cursor cursor;
        if (type > 1) {
            if (TextUtils.isEmpty(account)) {
                cursor = readableDatabase.query("pending_conf_trs", null, ComputeUtils.appendLongAndString(StringUtils.wrapLongBuilder(dateFrom, "date >= ", " AND date <= "), dateTo, " AND category!=? AND category!=? AND category!=?"), new String[]{"Transfer between accounts", "CCARD_Monthly_Bill", "CCARD_Manual_Bill"}, null, null, "date DESC");

            } else {
                cursor = readableDatabase.query("pending_conf_trs", null, ComputeUtils.appendLongAndString(StringUtils.wrapLongBuilder(dateFrom, "date >= ", " AND date <= "), dateTo, " AND account=?"), new String[]{account}, null, null, "date DESC");
            }

        } else {
            if (TextUtils.isEmpty(account)) {
                cursor = readableDatabase.query("pending_conf_trs", null, "type=" + type + " AND date >= " + dateFrom + " AND date <= " + dateTo + " AND category!=? AND category!=? AND category!=?", new String[]{"Transfer between accounts", "CCARD_Monthly_Bill", "CCARD_Manual_Bill"}, null, null, "date DESC");

            } else {
                cursor = readableDatabase.query("pending_conf_trs", null, "type=" + type + " AND date >= " + dateFrom + " AND date <= " + dateTo + " AND account=?", new String[]{account}, null, null, "date DESC");
            }
        }

        return readPendingTransactions(cursor);
    }

    public final double sumRefunds(long dateFrom, long dateTo, String accounts) {
        final ArrayList args = new ArrayList();
        // Type 1 refunds in an inclusive range; a single account, a ":-:" list or, with none
        // given, used=1 rows.
        final String base = "i_e=1 AND " + (getDateColumn() + " >= " + dateFrom + " AND " + getDateColumn() + " <= " + dateTo) + " AND is_refund=1";
        String selection;
        if (!TextUtils.isEmpty(accounts)) {
            if (!accounts.contains(":-:")) {
                selection = base + " AND account=?";
                args.add(accounts);

            } else {
                selection = base + " AND (";
                for (final String account : accounts.split(":-:")) {
                    selection += "account=? OR ";
                    args.add(account);
                }

                selection = selection.substring(0, selection.length() - 4) + ")";
            }

        } else {
            selection = base + " AND used=1";
        }

        // Every row here is a refund, so the amounts land in the second element, with currency
        // conversion on.
        return (Double) computeTotals(1, selection, args, null, true, false).second;
    }

    /**
     * Looks the online id up when none is passed, deletes by _id and logs type 3 with the given
     * date.
     */
    public final void deleteScheduledTransaction(int id, long deleteDate, String onlineId) {
        if (TextUtils.isEmpty(onlineId)) {
            final ScheduledTransactionData record = getScheduledTransactionById(id);
            if (record != null) {
                onlineId = record.onlineId;
            } else {
                onlineId = null;
            }
        }

        readableDatabase.delete("scheduled_transaction", "_id=" + id, null);
        if (!TextUtils.isEmpty(onlineId)) {
            recordDeletedObject(3, deleteDate, onlineId);
        }
    }

    public final ReportArgs getRuleById(int id) {
        ReportArgs ret = null;
        // Loads a rule by _id; null when no row matches.
        final ArrayList rules = readRules(readableDatabase.query("rules_table", null, StringUtils.appendInt(id, "_id="), null, null, null, null));
        if (!rules.isEmpty()) {
            ret = (ReportArgs) rules.get(0);
        }

        return ret;
    }

    public final double sumWithCategories(String accounts, long dateFrom, long dateTo, String categories, boolean convertCurrency) {
        // Transfers and debt categories are kept; only the accounts, range and categories narrow
        // the sum.
        return sumTransactionsFiltered(accounts, true, dateFrom, dateTo, categories, true, null, null, 0.0, 0.0, 0, convertCurrency, false);
    }

    public final void deleteScheduledTransactionNow(int id, String onlineId) {
        // Same as deleteScheduledTransaction, with the current time as the deletion date.
        deleteScheduledTransaction(id, System.currentTimeMillis(), onlineId);
    }

    public final Cursor queryRules(int applyTo) {
        // A negative applyTo gives every rule; 0 or more filters rule_apply_to. Rules come in
        // rule_position order.
        return readableDatabase.query("rules_table", null, applyTo >= 0 ? StringUtils.appendInt(applyTo, "rule_apply_to=") : null, null, null, null, "rule_position ASC");
    }

    public final double sumTransactionsFiltered(String accounts, boolean includeTransfers, long dateFrom, long dateTo, String categories, boolean includeDebts, String notes, String fromOrTo, double minAmount, double maxAmount, int checkedFilter, boolean convertCurrency, boolean excludeCardBills) {
        final DateRange result0 = buildTransactionSelection(2, accounts, includeTransfers, dateFrom, dateTo, categories, includeDebts, fromOrTo, notes, minAmount, maxAmount, false, checkedFilter);
        // The category list goes to the sum as well, so split rows count only listed names.
        return computeSum((String) result0.first, (ArrayList) result0.second, categories, convertCurrency, excludeCardBills);
    }

    /**
     * Looks the online id up when none is passed, then deletes by _id and logs type 0.
     */
    public final void deleteTransaction(int id, String onlineId) {
        if (TextUtils.isEmpty(onlineId)) {
            final TransactionData record = getTransactionById(id);
            if (record != null) {
                onlineId = record.onlineId;
            } else {
                onlineId = null;
            }
        }

        readableDatabase.delete("income_or_expense", "_id=" + id, null);
        if (!TextUtils.isEmpty(onlineId)) {
            recordDeletedObjectNow(0, onlineId);
        }
    }

    public final ArrayList getRules(int applyTo) {
        // readRules closes the cursor from queryRules.
        return readRules(queryRules(applyTo));
    }

    public final double sumTotal(String accounts, boolean includeTransfers, long dateFrom, long dateTo, String categories, boolean includeDebts, boolean convertCurrency) {
        // Same as sumTransactionsFiltered with no text, amount or checked filters.
        return sumTransactionsFiltered(accounts, includeTransfers, dateFrom, dateTo, categories, includeDebts, null, null, 0.0, 0.0, 0, convertCurrency, false);
    }

    /**
     * Saves an edited account and carries the change over to related data. The old row is loaded
     * when not given, and nothing happens unless id is positive and an old row exists.
     */
    public final void updateAccount(int id, AccountData account, AccountData oldAccount) {
        final Integer syncState = 0;
        final AccountData previous;
        if (oldAccount == null && id > 0) {
            previous = getAccountById(id);
        } else {
            previous = oldAccount;
        }

        if (id > 0 && previous != null) {
            final String newName = account.name;
            final String oldName = previous.name;
            final ContentValues values = ComputeUtils.buildContentValues("name", newName);
            values.put("currency", account.currency);
            double exchangeRate = account.getExchangeRate();
            if (Double.isInfinite(exchangeRate) || exchangeRate <= 0.0) {
                exchangeRate = 1.0;
            }

            values.put("exchange_rate", exchangeRate);
            values.put("automatic_exrate_update", account.autoExchangeRateUpdate);
            values.put("position", account.position);
            final double oldInitialFunds = previous.initialFunds;
            final double newInitialFunds = account.initialFunds;
            if (oldInitialFunds != newInitialFunds) {
                values.put("initial_funds", newInitialFunds);
                // Changing initial funds shifts the balance by the difference: balance 500 with
                // initial 100, edited to 150, gives 550. The cached value moves by the same
                // amount.
                values.put("value", previous.value - previous.initialFunds + account.initialFunds);
                final DateRange cache = getAccountValueCache(id, null);
                if (cache != null) {
                    updateAccountValueCache(id, (Double) cache.first - previous.initialFunds + account.initialFunds, (Long) cache.second, newName, true);
                }
            }

            values.put("use_account", account.useAccount);
            values.put("notes", account.notes);
            values.put("last_edit_time_ms", System.currentTimeMillis());
            values.put("syncState", syncState);
            if (readableDatabase.update("account", values, StringUtils.appendInt(id, "_id="), null) > 0) {
                final int useAccount = account.useAccount;
                final int oldUseAccount = previous.useAccount;
                // A change of the use flag is carried over to the used flag of the account's
                // transactions, found by the old name.
                if (useAccount != oldUseAccount) {
                    if (oldUseAccount <= 0 && useAccount >= 1) {
                        setAccountUsed(1, oldName);
                    } else if (oldUseAccount >= 1 && useAccount <= 0) {
                        setAccountUsed(0, oldName);
                    }
                }

                if (!previous.currency.equals(account.currency)) {
                    // Cards tied to the account still carry the old name in associated_account, so
                    // the currency change is matched on it.
                    updateCreditCardCurrency(oldName, account.currency, true);
                }

                if (exchangeRate != previous.getExchangeRate()) {
                    // AppContext gets the inverse rate, e.g. 4.0 becomes 0.25, for the account and
                    // for each card tied to it.
                    final double inverseRate = 1.0 / exchangeRate;
                    AppContext.updateExchangeRate(newName, inverseRate);
                    final ContentValues cardValues = new ContentValues();
                    cardValues.put("exchange_rate", exchangeRate);
                    cardValues.put("syncState", syncState);
                    readableDatabase.update("credit_cards", cardValues, "associated_account=?", new String[]{oldName});
                    final ArrayList cards = readCreditCards(readableDatabase.query("credit_cards", null, "associated_account=?", new String[]{oldName}, null, null, "position ASC"));
                    for (final Object o : cards) {
                        AppContext.updateExchangeRate(((CreditCard) o).name, inverseRate);
                    }
                }

                // A rename goes to an AccountReassignTask run on AppContext.executor, after the
                // account row has already taken the new name.
                if (!oldName.equals(newName)) {
                    final AccountReassignTask renameTask = new AccountReassignTask(context, oldName, newName, 1);
                    AppContext.executor.execute(new TaskRunnable2((Object) renameTask, (Object) null, (Object) null, 28));
                }
            }
        }
    }

    public final ScheduledTransactionData getScheduledTransactionById(int id) {
        ScheduledTransactionData ret = null;
        // Loads a scheduled transaction by _id; null when no row matches.
        final ArrayList records = read(queryScheduledTransactionById(id), 0, 0, true);
        if (!records.isEmpty()) {
            ret = (ScheduledTransactionData) records.get(0);
        }

        return ret;
    }

    public final double sumForExpandedCategories(String accounts, boolean includeTransfers, long dateFrom, long dateTo, String categories, boolean includeDebts, boolean convertCurrency) {
        // CategoryUtils.expandCategories turns the list into an expanded category list; an empty
        // result gives 0.0 with no query.
        final String expandedCategories = CategoryUtils.expandCategories(this, categories);
        if (TextUtils.isEmpty(expandedCategories)) {
            return 0.0;
        }

        final DateRange result0 = buildTransactionSelection(2, accounts, includeTransfers, dateFrom, dateTo, expandedCategories, includeDebts, null, null, 0.0, 0.0, false, 0);
        return computeSum((String) result0.first, (ArrayList) result0.second, expandedCategories, convertCurrency, false);
    }

    public final void editAccountBankSyncState(int id, String bankSyncId, String connectionId) {
        // Both values must be set or both empty; a mixed pair is logged to Crashlytics and nothing
        // is written. Both empty unlinks the account.
        if (TextUtils.isEmpty(bankSyncId) && !TextUtils.isEmpty(connectionId) || !TextUtils.isEmpty(bankSyncId) && TextUtils.isEmpty(connectionId)) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("editAccountBankSyncState() one of the 2 params is null and the other no"));
            return;
        }

        final ContentValues values = new ContentValues();
        values.put("bank_sync_id", bankSyncId);
        values.put("bank_sync_connection_id", connectionId);
        values.put("last_edit_time_ms", System.currentTimeMillis());
        values.put("syncState", 0);
        readableDatabase.update("account", values, StringUtils.appendInt(id, "_id="), null);
    }

    public final ScheduledTransactionData getScheduledTransactionByOnlineId(String onlineId) {
        ScheduledTransactionData ret = null;
        // Loads a scheduled transaction by onlineId; null when no row matches.
        final ArrayList records = read(readableDatabase.query("scheduled_transaction", null, "onlineId=?", new String[]{onlineId}, null, null, null), 0, 0, true);
        if (!records.isEmpty()) {
            ret = (ScheduledTransactionData) records.get(0);
        }

        return ret;
    }

    public final DateRange getTotalsForExpandedCategories(int type, String accounts, boolean includeTransfers, long dateFrom, long dateTo, String categories, boolean convertCurrency) {
        final String expandedCategories = CategoryUtils.expandCategories(this, categories);
        // Debt categories are kept and the expanded list is also passed on, so split rows count
        // only expanded names.
        final DateRange result0 = buildTransactionSelection(type, accounts, includeTransfers, dateFrom, dateTo, expandedCategories, true, null, null, 0.0, 0.0, false, 0);
        return computeTotals(type, (String) result0.first, (ArrayList) result0.second, expandedCategories, convertCurrency, false);
    }

    /**
     * Overwrites the editable account columns with no balance shift, card update or rename task,
     * unlike updateAccount.
     */
    public final void editAccount(int id, AccountData account) {
        if (id > 0) {
            final ContentValues values = new ContentValues();
            values.put("name", account.name);
            values.put("currency", account.currency);
            values.put("initial_funds", account.initialFunds);
            final double exchangeRate = account.getExchangeRate();
            // An infinite or non-positive rate is stored as 1.0.
            values.put("exchange_rate", (Double.isInfinite(exchangeRate) || exchangeRate <= 0.0 ? 1.0 : exchangeRate));
            values.put("automatic_exrate_update", account.autoExchangeRateUpdate);
            values.put("position", account.position);
            values.put("use_account", account.useAccount);
            values.put("notes", account.notes);
            values.put("last_edit_time_ms", System.currentTimeMillis());
            values.put("syncState", 0);
            readableDatabase.update("account", values, StringUtils.appendInt(id, "_id="), null);
        }
    }

    /**
     * includeFinished true gives every schedule; otherwise only rows with a repeat count of 0 or
     * more. Both come soonest first.
     */
    public final Cursor queryAllScheduledTransactions(boolean includeFinished) {
        if (includeFinished) {
            return readableDatabase.query("scheduled_transaction", null, null, null, null, null, "next_date ASC");
        }

        return readableDatabase.query("scheduled_transaction", null, "number_of_repeat >= 0", null, null, null, "next_date ASC");
    }

    public final DateRange getTotalsFiltered(int type, String accounts, boolean includeTransfers, long dateFrom, long dateTo, String categories, boolean includeDebts, String notes, String fromOrTo, double minAmount, double maxAmount, int checkedFilter, boolean convertCurrency, boolean excludeCardBills) {
        // The type goes both into the selection and into computeTotals, where 0 negates the total.
        final DateRange result0 = buildTransactionSelection(type, accounts, includeTransfers, dateFrom, dateTo, categories, includeDebts, fromOrTo, notes, minAmount, maxAmount, false, checkedFilter);
        return computeTotals(type, (String) result0.first, (ArrayList) result0.second, categories, convertCurrency, excludeCardBills);
    }

    /**
     * Normalizes the rate, writes it to the account and its tied cards, and gives AppContext the
     * inverse, e.g. 4.0 becomes 0.25.
     */
    public final void updateAccountExchangeRate(String accountName, double exchangeRate, boolean resetSyncState) {
        if (Double.isInfinite(exchangeRate) || exchangeRate <= 0.0) {
            exchangeRate = 1.0;
        }

        final ContentValues values = new ContentValues();
        values.put("exchange_rate", exchangeRate);
        if (resetSyncState) {
            values.put("syncState", 0);
        }

        readableDatabase.update("account", values, "name=?", new String[]{accountName});
        readableDatabase.update("credit_cards", values, "associated_account=?", new String[]{accountName});
        AppContext.updateExchangeRate(accountName, 1.0 / exchangeRate);
    }

    public final Cursor queryScheduledTransactionById(int id) {
        // Cursor over one scheduled row by _id; getScheduledTransactionById reads it.
        return readableDatabase.query("scheduled_transaction", null, StringUtils.appendInt(id, "_id = "), null, null, null, null);
    }

    public final DateRange getTotals(int type, String accounts, boolean includeTransfers, long dateFrom, long dateTo, String categories, boolean includeDebts, boolean convertCurrency) {
        // Same as getTotalsFiltered with no text, amount or checked filters.
        return getTotalsFiltered(type, accounts, includeTransfers, dateFrom, dateTo, categories, includeDebts, null, null, 0.0, 0.0, 0, convertCurrency, false);
    }

    /**
     * Rewrites a debt's amounts, dates, account, texts and transaction ids; type and position are
     * not written.
     */
    public final void updateDebt(int id, DebtRecord record) {
        final ContentValues values = new ContentValues();
        values.put("value", record.value);
        values.put("repaid_amount", record.repaidAmount);
        values.put("account", record.account);
        values.put("date", record.date);
        values.put("payback_date", record.paybackDate);
        values.put("from_to", record.fromTo);
        values.put("notes", record.notes);
        values.put("transaction_ids", record.transactionIds);
        values.put("last_edit_time_ms", System.currentTimeMillis());
        values.put("syncState", 0);
        readableDatabase.update("debts", values, StringUtils.appendInt(id, "_id="), null);
    }

    public final ArrayList getScheduledTransactionsByLinkedObject(int linkedObjectId) {
        // Scheduled transactions whose linked_obj_id is the given id, in no set order.
        return read(readableDatabase.query("scheduled_transaction", null, StringUtils.appendInt(linkedObjectId, "linked_obj_id = "), null, null, null, null), 0, 0, true);
    }

    public final void insertBankSyncConnection(ConnectionData data) {
        final ContentValues values = new ContentValues();
        values.put("connection_id", data.getId());
        values.put("provider_code", data.getProviderCode());
        values.put("provider_name", data.getProviderName());
        values.put("country_code_2", data.getCountryCode());
        values.put("creation_date_ms", data.getCreatedAtMs());
        values.put("connection_status", data.getStatus());
        values.put("last_update_ms", data.getUpdatedAtMs());
        values.put("last_online_check_ms", System.currentTimeMillis());
        final ConnectionData.LastAttempt lastAttempt = data.getLastAttempt();
        // Without a last attempt the three attempt columns are left out of the insert.
        if (lastAttempt != null) {
            // Stored as the inverse of retryable (the attempt still in progress), which getBankSyncConnection reads back.
            values.put("last_attempt_finished", !lastAttempt.retryable ? 1 : 0);
            values.put("last_attempt_error_class", lastAttempt.errorCode);
            values.put("last_attempt_error_mex", lastAttempt.getFailMessage());
        }

        readableDatabase.insert("bank_sync_table", null, values);
    }

    /**
     * Same field mapping as insertScheduledTransaction, but i_e and linked_obj_id are not written,
     * and an empty category or account leaves the row unchanged.
     */
    public final void updateScheduledTransaction(int id, ScheduledTransactionData record) {
        final int repeatEvery = record.sortOrder;
        final int period = record.priority;
        final int number = record.flags;
        final long scheduledFor = record.date;
        final double amount = record.amount;
        final String category = record.note;
        final String multiCategory = record.currency;
        final String account = record.symbol;
        final String fromOrTo = record.color;
        final String notes = record.icon;
        final int isRefund = record.active ? 1 : 0;
        final int creationPolicy = record.repeatCount;
        final int isSubscription = record.paid ? 1 : 0;
        final String imageName = record.reference;
        final long alertTime = record.createdAt;
        if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(account)) {
            final ContentValues values = new ContentValues();
            values.put("value", amount);
            values.put("category", category);
            values.put("multi_category", multiCategory);
            values.put("account", account);
            values.put("from_or_to", fromOrTo);
            values.put("notes", notes);
            values.put("is_refund", isRefund);
            values.put("is_subs", isSubscription);
            values.put("photo", imageName);
            values.put("creation_policy", creationPolicy);
            values.put("next_date", scheduledFor);
            values.put("repeat_every", repeatEvery);
            values.put("period", period);
            values.put("number_of_repeat", number);
            values.put("reminder", alertTime);
            values.put("last_edit_time_ms", System.currentTimeMillis());
            values.put("syncState", 0);
            readableDatabase.update("scheduled_transaction", values, StringUtils.appendInt(id, "_id="), null);
        }
    }

    public final ArrayList getScheduledTransactionsBetween(long dateFrom, long dateTo) {
        // Active schedules whose next_date lies in the inclusive range, soonest first.
        return read(readableDatabase.query("scheduled_transaction", null, ComputeUtils.appendLongAndString(StringUtils.wrapLongBuilder(dateFrom, "next_date >= ", " AND next_date <= "), dateTo, " AND number_of_repeat >= 0"), null, null, null, "next_date ASC"), 0, 0, true);
    }

    /**
     * Logs a deletion for sync. Type codes used in this class: 0 transaction, 1 account, 3
     * scheduled, 4 category, 5 budget, 7 debt, 9 pending.
     */
    public final void recordDeletedObject(int objectType, long deleteDate, String onlineId) {
        final ContentValues values = new ContentValues();
        values.put("objectType", objectType);
        values.put("onlineId", onlineId);
        values.put("objectDeleteDate", deleteDate);
        readableDatabase.insert("deletedObjects", null, values);
    }

    /** The number of transactions booked on the credit card with this _id; 0 for an unknown id. */
    public final long countCardTransactions(int cardId) {
        final CreditCard card = getCreditCard(cardId);
        if (card == null) {
            return 0L;
        }
        // Cards are matched to transactions by exact name.
        return DatabaseUtils.queryNumEntries(readableDatabase, "income_or_expense", "account=?", new String[]{card.name});
    }

    /** Stores when the bank connection was last checked online. */
    public final void setLastOnlineCheck(long timeMs, String connectionId) {
        final ContentValues values = new ContentValues();
        values.put("last_online_check_ms", timeMs);
        // Unlike updateBankSyncConnectionTimes, last_update_ms is left as it is.
        readableDatabase.update("bank_sync_table", values, "connection_id=?", new String[]{connectionId});
    }
}
