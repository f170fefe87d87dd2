/*
 * Exposes one context lookup that ignores its argument and returns a constant.
 */
package app.main

import android.content.Context

object AppInfoProvider3 {
  fun getContextInfo(ctx: Context): String {
    return ""
  }
}
