/*
 * Describes a sync state as an integer type code plus an optional string value, with two shared
 * preset instances whose value stays null. Equality needs matching type codes; for the type whose
 * ordinal is 2 the string values must match as well, while the other types ignore value. The hash
 * mixes the type's name with the value.
 */
package unnamed;

import java.util.Arrays;

public final class SyncState {
    public static final SyncState TYPE_1;
    public static final SyncState TYPE_2;
    public int type;
    public String value;

    static {
        // The presets are created once at class load and shared by every reader of TYPE_1 and
        // TYPE_2.
        SyncState syncState = new SyncState();
        syncState.type = 1;
        TYPE_1 = syncState;
        SyncState syncState2 = new SyncState();
        syncState2.type = 2;
        TYPE_2 = syncState2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != this) {
            if (obj != null && obj instanceof SyncState) {
                SyncState syncState = (SyncState) obj;
                if (this.type == syncState.type) {
                    // only the third type carries a value that takes part in equality
                    switch (BundleUtils.ordinalOf(this.type)) {
                        case 0:
                        case 1:
                            return true;
                        case 2:
                            // The reference check accepts two null values, or the same string
                            // object, before equals is called.
                            if (this.value == syncState.value || this.value.equals(syncState.value)) {
                                return true;
                            }
                            break;
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The value is part of the hash for every type, not only for the type that compares it.
        return Arrays.hashCode(new Object[]{BundleUtils.nameOf(this.type), this.value});
    }

    @Override
    public final String toString() {
        return ReflectionStringer.syncStateStringer.stringify(this, false);
    }
}
