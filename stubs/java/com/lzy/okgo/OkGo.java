/*
 * Stand-in for the OkGo HTTP client (com.lzy.okgo), which no registry serves.
 * Only the members the app calls; the requests themselves are made by OkHttp.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkHttpClient client = new OkHttpClient();
    private static final OkGo instance = new OkGo();

    public static OkGo getInstance() {
        return instance;
    }

    /** Cancels the queued and running requests that carry this tag; they report nothing. */
    public void cancelTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public static OkHttpClient getOkHttpClient() {
        return client;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
