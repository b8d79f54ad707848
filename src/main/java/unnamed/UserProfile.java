/*
 * Parcelable user profile of eight values plus settings, with value equality and parcel output.
 * The constructor passes userId through a not-null check before storing it. equals and hashCode
 * cover all nine fields. writeToParcel stores them in a header-framed block under field ids 1 to
 * 9, so code that reads them back has to use the same ids.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class UserProfile extends BaseParcelable {
    public static final Parcelable.Creator<UserProfile> CREATOR = new ParcelCreator2(11);
    public final String userId;
    public final String displayName;
    public final String email;
    public final String phoneNumber;
    public final Uri photoUri;
    public final String locale;
    public final String country;
    public final String token;
    public final ProfileSettings settings;

    public UserProfile(String userId,
                       String displayName,
                       String email,
                       String phone,
                       Uri photoUri,
                       String locale,
                       String country,
                       String token,
                       ProfileSettings settings) {
        JsonUtils.checkNotNull(userId);
        this.userId = userId;
        this.displayName = displayName;
        this.email = email;
        this.phoneNumber = phone;
        this.photoUri = photoUri;
        this.locale = locale;
        this.country = country;
        this.token = token;
        this.settings = settings;
    }

    @Override
    public final boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without touching any field.
        if (!(o instanceof UserProfile)) {
            return false;
        }
        UserProfile parcel = (UserProfile) o;
        return FragmentBase.equal(userId, parcel.userId) &&
                FragmentBase.equal(displayName, parcel.displayName) &&
                FragmentBase.equal(email, parcel.email) &&
                FragmentBase.equal(phoneNumber, parcel.phoneNumber) &&
                FragmentBase.equal(photoUri, parcel.photoUri) &&
                FragmentBase.equal(locale, parcel.locale) &&
                FragmentBase.equal(country, parcel.country) &&
                FragmentBase.equal(token, parcel.token) &&
                FragmentBase.equal(settings, parcel.settings);
    }

    @Override
    public final int hashCode() {
        // Hashes the same nine fields that equals compares, so equal profiles get equal hash
        // codes.
        return Arrays.hashCode(new Object[]{userId, displayName, email, phoneNumber, photoUri, locale, country, token, settings});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // beginHeader returns the value that finishHeader needs to close the block, so every field
        // must be written between these two calls.
        int beginObjectHeader = ParcelWriter.beginHeader(20293, parcel);
        // Each value is written under its own field id, 1 to 9; changing an id changes the written
        // layout.
        ParcelWriter.writeString(parcel, 1, userId, false);
        ParcelWriter.writeString(parcel, 2, displayName, false);
        ParcelWriter.writeString(parcel, 3, email, false);
        ParcelWriter.writeString(parcel, 4, phoneNumber, false);
        // The flags argument i is passed on to the nested Parcelables, the photo Uri and the
        // settings.
        ParcelWriter.writeParcelable(parcel, 5, photoUri, i, false);
        ParcelWriter.writeString(parcel, 6, locale, false);
        ParcelWriter.writeString(parcel, 7, country, false);
        ParcelWriter.writeString(parcel, 8, token, false);
        ParcelWriter.writeParcelable(parcel, 9, settings, i, false);
        ParcelWriter.finishHeader(beginObjectHeader, parcel);
    }
}
