/*
 * Holds a fixed table of the selectable languages as immutable records, each pairing a language
 * code with its display texts.
 */
package unnamed;

/**
 * One language the app offers: its code (the value stored in pref_language), a flag, and its
 * native and English names. LANGUAGES is the list shown by LanguageListFragment.
 */
public final class LanguageInfo {
    /**
     * Holds 18 entries in alphabetical order of code, with no code repeated; names in non-Latin
     * scripts are written as Unicode escapes.
     */
    public static final LanguageInfo[] LANGUAGES = {
            new LanguageInfo("ar", "\uD83C\uDDF8\uD83C\uDDE6", "\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "Arabic"),
            new LanguageInfo("de", "\uD83C\uDDE9\uD83C\uDDEA", "Deutsch", "German"),
            new LanguageInfo("en", "\uD83C\uDDEC\uD83C\uDDE7", "English", "English"),
            new LanguageInfo("es", "\uD83C\uDDEA\uD83C\uDDF8", "Espa\u00f1ol", "Spanish"),
            new LanguageInfo("fr", "\uD83C\uDDEB\uD83C\uDDF7", "Fran\u00e7ais", "French"),
            new LanguageInfo("it", "\uD83C\uDDEE\uD83C\uDDF9", "Italiano", "Italian"),
            new LanguageInfo("ja", "\uD83C\uDDEF\uD83C\uDDF5", "\u65e5\u672c\u8a9e", "Japanese"),
            new LanguageInfo("kk", "\uD83C\uDDF0\uD83C\uDDFF", "\u049a\u0430\u0437\u0430\u049b\u0448\u0430", "Kazakh"),
            new LanguageInfo("ko", "\uD83C\uDDF0\uD83C\uDDF7", "\ud55c\uad6d\uc5b4", "Korean"),
            new LanguageInfo("nl", "\uD83C\uDDF3\uD83C\uDDF1", "Nederlands", "Dutch"),
            new LanguageInfo("pl", "\uD83C\uDDF5\uD83C\uDDF1", "Polski", "Polish"),
            new LanguageInfo("pt", "\uD83C\uDDE7\uD83C\uDDF7", "Portugu\u00eas", "Portuguese"),
            new LanguageInfo("ru", "\uD83C\uDDF7\uD83C\uDDFA", "\u0420\u0443\u0441\u0441\u043a\u0438\u0439", "Russian"),
            new LanguageInfo("sr", "\uD83C\uDDF7\uD83C\uDDF8", "\u0421\u0440\u043f\u0441\u043a\u0438", "Serbian"),
            new LanguageInfo("tr", "\uD83C\uDDF9\uD83C\uDDF7", "T\u00fcrk\u00e7e", "Turkish"),
            new LanguageInfo("uk", "\uD83C\uDDFA\uD83C\uDDE6", "\u0423\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0430", "Ukrainian"),
            new LanguageInfo("ur", "\uD83C\uDDF5\uD83C\uDDF0", "\u0627\u0631\u062f\u0648", "Urdu"),
            new LanguageInfo("zh", "\uD83C\uDDE8\uD83C\uDDF3", "\u4e2d\u6587", "Chinese")
    };

    /**
     * Every entry uses a two-letter lower-case code; the language switch compares it directly, for
     * example with "ar".
     */
    public final String code;
    /**
     * Display text only; it is made of two surrogate pairs, so its String length is 4 although it
     * shows as one symbol.
     */
    public final String flag;
    /**
     * The name in the language's own script.
     */
    public final String nativeName;
    /**
     * The English name, a second label for users who cannot read the native one.
     */
    public final String englishName;

    /**
     * No checks are made, so null or duplicate values are kept as given.
     */
    public LanguageInfo(String code, String flag, String nativeName, String englishName) {
        this.code = code;
        this.flag = flag;
        this.nativeName = nativeName;
        this.englishName = englishName;
    }
}
