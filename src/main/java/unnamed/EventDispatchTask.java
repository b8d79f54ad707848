/*
 * Dispatches one event by passing a target and a listener to one of six static handlers, chosen by
 * the mode fixed at construction. Each case casts both objects to the types its handler expects.
 * If the mode does not match the concrete objects passed in, the cast throws ClassCastException.
 * Modes 0 to 4 are listed explicitly, and any other value takes the last handler.
 */
package unnamed;

public final class EventDispatchTask implements EventAction {

    public final int mode;
    public final dramerex.h41 target;
    public final AdLoaderListener source;

    public EventDispatchTask(dramerex.h41 target, AdLoaderListener source, int mode) {
        this.mode = mode;
        this.target = target;
        this.source = source;
    }

    @Override
    public final void dispatch() {
        int mode = this.mode;
        AdLoaderListener listener = this.source;
        dramerex.h41 adTarget = this.target;
        switch (mode) {
            case 0:
                dramerex.ff1.a((dramerex.ll1) adTarget, (dramerex.ff1) listener);
                break;
            case 1:
                dramerex.nh.a((dramerex.nu2) adTarget, (dramerex.nh) listener);
                break;
            case 2:
                dramerex.qs2.a((dramerex.ll1) adTarget, (dramerex.qs2) listener);
                break;
            case 3:
                dramerex.ut2.a((dramerex.nu2) adTarget, (dramerex.ut2) listener);
                break;
            case 4:
                dramerex.xg.a((dramerex.ll1) adTarget, (dramerex.xg) listener);
                break;
            default:
                dramerex.zf1.a((dramerex.nu2) adTarget, (dramerex.zf1) listener);
        }

    }
}
