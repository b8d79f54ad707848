/*
 * Counter flow whose addToLast, under the object lock, reads the newest value in MutableFlow's
 * ring buffer, adds the delta and emits the sum.
 */
package unnamed;

public final class BoundedCounterQueue extends MutableFlow implements CounterFlow {
    public final void addToLast(int i) {
        synchronized (this) {
            Object[] objArr = this.buffer;
            // head cancels out, so the index is bufferSize() + queueSize - 1, wrapped by masking
            // with length - 1.
            emitValue(((Number) objArr[(int) (this.head + (int) (bufferSize() + this.queueSize - this.head) - 1L) & (objArr.length - 1)]).intValue() + i);
        }
    }

    public BoundedCounterQueue(int i, int i2, ImageConfig imageConfig) {
        super(i, i2, imageConfig);
    }
}
