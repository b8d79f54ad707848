/*
 * Forwards an object factory and a callback map to the superclass constructor.
 */
package unnamed;

import java.util.Map;

public final class MapBackedSdkAdapter extends dramerex.mk0 {
    public MapBackedSdkAdapter(l90 objectFactory, Map callbacks) {
        super(objectFactory, callbacks);
    }
}
