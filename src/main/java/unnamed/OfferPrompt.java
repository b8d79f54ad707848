package unnamed;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.valrotor.easybudget.AppContext;

import java.util.Objects;

/**
 * Whether the transaction list may suggest the partner's offers on a row: for Italian users of
 * at least 31 days on the free version who consented to ads, with the remote switch on; and when
 * it was last suggested.
 */
public final class OfferPrompt {
    public final Context context;
    public final boolean shouldShow;
    public long lastShownMillis;

    public OfferPrompt(Context context) {
        this.context = context;
        this.shouldShow = Objects.equals(AppUtils2.getLanguageCode(context), "it")
                && Objects.equals(AppUtils2.getCountryCodeIso3(context), "ITA")
                && !AppFlags.isPremium
                && AppContext.getFirstInstallTime(context) <= System.currentTimeMillis() - 2678400000L
                && FirebaseRemoteConfig.getInstance().getBoolean("switcho_integration")
                && AppUtils2.getPrefs(context).getInt("ads_consent", 0) == 1;
        this.lastShownMillis = shouldShow ? AppUtils2.getPrefs(context).getLong("switcho_last_mex_in_tr_list", 0L) : 0L;
    }
}
