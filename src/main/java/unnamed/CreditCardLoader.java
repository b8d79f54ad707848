/*
 * Loads every row of the credit_cards table in position order on a background thread and keeps the
 * cards that should be listed. It then wraps them in a CreditCardAdapter for the fragment,
 * together with a count of the cards left out. The fragment's host and its wasOpenedFromBundle
 * flag are read when call() runs, and a null host ends the load with null.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.CreditCardAdapter;
import com.valrotor.easybudget.CreditCardsFragment;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class CreditCardLoader implements Callable {
    public final CreditCardsFragment budget;
    public final int mode;


    public CreditCardLoader(CreditCardsFragment budget, int mode) {
        this.budget = budget;
        this.mode = mode;
    }

    @Override
    public final Object call() {
        CreditCardsFragment creditCardsFragment = this.budget;
        Context host = creditCardsFragment.host;
        if (host == null) {
            return null;
        }
        Context applicationContext = host.getApplicationContext();
        // Trial mode opens the fixed trial database file; otherwise the file name comes from the
        // app preferences.
        SQLiteDatabase writableDatabase = (!AppContext.isTrialMode ? new BudgetDbHelper(applicationContext, AppContext.appPrefs.getDatabaseName(host)) : new BudgetDbHelper(applicationContext, "fast_budget_trial_database.db")).getWritableDatabase();
        ArrayList<CreditCard> readCreditCards = BudgetDatabase.readCreditCards(writableDatabase.query("credit_cards", null, null, null, null, null, "position ASC"));
        // The cards are already held in a list when the database is closed here.
        if (writableDatabase != null && writableDatabase.isOpen()) {
            writableDatabase.close();
        }
        ArrayList<CreditCard> visibleCards = new ArrayList<>();
        int pausedCount = 0;
        // Cards with another status are only listed when all cards are shown; otherwise they are counted
        for (CreditCard creditCard : readCreditCards) {
            if (creditCardsFragment.wasOpenedFromBundle || creditCard.useAccount == 1) {
                visibleCards.add(creditCard);
            } else {
                pausedCount++;
            }
        }
        // pausedCount gives the adapter the number of cards that were not added to visibleCards.
        return new CreditCardAdapter(creditCardsFragment, visibleCards, pausedCount);
    }
}
