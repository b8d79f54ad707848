/*
 * Builds a two-part object on demand from two suppliers; each get call queries both suppliers,
 * first then second, and combines the results.
 */
package unnamed;

public final class PairSupplier implements Supplier2
{
    public final int kind;
    public final Supplier2 first;
    public final Supplier2 second;

    public PairSupplier(final Supplier2 first, final Supplier2 second, final int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object get() {
        final int kind = this.kind;
        final Supplier2 second = this.second;
        final Supplier2 first = this.first;
        // Kind 0 pairs primary and secondary providers into an EventFactory; any other kind pairs
        // two MeasurementSource values into a ServicePair.
        switch (kind) {
            default: {
                final MeasurementSource measurementSource = (MeasurementSource)first.get();
                return new ServicePair(measurementSource, (MeasurementSource)second.get());
            }
            case 0: {
                final PrimaryProvider primaryProvider = (PrimaryProvider)first.get();
                return new EventFactory(primaryProvider, (SecondaryProvider)second.get());
            }
        }
    }
}
