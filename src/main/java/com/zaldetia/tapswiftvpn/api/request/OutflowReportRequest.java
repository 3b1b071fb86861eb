/*
 * JSON body reporting outflow for a device on a node. All three values, including the outflow
 * amount, are sent as strings.
 */
package com.zaldetia.tapswiftvpn.api.request;

public class OutflowReportRequest extends BaseRequest {
    public String deviceId;
    public String nodeId;
    public String outflowValue;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setOutflowValue(String outflowValue) {
        this.outflowValue = outflowValue;
    }
}
