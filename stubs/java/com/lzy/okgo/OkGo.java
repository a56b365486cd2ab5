/*
 * Stand-in for the OkGo HTTP client (com.lzy.okgo), which no registry serves.
 * Only the members the app calls; the requests themselves are made by OkHttp.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkHttpClient client = new OkHttpClient();
    private static final OkGo instance = new OkGo();

    public static OkGo getInstance() {
        return instance;
    }

    /** Calls whose answer the main thread has not reported yet. */
    private static final Set<Call> unreported = ConcurrentHashMap.newKeySet();

    /** Cancels the requests that carry this tag and are not reported yet; they report nothing. */
    public void cancelTag(Object tag) {
        for (Call call : unreported) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    /** The call stays cancellable by its tag until {@link #report} is asked for it. */
    public static Call track(Call call) {
        unreported.add(call);
        return call;
    }

    /** Whether the call's answer is to be reported now; false once it was cancelled. */
    public static boolean report(Call call) {
        unreported.remove(call);
        return !call.isCanceled();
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
