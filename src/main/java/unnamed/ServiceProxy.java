/*
 * Binder proxy typed as wj4, passing the binder and class name on to o94.
 */
package unnamed;

import android.os.IBinder;

public final class ServiceProxy extends o94 implements wj4 {
    public ServiceProxy(IBinder binder, String className) {
        super(binder, className);
    }
}
