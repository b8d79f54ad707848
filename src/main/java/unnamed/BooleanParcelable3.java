/*
 * Wraps a single boolean as a parcelable. Equality and hashing use only that value, and
 * writeToParcel stores it as field 1 inside an object header, written as the int 1 or 0.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class BooleanParcelable3 extends BaseParcelable {
    public static final Parcelable.Creator<BooleanParcelable3> CREATOR = new ParcelCreator2(23);
    public final boolean value;

    public BooleanParcelable3(boolean z) {
        this.value = z ? Boolean.TRUE.booleanValue() : Boolean.FALSE.booleanValue();
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof BooleanParcelable3)) {
            return false;
        }
        BooleanParcelable3 other = (BooleanParcelable3) obj;
        return this.value == other.value;
    }

    public final int hashCode() {
        Boolean boxed = Boolean.valueOf(this.value);
        // This hashes a one-element array, which gives 31 plus Boolean's hash: 31 + 1231 = 1262
        // for true and 31 + 1237 = 1268 for false.
        return Arrays.hashCode(new Object[]{boxed});
    }

    public final void writeToParcel(Parcel parcel, int i) {
        int headerStart = ParcelWriter.beginObjectHeader(20293, parcel);
        // Field 1 is declared with a size of 4, which matches the single writeInt that follows.
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.value ? 1 : 0);
        ParcelWriter.finishObjectHeader(headerStart, parcel);
    }
}
