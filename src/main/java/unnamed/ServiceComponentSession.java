/*
 * Passes the session binding and the component name unchanged to ComponentSessionBase and adds
 * nothing else.
 */
package unnamed;

import android.content.ComponentName;

public final class ServiceComponentSession extends ComponentSessionBase {

    public ServiceComponentSession(SessionBinding session, ComponentName component)
    {
        super(session, component);
    }
}
