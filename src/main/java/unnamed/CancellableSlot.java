/*
 * Runnable-like task that removes its own item from a queue's ring buffer. It locks the queue and
 * gives up if its index is already below the head, or if the masked slot no longer holds this
 * object; otherwise it writes EMPTY there and calls cleanupTail.
 */
package unnamed;

public final class CancellableSlot implements Executable {
  public final SuspendedCaller callback;
  public final MutableFlow queue;
  public final long index;
  public final Object item;

  public CancellableSlot(MutableFlow queue, long index, Object item, SuspendedCaller callback) {
    this.queue = queue;
    this.index = index;
    this.item = item;
    this.callback = callback;
  }

  @Override
  public final void execute() {
    MutableFlow queue = this.queue;

    long slotIndex = index;
    synchronized (queue) {
      if (slotIndex < queue.getHead()) {
        return;
      } else {
        Object[] buffer = queue.buffer;

        // The mask picks the ring slot when the buffer length is a power of two, e.g. index 10
        // with length 8 gives slot 2.
        int length = (int) index & (buffer.length - 1);

        if (buffer[length] != this) {
          return;
        } else {
          FlowBuffers.setBufferAt(buffer, index, FlowBuffers.EMPTY);
          queue.cleanupTail();
        }
      }
    }
  }
}
