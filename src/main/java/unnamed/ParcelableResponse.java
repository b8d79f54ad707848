/*
 * Wraps an auth response with details picked from its provider entries and its extras, and writes
 * all three to a Parcel as numbered fields inside a header.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public final class ParcelableResponse implements ParcelableWrapper {
    public static final Parcelable.Creator<ParcelableResponse> CREATOR = new ParcelCreator2(20);
    public AuthUserImpl response;
    public Details details;
    public Extras extras;

    public ParcelableResponse(AuthUserImpl jsonResponse) {
        JsonUtils.checkNotNull(jsonResponse);
        this.response = jsonResponse;
        List<BankConnection> list = jsonResponse.providerData;
        details = null;
        // The loop never breaks, so the last entry with non-empty rawInfo wins: for entries A and
        // B that both have rawInfo, details come from B.
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i).rawInfo)) {
                details = new Details(list.get(i).providerId, list.get(i).rawInfo, jsonResponse.newUser);
            }
        }
        // No provider entry had rawInfo, so details carry only the newUser flag.
        if (details == null) {
            details = new Details(jsonResponse.newUser);
        }
        extras = jsonResponse.extras;
    }

    /**
     * Leaves response, details and extras null.
     */
    public ParcelableResponse() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The start position returned here must be passed to finishHeader after the fields are
        // written, with fields 1 to 3 written in between.
        int headerStartPos = SafeParcelWriter.beginHeader(20293, parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, response, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 2, details, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 3, extras, flags, false);
        SafeParcelWriter.finishHeader(headerStartPos, parcel);
    }
}
