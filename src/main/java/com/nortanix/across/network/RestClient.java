/*
 * Builds one process-wide Retrofit implementation of RestApi and exposes it statically. init must
 * run before getApi. It builds the client once, with a Moshi converter for RFC 3339 dates and
 * Base64 byte arrays and an OkHttp interceptor that attaches the app's JWT. Base URLs are computed
 * lazily from system properties and fall back to the production host.
 */
package com.nortanix.across.network;

import android.util.Base64;

import com.nortanix.across.AcrossApplication;
import com.squareup.moshi.FromJson;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Rfc3339DateJsonAdapter;
import com.squareup.moshi.ToJson;

import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

public class RestClient {
    private static final String HOST_DEV = "api-dev.chatapp.example";
    private static final String HOST_PROD = "api.chatapp.example";
    private static String apiBaseUrl;
    private static String wsBaseUrl;
    private static RestClient instance;
    private final RestApi api;

    public static String getHost() {
        return HOST_PROD;
    }

    public static String getApiBaseUrl() {
        if (apiBaseUrl == null) {
            // Retrofit rejects a base URL that does not end with a slash, so any value set in this
            // property needs the trailing slash that the default has.
            apiBaseUrl = System.getProperty("across.api.url", "https://" + getHost() + "/");
        }
        return apiBaseUrl;
    }

    public static String getWsBaseUrl() {
        if (wsBaseUrl == null) {
            wsBaseUrl = System.getProperty("across.ws.url", "wss://" + getHost() + "/ws/");
        }
        return wsBaseUrl;
    }

    // Maps byte arrays to and from Base64 strings in JSON.
    public static class Base64Adapter {
        @FromJson
        byte[] fromJson(String value) {
            // NO_WRAP keeps the Base64 text on one line, without the line breaks the default flags
            // insert every 76 characters.
            return Base64.decode(value, Base64.NO_WRAP);
        }

        @ToJson
        public String toJson(byte[] value) {
            return Base64.encodeToString(value, Base64.NO_WRAP);
        }
    }

    private RestClient(AcrossApplication app) {
        final Moshi.Builder moshiBuilder = new Moshi.Builder();
        final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        final Retrofit.Builder retroBuilder = new Retrofit.Builder();

        retroBuilder.baseUrl(getApiBaseUrl());
        // nullSafe lets a null Date be written as JSON null and a JSON null be read back as null
        // instead of failing.
        moshiBuilder.add(Date.class, new Rfc3339DateJsonAdapter().nullSafe());
        moshiBuilder.add(new Base64Adapter());

        clientBuilder.addInterceptor(chain -> {
            final Request.Builder request = chain.request().newBuilder();
            // The token is read again for each request, so a login or logout takes effect on the
            // next call without rebuilding the client; when there is no token, as before login, no
            // header is added.
            final String jwt = app.getJwt();

            if (jwt != null) {
                request.addHeader("Authorization", "Bearer " + jwt);
            }

            return chain.proceed(request.build());
        });

        final Retrofit retrofit = retroBuilder
                .addConverterFactory(MoshiConverterFactory.create(moshiBuilder.build()))
                .client(clientBuilder.build())
                .build();

        api = retrofit.create(RestApi.class);
    }

    /**
     * Only the first call builds the client and keeps its app; later calls return without effect.
     */
    public static void init(AcrossApplication app) {
        if (instance == null) {
            synchronized (RestClient.class) {
                if (instance == null) {
                    instance = new RestClient(app);
                }
            }
        }
    }

    public static RestApi getApi() {
        if (instance == null) {
            throw new IllegalStateException("init first");
        }
        return instance.api;
    }
}
