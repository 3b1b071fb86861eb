/*
 * JSON body of a heartbeat report: the send time and the server ip, both as strings.
 */
package com.zaldetia.tapswiftvpn.api.request;

public class HeartbeatReportRequest extends BaseRequest {
    public String sendTime;
    public String toServerIp;

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setToServerIp(String toServerIp) {
        this.toServerIp = toServerIp;
    }
}
