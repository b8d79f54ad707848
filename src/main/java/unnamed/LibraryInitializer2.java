/*
 * Loading this class runs LibraryRuntime.init() from its static initializer.
 */
package unnamed;

public final class LibraryInitializer2 implements LibraryHook {
  static {
    LibraryRuntime.init();
  }
}
