/*
 * Binder stub that receives remote callback calls, reads each call's arguments from the parcel and
 * hands them to a listener on the main thread. onTransact switches on the transaction code. Most
 * cases post a small runnable to a main-looper handler and return at once. Code 7 instead calls
 * the listener directly and writes the bundle it returns into the reply. The listener and handler
 * are fixed at construction and shared by every call.
 */
package unnamed;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

public final class CallbackStub extends Binder implements ICallbackService
{
    /**
     * May be null; each case then still reads its arguments from the parcel but dispatches
     * nothing.
     */
    public final CallbackListener listener;
    public final Handler handler;

    public CallbackStub(CallbackListener listener)
    {
        this.listener = listener;
        // Registering this object under DESCRIPTOR lets a caller in the same process get this
        // object back instead of a proxy.
        this.attachInterface(this, DESCRIPTOR);
        // Bound to the main looper, so the posted listener work runs on the UI thread whichever
        // binder thread delivered the call.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int transactionCode, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Calls in the user transaction range must carry this interface's descriptor
        if (transactionCode >= 1 && transactionCode <= 16777215) {
            data.enforceInterface(DESCRIPTOR);
        }
        // A descriptor query is answered with the interface name alone, before any argument is
        // read.
        if (transactionCode == 1598968902) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        // Copied into locals so every case below works with the same listener and handler
        // references.
        final Handler handler = this.handler;
        final CallbackListener listener = this.listener;
        switch (transactionCode) {
            // Arguments are read in the exact order the caller wrote them; reading in another
            // order would misread the parcel.
            case 2: {
                final int interfaceVersion = data.readInt();
                final Bundle extras = (Bundle) ArrayUtils.readTypedObject(data, Bundle.CREATOR);
                if (listener == null) {
                    break;
                }
                // Posted rather than run inline, so the binder thread returns before the listener
                // executes.
                handler.post(new IntBundleRunnable(this, interfaceVersion, extras, 4));
                return true;
            }
            case 3: {
                final String eventName = data.readString();
                final Bundle extras = (Bundle) ArrayUtils.readTypedObject(data, Bundle.CREATOR);
                if (listener == null) {
                    break;
                }
                handler.post(new StringBundleRunnable(this, eventName, extras, 0));
                return true;
            }
            case 4: {
                final Bundle extras = (Bundle) ArrayUtils.readTypedObject(data, Bundle.CREATOR);
                // Codes 4 and 5 write a no-exception marker into the reply whether or not a
                // listener is present.
                if (listener != null) {
                    handler.post(new BundleRunnable(this, extras, 1));
                }
                reply.writeNoException();
                return true;
            }
            case 5: {
                final String eventName = data.readString();
                final Bundle extras = (Bundle) ArrayUtils.readTypedObject(data, Bundle.CREATOR);
                if (listener != null) {
                    handler.post(new StringBundleRunnable(this, eventName, extras, 1));
                }
                reply.writeNoException();
                return true;
            }
            case 6: {
                final int drawableResId = data.readInt();
                final Uri uri = (Uri) ArrayUtils.readTypedObject(data, Uri.CREATOR);
                // Booleans travel as ints, so any non-zero value reads as true.
                final boolean boolExtra = data.readInt() != 0;
                final Bundle extras2 = (Bundle) ArrayUtils.readTypedObject(data, Bundle.CREATOR);
                if (listener == null) {
                    break;
                }
                handler.post(new UriBundleRunnable(this, drawableResId, uri, boolExtra, extras2));
                return true;
            }
            case 7: {
                final String eventName = data.readString();
                final Bundle extras2 = (Bundle) ArrayUtils.readTypedObject(data, Bundle.CREATOR);
                // Runs on the binder thread and not through the handler, because the reply must
                // hold the listener's result before this call returns; with no listener the result
                // is null.
                final Bundle result = listener == null ? null : listener.extraCallbackWithResult(eventName, extras2);
                reply.writeNoException();
                // The reply carries a flag then the bundle: 1 followed by the bundle's contents,
                // or a lone 0 when there is no result.
                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, 1);
                    return true;
                }
                reply.writeInt(0);
                return true;
            }
            case 8: {
                final int value = data.readInt();
                final int value2 = data.readInt();
                final Bundle extras = (Bundle) ArrayUtils.readTypedObject(data, Bundle.CREATOR);
                if (listener == null) {
                    break;
                }
                handler.post(new TwoIntBundleRunnable(this, value, value2, extras));
                return true;
            }
            case 9: {
                final Bundle extras3 = (Bundle) ArrayUtils.readTypedObject(data, Bundle.CREATOR);
                if (listener == null) {
                    break;
                }
                handler.post(new BundleRunnable(this, extras3, 2));
                return true;
            }
            case 10: {
                // Five ints are read in order before the bundle, and the runnable receives them in
                // that same order.
                final int requestCode = data.readInt();
                final int resultCode = data.readInt();
                final int respCodeExtra = data.readInt();
                final int widgetWidth = data.readInt();
                final int widgetHeight = data.readInt();
                final Bundle extra = (Bundle) ArrayUtils.readTypedObject(data, Bundle.CREATOR);
                if (listener == null) {
                    break;
                }
                handler.post(new FiveIntBundleRunnable(this, requestCode, resultCode, respCodeExtra, widgetWidth, widgetHeight, extra));
                return true;
            }
            case 11: {
                final Bundle extras4 = (Bundle) ArrayUtils.readTypedObject(data, Bundle.CREATOR);
                if (listener == null) {
                    break;
                }
                handler.post(new BundleRunnable(this, extras4, 3));
                return true;
            }
            case 12: {
                // Codes 4, 9, 11 and 12 all build a BundleRunnable and differ only in its trailing
                // int: 1, 2, 3 and 0.
                final Bundle extras5 = (Bundle) ArrayUtils.readTypedObject(data, Bundle.CREATOR);
                if (listener == null) {
                    break;
                }
                handler.post(new BundleRunnable(this, extras5, 0));
                return true;
            }
            default:
                // Codes this switch does not know go to the Binder base class.
                return super.onTransact(transactionCode, data, reply, flags);
        }
        // Reached when a case found no listener and broke out; the call still reports as handled.
        return true;
    }
}
