/*
 * Serializable holder whose equality ignores discriminator. All ByteHolder instances are equal to
 * one another, share hash code 32, and print as a single space.
 */
package unnamed;

import java.io.Serializable;

public final class ByteHolder implements Serializable {
    public static final SerialMarker DEFAULT = SerialMarker.INSTANCE;
    public byte[] discriminator;

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Only the exact class matters, so a subclass instance is unequal even with identical
        // bytes.
        if (obj == null || obj.getClass() != ByteHolder.class) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return 32;
    }

    @Override // java.lang.Object
    public final String toString() {
        return " ";
    }
}
