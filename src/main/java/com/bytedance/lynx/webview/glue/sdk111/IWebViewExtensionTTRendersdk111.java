/*
 * Hooks that embed native Android Views as platform views, each identified by an integer id. They
 * cover scroll-listener setup, an enablement check, register and unregister calls, and per-view
 * scroll and draw notifications.
 */
package com.bytedance.lynx.webview.glue.sdk111;

import android.view.View;

import androidx.annotation.Keep;

@Keep
public interface IWebViewExtensionTTRendersdk111 {
  /**
   * The listener is a plain Object, so no compile-time type check applies.
   */
  @Keep
  void setPlatformViewLayersScrollListener(Object scrollListenerObj);

  @Keep
  boolean isTTRenderInBrowserEnabled();

  @Keep
  void registerPlatformView(View view, int viewId);

  /**
   * Takes the same view and id pair that was passed to registerPlatformView.
   */
  @Keep
  void unregisterPlatformView(View view, int viewId);

  @Keep
  void platformViewOnComputeScroll(int viewId, int renderWidth, int renderHeight);

  @Keep
  void platformViewParpareDraw(int viewId);
}
