// Stand-in for the maker's download manager: fetches a URL into savePath/name over HttpURLConnection on a background thread, reporting to its listener on the main thread.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

public final class Downloader {
    private static final int TIMEOUT_MS = 15_000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String url;
    private int retryCount;
    private String name;
    private String savePath;
    private IDownloadListener listener;
    private String monitorScene;
    private boolean needSDKMonitor;

    private Downloader() {
    }

    public static Downloader with(Context context) {
        return new Downloader();
    }

    public Downloader url(String url) {
        this.url = url;
        return this;
    }

    public Downloader retryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public Downloader name(String name) {
        this.name = name;
        return this;
    }

    public Downloader savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public Downloader mainThreadListener(IDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public Downloader monitorScene(String monitorScene) {
        this.monitorScene = monitorScene;
        return this;
    }

    public Downloader needSDKMonitor(boolean needSDKMonitor) {
        this.needSDKMonitor = needSDKMonitor;
        return this;
    }

    public void download() {
        new Thread(this::run, "downloader-" + name).start();
    }

    private void post(Runnable event) {
        if (listener != null) {
            mainHandler.post(event);
        }
    }

    private void run() {
        File file = new File(savePath, name);
        post(() -> listener.onPrepare(new DownloadInfo(-1)));
        BaseException error = null;
        for (int attempt = 0; attempt <= retryCount; attempt++) {
            if (error != null) {
                BaseException retryError = error;
                post(() -> listener.onRetry(new DownloadInfo(-1), retryError));
            }
            try {
                long written = fetch(file, attempt == 0);
                DownloadInfo done = new DownloadInfo(written);
                monitor("success " + written + " bytes");
                post(() -> {
                    listener.onSuccessed(done);
                    listener.onFirstSuccess(done);
                });
                return;
            } catch (IOException | RuntimeException e) {
                error = new BaseException("download failed: " + url, e);
            }
        }
        BaseException failure = error;
        monitor("failed: " + failure.getCause());
        post(() -> listener.onFailed(new DownloadInfo(-1), failure));
    }

    private long fetch(File file, boolean first) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            DownloadInfo started = new DownloadInfo(connection.getContentLengthLong());
            post(() -> {
                if (first) {
                    listener.onFirstStart(started);
                }
                listener.onStart(started);
            });
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            long written = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[16 * 1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    written += n;
                    post(() -> listener.onProgress(started));
                }
            }
            return written;
        } finally {
            connection.disconnect();
        }
    }

    private void monitor(String result) {
        if (needSDKMonitor) {
            Timber.tag("Downloader").i("%s %s: %s", monitorScene, url, result);
        }
    }
}
