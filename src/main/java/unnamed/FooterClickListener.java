package unnamed;

import android.view.View;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.earningsAndTracking.StoreFragment;

/**
 * Clicks of the icon picker: mode 0 is the "Icons…" footer, which opens the icon packs of the
 * store; mode 1 is an icon cell, whose tag is its position in the picker's lists.
 */
public final class FooterClickListener implements View.OnClickListener {
    public final IconPicker picker;
    public final int mode;

    public FooterClickListener(IconPicker picker, int mode) {
        this.picker = picker;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        if (mode == 0) {
            MainActivity.showFragment(picker.context, 0, new StoreFragment.IconPacksFragment(),
                    "fragment_store_icon_packs", true, null, false);
        } else {
            picker.onIconPicked(v);
        }
    }
}
