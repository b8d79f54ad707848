/*
 * Parcelable holder of user details, secondary text, two lists and an AuthUserImpl, written with
 * SafeParcelWriter. writeToParcel opens an object header, writes the five fields under ids 1 to 5,
 * and closes the header with the position returned when it was opened. CREATOR is a
 * UserInfoCreator built with 9.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ParcelableUserInfo extends BaseParcelable {
   public static final Parcelable.Creator<ParcelableUserInfo> CREATOR;
   public String details;
   public String secondaryText;
   public ArrayList firstItems;
   public ArrayList secondItems;
   public AuthUserImpl user;

   static {
      CREATOR = new UserInfoCreator(9);
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      // The returned position must reach finishObjectHeader after every field is written.
      int header = SafeParcelWriter.beginObjectHeader(20293, parcel);
      // With the final false, a null field is left out rather than written as a null entry.
      SafeParcelWriter.writeString(parcel, 1, this.details, false);
      SafeParcelWriter.writeString(parcel, 2, this.secondaryText, false);
      SafeParcelWriter.writeList(parcel, 3, this.firstItems, false);
      SafeParcelWriter.writeList(parcel, 4, this.secondItems, false);
      SafeParcelWriter.writeParcelable(parcel, 5, this.user, flags, false);
      SafeParcelWriter.finishObjectHeader(header, parcel);
   }
}
