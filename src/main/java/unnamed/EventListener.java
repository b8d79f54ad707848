/*
 * Abstract callback whose onEvent receives an EventData for subclasses to handle.
 */
package unnamed;

public abstract class EventListener {
    public abstract void onEvent(EventData event);
}
