/*
 * Stand-in for OkGo's StringCallback: the body arrives as text; onError may be left as is.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback implements Callback<String> {

    @Override
    public void onError(Response<String> response) {
    }
}
