/*
 * Two-argument suspending block that, when run, writes its captured StateSnapshot into the holder
 * of the SnapshotScope it receives as first argument. create and invoke both make a fresh copy
 * bound to a scope and continuation; only invoke also runs it at once.
 */
package dramerex;

import unnamed.BinaryFunction;
import unnamed.Continuation2;
import unnamed.JsonUtils;
import unnamed.SuspendingBlock;
import unnamed.Unit;

public final class StateUpdateContinuation extends SuspendingBlock implements BinaryFunction {
    /**
     * Set by create or invoke; invokeSuspend casts it to SnapshotScope, so a scope of any other
     * type throws ClassCastException.
     */
    public Object scope;
    public final StateSnapshot snapshot;

    public StateUpdateContinuation(StateSnapshot snapshot, Continuation2 continuation2) {
        this.snapshot = snapshot;
        super(2, continuation2);
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 continuation2) {
        StateUpdateContinuation stateUpdateContinuation = new StateUpdateContinuation(this.snapshot, continuation2);
        stateUpdateContinuation.scope = obj;
        return stateUpdateContinuation;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        StateUpdateContinuation stateUpdateContinuation = new StateUpdateContinuation(this.snapshot, (Continuation2) obj2);
        stateUpdateContinuation.scope = (SnapshotScope) obj;
        // The copy runs immediately with Unit as its resume value.
        return stateUpdateContinuation.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The resume value goes through JsonUtils.checkResult before the snapshot is written.
        JsonUtils.checkResult(obj);
        ((SnapshotScope) this.scope).holder().snapshot = this.snapshot;
        return Unit.INSTANCE;
    }
}
