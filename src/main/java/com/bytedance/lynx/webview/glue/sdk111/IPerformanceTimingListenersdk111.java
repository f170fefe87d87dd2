/*
 * Declares three no-argument, void callbacks, one for each named page-timing milestone.
 */
package com.bytedance.lynx.webview.glue.sdk111;

import androidx.annotation.Keep;

@Keep
public interface IPerformanceTimingListenersdk111 {
  void onDOMContentLoaded();

  void onFirstContentfulPaint();

  void onFirstMeaningfulPaint();
}
