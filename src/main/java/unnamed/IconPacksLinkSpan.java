package unnamed;

import android.text.style.ClickableSpan;
import android.view.View;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.earningsAndTracking.StoreFragment;

/**
 * The "all icon packs" line of the pro page: a link to the icon-pack list.
 */
public final class IconPacksLinkSpan extends ClickableSpan {
    public final StoreFragment.ProVersionFragment fragment;

    public IconPacksLinkSpan(StoreFragment.ProVersionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        MainActivity.showFragment(fragment.hostActivity, 0, new StoreFragment.IconPacksFragment(),
                "fragment_store_icon_packs", true, null, false);
    }
}
