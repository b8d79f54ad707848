/*
 * View holder adding nothing to BaseViewHolder; it only passes rootView up.
 */
package unnamed;

import android.view.View;

public final class SimpleViewHolder extends BaseViewHolder {

    public SimpleViewHolder(final View rootView) {
        super(rootView);
    }
}
