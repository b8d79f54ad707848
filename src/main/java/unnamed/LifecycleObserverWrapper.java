/*
 * Adds a MenuCallback to, or removes it from, a holder's observer list as the lifecycle crosses a
 * target state, running the holder's runnable after each list change. The up event for the target
 * state registers the callback and the matching down event unregisters it. ON_DESTROY removes the
 * callback through holder.removeCallback instead.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

public final class LifecycleObserverWrapper implements EventObserver {
    public final StyleAttributes holder;
    public final LifecycleState targetState;
    public final MenuCallback observer;

    public LifecycleObserverWrapper(StyleAttributes holder, LifecycleState targetState, MenuCallback observer) {
        this.holder = holder;
        this.targetState = targetState;
        this.observer = observer;
    }

    @Override
    public final void onEvent(LifecycleOwner object, LifecycleEvent event) {
        StyleAttributes holder = this.holder;
        Runnable runnable = (Runnable) holder.runnable;

        CopyOnWriteArrayList observers = (CopyOnWriteArrayList) holder.observers;
        LifecycleState state = this.targetState;
        // Event that moves the lifecycle up into the target state
        int ordinal = state.ordinal();
        LifecycleEvent downEvent = null;
        // Ordinals 2, 3 and 4 map to ON_CREATE, ON_START and ON_RESUME; any other ordinal gives
        // null.
        LifecycleEvent upEvent = ordinal != 2 ? ordinal != 3 ? ordinal != 4 ? null
                : LifecycleEvent.ON_RESUME : LifecycleEvent.ON_START : LifecycleEvent.ON_CREATE;
        MenuCallback callback = this.observer;

        if (event == upEvent) {
            observers.add(callback);
            runnable.run();
        }
        else if (event == LifecycleEvent.ON_DESTROY) {
            holder.removeCallback(callback);
        }
        else {
            // Event that moves the lifecycle down out of the target state
            int downOrdinal = state.ordinal();
            // Mirror of the up mapping: ordinals 2, 3 and 4 leave through ON_DESTROY, ON_STOP and
            // ON_PAUSE.
            if (downOrdinal == 2) downEvent = LifecycleEvent.ON_DESTROY;
            else if (downOrdinal == 3) downEvent = LifecycleEvent.ON_STOP;
            else if (downOrdinal == 4) downEvent = LifecycleEvent.ON_PAUSE;

            if (event == downEvent) {
                observers.remove(callback);
                runnable.run();
            }
        }
    }
}
