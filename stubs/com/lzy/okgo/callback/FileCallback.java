// Stands in for OkGo's FileCallback: streams the body to destDir/fileName, reporting progress.
package com.lzy.okgo.callback;

import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileCallback extends AbsCallback<File> {
    // Like the real client, progress is posted at most this often, plus once at the end.
    private static final long REFRESH_MILLIS = 300;

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(InputStream in, long contentLength) throws IOException {
        File dir = new File(destFileDir);
        dir.mkdirs();
        // The folder and name are used exactly as given; OkGo instead falls back to a default
        // download folder and a name taken from the response when either is empty.
        File file = new File(dir, destFileName);
        long current = 0;
        long lastPost = 0;
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                current += n;
                long now = SystemClock.uptimeMillis();
                if (now - lastPost >= REFRESH_MILLIS) {
                    lastPost = now;
                    postProgress(current, contentLength);
                }
            }
        }
        postProgress(current, contentLength > 0 ? contentLength : current);
        return file;
    }

    private void postProgress(long current, long total) {
        final Progress progress = new Progress();
        progress.currentSize = current;
        progress.fraction = total > 0 ? (float) current / total : 0f;
        OkGo.getInstance().getDelivery().post(() -> downloadProgress(progress));
    }
}
