/*
 * Parcelable that pairs a version code with a list. writeToParcel writes them as numbered fields 1
 * and 2 inside a block opened by bu3.c0 and closed by bu3.d0.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class VersionedParcelableList extends BaseParcelable {
  public static final Parcelable.Creator<VersionedParcelableList> CREATOR = new ParcelCreator(4);
  public final int versionCode;
  public List values;

  public VersionedParcelableList(int versionCode, List values) {
    this.versionCode = versionCode;
    this.values = values;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int headerPosition = bu3.c0(20293, parcel);
    bu3.b0(parcel, 1, 4);
    parcel.writeInt(this.versionCode);
    bu3.Y(parcel, 2, this.values, false);
    // Must run after all fields are written, using the position that c0 returned.
    bu3.d0(headerPosition, parcel);
  }
}
