/*
 * Extension controls: switch a named feature on or off with a boolean result, set a
 * render-process-gone listener, and add plugin factories or remove them by name.
 */
package com.bytedance.lynx.webview.glue.sdk112;

import androidx.annotation.Keep;

@Keep
public interface IWebViewExtensionsdk112 {

  @Keep
  boolean enableFeature(String featureName, boolean enable);

  /**
   * The listener is a plain Object, so the compiler does not check its type.
   */
  @Keep
  void setRenderProcessGoneListener(Object listenerObj);

  @Keep
  void addPluginFactory(Object pluginFactoryObj);

  @Keep
  void removePluginFactory(String pluginName);
}
