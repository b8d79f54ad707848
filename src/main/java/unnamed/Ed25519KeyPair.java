/*
 * Pairs a KeyHolder with a DelegatingCallback once fromKeys has checked that they carry matching
 * Ed25519 keys. The getters expose the KeyHolder and its parameters.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.Arrays;

public final class Ed25519KeyPair extends BaseMenuFragment {
    public final KeyHolder privateKey;
    public final DelegatingCallback publicKey;

    public Ed25519KeyPair(KeyHolder keyHolder, DelegatingCallback delegatingCallback) {
        this.privateKey = keyHolder;
        this.publicKey = delegatingCallback;
    }

    /**
     * The raw key inside the callback must be 32 bytes long. A key pair is derived from its
     * decoded bytes, and that pair's public key must equal the KeyHolder's public key bytes, or a
     * mismatch error is raised through ErrorThrowers.
     */
    public static Ed25519KeyPair fromKeys(KeyHolder keyHolder, DelegatingCallback delegatingCallback) throws GeneralSecurityException {
        RawKey rawKey = (RawKey) delegatingCallback.delegate;
        if (rawKey.bytes.length == 32) {
            if (Arrays.equals(keyHolder.publicKey.getBytes(), CurveUtils.createKeyPair(CurveUtils.decodeScalar(rawKey.getPublicBytes())).getPublicKey())) {
                return new Ed25519KeyPair(keyHolder, delegatingCallback);
            }
            ErrorThrowers.throwGeneralSecurity("Ed25519 keys mismatch");
            return null;
        }
        throw new GeneralSecurityException("Ed25519 key must be constructed with key of length 32 bytes, not " + rawKey.bytes.length);
    }

    @Override
    public final KeyParameters getConfig() {
        return this.privateKey.parameters;
    }

    @Override
    public final BaseScreen getKeyHolder() {
        return this.privateKey;
    }
}
