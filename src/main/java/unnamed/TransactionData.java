package unnamed;

/**
 * One row of income_or_expense. category "-" means the split is in multiCategory.
 */
public class TransactionData {
    public String onlineId;
    public int id;
    public String bankSyncId;
    public int type;
    public double value;
    public String category;
    public String multiCategory;
    public String account;
    public long date;
    public long valueDate;
    public String fromOrTo;
    public String notes;
    public boolean checked;
    public boolean isRefund;
    public String photo;
    public String addedFrom;
    public int used;
    public String description;
    public long lastEditTime;
    public int syncState;
    public int bsState;
    /** 0 for a stored transaction, 1 for one made from a scheduled transaction (toModel). */
    public int state;
    public int scheduledId;
    /** Filled by getTransactionById: the account's currency and whether the account counts. */
    public String currency;
    public int accountUsed;
    /** The device user ("firebase_device_user") that saved the record on the add screen. */
    public String deviceUser;
    /** Set for rows that stand for a period (its label and start); the Overview shows the start. */
    public String periodLabel;
    public long periodStart;
    /** The currency symbol, looked up by the Overview loader before the rows are shown. */
    public String currencySymbol;

    /** An empty record, filled field by field (the add-transaction form). */
    public TransactionData() {
    }

    public TransactionData(String onlineId, int id, String bankSyncId, int type, double value, String category,
                              String multiCategory, String account, long date, String fromOrTo, String notes, boolean checked,
                              boolean isRefund, String photo, String addedFrom, int used, String description, long lastEditTime,
                              int syncState, int bsState, long valueDate) {
        this.onlineId = onlineId;
        this.id = id;
        this.bankSyncId = bankSyncId;
        this.type = type;
        this.value = value;
        this.category = category;
        this.multiCategory = multiCategory;
        this.account = account;
        this.date = date;
        this.fromOrTo = fromOrTo;
        this.notes = notes;
        this.checked = checked;
        this.isRefund = isRefund;
        this.photo = photo;
        this.addedFrom = addedFrom;
        this.used = used;
        this.description = description;
        this.lastEditTime = lastEditTime;
        this.syncState = syncState;
        this.bsState = bsState;
        this.valueDate = valueDate;
    }

    public TransactionData(String onlineId, int id, int type, double value, String category, String multiCategory,
                              String account, long date, long valueDate, String fromOrTo, String notes, boolean checked,
                              boolean isRefund, String photo, String addedFrom, int used) {
        this(onlineId, id, null, type, value, category, multiCategory, account, date, fromOrTo, notes, checked, isRefund,
                photo, addedFrom, used, null, 0L, 0, 0, valueDate);
    }
}
