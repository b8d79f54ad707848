/*
 * Creates an AnimationHolder from KeyParameters; creation may fail with GeneralSecurityException.
 */
package unnamed;

import java.security.GeneralSecurityException;

public interface KeyFactory2 {

	AnimationHolder createKey(KeyParameters format) throws GeneralSecurityException;

}
