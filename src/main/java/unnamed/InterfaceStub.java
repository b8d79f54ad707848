package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class InterfaceStub extends Binder implements IInterface {
	/**
	 * Construct the stub and attach it to the interface.
	 */
	public InterfaceStub(String descriptor) {
		this.attachInterface(this, descriptor);
	}

	@Override
	public final IBinder asBinder() {
		return this;
	}

	/**
	 * Transact call was received, dispatch it.
	 *
	 * @return {@link #handleTransaction} result.
	 */
	@Override
	public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code > 0xffffff) {
			if (super.onTransact(code, data, reply, flags)) {
				return true;
			}
		} else {
			data.enforceInterface(this.getInterfaceDescriptor());
		}
		return this.handleTransaction(code, data, reply, flags);
	}

	/**
	 * Override this method to handle the transaction.
	 *
	 * @param code  the action code of the request.
	 * @param data  the input data.
	 * @param reply the output data.
	 * @param flags the operation flags.
	 * @return {@code true} to indicate success.
	 */
	public abstract boolean handleTransaction(int code, Parcel data, Parcel reply, int flags);

}
