/*
 * Stands between a WebView and its real provider and forwards almost every call unchanged, but
 * adds three behaviours. First, loadUrl and goBack can be dropped by a NavigationGuard that is
 * created on first use. Second, setWebViewClient wraps the client in a DelegatingWebViewClient, so
 * destroy can report page views. Third, getViewDelegate hands out a ViewDelegateProxy, and
 * setWebViewClient gives it that same wrapper so detach and window-hide events report too. The
 * wrapper and the cached delegate proxy are the state these paths share.
 */
package com.bytedance.lynx.webview.proxy;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Message;
import android.print.PrintDocumentAdapter;
import android.view.View;
import android.view.textclassifier.TextClassifier;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebMessage;
import android.webkit.WebMessagePort;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewProvider;
import android.webkit.WebViewRenderProcess;
import android.webkit.WebViewRenderProcessClient;

import app.main.DelegatingWebViewClient;
import app.main.NavigationGuard;

import java.io.BufferedWriter;
import java.io.File;
import java.util.Map;
import java.util.concurrent.Executor;

public class WebViewProviderProxy implements WebViewProvider {
    /**
     * The real provider from the platform factory, which every method forwards to. It must be
     * non-null.
     */
    private WebViewProvider provider = null;
    /**
     * The last inner delegate that was wrapped. getViewDelegate compares it with equals to decide
     * whether viewDelegateProxy can be returned again.
     */
    private WebViewProvider.ViewDelegate cachedViewDelegate = null;
    /**
     * The proxy built around cachedViewDelegate. It holds the client wrapper, so replacing it
     * drops that link until setWebViewClient runs again.
     */
    private ViewDelegateProxy viewDelegateProxy = null;
    /**
     * The wrapper around the most recent non-null WebViewClient. Setting a null client leaves it
     * as it was, so destroy still reports through the last wrapper.
     */
    private DelegatingWebViewClient webViewClientWrapper = null;
    /**
     * getGuard creates this on first use, so it stays null until the first loadUrl or goBack call.
     */
    private NavigationGuard guard;
    /**
     * The WebView this provider serves. It is used only to construct the NavigationGuard.
     */
    private WebView webView;

    public WebViewProviderProxy(WebView webView, WebViewProvider provider){
        this.provider = provider;
        this.webView = webView;
    }

    /**
     * Gives the unwrapped platform provider to code that needs it rather than this proxy.
     */
    public WebViewProvider getRealWebViewProvider(){
        return this.provider;
    }

    @Override
    public void init(Map<String, Object> javaScriptInterfaces, boolean privateBrowsing) {
        provider.init(javaScriptInterfaces, privateBrowsing);
    }

    @Override
    public void setHorizontalScrollbarOverlay(boolean overlay) {
        provider.setHorizontalScrollbarOverlay(overlay);
    }

    @Override
    public void setVerticalScrollbarOverlay(boolean overlay) {
        provider.setVerticalScrollbarOverlay(overlay);
    }

    @Override
    public boolean overlayHorizontalScrollbar() {
        return provider.overlayHorizontalScrollbar();
    }

    @Override
    public boolean overlayVerticalScrollbar() {
        return provider.overlayVerticalScrollbar();
    }

    @Override
    public int getVisibleTitleHeight() {
        return provider.getVisibleTitleHeight();
    }

    @Override
    public SslCertificate getCertificate() {
        return provider.getCertificate();
    }

    @Override
    public void setCertificate(SslCertificate certificate) {
        provider.setCertificate(certificate);
    }

    @Override
    public void savePassword(String host, String username, String password) {
        provider.savePassword(host, username, password);
    }

    @Override
    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        provider.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    @Override
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        return provider.getHttpAuthUsernamePassword(host, realm);
    }

    /**
     * Reporting runs before provider.destroy, so the wrapper is called while the real provider
     * still exists. If no client was ever set, destroy only forwards.
     */
    @Override
    public void destroy() {
        // report page views in WebView#destroy
        if (this.webViewClientWrapper != null) {
            this.webViewClientWrapper.reportPageViews();
        }
        provider.destroy();
    }

    @Override
    public void setNetworkAvailable(boolean networkUp) {
        provider.setNetworkAvailable(networkUp);
    }

    @Override
    public WebBackForwardList saveState(Bundle outState) {
        return provider.saveState(outState);
    }

    @Override
    public boolean savePicture(Bundle b, File dest) {
        return provider.savePicture(b, dest);
    }

    @Override
    public boolean restorePicture(Bundle b, File src) {
        return provider.restorePicture(b, src);
    }

    @Override
    public WebBackForwardList restoreState(Bundle inState) {
        return provider.restoreState(inState);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // A blocked URL returns silently, without calling the provider and without any error or
        // callback. The caller cannot tell the load was dropped, and the extra headers are
        // discarded with it.
        if (getGuard().shouldBlockUrl(url)) {
            return;
        }
        provider.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void loadUrl(String url) {
        // This uses the same guard check as the overload with headers, so both loadUrl entry
        // points go through the guard.
        if (getGuard().shouldBlockUrl(url)) {
            return;
        }
        provider.loadUrl(url);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        // postUrl, loadData and loadDataWithBaseURL forward without consulting the guard. Only the
        // two loadUrl overloads check URLs.
        provider.postUrl(url, postData);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        provider.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        provider.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void evaluateJavaScript(String script, ValueCallback<String> resultCallback) {
        provider.evaluateJavaScript(script, resultCallback);
    }

    @Override
    public void saveWebArchive(String filename) {
        provider.saveWebArchive(filename);
    }

    @Override
    public void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) {
        provider.saveWebArchive(basename, autoname, callback);
    }

    @Override
    public void stopLoading() {
        provider.stopLoading();
    }

    @Override
    public void reload() {
        provider.reload();
    }

    @Override
    public boolean canGoBack() {
        return provider.canGoBack();
    }

    @Override
    public void goBack() {
        // Only goBack checks the guard. canGoBack still returns the provider's answer, and
        // goForward and goBackOrForward forward without any check.
        if (getGuard().shouldBlockBack()) {
            return;
        }
        provider.goBack();
    }

    @Override
    public boolean canGoForward() {
        return provider.canGoForward();
    }

    @Override
    public void goForward() {
        provider.goForward();
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        return provider.canGoBackOrForward(steps);
    }

    @Override
    public void goBackOrForward(int steps) {
        // Negative step counts move back in history here without the shouldBlockBack check that
        // goBack applies.
        provider.goBackOrForward(steps);
    }

    @Override
    public boolean isPrivateBrowsingEnabled() {
        return provider.isPrivateBrowsingEnabled();
    }

    @Override
    public boolean pageUp(boolean top) {
        return provider.pageUp(top);
    }

    @Override
    public boolean pageDown(boolean bottom) {
        return provider.pageDown(bottom);
    }

    @Override
    public void insertVisualStateCallback(long requestId, WebView.VisualStateCallback callback) {
        provider.insertVisualStateCallback(requestId, callback);
    }

    @Override
    public void clearView() {
        provider.clearView();
    }

    @Override
    public Picture capturePicture() {
        return provider.capturePicture();
    }

    @Override
    public PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
        return provider.createPrintDocumentAdapter(documentName);
    }

    @Override
    public float getScale() {
        return provider.getScale();
    }

    @Override
    public void setInitialScale(int scaleInPercent) {
        provider.setInitialScale(scaleInPercent);
    }

    @Override
    public void invokeZoomPicker() {
        provider.invokeZoomPicker();
    }

    @Override
    public WebView.HitTestResult getHitTestResult() {
        return provider.getHitTestResult();
    }

    @Override
    public void requestFocusNodeHref(Message hrefMsg) {
        provider.requestFocusNodeHref(hrefMsg);
    }

    @Override
    public void requestImageRef(Message msg) {
        provider.requestImageRef(msg);
    }

    @Override
    public String getUrl() {
        return provider.getUrl();
    }

    @Override
    public String getOriginalUrl() {
        return provider.getOriginalUrl();
    }

    @Override
    public String getTitle() {
        return provider.getTitle();
    }

    @Override
    public Bitmap getFavicon() {
        return provider.getFavicon();
    }

    @Override
    public String getTouchIconUrl() {
        return provider.getTouchIconUrl();
    }

    @Override
    public int getProgress() {
        return provider.getProgress();
    }

    @Override
    public int getContentHeight() {
        return provider.getContentHeight();
    }

    @Override
    public int getContentWidth() {
        return provider.getContentWidth();
    }

    @Override
    public void pauseTimers() {
        provider.pauseTimers();
    }

    @Override
    public void resumeTimers() {
        provider.resumeTimers();
    }

    @Override
    public void onPause() {
        provider.onPause();
    }

    @Override
    public void onResume() {
        provider.onResume();
    }

    @Override
    public boolean isPaused() {
        return provider.isPaused();
    }

    @Override
    public void freeMemory() {
        provider.freeMemory();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        provider.clearCache(includeDiskFiles);
    }

    @Override
    public void clearFormData() {
        provider.clearFormData();
    }

    @Override
    public void clearHistory() {
        provider.clearHistory();
    }

    @Override
    public void clearSslPreferences() {
        provider.clearSslPreferences();
    }

    @Override
    public WebBackForwardList copyBackForwardList() {
        return provider.copyBackForwardList();
    }

    @Override
    public void setFindListener(WebView.FindListener listener) {
        provider.setFindListener(listener);
    }

    @Override
    public void findNext(boolean forward) {
        provider.findNext(forward);
    }

    @Override
    public int findAll(String find) {
        return provider.findAll(find);
    }

    @Override
    public void findAllAsync(String find) {
        provider.findAllAsync(find);
    }

    @Override
    public boolean showFindDialog(String text, boolean showIme) {
        return provider.showFindDialog(text, showIme);
    }

    @Override
    public void clearMatches() {
        provider.clearMatches();
    }

    @Override
    public void documentHasImages(Message response) {
        provider.documentHasImages(response);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // wrap the client so page views can be reported on detach, window hide and destroy
        if (client == null) {
            // A null client goes straight to the provider. The stored wrapper and the
            // view-delegate proxy keep their previous wrapper.
            provider.setWebViewClient(client);
            return;
        }

        // A client that is already a DelegatingWebViewClient is used as is, so wrappers never
        // nest. Any other client gets a new wrapper, so setting the same plain client twice
        // creates two separate wrappers, and the second replaces the first.
        if (client instanceof DelegatingWebViewClient) {
            this.webViewClientWrapper = (DelegatingWebViewClient) client;
        } else {
            this.webViewClientWrapper = new DelegatingWebViewClient(client);
        }

        // pass wrapped WebViewClient
        provider.setWebViewClient(this.webViewClientWrapper);
        ((ViewDelegateProxy) getViewDelegate()).setWebViewClientWrapper(webViewClientWrapper);
    }

    @Override
    public WebViewClient getWebViewClient() {
        // This forwards without unwrapping, and the provider was given the DelegatingWebViewClient
        // rather than the caller's original client.
        return provider.getWebViewClient();
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        provider.setDownloadListener(listener);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // The chrome client is not wrapped. Only the WebViewClient takes part in page-view
        // reporting.
        provider.setWebChromeClient(client);
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        return provider.getWebChromeClient();
    }

    @Override
    public void setPictureListener(WebView.PictureListener listener) {
        provider.setPictureListener(listener);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        provider.addJavascriptInterface(object, name);
    }

    @Override
    public void removeJavascriptInterface(String interfaceName) {
        provider.removeJavascriptInterface(interfaceName);
    }

    @Override
    public WebMessagePort[] createWebMessageChannel() {
        return provider.createWebMessageChannel();
    }

    @Override
    public void postMessageToMainFrame(WebMessage message, Uri targetOrigin) {
        provider.postMessageToMainFrame(message, targetOrigin);
    }

    @Override
    public WebSettings getSettings() {
        return provider.getSettings();
    }

    @Override
    public void setMapTrackballToArrowKeys(boolean setMap) {
        provider.setMapTrackballToArrowKeys(setMap);
    }

    @Override
    public void flingScroll(int vx, int vy) {
        provider.flingScroll(vx, vy);
    }

    @Override
    public View getZoomControls() {
        return provider.getZoomControls();
    }

    @Override
    public boolean canZoomIn() {
        return provider.canZoomIn();
    }

    @Override
    public boolean canZoomOut() {
        return provider.canZoomOut();
    }

    @Override
    public boolean zoomBy(float zoomFactor) {
        return provider.zoomBy(zoomFactor);
    }

    @Override
    public boolean zoomIn() {
        return provider.zoomIn();
    }

    @Override
    public boolean zoomOut() {
        return provider.zoomOut();
    }

    @Override
    public void dumpViewHierarchyWithProperties(BufferedWriter out, int level) {
        provider.dumpViewHierarchyWithProperties(out, level);
    }

    @Override
    public View findHierarchyView(String className, int hashCode) {
        return provider.findHierarchyView(className, hashCode);
    }

    @Override
    public void setRendererPriorityPolicy(int rendererRequestedPriority, boolean waivedWhenNotVisible) {
        provider.setRendererPriorityPolicy(rendererRequestedPriority, waivedWhenNotVisible);
    }

    @Override
    public int getRendererRequestedPriority() {
        return provider.getRendererRequestedPriority();
    }

    @Override
    public boolean getRendererPriorityWaivedWhenNotVisible() {
        return provider.getRendererPriorityWaivedWhenNotVisible();
    }

    @Override
    public void setTextClassifier(TextClassifier textClassifier) {
        provider.setTextClassifier(textClassifier);
    }

    @Override
    public TextClassifier getTextClassifier() {
        return provider.getTextClassifier();
    }

    @Override
    public WebViewRenderProcess getWebViewRenderProcess() {
        return provider.getWebViewRenderProcess();
    }

    @Override
    public void setWebViewRenderProcessClient(Executor executor, WebViewRenderProcessClient client) {
        provider.setWebViewRenderProcessClient(executor, client);
    }

    @Override
    public WebViewRenderProcessClient getWebViewRenderProcessClient() {
        return provider.getWebViewRenderProcessClient();
    }

    @Override
    public ViewDelegate getViewDelegate() {
        // On the first call with delegate D, the cache is empty, so D is stored and wrapped in a
        // new proxy P. Later calls that get something equal to D return P, which keeps its
        // wrapper. If the provider returns a different delegate E, a fresh proxy is built, and it
        // has no wrapper until setWebViewClient runs again.
        ViewDelegate newViewDelegate = provider.getViewDelegate();
        if (newViewDelegate == null) {
            // A null delegate is returned as null rather than wrapped, so callers can still test
            // for its absence.
            return newViewDelegate;
        }

        if (this.cachedViewDelegate != null && newViewDelegate.equals(this.cachedViewDelegate)) {
            return viewDelegateProxy;
        }

        // The delegate is fetched from the provider a second time instead of reusing
        // newViewDelegate. Whatever this call returns is what gets cached and wrapped.
        this.cachedViewDelegate = provider.getViewDelegate();
        this.viewDelegateProxy = new ViewDelegateProxy(this.cachedViewDelegate);
        return this.viewDelegateProxy;
    }

    @Override
    public ScrollDelegate getScrollDelegate() {
        // The scroll delegate is returned as is. Unlike the view delegate, it is not wrapped and
        // does not report.
        return provider.getScrollDelegate();
    }

    @Override
    public void notifyFindDialogDismissed() {
        provider.notifyFindDialogDismissed();
    }

    /**
     * The guard is built on the first guarded call and then reused for the life of this proxy.
     * Every shouldBlockUrl and shouldBlockBack call therefore goes to the same NavigationGuard
     * instance for this WebView.
     */
    private NavigationGuard getGuard() {
        if (guard == null) {
            guard = new NavigationGuard(webView);
        }
        return guard;
    }
}
