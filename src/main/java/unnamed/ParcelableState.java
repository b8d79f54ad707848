/*
 * Parcelable holding a code, two flags and a time. writeToParcel writes all four between a
 * SafeParcelWriter.c0 call and a d0 call, and CREATOR comes from ParcelableCreatorFactory.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableState extends BaseParcelable {
    public final int code;
    public final boolean firstFlag;
    public final long time;
    public final boolean secondFlag;

    public static final Parcelable.Creator<ParcelableState> CREATOR = new ParcelableCreatorFactory(12);

    public ParcelableState(int code, boolean z, long time, boolean z2) {
        this.code = code;
        this.firstFlag = z;
        this.time = time;
        this.secondFlag = z2;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The position returned here must be kept and handed to d0 after the last field is
        // written.
        int startPos = SafeParcelWriter.c0(20293, out);

        SafeParcelWriter.b0(out, 1, 4);
        out.writeInt(this.code);

        SafeParcelWriter.b0(out, 2, 4);
        // Booleans are written as ints, 1 for true and 0 for false; time is the only field written
        // as a long.
        out.writeInt(this.firstFlag ? 1 : 0);

        SafeParcelWriter.b0(out, 3, 8);
        out.writeLong(this.time);

        SafeParcelWriter.b0(out, 4, 4);
        out.writeInt(this.secondFlag ? 1 : 0);

        SafeParcelWriter.d0(startPos, out);
    }
}
