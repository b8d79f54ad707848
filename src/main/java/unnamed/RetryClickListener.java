package unnamed;

import android.view.View;

/** "Retry" on the no-connection message of SyncFragment (kind 4): loads the devices once online. */
public final class RetryClickListener implements View.OnClickListener {
    public final SyncFragment fragment;
    public final int kind;

    public RetryClickListener(SyncFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (fragment.checkInternetConnection()) {
            fragment.rootView.findViewById(com.valrotor.easybudget.R.id.textview_user_no_internet_access).setVisibility(View.GONE);
            fragment.refreshDevices();
        }
    }
}
