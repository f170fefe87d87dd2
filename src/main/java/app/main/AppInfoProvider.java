/*
 * Supplies a primary app info and a fallback app info to callers.
 */
package app.main;

import com.bytedance.lynx.webview.internal.AppInfo;

/**
 * AppInfoProvider，设定app_info和app_info_fallback
 */
public interface AppInfoProvider {
    AppInfo getAppInfo();

    AppInfo getFallbackAppInfo();
}
