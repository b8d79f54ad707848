/*
 * Wraps a single boolean as a Parcelable with value-based equality, writing it as field 1 between
 * SafeParcelWriter's header calls.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class BooleanParcelable extends BaseParcelable {
    public static final Parcelable.Creator<BooleanParcelable> CREATOR = new ParcelCreator2(19);
    public final boolean value;

    public BooleanParcelable(boolean value) {
        this.value = Boolean.valueOf(value);
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof BooleanParcelable)) {
            return false;
        }
        return this.value == ((BooleanParcelable) other).value;
    }

    @Override
    public final int hashCode() {
        // Hashes the boxed value, so equal instances hash alike as equals requires.
        return Arrays.hashCode(new Object[]{this.value});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The value returned by c0 is passed back to d0 after the field is written; new fields
        // belong between the two calls.
        int header = SafeParcelWriter.c0(20293, parcel);
        SafeParcelWriter.b0(parcel, 1, 4);
        // Stored as an int: 1 for true, 0 for false.
        parcel.writeInt(this.value ? 1 : 0);
        SafeParcelWriter.d0(header, parcel);
    }
}
