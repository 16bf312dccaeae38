/*
 * Declares the single callback, updateBattery, by which the service pushes battery and usage data
 * to bound clients across processes. Proxy, on the caller's side, writes an interface token, a
 * null flag plus BatteryInfo, and the UsedInfo list into a Parcel and sends them under
 * TRANSACTION_updateBattery; Stub.onTransact, on the receiver's side, checks the token and reads
 * the same fields in the same order before calling updateBattery. asInterface hands back the local
 * object when both sides share a process and a Proxy otherwise.
 */
package jp.pribevex.android.donutsdog;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ICallbackListener extends IInterface {

public static abstract class Stub extends Binder implements ICallbackListener {
    private static final String DESCRIPTOR = "jp.pribevex.android.donutsdog.ICallbackListener";

    /** Construct the stub at attach it to the interface. */
    public Stub() {
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an jp.pribevex.android.donutsdog.ICallbackListener
     * interface, generating a proxy if needed.
     */
    public static jp.pribevex.android.donutsdog.ICallbackListener asInterface(IBinder obj){
        if ((obj == null)) {
            return null;
        }
        // queryLocalInterface finds an object only when the binder lives in this process, so local
        // calls skip parceling.
        IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
        if (((iin != null) && (iin instanceof jp.pribevex.android.donutsdog.ICallbackListener))) {
            return ((jp.pribevex.android.donutsdog.ICallbackListener) iin);
        }
        return new jp.pribevex.android.donutsdog.ICallbackListener.Stub.Proxy(obj);
    }

    @Override public IBinder asBinder() {
        return this;
    }

    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            case TRANSACTION_updateBattery: {
                data.enforceInterface(DESCRIPTOR);
                jp.pribevex.android.donutsdog.BatteryInfo _arg0;
                // The leading int is the null marker written by Proxy: 1 means a BatteryInfo
                // follows, 0 means null.
                if ((0 != data.readInt())) {
                    _arg0 = jp.pribevex.android.donutsdog.BatteryInfo.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                List<UsedInfo> _arg1;
                // Read after the BatteryInfo because Proxy writes it after; changing the order on
                // one side breaks the other.
                _arg1 = data.createTypedArrayList(UsedInfo.CREATOR);
                this.updateBattery(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
        }

        // Unknown codes go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements jp.pribevex.android.donutsdog.ICallbackListener {
        private IBinder mRemote;

        Proxy(IBinder remote) {
            mRemote = remote;
        }

        public IBinder asBinder() {
            return mRemote;
        }

        public String getInterfaceDescriptor() {
            return DESCRIPTOR;
        }

        public void updateBattery(jp.pribevex.android.donutsdog.BatteryInfo batteryInfo, List<UsedInfo> usedInfoList)
                throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                if ((batteryInfo != null)) {
                    _data.writeInt(1);
                    batteryInfo.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                _data.writeTypedList(usedInfoList);
                mRemote.transact(Stub.TRANSACTION_updateBattery, _data, _reply, 0);
                // Rethrows here an exception the receiver reported through the reply, so a remote
                // failure surfaces to the caller.
                _reply.readException();
            }
            finally {
                // Both parcels come from a pool via obtain and are returned in finally, even when
                // transact throws.
                _reply.recycle();
                _data.recycle();
            }
        }
    }

    /**
     * Stub and Proxy must use this same code for the call.
     */
    static final int TRANSACTION_updateBattery = (IBinder.FIRST_CALL_TRANSACTION + 0);
}


public void updateBattery(jp.pribevex.android.donutsdog.BatteryInfo batteryInfo, List<UsedInfo> usedInfoList)
        throws RemoteException;
}
