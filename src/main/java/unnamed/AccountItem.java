package unnamed;

/**
 * An account (type 0) or credit card (type 1) row of the Overview accounts card.
 */
public final class AccountItem {
    public final String name;
    public final double value;
    public final int type;
    public final String currency;
    public final int mode;
    public final long creationTimeMs;

    public AccountItem(String name, double value, int type, String currency, int mode, long creationTimeMs) {
        this.name = name;
        this.value = value;
        this.type = type;
        this.currency = currency;
        this.mode = mode;
        this.creationTimeMs = creationTimeMs;
    }
}
