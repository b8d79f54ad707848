package unnamed;

/**
 * Mutable per-request settings: primary and fallback headers, priority, id, timeout, retry count,
 * optional enabled flag and network source.
 */
public final class RequestOptions {
    public HeaderInfo primaryHeaders;
    public HeaderInfo fallbackHeaders;
    public int priority = 0;
    public int id = -1;
    public long timeoutMillis = 0;
    public int retryCount = 0;
    /**
     * Boxed, so it starts as null rather than false.
     */
    public Boolean enabled;
    public NetworkSource networkSource = NetworkSource.CRONET_SOURCE_UNSPECIFIED;
}
