// Stand-in for AgentWeb's WebChromeClient: the platform client, which AgentWeb installs on its WebView.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
