/*
 * Wraps one long value; every instance shares a single NativeSharedCounter that is created when
 * the class loads.
 */
package unnamed;

import androidx.datastore.core.NativeSharedCounter;

public final class SharedCounterHandle {
    public static final NativeSharedCounter counter = new NativeSharedCounter();
    public final long value;

    public SharedCounterHandle(long value) {
        this.value = value;
    }
}
