/*
 * Performance queries: timing returned as a string, a listener registered as an untyped Object,
 * and a numeric loading status code.
 */
package com.bytedance.lynx.webview.glue.sdk111;

import androidx.annotation.Keep;

@Keep
public interface IWebViewExtensionPerfermancesdk111 {
  @Keep
  String getPerformanceTiming();

  @Keep
  void setPerformanceTimingListener(Object listenerObj);

  @Keep
  long getLoadingStatusCode();

}
