/*
 * Declares a byte-array check and access to a PlayCoreLogger signer.
 */
package unnamed;

public interface Verifier {

    boolean verify(byte[] mrenclave);

    PlayCoreLogger getSigner();
}
