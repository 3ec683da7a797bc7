// Stands in for the leo618 zip library's progress callback (called on the main thread).
package com.leo618.zip;

public interface IZipCallback {
    void onStart();

    void onProgress(int percentDone);

    void onFinish(boolean success);
}
