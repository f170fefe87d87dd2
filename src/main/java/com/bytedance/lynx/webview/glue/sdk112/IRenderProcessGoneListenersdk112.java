/*
 * Render-process-gone callback that takes the WebView and one detail object in place of separate
 * OOM flag and memory arguments.
 */
package com.bytedance.lynx.webview.glue.sdk112;

import android.webkit.WebView;

import androidx.annotation.Keep;

import com.bytedance.lynx.webview.glue.TTRenderProcessGoneDetail;

@Keep
public interface IRenderProcessGoneListenersdk112 {
  boolean onRenderProcessGone(WebView view, TTRenderProcessGoneDetail detail);
}
