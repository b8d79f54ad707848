/*
 * Calls StaticSetup.init() once, when this class is first initialized.
 */
package unnamed;

public final class LibraryInitializer extends RegistryBase {
    static {
        StaticSetup.init();
    }
}
