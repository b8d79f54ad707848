/*
 * Builds an alert dialog from the stored title and message with one OK button that has no
 * listener, so pressing OK only closes the dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.valrotor.easybudget.R;

/** Shows a message dialog (title, text, OK) when the context is a running activity. */
public final class MessageRunnable implements Runnable {
    public final Context context;
    public final String title;
    public final String message;
    public final int kind;

    public MessageRunnable(Context context, String title, String message, int kind) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Nothing is shown when the context is not an Activity or is finishing, so no dialog is
        // attached to an activity that is going away.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) return;
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(R.string.ok, null).show();
    }
}
