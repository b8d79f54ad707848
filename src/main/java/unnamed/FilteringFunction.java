/*
 * Dispatches on mode: 0 casts the input to ci2, and every other value casts it to qh2. Either way
 * the cast object goes to delegate.a, and its result is returned.
 */
package unnamed;

public final class FilteringFunction implements Function2 {
    public final int mode;
    public final dramerex.i03 delegate;

    public FilteringFunction(dramerex.i03 delegate, int mode) {
        this.mode = mode;
        this.delegate = delegate;
    }

    @Override
    public final Object apply(Object object) {
        switch (this.mode) {
            default:
                dramerex.qh2 f = (dramerex.qh2)object;
                return this.delegate.a(f);
            case 0:
                dramerex.ci2 j = (dramerex.ci2)object;
                return this.delegate.a(j);
        }
    }
}
