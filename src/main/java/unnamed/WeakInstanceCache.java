/*
 * Keeps one process-wide map of download requests keyed by URL string, each held through a weak
 * reference and guarded by a single lock.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class WeakInstanceCache {
    public static final WeakInstanceCache INSTANCE = new WeakInstanceCache();
    public final HashMap entries = new HashMap();
    public final Object lock = new Object();

    public final void removeEntry(DownloadRequest request) {
        synchronized (this.lock) {
            String url = request.url.toString();
            WeakReference weakReference = (WeakReference) this.entries.get(url);
            DownloadRequest cached = weakReference != null ? (DownloadRequest) weakReference.get() : null;
            // The entry is removed only if its referent has been collected or is this same
            // request, so a newer request for the same URL stays mapped.
            if (cached == null || cached == request) {
                this.entries.remove(url);
            }
        }
    }
}
