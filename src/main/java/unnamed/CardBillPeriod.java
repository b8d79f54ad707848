package unnamed;

/**
 * One statement period of a credit card in the future balance chart: the card, the day its bill
 * is paid, the period's start and end, and the amount of the bill.
 */
public final class CardBillPeriod {
    public final String cardName;
    public final long billDate;
    public final long periodStart;
    public final long periodEnd;
    public double balance;

    public CardBillPeriod(String cardName, long billDate, long periodStart, long periodEnd, double balance) {
        this.cardName = cardName;
        this.billDate = billDate;
        this.periodStart = periodStart;
        this.periodEnd = periodEnd;
        this.balance = balance;
    }
}
