/*
 * Supplies a fixed amount of 1 and an empty type string on every call.
 */
package unnamed;

public final class DefaultTransactionAmount implements AmountProvider {
    @Override // unnamed.AmountProvider
    public final int getAmount() {
        return 1;
    }

    @Override // unnamed.AmountProvider
    public final String getType() {
        return "";
    }
}
