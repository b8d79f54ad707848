package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;

/**
 * Completion callbacks of two background requests, chosen by kind:
 * 0 - the settings upload of SettingsFragment.saveSettings: hides the progress view, then leaves
 *     the screen with "settings saved", or stays and shows an error;
 * 1 - the deletion of a bank-sync connection (SeConnectionRequest.delete): dismisses the
 *     progress dialog and shows done or error on the dialog's screen.
 */
public final class CallbackHolder implements OnCompleteListener, ConnectionListener, UserSettingsCallback {
    public final int kind;
    public final View view;
    public final View progressView;
    public final Activity activity;
    public final Object owner;
    public final String id;
    public final Dialog progressDialog;

    /** Kind 0: the settings screen's view, its progress view (may be null) and the activity. */
    public CallbackHolder(View view, View progressView, Activity activity) {
        this.kind = 0;
        this.view = view;
        this.progressView = progressView;
        this.activity = activity;
        this.owner = null;
        this.id = null;
        this.progressDialog = null;
    }

    /** Kind 1: the bank-sync dialog fragment, the connection id and the progress dialog. */
    public CallbackHolder(boolean unused, Object owner, String id, Dialog progressDialog) {
        this.kind = 1;
        this.owner = owner;
        this.id = id;
        this.progressDialog = progressDialog;
        this.view = null;
        this.progressView = null;
        this.activity = null;
    }

    /** Kind 0: the upload finished. */
    @Override
    public void onComplete(Task task) {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        if (!task.isSuccessful()) {
            BundleUtils.showMessage(activity, R.string.error, view, 0);
            return;
        }
        ((AppCompatActivity) activity).getSupportFragmentManager().popBackStack();
        MainActivity.drawerController.setDrawerIndicatorEnabled(true);
        BundleUtils.showMessage(activity, R.string.settings_saved, view, 0);
    }

    /** Kind 0 through ConnectionOwner.pushUserSettings: the upload succeeded. */
    @Override
    public void onSuccess() {
        onComplete(com.google.android.gms.tasks.Tasks.forResult(null));
    }

    /** Kind 0 through ConnectionOwner.pushUserSettings: the upload failed. */
    @Override
    public void onFailure() {
        onComplete(com.google.android.gms.tasks.Tasks.forException(new Exception("settings upload")));
    }

    /** Kind 1: the connection was deleted. */
    @Override
    public void onSuccess(String seCid, String redirectUrl) {
        finishDelete(R.string.done, -1);
    }

    /** Kind 1: the deletion failed. */
    @Override
    public void onFailure(int statusCode, String error, String errorDescription, String errorClass) {
        finishDelete(R.string.error, 0);
    }

    private void finishDelete(int message, int duration) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Fragment fragment = (Fragment) owner;
        if (fragment.getView() != null && fragment.getActivity() != null) {
            BundleUtils.showMessage(fragment.getActivity(), message, fragment.getView(), duration);
        }
    }
}
