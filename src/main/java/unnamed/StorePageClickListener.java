package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.earningsAndTracking.StoreFragment;

/**
 * A row of the store's intro page: 0 opens the pro page, 1 to 3 the advanced, premium and ultra
 * plan pages (StoreFragment.SubscriptionFragment's plan numbers). On a plan page (the fragment is
 * a SubscriptionFragment) the button of an active plan opens the store's subscription management.
 */
public final class StorePageClickListener implements View.OnClickListener {
    public final Fragment fragment;
    public final int page;

    public StorePageClickListener(Fragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        if (SystemClock.elapsedRealtime() - StoreFragment.lastClickTime < 500) return;
        StoreFragment.lastClickTime = SystemClock.elapsedRealtime();
        if (fragment instanceof StoreFragment.SubscriptionFragment) {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")));
            return;
        }
        Fragment next;
        String tag;
        if (page == 0) {
            next = new StoreFragment.ProVersionFragment();
            tag = "fragment_store_pro";
        } else {
            next = new StoreFragment.SubscriptionFragment();
            Bundle args = new Bundle();
            args.putInt("com.valrotor.easybudget.VARIABLE_1", page);
            next.setArguments(args);
            tag = "fragment_store_subs";
        }
        MainActivity.showFragment(fragment.requireActivity(), 0, next, tag, true, null, false);
    }
}
