/*
 * Stores a checkbox state in the app preferences under a key chosen by kind: 0 and 1 each have
 * their own key, and any other kind uses the rate-message key. Writes use apply, so they are saved
 * asynchronously and do not block the UI thread.
 */
package unnamed;

import android.widget.CompoundButton;

public final class PromoCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final ConfirmationFragment fragment;
    public final int kind;

    public PromoCheckedListener(ConfirmationFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch(this.kind) {
            case 0:
                AppUtils2.getPrefs(this.fragment.activity).edit().putBoolean("do_not_show_promo_messages_again", isChecked).apply();
                break;
            case 1:
                AppUtils2.getPrefs(this.fragment.activity).edit().putBoolean("no_subs_promo_mex", isChecked).apply();
                break;
            default:
                AppUtils2.getPrefs(this.fragment.activity).edit().putBoolean("dont_show_rate_message", isChecked).apply();
                break;
        }
    }
}
