/*
 * Three telemetry kinds; ordinals follow declaration order, from 0 to 2.
 */
package unnamed;

public enum TelemetryType {
    CRASHLYTICS,
    PERFORMANCE,
    MATT_SAYS_HI
}
