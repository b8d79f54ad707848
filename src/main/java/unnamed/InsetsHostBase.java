/*
 * Abstract base for an insets handler whose one state field depends on the constructor used. It
 * holds a ServiceRuntime checked non-null, a new LinkedHashMap, or nothing (the int constructor).
 * Subclasses supply four inset callbacks. The ComponentProvider getters here throw
 * NullPointerException unless overridden.
 */
package unnamed;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;

public abstract class InsetsHostBase implements ComponentProvider {
    public Object state;

    public InsetsHostBase(ServiceRuntime runtime) {
        JsonUtils.requireNonNull(runtime);
        this.state = runtime;
    }

    public InsetsHostBase(int input) {
    }

    /**
     * Valid only after the ServiceRuntime constructor, since state is cast to ServiceRuntime. It
     * ensures the scheduler is initialized and then checks the calling thread.
     */
    public void releaseState() {
        ServiceScheduler scheduler = ((ServiceRuntime) this.state).scheduler;
        ServiceRuntime.ensureInitialized(scheduler);
        scheduler.verifyThread();
    }

    public InsetsHostBase() {
        this.state = new LinkedHashMap();
    }

    public abstract InsetsSnapshot applyChildInsets(InsetsSnapshot insets, List list);

    public abstract InsetsBounds applyWindowInsets(InsetsAnimation animation, InsetsBounds bounds);

    public abstract void onApplyEnd(InsetsAnimation animation);

    public abstract void onApplyStart(InsetsAnimation animation);

    @Override // unnamed.ComponentProvider
    public ServiceClock getClock() {
        throw null;
    }

    @Override // unnamed.ComponentProvider
    public ServiceLogger getLogger() {
        throw null;
    }

    @Override // unnamed.ComponentProvider
    public ServiceConfig getConfig() {
        throw null;
    }

    @Override // unnamed.ComponentProvider
    public ServiceScheduler getScheduler() {
        throw null;
    }

    @Override // unnamed.ComponentProvider
    public Context getContext() {
        throw null;
    }
}
