/*
 * Posts a JSON string and returns the answer body as text. Both public methods go through the same
 * private post and share one OkHttpClient.
 */
package com.draroren.net.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts the analytics JSON of UploadManager and returns the server's answer as text.
 */
public class HttpUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();

    public static String postGpsEvents(String url, String json) throws IOException {
        return post(url, json);
    }

    public static String postUserEvents(String url, String json) throws IOException {
        return post(url, json);
    }

    private static String post(String url, String json) throws IOException {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        // execute blocks until the answer arrives, so callers must stay off the main thread. It
        // returns normally for any HTTP status, so an error page comes back as text, and only
        // transport failures throw IOException.
        try (Response response = client.newCall(request).execute()) {
            return response.body() == null ? null : response.body().string();
        }
    }
}
