/*
 * Listener with two callbacks: a loaded page with its title, and an integer progress.
 */
package app.main;

import android.webkit.WebView;

public interface WebChromeListener {
    void onPageLoaded(WebView webView,String title);
    void onProgress(int newProgress);
}
