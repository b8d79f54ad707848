/*
 * Wraps ObjectPool's acquire and addUnique in blocks synchronized on one lock object, so these
 * calls on the same pool run one at a time.
 */
package unnamed;

public final class SynchronizedPool extends ObjectPool {
    public final Object lock;

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize);
        // The lock is a separate object rather than this, so code that synchronizes on the pool
        // itself does not contend with these calls.
        this.lock = new Object();
    }

    @Override
    public final Object acquire() {
        Object result;
        synchronized (lock) {
            result = super.acquire();
        }
        return result;
    }

    @Override
    public final boolean addUnique(Object instance) {
        boolean added;
        synchronized (lock) {
            added = super.addUnique(instance);
        }
        return added;
    }
}
