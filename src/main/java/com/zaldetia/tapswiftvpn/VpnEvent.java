package com.zaldetia.tapswiftvpn;

/**
 * Connection events kept in VpnApplication.connectionState.
 */
public class VpnEvent {
    /**
     * Compared as plain ints, so each value must stay distinct.
     */
    public static final int E_VPN_DISCONNECT = 0;
    public static final int E_VPN_SHOW_REPORT_VIEW = 1;
}
