/*
 * Parcelable set of credential request options: the constructor fills in default picker and hint
 * configs and drops version-gated fields for old versions, and writeToParcel writes each field
 * under a fixed numeric id. Reading back goes through CREATOR, a ParcelCreator built with 24.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;

public final class CredentialRequestParams extends BaseParcelable {
    public static final Parcelable.Creator<CredentialRequestParams> CREATOR = new ParcelCreator(24);
    public final String idToken;
    public final boolean persistAccount;
    public final CredentialPickerConfig hintConfig;
    public final String[] accountTypes;
    public final String serverClientId;
    public final boolean allowPasswordLogin;
    public final int versionCode;
    public final CredentialPickerConfig pickerConfig;
    public final boolean showAddAccount;

    public CredentialRequestParams(int versionCode, boolean showAddAccount, String[] accountTypes, CredentialPickerConfig pickerConfig, CredentialPickerConfig hintConfig, boolean persistAccount, String idToken, String serverClientId, boolean allowPasswordLogin) {
        this.versionCode = versionCode;
        this.showAddAccount = showAddAccount;
        // Only accountTypes goes through JsonUtils.checkNotNull; idToken and serverClientId are
        // stored as given and may be null.
        JsonUtils.checkNotNull(accountTypes);
        this.accountTypes = accountTypes;
        if (pickerConfig == null) {
            // A null pickerConfig is replaced by a fresh default config, so the field is never
            // null and writeToParcel always has a value to write.
            pickerConfig = new CredentialPickerConfig(2, false, true, false, 1);
        }

        this.pickerConfig = pickerConfig;
        if (hintConfig == null) {
            // Same default for hintConfig, built as a separate instance rather than shared with
            // pickerConfig.
            hintConfig = new CredentialPickerConfig(2, false, true, false, 1);
        }

        this.hintConfig = hintConfig;
        // Older versions always persist the account and carry no token or client id
        if (versionCode < 3) {
            // For example versionCode 2 with persistAccount false and a non-null idToken still
            // stores true, null and null.
            this.persistAccount = true;
            this.idToken = null;
            this.serverClientId = null;
        } else {
            this.persistAccount = persistAccount;
            this.idToken = idToken;
            this.serverClientId = serverClientId;
        }

        this.allowPasswordLogin = allowPasswordLogin;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The value returned by c0 is passed back to d0 at the end, so every field write must stay
        // between these two calls.
        int start = SafeParcelWriter.c0(20293, parcel);
        boolean value = this.showAddAccount;
        // Booleans are written as an int 1 or 0 after b0 with a size of 4, under ids 1, 5 and 8.
        SafeParcelWriter.b0(parcel, 1, 4);
        parcel.writeInt(value ? 1 : 0);
        SafeParcelWriter.V(parcel, 2, this.accountTypes, false);
        SafeParcelWriter.T(parcel, 3, this.pickerConfig, flags, false);
        SafeParcelWriter.T(parcel, 4, this.hintConfig, flags, false);
        value = this.persistAccount;
        SafeParcelWriter.b0(parcel, 5, 4);
        parcel.writeInt(value ? 1 : 0);
        SafeParcelWriter.U(parcel, 6, this.idToken, false);
        SafeParcelWriter.U(parcel, 7, this.serverClientId, false);
        value = this.allowPasswordLogin;
        SafeParcelWriter.b0(parcel, 8, 4);
        parcel.writeInt(value ? 1 : 0);
        // versionCode goes under id 1000, apart from the data ids 1 to 8.
        SafeParcelWriter.b0(parcel, 1000, 4);
        parcel.writeInt(this.versionCode);
        SafeParcelWriter.d0(start, parcel);
    }
}
