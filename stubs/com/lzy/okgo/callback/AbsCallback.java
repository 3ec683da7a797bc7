// Stands in for OkGo's callback base: the converter plus the main-thread callbacks callers override.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.io.InputStream;

public abstract class AbsCallback<T> {
    /** Runs on the worker thread; contentLength is -1 when unknown. */
    public abstract T convertResponse(InputStream in, long contentLength) throws IOException;

    public abstract void onSuccess(Response<T> response);

    public void onCacheSuccess(Response<T> response) {
    }

    public void onError(Response<T> response) {
    }

    public void downloadProgress(Progress progress) {
    }
}
