/*
 * Marker interface extending EventSink without adding any methods.
 */
package unnamed;

public interface Subscriber extends EventSink {
}
