/*
 * Network hooks: a string tag, URL preconnect with a socket limit, and a proxy map that is both
 * written and read as string-keyed, untyped values.
 */
package com.bytedance.lynx.webview.glue.sdk111;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public interface IWebViewExtensionNetsdk111 {
  @Keep
  void setTag(String s);

  @Keep
  void setUrlPreconnect(String url, int maxSockets);

  @Keep
  void setTTWebViewProxyMap(Map<String, Object> map);

  @Keep
  Map<String, Object> getTTWebViewProxyMap();
}
