// Stand-in for the maker's JS bridge library: a bridge call that came from a WebView.
package app.wrapper_jsbridge;

import android.webkit.WebView;

public class WebViewBridgeRequest extends BridgeRequest {
    private final WebView view;

    WebViewBridgeRequest(WebView view) {
        this.view = view;
    }

    public WebView getView() {
        return view;
    }
}
