/*
 * Parcelable wrapper for one boolean that is compared and hashed by that value alone and read back
 * through a shared indexed creator.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class BooleanParcelable2 extends BaseParcelable {
  public static final Parcelable.Creator<BooleanParcelable2> CREATOR =
      new IndexedCreator(29);
  public final boolean value;

  public BooleanParcelable2(boolean value) {
    this.value = value;
  }

  @Override
  public final boolean equals(Object obj) {
    if (!(obj instanceof BooleanParcelable2)) {
      return false;
    }
    BooleanParcelable2 other = (BooleanParcelable2) obj;
    return value == other.value;
  }

  @Override
  public final int hashCode() {
    return Arrays.hashCode(new Object[]{Boolean.valueOf(value)});
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // The value is written as field 1 with a 4-byte header, as int 1 or 0, inside an object block
    // that finishObject closes.
    int start = SafeParcelWriter.beginObject(20293, dest);
    SafeParcelWriter.writeHeader(dest, 1, 4);
    dest.writeInt(value ? 1 : 0);
    SafeParcelWriter.finishObject(start, dest);
  }
}
