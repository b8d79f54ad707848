/*
 * Immutable parcelable pair of a non-empty identifier and a label, compared and hashed by both
 * values. The constructor checks and trims the identifier before storing it, and writeToParcel
 * writes both strings as numbered fields inside one object header.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class AccountIdentifier extends BaseParcelable
{
    public static final Parcelable.Creator<AccountIdentifier> CREATOR = new ParcelCreator2(13);
    public final String identifier;
    public final String label;

    public AccountIdentifier(String identifier, String label)
	{
        super();
        JsonUtils.checkNotNull(identifier, "Account identifier cannot be null");
        // Trimming runs before the emptiness check, so an identifier of only whitespace such as "
        // " trims to "" and is rejected as empty.
        identifier = identifier.trim();
        JsonUtils.checkNotEmpty(identifier, "Account identifier cannot be empty");
        this.identifier = identifier;
        // The label is only null-checked, so an empty label is accepted.
        JsonUtils.checkNotNull(label);
        this.label = label;
	}

    @Override
    public final boolean equals(Object obj)
    {
        if (!(obj instanceof AccountIdentifier))
        {
            return false;
        }
        AccountIdentifier au = (AccountIdentifier) obj;
        if (FragmentBase.objectsEqual(this.identifier, au.identifier) && FragmentBase.objectsEqual(this.label, au.label))
        {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        // Combines the same two fields that equals compares, so equal objects get equal hashes.
        return Arrays.hashCode(new Object[]{this.identifier, this.label});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i)
    {
        // The value returned here is handed back to finishObjectHeader once both fields have been
        // written.
        int j = SafeParcelWriter.beginObjectHeader(20293, parcel);
		SafeParcelWriter.writeString(parcel, 1, this.identifier, false);
		SafeParcelWriter.writeString(parcel, 2, this.label, false);
		SafeParcelWriter.finishObjectHeader(j, parcel);
    }
}
