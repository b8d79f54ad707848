/*
 * Serves as an abstract base for an operation that carries a status code. Subclasses supply
 * callbacks for a result, a failure, the connection outcome and execution against a client, and a
 * static helper turns a RemoteException into a Status.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class RemoteOperation {
    public final int statusCode;

    public RemoteOperation(int statusCode) {
        this.statusCode = statusCode;
    }

    public static Status statusFromRemoteException(RemoteException remoteException) {
        String nameAndMessage = remoteException.getClass().getSimpleName();
        String s = remoteException.getLocalizedMessage();
        // The message is the exception's simple class name, then ": ", then its localized message.
        // An exception with no message gives, for example, "DeadObjectException: null".
        String statusMessage = nameAndMessage + ": " + s;
        // The status code is always 19, whatever the exception.
        return new Status(19, statusMessage, null, null);
    }

    public abstract void onResult(Status status);

    public abstract void onFailure(Exception exception);

    public abstract void onConnected(PendingResultTracker connectResult, boolean success);

    public abstract void doExecute(ClientConnection client) throws DeadObjectException;
}
