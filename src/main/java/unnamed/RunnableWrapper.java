package unnamed;

/** Runs the given runnable, if any (kind 0: the sign-in was refused, 1: it went through). */
public final class RunnableWrapper implements Runnable {
    public final Runnable runnable;
    public final int kind;

    public RunnableWrapper(Runnable runnable, int kind) {
        this.runnable = runnable;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (runnable != null) runnable.run();
    }
}
