/*
 * Describes an authentication state as an integer type code plus an optional value, with two
 * shared preset instances whose value is left null. Two states are equal only when their type
 * codes match; the ordinal from BundleUtils then decides whether value is compared too. Hashing
 * combines the type's name with the value.
 */
package unnamed;

import java.util.Arrays;

public final class AuthState {
    public static final AuthState TYPE_2;
    public static final AuthState TYPE_3;
    public int type;
    public AuthStateData value;

    static {
        // The presets are built once when the class loads, and every caller that reads TYPE_2 or
        // TYPE_3 shares the same object.
        AuthState authState = new AuthState();
        authState.type = 2;
        TYPE_2 = authState;
        AuthState authState2 = new AuthState();
        authState2.type = 3;
        TYPE_3 = authState2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != this) {
            if (obj != null && obj instanceof AuthState) {
                AuthState authState = (AuthState) obj;
                if (this.type == authState.type) {
                    // only the first type carries a value that takes part in equality
                    switch (BundleUtils.ordinalOf(this.type)) {
                        case 0:
                            // Identical references, including two null values, count as equal
                            // before equals is called on this value.
                            if (this.value == authState.value || this.value.equals(authState.value)) {
                                return true;
                            }
                            break;
                        case 1:
                        case 2:
                            return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Arrays.hashCode over the type name and value yields a hash that follows both fields.
        return Arrays.hashCode(new Object[]{BundleUtils.nameOf(this.type), this.value});
    }

    @Override
    public final String toString() {
        return ReflectionStringer.authStateStringer.stringify(this, false);
    }
}
