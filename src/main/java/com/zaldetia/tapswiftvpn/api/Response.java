package com.zaldetia.tapswiftvpn.api;

/**
 * The server's answer: a code (200 for success) and the data of the call.
 */
public class Response<T> {
    /**
     * Check for 200 before relying on data.
     */
    public int code;
    public T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
