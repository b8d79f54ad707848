/*
 * Holds authenticator selection options parsed from strings, compares and hashes them by value,
 * and writes them to a Parcel. The constructor turns each non-null string into its matching type
 * and leaves absent ones null. getResidentKeyRequirement derives a value that equals, hashCode and
 * writeToParcel all use in place of the raw userVerification field, which keeps those three
 * consistent with one another.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fido.fido2.api.common.Attachment$UnsupportedAttachmentException;
import com.google.android.gms.fido.fido2.api.common.ResidentKeyRequirement$UnsupportedResidentKeyRequirementException;
import com.google.android.gms.fido.fido2.api.common.zzax;

import java.util.Arrays;

public final class AuthenticatorSelectionCriteria extends b1 {
    public static final Parcelable.Creator<AuthenticatorSelectionCriteria> CREATOR = new tz4(17);
    public final zg attachment;
    public final Boolean requireResidentKey;
    public final ex4 residentKey;
    public final m33 userVerification;

    public AuthenticatorSelectionCriteria(String attachmentValue, Boolean requireResidentKey, String residentKeyValue, String userVerificationValue) {
        try {
            this.attachment = attachmentValue == null ? null : zg.b(attachmentValue);
            this.requireResidentKey = requireResidentKey;
            this.residentKey = residentKeyValue == null ? null : ex4.b(residentKeyValue);
            this.userVerification = userVerificationValue == null ? null : m33.b(userVerificationValue);
        } catch (Attachment$UnsupportedAttachmentException | zzax | ResidentKeyRequirement$UnsupportedResidentKeyRequirementException e) {
            // An unsupported string in any of the three parses is handed to dk4.k, and the throw
            // that follows means the constructor never completes normally after a parse failure.
            dk4.k(e);
            throw null;
        }
    }

    public final m33 getResidentKeyRequirement() {
        // Returns userVerification when it is set; otherwise a true requireResidentKey maps to
        // RESIDENT_KEY_REQUIRED, and false or null yields null.
        if (this.userVerification != null) {
            return this.userVerification;
        }
        if (this.requireResidentKey == null) {
            return null;
        }
        return this.requireResidentKey.booleanValue() ? m33.RESIDENT_KEY_REQUIRED : null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof AuthenticatorSelectionCriteria)) {
            return false;
        }
        AuthenticatorSelectionCriteria authenticatorSelectionCriteria = (AuthenticatorSelectionCriteria) obj;
        // The fourth test uses the derived value. So an instance with userVerification null and
        // requireResidentKey true equals one whose userVerification is RESIDENT_KEY_REQUIRED, as
        // long as the other fields match.
        if (ys.Q(this.attachment, authenticatorSelectionCriteria.attachment) && ys.Q(this.requireResidentKey, authenticatorSelectionCriteria.requireResidentKey) && ys.Q(this.residentKey, authenticatorSelectionCriteria.residentKey) && ys.Q(getResidentKeyRequirement(), authenticatorSelectionCriteria.getResidentKeyRequirement())) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the same derived value that equals compares, so equal instances get equal hashes.
        return Arrays.hashCode(new Object[]{this.attachment, this.requireResidentKey, this.residentKey, getResidentKeyRequirement()});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        String str = null;
        // The handle from bu3.c0 is passed to bu3.d0 after the last field, so every write must sit
        // between those two calls. Fields use ids 2 to 5, and each type is written as its string
        // a, or null when absent.
        int c0 = bu3.c0(20293, parcel);
        bu3.U(parcel, 2, this.attachment == null ? null : this.attachment.a, false);
        bu3.K(parcel, 3, this.requireResidentKey);
        bu3.U(parcel, 4, this.residentKey == null ? null : this.residentKey.a, false);
        if (getResidentKeyRequirement() != null) {
            str = getResidentKeyRequirement().a;
        }
        bu3.U(parcel, 5, str, false);
        bu3.d0(c0, parcel);
    }
}
