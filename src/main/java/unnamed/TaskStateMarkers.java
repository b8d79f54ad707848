/*
 * Holds two named sentinel markers, REMOVED_TASK and CLOSED_EMPTY, shared as static constants.
 */
package unnamed;

public abstract class TaskStateMarkers
{
    public static final NamedMarker closedEmpty;
    public static final NamedMarker removedTask;
    
    static {
        removedTask = new NamedMarker("REMOVED_TASK", 7);
        closedEmpty = new NamedMarker("CLOSED_EMPTY", 7);
    }
}
