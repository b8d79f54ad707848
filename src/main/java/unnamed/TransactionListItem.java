package unnamed;

/**
 * One row of the transaction list; kind tells which fields are set: 0 objectValue; 1 text; 5 text
 * and number; 6 text, both numbers and timestamp; 9 none. Unset fields keep Java defaults.
 */
public final class TransactionListItem {
    public final int kind;
    public String text;
    public double number;
    public TransactionData objectValue;
    public long timestamp;
    public double secondNumber;


    public TransactionListItem(String symbol) {
        this.kind = 1;
        this.text = symbol;
    }

    public TransactionListItem(TransactionData transactionData) {
        this.kind = 0;
        this.objectValue = transactionData;
    }

    public TransactionListItem() {
        this.kind = 9;
    }

    public TransactionListItem(String symbol, double number) {
        this.kind = 5;
        this.text = symbol;
        this.number = number;
    }

    public TransactionListItem(int kind) {
        this.kind = kind;
    }

    public TransactionListItem(String symbol, double number, double rate, long timestamp) {
        this.kind = 6;
        this.text = symbol;
        this.number = number;
        this.secondNumber = rate;
        this.timestamp = timestamp;
    }
}
