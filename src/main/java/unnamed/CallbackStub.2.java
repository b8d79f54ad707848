package unnamed;

import android.os.IBinder;

import com.google.android.gms.internal.base.zaa;

public final class CallbackStub extends zaa implements RemoteCallback
{
    public CallbackStub(final IBinder binder, final String descriptor) {
        super(binder, descriptor);
    }
}
