/*
 * Base builder whose newer buildClient overload throws UnsupportedOperationException unless a
 * subclass overrides it. The deprecated overload only forwards to it.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

public abstract class BaseClientBuilder extends ApiBuilderBase {
    @Deprecated
    public ApiClient buildClient(Context context, Looper looper, ClientConfiguration configuration, Object options,
            ApiConnectionCallbacks connectionCallbacks, ApiConnectionFailureListener failureListener) {
        // The casts throw ClassCastException unless the arguments also implement the newer
        // callback types; null arguments pass through unchanged.
        return buildClient(context, looper, configuration, options, (ConnectionStateCallbacks) connectionCallbacks,
                (ConnectionFailureListener) failureListener);
    }

    public ApiClient buildClient(Context context, Looper looper, ClientConfiguration configuration, Object options,
            ConnectionStateCallbacks connectionCallbacks, ConnectionFailureListener failureListener) {
        throw new UnsupportedOperationException("buildClient must be implemented");
    }
}
