/*
 * Holds two final ints as an xj2 implementation, with no behaviour of its own.
 */
package unnamed;

public final class IntPair implements xj2 {
    public final int first;
    public final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
