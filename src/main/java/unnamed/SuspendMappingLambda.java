/*
 * A two-argument suspend lambda whose kind selects its body. Kinds 0 and 1 take a StateEntry, read
 * its value and return what the CachePolicy's invoke gives for it. Kind 2 and any other value pass
 * a PrefsSnapshot to invoke and return unit. invoke first calls create to build a fresh instance
 * holding the argument and continuation, then runs invokeSuspend on it with unit as the resume
 * value.
 */
package unnamed;

public final class SuspendMappingLambda extends SuspendBlock implements Invokable2 {
    /**
     * Set only by create and read by invokeSuspend of the same instance.
     */
    public Object value;
    public final int kind;
    public final CachePolicy $this_suspendMapping;

    public SuspendMappingLambda(CachePolicy cachePolicy, Continuation2 continuation2) {
        super(2, continuation2);
        this.kind = 2;
        this.$this_suspendMapping = cachePolicy;
    }

    /**
     * Lets create copy the current kind, so the new instance takes the same branch.
     */
    public SuspendMappingLambda(Continuation2 continuation2, CachePolicy cachePolicy, int i) {
        super(2, continuation2);
        this.kind = i;
        this.$this_suspendMapping = cachePolicy;
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 continuation2) {
        switch (this.kind) {
            case 0:
                SuspendMappingLambda suspendMappingLambda = new SuspendMappingLambda(continuation2, this.$this_suspendMapping, 0);
                suspendMappingLambda.value = obj;
                return suspendMappingLambda;
            case 1:
                SuspendMappingLambda suspendMappingLambda2 = new SuspendMappingLambda(continuation2, this.$this_suspendMapping, 1);
                suspendMappingLambda2.value = obj;
                return suspendMappingLambda2;
            default:
                // Uses the first constructor, which fixes kind to 2; any unlisted kind still ends
                // in the same default branch of invokeSuspend.
                SuspendMappingLambda suspendMappingLambda3 = new SuspendMappingLambda(this.$this_suspendMapping, continuation2);
                suspendMappingLambda3.value = obj;
                return suspendMappingLambda3;
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        UnitValue unit = UnitValue.INSTANCE;
        switch (this.kind) {
            case 0:
                // A fresh instance per call keeps the stored argument separate between calls.
                return ((SuspendMappingLambda) create((StateEntry) obj, (Continuation2) obj2)).invokeSuspend(unit);
            case 1:
                return ((SuspendMappingLambda) create((StateEntry) obj, (Continuation2) obj2)).invokeSuspend(unit);
            default:
                ((SuspendMappingLambda) create((PrefsSnapshot) obj, (Continuation2) obj2)).invokeSuspend(unit);
                return unit;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.kind) {
            case 0:
                JsonUtils.throwOnFailure(obj);
                StateEntry stateEntry = (StateEntry) this.value;
                // getClass throws NullPointerException on a null entry before the cast.
                stateEntry.getClass();
                // The entry must be a StateEntryImpl, or the cast throws ClassCastException.
                return this.$this_suspendMapping.invoke(((StateEntryImpl) stateEntry).getValue());
            case 1:
                JsonUtils.throwOnFailure(obj);
                StateEntry stateEntry2 = (StateEntry) this.value;
                stateEntry2.getClass();
                return this.$this_suspendMapping.invoke(((StateEntryImpl) stateEntry2).getValue());
            default:
                JsonUtils.throwOnFailure(obj);
                this.$this_suspendMapping.invoke((PrefsSnapshot) this.value);
                return UnitValue.INSTANCE;
        }
    }
}
