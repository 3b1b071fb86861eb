/*
 * Application-wide state for the VPN app. onCreate sets the static instance, starts MMKV storage,
 * crash reporting, analytics, logging and AppsFlyer, hooks billing into the process lifecycle and
 * builds the app open ad manager. A local broadcast receiver turns the readable inbound traffic
 * text of "connectionState" broadcasts into a byte total. A heartbeat timer reads that total once
 * a minute to send a heartbeat and the new traffic for currentNode. startHeartbeat does nothing
 * while a timer exists, and stopHeartbeat clears it so the next start can create one.
 */
package com.zaldetia.tapswiftvpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.zaldetia.tapswiftvpn.ad.AppOpenManager;
import com.zaldetia.tapswiftvpn.ads.AdHolder;
import com.zaldetia.tapswiftvpn.api.Configuration;
import com.zaldetia.tapswiftvpn.api.Response;
import com.zaldetia.tapswiftvpn.api.VpnApiClient;
import com.zaldetia.tapswiftvpn.api.request.HeartbeatReportRequest;
import com.zaldetia.tapswiftvpn.api.request.OutflowReportRequest;
import com.zaldetia.tapswiftvpn.billing.BillingClientLifecycle;
import com.zaldetia.tapswiftvpn.models.VpnNode;
import com.tencent.mmkv.MMKV;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.zaldetia.tapswiftvpn.helper.LoggingSetup;
import com.zaldetia.tapswiftvpn.helper.AnalyticsSetup;
import com.zaldetia.tapswiftvpn.helper.CrashReportingSetup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;

public class VpnApplication extends MultiDexApplication implements LifecycleOwner, AppsFlyerConversionListener {
    /**
     * Assigned in onCreate right after super.onCreate, so it is null before the application object
     * is created.
     */
    public static VpnApplication instance;
    public VpnNode currentNode = null;
    public LifecycleRegistry lifecycleRegistry;

    public int connectionState = VpnEvent.E_VPN_DISCONNECT;


    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public long startTime = 0;

    public BillingClientLifecycle getBillingClientLifecycle() {
        return BillingClientLifecycle.getInstance(this);
    }

    /**
     * Absolute inbound byte count parsed from the latest usable broadcast; each broadcast
     * overwrites it rather than adding to it. The receiver writes it on the main thread and the
     * heartbeat timer thread reads it.
     */
    public int totalBytesIn = 0;
    /**
     * Part of totalBytesIn already included in an outflow report; the heartbeat sends only the
     * amount above it.
     */
    public int lastReportedBytes = 0;
    public boolean skipCountryCheck = false;

    public final void initLogging() {
        LoggingSetup.setUp(this);
    }

    public final void initAppsFlyer() {
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", this, this);
        AppsFlyerLib.getInstance().start(this);
    }

    public final void initAnalytics() {
        AnalyticsSetup.setUp(this);
    }

    public final void initCrashReporting() {
        CrashReportingSetup.setUp(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Silence the root logger
        ch.qos.logback.classic.Logger rootLogger = (ch.qos.logback.classic.Logger) org.slf4j.LoggerFactory.getLogger("ROOT");
        rootLogger.setLevel(ch.qos.logback.classic.Level.OFF);

        instance = this;
        MMKV.initialize(this);
        // The three setups share one try block, so an exception in crash reporting skips analytics
        // and logging, while AppsFlyer and every later step still run.
        try {
            initCrashReporting();
            initAnalytics();
            initLogging();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initAppsFlyer();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(getBillingClientLifecycle());
        // The registry is created after the billing observer is added, so getLifecycle() returns null until
        // this line has run.
        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        // Registered with LocalBroadcastManager, so only "connectionState" intents sent through
        // that manager reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(connectionStateReceiver, new IntentFilter("connectionState"));
        // Built last; the manager registers itself for activity callbacks and process lifecycle
        // events in its constructor.
        AdHolder.appOpenManager = new AppOpenManager(this);
    }

    public BroadcastReceiver connectionStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With no node selected the broadcast is not parsed, and totalBytesIn keeps its
            // previous value.
            if (currentNode == null) {
                return;
            }
            try {
                var byteIn = intent.getStringExtra("byteIn");

                String delimiter = "-";
                // A missing extra becomes a single space, which splits into one part and so fails
                // the two-part check below without throwing.
                if (byteIn == null) {
                    byteIn = " ";
                }
                String[] parts = byteIn.split(delimiter);

                // Only the first of exactly two dash-separated parts is parsed; text with no dash
                // or with more than one dash is ignored.
                if (parts.length == 2) {
                    var valueIn = parts[0];
                    valueIn = valueIn.replace(" ", "");
                    // Spaces are removed first and then the first character is dropped. Example:
                    // "x1.5 MB " becomes "x1.5MB", then "1.5MB", which matches mb and gives 1.5 *
                    // 1024 * 1024 = 1572864.
                    valueIn = valueIn.substring(1);
                    // Units are tested from gb down to plain b because every longer suffix also
                    // contains b. Testing b first would leave "1.5m" for parseFloat, which throws.
                    if (valueIn.toLowerCase().contains("gb")) {
                        float valueInGB = (Float.parseFloat(valueIn.toLowerCase().replace("gb", "")) * 1024 * 1024 * 1024);
                        totalBytesIn = (int) valueInGB;
                    } else if (valueIn.toLowerCase().contains("mb")) {
                        float valueInMB = (Float.parseFloat(valueIn.toLowerCase().replace("mb", "")) * 1024 * 1024);
                        totalBytesIn = (int) valueInMB;
                    } else if (valueIn.toLowerCase().contains("kb")) {
                        float valueInKB = (Float.parseFloat(valueIn.toLowerCase().replace("kb", "")) * 1024);
                        totalBytesIn = (int) valueInKB;
                    } else if (valueIn.toLowerCase().contains("b")) {
                        float valueInB = (Float.parseFloat(valueIn.toLowerCase().replace("b", "")));
                        totalBytesIn = (int) valueInB;
                    }
                }
            } catch (Exception e) {
                // A number that fails to parse lands here before the assignment, so totalBytesIn
                // stays unchanged.
                e.printStackTrace();
            }
        }

    };

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, so this cleanup does not run on
        // real devices.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectionStateReceiver);
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        super.onTerminate();
    }

    public Timer heartbeatTimer = null;

    public void startHeartbeat() {
        try {
            // Repeated calls while a timer exists return at once, so at most one heartbeat task
            // runs.
            if (heartbeatTimer != null) {
                return;
            }
            // A new Timer is made on each start because a cancelled Timer cannot schedule tasks
            // again.
            heartbeatTimer = new Timer();
            // The task first runs with no delay, then every 60000 ms, on the timer's own
            // background thread.
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        var request = new HeartbeatReportRequest();
                        request.setSendTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                        request.setToServerIp(currentNode.getIp());
                        // Both reports are asynchronous and their results are ignored. The outflow
                        // mark has already moved, so traffic in a failed report is not sent again.
                        VpnApiClient.getInstance().getVpnApi().reportHeartbeat(request.toRequestBody()).enqueue(new Callback<Response>() {
                            @Override
                            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                            }

                            @Override
                            public void onFailure(Call<Response> call, Throwable t) {
                            }
                        });
                        // Only traffic above lastReportedBytes is sent, and the mark then moves up
                        // so the next tick reports only newer traffic.
                        var currentValue = totalBytesIn - lastReportedBytes;
                        // Example: a total of 5000 with a mark of 3000 reports 2000 and moves the
                        // mark to 5000. If the total later falls below the mark, nothing is sent
                        // until it passes the mark again.
                        if (currentValue > 0) {
                            lastReportedBytes = totalBytesIn;
                            var outflowReportRequest = new OutflowReportRequest();
                            outflowReportRequest.setDeviceId(Configuration.getInstance().getDeviceId());
                            outflowReportRequest.setNodeId(currentNode.getId());
                            outflowReportRequest.setOutflowValue(String.valueOf(currentValue));
                            VpnApiClient.getInstance().getVpnApi().reportOutflow(outflowReportRequest.toRequestBody()).enqueue(new Callback<Response>() {
                                @Override
                                public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                                }

                                @Override
                                public void onFailure(Call<Response> call, Throwable t) {
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0, 60000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopHeartbeat() {
        try {
            if (heartbeatTimer != null) {
                // Cancelling stops future runs but lets a run already in progress finish; clearing
                // the field lets startHeartbeat create a new timer.
                heartbeatTimer.cancel();
                heartbeatTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * All four attribution callbacks passed to AppsFlyer in initAppsFlyer are empty, so conversion
     * and attribution data go unused.
     */
    @Override
    public void onConversionDataSuccess(Map<String, Object> map) {
    }

    @Override
    public void onConversionDataFail(String s) {
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> map) {
    }

    @Override
    public void onAttributionFailure(String s) {
    }
}
