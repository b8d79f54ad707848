/*
 * Immutable error value that carries a numeric code, a message and a domain. It compares by value
 * across all three fields, hashes from the same fields and prints itself as pretty-printed JSON.
 */
package unnamed;

import java.util.Objects;

public final class ApiError extends Analytics {
    /**
     * The JsonName annotations give the JSON keys "Code", "Domain" and "Message" for these fields.
     */
    @JsonName("Code")
    private final int code;
    @JsonName("Domain")
    private final String domain;
    @JsonName("Message")
    private final String message;

    public ApiError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    /**
     * The primitive code is boxed into an Integer on each call.
     */
    public final Integer getCode() {
        return this.code;
    }

    public final String getDomain() {
        return this.domain;
    }

    public final String getMessage() {
        return this.message;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ApiError)) {
            return false;
        }
        ApiError error = (ApiError) obj;
        // Code is compared first as a cheap int check, then message, then domain.
        if (this.code != error.code) {
            return false;
        }
        if (!ArrayUtils.areEqual(this.message, error.message)) {
            return false;
        }
        if (!ArrayUtils.areEqual(this.domain, error.domain)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Domain must not be null here, because hashCode is called on it directly.
        return this.domain.hashCode() + AppUtils.hashWithSeed(this.message, Integer.hashCode(this.code) * 31);
    }

    public final String toString() {
        // Serialization uses the DEFAULT naming policy with pretty printing turned on.
        JsonOptions options = new JsonOptions();
        NamingPolicy policy = NamingPolicy.DEFAULT;
        Objects.requireNonNull(policy);
        options.namingPolicy = policy;
        options.prettyPrinting = true;
        return new Gson(options).toJson(this);
    }
}
