package com.zaldetia.tapswiftvpn.api.request;

import com.google.gson.Gson;
import com.zaldetia.tapswiftvpn.api.Constants;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A request body sent as JSON; the fields of the subclass are its members.
 */
public class BaseRequest {

    public RequestBody toRequestBody() {
        // Gson serializes the runtime subclass, so its fields become the JSON members; null fields
        // are omitted.
        return RequestBody.create(MediaType.parse(Constants.MediaTypeJson), new Gson().toJson(this));
    }
}
