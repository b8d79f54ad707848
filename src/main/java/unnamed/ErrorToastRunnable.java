/*
 * Holds a message and a context, and when run shows the message as a long toast.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

/** Shows an error message as a toast. */
public final class ErrorToastRunnable implements Runnable {
    public final String message;
    public final Context context;

    public ErrorToastRunnable(String message, Context context) {
        this.message = message;
        this.context = context;
    }

    @Override
    public void run() {
        // A toast needs a thread with a Looper, so run() belongs on the main thread.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
