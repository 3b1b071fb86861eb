package com.zaldetia.tapswiftvpn.api;

import com.zaldetia.tapswiftvpn.api.interceptor.LogInterceptor;

import j.c0;

import java.net.Proxy;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VpnApiClient {

    public static String BASE_API_URL = "https://app.service.example";

    private static VpnApiClient _instance;

    private Retrofit retrofit;
    /**
     * Static and only set by the constructor; AdManager reads it directly, so it is null until
     * getInstance has been called once.
     */
    public static VpnApi vpnApi;
    private c0 httpClient;

    public VpnApiClient() {
        c0.b builder = new c0.b();
        builder.a(new LogInterceptor());
        // Requests go direct even when a system proxy is set.
        builder.e(Proxy.NO_PROXY); // bypass any system proxy
        httpClient = builder.b();

        retrofit = new Retrofit.Builder()
                .baseUrl(getBaseApiUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();
        vpnApi = retrofit.create(VpnApi.class);
    }

    /**
     * Ignores BASE_API_URL; changing that field has no effect on requests.
     */
    private String getBaseApiUrl() {
        return "https://app.service.example";
    }

    /**
     * Double-checked locking without a volatile field, so other threads may see a partly built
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
