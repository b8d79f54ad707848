package unnamed;

import android.view.View;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.userAndSync.UserActivity;

/**
 * Buttons of the access page: 0 log in, 1 register (in the user page), 2 log in and 3 register in
 * the first-run flow, whose sign-in continues with the initial settings (secondaryMode 2).
 */
public final class AccessClickListener implements View.OnClickListener {
    public final UserActivity.UserAccessFragment fragment;
    public final int kind;

    public AccessClickListener(UserActivity.UserAccessFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        int mode = kind == 0 || kind == 2 ? 0 : 1;
        int secondaryMode = kind < 2 ? 0 : 2;
        MainActivity.showFragment(fragment.activity, 5, UserActivity.UserAuthenticationFragment.newInstance(mode, secondaryMode),
                "fragment_authentication", true, null, false);
    }
}
