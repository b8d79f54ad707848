/*
 * Shows the result of loading the bank connections on its BankSyncFragment: an error message, or
 * the list with an extra message when it is empty.
 */
package unnamed;

import android.view.View;

import com.valrotor.easybudget.R;

import java.util.ArrayList;

/** Receives the connection list of BankSyncFragment: the list and true, or null and false. */
public final class ConnectionListCallback implements ConnectionResultCallback {
    public final BankSyncFragment fragment;

    public ConnectionListCallback(BankSyncFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(ArrayList connections, boolean success) {
        // A reply that comes after the view is gone or the fragment is detached is dropped, so no
        // view is touched.
        if (fragment.rootView == null || !fragment.isAdded()) {
            return;
        }
        // On failure the progress view is left as it is and only the error message is shown.
        if (!success) {
            fragment.showMessage(fragment.context.getString(R.string.error));
            return;
        }
        fragment.progressView.setVisibility(View.GONE);
        // An empty list shows the message and still goes on to showConnections.
        if (connections.isEmpty()) {
            fragment.showMessage(fragment.context.getString(R.string.no_consents_found));
        }
        fragment.showConnections(connections);
    }
}
