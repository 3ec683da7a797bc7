// Stands in for the leo618 zip library: java.util.zip on a worker thread, callbacks on the main thread.
package com.leo618.zip;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void unzip(final String zipPath, final String destDir, final IZipCallback callback) {
        new Thread(() -> {
            MAIN.post(callback::onStart);
            final boolean ok = extract(zipPath, destDir, callback);
            MAIN.post(() -> callback.onFinish(ok));
        }).start();
    }

    /** Stops with false at the first entry whose path would land outside destDir. */
    private static boolean extract(String zipPath, String destDir, IZipCallback callback) {
        try (ZipFile zip = new ZipFile(zipPath)) {
            File dest = new File(destDir).getCanonicalFile();
            dest.mkdirs();
            String prefix = dest.getPath() + File.separator;
            int total = zip.size();
            int done = 0;
            int lastPercent = -1;
            byte[] buf = new byte[8192];
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dest, entry.getName()).getCanonicalFile();
                if (!out.getPath().startsWith(prefix) && !out.equals(dest)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                        for (int n; (n = in.read(buf)) != -1; ) {
                            os.write(buf, 0, n);
                        }
                    }
                }
                final int percent = ++done * 100 / total;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    MAIN.post(() -> callback.onProgress(percent));
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
