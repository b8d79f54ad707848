/*
 * Parcelable record of an id, payload bytes, tag, extras Bundle, int flags, timestamp and name,
 * written as numbered SafeParcel fields 1 to 7 in constructor order; CREATOR is the
 * SafeParcelCreator that builds instances from a parcel.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelData extends BaseParcelable {
    public static final Parcelable.Creator<ParcelData> CREATOR = new SafeParcelCreator(22);
    public final long id;
    public byte[] payload;
    public final String tag;
    public final Bundle extras;
    public final int flags;
    public final long timestamp;
    public String name;

    public ParcelData(long id, byte[] payload, String tag, Bundle extras, int flags, long timestamp, String name) {
        this.id = id;
        this.payload = payload;
        this.tag = tag;
        this.extras = extras;
        this.flags = flags;
        this.timestamp = timestamp;
        this.name = name;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int writeFlags) {
        // The value from beginObjectHeader must reach finishObjectHeader after the last field.
        // Primitives get an explicit header with their byte size, 8 for long and 4 for int, before
        // the raw value.
        int header = SafeParcelWriter.beginObjectHeader(20293, parcel);
        SafeParcelWriter.writeHeader(parcel, 1, 8);
        parcel.writeLong(this.id);
        SafeParcelWriter.writeByteArray(parcel, 2, this.payload, false);
        SafeParcelWriter.writeString(parcel, 3, this.tag, false);
        SafeParcelWriter.writeBundle(parcel, 4, this.extras, false);
        SafeParcelWriter.writeHeader(parcel, 5, 4);
        parcel.writeInt(this.flags);
        SafeParcelWriter.writeHeader(parcel, 6, 8);
        parcel.writeLong(this.timestamp);
        SafeParcelWriter.writeString(parcel, 7, this.name, false);
        SafeParcelWriter.finishObjectHeader(header, parcel);
    }
}
