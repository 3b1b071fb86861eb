// Stand-in for the OpenVPN client library (ics-openvpn), whose native tunnel can't run here: the
// bound service of the connection. There is no tunnel: a started connection reports CONNECTED with
// no traffic, a stopped one DISCONNECTED, through the local broadcast "connectionState".
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class OpenVPNService extends Service {
    public static String state = "NOPROCESS";
    public static String config;
    public static long connectedAt;

    public class LocalBinder extends Binder {
        public OpenVPNService getService() {
            return OpenVPNService.this;
        }
    }

    public final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The state last reported. */
    public static String getStatus() {
        return state;
    }

    /** Forgets the stopped connection's config and start time. */
    public static void setDefaultStatus() {
        config = null;
        connectedAt = 0;
    }

    /** Ends the connection; returns whether one was running. */
    public boolean stopVPN(boolean replaceConnection) {
        boolean running = "CONNECTED".equals(state);
        report(this, "DISCONNECTED");
        return running;
    }

    /** Sends the state, on the main looper as the service's thread would, with no traffic. */
    public static void report(Context context, String newState) {
        state = newState;
        long seconds = connectedAt == 0 ? 0 : (System.currentTimeMillis() - connectedAt) / 1000;
        Intent intent = new Intent("connectionState");
        intent.putExtra("state", newState);
        intent.putExtra("duration", String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60));
        intent.putExtra("lastPacketReceive", "0");
        intent.putExtra("byteIn", "(0 B - 0 B/s)");
        intent.putExtra("byteOut", "(0 B - 0 B/s)");
        Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> LocalBroadcastManager.getInstance(app).sendBroadcast(intent));
    }
}
