package com.zaldetia.tapswiftvpn.models;

/**
 * The OpenVPN config of a node, AES-encrypted in Base64.
 */
public class VpnConfig {
    /**
     * AESUtil.decrypt returns null if this text doesn't decrypt under the key.
     */
    public String config;

    public String getConfig() {
        return config;
    }
}
