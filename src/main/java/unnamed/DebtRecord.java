package unnamed;

/**
 * One row of the debts table. type 0 is a debt, 1 a credit; value is the original amount.
 */
public class DebtRecord {
    public String onlineId;
    public int id;
    public int type;
    public double value;
    public double repaidAmount;
    public String account;
    public long date;
    public long paybackDate;
    public String fromTo;
    public String notes;
    public String transactionIds;
    public int position;
    public long lastEditTime;
    public int syncState;
    /** Order of the debts list when sorted by amount, residual amount or percentage (not stored). */
    public double sortKey;

    public DebtRecord(String onlineId, int id, int type, double value, double repaidAmount, String account, long date,
                      long paybackDate, String fromTo, String notes, String transactionIds, int position,
                      long lastEditTime, int syncState) {
        this.onlineId = onlineId;
        this.id = id;
        this.type = type;
        this.value = value;
        this.repaidAmount = repaidAmount;
        this.account = account;
        this.date = date;
        this.paybackDate = paybackDate;
        this.fromTo = fromTo;
        this.notes = notes;
        this.transactionIds = transactionIds;
        this.position = position;
        this.lastEditTime = lastEditTime;
        this.syncState = syncState;
    }

    public DebtRecord(int id, int type, double value, double repaidAmount, String account, long date, long paybackDate,
                      String fromTo, String notes, String transactionIds, int position) {
        this(null, id, type, value, repaidAmount, account, date, paybackDate, fromTo, notes, transactionIds, position, 0L, 0);
    }
}
