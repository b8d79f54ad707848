/*
 * Forwards each onEvent to the zzcy delegate through zze with the same four arguments. A
 * RemoteException is not rethrown. When the service's field a is non-null, that field's f is
 * passed to ServiceContext.ensureInitialized and its errorLog records the exception; otherwise the
 * exception is dropped.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzcy;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

public final class EventListenerBridge implements EventCallback {
    public final zzcy delegate;
    public final AppMeasurementDynamiteService service;

    public EventListenerBridge(AppMeasurementDynamiteService service, zzcy delegate) {
        this.service = service;
        this.delegate = delegate;
    }

    @Override
    public final void onEvent(String origin, String name, Bundle bundle, long timestamp) {
        try {
            this.delegate.zze(origin, name, bundle, timestamp);
        } catch (RemoteException e) {
            ServiceContext context = this.service.a;
            if (context != null) {
                ServiceLogger logger = context.f;
                ServiceContext.ensureInitialized(logger);
                logger.errorLog.log(e, "Event listener threw exception");
            }
        }
    }
}
