/*
 * Web view client that hands URLs the bridge service can handle to that service instead of loading
 * them. It reports each page start to an optional listener after the superclass has run.
 */
package app.main;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.bytedance.ttgame.module.bridge.base.BridgeService;

public class BaseWebViewClient extends SslErrorWebViewClient {
    private WebViewPageListener listener;

    public void setListener(WebViewPageListener listener){
        this.listener=listener;
    }

    /**
     * Passes the page start and its URL to the listener's onPageStarted.
     */
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        if(listener!=null){
            listener.onPageStarted(webView,url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the web view from loading a bridge URL; every other URL goes to the
        // superclass.
        if (BridgeService.INSTANCE.canHandleUrl(url)) {
            BridgeService.INSTANCE.delegateMessage(view, url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
