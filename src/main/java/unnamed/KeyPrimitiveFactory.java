/*
 * Builds a key primitive from an AppUtils, and may throw GeneralSecurityException.
 */
package unnamed;

import java.security.GeneralSecurityException;

public interface KeyPrimitiveFactory {
    KeyPrimitive createPrimitive(AppUtils appUtils) throws GeneralSecurityException;
}
