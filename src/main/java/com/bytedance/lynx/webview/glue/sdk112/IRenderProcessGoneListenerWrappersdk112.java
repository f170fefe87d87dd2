/*
 * Callback for a lost render process, given the WebView, an OOM flag and an integer memory value;
 * it returns a boolean.
 */
package com.bytedance.lynx.webview.glue.sdk112;

import android.webkit.WebView;

import androidx.annotation.Keep;

@Keep
public interface IRenderProcessGoneListenerWrappersdk112 {
  boolean onRenderProcessGone(WebView view, boolean isOOM, int memResource);
}
