/*
 * Callback that receives a Context and two boolean flags.
 */
package unnamed;

import android.content.Context;

public interface ContextFlagsCallback
{
    void apply(final Context context, final boolean firstFlag, final boolean secondFlag);
}
