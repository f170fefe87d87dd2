/*
 * Exposes one query that returns a render profile as a string.
 */
package com.bytedance.lynx.webview.glue.sdk112;

import androidx.annotation.Keep;

@Keep
public interface IWebViewExtensionPerfermancesdk112 {
    @Keep
    String getRenderProfile();
}
