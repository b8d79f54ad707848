/*
 * Serves as the base for a Binder-side orientation listener. asInterface turns a raw IBinder into
 * an OrientationListener: it uses the same-process object when the binder supplies one under the
 * listener descriptor, and otherwise wraps the binder in an OrientationListenerProxy carrying that
 * descriptor.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.location.zzb;

public abstract class DeviceOrientationListenerStub extends zzb implements OrientationListener {
    protected DeviceOrientationListenerStub() {
        super(null);
    }

    public static OrientationListener asInterface(IBinder iBinder) {
        // queryLocalInterface yields an object only for a local Binder registered with the same
        // descriptor string, so a remote binder always takes the proxy branch.
        IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.location.IDeviceOrientationListener");
        return localInterface instanceof OrientationListener ? (OrientationListener) localInterface : new OrientationListenerProxy(iBinder, "com.google.android.gms.location.IDeviceOrientationListener");
    }

    @Override // com.google.android.gms.internal.location.zzb
    public final boolean zza(int i, Parcel parcel, Parcel parcel2, int i2) {
        throw null;
    }
}
