/*
 * Contract for a remote API client: connect with a progress listener, disconnect with or without a
 * reason, query connection state, features and scopes, and fetch the remote service for an
 * account.
 */
package unnamed;

import java.util.Set;

public interface ApiClient extends ApiExecutionContext {
    void connect(ConnectProgressListener listener);

    void disconnect();

    void disconnect(String reason);

    ApiFeature[] getAvailableFeatures();

    String getEndpointPackageName();

    String getLastDisconnectMessage();

    int getMinApkVersion();

    void getRemoteService(AccountProvider accountProvider, Set scopes);

    Set getScopesForConnectionlessNonSignIn();

    boolean isConnected();

    boolean isConnecting();

    void onUserSignOut(SignOutListener listener);

    boolean requiresGooglePlayServices();

    boolean requiresSignIn();
}
