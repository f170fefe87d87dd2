/*
 * Each override hands its arguments unchanged to the wrapped client and returns that client's
 * answer, so the wrapped client decides all behaviour. The only state added is a plain,
 * unsynchronized int of finished pages. onPageFinished raises it, and reportPageViews logs it and
 * sets it back to zero.
 */
package app.main;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import timber.log.Timber;

/**
 * Passes every callback to the page's own client and counts the pages that finished loading;
 * reportPageViews logs the count since the last report.
 */
public class DelegatingWebViewClient extends WebViewClient {
    /**
     * Every callback reaches this client. It must not be null, because each override calls it
     * directly.
     */
    private final WebViewClient client;
    /**
     * Counts the pages finished since the last report; reportPageViews resets it.
     */
    private int pageViews;

    public DelegatingWebViewClient(WebViewClient client) {
        this.client = client;
    }

    public void reportPageViews() {
        // Nothing is logged when no page has finished, so of two reports in a row, the second
        // stays silent.
        if (pageViews > 0) {
            Timber.tag("TTWebViewManager").i("page views: %d", pageViews);
            pageViews = 0;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The page is counted before forwarding, so it still counts if the wrapped client throws.
        pageViews++;
        client.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The wrapped client's answer decides whether the WebView goes on to load the URL itself.
        return client.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Each form is forwarded separately, so the wrapped client's own override of either form
        // keeps its effect.
        return client.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        client.onPageStarted(view, url, favicon);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        client.onLoadResource(view, url);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        client.onPageCommitVisible(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The wrapped client's response is returned as is; a null response lets the WebView load
        // the resource normally.
        return client.shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return client.shouldInterceptRequest(view, request);
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        // Both messages are passed through, so the wrapped client chooses which one to send.
        client.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        client.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        client.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        client.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        client.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        client.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The SSL decision stays with the wrapped client; the default WebViewClient cancels the
        // load.
        client.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        client.onReceivedClientCertRequest(view, request);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        client.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        // A true answer keeps the key event away from the WebView.
        return client.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        client.onUnhandledKeyEvent(view, event);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        client.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        client.onReceivedLoginRequest(view, realm, account, args);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // The wrapped client's answer tells the WebView whether the app dealt with the loss of the
        // render process.
        return client.onRenderProcessGone(view, detail);
    }

    @Override
    public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
        // The Safe Browsing response object is passed through untouched, so the wrapped client's
        // handling is what answers it.
        client.onSafeBrowsingHit(view, request, threatType, callback);
    }
}
