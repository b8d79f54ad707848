/*
 * Adds a mutable long value field to SuspendState.
 */
package unnamed;

public final class TimeValueHolder extends SuspendState {
    public long value;
}
