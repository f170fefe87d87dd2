/*
 * Extends the sdk111 action-menu settings with a call to clear all action-mode menu items and a
 * switch for whether the action mode is shown.
 */
package com.bytedance.lynx.webview.glue.sdk112;

import androidx.annotation.Keep;

import com.bytedance.lynx.webview.glue.sdk111.ITTWebViewSettingssdk111;

@Keep
public abstract class ITTWebViewSettingssdk112 extends ITTWebViewSettingssdk111 {

  public abstract void clearAllActionModeMenuItems();

  public abstract void setIsNeedShowActionMode(boolean value);
}
