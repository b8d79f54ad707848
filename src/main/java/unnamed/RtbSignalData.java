/*
 * Value object that bundles a context, a configuration list, a non-null extras Bundle and an
 * optional y4 for comparison and printing. equals and hashCode combine all four fields in the same
 * order, with the usual multiply-by-31 scheme in hashCode.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

public final class RtbSignalData {
    public final Context context;
    public final List configurations;
    public final Bundle networkExtras;
    public final y4 adSize;

    public RtbSignalData(Context context, List configurations, Bundle networkExtras, y4 adSize) {
        // networkExtras is the only field the constructor rejects as null.
        if (networkExtras == null) throw new NullPointerException();

        this.context = context;
        this.configurations = configurations;
        this.networkExtras = networkExtras;
        this.adSize = adSize;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof RtbSignalData) {
                RtbSignalData otherData = (RtbSignalData) other;
                // context and configurations are dereferenced here, so a null in either of them
                // throws.
                return this.context.equals(otherData.context) && this.configurations.equals(otherData.configurations) && hx1.d(this.networkExtras, otherData.networkExtras) && hx1.d(this.adSize, otherData.adSize);
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        int hash = this.context.hashCode();
        hash *= 31;
        hash += this.configurations.hashCode();
        hash *= 31;
        hash += this.networkExtras.hashCode();
        hash *= 31;
        // With a null adSize, the hash is the three-field value already multiplied by 31, with
        // nothing added.
        if (this.adSize == null) return hash;
        return hash + this.adSize.c.hashCode();
    }

    public String toString() {
        return "RtbSignalData(context=" + this.context + ", configurations=" + this.configurations + ", networkExtras=" + this.networkExtras + ", adSize=" + this.adSize + ')';
    }
}
