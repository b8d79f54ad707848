package unnamed;

/**
 * A row of the account picker (AsyncListLoader kind 0): an account (type 0) or a credit card
 * (type 1) with its balance in its own currency.
 */
public final class AccountListItem {
    public final String name;
    public final double value;
    public final int type;
    public final String currency;
    public final double rate;
    public final long createdAt;

    public AccountListItem(String name, double value, int type, String currency, double rate, long createdAt) {
        this.name = name;
        this.value = value;
        this.type = type;
        this.currency = currency;
        this.rate = rate;
        this.createdAt = createdAt;
    }
}
