package com.zaldetia.tapswiftvpn.models;

import java.io.Serializable;
import java.util.Map;

/**
 * A server of the list; names maps a language code to the server's name in it, type above 0 needs VIP.
 */
public class VpnNode implements Serializable {
    /**
     * Serializable so a node can travel as an Intent extra, as VpnDetailActivity.start does;
     * whatever map is put in names must be serializable too.
     */
    public String id;
    public String name;
    public Map<String, String> names;
    public String ip;
    public String geo;
    public int type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getNames() {
        return names;
    }

    public String getIp() {
        return ip;
    }

    public String getGeo() {
        return geo;
    }

    public int getType() {
        return type;
    }
}
