/*
 * Static forwarders to setters on the platform android.net.http HttpEngine.Builder and
 * UrlRequest.Builder, each passing its arguments through unchanged. The builder each setter
 * returns is dropped, so callers keep using the builder they passed in.
 */
package unnamed;

import android.net.http.HttpEngine;
import android.net.http.UrlRequest;

import java.time.Instant;
import java.util.Set;

public abstract class HttpEngineBuilderHelper {
    public static void applyBrotli(HttpEngine.Builder builder, boolean enabled) {
        builder.setEnableBrotli(enabled);
    }

    public static void applyCacheDisabled(UrlRequest.Builder builder, boolean disabled) {
        builder.setCacheDisabled(disabled);
    }

    public static void applyDirectExecutor(UrlRequest.Builder builder, boolean allowed) {
        builder.setDirectExecutorAllowed(allowed);
    }

    public static void applyHttp2(HttpEngine.Builder builder, boolean enabled) {
        builder.setEnableHttp2(enabled);
    }

    /**
     * cacheMode is one of the HttpEngine.Builder HTTP_CACHE_ constants and maxSize is the cache
     * limit in bytes.
     */
    public static void applyHttpCache(HttpEngine.Builder builder, int cacheMode, long maxSize) {
        builder.setEnableHttpCache(cacheMode, maxSize);
    }

    public static void applyPinningBypass(HttpEngine.Builder builder, boolean enabled) {
        builder.setEnablePublicKeyPinningBypassForLocalTrustAnchors(enabled);
    }

    /**
     * priority takes a UrlRequest.REQUEST_PRIORITY_ value.
     */
    public static void applyPriority(UrlRequest.Builder builder, int priority) {
        builder.setPriority(priority);
    }

    /**
     * pins holds SHA-256 hashes of public keys for hostName; expiration sets when the pins stop
     * applying.
     */
    public static void applyPublicKeyPins(HttpEngine.Builder builder, String hostName, Set<byte[]> pins, boolean includeSubdomains, Instant expiration) {
        builder.addPublicKeyPins(hostName, pins, includeSubdomains, expiration);
    }

    public static void applyQuic(HttpEngine.Builder builder, boolean enabled) {
        builder.setEnableQuic(enabled);
    }

    /**
     * Hints that host serves QUIC: port is the origin port and alternatePort the one QUIC should
     * use.
     */
    public static void applyQuicHint(HttpEngine.Builder builder, String host, int port, int alternatePort) {
        builder.addQuicHint(host, port, alternatePort);
    }

    public static void applyStoragePath(HttpEngine.Builder builder, String path) {
        builder.setStoragePath(path);
    }

    public static void applyTrafficStatsTag(UrlRequest.Builder builder, int tag) {
        builder.setTrafficStatsTag(tag);
    }

    public static void applyUserAgent(HttpEngine.Builder builder, String userAgent) {
        builder.setUserAgent(userAgent);
    }
}
