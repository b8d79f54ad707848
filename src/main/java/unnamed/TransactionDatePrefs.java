package unnamed;

/**
 * In-memory copy of the "is_def_tr_date_used" preference: true when bank-synced transactions use
 * the posting date, false when they use the made-on date.
 */
public final class TransactionDatePrefs {
    public static boolean defaultTrDateUsed = true;

    private TransactionDatePrefs() {
    }
}
