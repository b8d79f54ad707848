/*
 * Handles the two buttons of the delete-data confirmation screen. Action 0 only closes the screen.
 * Any other action throttles taps, checks the typed password locally, and reads the delete-files
 * switch and the signed-in Firebase user. It then shows a blocking progress dialog and starts
 * Firebase reauthentication with the user's email and that password. The outcome is left to
 * CompleteTaskHandler, which receives the fragment, password field, dialog, user and switch state.
 */
package unnamed;

import android.app.AlertDialog;
import com.google.android.material.snackbar.Snackbar;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;

public final class DeleteDataConfirmClickListener implements View.OnClickListener {

  /**
   * 0 selects the cancel path; every other value runs the confirmation flow below.
   */
  public final int action;
  public final DeleteDataHelper.DeleteDataConfirmationFragment host;

  public DeleteDataConfirmClickListener(
          DeleteDataHelper.DeleteDataConfirmationFragment host,
          int action
  ) {
    this.action = action;
    this.host = host;
  }

  @Override
  public final void onClick(View view) {
    switch (this.action) {
      case 0: {
        final DeleteDataHelper.DeleteDataConfirmationFragment deleteDataConfirmationFragment = this.host;

        // The cancel path returns before the tap throttle, so it is never ignored and never
        // updates lastTapTime.
        deleteDataConfirmationFragment.getParentFragmentManager().popBackStack();
        return;
      }
    }

    // ignore taps that come too quickly after the previous one
    if (SystemClock.elapsedRealtime() - DeleteDataHelper.lastTapTime < 400) return;
    // lastTapTime is a static field of DeleteDataHelper, so the 400 ms window spans every listener
    // instance; it is only updated for taps that pass, e.g. taps at 1000 and 1300 ms keep 1000 and
    // drop the second.
    DeleteDataHelper.lastTapTime = SystemClock.elapsedRealtime();
    DeleteDataHelper.DeleteDataConfirmationFragment currentFragment = this.host;

    // initialize the element data
    TextInputLayout passwordLayout = currentFragment.view.findViewById(R.id.textinputlayout_settings_delete_all_password);
    EditText passwordEditText = currentFragment.view.findViewById(R.id.edittext_settings_delete_all_password);
    String password = passwordEditText.getText().toString();

    // check for a valid password
    if (TextUtils.isEmpty(password)) {
      passwordLayout.setError(currentFragment.activity.getString(R.string.error_field_required));
      passwordLayout.requestFocus();
      return;
    }
    // Reached only with non-empty input; lengths 8 to 30 inclusive pass, so a 7-character password
    // is rejected without any network call.
    if (password.length() < 8 || password.length() > 30) {
      passwordLayout.setError(currentFragment.activity.getString(R.string.error_wrong_password));
      passwordLayout.requestFocus();
      return;
    }

    // state of the delete-files switch
    SwitchMaterial switchMaterial = currentFragment.view.findViewById(R.id.switch_settings_delete_all_files_memory);

    // Read now and passed on, so toggling the switch while reauthentication runs does not change
    // this request.
    boolean isChecked = switchMaterial.isChecked();
    com.google.firebase.auth.FirebaseUser user = AppContext.appPrefs.getFirebaseUser(currentFragment.activity);
    // make sure there is a user logged in
    if (user == null) {
      // prepare the error snack bar
      Snackbar snackbar = Snackbar.make(
              currentFragment.view, currentFragment.activity.getString(R.string.error), 0
      );

      // show the snack bar
      snackbar.setBackgroundTint(currentFragment.activity.getColor(R.color.red_primary_color_300));
      TextFormatter.styleSnackbar(currentFragment.activity, R.color.black, snackbar);
      // Unlike the cancel path, this pops the activity's fragment manager rather than the parent
      // fragment manager.
      currentFragment.activity.getSupportFragmentManager().popBackStack();
      return;
    }

    // get the view for the progress dialog
    LayoutInflater inflater = LayoutInflater.from(currentFragment.activity);
    @SuppressLint("InflateParams") View progressView = inflater.inflate(R.layout.dialog_progress, null);

    // initialize the widgets in the progress view
    TextView progressTextView = progressView.findViewById(R.id.textview_progress_message);
    String progressMessage = currentFragment.activity.getString(R.string.wait) + "...";
    // display the progress view
    progressTextView.setText(progressMessage);
    AlertDialog.Builder builder = new AlertDialog.Builder(currentFragment.activity);
    builder.setView(progressView);
    // Non-cancelable, so back presses and outside taps cannot dismiss it while the task is
    // pending; the dialog is passed to CompleteTaskHandler.
    builder.setCancelable(false);
    Dialog progressDialog = builder.create();
    progressDialog.show();

    // re-authenticate with current password
    String userEmail = user.getEmail();
    com.google.android.gms.common.internal.Preconditions.checkNotEmpty(userEmail);
    com.google.android.gms.common.internal.Preconditions.checkNotEmpty(password);
    com.google.firebase.auth.AuthCredential credential = com.google.firebase.auth.EmailAuthProvider.getCredential(userEmail, password);
    // Asynchronous: onClick returns right after registering the handler, with the dialog still
    // showing.
    user.reauthenticate(credential).addOnCompleteListener(new CompleteTaskHandler(
            0,
            currentFragment,
            passwordLayout,
            progressDialog,
            user,
            isChecked
    ));

  }
}
