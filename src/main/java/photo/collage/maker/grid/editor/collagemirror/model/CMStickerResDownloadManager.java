/*
 * Downloads a sticker group's zip into its cache folder as data.zip and extracts it into a data
 * subfolder, reporting through CMCallback. isDownloaded and isZiped inspect the files on disk so
 * callers can tell which step remains. downloadRes must complete before zipCache, which reports an
 * error when the zip is absent. Network work goes through OkGo and extraction through ZipManager,
 * and results reach the caller only through the callbacks.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.util.Log;

import com.leo618.zip.IZipCallback;
import com.leo618.zip.ZipManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;

import photo.collage.maker.grid.editor.collagemirror.other.CMCallback;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;

/**
 * <h1>CMStickerResDownloadManager</h1>
 * 贴纸的下载管理器
 */
public class CMStickerResDownloadManager implements CMBACK {

    public static final String DATA_POSTFIX = ".data";
    public static final String THUMB_POSTFIX = ".png";
    public static final String DATA_ROOT_NAME = "data";
    private static final String ZIP_NAME = "data.zip";

    /**
     * @param res 资源
     * @return 是否下载了文件
     */
    public static boolean isDownloaded(CMStickerGroupRes res) {
        // True only when the zip exists and its byte length equals getData_size: a partial file of
        // 800 bytes against an expected 1000 counts as not downloaded.
        return !(res == null || !new File(res.getCache(), ZIP_NAME).exists()
                || new File(res.getCache(), ZIP_NAME).length() != res.getData_size());
    }

    /**
     * @param res 资源
     * @return 是否解压了文件
     */
    public static boolean isZiped(CMStickerGroupRes res) {
        // Only the folder's existence is checked, not its contents; a failed extraction does not
        // count because zipCache deletes the folder.
        return !(res == null || !new File(res.getCache(), DATA_ROOT_NAME).exists());

    }

    /**
     * Logs every entry under the folder recursively.
     */
    private static void listFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File file1 : files) {
                Log.i("downloadProgress", "downloadRes: " + file1);
                listFile(file1);
            }
        } else {
            Log.i("listFile", "listFile: " + file);
        }
    }

    /**
     * Recursively deletes the given file or folder.
     */
    private static void deleteDir(File file) {
        // listFiles returns null for a plain file, which ends the recursion. Children go first
        // because java.io.File.delete fails on a non-empty directory.
        File[] files = file.listFiles();
        if (files != null) {
            for (File file1 : files) {
                deleteDir(file1);
            }
        }
        file.delete();
    }

    /**
     * 下载资源文件
     *
     * @param res      资源
     * @param callback 回调接口
     */
    public static void downloadRes(final CMStickerGroupRes res, final CMCallback callback) {
        // A null resource is reported as an error here, while zipCache returns without any
        // callback.
        if (res == null) {
            if (callback != null) {
                callback.error();
            }
            return;
        }
        // The folder is created up front so FileCallback has a place to write data.zip.
        File file = new File(res.getCache());
        if (!file.exists()) {
            file.mkdirs();
        }
        File parent = file.getParentFile();
        listFile(parent);
        // NO_CACHE makes OkGo fetch from the network instead of its own response cache.
        OkGo.<File>get(res.getData_zip()).cacheMode(CacheMode.NO_CACHE).execute(new FileCallback(res.getCache(), ZIP_NAME) {
            @Override
            public void onSuccess(Response<File> response) {
                if (callback != null) {
                    callback.success();
                }
            }

            @Override
            public void onCacheSuccess(Response<File> response) {
                super.onCacheSuccess(response);
                if (callback != null) {
                    callback.success();
                }
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                if (callback != null) {
                    // fraction runs from 0 to 1 and the cast truncates: 0.426 reports 42.
                    callback.progress((int) (progress.fraction * 100));
                }
                Log.i("downloadProgress", "downloadProgress: " + progress.currentSize);
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                if (callback != null) {
                    callback.error();
                }
            }
        });
    }

    /**
     * 解压文件
     *
     * @param res      资源
     * @param callback 回调接口
     */
    public static void zipCache(final CMStickerGroupRes res, final CMCallback callback) {
        if (res == null) {
            return;
        }
        // Both paths are derived from getCache, matching the checks in isDownloaded and isZiped.
        final File cache = new File(res.getCache(), ZIP_NAME);
        final File target = new File(res.getCache(), DATA_ROOT_NAME);
        if (cache.exists()) {
            ZipManager.unzip(cache.getAbsolutePath(), target.getAbsolutePath(), new IZipCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinish(boolean b) {
                    // On failure the extract folder is deleted at once, and the zip too when a
                    // callback is set, so "Try Again" downloads it afresh.
                    if (!b) {
                        deleteDir(target);
                    }
                    if (callback != null) {
                        if (b) {
                            callback.success();
                        } else {
                            callback.error();
                            cache.delete();
                        }
                    }
                }

                @Override
                public void onProgress(int i) {

                }
            });

        } else if (callback != null) {
            // Without a zip there is nothing to extract, so only the callback is told.
            callback.error();
        }
    }

    @Override
    public void back() {
    }
}
