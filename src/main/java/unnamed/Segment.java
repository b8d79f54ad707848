/*
 * Node of a linked list of segments that packs two counters into one volatile int. Bits 16 and up
 * hold the count of pointers to the segment, and the low 16 bits hold the count of cleaned slots.
 * A segment counts as dead once the whole int equals getSegmentSize(), meaning no pointers and
 * every slot cleaned, and it is not the tail. The field is updated both through an
 * AtomicIntegerFieldUpdater and through Unsafe at the same offset, so both must name the same
 * field.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import sun.misc.Unsafe;

public abstract class Segment extends ListNode implements Releasable {
    // the field name is looked up reflectively
    private volatile int cleanedAndPointers$volatile;
    public final long index;

    public static final AtomicIntegerFieldUpdater cleanedAndPointersUpdater;
    public static final long cleanedAndPointersOffset;

    static {
        AtomicIntegerFieldUpdater updater =
                AtomicIntegerFieldUpdater.newUpdater(Segment.class, "cleanedAndPointers$volatile");
        cleanedAndPointersUpdater = updater;

        long offset;
        try {
            offset = UnsafeAccess.unsafe.objectFieldOffset(Segment.class.getDeclaredField("cleanedAndPointers$volatile"));
        } catch (Throwable e) {
            throw rethrow(e);
        }

        cleanedAndPointersOffset = offset;
    }

    public Segment(long index, Segment prev, int pointers) {
        super(prev);
        this.index = index;
        // Pointers start in the upper half: 2 pointers give 2 << 16 = 131072, with zero cleaned
        // slots.
        this.cleanedAndPointers$volatile = pointers << 16;
    }

    @Override
    public final boolean isDead() {
        // Equality with the segment size can hold only when the pointer half is zero; a non-null
        // next keeps the tail segment from being treated as dead.
        return UnsafeAccess.unsafe.getIntVolatile(this, cleanedAndPointersOffset) == getSegmentSize()
                && this.getNext() != null;
    }

    public final boolean tryRelease() {
        // Subtracts one pointer (65536) and reports whether that left the segment dead.
        return cleanedAndPointersUpdater.addAndGet(this, -65536) == getSegmentSize()
                && this.getNext() != null;
    }

    public abstract int getSegmentSize();

    public abstract void onSlot(int slot, OwnerRef ref);

    public final void increment() {
        // Adds one cleaned slot and unlinks the segment once cleaned slots reach the size while no
        // pointers remain.
        if (cleanedAndPointersUpdater.incrementAndGet(this) == getSegmentSize()) {
            this.remove();
        }
    }

    /**
     * Adds one pointer with a compare-and-swap retry loop. It returns false, adding nothing, if
     * the segment is already dead, so a dead segment is never revived.
     */
    public final boolean tryIncrement() {
        Unsafe unsafe;
        long offset;
        int current;
        do {
            unsafe = UnsafeAccess.unsafe;
            offset = cleanedAndPointersOffset;
            current = unsafe.getIntVolatile(this, offset);
            if (current == this.getSegmentSize() && this.getNext() != null) {
                return false;
            }
        } while (!unsafe.compareAndSwapInt(this, offset, current, current + 65536));

        return true;
    }

    /**
     * Throws any Throwable without declaring it, since the generic cast is unchecked; the static
     * block uses it to pass reflection errors on unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
