package unnamed;

/**
 * Tagged value whose kind tells which fields are set: 0 objectValue; 1 text; 5 text and number; 6
 * text, both numbers and timestamp; 9 none. Unset fields keep Java defaults.
 */
public final class TaggedValue2 {
    public final int kind;
    public String text;
    public double number;
    public TransactionRecord2 objectValue;
    public long timestamp;
    public double secondNumber;


    public TaggedValue2(String symbol) {
        this.kind = 1;
        this.text = symbol;
    }

    public TaggedValue2(TransactionRecord2 transactionData) {
        this.kind = 0;
        this.objectValue = transactionData;
    }

    public TaggedValue2() {
        this.kind = 9;
    }

    public TaggedValue2(String symbol, double number) {
        this.kind = 5;
        this.text = symbol;
        this.number = number;
    }

    public TaggedValue2(int kind) {
        this.kind = kind;
    }

    public TaggedValue2(String symbol, double number, double rate, long timestamp) {
        this.kind = 6;
        this.text = symbol;
        this.number = number;
        this.secondNumber = rate;
        this.timestamp = timestamp;
    }
}
