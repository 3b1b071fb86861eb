package com.zaldetia.tapswiftvpn.api.interceptor;

import com.zaldetia.tapswiftvpn.api.Configuration;

import j.a0;
import j.e0;
import j.f0;
import j.g0;
import j.h0;
import j.y;
import j.z;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import k.e_2;

import l.a.c_2;
import l.a.d_2;

public class LogInterceptor implements z {

    private static final String TAG = LogInterceptor.class.getSimpleName();

    private static final c_2 logger = d_2.i(LogInterceptor.class);

    private final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public g0 intercept(z.a chain) throws IOException {
        e0.a builder = chain.request().h();
        // An empty token is still sent as a header; only null skips it.
        if (Configuration.getInstance().getToken() != null) {
            builder.a("token", Configuration.getInstance().getToken());
        }

        y.a httpUrlBuilder = chain.request().j().p();
        // A null value from an unloaded Configuration would be added as a parameter with no value.
        httpUrlBuilder.b("appId", Configuration.getInstance().getAppId());
        httpUrlBuilder.b("userId", Configuration.getInstance().getUserId());
        httpUrlBuilder.b("deviceId", Configuration.getInstance().getDeviceId());
        httpUrlBuilder.b("gaid", Configuration.getInstance().getGaid());
        httpUrlBuilder.b("os", Configuration.getInstance().getOs());
        httpUrlBuilder.b("osVersion", Configuration.getInstance().getOsVersion());
        httpUrlBuilder.b("appVersion", Configuration.getInstance().getAppVersion());
        builder.i(httpUrlBuilder.c());

        e0 request = builder.b();

        String requestBodyString = null;
        f0 requestBody = request.a();
        if (requestBody != null) {
            k.c_2 requestBuffer = new k.c_2();
            requestBody.writeTo(requestBuffer);

            Charset charset = UTF8;
            a0 contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.b(UTF8);
            }
            // Reading the copy leaves the real body intact for sending.
            requestBodyString = requestBuffer.D2(charset);
        }

        // Keep the auth token out of the log
        String headersString = String.valueOf(request.e());
        // Masking matches the token anywhere in the header text, so an identical substring
        // elsewhere is hidden too.
        String token = Configuration.getInstance().getToken();
        if (token != null && !token.isEmpty()) {
            headersString = headersString.replace(token, "***");
        }
        logger.info(String.format("发送请求\nmethod：%s\nurl：%s\nheaders: %sbody：%s", request.g(), request.j(), headersString, requestBodyString));

        System.nanoTime();
        g0 response = chain.proceed(request);
        String responseBodyString = null;
        h0 responseBody = response.a();
        if (responseBody != null) {
            e_2 source = responseBody.source();

            // Buffer the entire body.
            source.m3(Long.MAX_VALUE);
            k.c_2 buffer = source.u();

            Charset charset = UTF8;
            a0 contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    charset = contentType.b(UTF8);
                } catch (UnsupportedCharsetException e) {
                    e.printStackTrace();
                }
            }

            // Reading a clone keeps the buffered bytes available for the caller that consumes the
            // response.
            k.c_2 clone = buffer.clone();
            responseBodyString = clone.D2(charset);
        }
        logger.info(String.format("收到响应 %s%s \n请求url：%s\n请求body：%s\n响应body：%s", response.c(), response.i(), response.o().j(), requestBodyString, responseBodyString));

        return response;
    }

}
