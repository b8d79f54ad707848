package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valrotor.easybudget.MainActivity;
import com.valrotor.easybudget.userAndSync.UserActivity;

/** "Continue" without a user account in the first-run flow: goes on to the initial settings. */
public final class SkipClickListener implements View.OnClickListener {
    public final UserActivity.UserAccessFragment fragment;
    public final boolean beginCreate;
    public final int kind;

    public SkipClickListener(UserActivity.UserAccessFragment fragment, boolean beginCreate, int kind) {
        this.fragment = fragment;
        this.beginCreate = beginCreate;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        Fragment next = new InitialSettingsFragment();
        Bundle bundle = new Bundle();
        // Without an account the legal links were not accepted on the registration form.
        bundle.putBoolean("com.valrotor.easybudget.VARIABLE_1", true);
        bundle.putBoolean("com.valrotor.easybudget.VARIABLE_2", beginCreate);
        next.setArguments(bundle);
        MainActivity.showFragment(fragment.activity, 0, next, "fragment_initial_settings", false, null, false, 1, 1, false);
    }
}
