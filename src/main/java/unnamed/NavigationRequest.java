/*
 * Immutable value pairing a nonzero int kind with an argument Bundle; equality compares kind and
 * the bundles through ArrayUtils.areEqual, and hashing uses kind alone.
 */
package unnamed;

import android.os.Bundle;

public final class NavigationRequest {
    public final int kind;
    public final Bundle args;

    public NavigationRequest(int kind, Bundle args) {
        // A kind of zero is rejected here: throw null raises a NullPointerException before any
        // field is set.
        if (kind == 0) throw null;
        this.kind = kind;
        this.args = args;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof NavigationRequest) {
            NavigationRequest navParams = (NavigationRequest) obj;
            return this.kind == navParams.kind && ArrayUtils.areEqual(this.args, navParams.args);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Only kind is hashed, so requests that are equal always share a hash.
        return kind;
    }
}
