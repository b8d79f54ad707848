/*
 * Single click listener reused by several screens: the action code chosen at construction picks a
 * branch, target is cast to the type that branch expects, and index carries a branch-specific
 * flag, position or selector. The debt and device branches each debounce taps with a 400 ms window
 * kept in a static timestamp of their host class, so a double tap runs the work once.
 */
package unnamed;

import com.google.android.material.snackbar.Snackbar;

import androidx.fragment.app.Fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import unnamed.ItemListFragment;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.FutureChartsFragment;
import com.valrotor.easybudget.AddTransactionFragment;
import com.valrotor.easybudget.userAndSync.UserActivity;
import com.valrotor.easybudget.userAndSync.onlineDataModels.Device;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Picks the branch in onClick; any value other than 0 to 3 falls to the authentication-retry
     * branch.
     */
    public final int action;
    public final Object target;
    /**
     * Meaning depends on action: a flag where 1 means true for 0 and 1, a row index compared with
     * the adapter's current one for 2, an int argument for 3, and a form selector for the default
     * branch.
     */
    public final int index;

    public ClickHandler(Object target, int index, int action) {
        this.action = action;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                ((FutureChartsFragment) target).openChartPicker(index == 1);
                return;
            case 1: {
                com.valrotor.easybudget.DebtsFragment.DebtOptionsFragment holder = (com.valrotor.easybudget.DebtsFragment.DebtOptionsFragment) target;
                // index 1 takes the restore path; any other value takes the else path.
                boolean restore = index == 1;
                // Ignore repeated clicks within 400 ms
                if (SystemClock.elapsedRealtime() - com.valrotor.easybudget.DebtsFragment.lastClickTime >= 400L) {
                    com.valrotor.easybudget.DebtsFragment.lastClickTime = SystemClock.elapsedRealtime();
                    BudgetDatabase db = new BudgetDatabase(holder.hostActivity);
                    db.openWritableDatabase();
                    String message;
                    if (restore) {
                        // Example: with countDebts(1) = 3 the debt is set to position -4, below
                        // every non-negative position, and reorderDebts runs afterwards.
                        int count = (int) db.countDebts(1);
                        db.updateDebtPosition(holder.debtId, -count - 1, true);
                        db.reorderDebts();
                        message = holder.hostActivity.getString(R.string.restore_archived_item);
                    } else {
                        Cursor cursor = db.queryDebts(0);
                        int count = cursor.getCount();
                        cursor.close();
                        // Example: with 5 rows from queryDebts(0) the debt goes to position 6, one
                        // past that count; no reorder runs and the empty message suppresses the
                        // snackbar.
                        db.updateDebtPosition(holder.debtId, count + 1, true);
                        message = "";
                    }
                    // The database is closed before the sync request, the back-stack pop and the
                    // activity callback.
                    db.close();
                    SyncHelpers.requestAutoSync(holder.hostActivity, false, null, null);
                    MainActivity.drawerController.setDrawerIndicatorEnabled(true);
                    holder.hostActivity.getSupportFragmentManager().popBackStack();
                    ((ValueCallback) holder.hostActivity).onValueChanged(9, "", 0);
                    if (!TextUtils.isEmpty(message)) {
                        Snackbar bar = Snackbar.make(holder.hostActivity.findViewById(R.id.fragment_container_internal), message, Snackbar.LENGTH_INDEFINITE);
                        bar.show();
                        ActionRunner task = new ActionRunner(bar, 4);
                        // The bar is shown with indefinite length, and an ActionRunner with code 4
                        // is posted on its view to run 3000 ms later.
                        bar.getView().postDelayed(task, 3000L);
                    }
                }
                return;
            }
            case 2: {
                DeviceListAdapter adapter = (DeviceListAdapter) target;
                // The clicked view's tag must be an Integer row position; isCurrent compares the
                // adapter's current index with the index this listener was built for.
                int position = (Integer) view.getTag();
                Device device = (Device) adapter.devices.get(position);
                String deviceName = device.getDeviceName();
                String deviceId = device.getDeviceId();
                boolean isCurrent = adapter.currentIndex == index;
                // Ignore repeated clicks within 400 ms
                if (SystemClock.elapsedRealtime() - SyncFragment.lastClickTime >= 400L) {
                    SyncFragment.lastClickTime = SystemClock.elapsedRealtime();
                    Fragment fragment = new ConfirmationFragment();
                    Bundle bundle = BundleUtils.createBundle("com.valrotor.easybudget.VARIABLE_1", 1, 0,
                            "com.valrotor.easybudget.VARIABLE_2");
                    bundle.putBoolean("com.valrotor.easybudget.VARIABLE_3", isCurrent);
                    bundle.putString("com.valrotor.easybudget.VALUE", deviceName);
                    bundle.putString("com.valrotor.easybudget.ID", deviceId);
                    bundle.putInt("com.valrotor.easybudget.VARIABLE_5", SyncFragment.layoutMode);
                    fragment.setArguments(bundle);
                    // The confirmation screen receives the device name, id, the current-device
                    // flag and the sync screen's layout mode as arguments.
                    MainActivity.showFragment(adapter.activity, 5, fragment, null, true, "keep_back_btn", false);
                }
                return;
            }
            case 3: {
                AddTransactionCategoryRows adapter = (AddTransactionCategoryRows) target;
                Fragment fragment = new AddTransactionFragment.MessageFragment();
                Bundle bundle = BundleUtils.createBundle(6, "com.valrotor.easybudget.VARIABLE_1");
                // The clicked view's tag text and index are passed to the message fragment as its
                // arguments.
                bundle.putString("com.valrotor.easybudget.VARIABLE_2", view.getTag().toString());
                bundle.putInt("com.valrotor.easybudget.VARIABLE_3", index);
                fragment.setArguments(bundle);
                MainActivity.showFragment(adapter.context, 6, fragment, null, true, "keep_back_btn", false);
                return;
            }
            default: {
                UserActivity.UserAuthenticationFragment fragment = (UserActivity.UserAuthenticationFragment) target;
                // The retry of the no-connection snackbar (checkNetwork): index 0 to 4 re-runs the
                // form's action (sign in, sign up, change e-mail, change password, reset); others do nothing.
                if (index == 0) {
                    fragment.submitCredentials();
                } else if (index == 1) {
                    fragment.validateAndSignUp();
                } else if (index == 2) {
                    fragment.submitLogin();
                } else if (index == 3) {
                    fragment.reauthenticate();
                } else if (index == 4) {
                    fragment.showForgotPasswordDialog(null);
                }
                return;
            }
        }
    }
}
