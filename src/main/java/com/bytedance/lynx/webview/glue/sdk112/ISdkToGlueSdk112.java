/*
 * Boolean checks on the SDK and glue version strings, a string notification, setting custom
 * headers with a success result, and URL preconnect by port.
 */
package com.bytedance.lynx.webview.glue.sdk112;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public interface ISdkToGlueSdk112 {

  @Keep
  boolean CheckSdkVersion(String info);

  @Keep
  boolean CheckGlueVersion(String info);

  @Keep
  void onCallMS(String info);

  @Keep
  boolean setCustomedHeaders(Map<String, String> headers);

  @Keep
  void preconnectUrl(String url, int port);
}
