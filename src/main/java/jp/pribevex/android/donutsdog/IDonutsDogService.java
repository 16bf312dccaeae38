/*
 * Carries calls between the widget service and its clients over Binder, in the usual
 * stub-and-proxy shape. A caller wraps an IBinder with Stub.asInterface and gets the service
 * object itself when it lives in the same process, or a Proxy that parcels each call when it does
 * not. The Proxy writes the interface token and the arguments, transacts with one of the
 * TRANSACTION_ codes and reads the exception slot before any result; Stub.onTransact keeps the
 * same order on the receiving side. Nullable Parcelables travel through writeMarked and
 * readMarked, and listeners cross as binders that are turned back into ICallbackListener on
 * arrival.
 */
package jp.pribevex.android.donutsdog;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface IDonutsDogService extends IInterface {

public static abstract class Stub extends Binder implements IDonutsDogService {
    /**
     * Every Proxy call writes this interface token first, and enforceInterface in onTransact
     * checks it, so both ends must hold this exact string or the call fails.
     */
    private static final String DESCRIPTOR = "jp.pribevex.android.donutsdog.IDonutsDogService";

    /** Construct the stub at attach it to the interface. */
    public Stub() {
        // Registering this object under DESCRIPTOR lets queryLocalInterface find it, which is how
        // asInterface hands back the object itself instead of a Proxy within the same process.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an jp.pribevex.android.donutsdog.IDonutsDogService
     * interface, generating a proxy if needed.
     */
    public static jp.pribevex.android.donutsdog.IDonutsDogService asInterface(IBinder obj){
        if ((obj == null)) {
            return null;
        }
        // A binder from this process answers with the registered object; a binder from another
        // process answers null, and that case falls through to a new Proxy.
        IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
        if (((iin != null) && (iin instanceof jp.pribevex.android.donutsdog.IDonutsDogService))) {
            return ((jp.pribevex.android.donutsdog.IDonutsDogService) iin);
        }
        return new jp.pribevex.android.donutsdog.IDonutsDogService.Stub.Proxy(obj);
    }

    @Override public IBinder asBinder() {
        return this;
    }

    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            // INTERFACE_TRANSACTION is the framework's descriptor query and carries no interface
            // token, so it is answered before any enforceInterface.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            case TRANSACTION_addListener: {
                data.enforceInterface(DESCRIPTOR);
                // The callback arrives as a binder; asInterface wraps it so the service can call
                // back into the caller's process, or returns the listener itself when it is in
                // process. A null binder gives a null listener.
                this.addListener(ICallbackListener.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_removeListener: {
                data.enforceInterface(DESCRIPTOR);
                // For a remote caller, asInterface builds a new Proxy on every call, so the object
                // passed here is not the object that addListener received; only the underlying
                // binder is the same.
                this.removeListener(ICallbackListener.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_updateWidget: {
                data.enforceInterface(DESCRIPTOR);
                // A caller that sent no AnimalInfo leaves marker 0, so updateWidget can receive
                // null here.
                this.updateWidget(readMarked(data, jp.pribevex.android.donutsdog.AnimalInfo.CREATOR));
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_getBatteryInfo: {
                data.enforceInterface(DESCRIPTOR);
                jp.pribevex.android.donutsdog.BatteryInfo _result = this.getBatteryInfo();
                // writeNoException has to come before the result, because the Proxy calls
                // readException before it reads anything else.
                reply.writeNoException();
                writeMarked(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }

            case TRANSACTION_getUsedInfoList: {
                data.enforceInterface(DESCRIPTOR);
                List<UsedInfo> _result = this.getUsedInfoList();
                reply.writeNoException();
                // writeTypedList writes the length and then each element; a null list is written
                // as length -1, which createTypedArrayList in the Proxy reads back as null.
                reply.writeTypedList(_result);
                return true;
            }

            case TRANSACTION_getAnimalInfo: {
                data.enforceInterface(DESCRIPTOR);
                jp.pribevex.android.donutsdog.AnimalInfo _result = this.getAnimalInfo();
                reply.writeNoException();
                writeMarked(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
        }

        // Unknown codes go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

    /** Writes a Parcelable behind a presence marker: 1, or 0 for null. */
    static void writeMarked(Parcel parcel, Parcelable value, int flags) {
        if ((value != null)) {
            parcel.writeInt(1);
            value.writeToParcel(parcel, flags);
        } else {
            parcel.writeInt(0);
        }
    }

    /** Reads what writeMarked wrote: null when the marker is 0. */
    static <T> T readMarked(Parcel parcel, Parcelable.Creator<T> creator) {
        // The marker must be read before the creator, which then reads the fields starting just
        // after it; skipping the marker would shift every later field by one int.
        return (0 != parcel.readInt()) ? creator.createFromParcel(parcel) : null;
    }

    /**
     * Client side, used when the binder belongs to another process. Each method packs its
     * arguments into a pooled Parcel, blocks in transact until the service replies, then rethrows
     * any exception the service wrote.
     */
    private static class Proxy implements jp.pribevex.android.donutsdog.IDonutsDogService {
        private IBinder mRemote;

        Proxy(IBinder remote) {
            mRemote = remote;
        }

        public IBinder asBinder() {
            // Returns the remote binder rather than this Proxy, so anything handed this service
            // reaches the same remote object.
            return mRemote;
        }

        public String getInterfaceDescriptor() {
            return DESCRIPTOR;
        }

        public void addListener(ICallbackListener listener) throws RemoteException {
            sendListener(Stub.TRANSACTION_addListener, listener);
        }

        public void removeListener(ICallbackListener listener) throws RemoteException {
            sendListener(Stub.TRANSACTION_removeListener, listener);
        }

        // The listener travels as its binder, so the service can call it back.
        private void sendListener(int code, ICallbackListener listener) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                mRemote.transact(code, _data, _reply, 0);
                // readException rethrows an exception the service recorded in the reply, so a
                // failure on the service side surfaces in the caller instead of being lost.
                _reply.readException();
            }
            finally {
                // Both parcels return to the pool on every path, including when transact or
                // readException throws.
                _reply.recycle();
                _data.recycle();
            }
        }

        public void updateWidget(jp.pribevex.android.donutsdog.AnimalInfo animalInfo) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                // Flags 0 rather than PARCELABLE_WRITE_RETURN_VALUE, because this object is an
                // argument, not a return value.
                writeMarked(_data, animalInfo, 0);
                mRemote.transact(Stub.TRANSACTION_updateWidget, _data, _reply, 0);
                _reply.readException();
            }
            finally {
                _reply.recycle();
                _data.recycle();
            }
        }

        public jp.pribevex.android.donutsdog.BatteryInfo getBatteryInfo() throws RemoteException {
            Parcel _reply = call(Stub.TRANSACTION_getBatteryInfo);
            try {
                // call hands over the reply unrecycled so it can be read here; this finally
                // returns it to the pool once readMarked is done.
                return readMarked(_reply, jp.pribevex.android.donutsdog.BatteryInfo.CREATOR);
            }
            finally {
                _reply.recycle();
            }
        }

        public List<UsedInfo> getUsedInfoList() throws RemoteException {
            Parcel _reply = call(Stub.TRANSACTION_getUsedInfoList);
            try {
                // Gives null when the service returned a null list, otherwise a new ArrayList read
                // with UsedInfo.CREATOR.
                return _reply.createTypedArrayList(UsedInfo.CREATOR);
            }
            finally {
                _reply.recycle();
            }
        }

        public jp.pribevex.android.donutsdog.AnimalInfo getAnimalInfo() throws RemoteException {
            Parcel _reply = call(Stub.TRANSACTION_getAnimalInfo);
            try {
                return readMarked(_reply, jp.pribevex.android.donutsdog.AnimalInfo.CREATOR);
            }
            finally {
                _reply.recycle();
            }
        }

        // Sends a call without arguments; the caller reads the result and recycles the reply.
        private Parcel call(int code) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                mRemote.transact(code, _data, _reply, 0);
                _reply.readException();
                // On success the reply leaves unrecycled, and recycling it becomes the caller's
                // job.
                return _reply;
            }
            catch (RemoteException | RuntimeException e) {
                _reply.recycle();
                throw e;
            }
            finally {
                // The request parcel is no longer needed once transact has returned, whatever the
                // outcome.
                _data.recycle();
            }
        }
    }

    /**
     * Each code is FIRST_CALL_TRANSACTION plus a fixed offset from 0 to 5. onTransact and the
     * Proxy pick the method by this number alone, so no two methods may share an offset.
     */
    static final int TRANSACTION_addListener = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_removeListener = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_updateWidget = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_getBatteryInfo = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_getUsedInfoList = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_getAnimalInfo = (IBinder.FIRST_CALL_TRANSACTION + 5);
}


public void addListener(ICallbackListener listener) throws RemoteException;

public void removeListener(ICallbackListener listener) throws RemoteException;

public void updateWidget(jp.pribevex.android.donutsdog.AnimalInfo animalInfo) throws RemoteException;

public jp.pribevex.android.donutsdog.BatteryInfo getBatteryInfo() throws RemoteException;

public List<UsedInfo> getUsedInfoList() throws RemoteException;

public jp.pribevex.android.donutsdog.AnimalInfo getAnimalInfo() throws RemoteException;
}
