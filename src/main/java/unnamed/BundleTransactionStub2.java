/*
 * Handles transaction code 2 by taking a Bundle out of the incoming Parcel through eb4 and passing
 * it to the subclass's handleBundle, then returning true. Any other code returns false without
 * touching the Parcels.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class BundleTransactionStub2 extends qa4
{
    public BundleTransactionStub2(String str)
    {
        super(str);
    }

    public abstract void handleBundle(Bundle bundle);

    @Override
    public final boolean a(int code, Parcel data, Parcel reply, int flags)
    {
        if (code != 2)
        {
            return false;
        }
        else
        {
            Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
            Bundle bundle = (Bundle) eb4.a(data);
            eb4.b(data);
            handleBundle(bundle);
            return true;
        }
    }
}
