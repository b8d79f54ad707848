/*
 * Both outcomes first dismiss the progress dialog. Success logs a "data_deletion" analytics event,
 * pops the confirmation page and reports done. Failure keeps the page open and builds a red
 * snackbar with the backend's error text.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import com.google.android.material.snackbar.Snackbar;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.UserRequestCallback;

/**
 * Answer of the user backend to "delete synced data only" (Settings › delete data, type 2): the
 * data on this device stays; the page closes with "done", or shows the error.
 */
public final class CloudDeletionCallback implements UserRequestCallback {
    public final DeleteDataHelper.DeleteDataConfirmationFragment fragment;
    public final Dialog progressDialog;

    public CloudDeletionCallback(DeleteDataHelper.DeleteDataConfirmationFragment fragment, Dialog progressDialog) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onSuccess(String uid) {
        // Dismisses only a dialog that is still showing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Bundle bundle = new Bundle();
        // The analytics event records which kind of deletion ran.
        bundle.putString("type_str", "Only online data");
        Analytics.logEvent(fragment.activity, "data_deletion", bundle);
        // Popping the back stack closes the confirmation page before the message appears.
        fragment.activity.getSupportFragmentManager().popBackStack();
        BundleUtils.showMessage(fragment.activity, R.string.done, fragment.view, 0);
    }

    @Override
    public void onError(String errorDescription) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The backend's description is appended to the localized error word.
        Snackbar snackbar = Snackbar.make(fragment.view, fragment.activity.getString(R.string.error) + ": " + errorDescription, Snackbar.LENGTH_LONG);
        snackbar.setBackgroundTint(fragment.activity.getColor(R.color.red_primary_color_300));
        // TextFormatter styles the snackbar's text with black.
        TextFormatter.styleSnackbar(fragment.activity, R.color.black, snackbar);
    }
}
