package com.zaldetia.tapswiftvpn.api.interceptor;

import j.g0;
import j.z;

import java.io.IOException;

/**
 * Passes requests through unchanged.
 */
public class TokenInterceptor implements z {

    @Override
    public g0 intercept(z.a chain) throws IOException {
        return chain.proceed(chain.request());
    }

}
