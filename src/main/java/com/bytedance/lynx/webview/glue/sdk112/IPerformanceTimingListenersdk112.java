/*
 * Further timing callbacks: first-screen paint carries no data, while the custom-tag, response and
 * special events each deliver a string payload.
 */
package com.bytedance.lynx.webview.glue.sdk112;

import androidx.annotation.Keep;

@Keep
public interface IPerformanceTimingListenersdk112 {
    void onCustomTagNotify(String info);

    void onFirstScreenPaint();

    void onReceivedResponse(String info);

    void onReceivedSpecialEvent(String info);
}
