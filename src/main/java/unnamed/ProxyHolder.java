/*
 * Exposes one shared ProxyHolder instance, created when the class loads.
 */
package unnamed;

import java.net.Proxy;

public final class ProxyHolder
{

    public static final ProxyHolder INSTANCE;

    static
    {
        Proxy proxy = Proxy.NO_PROXY;
        INSTANCE = new ProxyHolder();
    }

}
