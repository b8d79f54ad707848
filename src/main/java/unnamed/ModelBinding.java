/*
 * Pairs a bound model with a request factory; both are set once in the constructor.
 */
package unnamed;

public final class ModelBinding {

    public final RequestFactory listener;
    public final BoundModel model;

    public ModelBinding(BoundModel model, RequestFactory listener) {
        this.listener = listener;
        this.model = model;
    }
}
