/*
 * Passes a context, im4 data and a listener unchanged to the dramerex.so constructor.
 */
package unnamed;

import android.content.Context;

public final class SdkContextAdapter extends dramerex.so {
    public SdkContextAdapter(Context context, im4 adData, dramerex.hq0 adEventListener) {
        super(context, adData, adEventListener);
    }
}
