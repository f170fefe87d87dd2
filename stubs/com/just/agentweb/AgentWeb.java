// Stand-in for the AgentWeb library: puts a WebView into its parent, applies settings and clients, loads URLs.
package com.just.agentweb;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

public class AgentWeb {
    public enum SecurityType { STRICT_CHECK }

    private final WebView webView;
    private final WebCreator webCreator = new WebCreator();
    private final WebLifeCycle webLifeCycle = new WebLifeCycle();

    private AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment);
    }

    public WebCreator getWebCreator() {
        return webCreator;
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    /** Goes one page back in the history; false when there is none. */
    public boolean back() {
        // Unlike AgentWeb, whose back() first leaves a full-screen video and only then steps back
        // through the history, this stub looks only at the WebView's own history.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public final class WebCreator {
        public WebView getWebView() {
            return webView;
        }
    }

    public final class WebLifeCycle {
        public void onResume() {
            webView.onResume();
            webView.resumeTimers();
        }

        /** Takes the WebView out of its parent and releases it. */
        public void onDestroy() {
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.destroy();
        }
    }

    public static final class AgentBuilder {
        private final Fragment fragment;
        private ViewGroup parent;
        private int index = -1;
        private ViewGroup.LayoutParams layoutParams;
        private WebView webView;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;
        private IAgentWebSettings<?> settings;

        AgentBuilder(Fragment fragment) {
            this.fragment = fragment;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            return setAgentWebParent(parent, -1, layoutParams);
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.index = index;
            this.layoutParams = layoutParams;
            return this;
        }

        /** This stand-in shows no progress bar. */
        public AgentBuilder useDefaultIndicator() {
            return this;
        }

        public AgentBuilder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            this.webViewClient = client;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient client) {
            this.webChromeClient = client;
            return this;
        }

        public AgentBuilder setAgentWebWebSettings(IAgentWebSettings<?> settings) {
            this.settings = settings;
            return this;
        }

        /** There is no built-in URL helper here, so the given client sees every URL. */
        public AgentBuilder closeWebViewClientHelper() {
            return this;
        }

        /** Only the given JavaScript interfaces are exposed, whatever the type. */
        public AgentBuilder setSecurityType(SecurityType type) {
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            WebView view = webView != null ? webView : new WebView(fragment.requireActivity());
            if (settings != null) {
                settings.toSetting(view);
            }
            if (webViewClient != null) {
                view.setWebViewClient(webViewClient);
            }
            if (webChromeClient != null) {
                view.setWebChromeClient(webChromeClient);
            }
            if (parent != null) {
                parent.addView(view, index, layoutParams);
            }
            AgentWeb agentWeb = new AgentWeb(view);
            if (settings instanceof AbsAgentWebSettings) {
                ((AbsAgentWebSettings) settings).bindAgentWebSupport(agentWeb);
            }
            return new PreAgentWeb(agentWeb);
        }
    }

    public static final class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            return this;
        }

        /** Loads the URL (nothing for an empty one) and gives the same AgentWeb on every call. */
        public AgentWeb go(String url) {
            if (!TextUtils.isEmpty(url)) {
                agentWeb.webView.loadUrl(url);
            }
            return agentWeb;
        }
    }
}
