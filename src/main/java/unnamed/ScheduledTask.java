/*
 * Holds a command and its timing until b is called with a d53 completer, then schedules it on the
 * wk0 executor's b service. Mode 0 uses scheduleAtFixedRate, where period separates start times;
 * any other mode uses scheduleWithFixedDelay, where period runs from the end of one run to the
 * next start. Either way the command is wrapped in uk0 with the completer, tagged 0 or 2.
 */
package unnamed;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ScheduledTask implements xk0 {
    public final int scheduleMode;
    public final wk0 executor;
    public final Runnable command;
    public final long initialDelay;
    public final long period;
    public final TimeUnit unit;

    public ScheduledTask(final wk0 executor,
                          final Runnable command,
                          final long initialDelay,
                          final long period,
                          final TimeUnit unit,
                          final int scheduleMode) {
        this.scheduleMode = scheduleMode;
        this.executor = executor;
        this.command = command;
        this.initialDelay = initialDelay;
        this.period = period;
        this.unit = unit;
    }

    @Override
    public final ScheduledFuture b(final d53 completer) {
        switch (scheduleMode) {
            case 0:
                final wk0 executor = this.executor;
                // With a 10 s period and 3 s runs, fixed rate starts at 0, 10, 20 s while fixed
                // delay starts at 0, 13, 26 s.
                return executor.b.scheduleAtFixedRate(new uk0(executor, this.command, completer, 0), this.initialDelay, this.period, this.unit);
            default : final wk0 executor2 = this.executor;
                return executor2.b.scheduleWithFixedDelay(new uk0(executor2, this.command, completer,2), this.initialDelay, this.period, this.unit);
        }
    }
}
