/*
 * Callback that receives two byte arrays together in one call.
 */
package unnamed;

public interface ByteArrayPairCallback {
    void accept(byte[] first, byte[] second);
}
