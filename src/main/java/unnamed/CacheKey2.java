/*
 * Cache key that adds an optional signature string to the key and content held by CacheKeyBase.
 * equals compares all three strings, and hashCode mixes the signature into the base hash. describe
 * and toString both delegate to KeyFormat.DEFAULT and differ only in the boolean flag.
 */
package unnamed;

import java.util.Arrays;

public final class CacheKey2 extends CacheKeyBase {
    public final String signature;

    public CacheKey2(String key, String content, String signature) {
        super(key, content);
        this.signature = signature;
    }

    @Override
    public final String describe() {
        return KeyFormat.DEFAULT.format(this, true);
    }

    @Override
    public final boolean equals(Object other) {
        boolean isEqual = true;
        if (other != this) {
            // An exact class match is required, so no other CacheKeyBase subtype ever equals a
            // CacheKey2.
            if (other == null || !other.getClass().equals(CacheKey2.class)) {
                return false;
            }
            CacheKey2 cacheKey = (CacheKey2) other;
            String keyOther = cacheKey.key;
            String keyThis = this.key;
            if ((keyThis != keyOther && !keyThis.equals(keyOther))) {
                return false;
            }
            String contentOther = cacheKey.content;
            String contentThis = this.content;
            if ((contentThis != contentOther && !contentThis.equals(contentOther))) {
                return false;
            }
            String sigOther = cacheKey.signature;
            String sigThis = this.signature;
            // Unlike key and content, signature may be null: two null signatures count as equal,
            // and a null against a non-null one does not.
            if (sigThis != sigOther && (sigThis == null || !sigThis.equals(sigOther))) {
                return false;
            }
        }
        return isEqual;
    }

    @Override
    public final int hashCode() {
        // Arrays.hashCode of one element is 31 plus that element's hash, so a null signature gives
        // 31 + 31 * super.hashCode().
        return Arrays.hashCode(new Object[]{this.signature}) + super.hashCode() * 31;
    }

    @Override
    public final String toString() {
        return KeyFormat.DEFAULT.format(this, false);
    }
}
