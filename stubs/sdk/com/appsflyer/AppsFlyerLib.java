// Stand-in for the AppsFlyer SDK (an ad attribution service that can't be reached here): it keeps
// what it is given (the key, the user id, whether it started, the logged events) and sends nothing.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public String devKey;
    public String customerUserId;
    public AppsFlyerConversionListener conversionListener;
    public boolean started;
    public final List<String> eventNames = new ArrayList<>();
    public final List<Map<String, Object>> eventValues = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        return this;
    }

    public void start(Context context) {
        started = true;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void logEvent(Context context, String name, Map<String, Object> values) {
        eventNames.add(name);
        eventValues.add(values);
    }
}
