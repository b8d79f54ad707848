/*
 * A single Runnable whose field selects the job run on target: a dispatch on an ItemController, a
 * state-change callback, running or finishing a copied list of TimedTasks, scrolling a list,
 * loading one page, or reporting a position. position is the argument each job uses.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskRunnable3 implements Runnable {
    public final int field;
    public final Object target;
    public int position;

    public TaskRunnable3(Object target, int position, int field) {
        this.field = field;
        this.target = target;
        this.position = position;
    }

    /**
     * The ItemController form always uses job 0 with position -1, so dispatch receives -1 and 4.
     */
    public TaskRunnable3(ItemController target) {
        this.field = 0;
        this.target = target;
        this.position = -1;
    }

    public TaskRunnable3(List list, int position, Throwable t) {
        this.field = 2;
        NullChecks.requireNonNull(list, "initCallbacks cannot be null");
        // The list is copied, so later changes to the caller's list do not change which tasks run.
        this.target = new ArrayList(list);
        this.position = position;
    }

    @Override
    public final void run() {
        switch (field) {
            case 0:
                ((ItemController) target).handler.dispatch(position, 4);
                return;
            case 1:
                MultiTypeCallback multiTypeCallback = (MultiTypeCallback)target;
                int i = position;
                Callback callback = (Callback) multiTypeCallback.target;
                if (callback != null) {
                    callback.onStateChanged(i);
                }
                return;
            case 2:
                ArrayList arrayList = (ArrayList)target;
                int size = arrayList.size();
                int state = position;
                int index = 0;
                // Job 2 reads position as a state: 1 runs every task, and any other value calls
                // onFinish on each.
                if (state != 1) {
                    while (index < size) {
                        ((TimedTask)arrayList.get(index)).onFinish();
                        index++;
                    }
                    return;
                }

                while (index < size) {
                    ((TimedTask)arrayList.get(index)).run();
                    index++;
                }
                return;
            case 3:
                ((CalendarFragment2)target).listView.scrollToPosition(position);
                return;
            case 4:
                PagedLoader loader = (PagedLoader)target;
                RangeLoader rangeLoader = loader.dataSource;

                // A cancelled loader does nothing, and an invalidated data source finishes the
                // loader instead of loading.
                if (!loader.cancelled.get()) {
                    int pageSize = loader.config.pageSize;
                    AtomicBoolean atomicBoolean = (AtomicBoolean)rangeLoader.invalidated;
                    if (atomicBoolean.get()) {
                        loader.finish();
                        return;
                    }

                    // Each page position covers pageSize items, capped by what remains. For
                    // example, pageSize 20, position 2 and 45 items give start 40 and count 5.
                    int start = position * pageSize;
                    int count = Math.min(pageSize, loader.items.size() - start);
                    rangeLoader.load(3, start, count, loader.callback);
                    return;
                }
                
                return;
            default:
                // Every field value outside 0 to 4 treats target as a PositionListener.
                PositionListener positionListener = (PositionListener)target;
                positionListener.onPosition(position);
                return;
        }
    }
}
