/*
 * A single preconnect entry point that takes a URL and a maximum socket count.
 */
package com.bytedance.lynx.webview.glue.sdk112;

import androidx.annotation.Keep;

@Keep
public interface IWebViewExtensionNetsdk112 {
  /**
   * enable preconnect
   */
  @Keep
  void preconnectUrl(String url, int maxSocketNum);
}
