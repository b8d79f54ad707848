/*
 * Creates the shared PROXY_API_CLIENT once, when the class is first loaded, as a QueryBundle named
 * "Auth.PROXY_API" built from a new ApiClientBuilder and PlaceholderFragment.
 */
package unnamed;

import com.google.android.gms.internal.auth.zzbt;

public abstract class AuthProxy {
    public static final QueryBundle PROXY_API_CLIENT;

    static {
        PlaceholderFragment placeholderFragment = new PlaceholderFragment();
        ApiClientBuilder apiClientBuilder = new ApiClientBuilder(7);
        PROXY_API_CLIENT = new QueryBundle("Auth.PROXY_API", apiClientBuilder, placeholderFragment);
        new zzbt();
    }
}
