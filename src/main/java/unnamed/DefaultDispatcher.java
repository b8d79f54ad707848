/*
 * Singleton dispatcher that sends every submitted Runnable to one k90 scheduler, built in the
 * static initializer from sn3 settings. g and h both hand work to that scheduler and differ only
 * in the int passed along (6 versus 2). close always throws UnsupportedOperationException, and m
 * exposes the same scheduler as an Executor.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class DefaultDispatcher extends gv0 {
    public static final DefaultDispatcher INSTANCE = new DefaultDispatcher();

    public k90 coroutineScheduler;

    static {
        int n = sn3.c;
        int n2 = sn3.d;
        long l = sn3.e;
        String string = sn3.a;
        DefaultDispatcher defaultScheduler = INSTANCE;
        // The scheduler is created once, after INSTANCE exists, so every caller shares it.
        defaultScheduler.coroutineScheduler = new k90(n, n2, l, string);
    }

    @Override
    public final void close() {
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public final void g(a90 context, Runnable runnable) {
        k90.g(this.coroutineScheduler, runnable, 6);
    }

    @Override
    public final void h(a90 context, Runnable runnable) {
        k90.g(this.coroutineScheduler, runnable, 2);
    }

    @Override
    public final e90 l(int n, String string) {
        // The request is checked against a parallelism of 1. If sn3.c is at least 1, it returns
        // this dispatcher, wrapped in a DispatcherWrapper when a name is given; otherwise the
        // superclass decides.
        JsonUtils.p(1);
        int n2 = sn3.c;
        if (1 >= n2) {
            if (string != null) {
                return new DispatcherWrapper(this, string);
            }
            return this;
        }
        return super.l(1, string);
    }

    @Override
    public final Executor m() {
        return this.coroutineScheduler;
    }

    @Override
    public final String toString() {
        return "Dispatchers.Default";
    }
}
