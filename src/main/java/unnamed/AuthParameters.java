/*
 * Holds four values for an auth request and gives them value equality, hashing and a text form.
 * Only the list, config, dispatcher and scope vary between instances; the other settings appear as
 * fixed text and fixed hash terms.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.List;

public final class AuthParameters {

    public final List alreadyAuthedUids;
    public final CallbackHolder requestConfig;
    public final Dispatcher host;
    public final String scope;

    public AuthParameters(List list, CallbackHolder callbackHolder, Dispatcher dispatcher, String string) {
        this.alreadyAuthedUids = list;
        this.requestConfig = callbackHolder;
        this.host = dispatcher;
        this.scope = string;
    }

    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof AuthParameters)) {
            return false;
        } else {
            AuthParameters authParameters = (AuthParameters) object;
            if (this.alreadyAuthedUids.equals(authParameters.alreadyAuthedUids)) {
                // The config is matched by identity, not equals, so two parameter sets with equal
                // but distinct configs are unequal.
                if (this.requestConfig != authParameters.requestConfig) {
                    return false;
                }
                if (this.host.equals(authParameters.host) && ArrayUtils.areEqual(this.scope, authParameters.scope)) {
                    return true;
                }
            }

            return false;
        }
    }

    public final int hashCode() {
        // Folds the fields in a fixed order with multiplier 31, mixing in fixed constants between
        // them; the list, config and dispatcher must be non-null or this throws, while a null
        // scope adds 0.
        int i = (this.alreadyAuthedUids.hashCode() + (-1895172800 * 31 + 49) * 961) * 961;
        int j = (BundleUtils.hashOf(2) + i) * 31;
        j = (this.requestConfig.hashCode() + j) * 31;
        j = (this.host.hashCode() + j) * 31;
        String str = this.scope;
        return (j + (str == null ? 0 : str.hashCode())) * 31;
    }

    @NonNull
    public final String toString() {
        return "AuthParameters(sAppKey=YOUR_APP_KEY, sApiType=1, sDesiredUid=null, sAlreadyAuthedUids=" + this.alreadyAuthedUids + ", sSessionId=null, sTokenAccessType=OFFLINE, sRequestConfig=" + this.requestConfig + ", sHost=" + this.host + ", sScope=" + this.scope + ", sIncludeGrantedScopes=null)";
    }
}
