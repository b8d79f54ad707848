package unnamed;

/** A {@link BaseProvider} that caches the value that is returned by another provider. */
public final class ScopedProvider implements BaseProvider {
  /**
   * A sentinel object that indicates that no value has been returned by the delegate yet. This
   * is necessary since null is actually a valid return from a provider.
   */
  public static final Object UNINITIALIZED = new Object();

  /**
   * Wraps a provider in a {@code ScopedProvider}. Providers that already are scoped are returned
   * as they are.
   */
  public static ScopedProvider of(ProviderFactory delegate) {
    // A provider that is already scoped is returned unchanged, so wrapping twice never stacks a
    // second cache.
    if ((Object) delegate instanceof ScopedProvider) {
      return (ScopedProvider) (Object) delegate;
    }
    ScopedProvider provider = new ScopedProvider();
    provider.value = UNINITIALIZED;
    provider.delegate = delegate;
    return provider;
  }

  /**
   * Delegate Provider that will be invoked only the first time that {@literal get()} is called.
   * After delegate.get() has returned, it is set to null.
   */
  public volatile BaseProvider delegate;

  /**
   * Memoized value that was returned by delegate.get(), or the sentinel value {@code UNINITIALIZED}
   * if delegate.get() has not yet been invoked.
   */
  public volatile Object value;

  /**
   * Double-checked locking: the unlocked read of the volatile value skips the lock once a result
   * is cached. If delegate.get() throws, value stays UNINITIALIZED and the delegate is kept, so
   * the next call tries again.
   */
  @Override
  public final Object get() {
    Object result = value;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = value;
        if (result == UNINITIALIZED) {
          result = delegate.get();
          // The lock is reentrant, so delegate.get() may call back into this get() and cache a
          // value. An equal result is accepted; a different one is an error.
          Object currentValue = value;
          if ((currentValue != UNINITIALIZED) && (currentValue != result)) {
            throw new IllegalStateException(
                "Scoped provider was invoked recursively returning different results: "
                    + currentValue
                    + " & "
                    + result
                    + ". This is likely due to a circular dependency.");
          }
          value = result;
          // The delegate is no longer needed once the value is cached.
          delegate = null;
        }
      }
    }
    return result;
  }

}
