// Stand-in for the TTWebView kernel glue: details of a lost render process (no kernel here).
package com.bytedance.lynx.webview.glue;

public class TTRenderProcessGoneDetail {
}
