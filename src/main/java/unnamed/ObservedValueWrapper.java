/*
 * Wraps an ObservableSource as an ApiClient, keeping it in a final field.
 */
package unnamed;

public final class ObservedValueWrapper extends ApiClient {
    public final ObservableSource source;

    public ObservedValueWrapper(ObservableSource aSource) {
        this.source = aSource;
    }
}
