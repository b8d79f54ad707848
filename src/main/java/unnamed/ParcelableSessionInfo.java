/*
 * Holds one session record's fields as final values and writes them into a Parcel as a single
 * framed block of numbered fields, ints and longs each behind a size header and the two strings
 * through writeString.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableSessionInfo extends BaseParcelable {
    public static final Parcelable.Creator<ParcelableSessionInfo> CREATOR = new ParcelCreator(19);

    public final int type;
    public final int major;
    public final int minor;
    public final long startMillis;
    public final long endMillis;
    public final String userId;
    public final String token;
    public final int flags;
    public final int level;

    public ParcelableSessionInfo(int type, int major, int minor, long startMillis, long endMillis, String userId, String token, int flags, int level) {
        this.type = type;
        this.major = major;
        this.minor = minor;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.userId = userId;
        this.token = token;
        this.flags = flags;
        this.level = level;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // beginBlock returns the position where the block starts, and endBlock needs it to close
        // the block, so every write must sit between the two calls.
        int headerPosition = ParcelWriter.beginBlock(20293, dest);
        // Each header carries the field number and the byte size of the value after it: 4 for each
        // int and 8 for each long.
        ParcelWriter.writeFieldHeader(dest, 1, 4);
        dest.writeInt(type);
        ParcelWriter.writeFieldHeader(dest, 2, 4);
        dest.writeInt(major);
        ParcelWriter.writeFieldHeader(dest, 3, 4);
        dest.writeInt(minor);
        ParcelWriter.writeFieldHeader(dest, 4, 8);
        dest.writeLong(startMillis);
        ParcelWriter.writeFieldHeader(dest, 5, 8);
        dest.writeLong(endMillis);
        // Strings carry their field number in the writeString call itself, so no separate header
        // comes before them.
        ParcelWriter.writeString(dest, 6, userId, false);
        ParcelWriter.writeString(dest, 7, token, false);
        ParcelWriter.writeFieldHeader(dest, 8, 4);
        // this.flags is needed because the method's own flags parameter hides the field.
        dest.writeInt(this.flags);
        ParcelWriter.writeFieldHeader(dest, 9, 4);
        dest.writeInt(level);
        ParcelWriter.endBlock(headerPosition, dest);
    }
}
