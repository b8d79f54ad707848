package unnamed;

import android.net.Uri;
import android.text.TextUtils;

public final class ti3 implements Comparable {

    public final Uri storageUri;
    public final x01 authWrapper;

    public ti3(Uri uri, x01 storage) {
        kc0.g("storageUri cannot be null", uri != null);
        this.storageUri = uri;
        this.authWrapper = storage;
    }

    public final ti3 getChild(String str) {
        kc0.g("childName cannot be null or empty", !TextUtils.isEmpty(str));
        String normalized = hw1.H(str);
        Uri.Builder buildUpon = this.storageUri.buildUpon();
        String encode;
        if (TextUtils.isEmpty(normalized)) {
            encode = "";
        } else {
            String encoded = Uri.encode(normalized);
            kc0.n(encoded);
            // For example, a normalized a/b c encodes to a%2Fb%20c and becomes a/b%20c, so the
            // slash still splits segments.
            encode = encoded.replace("%2F", "/");
        }
        return new ti3(buildUpon.appendEncodedPath(encode).build(), this.authWrapper);
    }

    @Override
    public final int compareTo(Object other) {
        return this.storageUri.compareTo(((ti3) other).storageUri);
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof ti3) && ((ti3) obj).toString().equals(toString());
    }

    @Override
    public final int hashCode() {
        return toString().hashCode();
    }

    @Override
    public final String toString() {
        return "gs://" + this.storageUri.getAuthority() + this.storageUri.getEncodedPath();
    }
}
