/*
 * Holds a sync result's owner, callback and integer code, and returns them through the
 * AbstractSyncResult accessors. All fields are set once in the constructor; the delegating
 * callback is stored but not returned by any of the shown getters.
 */
package unnamed;

public final class SyncResult extends AbstractSyncResult {
    public final SyncResultOwner owner;
    public final DelegatingCallback delegate;
    public final ResultCallback callback;
    public final Integer code;

    public SyncResult(SyncResultOwner owner, DelegatingCallback delegatingCallback, ResultCallback callback, Integer code) {
        this.owner = owner;
        this.delegate = delegatingCallback;
        this.callback = callback;
        this.code = code;
    }

    @Override
    public final Integer getCode() {
        return this.code;
    }

    @Override
    public final ResultOwner getOwner() {
        return this.owner;
    }

    @Override
    public final ResultCallback getCallback() {
        return this.callback;
    }
}
