package unnamed;

public abstract class Defaults {
    /**
     * DEFAULT is assigned before the static block runs, because static initializers run in textual
     * order.
     */
    public static final SharedDispatcher DEFAULT = SharedDispatcher.INSTANCE;

    static {
        // Reading the field makes sure StaticConfig is initialized first.
        int value = StaticConfig.value;
    }
}
