/*
 * Holds the current Provider in an atomic reference and falls back to one shared default instance
 * while none has been set.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ProviderHolder {

  public static final ProviderHolder INSTANCE = new ProviderHolder();

  public static final Provider DEFAULT_PROVIDER = new Provider();

  public final AtomicReference current = new AtomicReference();

  public final Provider getCurrent() {
    Provider provider = (Provider) this.current.get();
    return provider == null ? DEFAULT_PROVIDER : provider;
  }
}
