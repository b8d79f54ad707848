/*
 * Names each new thread from a shared counter: mode 0 gives "arch_disk_io_0", "arch_disk_io_1" and
 * so on, and any other mode gives "ModernAsyncTask #N". The counter starts at 1 for mode 1 and at
 * 0 otherwise, and getAndIncrement keeps the numbers distinct across threads.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {

  public final AtomicInteger counter;
  public final int mode;

  public NamedThreadFactory(int mode) {
    this.mode = mode;
    switch (mode) {
      case 1:
        counter = new AtomicInteger(1);
        return;
      default:
        counter = new AtomicInteger(0);
        return;
    }
  }

  @Override // java.util.concurrent.ThreadFactory
  public Thread newThread(Runnable r) {
    int mode = this.mode;
    AtomicInteger atomicInteger = counter;
    switch (mode) {
      case 0:
        Thread thread = new Thread(r);
        thread.setName("arch_disk_io_" + atomicInteger.getAndIncrement());
        return thread;
      default:
        return new Thread(r, "ModernAsyncTask #" + atomicInteger.getAndIncrement());
    }
  }
}
