// Stand-in for Firebase Remote Config's FirebaseRemoteConfigClientException.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigClientException extends FirebaseRemoteConfigException {
    public FirebaseRemoteConfigClientException(String message) {
        super(message);
    }
}
