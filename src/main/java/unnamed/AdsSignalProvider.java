/*
 * Adds nothing to xs0; its zs0 argument goes straight to the superclass constructor.
 */
package unnamed;

import dramerex.xs0;
import dramerex.zs0;

public final class AdsSignalProvider extends xs0 {
    public AdsSignalProvider(zs0 productAdsFactory) {
        super(productAdsFactory);
    }
}
