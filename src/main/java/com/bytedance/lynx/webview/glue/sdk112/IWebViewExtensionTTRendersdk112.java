/*
 * Evaluates script through the render path, with the string result delivered to a ValueCallback,
 * and checks per URL whether that rendering is enabled.
 */
package com.bytedance.lynx.webview.glue.sdk112;

import android.webkit.ValueCallback;

import androidx.annotation.Keep;

@Keep
public interface IWebViewExtensionTTRendersdk112 {

  @Keep
  boolean renderEvaluateJavaScript(String script, ValueCallback<String> callback);

  @Keep
  boolean isTTRenderEnabled(String url);
}
