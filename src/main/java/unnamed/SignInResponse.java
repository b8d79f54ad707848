/*
 * Parcelable sign-in result holding the auth code, ID token, display name, granted scopes, a
 * resolution PendingIntent and the GoogleSignInAccount. equals and hashCode cover all six fields.
 * writeToParcel writes them as numbered fields 1 to 6 between the bu3.c0 and bu3.d0 calls, and
 * CREATOR is the matching reader.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SignInResponse extends BaseParcelable {
    public static final Parcelable.Creator<SignInResponse> CREATOR = new ParcelCreator(26);

    public final String serverAuthCode;
    public final String idToken;
    public final String displayName;
    public final List grantedScopes;
    public final PendingIntent resolutionIntent;
    public final GoogleSignInAccount signInAccount;

    public SignInResponse(String serverAuthCode, String idToken, String displayName, ArrayList grantedScopes, GoogleSignInAccount signInAccount, PendingIntent resolutionIntent) {
        this.serverAuthCode = serverAuthCode;
        this.idToken = idToken;
        this.displayName = displayName;
        // The scope list goes through JsonUtils.n and is then stored by reference; the field holds
        // the same list object the caller passed.
        JsonUtils.n(grantedScopes);
        this.grantedScopes = grantedScopes;
        this.resolutionIntent = resolutionIntent;
        this.signInAccount = signInAccount;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof SignInResponse)) {
            return false;
        }
        SignInResponse signInresponse = (SignInResponse)obj;
        // null or any other type is unequal before any field is checked; each field pair then goes
        // through FragmentBase.Q.
        return FragmentBase.Q(serverAuthCode, signInresponse.serverAuthCode) &&
                FragmentBase.Q(idToken, signInresponse.idToken) &&
                FragmentBase.Q(displayName, signInresponse.displayName) &&
                FragmentBase.Q(grantedScopes, signInresponse.grantedScopes) &&
                FragmentBase.Q(resolutionIntent, signInresponse.resolutionIntent) &&
                FragmentBase.Q(signInAccount, signInresponse.signInAccount);
    }

    @Override
    public final int hashCode() {
        // Arrays.hashCode accepts null elements, so any of the six fields may be null here.
        return Arrays.hashCode(new Object[]{serverAuthCode, idToken, displayName, grantedScopes, resolutionIntent, signInAccount});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int tag = bu3.c0(20293, parcel);
        bu3.U(parcel, 1, serverAuthCode, false);
        bu3.U(parcel, 2, idToken, false);
        bu3.U(parcel, 3, displayName, false);
        bu3.W(parcel, 4, grantedScopes);
        // The account takes field 5 and the intent takes field 6, the opposite of the
        // constructor's argument order, so a reader must key on these numbers and not on that
        // order.
        bu3.T(parcel, 5, signInAccount, flags, false);
        bu3.T(parcel, 6, resolutionIntent, flags, false);
        bu3.d0(tag, parcel);
    }
}
