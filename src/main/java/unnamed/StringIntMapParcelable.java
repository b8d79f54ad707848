/*
 * Two-way lookup between string names and int ids, built from a list of StringIntEntry pairs
 * together with a version code. Only versionCode and the entries rebuilt from nameToId are written
 * to a Parcel, and CREATOR is a ParcelCreator built with 9.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class StringIntMapParcelable extends BaseParcelable {

    public static final Parcelable.Creator<StringIntMapParcelable> CREATOR = new ParcelCreator(9);
    public final int versionCode;
    public final HashMap nameToId;
    public final SparseArray idToName;

    public StringIntMapParcelable(int i, ArrayList arrayList) {
        this.versionCode = i;
        this.nameToId = new HashMap<>();
        this.idToName = new SparseArray<>();
        int size = arrayList.size();
        // On duplicates the later pair wins: for entries (a,1) then (b,1), nameToId holds a=1 and
        // b=1 while idToName holds only 1=b.
        for (int i2 = 0; i2 < size; i2++) {
            StringIntEntry entry = (StringIntEntry) arrayList.get(i2);
            String str = entry.key;
            int i3 = entry.value;
            this.nameToId.put(str, Integer.valueOf(i3));
            this.idToName.put(i3, str);
        }
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The returned start position must be handed to finishObjectHeader after the last field is
        // written.
        int headerStart = ParcelWriter.beginObjectHeader(20293, parcel);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.versionCode);
        // Entries come from nameToId in HashMap order, so the written list need not follow the
        // input order, and idToName is not written.
        ArrayList arrayList = new ArrayList<>();
        HashMap map = this.nameToId;
        for (String str : (Set<String>) map.keySet()) {
            arrayList.add(new StringIntEntry(str, ((Integer) map.get(str)).intValue()));
        }
        ParcelWriter.writeList(parcel, 2, arrayList, false);
        ParcelWriter.finishObjectHeader(headerStart, parcel);
    }
}
