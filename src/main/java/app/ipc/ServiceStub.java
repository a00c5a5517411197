/*
 * Server half paired with ServiceProxy: it registers itself under a descriptor and routes incoming
 * calls to onCustomTransact, which subclasses override to handle them.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ServiceStub extends Binder implements IInterface {
    public ServiceStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int requestCode, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // Codes up to 0xffffff, the app call range, must carry the descriptor token or
        // enforceInterface throws; higher system codes go to Binder first.
        if (requestCode <= 0xffffff) {
            data.enforceInterface(getInterfaceDescriptor());
        } else if (super.onTransact(requestCode, data, reply, flags)) {
            return true;
        }
        return onCustomTransact(requestCode, data, reply, flags);
    }

    public boolean onCustomTransact(int requestCode, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // Returning false reports the code as unhandled.
        return false;
    }

}
