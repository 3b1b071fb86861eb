/*
 * JSON body of an event report: a name, an extra string and a numeric timestamp, serialized by
 * Gson through BaseRequest.toRequestBody.
 */
package com.zaldetia.tapswiftvpn.api.request;

public class EventRequest extends BaseRequest {
    public String eventName;
    public String ext;
    public long timestamp;

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
