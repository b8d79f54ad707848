/*
 * Exposes one shared INSTANCE of this InsetsHostBase subclass, which declares no members of its
 * own.
 */
package unnamed;

public final class EmptyListHolder extends InsetsHostBase {
    public static final EmptyListHolder INSTANCE = new EmptyListHolder();
}
