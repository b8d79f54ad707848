/*
 * Marker interface adding no methods to the raw Callable type.
 */
package unnamed;

import java.util.concurrent.Callable;

public interface CallableTask extends Callable {
}
