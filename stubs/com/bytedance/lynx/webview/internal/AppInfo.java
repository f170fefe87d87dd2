// Stand-in for the TTWebView kernel SDK: the host app's identity given to the kernel.
package com.bytedance.lynx.webview.internal;

public class AppInfo {
    private String appId;
    private String channel;
    private String updateVersionCode;
    private String deviceId;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUpdateVersionCode(String updateVersionCode) {
        this.updateVersionCode = updateVersionCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
