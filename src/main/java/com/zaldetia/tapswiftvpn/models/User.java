package com.zaldetia.tapswiftvpn.models;

/**
 * The signed-in device's account; vip is null until the server has said.
 */
public class User {
    /**
     * Boxed so that null can mean not known yet; unboxing it before then throws.
     */
    public Boolean vip;
    public String userId;
    public String token;

    public Boolean getVip() {
        return vip;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
