/*
 * Thread factory that gives every new thread the same fixed name and sets its daemon flag from the
 * constructor argument.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

import okhttp3.internal.Util;

public final class NamedDaemonThreadFactory implements ThreadFactory {
   public final String threadName;
   public final boolean daemon;

   public NamedDaemonThreadFactory(String threadName, boolean daemon) {
      this.threadName = threadName;
      this.daemon = daemon;
   }

   @Override
   public final Thread newThread(Runnable runnable) {
      byte[] empty = Util.a;
      Thread thread = new Thread(runnable, this.threadName);
      // The daemon flag has to be set before start; the returned thread is not started here.
      thread.setDaemon(this.daemon);
      return thread;
   }
}
