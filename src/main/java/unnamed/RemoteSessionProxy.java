/*
 * A binder proxy that exposes ServiceInterface, built from a binder and its interface descriptor.
 */
package unnamed;

import android.os.IBinder;

public final class RemoteSessionProxy extends BinderInterfaceProxy implements ServiceInterface {
    public RemoteSessionProxy(IBinder binder, String descriptor) {
        super(binder, descriptor);
    }
}
