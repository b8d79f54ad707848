/*
 * A parcelable pairing an int code with an AccountRequest. writeToParcel writes the code as field
 * 1 and the payload as field 2, inside a header block opened at the start and closed at the end.
 * CREATOR is a ParcelCreator.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ResultParcel extends BaseParcelable
{
    public static final Parcelable.Creator<ResultParcel> CREATOR;
    public final int code;
    public final AccountRequest payload;
    
    static {
        CREATOR = new ParcelCreator(13);
    }
    
    public ResultParcel(final int code, final AccountRequest payload) {
        this.code = code;
        this.payload = payload;
    }
    
    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        final int start = ParcelWriter.beginObjectHeader(20293, parcel);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.code);
        ParcelWriter.writeParcelable(parcel, 2, this.payload, n, false);
        ParcelWriter.finishObjectHeader(start, parcel);
    }
}
