/*
 * Handles the result of the online deletion request. On success it wipes the local data, may
 * remove the app's external folder, logs an analytics event, dismisses the progress dialog and
 * restarts the main activity. On error it dismisses the dialog and reports the backend's message
 * on a red snackbar.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.google.android.material.snackbar.Snackbar;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.UserRequestCallback;

import java.io.File;

/**
 * Answer of the user backend to "delete all data" (Settings › delete data, type 3): the online
 * data is gone, so the data on this device is deleted too (as for type 1) and the app restarts.
 */
public final class FullDeletionCallback implements UserRequestCallback {
    public final DeleteDataHelper.DeleteDataConfirmationFragment fragment;
    public final boolean keepAccount;
    public final boolean deleteLocalFiles;
    public final Dialog progressDialog;

    public FullDeletionCallback(DeleteDataHelper.DeleteDataConfirmationFragment fragment, boolean keepAccount, boolean deleteLocalFiles, Dialog progressDialog) {
        this.fragment = fragment;
        this.keepAccount = keepAccount;
        this.deleteLocalFiles = deleteLocalFiles;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onSuccess(String uid) {
        // The local wipe runs before the restart, and keepAccount is passed straight through to
        // deleteAllData.
        DeleteDataHelper.deleteAllData(fragment.activity, keepAccount);
        // checkSelfPermission returns 0 (PERMISSION_GRANTED) only when write access is held.
        // Without it, the external folder is left in place instead of the deletion failing.
        if (deleteLocalFiles && fragment.activity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            try {
                DeleteDataHelper.DeleteDataConfirmationFragment.deleteRecursively(new File(Environment.getExternalStorageDirectory().toString() + "/FastBudget/"));
            } catch (SecurityException ignored) {
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("type_str", "All data");
        Analytics.logEvent(fragment.activity, "data_deletion", bundle);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The current activity finishes and MainActivity starts again with CLEAR_TOP, so the app
        // reopens from its main screen.
        fragment.activity.finish();
        Intent intent = new Intent(fragment.activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fragment.startActivity(intent);
    }

    @Override
    public void onError(String errorDescription) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Snackbar snackbar = Snackbar.make(fragment.view, fragment.activity.getString(R.string.error) + ": " + errorDescription, Snackbar.LENGTH_LONG);
        snackbar.setBackgroundTint(fragment.activity.getColor(R.color.red_primary_color_300));
        TextFormatter.styleSnackbar(fragment.activity, R.color.black, snackbar);
    }
}
