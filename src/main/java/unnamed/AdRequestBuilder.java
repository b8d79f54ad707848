/*
 * Collects ad request settings on top of the base builder's fields and packs them, in one fixed
 * argument order, into an AdRequestSpec. Defaults are an empty keyword list, an unknown
 * orientation and the top-right corner position.
 */
package unnamed;

import android.os.Bundle;

import java.util.List;

public final class AdRequestBuilder extends AdRequestBuilderBase {
    public List keywordList;
    public ScreenOrientation orientation;
    public boolean flagA;
    public CornerPosition position;
    public AdRequestConfig adRequest;
    public final List testDevices;
    public boolean flagB;

    public AdRequestBuilder(String adUnitId, List testDevices) {
        super(adUnitId);
        this.testDevices = testDevices;
        this.keywordList = EmptyCollections.LIST;
        this.orientation = ScreenOrientation.UNKNOWN;
        this.position = CornerPosition.TOP_RIGHT;
    }

    @Override
    public final RequestBuilder self() {
        return this;
    }

    /**
     * Returns null instead of a spec when no ad unit ID was given, after reporting through
     * LogUtils.fail.
     */
    public final AdRequestSpec build() {
        if (adUnitId != null) {
            String contentUrl = this.contentUrl;
            Bundle extras = this.extras;
            String requestAgent = this.requestAgent;
            // Test devices are converted through CollectionHelpers.toList before being passed on.
            List testDevicesList = CollectionHelpers.toList(testDevices);
            List keywordList = this.keywordList;
            // The trailing arguments are always the same constants, so this builder can never set
            // them.
            return new AdRequestSpec(adUnitId, options,
                    contentUrl, relatedUrls, extras, targeting, categoryExclusions, placementId, requestAgent, testDevicesList,
                    keywordList, this.flagA, this.orientation, this.position,
                    this.adRequest, null, false, this.flagB, null,
                    EmptyCollections.LIST, false, false
            );
        } else {
            LogUtils.fail("Ad unit ID cannot be null.");
            return null;
        }
    }
}
