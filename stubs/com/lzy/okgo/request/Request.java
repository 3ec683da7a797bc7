// Stands in for OkGo's Get/PostRequest: one HttpURLConnection call on a worker thread, with a key-based body cache.
package com.lzy.okgo.request;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Request<T> {
    private static final int TIMEOUT_MILLIS = 60_000;

    private final String method;
    private final String url;
    private String cacheKey;
    private CacheMode cacheMode;

    public Request(String method, String url) {
        this.method = method;
        this.url = url;
        this.cacheKey = url;
    }

    public Request<T> cacheKey(String key) {
        cacheKey = key;
        return this;
    }

    public Request<T> cacheMode(CacheMode mode) {
        cacheMode = mode;
        return this;
    }

    public void execute(final AbsCallback<T> callback) {
        new Thread(() -> run(callback)).start();
    }

    private void run(final AbsCallback<T> callback) {
        OkGo okGo = OkGo.getInstance();
        CacheMode mode = cacheMode != null ? cacheMode : okGo.getCacheMode();
        Context context = okGo.getContext();
        // The cache is a file under the app cache folder, named by the key's hash, whereas OkGo
        // keeps cached responses in a database.
        File cache = mode == CacheMode.IF_NONE_CACHE_REQUEST && context != null
                ? new File(context.getCacheDir(), "okgo/" + Integer.toHexString(cacheKey.hashCode())) : null;
        long cacheTime = okGo.getCacheTime();
        if (cache != null && cache.exists()
                && (cacheTime < 0 || System.currentTimeMillis() - cache.lastModified() < cacheTime)) {
            // The cached text goes through the callback's own converter, so it arrives as T.
            try (InputStream in = new FileInputStream(cache)) {
                final Response<T> cached = new Response<>(callback.convertResponse(in, cache.length()));
                okGo.getDelivery().post(() -> callback.onCacheSuccess(cached));
                return;
            } catch (IOException e) {
                // An unreadable cache falls through to the network.
            }
        }
        try {
            T body = fetch(callback);
            if (cache != null && body instanceof String) {
                writeCache(cache, (String) body);
            }
            final Response<T> response = new Response<>(body);
            okGo.getDelivery().post(() -> callback.onSuccess(response));
        } catch (IOException | RuntimeException e) {
            // onError gets only a null body here; OkGo's Response also carries the exception and
            // HTTP code.
            okGo.getDelivery().post(() -> callback.onError(new Response<>(null)));
        }
    }

    private T fetch(AbsCallback<T> callback) throws IOException {
        // openConnection honours the JVM's http.proxyHost/http.proxyPort.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setRequestMethod(method);
            if ("POST".equals(method)) {
                // The callers post no parameters: an empty body.
                conn.setDoOutput(true);
                conn.getOutputStream().close();
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                return callback.convertResponse(in, conn.getContentLength());
            }
        } finally {
            conn.disconnect();
        }
    }

    /** A failed cache write only costs the next launch a request. */
    private static void writeCache(File cache, String body) {
        cache.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(cache)) {
            out.write(body.getBytes("UTF-8"));
        } catch (IOException e) {
            cache.delete();
        }
    }
}
