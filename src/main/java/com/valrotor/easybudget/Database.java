/*
 * Stores the data of a budgeting app in one SQLite file. A SQLiteOpenHelper subclass creates the
 * nine tables for a fresh install and walks older files up to the current schema. The outer class
 * opens the connection and offers query, insert, update and delete helpers for accounts, credit
 * cards, transactions, budgets, categories, templates, scheduled transactions and a log of deleted
 * objects. open() must run before the query and write methods, since they all use the mDatabase
 * field it sets. Rows refer to each other by name strings, so renames are cascaded across tables,
 * some on background AsyncTasks with their own connection; many writes also set syncState, and
 * most delete methods log the row's online id in deletedObjects.
 */
package com.valrotor.easybudget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valrotor.easybudget.localeDataModels.ScheduledTransactionData;
import com.valrotor.easybudget.localeDataModels.TransactionData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

/**
 * Holds one helper and one connection. The nested AsyncTask classes build a second Database on the
 * same file and open their own connection, so their writes do not go through this instance's
 * mDatabase field.
 */
public class Database {
	
	/**
	 * File name handed to SQLiteOpenHelper; a different value would make the helper create a new,
	 * empty database instead of opening the existing file.
	 */
	protected static final String DB_NAME = "Fast_Budget_Database";
    /**
     * Schema version checked by SQLiteOpenHelper on open: a file stored at a lower version is
     * passed to onUpgrade with that version as oldVersion. A new schema step needs a higher number
     * here, a matching case appended to the end of the fall-through switch in onUpgrade, and the
     * same column in the CREATE string for fresh installs.
     */
    protected static final int DB_VERSION = 12;
    
    /**
     * Primary-key column name used by every table created below, so the same constant works in
     * id-based where clauses for any table.
     */
    public static final String ID = "_id";
    
    /**
     * Remote identifier of a row. When a row that has one is deleted through the delete methods
     * below, the id is copied into the deletedObjects table by insertDeletedObject.
     */
    public static final String ID_ONLINE = "onlineId";
    /**
     * Sync marker column present in every table except deletedObjects. Writes in this class set it
     * to 0, or to 2 when an account balance changes in setAccountValue or changeAccountBalance;
     * some writes, such as icon and position setters, leave it untouched.
     */
    public static final String SYNC_STATE = "syncState";
    
    /**
     * ASSOCIATED TABLES AND COLUMNS
     */
    public static final String CATEGORIES_EXPENSE_TABLE = "category_expense";
    /**
     * The income and expense category tables share the column names below; most category methods
     * pick one of the two tables from a type flag, 0 for expense and any other value for income.
     */
    public static final String CATEGORIES_INCOME_TABLE = "category_income";
        
    public static final String CATEGORY_NAME = "name";
	public static final String CATEGORY_ICON_NAME = "picture_string";
    public static final String CATEGORY_ICON_ID = "picture_int";
    /**
     * Custom display order within one category table; reorderCategories rewrites it as 0, 1, 2 and
     * so on, following the current order.
     */
    public static final String CATEGORY_POSITION = "position";
    
    /**
     * TABLE OF DELETED OBJECTS
     */
    public static final String OBJECTS_DELETED_TABLE = "deletedObjects";
    public static final String OBJECT_TYPE = "objectType"; //(Transaction 0 - Account 1 - CCard 2 - Scheduled 3 - Category 4 - Budget 5 - Template 6)
    /**
     * Filled with System.currentTimeMillis() when insertDeletedObject records a deletion.
     */
    public static final String OBJECT_DELETE_DATE = "objectDeleteDate";
	
    /**
     * DATABASE CREATION STATEMENTS AND CLASS VARIABLES
     */
    private static final String ACCOUNT_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS account "
			+ "(_id integer primary key autoincrement, "
            + "name text not null, "
            + "value real, "
            + "initial_funds real, "
            + "creation_date integer, "
            + "notes text, "
            + "use_account integer, "
            + "position integer, "
            + "currency text not null, "
            + "exchange_rate real, "
            + "onlineId text, syncState integer);";
    
    /**
     * Fresh installs get associated_account as not null from this string, while files upgraded
     * from version 8 on API 19 or later have the table rebuilt without that constraint in
     * onUpgrade.
     */
    private static final String CREDIT_CARD_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS credit_cards "
			+ "(_id integer primary key autoincrement, "
            + "name text not null, "
            + "associated_account text not null, "
            + "amount_limit real, "
            + "interest_rate real, "
            + "starting_day integer, "
            + "payment_day integer, "
            + "last_payment_date integer, "
            + "position integer, "
            + "currency text, "
            + "exchange_rate real, "
            + "notes text, "
            + "creation_date integer, "
            + "onlineId text, syncState integer);";
	
    /**
     * Transactions table. Account and category are stored as names, not ids, so renames must be
     * cascaded by the helpers further down; used holds a copy of the owning account's use_account
     * value taken when the row is inserted or edited.
     */
    private static final String IE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS income_or_expense "
    		+ "(_id integer primary key autoincrement, "
    		+ "i_e integer, "
    		+ "value real, "
    		+ "category text, "
            + "account text not null, "
            + "date integer, "
            + "from_or_to text, "
            + "notes text, "
			+ "photo text, "
            + "exchange_rate real, "
            + "used integer, "
            + "onlineId text, syncState integer);";
	
    /**
     * Income categories. name is the value that transactions, templates and scheduled transactions
     * store to refer to a category, and position keeps the user-defined order.
     */
    private static final String CI_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + CATEGORIES_INCOME_TABLE + " "
            + "(_id integer primary key autoincrement, "
            + CATEGORY_NAME + " text not null, "
            + CATEGORY_ICON_NAME + " text not null, "
            + CATEGORY_ICON_ID + " int, "
            + CATEGORY_POSITION + " int, "
            + ID_ONLINE + " text, " + SYNC_STATE + " integer);";
    
    /**
     * Expense categories, same layout as the income table; only expense categories have their
     * budgets removed or renamed alongside them in deleteCategory and editCategory.
     */
    private static final String CE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + CATEGORIES_EXPENSE_TABLE + " "
            + "(_id integer primary key autoincrement, "
            + CATEGORY_NAME + " text not null, "
            + CATEGORY_ICON_NAME + " text not null, "
            + CATEGORY_ICON_ID + " int, "
            + CATEGORY_POSITION + " int, "
            + ID_ONLINE + " text, " + SYNC_STATE + " integer);";
    
    /**
     * Budget table. category holds either one category name or several joined with ", " for
     * multi-category budgets; time picks the period, and the value 3 marks custom budgets that
     * also use date_from, date_to, duration_in_days, repeat and stop_days.
     */
    private static final String BUDGET_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + BudgetMetaData.BUDGET_TABLE + " "
			+ "(_id integer primary key autoincrement, "
			+ "category text not null, "
			+ "value real, "
			+ "time int, "
			+ "position int, "
			+ "name text not null, "
			+ "icon_name text, "
			+ "icon_id int, "
			+ "date_from real, "
			+ "date_to real, "
			+ "duration_in_days int, "
			+ "repeat int, "
			+ "stop_days int, "
			+ "onlineId text, syncState integer);";
    
    /**
     * Templates table, whose SQL name comes from TemplateMetaData.TEMPLATES_TABLE. position orders
     * templates separately within expenses and incomes, because reorderTemplates numbers each i_e
     * value on its own.
     */
    private static final String TEMPLATES_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TemplateMetaData.TEMPLATES_TABLE + " "
			+ "(_id integer primary key autoincrement, "
            + "i_e integer, "
            + "name text, "													 
			+ "value real not null, "
            + "category text, "
			+ "account text, "
			+ "from_or_to text, "
			+ "notes text, "
			+ "position integer, "
            + "onlineId text, syncState integer);";
    
    /**
     * Scheduled transactions table. next_date is the next occurrence in milliseconds and
     * number_of_repeat the remaining count, which calculateScheduledAmount treats as unbounded at
     * 0 and the fetch methods leave out when negative.
     */
    private static final String SCHEDULED_TRANSACTIONS_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + ScheduledMetaData.SCHEDULED_TRANSACTIONS_TABLE + " "
			+ "(_id integer primary key autoincrement, "
            + "i_e integer, "
            + "repeat_every integer, "
            + "period integer, "
            + "number_of_repeat integer, "
            + "next_date integer, "
            + "value real, "
            + "category text not null, "
            + "account text not null, "
            + "from_or_to text, "
            + "notes text, "
			+ "photo text, "
			+ "reminder integer, "
            + "onlineId text, syncState integer);";
    
    /**
     * Log of deletions for the sync side. onlineId is not null, and each caller of
     * insertDeletedObject in this class first checks the id with TextUtils.isEmpty.
     */
    private static final String OBJECTS_DELETED_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + OBJECTS_DELETED_TABLE + " "
			+ "(_id integer primary key autoincrement, "
            + OBJECT_TYPE + " integer, "
            + OBJECT_DELETE_DATE + " integer, "
            + ID_ONLINE + " text not null);";
    
	/**
	 * Built once in the constructor; calling getWritableDatabase() on it runs onCreate or
	 * onUpgrade when the file needs it.
	 */
	public final DbHelper mDbHelper;
    /**
     * Null until open() runs; nearly every method below uses it directly, so open() must come
     * first. close() closes the connection but keeps the reference.
     */
    public SQLiteDatabase mDatabase;
    /**
     * Used for the Toast in getAccountOrCCardISOCurrency and to build the separate Database
     * instances inside the background tasks.
     */
    public final Context mContext;
	
	/**
	 * Opens the database file and brings its schema to DB_VERSION, either by creating every table
	 * at once or by walking the upgrade steps from the stored version.
	 */
	private class DbHelper extends SQLiteOpenHelper {
    	
    	public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}
    	
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Fresh installs get the latest schema straight from the CREATE strings and never run
			// onUpgrade, so every column added by an upgrade step must also be present in the
			// matching CREATE string.
			db.execSQL(ACCOUNT_TABLE_CREATE);
			db.execSQL(CREDIT_CARD_TABLE_CREATE);
			db.execSQL(IE_TABLE_CREATE);
			db.execSQL(CI_TABLE_CREATE);
			db.execSQL(CE_TABLE_CREATE);
			db.execSQL(BUDGET_TABLE_CREATE);
			db.execSQL(TEMPLATES_TABLE_CREATE);
			db.execSQL(SCHEDULED_TRANSACTIONS_TABLE_CREATE);
			db.execSQL(OBJECTS_DELETED_TABLE_CREATE);
		}

		/**
		 * Brings a file from oldVersion to DB_VERSION by running every step from oldVersion
		 * onwards. For example a file at version 9 enters at case 9 and runs the budget column
		 * step, the reminder step and the photo step, in that order, ending with the version 12
		 * layout.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			//each case falls through to the following ones
			switch (oldVersion) {
				// These first statements have no try block, so a failure here ends the upgrade
				// with an exception instead of moving on to the next step.
				case 1:
					/*
					 * New columns added to database, version 2
					 */
					db.execSQL("ALTER TABLE account ADD COLUMN creation_date integer");
					db.execSQL("ALTER TABLE account ADD COLUMN notes text");
					db.execSQL("ALTER TABLE account ADD COLUMN position integer");
					db.execSQL("ALTER TABLE income_or_expense ADD COLUMN used integer");
				// The full CREATE string already holds later columns such as reminder, photo,
				// onlineId and syncState, so for files passing through this step the later ALTER
				// statements on this table fail and land in their catch blocks.
				case 2:
					//create new table for scheduled transactions
	            	db.execSQL(SCHEDULED_TRANSACTIONS_TABLE_CREATE);
				case 3:
					/*
					 * Extended data available for currency exchange rate
					 */
					db.execSQL("ALTER TABLE account ADD COLUMN currency text");
					// Rows that already exist get 0 here; readers such as getAccountExchangeRate
					// and calculateScheduledAmount treat a rate of 0 or below as 1, so those rows
					// behave as unconverted.
					db.execSQL("ALTER TABLE account ADD COLUMN exchange_rate float DEFAULT 0");
					db.execSQL("ALTER TABLE income_or_expense ADD COLUMN exchange_rate float DEFAULT 0");
				case 4:
					/*
					 * Database update to include budget determined by date range
					 */
					db.execSQL("ALTER TABLE budget ADD COLUMN date_from real");
					db.execSQL("ALTER TABLE budget ADD COLUMN date_to real");
					db.execSQL("ALTER TABLE budget ADD COLUMN duration_in_days int");
					db.execSQL("ALTER TABLE budget ADD COLUMN repeat int");
					db.execSQL("ALTER TABLE budget ADD COLUMN stop_days int");
				case 5://upgrade to version 6
					/*
					 * Database update to include position of recurrent transaction (custom order)
					 */
					try {
						// Adds the custom order column to the templates table; the catch lets the
						// step pass where the column is already there, so the later steps still
						// run.
						db.execSQL("ALTER TABLE recurrent_income_or_expense ADD COLUMN position integer DEFAULT 0");
					}
					catch (RuntimeException e) {
						//column position already exists
					}
				case 6://upgrade to version 7
					try {
	                    // Uses the current CREATE string, so a table created here already has
	                    // interest_rate and the onlineId and syncState columns that the next steps
	                    // try to add.
	                    db.execSQL(CREDIT_CARD_TABLE_CREATE);
	                }
	                catch (RuntimeException e) {
	                    //failure is ignored
	                }
				case 7://upgrade to version 8
					/*
					 * Online ID and sync state for every table
					 */
					try {
						db.execSQL("ALTER TABLE income_or_expense ADD COLUMN onlineId text");
			        }
			        catch (RuntimeException e) {
			            //onlineID already present in the new version
			        }
					
					try {
						db.execSQL("ALTER TABLE income_or_expense ADD COLUMN syncState integer DEFAULT 0");
			        }
			        catch (RuntimeException e) {
			            //syncState already present in the new version
			        }
					
					try {
						db.execSQL("ALTER TABLE account ADD COLUMN onlineId text");
			        }
			        catch (RuntimeException e) {
			            //onlineID already present in the new version
			        }
					
					try {
						db.execSQL("ALTER TABLE account ADD COLUMN syncState integer DEFAULT 0");
			        }
			        catch (RuntimeException e) {
			            //syncState already present in the new version
			        }
					
					try {
						db.execSQL("ALTER TABLE credit_cards ADD COLUMN onlineId text");
			        }
			        catch (RuntimeException e) {
			            //onlineID already present in the new version
			        }
					
					try {
						db.execSQL("ALTER TABLE credit_cards ADD COLUMN syncState integer DEFAULT 0");
			        }
			        catch (RuntimeException e) {
			            //syncState already present in the new version
			        }
					
					try {
						db.execSQL("ALTER TABLE budget ADD COLUMN onlineId text");
			        }
			        catch (RuntimeException e) {
			            //onlineID already present in the new version
			        }
					
					try {
						db.execSQL("ALTER TABLE budget ADD COLUMN syncState integer DEFAULT 0");
			        }
			        catch (RuntimeException e) {
			            //syncState already present in the new version
			        }
					
					try {
						db.execSQL("ALTER TABLE " + Database.CATEGORIES_INCOME_TABLE + " ADD COLUMN onlineId text");
			        }
			        catch (RuntimeException e) {
			            //onlineID already present in the new version
			        }
					
					try {
						db.execSQL("ALTER TABLE " + Database.CATEGORIES_INCOME_TABLE + " ADD COLUMN syncState integer DEFAULT 0");
			        }
			        catch (RuntimeException e) {
			            //syncState already present in the new version
			        }
					
					try {
						db.execSQL("ALTER TABLE " + Database.CATEGORIES_EXPENSE_TABLE + " ADD COLUMN onlineId text");
			        }
			        catch (RuntimeException e) {
			            //onlineID already present in the new version
			        }
					
					try {
						db.execSQL("ALTER TABLE " + Database.CATEGORIES_EXPENSE_TABLE + " ADD COLUMN syncState integer DEFAULT 0");
			        }
			        catch (RuntimeException e) {
			            //syncState already present in the new version
			        }
					
					try {
						db.execSQL("ALTER TABLE " + TemplateMetaData.TEMPLATES_TABLE + " ADD COLUMN onlineId text");
			        }
			        catch (RuntimeException e) {
			            //onlineID already present in the new version
			        }
					
					try {
						db.execSQL("ALTER TABLE " + TemplateMetaData.TEMPLATES_TABLE + " ADD COLUMN syncState integer DEFAULT 0");
			        }
			        catch (RuntimeException e) {
			            //syncState already present in the new version
			        }
					
					try {
						db.execSQL("ALTER TABLE " + ScheduledMetaData.SCHEDULED_TRANSACTIONS_TABLE + " ADD COLUMN onlineId text");
			        }
			        catch (RuntimeException e) {
			            //onlineID already present in the new version
			        }
					
					try {
						db.execSQL("ALTER TABLE " + ScheduledMetaData.SCHEDULED_TRANSACTIONS_TABLE + " ADD COLUMN syncState integer DEFAULT 0");
			        }
			        catch (RuntimeException e) {
			            //syncState already present in the new version
			        }
					
					
					try {
	                    // Creates the deletedObjects table for files coming from before version 8.
	                    db.execSQL(OBJECTS_DELETED_TABLE_CREATE);
	                }
	                catch (RuntimeException e) {
	                    //failure is ignored
	                }
				case 8: //upgrade to version 9
					// The rebuild runs only on API 19 or later; on older devices
					// associated_account keeps its not null constraint.
					if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
						//drop not null constraint on associated_account column
						try {
							// SQLite's ALTER TABLE cannot remove a constraint, so the table is
							// copied to a temporary table, dropped, recreated without not null on
							// associated_account, and filled back. Both INSERT statements name the
							// same fourteen columns in the same order so each SELECT lines up with
							// its target table; any failure skips the remaining statements of the
							// rebuild.
							db.execSQL("CREATE TEMPORARY TABLE credit_card_tmp(_id integer primary key autoincrement, name text not null, associated_account text, amount_limit real, starting_day integer, payment_day integer, last_payment_date integer, position integer, currency text, exchange_rate real, notes text, creation_date integer, onlineId text, syncState integer);");
							db.execSQL("INSERT INTO credit_card_tmp SELECT _id, name, associated_account, amount_limit, starting_day, payment_day, last_payment_date, position, currency, exchange_rate, notes, creation_date, onlineId, syncState FROM " + AccountCCardMetaData.CCARD_TABLE + ";");
							db.execSQL("DROP TABLE credit_cards;");
							db.execSQL("CREATE TABLE credit_cards(_id integer primary key autoincrement, name text not null, associated_account text, amount_limit real, starting_day integer, payment_day integer, last_payment_date integer, position integer, currency text, exchange_rate real, notes text, creation_date integer, onlineId text, syncState integer);");
							db.execSQL("INSERT INTO credit_cards SELECT _id, name, associated_account, amount_limit, starting_day, payment_day, last_payment_date, position, currency, exchange_rate, notes, creation_date, onlineId, syncState FROM credit_card_tmp;");
							db.execSQL("DROP TABLE credit_card_tmp;");
						}
						catch (Exception e){
							//a failed upgrade step is ignored
						}
					}
						
					//add interest column
					try {
						// The rebuilt table has no interest_rate column, so where the rebuild ran
						// this adds it with default 0; where it did not run, the column from the
						// CREATE string already exists and the error is ignored.
						db.execSQL("ALTER TABLE credit_cards ADD COLUMN interest_rate real DEFAULT 0");
			        }
			        catch (RuntimeException e) {
			            //column already present
			        }
				case 9: //upgrade version 10
					//budget support to multiple categories
					try {
						// All four statements share one try block, so if the first column already
						// exists the other three are not attempted.
						db.execSQL("ALTER TABLE budget ADD COLUMN position int DEFAULT 0");
						db.execSQL("ALTER TABLE budget ADD COLUMN name text");
						db.execSQL("ALTER TABLE budget ADD COLUMN icon_name text");
						db.execSQL("ALTER TABLE budget ADD COLUMN icon_id int DEFAULT 0");
					} catch (RuntimeException e) { /*columns already present*/ }
				case 10: //upgrade version 11
					try {
						// Only reminder is added here; files whose scheduled table was created
						// from the current CREATE string already have it and the error is ignored.
						db.execSQL("ALTER TABLE scheduled_transaction ADD COLUMN reminder int DEFAULT 0");
					} catch (RuntimeException e) { /*column already present*/ }
				case 11: //upgrade version 12
					//add photo column
					try {
						// Both photo columns share one try block: the transactions column is added
						// first, and a failure on the scheduled table's column, which the CREATE
						// string may already hold, is only printed.
						db.execSQL("ALTER TABLE " + TransactionMetaData.IE_TABLE + " ADD COLUMN " + TransactionMetaData.IE_PHOTO_NAME + " text");
						db.execSQL("ALTER TABLE " + ScheduledMetaData.SCHEDULED_TRANSACTIONS_TABLE + " ADD COLUMN " + ScheduledMetaData.ST_PHOTO_NAME + " text");
					}
					catch (RuntimeException e) {
						e.printStackTrace();
					}
			}
		}

		/**
		 * An empty override replaces SQLiteOpenHelper's default of throwing on a downgrade, so a
		 * build with a lower DB_VERSION can still open a file left at a higher version, with the
		 * schema unchanged.
		 */
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			//nothing is done on downgrade
		}
	}

	/**
	 * Only builds the helper; no file is opened until open() is called.
	 */
	public Database(Context ctx) {
        mContext = ctx;
        mDbHelper = new DbHelper(mContext, DB_NAME, null, DB_VERSION);
    }
	
	/**
     * open the db
     */
	public void open() {
		// The first call may create the file or run onUpgrade; the returned connection is then
		// shared by every other method through mDatabase.
		mDatabase = mDbHelper.getWritableDatabase();
	}
	
	/**
	 * Check if database is opened or not
	 */
	public boolean isOpen() {
		// Needs open() first, because mDatabase is still null before that.
		return mDatabase.isOpen();
	}
	
	/**
     * Close the database
     */
    public void close() {
    	// Both checks let close() be called before open() or more than once without failing.
    	if(mDatabase != null && mDatabase.isOpen()) {
    		mDatabase.close();
    	}
    }
    
    /**
     * @return the path of the database
     */
    public String getDbPath() {
    	return mDatabase.getPath();
    }
    
    /****************************************************************************************************
     * 													ACCOUNTS										*
     * **************************************************************************************************
     */
    /**
     * Get Cursor of accounts and credit cards
     * containing account parameters in this order:
     * 0 - ID
     * 1 - account name
     * 2 - account value
     * 3 - account currency
     * 4 - account creation date
     * 5 - account notes
     * 6 - type (0 = account, 1 = credit card)
     * 7 - position
     * 8 - items position
     * 
     * @param creditCardsBefore if true credit cards are listed before accounts
     * @return Return a cursor with accounts and credit cards
     */
	public Cursor fetchAccountsAndCCards(boolean creditCardsBefore) {
		// items_position is a constant column added to each half of the UNION so the whole result
		// can be sorted by group first and then by each table's own position. For example with
		// creditCardsBefore true, credit cards get 1 and accounts get 2, so every card row comes
		// before every account row.
		int accountOrder;
		int creditCardOrder;
		
		if(creditCardsBefore) {
			accountOrder = 2;
			creditCardOrder = 1;
		}
		else {
			accountOrder = 1;
			creditCardOrder = 2;
		}
		
		// The credit-card half selects the literal 0 in place of the value column, which
		// credit_cards does not have; the UNION takes its column names from the first SELECT, so
		// both halves must keep the same column count and order.
		return mDatabase.rawQuery("SELECT " + AccountCCardMetaData.ID + ", " +
				AccountCCardMetaData.ACCOUNT_CCARD_NAME + ", " + AccountCCardMetaData.ACCOUNT_VALUE +  ", " +
				AccountCCardMetaData.ACCOUNT_CCARD_CURRENCY + ", " + AccountCCardMetaData.ACCOUNT_CCARD_CREATION_DATE + ", " +
				AccountCCardMetaData.ACCOUNT_CCARD_NOTES + ", " +
				"0 AS " + AccountCCardMetaData.ACCOUNT_CCARD_TYPE + ", " +
				AccountCCardMetaData.ACCOUNT_CCARD_POSITION + " AS " + AccountCCardMetaData.ACCOUNT_CCARD_POSITION + ", " +
				accountOrder + " AS " + "items_position" + " " +
				"FROM " + AccountCCardMetaData.ACCOUNT_TABLE + " " +
				"UNION " + "SELECT " + AccountCCardMetaData.ID + ", " +
				AccountCCardMetaData.ACCOUNT_CCARD_NAME + ", " +
				"0" + ", " +
				AccountCCardMetaData.ACCOUNT_CCARD_CURRENCY + ", " + AccountCCardMetaData.ACCOUNT_CCARD_CREATION_DATE + ", " +
				AccountCCardMetaData.ACCOUNT_CCARD_NOTES + ", " +
				"1 AS " + AccountCCardMetaData.ACCOUNT_CCARD_TYPE + ", " +
				AccountCCardMetaData.ACCOUNT_CCARD_POSITION + " AS " + AccountCCardMetaData.ACCOUNT_CCARD_POSITION + ", " +
				creditCardOrder + " AS " + "items_position" + " " +
				"FROM " + AccountCCardMetaData.CCARD_TABLE + " " +
				"ORDER BY items_position, " + AccountCCardMetaData.ACCOUNT_CCARD_POSITION + " ASC", null);
    }
	
	/**
	 * Same UNION as above without ordering, filtered by name in both halves; the name is bound
	 * twice, once for each ? placeholder. A name present in both tables gives two rows, which the
	 * type column tells apart.
	 */
	public Cursor fetchAccountAndCCardByName(@NonNull String accountCCard) {
		return mDatabase.rawQuery("SELECT " + AccountCCardMetaData.ID + ", " +
				AccountCCardMetaData.ACCOUNT_CCARD_NAME + ", " + AccountCCardMetaData.ACCOUNT_VALUE +  ", " +
				AccountCCardMetaData.ACCOUNT_CCARD_CURRENCY + ", " + AccountCCardMetaData.ACCOUNT_CCARD_CREATION_DATE + ", " +
				AccountCCardMetaData.ACCOUNT_CCARD_NOTES + ", " +
				"0 AS " + AccountCCardMetaData.ACCOUNT_CCARD_TYPE + " " +
				"FROM " + AccountCCardMetaData.ACCOUNT_TABLE + " " +
				"WHERE " + AccountCCardMetaData.ACCOUNT_CCARD_NAME + " =? " +
				"UNION " + "SELECT " + AccountCCardMetaData.ID + ", " +
				AccountCCardMetaData.ACCOUNT_CCARD_NAME + ", " +
				"0" + ", " +
				AccountCCardMetaData.ACCOUNT_CCARD_CURRENCY + ", " + AccountCCardMetaData.ACCOUNT_CCARD_CREATION_DATE + ", " +
				AccountCCardMetaData.ACCOUNT_CCARD_NOTES + ", " +
				"1 AS " + AccountCCardMetaData.ACCOUNT_CCARD_TYPE + " " +
				"FROM " + AccountCCardMetaData.CCARD_TABLE + " " +
				"WHERE " + AccountCCardMetaData.ACCOUNT_CCARD_NAME + " =?", new String[]{accountCCard, accountCCard});
	}
	
	/**
	 * Check if an accountOrCCard name is of an account or of a credit card
	 * @param account the name we wish to check
	 * @return 0 if is an account, 1 if is a credit card, -1 if it cannot determine the correct value (error)
	 */
	public int isAccountOrCCard(@Nullable String account) {
		// Starts at -1 so that an empty name, or a name found in neither table, reports the error
		// value.
		int output = -1;
		
		if(!TextUtils.isEmpty(account)) {
		
			//first try with accounts
			Cursor A_cursor = mDatabase.query(AccountCCardMetaData.ACCOUNT_TABLE, null, AccountCCardMetaData.ACCOUNT_CCARD_NAME + "=?", 
				new String[]{account}, null, null, null);
			
			// Accounts are checked first, so a name present in both tables is reported as an
			// account (0).
			if(A_cursor.getCount() > 0) {
				output = 0;
			}
			else { //if 0 account, tries with credit cards
				
				Cursor CC_cursor = mDatabase.query(AccountCCardMetaData.CCARD_TABLE, null, AccountCCardMetaData.ACCOUNT_CCARD_NAME + "=?", 
						new String[]{account}, null, null, null);
				
				if(CC_cursor.getCount() > 0) {
					output = 1;
				}
				CC_cursor.close();
			}
			A_cursor.close();
		}
		
		return output;
	}
	
	/**
	 * Get currency name of the account/credit card
	 * @param account source account/credit card we need the currency from
	 * @return returns a string of the currency name, the first 3 letters are the ISO_4217 code
	 */
	public String getAccountOrCCardISOCurrency(@NonNull String account) {
		// An empty name shows a Toast and returns the same default string as a missing account, so
		// callers get a currency string in either case.
		String output;
			
		if (TextUtils.isEmpty(account)) {
			Toast.makeText(mContext, "Error: account is null", Toast.LENGTH_LONG).show();
			output = "USD - $";
		}
		else {
			// Looks in both accounts and credit cards through the UNION query and takes the
			// currency of the first row returned.
			Cursor accountCursor = fetchAccountAndCCardByName(account);
		        
    		if(accountCursor.moveToFirst()){
    			output = accountCursor.getString(accountCursor.getColumnIndex(AccountCCardMetaData.ACCOUNT_CCARD_CURRENCY));
    			accountCursor.close();
    		}
    		else {
    			accountCursor.close();
    			output = "USD - $";
    			Log.e("Database", "Error: account not found.");
    		}
		}
		
		return output;
	}
	
	/**
	 * Defaults to 1 (visible) and only looks in the account table, so a credit card name, which
	 * has no row there, yields 1. insertTransaction and editTransaction copy this result into the
	 * transaction's used column.
	 */
	public int getAccountOrCCardVisibility(String accountName) {
		int output = 1;
		
		Cursor cursor = fetchAccountByName(accountName);

		if (cursor.moveToFirst()) {
			output = cursor.getInt(cursor.getColumnIndex(AccountCCardMetaData.ACCOUNT_VISIBLE));
		}
		
		cursor.close();
		
		return output;
	}
	
	/**
	 * Create a new account in the Database
	 * 
	 * @param name name of the new account
	 * @param funds initial funds in the new account
	 * @param isoCurrency currency name
	 */
	public void insertNewAccount(String name, double funds, String notes, String isoCurrency, double reversedExchangeRate) {
        // Sets both the current value and initial_funds to the starting funds;
        // recalculateAccountValue later rebuilds value from initial_funds plus the account's
        // transactions.
        ContentValues cv = new ContentValues();
        cv.put(AccountCCardMetaData.ACCOUNT_CCARD_NAME, name);
        cv.put(AccountCCardMetaData.ACCOUNT_VALUE, funds);
        cv.put(AccountCCardMetaData.ACCOUNT_INITIAL_FUNDS, funds);
        cv.put(AccountCCardMetaData.ACCOUNT_CCARD_CREATION_DATE, System.currentTimeMillis());
        cv.put(AccountCCardMetaData.ACCOUNT_CCARD_NOTES, notes);
        cv.put(AccountCCardMetaData.ACCOUNT_CCARD_CURRENCY, isoCurrency);
        // A rate of zero, below zero or infinite is stored as 1.0; the same guard is applied
        // wherever a rate is written in this class.
        cv.put(AccountCCardMetaData.ACCOUNT_CCARD_EXCHANGE_RATE, (reversedExchangeRate <= 0 || Double.isInfinite(reversedExchangeRate)) ? 1.0 : reversedExchangeRate);
        // New accounts start visible (use_account = 1), which fetchAccountByVisibility and the
        // used column of new transactions rely on.
        cv.put(AccountCCardMetaData.ACCOUNT_VISIBLE, 1);
        cv.put(Database.SYNC_STATE, 0);
        
        final Cursor cursor = fetchAccounts();
	    
	    // The count before the insert plus one puts the new account after every existing one even
	    // if stored positions are not yet compacted; reorderAccounts right after the insert
	    // renumbers them to 0..n-1. For example with three accounts at 0, 1 and 2 the new one is
	    // stored at 4 and renumbered to 3.
	    int position = cursor.getCount();
	    
	    cursor.close();
	    
	    //set position of new account to be the last
	    cv.put(AccountCCardMetaData.ACCOUNT_CCARD_POSITION, position + 1);
	    
        mDatabase.insert(AccountCCardMetaData.ACCOUNT_TABLE, null, cv);
        
        reorderAccounts();
    }
	
	/**
	 * Every account, hidden or not, in custom order; reorderAccounts and changeAccountPosition
	 * rely on this order matching the stored position values.
	 */
	public Cursor fetchAccounts() {
		return mDatabase.query(AccountCCardMetaData.ACCOUNT_TABLE, null, null,  
                null, null, null, AccountCCardMetaData.ACCOUNT_CCARD_POSITION + " ASC");
	}
	
	/**
	 * visibility 0 or 1 filters on use_account, while 2 or more returns accounts of any
	 * visibility. In both cases the account named nameToAvoid is left out of the result.
	 */
	public Cursor fetchAccountByVisibility(String nameToAvoid, int visibility) {
    	if(visibility < 2) {
			return mDatabase.query(AccountCCardMetaData.ACCOUNT_TABLE, null, AccountCCardMetaData.ACCOUNT_VISIBLE + "=" + visibility + " AND " + AccountCCardMetaData.ACCOUNT_CCARD_NAME + "!=?",
					new String[]{nameToAvoid}, null, null, AccountCCardMetaData.ACCOUNT_CCARD_POSITION + " ASC");
		} else {
			return mDatabase.query(AccountCCardMetaData.ACCOUNT_TABLE, null, AccountCCardMetaData.ACCOUNT_CCARD_NAME + "!=?",
					new String[]{nameToAvoid}, null, null, AccountCCardMetaData.ACCOUNT_CCARD_POSITION + " ASC");
		}
    }
	
	/**
	 * Return a cursor positioned at the account that matches the given id
	 * 
	 * @param id ID of account to retrieve
	 * @return Return cursor over the matching account
	 */
	public Cursor fetchAccountById(int id) {
		// The integer id is concatenated into the where clause. The returned cursor starts before
		// its first row, so callers call moveToFirst() before reading, as the methods in this
		// class do.
		return mDatabase.query(AccountCCardMetaData.ACCOUNT_TABLE, null, ID + "=" + id, 
				null, null, null, null);
	}
	
	/**
	 * Return a cursor positioned at the account that matches the given name
	 * @param acc name of account
	 * @return Return cursor positioned to matching account
	 */
	public Cursor fetchAccountByName(String acc) {
		// Exact, case-sensitive match on the bound name. Only the account table is searched;
		// credit cards need fetchCreditCardByName or the UNION query.
		return mDatabase.query(AccountCCardMetaData.ACCOUNT_TABLE, null, AccountCCardMetaData.ACCOUNT_CCARD_NAME + "=?", 
				new String[]{acc}, null, null, null);
	}
	
	/**
	 * Returns 1.0 when the account is missing, which includes every credit card name, or when its
	 * stored rate is 0 or below, so the result can be used directly as a multiplier.
	 */
	public double getAccountExchangeRate(String accountName) {
		double exchangeRate = 1.0;
		
		Cursor account = fetchAccountByName(accountName);
		
		if(account.moveToFirst()) {
			exchangeRate = account.getDouble(account.getColumnIndex(AccountCCardMetaData.ACCOUNT_CCARD_EXCHANGE_RATE));
			
			if(exchangeRate <= 0) {
				exchangeRate = 1;
			}
			
			account.close();
		}
		else {
			account.close();
		}
		
		return exchangeRate;
	}
	
	/**
	 * Recalculate the funds of an account from its transactions
	 * 
	 * @param account the account to update the funds of
	 */
	public void recalculateAccountValue(String account) {
		// Uses false for cloudSave, so the account's syncState is left as it is.
		recalculateAccountValue(account, false);
	}
	
	public void recalculateAccountValue(String account, boolean cloudSave) {
		
		Cursor cursor = fetchAccountByName(account);
		
		if (cursor.moveToFirst()) {
			// initial_funds is read here and passed on, and the cursor is closed before the
			// recalculation runs its own query.
			double initialAmount = cursor.getDouble(cursor.getColumnIndex(AccountCCardMetaData.ACCOUNT_INITIAL_FUNDS));
			
			cursor.close();
			
			recalculateAccountValue(account, initialAmount, cloudSave);
		}
		else {
			cursor.close();
		}
	}
	
	/**
	 * Recalculate the funds of an account from its transactions (auxiliar method)
	 * 
	 * @param account the account to update the funds of
	 * @param initialAccountAmount the initial amount before any transaction on that account
	 */
	public void recalculateAccountValue(String account, double initialAccountAmount, boolean cloudSave) {
		// trType 2 adds income values and subtracts expense values. Because an account name is
		// given, the builder skips the used=1 and transfer or credit-card-bill exclusions, so
		// those transactions count toward the balance too; the two zero times turn the date filter
		// off. For example initial funds 100, one income of 50 and one expense of 30 give 120.
		double totalValue = fetchTransactionsValueFiltered(2, account, 0, 0, null, null, null, false) + initialAccountAmount;

		// Passes cloudSave on, so with true the account is marked with syncState 2 only if the
		// total actually changed.
		setAccountValue(account, totalValue, cloudSave);
	}
	
	/**
	 * Modify account name, currency name, value or notes
	 * 
	 * @param oldAccountName current account name
	 * @param newAccountName new (or old if there is no name change) account name
	 * @param newNotes new notes (could be the same)
	 * @param isoCurrency new currency name (could be the same)
	 * @param newInitialValue new initial value (could be the same)
	 * @return false if the account does not exist
	 */
	public boolean editAccount(String oldAccountName, String newAccountName, String newNotes, String isoCurrency, double reversedExchangeRate, double newInitialValue) {
		
		// Returns false without writing anything when no account has oldAccountName; otherwise the
		// old value, initial funds, rate and currency read below decide which cascades run.
		boolean success = true;
		
		double oldAccountValue;
		double newAccountValue;
		double oldInitialValue;
		
		double oldReversedExchangeRate;
		String oldIsoCurrency;
		
        Cursor cursor = fetchAccountByName(oldAccountName);
        
        if(cursor.moveToFirst()){
        	oldAccountValue = cursor.getDouble(cursor.getColumnIndex(AccountCCardMetaData.ACCOUNT_VALUE));
        	oldInitialValue = cursor.getDouble(cursor.getColumnIndex(AccountCCardMetaData.ACCOUNT_INITIAL_FUNDS));
        	oldReversedExchangeRate = cursor.getDouble(cursor.getColumnIndex(AccountCCardMetaData.ACCOUNT_CCARD_EXCHANGE_RATE));
        	oldIsoCurrency = cursor.getString(cursor.getColumnIndex(AccountCCardMetaData.ACCOUNT_CCARD_CURRENCY));
        }
        else {
        	success = false;
        	cursor.close();
        	return success;
        }
        
        cursor.close();
        
        ContentValues cv = new ContentValues();
	    cv.put(AccountCCardMetaData.ACCOUNT_CCARD_NAME, newAccountName);
        cv.put(AccountCCardMetaData.ACCOUNT_CCARD_NOTES, newNotes);
        cv.put(AccountCCardMetaData.ACCOUNT_CCARD_CURRENCY, isoCurrency);
        
        if(reversedExchangeRate <= 0 || Double.isInfinite(reversedExchangeRate)) {
        	reversedExchangeRate = 1.0;
        }
        
        cv.put(AccountCCardMetaData.ACCOUNT_CCARD_EXCHANGE_RATE, reversedExchangeRate);
        cv.put(AccountCCardMetaData.ACCOUNT_INITIAL_FUNDS, newInitialValue);
        cv.put(Database.SYNC_STATE, 0);
        
        // The current value is shifted by the change in initial funds instead of being recomputed
        // from transactions. For example value 250 with initial funds moved from 100 to 150
        // becomes 250 - 100 + 150 = 300.
        if(oldInitialValue != newInitialValue) {
        	newAccountValue = oldAccountValue - oldInitialValue + newInitialValue;
        	cv.put(AccountCCardMetaData.ACCOUNT_VALUE, newAccountValue);
        }
        
        if (!oldAccountName.equals(newAccountName)) {
        	// Transactions, scheduled transactions and templates are renamed on a background task
        	// with its own connection, while linked credit cards are renamed here at once; the
        	// account row itself is renamed by the update at the end of this method.
        	new Async_EditAccountCCardName().execute(oldAccountName, newAccountName, "true");
        	creditCardsChangeAssociatedAccountName(oldAccountName, newAccountName, true);
        }
        
        // Linked credit cards are looked up by newAccountName, which matches because the
        // associated-account rename above has already run synchronously, and equals the old name
        // when no rename happened.
        if(!oldIsoCurrency.equals(isoCurrency)) {
        	//change all credit cards linked to the account with the given currency
        	creditCardsChangeCurrency(newAccountName, isoCurrency, true);
        }
        
        //propagate a changed exchange rate to transactions and linked credit cards
        if (reversedExchangeRate != oldReversedExchangeRate) {
        	// execute() queues AsyncTasks on the serial executor on current Android versions, so
        	// this task runs after the rename task queued above and finds transactions under the
        	// new name. It stores 1 / rate on the transactions while the cards get the rate
        	// itself: a rate of 0.5 here becomes 2.0 on every transaction of the account.
        	new Async_EditAccountCCardExchangeRate().execute(newAccountName, Double.toString(reversedExchangeRate), "true");
        	creditCardsChangeExchangeRate(newAccountName, reversedExchangeRate, true);
        }
        
        // The where clause uses the old name, so this one update renames the row and writes the
        // other fields together.
        mDatabase.update(AccountCCardMetaData.ACCOUNT_TABLE, cv, AccountCCardMetaData.ACCOUNT_CCARD_NAME + "=?",
        	new String[]{oldAccountName});
        
        return success;
	}

	/**
	 * Set the funds value of an account
	 * 
	 * @param account account name
	 * @param value new funds value
	 * @param cloudSave if true and the value changed, the account is marked for sync
	 */
	public void setAccountValue(String account, double value, boolean cloudSave) {
		// The value is written in every case; the extra read of the old value happens only when
		// cloudSave is set, to decide whether to mark the row.
		ContentValues cv = new ContentValues();
		
		cv.put(AccountCCardMetaData.ACCOUNT_VALUE, value);

		if(cloudSave) {
			Cursor cursor = fetchAccountByName(account);
	        
	        double oldAmount = 0;
	        
	        if(cursor.moveToFirst()){
	        	oldAmount = cursor.getDouble(cursor.getColumnIndex(AccountCCardMetaData.ACCOUNT_VALUE));
	        }
	        
	        cursor.close();
	        
			if(value != oldAmount) {
				// 2 is the sync marker used for balance changes, as in changeAccountBalance; it is
				// set only when the new value differs from the stored one.
				cv.put(Database.SYNC_STATE, 2);
			}
		}
		
		mDatabase.update(AccountCCardMetaData.ACCOUNT_TABLE, cv, AccountCCardMetaData.ACCOUNT_CCARD_NAME + "=?",
                    new String[]{account});
	}
	
	/**
	 * Update funds of an account when a new transaction is added
	 * 
	 * @param account account name
	 * @param funds amount to be added or subtracted from the old value
	 */
	public void changeAccountBalance(String account, double funds) {
		// funds is a signed delta: positive adds, negative subtracts. It is added to the stored
		// value and the row is marked with syncState 2; a name with no account row, such as a
		// credit card, leaves the database unchanged. For example value 200 and funds -35 store
		// 165.
		Cursor cursor = mDatabase.query(AccountCCardMetaData.ACCOUNT_TABLE, new String[]{AccountCCardMetaData.ACCOUNT_VALUE},
				AccountCCardMetaData.ACCOUNT_CCARD_NAME + "=?", new String[]{account}, null, null, null);
		
		if(cursor.moveToFirst()) {
			funds += cursor.getDouble(cursor.getColumnIndex(AccountCCardMetaData.ACCOUNT_VALUE));
			
			ContentValues cv = new ContentValues();
			cv.put(AccountCCardMetaData.ACCOUNT_VALUE, funds);
			cv.put(Database.SYNC_STATE, 2);
			mDatabase.update(AccountCCardMetaData.ACCOUNT_TABLE, cv, AccountCCardMetaData.ACCOUNT_CCARD_NAME + "=?",
					new String[]{account});
		}
		
		cursor.close();
	}
	
	/**
	 * Change account visibility
	 * 
	 * @param account Account name to be updated
	 * @param typeAccount new visibility value
	 */
	public void changeAccountVisibility(String account, int typeAccount) {
		// Only the account row changes; the used column on existing transactions keeps the old
		// value until changeTransactionsVisibility is called for the account.
		ContentValues cv = new ContentValues();
		
		cv.put(AccountCCardMetaData.ACCOUNT_VISIBLE, typeAccount);
		
		mDatabase.update(AccountCCardMetaData.ACCOUNT_TABLE, cv, AccountCCardMetaData.ACCOUNT_CCARD_NAME + "=?",
                new String[]{account});
	}
    
	/**
	 * Reorder accounts in custom order, used mainly after changing position or deleting an account
	 */
	public void reorderAccounts() {
		// Rewrites positions as 0, 1, 2 and so on following the current position order, closing
		// gaps and duplicates: stored positions 1, 4, 4, 9 become 0, 1, 2 and 3, with the two tied
		// rows in whatever order SQLite returns them.
		ContentValues cv = new ContentValues();
		int position = 0;
		
		Cursor cursor = fetchAccounts();
		
		// The catch keeps a cursor error from escaping; positions already written before it stay
		// written.
		try {
			if (cursor.moveToFirst()) {
				do {
					//position is saved for each account
					cv.put(AccountCCardMetaData.ACCOUNT_CCARD_POSITION, position);
					mDatabase.update(AccountCCardMetaData.ACCOUNT_TABLE, cv, AccountCCardMetaData.ACCOUNT_CCARD_NAME + "=?", 
						new String[]{cursor.getString(cursor.getColumnIndex(AccountCCardMetaData.ACCOUNT_CCARD_NAME))});
					position++;
				} while (cursor.moveToNext());
			}
		}
		catch (CursorIndexOutOfBoundsException e) {
			//ignored
		}

		cursor.close();
	}
	
	/**
	 * Change the position of the account
	 * 
	 * @param account Account name to update
	 * @param newPosition new position where to move the account
	 */
	public void changeAccountPosition(String account, int newPosition, boolean cloudSave) {
		// One ContentValues is shared by every update below: when cloudSave is set, each shifted
		// neighbour and the moved account are written with syncState 0 along with their new
		// position.
		ContentValues cv = new ContentValues();
		
		if(cloudSave) {
			cv.put(Database.SYNC_STATE, 0);
		}
		
		// Compacting first makes each account's position equal to its row index in
		// fetchAccounts(), which the moveToPosition calls below rely on.
		reorderAccounts();
		int oldPosition = 0;
		
		//first get old position of the account changing its position
		Cursor cursor;
		cursor = fetchAccountByName(account);
		if(cursor.moveToFirst()) {
			oldPosition = cursor.getInt(cursor.getColumnIndex(AccountCCardMetaData.ACCOUNT_CCARD_POSITION));
		}
		cursor.close();
		
		cursor = fetchAccounts();
		try {
			if (cursor.moveToFirst()) {
				int accountNameIndex = cursor.getColumnIndex(AccountCCardMetaData.ACCOUNT_CCARD_NAME);
				// Moving down the list: each account after the old slot, up to the target, shifts
				// one place up. For example with a, b, c, d, e at 0 to 4 and b moved to 3, c
				// becomes 1 and d becomes 2, the loop stops when oldPosition reaches 3, and b is
				// then written at 3, giving a, c, d, b, e.
				if(newPosition > oldPosition) {
					//select the account that follows the current account (the one we are moving after its position)
					cursor.moveToPosition(oldPosition + 1);
				
					//move back all the items up to the one the new position of the account we are moving
					do {
						cv.put(AccountCCardMetaData.ACCOUNT_CCARD_POSITION, oldPosition);
						mDatabase.update(AccountCCardMetaData.ACCOUNT_TABLE, cv, AccountCCardMetaData.ACCOUNT_CCARD_NAME + "=?", 
								new String[]{cursor.getString(accountNameIndex)});
						
						oldPosition++;
					} while(cursor.moveToNext() && newPosition != oldPosition);
				}
				else {
					//select the account that precedes the current account
					cursor.moveToPosition(oldPosition - 1);
				
					//move forward all the items down to the one the new position of the account we are moving
					do {
						// Moving up the list: the accounts from the slot before the old one back
						// to the target shift one place down. For example with a, b, c, d, e and d
						// moved to 1, c becomes 3 and b becomes 2, the loop stops at 1, and d is
						// then written at 1, giving a, d, b, c, e.
						cv.put(AccountCCardMetaData.ACCOUNT_CCARD_POSITION, oldPosition);
						mDatabase.update(AccountCCardMetaData.ACCOUNT_TABLE, cv, AccountCCardMetaData.ACCOUNT_CCARD_NAME + "=?", 
								new String[]{cursor.getString(accountNameIndex)});
						
						oldPosition--;
					} while(cursor.moveToPrevious() && newPosition != oldPosition);
				}
			}
		}
		catch (Exception e) {
			// A failure while shifting is only printed; the moved account still gets newPosition,
			// and the final reorder renumbers whatever positions the partial shift left behind.
			e.printStackTrace();
			//if something not accounted for happen the procedure will be skipped
		}
		finally {
			cursor.close();
		}
		
		//final step: set new position for the account
		cv.put(AccountCCardMetaData.ACCOUNT_CCARD_POSITION, newPosition);
		mDatabase.update(AccountCCardMetaData.ACCOUNT_TABLE, cv, AccountCCardMetaData.ACCOUNT_CCARD_NAME + "=?", 
				new String[]{account});
		
		//now every item has to be reordered
		reorderAccounts();
	}
	
	/**
	 * Counts every account, then subtracts those whose currency equals isoCurrency exactly. For
	 * example five accounts, two of them with the given currency string, give 3.
	 */
	public int getNumberOfAccountsWithDifferentCurrency(String isoCurrency) {
		Cursor cursor = fetchAccounts();
		int accountNumber = cursor.getCount();
		int currencyColumn = cursor.getColumnIndex(AccountCCardMetaData.ACCOUNT_CCARD_CURRENCY);
		
		if (cursor.moveToFirst()) {
			do {
				if(cursor.getString(currencyColumn).equals(isoCurrency)) {
					accountNumber--;
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		return accountNumber;
	}
	
	//change all accounts exchange rate to 1 (does not touch transaction records)
	public void clearExchangeRates() {
		// Only the account table is changed; credit card rates stay as they are.
		ContentValues cv = new ContentValues();
		
		cv.put(AccountCCardMetaData.ACCOUNT_CCARD_EXCHANGE_RATE, 1);
		
		mDatabase.update(AccountCCardMetaData.ACCOUNT_TABLE, cv, null, null);
	}
	
	/**
	 * With updateOnlineFields false the account's transactions are removed in one statement and
	 * nothing is logged; with true each transaction is deleted one by one so its online id can be
	 * logged. Credit cards, templates and scheduled transactions that name the account are not
	 * changed here.
	 */
	public void deleteAccount(String accountName, @Nullable String onlineId, boolean updateOnlineFields) {
	    Cursor myCursor;
	    
	    mDatabase.delete(AccountCCardMetaData.ACCOUNT_TABLE, AccountCCardMetaData.ACCOUNT_CCARD_NAME + "=?", new String[]{accountName});
	    
	    if(!updateOnlineFields) {
	    	mDatabase.delete(Database.TransactionMetaData.IE_TABLE, Database.TransactionMetaData.IE_ACCOUNT + "=?", new String[]{accountName});
	    }
	    else {
	    	//Delete also every transaction made in this account and save them as deleted objects
	    	
	    	if (!TextUtils.isEmpty(onlineId)) {
		    	// Type 1 in deletedObjects marks an account.
		    	insertDeletedObject(1, onlineId);
		    }
	    	
	    	// The account row is already gone, but fetchTransactions(String) only matches the
	    	// account name stored in each transaction, so its rows are still found.
	    	myCursor = fetchTransactions(accountName);
	    	if(myCursor.moveToFirst()) {
	    		int transactionId;
        		String transactionOnlineId;
        		
	    		int idColumn = myCursor.getColumnIndex(Database.TransactionMetaData.ID);
	    		int onlineIdColumn = myCursor.getColumnIndex(Database.ID_ONLINE);
	    		
	    		do {
	    			transactionId = myCursor.getInt(idColumn);
	    			transactionOnlineId = myCursor.getString(onlineIdColumn);
	    			
	    			//delete the transaction
	    			mDatabase.delete(Database.TransactionMetaData.IE_TABLE, Database.TransactionMetaData.ID + "=" + transactionId, null);
	    			
	    			//save as deleted object
	    			if(!TextUtils.isEmpty(transactionOnlineId)) {
    					// Type 0 marks a transaction; rows without an online id are deleted
    					// without a log entry.
    					insertDeletedObject(0, transactionOnlineId);
    				}
	    		} while(myCursor.moveToNext());
	    	}
	    	myCursor.close();
	    }
	}
    
    /****************************************************************************************************
	 * 													*credit cards									*
	 ****************************************************************************************************
	 */
	/**
	 * Create a credit card associated with an account
	 * 
	 * @param name credit card name
	 * @param associatedAccount account associated to the credit card
	 */
    public void insertNewCreditCard(String name,
			String associatedAccount,
			double amountLimit,
			double interestRate,
			int startingDay,
			int paymentDay,
			long lastPaymentDate,
			String notes,
			String isoCurrency,
			double reversedExchangeRate) {
		
		// Builds the card row; the same rate guard as for accounts turns 0, negative or infinite
		// rates into 1.0.
		ContentValues cv = new ContentValues();
		
		cv.put(AccountCCardMetaData.ACCOUNT_CCARD_NAME, name);
		cv.put(AccountCCardMetaData.CCARD_ASSOCIATED_ACCOUNT, associatedAccount);
		cv.put(AccountCCardMetaData.CCARD_LIMIT, amountLimit);
		cv.put(AccountCCardMetaData.CCARD_INTEREST_RATE, interestRate);
		cv.put(AccountCCardMetaData.CCARD_STARTING_DAY, startingDay);
		cv.put(AccountCCardMetaData.CCARD_PAYMENT_DAY, paymentDay);
		cv.put(AccountCCardMetaData.CCARD_LAST_PAYMENT_DATE, lastPaymentDate);
		cv.put(AccountCCardMetaData.ACCOUNT_CCARD_CURRENCY, isoCurrency);
		cv.put(AccountCCardMetaData.ACCOUNT_CCARD_EXCHANGE_RATE, (reversedExchangeRate <= 0 || Double.isInfinite(reversedExchangeRate)) ? 1.0 : reversedExchangeRate);		
		cv.put(AccountCCardMetaData.ACCOUNT_CCARD_NOTES, notes);
		cv.put(AccountCCardMetaData.ACCOUNT_CCARD_CREATION_DATE, System.currentTimeMillis());
        cv.put(Database.SYNC_STATE, 0);
		
	    final Cursor cursor = fetchCreditCards();
	    
	    int position = cursor.getCount();
	    
	    cursor.close();
	    
        // Count plus one places the card after the existing ones; no reorder follows here, so the
        // value stays as written until reorderCreditCards runs.
        cv.put(AccountCCardMetaData.ACCOUNT_CCARD_POSITION, position + 1);
        
        mDatabase.insert(AccountCCardMetaData.CCARD_TABLE, null, cv);
	}
	
	/**
	 * Name, linked account and limit are written on every call, but the payment schedule fields
	 * only when the starting or payment day differs from the stored one, so lastPaymentDate is
	 * ignored otherwise. A rename is cascaded with cloudSave false, so renamed transactions,
	 * scheduled ones and templates keep their syncState.
	 */
	public void editCreditCard (String oldName,
			String newName,
			String associatedAccount,
			double amountLimit,
			double interestRate,
			int startingDay,
			int paymentDay,
			long lastPaymentDate,
			String notes,
			String isoCurrency,
			double reversedExchangeRate) {
		
		ContentValues cv = new ContentValues();
		
		cv.put(AccountCCardMetaData.ACCOUNT_CCARD_NAME, newName);
		cv.put(AccountCCardMetaData.CCARD_ASSOCIATED_ACCOUNT, associatedAccount);
		cv.put(AccountCCardMetaData.CCARD_LIMIT, amountLimit);
		cv.put(AccountCCardMetaData.CCARD_INTEREST_RATE, interestRate);
		cv.put(Database.SYNC_STATE, 0);
		
		// Stays 1.0 when no card has oldName, so a new rate other than 1.0 still triggers the
		// propagation below.
		double oldReversedExchangeRate = 1.0;
		
		Cursor cursor = fetchCreditCardByName(oldName);
        
        if(cursor.moveToFirst()) {
        	int oldPaymentDay = cursor.getInt(cursor.getColumnIndex(AccountCCardMetaData.CCARD_PAYMENT_DAY));
        	int oldStartingDay = cursor.getInt(cursor.getColumnIndex(AccountCCardMetaData.CCARD_STARTING_DAY));
        	
        	oldReversedExchangeRate = cursor.getDouble(cursor.getColumnIndex(AccountCCardMetaData.ACCOUNT_CCARD_EXCHANGE_RATE));
        	
        	//payment dates are updated only if starting day and/or payment day gets changed
        	if((oldStartingDay != startingDay) || (oldPaymentDay != paymentDay)) {
        		cv.put(AccountCCardMetaData.CCARD_STARTING_DAY, startingDay);
        		cv.put(AccountCCardMetaData.CCARD_PAYMENT_DAY, paymentDay);
        		cv.put(AccountCCardMetaData.CCARD_LAST_PAYMENT_DATE, lastPaymentDate);
        	}
        }
        
        cursor.close();
		
		cv.put(AccountCCardMetaData.ACCOUNT_CCARD_CURRENCY, isoCurrency);
		
		if(reversedExchangeRate <= 0 || Double.isInfinite(reversedExchangeRate)) {
			reversedExchangeRate = 1.0;
		}
		
		cv.put(AccountCCardMetaData.ACCOUNT_CCARD_EXCHANGE_RATE, reversedExchangeRate);
		cv.put(AccountCCardMetaData.ACCOUNT_CCARD_NOTES, notes);
		
		 // Unlike editAccount there are no linked cards to rename, only the rows that store the
		 // card's name as their account.
		 if (!oldName.equals(newName)) {
	        	new Async_EditAccountCCardName().execute(oldName, newName, "false");
	     }
			
		//propagate a changed exchange rate to transactions
		if (reversedExchangeRate != oldReversedExchangeRate) {
			// Transactions receive 1 / rate through the background task, as in editAccount.
			new Async_EditAccountCCardExchangeRate().execute(newName, Double.toString(reversedExchangeRate), "false");
		}
		
		mDatabase.update(AccountCCardMetaData.CCARD_TABLE, cv, AccountCCardMetaData.ACCOUNT_CCARD_NAME + "=?",
        	new String[]{oldName});
	}
    
    /**
     * @return Return a cursor over every credit card, ordered by position
     */
    public Cursor fetchCreditCards() {
    	return mDatabase.query(AccountCCardMetaData.CCARD_TABLE, null, null,  
                null, null, null, Database.AccountCCardMetaData.ACCOUNT_CCARD_POSITION + " ASC");
    }
    
    public Cursor fetchCreditCardById(int creditCardId) {
    	return mDatabase.query(AccountCCardMetaData.CCARD_TABLE, null, ID + "=" + creditCardId, 
                null, null, null, null);
    }
	
	public Cursor fetchCreditCardByName(String creditCard) {
		return mDatabase.query(AccountCCardMetaData.CCARD_TABLE, null,
				AccountCCardMetaData.ACCOUNT_CCARD_NAME + "=?", new String[]{creditCard}, null, null, null);
	}
    
    /**
     * Cards due for an automatic payment check: last payment strictly before todayDate and a
     * payment day above 0, so cards with payment day 0 are not returned.
     */
    public Cursor fetchCreditCardsForAutomaticPayment(long todayDate) {
    	return mDatabase.query(AccountCCardMetaData.CCARD_TABLE, null,
    			AccountCCardMetaData.CCARD_LAST_PAYMENT_DATE + "<" + todayDate + " AND " +
    			AccountCCardMetaData.CCARD_PAYMENT_DAY + ">0", null, null, null, null);
    }
    
    /**
     * Stores the date of the last automatic payment, so fetchCreditCardsForAutomaticPayment skips
     * the card until it is called with a later todayDate.
     */
    public void setCCardLastAutomaticPaymentDate(String creditCard, long paymentDate) {
    	ContentValues cv = new ContentValues();
    	cv.put(AccountCCardMetaData.CCARD_LAST_PAYMENT_DATE, paymentDate);
    	cv.put(Database.SYNC_STATE, 0);
    	
		mDatabase.update(AccountCCardMetaData.CCARD_TABLE, cv, AccountCCardMetaData.ACCOUNT_CCARD_NAME + "=?",
                    new String[]{creditCard});
	}
	
	/**
	 * Reorder credit cards in custom order
	 */
	public void reorderCreditCards() {
		// Same compaction as reorderAccounts, applied to the credit card table and updating rows
		// by name.
		ContentValues cv = new ContentValues();
		int position = 0;
		
		Cursor cursor = fetchCreditCards();
		
		try {
			if (cursor.moveToFirst()) {
				do {
					cv.put(AccountCCardMetaData.ACCOUNT_CCARD_POSITION, position);
					mDatabase.update(AccountCCardMetaData.CCARD_TABLE, cv, AccountCCardMetaData.ACCOUNT_CCARD_NAME + "=?", 
						new String[]{cursor.getString(cursor.getColumnIndex(AccountCCardMetaData.ACCOUNT_CCARD_NAME))});
					position++;
				} while (cursor.moveToNext());
			}
		}
		catch (CursorIndexOutOfBoundsException e) {
			//ignored
		}
		
		cursor.close();
	}
	
	/**
	 * Matches cards by their associated account name, not by their own name, so every card linked
	 * to oldName is moved to newName.
	 */
	protected void creditCardsChangeAssociatedAccountName(String oldName, String newName, boolean cloudSave) {
		ContentValues cv = new ContentValues();
		
		cv.put(AccountCCardMetaData.CCARD_ASSOCIATED_ACCOUNT, newName);
		
		if(cloudSave) {
			cv.put(Database.SYNC_STATE, 0);
		}
		
		mDatabase.update(AccountCCardMetaData.CCARD_TABLE, cv, AccountCCardMetaData.CCARD_ASSOCIATED_ACCOUNT + "=?",
                new String[]{oldName});
	}
	
	/**
	 * Keeps linked cards in the account's currency; labelOfAccount must already be the account's
	 * current name for the match to find them.
	 */
	protected void creditCardsChangeCurrency(String labelOfAccount, String isoCurrency, boolean cloudSave) {
		ContentValues cv = new ContentValues();
	
		cv.put(AccountCCardMetaData.ACCOUNT_CCARD_CURRENCY, isoCurrency);
		
		if(cloudSave) {
			cv.put(Database.SYNC_STATE, 0);
		}
		
		mDatabase.update(AccountCCardMetaData.CCARD_TABLE, cv, AccountCCardMetaData.CCARD_ASSOCIATED_ACCOUNT + "=?",
				new String[]{labelOfAccount});
	}
	
	/**
	 * Cards receive the account's reversed rate as given, not its inverse, after the usual guard.
	 */
	protected void creditCardsChangeExchangeRate(String labelOfAccount, double reversedExchangeRate, boolean cloudSave) {
		ContentValues cv = new ContentValues();
	
		cv.put(AccountCCardMetaData.ACCOUNT_CCARD_EXCHANGE_RATE, (reversedExchangeRate <= 0 || Double.isInfinite(reversedExchangeRate)) ? 1.0 : reversedExchangeRate);
		
		if(cloudSave) {
			cv.put(Database.SYNC_STATE, 0);
		}
		
		mDatabase.update(AccountCCardMetaData.CCARD_TABLE, cv, AccountCCardMetaData.CCARD_ASSOCIATED_ACCOUNT + "=?",
				new String[]{labelOfAccount});
	}
	
	/**
	 * Params are the old name, the new name and "true" or "false" for cloudSave, in that order.
	 * The work goes through its own Database instance, opened on the background thread and closed
	 * at the end, so the caller's connection is not used across threads.
	 */
	public class Async_EditAccountCCardName extends AsyncTask<String, Void, Boolean> {
		
		@Override
		public Boolean doInBackground(String... params) {
			String oldName = params[0];
			String newName = params[1];
			Boolean cloudSave = Boolean.valueOf(params[2]);
			
			// This local variable hides the outer mDatabase field; the three calls below go
			// through the new instance.
			Database mDatabase = new Database(mContext);
			mDatabase.open();
			
			// Transactions, scheduled transactions and templates are renamed one after another;
			// credit cards are handled by the caller before the task runs.
			mDatabase.changeTransactionsAccountName(oldName, newName, cloudSave);
			mDatabase.scheduledTransactionsChangeAccountName(oldName, newName, cloudSave);
			mDatabase.transactionTemplatesChangeAccountName(oldName, newName, cloudSave);
			
			mDatabase.close();
			
			return true;
		}
	}
	
	/**
	 * Params are the account or card name, its reversed rate as a string and the cloudSave flag,
	 * in that order.
	 */
	public class Async_EditAccountCCardExchangeRate extends AsyncTask<String, Void, Boolean> {
		
		@Override
		public Boolean doInBackground(String... params) {
			String newName = params[0];
			String reversedExchangeRate = params[1];
			Boolean cloudSave = Boolean.valueOf(params[2]);
			
			Database mDatabase = new Database(mContext);
			mDatabase.open();
			// Transactions store the inverse of the given rate: "0.8" becomes 1.25. A rate of 0
			// would give infinity, which changeTransactionsExchangeRate stores as 1.0.
			mDatabase.changeTransactionsExchangeRate(newName, 1.0 / Double.parseDouble(reversedExchangeRate), cloudSave);
			mDatabase.close();
			
			return true;
		}
	}
	
	/**
	 * Mirrors deleteAccount for a card: type 2 is logged for the card and type 0 for each of its
	 * transactions that has an online id.
	 */
	public void deleteCreditCard(String name, @Nullable String onlineId, boolean updateOnlineFields) {
	    Cursor myCursor;
	    
	    mDatabase.delete(AccountCCardMetaData.CCARD_TABLE, AccountCCardMetaData.ACCOUNT_CCARD_NAME + "=?", new String[]{name});
	    
	    if(!updateOnlineFields) {
		    mDatabase.delete(Database.TransactionMetaData.IE_TABLE, Database.TransactionMetaData.IE_ACCOUNT + "=?", new String[]{name});	    
	    }
	    else {
	    	//Delete also every transaction made in this credit card and save them as deleted objects
	    	
	    	if(!TextUtils.isEmpty(onlineId)) {
		    	insertDeletedObject(2, onlineId);
		    }
	    	
	    	myCursor = fetchTransactions(name);
	    	if(myCursor.moveToFirst()) {
	    		int transactionId;
        		String ciId;
        		
	    		int idColumn = myCursor.getColumnIndex(Database.TransactionMetaData.ID);
	    		int dbOnlineId = myCursor.getColumnIndex(Database.ID_ONLINE);
	    		
	    		do {
	    			transactionId = myCursor.getInt(idColumn);
	    			ciId = myCursor.getString(dbOnlineId);
	    			
	    			//delete the transaction
	    			mDatabase.delete(Database.TransactionMetaData.IE_TABLE, Database.TransactionMetaData.ID + "=" + transactionId, null);
	    			
	    			//save as deleted object
	    			if(!TextUtils.isEmpty(ciId)) {
    					insertDeletedObject(0, ciId);
    				}
	    		} while(myCursor.moveToNext());
	    	}
	    	myCursor.close();
	    }
	}
	
	/**
	 * Accounts and credit cards share the name, creation date, notes, currency, exchange rate and
	 * position column names, which lets the UNION queries above select the same columns from both
	 * tables.
	 */
	public static class AccountCCardMetaData {
		//				 			ACCOUNTS
        //******************************************************************************
        public static final String ACCOUNT_TABLE = "account";
        
        public static final String ID = "_id";
        
        public static final String ACCOUNT_CCARD_NAME = "name";
        public static final String ACCOUNT_CCARD_CREATION_DATE = "creation_date";
        public static final String ACCOUNT_CCARD_NOTES = "notes";
        public static final String ACCOUNT_CCARD_CURRENCY = "currency";
        public static final String ACCOUNT_CCARD_EXCHANGE_RATE = "exchange_rate";
        /**
         * Current balance of an account; credit cards have no such column.
         */
        public static final String ACCOUNT_VALUE = "value";
        /**
         * Starting balance, the base that recalculateAccountValue adds transactions to.
         */
        public static final String ACCOUNT_INITIAL_FUNDS = "initial_funds";
        /**
         * 1 when the account is in use; copied onto transactions as their used column.
         */
        public static final String ACCOUNT_VISIBLE = "use_account";
        public static final String ACCOUNT_CCARD_POSITION = "position";
        //virtual column built in the union queries
        public static final String ACCOUNT_CCARD_TYPE = "type";//0 = account, 1 = credit card
        
        //Credit Card table
        public static final String CCARD_TABLE = "credit_cards";
        
        public static final String CCARD_ASSOCIATED_ACCOUNT = "associated_account";
        public static final String CCARD_LIMIT = "amount_limit";
        public static final String CCARD_STARTING_DAY = "starting_day";
        public static final String CCARD_PAYMENT_DAY = "payment_day";
        /**
         * Date in milliseconds of the last automatic payment, compared with today in
         * fetchCreditCardsForAutomaticPayment.
         */
        public static final String CCARD_LAST_PAYMENT_DATE = "last_payment_date";
        public static final String CCARD_INTEREST_RATE = "interest_rate";
	}
	
	public static class TransactionMetaData {
		public static final String IE_TABLE = "income_or_expense";
        
        public static final String ID = "_id";
        
        /**
         * 0 for expense and 1 for income, which is how the signed sums in
         * fetchTransactionsValueFiltered read it.
         */
        public static final String E_I = "i_e";
        public static final String IE_VALUE = "value"; 
        public static final String IE_CATEGORY = "category";
        public static final String IE_ACCOUNT = "account";
        public static final String IE_DATE = "date";
        public static final String IE_FROM_TO = "from_or_to";
        public static final String IE_NOTES = "notes";
        public static final String IE_PHOTO_NAME = "photo";
        /**
         * Per-transaction rate; the background rate task writes 1 / account rate here, and the
         * value sums multiply amounts by it.
         */
        public static final String IE_REVERSED_EXCHANGE_RATE = "exchange_rate";
        /**
         * Copy of the account's use_account; queries run without an account keep only rows with
         * used=1.
         */
        public static final String IE_VISIBLE = "used";
	}

    
    /****************************************************************************************************
	 * 							INCOME AND EXPENSE METHODS (used transaction abbreviation here to short) *
	 ****************************************************************************************************
	 */
    
    /**
     * Insert a new transaction
     * 
     * @param ei 0 = expense, 1 = income
     * @param value value of the transaction
     * @param category category of the transaction
     * @param account account used for the transaction
     * @param date time in millisecond of the transaction
     * @param fromTo from or to field
     * @param notes notes of the transaction
     * @return Return the row ID of the new transaction, -1 on error
     */
    public long insertTransaction(int ei, double value, String category, String account, long date, String fromTo, String notes, String photoName, double reversedExchangeRate) {
        // Writes the row only; the account balance is not changed by this method.
        ContentValues cv = new ContentValues();
        cv.put(TransactionMetaData.E_I, ei);
        cv.put(TransactionMetaData.IE_VALUE, value);
        cv.put(TransactionMetaData.IE_CATEGORY, category);
        cv.put(TransactionMetaData.IE_ACCOUNT, account);
        cv.put(TransactionMetaData.IE_DATE, date);
        cv.put(TransactionMetaData.IE_FROM_TO, fromTo);
        cv.put(TransactionMetaData.IE_NOTES, notes);
		cv.put(TransactionMetaData.IE_PHOTO_NAME, photoName);
        cv.put(TransactionMetaData.IE_REVERSED_EXCHANGE_RATE, (reversedExchangeRate <= 0 || Double.isInfinite(reversedExchangeRate)) ? 1.0 : reversedExchangeRate);
        // Visibility is copied from the account at write time; credit card names get 1, since
        // getAccountOrCCardVisibility only searches accounts.
        cv.put(TransactionMetaData.IE_VISIBLE, getAccountOrCCardVisibility(account));
        cv.put(Database.SYNC_STATE, 0);
        
        return mDatabase.insert(TransactionMetaData.IE_TABLE, null, cv);
    }
    
    /**
     * @param transactionId ID of the transaction to modify
     * @param ei 0 = expense, 1 = income
     * @param value new value of the transaction
     * @param category new category of the transaction
     * @param account new account used in the transaction
     * @param date time in millisecond of the transaction
     * @param from new from field
     * @param notes new notes of the transaction
     */
    public void editTransaction(int transactionId, int ei, double value, String category, String account, long date, String from, String notes, String photoName, double reversedExchangeRate) {
        // Overwrites every field of the row, including photo and rate, and recomputes used from
        // the new account; account balances are not changed here.
        ContentValues cv = new ContentValues();
        cv.put(TransactionMetaData.E_I, ei);
        cv.put(TransactionMetaData.IE_VALUE, value);
        cv.put(TransactionMetaData.IE_CATEGORY, category);
        cv.put(TransactionMetaData.IE_ACCOUNT, account);
        cv.put(TransactionMetaData.IE_DATE, date);
        cv.put(TransactionMetaData.IE_FROM_TO, from);
        cv.put(TransactionMetaData.IE_NOTES, notes);
	    cv.put(TransactionMetaData.IE_PHOTO_NAME, photoName);
		cv.put(TransactionMetaData.IE_REVERSED_EXCHANGE_RATE, (reversedExchangeRate <= 0 || Double.isInfinite(reversedExchangeRate)) ? 1.0 : reversedExchangeRate);
        cv.put(TransactionMetaData.IE_VISIBLE, getAccountOrCCardVisibility(account));
	    cv.put(Database.SYNC_STATE, 0);
        
        mDatabase.update(TransactionMetaData.IE_TABLE, cv, TransactionMetaData.ID + "=" + transactionId, null);
    }
    
    /**
     * Private and called only from the rename task, which runs on its own connection.
     */
    private void changeTransactionsAccountName(String oldName, String newName, boolean cloudSave) {
    	ContentValues cv = new ContentValues();
    	
    	cv.put(TransactionMetaData.IE_ACCOUNT, newName);
    	
    	if(cloudSave) {
    		cv.put(Database.SYNC_STATE, 0);
    	}
    	
    	mDatabase.update(TransactionMetaData.IE_TABLE, cv,
                TransactionMetaData.IE_ACCOUNT + "=?", new String[]{oldName});
    }
    
    /**
     * Applies one rate to every transaction of the account, replacing the rates stored on each
     * row.
     */
    private void changeTransactionsExchangeRate(String labelOfAccount, double reversedExchangeRate, boolean cloudSave) {
    	ContentValues cv = new ContentValues();
    	
    	cv.put(TransactionMetaData.IE_REVERSED_EXCHANGE_RATE, (reversedExchangeRate <= 0 || Double.isInfinite(reversedExchangeRate)) ? 1.0 : reversedExchangeRate);
    	
    	if(cloudSave) {
    		cv.put(Database.SYNC_STATE, 0);
    	}
    	
    	mDatabase.update(TransactionMetaData.IE_TABLE, cv,
                TransactionMetaData.IE_ACCOUNT + "=?", new String[]{labelOfAccount});
    }
    
    /**
     * Copies the account's current use_account onto every transaction stored under that name, so
     * queries filtering on used=1 follow a visibility change.
     */
    public void changeTransactionsVisibility(String account) {
    	
    	ContentValues cv = new ContentValues();
    	
    	Cursor cursor = fetchAccountByName(account);
		
		if(cursor.moveToFirst()) {
			cv.put(TransactionMetaData.IE_VISIBLE, cursor.getInt(cursor.getColumnIndex(AccountCCardMetaData.ACCOUNT_VISIBLE)));
		}
		
		cursor.close();
    	
    	mDatabase.update(TransactionMetaData.IE_TABLE, cv,
                TransactionMetaData.IE_ACCOUNT + "=?", new String[]{account});
    }
    
    public Cursor fetchTransactionById(int transactionId) {
		return mDatabase.query(TransactionMetaData.IE_TABLE, null, TransactionMetaData.ID + "=" + transactionId, null, null, null, null);
	}
	
	/**
	 * Returns null when no row has the id. Besides the row fields, the currency comes from the
	 * account or card through getAccountOrCCardISOCurrency and the icon from the category of the
	 * same type; a category that no longer exists yields icon id 0 and no icon name.
	 */
	public TransactionData fetchTransactionObjectById(int transactionId) {
		TransactionData transactionData = null;
		
		Cursor cursor = fetchTransactionById(transactionId);
		
		if(cursor.moveToFirst()) {
			transactionData = new TransactionData();
			
			transactionData.setCategory(cursor.getString(cursor.getColumnIndex(TransactionMetaData.IE_CATEGORY)));
			transactionData.setAccount(cursor.getString(cursor.getColumnIndex(TransactionMetaData.IE_ACCOUNT)));
			transactionData.setFromTo(cursor.getString(cursor.getColumnIndex(TransactionMetaData.IE_FROM_TO)));
			transactionData.setNotes(cursor.getString(cursor.getColumnIndex(TransactionMetaData.IE_NOTES)));
			transactionData.setPhotoName(cursor.getString(cursor.getColumnIndex(TransactionMetaData.IE_PHOTO_NAME)));
			transactionData.setIsoCurrency(getAccountOrCCardISOCurrency(transactionData.getAccount()));
			transactionData.setId(cursor.getInt(cursor.getColumnIndex(TransactionMetaData.ID)));
			transactionData.setEi(cursor.getInt(cursor.getColumnIndex(TransactionMetaData.E_I)));
			transactionData.setDate(cursor.getLong(cursor.getColumnIndex(TransactionMetaData.IE_DATE)));
			transactionData.setValue(cursor.getDouble(cursor.getColumnIndex(TransactionMetaData.IE_VALUE)));
			transactionData.setOnlineId(cursor.getString(cursor.getColumnIndex(ID_ONLINE)));
			//pictureInt et pictureString
			String[] categoryIconDetails = getCategoryIconDetailsByName(transactionData.getEi(), transactionData.getCategory());
			
			if(categoryIconDetails != null) {
				// The icon id sits in an integer column but comes back as a string from the
				// category helper, hence the parse.
				transactionData.setIconId(Integer.parseInt(categoryIconDetails[0]));
				transactionData.setIconName(categoryIconDetails[1]);
			}
			else {
				transactionData.setIconId(0);
				transactionData.setIconName(null);
			}
		}
		cursor.close();
		return transactionData;
	}
    
    /**
     * @return Return a cursor over every transaction present in the database, ordered by date
     */
	public Cursor fetchTransactions() {
        return mDatabase.query(TransactionMetaData.IE_TABLE, null,
        		null, null, null, null, TransactionMetaData.IE_DATE + " DESC");
    }
	
	/**
     * @param e_i 0 = expense - 1 = income
     * @return Return a cursor over every visible transaction, excluding transfers and credit card payments
     * if e_i > 1 => retrieves every transaction of both types.
     */
    public Cursor fetchTransactions(int e_i) {
    	// One type only, visible rows only, and without the three internal categories used for
    	// transfers and credit card bills; any e_i of 2 or more drops the type filter.
    	if(e_i < 2) {
	        return mDatabase.query(TransactionMetaData.IE_TABLE, null, TransactionMetaData.E_I + "=" + e_i +
    			" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
    			" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
    			" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
    			" AND " + TransactionMetaData.IE_VISIBLE + "=1",
    			new String[]{"Transfer between accounts", "CCARD_Monthly_Bill", "CCARD_Manual_Bill"}, 
    			null, null, TransactionMetaData.IE_DATE + " DESC");
    	}
    	else {
    		return mDatabase.query(TransactionMetaData.IE_TABLE, null, TransactionMetaData.IE_CATEGORY + "!=?" +
    				" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
    				" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
    				" AND " + TransactionMetaData.IE_VISIBLE + "=1",
        			new String[]{"Transfer between accounts", "CCARD_Monthly_Bill", "CCARD_Manual_Bill"}, 
        			null, null, TransactionMetaData.IE_DATE + " DESC");
    	}
    }
    
    /**
     * @param accountName name of the account
     * @return Return a cursor over every transaction present in the database of the specified account, ordered by time in millisecond
     */
    public Cursor fetchTransactions(String accountName) {
        // No visibility or category filter: every row of the account, newest first.
        return mDatabase.query(TransactionMetaData.IE_TABLE, null, 
        		TransactionMetaData.IE_ACCOUNT + "=?",
                new String[]{accountName}, null, null, TransactionMetaData.IE_DATE + " DESC");
    }
    
    /**
     * Both time bounds are inclusive. When an account is given, hidden rows and the transfer and
     * bill categories are included; without one they are excluded, as in the other list queries.
     */
    public Cursor fetchTransactions(int e_i, @Nullable String account, long startingTimeMillis, long endingTimeMillis) {
    	if(e_i > 1) {
    		if(TextUtils.isEmpty(account)) {
    			return mDatabase.query(TransactionMetaData.IE_TABLE, null,
            		TransactionMetaData.IE_DATE + " >= " + startingTimeMillis +
            		" AND " + TransactionMetaData.IE_DATE + " <= " + endingTimeMillis +
					" AND " + TransactionMetaData.IE_VISIBLE + "=1" +
        			" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
        			" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
        			" AND " + TransactionMetaData.IE_CATEGORY + "!=?",
        			new String[]{"Transfer between accounts", "CCARD_Monthly_Bill", "CCARD_Manual_Bill"}, 
        			null, null, TransactionMetaData.IE_DATE + " DESC");
    		}
    		else {
    			return mDatabase.query(TransactionMetaData.IE_TABLE, null,
            			TransactionMetaData.IE_ACCOUNT + "=?" +
            			" AND " + TransactionMetaData.IE_DATE + " >= " + startingTimeMillis +
                		" AND " + TransactionMetaData.IE_DATE + " <= " + endingTimeMillis, 
                		new String[]{account}, null, null, TransactionMetaData.IE_DATE + " DESC");
    		}
    	}
    	else {
    		if(TextUtils.isEmpty(account)) {
    			return mDatabase.query(TransactionMetaData.IE_TABLE, null, TransactionMetaData.E_I + "=" + e_i +
            			" AND " + TransactionMetaData.IE_DATE + " >= " + startingTimeMillis +
                		" AND " + TransactionMetaData.IE_DATE + " <= " + endingTimeMillis +
						" AND " + TransactionMetaData.IE_VISIBLE + "=1" +
            			" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
            			" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
            			" AND " + TransactionMetaData.IE_CATEGORY + "!=?",
            			new String[]{"Transfer between accounts", "CCARD_Monthly_Bill", "CCARD_Manual_Bill"}, 
            			null, null, TransactionMetaData.IE_DATE + " DESC");
    		}
    		else {
    			return mDatabase.query(TransactionMetaData.IE_TABLE, null, TransactionMetaData.E_I + "=" + e_i +
            			" AND " + TransactionMetaData.IE_ACCOUNT + "=?" +
            			" AND " + TransactionMetaData.IE_DATE + " >= " + startingTimeMillis +
                		" AND " + TransactionMetaData.IE_DATE + " <= " + endingTimeMillis,
                		new String[]{account},
                		null, null, TransactionMetaData.IE_DATE + " DESC");
    		}
    	}
    }
	
	/**
     * @param e_i 0 = expense - 1 = income - else = both
     * @param category category of the transactions
     * @return Return a cursor over the list of transactions using that category
     */
    public Cursor fetchTransactions(int e_i, String category, boolean onlyVisible) {
    	// e_i below 2 filters by type, and onlyVisible adds used=1.
    	if(e_i < 2) {
	    	if(onlyVisible) {
	    		return mDatabase.query(TransactionMetaData.IE_TABLE, null, TransactionMetaData.E_I + "=" + e_i +
	        			" AND " + TransactionMetaData.IE_CATEGORY + "=?" +
	        			" AND " + TransactionMetaData.IE_VISIBLE + "=1",
	        			new String[]{category}, null, null, TransactionMetaData.IE_DATE + " DESC");
	    	}
	    	else {
	    		return mDatabase.query(TransactionMetaData.IE_TABLE, null, TransactionMetaData.E_I + "=" + e_i +
	        			" AND " + TransactionMetaData.IE_CATEGORY + "=?",
	        			new String[]{category}, null, null, TransactionMetaData.IE_DATE + " DESC");
	    	}
    	}
    	else {
    		if(onlyVisible) {
	    		return mDatabase.query(TransactionMetaData.IE_TABLE, null, TransactionMetaData.IE_CATEGORY + "=?" +
	        			" AND " + TransactionMetaData.IE_VISIBLE + "=1",
	        			new String[]{category}, null, null, TransactionMetaData.IE_DATE + " DESC");
	    	}
	    	else {
	    		return mDatabase.query(TransactionMetaData.IE_TABLE, null, TransactionMetaData.IE_CATEGORY + "=?",
	        			new String[]{category}, null, null, TransactionMetaData.IE_DATE + " DESC");
	    	}
    	}
    }
    
    /**
     * Builds one WHERE clause piece by piece and collects bound arguments in argsSelection; each
     * piece is appended together with its values in the same order as its ? placeholders, because
     * SQLite binds arguments by position.
     */
    public Cursor fetchTransactions(int eiFilter,
									@Nullable String account,
									long fromMinuteEpoch,
									long toMinuteEpoch,
									@Nullable String category,
									@Nullable String notes,
									@Nullable String fromTo) {
    	
    	String selection = null;
    	ArrayList<String> argsSelection = new ArrayList<String>();
    	
    	// Any other eiFilter, such as 2, keeps both types.
    	if(eiFilter == 0 || eiFilter == 1) {
    		selection = TransactionMetaData.E_I + "=" + eiFilter;
    	}
    	
    	// The date range applies only when fromMinuteEpoch is non-zero and lower than
    	// toMinuteEpoch; both bounds are inclusive.
    	if(fromMinuteEpoch != 0 && (fromMinuteEpoch < toMinuteEpoch)) {
    		if(TextUtils.isEmpty(selection)) {
    			selection = TransactionMetaData.IE_DATE + " >= " + fromMinuteEpoch +
    			" AND " + TransactionMetaData.IE_DATE + " <= " + toMinuteEpoch;
    		} else {
    			selection = selection.concat(" AND " + TransactionMetaData.IE_DATE + " >= " + fromMinuteEpoch +
    			" AND " + TransactionMetaData.IE_DATE + " <= " + toMinuteEpoch);
    		}
    	}
    	
    	// With an account the query keeps all of that account's rows; without one, hidden rows and
    	// the three internal categories are excluded. Either branch adds a clause, so selection is
    	// never empty after this step.
    	if(!TextUtils.isEmpty(account)) {
    		
    		if(TextUtils.isEmpty(selection)) {
    			selection = TransactionMetaData.IE_ACCOUNT + "=?";
    		} else {
    			selection = selection.concat(" AND " + TransactionMetaData.IE_ACCOUNT + "=?");
    		}
    		
    		argsSelection.add(account);
    	}
    	else { //account null, just concat the correct condition
    		
    		if(TextUtils.isEmpty(selection)) {
    			selection = TransactionMetaData.IE_CATEGORY + "!=?" +
        			" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
        			" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
        			" AND " + TransactionMetaData.IE_VISIBLE + "=1";
    		} else {		
    			selection = selection.concat(" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
    	    			" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
    	    			" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
    	    			" AND " + TransactionMetaData.IE_VISIBLE + "=1");
    		}
    		
    		argsSelection.add("Transfer between accounts");
    		argsSelection.add("CCARD_Monthly_Bill");
    		argsSelection.add("CCARD_Manual_Bill");
    	}
    	
    	// Since selection is non-empty from here on, only the concatenating branches below run. A
    	// value containing ", " is treated as a list: "Food, Rent" becomes (category=? OR
    	// category=?) with Food and Rent bound in that order.
    	if(!TextUtils.isEmpty(category)) {
    		
    		if(!category.contains(", ")) { //single category
    		
	    		if(TextUtils.isEmpty(selection)) {
	    			selection = TransactionMetaData.IE_CATEGORY + "=?";
	    		} else {
	    			selection = selection.concat(" AND " + TransactionMetaData.IE_CATEGORY + "=?");
	    		}
	    		
	    		argsSelection.add(category);
    		}
    		else { //multiple categories
    			
    			String[] categories = category.split(", ");
    			
    			if(TextUtils.isEmpty(selection)) {
	    			selection = "(" + TransactionMetaData.IE_CATEGORY + "=?";
	    		} else {
	    			selection = selection.concat(" AND (" + TransactionMetaData.IE_CATEGORY + "=?");
	    		}
    			
    			argsSelection.add(categories[0]);
    			
    			for(int i = 1; i < categories.length; i++) { //starting at 1 since the first one has been added already
    				
    				selection = selection.concat(" OR " + TransactionMetaData.IE_CATEGORY + "=?");
    				argsSelection.add(categories[i]);
    			}
    			
    			selection = selection.concat(")");
    		}
    	}
    	
    	// Notes and from/to match anywhere in the text: the value is wrapped in % for LIKE, so
    	// "gift" matches "birthday gift", and SQLite's LIKE ignores ASCII case.
    	if(!TextUtils.isEmpty(notes)) {

    		if(TextUtils.isEmpty(selection)) {
    			selection = TransactionMetaData.IE_NOTES + "=?";
    		} else {
    			selection = selection.concat(" AND " + TransactionMetaData.IE_NOTES + " LIKE? ");
    		}
    		
    		argsSelection.add("%" + notes + "%");
    	}
    	
    	if(!TextUtils.isEmpty(fromTo)) {
    		
    		if(TextUtils.isEmpty(selection)) {
    			selection = TransactionMetaData.IE_FROM_TO + " LIKE? ";
    		} else {
    			selection = selection.concat(" AND " + TransactionMetaData.IE_FROM_TO + " LIKE? ");
    		}
    		
    		argsSelection.add("%" + fromTo + "%");
    	}

    	// toArray with a sized array gives the bound arguments in the order they were collected
    	// above.
    	return mDatabase.query(TransactionMetaData.IE_TABLE, null, selection,
        		argsSelection.toArray(new String[argsSelection.size()]), null, null, TransactionMetaData.IE_DATE + " DESC");
    }
    
    /**
     * Returns only the value column, plus the rate when findExchangeRates is set, for visible rows
     * of one type in an inclusive date range without the transfer and bill categories; the caller
     * does the summing.
     */
    public Cursor fetchTransactionsValue(int trType, long startingTime, long endingTime, boolean findExchangeRates) {
    	if(findExchangeRates) {
    		return mDatabase.query(TransactionMetaData.IE_TABLE, new String[]{TransactionMetaData.IE_VALUE, TransactionMetaData.IE_REVERSED_EXCHANGE_RATE},
					TransactionMetaData.E_I + "=" + trType + " AND " +
					TransactionMetaData.IE_DATE + " >= " + startingTime + " AND " +
					TransactionMetaData.IE_DATE + " <= " + endingTime +
	    			" AND " + TransactionMetaData.IE_VISIBLE + "=1" +
					" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
	    			" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
	    			" AND " + TransactionMetaData.IE_CATEGORY + "!=?",
	    			new String[]{"Transfer between accounts", "CCARD_Monthly_Bill", "CCARD_Manual_Bill"}, null, null, null);
    	}
    	else {
    		return mDatabase.query(TransactionMetaData.IE_TABLE, new String[]{TransactionMetaData.IE_VALUE},
					TransactionMetaData.E_I + "=" + trType + " AND " +
					TransactionMetaData.IE_DATE + " >= " + startingTime + " AND " +
					TransactionMetaData.IE_DATE + " <= " + endingTime +
	    			" AND " + TransactionMetaData.IE_VISIBLE + "=1" +
					" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
	    			" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
	    			" AND " + TransactionMetaData.IE_CATEGORY + "!=?",
	    			new String[]{"Transfer between accounts", "CCARD_Monthly_Bill", "CCARD_Manual_Bill"}, null, null, null);
    	}
    }
    
    /**
     * Uses the same selection builder as the filtered fetchTransactions, except that the date
     * range needs toMinuteEpoch to be non-zero and the category is bound as one value, then sums
     * the matching rows into one signed total.
     */
    public double fetchTransactionsValueFiltered(int trType,
			@Nullable String account,
			long fromMinuteEpoch,
			long toMinuteEpoch,
			@Nullable String category,
			@Nullable String notes,
			@Nullable String fromTo,
			boolean forceExchangeRatesMode) {

		String selection = null;
		ArrayList<String> argsSelection = new ArrayList<String>();
		
		if(trType == 0 || trType == 1) {
			selection = TransactionMetaData.E_I + "=" + trType;
		}
		
		// Passing 0 as toMinuteEpoch turns the date filter off, as recalculateAccountValue does.
		if(toMinuteEpoch != 0 && (fromMinuteEpoch < toMinuteEpoch)) {
			if(TextUtils.isEmpty(selection)) {
				selection = TransactionMetaData.IE_DATE + " >= " + fromMinuteEpoch +
				" AND " + TransactionMetaData.IE_DATE + " <= " + toMinuteEpoch;
			} else {
				selection = selection.concat(" AND " + TransactionMetaData.IE_DATE + " >= " + fromMinuteEpoch +
				" AND " + TransactionMetaData.IE_DATE + " <= " + toMinuteEpoch);
			}
		}
    	
    	if(!TextUtils.isEmpty(account)) {
    		
    		if(TextUtils.isEmpty(selection)) {
    			selection = TransactionMetaData.IE_ACCOUNT + "=?";
    		} else {
    			selection = selection.concat(" AND " + TransactionMetaData.IE_ACCOUNT + "=?");
    		}
    		
    		argsSelection.add(account);
    	}
    	else { //account null, just concat the correct condition
    		
    		if(TextUtils.isEmpty(selection)) {
    			selection = TransactionMetaData.IE_CATEGORY + "!=?" +
        			" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
        			" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
        			" AND " + TransactionMetaData.IE_VISIBLE + "=1";
    		} else {		
    			selection = selection.concat(" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
    	    			" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
    	    			" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
    	    			" AND " + TransactionMetaData.IE_VISIBLE + "=1");
    		}
    		
    		argsSelection.add("Transfer between accounts");
    		argsSelection.add("CCARD_Monthly_Bill");
    		argsSelection.add("CCARD_Manual_Bill");
    	}
		
		// The category is bound as one exact value here, with no splitting on ", ".
		if(!TextUtils.isEmpty(category)) {
    		
    		if(TextUtils.isEmpty(selection)) {
    			selection = TransactionMetaData.IE_CATEGORY + "=?";
    		} else {
    			selection = selection.concat(" AND " + TransactionMetaData.IE_CATEGORY + "=?");
    		}
    		
    		argsSelection.add(category);
    	}
    	
    	if(!TextUtils.isEmpty(notes)) {

    		if(TextUtils.isEmpty(selection)) {
    			selection = TransactionMetaData.IE_NOTES + "LIKE?";
    		} else {
    			selection = selection.concat(" AND " + TransactionMetaData.IE_NOTES + " LIKE? ");
    		}
    		
    		argsSelection.add("%" + notes + "%");
    	}
    	
    	if(!TextUtils.isEmpty(fromTo)) {
    		
    		if(TextUtils.isEmpty(selection)) {
    			selection = TransactionMetaData.IE_FROM_TO + " LIKE? ";
    		} else {
    			selection = selection.concat(" AND " + TransactionMetaData.IE_FROM_TO + " LIKE? ");
    		}
    		
    		argsSelection.add("%" + fromTo + "%");
    	}

		Cursor cursor;
		double output = 0;
		
		// Raw values: trType 0 gives minus the sum of expenses, 1 the sum of incomes, 2 incomes
		// minus expenses, and any other type leaves the result at 0. For example expenses of 20
		// and 30 with trType 0 return -50.
		if(!forceExchangeRatesMode) {
			
			cursor = mDatabase.query(TransactionMetaData.IE_TABLE, new String[]{TransactionMetaData.E_I, TransactionMetaData.IE_VALUE}, selection,
        		argsSelection.toArray(new String[argsSelection.size()]), null, null, null);
	    
			int valueIndex = cursor.getColumnIndex(TransactionMetaData.IE_VALUE);
		
			switch(trType) {				
				case 0:
				case 1: {
					if(cursor.moveToFirst()) {
						do {
							output += cursor.getDouble(valueIndex);
						}
						while (cursor.moveToNext());
					}
					
					if(trType == 0) {
						output = -output;
					}
					break;
				}
				case 2: {

					int eiIndex = cursor.getColumnIndex(TransactionMetaData.E_I);
					
					if(cursor.moveToFirst()) {

						do {
							if(cursor.getInt(eiIndex) == 0) {
								output -= cursor.getDouble(valueIndex);
							}
							else {
								output += cursor.getDouble(valueIndex);
							}
						}
						while (cursor.moveToNext());
					}
					break;
				}
				default: {
					break;
				}
			}
			
		}
		else {
			
			// Exchange mode also selects each row's rate so amounts can be converted before they
			// are summed.
			cursor = mDatabase.query(TransactionMetaData.IE_TABLE, new String[]{TransactionMetaData.E_I, TransactionMetaData.IE_VALUE, TransactionMetaData.IE_REVERSED_EXCHANGE_RATE}, selection,
        			argsSelection.toArray(new String[argsSelection.size()]), null, null, null);
			
			int valueIndex = cursor.getColumnIndex(TransactionMetaData.IE_VALUE);
			int exchangeRateIndex = cursor.getColumnIndex(TransactionMetaData.IE_REVERSED_EXCHANGE_RATE);
			
			double exchangeRate;
			
			switch(trType) {				
				case 0:
				case 1: {
					if(cursor.moveToFirst()) {
						do {
							exchangeRate = cursor.getDouble(exchangeRateIndex);
							
							// Rows whose rate is 0 or below are added unconverted; for example 40
							// at rate 1.5 adds 60, while 40 at rate 0 adds 40.
							if(exchangeRate > 0) {
								output += cursor.getDouble(valueIndex)*exchangeRate;
							}
							else {
								output += cursor.getDouble(valueIndex);
							}
						}
						while (cursor.moveToNext());
					}
					
					if(trType == 0) {
						output = -output;
					}
					break;
				}
				case 2: {

					// 0.0 means no account was selected, which sends the loop below to the per-row
					// rates.
					exchangeRate = 0.0;
					
					boolean isAccountAlreadySelected = false;
					
					// With an account named, the account's stored rate is used for every row, not
					// the rate saved on each transaction.
					if(!TextUtils.isEmpty(account)) {
						isAccountAlreadySelected = true;
						exchangeRate = getAccountExchangeRate(account);
						
						if(exchangeRate == 0) {
							exchangeRate = 1;
						}
					}
					
					int eiIndex = cursor.getColumnIndex(TransactionMetaData.E_I);
					
					if(cursor.moveToFirst()) {
						
						// A rate of exactly 1 skips the multiplications; the result equals the
						// plain signed sum.
						if(exchangeRate == 1.0) { //account selected and set to 1.0 exchange rate (faster calculations)
							do {
								if(cursor.getInt(eiIndex) == 0) {
									output -= cursor.getDouble(valueIndex);
								}
								else {
									output += cursor.getDouble(valueIndex);
								}
							}
							while (cursor.moveToNext());
						}
						else {
							do {
								// Without an account each row's own rate is used, with 0 or
								// infinity counting as 1. For example an income of 100 at rate 0.5
								// and an expense of 20 at rate 0 give 50 - 20 = 30.
								if(!isAccountAlreadySelected) {
									exchangeRate = cursor.getDouble(exchangeRateIndex);
									
									if(exchangeRate == 0 || Double.isInfinite(exchangeRate)) {
										exchangeRate = 1;
									}
								}
								
								if(cursor.getInt(eiIndex) == 0) {
									output -= cursor.getDouble(valueIndex)*exchangeRate;
								}
								else {
									output += cursor.getDouble(valueIndex)*exchangeRate;
								}
							}
							while (cursor.moveToNext());
						}
					}
					break;
				}
				default: {
					break;
				}
			}
		}
		cursor.close();
		
		return output;
	}
    
    /**
     * Returns at most numberOfTransactions rows, oldest first. The date window applies only when
     * endingTime is positive and after initialTime; otherwise all dates are included. Naming an
     * account includes hidden rows and the transfer and bill categories, while leaving it empty
     * excludes them.
     */
    public Cursor fetchFirstNTransactionsInPeriod(int e_i, String account, long initialTime, long endingTime, int numberOfTransactions) {
    	
    	if(endingTime > 0 && initialTime < endingTime) {
    		if(e_i > 1) {
    			if(TextUtils.isEmpty(account)) {
		    		return mDatabase.query(TransactionMetaData.IE_TABLE, null,
		    			TransactionMetaData.IE_DATE + " >= " + initialTime + " AND " +
		    			TransactionMetaData.IE_DATE + " <= " + endingTime +
    					" AND " + TransactionMetaData.IE_VISIBLE + "=1" +
		    			" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
		    			" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
		    			" AND " + TransactionMetaData.IE_CATEGORY + "!=?", new String[]{"Transfer between accounts", "CCARD_Monthly_Bill", "CCARD_Manual_Bill"},
		    			null, null, TransactionMetaData.IE_DATE + " ASC", Integer.toString(numberOfTransactions));
    			}
    			else {
    				return mDatabase.query(TransactionMetaData.IE_TABLE, null,
    		    			TransactionMetaData.IE_ACCOUNT + "=?" +
    		    			" AND " + TransactionMetaData.IE_DATE + " >= " + initialTime + " AND " +
    		    			TransactionMetaData.IE_DATE + " <= " + endingTime, new String[]{account},
    		    			null, null, TransactionMetaData.IE_DATE + " ASC", Integer.toString(numberOfTransactions));
    			}
    		}
    		else { //filter by e_i (expense or income)
    			if(TextUtils.isEmpty(account)) {
	    			return mDatabase.query(TransactionMetaData.IE_TABLE, null,
	    					TransactionMetaData.E_I + "=" + e_i + " AND " +
	    					TransactionMetaData.IE_DATE + " >= " + initialTime + " AND " +
	    					TransactionMetaData.IE_DATE + " <= " + endingTime +
	    					" AND " + TransactionMetaData.IE_VISIBLE + "=1" +
	    	    			" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
	    	    			" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
	    	    			" AND " + TransactionMetaData.IE_CATEGORY + "!=?", new String[]{"Transfer between accounts", "CCARD_Monthly_Bill", "CCARD_Manual_Bill"},
		    				null, null, TransactionMetaData.IE_DATE + " ASC", Integer.toString(numberOfTransactions));
    			}
    			else {
    				return mDatabase.query(TransactionMetaData.IE_TABLE, null,
    						TransactionMetaData.E_I + "=" + e_i + " AND " +
    						TransactionMetaData.IE_ACCOUNT + "=?" +
    						" AND " + TransactionMetaData.IE_DATE + " >= " + initialTime + " AND " +
    						TransactionMetaData.IE_DATE + " <= " + endingTime,
    		    			new String[]{account}, null, null,
    		    			TransactionMetaData.IE_DATE + " ASC",
    		    			Integer.toString(numberOfTransactions));
    			}
    		}
    	}
    	else { //consider every transaction independent of the time
    		
    		if(e_i > 1) {
    			if(TextUtils.isEmpty(account)) {
		    		return mDatabase.query(TransactionMetaData.IE_TABLE, null,
		    			TransactionMetaData.IE_VISIBLE + "=1" +
		    			" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
		    			" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
		    			" AND " + TransactionMetaData.IE_CATEGORY + "!=?", new String[]{"Transfer between accounts", "CCARD_Monthly_Bill", "CCARD_Manual_Bill"},
		    			null, null, TransactionMetaData.IE_DATE + " ASC", Integer.toString(numberOfTransactions));
    			}
    			else {
    				return mDatabase.query(TransactionMetaData.IE_TABLE, null,
    						TransactionMetaData.IE_ACCOUNT + "=?",
    		    			new String[]{account}, null, null,
    		    			TransactionMetaData.IE_DATE + " ASC",
    		    			Integer.toString(numberOfTransactions));
    			}
    		}
    		else { //filter by e_i (expense or income)
    			if(TextUtils.isEmpty(account)) {
	    			return mDatabase.query(TransactionMetaData.IE_TABLE, null,
	    					TransactionMetaData.E_I + "=" + e_i + " AND " +
	    					TransactionMetaData.IE_VISIBLE + "=1" +
	    					" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
	    	    			" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
	    	    			" AND " + TransactionMetaData.IE_CATEGORY + "!=?", new String[]{"Transfer between accounts", "CCARD_Monthly_Bill", "CCARD_Manual_Bill"},
		    				null, null, TransactionMetaData.IE_DATE + " ASC", Integer.toString(numberOfTransactions));
    			}
    			else {
    				return mDatabase.query(TransactionMetaData.IE_TABLE, null,
    						TransactionMetaData.E_I + "=" + e_i + " AND " +
    						TransactionMetaData.IE_ACCOUNT + "=?",
    		    			new String[]{account}, null, null,
    		    			TransactionMetaData.IE_DATE + " ASC",
    		    			Integer.toString(numberOfTransactions));
    			}
    		}
    	}
    }
	
	/**
	 * Signed sum of a card's transactions in an inclusive date range, leaving out the two
	 * bill-payment categories but keeping transfers and hidden rows; it returns 0 and logs when
	 * the name is not a credit card.
	 */
	public double fetchCreditCardValueNoPayments(@NonNull String ccArd, long beginningTime, long endTime) {
		double output = 0;
		
		//just to be sure it is a real credit card...
		if(isAccountOrCCard(ccArd) == 1) {
			Cursor cursor = mDatabase.query(TransactionMetaData.IE_TABLE, new String[]{TransactionMetaData.E_I, TransactionMetaData.IE_VALUE},
	        		TransactionMetaData.IE_ACCOUNT + "=?" +
	        		" AND " + TransactionMetaData.IE_DATE + " >= " + beginningTime +
	        		" AND " + TransactionMetaData.IE_DATE + " <= " + endTime +
	        		" AND " + TransactionMetaData.IE_CATEGORY + "!=?" +
	        		" AND " + TransactionMetaData.IE_CATEGORY + "!=?",
	        		new String[]{ccArd, "CCARD_Monthly_Bill", "CCARD_Manual_Bill"},
	        		null, null, null);
			
			int e_iIndex = cursor.getColumnIndex(TransactionMetaData.E_I);
			int valueIndex = cursor.getColumnIndex(TransactionMetaData.IE_VALUE);
			
			if(cursor.moveToFirst()) {
					do {
						if(cursor.getInt(e_iIndex) == 0) {
								output -= cursor.getDouble(valueIndex);
						}
						else {
								output += cursor.getDouble(valueIndex);
						}
					}
					while (cursor.moveToNext());
			}
			cursor.close();
		}
		else {
			Log.e("Database", "fetchCreditCardValueNoPayments() -> creditCard is not a credit card");
		}
		return output;
	}
	
	/**
     * @param e_i 0 = expense - 1 = income
     * @param category category of the transaction
     * @param account account name of the transaction
     * @param date time in millisecond of the transaction
     * @return transaction ID, 0 if not found
     */
	public int getTransactionIdByAccCatDate(int e_i, String category, String account, long date) {
		// Returns the id of the first row with exactly this type, account, category and date, or 0
		// when the account or card does not exist or nothing matches.
		int id = 0;
		//check that the account or credit card exists
		Cursor accountCCardCursor = fetchAccountAndCCardByName(account);
		
		if(accountCCardCursor.moveToFirst()) {
			
			Cursor cursor = mDatabase.query(TransactionMetaData.IE_TABLE, null,
          			TransactionMetaData.E_I + "=" + e_i +
          			" AND " + TransactionMetaData.IE_ACCOUNT + "=?" +
          			" AND " + TransactionMetaData.IE_CATEGORY + "=?" +
          			" AND " + TransactionMetaData.IE_DATE + " = " + date,
          			new String[]{account, category}, null, null, null);
          	
			if (cursor.moveToFirst()) {
          		id = cursor.getInt(cursor.getColumnIndex(TransactionMetaData.ID));
			}
          	cursor.close();
		}
		accountCCardCursor.close();
		
		return id;
	}
	
	/**
     * @param e_i 0 = expense - 1 = income - else = both
     * @return Return a cursor over the list of different 'from or to' values, ordered alphabetically
     */
	public Cursor getFromToValues(int e_i) {
	    // GROUP BY on from_or_to returns each distinct non-null value once, sorted ascending; an
	    // e_i other than 0 or 1 covers both types.
	    return (e_i != 0 && e_i != 1) ?
	    		mDatabase.query(TransactionMetaData.IE_TABLE, new String[]{TransactionMetaData.IE_FROM_TO},
	    		TransactionMetaData.IE_FROM_TO + " IS NOT NULL", null, TransactionMetaData.IE_FROM_TO, null, TransactionMetaData.IE_FROM_TO + " ASC") :
	    			mDatabase.query(TransactionMetaData.IE_TABLE, new String[]{TransactionMetaData.IE_FROM_TO},
	    		TransactionMetaData.E_I + "=" + e_i + " AND " + TransactionMetaData.IE_FROM_TO + " IS NOT NULL",
	    		null, TransactionMetaData.IE_FROM_TO, null, TransactionMetaData.IE_FROM_TO + " ASC");
	}
	
	/**
	 * Changes the rate of one transaction only and marks it with syncState 0, after the usual
	 * guard on 0, negative or infinite rates.
	 */
	public void editTransactionExchangeRate(int transactionId, double reversedExchangeRate) {
		ContentValues cv = new ContentValues();
		
		cv.put(TransactionMetaData.IE_REVERSED_EXCHANGE_RATE, (reversedExchangeRate <= 0 || Double.isInfinite(reversedExchangeRate)) ? 1.0 : reversedExchangeRate);
        cv.put(Database.SYNC_STATE, 0);
        
        mDatabase.update(TransactionMetaData.IE_TABLE, cv, TransactionMetaData.ID + "=" + transactionId, null);
	}
	
	/**
	 * Counts transaction rows with a photo name; scheduled transactions are not included, unlike
	 * in getPhotoAttachedNames.
	 */
	public int getNumberOfPhotoTaken() {
		Cursor cursor = mDatabase.query(TransactionMetaData.IE_TABLE, null,
				TransactionMetaData.IE_PHOTO_NAME + " IS NOT NULL", null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	//retrieve each photo file name attached to transactions and scheduled ones
	public HashSet<String> getPhotoAttachedNames() {
		// Collects photo names from both tables into a set, so a file name used by a transaction
		// and by a scheduled transaction appears once.
		HashSet<String> output = new HashSet<String>();
		Cursor cursor = mDatabase.query(TransactionMetaData.IE_TABLE, new String[]{TransactionMetaData.IE_PHOTO_NAME},
				TransactionMetaData.IE_PHOTO_NAME + " IS NOT NULL", null, null, null, null);
		
		if(cursor.moveToFirst()) {
			int photoNameColumn = cursor.getColumnIndex(TransactionMetaData.IE_PHOTO_NAME);
			do {
				output.add(cursor.getString(photoNameColumn));
			} while(cursor.moveToNext());
		}
		cursor.close();
		
		cursor = mDatabase.query(ScheduledMetaData.SCHEDULED_TRANSACTIONS_TABLE, new String[]{ScheduledMetaData.ST_PHOTO_NAME},
				ScheduledMetaData.ST_PHOTO_NAME + " IS NOT NULL", null, null, null, null);
		
		if(cursor.moveToFirst()) {
			int photoNameColumn = cursor.getColumnIndex(ScheduledMetaData.ST_PHOTO_NAME);
			do {
				output.add(cursor.getString(photoNameColumn));
			} while(cursor.moveToNext());
		}
		cursor.close();
		
		return output;
	}
    
    /**
     * Removes the row and logs its online id as type 0; the account balance is not changed here.
     */
    public void deleteTransaction(int id, @Nullable String onlineId) {
    	mDatabase.delete(TransactionMetaData.IE_TABLE, TransactionMetaData.ID + " = " + id, null);
    	
    	if(!TextUtils.isEmpty(onlineId)) {
    		insertDeletedObject(0, onlineId);
    	}
    }
    
    /**
     * @param accountName account name of the transaction
     * @param date time in millisecond of the transaction
     * @return true if the account exists, false otherwise
     */
    public boolean deleteTransferBetweenAccountTransaction(String accountName, long date) {
    	
    	// Searches only the account table, so a credit card name returns false. The transfer is
    	// found within 100 milliseconds either side of date, and only the first matching row is
    	// deleted; true means the account exists, even if no transfer matched.
    	boolean success = true;
    	int id;
    	String onlineId;
    	
    	//check if account is an account
		Cursor accountCCardCursor = fetchAccountByName(accountName);
		
		if(accountCCardCursor.moveToFirst()) {
			Cursor cursor = mDatabase.query(TransactionMetaData.IE_TABLE, null,
          			TransactionMetaData.IE_ACCOUNT + "=?" +
          			" AND " + TransactionMetaData.IE_CATEGORY + "=?" +
          			" AND " + TransactionMetaData.IE_DATE + " >= " + (date - 100) +
          			" AND " + TransactionMetaData.IE_DATE + " <= " + (date + 100),
          			new String[]{
          			accountName, "Transfer between accounts"},
          			null,
          			null, null);
          	
			if (cursor.moveToFirst()) {
          		id = cursor.getInt(cursor.getColumnIndex(TransactionMetaData.ID));
          		onlineId = cursor.getString(cursor.getColumnIndex(Database.ID_ONLINE));
          		
          		mDatabase.delete(TransactionMetaData.IE_TABLE, TransactionMetaData.ID + "=" + id, null);
          		
          		if(!TextUtils.isEmpty(onlineId)) {
        			insertDeletedObject(0, onlineId);
        		}
          	}
			
          	cursor.close();
		}
		else {
			success = false;
		}
		accountCCardCursor.close();
		
    	return success;
    }
    
    /**
     * Unlike the transfer variant, the name may belong to an account or a card, and the date must
     * match exactly; only the first match is deleted, and true only means the name exists.
     */
    public boolean deleteCCardPaymentTransaction(int eiFilter, String category, String accountOrCCard, long date) {
    	boolean success = true;
    	int id;
    	String transactionOnlineId;
    	
    	//check if it is a real account or a credit card
		Cursor accountCCardCursor = fetchAccountAndCCardByName(accountOrCCard);
		
		if(accountCCardCursor.moveToFirst()) {
			/*
			 * Transaction can be both income or expense
			 */
			
			Cursor cursor = mDatabase.query(TransactionMetaData.IE_TABLE, null,
          			TransactionMetaData.E_I + "=" + eiFilter +
          			" AND " + TransactionMetaData.IE_ACCOUNT + "=?" +
          			" AND " + TransactionMetaData.IE_CATEGORY + "=?" +
          			" AND " + TransactionMetaData.IE_DATE + " = " + date,
          			new String[]{accountOrCCard, category}, null, null, null);
          	
			if (cursor.moveToFirst()) {
          		id = cursor.getInt(cursor.getColumnIndex(TransactionMetaData.ID));
          		transactionOnlineId = cursor.getString(cursor.getColumnIndex(Database.ID_ONLINE));
          		
          		mDatabase.delete(TransactionMetaData.IE_TABLE, TransactionMetaData.ID + "=" + id, null);
          		
          		if(!TextUtils.isEmpty(transactionOnlineId)) {
        			insertDeletedObject(0, transactionOnlineId);
        		}
          	}
			
          	cursor.close();
		}
		else {
			success = false;
		}
		accountCCardCursor.close();
		
    	return success;
    }
    
    /**
     * Rename every transaction with a category equal to oldName with newName
     * @param eiFilter 0 = expense, 1 = income
     * @param oldName old name of the category
     * @param newName new name
     */
    public void renameTransactionsCategory(int eiFilter, String oldName, String newName, boolean cloudSave) {
    	// The type filter keeps a category of the same name in the other type unchanged.
    	ContentValues cv = new ContentValues();
    	
    	cv.put(TransactionMetaData.IE_CATEGORY, newName);
    	
    	if(cloudSave) {
    		cv.put(Database.SYNC_STATE, 0);
    	}
    	
    	mDatabase.update(TransactionMetaData.IE_TABLE, cv,
                TransactionMetaData.E_I + "=" + eiFilter +
                " AND " + TransactionMetaData.IE_CATEGORY + "=?", new String[]{oldName});
    }
	
	/****************************************************************************************************
	 * 													BUDGETS											*
	 ****************************************************************************************************
	 */
	/**
	 * Create a new single category budget (custom budgets, time = 3, are refused)
	 */
	public void insertNewBudget(String category, double budget, int time) {
		// Single-category budgets use the category as their name; time 3 is kept for custom
		// date-range budgets, which insertNewCustomBudget creates.
		if(time == 3) {
			Log.e("Database", "Error: insertNewBudget cannot create custom budget(time = 3)");
		}
		else {
			ContentValues cv = new ContentValues();
		
			cv.put(Database.BudgetMetaData.BUDGET_NAME, category);
			cv.put(BudgetMetaData.BUDGET_CATEGORY, category);
			cv.put(BudgetMetaData.BUDGET_MAX_VALUE, budget);
			cv.put(BudgetMetaData.BUDGET_TIME, time);
		    
			//set position of new budget to be the last
		    Cursor cursor = fetchBudgetsByTime(time);
		    
		    // The count of budgets in the same period plus one places the new one last; positions
		    // are compacted only when reorderBudgets runs.
		    int position = cursor.getCount();
		    
		    cursor.close();
		    
	        cv.put(BudgetMetaData.BUDGET_POSITION, position + 1);
			cv.put(Database.SYNC_STATE, 0);
			
			mDatabase.insert(BudgetMetaData.BUDGET_TABLE, null, cv);
		}
	}
	
	/**
	 * category may hold several names joined by ", ", which fetchBudgetsByCategory matches with
	 * LIKE; a non-empty icon name is what fetchBudgetsMultiCategory uses to find these budgets.
	 */
	public void insertNewMultiCategoryBudget(String name, String iconName, int iconId, String category, double budget, int time) {
		if(time == 3) {
			Log.e("Database", "Error: insertNewBudget cannot create custom budget(time = 3)");
		}
		else {
			ContentValues cv = new ContentValues();
		
			cv.put(Database.BudgetMetaData.BUDGET_NAME, name);
			cv.put(BudgetMetaData.BUDGET_ICON_NAME, iconName);
			cv.put(BudgetMetaData.BUDGET_ICON_ID, iconId);
			cv.put(BudgetMetaData.BUDGET_CATEGORY, category);
			cv.put(BudgetMetaData.BUDGET_MAX_VALUE, budget);
			cv.put(BudgetMetaData.BUDGET_TIME, time);
		    
			//set position of new budget to be the last
		    Cursor cursor = fetchBudgetsByTime(time);
		    
		    int position = cursor.getCount();
		    
		    cursor.close();
		    
	        cv.put(BudgetMetaData.BUDGET_POSITION, position + 1);
			cv.put(Database.SYNC_STATE, 0);
			
			mDatabase.insert(BudgetMetaData.BUDGET_TABLE, null, cv);
		}
	}
	
	/**
	 * Custom budgets always get time 3, and their position is counted among the other time 3
	 * budgets only.
	 */
	public void insertNewCustomBudget(String category, double budget, long dateFrom, long dateTo, int duration, int repeat, int recreateAfter) {
		ContentValues cv = new ContentValues();
		
		cv.put(Database.BudgetMetaData.BUDGET_NAME, category);
		cv.put(BudgetMetaData.BUDGET_CATEGORY, category);
		cv.put(BudgetMetaData.BUDGET_MAX_VALUE, budget);
		cv.put(BudgetMetaData.BUDGET_TIME, 3);
		cv.put(BudgetMetaData.BUDGET_DATE_FROM, dateFrom);
		cv.put(BudgetMetaData.BUDGET_DATE_TO, dateTo);
		cv.put(BudgetMetaData.BUDGET_DAYS_DURATION, duration);
		cv.put(BudgetMetaData.BUDGET_REPEAT, repeat);
		cv.put(BudgetMetaData.BUDGET_STOP_DAYS, recreateAfter);
	    
		//set position of new budget to be the last
	    Cursor cursor = fetchBudgetsByTime(3);
	    
	    int position = cursor.getCount();
	    
	    cursor.close();
	    
        cv.put(BudgetMetaData.BUDGET_POSITION, position + 1);
        cv.put(Database.SYNC_STATE, 0);
        
		mDatabase.insert(BudgetMetaData.BUDGET_TABLE, null, cv);
	}
	
	/**
	 * Multi-category form of the custom budget: named and given an icon as in
	 * insertNewMultiCategoryBudget, dated as in insertNewCustomBudget.
	 */
	public void insertNewMultiCategoryCustomBudget(String name,
													String iconName,
													int iconId,
													String category,
													double budget,
													long dateFrom,
													long dateTo,
													int duration,
													int repeat,
													int recreateAfter) {
		ContentValues cv = new ContentValues();
		
		cv.put(Database.BudgetMetaData.BUDGET_NAME, name);
		cv.put(BudgetMetaData.BUDGET_ICON_NAME, iconName);
		cv.put(BudgetMetaData.BUDGET_ICON_ID, iconId);
		cv.put(BudgetMetaData.BUDGET_CATEGORY, category);
		cv.put(BudgetMetaData.BUDGET_MAX_VALUE, budget);
		cv.put(BudgetMetaData.BUDGET_TIME, 3);
		cv.put(BudgetMetaData.BUDGET_DATE_FROM, dateFrom);
		cv.put(BudgetMetaData.BUDGET_DATE_TO, dateTo);
		cv.put(BudgetMetaData.BUDGET_DAYS_DURATION, duration);
		cv.put(BudgetMetaData.BUDGET_REPEAT, repeat);
		cv.put(BudgetMetaData.BUDGET_STOP_DAYS, recreateAfter);
	    
		//set position of new budget to be the last
	    Cursor cursor = fetchBudgetsByTime(3);
	    
	    int position = cursor.getCount();
	    
	    cursor.close();
	    
        cv.put(BudgetMetaData.BUDGET_POSITION, position + 1);
        cv.put(Database.SYNC_STATE, 0);
        
		mDatabase.insert(BudgetMetaData.BUDGET_TABLE, null, cv);
	}
	
	/**
	 * Only the limit changes; name, category and period stay as stored.
	 */
	public void editBudget(int budgetID, double newMax) {
		ContentValues cv = new ContentValues();
		
		cv.put(BudgetMetaData.BUDGET_MAX_VALUE, newMax);
		cv.put(Database.SYNC_STATE, 0);
		
		mDatabase.update(BudgetMetaData.BUDGET_TABLE, cv, BudgetMetaData.ID + "=" + budgetID, null);
	}
	
	/**
	 * time and the date range fields are left as they are.
	 */
	public void editMultiCategoryBudget(int budgetID, String name, String iconName, int iconId, String category, double budget) {
		ContentValues cv = new ContentValues();
		
		cv.put(Database.BudgetMetaData.BUDGET_NAME, name);
		cv.put(BudgetMetaData.BUDGET_ICON_NAME, iconName);
		cv.put(BudgetMetaData.BUDGET_ICON_ID, iconId);
		cv.put(BudgetMetaData.BUDGET_CATEGORY, category);
		cv.put(BudgetMetaData.BUDGET_MAX_VALUE, budget);
	    
        cv.put(Database.SYNC_STATE, 0);
        
		mDatabase.update(BudgetMetaData.BUDGET_TABLE, cv, BudgetMetaData.ID + "=" + budgetID, null);
	}
	
	//edit a custom budget
	public void editCustomBudget(int budgetID,
								double value,
								long dateFrom,
								long dateTo,
								int daysDuration,
								int recreate,
								int recreateAfter) {
		// Name and category are not written, so a custom budget keeps its category here;
		// editMultiCategoryCustomBudget changes those as well.
		ContentValues cv = new ContentValues();
		
		cv.put(BudgetMetaData.BUDGET_MAX_VALUE, value);
		cv.put(BudgetMetaData.BUDGET_DATE_FROM, dateFrom);
		cv.put(BudgetMetaData.BUDGET_DATE_TO, dateTo);
		cv.put(BudgetMetaData.BUDGET_DAYS_DURATION, daysDuration);
		cv.put(BudgetMetaData.BUDGET_REPEAT, recreate);
		cv.put(BudgetMetaData.BUDGET_STOP_DAYS, recreateAfter);
		
        cv.put(Database.SYNC_STATE, 0);
        
		mDatabase.update(BudgetMetaData.BUDGET_TABLE, cv, BudgetMetaData.ID + "=" + budgetID, null);
	}
	
	//edit a custom multi category budget
	public void editMultiCategoryCustomBudget(int budgetID,
									 String name,
									 String iconName,
									 int iconId,
									 String category,
									 double value,
									 long dateFrom,
									 long dateTo,
									 int daysDuration,
									 int recreate,
									 int recreateAfter) {
		ContentValues cv = new ContentValues();
		
		cv.put(BudgetMetaData.BUDGET_NAME, name);
		cv.put(BudgetMetaData.BUDGET_ICON_NAME, iconName);
		cv.put(BudgetMetaData.BUDGET_ICON_ID, iconId);
		cv.put(BudgetMetaData.BUDGET_MAX_VALUE, value);
		cv.put(BudgetMetaData.BUDGET_CATEGORY, category);
		cv.put(BudgetMetaData.BUDGET_DATE_FROM, dateFrom);
		cv.put(BudgetMetaData.BUDGET_DATE_TO, dateTo);
		cv.put(BudgetMetaData.BUDGET_DAYS_DURATION, daysDuration);
		cv.put(BudgetMetaData.BUDGET_REPEAT, recreate);
		cv.put(BudgetMetaData.BUDGET_STOP_DAYS, recreateAfter);
		
        cv.put(Database.SYNC_STATE, 0);
        
		mDatabase.update(BudgetMetaData.BUDGET_TABLE, cv, BudgetMetaData.ID + "=" + budgetID, null);
	}
	
	/**
	 * Moves a custom budget to its next date range without touching syncState.
	 */
	public void editCustomBudgetAfterAutomaticUpdate(int budgetID, long dateFrom, long dateTo) {
		ContentValues cv = new ContentValues();
		
		cv.put(BudgetMetaData.BUDGET_DATE_FROM, dateFrom);
		cv.put(BudgetMetaData.BUDGET_DATE_TO, dateTo);
		
		mDatabase.update(BudgetMetaData.BUDGET_TABLE, cv, BudgetMetaData.ID + "=" + budgetID, null);
	}
	
	/**
	 * @return Return a cursor to every budget present in the database
	 */
	public Cursor fetchBudgets() {
        // Sorted by period, then by custom position inside each period.
        return mDatabase.query(BudgetMetaData.BUDGET_TABLE, null, null, null, null, null,
        		BudgetMetaData.BUDGET_TIME + " ASC, " + BudgetMetaData.BUDGET_POSITION + " ASC");
    }
	
	public Cursor fetchBudgetsByTime(int time) {
		return mDatabase.query(BudgetMetaData.BUDGET_TABLE, null, BudgetMetaData.BUDGET_TIME + "=" + time,
        		null, null, null, BudgetMetaData.BUDGET_POSITION + " ASC");
	}
	
	public Cursor fetchBudgetsMultiCategory(){
		// Rows with a non-null, non-empty icon_name; in this class only the multi-category insert
		// and edit methods write that column.
		return mDatabase.query(BudgetMetaData.BUDGET_TABLE, null, BudgetMetaData.BUDGET_ICON_NAME + " IS NOT NULL AND " + BudgetMetaData.BUDGET_ICON_NAME + " != \"\"", null,
        		null, null, null);
	}
	
	/**
	 * Get Cursor to budget by its own ID
	 * 
	 * @param budgetID budget ID
	 * @return return a cursor to the budget
	 */
	public Cursor fetchBudgetByID(int budgetID) {
		return mDatabase.query(BudgetMetaData.BUDGET_TABLE, null, BudgetMetaData.ID + "=" + budgetID, 
				null, null, null, null);
	}
	
	/**
	 * A period of -1 or below returns matches from every period.
	 */
	public Cursor fetchBudgetByNameAndPeriod(String budgetName, int period) {
		if(period >= 0) {
			return mDatabase.query(BudgetMetaData.BUDGET_TABLE, null, BudgetMetaData.BUDGET_NAME + "=?" +
				" AND " + BudgetMetaData.BUDGET_TIME + "=" + period, new String[]{budgetName}, 
				null, null, null);
		}
		else { //-1 for every period allowed
			return mDatabase.query(BudgetMetaData.BUDGET_TABLE, null, BudgetMetaData.BUDGET_NAME + "=?", 
					new String[]{budgetName}, null, null, null);
		}
	}
	
	/**
	 * Return a cursor to the list of budgets of a specific category
	 * 
	 * @param category category of the budget (not the name!)
	 * @return return a cursor to budgets
	 */
	public Cursor fetchBudgetsByCategory(String category, boolean onlySingleCategory) {
		// The wider query matches a single-category budget whose name equals its category, or any
		// budget whose category list holds the name next to a ", " separator. For example "Food"
		// matches "Rent, Food" through the first pattern and "Food, Rent" through the second; LIKE
		// ignores ASCII case.
		if(onlySingleCategory) {
			return mDatabase.query(BudgetMetaData.BUDGET_TABLE, null, BudgetMetaData.BUDGET_CATEGORY + "=?", 
					new String[]{category}, null, null, BudgetMetaData.BUDGET_TIME + " ASC");
		}
		else {
			return mDatabase.query(BudgetMetaData.BUDGET_TABLE, null, "(" + BudgetMetaData.BUDGET_NAME + "=" + BudgetMetaData.BUDGET_CATEGORY +
				" AND " + BudgetMetaData.BUDGET_CATEGORY + "=?)" +
				" OR " + BudgetMetaData.BUDGET_CATEGORY + " LIKE?" +
				" OR " + BudgetMetaData.BUDGET_CATEGORY + " LIKE? ", new String[]{category, "%, " + category + "%", "%" + category + ", %"},
				null, null, BudgetMetaData.BUDGET_TIME + " ASC");
		}
	}
	
	/**
	 * == is SQLite's alternative equality operator; the result is true when any budget with this
	 * exact category exists in the period.
	 */
	public boolean isBudgetPresent(String category, int time) {
		boolean output = false;
		
		Cursor cursor = mDatabase.query(BudgetMetaData.BUDGET_TABLE, null, BudgetMetaData.BUDGET_TIME + "==" + time +
				" AND " + BudgetMetaData.BUDGET_CATEGORY + "=?", 
				new String[]{category}, null, null, null);
		
		if(cursor.moveToFirst()) {
			output = true;
		}
		
		cursor.close();
		
		return output;
	}
	
	/**
	 * Sums the limits of every budget in one period; 0 when there are none.
	 */
	public double getTotalBudgetsValueInPeriod(int period) {
		double output = 0;
		
		Cursor cursor = mDatabase.query(BudgetMetaData.BUDGET_TABLE, new String[]{BudgetMetaData.BUDGET_MAX_VALUE},
				BudgetMetaData.BUDGET_TIME + "=" + period, null, null, null, null);
		
		if(cursor.moveToFirst()) {
			int budgetValueIndex = cursor.getColumnIndex(BudgetMetaData.BUDGET_MAX_VALUE);
			do {
				output += cursor.getDouble(budgetValueIndex);
			} while(cursor.moveToNext());
		}
		
		cursor.close();
		
		return output;
	}
	
	/**
	 * Periods 0 to 3 are compacted one at a time, since each period keeps its own numbering.
	 */
	public void reorderAllBudgets() {
		reorderBudgets(0);
		reorderBudgets(1);
		reorderBudgets(2);
		reorderBudgets(3);
	}
	
	/**
	 * Reorder budget in custom order, used mainly after changing position or deleting a budget
	 */
	public void reorderBudgets(int time) {
		// Same compaction as reorderAccounts, restricted to one period and updating rows by id.
		ContentValues cv = new ContentValues();
		int position = 0;
		
		Cursor cursor = fetchBudgetsByTime(time);
		
		try {
			if (cursor.moveToFirst()) {
				do {
					//position is saved for each budget
					cv.put(BudgetMetaData.BUDGET_POSITION, position);
					mDatabase.update(BudgetMetaData.BUDGET_TABLE, cv, BudgetMetaData.ID + "=" +
							cursor.getInt(cursor.getColumnIndex(BudgetMetaData.ID)), null);
					position++;
				} while (cursor.moveToNext());
			}
		}
		catch (CursorIndexOutOfBoundsException e) {
			//ignored
		}
		
		cursor.close();
	}
	
	/**
	 * Change the position of the budget
	 * 
	 * @param budgetID Budget ID to update
	 * @param newPosition new position where to move the budget
	 */
	public void changeBudgetPosition(int budgetID, int time, int newPosition, boolean cloudSave) {
		// Same shift algorithm as changeAccountPosition, applied within one period; the budget
		// must belong to the period given in time, since its position is used as a row index in
		// that period's cursor.
		ContentValues cv = new ContentValues();
		
		if(cloudSave) {
			cv.put(Database.SYNC_STATE, 0);
		}
		
		// Compacting first makes each budget's position equal to its row index in
		// fetchBudgetsByTime(time).
		reorderBudgets(time);
		int oldPosition = 0;
		
		//first get old position of the budget changing its position
		Cursor cursor;
		cursor = fetchBudgetByID(budgetID);
		if(cursor.moveToFirst()) {
			oldPosition = cursor.getInt(cursor.getColumnIndex(BudgetMetaData.BUDGET_POSITION));
		}
		cursor.close();
		
		cursor = fetchBudgetsByTime(time);
		try {
			if (cursor.moveToFirst()) {
				int budgetIDIndex = cursor.getColumnIndex(BudgetMetaData.ID);
				if(newPosition > oldPosition) {
					//select the budget that follows the current budget
					cursor.moveToPosition(oldPosition + 1);
				
					//move back all the items up to the new position of the budget we are moving
					do {
						cv.put(BudgetMetaData.BUDGET_POSITION, oldPosition);
						mDatabase.update(BudgetMetaData.BUDGET_TABLE, cv, BudgetMetaData.ID + "=" + cursor.getInt(budgetIDIndex), null);
						
						oldPosition++;
					} while(cursor.moveToNext() && newPosition != oldPosition);
				}
				else {
					//select the budget that precedes the current budget
					cursor.moveToPosition(oldPosition - 1);
				
					//move forward all the items down to the new position of the budget we are moving
					do {
						cv.put(BudgetMetaData.BUDGET_POSITION, oldPosition);
						mDatabase.update(BudgetMetaData.BUDGET_TABLE, cv, BudgetMetaData.ID + "=" + cursor.getInt(budgetIDIndex), null);
						
						oldPosition--;
					} while(cursor.moveToPrevious() && newPosition != oldPosition);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			//if something not accounted for happen the procedure will be skipped
		}
		finally {
			cursor.close();
		}
		
		//final step: set new position for the budget
		cv.put(BudgetMetaData.BUDGET_POSITION, newPosition);
		mDatabase.update(BudgetMetaData.BUDGET_TABLE, cv, BudgetMetaData.ID + "=" + budgetID, null);
		
		//now every item has to be reordered
		reorderBudgets(time);
	}
	
	public void setBudgetIconId(int budgetId, int iconId) {
		ContentValues cv = new ContentValues();
		
		cv.put(BudgetMetaData.BUDGET_ICON_ID, iconId);
	    
		mDatabase.update(BudgetMetaData.BUDGET_TABLE, cv, BudgetMetaData.ID + "=" + budgetId, null);
	}
	
	/**
	 * Updates every budget with this name in the given period.
	 */
	public void setBudgetIconId(String name, int time, int iconId) {
		ContentValues cv = new ContentValues();
		
		cv.put(BudgetMetaData.BUDGET_ICON_ID, iconId);
	    
		mDatabase.update(BudgetMetaData.BUDGET_TABLE, cv, BudgetMetaData.BUDGET_NAME + "=? AND " + BudgetMetaData.BUDGET_TIME + "=" + time, new String[]{name});
	}
	
	/**
	 * Type 5 in deletedObjects marks a budget.
	 */
	public void deleteBudget(int budgetId, @Nullable String onlineId) {
		mDatabase.delete(BudgetMetaData.BUDGET_TABLE, BudgetMetaData.ID + "=" + budgetId, null);
		
		if(!TextUtils.isEmpty(onlineId)) {
			insertDeletedObject(5, onlineId);
		}
	}
	
	/**
	 * Exact category match, so multi-category budgets whose list merely contains the category are
	 * not returned.
	 */
	private Cursor fetchBudgetsByCategoryAndPeriod(String category, int period) {
		if(period >= 0) {
			return mDatabase.query(BudgetMetaData.BUDGET_TABLE, null, BudgetMetaData.BUDGET_CATEGORY + "=?" +
				" AND " + BudgetMetaData.BUDGET_TIME + "=" + period, new String[]{category}, 
				null, null, null);
		}
		else { //-1 for every period allowed
			return mDatabase.query(BudgetMetaData.BUDGET_TABLE, null, BudgetMetaData.BUDGET_CATEGORY + "=?", 
					new String[]{category}, null, null, null);
		}
	}
	
	/**
	 * Delete every budget with category equals to the param category
	 * @param category category of budget we want to delete
	 */
	private void deleteBudgets(String category) {
		// Deletes the category's budgets across all periods, one row at a time so that each online
		// id can be logged.
		Cursor cursor = fetchBudgetsByCategoryAndPeriod(category, -1);

		int budgetIdColumn;
		int budgetOnlineIdColumn;
		
		budgetIdColumn = cursor.getColumnIndex(BudgetMetaData.ID);
		budgetOnlineIdColumn = cursor.getColumnIndex(ID_ONLINE);
		
		if(cursor.moveToFirst()) {
			int budgetId;
			String budgetOnlineId;
			
			do {
				budgetId = cursor.getInt(budgetIdColumn);
				budgetOnlineId = cursor.getString(budgetOnlineIdColumn);
				
				mDatabase.delete(BudgetMetaData.BUDGET_TABLE, BudgetMetaData.ID + "=" + budgetId, null);
				
				if(!TextUtils.isEmpty(budgetOnlineId)) {
					insertDeletedObject(5, budgetOnlineId);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
	}
	
	/**
	 * Both name and category are set to the new value, and only rows whose category equals the old
	 * one exactly are changed, so multi-category lists keep the old name.
	 */
	public void renameBudgetsCategory(String oldCategory, String newCategory, boolean cloudSave) {
		ContentValues cv = new ContentValues();
    	
    	cv.put(BudgetMetaData.BUDGET_NAME, newCategory);
    	cv.put(BudgetMetaData.BUDGET_CATEGORY, newCategory);
    	
    	if(cloudSave) {
    		cv.put(Database.SYNC_STATE, 0);
    	}
    	
    	mDatabase.update(BudgetMetaData.BUDGET_TABLE, cv,
                BudgetMetaData.BUDGET_CATEGORY + "=?", new String[]{oldCategory});
	}
	
	/**
	 * time holds the period code, 3 being the custom date range; date_from and date_to are
	 * declared real but written from long millisecond values.
	 */
	public static class BudgetMetaData {
		public static final String BUDGET_TABLE = "budget";
		
		public static final String ID = "_id";
		
		public static final String BUDGET_CATEGORY = "category";
		/**
		 * The budget limit.
		 */
		public static final String BUDGET_MAX_VALUE = "value";
		public static final String BUDGET_TIME = "time";
		public static final String BUDGET_POSITION = "position";
		public static final String BUDGET_NAME = "name";
		public static final String BUDGET_ICON_NAME = "icon_name";
		public static final String BUDGET_ICON_ID = "icon_id";
		public static final String BUDGET_DATE_FROM = "date_from";
		public static final String BUDGET_DATE_TO = "date_to";
		public static final String BUDGET_DAYS_DURATION = "duration_in_days";
		public static final String BUDGET_REPEAT = "repeat";
		public static final String BUDGET_STOP_DAYS = "stop_days";
	}
	
	/****************************************************************************************************
	 * 														CATEGORY									*
	 ****************************************************************************************************
	 */
	/**
	 * Create a new category
	 * 
	 * @param categoryType type of category (0 = expense, 1 = income)
	 * @param categoryName category name
	 * @param iconName image name attached to the category
	 * @return returns the row ID of the new category, 0 if the checks fail
	 */
	public int insertNewCategory(int categoryType, @NonNull String categoryName, @NonNull String iconName, int iconId,
			boolean controlBeforeInsert) {
		// Returns 0 when the checks are requested and fail: an empty name or icon, or a name
		// already used in that category type. Otherwise it returns the new row id, or -1 when the
		// insert fails.
		int output = 0;
		
		boolean readyToProceed = true;
		
		if(controlBeforeInsert) {
			//check for problem and abort if there is any
			if(TextUtils.isEmpty(categoryName) || TextUtils.isEmpty(iconName) || existCategory(categoryType, categoryName)) {
				readyToProceed = false;
			}
		}
		
		if(readyToProceed) {
			// Compacting first makes positions 0..n-1, so the row count is the next free position.
			reorderCategories(categoryType);
			
			ContentValues cv = new ContentValues();
			cv.put(CATEGORY_NAME, categoryName);
			cv.put(CATEGORY_ICON_NAME, iconName);
			cv.put(CATEGORY_ICON_ID, iconId);
			cv.put(Database.SYNC_STATE, 0);
			
			Cursor cursor;
			
			if(categoryType == 0) {
				cursor = fetchCategoriesExpense(false);
			}
			else {
				cursor = fetchCategoriesIncome(false);
			}
			
			// count - 1 + 1 equals the count: with four categories at 0 to 3, the new one goes to
			// 4.
			cv.put(CATEGORY_POSITION, cursor.getCount() - 1 + 1);
	
			cursor.close();
			
			if(categoryType == 0) {
				output = (int)mDatabase.insert(CATEGORIES_EXPENSE_TABLE, null, cv);
			}
			else {
				output = (int)mDatabase.insert(CATEGORIES_INCOME_TABLE, null, cv);
			}
		}
		
		return output;
	}
	
	/**
	 * Create a new category at a given position
	 * 
	 * @param categoryType type of category (0 = expense, 1 = income)
	 * @param categoryName category name
	 * @param iconName image name attached to the category
	 */
	public void insertNewCategory(int categoryType, @NonNull String categoryName, @NonNull String iconName, int iconId, int position) {
			
		// Writes the given position with no duplicate check and no reorder.
		ContentValues cv = new ContentValues();
		cv.put(CATEGORY_NAME, categoryName);
		cv.put(CATEGORY_ICON_NAME, iconName);
		cv.put(CATEGORY_ICON_ID, iconId);
		cv.put(CATEGORY_POSITION, position);
	    cv.put(Database.SYNC_STATE, 0);
		
		if(categoryType == 0) {
			mDatabase.insert(CATEGORIES_EXPENSE_TABLE, null, cv);
		}
		else {
			mDatabase.insert(CATEGORIES_INCOME_TABLE, null, cv);
		}
	}
	
	/**
	 * @param categoryType 0 = expense, otherwise income
	 * @return Return a cursor over the list of categories, ordered by position or by name
	 */
	public Cursor fetchCategories(int categoryType, boolean alphabeticalOrder) {
		// categoryType 0 reads expenses; any other value reads incomes.
		if(categoryType == 0) {
			if(!alphabeticalOrder) {
				return mDatabase.query(CATEGORIES_EXPENSE_TABLE, null, null, null, null, null, CATEGORY_POSITION + " ASC");
			}
			else {
				return mDatabase.query(CATEGORIES_EXPENSE_TABLE, null, null, null, null, null, CATEGORY_NAME + " ASC");
			}
		}
		else {
			if(!alphabeticalOrder) {
				return mDatabase.query(CATEGORIES_INCOME_TABLE, null, null, null, null, null, CATEGORY_POSITION + " ASC");
			}
			else {
				return mDatabase.query(CATEGORIES_INCOME_TABLE, null, null, null, null, null, CATEGORY_NAME + " ASC");
			}
		}
    }
	
	public Cursor fetchCategoriesExpense(boolean alphabeticalOrder) {
		if(!alphabeticalOrder) {
			return mDatabase.query(CATEGORIES_EXPENSE_TABLE, null, null, null, null, null, CATEGORY_POSITION + " ASC");
		}
		else {
			return mDatabase.query(CATEGORIES_EXPENSE_TABLE, null, null, null, null, null, CATEGORY_NAME + " ASC");
		}
	}
	
	public Cursor fetchCategoriesIncome(boolean alphabeticalOrder) {
		if(!alphabeticalOrder) {
			return mDatabase.query(CATEGORIES_INCOME_TABLE, null, null, null, null, null, CATEGORY_POSITION + " ASC");
		}
		else {
			return mDatabase.query(CATEGORIES_INCOME_TABLE, null, null, null, null, null, CATEGORY_NAME + " ASC");
		}
	}
	
	public Cursor fetchCategoryById(int categoryType, int categoryId) {
		if(categoryType == 0) {
			return mDatabase.query(CATEGORIES_EXPENSE_TABLE, null, ID + "=" + categoryId, null, null, null, null);
		}
		else {
			return mDatabase.query(CATEGORIES_INCOME_TABLE, null, ID + "=" + categoryId, null, null, null, null);
		}
	}
	
	/**
	 * Delete category from database
	 * 
	 * @param categoryType category type (0 = expense, 1 = income)
	 * @param categoryId category ID to be deleted
	 */
	public void deleteCategory(int categoryType, int categoryId, @Nullable String onlineId) {
		// For expense categories the name is read before the row is deleted, because budgets refer
		// to categories by name; income categories have no budgets removed. Transactions that use
		// the category are left unchanged in both cases.
		if(categoryType == 0) {
			String nameCategory = null;
			Cursor cursor;
			
			cursor = fetchCategoryById(0, categoryId);
			if(cursor.moveToFirst()) {
				nameCategory = cursor.getString(cursor.getColumnIndex(Database.CATEGORY_NAME));
			}
			cursor.close();
			
			mDatabase.delete(CATEGORIES_EXPENSE_TABLE, ID + "=" + categoryId, null);
			
			if(!TextUtils.isEmpty(nameCategory)) {
				//delete also the budgets of the category
				deleteBudgets(nameCategory);
			}
			
			reorderCategories(0);
		}
		else {
			mDatabase.delete(CATEGORIES_INCOME_TABLE, ID + "=" + categoryId, null);
			
			reorderCategories(1);
		}
		
		if(!TextUtils.isEmpty(onlineId)) {
			// Type 4 in deletedObjects marks a category.
			insertDeletedObject(4, onlineId);
		}
	}
	
	/**
	 * Deletes by name with no reorder, budget cleanup or deletion log.
	 */
	public void deleteCategory(int categoryType, String categoryName) {
		if(categoryType == 0) {
			mDatabase.delete(CATEGORIES_EXPENSE_TABLE, CATEGORY_NAME + "=?", new String[]{categoryName});
		}
		else {
			mDatabase.delete(CATEGORIES_INCOME_TABLE, CATEGORY_NAME + "=?", new String[]{categoryName});
		}
	}
	
	//POSITION CHANGE + REORDER ALL CATEGORIES
	
	public void changeCategoryPositionExpense(@NonNull String categoryName, int newPosition, boolean cloudSave) {
		// Same shift algorithm as changeAccountPosition, run on the expense table; the reorder at
		// the start makes positions match the cursor's row indexes.
		reorderCategories(0);
		
		ContentValues cv = new ContentValues();
		
		if(cloudSave) {
			cv.put(Database.SYNC_STATE, 0);
		}
		
		int oldPosition = 0;
		
		//first get old position of the category changing its position
		Cursor cursor;
		cursor = mDatabase.query(CATEGORIES_EXPENSE_TABLE, null,
				CATEGORY_NAME + "=?", new String[]{categoryName}, null, null, null);
		if(cursor.moveToFirst()) {
			oldPosition = cursor.getInt(cursor.getColumnIndex(CATEGORY_POSITION));
		}
		cursor.close();
		
		cursor = fetchCategoriesExpense(false);
		try {
			if (cursor.moveToFirst()) {
				int categoryNameIndex = cursor.getColumnIndex(CATEGORY_NAME);
				
				if(newPosition > oldPosition) {
					//select the category that follows the current category
					cursor.moveToPosition(oldPosition + 1);
				
					//move back all the items up to the new position of the category we are moving
					do {
						cv.put(CATEGORY_POSITION, oldPosition);
						mDatabase.update(CATEGORIES_EXPENSE_TABLE, cv, 
								CATEGORY_NAME + "=?", new String[]{cursor.getString(categoryNameIndex)});
						oldPosition++;
					} while(cursor.moveToNext() && newPosition != oldPosition);
				}
				else {
					//select the category that precedes the current category
					cursor.moveToPosition(oldPosition - 1);
				
					//move forward all the items down to the new position of the category we are moving
					do {
						cv.put(CATEGORY_POSITION, oldPosition);
						mDatabase.update(CATEGORIES_EXPENSE_TABLE, cv, 
								CATEGORY_NAME + "=?", new String[]{cursor.getString(categoryNameIndex)});
						oldPosition--;
					} while(cursor.moveToPrevious() && newPosition != oldPosition);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			//if something not accounted for happen the procedure will be skipped
		}
		finally {
			cursor.close();
		}
		
		//final step: set new position for the category
		cv.put(CATEGORY_POSITION, newPosition);
		mDatabase.update(CATEGORIES_EXPENSE_TABLE, cv,
				CATEGORY_NAME + "=?", new String[]{categoryName});
		
		reorderCategories(0);
	}
	
	/**
	 * Income form of changeCategoryPositionExpense; the two differ only in the table used.
	 */
	public void changeCategoryPositionIncome(String categoryName, int newPosition, boolean cloudSave) {
		reorderCategories(1);
		
		ContentValues cv = new ContentValues();
		
		if(cloudSave) {
			cv.put(Database.SYNC_STATE, 0);
		}
		
		int oldPosition = 0;
		
		//first get old position of the category changing its position
		Cursor cursor;
		cursor = mDatabase.query(CATEGORIES_INCOME_TABLE, null, CATEGORY_NAME + "=?",
				new String[]{categoryName}, null, null, null);
		if(cursor.moveToFirst()) {
			oldPosition = cursor.getInt(cursor.getColumnIndex(CATEGORY_POSITION));
		}
		cursor.close();
		
		cursor = fetchCategoriesIncome(false);
		try {
			if (cursor.moveToFirst()) {
				int categoryNameIndex = cursor.getColumnIndex(CATEGORY_NAME);
				
				if(newPosition > oldPosition) {
					//select the category that follows the current category
					cursor.moveToPosition(oldPosition + 1);
				
					//move back all the items up to the new position of the category we are moving
					do {
						cv.put(CATEGORY_POSITION, oldPosition);
						mDatabase.update(CATEGORIES_INCOME_TABLE, cv, 
								CATEGORY_NAME + "=?", new String[]{cursor.getString(categoryNameIndex)});
						oldPosition++;
					} while(cursor.moveToNext() && newPosition != oldPosition);
				}
				else {
					//select the category that precedes the current category
					cursor.moveToPosition(oldPosition - 1);
				
					//move forward all the items down to the new position of the category we are moving
					do {
						cv.put(CATEGORY_POSITION, oldPosition);
						mDatabase.update(CATEGORIES_INCOME_TABLE, cv, 
								CATEGORY_NAME + "=?", new String[]{cursor.getString(categoryNameIndex)});
						oldPosition--;
					} while(cursor.moveToPrevious() && newPosition != oldPosition);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			//if something not accounted for happen the procedure will be skipped
		}
		finally {
			cursor.close();
		}
		
		//final step: set new position for the category
		cv.put(CATEGORY_POSITION, newPosition);
		mDatabase.update(CATEGORIES_INCOME_TABLE, cv,
				CATEGORY_NAME + "=?", new String[]{categoryName});
		
		reorderCategories(1);
	}
	
	/**
	 * Compacts one category table to 0..n-1 in its current order, writing each row by id through
	 * setCategoryPosition.
	 */
	public void reorderCategories(int categoryType) {
		Cursor cursor;
		
		if(categoryType == 0) {
			cursor = fetchCategoriesExpense(false);
		}
		else {
			cursor = fetchCategoriesIncome(false);
		}
		
		if(cursor.moveToFirst()) {	
			int position = 0;
			int _idColumn = cursor.getColumnIndex(ID);
			
			do {
				setCategoryPosition(categoryType, cursor.getInt(_idColumn), position);
				
				position++;
			} while(cursor.moveToNext());
		}
		
		cursor.close();
	}
	
	//NAME CHANGE
	
	public void editCategory(int categoryType, int categoryId, @NonNull String oldCategoryName, @Nullable String newCategoryName, 
			@Nullable String newPictureName, int newIconId) {
		// A rename needs both names non-empty and different; it is then cascaded to transactions,
		// templates and scheduled transactions of the same type with cloudSave true, and for
		// expenses to budgets with cloudSave false.
		ContentValues cv = new ContentValues();
		
		if(!TextUtils.isEmpty(oldCategoryName) && !TextUtils.isEmpty(newCategoryName) && !oldCategoryName.equals(newCategoryName)) {
			cv.put(CATEGORY_NAME, newCategoryName);
			
			//change name on corresponding transactions
			renameTransactionsCategory(categoryType, oldCategoryName, newCategoryName, true);
			renameTransactionsTemplateCategory(categoryType, oldCategoryName, newCategoryName, true);
			renameScheduledTransaction(categoryType, oldCategoryName, newCategoryName, true);
			if(categoryType == 0) {
				renameBudgetsCategory(oldCategoryName, newCategoryName, false);
			}
		}
		
		// Icon name and icon id change only when given; an empty name or an id of 0 keeps the
		// stored icon.
		if(!TextUtils.isEmpty(newPictureName)) {
			cv.put(CATEGORY_ICON_NAME, newPictureName);
		}
		if(newIconId != 0) {
			cv.put(CATEGORY_ICON_ID, newIconId);
		}
		
		cv.put(Database.SYNC_STATE, 0);
		
		// The row is targeted by id when it is positive, otherwise by the old name; with neither,
		// nothing is updated.
		if(categoryId > 0) {
			if(categoryType == 0) {
				mDatabase.update(CATEGORIES_EXPENSE_TABLE, cv, ID + "=" + categoryId, null);
			}
			else {
				mDatabase.update(CATEGORIES_INCOME_TABLE, cv, ID + "=" + categoryId, null);
			}
		}
		else {
			if(!TextUtils.isEmpty(oldCategoryName)) {
				if(categoryType == 0) {
					mDatabase.update(CATEGORIES_EXPENSE_TABLE, cv, CATEGORY_NAME + "=?",
							new String[]{oldCategoryName});
				}
				else {
					mDatabase.update(CATEGORIES_INCOME_TABLE, cv, CATEGORY_NAME + "=?",
							new String[]{oldCategoryName});
				}
			}	
		}
	}
	
	
	//REST OF THE METHODS
	
	/**
	 * Check if category with name "category" already exist in the database
	 * 
	 * @param categoryType type of category (0 = expense, 1 = income)
	 * @param category new category name to check if already exist
	 * @return Return true if already exist a category named like the new one
	 */
	public boolean existCategory(int categoryType, String category) {
		// Exact, case-sensitive match within one type; an empty name returns false.
		boolean controlResult = false;
	    
		if(!TextUtils.isEmpty(category)) {
			if(categoryType == 0) {
		    	Cursor cursor1 = mDatabase.query(CATEGORIES_EXPENSE_TABLE, 
						null, CATEGORY_NAME + "=?", 
						new String[]{category}, null, null, null);
		        
		    	if(cursor1.getCount() > 0) {
		        	controlResult = true;
		        }
		        cursor1.close();
		    }
		    else {
		    	Cursor cursor1 = mDatabase.query(CATEGORIES_INCOME_TABLE, 
				null, CATEGORY_NAME + "=?", 
				new String[]{category}, null, null, null);
		        
		    	if(cursor1.getCount() > 0) {
		        	controlResult = true;
		        }
		        cursor1.close();
		    }
		}
			
		return controlResult;
	}
	
	/**
	 * Get array of string with 2 elements: int icon id and string icon name
	 * @param categoryType category type
	 * @param categoryId ID of the category
	 * @return array of strings with icon id ad icon name ([0] = icon_id; [1] = icon_name), both null
	 * if the category is not found
	 */
	public String[] getCategoryIconDetailsById(int categoryType, int categoryId) {
		// Unlike getCategoryIconDetailsByName, a missing category gives an array of two nulls
		// rather than null.
		String[] categoryIconDetails;
		
		Cursor cursor;
		
		if(categoryType == 0) {
			cursor = mDatabase.query(CATEGORIES_EXPENSE_TABLE, new String[]{CATEGORY_ICON_ID, CATEGORY_ICON_NAME}, ID + "=" + categoryId,
					null, null, null, null);
		}
		else {
			cursor = mDatabase.query(CATEGORIES_INCOME_TABLE, new String[]{CATEGORY_ICON_ID, CATEGORY_ICON_NAME}, ID + "=" + categoryId,
					null, null, null, null);
		}
		
		categoryIconDetails = new String[2];
		
		if(cursor.moveToFirst()) {
			categoryIconDetails[0] = cursor.getString(cursor.getColumnIndex(CATEGORY_ICON_ID));
			categoryIconDetails[1] = cursor.getString(cursor.getColumnIndex(CATEGORY_ICON_NAME));
		}
		
		cursor.close();
		
		return categoryIconDetails;
	}
	
	/**
	 * Get array of string with 2 elements: int icon id and string icon name
	 * @param categoryType category type
	 * @param categoryName category name
	 * @return array of strings with icon id ad icon name ([0] = icon_id; [1] = icon_name), returns null 
	 * if the category is not found
	 */
	public String[] getCategoryIconDetailsByName(int categoryType, @NonNull String categoryName) {
		// Both values come back as strings, so callers parse the id, as fetchTransactionObjectById
		// does.
		String[] categoryIconDetails = null;
		
		Cursor cursor;
		
		if(categoryType == 0) {
			cursor = mDatabase.query(CATEGORIES_EXPENSE_TABLE, new String[]{CATEGORY_ICON_ID, CATEGORY_ICON_NAME}, CATEGORY_NAME + "=?",
					new String[]{categoryName}, null, null, null);
		}
		else {
			cursor = mDatabase.query(CATEGORIES_INCOME_TABLE, new String[]{CATEGORY_ICON_ID, CATEGORY_ICON_NAME}, CATEGORY_NAME + "=?",
					new String[]{categoryName}, null, null, null);
		}
		
		if(cursor.moveToFirst()) {
			categoryIconDetails = new String[2];
			categoryIconDetails[0] = cursor.getString(cursor.getColumnIndex(CATEGORY_ICON_ID));
			categoryIconDetails[1] = cursor.getString(cursor.getColumnIndex(CATEGORY_ICON_NAME));
		}
		
		cursor.close();
		
		return categoryIconDetails;
	}
	
	/**
	 * Set new iconId for selected category
	 * @param categoryType category type 0 = expense - 1 = income
	 * @param categoryId category ID
	 * @param iconId new icon ID
	 */
	public void setCategoryIconId(int categoryType, int categoryId, int iconId) {
		ContentValues cv = new ContentValues();
		
		cv.put(CATEGORY_ICON_ID, iconId);
	    
		if(categoryType == 0) {
			mDatabase.update(CATEGORIES_EXPENSE_TABLE, cv, ID + "=" + categoryId, null);
		}
		else {
			mDatabase.update(CATEGORIES_INCOME_TABLE, cv, ID + "=" + categoryId, null);
		}
	}
	
	/**
	 * Set new iconId for selected category
	 * @param categoryType category type 0 = expense - 1 = income
	 * @param categoryName category name
	 * @param iconId new icon ID
	 */
	public void setCategoryIconId(int categoryType, String categoryName, int iconId) {
		ContentValues cv = new ContentValues();
		
		cv.put(CATEGORY_ICON_ID, iconId);
	    
		if(categoryType == 0) {
			mDatabase.update(CATEGORIES_EXPENSE_TABLE, cv, CATEGORY_NAME + "=?", new String[]{categoryName});
		}
		else {
			mDatabase.update(CATEGORIES_INCOME_TABLE, cv, CATEGORY_NAME + "=?", new String[]{categoryName});
		}
	}
	
	/**
	 * Writes one row's position without touching any other row; reorderCategories uses it to
	 * renumber.
	 */
	public void setCategoryPosition(int categoryType, int categoryId, int position) {
		ContentValues cv = new ContentValues();
		
		cv.put(CATEGORY_POSITION, position);
	    
		if(categoryType == 0) {
			mDatabase.update(CATEGORIES_EXPENSE_TABLE, cv, ID + "=" + categoryId, null);
		}
		else {
			mDatabase.update(CATEGORIES_INCOME_TABLE, cv, ID + "=" + categoryId, null);
		}
	}
	
	/****************************************************************************************************
	 * 												TEMPLATES											*
	 ****************************************************************************************************
    */
    /**
     * Creates a new transaction template
     * 
     * @param e_i type of transaction (0 = expense, 1 = income)
     * @param name custom name of the template
     * @param value value of the transaction
     * @param category category name
     * @param account account name used for this transaction
     * @param fromTo from or to field
     * @param notes optional notes for the transaction
     */
	public void insertNewTransactionTemplate(int e_i, String name, double value, String category, String account, String fromTo, String notes) {
	    // Any e_i other than 1 is counted with the expense templates when the position is chosen.
	    ContentValues cv = new ContentValues();
	    cv.put(TemplateMetaData.TEMPLATE_EI, e_i);
	    cv.put(TemplateMetaData.TEMPLATE_NAME, name);
	    cv.put(TemplateMetaData.TEMPLATE_VALUE, value);
	    cv.put(TemplateMetaData.TEMPLATE_CATEGORY, category);
	    cv.put(TemplateMetaData.TEMPLATE_ACCOUNT, account);
	    cv.put(TemplateMetaData.TEMPLATE_FROM_TO, fromTo);
	    cv.put(TemplateMetaData.TEMPLATE_NOTES, notes);
	    cv.put(Database.SYNC_STATE, 0);
	    
	    Cursor cursor;
	    
	    if(e_i == 1) {
	    	cursor = fetchTransactionTemplatesIncome();
	    }
	    else {
	    	cursor = fetchTransactionTemplatesExpenses();
	    }
	    
	    // count - 1, then + 1 below, is just the count: with three templates at 0 to 2 the new one
	    // is stored at 3.
	    int position = cursor.getCount() - 1;
	    
	    cursor.close();
	    
	    cv.put(TemplateMetaData.TEMPLATE_POSITION, position + 1);
	    
	    mDatabase.insert(TemplateMetaData.TEMPLATES_TABLE, null, cv);
	}
    
    /**
     * @return Return a cursor over every template, ordered by position
     */
	public Cursor fetchTransactionTemplates() {
        return mDatabase.query(TemplateMetaData.TEMPLATES_TABLE, null, null,  
                null, null, null, TemplateMetaData.TEMPLATE_POSITION + " ASC");
    }
    
    /**
     * @return Return a cursor over the income templates, ordered by position
     */
	public Cursor fetchTransactionTemplatesIncome() {
        return mDatabase.query(TemplateMetaData.TEMPLATES_TABLE, null,
                TemplateMetaData.TEMPLATE_EI + "=1", null, null, null,
                TemplateMetaData.TEMPLATE_POSITION + " ASC");
    }
	
	/**
     * @return Return a cursor over the expense templates, ordered by position
     */
	public Cursor fetchTransactionTemplatesExpenses() {
        return mDatabase.query(TemplateMetaData.TEMPLATES_TABLE, null,
                TemplateMetaData.TEMPLATE_EI + "=0", null, null, null,
                TemplateMetaData.TEMPLATE_POSITION + " ASC");
    }
    
    /**
     * @param id row ID of the template
     * @return Return a cursor over the row
     */
	public Cursor fetchTransactionTemplateById(int id) {
        return mDatabase.query(TemplateMetaData.TEMPLATES_TABLE, null, ID + "=" + id,
                null, null, null, null);
    }
	
	/**
	 * Template names are not unique in the schema, so more than one row can come back.
	 */
	public Cursor fetchTransactionTemplateByName(String name) {
		return mDatabase.query(TemplateMetaData.TEMPLATES_TABLE, null, TemplateMetaData.TEMPLATE_NAME + "=?",
                new String[]{name}, null, null, null);
	}
    
    /**
     * Modify template values
     * 
     * @param id ID of the template to be updated
     */
	public void editTransactionTemplate(int id, String newName, double newValue, String newCategory, String newAccount, String newFromTo, String newNotes) {
		// i_e and position are not changed here.
		ContentValues cv = new ContentValues();
		
		cv.put(TemplateMetaData.TEMPLATE_NAME, newName);
	    cv.put(TemplateMetaData.TEMPLATE_VALUE, newValue);
	    cv.put(TemplateMetaData.TEMPLATE_CATEGORY, newCategory);
	    cv.put(TemplateMetaData.TEMPLATE_ACCOUNT, newAccount);
	    cv.put(TemplateMetaData.TEMPLATE_FROM_TO, newFromTo);
	    cv.put(TemplateMetaData.TEMPLATE_NOTES, newNotes);
	    cv.put(Database.SYNC_STATE, 0);
	    
	    mDatabase.update(TemplateMetaData.TEMPLATES_TABLE, cv, ID + "=" + id, null);
        
	}
	
	/**
	 * Change template position for reordering process
	 * 
	 * @param e_i 0 = expense, 1 = income
	 * @param templateName name of the template to be moved
	 * @param newPosition new position where to move the item
	 */
	public void changeTemplatePosition(int e_i, String templateName, int newPosition, boolean cloudSave) {		
		// Compacts the template's type first, looks the template up by name and returns without
		// changes if none has that name; the shifting then follows changeAccountPosition within
		// the chosen type.
		reorderTemplates(e_i);
		ContentValues cv = new ContentValues();
		int oldPosition = 0;
		
		if(cloudSave) {
			cv.put(Database.SYNC_STATE, 0);
		}
		
		//get old position of the element to be moved
		Cursor cursor = mDatabase.query(TemplateMetaData.TEMPLATES_TABLE, new String[]{TemplateMetaData.TEMPLATE_POSITION},
				TemplateMetaData.TEMPLATE_NAME + "=?", new String[]{templateName}, null, null, null);
		
		if(cursor.moveToFirst()) {
			oldPosition = cursor.getInt(cursor.getColumnIndex(TemplateMetaData.TEMPLATE_POSITION));
		}
		else { //template does not exist -> abort
			cursor.close();
			return;
		}
		cursor.close();
		
		if(e_i == 0) {
			cursor = fetchTransactionTemplatesExpenses();
		}
		else {
			cursor = fetchTransactionTemplatesIncome();
		}
		try {
			if (cursor.moveToFirst()) {
				int templateNameIndex = cursor.getColumnIndex(TemplateMetaData.TEMPLATE_NAME);
				
				if(newPosition > oldPosition) {
					//select the template that follows the current template
					cursor.moveToPosition(oldPosition + 1);
				
					//move back all the items up to the new position of the template we are moving
					do {
						cv.put(TemplateMetaData.TEMPLATE_POSITION, oldPosition);
						mDatabase.update(TemplateMetaData.TEMPLATES_TABLE, cv, 
								TemplateMetaData.TEMPLATE_NAME + "=?", new String[]{cursor.getString(templateNameIndex)});
						oldPosition++;
					} while(cursor.moveToNext() && newPosition != oldPosition);
				}
				else {
					//select the template that precedes the current template
					cursor.moveToPosition(oldPosition - 1);
				
					//move forward all the items down to the new position of the template we are moving
					do {
						cv.put(TemplateMetaData.TEMPLATE_POSITION, oldPosition);
						mDatabase.update(TemplateMetaData.TEMPLATES_TABLE, cv, 
								TemplateMetaData.TEMPLATE_NAME + "=?", new String[]{cursor.getString(templateNameIndex)});
						oldPosition--;
					} while(cursor.moveToPrevious() && newPosition != oldPosition);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			//if something not accounted for happen the procedure will be skipped
		}
		finally {
			cursor.close();
		}
		
		//final step: set new position for the template
		cv.put(TemplateMetaData.TEMPLATE_POSITION, newPosition);
		mDatabase.update(TemplateMetaData.TEMPLATES_TABLE, cv, TemplateMetaData.TEMPLATE_NAME + "=?",
				new String[]{templateName});
		
		//now every item has to be reordered
		reorderTemplates(e_i);
	}
	
	/**
	 * Single-row position write used by reorderTemplates.
	 */
	private void setTemplatePosition(int id, int position) {
		ContentValues cv = new ContentValues();
		
		cv.put(TemplateMetaData.TEMPLATE_POSITION, position);
	    
	    mDatabase.update(TemplateMetaData.TEMPLATES_TABLE, cv, ID + "=" + id, null);
	}
	
	/**
	 * Reorder positions of table
	 * @param e_i 0 for expenses, 1 for incomes
	 */
	public void reorderTemplates(int e_i) {
		// 0 compacts expense templates; any other value compacts income templates.
		Cursor cursor;
		
		if(e_i == 0) {
			cursor = fetchTransactionTemplatesExpenses();
		}
		else {
			cursor = fetchTransactionTemplatesIncome();
		}
		
		if(cursor.moveToFirst()) {	
			int position = 0;
			int idColumn = cursor.getColumnIndex(ID);
			
			do {
				setTemplatePosition(cursor.getInt(idColumn), position);
				
				position++;
			} while(cursor.moveToNext());
		}
		
		cursor.close();
	}
	
	/**
	 * Private and called only from the rename task.
	 */
	private void transactionTemplatesChangeAccountName(String oldName, String newName, boolean cloudSave) {
		ContentValues cv = new ContentValues();
		
		cv.put(TemplateMetaData.TEMPLATE_ACCOUNT, newName);
		
		if(cloudSave) {
			cv.put(Database.SYNC_STATE, 0);
		}
		
		mDatabase.update(TemplateMetaData.TEMPLATES_TABLE, cv, TemplateMetaData.TEMPLATE_ACCOUNT + "=?",
                new String[]{oldName});
	}
	
	/**
	 * categoryType is compared with i_e, so only templates of the same type are renamed.
	 */
	public void renameTransactionsTemplateCategory(int categoryType, String oldName, String newName, boolean cloudSave) {
		ContentValues cv = new ContentValues();
    	
    	cv.put(TemplateMetaData.TEMPLATE_CATEGORY, newName);
    	
    	if(cloudSave) {
    		cv.put(Database.SYNC_STATE, 0);
    	}
    	
    	mDatabase.update(TemplateMetaData.TEMPLATES_TABLE, cv,
    			TemplateMetaData.TEMPLATE_EI + "=" + categoryType +
    			" AND " + TemplateMetaData.TEMPLATE_CATEGORY + "=?", new String[]{oldName});
	}
    
    /**
     * Delete a template by its name
     * 
     * @param name name of the template to be removed from DB
     */
    public void deleteTransactionTemplate(String name, int ie, @Nullable String onlineId) {
    	// Deletes every template with that name, whatever its type, then compacts only the type
    	// given in ie. Type 6 in deletedObjects marks a template.
    	mDatabase.delete(TemplateMetaData.TEMPLATES_TABLE, TemplateMetaData.TEMPLATE_NAME + "=?", new String[]{name});
    	
    	//need to reorder positions in template
    	reorderTemplates(ie);
    	
    	if(!TextUtils.isEmpty(onlineId)) {
    		insertDeletedObject(6, onlineId);
    	}
    }
    
    /**
     * TEMPLATES_TABLE is the SQL name of the templates table created above.
     */
    public static class TemplateMetaData {
    	public static final String TEMPLATES_TABLE = "recurrent_income_or_expense";
        
        public static final String ID = "_id";
        
        public static final String TEMPLATE_NAME = "name";
        public static final String TEMPLATE_EI = "i_e";
        public static final String TEMPLATE_CATEGORY = "category";
        public static final String TEMPLATE_VALUE = "value";
        public static final String TEMPLATE_ACCOUNT = "account";
        public static final String TEMPLATE_FROM_TO = "from_or_to";
        public static final String TEMPLATE_NOTES = "notes";
        public static final String TEMPLATE_POSITION = "position";
    }
    
    /****************************************************************************************************/
    /*
     *                                         SCHEDULED TRANSACTIONS
     * ****************************************************************************************************
     */
    
    /**
     * Creates a new scheduled transaction
     * 
     * @param ei type of transaction (0 = expense, 1 = income)
     * @param value value of the transaction
     * @param category category name
     * @param account account name used for this transaction
     * @param fromTo from or to field
     * @param notes optional notes for the transaction
     * @return the row ID of the new scheduled transaction
     */
	public int insertScheduledTransaction(int ei,
			int repeatEvery,
			int period,
			int numberOfRepetition,
			long nextDate,
			double value,
			String category, String account, String fromTo, String notes, String photoName, long reminderDiffTime) {
	    // Stores the schedule as given, with reminderDiffTime going into the reminder column; the
	    // row id from insert is cast to int.
	    ContentValues cv = new ContentValues();
	    cv.put(ScheduledMetaData.ST_EI, ei);
	    cv.put(ScheduledMetaData.ST_REPEAT_EVERY, repeatEvery);
	    cv.put(ScheduledMetaData.ST_PERIOD, period);
	    cv.put(ScheduledMetaData.ST_NUMBER_OF_REPETITIONS, numberOfRepetition);
	    cv.put(ScheduledMetaData.ST_NEXT_DATE, nextDate);
	    cv.put(ScheduledMetaData.ST_VALUE, value);
	    cv.put(ScheduledMetaData.ST_CATEGORY, category);
	    cv.put(ScheduledMetaData.ST_ACCOUNT, account);
	    cv.put(ScheduledMetaData.ST_FROM_TO, fromTo);
	    cv.put(ScheduledMetaData.ST_NOTES, notes);
	    cv.put(ScheduledMetaData.ST_PHOTO_NAME, photoName);
	    cv.put(ScheduledMetaData.ST_REMINDER_DIFF_TIME, reminderDiffTime);
	    cv.put(Database.SYNC_STATE, 0);
	    
	    //return scheduled transaction ID if needed
	    return (int)mDatabase.insert(ScheduledMetaData.SCHEDULED_TRANSACTIONS_TABLE, null, cv);
	}
	
	public void editScheduledTransaction(int id,
			int repeatEvery,
			int period,
			int numberOfRepetition,
			long nextDate,
			double value,
			String category, String account, String fromTo, String notes, String photoName, long reminderDiffTime) {
	    // i_e cannot be changed here, only the schedule, amount and descriptive fields.
	    ContentValues cv = new ContentValues();
	    cv.put(ScheduledMetaData.ST_REPEAT_EVERY, repeatEvery);
	    cv.put(ScheduledMetaData.ST_PERIOD, period);
	    cv.put(ScheduledMetaData.ST_NUMBER_OF_REPETITIONS, numberOfRepetition);
	    cv.put(ScheduledMetaData.ST_NEXT_DATE, nextDate);
	    cv.put(ScheduledMetaData.ST_VALUE, value);
	    cv.put(ScheduledMetaData.ST_CATEGORY, category);
	    cv.put(ScheduledMetaData.ST_ACCOUNT, account);
	    cv.put(ScheduledMetaData.ST_FROM_TO, fromTo);
	    cv.put(ScheduledMetaData.ST_NOTES, notes);
	    cv.put(ScheduledMetaData.ST_PHOTO_NAME, photoName);
	    cv.put(ScheduledMetaData.ST_REMINDER_DIFF_TIME, reminderDiffTime);
	    cv.put(Database.SYNC_STATE, 0);
	    
	    mDatabase.update(ScheduledMetaData.SCHEDULED_TRANSACTIONS_TABLE, cv, ScheduledMetaData.ID + "=" + id, null);
	}
	
	public Cursor fetchScheduledTransactionsById(int scheduledTransactionId) {
    	return mDatabase.query(ScheduledMetaData.SCHEDULED_TRANSACTIONS_TABLE, null, ScheduledMetaData.ID + " = " +
    		scheduledTransactionId, null, null, null, null);
    }
	
	/**
	 * Builds the object as fetchTransactionObjectById does, adding repeat, period, remaining
	 * count, next date and reminder; returns null when no row has the id.
	 */
	public ScheduledTransactionData fetchScheduledTransactionObjectById(int transactionId) {
		ScheduledTransactionData transactionData = null;
		
		Cursor cursor = fetchScheduledTransactionsById(transactionId);
		
		if(cursor.moveToFirst()) {
			transactionData = new ScheduledTransactionData();
			
			transactionData.setCategory(cursor.getString(cursor.getColumnIndex(ScheduledMetaData.ST_CATEGORY)));
			transactionData.setAccount(cursor.getString(cursor.getColumnIndex(ScheduledMetaData.ST_ACCOUNT)));
			transactionData.setFromTo(cursor.getString(cursor.getColumnIndex(ScheduledMetaData.ST_FROM_TO)));
			transactionData.setNotes(cursor.getString(cursor.getColumnIndex(ScheduledMetaData.ST_NOTES)));
			transactionData.setPhotoName(cursor.getString(cursor.getColumnIndex(ScheduledMetaData.ST_PHOTO_NAME)));
			transactionData.setIsoCurrency(getAccountOrCCardISOCurrency(transactionData.getAccount()));
			transactionData.setId(cursor.getInt(cursor.getColumnIndex(ScheduledMetaData.ID)));
			transactionData.setEi(cursor.getInt(cursor.getColumnIndex(ScheduledMetaData.ST_EI)));
			transactionData.setRepeatEvery(cursor.getInt(cursor.getColumnIndex(ScheduledMetaData.ST_REPEAT_EVERY)));
			transactionData.setPeriod(cursor.getInt(cursor.getColumnIndex(ScheduledMetaData.ST_PERIOD)));
			transactionData.setNumberOfRepetition(cursor.getInt(cursor.getColumnIndex(ScheduledMetaData.ST_NUMBER_OF_REPETITIONS)));
			transactionData.setDate(cursor.getLong(cursor.getColumnIndex(ScheduledMetaData.ST_NEXT_DATE)));
			transactionData.setReminderDiffTime(cursor.getLong(cursor.getColumnIndex(ScheduledMetaData.ST_REMINDER_DIFF_TIME)));
			transactionData.setValue(cursor.getDouble(cursor.getColumnIndex(ScheduledMetaData.ST_VALUE)));
			transactionData.setOnlineId(cursor.getString(cursor.getColumnIndex(ID_ONLINE)));
			//pictureInt et pictureString
			String[] categoryIconDetails = getCategoryIconDetailsByName(transactionData.getEi(), transactionData.getCategory());
			
			if(categoryIconDetails != null) {
				transactionData.setIconId(Integer.parseInt(categoryIconDetails[0]));
				transactionData.setIconName(categoryIconDetails[1]);
			}
			else {
				transactionData.setIconId(0);
				transactionData.setIconName(null);
			}
		}
		cursor.close();
		return transactionData;
	}
    
    /**
     * Delegates with e_i 2, meaning both types.
     */
    public Cursor fetchScheduledTransactionsByNextDate(long yesterdayDate, long todayDate) {
    	return fetchScheduledTransactionsByNextDate(2, yesterdayDate, todayDate);
    }
    
    /**
     * Get active scheduled transactions with next date in the given range
     * @param e_i (0 = expense, 1 = income, 2 = any type)
     */
    public Cursor fetchScheduledTransactionsByNextDate(int e_i, long yesterdayDate, long todayDate) {
    	// Inclusive range on next_date, and only rows with a remaining count of 0 or more, so
    	// ended schedules stay out.
    	if(e_i > 1) {
    		return mDatabase.query(ScheduledMetaData.SCHEDULED_TRANSACTIONS_TABLE, null,
            		ScheduledMetaData.ST_NEXT_DATE + " >= " + yesterdayDate +
            		" AND " + ScheduledMetaData.ST_NEXT_DATE + " <= " + todayDate +
            		" AND " + ScheduledMetaData.ST_NUMBER_OF_REPETITIONS + " >= 0",
            		null, null, null, null);
    	}
    	else {
    		return mDatabase.query(ScheduledMetaData.SCHEDULED_TRANSACTIONS_TABLE, null,
            		ScheduledMetaData.ST_EI + "=" + e_i + " AND " +
            		ScheduledMetaData.ST_NEXT_DATE + " >= " + yesterdayDate +
            		" AND " + ScheduledMetaData.ST_NEXT_DATE + " <= " + todayDate +
            		" AND " + ScheduledMetaData.ST_NUMBER_OF_REPETITIONS + " >= 0",
            		null, null, null, null);
    	}
    }
    
    /**
     * includeFakeExpired true also returns rows whose count is negative; both branches sort by
     * next date.
     */
    public Cursor fetchScheduledTransactions(boolean includeFakeExpired) {
    	if(includeFakeExpired) {
    		return mDatabase.query(ScheduledMetaData.SCHEDULED_TRANSACTIONS_TABLE, null,
                	null, null, null, null, ScheduledMetaData.ST_NEXT_DATE + " ASC");
    	}
    	else {
    		return mDatabase.query(ScheduledMetaData.SCHEDULED_TRANSACTIONS_TABLE, null,
                	ScheduledMetaData.ST_NUMBER_OF_REPETITIONS + " >= 0", null, null, null, ScheduledMetaData.ST_NEXT_DATE + " ASC");
    	}
    }
    
    public Cursor fetchScheduledTransactionsByEI(int e_i) {
    	return mDatabase.query(ScheduledMetaData.SCHEDULED_TRANSACTIONS_TABLE, null,
            		ScheduledMetaData.ST_EI + "=" + e_i +
            		" AND " + ScheduledMetaData.ST_NUMBER_OF_REPETITIONS + " >= 0" ,
            		null, null, null, ScheduledMetaData.ST_NEXT_DATE + " ASC");
    }
    
    public Cursor fetchScheduledTransactionsByCategory(int e_i, String category) {
    	return mDatabase.query(ScheduledMetaData.SCHEDULED_TRANSACTIONS_TABLE, null,
            		ScheduledMetaData.ST_EI + "=" + e_i +
    				" AND " + ScheduledMetaData.ST_CATEGORY + "=?" +
            		" AND " + ScheduledMetaData.ST_NUMBER_OF_REPETITIONS + " >= 0" ,
            		new String[]{category}, null, null, null);
    }
    
    /**
     * Finds the newest transaction matching the fields within one hour, 3600000 milliseconds,
     * either side of nextDate and returns its id, or 0. With an account given, hidden rows and the
     * internal categories are included, as in the filtered fetch it uses.
     */
    public int getLastTransactionCreatedID(int e_i, String account, String category, long nextDate, String fromTo, String notes) {
    	int output = 0;
    	
    	//search within one hour before and after the date
    	Cursor cursor = fetchTransactions(e_i, account, nextDate - 3600000L, nextDate + 3600000L,
    			category, notes, fromTo);
    	
    	if(cursor.moveToFirst()) {
    		output = cursor.getInt(cursor.getColumnIndex(TransactionMetaData.ID));
    	}
    	cursor.close();
    	
    	return output;
    }
    
    /**
     * This returns the sum of the scheduled transaction amounts falling in the given period
     * @param calendarToUse calendar object to use, so no new calendar instance is created for each call
     * @param e_i expense or income
     * @param category category of the scheduled transactions, null or empty for every category
     * @param fromDate only occurrences after this date are considered
     * @param toDate only occurrences before this date are considered
     * @param includeExchangeRates if true, every scheduled transactions account exchange rate will be considered in the computing
     * @return amount summing every scheduled transaction occurrence, 0 if an ended scheduled transaction is found
     */
    public double calculateScheduledAmount(Calendar calendarToUse, int e_i, @Nullable String category, long fromDate, long toDate, boolean includeExchangeRates) {   	
    	// Sums every occurrence of the matching scheduled transactions that falls strictly between
    	// fromDate and toDate, walking each schedule forward with the shared calendarToUse.
    	double amountScheduled = 0;
    	
    	Cursor scheduledCursor;
    	
    	if(!TextUtils.isEmpty(category)) {
    		scheduledCursor = fetchScheduledTransactionsByCategory(e_i, category);
    	}
    	else {
    		scheduledCursor = fetchScheduledTransactionsByEI(e_i);
    	}
    	
    	int valueIndex = scheduledCursor.getColumnIndex(ScheduledMetaData.ST_VALUE);
    	int repetitionsIndex = scheduledCursor.getColumnIndex(ScheduledMetaData.ST_NUMBER_OF_REPETITIONS);
    	int nextDateIndex = scheduledCursor.getColumnIndex(ScheduledMetaData.ST_NEXT_DATE);
    	int periodIndex = scheduledCursor.getColumnIndex(ScheduledMetaData.ST_PERIOD);
    	int repeatEveryIndex = scheduledCursor.getColumnIndex(ScheduledMetaData.ST_REPEAT_EVERY);
    	int accountIndex = scheduledCursor.getColumnIndex(ScheduledMetaData.ST_ACCOUNT);
    	
    	if(scheduledCursor.moveToFirst()) {
    		int repetitions;
    		long nextDate;
    		int period, repeatEvery;
    		
    		double exchangeRate;
    		
    		Cursor exchangeRateCursor;
    		
    		do {
    			repetitions = scheduledCursor.getInt(repetitionsIndex);
    			
    			if(repetitions < 0) { //< 0 means scheduled transaction ended
    				return 0;
    			}
    			else {
    				
    				// A count of 0 is treated as unbounded and capped at 1000 occurrences, so the
    				// loop below still ends.
    				if(repetitions == 0) {
	    				//this is an infinite schedule
	    				repetitions = 1000;
	    			}
	    			
	    			nextDate = scheduledCursor.getLong(nextDateIndex);
	    			// The first comparison uses the stored next date unchanged; the calendar copy
	    			// is set to 06:00:00, so every later occurrence lands at 6 a.m. on its day.
	    			calendarToUse.setTimeInMillis(nextDate);
		    		
	    			//hour correction at 6 am on the first nextDate, the following ones keep this alignment
		    		calendarToUse.set(Calendar.HOUR_OF_DAY, 6); //6am
		    		calendarToUse.set(Calendar.MINUTE, 0);
		    		calendarToUse.set(Calendar.SECOND, 0);
		    		
		    		exchangeRate = 1.0;
		    		if(includeExchangeRates) {
		    			
		    			// The rate is read from the account table only, so schedules on a credit
		    			// card keep 1; rates of 0 or below also count as 1.
		    			exchangeRateCursor = fetchAccountByName(scheduledCursor.getString(accountIndex));
		    			
		    			if(exchangeRateCursor.moveToFirst()) {
		    				exchangeRate = exchangeRateCursor.getDouble(exchangeRateCursor.getColumnIndex(AccountCCardMetaData.ACCOUNT_CCARD_EXCHANGE_RATE));
		    			}
		    			
		    			exchangeRateCursor.close();
		    			
		    			if(exchangeRate <= 0) {
		    				exchangeRate = 1;
		    			}
		    		}
		    		
		    		period = scheduledCursor.getInt(periodIndex);
	    			repeatEvery = scheduledCursor.getInt(repeatEveryIndex);

	    			// Walks occurrences until one reaches toDate or the count runs out. For
	    			// example 50 a month from 10 March, with fromDate 1 March and toDate 1 June,
	    			// adds the 10 March, 10 April and 10 May occurrences for 150; 10 June ends the
	    			// loop.
	    			while(nextDate < toDate && repetitions > 0) {
	    				if(nextDate > fromDate) { //occurrences before fromDate are not counted
	    					if(!includeExchangeRates) {
	    						amountScheduled += scheduledCursor.getDouble(valueIndex);
	    					}
	    					else {
	    						amountScheduled += scheduledCursor.getDouble(valueIndex)*exchangeRate;
	    					}
	    				}

			    		// Period 0 adds days, 1 weeks, 2 months and 3 years, each times
			    		// repeatEvery; Calendar clamps month ends, so 31 January plus one month
			    		// gives the last day of February.
			    		switch(period) {
					        case 0: //daily
					        	calendarToUse.add(Calendar.DATE, repeatEvery);
					        	break;
					        case 1: //weekly
					        	calendarToUse.add(Calendar.WEEK_OF_YEAR, repeatEvery);
					        	break;
					        case 2: //monthly
					        	calendarToUse.add(Calendar.MONTH, repeatEvery);
					        	break;
					        case 3: //yearly
					        	calendarToUse.add(Calendar.YEAR, repeatEvery);
					        	break;
					        default:
					        	break;
			    		}

	    				nextDate = calendarToUse.getTimeInMillis();
	    				repetitions--; //next occurrence
	    			}
    			}
    		}
    		while(scheduledCursor.moveToNext());
    	}

    	scheduledCursor.close();
    	
    	return amountScheduled;
    }
	
    
	/**
	 * Moves a schedule to its next occurrence and marks it with syncState 0.
	 */
	public void scheduledTransactionSetNextDate(int scheduledId, long nextDate) {
		ContentValues cv = new ContentValues();
	    
	    cv.put(ScheduledMetaData.ST_NEXT_DATE, nextDate);
	    cv.put(Database.SYNC_STATE, 0);
	    
	    mDatabase.update(ScheduledMetaData.SCHEDULED_TRANSACTIONS_TABLE, cv,  ScheduledMetaData.ID + " = " + scheduledId, null);
	}
	
	/*
	 * Negative values are used to indicate scheduled transactions that expired
	 */
	public void scheduledTransactionSetNumberOfRepetitions(int scheduledId, int numberOfRepetitions) {
		// A negative count takes the row out of every fetch method here that filters on a count of
		// 0 or more.
		ContentValues cv = new ContentValues();
	    
	    cv.put(ScheduledMetaData.ST_NUMBER_OF_REPETITIONS, numberOfRepetitions);
	    cv.put(Database.SYNC_STATE, 0);
	    
	    mDatabase.update(ScheduledMetaData.SCHEDULED_TRANSACTIONS_TABLE, cv, ScheduledMetaData.ID + " = " + scheduledId, null);
	}
	
	private void scheduledTransactionsChangeAccountName(String oldName, String newName, boolean cloudSave) {
		ContentValues cv = new ContentValues();
		
		cv.put(ScheduledMetaData.ST_ACCOUNT, newName);
		
		if(cloudSave) {
			cv.put(Database.SYNC_STATE, 0);
		}
		
		mDatabase.update(ScheduledMetaData.SCHEDULED_TRANSACTIONS_TABLE, cv, ScheduledMetaData.ST_ACCOUNT + "=?",
                new String[]{oldName});
	}
	
	/**
	 * Renames the category on scheduled transactions of the given type only.
	 */
	public void renameScheduledTransaction(int categoryType, String oldName, String newName, boolean cloudSave) {
		ContentValues cv = new ContentValues();
    	
    	cv.put(ScheduledMetaData.ST_CATEGORY, newName);
    	
    	if(cloudSave) {
    		cv.put(Database.SYNC_STATE, 0);
    	}
    	
    	mDatabase.update(ScheduledMetaData.SCHEDULED_TRANSACTIONS_TABLE, cv,
                ScheduledMetaData.ST_EI + "=" + categoryType +
        		" AND " + ScheduledMetaData.ST_CATEGORY + "=?", new String[]{oldName});
	}
    
    /**
     * Type 3 in deletedObjects marks a scheduled transaction.
     */
    public void deleteScheduledTransaction(int id, @Nullable String onlineId) {
    	mDatabase.delete(ScheduledMetaData.SCHEDULED_TRANSACTIONS_TABLE, ScheduledMetaData.ID + "=" + id, null);
    	
    	if(!TextUtils.isEmpty(onlineId)) {
    		insertDeletedObject(3, onlineId);
    	}
    }
    
    /**
     * number_of_repeat holds the remaining occurrences, 0 for unbounded and negative once ended.
     */
    public static class ScheduledMetaData {
    	public static final String SCHEDULED_TRANSACTIONS_TABLE = "scheduled_transaction";
        
        public static final String ID = "_id";
        
        public static final String ST_EI = "i_e";
        public static final String ST_REPEAT_EVERY = "repeat_every";
        public static final String ST_PERIOD = "period";
        public static final String ST_NUMBER_OF_REPETITIONS = "number_of_repeat";
        public static final String ST_NEXT_DATE = "next_date";
        public static final String ST_VALUE = "value";
        public static final String ST_CATEGORY = "category";
        public static final String ST_ACCOUNT = "account";
        public static final String ST_FROM_TO = "from_or_to";
        public static final String ST_NOTES = "notes";
		public static final String ST_PHOTO_NAME = "photo";
        /**
         * Reminder offset stored as a long in the reminder column.
         */
        public static final String ST_REMINDER_DIFF_TIME = "reminder";
    }
    
    /**********************
     * DELETED OBJECTS
     */
    
    public void insertDeletedObject(int objectType, @NonNull String onlineId) {
    	// Records a deletion with the object type code, the online id and the current time;
    	// because onlineId is not null, a null id makes the insert fail.
    	ContentValues cv = new ContentValues();
    	
    	cv.put(OBJECT_TYPE, objectType);
    	cv.put(ID_ONLINE, onlineId);
    	cv.put(OBJECT_DELETE_DATE, System.currentTimeMillis());
    	
    	mDatabase.insert(OBJECTS_DELETED_TABLE, null, cv);
    }
	
	public Cursor fetchDeletedObjects() {
		return mDatabase.query(OBJECTS_DELETED_TABLE, null, null, null, null, null, null);
	}
    
    /**
     * Removes every entry with this online id, whatever its object type.
     */
    public void deleteDeletedObject(String onlineId) {
    	mDatabase.delete(OBJECTS_DELETED_TABLE, ID_ONLINE + "=?", new String[]{onlineId});
    }
	
	/*
	 **********************************************************************************************************
	 */
	public void upgradeDatabaseToV4(String currency) {
		// Sets one currency on every account row; credit cards are not changed.
		ContentValues cv = new ContentValues();
		
	    cv.put(AccountCCardMetaData.ACCOUNT_CCARD_CURRENCY, currency);
	    
		mDatabase.update(AccountCCardMetaData.ACCOUNT_TABLE, cv, null, null);
	}
	
	/**
	 * Swaps period codes 0 and 1 on every budget, leaves 2 alone, then sets date_from to the
	 * current time on all budgets.
	 */
	public void upgradeDatabaseToV5(){
		
		ContentValues cv = new ContentValues();
		
		Cursor cursor;
		cursor = fetchBudgets();
		
		int idIndex = cursor.getColumnIndex(Database.BudgetMetaData.ID);
		int timeIndex = cursor.getColumnIndex(Database.BudgetMetaData.BUDGET_TIME);
		
		if(cursor.moveToFirst()) {
			do {
				int time = cursor.getInt(timeIndex);
				// For example a budget stored with time 0 becomes 1 and one with time 1 becomes 0.
				if(time != 2) {
				
					//swap time 0 and time 1
					if(time == 0) {
						cv.put(Database.BudgetMetaData.BUDGET_TIME, 1);
					}
					else if(time == 1) {
						cv.put(Database.BudgetMetaData.BUDGET_TIME, 0);
					}
					
					mDatabase.update(Database.BudgetMetaData.BUDGET_TABLE, cv, ID + "=" + cursor.getInt(idIndex), null);
				}
			} while(cursor.moveToNext());
		}
		
		cursor.close();
		
		// One timestamp taken once, so every budget gets the same date_from.
		long dateFromMillis = System.currentTimeMillis();
		
		ContentValues dateFrom = new ContentValues();
		dateFrom.put(Database.BudgetMetaData.BUDGET_DATE_FROM, dateFromMillis);
		//apply dateFrom to every budget in database
		mDatabase.update(Database.BudgetMetaData.BUDGET_TABLE, dateFrom, null, null);
	}

	/**
	 * Gives expense and income templates contiguous positions 0..n-1, each type numbered on its
	 * own.
	 */
	public void upgradeDatabaseToV6() {
		reorderTemplates(0);
		reorderTemplates(1);
	}
	
	/**
	 * Fills an empty budget name with its category and marks the row with syncState 0; with
	 * syncAll, rows that already have a name are marked too. Budgets are then compacted per
	 * period.
	 */
	public void upgradeDatabaseToV10(boolean syncAll) {
		Cursor cursor;
		cursor = fetchBudgets();
		
		ContentValues cv = new ContentValues();
		
		int idIndex = cursor.getColumnIndex(Database.BudgetMetaData.ID);
		int nameIndex = cursor.getColumnIndex(Database.BudgetMetaData.BUDGET_NAME);
		int categoryIndex = cursor.getColumnIndex(Database.BudgetMetaData.BUDGET_CATEGORY);
		
		if(cursor.moveToFirst()) {
			do {
				// Cleared for each row so a row that needs no change does not carry values over
				// from the previous one.
				cv.clear();
				if(TextUtils.isEmpty(cursor.getString(nameIndex))) {
					cv.put(Database.BudgetMetaData.BUDGET_NAME, cursor.getString(categoryIndex));
					cv.put(Database.SYNC_STATE, 0);
						
					mDatabase.update(Database.BudgetMetaData.BUDGET_TABLE, cv, ID + "=" + cursor.getInt(idIndex), null);
				}
				else if(syncAll) {
						cv.put(Database.SYNC_STATE, 0);
						
						mDatabase.update(Database.BudgetMetaData.BUDGET_TABLE, cv, ID + "=" + cursor.getInt(idIndex), null);
				}
			} while(cursor.moveToNext());
		}
		
		cursor.close();
		
		reorderAllBudgets();
	}
}
