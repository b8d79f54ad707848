/*
 * Holds one built-in currency's English name, native name, code and display symbols in public
 * mutable fields set by the constructor.
 */
package unnamed;

/**
 * A currency of the built-in list.
 */
public class CurrencyEntry {
    public String name;
    public String nativeName;
    public String code;
    public String[] symbols;

    public CurrencyEntry(String name, String nativeName, String code, String[] symbols) {
        this.name = name;
        this.nativeName = nativeName;
        this.code = code;
        this.symbols = symbols;
    }
}
