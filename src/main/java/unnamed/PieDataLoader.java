/*
 * Builds the legend of a pie chart. call first sums the absolute slice values into total, then
 * writes one text row and one colour for each entry. It returns itself, so the caller reads rows,
 * rowColors and total from the same object.
 */
package unnamed;

import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Legend of the category pie: one row per slice with its colour, label, amount and share, and
 * the total. ChartRunnable2 kind 24 shows it.
 */
public final class PieDataLoader implements Callable<Object> {
    public final ChartsCategoriesFragment.ChartShowFragment fragment;
    public final int[] colors;
    public final ArrayList list;
    public final ArrayList<PieEntry> values;
    public final int selectedIndex;
    public final ArrayList<String> rows = new ArrayList<>();
    public final ArrayList<Integer> rowColors = new ArrayList<>();
    public double total;

    public PieDataLoader(ChartsCategoriesFragment.ChartShowFragment fragment, int[] colors, ArrayList list,
                         ArrayList<PieEntry> values, int selectedIndex) {
        this.fragment = fragment;
        this.colors = colors;
        this.list = list;
        this.values = values;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public Object call() {
        for (PieEntry entry : values) {
            // Absolute values make a negative slice count toward the whole rather than cancel
            // another: entries 30 and -10 give a total of 40.
            total += Math.abs(entry.getY());
        }
        java.text.NumberFormat percent = java.text.NumberFormat.getPercentInstance();
        for (int i = 0; i < values.size(); i++) {
            PieEntry entry = values.get(i);
            // A missing label falls back to the list item at the same index, so list needs at
            // least as many items as values.
            String label = entry.getLabel() != null ? entry.getLabel() : String.valueOf(list.get(i));
            // The share is left out when total is 0, which avoids dividing by zero. With total 40,
            // an entry of -10 shows 25%.
            rows.add(label + "  " + CurrencyFormatter.formatDefault(fragment.activity, entry.getY())
                    + (total == 0 ? "" : "  (" + percent.format(Math.abs(entry.getY()) / total) + ")"));
            // Colours cycle through the array: with 3 colours, the fourth entry takes colors[0].
            rowColors.add(colors[i % colors.length]);
        }
        return this;
    }
}
