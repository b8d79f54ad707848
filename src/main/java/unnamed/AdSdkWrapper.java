/*
 * Passes the wrapped object to its superclass and adds nothing else.
 */
package unnamed;

import dramerex.xs0;
import dramerex.zs0;

public final class AdSdkWrapper extends xs0 {

    public AdSdkWrapper(zs0 wrappedObject) {
        super(wrappedObject);
    }
}
