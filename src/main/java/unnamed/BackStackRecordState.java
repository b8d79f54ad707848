/*
 * Captures a fragment transaction in parcelable form and restores it from a Parcel. The builder
 * constructor accepts only records added to the back stack. It packs every operation into six ints
 * of opCodes and records that operation's fragment tag and old and new lifecycle ordinals at the
 * same index in parallel arrays. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so the two must change together.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public final class BackStackRecordState implements Parcelable {
    public static final Parcelable.Creator<BackStackRecordState> CREATOR = new ParcelCreator(3);
    /**
     * Six ints per operation: command, 1 or 0 for fromExpandedOp, then the enter, exit, pop-enter
     * and pop-exit animations; operation i starts at index 6 * i.
     */
    public final int[] opCodes;
    /**
     * One entry per operation, holding the fragment's who value, or null when the operation has no
     * fragment.
     */
    public final ArrayList fragmentTags;
    /**
     * Ordinals of each operation's old lifecycle state, so they depend on the enum's declaration
     * order; newLifecycleStates holds the new state the same way.
     */
    public final int[] oldLifecycleStates;
    public final int[] newLifecycleStates;
    public final int transitionStyle;
    public final String name;
    public final int breadCrumbTitleRes;
    public final int breadCrumbShortTitleRes;
    public final CharSequence breadCrumbTitle;
    public final int breadCrumbTitleIndex;
    public final CharSequence breadCrumbShortTitle;
    public final ArrayList sharedElementSourceNames;
    public final ArrayList sharedElementTargetNames;
    public final boolean reorderingAllowed;

    public BackStackRecordState(Parcel parcel) {
        this.opCodes = parcel.createIntArray();
        this.fragmentTags = parcel.createStringArrayList();
        this.oldLifecycleStates = parcel.createIntArray();
        this.newLifecycleStates = parcel.createIntArray();
        this.transitionStyle = parcel.readInt();
        this.name = parcel.readString();
        this.breadCrumbTitleRes = parcel.readInt();
        this.breadCrumbShortTitleRes = parcel.readInt();
        // CharSequences are read through TextUtils' creator to match TextUtils.writeToParcel on
        // the write side, which keeps styled text spans.
        Parcelable.Creator<CharSequence> creator = TextUtils.CHAR_SEQUENCE_CREATOR;
        this.breadCrumbTitle = (CharSequence) creator.createFromParcel(parcel);
        this.breadCrumbTitleIndex = parcel.readInt();
        this.breadCrumbShortTitle = (CharSequence) creator.createFromParcel(parcel);
        this.sharedElementSourceNames = parcel.createStringArrayList();
        this.sharedElementTargetNames = parcel.createStringArrayList();
        // The boolean travels as an int; any nonzero value reads back as true.
        this.reorderingAllowed = parcel.readInt() != 0;
    }

    public BackStackRecordState(FragmentTransactionBuilder record) {
        int size = record.ops.size();
        // For example, three operations need 18 ints, with the second operation at indices 6 to
        // 11.
        this.opCodes = new int[size * 6];
        if (record.addToBackStack) {
            this.fragmentTags = new ArrayList(size);
            this.oldLifecycleStates = new int[size];
            this.newLifecycleStates = new int[size];
            // Each operation is packed as six consecutive ints
            int pos = 0;
            for (int opIndex = 0; opIndex < size; opIndex++) {
                FragmentOp op = (FragmentOp) record.ops.get(opIndex);
                int next = pos + 1;
                this.opCodes[pos] = op.command;
                BaseFragment fragment = op.fragment;
                this.fragmentTags.add(fragment != null ? fragment.who : null);
                int[] codes = this.opCodes;
                codes[next] = op.fromExpandedOp ? 1 : 0;
                codes[pos + 2] = op.enterAnim;
                codes[pos + 3] = op.exitAnim;
                int last = pos + 5;
                codes[pos + 4] = op.popEnterAnim;
                // pos advances by six before the last slot is written, which is why that slot's
                // index was saved in last first.
                pos += 6;
                codes[last] = op.popExitAnim;
                this.oldLifecycleStates[opIndex] = op.oldState.ordinal();
                this.newLifecycleStates[opIndex] = op.newState.ordinal();
            }
            this.transitionStyle = record.transitionStyle;
            this.name = record.name;
            this.breadCrumbTitleRes = record.breadCrumbTitleRes;
            this.breadCrumbShortTitleRes = record.breadCrumbShortTitleRes;
            this.breadCrumbTitle = record.breadCrumbTitle;
            this.breadCrumbTitleIndex = record.breadCrumbTitleIndex;
            this.breadCrumbShortTitle = record.breadCrumbShortTitle;
            // These two lists are stored as the same objects the builder holds, not as copies.
            this.sharedElementSourceNames = record.sharedElementSourceNames;
            this.sharedElementTargetNames = record.sharedElementTargetNames;
            this.reorderingAllowed = record.reorderingAllowed;
            return;
        }
        LogUtils.fail("Not on back stack");
        // A record that is not on the back stack never yields an instance: if fail returns, throw
        // null still raises a NullPointerException.
        throw null;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The Parcel helpers write a length before each array and list, so a null array or list is
        // read back as null.
        parcel.writeIntArray(this.opCodes);
        parcel.writeStringList(this.fragmentTags);
        parcel.writeIntArray(this.oldLifecycleStates);
        parcel.writeIntArray(this.newLifecycleStates);
        parcel.writeInt(this.transitionStyle);
        parcel.writeString(this.name);
        parcel.writeInt(this.breadCrumbTitleRes);
        parcel.writeInt(this.breadCrumbShortTitleRes);
        TextUtils.writeToParcel(this.breadCrumbTitle, parcel, 0);
        parcel.writeInt(this.breadCrumbTitleIndex);
        TextUtils.writeToParcel(this.breadCrumbShortTitle, parcel, 0);
        parcel.writeStringList(this.sharedElementSourceNames);
        parcel.writeStringList(this.sharedElementTargetNames);
        parcel.writeInt(this.reorderingAllowed ? 1 : 0);
    }
}
