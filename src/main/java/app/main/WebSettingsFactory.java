/*
 * Builds AgentWeb settings on top of the base settings. It switches API 19 to software layers and
 * picks the layout algorithm by API level. It also enables wide viewport and overview mode and
 * appends the SDK name and version to the user agent.
 */
package app.main;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.IAgentWebSettings;

/**
 * 处理 WebView 一些属性配置的
 */


public class WebSettingsFactory {

    public static IAgentWebSettings createWebSettings() {
        return new AbsAgentWebSettings() {
            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
            }

            @Override
            public IAgentWebSettings toSetting(WebView webView) {
                // The base settings are applied first, so the values set below take precedence
                // over them.
                super.toSetting(webView);
                WebSettings webSetting = getWebSettings();
                // Only API 19 exactly gets software rendering; API 20 and above keep the default
                // layer type.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                // TEXT_AUTOSIZING is used from API 19 upward; lower levels fall back to NORMAL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                } else {
                    webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                }
                webSetting.setUseWideViewPort(true);
                webSetting.setLoadWithOverviewMode(true);

                String ua = webSetting.getUserAgentString();
                ua = appendUserAgent(ua);
                webSetting.setUserAgentString(ua);

                return this;
            }
        };
    }


    private static String appendUserAgent(String old) {
        // Example: an agent "X" becomes "X BDGameSDK/" followed by the CN SDK version when
        // isCnFlavor is true, or by the global SDK version otherwise.
        StringBuilder builder = new StringBuilder(old);
        builder.append(" BDGameSDK/");
        if (FlavorUtilKt.isCnFlavor()) {
            builder.append(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getSdkVersion());
        } else {
            builder.append(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getGlobalSdkVersion());
        }
        return builder.toString();
    }
}
