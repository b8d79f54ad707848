/*
 * Reads single bytes or byte blocks from a source and copies itself.
 */
package unnamed;

public interface ByteReader {
    byte readByte(dramerex.no3 source, int index);

    dramerex.no3 readBlock(dramerex.no3 source, int start, int end);

    ByteReader copy();
}
