/*
 * Runnable that hands a connected MeasurementService to its owner's client; mode 0 takes the local
 * path and any other mode takes the remote one. Both paths reset the owner's connecting flag under
 * its lock. Unless the client is already connected, they then store the service and let the client
 * run its queued work. The remote path also shuts down the client's executor afterwards.
 */
package unnamed;

import java.util.concurrent.ExecutorService;

public final class ConnectionTask implements Runnable {
    public final int mode;
    public final MeasurementService connection;
    public final MeasurementServiceConnection owner;

    public ConnectionTask(MeasurementServiceConnection owner, MeasurementService connection, int mode) {
        this.mode = mode;
        this.connection = connection;
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                MeasurementServiceConnection serviceConnection = this.owner;
                MeasurementService service = this.connection;
                // Holding the owner's lock keeps the connecting reset and the service hand-off in
                // one step for other code that synchronizes on the same connection.
                synchronized (serviceConnection) {
                    serviceConnection.connecting = false;
                    MeasurementServiceClient client = serviceConnection.client;
                    // An already connected client keeps its current service and the new one is
                    // ignored, though connecting is still cleared.
                    if (client.isConnected()) {
                        return;
                    }
                    MeasurementLog log = ((MeasurementRuntime) client.runtime).log;
                    MeasurementRuntime.checkInitialized(log);
                    log.serviceLog.log("Connected to service");
                    client.checkThread();
                    // The service is stored before onServiceConnected and processPending so both
                    // see it.
                    client.service = service;
                    client.onServiceConnected();
                    client.processPending();
                    return;
                }
            default:
                MeasurementServiceConnection remoteConnection = this.owner;
                MeasurementService remoteService = this.connection;
                synchronized (remoteConnection) {
                    remoteConnection.connecting = false;
                    MeasurementServiceClient remoteClient = remoteConnection.client;
                    if (!remoteClient.isConnected()) {
                        MeasurementLog remoteLog = ((MeasurementRuntime) remoteClient.runtime).log;
                        MeasurementRuntime.checkInitialized(remoteLog);
                        remoteLog.remoteServiceLog.log("Connected to remote service");
                        remoteClient.checkThread();
                        JsonUtils.checkNotNull(remoteService);
                        remoteClient.service = remoteService;
                        remoteClient.onServiceConnected();
                        remoteClient.processPending();
                    }
                }
                // Runs after the lock is released, whether or not the service was taken; the
                // executor is nulled so a later run skips the shutdown.
                MeasurementServiceClient ownerClient = this.owner.client;
                ExecutorService executorService = ownerClient.executor;
                if (executorService != null) {
                    executorService.shutdownNow();
                    ownerClient.executor = null;
                    return;
                }
                return;
        }
    }
}
