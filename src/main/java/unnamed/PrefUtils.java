package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valrotor.easybudget.AppContext;

/**
 * User preferences that the data layer reads or keeps in step with the data.
 */
public final class PrefUtils {
    private PrefUtils() {
    }

    /** The search filters that hold category names. */
    private static final String[] CATEGORY_FILTER_KEYS = {"pref_transactions_search_category", "pref_account_transactions_search_category",
            "pref_scheduled_tr_search_category", "pref_expenses_search_category", "pref_income_search_category"};

    /** true when sums and lists go by the transaction date, false when by the value date. */
    public static boolean useTransactionDate(Context context) {
        return AppContext.appPrefs.getSharedPreferences(context).getBoolean("is_def_tr_date_used", true);
    }

    /**
     * Replaces oldName by newName in the saved category filters, where a filter is a single
     * name or a ", "-separated list. ei is the kind of the category (0 expense, 1 income); the
     * expense and income filters are changed only for their own kind.
     */
    public static void renameCategory(Context context, int ei, String oldName, String newName, int mode) {
        if (TextUtils.isEmpty(oldName) || TextUtils.isEmpty(newName)) {
            return;
        }
        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : CATEGORY_FILTER_KEYS) {
            if ((ei == 0 && key.equals("pref_income_search_category")) || (ei == 1 && key.equals("pref_expenses_search_category"))) {
                continue;
            }
            String value = prefs.getString(key, null);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            String[] names = value.split(", ");
            boolean changed = false;
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(oldName)) {
                    names[i] = newName;
                    changed = true;
                }
            }
            if (changed) {
                editor.putString(key, TextUtils.join(", ", names));
            }
        }
        editor.apply();
    }
}
