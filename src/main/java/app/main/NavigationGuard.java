package app.main;

import android.webkit.WebBackForwardList;
import android.webkit.WebView;

/**
 * Keeps a WebView off local files: file: URLs and app data paths are not loaded, nor gone back to.
 */
public class NavigationGuard {
    private final WebView webView;

    public NavigationGuard(WebView webView) {
        this.webView = webView;
    }

    public boolean shouldBlockUrl(String url) {
        // A null URL is not blocked.
        return url != null && (url.startsWith("file:") || url.startsWith("/data/data"));
    }

    public boolean shouldBlockBack() {
        WebBackForwardList history = webView.copyBackForwardList();
        // At the first entry this is -1; with an empty history getCurrentIndex is -1, so this is
        // -2. Either way nothing is blocked.
        int previous = history.getCurrentIndex() - 1;
        return previous >= 0 && shouldBlockUrl(history.getItemAtIndex(previous).getUrl());
    }
}
