package unnamed;

public final class ScheduledTransactionData {
    public String label;
    public String description;
    public int position;
    public String onlineId;
    public int id;
    public int kind;
    public double amount;
    public String note;
    public String currency;
    public String symbol;
    public String color;
    public String icon;
    public boolean active;
    public String reference;
    public int installment;
    public int repeatCount;
    public long date;
    public int sortOrder;
    public int priority;
    public int flags;
    public boolean paid;
    public long createdAt;
    public long creationTime;
    public long lastEditTime;
    public int syncState;
    /** The device user ("firebase_device_user") that saved the record on the add screen. */
    public String deviceUser;

    /**
     * This constructor does not set label, description or position. They keep their defaults, null
     * or 0, until assigned. The columns of scheduled_transaction are: kind i_e, note category,
     * currency multi_category, symbol account, date next_date, color from_or_to, icon notes,
     * active is_refund, repeatCount creation_policy, reference photo, installment linked_obj_id,
     * flags number_of_repeat, priority period, sortOrder repeat_every, paid is_subs and createdAt
     * reminder.
     */
    public ScheduledTransactionData(String onlineId, int id, int kind, double amount, String note, String currency, String symbol,
                             long date, String color, String icon, boolean active, int repeatCount, String reference, int installment, int flags,
                             int priority, int sortOrder, boolean paid, long createdAt, long creationTime, long lastEditTime, int syncState) {
        this.onlineId = onlineId;
        this.id = id;
        this.kind = kind;
        this.amount = amount;
        this.note = note;
        this.currency = currency;
        this.symbol = symbol;
        this.color = color;
        this.icon = icon;
        this.active = active;
        this.reference = reference;
        // Installment is kept as passed, whatever the kind.
        this.installment = installment;
        this.repeatCount = repeatCount;
        this.date = date;
        this.sortOrder = sortOrder;
        this.priority = priority;
        this.flags = flags;
        this.paid = paid;
        this.createdAt = createdAt;
        this.creationTime = creationTime;
        this.lastEditTime = lastEditTime;
        this.syncState = syncState;
    }

    /**
     * Maps this scheduled record onto the transaction it books. state is 1 (from a scheduled
     * transaction) and scheduledId is assigned on the result after construction. date fills both
     * the date and the value date.
     */
    public final TransactionData toModel() {
        final TransactionData transaction = new TransactionData(
                null,
                0,
                null,
                kind,
                amount,
                note,
                currency,
                symbol,
                date,
                color,
                icon,
                true,
                active,
                reference,
                label,
                position,
                description,
                lastEditTime,
                syncState,
                0,
                date
        );
        transaction.state = 1;
        transaction.scheduledId = id;
        return transaction;
    }

    /**
     * Leaves every field at its Java default: null strings, zero numbers and false flags.
     */
    public ScheduledTransactionData() {}
}
