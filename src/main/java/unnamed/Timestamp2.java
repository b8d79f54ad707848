/*
 * Parcelable millisecond cutoff. isValid accepts any value at or before timeMillis, so with
 * timeMillis 1000 it passes 1000 and rejects 1001.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class Timestamp2 implements ValueValidator {
    public static final Parcelable.Creator<Timestamp2> CREATOR = new CreatorFactory(9);
    public final long timeMillis;

    public Timestamp2(long j) {
        this.timeMillis = j;
    }

    @Override // unnamed.ValueValidator
    public final boolean isValid(long j) {
        return j <= this.timeMillis;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Timestamp2)) {
            return false;
        }
        Timestamp2 timestamp2 = (Timestamp2) obj;
        long j = this.timeMillis;
        long j2 = timestamp2.timeMillis;
        Object[] objArr = {Long.valueOf(j)};
        Object[] objArr2 = {Long.valueOf(j2)};
        // Equality comes down to the one stored long; the hash comparison first is only a
        // shortcut, since equal longs always hash alike.
        return Arrays.hashCode(objArr) == Arrays.hashCode(objArr2) && Arrays.equals(objArr, objArr2);
    }

    @Override
    public final int hashCode() {
        // A one-element array hashes to 31 + Long.hashCode(timeMillis), which stays consistent
        // with equals.
        return Arrays.hashCode(new Object[]{Long.valueOf(this.timeMillis)});
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        // Writes only timeMillis, the object's sole state.
        parcel.writeLong(this.timeMillis);
    }
}
