/*
 * Handles taps on list item views of a ListItemAdapter, reading an Integer from the view's tag.
 * Action 0 selects that position through itemHandler. Any other action opens a DeviceEditFragment
 * whose arguments carry the tag value under VARIABLE_2, shown through MainActivity.showFragment.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.valrotor.easybudget.MainActivity;

public final class ViewActionListener implements View.OnClickListener {

  public final int action;
  public final ListItemAdapter owner;

  public ViewActionListener(ListItemAdapter owner, int action) {
    this.action = action;
    this.owner = owner;
  }

  @Override
  public final void onClick(View view) {
    int a = this.action;
    ListItemAdapter host = this.owner;

    switch (a) {
      case 0:
      {
        // the item position is stored in the view tag
        int deviceIndex = (Integer) view.getTag();

        host.itemHandler.select(deviceIndex, false);
        return;
      }
      default:
      {
        int deviceId = (Integer) view.getTag();

        // build the fragment
        BaseFragment fragment = new SyncFragment.DeviceEditFragment();

        // pass the extra data
        String s = "com.valrotor.easybudget.VARIABLE_1";
        int p = 0;
        Bundle arguments = BundleUtils.newBundle(p, s);
        arguments.putInt("com.valrotor.easybudget.VARIABLE_2", deviceId);
        fragment.setArguments(arguments);

        MainActivity.showFragment(
                host.activity, 5, fragment, null, true, "keep_back_btn", false
        );
        return;
      }
    }
  }
}
