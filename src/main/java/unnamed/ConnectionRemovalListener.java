/*
 * Finishes one of two removal flows once a Firebase task completes, and the constructor used fixes
 * the branch. From the bank sync dialog, the task yields an ID token; with the user's uid it sends
 * a delete request whose callback takes over the progress dialog, and a failed task shows a red
 * error snackbar. From the sync page, the task is the device removal itself. On success the new
 * device count is written online and locally; removing this device ends the session, while
 * removing another refreshes the list.
 */
package unnamed;

import com.google.firebase.auth.GetTokenResult;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;

import android.content.SharedPreferences;
import android.view.View;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.UserActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class ConnectionRemovalListener implements OnCompleteListener {
    public final int branch;
    /**
     * The dialog fragment for branch 0 or the holder for branch 1; onComplete casts it back by
     * branch.
     */
    public final Object owner;
    public final AlertDialog progressDialog;
    /**
     * The signed-in user for branch 0 or the database root reference for branch 1.
     */
    public final Object payload;
    public final String userId;
    public final int deviceCount;
    public final String deviceId;

    public ConnectionRemovalListener(BankSyncDialogFragment dialogFragment, AlertDialog progressDialog, FirebaseUser accountUser, int deviceCount, String userId, String deviceId) {
        this.branch = 0;
        this.owner = dialogFragment;
        this.progressDialog = progressDialog;
        this.payload = accountUser;
        this.deviceCount = deviceCount;
        this.userId = userId;
        this.deviceId = deviceId;
    }

    /**
     * Unlike the other constructor, this one takes userId before deviceCount, so callers must
     * match the order.
     */
    public ConnectionRemovalListener(MultiTypeHolder holder, AlertDialog progressDialog, DatabaseReference databaseRef, String userId, int deviceCount, String deviceId) {
        this.branch = 1;
        this.owner = holder;
        this.progressDialog = progressDialog;
        this.payload = databaseRef;
        this.userId = userId;
        this.deviceCount = deviceCount;
        this.deviceId = deviceId;
    }

    @Override
    public final void onComplete(Task task) {
        SyncFragment syncFragment;
        switch (this.branch) {
            case 0: {
                BankSyncDialogFragment dialogFragment = (BankSyncDialogFragment) this.owner;
                FirebaseUser accountUser = (FirebaseUser) this.payload;
                // On failure the progress dialog is closed here; on success it is handed to the
                // delete callback instead of being closed.
                if (!task.isSuccessful()) {
                    if (this.progressDialog.isShowing()) {
                        this.progressDialog.dismiss();
                    }

                    View rootView = dialogFragment.rootView;
                    String message = dialogFragment.activity.getString(R.string.error);
                    Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG);

                    int color = dialogFragment.activity.getColor(R.color.red_primary_color_300);
                    snackbar.setBackgroundTint(color);

                    int colorRes = R.color.black;
                    TextFormatter.styleSnackbar(dialogFragment.activity, colorRes, snackbar);
                } else {
                    String profileId = accountUser.getUid();
                    // The task must be a token request, since its result is cast to
                    // GetTokenResult.
                    GetTokenResult tokenResult = (GetTokenResult) task.getResult();
                    String authToken = tokenResult.getToken();
                    SeConnectionRequest connectionRequest = new SeConnectionRequest(dialogFragment.activity, profileId, authToken, deviceCount, userId);

                    connectionRequest.delete(deviceId, new CallbackHolder(false, dialogFragment, deviceId, this.progressDialog));
                }

                return;
            }

            default: {
                MultiTypeHolder holder = (MultiTypeHolder) this.owner;
                DatabaseReference ref = (DatabaseReference) this.payload;
                syncFragment = (SyncFragment) holder.extra;
                String result = this.deviceId;
                // In this branch the dialog closes before either outcome is handled.
                if (this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }

                if (!task.isSuccessful()) {
                    View rootView = syncFragment.rootView;
                    BundleUtils.showMessage(syncFragment.activity, R.string.error, rootView, 0);
                } else {
                    int count = this.deviceCount;
                    // The count goes to users/usersInformation/<userId>/info/numberOfDevices. This
                    // write is not awaited, and the same count is also saved in preferences under
                    // firebase_user_devices_number.
                    DatabaseReference deviceRef = ref.child("users/usersInformation").child(this.userId).child("info/numberOfDevices");
                    deviceRef.setValue(count);

                    AppUserContext appPrefs = AppContext.appPrefs;
                    SharedPreferences prefs = appPrefs.getSharedPreferences(syncFragment.activity);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("firebase_user_devices_number", count).apply();

                    View rootView = syncFragment.rootView;
                    BundleUtils.showMessage(syncFragment.activity, R.string.done, rootView, -1);

                    Object currentDeviceId = AppContext.appPrefs.getSharedPreferences(syncFragment.activity).getString("firebase_device_id", null);
                    // If no device id is stored, the comparison is false and only the list is
                    // refreshed. Removing the current device clears the whole back stack and
                    // resets the user session.
                    if (result.equals(currentDeviceId)) {
                        syncFragment.activity.getSupportFragmentManager().popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        UserActivity.resetUserSession(syncFragment.activity);
                    } else {
                        syncFragment.refreshDevices();
                    }
                }

                return;
            }
        }
    }
}
