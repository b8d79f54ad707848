/*
 * Supplies the chart screen's toolbar menu: it picks a menu resource from the fragment's category
 * and period mode, shows and tints the actions on each prepare, and reacts to taps. The callback
 * reads and writes the fragment's fields directly (lastClickTime, periodMode, chartType,
 * chartHelper, dateRange), so the menu choice and the chart drawing stay tied to that shared
 * state. Switching chart type flips periodMode and invalidates the menu, so onCreateMenu inflates
 * the other chart menu while the chart is redrawn from cached data or reloaded on
 * AppContext.executor.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

import java.util.concurrent.ThreadPoolExecutor;

public final class ChartsMenuCallback implements MenuProvider {
    public final ChartsCategoriesFragment.ChartShowFragment owner;
    /**
     * Colour applied to each visible action icon in onPrepareMenu.
     */
    public final int tintColor;

    public ChartsMenuCallback(ChartsCategoriesFragment.ChartShowFragment fragment, int tintColor) {
        this.owner = fragment;
        this.tintColor = tintColor;
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        ChartsCategoriesFragment.ChartShowFragment fragment = this.owner;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        ChartsCategoriesFragment.ChartShowFragment chartShowFragment = this.owner;
        // Ignore clicks that follow the previous one within 300 ms
        if (elapsedRealtime - chartShowFragment.lastClickTime < 300) {
            // Returning true marks the tap as handled, so a quick double tap cannot start two
            // redraws or loads.
            return true;
        } else {
            // The time is stored only for accepted taps, so a run of rapid taps is measured from
            // the last accepted one.
            chartShowFragment.lastClickTime = SystemClock.elapsedRealtime();
            int itemId = item.getItemId();
            if (itemId == R.id.action_charts_reorder_categories) {
                fragment.toggleCategoryOrder();
                return true;
            } else if (itemId == R.id.action_charts_reorder_subcategories) {
                // Subcategory reordering applies only while a category is set; otherwise the tap
                // is left unhandled.
                if (!TextUtils.isEmpty(fragment.category)) {
                    fragment.toggleCategoryOrder();
                    return true;
                }
                return false;
            } else if (itemId != R.id.action_charts_bar_chart && itemId != R.id.action_charts_pie_chart) {
                return false;
            } else {
                // The menu is rebuilt so onCreateMenu can switch resources after periodMode
                // changes below, and the chart container is emptied before a new chart is added.
                fragment.activity.invalidateOptionsMenu();
                ((LinearLayout) fragment.rootView.findViewById(R.id.linearlayout_charts_container)).removeAllViews();
                fragment.dateRange.selectedIndex = -1;
                // Flips between the two menu resources: periodMode 1 or -1 becomes -2, which
                // onCreateMenu treats as the bar chart menu, while 2 or any other value becomes
                // -1, which selects the pie chart menu.
                if (Math.abs(fragment.periodMode) == 1) {
                    fragment.periodMode = -2;
                } else {
                    fragment.periodMode = -1;
                }

                // For chartType below 2, the labels and entries kept in chartHelper are redrawn
                // without reloading; if none are cached, they are loaded in the background while a
                // progress bar is shown.
                if (fragment.chartType < 2) {
                    ChartDataBuilder chartDataBuilder = fragment.chartHelper;
                    if (chartDataBuilder != null) {
                        fragment.drawChart(chartDataBuilder.labels, chartDataBuilder.pieEntries, chartDataBuilder.barEntries);
                        return true;
                    } else {
                        ChartLoaderTask task = new ChartLoaderTask(fragment);
                        task.addProgressBar();
                        ThreadPoolExecutor executor = AppContext.executor;
                        ChartLoadCallback callback = new ChartLoadCallback(fragment, 1);
                        executor.execute(new TaskRunnable2(task, callback, null, 28));
                        return true;
                    }
                } else {
                    IncomeExpenseChartTask task = new IncomeExpenseChartTask(fragment);
                    task.addProgressBar();
                    ThreadPoolExecutor executor = AppContext.executor;
                    executor.execute(new TaskRunnable2(task, new ChartRunnable2(task, 25), null, 28));
                    // chartHelper is cleared on this path, so a later switch back to chartType
                    // below 2 reloads instead of redrawing the old entries.
                    fragment.chartHelper = null;
                    return true;
                }
            }
        }
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater inflater) {
        ChartsCategoriesFragment.ChartShowFragment chartShowFragment = this.owner;
        // With a category set, the subcategories menu is used; otherwise an absolute periodMode of
        // 1 picks the pie chart menu and any other value picks the bar chart menu.
        if (TextUtils.isEmpty(chartShowFragment.category)) {
            if (Math.abs(chartShowFragment.periodMode) == 1) {
                inflater.inflate(R.menu.menu_charts_pie_chart, menu);
            } else {
                inflater.inflate(R.menu.menu_charts_bar_chart, menu);
            }
        } else {
            inflater.inflate(R.menu.menu_charts_subcategories, menu);
        }
    }

    @Override
    public final void onPrepareMenu(Menu menu) {
        ChartsCategoriesFragment.ChartShowFragment fragment = this.owner;
        ThemeHelper theme = new ThemeHelper(fragment.activity, 1);
        DrawerLayout drawerLayout = fragment.activity.findViewById(R.id.drawer_layout);
        // While the navigation drawer is open, every chart action is hidden and left untinted.
        boolean drawerOpen = drawerLayout.isOpen();

        int color = this.tintColor;

        if (TextUtils.isEmpty(fragment.category)) {
            MenuItem item = menu.findItem(R.id.action_charts_reorder_categories);
            if (item != null) {
                // chartType 2 never shows the category reorder action, whatever the drawer state.
                if (fragment.chartType == 2) {
                    item.setVisible(false);
                } else {
                    item.setVisible(!drawerOpen);
                    if (!drawerOpen) {
                        theme.tintDrawable(color, item.getIcon());
                    }
                }
            }

            item = menu.findItem(R.id.action_charts_bar_chart);
            if (item != null) {
                item.setVisible(!drawerOpen);
                if (!drawerOpen) {
                    Drawable drawable = item.getIcon();
                    theme.tintDrawable(color, drawable);
                }
            }

            item = menu.findItem(R.id.action_charts_pie_chart);
            if (item != null) {
                item.setVisible(!drawerOpen);
                if (!drawerOpen) {
                    Drawable drawable = item.getIcon();
                    theme.tintDrawable(color, drawable);
                }
            }
        } else {
            // Inside a category, only the subcategory reorder action can show; the top-level
            // reorder and chart switch items are hidden wherever they are found.
            MenuItem item = menu.findItem(R.id.action_charts_reorder_categories);
            if (item != null) {
                item.setVisible(false);
            }

            item = menu.findItem(R.id.action_charts_bar_chart);
            if (item != null) {
                item.setVisible(false);
            }

            item = menu.findItem(R.id.action_charts_pie_chart);
            if (item != null) {
                item.setVisible(false);
            }

            item = menu.findItem(R.id.action_charts_reorder_subcategories);
            if (item != null) {
                if (fragment.chartType == 2) {
                    item.setVisible(false);
                } else {
                    item.setVisible(!drawerOpen);
                    if (!drawerOpen) {
                        theme.tintDrawable(color, item.getIcon());
                    }
                }
            }
        }

        // In viewMode 1, the summary list options and FAQ items are hidden whenever this menu
        // contains them.
        if (MainActivity.viewMode == 1) {
            MenuItem item = menu.findItem(R.id.action_summary_list_options);
            if (item != null) {
                item.setVisible(false);
            }

            item = menu.findItem(R.id.action_summary_list_faq);
            if (item != null) {
                item.setVisible(false);
            }
        }
    }
}
