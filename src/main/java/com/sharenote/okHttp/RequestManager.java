/*
 * Sends form POSTs through one shared OkHttpClient and hands each answer back on the main thread.
 * OkHttp runs the call on its own thread, and both callbacks post to a main-looper Handler before
 * calling ReqCallBack.
 */
package com.sharenote.okHttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous HTTP requests with OkHttp; the callbacks run on the main thread.
 */
public class RequestManager {

    /** POST the params as a form; the only type the app uses. */
    public static final int TYPE_POST_FORM = 1;

    private static RequestManager instance;

    private final OkHttpClient client = new OkHttpClient();

    /**
     * Created once, lazily, under the class lock, so every caller shares one client and its
     * connection pool.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * Sends params to url; the body of a successful answer goes to onReqSuccess, a failed request
     * or an HTTP error to onReqFailed.
     */
    @SuppressWarnings("unchecked")
    public <T> Call requestAsyn(String url, int type, HashMap<String, String> params, final ReqCallBack<T> callBack) {
        if (type != TYPE_POST_FORM) {
            throw new IllegalArgumentException("unknown request type " + type);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // A param such as name=null goes into the body as name= rather than being dropped.
            form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        Call call = client.newCall(new Request.Builder().url(url).post(form.build()).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onReqFailed(e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final boolean ok = response.isSuccessful();
                final String body;
                try {
                    // string() reads the whole body on OkHttp's thread, not the main one. A read
                    // error takes the onFailure path, so the caller still gets exactly one answer.
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // ok was taken before the body was read: a 404 or 500 answer delivers its
                        // body text to onReqFailed.
                        if (ok) {
                            // The raw body is passed as T, so T must be String or the caller's own
                            // code fails with a ClassCastException.
                            callBack.onReqSuccess((T) body);
                        } else {
                            callBack.onReqFailed(body);
                        }
                    }
                });
            }
        });
        // The returned Call lets a caller cancel; OkHttp then reports the cancellation through
        // onFailure, which reaches onReqFailed.
        return call;
    }
}
