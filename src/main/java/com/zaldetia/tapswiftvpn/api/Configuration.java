/*
 * Holds one process-wide set of client identity values that LogInterceptor attaches to every
 * request. loadConfiguration fills it: four values come from the private "vpn" preferences, and
 * the rest are fixed or taken from the device build and app version. save writes those same four
 * values back. Until loadConfiguration runs, every string field is null.
 */
package com.zaldetia.tapswiftvpn.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.zaldetia.tapswiftvpn.VpnApplication;

import app.util.locale.AppVersion;

public class Configuration {

    private static final String TAG = Configuration.class.getSimpleName();

    /**
     * Created eagerly when the class loads, so getInstance never returns null. It is shared with
     * no synchronization.
     */
    private static Configuration instance = new Configuration();

    private String appId;
    /**
     * Width and height are set only through their setters. Neither loadConfiguration nor save
     * touches them, so they start at 0 in each process.
     */
    private long width;
    private long height;
    private String userId;
    private String token;
    private String deviceId;
    private String os;
    private String osVersion;
    private String gaid;
    private String appVersion;

    public static Configuration getInstance() {
        return instance;
    }

    public static String getTAG() {
        return TAG;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getGaid() {
        return gaid;
    }

    public long getHeight() {
        return height;
    }

    public String getOs() {
        return os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public long getWidth() {
        return width;
    }

    public void loadConfiguration() {
        // appId is fixed here, so any value set earlier with setAppId is overwritten on every
        // load.
        appId = "10001";

        SharedPreferences sharedPreferences = VpnApplication.instance.getSharedPreferences("vpn", Context.MODE_PRIVATE);
        // Missing keys default to "", so after loading these four fields are never null, even on
        // first run.
        deviceId = sharedPreferences.getString("deviceId", "");
        gaid = sharedPreferences.getString("gaid", "");
        token = sharedPreferences.getString("token", "");
        userId = sharedPreferences.getString("userId", "");

        os = "Android";
        // Joins the device model and the Android release with a slash, for example "Pixel 7/14".
        osVersion = android.os.Build.MODEL + "/" + android.os.Build.VERSION.RELEASE;
        appVersion = AppVersion.getVersionName(VpnApplication.instance);
    }

    /**
     * Persists only token, deviceId, userId and gaid. The other fields are rebuilt by
     * loadConfiguration.
     */
    public void save() {
        SharedPreferences.Editor sharedPreferences = VpnApplication.instance.getSharedPreferences("vpn", Context.MODE_PRIVATE).edit();
        sharedPreferences.putString("token", token);
        sharedPreferences.putString("deviceId", deviceId);
        sharedPreferences.putString("userId", userId);
        sharedPreferences.putString("gaid", gaid);
        // commit writes synchronously and blocks the calling thread until the preferences are
        // stored.
        sharedPreferences.commit();
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // appId is left out of this text.
        return "Configuration{" +
                "width=" + width +
                ", height=" + height +
                ", userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", os='" + os + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", gaid='" + gaid + '\'' +
                ", appVersion='" + appVersion + '\'' +
                '}';
    }
}
