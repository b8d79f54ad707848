/*
 * Result of an apply attempt: not applied, applied immediately, or deferred until the next run.
 */
package unnamed;

public enum ApplyStatus {
    NOT_APPLIED,
    APPLIED_IMMEDIATELY,
    APPLIED_FOR_NEXT_RUN
}
