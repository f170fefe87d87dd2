package com.bytedance.lynx.webview.glue.sdk111;

import androidx.annotation.Keep;

@Keep
public abstract class TextSelectedEventListenersdk111 {

  /**
   * These event codes are sequential values, not bit flags, so they must not be combined.
   */
  public static final int COPY = 0;
  public static final int CUT = 1;
  public static final int PASTE = 2;
  public static final int SELECT_ALL = 3;
  public static final int SHARE = 4;
  public static final int WEB_SEARCH = 5;
  public static final int PASTE_AS_PLAIN_TEXT = 6;
  /**
   * For ON_SHOW and ON_DESTROY, onTextSelectedEvent gets no selection.
   */
  public static final int ON_SHOW = 7; // this is Lifecycle event
  public static final int ON_DESTROY = 8; // this is Lifecycle event

  /**
   * notify user when EventType happened
   *
   * @param eventType
   *            contains eventType
   * @param selection
   *            contains selected text, when the eventType is ON_SHOW or ON_DESTROY there is no selection
   */
  public abstract void onTextSelectedEvent(final int eventType, final String selection);
}
