/*
 * Describes an AES-CMAC PRF by its key size in bytes alone. The create factory accepts only 16 or
 * 32 and throws for any other size, while the public constructor stores any value unchecked.
 * equals and hashCode depend only on keySize, and isVariableLength always reports false.
 */
package unnamed;

import java.security.InvalidAlgorithmParameterException;
import java.util.Objects;

public final class AesCmacPrfParameters extends ParametersBase {
    public final int keySize;

    public AesCmacPrfParameters(int keySize) {
        this.keySize = keySize;
    }

    public static AesCmacPrfParameters create(int keySize) throws InvalidAlgorithmParameterException {
        if (keySize != 16 && keySize != 32) {
            // The message gives the size in bits: a requested size of 24 bytes is reported as 192.
            throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 128-bit and 256-bit are supported", Integer.valueOf(keySize * 8)));
        }
        return new AesCmacPrfParameters(keySize);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof AesCmacPrfParameters)) {
            return false;
        }
        AesCmacPrfParameters other = (AesCmacPrfParameters) obj;
        return other.keySize == this.keySize;
    }

    @Override
    public final int hashCode() {
        // The class object is mixed into the hash, so a different class with the same keySize does
        // not hash alike.
        return Objects.hash(AesCmacPrfParameters.class, Integer.valueOf(this.keySize));
    }

    @Override
    public final boolean isVariableLength() {
        return false;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("AesCmac PRF Parameters (");
        return ComputeUtils.appendIntAndString(sb, this.keySize, "-byte key)");
    }
}
