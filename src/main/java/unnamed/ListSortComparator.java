package unnamed;

import java.util.Comparator;
import java.util.Map;

/**
 * Comparator whose ordering is chosen by kind. Kind 16: backup file names, descending, so the
 * newest dated backups come first. 4, 18 (RecordWrapper) and 17 (TransactionData): newest date
 * first, as the transaction queries list them; 7, 8 (summary chart items): ascending date, as the
 * chart sweeps need; debts (DebtRecord, pref_debts_search_order_by): 9 newest date first, 10 nearest
 * payback date first, 11 value, 12 residual amount, 13 paid share, largest sortKey first.
 */
public final class ListSortComparator implements Comparator<Object> {

    public final int kind;

    public Map map;

    public ListSortComparator(int kind) {
        this.kind = kind;
    }

    /** Kind 0: keys of the map (values are DateRange(balance, balance in the base currency)), largest base balance first. */
    public ListSortComparator(Map map, int kind) {
        this.kind = kind;
        this.map = map;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (kind) {
            case 0: {
                double first = (Double) ((DateRange) map.get(a)).second;
                double second = (Double) ((DateRange) map.get(b)).second;
                int order = Double.compare(second, first);
                return order != 0 ? order : ((String) a).compareTo((String) b);
            }
            case 4:
            case 18:
                return Long.compare(((RecordWrapper) b).date, ((RecordWrapper) a).date);
            case 7:
            case 8:
                return Long.compare(((com.valrotor.easybudget.SummaryItem) a).timestamp, ((com.valrotor.easybudget.SummaryItem) b).timestamp);
            case 9:
                return Long.compare(((DebtRecord) b).date, ((DebtRecord) a).date);
            case 10:
                return Long.compare(((DebtRecord) a).paybackDate, ((DebtRecord) b).paybackDate);
            case 11:
            case 12:
            case 13:
                return Double.compare(((DebtRecord) b).sortKey, ((DebtRecord) a).sortKey);
            case 16:
                return ((String) b).compareTo((String) a);
            case 17:
                return Long.compare(((TransactionData) b).date, ((TransactionData) a).date);
            default:
                return 0;
        }
    }
}
