/*
 * Contract for a source of ads, its request and size, and whether loading is under way.
 */
package unnamed;

import java.util.List;

public interface AdsProvider {
    List getAds();

    pz3 getAdRequest();

    x4 getAdSize();

    boolean isLoading();
}
