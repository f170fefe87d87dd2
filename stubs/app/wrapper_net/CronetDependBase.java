// Stand-in for the network wrapper's Cronet dependency base: the app's identity and monitor hooks for the (absent) Cronet kernel.
package app.wrapper_net;

public abstract class CronetDependBase {
    public abstract void sendAppMonitorEvent(String json, String logType);

    public abstract String getBypassBOEJSON();

    public abstract boolean loggerDebug();

    public abstract String getIId();

    public abstract String getDeviceId();

    public abstract String getUserId();

    public abstract String getAppId();

    public abstract String getAppName();

    public abstract String getChannel();

    public abstract String getVersionCode();

    public abstract String getVersionName();

    public abstract String getUpdateVersionCode();

    public abstract String getManifestVersionCode();

    public abstract String getOpenUdid();

    public abstract String getSdkAppId();

    public abstract String getSdkVersion();
}
