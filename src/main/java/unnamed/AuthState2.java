/*
 * Holds the full parameter set of one authorization request and gives it value semantics through
 * equals, hashCode and toString over every field. The constructor is the only place state is set.
 * It always creates a fresh PkceManager with a random 128-character code verifier and its SHA-256
 * challenge. It then applies a bit mask that replaces chosen arguments with null, zero or an empty
 * list. authStateNonce starts null and is the only field left writable.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public final class AuthState2 {

    public final Dispatcher host;
    public final PkceManager pkceManager;
    /**
     * Not final and always null after construction, so any nonce has to be assigned later by the
     * caller.
     */
    public String authStateNonce;

    public final String appKey;
    public final String apiType;
    public final String desiredUid;
    public final List alreadyAuthedUids;
    public final String sessionId;
    /**
     * An int for which 0 is the value mask bit 0x200 substitutes; toString renders it through
     * StringUtils.accessTypeName.
     */
    public final int tokenAccessType;
    public final CallbackHolder requestConfig;
    public final String scope;
    public final int includeGrantedScopes;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof AuthState2)) return false;
        AuthState2 other = (AuthState2) obj;

        // Reference fields go through ArrayUtils.equal and the two int fields through ==. Each
        // instance gets its own PkceManager, so whether two instances are equal depends on how
        // PkceManager compares.
        return ArrayUtils.equal(this.host, other.host)
                && ArrayUtils.equal(this.pkceManager, other.pkceManager)
                && ArrayUtils.equal(this.authStateNonce, other.authStateNonce)
                && ArrayUtils.equal(this.appKey, other.appKey)
                && ArrayUtils.equal(this.apiType, other.apiType)
                && ArrayUtils.equal(this.desiredUid, other.desiredUid)
                && ArrayUtils.equal(this.alreadyAuthedUids, other.alreadyAuthedUids)
                && ArrayUtils.equal(this.sessionId, other.sessionId)
                && this.tokenAccessType == other.tokenAccessType
                && ArrayUtils.equal(this.requestConfig, other.requestConfig)
                && ArrayUtils.equal(this.scope, other.scope)
                && this.includeGrantedScopes == other.includeGrantedScopes;
    }

    @Override
    public final int hashCode() {
        // Folds the fields with the factor 31 in equals order, plus the extra slot after host; a
        // null reference or a zero int adds 0. pkceManager and alreadyAuthedUids are hashed
        // without a null check, so alreadyAuthedUids must not be null unless mask bit 0x80
        // replaced it.
        int result = 0;
        result = result * 31 + (this.host != null ? this.host.hashCode() : 0);
        // the result slot is always null and adds nothing but the factor
        result = result * 31;
        result = result * 31 + this.pkceManager.hashCode();
        result = result * 31 + (this.authStateNonce != null ? this.authStateNonce.hashCode() : 0);
        result = result * 31 + (this.appKey != null ? this.appKey.hashCode() : 0);
        result = result * 31 + (this.apiType != null ? this.apiType.hashCode() : 0);
        result = result * 31 + (this.desiredUid != null ? this.desiredUid.hashCode() : 0);
        result = result * 31 + this.alreadyAuthedUids.hashCode();
        result = result * 31 + (this.sessionId != null ? this.sessionId.hashCode() : 0);
        result = result * 31 + (this.tokenAccessType != 0 ? BundleUtils.hashOf(this.tokenAccessType) : 0);
        result = result * 31 + (this.requestConfig != null ? this.requestConfig.hashCode() : 0);
        result = result * 31 + (this.scope != null ? this.scope.hashCode() : 0);
        result = result * 31 + (this.includeGrantedScopes != 0 ? BundleUtils.hashOf(this.includeGrantedScopes) : 0);
        return result;
    }

    @Override
    public final String toString() {
        // Lists every field in equals order plus a literal result=null entry after mHost; the two
        // int fields are shown through formatting helpers rather than as raw numbers.
        StringBuilder sb = new StringBuilder();
        sb.append("State(mHost=");
        sb.append(this.host);
        sb.append(", result=");
        sb.append("null");
        sb.append(", mPKCEManager=");
        sb.append(this.pkceManager);
        sb.append(", mAuthStateNonce=");
        sb.append(this.authStateNonce);
        sb.append(", mAppKey=");
        sb.append(this.appKey);
        sb.append(", mApiType=");
        sb.append(this.apiType);
        sb.append(", mDesiredUid=");
        sb.append(this.desiredUid);
        sb.append(", mAlreadyAuthedUids=");
        sb.append(this.alreadyAuthedUids);
        sb.append(", mSessionId=");
        sb.append(this.sessionId);
        sb.append(", mTokenAccessType=");
        sb.append(StringUtils.accessTypeName(this.tokenAccessType));
        sb.append(", mRequestConfig=");
        sb.append(this.requestConfig);
        sb.append(", mScope=");
        sb.append(this.scope);
        sb.append(", mIncludeGrantedScopes=");
        sb.append(TextFormatter.formatBoolean(this.includeGrantedScopes));
        sb.append(")");
        return sb.toString();
    }

    /**
     * Each set bit of i discards the matching argument: 0x1 host, 0x10 appKey, 0x20 apiType, 0x40
     * desiredUid, 0x80 alreadyAuthedUids (becomes EmptyCollections.LIST), 0x100 sessionId, 0x200
     * tokenAccessType, 0x400 requestConfig, 0x800 scope, 0x1000 includeGrantedScopes. For example,
     * i = 0x211 sets host and appKey to null and tokenAccessType to 0, and keeps the rest.
     */
    public AuthState2(Dispatcher host, String appKey, String apiType, String desiredUid, List alreadyAuthedUids, String sessionId, int tokenAccessType, CallbackHolder requestConfig, String scope, int includeGrantedScopes, int i) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        Object obj;
        if ((i & 1) != 0) {
            host = null;
        }
        PkceManager pkceManager = new PkceManager();
        // The verifier alphabet holds the 66 characters made of letters, digits and - . _ ~, and
        // the loop draws 128 of them from PkceManager.random.
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-._~";
        StringBuilder sb = new StringBuilder();
        for (int i2 = 0; i2 < 128; i2++) {
            sb.append(str.charAt(PkceManager.random.nextInt(str.length())));
        }
        String codeVerifier = sb.toString();
        pkceManager.codeVerifier = codeVerifier;
        String codeChallenge;
        try {
            // Every verifier character is ASCII, so US-ASCII gives one byte per character before
            // hashing.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(codeVerifier.getBytes("US-ASCII"));
            // The digest is encoded with a 64-character alphabet ending in - and _, and any
            // trailing = padding is then stripped.
            codeChallenge = AlphabetEncoder.encode("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_", digest).replaceAll("=+$", "");
        } catch (NoSuchAlgorithmException e) {
            // Either failure is rethrown as whatever Failures.wrap builds, with the message
            // "Impossible".
            throw Failures.wrap("Impossible", e);
        } catch (UnsupportedEncodingException e) {
            throw Failures.wrap("Impossible", e);
        }
        pkceManager.codeChallenge = codeChallenge;
        if ((i & 0x80) != 0) {
            obj = EmptyCollections.LIST;
        } else {
            obj = alreadyAuthedUids;
        }
        appKey = (i & 0x10) != 0 ? null : appKey;
        apiType = (i & 0x20) != 0 ? null : apiType;
        desiredUid = (i & 0x40) != 0 ? null : desiredUid;
        sessionId = (i & 0x100) != 0 ? null : sessionId;
        tokenAccessType = (i & 0x200) != 0 ? 0 : tokenAccessType;
        requestConfig = (i & 0x400) != 0 ? null : requestConfig;
        scope = (i & 0x800) != 0 ? null : scope;
        int zeroOrValue2 = (i & 0x1000) != 0 ? 0 : includeGrantedScopes;
        this.host = host;
        this.pkceManager = pkceManager;
        this.authStateNonce = null;
        this.appKey = appKey;
        this.apiType = apiType;
        this.desiredUid = desiredUid;
        this.alreadyAuthedUids = (List) obj;
        this.sessionId = sessionId;
        this.tokenAccessType = tokenAccessType;
        this.requestConfig = requestConfig;
        this.scope = scope;
        this.includeGrantedScopes = zeroOrValue2;
    }
}
