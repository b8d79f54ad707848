package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * "Load more" under the period list of the account details: the list is rebuilt with the periods
 * older than the first transaction too.
 */
public final class LoadMoreListener implements View.OnClickListener {
    public final AccountDetailsLoader loader;
    public final View button;
    public final ArrayList dateRanges;
    public final long startPeriod;

    public LoadMoreListener(AccountDetailsLoader loader, View button, ArrayList dateRanges, long startPeriod) {
        this.loader = loader;
        this.button = button;
        this.dateRanges = dateRanges;
        this.startPeriod = startPeriod;
    }

    @Override
    public void onClick(View view) {
        ((ViewGroup) button.getParent()).removeView(button);
        com.valrotor.easybudget.AppContext.executor.execute(() -> loader.loadPeriods(dateRanges, Long.MIN_VALUE, true));
    }
}
