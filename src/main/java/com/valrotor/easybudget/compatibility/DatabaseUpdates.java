/*
 * Rewrites stored budget data in place, one pass per method. The credit-card method finds a card
 * name for each CCARD_Monthly_Bill row and rewrites the row. It also adds a paired row, re-keys
 * the online ids of both and recalculates every account. If rows had to be deleted, it shows a
 * localized notice on the main thread after a delay. The duplicates method deletes earlier
 * CCARD_Monthly_Bill rows that repeat a later row's i_e, date, account and from_or_to, and the
 * icon method swaps old category icon strings for new ones. The methods share only the Context
 * from the constructor, and each opens and closes its own database object.
 */
package com.valrotor.easybudget.compatibility;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.valrotor.easybudget.Database;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.usersAndSynchronization.DbFirebaseMethods;

import java.util.Calendar;
import java.util.Locale;

/**
 * Holds a Context and nothing else; each method builds its own database helper from it, so one
 * instance can serve several calls while every call opens and closes the database again.
 */
public class DatabaseUpdates {

    /**
     * Used for the database helpers, string resources, the alert dialog and the toast. Only the
     * credit-card method checks it for null; the other two pass it on as given.
     */
    private Context ctx;

    /**
     * Stores the context without checks; a null context makes the credit-card method return false
     * at once and is passed unchecked to the helpers of the other two.
     */
    public DatabaseUpdates(Context context) {
        ctx = context;
    }

    /**
     * Returns false without changing anything when the context is null, when the
     * CCARD_Monthly_Bill query finds no rows, or when any of those rows already has i_e equal to
     * 1. Otherwise it works through every row and returns true, including the early true when no
     * credit card exists at all. A locked database reaches the caller as an unchecked
     * RuntimeException, not as a return value.
     */
    public boolean copyCreditCardAutomaticPayments_4_3_0_Update() {
        if (ctx == null) return false;

        // Opened with openFirebase, while removeAutomaticPaymentsDuplicates_4_3_0_Update opens the
        // same helper type with open.
        DbFirebaseMethods db = new DbFirebaseMethods(ctx);
        try {
            db.openFirebase();
        } catch (SQLiteDatabaseLockedException e) {
            // The exception carries no message and no cause, so the lock is not visible to whoever
            // catches it; nothing has been read or written yet at this point.
            throw new RuntimeException();
        }
        // The guard below and the main loop both read this one cursor, which is rewound between
        // them.
        Cursor c = db.fetchTransactions(2, "CCARD_Monthly_Bill", false);
        if (c.moveToFirst()) {
            int columnEI = c.getColumnIndex("i_e");
            int contentToCopy = 0;
            do {
                // A single row with i_e 1 is enough to stop: the break leaves contentToCopy at 1,
                // so it acts as a flag, and the method returns false before any edit. The rows
                // this method inserts are created with 1 as the first argument of
                // insertTransaction.
                if (c.getInt(columnEI) == 1) {
                    contentToCopy++;
                    break;
                }
            } while (c.moveToNext());
            if (contentToCopy > 0) {
                c.close();
                db.close();
                return false;
            }
        } else {
            c.close();
            db.close();
            return false;
        }

        // Looked up again because the earlier columnEI exists only inside the guard's if block.
        int columnEI = c.getColumnIndex("i_e");
        int columnId = c.getColumnIndex("_id");
        int columnValue = c.getColumnIndex("value");
        int columnAccount = c.getColumnIndex("account");
        int columnDate = c.getColumnIndex("date");
        int columnFromTo = c.getColumnIndex("from_or_to");
        int columnNotes = c.getColumnIndex("notes");
        int columnExRate = c.getColumnIndex("exchange_rate");
        int columnOnlineId = c.getColumnIndex("onlineId");

        int paymentsWithProblems = 0;
        // Built from the localized credit_card string plus a colon. For example, if that string
        // reads "Credit card" and from_or_to holds "Credit card: Visa", the replace and trim below
        // leave "Visa". The replace removes every occurrence, not only a leading one.
        String ccardPrefix = String.format("%s:", ctx.getString(R.string.credit_card));
        // When it found no i_e 1 row, the guard loop left c past its last row, so the cursor must
        // be rewound before it is read again.
        c.moveToFirst();
        do {
            // Read before the row can change; this value drives the online-id lookup, the
            // deleted-object record and both new ids below.
            String expenseCompleteOnlineId = c.getString(columnOnlineId);
            String creditCardName = c.getString(columnFromTo);
            creditCardName = creditCardName.replace(ccardPrefix, "");
            creditCardName = creditCardName.trim();
            // The card name is resolved in this order. First comes an exact name match, then the
            // part of the online id before the first '*'. For rows without an online id, it falls
            // back to the only card, or the only card whose payment_day equals the row's day of
            // month.
            Cursor d = db.fetchCreditCardByName(creditCardName);
            if (d.getCount() == 0) {
                d.close();
                if (!TextUtils.isEmpty(expenseCompleteOnlineId)) {
                    // The regex escape makes split treat '*' literally. For "abc*C1700000000000",
                    // split[0] is "abc", which is then looked up as a card's online id.
                    String[] split = expenseCompleteOnlineId.split("\\*");
                    String expenseOnlineId = split[0];
                    d = db.fetchCreditCardByOnlineId(expenseOnlineId);
                    // On a hit, the card name comes from that card's name column and the row goes
                    // on as if the name had matched directly.
                    if (d.moveToFirst()) {
                        creditCardName = d.getString(d.getColumnIndex("name"));
                    } else {
                        d.close();
                        // Inside a do-while, continue jumps to the while condition, so c still
                        // advances. A row whose card is found neither by name nor by online id is
                        // left exactly as it was: not edited, not deleted and not counted in
                        // paymentsWithProblems.
                        continue;
                    }
                } else {
                    // Only reached when the name matched no card and the row has no online id; the
                    // choice then depends on how many cards exist.
                    d = db.fetchCreditCards();
                    d.moveToFirst();
                    int ccardNumber = d.getCount();
                    // With no cards at all the method returns true at once. Rows handled in
                    // earlier iterations stay changed, but the account recalculation and the
                    // notice below are skipped.
                    if (ccardNumber == 0) {
                        d.close();
                        c.close();
                        db.close();
                        return true;
                    }
                    else if (ccardNumber == 1)
                        creditCardName = d.getString(d.getColumnIndex("name"));
                    else {
                        // This calendar holds the transaction's date from columnDate, and
                        // DAY_OF_MONTH is read in the device's default time zone.
                        Calendar notes = Calendar.getInstance();
                        notes.setTimeInMillis(c.getLong(columnDate));
                        int dayOfCreation = notes.get(Calendar.DAY_OF_MONTH);
                        // Take a row dated on the 15th, with cards whose payment_day values are
                        // 15, 20 and 28: there is one match, so that card is used. With two cards
                        // on day 15, or none at all, creditCardName becomes null and the row is
                        // deleted below.
                        int cardWithEqualPaymentDay = 0;
                        String temporaryCard = null;
                        // d already sits on its first row from the moveToFirst above, and there
                        // are at least two cards here, so the do-while visits every card.
                        do {
                            int cardPaymentDay = d.getInt(d.getColumnIndex("payment_day"));
                            if (dayOfCreation == cardPaymentDay) {
                                temporaryCard = d.getString(d.getColumnIndex("name"));
                                cardWithEqualPaymentDay++;
                            }
                        } while (d.moveToNext());
                        if (cardWithEqualPaymentDay == 1) {
                            creditCardName = temporaryCard;
                        } else creditCardName = null;
                    }
                    d.close();
                }
            }
            // Closes the cursor from the name or online-id lookup before the row is written.
            d.close();
            // An empty or null name means no card could be chosen, which sends the row to the
            // delete branch.
            if (!TextUtils.isEmpty(creditCardName)) {
                String values = creditCardName;
                // Rewrites the row in place, keeping its id, i_e, value, date, account, notes and
                // exchange rate. The bare card name takes the place of the prefixed text, and null
                // goes in the ninth argument.
                db.editTransaction(c.getInt(columnId), c.getInt(columnEI), c.getDouble(columnValue), "CCARD_Monthly_Bill",
                        c.getString(columnAccount), c.getLong(columnDate),
                        values, c.getString(columnNotes), null, c.getDouble(columnExRate));
                // Adds a second row with 1 as the first argument and the same value, category
                // string, card name, date, account, notes and exchange rate. The returned id is
                // used further down, narrowed to int, to give this row its online id.
                long incomeID = db.insertTransaction(1, c.getDouble(columnValue), "CCARD_Monthly_Bill",
                        values, c.getLong(columnDate), c.getString(columnAccount), c.getString(columnNotes),
                        null, c.getDouble(columnExRate));
                if (!TextUtils.isEmpty(expenseCompleteOnlineId)) {
                    // The original online id goes to insertDeletedObject before either row gets a
                    // new id, so the old key is recorded exactly as it was read from the cursor.
                    db.insertDeletedObject(0, expenseCompleteOnlineId);
                    // Example: "abc*C1700000000000" becomes "abc*CE1700000000000". The split
                    // below is made at the 'E' of the inserted "*CE". Without "*CE" the first
                    // uppercase 'E' is used, and if there is no 'E', indexOf returns
                    // -1, the client part is empty and the whole id is parsed as the date.
                    String incomeCompleteOnlineId = expenseCompleteOnlineId.replace("*C", "*CE");
                    int indexOfE = incomeCompleteOnlineId.indexOf("*CE");
                    indexOfE = indexOfE >= 0 ? indexOfE + 2 : incomeCompleteOnlineId.indexOf("E");
                    // Trace for "abc*CE1700000000000": indexOf("*CE") is 3, and adding 2 gives 5,
                    // the position of 'E'. substring(0, 6) is then "abc*CE", and the rest,
                    // "1700000000000", is the date part.
                    String incomeClientOnlineId = incomeCompleteOnlineId.substring(0, indexOfE+1);
                    String date = incomeCompleteOnlineId.substring(indexOfE+1);
                    try {
                        // Normalize the date part of the online id to 04:00:00.000
                        Calendar noon = Calendar.getInstance();
                        // If the date part is not a number, NumberFormatException is swallowed and
                        // incomeCompleteOnlineId keeps the value from the replace above, with its
                        // time part unchanged.
                        noon.setTimeInMillis(Long.parseLong(date));
                        // Only the clock fields change and the calendar day in the default time
                        // zone is kept. So any two timestamps within the same local day give the
                        // same millisecond value.
                        noon.set(Calendar.HOUR_OF_DAY, 4);
                        noon.set(Calendar.MINUTE, 0);
                        noon.set(Calendar.SECOND, 0);
                        noon.set(Calendar.MILLISECOND, 0);
                        incomeCompleteOnlineId = incomeClientOnlineId.concat(Long.toString(noon.getTimeInMillis()));
                    } catch (NumberFormatException ignored) {

                    }
                    // The edited row keeps the "*CE" form. The inserted row gets the same id with
                    // "*CE" turned into "*CI", so the pair reads "abc*CE" and "abc*CI", each
                    // followed by the normalized millisecond value.
                    db.setSpecialTransactionOnlineId(c.getInt(columnId), incomeCompleteOnlineId);
                    incomeCompleteOnlineId = incomeCompleteOnlineId.replace("*CE", "*CI");
                    db.setSpecialTransactionOnlineId((int) incomeID, incomeCompleteOnlineId);
                }
            } else {
                // The row is removed together with its online id, which may be empty here. It is
                // counted so that the notice is shown after the loop.
                db.deleteTransaction(c.getInt(columnId), expenseCompleteOnlineId);
                paymentsWithProblems++;
            }
        } while (c.moveToNext());
        c.close();

        // Runs once, after the whole loop, so every edit, insert and delete above is done before
        // any account is recalculated. Each account is passed its name and initial_funds, with
        // false as the third argument.
        c = db.fetchAccounts();
        int columnName = c.getColumnIndex("name");
        int columnInitialFunds = c.getColumnIndex("initial_funds");
        if (c.moveToFirst()) {
            do {
                db.recalculateAccountValue(c.getString(columnName), c.getDouble(columnInitialFunds), false);
            } while (c.moveToNext());
        }
        c.close();

        // The database is closed before the notice is scheduled; the posted runnables below use
        // only the context and the message string.
        db.close();

        // The notice appears only when at least one row was deleted for lack of a card; rows
        // skipped in the online-id branch do not count toward it.
        if (paymentsWithProblems > 0) {
            // Locale.getLanguage gives the lowercase language code of the default locale, which
            // the switch compares against fixed codes.
            String language = Locale.getDefault().getLanguage();
            String notificationMessage = null;
            if (!TextUtils.isEmpty(language)) {
                // Each case assigns a built-in message for one language code, without going
                // through string resources.
                switch (language) {
                    case "en":
                        notificationMessage = "There were some problems with the automatic payment of your credit cards." +
                                "\nIf a payment is missing, insert it as a manual payment from the credit cards page." +
                                "\nTo insert a manual payment, tap on the second, or third, button under each credit card.";
                        break;
                    case "it":
                        notificationMessage = "A causa dell'aggiornamento, ci sono stati alcuni problemi con il pagamento automatico delle vostre carte di credito." +
                                "\nSe un pagamento non \u00e8 presente, inseriscilo come un pagamento manuale dalla pagina carte di credito." +
                                "\nPer inserire un pagamento manuale, premere il secondo, o il terzo, pulsante sotto ogni carta di credito.";
                        break;
                    case "fr":
                        notificationMessage = "Il y avait quelques probl\u00e8mes avec le paiement automatique de vos cartes de cr\u00e9dit." +
                                "\nSi un paiement est manquant, ins\u00e9rez-le comme un paiement manuel \u00e0 partir de la page des cartes de cr\u00e9dit." +
                                "\nPour ins\u00e9rer un paiement manuel, appuyez sur la deuxi\u00e8me, ou troisi\u00e8me, bouton sous chaque carte de cr\u00e9dit.";
                        break;
                    case "es":
                        notificationMessage = "Hubo algunos problemas con el pago autom\u00e1tico de sus tarjetas de cr\u00e9dito." +
                                "\nSi el pago no se encuentra, insertarlo como un pago manual desde la p\u00e1gina de tarjetas de cr\u00e9dito." +
                                "\nPara insertar un pago manual, toque en el segundo o tercer bot\u00f3n, debajo de cada tarjeta de cr\u00e9dito.";
                        break;
                    case "de":
                        notificationMessage = "Es gab einige Probleme mit der automatischen Zahlung Ihrer Kreditkarten." +
                                "\nWenn eine Zahlung fehlt, legen Sie es als eine manuelle Zahlung aus der Kreditkarten-Seite." +
                                "\nSo f\u00fcgen Sie eine manuelle Zahlung, tippen Sie auf den zweiten oder dritten Knopf unter jeder Kreditkarte.";
                        break;
                    case "pt":
                        notificationMessage = "Houve alguns problemas com o pagamento autom\u00e1tico de seus cart\u00f5es de cr\u00e9dito." +
                                "\nSe um pagamento est\u00e1 faltando, inseri-lo como um pagamento manual a partir da p\u00e1gina cart\u00f5es de cr\u00e9dito." +
                                "\nPara inserir um pagamento manual, toque no segundo, ou terceiro, bot\u00e3o sob cada cart\u00e3o de cr\u00e9dito.";
                        break;
                    case "ru":
                        notificationMessage = "\u0411\u044b\u043b\u0438 \u043d\u0435\u043a\u043e\u0442\u043e\u0440\u044b\u0435 \u043f\u0440\u043e\u0431\u043b\u0435\u043c\u044b \u0441 \u0430\u0432\u0442\u043e\u043c\u0430\u0442\u0438\u0447\u0435\u0441\u043a\u043e\u0439 \u043e\u043f\u043b\u0430\u0442\u043e\u0439 \u0432\u0430\u0448\u0438\u0445 \u043a\u0440\u0435\u0434\u0438\u0442\u043d\u044b\u0445 \u043a\u0430\u0440\u0442." +
                                "\n\u0415\u0441\u043b\u0438 \u043f\u043b\u0430\u0442\u0435\u0436 \u043e\u0442\u0441\u0443\u0442\u0441\u0442\u0432\u0443\u0435\u0442, \u0432\u0441\u0442\u0430\u0432\u044c\u0442\u0435 \u0435\u0435 \u0432 \u043a\u0430\u0447\u0435\u0441\u0442\u0432\u0435 \u0440\u0443\u0447\u043d\u043e\u0433\u043e \u043f\u043b\u0430\u0442\u0435\u0436\u0430 \u0441\u043e \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u044b \u043a\u0440\u0435\u0434\u0438\u0442\u043d\u044b\u0445 \u043a\u0430\u0440\u0442." +
                                "\n\u0427\u0442\u043e\u0431\u044b \u0432\u0440\u0443\u0447\u043d\u0443\u044e \u0432\u0441\u0442\u0430\u0432\u0438\u0442\u044c \u043e\u043f\u043b\u0430\u0442\u044b, \u043d\u0430\u0436\u043c\u0438\u0442\u0435 \u043d\u0430 \u0432\u0442\u043e\u0440\u043e\u043c \u0438\u043b\u0438 \u0442\u0440\u0435\u0442\u044c\u0435\u043c, \u043a\u043d\u043e\u043f\u043a\u0438 \u043f\u043e\u0434 \u043a\u0430\u0436\u0434\u043e\u0439 \u043a\u0440\u0435\u0434\u0438\u0442\u043d\u043e\u0439 \u043a\u0430\u0440\u0442\u044b.";
                        break;
                    case "th":
                        notificationMessage = "\u0e21\u0e35\u0e1b\u0e31\u0e0d\u0e2b\u0e32\u0e1a\u0e32\u0e07\u0e2d\u0e22\u0e48\u0e32\u0e07\u0e01\u0e31\u0e1a\u0e01\u0e32\u0e23\u0e0a\u0e33\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19\u0e2d\u0e31\u0e15\u0e42\u0e19\u0e21\u0e31\u0e15\u0e34\u0e02\u0e2d\u0e07\u0e1a\u0e31\u0e15\u0e23\u0e40\u0e04\u0e23\u0e14\u0e34\u0e15\u0e02\u0e2d\u0e07\u0e04\u0e38\u0e13\u0e44\u0e14\u0e49" +
                                "\n\u0e2b\u0e32\u0e01\u0e01\u0e32\u0e23\u0e0a\u0e33\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19\u0e08\u0e30\u0e2b\u0e32\u0e22\u0e44\u0e1b\u0e41\u0e17\u0e23\u0e01\u0e14\u0e49\u0e27\u0e22\u0e15\u0e19\u0e40\u0e2d\u0e07\u0e08\u0e32\u0e01\u0e2b\u0e19\u0e49\u0e32\u0e1a\u0e31\u0e15\u0e23\u0e40\u0e04\u0e23\u0e14\u0e34\u0e15" +
                                "\n\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e41\u0e17\u0e23\u0e01\u0e0a\u0e33\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19\u0e14\u0e49\u0e27\u0e22\u0e15\u0e19\u0e40\u0e2d\u0e07\u0e41\u0e15\u0e30\u0e17\u0e35\u0e48\u0e1b\u0e38\u0e48\u0e21\u0e17\u0e35\u0e48\u0e2a\u0e2d\u0e07\u0e20\u0e32\u0e22\u0e43\u0e15\u0e49\u0e1a\u0e31\u0e15\u0e23\u0e40\u0e04\u0e23\u0e14\u0e34\u0e15\u0e41\u0e15\u0e48\u0e25\u0e30";
                        break;
                    case "in":
                        notificationMessage = "Ada beberapa masalah dengan pembayaran otomatis dari kartu kredit Anda." +
                                "\nJika pembayaran hilang, masukkan sebagai pembayaran manual dari halaman kartu kredit." +
                                "\nUntuk memasukkan pembayaran manual, tekan kedua, atau ketiga, tombol di bawah setiap kartu kredit.";
                        break;
                    case "el":
                        notificationMessage = "\u03a5\u03c0\u03ae\u03c1\u03c7\u03b1\u03bd \u03ba\u03ac\u03c0\u03bf\u03b9\u03b1 \u03c0\u03c1\u03bf\u03b2\u03bb\u03ae\u03bc\u03b1\u03c4\u03b1 \u03bc\u03b5 \u03c4\u03b7\u03bd \u03b1\u03c5\u03c4\u03cc\u03bc\u03b1\u03c4\u03b7 \u03c0\u03bb\u03b7\u03c1\u03c9\u03bc\u03ae \u03c4\u03c9\u03bd \u03c0\u03b9\u03c3\u03c4\u03c9\u03c4\u03b9\u03ba\u03ce\u03bd \u03ba\u03b1\u03c1\u03c4\u03ce\u03bd \u03c3\u03b1\u03c2." +
                                "\n\u0391\u03bd \u03bc\u03b9\u03b1 \u03c0\u03bb\u03b7\u03c1\u03c9\u03bc\u03ae \u03bb\u03b5\u03af\u03c0\u03b5\u03b9, \u03c4\u03bf\u03c0\u03bf\u03b8\u03b5\u03c4\u03ae\u03c3\u03c4\u03b5 \u03c4\u03bf \u03c9\u03c2 \u03bc\u03b9\u03b1 \u03b1\u03c5\u03c4\u03cc\u03bc\u03b1\u03c4\u03b7 \u03c0\u03bb\u03b7\u03c1\u03c9\u03bc\u03ae \u03b1\u03c0\u03cc \u03c4\u03b7 \u03c3\u03b5\u03bb\u03af\u03b4\u03b1 \u03c0\u03b9\u03c3\u03c4\u03c9\u03c4\u03b9\u03ba\u03ce\u03bd \u03ba\u03b1\u03c1\u03c4\u03ce\u03bd." +
                                "\n\u0393\u03b9\u03b1 \u03bd\u03b1 \u03b5\u03b9\u03c3\u03ac\u03b3\u03b5\u03c4\u03b5 \u03ad\u03bd\u03b1 \u03bc\u03b7 \u03b1\u03c5\u03c4\u03cc\u03bc\u03b1\u03c4\u03b7\u03c2 \u03c0\u03bb\u03b7\u03c1\u03c9\u03bc\u03ae\u03c2, \u03c0\u03b1\u03c4\u03ae\u03c3\u03c4\u03b5 \u03c3\u03c4\u03bf \u03b4\u03b5\u03cd\u03c4\u03b5\u03c1\u03bf \u03ae \u03c4\u03c1\u03af\u03c4\u03bf, \u03c4\u03bf \u03ba\u03bf\u03c5\u03bc\u03c0\u03af \u03ba\u03ac\u03c4\u03c9 \u03b1\u03c0\u03cc \u03ba\u03ac\u03b8\u03b5 \u03c0\u03b9\u03c3\u03c4\u03c9\u03c4\u03b9\u03ba\u03ae \u03ba\u03ac\u03c1\u03c4\u03b1.";
                        break;
                    case "sv":
                        notificationMessage = "Det fanns vissa problem med automatisk betalning av ditt kreditkort." +
                                "\nOm en betalning saknas, s\u00e4tt in den som en manuell betalning fr\u00e5n sidan kreditkort." +
                                "\nOm du vill infoga en manuell betalning, peka p\u00e5 andra eller tredje, knappen under varje kreditkort.";
                        break;
                    case "uk":
                        notificationMessage = "\u0411\u0443\u043b\u0438 \u0434\u0435\u044f\u043a\u0456 \u043f\u0440\u043e\u0431\u043b\u0435\u043c\u0438 \u0437 \u0430\u0432\u0442\u043e\u043c\u0430\u0442\u0438\u0447\u043d\u043e\u044e \u043e\u043f\u043b\u0430\u0442\u043e\u044e \u0432\u0430\u0448\u0438\u0445 \u043a\u0440\u0435\u0434\u0438\u0442\u043d\u0438\u0445 \u043a\u0430\u0440\u0442." +
                                "\n\u042f\u043a\u0449\u043e \u043f\u043b\u0430\u0442\u0456\u0436 \u0432\u0456\u0434\u0441\u0443\u0442\u043d\u0456\u0439, \u0432\u0441\u0442\u0430\u0432\u0442\u0435 \u0457\u0457 \u0432 \u044f\u043a\u043e\u0441\u0442\u0456 \"\u0440\u0443\u0447\u043d\u0438\u0439 \u043e\u043f\u043b\u0430\u0442\u0438\" \u0437\u0456 \u0441\u0442\u043e\u0440\u0456\u043d\u043a\u0438 \u043a\u0440\u0435\u0434\u0438\u0442\u043d\u0438\u0445 \u043a\u0430\u0440\u0442." +
                                "\n\u0429\u043e\u0431 \u0432\u0440\u0443\u0447\u043d\u0443 \u0432\u0441\u0442\u0430\u0432\u0438\u0442\u0438 \u043e\u043f\u043b\u0430\u0442\u0438, \u043d\u0430\u0442\u0438\u0441\u043d\u0456\u0442\u044c \u043d\u0430 \u043a\u043d\u043e\u043f\u043a\u0443, \u0434\u0440\u0443\u0433\u0438\u0439 \u0437\u0430 \u043a\u043e\u0436\u043d\u043e\u044e \u043a\u0440\u0435\u0434\u0438\u0442\u043d\u043e\u044e \u043a\u0430\u0440\u0442\u0438.";
                        break;
                    case "he":
                        notificationMessage = "\u05d4\u05d9\u05d5 \u05db\u05de\u05d4 \u05d1\u05e2\u05d9\u05d5\u05ea \u05e2\u05dd \u05d4\u05ea\u05e9\u05dc\u05d5\u05dd \u05d4\u05d0\u05d5\u05d8\u05d5\u05de\u05d8\u05d9 \u05e9\u05dc \u05db\u05e8\u05d8\u05d9\u05e1\u05d9 \u05d4\u05d0\u05e9\u05e8\u05d0\u05d9 \u05e9\u05dc\u05da." +
                                "\n\u05d0\u05dd \u05ea\u05e9\u05dc\u05d5\u05dd \u05d7\u05e1\u05e8, \u05dc\u05d4\u05db\u05e0\u05d9\u05e1 \u05d0\u05d5\u05ea\u05d5 \u05d1\u05ea\u05d5\u05e8 \u05ea\u05e9\u05dc\u05d5\u05dd \u05d9\u05d3\u05e0\u05d9 \u05de\u05d4\u05d3\u05e3 \u05db\u05e8\u05d8\u05d9\u05e1\u05d9 \u05d0\u05e9\u05e8\u05d0\u05d9." +
                                "\n\u05dc\u05d4\u05d5\u05e1\u05e4\u05ea \u05ea\u05e9\u05dc\u05d5\u05dd \u05d9\u05d3\u05e0\u05d9, \u05d4\u05e7\u05e9 \u05e2\u05dc \u05d4\u05e9\u05e0\u05d9, \u05d0\u05d5 \u05d4\u05e9\u05dc\u05d9\u05e9\u05d9, \u05db\u05e4\u05ea\u05d5\u05e8 \u05ea\u05d7\u05ea \u05db\u05dc \u05db\u05e8\u05d8\u05d9\u05e1 \u05d0\u05e9\u05e8\u05d0\u05d9.";
                        break;
                    case "tr":
                        notificationMessage = "Kredi kartlar\u0131 otomatik \u00f6deme ile baz\u0131 sorunlar vard\u0131." +
                                "\nBir \u00f6deme yoksa, kredi kartlar\u0131 sayfas\u0131nda yerle\u015ftirin." +
                                "\nHer kredi kart\u0131 alt\u0131ndaki ikinci butonuna manuel \u00f6deme se\u00e7ene\u011fine dokunun eklemek i\u00e7in.";
                        break;
                    // Codes without a case leave notificationMessage null, and the dialog is still
                    // scheduled with that null message.
                    default:
                        break;
                }

                // A local captured by an anonymous Runnable must be final or effectively final.
                // notificationMessage is assigned in several branches, so a final copy is taken.
                final String notificationMessageFinal = notificationMessage;
                // Binding the handler to the main looper moves the dialog work onto the main
                // thread, whatever thread calls this method.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable(){
                    @Override
                    public void run(){
                        // A Handler built without a looper uses the current thread's looper. This
                        // code runs inside the main-looper runnable, so the delayed post also
                        // lands on the main thread.
                        Handler h = new Handler();
                        // The 3000 ms are counted from when the main thread runs the outer
                        // runnable, not from the return of this method.
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // After 3 seconds, show the message in an AlertDialog
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                                    builder.setTitle(R.string.credit_cards)
                                            .setMessage(notificationMessageFinal);
                                    // The OK button only dismisses the dialog; nothing else
                                    // depends on the user's tap.
                                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                                    // Building and showing the dialog need a context that can
                                    // carry a window and an AppCompat theme; anything thrown by
                                    // create or show goes to the catch below.
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                } catch (Exception ex) {
                                    // If the dialog can't be shown, show a toast instead
                                    Toast.makeText(ctx, notificationMessageFinal, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, 3000);
                    }
                });
            }
            }
        // Reached after a full pass over the rows, whether or not any row was deleted.
        return true;
    }

    /**
     * Compares each CCARD_Monthly_Bill row with every later row of the same query, using two
     * cursors over identical queries. c holds the current row and d scans the rows after it. When
     * a later row has the same i_e, date, account and from_or_to, the current row is deleted. So
     * each group of matching rows keeps only its last row in cursor order. Unlike the credit-card
     * method, this one does not check ctx for null.
     */
    public void removeAutomaticPaymentsDuplicates_4_3_0_Update () {
        DbFirebaseMethods db = new DbFirebaseMethods(ctx);
        db.open();
        Cursor c = db.fetchTransactions(2, "CCARD_Monthly_Bill", false);
        // A second, independent cursor over the same query lets d move freely without disturbing
        // c's position.
        Cursor d = db.fetchTransactions(2, "CCARD_Monthly_Bill", false);
        if ((!c.moveToFirst()) || (!d.moveToFirst())) {
            c.close();
            d.close();
            db.close();
            // Returns with both cursors and the helper closed and nothing deleted.
            return;
        }
        int columnID = c.getColumnIndex("_id");
        int columnEI = c.getColumnIndex("i_e");
        int columnAccount = c.getColumnIndex("account");
        int columnDate = c.getColumnIndex("date");
        int columnFromTo = c.getColumnIndex("from_or_to");

        do {
            // d starts one row after c. On c's last row moveToPosition fails and the break ends
            // the outer loop, since the last row has nothing after it to compare with.
            boolean notEnded = d.moveToPosition(c.getPosition()+1);
            if (!notEnded) break;
            do {
                // value, notes and exchange rate are not compared, so two rows that differ only in
                // amount still count as duplicates. With rows A, B, C where A and C match: at A, d
                // visits B then C and A is deleted. At B, d visits only C. At C the loop ends, so
                // C is kept.
                if ((c.getInt(columnEI) == d.getInt(columnEI)) &&
                        (c.getLong(columnDate) == d.getLong(columnDate)) &&
                        (c.getString(columnAccount).equals(d.getString(columnAccount))) &&
                        (c.getString(columnFromTo).equals(d.getString(columnFromTo)))) {
                    // The earlier row is the one removed. If several later rows match it, going by
                    // the rows as the cursors return them, this call repeats with the same id once
                    // per match. For three equal rows X1, X2, X3, X1 is deleted twice, X2 once,
                    // and X3 is kept.
                    db.deleteTransactionFirebase(c.getInt(columnID));
                }
            } while (d.moveToNext());
        } while (c.moveToNext());
        c.close();
        d.close();
        db.close();
    }

    /**
     * Replaces old icon strings in category rows with new ones, first for income categories with 1
     * as the first argument, then for expense categories with 0. A category changes only when its
     * picture_string matches one of the listed old strings. It is then deleted by name and
     * inserted again with the same name and position, the new icon string and the matching
     * drawable resource id.
     */
    public void upgradeIcons_2_2_0_Update() {
        Database db = new Database(ctx);
        db.open();
        // Shared by both passes; each case sets it just before the insert that reads it.
        String icString;
        Cursor c = db.fetchCategoriesIncome(false);
        if (c.moveToFirst()) {
            do {
                String name = c.getString(c.getColumnIndex("name"));
                String picture = c.getString(c.getColumnIndex("picture_string"));
                int position = c.getInt(c.getColumnIndex("position"));
                // TextUtils.isEmpty also covers null, which matters because a switch on a null
                // String throws NullPointerException; empty strings skip the switch too.
                if (!TextUtils.isEmpty(picture)) {
                    switch (picture) {
                        case "ic_accomodation":
                            icString = "ic_bed";
                            // The row is replaced rather than edited. Its position is read before
                            // the delete and handed to the insert, so the category keeps its
                            // stored position value.
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_bed, position);
                            break;
                        // Some cases map a string to itself, as here. The row is still deleted and
                        // reinserted, so R.drawable.ic_bank is passed to the insert just as for a
                        // renamed icon.
                        case "ic_bank":
                            icString = "ic_bank";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_bank, position);
                            break;
                        case "ic_bicycle":
                            icString = "ic_bike";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_bike, position);
                            break;
                        case "ic_blank":
                            icString = "ic_blank_grey";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_blank_grey, position);
                            break;
                        case "ic_board":
                            icString = "ic_old_man";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_old_man, position);
                            break;
                        case "ic_book_magazine":
                            icString = "ic_journal";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_journal, position);
                            break;
                        case "ic_car":
                            icString = "ic_car";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_car, position);
                            break;
                        case "ic_cellular":
                            icString = "ic_cellular";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_cellular, position);
                            break;
                        case "ic_children":
                            icString = "ic_pacifier";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_pacifier, position);
                            break;
                        case "ic_cigarette":
                            icString = "ic_cigarette";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_cigarette, position);
                            break;
                        case "ic_clothing":
                            icString = "ic_t_shirt";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_t_shirt, position);
                            break;
                        case "ic_cup":
                            icString = "ic_cup";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_cup, position);
                            break;
                        case "ic_drink":
                            icString = "ic_cocktail";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_cocktail, position);
                            break;
                        case "ic_eating_out":
                            icString = "ic_plate_fork_knife";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_plate_fork_knife, position);
                            break;
                        case "ic_entertainment":
                            icString = "ic_party_hat";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_party_hat, position);
                            break;
                        case "ic_family":
                            icString = "ic_family";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_family, position);
                            break;
                        case "ic_fuel":
                            icString = "ic_fuel";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_fuel, position);
                            break;
                        case "ic_gambling":
                            icString = "ic_cards";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_cards, position);
                            break;
                        case "ic_gardening":
                            icString = "ic_flower";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_flower, position);
                            break;
                        // ic_gift_1 and ic_gift_2 both end up with the same icon string, ic_gift.
                        case "ic_gift_1":
                            icString = "ic_gift";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_gift, position);
                            break;
                        case "ic_gift_2":
                            icString = "ic_gift";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_gift, position);
                            break;
                        case "ic_gym":
                            icString = "ic_weights";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_weights, position);
                            break;
                        case "ic_health":
                            icString = "ic_health";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_health, position);
                            break;
                        case "ic_home":
                            icString = "ic_home";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_home, position);
                            break;
                        case "ic_insurance":
                            icString = "ic_umbrella";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_umbrella, position);
                            break;
                        case "ic_motorcycle":
                            icString = "ic_motorcycle";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_motorcycle, position);
                            break;
                        case "ic_odd_job":
                            icString = "ic_tools";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_tools, position);
                            break;
                        // Both ic_other_income and ic_other_expense are handled in the income pass
                        // as well, because both passes use the same case table whatever the
                        // category type.
                        case "ic_other_income":
                            icString = "ic_sheet_green";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_sheet_green, position);
                            break;
                        case "ic_other_expense":
                            icString = "ic_sheet_red";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_sheet_red, position);
                            break;
                        case "ic_pet":
                            icString = "ic_footprint";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_footprint, position);
                            break;
                        case "ic_piggy_bank":
                            icString = "ic_piggy_bank";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_piggy_bank, position);
                            break;
                        case "ic_plane":
                            icString = "ic_plane";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_plane, position);
                            break;
                        case "ic_rent":
                            icString = "ic_house_rent";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_house_rent, position);
                            break;
                        case "ic_salary":
                            icString = "ic_workbag";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_workbag, position);
                            break;
                        case "ic_shoe":
                            icString = "ic_shoe";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_shoe, position);
                            break;
                        // ic_shopping_1 and ic_shopping_2 likewise both become ic_shopping_cart.
                        case "ic_shopping_1":
                            icString = "ic_shopping_cart";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_shopping_cart, position);
                            break;
                        case "ic_shopping_2":
                            icString = "ic_shopping_cart";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_shopping_cart, position);
                            break;
                        case "ic_tax":
                            icString = "ic_courthouse";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_courthouse, position);
                            break;
                        case "ic_telephone":
                            icString = "ic_telephone";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_telephone, position);
                            break;
                        case "ic_transfer":
                            icString = "ic_arrow_transfer";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_arrow_transfer, position);
                            break;
                        // The switch has no default. Any unlisted string matches no case and the
                        // row is left unchanged, including strings already in the new form such as
                        // ic_bed.
                        case "ic_transport":
                            icString = "ic_coach";
                            db.deleteCategory(1, name);
                            db.insertNewCategory(1, name, icString, R.drawable.ic_coach, position);
                            break;
                    }
                }

            } while (c.moveToNext());
        }
        // Closed before c is reassigned to the expense query; without this the income cursor would
        // stay open.
        c.close();

        // Second pass with the same case table and 0 instead of 1 for both delete and insert; any
        // change to a mapping has to be made in both switches.
        c = db.fetchCategoriesExpense(false);
        if (c.moveToFirst()) {
            do {
                String name = c.getString(c.getColumnIndex("name"));
                String picture = c.getString(c.getColumnIndex("picture_string"));
                int position = c.getInt(c.getColumnIndex("position"));
                if (!TextUtils.isEmpty(picture)) {
                    switch (picture) {
                        case "ic_accomodation":
                            icString = "ic_bed";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_bed, position);
                            break;
                        case "ic_bank":
                            icString = "ic_bank";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_bank, position);
                            break;
                        case "ic_bicycle":
                            icString = "ic_bike";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_bike, position);
                            break;
                        case "ic_blank":
                            icString = "ic_blank_grey";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_blank_grey, position);
                            break;
                        case "ic_board":
                            icString = "ic_old_man";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_old_man, position);
                            break;
                        case "ic_book_magazine":
                            icString = "ic_journal";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_journal, position);
                            break;
                        case "ic_car":
                            icString = "ic_car";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_car, position);
                            break;
                        case "ic_cellular":
                            icString = "ic_cellular";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_cellular, position);
                            break;
                        case "ic_children":
                            icString = "ic_pacifier";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_pacifier, position);
                            break;
                        case "ic_cigarette":
                            icString = "ic_cigarette";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_cigarette, position);
                            break;
                        case "ic_clothing":
                            icString = "ic_t_shirt";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_t_shirt, position);
                            break;
                        case "ic_cup":
                            icString = "ic_cup";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_cup, position);
                            break;
                        case "ic_drink":
                            icString = "ic_cocktail";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_cocktail, position);
                            break;
                        case "ic_eating_out":
                            icString = "ic_plate_fork_knife";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_plate_fork_knife, position);
                            break;
                        case "ic_entertainment":
                            icString = "ic_party_hat";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_party_hat, position);
                            break;
                        case "ic_family":
                            icString = "ic_family";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_family, position);
                            break;
                        case "ic_fuel":
                            icString = "ic_fuel";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_fuel, position);
                            break;
                        case "ic_gambling":
                            icString = "ic_cards";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_cards, position);
                            break;
                        case "ic_gardening":
                            icString = "ic_flower";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_flower, position);
                            break;
                        case "ic_gift_1":
                            icString = "ic_gift";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_gift, position);
                            break;
                        case "ic_gift_2":
                            icString = "ic_gift";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_gift, position);
                            break;
                        case "ic_gym":
                            icString = "ic_weights";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_weights, position);
                            break;
                        case "ic_health":
                            icString = "ic_health";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_health, position);
                            break;
                        case "ic_home":
                            icString = "ic_home";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_home, position);
                            break;
                        case "ic_insurance":
                            icString = "ic_umbrella";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_umbrella, position);
                            break;
                        case "ic_motorcycle":
                            icString = "ic_motorcycle";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_motorcycle, position);
                            break;
                        case "ic_odd_job":
                            icString = "ic_tools";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_tools, position);
                            break;
                        case "ic_other_income":
                            icString = "ic_sheet_green";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_sheet_green, position);
                            break;
                        case "ic_other_expense":
                            icString = "ic_sheet_red";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_sheet_red, position);
                            break;
                        case "ic_pet":
                            icString = "ic_footprint";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_footprint, position);
                            break;
                        case "ic_piggy_bank":
                            icString = "ic_piggy_bank";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_piggy_bank, position);
                            break;
                        case "ic_plane":
                            icString = "ic_plane";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_plane, position);
                            break;
                        case "ic_rent":
                            icString = "ic_house_rent";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_house_rent, position);
                            break;
                        case "ic_salary":
                            icString = "ic_workbag";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_workbag, position);
                            break;
                        case "ic_shoe":
                            icString = "ic_shoe";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_shoe, position);
                            break;
                        case "ic_shopping_1":
                            icString = "ic_shopping_cart";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_shopping_cart, position);
                            break;
                        case "ic_shopping_2":
                            icString = "ic_shopping_cart";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_shopping_cart, position);
                            break;
                        case "ic_tax":
                            icString = "ic_courthouse";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_courthouse, position);
                            break;
                        case "ic_telephone":
                            icString = "ic_telephone";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_telephone, position);
                            break;
                        case "ic_transfer":
                            icString = "ic_arrow_transfer";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_arrow_transfer, position);
                            break;
                        case "ic_transport":
                            icString = "ic_coach";
                            db.deleteCategory(0, name);
                            db.insertNewCategory(0, name, icString, R.drawable.ic_coach, position);
                            break;
                    }
                }

            } while (c.moveToNext());
        }
        c.close();

        // Closes the helper opened at the start; the cursor of each pass has already been closed.
        db.close();
    }
}
