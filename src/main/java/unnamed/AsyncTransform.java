/*
 * Defines one asynchronous step that maps an object to a ListenableFuture result.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

public interface AsyncTransform {
    ListenableFuture apply(Object obj) throws IOException, ExecutionException;
}
