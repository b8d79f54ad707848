/*
 * Carries one access token, reports a fixed provider id, and writes the token as string field 1
 * inside an object header.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class FacebookCredential extends CredentialBase {
    public static final Parcelable.Creator<FacebookCredential> CREATOR = new CredentialCreator(5);
    public final String accessToken;

    public FacebookCredential(String accessToken) {
        // The token goes through Checks.checkNotEmpty before it is stored, and the final field
        // never changes afterwards.
        Checks.checkNotEmpty(accessToken);
        this.accessToken = accessToken;
    }

    @Override
    public final String getProviderId() {
        return "facebook.com";
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int headerStart = ParcelWriter.beginObjectHeader(20293, out);
        ParcelWriter.writeString(out, 1, this.accessToken, false);
        ParcelWriter.finishObjectHeader(headerStart, out);
    }
}
