/*
 * Stand-in for OkGo's callback interface: both methods are called on the main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public interface Callback<T> {

    void onSuccess(Response<T> response);

    void onError(Response<T> response);
}
