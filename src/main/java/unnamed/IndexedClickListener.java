package unnamed;

import android.content.SharedPreferences;
import android.view.View;

/**
 * Click listener whose kind picks the action on target, with one extra value.
 */
public final class IndexedClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object extra;

    public IndexedClickListener(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 26: {
                // Privacy/terms notice skipped: counted (after three skips it must be accepted)
                // and closed.
                PrivacyTosAcceptanceFragment fragment = (PrivacyTosAcceptanceFragment) target;
                SharedPreferences prefs = (SharedPreferences) extra;
                prefs.edit().putInt("pp_tos_skip_number", prefs.getInt("pp_tos_skip_number", 0) + 1).apply();
                fragment.activity.getSupportFragmentManager().popBackStack();
                return;
            }
            default:
                return;
        }
    }
}
