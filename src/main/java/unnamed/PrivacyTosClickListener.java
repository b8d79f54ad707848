package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.valrotor.easybudget.AppContext;

/**
 * Buttons of the privacy/terms update notice: 0 opens the privacy policy, 1 the terms of service,
 * 2 accepts the update (the check is recorded and the notice closes).
 */
public final class PrivacyTosClickListener implements View.OnClickListener {
    public final PrivacyTosAcceptanceFragment fragment;
    public final int kind;

    public PrivacyTosClickListener(PrivacyTosAcceptanceFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0 || kind == 1) {
            String url = kind == 0 ? "https://appvendor.example/legal/privacy-policy" : "https://moneyapp.example/legal/terms-of-service";
            try {
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException ignored) {
            }
            return;
        }
        AppContext.appPrefs.getSharedPreferences(fragment.activity).edit()
                .putLong("pp_tos_latest_check_ms", System.currentTimeMillis())
                .putInt("pp_tos_skip_number", 0)
                .apply();
        fragment.activity.getSupportFragmentManager().popBackStack();
    }
}
