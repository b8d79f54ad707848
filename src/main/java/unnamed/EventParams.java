/*
 * Wraps a Bundle of event parameters in a parcelable, iterable object with typed getters for the
 * "value" and "currency" keys. When parceled, a copy of the bundle is written as field 2 inside a
 * SafeParcelWriter object header.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

public final class EventParams extends BaseParcelable implements Iterable {
    public static final Parcelable.Creator<EventParams> CREATOR = new EventParamsCreator(10);
    public final Bundle bundle;
    public EventParams(Bundle bundle) { this.bundle = bundle; }
    public final Object get(String key){ return this.bundle.get(key); }
    /**
     * Bundle.getDouble yields 0.0 when "value" is absent, so the boxed result is never null.
     */
    public final Double getValue(){ return this.bundle.getDouble("value"); }

    public final String getCurrency(){ return this.bundle.getString("currency"); }

    @Override
    public final Iterator iterator(){ return new EventParamsIterator(this); }

    /**
     * The Bundle copy constructor copies the mappings, so adding or removing keys in the result
     * leaves this object's bundle unchanged.
     */
    public final Bundle copyBundle(){ return new Bundle(this.bundle); }

    @Override
    public final String toString(){ return this.bundle.toString(); }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int i = SafeParcelWriter.beginObjectHeader(20293, parcel);
        SafeParcelWriter.writeBundle(parcel, 2, this.copyBundle(), false);
        SafeParcelWriter.finishObjectHeader(i, parcel);
    }
}
