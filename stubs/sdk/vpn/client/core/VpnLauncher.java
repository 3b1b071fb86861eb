// Stand-in for the launcher of the OpenVPN client library: it keeps the config and reports the
// connection as CONNECTED (no tunnel can run here).
package vpn.client.core;

import android.content.Context;

import de.blinkt.openvpn.core.OpenVPNService;

public class VpnLauncher {
    public static String country;

    public static void startVpn(Context context, String config, String country, String user, String password) {
        OpenVPNService.config = config;
        OpenVPNService.connectedAt = System.currentTimeMillis();
        VpnLauncher.country = country;
        OpenVPNService.report(context, "CONNECTED");
    }
}
