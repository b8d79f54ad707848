package unnamed;

/**
 * One row of the account table.
 */
public class AccountData {
    public String onlineId;
    public int id;
    public String bankSyncId;
    public String name;
    public String currency;
    public double initialFunds;
    public double exchangeRate;
    public int autoExchangeRateUpdate;
    public double value;
    public int useAccount;
    public String notes;
    public int position;
    public long creationTime;
    public long lastEditTime;
    public int syncState;
    public String bankSyncConnectionId;

    public AccountData(String onlineId, int id, String bankSyncId, String name, String currency, double initialFunds,
                       double exchangeRate, int autoExchangeRateUpdate, double value, int useAccount, String notes, int position,
                       long creationTime, long lastEditTime, int syncState, String bankSyncConnectionId) {
        this.onlineId = onlineId;
        this.id = id;
        this.bankSyncId = bankSyncId;
        this.name = name;
        this.currency = currency;
        this.initialFunds = initialFunds;
        this.exchangeRate = exchangeRate;
        this.autoExchangeRateUpdate = autoExchangeRateUpdate;
        this.value = value;
        this.useAccount = useAccount;
        this.notes = notes;
        this.position = position;
        this.creationTime = creationTime;
        this.lastEditTime = lastEditTime;
        this.syncState = syncState;
        this.bankSyncConnectionId = bankSyncConnectionId;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    /** An account linked to a bank connection keeps the value dates that the bank gives. */
    public boolean isBankSynced() {
        return bankSyncConnectionId != null && !bankSyncConnectionId.isEmpty();
    }

    /** An archived account (use_account 2 and above): left out of the account lists, no new records. */
    public boolean isArchived() {
        return useAccount > 1;
    }
}
