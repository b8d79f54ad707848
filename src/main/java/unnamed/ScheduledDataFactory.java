package unnamed;

import androidx.appcompat.app.AppCompatActivity;
import androidx.paging.DataSource;

import com.valrotor.easybudget.ScheduledTransactionsFragment;

/**
 * Makes the pages of the scheduled list: each new data source opens the database, runs the list
 * query of the screen (filters and search included) and is kept as the screen's dataLoader, so
 * the screen can close its cursor later.
 */
public final class ScheduledDataFactory extends DataSource.Factory<Integer, ListItem> {
    public final ScheduledTransactionsFragment fragment;
    public final AppCompatActivity activity;

    public ScheduledDataFactory(ScheduledTransactionsFragment fragment, AppCompatActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public DataSource<Integer, ListItem> create() {
        BudgetDatabase database = new BudgetDatabase(activity);
        database.openWritableDatabase();
        return fragment.dataLoader = new ScheduledTransactionLoader(fragment, database, fragment.queryTransactions(database));
    }
}
