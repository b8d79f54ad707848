/*
 * Final subclass of dramerex.mn that forwards its five constructor arguments unchanged to the
 * superclass.
 */
package unnamed;

import android.content.Context;

public final class AdsBaseWrapper extends dramerex.mn {
    public AdsBaseWrapper(Context context, dramerex.op0 component, dramerex.n70 settings,
            dramerex.qw2 handler, dramerex.qi listener) {
        super(context, component, settings, handler, listener);
    }
}
