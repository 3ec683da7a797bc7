// Stands in for the OkGo HTTP client: global settings and request factory of a small HttpURLConnection client.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.Request;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private final Handler delivery = new Handler(Looper.getMainLooper());
    private Context context;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    // Negative means a cached body never expires, as in the real client.
    private long cacheTime = -1;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> Request<T> get(String url) {
        return new Request<>("GET", url);
    }

    public static <T> Request<T> post(String url) {
        return new Request<>("POST", url);
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    public OkGo setCacheMode(CacheMode mode) {
        cacheMode = mode;
        return this;
    }

    public OkGo setCacheTime(long millis) {
        cacheTime = millis;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    /** Callbacks go through this, so they run on the main thread. */
    public Handler getDelivery() {
        return delivery;
    }
}
