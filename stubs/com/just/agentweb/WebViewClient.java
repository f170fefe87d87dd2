// Stand-in for AgentWeb's WebViewClient: the platform client, which AgentWeb installs on its WebView.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
