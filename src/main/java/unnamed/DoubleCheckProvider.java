/*
 * Caches the first result of a wrapped SupplierProvider and returns it on every later get, using
 * double-checked locking over volatile fields. Instances need the sentinel that of() stores in
 * instance.
 */
package unnamed;

public final class DoubleCheckProvider implements SupplierProvider {
	public static final Object UNINITIALIZED = new Object();
	public volatile SupplierProvider delegate;
	public volatile Object instance;

	public static SupplierProvider of(SupplierProvider delegate) {
		// A provider that already caches is returned as is, so wrapping twice adds no layer.
		if (delegate instanceof DoubleCheckProvider) {
			return delegate;
		}
		
		DoubleCheckProvider checkProvider = new DoubleCheckProvider();
		checkProvider.instance = UNINITIALIZED;
		checkProvider.delegate = delegate;
		return checkProvider;
	}

	@Override
	public final Object get() {
		Object currentInstance = this.instance;
		if (currentInstance == UNINITIALIZED) {
			synchronized (this) {
				currentInstance = this.instance;
				// Re-read under the lock, because another thread may have stored a value between
				// the unlocked read and getting the monitor.
				if (currentInstance == UNINITIALIZED) {
					currentInstance = delegate.get();
					Object existingInstance = this.instance;

					// delegate.get() can re-enter get on the same thread, since the monitor is
					// reentrant; a different object stored by that inner call is a conflict.
					if (existingInstance != UNINITIALIZED && existingInstance != currentInstance) {
						throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + existingInstance + " & "
								+ currentInstance + ". This is likely due to a circular dependency.");
					}
					this.instance = currentInstance;
					// After caching, the delegate reference is dropped so it can be collected.
					delegate = null;
				}
			}
		}
		return currentInstance;
	}
}
