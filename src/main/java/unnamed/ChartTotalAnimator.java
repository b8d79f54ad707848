/*
 * Counts a chart's total up on screen in eleven steps. It runs as a Callable off the UI thread
 * because it sleeps between steps. call works once per pending request: it clears the date range's
 * animationPending flag, then posts each value i·total/10 for i = 0..10 to the UI thread, so a
 * total of 250 posts 0, 25, ..., 250.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;
import android.widget.TextView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;

import java.util.concurrent.Callable;

public final class ChartTotalAnimator implements Callable {

    public final ChartsCategoriesFragment.ChartShowFragment fragmentHolder;
    public final String totalLabel;
    public final double total;
    public final TextView totalView;
    public long lastRunTime;

    public ChartTotalAnimator(final ChartsCategoriesFragment.ChartShowFragment fragmentHolder, final double total) {
        this.fragmentHolder = fragmentHolder;
        this.totalLabel = fragmentHolder.activity.getString(R.string.total) + ":";
        this.total = total;
        this.totalView = fragmentHolder.rootView.findViewById(fragmentHolder.legendViewId);
    }

    @Override
    public Object call() {
        // Nothing happens if the legend view was not found or no animation is pending.
        if (totalView != null && fragmentHolder.dateRange.animationPending) {
            fragmentHolder.dateRange.animationPending = false;
            final double partTotal = total / 10d;
            double totalPart;
            final AppCompatActivity ac = fragmentHolder.activity;
            lastRunTime = System.currentTimeMillis();
            boolean performAnimation = false;
            final int sleepTime = AppContext.appPrefs.getSharedPreferences(ac).getInt("total_chart_animation_sleep_time", 50);
            // A stored pause of 0 or 1 ms skips the count entirely; the default of 50 ms makes it
            // last about 550 ms.
            performAnimation = sleepTime > 1L;

            if (performAnimation) for (int i = 0; i < 11; i++) {
                totalPart = i * partTotal;
                ac.runOnUiThread(new DeferredTextUpdate(this, totalPart, 1));
                try {
                    // An interrupt only shortens the current pause; the remaining steps are still
                    // posted.
                    Thread.sleep(sleepTime);
                } catch (InterruptedException ignored) {
                }
            }
        }
        return null;
    }
}
