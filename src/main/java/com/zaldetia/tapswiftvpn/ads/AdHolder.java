package com.zaldetia.tapswiftvpn.ads;

import com.zaldetia.tapswiftvpn.ad.AppOpenManager;

/**
 * Holds the app-open ad manager that VpnApplication creates.
 */
public class AdHolder {
    /**
     * Null until VpnApplication sets it; readers must check before use.
     */
    public static AppOpenManager appOpenManager;
}
