/*
 * Binder proxy typed as RemoteCallback, built from a binder and a descriptor that it hands to its
 * base class.
 */
package unnamed;

import android.os.IBinder;

import com.google.android.gms.internal.base.zaa;

public final class RemoteCallbackProxy extends zaa implements RemoteCallback
{
    public RemoteCallbackProxy(final IBinder binder, final String descriptor) {
        super(binder, descriptor);
    }
}
