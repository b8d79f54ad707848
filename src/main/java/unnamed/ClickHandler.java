package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.valrotor.easybudget.ItemListFragment;
import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.R;
import com.valrotor.easybudget.ToggleDialog;
import com.valrotor.easybudget.detail.DetailFragment;
import com.valrotor.easybudget.userAndSync.UserActivity;
import com.valrotor.easybudget.userAndSync.onlineDataModels.Device;

/**
 * One listener shared by several screens. action picks the branch and fixes the type of target,
 * and index means something different in each branch.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int action;
    public final Object target;
    public final int index;

    public ClickHandler(Object obj, int i, int i2) {
        this.action = i2;
        this.target = obj;
        this.index = i;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        int index = this.index;
        Object target = this.target;
        switch (action) {
            // index 1 toggles on; any other value toggles off.
            case 0:
                ((ToggleDialog) target).onToggle(index == 1);
                return;
            case 1: {
                ItemListFragment.ItemHolder holder = (ItemListFragment.ItemHolder) target;
                boolean restore = index == 1;
                // Ignore repeated clicks within 400 ms
                if (SystemClock.elapsedRealtime() - ItemListFragment.lastClickTime >= 400L) {
                    ItemListFragment.lastClickTime = SystemClock.elapsedRealtime();
                    DatabaseHelper db = new DatabaseHelper(holder.activity);
                    db.open();
                    String message;
                    if (restore) {
                        int count = (int) db.countItems(1);
                        // Restoring puts the item at -count - 1. Example: 3 counted items give
                        // position -4.
                        db.setItemPosition(holder.itemId, -count - 1, true);
                        message = holder.activity.getString(R.string.restore_archived_item);
                    } else {
                        Cursor cursor = db.queryItems(0);
                        int count = cursor.getCount();
                        cursor.close();
                        // Otherwise the item goes to count + 1. Example: 5 rows give position 6.
                        db.setItemPosition(holder.itemId, count + 1, true);
                        // An empty message means no bar is shown afterwards.
                        message = "";
                    }
                    // Commit must come before close, or the position change is not kept.
                    db.commit();
                    db.close();
                    // The widget and the main screen are refreshed only after the database is
                    // closed.
                    WidgetUpdater.update(holder.activity, false, null, null);
                    MainActivity.refreshState.setNeedsRefresh(true);
                    holder.activity.r().Q();
                    ((ValueCallback) holder.activity).onValueChanged(9, "", 0);
                    if (!TextUtils.isEmpty(message)) {
                        MessageBar bar = MessageBar.create(holder.anchorView, message, -2);
                        bar.display();
                        TaskRunnable task = new TaskRunnable(bar, 4);
                        // Runs task 4 on the bar 3 seconds after it is shown.
                        holder.anchorView.postDelayed(task, 3000L);
                    }
                }
                return;
            }
            case 2: {
                DeviceAdapter adapter = (DeviceAdapter) target;
                // The clicked view's tag must hold an Integer position into adapter.devices.
                int position = (Integer) view.getTag();
                Device device = (Device) adapter.devices.get(position);
                String deviceName = device.getDeviceName();
                String deviceId = device.getDeviceId();
                // The device counts as current when this handler's index equals
                // adapter.currentIndex.
                boolean isCurrent = adapter.currentIndex == index;
                // Ignore repeated clicks within 400 ms
                if (SystemClock.elapsedRealtime() - DeviceListFragment.lastClickTime >= 400L) {
                    DeviceListFragment.lastClickTime = SystemClock.elapsedRealtime();
                    BaseFragment fragment = new DeviceDetailFragment();
                    Bundle bundle = BundleUtils.bundleWithTwoInts("com.valrotor.easybudget.VARIABLE_1", 1, 0,
                            "com.valrotor.easybudget.VARIABLE_2");
                    bundle.putBoolean("com.valrotor.easybudget.VARIABLE_3", isCurrent);
                    bundle.putString("com.valrotor.easybudget.VALUE", deviceName);
                    bundle.putString("com.valrotor.easybudget.ID", deviceId);
                    bundle.putInt("com.valrotor.easybudget.VARIABLE_5", DeviceListFragment.mode);
                    fragment.U(bundle);
                    MainActivity.showFragment(adapter.activity, 5, fragment, null, true, "keep_back_btn", false);
                }
                return;
            }
            case 3: {
                ListItemAdapter adapter = (ListItemAdapter) target;
                BaseFragment fragment = new DetailFragment();
                Bundle bundle = BundleUtils.bundleWithInt(6, "com.valrotor.easybudget.VARIABLE_1");
                // The view tag's string form is passed as the identifier, so the tag must not be
                // null.
                bundle.putString("com.valrotor.easybudget.VARIABLE_2", view.getTag().toString());
                bundle.putInt("com.valrotor.easybudget.VARIABLE_3", index);
                fragment.U(bundle);
                MainActivity.showFragment(adapter.activity, 6, fragment, null, true, "keep_back_btn", false);
                return;
            }
            // Every action other than 0 to 3 lands here.
            default: {
                UserActivity.UserFragment fragment = (UserActivity.UserFragment) target;
                // Index 0 to 4 picks a menu entry; other values do nothing.
                if (index == 0) {
                    fragment.openAccount();
                } else if (index == 1) {
                    fragment.openSync();
                } else if (index == 2) {
                    fragment.openDevices();
                } else if (index == 3) {
                    fragment.openBackup();
                } else if (index == 4) {
                    fragment.logout(null);
                }
                return;
            }
        }
    }
}
