/*
 * Shows one row per Device in the given list, each with its name and an edit action that calls
 * SyncFragment.openDeviceDialog with the row position. The row whose position equals currentIndex
 * hides its delete action and shows a currently-used label. Every other row gets a delete action
 * wired to ClickHandler with code 2. If currentIndex matches no position, every row offers delete.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valrotor.easybudget.R;
import com.valrotor.easybudget.userAndSync.onlineDataModels.Device;

import java.util.List;

/**
 * The device rows of the synchronization page: edit opens the device dialog, delete (not offered
 * for this device) opens the confirmation (ClickHandler 2), which hands the device to the activity.
 */
public final class DeviceListAdapter extends BaseAdapter {
    public final SyncFragment fragment;
    public final AppCompatActivity activity;
    public final List devices;
    public final int currentIndex;

    public DeviceListAdapter(SyncFragment fragment, AppCompatActivity activity, List devices, int currentIndex) {
        this.fragment = fragment;
        this.activity = activity;
        this.devices = devices;
        this.currentIndex = currentIndex;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the device's hashCode, so it depends on how Device defines hashCode.
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so each call below sets both visibilities and the listeners again.
        // Otherwise a reused row that once showed the current device would keep its delete action
        // hidden.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_device, parent, false);
        }
        final Device device = (Device) getItem(position);
        ((TextView) convertView.findViewById(R.id.textview_item_device_name)).setText(device.getDeviceName());
        View editLayout = convertView.findViewById(R.id.linearlayout_item_device_edit);
        editLayout.setOnClickListener(v -> fragment.openDeviceDialog(position, false));
        View deleteLayout = convertView.findViewById(R.id.linearlayout_item_device_delete);
        if (currentIndex == position) {
            deleteLayout.setVisibility(View.GONE);
            convertView.findViewById(R.id.textview_item_device_currently_used).setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the label's space in the layout, unlike the GONE used for the delete
            // action of the current row.
            convertView.findViewById(R.id.textview_item_device_currently_used).setVisibility(View.INVISIBLE);
            deleteLayout.setVisibility(View.VISIBLE);
            deleteLayout.setTag(position);
            deleteLayout.setOnClickListener(new ClickHandler(this, position, 2));
        }
        return convertView;
    }
}
