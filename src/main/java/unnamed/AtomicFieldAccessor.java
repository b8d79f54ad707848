/*
 * Implements JsonUtils's waiter hooks with atomic field updaters supplied by the caller, so a
 * Waiter's fields change without locks: setWaiters fills only an empty field, and decrementWaiters
 * returns the new count.
 */
package unnamed;

import java.util.Set;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class AtomicFieldAccessor extends JsonUtils {
    // Atomic updater for waiters.
    public final AtomicReferenceFieldUpdater waitersUpdater;

    // Atomic updater for counts.
    public final AtomicIntegerFieldUpdater countUpdater;

    public AtomicFieldAccessor(AtomicReferenceFieldUpdater waitersUpdater,
                               AtomicIntegerFieldUpdater countUpdater) {
        this.waitersUpdater = waitersUpdater;
        this.countUpdater = countUpdater;
    }

    @Override
    public final void setWaiters(Waiter waitersField, Set waiters) {
        // The loop retries only while the field still reads null; once another thread has
        // installed a set, this call returns and leaves that set in place.
        do {
            if (waitersUpdater.compareAndSet(waitersField, null, waiters)) {
                return;
            }
        } while (waitersUpdater.get(waitersField) == null);
    }

    @Override
    public final int decrementWaiters(Waiter waitersField) {
        return countUpdater.decrementAndGet(waitersField);
    }

}
