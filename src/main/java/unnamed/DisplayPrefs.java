package unnamed;

import android.content.Context;

import com.valrotor.easybudget.AppContext;

/**
 * Display options read from the user preferences.
 */
public final class DisplayPrefs {
    private DisplayPrefs() {
    }

    /** Whether rows that stand for a period show their full dates instead of the period start. */
    public static boolean showFullDates(Context context) {
        return AppContext.appPrefs.getSharedPreferences(context).getBoolean("pref_show_full_dates", false);
    }

    /** Whether bank-synced rows show their booking date rather than the bank's value date (off by default). */
    public static boolean useTransactionDate(Context context) {
        return AppContext.appPrefs.getSharedPreferences(context).getBoolean("pref_bs_use_transaction_date", false);
    }
}
