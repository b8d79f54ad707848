package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * JSON helpers of the data layer.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    /**
     * Whether a record passes the list search as the database selection does: from/to and notes
     * as substrings (ignoring case), and the signed amount bounds (a positive min selects incomes
     * in min..max, a negative max expenses in |max|..|min|, otherwise expenses up to |min| and
     * incomes up to max; both 0 is no bound).
     */
    public static boolean matchesSearch(TransactionData record, String fromOrTo, String notes, double min, double max) {
        if (!TextUtils.isEmpty(fromOrTo) && (record.fromOrTo == null || !record.fromOrTo.toLowerCase().contains(fromOrTo.toLowerCase()))) {
            return false;
        }
        if (!TextUtils.isEmpty(notes) && (record.notes == null || !record.notes.toLowerCase().contains(notes.toLowerCase()))) {
            return false;
        }
        if (min == 0 && max == 0) {
            return true;
        }
        if (min > 0) {
            return record.type == 1 && record.value >= min && record.value <= max;
        }
        if (max < 0) {
            return record.type == 0 && record.value >= Math.abs(max) && record.value <= Math.abs(min);
        }
        return record.type == 0 ? record.value <= Math.abs(min) : record.value <= Math.abs(max);
    }

    /**
     * Reads the multi_category column of a split transaction: "category,amount,category,amount...".
     * Category names hold no comma. A pair whose amount is not a number is skipped; empty text
     * gives an empty map.
     */
    public static HashMap<String, Double> parseCategoryAmounts(String text) {
        HashMap<String, Double> amounts = new HashMap<>();
        if (TextUtils.isEmpty(text)) {
            return amounts;
        }
        String[] parts = text.split(",");
        for (int i = 0; i + 1 < parts.length; i += 2) {
            try {
                amounts.put(parts[i], Double.parseDouble(parts[i + 1].trim()));
            } catch (NumberFormatException e) {
                // skip this pair
            }
        }
        return amounts;
    }

    /**
     * The app's own folder for files the user sees: on API 29 and later the app-specific external
     * folder (internal files when there is none), before that FastBudget on the shared storage.
     */
    public static String getAppFolderPath(Context context) {
        if (Build.VERSION.SDK_INT >= 29) {
            java.io.File dir = context.getExternalFilesDir(null);
            return (dir != null ? dir : context.getFilesDir()).getPath();
        }
        return Environment.getExternalStorageDirectory().getPath() + "/FastBudget";
    }

    /** Where CSV exports are written: the app folder's CSV. */
    public static String getCsvFolderPath(Context context) {
        return getAppFolderPath(context) + "/CSV";
    }

    /** Where the CSV files to import are read from: the CSV folder, which the import page lists. */
    public static String getFolderPath(Context context) {
        return getCsvFolderPath(context);
    }
}
