/*
 * Creates a cipher object for a transformation name and a JCA Provider, passing lookup failures up
 * to the caller.
 */
package unnamed;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.NoSuchPaddingException;

public interface CipherFactory {
    Object create(String transform, Provider provider)
            throws NoSuchAlgorithmException, NoSuchPaddingException;
}
