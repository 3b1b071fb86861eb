package ads.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzbcy;

/**
 * Client side of AdLoaderBuilderCreator over a remote binder: each call writes the interface
 * descriptor and its arguments into a Parcel, transacts with the binder and reads the answer, or
 * throws the exception the remote side wrote.
 */
public class AdLoaderBuilderCreatorProxy implements AdLoaderBuilderCreator {
    /**
     * Written first into every request; the remote side checks it against its own descriptor.
     */
    public static final String DESCRIPTOR = "com.google.android.gms.ads.internal.client.IAdLoaderBuilderCreator";
    /**
     * The remote side dispatches on these codes, so each must keep matching its method there.
     */
    public static final int TRANSACTION_LOAD_AD = IBinder.FIRST_CALL_TRANSACTION;
    public static final int TRANSACTION_SUBMIT_REQUEST = IBinder.FIRST_CALL_TRANSACTION + 1;
    public static final int TRANSACTION_GET_AD_UNIT_ID = IBinder.FIRST_CALL_TRANSACTION + 2;
    public static final int TRANSACTION_IS_READY = IBinder.FIRST_CALL_TRANSACTION + 3;
    public static final int TRANSACTION_GET_MEDIATION_NAME = IBinder.FIRST_CALL_TRANSACTION + 4;

    public final IBinder remote;

    public AdLoaderBuilderCreatorProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * A request is written as a presence flag followed by the request itself.
     */
    public static void writeRequest(Parcel data, zzbcy request) {
        // A null request is sent as a lone 0 with nothing after it, so the remote side knows not
        // to read a request.
        if (request == null) {
            data.writeInt(0);
        } else {
            data.writeInt(1);
            request.writeToParcel(data, 0);
        }
    }

    /**
     * Transacts and returns the reply positioned after the remote's exception header, for the
     * caller to read and recycle; the data parcel is recycled here.
     */
    public Parcel transact(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            // Throws the exception the remote side wrote into the reply before any answer is read.
            reply.readException();
            return reply;
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            // Recycled on every path, so callers must not touch the data parcel after this call.
            data.recycle();
        }
    }

    public Parcel obtainData() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    @Override
    public void loadAd(zzbcy request, int value) throws RemoteException {
        Parcel data = obtainData();
        writeRequest(data, request);
        data.writeInt(value);
        // The reply carries no answer but is still checked for a remote exception before it is
        // recycled.
        transact(TRANSACTION_LOAD_AD, data).recycle();
    }

    @Override
    public void submitRequest(zzbcy request) throws RemoteException {
        Parcel data = obtainData();
        writeRequest(data, request);
        transact(TRANSACTION_SUBMIT_REQUEST, data).recycle();
    }

    /**
     * A call without arguments whose answer is a string.
     */
    public String transactForString(int code) throws RemoteException {
        Parcel reply = transact(code, obtainData());
        String value = reply.readString();
        reply.recycle();
        return value;
    }

    @Override
    public String getAdUnitId() throws RemoteException {
        return transactForString(TRANSACTION_GET_AD_UNIT_ID);
    }

    @Override
    public boolean isReady() throws RemoteException {
        Parcel reply = transact(TRANSACTION_IS_READY, obtainData());
        // The boolean travels as an int; any nonzero value means true.
        boolean value = reply.readInt() != 0;
        reply.recycle();
        return value;
    }

    @Override
    public String getMediationName() throws RemoteException {
        return transactForString(TRANSACTION_GET_MEDIATION_NAME);
    }
}
