/*
 * Lock-free queue of Runnables that delegates to a current TaskQueueCore held in one volatile
 * field and replaced by Unsafe compare-and-swap. When the core tells a caller to move on (addLast
 * result 1, close returning false, or the FROZEN marker from removeFirstOrNull), the caller
 * fetches core.next(), installs it and retries on the new core; addLast result 2 returns false.
 * The first core has capacity 8.
 */
package unnamed;

public class LockFreeTaskQueue {
    public static final long stateOffset;
    /**
     * Accessed through stateOffset; the field name must match the string given to getDeclaredField
     * in the static block.
     */
    private volatile Object _cur$volatile = new TaskQueueCore(8, false);

    public final boolean addLast(Runnable runnable) {
        while (true) {
            TaskQueueCore core = (TaskQueueCore) UnsafeAccess.UNSAFE.getObjectVolatile(this, stateOffset);
            int result = core.addLast(runnable);
            if (result == 0) {
                return true;
            }
            if (result == 1) {
                TaskQueueCore next = core.next();
                do {
                } while (!UnsafeAccess.UNSAFE.compareAndSwapObject(this, stateOffset, core, next) && UnsafeAccess.UNSAFE.getObjectVolatile(this, stateOffset) == core);
            } else if (result == 2) {
                // Result 2 returns false without adding the runnable.
                return false;
            }
        }
    }

    public final void close() {
        while (true) {
            TaskQueueCore core = (TaskQueueCore) UnsafeAccess.UNSAFE.getObjectVolatile(this, stateOffset);
            if (core.close()) {
                return;
            }
            TaskQueueCore next = core.next();
            do {
            } while (!UnsafeAccess.UNSAFE.compareAndSwapObject(this, stateOffset, core, next) && UnsafeAccess.UNSAFE.getObjectVolatile(this, stateOffset) == core);
        }
    }

    public final int size() {
        TaskQueueCore core = (TaskQueueCore) UnsafeAccess.UNSAFE.getObjectVolatile(this, stateOffset);
        core.getClass();
        // Example: head 5 and tail 12 give 7; with head 0x3ffffffe and tail 2 the difference is
        // negative, and masking with 0x3fffffff turns it into 4.
        long state = UnsafeAccess.UNSAFE.getLongVolatile(core, TaskQueueCore.STATE_OFFSET);
        // Head index sits in the low 30 bits, tail index in the next 30 bits
        return 0x3fffffff & (int) ((state & 0xfffffffc0000000L) >> 30) - (int) (0x3fffffffL & state);
    }

    public final Object removeFirst() {
        while (true) {
            TaskQueueCore core = (TaskQueueCore) UnsafeAccess.UNSAFE.getObjectVolatile(this, stateOffset);
            Object first = core.removeFirstOrNull();
            // Anything but FROZEN is returned as is; FROZEN sends the caller to the next core.
            if (first != TaskQueueCore.FROZEN) {
                return first;
            }
            TaskQueueCore next = core.next();
            do {
            } while (!UnsafeAccess.UNSAFE.compareAndSwapObject(this, stateOffset, core, next) && UnsafeAccess.UNSAFE.getObjectVolatile(this, stateOffset) == core);
        }
    }

    static {
        try {
            // The field offset is computed once at class load; a failure is rethrown unchecked and
            // fails class initialization.
            stateOffset = UnsafeAccess.UNSAFE.objectFieldOffset(LockFreeTaskQueue.class.getDeclaredField("_cur$volatile"));
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
