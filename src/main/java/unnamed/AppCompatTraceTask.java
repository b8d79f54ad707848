package unnamed;

public final class AppCompatTraceTask implements ReadyListener {
    public final DrawerHost owner;

    public AppCompatTraceTask(DrawerHost drawerHost) {
        this.owner = drawerHost;
    }

    @Override
    public final void run() {
        DrawerHost drawerHost = this.owner;
        ActivityDelegate delegate = drawerHost.getActivityDelegate();
        // The delegate is prepared first, then the saved state is consumed, then the delegate is
        // created. Keep this order.
        delegate.prepare();
        // Consume the state stored under the appcompat key before creating the delegate
        ((StateRegistry) drawerHost.stateOwner.registry).consume("androidx:appcompat");
        delegate.create();
    }
}
