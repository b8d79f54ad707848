/*
 * Creates two QueryBundle constants once, when the class initializes. Each constant pairs a label
 * with its own ApiClientBuilder and a fresh PlaceholderFragment. The two builders differ only in
 * their int argument: 4 for credentials and 5 for Google sign-in.
 */
package unnamed;

import com.google.android.gms.internal.auth_api.zbl;

public abstract class AuthApis {
    public static final QueryBundle CREDENTIALS_API;
    public static final QueryBundle GOOGLE_SIGN_IN_API;

    static {
        PlaceholderFragment credentialsOptions = new PlaceholderFragment();
        PlaceholderFragment googleSignOptions = new PlaceholderFragment();
        ApiClientBuilder credentialsRunner = new ApiClientBuilder(4);
        ApiClientBuilder googleSignRunner = new ApiClientBuilder(5);
        QueryBundle queryBundle = AuthProxy.PROXY_API_CLIENT;
        CREDENTIALS_API = new QueryBundle("Auth.CREDENTIALS_API", credentialsRunner, credentialsOptions);
        GOOGLE_SIGN_IN_API = new QueryBundle("Auth.GOOGLE_SIGN_IN_API", googleSignRunner, googleSignOptions);
        new zbl();
    }
}
