/*
 * Holds one row of the transactions list that shows a native advert.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView;
import com.valrotor.easybudget.R;

/** The native advert row of the transactions list. */
public final class NativeAdViewHolder extends RecyclerView.ViewHolder {
    public final NativeAdView adView;

    public NativeAdViewHolder(View itemView) {
        super(itemView);
        // The NativeAdView is looked up once here, so each bind can reuse it without searching the
        // row again.
        adView = itemView.findViewById(R.id.nativeadview_item_native_big_ad);
    }
}
