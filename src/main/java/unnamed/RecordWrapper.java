package unnamed;

/**
 * One row of pending_conf_trs: a transaction waiting for confirmation.
 */
public class RecordWrapper {
    public String onlineId;
    public int id;
    public int parentId;
    public int linkedId;
    public int type;
    public double value;
    public String category;
    public String multiCategory;
    public String account;
    public long date;
    public String fromOrTo;
    public String notes;
    public boolean isRefund;
    public String fileName;
    public long lastEditTime;
    public int syncState;
    /** The currency and its symbol, looked up by the Overview loader before the row is shown. */
    public String currency;
    public String currencySymbol;

    /** This pending row as a transaction (state 2), checked, in the same account and date. */
    public TransactionData getRecord() {
        TransactionData record = new TransactionData(onlineId, id, type, value, category, multiCategory, account, date, date, fromOrTo,
                notes, true, isRefund, fileName, null, 1);
        record.state = 2;
        return record;
    }
}
