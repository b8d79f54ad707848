/*
 * Builds pie and bar chart data for category totals over the range fromDate to toDate. Each load
 * method reads category names from BudgetDatabase and sums each category under accountFilter. It
 * keeps only the sign that chartType selects, then calls sortByValue and trims the list to the
 * first `view` entries. It then hands the result to populateEntries, which rebuilds labels,
 * pieEntries and barEntries from scratch. So those three lists hold data only after a load method
 * has run, and they reflect only the latest call.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;

public final class ChartDataBuilder {
   public final Context context;
   public final int chartType;
   public final long fromDate;
   public final long toDate;
   public final String accountFilter;
   public final boolean hasMultipleCurrencies;
   /**
    * Kept index-aligned with pieEntries and barEntries. It can also receive an extra "" entry at
    * index 1 when there is only one bar.
    */
   public final ArrayList labels = new ArrayList();
   public final ArrayList pieEntries = new ArrayList();
   public final ArrayList barEntries = new ArrayList();

   public ChartDataBuilder(Context context, int chartType, long fromDate, long toDate, String accountFilter) {
      this.context = context;
      this.chartType = chartType;
      this.fromDate = fromDate;
      this.toDate = toDate;
      this.accountFilter = accountFilter;
      SharedPreferences sharedPreferences = AppContext.appPrefs.getSharedPreferences(context);
      // A non-empty accountFilter without ":-:" forces false. An empty filter, or one that
      // contains that separator, takes the stored preference, which defaults to false.
      boolean multipleCurrencies = !TextUtils.isEmpty(accountFilter) && !accountFilter.contains(":-:") ? false : sharedPreferences.getBoolean("accounts_with_different_currency", false);
      this.hasMultipleCurrencies = multipleCurrencies;
   }

   // Drops zero values; with sortType 1 also bubble-sorts both lists by value, descending.
   public static void sortByValue(ArrayList categories, ArrayList values, int sortType) {
      int i = 0;

      int total;
      for(total = categories.size(); i < total; ++i) {
         // After a removal, both i and total step back so the element that shifted into slot i is
         // checked next and the bound follows the shorter list. Example: values [0, 0, 5] leaves
         // only the 5.
         if (((Float)values.get(i)).floatValue() == 0.0F) {
            categories.remove(i);
            values.remove(i);
            --i;
            --total;
         }
      }

      if (sortType == 1) {
         int count = categories.size();
         int pass = 0;
         int swapped = 1;

         while(swapped != 0) {
            ++pass;
            swapped = 0;

            // After pass p, the p smallest values sit at the tail, so the bound count - pass skips
            // them. The loop ends after a pass with no swap, and an empty list ends at once.
            for(int j = 0; j < count - pass; ++j) {
               // The strict comparison never swaps equal values, so ties keep their original
               // order.
               if (((Float)values.get(j)).floatValue() < (Float)values.get(j + 1)) {
                  Object nextCategory = categories.get(j + 1);
                  // Categories are swapped together with their values, so each name stays paired
                  // with its amount.
                  Object previous = categories.set(j, (String)nextCategory);
                  categories.set(j + 1, (String)previous);
                  Object nextValue = values.get(j + 1);
                  previous = values.set(j, (Float)nextValue);
                  values.set(j + 1, (Float)previous);
                  swapped = 1;
               }
            }
         }
      }

   }

   /**
    * Returns a fresh 13-colour palette. Dark mode swaps in a darker yellow, drops lime and adds
    * grey at the end.
    */
   public static int[] getChartColors(Context context, int chartType) {
      int[] colors;
      if (!ThemeHelper.isDarkMode(context)) {
         colors = new int[]{context.getColor(R.color.green_primary_color), context.getColor(R.color.light_blue_primary_color), context.getColor(R.color.red_primary_color), context.getColor(R.color.orange_primary_color), context.getColor(R.color.yellow_primary_color), context.getColor(R.color.lime_primary_color), context.getColor(R.color.indingo_primary_color_300), context.getColor(R.color.pink_primary_color_400), context.getColor(R.color.deep_orange_primary_color_400), context.getColor(R.color.blue_primary_color_700), context.getColor(R.color.light_green_primary_color), context.getColor(R.color.teal_primary_color), context.getColor(R.color.purple_primary_color_400)};
      } else {
         colors = new int[]{context.getColor(R.color.green_primary_color), context.getColor(R.color.light_blue_primary_color), context.getColor(R.color.red_primary_color), context.getColor(R.color.orange_primary_color), context.getColor(R.color.yellow_primary_color_800), context.getColor(R.color.indingo_primary_color_300), context.getColor(R.color.pink_primary_color_400), context.getColor(R.color.deep_orange_primary_color_400), context.getColor(R.color.blue_primary_color_700), context.getColor(R.color.light_green_primary_color), context.getColor(R.color.teal_primary_color), context.getColor(R.color.purple_primary_color_400), context.getColor(R.color.grey_primary_color_700)};
      }

      // chartType 0 puts red first and green third, swapping the default order. chartType 2 puts
      // green first and red second.
      if (chartType == 0) {
         colors[0] = context.getColor(R.color.red_primary_color);
         colors[2] = context.getColor(R.color.green_primary_color);
      } else if (chartType == 2) {
         colors[0] = context.getColor(R.color.green_primary_color);
         colors[1] = context.getColor(R.color.red_primary_color);
      }

      return colors;
   }

   public final void populateEntries(ArrayList categories, ArrayList values) {
      this.labels.clear();
      this.pieEntries.clear();
      this.barEntries.clear();
      int i = 0;

      for(int count = categories.size(); i < count; ++i) {
         float value = ((Float)values.get(i)).floatValue();
         this.labels.add(i, (String)categories.get(i));
         ArrayList entries = this.pieEntries;
         // The pie entry stores its index i as data. The bar entry is placed at x = i and stores
         // the category name as data.
         PieEntry pieEntry = new PieEntry(value, (String)categories.get(i), Integer.valueOf(i));
         entries.add(pieEntry);
         entries = this.barEntries;
         BarEntry barEntry = new BarEntry((float)i, value, categories.get(i));
         entries.add(barEntry);
      }

      // A single bar gets a zero-height partner at x = 1. An empty label is added at index 1, so
      // labels and bars both end up with two items.
      if (this.barEntries.size() == 1) {
         ArrayList entries = this.barEntries;
         BarEntry emptyEntry = new BarEntry(1.0F, 0.0F, "");
         entries.add(emptyEntry);
         entries = this.labels;
         entries.add(1, "");
      }

   }

   public final void loadAccountData(int sortOrder, int view) {
      ArrayList categoryNames = new ArrayList();
      ArrayList categoryValues = new ArrayList();
      BudgetDatabase db = new BudgetDatabase(this.context);
      db.openWritableDatabase();
      // Top categories are selected by chartType. Each one is then summed with
      // sumForExpandedCategories.
      Cursor topCategories = db.queryTopCategories(chartType, true);

      // If reading the cursor throws, the cursor is closed first and any close failure is attached
      // as suppressed before rethrowing. On success it is closed right after the block.
      try {
         if (topCategories.moveToFirst()) {
            int nameCol = topCategories.getColumnIndexOrThrow("name");

            do {
               categoryNames.add(topCategories.getString(nameCol));
            } while(topCategories.moveToNext());
         }
      } catch (Throwable e) {
         if (topCategories != null) {
            try {
               topCategories.close();
            } catch (Throwable closeError) {
               e.addSuppressed(closeError);
            }
         }

         throw e;
      }

      topCategories.close();

      for(int i = 0; i < categoryNames.size(); ++i) {
         String currentCategory = (String)categoryNames.get(i);
         double catSum = db.sumForExpandedCategories(this.accountFilter, false, this.fromDate, this.toDate, currentCategory, false, this.hasMultipleCurrencies);
         // chartType 0 keeps only negative sums and chartType 1 only positive ones; the other sign
         // becomes 0. Example: with chartType 0, sums of -40 and 25 become 40 and 0, and
         // sortByValue then drops the 0.
         if (this.chartType == 0 && catSum > 0.0 || this.chartType == 1 && catSum < 0.0) {
            catSum = 0.0;
         }

         categoryValues.add(Float.valueOf((float)Math.abs(catSum)));
      }

      // All queries are done by this point, so the database is closed before the in-memory sort
      // and trim.
      db.close();
      sortByValue(categoryNames, categoryValues, sortOrder);
      // A view of 0 or less, or of at least the list size, keeps everything. Example: 5 sorted
      // categories with view 3 removes indices 4 and then 3, leaving the first three.
      if (view > 0 && view < categoryNames.size()) {
         int index = categoryNames.size() - 1;

         while(index > view - 1) {
            categoryNames.remove(index);
            categoryValues.remove(index);
            --index;
         }
      }

      this.populateEntries(categoryNames, categoryValues);
   }

   public final void loadFilteredData(int sortOrder, int view, String parentCategory) {
      ArrayList categoryNames = new ArrayList();
      ArrayList categoryValues = new ArrayList();
      BudgetDatabase db = new BudgetDatabase(this.context);
      db.openWritableDatabase();
      boolean noParent = TextUtils.isEmpty(parentCategory);
      Cursor catsCursor;
      // With no parent name, the query lists subcategories for chartType. A known parent lists its
      // child categories by id. An unknown parent falls back to a name query for "-ERROR-".
      if (noParent) {
         catsCursor = db.querySubcategories(this.chartType, true);
      } else {
         Category parent = db.getCategoryByName(parentCategory, true);
         if (parent != null) {
            catsCursor = db.queryCategories(parent.id, true);
         } else {
            catsCursor = db.queryCategoryByName("-ERROR-", false);
         }
      }

      if (catsCursor.moveToFirst()) {
         int nameCol = catsCursor.getColumnIndexOrThrow("name");

         do {
            categoryNames.add(catsCursor.getString(nameCol));
         } while(catsCursor.moveToNext());
      }

      catsCursor.close();
      int i = 0;

      for(int count = categoryNames.size(); i < count; ++i) {
         String currentCategory = (String)categoryNames.get(i);
         // Unlike loadAccountData, each category here is summed with sumTotal. The same sign clamp
         // and trim follow.
         double catValue = db.sumTotal(this.accountFilter, false, this.fromDate, this.toDate, currentCategory, false, this.hasMultipleCurrencies);
         if (this.chartType == 0 && catValue > 0.0 || this.chartType == 1 && catValue < 0.0) {
            catValue = 0.0;
         }

         categoryValues.add(Float.valueOf((float)Math.abs(catValue)));
      }

      db.close();
      sortByValue(categoryNames, categoryValues, sortOrder);
      if (view > 0 && view < categoryNames.size()) {
         i = categoryNames.size() - 1;

         while(i > view - 1) {
            categoryNames.remove(i);
            categoryValues.remove(i);
            --i;
         }
      }

      this.populateEntries(categoryNames, categoryValues);
   }
}
