/*
 * Hands out one backend object per name, building it on a cache miss and returning the cached one
 * on later calls. A lookup goes first to the cache, then to the factory registry. A found factory
 * builds the backend from the shared creation context plus the requested name. All of this runs
 * under this object's lock.
 */
package unnamed;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

import java.util.HashMap;

/** Creates backends by name through their factories and caches them. */
public final class BackendRegistry {
  public final HashMap<String, qr3> backendCache;
  public final RunnableTask factoryRegistry;
  public final CallbackHolder creationContext;

  public BackendRegistry(Context context, CallbackHolder creationContext) {
    RunnableTask factoryRegistry = new RunnableTask(context, 3);
    this.backendCache = new HashMap<>();
    this.factoryRegistry = factoryRegistry;
    this.creationContext = creationContext;
  }

  public final qr3 getBackend(String backendName) {
    synchronized (this) {
      if (!backendCache.containsKey(backendName)) {
        CctBackendFactory factory = factoryRegistry.getFactory(backendName);
        // A missing factory yields null and nothing is cached, so a later call with the same name
        // looks the factory up again.
        if (factory == null) {
          return null;
        }
        qr3 backend =
            factory.create(
                new sl(
                    (Context) this.creationContext.applicationContext,
                    (ClockSource) this.creationContext.wallClock,
                    (ClockSource) this.creationContext.monotonicClock,
                    backendName));
        backendCache.put(backendName, backend);
      }

      return backendCache.get(backendName);
    }
  }
}
