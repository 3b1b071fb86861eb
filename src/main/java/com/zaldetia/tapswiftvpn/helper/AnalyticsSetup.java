package com.zaldetia.tapswiftvpn.helper;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;

/**
 * Analytics setup: events sent to the attribution service carry the saved user id.
 */
public class AnalyticsSetup {

    /**
     * Without a saved userId the empty default is set; the id is read only when this runs.
     */
    public static void setUp(Application application) {
        String userId = application.getSharedPreferences("vpn", Context.MODE_PRIVATE).getString("userId", "");
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
    }
}
