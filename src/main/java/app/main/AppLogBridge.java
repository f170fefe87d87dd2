/*
 * Maps each DeviceInfoProvider call onto the static helpers AppLogParams, AppLogClient,
 * DeviceRegisterParams and ChannelReader, and keeps no state of its own. Most methods delegate
 * one-to-one. The two collectDeviceInfo overloads go to different helpers, and reportLog uses a
 * fixed event name.
 */
package app.main;

import android.content.Context;

import app.wrapper_applog.AppLogClient;
import app.wrapper_applog.AppLogParams;
import app.wrapper_device_register.DeviceRegisterParams;
import app.wrapper_pangolinsdk.ChannelReader;

import java.util.Map;

import org.json.JSONObject;

/**
 * Default implementation of DeviceInfoProvider that bridges to the
 * concrete AppLog stack.
 */
public class AppLogBridge implements DeviceInfoProvider {
    @Override
    public String getDeviceId() {
        return AppLogParams.getDeviceId();
    }

    @Override
    public String getIid() {
        return AppLogParams.getInstallId();
    }

    @Override
    public void collectDeviceInfo(Map<String, String> params) {
        AppLogParams.collectDeviceInfo(params);
    }

    @Override
    public void refreshDeviceInfo() {
        AppLogParams.refreshDeviceInfo();
    }

    @Override
    public void resetDeviceInfo() {
    }

    @Override
    public String getEncodedParam(String key, boolean encrypted) {
        return AppLogClient.getEncodedParam(key, encrypted);
    }

    @Override
    public String getAppInstanceId(Context context) {
        // The app instance id is the channel string read by ChannelReader, the same value
        // AppInfoSourceImpl prefers as its channel.
        return ChannelReader.readChannel(context);
    }

    @Override
    public void fillJsonInfo(JSONObject data, boolean useSession) {
        AppLogClient.fillJsonInfo(data, useSession);
    }

    @Override
    public String getUserId() {
        return AppLogClient.getUserId();
    }

    @Override
    public String getOpenUdidKey() {
        return "openudid";
    }

    /**
     * Unlike the one-argument overload, this goes to DeviceRegisterParams and passes deep through.
     */
    @Override
    public void collectDeviceInfo(Map<String, String> params, boolean deep) {
        DeviceRegisterParams.collectDeviceInfo(params, deep);
    }

    @Override
    public void reportLog(JSONObject data, boolean force) {
        AppLogClient.onEventV3("ttnet_log", data);
        // Every report is queued as a "ttnet_log" event; force only adds an immediate flush
        // instead of leaving it queued.
        if (force) {
            AppLogClient.flush();
        }
    }
}
