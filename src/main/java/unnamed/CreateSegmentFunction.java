/*
 * Callable reference to createSegment: invoke turns its first argument into a long and builds a
 * new SemaphoreSegment linked to the given previous segment, with 0 as the third value.
 */
package unnamed;

public final class CreateSegmentFunction extends FunctionReferenceBase implements BinaryFunction {
    @Override
    public final Object invoke(Object id, Object previous) {
        long segmentId = ((Number)id).longValue();
        SemaphoreSegment previousSegment = (SemaphoreSegment)previous;
        int value = SemaphoreKt.a;
        return new SemaphoreSegment(segmentId, previousSegment, 0);
    }

    /**
     * Shared instance; arity 2 matches the two arguments invoke reads.
     */
    public static final CreateSegmentFunction CREATE_SEGMENT_FUNCTION = new CreateSegmentFunction(2, SemaphoreKt.class, "createSegment", "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1);

    public CreateSegmentFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
