/*
 * Stand-in for OkGo's response: the body, never null ("" after a network failure).
 */
package com.lzy.okgo.model;

public class Response<T> {

    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
