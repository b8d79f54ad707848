/*
 * Final subclass of dramerex.fo that adds no state or behavior; its single constructor only makes
 * that superclass constructible here.
 */
package unnamed;

import java.util.Optional;

public final class AdLoaderWrapper extends dramerex.fo {
    public AdLoaderWrapper(String str, dramerex.a2 adRequest, dramerex.gv component, dramerex.gd3 sizeConfigRequest, Optional optional, dramerex.z2 adContentListener, dramerex.bh0 adFailedToLoadListener, ContextFlagsCallback adLoadedListener, dramerex.pb2 adSizeLoadedCallback, dramerex.lv2 apiConfigLoadedCallback, dramerex.sb2 throwOnAdLoadCompleted) {
        // All eleven arguments reach the superclass unchanged and in the same order.
        super(str, adRequest, component, sizeConfigRequest, optional, adContentListener, adFailedToLoadListener, adLoadedListener, adSizeLoadedCallback, apiConfigLoadedCallback, throwOnAdLoadCompleted);
    }
}
