/*
 * Defers one call of target.handle(argument) until run; kind chooses a switch branch, but both
 * branches make that same call, so any kind gives the same result.
 */
package unnamed;

public final class DispatchRunnable4 implements Runnable {
    public final DispatchTarget target;
    public final DispatchArgument argument;
    public final int kind;

    public DispatchRunnable4(DispatchTarget target, DispatchArgument argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0:
                this.target.handle(this.argument);
                return;
            default:
                this.target.handle(this.argument);
        }
    }
}
