/*
 * Maps each lifecycle event's ordinal to a fixed case number for switch statements, from 1 for
 * ON_CREATE through 7 for ON_ANY.
 */
package unnamed;

/** Switch indexes for the lifecycle events. */
public abstract class LifecycleEventMap {
    public static final int[] $SwitchMap$unnamed$LifecycleEvent;

    static {
        // The array is sized from the enum when the class loads, and any ordinal left unmapped
        // keeps the value 0.
        int[] indexes = new int[LifecycleEvent.values().length];
        // Each entry has its own guard, so if a constant is missing at run time its
        // NoSuchFieldError is swallowed and the other entries are still filled.
        try {
            indexes[LifecycleEvent.ON_CREATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[LifecycleEvent.ON_START.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[LifecycleEvent.ON_RESUME.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[LifecycleEvent.ON_PAUSE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[LifecycleEvent.ON_STOP.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[LifecycleEvent.ON_DESTROY.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[LifecycleEvent.ON_ANY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$LifecycleEvent = indexes;
    }
}
