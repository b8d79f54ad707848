package unnamed;

/**
 * What an amount field (CurrencyFormattedEditText) tells when its value changes: the category
 * rows in target update their total (CurrencyTextWatcher). kind is the caller's code (4 the rows of
 * the add screen).
 */
public final class ValueInputCallbacks {
    public final Object target;
    public final int kind;

    public ValueInputCallbacks(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }
}
