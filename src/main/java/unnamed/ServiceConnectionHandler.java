/*
 * Handles Handler messages for one of two owner types, chosen by mode. Mode 0 treats the owner as
 * a MultiStateHolder and resends a connection record. Any other mode treats it as a
 * ClientSupervisor and maintains its table of service connections. Each branch holds the owner's
 * lock object while it reads or changes state. Returning false for unknown what codes lets the
 * Handler fall back to its own handleMessage.
 */
package unnamed;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public final class ServiceConnectionHandler implements Handler.Callback {

    public final int mode;
    public final Object owner;

    public ServiceConnectionHandler(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    private boolean handleRecordMessage(Message msg) {
        if (msg.what != 0) {
            return false;
        } else {
            MultiStateHolder holder = (MultiStateHolder) this.owner;
            ConnectionRecord record = (ConnectionRecord) msg.obj;

            // The record is resent only if it is still one of the holder's two current records. A
            // record that has since been replaced is ignored, but the message still counts as
            // handled.
            synchronized (holder.primary) {
                if ((ConnectionRecord) holder.tertiary == record || (ConnectionRecord) holder.quaternary == record) {
                    holder.tryResendMessage(record, 2);
                }
            }

            return true;
        }
    }

    private boolean handleSupervisorMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            // What 0 checks whether the connection under this key is idle and, if so, unbinds it.
            case 0: {
                ClientSupervisor supervisor = (ClientSupervisor) this.owner;
                synchronized (supervisor.connections) {
                    ConnectionKey key = (ConnectionKey) msg.obj;
                    ConnectionState connectionState = (ConnectionState) supervisor.connections.get(key);
                    // Unbind connections that no longer have pending requests
                    if (connectionState != null && connectionState.pendingRequests.isEmpty()) {
                        // Only a bound connection is unbound. Before that, pending what-1 messages
                        // for its key are removed from the supervisor's handler so they cannot
                        // fire after the unbind. The entry leaves the table whether or not it was
                        // bound.
                        if (connectionState.bound) {
                            ConnectionKey stateKey = connectionState.key;
                            ClientSupervisor stateSupervisor = connectionState.supervisor;
                            stateSupervisor.handler.removeMessages(1, stateKey);
                            stateSupervisor.connectionPool.unbindService(stateSupervisor.context, connectionState);
                            connectionState.bound = false;
                            connectionState.status = 2;
                        }

                        supervisor.connections.remove(key);
                    }
                }
                return true;
            }
            // What 1 is a timeout check. It acts only on a connection whose status is 3, telling
            // it that it was disconnected.
            case 1: {
                ClientSupervisor supervisor = (ClientSupervisor) this.owner;
                synchronized (supervisor.connections) {
                    ConnectionKey key = (ConnectionKey) msg.obj;
                    ConnectionState serviceConnection = (ConnectionState) supervisor.connections.get(key);

                    if (serviceConnection != null && serviceConnection.status == 3) {
                        String keyText = String.valueOf(key);
                        // The capacity is the key text plus 47, the length of the fixed message
                        // prefix including its trailing space.
                        int capacity = keyText.length() + 47;
                        Log.e(
                                "GmsClientSupervisor",
                                (new StringBuilder(capacity)).append("Timeout waiting for ServiceConnection callback ").append(keyText).toString(),
                                new Exception()
                        );

                        ComponentName componentName = serviceConnection.componentName;
                        if (componentName == null) {
                            key.getClass();
                            componentName = null;
                        }

                        // When the connection has no component name, a placeholder built from the
                        // key's package name and the class name "unknown" is passed to
                        // onServiceDisconnected.
                        if (componentName == null) {
                            String packageName = key.packageName;
                            JsonUtils.checkNotNull(packageName);
                            componentName = new ComponentName(packageName, "unknown");
                        }

                        serviceConnection.onServiceDisconnected(componentName);
                    }
                }
                return true;
            }
        }

        // Any other what code is reported as unhandled.
        return false;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        int mode = this.mode;
        switch (mode) {
            case 0:
                return this.handleRecordMessage(msg);
            default:
                return this.handleSupervisorMessage(msg);
        }
    }

}
