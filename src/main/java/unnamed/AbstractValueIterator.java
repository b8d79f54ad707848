/*
 * Exposes nextByte() through next() and makes remove() always throw UnsupportedOperationException.
 */
package unnamed;

public abstract class AbstractValueIterator implements ByteIterator {
    @Override
    public final Object next() {
        return nextByte();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
