/*
 * Drives a two-step confirmation before data deletion from Play Services task callbacks. A kind-0
 * handler receives the first task: on failure it marks the password field and closes the dialog,
 * on success it asks the user for a fresh ID token and chains a kind-1 handler. The kind-1 handler
 * reads the token and user id, then carries out the deletion chosen by the fragment's
 * deletionType, either locally or through UserDeleteRequester with a callback that takes over the
 * dialog. The four Object fields are cast per kind, so their meaning depends on kind.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.util.HashMap;

public final class CompleteTaskHandler implements OnCompleteListener {

    /**
     * Selects the branch in onComplete: 0 handles the first task, 1 the token task.
     */
    public final int kind;
    public final Object owner;
    public final Object layout;
    public final Object dialog;
    public final Object session;
    public final boolean deleteLocal;

    /**
     * Always builds a kind-1 handler; its parameter order, with session before deleteLocal and
     * dialog, differs from the general constructor.
     */
    public CompleteTaskHandler(
        @NonNull DeleteDataHelper.DeleteDataConfirmationFragment owner,
        @NonNull TextInputLayout layout,
        @NonNull com.google.firebase.auth.FirebaseUser session,
        boolean deleteLocal,
        @NonNull android.app.Dialog dialog)
    {
        this.kind = 1;
        this.owner = owner;
        this.layout = layout;
        this.session = session;
        this.deleteLocal = deleteLocal;
        this.dialog = dialog;
    }

    /**
     * General form, used for kind 0; for kinds 0 and 1 owner must be the fragment, layout a
     * TextInputLayout, dialog a Dialog and session a FirebaseUser, or the casts in onComplete
     * throw.
     */
    public CompleteTaskHandler(int kind, Object owner, Object layout, Object dialog, Object session, boolean deleteLocal) {
        this.kind = kind;
        this.owner = owner;
        this.layout = layout;
        this.dialog = dialog;
        this.session = session;
        this.deleteLocal = deleteLocal;
    }

    @Override
    public final void onComplete(@NonNull Task task) {
        switch (kind) {
            case 0:
                DeleteDataHelper.DeleteDataConfirmationFragment frag = (DeleteDataHelper.DeleteDataConfirmationFragment) owner;
                TextInputLayout layoutv = (TextInputLayout) layout;
                android.app.Dialog dialogv = (android.app.Dialog) dialog;
                com.google.firebase.auth.FirebaseUser sessionv = (com.google.firebase.auth.FirebaseUser) session;

                if (!task.isSuccessful()) {
                    layoutv.setError(frag.activity.getString(R.string.error_wrong_password));
                    if (dialogv.isShowing()) {
                        dialogv.dismiss();
                    }
                } else {
                    // Passing true forces a token refresh rather than a cached token; the new
                    // handler keeps the same fragment, field, user, flag and dialog.
                    sessionv.getIdToken(true).addOnCompleteListener(
                            new CompleteTaskHandler(frag, layoutv, sessionv, deleteLocal, dialogv));
                }
                break;

            case 1:
                DeleteDataHelper.DeleteDataConfirmationFragment frag2 = (DeleteDataHelper.DeleteDataConfirmationFragment) owner;
                TextInputLayout layoutv2 = (TextInputLayout) layout;
                com.google.firebase.auth.FirebaseUser sessionv2 = (com.google.firebase.auth.FirebaseUser) session;
                android.app.Dialog dialogv2 = (android.app.Dialog) dialog;

                // A missing result is treated like a failed task, since the token is read from it
                // next.
                if (task == null || !task.isSuccessful() || task.getResult() == null) {
                    layoutv2.setError(frag2.activity.getString(R.string.error_wrong_password));
                    if (dialogv2.isShowing()) {
                        dialogv2.dismiss();
                    }
                } else {
                    layoutv2.setError(null);

                    String authToken = ((com.google.firebase.auth.GetTokenResult) task.getResult()).getToken();
                    String userIdv = sessionv2.getUid();
                    // Whether more accounts exist is passed to the local wipe in mode 1 and
                    // decides whether mode 2 sends its request at all.
                    boolean hasMore = AppUtils2.hasMultipleUserAccounts(frag2.activity);

                    int mode = frag2.deletionType;
                    boolean deleteLocalv = deleteLocal;
                    // deletionType 1 deletes local data here, 2 calls deleteUser with mode 0 and
                    // CloudDeletionCallback, 3 calls it with mode 1 and FullDeletionCallback; any
                    // other value just closes the dialog and leaves the screen.
                    if (mode != 1) {
                        if (mode != 2) {
                            if (mode != 3) {
                                if (dialogv2.isShowing()) {
                                    dialogv2.dismiss();
                                }
                                frag2.activity.getSupportFragmentManager().popBackStack();
                            } else {
                                // The dialog stays open here; FullDeletionCallback receives it
                                // together with the account flag and deleteLocal.
                                new UserDeleteRequester(frag2.activity, 2).deleteUser(userIdv, authToken, 1, new FullDeletionCallback(frag2, hasMore, deleteLocalv, dialogv2));
                            }
                        } else if (hasMore) {
                            if (dialogv2.isShowing()) {
                                dialogv2.dismiss();
                            }

                            // With other accounts present the request is not sent; a red error
                            // snackbar with duration 0, which is Snackbar.LENGTH_LONG, is built
                            // instead.
                            com.google.android.material.snackbar.Snackbar messageBar = com.google.android.material.snackbar.Snackbar.make(frag2.view, frag2.activity.getString(R.string.error), 0);
                            messageBar.setBackgroundTint(frag2.activity.getColor(R.color.red_primary_color_300));
                            TextFormatter.styleSnackbar(frag2.activity, R.color.black, messageBar);
                        } else {
                            new UserDeleteRequester(frag2.activity, 2).deleteUser(userIdv, authToken, 0, new CloudDeletionCallback(frag2, dialogv2));
                        }
                    } else {
                        DeleteDataHelper.deleteAllData(frag2.activity, hasMore);
                        // Result 0 is PackageManager.PERMISSION_GRANTED; without write permission,
                        // or when deleteLocal is false, the external FastBudget folder is kept.
                        if (deleteLocalv && frag2.activity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                            File folder = new File(Environment.getExternalStorageDirectory().toString() + "/FastBudget/");

                            try {
                                // A SecurityException during removal is swallowed so the rest of
                                // the local deletion still runs.
                                DeleteDataHelper.DeleteDataConfirmationFragment.deleteRecursively(folder);
                            } catch (SecurityException ignored) {
                            }
                        }

                        Bundle bundlev = new Bundle();
                        bundlev.putString("type_str", "Only local data");
                        Analytics.logEvent(frag2.activity, "data_deletion", bundlev);
                        if (dialogv2.isShowing()) {
                            dialogv2.dismiss();
                        }

                        try {
                            // Popping the back stack on a finishing or destroyed activity can
                            // throw, so it is skipped then and any exception is ignored.
                            if (!frag2.activity.isFinishing() && !frag2.activity.isDestroyed()) {
                                frag2.activity.getSupportFragmentManager().popBackStack();
                            }
                        } catch (Exception ignored) {
                        }

                        // The activity is finished and MainActivity started with
                        // FLAG_ACTIVITY_CLEAR_TOP, so the app reopens from its main screen after
                        // local deletion.
                        frag2.activity.finish();
                        Intent intent = new Intent(frag2.activity, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        frag2.startActivity(intent);
                    }
                }
                break;

            default:
                // Consent upload after a token refresh: nothing in the app builds this kind, and its sender class is not in the code, so it stays out of the build.
                /*
                AppFlags flags = (AppFlags) owner;
                IntResultCallback callback = (IntResultCallback) layout;
                HashMap map = (HashMap) dialog;
                String key = (String) session;

                // Here owner is AppFlags, layout is the callback, dialog is the map and session is
                // the key. On failure the saved consent is false, the in-progress flag is cleared,
                // and the callback receives 1.
                if (task != null && task.isSuccessful() && task.getResult() != null) {
                    flags.sendConsent(map, key, ((com.google.firebase.auth.GetTokenResult) task.getResult()).getToken(), deleteLocal, callback);
                } else {
                    AppContext.appPrefs.saveConsentState(flags.context, false);
                    AppFlags.requestInProgress = false;
                    if (callback != null) {
                        callback.onResult(1);
                    }
                }
                */
        }
    }
}
