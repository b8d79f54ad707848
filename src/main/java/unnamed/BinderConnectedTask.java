/*
 * Finishes a service bind once its binder arrives. It turns the raw binder into the owning
 * manager's service interface and links the manager's death recipient to it. It then clears the
 * pending-bind flag and runs, in queue order, the tasks that were waiting for the connection.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public final class BinderConnectedTask extends ServiceTask {
    public final IBinder binder;
    public final BinderConnection holder;

    public BinderConnectedTask(BinderConnection connection, IBinder iBinder) {
        this.holder = connection;
        this.binder = iBinder;
    }

    @Override
    public final void execute() {
        RemoteServiceManager manager = (RemoteServiceManager) this.holder.owner;
        manager.service = (IInterface) manager.binderConverter.asInterface(this.binder);
        ServiceLogger logger = manager.logger;
        logger.debug("linkToDeath");
        try {
            manager.service.asBinder().linkToDeath(manager.deathRecipient, 0);
        } catch (RemoteException e) {
            // A failed link is only logged. The service stays stored and the queued tasks still
            // run.
            logger.error(e, "linkToDeath failed");
        }
        manager.bindingPending = false;
        ArrayList pendingTasks = manager.pendingTasks;
        int size = pendingTasks.size();
        for (int i = 0; i < size; i++) {
            ((Runnable) pendingTasks.get(i)).run();
        }
        manager.pendingTasks.clear();
    }
}
