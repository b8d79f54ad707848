/*
 * Account-sync record that Android can parcel. The constructor stores the label, flag and time as
 * given, and stores the two integer codes after lookups. writeToParcel writes all five values as
 * numbered fields between an opening header and a closing call.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableAccountSync extends BaseParcelable
{
    public static final Parcelable.Creator<ParcelableAccountSync> CREATOR = new ParcelableCreatorFactory(0);

    public final String label;
    public final boolean flag;

    public final int kind;
    public final int mode;

    public final long timeMillis;

    public ParcelableAccountSync(final int kindCode, final int modeCode, final long timeMillis, final String label, final boolean flag)
    {
        this.flag = flag;
        this.label = label;
        // Stores the lookup result minus one, so a lookup returning 1 gives kind 0.
        this.kind = (hx1.m0(kindCode) - 1);
        this.mode = (kc0.T(modeCode) - 1);
        this.timeMillis = timeMillis;
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int flags)
    {
        final int headerOfObject = bu3.c0(20293, parcel);
        bu3.b0(parcel, 1, 4);
        // The boolean travels as an int, 1 for true and 0 for false, under field 1 with size 4.
        parcel.writeInt(this.flag ? 1 : 0);
        bu3.U(parcel, 2, this.label, false);
        bu3.b0(parcel, 3, 4);
        parcel.writeInt(this.kind);
        bu3.b0(parcel, 4, 4);
        parcel.writeInt(this.mode);
        bu3.b0(parcel, 5, 8);
        parcel.writeLong(this.timeMillis);
        // Takes the value returned by the opening call, so it must come after all field writes.
        bu3.d0(headerOfObject, parcel);
    }
}
