/*
 * Builds one legend row per item of list, pairing the item's text with a colour drawn from colors
 * in turn. call returns the loader itself, so whoever shows the result reads rows and rowColors
 * from it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Legend of the category bar chart: each bar's label in its colour. ChartRunnable2 kind 23
 * shows it.
 */
public final class BarColorLoader implements Callable<Object> {
    public final ChartsCategoriesFragment.ChartShowFragment fragment;
    public final int[] colors;
    public final ArrayList list;
    /**
     * Filled by call, in step with rowColors: rows[i] and rowColors[i] describe the same bar.
     */
    public final ArrayList<String> rows = new ArrayList<>();
    public final ArrayList<Integer> rowColors = new ArrayList<>();

    public BarColorLoader(ChartsCategoriesFragment.ChartShowFragment fragment, int[] colors, ArrayList list) {
        this.fragment = fragment;
        this.colors = colors;
        this.list = list;
    }

    @Override
    public Object call() {
        for (int i = 0; i < list.size(); i++) {
            rows.add(String.valueOf(list.get(i)));
            // Colours repeat once the items outnumber them: with 3 colours, the fourth item (i =
            // 3) takes colors[0]. colors must hold at least one colour whenever list is not empty.
            rowColors.add(colors[i % colors.length]);
        }
        return this;
    }
}
