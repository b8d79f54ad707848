/*
 * CardHolder that mirrors expansion onto its linked holder: setExpanded applies the flag to itself
 * first and then passes the same value to linked.
 */
package unnamed;

import android.content.Context;

public final class SwitchableCardHolder extends CardHolder {
    @Override
    public final void setExpanded(boolean z) {
        super.setExpanded(z);
        this.linked.setExpanded(z);
    }

    public SwitchableCardHolder(Context context, ReadWriteBuffer readWriteBuffer, CardListener cardListener) {
        super(context, readWriteBuffer, cardListener);
    }
}
