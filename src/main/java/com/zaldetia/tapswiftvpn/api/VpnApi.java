/*
 * Declares the server endpoints as a Retrofit interface. Each call returns this package's Response
 * wrapper around the typed data, and POST bodies arrive already encoded. Common identity query
 * parameters and the token header are added by LogInterceptor, not declared here.
 */
package com.zaldetia.tapswiftvpn.api;

import com.zaldetia.tapswiftvpn.models.Ad;
import com.zaldetia.tapswiftvpn.models.IapProduct;
import com.zaldetia.tapswiftvpn.models.User;
import com.zaldetia.tapswiftvpn.models.VpnConfig;
import com.zaldetia.tapswiftvpn.models.VpnNode;

import okhttp3.RequestBody;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface VpnApi {

    /**
     * Paths begin with a slash, so Retrofit resolves them against the host root of the base URL.
     */
    @GET("/api/vpn/list")
    Call<Response<List<VpnNode>>> getVpnList();

    /**
     * The node id goes as the "id" query parameter, alongside the "userId" one the interceptor
     * adds.
     */
    @GET("/api/vpn/config")
    Call<Response<VpnConfig>> getVpnConfig(@Query("id") String nodeId);

    @GET("/api/order/productList")
    Call<Response<List<IapProduct>>> getProductList();

    @POST("/api/order/verify")
    Call<Response> verifyPurchase(@Body RequestBody requestBody);

    @POST("/api/order/restore")
    Call<Response> restorePurchase(@Body RequestBody requestBody);

    @POST("/api/user/install")
    Call<Response<User>> install(@Body RequestBody userInstallRequest);

    @POST("/api/heartbeat/report")
    Call<Response> reportHeartbeat(@Body RequestBody heartbeatRequest);

    @POST("/api/outflow/report")
    Call<Response> reportOutflow(@Body RequestBody outflowRequest);

    @POST("/api/user/feedback")
    Call<Response> sendFeedback(@Body RequestBody feedbackRequest);

    @POST("/api/event/report")
    Call<Response> reportEvent(@Body RequestBody eventRequest);

    /**
     * Its result is what AdManager.loadAdList posts into the shared ads list.
     */
    @GET("/api/ad/list")
    Call<Response<List<Ad>>> getAdList();
}
