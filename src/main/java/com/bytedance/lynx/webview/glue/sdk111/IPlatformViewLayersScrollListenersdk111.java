/*
 * Callbacks reporting a platform view's scroll offset or its bounds; the last argument names the
 * view by its integer id.
 */
package com.bytedance.lynx.webview.glue.sdk111;

import androidx.annotation.Keep;

@Keep
public interface IPlatformViewLayersScrollListenersdk111 {
    void onScrollChanged(int scrollX, int scrollY, int viewId);
    void onBoundsChanged(int x, int y, int width, int height, int viewId);
}
