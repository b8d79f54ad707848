package unnamed;

/**
 * One row of the Overview "balance by currency" card: the balance in that currency, its share
 * (percentage) of the positive total in the base currency, and the colour of its bar.
 */
public final class CurrencyBalance {
    public final String name;
    public final double amount;
    public final String currencyCode;
    public final double percentage;
    public final int colorRes;
    public final double totalBalance;
    public final double baseAmount;
    public final int progressFrom;
    public final int progressTo;

    public CurrencyBalance(String name, double amount, String currencyCode, double percentage, int colorRes, double totalBalance, double baseAmount) {
        this.name = name;
        this.amount = amount;
        this.currencyCode = currencyCode;
        this.percentage = percentage;
        this.colorRes = colorRes;
        this.totalBalance = totalBalance;
        this.baseAmount = baseAmount;
        this.progressFrom = 0;
        this.progressTo = (int) Math.round(percentage * 100);
    }
}
