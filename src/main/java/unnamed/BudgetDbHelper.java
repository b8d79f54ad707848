/*
 * Builds and migrates the SQLite schema behind the budget data: accounts, cards, transactions,
 * categories, budgets, schedules, debts, rules, caches and bank-sync records. BudgetDbHelper is an
 * SQLiteOpenHelper at schema version 48, so a new database gets the full current schema from
 * onCreate, and an older one runs onUpgrade. onUpgrade falls through a switch of per-version steps
 * starting at the stored version, so every later step also runs. It then calls the static repair
 * helpers, which fill in missing transaction columns and turn negative amounts positive.
 * reportUpgradeError sends failed steps to Crashlytics, and migrateCategories performs the
 * version-16 step that merges the two old category tables.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;

/**
 * The helper holds no state besides the Context. Each repair helper takes the database as a
 * parameter and can be called on any open handle.
 */
final public class BudgetDbHelper extends SQLiteOpenHelper {

    /**
     * Needed only by migrateCategories, which reads the localized income and expense strings to
     * build rename suffixes.
     */
    public final Context context;

    public BudgetDbHelper(Context context, String database_name) {
        // 48 is the schema version. Each onUpgrade case label is an old version, and the last
        // label, 47, holds the step that brings a database to 48. Adding a migration means raising
        // this number, adding a case for the previous value and changing the CREATE statements in
        // onCreate to match.
        super(context, database_name, null, 48);
        this.context = context;
    }

    /**
     * Adds the columns that are missing from the income_or_expense table.
     */
    public static void ensureIncomeColumns(final SQLiteDatabase db) {
        try {
            // A one-row SELECT * is enough, because the cursor reports the table's column names
            // even when the table is empty. getColumnIndex returns -1 for a missing column, so
            // only absent columns are altered in. Any failure, for example a missing table, is
            // swallowed and leaves the remaining columns unadded.
            try (Cursor cur = db.rawQuery("SELECT * FROM income_or_expense LIMIT 1", null)) {
                // Running this after the switch repairs databases where a grouped ALTER in
                // onUpgrade stopped early. For example, if bank_sync_id already existed at step
                // 19, the same try skipped bs_category, and this adds it.
                if (cur.getColumnIndex("bank_sync_id") < 0) db.execSQL("ALTER TABLE income_or_expense ADD COLUMN bank_sync_id text");

                if (cur.getColumnIndex("bs_category") < 0) db.execSQL("ALTER TABLE income_or_expense ADD COLUMN bs_category text");

                if (cur.getColumnIndex("bs_state") < 0) db.execSQL("ALTER TABLE income_or_expense ADD COLUMN bs_state int DEFAULT 0");

                if (cur.getColumnIndex("value_date") < 0) db.execSQL("ALTER TABLE income_or_expense ADD COLUMN value_date int DEFAULT 0");

                if (cur.getColumnIndex("checked") < 0) db.execSQL("ALTER TABLE income_or_expense ADD COLUMN checked int DEFAULT 0");

                if (cur.getColumnIndex("is_refund") < 0) db.execSQL("ALTER TABLE income_or_expense ADD COLUMN is_refund int DEFAULT 0");

                if (cur.getColumnIndex("multi_category") < 0) db.execSQL("ALTER TABLE income_or_expense ADD COLUMN multi_category text");
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Rewrites each debts row whose repaid_amount is below zero with its absolute value, one
     * update per row by _id. A repaid_amount of -25.5 becomes 25.5. Rows with NULL or non-negative
     * amounts do not match the query and are left alone.
     */
    public static void fixNegativeDebts(final SQLiteDatabase db) {
        try {
            Cursor cur = db.query("debts", null, "repaid_amount<0", null, null, null, null);
            try {
                if (cur.moveToFirst()) {
                    int id_col = cur.getColumnIndexOrThrow("_id");
                    int rep_col = cur.getColumnIndexOrThrow("repaid_amount");

                    do {
                        ContentValues vals = new ContentValues();
                        // Math.abs of a double keeps the magnitude, so the update only changes the
                        // sign.
                        vals.put("repaid_amount", Math.abs(cur.getDouble(rep_col)));
                        db.update("debts", vals, "_id" + "=" + cur.getInt(id_col), null);
                    } while (cur.moveToNext());
                }
            } finally {
                cur.close();
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Makes negative transaction values positive.
     */
    public static void fixNegativeValues(final SQLiteDatabase db) {
        // Reads only the id and amount columns, because the update needs nothing else. The pattern
        // is the same as fixNegativeDebts, with income_or_expense.value in place of repaid_amount.
        String[] cols = new String[]{"_id", "value"};
        try {
            Cursor cur = db.query("income_or_expense", cols, "value<0", null, null, null, null);
            try {
                if (cur.moveToFirst()) {
                    int id_col = cur.getColumnIndexOrThrow("_id");
                    int val_col = cur.getColumnIndexOrThrow("value");

                    do {
                        ContentValues vals = new ContentValues();
                        vals.put("value", Math.abs(cur.getDouble(val_col)));
                        db.update("income_or_expense", vals, "_id" + "=" + cur.getInt(id_col), null);
                    } while (cur.moveToNext());
                }
            } finally {
                cur.close();
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Copies each transaction's date into value_date when value_date is zero, negative or NULL. A
     * row with value_date 0 ends up with value_date equal to its date. Rows that already have a
     * positive value_date keep it.
     */
    public static void fillValueDates(final SQLiteDatabase db) {
        String[] cols = new String[]{"_id", "date"};
        try {
            // This query needs the value_date column. onUpgrade calls ensureIncomeColumns first,
            // so the column exists before this runs. Without it the query would fail and the
            // exception would be swallowed, leaving every row unfilled.
            Cursor cur = db.query("income_or_expense", cols, "value_date<=0 OR value_date IS NULL", null, null, null, null);
            try {
                if (cur.moveToFirst()) {
                    int id_col = cur.getColumnIndexOrThrow("_id");
                    int date_col = cur.getColumnIndexOrThrow("date");

                    do {
                        ContentValues vals = new ContentValues();
                        // getLong is used because date holds a millisecond-scale integer that can
                        // exceed the int range. The _id, by contrast, is read as an int.
                        vals.put("value_date", cur.getLong(date_col));
                        db.update("income_or_expense", vals, "_id" + "=" + cur.getInt(id_col), null);
                    } while (cur.moveToNext());
                }
            } finally {
                cur.close();
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * SQLiteOpenHelper calls this only when the database file has no schema yet. The database is
     * then stamped with version 48 and onUpgrade is not run, so these statements must already
     * describe the final schema that the upgrade steps build up to.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Thirteen tables are created. Those that carry onlineId and syncState columns are the
        // ones the upgrade steps also extend with them.
        db.execSQL("CREATE TABLE IF NOT EXISTS account (_id integer PRIMARY KEY AUTOINCREMENT, name text NOT NULL, value real, initial_funds real, notes text, use_account integer, position integer, currency text NOT NULL, exchange_rate real, automatic_exrate_update integer, creation_time_ms integer, last_edit_time_ms integer, onlineId text UNIQUE, syncState integer, bank_sync_id text, bank_sync_connection_id text);");
        db.execSQL("CREATE TABLE IF NOT EXISTS credit_cards (_id integer PRIMARY KEY AUTOINCREMENT, name text NOT NULL, associated_account text NOT NULL, value real, amount_limit real, limit_and_scheduled_tr integer, card_type integer, interest_rate real, starting_day integer, payment_day integer, last_payment_date integer, use_account integer, position integer, currency text, exchange_rate real, notes text, creation_time_ms integer, last_edit_time_ms integer, onlineId text UNIQUE, syncState integer);");
        db.execSQL("CREATE TABLE IF NOT EXISTS income_or_expense (_id integer PRIMARY KEY AUTOINCREMENT, i_e integer, value real, category text, multi_category text, is_refund integer, account text NOT NULL, date integer, from_or_to text, notes text, photo text, added_from text, used integer, checked integer, creation_time_ms integer, last_edit_time_ms integer, onlineId text UNIQUE, syncState integer, bank_sync_id text, value_date integer, bs_state integer, bs_category text);");
        db.execSQL("CREATE TABLE IF NOT EXISTS categories_table (_id integer PRIMARY KEY AUTOINCREMENT, name text NOT NULL, ei integer, icon_name text NOT NULL, icon_in_apk integer, parent_id integer, position integer, creation_time_ms integer, last_edit_time_ms integer, onlineId text UNIQUE, syncState integer);");
        db.execSQL("CREATE TABLE IF NOT EXISTS budget (_id integer PRIMARY KEY AUTOINCREMENT, name text NOT NULL, value real, category text NOT NULL, account text, time integer, position integer, old_periods text, " + "icon_name text, icon_id integer, date_from real, date_to real, duration_in_days integer, repeat integer, stop_days integer, creation_time_ms integer, last_edit_time_ms integer, onlineId text UNIQUE, syncState integer);");
        db.execSQL("CREATE TABLE IF NOT EXISTS recurrent_income_or_expense (_id integer PRIMARY KEY AUTOINCREMENT, i_e integer, name text, value real NOT NULL, category text, multi_category text, account text, from_or_to text, notes text, position integer, creation_time_ms integer, last_edit_time_ms integer, onlineId text UNIQUE, syncState integer);");
        db.execSQL("CREATE TABLE IF NOT EXISTS scheduled_transaction (_id integer PRIMARY KEY AUTOINCREMENT, i_e integer, value real, category text NOT NULL, multi_category text, account text NOT NULL, from_or_to text, notes text, is_refund integer, is_subs integer, repeat_every integer, period integer, number_of_repeat integer, next_date integer, creation_policy integer, photo text, linked_obj_id integer, reminder integer, creation_time_ms integer, last_edit_time_ms integer, onlineId text UNIQUE, syncState integer);");
        db.execSQL("CREATE TABLE IF NOT EXISTS pending_conf_trs (_id integer PRIMARY KEY AUTOINCREMENT, parent_id integer, linked_id integer, type integer, value real, category text, multi_category text, is_refund integer, account text NOT NULL, date integer, from_or_to text, notes text, file_name text, creation_time_ms integer, last_edit_time_ms integer, onlineId text UNIQUE, syncState integer);");
        db.execSQL("CREATE TABLE IF NOT EXISTS debts (_id integer PRIMARY KEY AUTOINCREMENT, type integer, account text NOT NULL, value real, repaid_amount real, date integer, payback_date integer, from_to text NOT NULL, notes text, transaction_ids text, position integer, creation_time_ms integer, last_edit_time_ms integer, onlineId text UNIQUE, syncState integer);");
        db.execSQL("CREATE TABLE IF NOT EXISTS rules_table (_id integer PRIMARY KEY AUTOINCREMENT, rule_name text, rule_keyword text, rule_category text, rule_apply_to integer, rule_position integer, creation_time_ms integer, last_edit_time_ms integer, onlineId text UNIQUE, syncState integer);");
        db.execSQL("CREATE TABLE IF NOT EXISTS account_values_cache (_id integer PRIMARY KEY AUTOINCREMENT, related_account_id integer, related_account_online_id text, related_account_name text, value_at_date real, last_date_used integer, syncState integer);");
        db.execSQL("CREATE TABLE IF NOT EXISTS bank_sync_table (_id integer PRIMARY KEY AUTOINCREMENT, connection_id text UNIQUE, connection_status text, creation_date_ms integer, last_update_ms integer, last_online_check_ms integer, provider_code text, provider_name text, country_code_2 text, last_attempt_error_class text, last_attempt_error_mex text, last_attempt_finished integer);");
        db.execSQL("CREATE TABLE IF NOT EXISTS deletedObjects (_id integer PRIMARY KEY AUTOINCREMENT, objectType integer, objectDeleteDate integer, onlineId text NOT NULL);");
    }

    /**
     * SQLiteOpenHelper calls this inside a transaction when the stored version is below 48. Most
     * steps catch their own exceptions, so a failing ALTER does not stop later steps or roll back
     * the transaction. Only an uncaught exception, such as one from the step-17 CREATE or the
     * step-18 copy loops, aborts the upgrade.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No case has a break, so execution enters at the stored version and falls through all
        // later cases. An old version of 44 runs steps 44, 45, 46 and 47, and then the repairs
        // after the switch.
        switch (oldVersion) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // swap the budget time values 0 and 1, leave 2 as it is
                Cursor budget = db.query("budget", null, null, null, null, null, null);
                // Values 0 and 1 are swapped and 2 is kept. For example, a budget row with time 0
                // is written back as 1, and a row with 1 becomes 0. Every row is read, but only
                // rows whose time is not 2 are updated.
                try {
                    if (budget.moveToFirst()) {
                        int id_col = budget.getColumnIndex("_id");
                        int time_col = budget.getColumnIndex("time");
                        do {
                            int time = budget.getInt(time_col);
                            if (time != 2) {
                                ContentValues newBudgetVals = new ContentValues();
                                if (time == 0) {
                                    newBudgetVals.put("time", 1);
                                } else {
                                    if (time == 1) {
                                        newBudgetVals.put("time", 0);
                                    }
                                }
                                // Each row is updated by its own _id, so rows already swapped are
                                // not matched again when the cursor moves on.
                                db.update("budget", newBudgetVals, "_id" + "=" + budget.getInt(id_col), null);
                            }
                        } while (budget.moveToNext());
                    }
                } finally {
                    budget.close();
                }
                // set date_from of all budget rows to now
                final long now = System.currentTimeMillis();
                // With no selection this stamps every budget row with the current time in
                // milliseconds. It runs after the swap loop, because the loop only touches the
                // time column.
                ContentValues newBudgetVals = new ContentValues();
                newBudgetVals.put("date_from", now);
                db.update("budget", newBudgetVals, null, null);
            // Steps 6 to 8 create credit_cards and then rebuild it with fewer columns. The columns
            // that the rebuild drops are re-added one by one in steps 8, 12, 18, 42, 43 and 47.
            case 6:
                // add credit cards table
                try {
                    db.execSQL("CREATE TABLE IF NOT EXISTS credit_cards " + "(_id integer PRIMARY KEY AUTOINCREMENT, " + "name text NOT NULL, " + "associated_account text NOT NULL, " + "value real, " + "amount_limit real, " + "limit_and_scheduled_tr integer, " + "card_type integer, " + "interest_rate real, " + "starting_day integer, " + "payment_day integer, " + "last_payment_date integer, " + "use_account integer, " + "position integer, " + "currency text, " + "exchange_rate real, " + "notes text, " + "creation_time_ms integer, " + "last_edit_time_ms integer, " + "onlineId text UNIQUE, " + "syncState integer" + ");");
                } catch (RuntimeException e) {
                    // ignored
                }
            // Each ALTER has its own try, so a column that already exists on one table does not
            // stop the same column being added to the others.
            case 7:
                // add online backup ids
                try {
                    db.execSQL("ALTER TABLE income_or_expense ADD COLUMN onlineId text");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE income_or_expense ADD COLUMN syncState integer DEFAULT 0");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE account ADD COLUMN onlineId text");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE account ADD COLUMN syncState integer DEFAULT 0");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE credit_cards ADD COLUMN onlineId text");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE credit_cards ADD COLUMN syncState integer DEFAULT 0");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE budget ADD COLUMN onlineId text");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE budget ADD COLUMN syncState integer DEFAULT 0");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                try {
                    // category_income and category_expense are the pre-merge category tables that
                    // migrateCategories later copies into categories_table and drops. They get
                    // sync columns here so the copy can carry onlineId and syncState across.
                    db.execSQL("ALTER TABLE category_income ADD COLUMN onlineId text");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE category_income ADD COLUMN syncState integer DEFAULT 0");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE category_expense ADD COLUMN onlineId text");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE category_expense ADD COLUMN syncState integer DEFAULT 0");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE recurrent_income_or_expense ADD COLUMN onlineId text");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE recurrent_income_or_expense ADD COLUMN syncState integer DEFAULT 0");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE scheduled_transaction ADD COLUMN onlineId text");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE scheduled_transaction ADD COLUMN syncState integer DEFAULT 0");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                try {
                    // deletedObjects keeps only a type, a deletion time and the onlineId of each
                    // removed row, so the onlineId columns added above are what these entries
                    // refer to.
                    db.execSQL("CREATE TABLE IF NOT EXISTS deletedObjects (" + "_id integer PRIMARY KEY AUTOINCREMENT, " + "objectType integer, " + "objectDeleteDate integer, " + "onlineId text NOT NULL" + ");");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }

            case 8:
                // rebuild the credit_cards table through a temporary copy
                try {
                    // The rebuild keeps 14 columns and loses the NOT NULL on associated_account
                    // and the UNIQUE on onlineId. All six statements share one try, so a failure
                    // partway stops the remaining statements in the rebuild.
                    db.execSQL("CREATE TEMPORARY TABLE credit_card_tmp(_id integer PRIMARY KEY AUTOINCREMENT, " + "name text NOT NULL, " + "associated_account text, " + "amount_limit real, " + "starting_day integer, " + "payment_day integer, " + "last_payment_date integer, " + "position integer, " + "currency text, " + "exchange_rate real, " + "notes text, " + "creation_time_ms integer, " + "onlineId text, " + "syncState integer);");
                    db.execSQL("INSERT INTO credit_card_tmp SELECT _id, name, associated_account, amount_limit, starting_day, payment_day, " + "last_payment_date, position, currency, exchange_rate, notes, creation_time_ms, onlineId, syncState " + "FROM credit_cards;");
                    // The original must be dropped before a table with the same name can be
                    // created with the narrower column list. Rows survive only through the
                    // temporary copy.
                    db.execSQL("DROP TABLE credit_cards;");
                    // INSERT ... SELECT fills columns by position, so the column order here must
                    // match the SELECT list in the next statement.
                    db.execSQL("CREATE TABLE credit_cards(_id integer PRIMARY KEY AUTOINCREMENT, " + "name text NOT NULL, " + "associated_account text, " + "amount_limit real, " + "starting_day integer, " + "payment_day integer, " + "last_payment_date integer, " + "position integer, " + "currency text, " + "exchange_rate real, " + "notes text, " + "creation_time_ms integer, " + "onlineId text, " + "syncState integer);");
                    db.execSQL("INSERT INTO credit_cards SELECT _id, name, associated_account, amount_limit, starting_day, payment_day, " + "last_payment_date, position, currency, exchange_rate, notes, creation_time_ms, onlineId, syncState " + "FROM credit_card_tmp;");
                    db.execSQL("DROP TABLE credit_card_tmp;");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // add credit cards interest
                try {
                    // interest_rate is one of the columns the rebuild above dropped. Adding it
                    // with DEFAULT 0 gives existing cards a zero rate.
                    db.execSQL("ALTER TABLE credit_cards ADD COLUMN interest_rate real DEFAULT 0");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            // The four ALTERs share one try, so if position already exists, name, icon_name and
            // icon_id are not added by this step.
            case 9:
                // add budget position, name and icon
                try {
                    db.execSQL("ALTER TABLE budget ADD COLUMN position int DEFAULT 0");
                    db.execSQL("ALTER TABLE budget ADD COLUMN name text");
                    db.execSQL("ALTER TABLE budget ADD COLUMN icon_name text");
                    db.execSQL("ALTER TABLE budget ADD COLUMN icon_id int DEFAULT 0");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            case 10:
                // add reminder to scheduled transaction
                try {
                    db.execSQL("ALTER TABLE scheduled_transaction ADD COLUMN reminder int DEFAULT 0");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            case 11:
                // add photo to transactions
                try {
                    db.execSQL("ALTER TABLE income_or_expense ADD COLUMN photo text");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE scheduled_transaction ADD COLUMN photo text");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            case 12:
                // add credit cards use account switch
                try {
                    // Existing cards get use_account 1, while the other flag columns added in this
                    // method default to 0.
                    db.execSQL("ALTER TABLE credit_cards ADD COLUMN use_account int DEFAULT 1");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }

            case 13:
                // add debts table
                try {
                    // The definition matches the one in onCreate, and IF NOT EXISTS makes the step
                    // a no-op when the table is already there.
                    db.execSQL("CREATE TABLE IF NOT EXISTS debts " + "(_id integer PRIMARY KEY AUTOINCREMENT, "
                            + "type integer, "
                            + "account text NOT NULL, "
                            + "value real, "
                            + "repaid_amount real, "
                            + "date integer, "
                            + "payback_date integer, "
                            + "from_to text NOT NULL, "
                            + "notes text, "
                            + "transaction_ids text, "
                            + "position integer, "
                            + "creation_time_ms integer, "
                            + "last_edit_time_ms integer, "
                            + "onlineId text UNIQUE, "
                            + "syncState integer" + ");");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            case 14:
                // add "added from" info to transactions
                try {
                    db.execSQL("ALTER TABLE income_or_expense ADD COLUMN added_from text");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            case 15:
                // add automatic exchange rate update
                try {
                    db.execSQL("ALTER TABLE account ADD COLUMN automatic_exrate_update int DEFAULT 0");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            case 16:
                // merge income and expense categories into a single table
                try {
                    // migrateCategories runs several statements without its own error handling. An
                    // exception here leaves whatever it had already changed in place and moves on
                    // to step 17.
                    migrateCategories(db);
                } catch (Exception e) {
                    // this can fail when the old tables or columns do not exist
                    e.printStackTrace();
                }
            // This CREATE has no try, so an error here propagates out of onUpgrade and ends the
            // upgrade.
            case 17:
                // add account values cache table
                db.execSQL("CREATE TABLE IF NOT EXISTS account_values_cache (_id integer PRIMARY KEY AUTOINCREMENT, related_account_id integer, related_account_online_id text, related_account_name text, value_at_date real, last_date_used integer, syncState integer);");
            // credit_cards gets one try per ALTER, because after the step-8 rebuild either column
            // may be present independently.
            case 18:
                // add creation/last edit time
                try {
                    // The ALTERs are paired in one try, except on credit_cards. If
                    // creation_time_ms already exists on one of the other tables, the failure
                    // also skips last_edit_time_ms for that table.
                    db.execSQL("ALTER TABLE account ADD COLUMN creation_time_ms int DEFAULT 0");
                    db.execSQL("ALTER TABLE account ADD COLUMN last_edit_time_ms int DEFAULT 0");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE credit_cards ADD COLUMN creation_time_ms int DEFAULT 0");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE credit_cards ADD COLUMN last_edit_time_ms int DEFAULT 0");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE categories_table ADD COLUMN creation_time_ms int DEFAULT 0");
                    db.execSQL("ALTER TABLE categories_table ADD COLUMN last_edit_time_ms int DEFAULT 0");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE budget ADD COLUMN creation_time_ms int DEFAULT 0");
                    db.execSQL("ALTER TABLE budget ADD COLUMN last_edit_time_ms int DEFAULT 0");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE debts ADD COLUMN creation_time_ms int DEFAULT 0");
                    db.execSQL("ALTER TABLE debts ADD COLUMN last_edit_time_ms int DEFAULT 0");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE scheduled_transaction ADD COLUMN creation_time_ms int DEFAULT 0");
                    db.execSQL("ALTER TABLE scheduled_transaction ADD COLUMN last_edit_time_ms int DEFAULT 0");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE recurrent_income_or_expense ADD COLUMN creation_time_ms int DEFAULT 0");
                    db.execSQL("ALTER TABLE recurrent_income_or_expense ADD COLUMN last_edit_time_ms int DEFAULT 0");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE income_or_expense ADD COLUMN creation_time_ms int DEFAULT 0");
                    db.execSQL("ALTER TABLE income_or_expense ADD COLUMN last_edit_time_ms int DEFAULT 0");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // copy creation_date into creation and last edit time
                Cursor accounts = db.query("account", null, null, null, null, null, null);
                // The copy needs a creation_date column on account whenever account has rows.
                // getColumnIndexOrThrow throws otherwise, and this loop has no try. With no rows,
                // moveToFirst is false and the lookup is skipped.
                if (accounts.moveToFirst()) {
                    int id_col = accounts.getColumnIndexOrThrow("_id");
                    // Both new columns are set from the same creation_date, so an upgraded account
                    // starts with equal creation and last-edit times.
                    int cr_date_col = accounts.getColumnIndexOrThrow("creation_date");

                    do {
                        ContentValues vals = new ContentValues();
                        vals.put("creation_time_ms", accounts.getLong(cr_date_col));
                        vals.put("last_edit_time_ms", accounts.getLong(cr_date_col));
                        db.update("account", vals, "_id" + "=" + accounts.getInt(id_col), null);
                    } while (accounts.moveToNext());
                }
                accounts.close();
                // copy creation_date into creation and last edit time
                Cursor ccards = db.query("credit_cards", null, null, null, null, null, null);
                // Unlike the account loop, this checks that creation_date exists before looking it
                // up. The step-8 rebuild lists no creation_date column, so cards that went through
                // it keep the default 0 in both time columns.
                if (ccards.getColumnIndex("creation_date") >= 0 && ccards.moveToFirst()) {
                    int id_col = ccards.getColumnIndexOrThrow("_id");
                    int cr_date_col = ccards.getColumnIndexOrThrow("creation_date");

                    do {
                        ContentValues vals = new ContentValues();
                        vals.put("creation_time_ms", ccards.getLong(cr_date_col));
                        vals.put("last_edit_time_ms", ccards.getLong(cr_date_col));
                        db.update("credit_cards", vals, "_id" + "=" + ccards.getInt(id_col), null);
                    } while (ccards.moveToNext());
                }
                ccards.close();

            // From this step on, failures are sent to reportUpgradeError with the step's own
            // number rather than only printed, so reports show which step failed and between which
            // versions.
            case 19:
                // add bank sync info
                try {
                    db.execSQL("ALTER TABLE account ADD COLUMN bank_sync_id text");
                    db.execSQL("ALTER TABLE account ADD COLUMN bank_sync_connection_id text");
                } catch (Exception e) {
                    // Because the two account ALTERs share a try, an existing bank_sync_id also
                    // skips bank_sync_connection_id. ensureIncomeColumns covers only
                    // income_or_expense, not account.
                    reportUpgradeError(19, oldVersion, newVersion, e);
                }
                try {
                    db.execSQL("ALTER TABLE income_or_expense ADD COLUMN bank_sync_id text");
                    db.execSQL("ALTER TABLE income_or_expense ADD COLUMN bs_category text");
                } catch (Exception e) {
                    reportUpgradeError(19, oldVersion, newVersion, e);
                }
            // For grouped labels the reported step number is the last label of the group. Old
            // versions 20 and 21 both report 21.
            case 20:
            case 21:
                // add bank sync columns to transactions
                try {
                    db.execSQL("ALTER TABLE income_or_expense ADD COLUMN bs_state int DEFAULT 0");
                    db.execSQL("ALTER TABLE income_or_expense ADD COLUMN value_date int DEFAULT 0");
                } catch (Exception e) {
                    reportUpgradeError(21, oldVersion, newVersion, e);
                }
            case 22:
            case 23:
            case 24:
            case 25:
                // add bank sync table
                try {
                    // bank_sync_tablet is dropped if present before the table is created under the
                    // name bank_sync_table.
                    db.execSQL("DROP TABLE IF EXISTS 'bank_sync_tablet'");
                } catch (Exception e) {
                    reportUpgradeError(25, oldVersion, newVersion, e);
                }
                try {
                    db.execSQL("CREATE TABLE IF NOT EXISTS bank_sync_table (_id integer PRIMARY KEY AUTOINCREMENT, connection_id text UNIQUE, connection_status text, creation_date_ms integer, last_update_ms integer, last_online_check_ms integer, provider_code text, provider_name text, country_code_2 text, last_attempt_error_class text, last_attempt_error_mex text, last_attempt_finished integer);");
                } catch (Exception e) {
                    reportUpgradeError(25, oldVersion, newVersion, e);
                }
            // Seven old versions share this one step, and nothing changed between them in this
            // method.
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                // add checked flag to transactions
                try {
                    // DEFAULT 0 leaves every existing transaction unchecked.
                    db.execSQL("ALTER TABLE income_or_expense ADD COLUMN checked int DEFAULT 0");
                } catch (Exception e) {
                    reportUpgradeError(32, oldVersion, newVersion, e);
                }
            case 33:
            case 34:
            case 35:
                // add column with the id of a linked object
                try {
                    db.execSQL("ALTER TABLE scheduled_transaction ADD COLUMN linked_obj_id int DEFAULT 0");
                } catch (RuntimeException e) {
                    reportUpgradeError(35, oldVersion, newVersion, e);
                }
            case 36:
                // add refund marking to transactions
                try {
                    db.execSQL("ALTER TABLE income_or_expense ADD COLUMN is_refund int DEFAULT 0");
                } catch (Exception e) {
                    reportUpgradeError(36, oldVersion, newVersion, e);
                }
            case 37:
                // add refund marking to scheduled transactions
                try {
                    db.execSQL("ALTER TABLE scheduled_transaction ADD COLUMN is_refund int DEFAULT 0");
                } catch (Exception e) {
                    reportUpgradeError(37, oldVersion, newVersion, e);
                }
            case 38:
                // add budget account and old periods
                try {
                    // Both budget columns get a default, so existing budgets read a defined value
                    // rather than NULL. A failure on account also skips old_periods.
                    db.execSQL("ALTER TABLE budget ADD COLUMN account text DEFAULT \"\"");
                    db.execSQL("ALTER TABLE budget ADD COLUMN old_periods text DEFAULT \"\"");
                } catch (Exception e) {
                    reportUpgradeError(38, oldVersion, newVersion, e);
                }
            case 39:
                // add rules table
                try {
                    db.execSQL("CREATE TABLE IF NOT EXISTS rules_table (_id integer PRIMARY KEY AUTOINCREMENT, rule_name text, rule_keyword text, rule_category text, rule_apply_to integer, rule_position integer, creation_time_ms integer, last_edit_time_ms integer, onlineId text UNIQUE, syncState integer);");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            case 40:
                // add multi category column
                try {
                    db.execSQL("ALTER TABLE income_or_expense ADD COLUMN multi_category text");
                    db.execSQL("ALTER TABLE recurrent_income_or_expense ADD COLUMN multi_category text");
                } catch (RuntimeException e) {
                    reportUpgradeError(40, oldVersion, newVersion, e);
                }
            case 41:
            case 42:
                // add card value
                try {
                    // The value column was dropped by the step-8 rebuild and comes back here with
                    // a default of 0.
                    db.execSQL("ALTER TABLE credit_cards ADD COLUMN value real DEFAULT 0");
                } catch (RuntimeException e) {
                    reportUpgradeError(42, oldVersion, newVersion, e);
                }
            case 43:
                // add card limit and scheduled transactions flag
                try {
                    db.execSQL("ALTER TABLE credit_cards ADD COLUMN limit_and_scheduled_tr integer DEFAULT 0");
                } catch (RuntimeException e) {
                    reportUpgradeError(43, oldVersion, newVersion, e);
                }
            case 44:
                // add scheduled multi category, creation policy and pending transactions table
                try {
                    db.execSQL("ALTER TABLE scheduled_transaction ADD COLUMN multi_category text");
                    db.execSQL("ALTER TABLE scheduled_transaction ADD COLUMN creation_policy int DEFAULT 0");
                } catch (Exception e) {
                    reportUpgradeError(44, oldVersion, newVersion, e);
                }
                try {
                    db.execSQL("CREATE TABLE IF NOT EXISTS pending_conf_trs (_id integer PRIMARY KEY AUTOINCREMENT, parent_id integer, linked_id integer, type integer, value real, category text, multi_category text, is_refund integer, account text NOT NULL, date integer, from_or_to text, notes text, file_name text, creation_time_ms integer, last_edit_time_ms integer, onlineId text UNIQUE, syncState integer);");
                } catch (Exception e) {
                    reportUpgradeError(44, oldVersion, newVersion, e);
                }
            // The drop discards any connection rows stored in bank_sync_table. For databases older
            // than 25 the table created in step 25 is dropped and recreated here. Errors in this
            // step are ignored rather than reported.
            case 45:
                // recreate the bank sync table
                try {
                    db.execSQL("DROP TABLE IF EXISTS bank_sync_table");
                } catch (Exception e) {
                    // ignored
                }
                try {
                    db.execSQL("CREATE TABLE IF NOT EXISTS bank_sync_table (_id integer PRIMARY KEY AUTOINCREMENT, connection_id text UNIQUE, connection_status text, creation_date_ms integer, last_update_ms integer, last_online_check_ms integer, provider_code text, provider_name text, country_code_2 text, last_attempt_error_class text, last_attempt_error_mex text, last_attempt_finished integer);");
                } catch (Exception e) {
                    // ignored
                }
            case 46:
                // add subscription flag to scheduled transactions
                try {
                    db.execSQL("ALTER TABLE scheduled_transaction ADD COLUMN is_subs int DEFAULT 0");
                } catch (Exception e) {
                    reportUpgradeError(46, oldVersion, newVersion, e);
                }
            case 47:
                // add card type
                try {
                    // card_type is the last of the columns lost in the step-8 rebuild to be
                    // restored. This step moves a database from version 47 to 48.
                    db.execSQL("ALTER TABLE credit_cards ADD COLUMN card_type int DEFAULT 0");
                } catch (Exception e) {
                    reportUpgradeError(47, oldVersion, newVersion, e);
                }
        }

        // These repairs run after every upgrade, whatever the starting version. They must follow
        // the switch, because they depend on the columns the steps add. ensureIncomeColumns must
        // also precede fillValueDates, which queries value_date.
        ensureIncomeColumns(db);
        // fixNegativeDebts runs inline on every thread, while the two income_or_expense passes
        // below may be deferred.
        fixNegativeDebts(db);
        // On a worker thread both fixes run inside this call and the upgrade's transaction. On the
        // main thread they are handed to AppContext.executor, so onUpgrade returns without waiting
        // for them.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            fixNegativeValues(db);
            fillValueDates(db);
        } else {
            // the slower fixes run off the main thread
            AppContext.executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The task takes its own handle from the helper instead of capturing db, the
                    // handle passed to onUpgrade. getWritableDatabase synchronizes on the helper,
                    // so it waits while the helper is still opening the database in another call.
                    SQLiteDatabase writableDb = BudgetDbHelper.this.getWritableDatabase();
                    fixNegativeValues(writableDb);
                    fillValueDates(writableDb);
                }
            });
        }
    }

    /**
     * SQLiteOpenHelper's default onDowngrade throws. With this empty override, opening a database
     * stored at a higher version continues with the existing schema unchanged.
     */
    @Override
    public final void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /**
     * crash_version is the upgrade step that failed, and previous_version and new_version are the
     * range onUpgrade was asked to cover. The step-25 drop failing on an upgrade from 22 reports
     * 25, 22 and 48.
     */
    public final void reportUpgradeError(int crash_version, int previous_version, int new_version, Exception error) {
        FirebaseCrashlytics et = FirebaseCrashlytics.getInstance();
        // Custom keys are set before recordException so the recorded non-fatal report carries
        // them. They remain set for any later reports in the same process.
        et.setCustomKey("error", "Updating db");
        et.setCustomKey("crash_on_version", crash_version);
        et.setCustomKey("db_old_version", previous_version);
        et.setCustomKey("db_new_version", new_version);
        et.recordException(error);
    }

    /**
     * Renames categories that exist both as income and expense, then merges both category tables
     * into categories_table and adds a subcategory copy of every category.
     */
    public final void migrateCategories(final SQLiteDatabase db) {
        // The join returns each name present in both category_expense and category_income, which
        // would collide once both are merged into one table. An empty result skips straight to the
        // merge.
        Cursor duplicated_trs = db.rawQuery("SELECT E.name FROM category_expense AS E, category_income AS I WHERE E.name= I.name", null);
        if (duplicated_trs.moveToFirst()) {
            // get category name column index
            int name_col = duplicated_trs.getColumnIndexOrThrow("name");
            String expense_symbol, income_symbol;
            String initial_symbol = context.getString(R.string.expense_s).substring(0, 1).toUpperCase();
            String first_transformed_symbol = context.getString(R.string.income_s).substring(0, 1).toUpperCase();
            // When both labels start with the same letter, single letters would give both renamed
            // categories the same suffix. The first two characters are used instead, taken as
            // written and not upper-cased. Labels such as Spese and Stipendio would give Sp and
            // St.
            if (initial_symbol.equals(first_transformed_symbol)) {
                expense_symbol = context.getString(R.string.expense_s).substring(0, 2);
                income_symbol = context.getString(R.string.income_s).substring(0, 2);
            } else {
                expense_symbol = initial_symbol;
                income_symbol = first_transformed_symbol;
            }

            do {
                final String old_name = duplicated_trs.getString(name_col);
                // An empty or NULL name is skipped, so such rows keep their name and no matching
                // transactions are renamed.
                if (!TextUtils.isEmpty(old_name)) {
                    // expense categories
                    String temporary_cat_name = ComputeUtils.concat3(old_name, " - ", expense_symbol);
                    // The rename must also reach every table that refers to a category by its name
                    // text, or those rows would point at a name that no longer exists.
                    // Transactions, recurrent and scheduled rows with i_e=0 are matched as
                    // expenses. Each touched row gets syncState 0.
                    ContentValues values = new ContentValues();
                    values.put("name", temporary_cat_name);
                    values.put("syncState", 0);
                    db.update("category_expense", values, "name =?", new String[]{old_name});
                    ContentValues values2 = new ContentValues();
                    values2.put("category", temporary_cat_name);
                    values2.put("syncState", 0);
                    db.update("income_or_expense", values2, "i_e=0 AND category=?", new String[]{old_name});
                    ContentValues values3 = new ContentValues();
                    values3.put("category", temporary_cat_name);
                    values3.put("syncState", 0);
                    db.update("recurrent_income_or_expense", values3, "i_e=0 AND category=?", new String[]{old_name});
                    ContentValues values4 = new ContentValues();
                    values4.put("category", temporary_cat_name);
                    values4.put("syncState", 0);
                    db.update("scheduled_transaction", values4, "i_e=0 AND category=?", new String[]{old_name});
                    ContentValues budgetValues = new ContentValues();
                    budgetValues.put("name", temporary_cat_name);
                    budgetValues.put("category", temporary_cat_name);
                    budgetValues.put("syncState", 0);
                    // Budgets get both name and category renamed, but only when icon_name is empty
                    // or NULL. Budgets with an icon keep their name and category, and only the
                    // expense side changes budgets.
                    db.update("budget", budgetValues, "category=? AND (icon_name IS NULL OR icon_name = '')", new String[]{old_name});

                    // income categories
                    String temporary_cat_name_b = ComputeUtils.concat3(old_name, " - ", income_symbol);
                    // The income side repeats the same renames with the income suffix and i_e=1.
                    // After both passes, the two former duplicates have distinct names in the
                    // merged table.
                    ContentValues values_b = new ContentValues();
                    values_b.put("name", temporary_cat_name_b);
                    values_b.put("syncState", 0);
                    db.update("category_income", values_b, "name =?", new String[]{old_name});
                    ContentValues values2_b = new ContentValues();
                    values2_b.put("category", temporary_cat_name_b);
                    values2_b.put("syncState", 0);
                    db.update("income_or_expense", values2_b, "i_e=1 AND category=?", new String[]{old_name});
                    ContentValues values3_b = new ContentValues();
                    values3_b.put("category", temporary_cat_name_b);
                    values3_b.put("syncState", 0);
                    db.update("recurrent_income_or_expense", values3_b, "i_e=1 AND category=?", new String[]{old_name});
                    ContentValues values4_b = new ContentValues();
                    values4_b.put("category", temporary_cat_name_b);
                    values4_b.put("syncState", 0);
                    db.update("scheduled_transaction", values4_b, "i_e=1 AND category=?", new String[]{old_name});
                }

            } while (duplicated_trs.moveToNext());
        }
        duplicated_trs.close();

        // The statements that follow copy income rows with ei 1 and expense rows with ei 0, in
        // position order. icon_in_apk becomes 1 when picture_int is positive and parent_id becomes
        // 0. Each row in categories_table is then inserted again as a child whose parent_id is the
        // source row's _id, with position 0 and syncState 0. The child's onlineId gets a '_subcat'
        // suffix so the UNIQUE column does not collide with its parent's; when the parent has no
        // onlineId, the child's is NULL, which UNIQUE allows repeatedly.
        db.execSQL("CREATE TABLE IF NOT EXISTS categories_table (_id integer PRIMARY KEY AUTOINCREMENT, name text NOT NULL, ei integer, icon_name text NOT NULL, icon_in_apk integer, parent_id integer, position integer, creation_time_ms integer, last_edit_time_ms integer, onlineId text UNIQUE, syncState integer);");
        // copy income categories
        db.execSQL("INSERT INTO categories_table(name, ei, icon_name, icon_in_apk, parent_id, position, onlineId, syncState) SELECT name, 1, picture_string, (CASE WHEN picture_int>0 THEN 1 ELSE 0 END), 0, position, onlineId, syncState FROM category_income ORDER BY position ASC");
        // copy expense categories
        db.execSQL("INSERT INTO categories_table(name, ei, icon_name, icon_in_apk, parent_id, position, onlineId, syncState) SELECT name, 0, picture_string, (CASE WHEN picture_int>0 THEN 1 ELSE 0 END), 0, position, onlineId, syncState FROM category_expense ORDER BY position ASC");
        // add a subcategory copy of every category
        db.execSQL("INSERT INTO categories_table(name, ei, icon_name, icon_in_apk, parent_id, position, onlineId, syncState) SELECT name, ei, icon_name, icon_in_apk, _id, 0, (CASE WHEN onlineId IS NULL OR onlineId = '' THEN NULL ELSE onlineId || '_subcat' END), 0 FROM categories_table");

        // The old tables are dropped only after their rows have been copied. Transactions still
        // refer to categories by name, so they keep matching the merged rows without further
        // updates.
        db.execSQL("DROP TABLE category_expense;");
        db.execSQL("DROP TABLE category_income;");
    }
}
