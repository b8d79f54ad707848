/*
 * Dispatches incoming Binder transactions by code to four abstract Bundle handlers that subclasses
 * implement. Codes 2 to 5 each read one Parcelable as a Bundle, run ParcelCodec.checkFullyRead on
 * the parcel, call the matching handler and return true. Any other code returns false to report it
 * unhandled. No branch writes to the reply parcel.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;

public abstract class BundleTransactionStub extends InterfaceStub {
    public BundleTransactionStub(String descriptor) {
        super(descriptor);
    }

    @Override // InterfaceStub
    public final boolean handleTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        Bundle bundle;
        switch (code) {
            // Codes map in order, 2 to first, 3 to second, 4 to third and 5 to fourth, while the
            // abstract methods are declared in a different order.
            case 2:
                bundle = (Bundle) ParcelCodec.readParcelable(parcel);
                ParcelCodec.checkFullyRead(parcel);
                onFirstBundleAction(bundle);
                return true;
            case 3:
                bundle = (Bundle) ParcelCodec.readParcelable(parcel);
                ParcelCodec.checkFullyRead(parcel);
                onSecondBundleAction(bundle);
                return true;
            case 4:
                bundle = (Bundle) ParcelCodec.readParcelable(parcel);
                ParcelCodec.checkFullyRead(parcel);
                onThirdBundleAction(bundle);
                return true;
            case 5:
                bundle = (Bundle) ParcelCodec.readParcelable(parcel);
                ParcelCodec.checkFullyRead(parcel);
                onFourthBundleAction(bundle);
                return true;
            default:
                return false;
        }
    }

    public abstract void onFirstBundleAction(Bundle bundle);

    public abstract void onFourthBundleAction(Bundle bundle);

    public abstract void onSecondBundleAction(Bundle bundle);

    public abstract void onThirdBundleAction(Bundle bundle);
}
