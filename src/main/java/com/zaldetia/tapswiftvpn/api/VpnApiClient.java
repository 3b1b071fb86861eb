package com.zaldetia.tapswiftvpn.api;

import com.zaldetia.tapswiftvpn.api.interceptor.LogInterceptor;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;

import java.net.Proxy;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VpnApiClient {

    public static String BASE_API_URL = "https://app.service.example";

    private static volatile VpnApiClient _instance;

    private Retrofit retrofit;
    /**
     * Static and only set by the constructor; AdManager reads it directly, so it is null until
     * getInstance has been called once.
     */
    public static VpnApi vpnApi;
    private OkHttpClient httpClient;

    public VpnApiClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new LogInterceptor());
        // Requests go direct even when a system proxy is set.
        builder.proxy(Proxy.NO_PROXY); // bypass any system proxy
        httpClient = builder.build();

        retrofit = new Retrofit.Builder()
                .baseUrl(getBaseApiUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                // Answers are handed to the main thread, where the callbacks touch views.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        vpnApi = retrofit.create(VpnApi.class);
    }

    /**
     * BASE_API_URL as it is when the client is created.
     */
    private String getBaseApiUrl() {
        return BASE_API_URL;
    }

    /**
     * Double-checked locking on a volatile field, so other threads never see a partly built
     * instance.
     */
    public static VpnApiClient getInstance() {
        if (_instance == null) {
            synchronized (VpnApiClient.class) {
                if (_instance == null) {
                    _instance = new VpnApiClient();
                }
            }
        }

        return _instance;
    }

    public VpnApi getVpnApi() {
        return vpnApi;
    }

}
