/*
 * Adds the shared identity to every outgoing request and logs the request and its response. It
 * adds a token header when one is set, and appends seven Configuration values as query parameters.
 * It logs the request with the token masked in the headers, then forwards the request. It then
 * logs the status and body of the response, reading a copy of the buffered body so the response is
 * returned still readable.
 */
package com.zaldetia.tapswiftvpn.api.interceptor;

import com.zaldetia.tapswiftvpn.api.Configuration;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import okio.Buffer;
import okio.BufferedSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogInterceptor implements Interceptor {

    private static final String TAG = LogInterceptor.class.getSimpleName();

    private static final Logger logger = LoggerFactory.getLogger(LogInterceptor.class);

    /**
     * Used as the charset when a body's content type names none.
     */
    private final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // After loadConfiguration the token is "" rather than null, so an empty token header is
        // still sent.
        if (Configuration.getInstance().getToken() != null) {
            builder.addHeader("token", Configuration.getInstance().getToken());
        }

        HttpUrl.Builder httpUrlBuilder = chain.request().url().newBuilder();
        // addQueryParameter appends rather than replaces, so an endpoint's own parameters, such as
        // getVpnConfig's id, are kept ahead of these.
        httpUrlBuilder.addQueryParameter("appId", Configuration.getInstance().getAppId());
        httpUrlBuilder.addQueryParameter("userId", Configuration.getInstance().getUserId());
        httpUrlBuilder.addQueryParameter("deviceId", Configuration.getInstance().getDeviceId());
        httpUrlBuilder.addQueryParameter("gaid", Configuration.getInstance().getGaid());
        httpUrlBuilder.addQueryParameter("os", Configuration.getInstance().getOs());
        httpUrlBuilder.addQueryParameter("osVersion", Configuration.getInstance().getOsVersion());
        httpUrlBuilder.addQueryParameter("appVersion", Configuration.getInstance().getAppVersion());
        builder.url(httpUrlBuilder.build());

        Request request = builder.build();

        String requestBodyString = null;
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            Buffer requestBuffer = new Buffer();
            // Copies the body into a separate buffer for logging. proceed writes the body again
            // when the request is sent.
            requestBody.writeTo(requestBuffer);

            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                // Returns the content type's charset parameter, or UTF-8 when it has none.
                charset = contentType.charset(UTF8);
            }
            requestBodyString = requestBuffer.readString(charset);
        }

        // Keep the auth token out of the log
        String headersString = String.valueOf(request.headers());
        String token = Configuration.getInstance().getToken();
        if (token != null && !token.isEmpty()) {
            // Replaces every occurrence of the token in the headers text, not just the header
            // value.
            headersString = headersString.replace(token, "***");
        }
        // Headers text ends each header with a newline, so the body label begins on its own line.
        logger.info(String.format("发送请求\nmethod：%s\nurl：%s\nheaders: %sbody：%s", request.method(), request.url(), headersString, requestBodyString));

        Response response = chain.proceed(request);
        String responseBodyString = null;
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            BufferedSource source = responseBody.source();

            // Buffer the entire body.
            source.request(Long.MAX_VALUE);
            // The body now sits in the source's own buffer, which later readers consume.
            Buffer buffer = source.buffer();

            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    charset = contentType.charset(UTF8);
                } catch (UnsupportedCharsetException e) {
                    e.printStackTrace();
                }
            }

            // The clone is read instead of the buffer itself, so the bytes stay in place for
            // whoever reads the returned response.
            Buffer clone = buffer.clone();
            responseBodyString = clone.readString(charset);
        }
        logger.info(String.format("收到响应 %s%s \n请求url：%s\n请求body：%s\n响应body：%s", response.code(), response.message(), response.request().url(), requestBodyString, responseBodyString));

        return response;
    }

}
