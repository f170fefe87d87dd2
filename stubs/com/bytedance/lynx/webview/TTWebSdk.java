// Stand-in for the TTWebView kernel SDK: takes its setup calls and loads no kernel, so the system WebView does the work.
package com.bytedance.lynx.webview;

import android.content.Context;

import app.main.AppInfoProvider;

public final class TTWebSdk {
    private TTWebSdk() {
    }

    /** Runs the SDK's tasks for the host. */
    public interface a {
        void a(Runnable runnable, e kind);

        void a(Runnable runnable, long delayMillis);

        void a(Runnable runnable, d kind);
    }

    /** Init progress: preloaded, download finished, finished, library update finished. */
    public interface c {
        void a();

        void b();

        void c();

        void d();
    }

    public enum d { Download, PreInit, DexCompile }

    public enum e { IO, HandlerThread, Normal, Single, Background }

    public static void setAppHandler(a handler) {
    }

    public static void setRunningProcessName(String processName) {
    }

    public static void setHostAbi(String abi) {
    }

    public static void setAppInfoGetter(AppInfoProvider provider) {
    }

    /** No kernel to load: the listener is not called. */
    public static void initTTWebView(Context context, c listener) {
    }

    public static void setUseTTWebView(boolean use) {
    }

    /** Always the system WebView here. */
    public static boolean isTTWebView() {
        return false;
    }
}
