/*
 * Mirrors records received from a remote store into the app's local SQLite tables and records
 * which local rows have been pushed there. Each kind of record (transactions, accounts, credit
 * cards, scheduled transactions, expense and income categories, budgets and transaction templates)
 * gets a similar set of methods. One stores the online key after an upload, others insert or edit
 * a row keyed by that online key, list rows by sync state, test whether a key exists, and delete.
 * Rows written through these methods get syncState 1, and edits to account, card and category
 * names are passed on to the rows that refer to them by name. Every method uses the inherited
 * mDatabase handle, so openFirebase must run before any of them.
 */
package com.valrotor.easybudget.usersAndSynchronization;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.valrotor.easybudget.Database;

/**
 * Extends the app's Database helper, so it shares the mDatabase handle and calls inherited helpers
 * such as the credit card, category rename and visibility methods instead of repeating that logic.
 */
public class DbFirebaseMethods extends Database {

    /**
     * Opening the database is left to openFirebase, so building the object does not touch
     * mDatabase.
     */
    public DbFirebaseMethods(Context ctx) {
        super(ctx);
    }

    /**
     * Opens only when the handle is null or closed, so calling it again on an open database does
     * nothing. The other methods use mDatabase directly and would throw a NullPointerException
     * before the first open.
     */
    public void openFirebase() {
        // Open database
        if (mDatabase == null || !isOpen()) open();
    }

    /**
     * Looks only at the income_or_expense table. One transaction row with syncState 1 is enough to
     * return true, while an empty table or one with no such row returns false.
     */
    public boolean isDatabaseSynchronizedOneTime() {
        boolean isDbSynchronizedOneTime = false;
        Cursor mCursor = mDatabase.query("income_or_expense",
                null,
                "syncState=1",
                null,
                null,
                null,
                null);
        // moveToFirst is true only when the query returned at least one row, so there is no need
        // to read the full count.
        if(mCursor.moveToFirst()){
            isDbSynchronizedOneTime = true;
        }
        mCursor.close();
        return isDbSynchronizedOneTime;
    }

    //SINCRONIZACIÓN DE LAS TRANSACCIONES
    public void setTransactionOnlineId(int localeTransactionId, String onlineId) {
        // The local row is picked by its autoincrement _id, since it has no online key yet.
        // Setting syncState to 1 in the same update links the key and the state at once.
        ContentValues values = new ContentValues();
        values.put("onlineId", onlineId);
        values.put("syncState", 1);
        mDatabase.update("income_or_expense", values, "_id=" + localeTransactionId, null);
    }

    // Para transacciones especiales: solo se guarda el onlineId, sin cambiar el syncState
    public void setSpecialTransactionOnlineId(int localeTransactionId, String onlineId) {
        // Because syncState stays as it was, the row is still returned by
        // fetchTransactionsBySyncState for its current state even though it now has an online key.
        ContentValues values = new ContentValues();
        values.put("onlineId", onlineId);
        mDatabase.update("income_or_expense", values, "_id=" + localeTransactionId, null);
    }

    /**
     * Matches by online key, not local _id, so every transaction row carrying that key gets the
     * new state. A key no row carries updates nothing.
     */
    public void setTransactionSyncState(String onlineId, int newState){
        ContentValues values = new ContentValues();
        values.put("syncState", newState);
        mDatabase.update("income_or_expense", values, "onlineId=?", new String[] {onlineId});
    }

    /**
     * Builds a full transaction row from the remote values. No local _id is given, so SQLite
     * assigns one, and the remote key goes into onlineId so later edits and deletes can find the
     * row.
     */
    public void insertTransactionFirebase(String onlineId,
                                          int incomeOrExpense,
                                          double value,
                                          String category,
                                          String account,
                                          long date,
                                          String fromTo,
                                          String notes,
                                          String photo,
                                          double exchangeRate ) {

        ContentValues values = new ContentValues();
        values.put("i_e", incomeOrExpense);
        values.put("value", value);
        values.put("category", category);
        values.put("account", account);
        values.put("date", date);
        values.put("from_or_to", fromTo);
        values.put("notes", notes);
        values.put("photo", photo);
        values.put("exchange_rate", exchangeRate);
        // The used flag is taken from the inherited visibility lookup for the named account or
        // card rather than from the remote data, so it follows the local account settings.
        values.put("used", getAccountOrCCardVisibility(account));
        values.put("onlineId", onlineId);
        // A row that came from the remote store already matches it, so it goes in marked as synced
        // and is not picked up again for upload.
        values.put("syncState", 1);

        mDatabase.insert("income_or_expense", null, values);
    }

    /**
     * Updates every transaction with the given online key. The income or expense flag (i_e) is not
     * in the values, so an edit can never turn an income into an expense; an unknown key changes
     * no row.
     */
    public void editTransactionFirebase(String onlineId,
                                          double value,
                                          String category,
                                          String account,
                                          long date,
                                          String fromTo,
                                          String notes,
                                          String photo,
                                          double exchangeRate) {

        ContentValues values = new ContentValues();
        values.put("value", value);
        values.put("category", category);
        values.put("account", account);
        values.put("date", date);
        values.put("from_or_to", fromTo);
        values.put("notes", notes);
        values.put("photo", photo);
        values.put("exchange_rate", exchangeRate);
        // Recomputed on each edit because the account may have changed, and the new account's
        // visibility then decides the flag.
        values.put("used", getAccountOrCCardVisibility(account));
        values.put("syncState", 1);

        mDatabase.update("income_or_expense", values, "onlineId=?",
                new String[] {onlineId});
    }

    /**
     * The caller owns the returned cursor and must close it. The state is written straight into
     * the selection string, so the query compares the syncState column with that integer.
     */
    public Cursor fetchTransactionsBySyncState(int syncState) {
        return mDatabase.query("income_or_expense",
                null,
                "syncState=" + syncState,
                null,
                null,
                null,
                null);
    }

    /**
     * Finds transactions whose online key contains the parent key followed by "*S" and whose date
     * is on or after eraseDate. With key "abc" and eraseDate 1000, a row with onlineId "xabc*S7"
     * and date 1500 matches, but one dated 900 does not.
     */
    public Cursor fetchTransactionsByScheduledParentAndDate(String parentFirebaseKey, long eraseDate) {

        // LIKE is bound as a parameter, but the wildcards are added here, so the parent key can
        // sit anywhere in the row's online key. The caller must close the returned cursor.
        return mDatabase.query("income_or_expense",
                null,
                "onlineId LIKE?  AND date>=" + eraseDate,
                new String[] {"%" + parentFirebaseKey + "*S%"},
                null,
                null,
                null);
    }

    /**
     * Returns false without querying when the key is null or empty. Otherwise it counts the rows
     * whose onlineId equals the key.
     */
    public boolean existTransactionFirebase(String onlineId) {
        boolean isExist = false;
        // TextUtils.isEmpty treats null and "" alike, so neither reaches the query as a selection
        // argument.
        if (!TextUtils.isEmpty(onlineId)) {
            Cursor cursor = mDatabase.query("income_or_expense",
                    null,
                    "onlineId=?",
                    new String[] {onlineId},
                    null,
                    null,
                    null);
            int cursorCount = cursor.getCount();
            cursor.close();
            if (cursorCount > 0) isExist = true;
        }
        return isExist;
    }

    /**
     * Removes every transaction row carrying this online key; a key no row carries removes
     * nothing.
     */
    public void deleteTransactionFirebase(String onlineId){
        //Eliminamos la transacción de la base de datos
        mDatabase.delete("income_or_expense", "onlineId=?", new String[] {onlineId});
    }

    /**
     * This overload matches on the local _id, which is needed for rows that never got an online
     * key.
     */
    public void deleteTransactionFirebase(int id){
        //Eliminamos la transacción de la base de datos
        mDatabase.delete("income_or_expense", "_id=" + id, null);
    }
    //FIN DE SINCRONIZACIÓN DE LAS TRANSACCIONES

    //SINCRONIZACIÓN DE LAS CUENTAS
    public void setAccountOnlineId(int localAccountId, String onlineId) {
        //Actualizamos la base de datos para poner la firebaseId de la cuenta y el syncState a 1.
        ContentValues values = new ContentValues();
        // As with transactions, the account row is picked by local _id and marked as synced in the
        // same update that stores its online key.
        values.put("onlineId", onlineId);
        values.put("syncState", 1);
        mDatabase.update("account", values, "_id=" + localAccountId, null);
    }

    /**
     * Inserts an account exactly as received, with the current value and initial funds stored
     * separately. The visibility argument goes into the use_account column.
     */
    public void insertAccountFirebase(String onlineId,
                                      String name,
                                      double value,
                                      double initialValue,
                                      long creationDate,
                                      String currency,
                                      double exchangeRate,
                                      int position,
                                      String notes,
                                      int visibility) {
        //Guardamos la cuenta en la base de datos
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        values.put("initial_funds", initialValue);
        values.put("creation_date", creationDate);
        values.put("currency", currency);
        values.put("exchange_rate", exchangeRate);
        values.put("position", position);
        values.put("notes", notes);
        // The remote visibility is stored directly here, unlike transactions, whose used flag is
        // looked up locally.
        values.put("use_account", visibility);
        values.put("onlineId", onlineId);
        values.put("syncState", 1);

        mDatabase.insert("account", null, values);
    }

    /**
     * Returns true only when both the online key lookup and the following name lookup find a row.
     * The account is first found by online key to get its current name, then its stored figures
     * are read by that name. Only the columns that changed are added to the update, apart from
     * notes, position and syncState, and each change is passed on to the linked credit cards. The
     * update itself matches on the old name.
     */
    public boolean editAccountFirebase(String onlineId,
                                       String name,
                                       String newNotes,
                                       String newCurrency,
                                       double newExchangeRate,
                                       double newInitialValue,
                                       int position) {
        boolean isEditDone = false;
        // Every path below closes this cursor before the method returns, including both else
        // branches at the end.
        Cursor accountCursor = fetchAccountByOnlineId(onlineId);
        if(accountCursor.moveToFirst()){
            String accountName = accountCursor.getString(accountCursor.getColumnIndex("name"));
            accountCursor.close();

            // The second lookup uses the old name that was just read, not the online key, and its
            // row supplies the stored value, initial funds, rate and currency to compare with.
            accountCursor = fetchAccountByName(accountName);
            if(accountCursor.moveToFirst()){
                String currency;
                double value, initialValue, exchangeRate;

                value = accountCursor.getDouble(accountCursor.getColumnIndex("value"));
                initialValue = accountCursor.getDouble(accountCursor.getColumnIndex("initial_funds"));
                exchangeRate = accountCursor.getDouble(accountCursor.getColumnIndex("exchange_rate"));
                currency = accountCursor.getString(accountCursor.getColumnIndex("currency"));

                accountCursor.close();

                ContentValues values = new ContentValues();
                values.put("notes", newNotes);
                values.put("position", position);
                values.put("syncState", 1);
                // The current balance moves by the same amount as the initial funds. With initial
                // funds 100, value 250 and new initial funds 150, the stored value becomes 250 -
                // 100 + 150 = 300.
                if(initialValue != newInitialValue){
                    values.put("initial_funds", newInitialValue);
                    values.put("value", value - initialValue + newInitialValue);
                }

                // The rename goes to the inherited async task and the credit card helper with old
                // and new names plus the string or boolean false. The account row itself is still
                // matched by its old name at the end.
                if(!accountName.equals(name)){
                    //Si han cambiado el nombre de la cuenta actualizamos las tarjetas asociadas.
                    values.put("name", name);
                    new Async_EditAccountCCardName().execute(accountName, name, "false");
                    creditCardsChangeAssociatedAccountName(accountName, name, false);
                }

                // The new name, not the old one, is passed to the rate helpers, with the rate
                // turned to a string for the async task.
                if(exchangeRate != newExchangeRate){
                    values.put("exchange_rate", newExchangeRate);
                    new Async_EditAccountCCardExchangeRate().execute(name, Double.toString(newExchangeRate), "false");
                    creditCardsChangeExchangeRate(name, newExchangeRate, false);
                }

                // Only the credit card helper is told of a currency change. It also gets the new
                // account name and false.
                if(!currency.equals(newCurrency)){
                    values.put("currency", newCurrency);
                    creditCardsChangeCurrency(name, newCurrency, false);
                }

                // Matching on the old name finds the row even when this same update renames it.
                mDatabase.update("account", values, "name=?", new String[] {accountName});

                isEditDone = true;
            } else accountCursor.close();
        } else accountCursor.close();
        return isEditDone;
    }

    /**
     * The caller must close the returned cursor. An unknown key gives an empty cursor, which
     * editAccountFirebase and deleteAccountFirebase check with moveToFirst.
     */
    public Cursor fetchAccountByOnlineId(String onlineId) {
        return mDatabase.query("account",
                null,
                "onlineId=?",
                new String[] {onlineId},
                null,
                null,
                null);
    }

    /**
     * Same pattern as the transaction version: the integer state goes into the selection string
     * and the caller owns the cursor.
     */
    public Cursor fetchAccountsBySyncState(int syncState) {
        return mDatabase.query("account",
                null,
                "syncState=" + syncState,
                null,
                null,
                null,
                null);
    }

    /**
     * Unlike setTransactionSyncState, this picks the account by its local _id, so it works for
     * accounts that have no online key yet.
     */
    public void setAccountsSyncState(int accountId, int newState){
        ContentValues values = new ContentValues();
        values.put("syncState", newState);
        mDatabase.update("account", values, "_id=" + accountId, null);
    }

    /**
     * Any number of matching rows above zero counts as existing. The cursor is closed before the
     * result is returned.
     */
    public boolean existAccountFirebase(String onlineId) {
        //Miramos si existe una cuenta con ese firebaseKey
        Cursor cursor = mDatabase.query("account",
                null,
                "onlineId=?",
                new String[] {onlineId},
                null,
                null,
                null);

        int cursorCount = cursor.getCount();
        cursor.close();
        if(cursorCount > 0)return true;
        else return false;
    }

    /**
     * The account's name has to be read before its row is deleted, because transactions refer to
     * the account by name in their account column. If the key matches no account, no transactions
     * are deleted, and the later account delete removes nothing.
     */
    public void deleteAccountFirebase(String onlineId) {
        //Eliminamos las transacciones que tenían asociadas la cuenta
        Cursor cursor = fetchAccountByOnlineId(onlineId);
        // Only the first matching account's name is used to remove transactions.
        if(cursor.moveToFirst()){
            String accountName = cursor.getString(cursor.getColumnIndex("name"));
            mDatabase.delete("income_or_expense", "account=?", new String[]{accountName});
        }
        cursor.close();

        //Eliminamos la cuenta pasada como argumento de la base de datos
        mDatabase.delete("account", "onlineId=?", new String[] {onlineId});
    }

    /**
     * Deletes by name only, so transactions that refer to the account are left in place.
     */
    public void deleteAccountOnlyFirebase(String accountName) {
        mDatabase.delete("account", "name=?", new String[]{accountName});
    }
    //FIN DE SINCRONIZACIÓN DE CUENTAS

    //SINCRONIZACIÓN DE LAS TARJETAS DE CRÉDITO
    public void setCreditCardOnlineId(int localCreditCardId, String onlineId) {
        //Actualizamos la base de datos para poner la firebaseId de la tarjeta y el syncState a 1.
        ContentValues values = new ContentValues();
        // Same pattern as accounts: the local _id selects the card, and the online key and synced
        // state are written together.
        values.put("onlineId", onlineId);
        values.put("syncState", 1);
        mDatabase.update("credit_cards", values, "_id=" + localCreditCardId, null);
    }

    /**
     * Stores a credit card as received, including its payment cycle days and the date of its last
     * payment. The associated account is stored by name.
     */
    public void insertCreditCardFirebase(String onlineId,
                                         String name,
                                         String associatedAccount,
                                         double limit,
                                         double interestRate,
                                         int startingDay,
                                         int paymentDay,
                                         long lastPaymentDate,
                                         String notes,
                                         String currency,
                                         double exchangeRate,
                                         long creationDate,
                                         int position) {
        //Preparamos los datos a guardar en la base de datos
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("associated_account", associatedAccount);
        values.put("amount_limit", limit);
        values.put("interest_rate", interestRate);
        values.put("starting_day", startingDay);
        values.put("payment_day", paymentDay);
        values.put("last_payment_date", lastPaymentDate);
        values.put("currency", currency);
        values.put("exchange_rate", exchangeRate);
        values.put("notes", notes);
        values.put("creation_date", creationDate);
        values.put("position", position);
        values.put("onlineId", onlineId);
        values.put("syncState", 1);

        //Guardamos la tarjeta de crédito en la base de datos
        mDatabase.insert("credit_cards", null, values);
    }

    /**
     * Finds the card by online key to get its current name, then reads its stored cycle days and
     * exchange rate by that name. The update always writes associated account, limit, interest
     * rate, exchange rate, notes and syncState. It adds the cycle fields, name and currency only
     * when they changed, and matches on the old name. Returns false only when the online key
     * matches no card.
     */
    public boolean editCreditCardFirebase(String onlineId,
                                       String name,
                                       String associatedAccount,
                                       double limit,
                                       double interestRate,
                                       int startingDay,
                                       int paymentDay,
                                       long lastPaymentDate,
                                       String notes,
                                       String currency,
                                       double newExchangeRate) {
        boolean isEditDone = false;
        // The cursor is closed in both branches before this method touches other rows.
        Cursor creditCardCursor = fetchCreditCardByOnlineId(onlineId);
        if(creditCardCursor.moveToFirst()){
            String creditCardName = creditCardCursor.getString(creditCardCursor.getColumnIndex("name"));

            ContentValues values = new ContentValues();
            values.put("associated_account", associatedAccount);
            values.put("amount_limit", limit);
            values.put("interest_rate", interestRate);
            values.put("syncState", 1);

            double exchangeRate;
            creditCardCursor.close();
            // If this name lookup finds nothing, the stored rate is taken as 1 and no cycle fields
            // are written.
            creditCardCursor = fetchCreditCardByName(creditCardName);
            if(creditCardCursor.moveToFirst()){
                int oldStartingDay = creditCardCursor.getInt(creditCardCursor.getColumnIndex("starting_day"));
                int oldPaymentDay = creditCardCursor.getInt(creditCardCursor.getColumnIndex("payment_day"));
                // The last payment date is only replaced when the starting or payment day changed.
                // A changed date that comes with the same two days is ignored.
                if(oldStartingDay != startingDay || oldPaymentDay != paymentDay){
                    values.put("starting_day", startingDay);
                    values.put("payment_day", paymentDay);
                    values.put("last_payment_date", lastPaymentDate);
                }

                exchangeRate = creditCardCursor.getDouble(creditCardCursor.getColumnIndex("exchange_rate"));
            }else exchangeRate = 1;
            creditCardCursor.close();

            // A zero or negative incoming rate is stored as 1. With a stored rate of 1.2 and an
            // incoming 0, the value becomes 1, differs from 1.2, and so the currency is written
            // and the rate propagated.
            if(newExchangeRate <= 0) newExchangeRate = 1;
            values.put("exchange_rate", newExchangeRate);
            values.put("notes", notes);

            // The rename goes to the same async task the account edit uses, with old name, new
            // name and "false".
            if(!creditCardName.equals(name)){
                values.put("name", name);
                //Si han cambiado el nombre lo propagamos con el nombre nuevo
                new Async_EditAccountCCardName().execute(creditCardName, name, "false");
            }

            //Si el tipo de cambio ha cambiado guardamos la moneda y propagamos el nuevo tipo de cambio
            if(newExchangeRate != exchangeRate){
                // The currency column is only written together with a rate change, so a new
                // currency that arrives with an unchanged rate is not stored.
                values.put("currency", currency);
                new Async_EditAccountCCardExchangeRate().execute(name, Double.toString(newExchangeRate), "false");
            }

            // Matched on the old name, so a rename in this same update still finds the row.
            mDatabase.update("credit_cards", values, "name=?", new String[] {creditCardName});

            isEditDone = true;
        } else creditCardCursor.close();
        return isEditDone;
    }

    /**
     * An unknown key gives an empty cursor. The caller must close it.
     */
    public Cursor fetchCreditCardByOnlineId(String onlineId) {
        return mDatabase.query("credit_cards",
                null,
                "onlineId=?",
                new String[] {onlineId},
                null,
                null,
                null);
    }

    /**
     * The caller owns the returned cursor. The integer state is written into the selection string.
     */
    public Cursor fetchCreditCardsBySyncState(int syncState) {
        return mDatabase.query("credit_cards",
                null,
                "syncState=" + syncState,
                null,
                null,
                null,
                null);
    }

    /**
     * True when one or more cards carry the key; the cursor is closed before returning.
     */
    public boolean existCreditCardFirebase(String onlineId) {
        //Miramos si existe una tarjeta de crédito con ese firebaseKey
        Cursor cursor = mDatabase.query("credit_cards",
                null,
                "onlineId=?",
                new String[] {onlineId},
                null,
                null,
                null);

        int cursorCount = cursor.getCount();
        cursor.close();
        return cursorCount > 0;
    }

    /**
     * Transactions refer to a card through the same account column that accounts use, so deleting
     * by the card's name removes its transactions. The name is read first, because it cannot be
     * found once the card row is gone.
     */
    public void deleteCreditCardFirebase(String onlineId) {
        //Eliminamos las transacciones que tenían asociadas la tarjeta de crédito
        Cursor cursor = fetchCreditCardByOnlineId(onlineId);
        // When the key matches no card, no transactions are deleted, and the card delete below
        // removes nothing.
        if(cursor.moveToFirst()){
            String creditCardName = cursor.getString(cursor.getColumnIndex("name"));
            mDatabase.delete("income_or_expense", "account=?", new String[]{creditCardName});
        }
        cursor.close();

        //Eliminamos la tarjeta de crédito pasada como argumento de la base de datos
        mDatabase.delete("credit_cards", "onlineId=?", new String[] {onlineId});
    }

    /**
     * Deletes by name only and leaves the card's transactions untouched.
     */
    public void deleteCreditCardOnlyFirebase(String name) {
        mDatabase.delete("credit_cards", "name=?", new String[]{name});
    }
    //FIN DE SINCRONIZACIÓN DE TARJETAS DE CRÉDITO

    //SINCRONIZACIÓN DE LAS TRANSACCIONES PROGRAMADAS
    public void setScheduledTransactionOnlineId(int localeScheduleId, String onlineId) {
        // The schedule row is selected by local _id and marked as synced in the same update that
        // stores its key.
        ContentValues values = new ContentValues();
        values.put("onlineId", onlineId);
        values.put("syncState", 1);
        mDatabase.update("scheduled_transaction", values, "_id=" + localeScheduleId, null);
    }

    /**
     * Stores a repeating transaction as received: repeat interval, period, number of repeats and
     * the next date it is due. There is no exchange rate column here, unlike plain transactions.
     */
    public void insertScheduledTransactionFirebase(String onlineId,
                                                   int incomeOrExpense,
                                                   int repeatEvery,
                                                   int period,
                                                   int numberOfRepeat,
                                                   long nextDate,
                                                   double value,
                                                   String category,
                                                   String account,
                                                   String fromTo,
                                                   String notes,
                                                   String photo ) {

        ContentValues values = new ContentValues();
        values.put("i_e", incomeOrExpense);
        values.put("repeat_every", repeatEvery);
        values.put("period", period);
        values.put("number_of_repeat", numberOfRepeat);
        values.put("next_date", nextDate);
        values.put("value", value);
        values.put("category", category);
        values.put("account", account);
        values.put("from_or_to", fromTo);
        values.put("notes", notes);
        values.put("photo", photo);
        values.put("onlineId", onlineId);
        values.put("syncState", 1);

        mDatabase.insert("scheduled_transaction", null, values);
    }

    /**
     * Updates by online key. The income or expense flag is not written, so the edit keeps the
     * row's current i_e, and an unknown key changes nothing.
     */
    public void editScheduledTransactionFirebase(String onlineId,
                                                 int repeatEvery,
                                                 int period,
                                                 int numberOfRepeat,
                                                 long nextDate,
                                                 double value,
                                                 String category,
                                                 String account,
                                                 String fromTo,
                                                 String notes,
                                                 String photo) {

        ContentValues values = new ContentValues();
        values.put("repeat_every", repeatEvery);
        values.put("period", period);
        values.put("number_of_repeat", numberOfRepeat);
        values.put("next_date", nextDate);
        values.put("value", value);
        values.put("category", category);
        values.put("account", account);
        values.put("from_or_to", fromTo);
        values.put("notes", notes);
        values.put("photo", photo);
        values.put("syncState", 1);
        mDatabase.update("scheduled_transaction", values, "onlineId=?",
                new String[] {onlineId});
    }

    /**
     * Same state query as the other tables; the caller must close the cursor.
     */
    public Cursor fetchScheduledTransactionsBySyncState(int syncState) {
        return mDatabase.query("scheduled_transaction",
                null,
                "syncState=" + syncState,
                null,
                null,
                null,
                null);
    }

    /**
     * Counts rows with the key and closes the cursor before returning whether any exist.
     */
    public boolean existScheduledTransactionFirebase(String onlineId) {
        //Miramos si existe una transacción programada con ese firebaseKey
        Cursor cursor = mDatabase.query("scheduled_transaction",
                null,
                "onlineId=?",
                new String[] {onlineId},
                null,
                null,
                null);

        int cursorCount = cursor.getCount();
        cursor.close();
        return cursorCount > 0;
    }

    /**
     * Deletes the schedule row only. Transactions already created from it keep their own keys and
     * are not touched here.
     */
    public void deleteScheduledTransactionFirebase(String onlineId){
        mDatabase.delete("scheduled_transaction", "onlineId=?", new String[] {onlineId});
    }
    //FIN DE SINCRONIZACIÓN DE TRANSACCIONES PROGRAMADAS

    //SINCRONIZACIÓN DE LA TABLA DE CATEGORÍAS DE GASTOS E INGRESOS
    public void setCategoryExpenseOnlineId(int localeCategoryId, String onlineId) {
        //Actualizamos la base de datos para poner la firebaseId de la categoría y el syncState a 1.
        ContentValues values = new ContentValues();
        // Expense categories live in their own table, so this and setCategoryIncomeOnlineId each
        // update one table by local _id.
        values.put("onlineId", onlineId);
        values.put("syncState", 1);
        mDatabase.update("category_expense", values, "_id=" + localeCategoryId, null);
    }

    public void setCategoryIncomeOnlineId(int localeCategoryId, String onlineId) {
        //Actualizamos la base de datos para poner la firebaseKey de la nueva categoría
        //y ponemos el syncState a 1 para indicar que la categoría ha sido actualizada en firebase
        ContentValues values = new ContentValues();
        // Same update as the expense version, run against the income table.
        values.put("onlineId", onlineId);
        values.put("syncState", 1);
        mDatabase.update("category_income", values, "_id=" + localeCategoryId, null);
    }

    /**
     * Returns 0 without inserting when the name or picture name is empty, or when the inherited
     * existCategory finds the name in the chosen table. Otherwise it returns the new row id cast
     * to int, which is -1 if SQLite rejects the insert.
     */
    public int insertCategoryFirebase(@NonNull String onlineId,
                                      int expenseOrIncome,
                                      @NonNull String categoryName,
                                      @NonNull String categoryPictureName,
                                      int categoryPicture,
                                      int position) {

        int returnedId = 0;
        // The @NonNull annotations are not checked at run time, so this empty check also covers
        // null.
        if (!TextUtils.isEmpty(categoryName) && !TextUtils.isEmpty(categoryPictureName)) {
            //Miramos si existe una categoría con el mismo nombre.
            if(!existCategory(expenseOrIncome, categoryName)){

                //Guardamos la categoría en la base de datos
                ContentValues values = new ContentValues();
                // The picture is kept both by name and as an int. The duplicate test above
                // compares names, not online keys.
                values.put("name", categoryName);
                values.put("picture_string", categoryPictureName);
                values.put("picture_int", categoryPicture);
                values.put("position", position);
                values.put("onlineId", onlineId);
                values.put("syncState", 1);

                // 0 picks the expense table and any other value picks income, so 2 would be
                // written to the income table.
                if (expenseOrIncome == 0) {
                    returnedId = (int) mDatabase.insert("category_expense", null, values);
                } else {
                    returnedId = (int) mDatabase.insert("category_income", null, values);
                }
            }
        }
        return returnedId;
    }

    /**
     * Finds the category by online key in the table chosen by expOrIncome. A rename is passed on
     * to transactions, templates and scheduled transactions, and also to budgets for expense
     * categories, before the category row is updated. An unknown key changes nothing.
     */
    public void editCategoryFirebase(int expOrIncome,
                                     @NonNull String onlineId,
                                     @NonNull String categoryNewName,
                                     @NonNull String categoryNewPictureName,
                                     int categoryNewPictureInt,
                                     int position) {

        ContentValues values = new ContentValues();

        // The cursor is closed before any rename helper runs, in both branches.
        Cursor cursor = fetchCategoryByOnlineId(expOrIncome, onlineId);
        if(cursor.moveToFirst()){
            String categoryOldName = cursor.getString(cursor.getColumnIndex("name"));
            cursor.close();
            //Actualizamos las transacciones para que tengan el nombre nuevo.
            if (!categoryOldName.equals(categoryNewName)) {
                // The name goes into the update only when it changed; otherwise the stored name
                // stays and no rename helper runs.
                values.put("name", categoryNewName);
                //Renombramos la categoría en las transacciones.
                renameTransactionsCategory(expOrIncome, categoryOldName, categoryNewName, false);
                //Renombramos la categoría en las plantillas de transacciones
                renameTransactionsTemplateCategory(expOrIncome, categoryOldName, categoryNewName, false);
                //Renombramos la categoría en las transacciones programadas
                renameScheduledTransaction(expOrIncome, categoryOldName, categoryNewName, false);
                //Si nos han pasado un egreso, actualizamos los nombre de los presupuestos en caso de que
                //correspondan al egreso editado
                if(expOrIncome == 0)renameBudgetsCategory(categoryOldName, categoryNewName, false);
            }

            // Picture, position and syncState are always written, whether or not the name changed.
            values.put("picture_string", categoryNewPictureName);
            values.put("picture_int", categoryNewPictureInt);
            values.put("position", position);
            values.put("syncState", 1);

            // The same 0 or other value split as in insertCategoryFirebase picks the table to
            // update.
            if (expOrIncome == 0) {
                mDatabase.update("category_expense", values, "onlineId=?", new String[] {onlineId});
            } else {
                mDatabase.update("category_income", values, "onlineId=?", new String[] {onlineId});
            }
        } else cursor.close();
    }

    /**
     * 0 queries the expense table and any other value the income table. The caller must close the
     * cursor.
     */
    public Cursor fetchCategoryByOnlineId(int expOrIncome, String onlineId) {
        if(expOrIncome == 0){
            return mDatabase.query("category_expense",
                    null,
                    "onlineId=?",
                    new String[] {onlineId},
                    null,
                    null,
                    null);
        }else{
            return mDatabase.query("category_income",
                    null,
                    "onlineId=?",
                    new String[] {onlineId},
                    null,
                    null,
                    null);
        }

    }

    /**
     * Same query as the income version against the expense table; the split string literal joins
     * to "syncState=" followed by the number.
     */
    public Cursor fetchCategoriesExpenseBySyncState(int syncState) {
        return mDatabase.query("category_expense",
                null, "syncState" +
                        "=" + syncState,
                null,
                null,
                null,
                null);
    }

    /**
     * The caller owns the returned cursor.
     */
    public Cursor fetchCategoriesIncomeBySyncState(int syncState) {
        return mDatabase.query("category_income",
                null,
                "syncState=" + syncState,
                null,
                null,
                null,
                null);
    }

    /**
     * Returns false without a query for a null or empty key. Otherwise it counts matches in the
     * expense table for 0 and in the income table for any other value.
     */
    public boolean existCategoryFirebase(int expenseOrIncome, String onlineId) {
        boolean isExist = false;
        if(!TextUtils.isEmpty(onlineId)){
            Cursor cursor;
            int cursorCount;
            if(expenseOrIncome == 0){
                cursor = mDatabase.query("category_expense",
                        null,
                        "onlineId=?",
                        new String[] {onlineId},
                        null,
                        null,
                        null);
                cursorCount = cursor.getCount();
            }else{
                cursor = mDatabase.query("category_income",
                        null,
                        "onlineId=?",
                        new String[] {onlineId},
                        null,
                        null,
                        null);
                cursorCount = cursor.getCount();
            }
            cursor.close();
            if(cursorCount > 0) isExist = true;
        }
        return isExist;
    }

    /**
     * Removes only the category row. Transactions, templates and budgets that use its name are not
     * changed here.
     */
    public void deleteCategoryFirebase(int expenseOrIncome, String onlineId){
        if(expenseOrIncome == 0){
            mDatabase.delete("category_expense", "onlineId=?", new String[] {onlineId});
        }else{
            mDatabase.delete("category_income", "onlineId=?", new String[] {onlineId});
        }
    }
    //FIN DE SINCRONIZACIÓN DE LA TABLA DE CATEGORÍAS DE GASTOS Y DE INGRESOS

    //SINCRONIZACIÓN DE LA TABLA DE PRESUPUESTOS
    public void setBudgetOnlineId(int localeBudgetId, String onlineId) {
        //Actualizamos la base de datos para poner la firebaseId del presupuesto y el syncState a 1.
        ContentValues values = new ContentValues();
        // Same pattern as the other tables: local _id selects the row, and the key and synced
        // state are written together.
        values.put("onlineId", onlineId);
        values.put("syncState", 1);
        mDatabase.update("budget", values, "_id=" + localeBudgetId, null);
    }

    /**
     * Returns the new row id as an int, or -1 if SQLite rejects the insert. The category name is
     * stored with the budget, and that name is what renameBudgetsCategory matches when an expense
     * category is renamed.
     */
    public int insertBudgetFirebase(String onlineId,
                                     String name,
                                     String category,
                                     String iconName,
                                     double maxValue,
                                     int iconId,
                                     int time,
                                     long dateFrom,
                                     long dateTo,
                                     int durationInDays,
                                     int repeat,
                                     int stopDays,
                                     int spinnerPosition) {
        //Guardamos el presupuesto en la base de datos
        ContentValues values = new ContentValues();
        //Obligatorios
        values.put("name", name);
        // The icon is stored both by name and as an int id, and the spinner position goes into the
        // position column.
        values.put("icon_name", iconName);
        values.put("icon_id", iconId);
        values.put("category", category);
        values.put("value", maxValue);
        values.put("time", time);
        values.put("date_from", dateFrom);
        values.put("position", spinnerPosition);

        //Opcionales, solo para el periodo personalizado
        if (time == 3) {
            // Only when time is 3 are the end date, duration, repeat and stop days written. For
            // any other time value those columns are left out of the insert.
            values.put("date_to", dateTo);
            values.put("duration_in_days", durationInDays);
            values.put("repeat", repeat);
            values.put("stop_days", stopDays);
        }
        values.put("onlineId", onlineId);
        values.put("syncState", 1);

        return (int) mDatabase.insert("budget", null, values);
    }

    /**
     * Updates by online key. The category is not in the values, so a budget's category can only
     * change through an expense category rename.
     */
    public void editBudgetFirebase(String onlineId,
                                   String name,
                                   String iconName,
                                   double maxValue,
                                   int iconId,
                                   int time,
                                   long dateFrom,
                                   long dateTo,
                                   int durationInDays,
                                   int repeat,
                                   int stopDays,
                                   int spinnerPosition) {

        //Guardamos en la base de datos
        ContentValues values = new ContentValues();
        //Obligatorios
        values.put("name", name);
        // These fields are written on every edit regardless of the period type.
        values.put("icon_name", iconName);
        values.put("icon_id", iconId);
        values.put("value", maxValue);
        values.put("time", time);
        values.put("date_from", dateFrom);
        values.put("position", spinnerPosition);

        //Opcionales, solo para el periodo personalizado
        if (time == 3) {
            // When time is not 3, the custom period columns are not touched, so values from an
            // earlier custom period stay in the row.
            values.put("date_to", dateTo);
            values.put("duration_in_days", durationInDays);
            values.put("repeat", repeat);
            values.put("stop_days", stopDays);
        }
        values.put("syncState", 1);
        mDatabase.update("budget", values, "onlineId=?", new String[] {onlineId});
    }

    /**
     * The caller must close the returned cursor.
     */
    public Cursor fetchBudgetsBySyncState(int syncState) {
        return mDatabase.query("budget",
                null,
                "syncState=" + syncState,
                null,
                null,
                null,
                null);
    }

    /**
     * True when any budget row carries the key; the cursor is closed first.
     */
    public boolean existBudgetFirebase(String onlineId) {
        //Miramos si existe un presupuesto con ese firebaseKey
        Cursor cursor = mDatabase.query("budget",
                null,
                "onlineId=?",
                new String[] {onlineId},
                null,
                null,
                null);

        int cursorCount = cursor.getCount();
        cursor.close();
        return cursorCount > 0;
    }

    /**
     * Deletes only the budget row with this key.
     */
    public void deleteBudgetFirebase(String onlineId){
        mDatabase.delete("budget", "onlineId=?", new String[] {onlineId});
    }
    //FIN DE SINCRONIZACIÓN DE LA TABLA DE PRESUPUESTOS

    //SINCRONIZACIÓN DE LA TABLA DE PLANTILLAS DE TRANSACCIONES
    public void setTransactionTemplateOnlineId(int localTemplateId, String onlineId) {
        //Actualizamos la base de datos para poner la firebaseKey de la plantilla y el syncState a 1.
        ContentValues values = new ContentValues();
        // Templates are stored in the recurrent_income_or_expense table. The local _id selects the
        // row, and the key and synced state are written together.
        values.put("onlineId", onlineId);
        values.put("syncState", 1);
        mDatabase.update("recurrent_income_or_expense", values, "_id=" + localTemplateId, null);
    }

    /**
     * Stores a transaction template as received. It has a name and position, but no date, photo or
     * exchange rate.
     */
    public void insertTransactionTemplateFirebase(String onlineId,
                                     String name,
                                     int expenseOrIncome,
                                     double value,
                                     String category,
                                     String account,
                                     String fromTo,
                                     String notes,
                                     int position) {

        //Guardamos la plantilla en la base de datos
        ContentValues values = new ContentValues();
        //Obligatorios
        values.put("i_e", expenseOrIncome);
        values.put("name", name);
        values.put("value", value);
        values.put("category", category);
        values.put("account", account);
        values.put("from_or_to", fromTo);
        values.put("notes", notes);
        values.put("position", position);

        // The key and synced state are added last, after the template fields.
        values.put("onlineId", onlineId);
        values.put("syncState", 1);

        mDatabase.insert("recurrent_income_or_expense", null, values);
    }

    /**
     * Unlike transaction and scheduled edits, this one also writes the income or expense flag, so
     * a template can switch type when it syncs.
     */
    public void editTransactionTemplateFirebase(String onlineId,
                                   String name,
                                   int ie,
                                   double value,
                                   String category,
                                   String account,
                                   String fromTo,
                                   String notes,
                                   int position) {

        //Guardamos en la base de datos
        ContentValues values = new ContentValues();
        //Obligatorios
        values.put("i_e", ie);
        values.put("name", name);
        values.put("value", value);
        values.put("category", category);
        values.put("account", account);
        values.put("from_or_to", fromTo);
        values.put("notes", notes);
        values.put("position", position);
        values.put("syncState", 1);

        // Every template row with this key is updated; an unknown key changes nothing.
        mDatabase.update("recurrent_income_or_expense", values, "onlineId=?", new String[] {onlineId});
    }

    /**
     * Same state query as the other tables; the caller owns the cursor.
     */
    public Cursor fetchTransactionTemplatesBySyncState(int syncState) {
        return mDatabase.query("recurrent_income_or_expense",
                null,
                "syncState=" + syncState,
                null,
                null,
                null,
                null);
    }

    /**
     * Counts matching template rows and closes the cursor before returning whether any exist.
     */
    public boolean existTransactionTemplateFirebase(String onlineId) {
        //Miramos si existe una plantilla con ese firebaseKey
        Cursor cursor = mDatabase.query("recurrent_income_or_expense",
                null,
                "onlineId=?",
                new String[] {onlineId},
                null,
                null,
                null);

        int cursorCount = cursor.getCount();
        cursor.close();
        return cursorCount > 0;
    }

    /**
     * Deletes the template row only; transactions once made from it stay.
     */
    public void deleteTransactionTemplateFirebase(String onlineId){
        mDatabase.delete("recurrent_income_or_expense", "onlineId=?", new String[] {onlineId});
    }
    //FIN DE SINCRONIZACIÓN DE LA TABLA DE PLANTILLAS DE TRANSACCIONES
}
