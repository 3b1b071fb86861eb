/*
 * Declares an Android IPC interface whose calls load or submit an ad request and query the ad unit
 * id, readiness and mediation name, each able to throw RemoteException.
 */
package ads.core;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzbcy;

public interface AdLoaderBuilderCreator extends IInterface {
    void loadAd(zzbcy request, int value) throws RemoteException;

    void submitRequest(zzbcy request) throws RemoteException;

    String getAdUnitId() throws RemoteException;

    boolean isReady() throws RemoteException;

    String getMediationName() throws RemoteException;
}
