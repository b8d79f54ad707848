package unnamed;

/**
 * inOff and inLength select the region of input that is read.
 */
public interface ByteTransform {

    /**
     * Produces an array of bytes from the specified region of the specified array.
     */
    byte[] transform(byte[] input, int inOff, int inLength);

}
