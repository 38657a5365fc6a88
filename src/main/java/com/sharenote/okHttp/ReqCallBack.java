/*
 * Exactly one of the two methods runs per request.
 */
package com.sharenote.okHttp;

/**
 * The answer to one request of RequestManager, delivered on the main thread.
 */
public interface ReqCallBack<T> {

    void onReqSuccess(T result);

    void onReqFailed(String errorMsg);
}
