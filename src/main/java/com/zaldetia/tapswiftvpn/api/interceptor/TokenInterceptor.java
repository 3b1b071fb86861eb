/*
 * Passes each request on unchanged, adding no headers or parameters.
 */
package com.zaldetia.tapswiftvpn.api.interceptor;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }

}
