/*
 * Generic plugin channel: query returns an Object for a method name, and inform passes an argument
 * and returns a boolean.
 */
package com.bytedance.lynx.webview.glue.sdk112;

import androidx.annotation.Keep;

@Keep
public interface ITTWebViewPluginInvokerSdk112 {
  @Keep
  Object query(String method);

  @Keep
  boolean inform(String method, Object arg);
}
