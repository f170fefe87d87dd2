/*
 * Checks that the WebView cookie store keeps a test cookie between runs. When the config manager
 * has no saved-cookie flag, it plants the cookie. Otherwise it reads the cookie back. If the
 * cookie is gone, it reports a cookie error, clears the flag and plants the cookie again. The flag
 * is set only from the asynchronous setCookie callback, after a successful write and flush.
 */
package app.main;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import androidx.annotation.RequiresApi;

public class CookieHelper {

    static void checkCookie() {
        // The callback form of setCookie and flush need API 21, so older devices skip the whole
        // check.
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        try {
            String host = "https://www.webview-compat.example";
            ConfigManager configManager = SdkContext.getInstance().getConfigManager();
            if (!configManager.hasSavedCookies()) {
                setTestCookie(configManager, host);
                return;
            }
            CookieManager cookieManager = CookieManager.getInstance();
            final String cookie = cookieManager.getCookie(host);
            LogHelper.debug("get Cookie is " + cookie);
            // An empty or null cookie after a recorded save means the store lost it.
            if (TextUtils.isEmpty(cookie)) {
                EventReporter.report(EventType.COOKIE_ERROR, null);
                configManager.setSavedCookies(false);
                setTestCookie(configManager, host);
            }
        } catch (Throwable e) {
            EventReporter.report(EventType.COOKIE_GETGETINSTANCEERRO, e.toString());
        }
    }

    @RequiresApi(api = 21)
    static void setTestCookie(final ConfigManager configManager, final String host) {
        final CookieManager cookieManager = CookieManager.getInstance();
        final String testCookie = "ttwebview=testcompat; domain=.webview-compat.example; expires=Fri, 31 Dec 9999 23:59:59 GMT; Path=/";
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(
                host,
                testCookie,
                new ValueCallback<Boolean>() {
                    public void handleResult(Boolean value) {
                        // Only a successful write sets the flag, so a failed write leaves it false
                        // and the next check tries again.
                        if (value) {
                            cookieManager.flush();
                            configManager.setSavedCookies(true);
                            LogHelper.debug("hasSaveSetCookies");
                        }
                    }

                    @Override
                    public void onReceiveValue(Boolean value) {
                        handleResult(value);
                    }
                });
    }
}
