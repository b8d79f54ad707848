/*
 * Tears down a service connection, chosen by kind. Kind 0 takes the binding from a ServiceRef,
 * unlinks its death recipient and marks it disconnected. Other kinds use the target as the binding
 * and, under its lock, drop one reference. They unbind and release only when no references remain.
 */
package unnamed;

public final class ServiceUnbinder extends ExecutableBase {

    public final int kind;
    public final Object target;

    public ServiceUnbinder(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void execute() {
        ServiceBinding serviceBinding;
        switch(this.kind) {
            case 0:
                serviceBinding = (ServiceBinding) ((ServiceRef) this.target).binding;
                serviceBinding.logger.log("unlinkToDeath");
                // Expects a binder to be set; the recipient passed must be the one that was
                // linked.
                serviceBinding.binder.asBinder().unlinkToDeath(serviceBinding.deathRecipient, 0);
                serviceBinding.binder = null;
                serviceBinding.connected = false;
                break;
            default:
                Object lock = ((ServiceBinding) this.target).lock;

                synchronized (lock) {
                    // Examples: a count of 2 becomes 1 and the connection stays open; a count of 1
                    // dropping to 0, or a count already at 0 or below, leads to unbinding.
                    if (!(((ServiceBinding) this.target).refCount.get() <= 0 || ((ServiceBinding) this.target).refCount.decrementAndGet() <= 0)) {
                        ((ServiceBinding) this.target).logger.log("Leaving the connection open for other ongoing calls.");
                        break;
                    } else {
                        // Unbinding is skipped when no binder is held, but release still runs.
                        if (((ServiceBinding) this.target).binder != null) {
                            ((ServiceBinding) this.target).logger.log("Unbind from service.");
                            ((ServiceBinding) this.target).context.unbindService(((ServiceBinding) this.target).serviceConnection);
                            ((ServiceBinding) this.target).connected = false;
                            ((ServiceBinding) this.target).binder = null;
                            ((ServiceBinding) this.target).serviceConnection = null;
                        }

                        ((ServiceBinding) this.target).release();
                        break;
                    }
                }
        }
    }
}
