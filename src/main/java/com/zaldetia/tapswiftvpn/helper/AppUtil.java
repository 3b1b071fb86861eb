package com.zaldetia.tapswiftvpn.helper;

import android.content.Context;
import android.telephony.TelephonyManager;

public class AppUtil {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The country code of the mobile network the device is on, or "" without one.
     */
    public static String getCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A device without a telephony service gets "", the same as a phone on no network.
        return tm == null ? "" : tm.getNetworkCountryIso();
    }
}
