/*
 * JSON body of a login carrying only the device id.
 */
package com.zaldetia.tapswiftvpn.api.request;

public class LoginRequest extends BaseRequest {
    public String deviceId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
