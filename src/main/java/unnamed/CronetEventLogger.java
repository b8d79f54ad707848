/*
 * Turns network engine events into stats atoms through StatsEventWriter. Traffic samples pass a
 * rate limiter that lets at most one through per second. Each skipped sample is added to a shared
 * atomic counter, and the next written sample reports that count. Builder-init and engine-creation
 * events map enum ordinals, version parts and experimental options into atom fields. Each write
 * opens a trace section that is closed on both success and failure.
 */
package unnamed;

import android.os.SystemClock;
import android.os.Trace;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

public final class CronetEventLogger extends Callback {
    /**
     * Shared by all callers; its count and window start are only read or changed while holding its
     * lock.
     */
    public final SampleRateLimiter sampleLimiter;
    /**
     * Number of samples skipped since the last written one. It is reset when a sample claims it
     * and restored if that sample fails to write.
     */
    public final AtomicInteger pendingDropCount = new AtomicInteger();

    public CronetEventLogger() {
        super(11);
        sampleLimiter = new SampleRateLimiter();
    }

    // Never returns 0 or -1: values from -1 upward are shifted by two.
    @Override
    public final long nextRandomId() {
        long x = ThreadLocalRandom.current().nextLong(Long.MIN_VALUE + 1, Long.MAX_VALUE - 2);
        // nextLong's upper bound is exclusive, so x lies in [MIN+1, MAX-3]; shifting -1..MAX-3 by
        // two gives 1..MAX-1 without overflow. For example, x = -1 becomes 1 and x = 0 becomes 2.
        return x >= -1 ? x + 2 : x;
    }

    @Override
    public final void writeTrafficSample(long engineId, TrafficInfo trafficSample) {
        SampleRateLimiter limiter = this.sampleLimiter;
        boolean allowed = true;
        // At most one sample per second is written; the others are only counted.
        synchronized (limiter.lock) {
            // elapsedRealtime is monotonic, so changing the wall clock does not reopen or extend
            // the window.
            long now = SystemClock.elapsedRealtime();
            // A new window opens once 1000 ms have passed since the last one began, and the sample
            // that opens it counts as 1. With a window started at 5000, a sample at 5400 is
            // dropped and a sample at 6000 opens a new window.
            if (limiter.windowStartMillis + 1000L <= now) {
                limiter.count = 1;
                limiter.windowStartMillis = now;
            } else {
                int count = limiter.count;
                // Once the count reaches one, every further sample in the same window is rejected.
                if (count >= 1) {
                    allowed = false;
                } else {
                    limiter.count = count + 1;
                }
            }
        }
        if (!allowed) {
            this.pendingDropCount.incrementAndGet();
            return;
        }
        // getAndSet claims the pending drops atomically, so two concurrent writers cannot both
        // report the same drops.
        int droppedCount = this.pendingDropCount.getAndSet(0);
        try {
            TraceHelper.beginSection("CronetLoggerImpl#writeCronetTrafficReported");
            try {
                // Sizes are reported as buckets of kilobytes.
                NetworkUtils.checkNonNegative(trafficSample.requestHeaderSize, "Request header size is negative");
                // Header size in kilobytes falls into buckets 1 to 5 by range, and anything beyond
                // the last range gets 6; for example, 2048 bytes is 2.0 KB and lands in bucket 2.
                int requestHeaderBucket = NetworkUtils.isInRange(((double) trafficSample.requestHeaderSize) / 1024.0, 0, 1) ? 1 : NetworkUtils.isInRange(((double) trafficSample.requestHeaderSize) / 1024.0, 1, 10) ? 2 : NetworkUtils.isInRange(((double) trafficSample.requestHeaderSize) / 1024.0, 10, 25) ? 3 : NetworkUtils.isInRange(((double) trafficSample.requestHeaderSize) / 1024.0, 25, 50) ? 4 : NetworkUtils.isInRange(((double) trafficSample.requestHeaderSize) / 1024.0, 50, 100) ? 5 : 6;
                NetworkUtils.checkNonNegative(trafficSample.requestBodySize, "Request body size is negative");
                // Body sizes use a finer scheme: exactly 0 gives 1, anything strictly between 0
                // and 10 KB gives 2, and then ranges up to 5000 KB give 3 to 7, with 8 beyond
                // that. For example, 5120 bytes (5.0 KB) gives 2 and 102400 bytes (100 KB) gives
                // 4.
                int requestBodyBucket = ((double) trafficSample.requestBodySize) / 1024.0 == 0.0d ? 1 : (((double) trafficSample.requestBodySize) / 1024.0 <= 0.0d || ((double) trafficSample.requestBodySize) / 1024.0 >= 10.0d) ? NetworkUtils.isInRange(((double) trafficSample.requestBodySize) / 1024.0, 10, 50) ? 3 : NetworkUtils.isInRange(((double) trafficSample.requestBodySize) / 1024.0, 50, 200) ? 4 : NetworkUtils.isInRange(((double) trafficSample.requestBodySize) / 1024.0, 200, 500) ? 5 : NetworkUtils.isInRange(((double) trafficSample.requestBodySize) / 1024.0, 500, 1000) ? 6 : NetworkUtils.isInRange(((double) trafficSample.requestBodySize) / 1024.0, 1000, 5000) ? 7 : 8 : 2;
                NetworkUtils.checkNonNegative(trafficSample.responseHeaderSize, "Response header size is negative");
                // Same bucketing as the request header size.
                int responseHeaderBucket = NetworkUtils.isInRange(((double) trafficSample.responseHeaderSize) / 1024.0, 0, 1) ? 1 : NetworkUtils.isInRange(((double) trafficSample.responseHeaderSize) / 1024.0, 1, 10) ? 2 : NetworkUtils.isInRange(((double) trafficSample.responseHeaderSize) / 1024.0, 10, 25) ? 3 : NetworkUtils.isInRange(((double) trafficSample.responseHeaderSize) / 1024.0, 25, 50) ? 4 : NetworkUtils.isInRange(((double) trafficSample.responseHeaderSize) / 1024.0, 50, 100) ? 5 : 6;
                NetworkUtils.checkNonNegative(trafficSample.responseBodySize, "Response body size is negative");
                // Same bucketing as the request body size.
                int responseBodyBucket = ((double) trafficSample.responseBodySize) / 1024.0 == 0.0d ? 1 : (((double) trafficSample.responseBodySize) / 1024.0 <= 0.0d || ((double) trafficSample.responseBodySize) / 1024.0 >= 10.0d) ? NetworkUtils.isInRange(((double) trafficSample.responseBodySize) / 1024.0, 10, 50) ? 3 : NetworkUtils.isInRange(((double) trafficSample.responseBodySize) / 1024.0, 50, 200) ? 4 : NetworkUtils.isInRange(((double) trafficSample.responseBodySize) / 1024.0, 200, 500) ? 5 : NetworkUtils.isInRange(((double) trafficSample.responseBodySize) / 1024.0, 500, 1000) ? 6 : NetworkUtils.isInRange(((double) trafficSample.responseBodySize) / 1024.0, 1000, 5000) ? 7 : 8 : 2;
                int statusCode = trafficSample.statusCode;
                MessageDigest messageDigest = HashUtils.messageDigest;
                // Stays 0 when no digest is available or the endpoint is null or empty.
                long extensionId = 0;
                if (messageDigest != null) {
                    String endpoint = trafficSample.endpoint;
                    if (endpoint != null && !endpoint.isEmpty()) {
                        byte[] bytes = endpoint.getBytes(StandardCharsets.UTF_8);
                        if (bytes != null && bytes.length != 0) {
                            // The id is the first eight digest bytes read as a big-endian long,
                            // ByteBuffer's default order.
                            extensionId = ByteBuffer.wrap(messageDigest.digest(bytes)).getLong();
                        }
                    }
                }
                // The int casts keep only the low 32 bits of each millisecond count.
                int deltaTimeToDestroy = (int) trafficSample.headersLatency.toMillis();
                int totalDeltaTimeToFinish = (int) trafficSample.totalLatency.toMillis();
                int terminalStateOrdinal = BundleUtils.ordinalOf(trafficSample.terminalState);
                // Terminal-state ordinals 0, 1 and 2 map to 1, 2 and 3, and any other ordinal maps
                // to 0; for example, ordinal 2 is sent as 3.
                int networkChangeType = terminalStateOrdinal != 0 ? terminalStateOrdinal != 1 ? terminalStateOrdinal != 2 ? 0 : 3 : 2 : 1;
                int read = trafficSample.readCount;
                int uploadReads = trafficSample.uploadReadCount;
                int callbackExceptions = trafficSample.callbackExceptionCount;
                int hasOpenStreamStatsV2 = BundleUtils.ordinalOf(TextFormatter.toTriState(false));
                int flagValue = BundleUtils.ordinalOf(TextFormatter.toTriState(trafficSample.isBidirectional));
                int errorCode = trafficSample.errorCode;
                int sourceOrdinal = BundleUtils.ordinalOf(1);
                // The source ordinal maps 0 to 0, 1 to 1 and 2 to 100, and anything else to 0;
                // droppedCount reports how many samples were skipped before this one.
                StatsEventWriter.writeAtom704(engineId, requestHeaderBucket, requestBodyBucket, responseHeaderBucket, responseBodyBucket, statusCode, extensionId, deltaTimeToDestroy, totalDeltaTimeToFinish, droppedCount, networkChangeType, read, uploadReads, callbackExceptions, hasOpenStreamStatsV2, flagValue, errorCode, 0, sourceOrdinal != 0 ? sourceOrdinal != 1 ? sourceOrdinal != 2 ? 0 : 100 : 1 : 0, BundleUtils.ordinalOf(TextFormatter.toTriState(false)), trafficSample.initializationRef, 3);
            } catch (Throwable e) {
                try {
                    // The trace section is ended before rethrowing so it is never left open; a
                    // failure while ending it is attached to the original error as suppressed.
                    Trace.endSection();
                } catch (Throwable e1) {
                    e.addSuppressed(e1);
                }
                throw e;
            }
            Trace.endSection();
        } catch (Exception e) {
            // Only Exceptions reach this branch; Errors propagate without restoring the claimed
            // drops.
            this.pendingDropCount.addAndGet(droppedCount);
            // Level 3 is Log.DEBUG, so the failure is logged only when debug logging is enabled
            // for the tag.
            if (Log.isLoggable("lc0", 3)) {
                Log.d("lc0", "Failed to log cronet traffic sample for CronetEngine " + engineId + ": " + e.getMessage());
            }
        }
    }

    @Override
    public final void logEngineBuilderInit(BuilderInitInfo builderInitInfo) {
        TraceHelper.beginSection("CronetLoggerImpl#logCronetEngineBuilderInitializedInfo");
        // This method has no outer catch, so any failure propagates to the caller once the trace
        // section is ended.
        try {
            int retryOrdinal = BundleUtils.ordinalOf(builderInitInfo.retryCount);
            // Retry ordinal 0 becomes 1, 1 becomes 2, and any other ordinal becomes 0.
            int retryMode = retryOrdinal != 0 ? retryOrdinal != 1 ? 0 : 2 : 1;
            int builderId = builderInitInfo.id;
            int requestType = 0;
            // Ordinals 1 to 4 pass through unchanged; ordinal 0 and any other ordinal leave
            // requestType at 0.
            switch (builderInitInfo.networkSource.ordinal()) {
                case 1:
                    requestType = 1;
                    break;
                case 2:
                    requestType = 2;
                    break;
                case 3:
                    requestType = 3;
                    break;
                case 4:
                    requestType = 4;
                    break;
            }
            int hasOpenStreamStatsV2 = BundleUtils.ordinalOf(TextFormatter.toTriState(builderInitInfo.enabled));
            // When fallbackHeaders is null, all four of its version parts are sent as -1.
            StatsEventWriter.writeAtom762(builderInitInfo.timeoutMillis, retryMode, builderId, requestType, hasOpenStreamStatsV2, builderInitInfo.primaryHeaders.major, builderInitInfo.primaryHeaders.minor, builderInitInfo.primaryHeaders.build, builderInitInfo.primaryHeaders.patch, builderInitInfo.fallbackHeaders == null ? -1 : builderInitInfo.fallbackHeaders.major, builderInitInfo.fallbackHeaders == null ? -1 : builderInitInfo.fallbackHeaders.minor, builderInitInfo.fallbackHeaders == null ? -1 : builderInitInfo.fallbackHeaders.build, builderInitInfo.fallbackHeaders != null ? builderInitInfo.fallbackHeaders.patch : -1, builderInitInfo.priority);
        } catch (Throwable e) {
            try {
                Trace.endSection();
            } catch (Throwable e1) {
                e.addSuppressed(e1);
            }
            throw e;
        }
        Trace.endSection();
    }

    @Override
    public final void logEngineCreation(long engineId, EngineCreationInfo callerEngineInfo, VersionInfo fallbackEngineInfo) {
        // Integer options that are absent are reported as -1.
        Integer missingValue = -1;
        try {
            TraceHelper.beginSection("CronetLoggerImpl#writeCronetEngineCreation");
            try {
                // The same parsed options supply the summary, every individual option below and
                // the parse status.
                ExperimentalOptions parser = new ExperimentalOptions(callerEngineInfo.experimentalOptions);
                int fallbackExecutorSize = fallbackEngineInfo.major;
                int fallbackExecutorActiveCount = fallbackEngineInfo.minor;
                int fallbackExecutorCompletedTaskCount = fallbackEngineInfo.build;
                int fallbackExecutorTaskCount = fallbackEngineInfo.patch;
                boolean enableQuic = callerEngineInfo.quicEnabled;
                boolean enableHttp2 = callerEngineInfo.http2Enabled;
                int cacheMode;
                // Cache modes 0 to 3 are shifted up by one. Any other value throws, the outer
                // catch logs it, and no atom is written.
                switch (callerEngineInfo.httpCacheMode) {
                    case 0:
                        cacheMode = 1;
                        break;
                    case 1:
                        cacheMode = 2;
                        break;
                    case 2:
                        cacheMode = 3;
                        break;
                    case 3:
                        cacheMode = 4;
                        break;
                    default:
                        throw new IllegalArgumentException("Expected httpCacheMode to range from 0 to 3");
                }
                // Boolean options default to null, so an absent option reaches toTriState as null
                // rather than false; the atom also carries the process uid.
                StatsEventWriter.writeAtom703(engineId, fallbackExecutorSize, fallbackExecutorActiveCount, fallbackExecutorCompletedTaskCount, fallbackExecutorTaskCount, 3, enableQuic, enableHttp2, cacheMode, callerEngineInfo.brotliEnabled, callerEngineInfo.networkQualityEstimatorEnabled, callerEngineInfo.threadPriority, parser.getOptionsSummary(),
                        BundleUtils.ordinalOf(TextFormatter.toTriState((Boolean) parser.getOption("QUIC", "store_server_configs_in_properties", null, Boolean.class))),
                        (Integer) parser.getOption("QUIC", "max_server_configs_stored_in_properties", missingValue, Integer.class),
                        (Integer) parser.getOption("QUIC", "idle_connection_timeout_seconds", missingValue, Integer.class),
                        BundleUtils.ordinalOf(TextFormatter.toTriState((Boolean) parser.getOption("QUIC", "goaway_sessions_on_ip_change", null, Boolean.class))),
                        BundleUtils.ordinalOf(TextFormatter.toTriState((Boolean) parser.getOption("QUIC", "close_sessions_on_ip_change", null, Boolean.class))),
                        BundleUtils.ordinalOf(TextFormatter.toTriState((Boolean) parser.getOption("QUIC", "migrate_sessions_on_network_change_v2", null, Boolean.class))),
                        BundleUtils.ordinalOf(TextFormatter.toTriState((Boolean) parser.getOption("QUIC", "migrate_sessions_early_v2", null, Boolean.class))),
                        BundleUtils.ordinalOf(TextFormatter.toTriState((Boolean) parser.getOption("QUIC", "disable_bidirectional_streams", null, Boolean.class))),
                        (Integer) parser.getOption("QUIC", "max_time_before_crypto_handshake_seconds", missingValue, Integer.class),
                        (Integer) parser.getOption("QUIC", "max_idle_time_before_crypto_handshake_seconds", missingValue, Integer.class),
                        BundleUtils.ordinalOf(TextFormatter.toTriState((Boolean) parser.getOption("QUIC", "enable_socket_recv_optimization", null, Boolean.class))),
                        BundleUtils.ordinalOf(TextFormatter.toTriState((Boolean) parser.getOption("AsyncDNS", "enable", null, Boolean.class))),
                        BundleUtils.ordinalOf(TextFormatter.toTriState((Boolean) parser.getOption("StaleDNS", "enable", null, Boolean.class))),
                        (Integer) parser.getOption("StaleDNS", "delay_ms", missingValue, Integer.class),
                        (Integer) parser.getOption("StaleDNS", "max_expired_time_ms", missingValue, Integer.class),
                        (Integer) parser.getOption("StaleDNS", "max_stale_uses", missingValue, Integer.class),
                        BundleUtils.ordinalOf(TextFormatter.toTriState((Boolean) parser.getOption("StaleDNS", "allow_other_network", null, Boolean.class))),
                        BundleUtils.ordinalOf(TextFormatter.toTriState((Boolean) parser.getOption("StaleDNS", "persist_to_disk", null, Boolean.class))),
                        (Integer) parser.getOption("StaleDNS", "persist_delay_ms", missingValue, Integer.class),
                        BundleUtils.ordinalOf(TextFormatter.toTriState((Boolean) parser.getOption("StaleDNS", "use_stale_on_name_not_resolved", null, Boolean.class))),
                        BundleUtils.ordinalOf(parser.getParseStatus()), callerEngineInfo.initializationRef, android.os.Process.myUid());
            } catch (Throwable e) {
                try {
                    Trace.endSection();
                } catch (Throwable e1) {
                    e.addSuppressed(e1);
                }
                throw e;
            }
            Trace.endSection();
        } catch (Exception e) {
            // Unlike the traffic path, a failure here only logs at debug level and is not counted
            // anywhere.
            if (Log.isLoggable("lc0", 3)) {
                String tag = "lc0";
                Log.d(tag, "Failed to log CronetEngine:" + engineId + " creation: " + e.getMessage());
            }
        }
    }
}
