/*
 * Saved view state that adds one checked flag on top of the superclass state, written as a single
 * byte after the parent's data.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Checkable card saved state.
 */
public final class CheckedSavedState extends View.BaseSavedState
{
    public static final Parcelable.Creator<CheckedSavedState> CREATOR =
        new SavedStateCreator(2);
    public boolean checked;

    public CheckedSavedState(Parcelable superState)
    {
        super(superState);
    }

    public CheckedSavedState(Parcel in)
    {
        super(in);
        // The byte must be read after super(in) to match the write order; any nonzero byte reads
        // as true.
        checked = in.readByte() != 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags)
    {
        super.writeToParcel(out, flags);
        out.writeByte((byte)(checked ? 1 : 0));
    }
}
