/*
 * Declares ad-request operations that each return Object and take a Continuation4, from building a
 * request out of an fl3 value to reporting load or failure.
 */
package unnamed;

import android.view.View;

public interface AdRequestHandler extends AdBridgeBase {
    Object createAdRequest(dramerex.fl3 request);

    Object requestAdWithFormat(View view, dramerex.wq0 format, String tag, Continuation4 continuation);

    Object requestAdForView(View view, Continuation4 continuation);

    Object onAdLoaded(Continuation4 continuation);

    Object onAdFailed(Continuation4 continuation);
}
