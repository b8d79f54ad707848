package unnamed;

public final class TransactionRecord {
    public String label;
    public String description;
    public int position;
    public String name;
    public int categoryId;
    public int accountId;
    public double amount;
    public String date;
    public String endDate;
    public String recurrence;
    public String iconUrl;
    public String color;
    public boolean isActive;
    public String note;
    public int installment;
    public int repeatCount;
    public long startDate;
    public int sortIndex;
    public int priority;
    public int flags;
    public boolean paid;
    public long lastModified;
    public long updatedAt;
    public int version;

    /**
     * This constructor does not set label, description or position. They keep their defaults, null
     * or 0, until assigned.
     */
    public TransactionRecord(String name, int categoryId, int accountId, double amount, String date, String endDate, String recurrence,
                             long startDate, String iconUrl, String color, boolean isActive, int repeatCount, String note, int installment, int flags,
                             int priority, int sortIndex, boolean paid, long lastModified, long createdAt, long updatedAt, int version) {
        this.name = name;
        this.categoryId = categoryId;
        this.accountId = accountId;
        this.amount = amount;
        this.date = date;
        this.endDate = endDate;
        this.recurrence = recurrence;
        this.iconUrl = iconUrl;
        this.color = color;
        this.isActive = isActive;
        this.note = note;
        // Installment is kept only for account id 3. Any other account stores 0 whatever was
        // passed.
        this.installment = accountId == 3 ? installment : 0;
        this.repeatCount = repeatCount;
        this.startDate = startDate;
        this.sortIndex = sortIndex;
        this.priority = priority;
        this.flags = flags;
        this.paid = paid;
        this.lastModified = lastModified;
        this.updatedAt = updatedAt;
        this.version = version;
    }

    /**
     * Maps this record onto a NewTransaction. kind is always 1 and categoryId is assigned on the
     * result after construction. startDate fills two constructor slots.
     */
    public final NewTransaction toModel() {
        final NewTransaction transaction = new NewTransaction(
                null,
                0,
                null,
                accountId,
                amount,
                date,
                endDate,
                recurrence,
                startDate,
                iconUrl,
                color,
                true,
                isActive,
                note,
                label,
                position,
                description,
                updatedAt,
                version,
                0,
                startDate
        );
        transaction.kind = 1;
        transaction.categoryId = categoryId;
        return transaction;
    }

    /**
     * Leaves every field at its Java default: null strings, zero numbers and false flags.
     */
    public TransactionRecord() {}
}
