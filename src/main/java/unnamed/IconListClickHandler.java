/*
 * Opens the icon list screen and, once an icon is picked, reports the choice to the hosting
 * context and closes the screen. openIconList stores this handler in
 * IconListFragment.activityHolder and passes x and y as fragment arguments. onIconPicked then
 * sends an event that depends on x and pops the back stack.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valrotor.easybudget.MainActivity;

public final class IconListClickHandler extends IconPicker {
    public final int x;
    public final int y;

    public IconListClickHandler(Context activity, int x, int y) {
        super(activity, true);
        this.x = x;
        this.y = y;
    }

    @Override
    public final void onIconPicked(View view) {
        super.onIconPicked(view);
        Context context = this.context;
        int x = this.x;
        // An x of 0 sends 1 and an x of 1 sends 2. Any other x sends no event, but the back stack
        // is still popped. The context must implement ValueCallback and be a FragmentActivity, or
        // the casts throw.
        if (x == 0) {
            ((ValueCallback) context).onValueChanged(8, null, 1);
        } else if (x == 1) {
            ((ValueCallback) context).onValueChanged(8, null, 2);
        }

        ((FragmentActivity) context).getSupportFragmentManager().popBackStack();
    }

    public final void openIconList() {

        // The static holder is set before the fragment is built, so the fragment can reach this
        // handler through it.
        IconListFragment.activityHolder = this;

        Fragment iconListFragment = new IconListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("com.valrotor.easybudget.VARIABLE_1", this.x);
        bundle.putInt("com.valrotor.easybudget.VARIABLE_5", this.y);

        iconListFragment.setArguments(bundle);

        MainActivity.showFragment(this.context, 6, iconListFragment, "fragment_icon_list", true, "keep_back_btn", false);
    }
}
