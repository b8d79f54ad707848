/*
 * Parcelable saved state that adds an error text and an end-icon checked flag to the base state.
 * The Parcel constructor reads in the same order writeToParcel writes: the base state, then the
 * text, then the flag as an int.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public final class ErrorSavedState extends SavedStateBase {
    public static final Parcelable.Creator<ErrorSavedState> CREATOR = new SavedStateCreator(11);
    public CharSequence errorText;
    public boolean endIconChecked;

    public ErrorSavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        this.errorText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        // Only 1 reads back as true; writeToParcel writes only 1 or 0.
        this.endIconChecked = in.readInt() == 1;
    }

    @Override
    public final String toString() {
        StringBuilder obj2 = new StringBuilder();
        obj2.append("TextInputLayout.SavedState{");
        obj2.append(Integer.toHexString(System.identityHashCode(this)));
        obj2.append(" error=");
        obj2.append(this.errorText);
        obj2.append("}");
        return obj2.toString();
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        TextUtils.writeToParcel(this.errorText, out, flags);
        out.writeInt(this.endIconChecked ? 1 : 0);
    }

    /**
     * Leaves errorText null and endIconChecked false until the caller sets them.
     */
    public ErrorSavedState(Parcelable superState) {
        super(superState);
    }
}
