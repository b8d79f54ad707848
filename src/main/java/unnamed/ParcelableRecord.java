/*
 * Immutable value of ten parts that compares, hashes and writes all ten in one fixed order.
 * Equality and the hash cover the same fields. Writing to a Parcel places ten numbered writes
 * between an opening and a closing call, and CREATOR builds instances back from a Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class ParcelableRecord extends BaseParcelable {

  public static final Parcelable.Creator<ParcelableRecord> CREATOR = new RecordCreator(25);

  public final FirstPart firstPart;
  public final SecondPart secondPart;
  public final ThirdPart thirdPart;
  public final BooleanParcelable fourthPart;
  public final FifthPart fifthPart;
  public final BooleanParcelable3 sixthPart;
  public final SeventhPart seventhPart;
  public final EighthPart eighthPart;
  public final NinthPart ninthPart;
  public final TenthPart tenthPart;

  public ParcelableRecord(FirstPart firstPart, SecondPart secondPart, ThirdPart thirdPart, BooleanParcelable fourthPart, FifthPart fifthPart, BooleanParcelable3 sixthPart, SeventhPart seventhPart, EighthPart eighthPart, NinthPart ninthPart, TenthPart tenthPart) {
    this.firstPart = firstPart;
    this.thirdPart = thirdPart;
    this.secondPart = secondPart;
    this.fourthPart = fourthPart;
    this.fifthPart = fifthPart;
    this.sixthPart = sixthPart;
    this.seventhPart = seventhPart;
    this.eighthPart = eighthPart;
    this.ninthPart = ninthPart;
    this.tenthPart = tenthPart;
  }

  @Override
  public final boolean equals(Object other) {
    // A null argument fails instanceof and gives false; since the class is final, the check is
    // symmetric.
    if (!(other instanceof ParcelableRecord)) {
      return false;
    } else {
      ParcelableRecord record = (ParcelableRecord) other;
      return FragmentBase.equal(firstPart, record.firstPart) && FragmentBase.equal(secondPart, record.secondPart) && FragmentBase.equal(thirdPart, record.thirdPart) && FragmentBase.equal(fourthPart, record.fourthPart) && FragmentBase.equal(fifthPart, record.fifthPart) && FragmentBase.equal(sixthPart, record.sixthPart) && FragmentBase.equal(seventhPart, record.seventhPart) && FragmentBase.equal(eighthPart, record.eighthPart) && FragmentBase.equal(ninthPart, record.ninthPart) && FragmentBase.equal(tenthPart, record.tenthPart);
    }
  }

  @Override
  public final int hashCode() {
    NinthPart ninth = ninthPart;
    TenthPart tenth = tenthPart;
    // Arrays.hashCode accepts null elements, so missing parts hash without error. A new field
    // belongs both in equals and in this array.
    return Arrays.hashCode(new Object[]{firstPart, secondPart, thirdPart, fourthPart, fifthPart, sixthPart, seventhPart, eighthPart, ninth, tenth});
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    // The value returned by the opening call is handed to the closing call at the end, so every
    // part write must stay between the two.
    int headerStart = bu3.c0(20293, parcel);
    // Each part gets a distinct number, rising from 2 to 11 in field order, along with the
    // caller's flags.
    bu3.T(parcel, 2, firstPart, flags, false);
    bu3.T(parcel, 3, secondPart, flags, false);
    bu3.T(parcel, 4, thirdPart, flags, false);
    bu3.T(parcel, 5, fourthPart, flags, false);
    bu3.T(parcel, 6, fifthPart, flags, false);
    bu3.T(parcel, 7, sixthPart, flags, false);
    bu3.T(parcel, 8, seventhPart, flags, false);
    bu3.T(parcel, 9, eighthPart, flags, false);
    bu3.T(parcel, 10, ninthPart, flags, false);
    bu3.T(parcel, 11, tenthPart, flags, false);
    bu3.d0(headerStart, parcel);
  }
}
