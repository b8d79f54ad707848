/*
 * Immutable parcelable value holding a version code, an Android account, a session id and a Google
 * sign-in account. writeToParcel stores them as numbered fields 1 to 4 inside one object header,
 * and CREATOR comes from ParcelCreator with argument 20.
 */
package unnamed;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class AccountRequest extends BaseParcelable {
   public static final Parcelable.Creator<AccountRequest> CREATOR = new ParcelCreator(20);
   public final int versionCode;
   public final Account account;
   public final int sessionId;
   public final GoogleSignInAccount signInAccount;

   public AccountRequest(int versionCode, Account account, int sessionId, GoogleSignInAccount signInAccount) {
      this.versionCode = versionCode;
      this.account = account;
      this.sessionId = sessionId;
      this.signInAccount = signInAccount;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      // The returned start position must be handed to finishHeader, so every field write belongs
      // between these two calls.
      int headerStart = ParcelWriter.beginObjectHeader(20293, parcel);
      // The int fields 1 and 3 each get a header with size 4 before the raw writeInt that follows.
      ParcelWriter.writeHeader(parcel, 1, 4);
      parcel.writeInt(this.versionCode);
      ParcelWriter.writeParcelable(parcel, 2, this.account, flags, false);
      ParcelWriter.writeHeader(parcel, 3, 4);
      parcel.writeInt(this.sessionId);
      ParcelWriter.writeParcelable(parcel, 4, this.signInAccount, flags, false);
      ParcelWriter.finishHeader(headerStart, parcel);
   }
}
