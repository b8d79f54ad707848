/*
 * A parcelable check that accepts or rejects a long value.
 */
package unnamed;

import android.os.Parcelable;

public interface ValueValidator extends Parcelable
{
    boolean isValid(final long value);
}
