/*
 * Wraps the platform WebViewFactoryProvider so that each WebView provider it creates is wrapped in
 * WebViewProviderProxy. The shared service getters, such as cookies, storage, tracing and the
 * class loader, are returned straight from the real factory.
 */
package com.bytedance.lynx.webview.proxy;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.ServiceWorkerController;
import android.webkit.TokenBindingService;
import android.webkit.TracingController;
import android.webkit.WebIconDatabase;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.webkit.WebViewFactoryProvider;
import android.webkit.WebViewProvider;

public class WebViewFactoryProviderProxy implements WebViewFactoryProvider {
    /**
     * The real factory. Every method dereferences it, so it must be non-null.
     */
    private WebViewFactoryProvider factoryProvider = null;

    public WebViewFactoryProviderProxy(WebViewFactoryProvider factoryProvider){
        this.factoryProvider = factoryProvider;
    }

    @Override
    public Statics getStatics() {
        return factoryProvider.getStatics();
    }

    @Override
    public WebViewProvider createWebView(WebView webView, WebView.PrivateAccess privateAccess) {
        // The real provider is created first, with the same WebView and access object, and then
        // wrapped. The caller gets the proxy rather than the real provider, and
        // getRealWebViewProvider reaches the inner one. The WebView is passed to the proxy as
        // well, so its NavigationGuard can be built against it later.
        return new WebViewProviderProxy(webView, factoryProvider.createWebView(webView, privateAccess));
    }

    @Override
    public GeolocationPermissions getGeolocationPermissions() {
        return factoryProvider.getGeolocationPermissions();
    }

    @Override
    public CookieManager getCookieManager() {
        return factoryProvider.getCookieManager();
    }

    @Override
    public TokenBindingService getTokenBindingService() {
        return factoryProvider.getTokenBindingService();
    }

    @Override
    public ServiceWorkerController getServiceWorkerController() {
        return factoryProvider.getServiceWorkerController();
    }

    @Override
    public WebIconDatabase getWebIconDatabase() {
        return factoryProvider.getWebIconDatabase();
    }

    @Override
    public WebStorage getWebStorage() {
        return factoryProvider.getWebStorage();
    }

    @Override
    public WebViewDatabase getWebViewDatabase(Context context) {
        return factoryProvider.getWebViewDatabase(context);
    }

    @Override
    public TracingController getTracingController() {
        return factoryProvider.getTracingController();
    }

    @Override
    public ClassLoader getWebViewClassLoader() {
        return factoryProvider.getWebViewClassLoader();
    }
}
