/*
 * Base ServiceConnection that turns the connected service's binder into an interface object and
 * passes it to the subclass callback, wrapped with the component name. setApplicationContext must
 * be called before the connection arrives. Otherwise the callback is skipped and only a report is
 * logged.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

public abstract class CustomTabsServiceConnection implements ServiceConnection {
    private Context mApplicationContext;
    public abstract void onCustomTabsServiceConnected(ComponentName name, sd0 client);
    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        if (this.mApplicationContext != null) {
            int stubValue = zs1.a;
            at1 service;
            // A null binder yields a null service, which is still wrapped and passed on.
            if (iBinder == null) {
                service = null;
            } else {
                // A binder in the same process returns its local object, which is used directly;
                // any other binder is stored in a new ys1.
                IInterface localInterface = iBinder.queryLocalInterface(at1.Bo);
                if ((localInterface != null) && ((localInterface instanceof at1))) {
                    service = (at1) localInterface;
                } else {
                    ys1 proxy = new ys1();
                    proxy.a = iBinder;
                    service = proxy;
                }
            }
            sd0 composed = new xd0(service, componentName);
            this.onCustomTabsServiceConnected(componentName, composed);
        } else {
            LogUtils.report("Custom Tabs Service connected before an applicationcontext has been provided.");
        }
    }
    public void setApplicationContext(Context context) {
        this.mApplicationContext = context;
    }
}
