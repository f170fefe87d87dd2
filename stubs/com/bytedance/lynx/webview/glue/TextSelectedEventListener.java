// Stand-in for the TTWebView kernel glue: listener for a custom text-selection menu item (no kernel here).
package com.bytedance.lynx.webview.glue;

public abstract class TextSelectedEventListener {
}
