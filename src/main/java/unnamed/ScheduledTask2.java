/*
 * ScheduledFuture whose timing comes from an inner future, obtained by passing a DbxFilesClient
 * that wraps this object to the xk0 scheduler's b. getDelay and compareTo delegate to that inner
 * future. b cancels it, passing true for interruption only when the stored value a is a u0 whose a
 * flag is set.
 */
package unnamed;

import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ScheduledTask2 extends FirebaseHub implements ScheduledFuture {
    public final ScheduledFuture future;

    public ScheduledTask2(xk0 scheduler) {
        this.future = scheduler.b(new DbxFilesClient(this, 16));
    }

    @Override
    public final void b() {
        ScheduledFuture future = this.future;
        Object value = this.a;
        future.cancel(value instanceof u0 && ((u0)value).a);
    }

    @Override
    public final int compareTo(Object o) {
        Delayed delayed = (Delayed)o;
        return this.future.compareTo(delayed);
    }

    @Override
    public final long getDelay(TimeUnit timeUnit) {
        return this.future.getDelay(timeUnit);
    }
}
