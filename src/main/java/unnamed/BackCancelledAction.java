/*
 * Runs one of two actions on a back dispatcher, chosen by index, and always returns
 * UnitValue.instance. Index 1 tells the most recently added enabled callback that back was
 * cancelled; index 0 and every other value call dispatcher.b().
 */
package unnamed;

import java.util.ListIterator;

public final class BackCancelledAction extends LambdaBase implements ValueSupplier {
    /**
     * Selects the branch in invoke(); only 1 differs, since 0 and all other values take the same
     * path.
     */
    public final int index;
    public final androidx.activity.b dispatcher;

    public BackCancelledAction(androidx.activity.b dispatcher, int index) {
        super(0);
        this.index = index;
        this.dispatcher = dispatcher;
    }

    @Override
    public final Object invoke() {
        int index = this.index;
        UnitValue unit = UnitValue.instance;
        androidx.activity.b dispatcher = this.dispatcher;
        switch (index) {
            case 0:
                dispatcher.b();
                return unit;
            case 1:
                // Notify the last enabled callback that back was cancelled
                CallbackDeque callbacks = dispatcher.b;
                // Starting the iterator at count() and walking with previous() scans from the last
                // callback to the first, so the newest enabled one wins; with none enabled, obj
                // stays null.
                ListIterator listIterator = callbacks.listIterator(callbacks.count());
                Object obj;
                while (true) {
                    if (!listIterator.hasPrevious()) {
                        obj = null;
                        break;
                    }
                    Object previous = listIterator.previous();
                    if (((BackCallback) previous).isEnabled()) {
                        obj = previous;
                        break;
                    }
                }
                BackCallback callback = (BackCallback) obj;
                // c is cleared before the callback runs, and it is cleared even when no enabled
                // callback was found.
                dispatcher.c = null;
                if (callback != null) {
                    callback.handleOnBackCancelled();
                }
                return unit;
            default:
                dispatcher.b();
                return unit;
        }
    }
}
