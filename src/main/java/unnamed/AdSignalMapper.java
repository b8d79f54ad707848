/*
 * Casts each transform input to AdSignalProvider and returns the future that dramerex.s43.a
 * produces for it.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

public final class AdSignalMapper implements AsyncTransform {
    @Override
    public final ListenableFuture apply(Object obj) {
        return dramerex.s43.a((AdSignalProvider) obj);
    }
}
