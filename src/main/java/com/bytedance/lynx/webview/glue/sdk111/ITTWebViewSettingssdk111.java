/*
 * Abstract settings for a web view's text-selection action menu. They add custom menu items by
 * title, either with a listener or with an untyped item object, and optionally at an order index.
 * They can also disable built-in items.
 */
package com.bytedance.lynx.webview.glue.sdk111;

import androidx.annotation.Keep;

import com.bytedance.lynx.webview.glue.TextSelectedEventListener;

@Keep
public abstract class ITTWebViewSettingssdk111 {
  /**
   * The values 0, 1, 2, 4, 8 and 16 are distinct single bits, so they can be OR-ed together; for
   * example, SHARE | COPY gives 1 | 16 = 17, and NONE adds no bit.
   */
  public static final int MENU_ITEM_NONE = 0;
  public static final int MENU_ITEM_SHARE = 1;
  public static final int MENU_ITEM_WEB_SEARCH = 2;
  public static final int MENU_ITEM_SELECT_ALL = 4;
  public static final int MENU_ITEM_PROCESS_TEXT = 8;
  public static final int MENU_ITEM_COPY = 16;

  /**
   *
   * @param listener
   * event contains selected selection
   */
  public abstract void addActionModeMenuItem(final String title, final TextSelectedEventListener
          listener, final int itemOrderIdx);

  /**
   * The item is taken as a plain Object, so the compiler checks nothing about its type.
   */
  public abstract void addActionModeMenuItem(final String title, final Object actionMenuItem,
                                             final int itemOrderIdx);
  public abstract void setDisabledActionModeMenuItems(int menuItems);

  /**
   * Same as the listener overload above, but with no order index parameter.
   */
  public abstract void addActionModeMenuItem(String s, TextSelectedEventListener textSelectedEventListener);
}
