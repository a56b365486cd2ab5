/*
 * Stand-in for OkGo's request base class: collects form parameters and a tag, then runs the call
 * on OkHttp's threads and reports on the main thread.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

public abstract class Request<T, R extends Request> {

    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected Object tag;

    protected Request(String url) {
        this.url = url;
    }

    /** Null values are left out, as OkGo's HttpParams does. */
    @SuppressWarnings("unchecked")
    public R params(Map<String, String> map) {
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                params.put(e.getKey(), e.getValue());
            }
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    protected abstract okhttp3.Request buildRequest();

    @SuppressWarnings("unchecked")
    public void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        okhttp3.Request request;
        try {
            request = buildRequest().newBuilder().tag(tag).build();
        } catch (IllegalArgumentException e) {
            // Every failure here and in onFailure reports an empty-string body, whereas OkGo's own
            // error response leaves the body null and carries the exception.
            main.post(() -> callback.onError(new Response<>((T) "")));
            return;
        }
        OkGo.track(OkGo.getOkHttpClient().newCall(request)).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    if (OkGo.report(call)) callback.onError(new Response<>((T) ""));
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                final boolean ok = response.isSuccessful();
                final String body = response.body() == null ? "" : response.body().string();
                response.close();
                main.post(() -> {
                    if (!OkGo.report(call)) return;
                    if (ok) {
                        callback.onSuccess(new Response<>((T) body));
                    } else {
                        callback.onError(new Response<>((T) body));
                    }
                });
            }
        });
    }
}
