/*
 * Callback that receives a string action together with a Bundle of data.
 */
package unnamed;

import android.os.Bundle;

public interface BundleCallback {

    void deliverBundle(String action, Bundle data);
}
