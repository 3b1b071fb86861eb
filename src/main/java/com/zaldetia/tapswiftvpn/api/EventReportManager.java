/*
 * Sends one analytics event in a fire-and-forget call. The request carries the name, an extra
 * string and the current time in epoch milliseconds. Both callbacks are empty, so server replies
 * and network failures are silently dropped.
 */
package com.zaldetia.tapswiftvpn.api;

import com.zaldetia.tapswiftvpn.api.request.EventRequest;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;

public class EventReportManager {

    private final static String TAG = EventReportManager.class.getSimpleName();

    public static void reportEvent(String eventName, String ext) {
        EventRequest eventRequest = new EventRequest();
        eventRequest.setEventName(eventName);
        eventRequest.setExt(ext);
        eventRequest.setTimestamp(new Date().getTime());

        // getInstance creates the API client on demand, so this call works even before any other
        // code has built it.
        VpnApiClient.getInstance().getVpnApi().reportEvent(eventRequest.toRequestBody()).enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
            }
        });
    }

}
