/*
 * Click handler for the device edit screen. Action 1 validates the device name and user name and
 * then writes both to the signed-in user's device node in the Firebase Realtime Database; every
 * other action just pops the back stack. The owning DeviceEditFragment supplies the activity, root
 * view, device index and back-press callback, and the device list is the static
 * SyncFragment.devices. A validation error is shown on the matching TextInputLayout and stops the
 * save, and the result of the write is handled by DeviceUpdateListener.
 */
package unnamed;

import com.google.firebase.auth.FirebaseUser;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DatabaseReference;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.UserActivity;
import com.valrotor.easybudget.userAndSync.onlineDataModels.Device;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

public final class UserDeviceClickListener implements View.OnClickListener {
        public final SyncFragment.DeviceEditFragment owner;
        /**
         * 1 saves the edits; 0 and any other value close the screen.
         */
        public final int action;

        public UserDeviceClickListener(SyncFragment.DeviceEditFragment owner, int action) {
            this.action = action;
            this.owner = owner;
        }

        @Override
        public final void onClick(View v) {
            switch (action) {
                case 0:
                    owner.activity.getSupportFragmentManager().popBackStack();
                    break;
                case 1: {
                    // Position of the edited device in SyncFragment.devices, used both to skip it
                    // in the duplicate check and to find its node key.
                    int deviceIndex = owner.deviceIndex;

                    View focusedView = owner.activity.getCurrentFocus();
                    if (focusedView != null) {
                        TextFormatter.hideKeyboard(focusedView, (InputMethodManager) owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE), 0);
                    }

                    EditText deviceNameView = owner.rootView.findViewById(R.id.edittext_user_device_device_name);
                    String deviceName = TextFormatter.getText(deviceNameView);
                    // A valid device name is non-empty, at least 3 characters and fewer than 150
                    // characters long, for example "ab" fails, 149 characters pass and 150 fail,
                    // and it must not match another device's name.
                    if (TextUtils.isEmpty(deviceName)) {
                        TextInputLayout deviceNameHint = owner.rootView.findViewById(R.id.textinputlayout_user_device_device_name);
                        deviceNameHint.setError(owner.activity.getString(R.string.error_field_required));
                        return;
                    } else if (deviceName.length() < 3) {
                        TextInputLayout deviceNameHint = owner.rootView.findViewById(R.id.textinputlayout_user_device_device_name);
                        String errorFound = String.format(owner.activity.getString(R.string.error_short_value), "3");
                        deviceNameHint.setError(errorFound);
                        return;
                    } else if (deviceName.length() < 150) {
                        // Check we don't already have a device with this name
                        int index = 0;
                        // The entry at deviceIndex is skipped, so a device may keep its own name.
                        for (Object item : SyncFragment.devices) {
                            Device d = (Device) item;
                            if (deviceIndex != index && deviceName.equals(d.getDeviceName())) {
                                TextInputLayout deviceNameHint = owner.rootView.findViewById(R.id.textinputlayout_user_device_device_name);
                                deviceNameHint.setError(owner.activity.getString(R.string.error_name_already_used));
                                return;
                            }
                            index++;
                        }
                        // Errors are cleared on both the field and its layout only after every
                        // name check has passed.
                        deviceNameView.setError(null);
                        TextInputLayout deviceNameHint = owner.rootView.findViewById(R.id.textinputlayout_user_device_device_name);
                        deviceNameHint.setError(null);
                    } else {
                        TextInputLayout deviceNameHint = owner.rootView.findViewById(R.id.textinputlayout_user_device_device_name);
                        String errorFound = String.format(owner.activity.getString(R.string.error_long_value), 150);
                        deviceNameHint.setError(errorFound);
                        return;
                    }

                    String userName = TextFormatter.getText(((EditText) owner.rootView.findViewById(R.id.edittext_user_device_user_name)));
                    // The user name may be empty but must not exceed 50 characters.
                    if (userName.length() > 50) {
                        TextInputLayout userNameHint = owner.rootView.findViewById(R.id.textinputlayout_user_device_user_name);
                        String errorFound = owner.activity.getString(R.string.error_long_value, 50);
                        userNameHint.setError(errorFound);
                        return;
                    }
                    TextInputLayout userNameHint = owner.rootView.findViewById(R.id.textinputlayout_user_device_user_name);
                    userNameHint.setError(null);

                    FirebaseUser user = AppContext.appPrefs.getFirebaseUser(owner.activity);
                    // Without a signed-in user the session is reset and nothing is written.
                    if (user == null) {
                        UserActivity.resetUserSession(owner.activity);
                        return;
                    }
                    String userId = user.getUid();

                    // If the device list has shrunk so the index is out of range, the screen is
                    // closed and a red error snackbar is built and styled instead of writing.
                    if (SyncFragment.devices.size() <= deviceIndex) {
                        owner.activity.getSupportFragmentManager().popBackStack();
                        Snackbar snackbar = Snackbar.make(owner.rootView, owner.activity.getString(R.string.error), Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(owner.activity.getColor(R.color.red_primary_color_300));
                        TextFormatter.styleSnackbar(owner.activity, R.color.black, snackbar);
                        return;
                    }
                    String deviceNodeKey = ((Device) SyncFragment.devices.get(deviceIndex)).getDeviceNodeKey();
                    // The name before the edit is captured here and passed to the completion
                    // listener together with the new values.
                    String originalDeviceName = ((Device) SyncFragment.devices.get(deviceIndex)).getDeviceName();

                    ProgressBar progressBarView = owner.rootView.findViewById(R.id.progressbar_user_device_horizontal_loading);
                    // The loading bar is made visible before the write and handed to
                    // DeviceUpdateListener with the write's completion.
                    progressBarView.setVisibility(View.VISIBLE);
                    Map<String, Object> postValues = new HashMap<>();
                    postValues.put("deviceName", deviceName);
                    postValues.put("userName", userName);
                    // goOnline reconnects the database client before the write is issued.
                    DatabaseReference.goOnline();
                    // updateChildren changes only deviceName and userName under
                    // users/usersDevices/<uid>/<deviceNodeKey>, leaving the node's other children
                    // untouched.
                    AppContext.appPrefs.getFirebaseDatabase(owner.activity)
                            .getReference()
                            .child("users/usersDevices")
                            .child(userId)
                            .child(deviceNodeKey)
                            .updateChildren(postValues, new DeviceUpdateListener(owner, progressBarView, userId, originalDeviceName, deviceName, userName));
                   // The back-press callback is removed as soon as the write is started, without
                   // waiting for it to complete.
                   owner.backPressCallback.remove();
                    break;
                }
                default:
                    owner.activity.getSupportFragmentManager().popBackStack();
            }
        }
}
