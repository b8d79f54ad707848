/*
 * Finishes loader tasks on the handler's looper. A what 1 message carries a zg2 holding the task
 * and its data; what 2 is ignored, and any other code returns at once. For what 1 it clears the
 * loader's reference to the task and either calls loader.a() or hands the data to the loader's
 * listener. It then releases the task's latch and sets task.c to 3.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.concurrent.CountDownLatch;

public final class DispatchHandler extends Handler {
   @Override
   public final void handleMessage(Message message) {
      zg2 result = (zg2)message.obj;
      int what = message.what;
      if (what != 1) {
         if (what != 2) {
            return;
         }

         // Progress updates need no handling.
         tg task = result.a;
         return;
      }

      tg task = result.a;
      Object data = result.b[0];
      // When task.d is set, the data is never delivered; the loader is only notified if this task
      // is its h entry.
      if (task.d.get()) {
         CountDownLatch latch = task.f;

         try {
            nu4 loader = task.g;
            if (loader.h == task) {
               SystemClock.uptimeMillis();
               loader.h = null;
               loader.a();
            }
         } finally {
            // Counting down in finally releases threads waiting on the task even when the loader
            // call throws.
            latch.countDown();
         }
      } else {
         try {
            nu4 loader = task.g;
            if (loader.g != task) {
               if (loader.h == task) {
                  SystemClock.uptimeMillis();
                  loader.h = null;
                  loader.a();
               }
            } else if (!loader.c) {
               SystemClock.uptimeMillis();
               loader.g = null;
               androidx.lifecycle.b listener = loader.a;
               if (listener != null) {
                  // j is used when already on the main looper, and h otherwise.
                  if (Looper.myLooper() == Looper.getMainLooper()) {
                     listener.j(data);
                  } else {
                     listener.h(data);
                  }
               }
            }
         } finally {
            task.f.countDown();
         }
      }

      // This runs only if neither branch threw, after the latch has already been released.
      task.c = 3;
   }

   public DispatchHandler(Looper looper) {
      super(looper);
   }
}
