package app.main;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

/**
 * 设备信息提供者接口 - 为框架提供设备信息获取能力
 */
public interface DeviceInfoProvider {

    /**
     * 收集设备信息
     *
     * @param deviceInfo 设备信息Map
     */
    void collectDeviceInfo(Map<String, String> deviceInfo);

    /**
     * 收集设备信息
     *
     * @param deviceInfo 设备信息Map
     */
    void collectDeviceInfo(Map<String, String> deviceInfo, boolean force);

    /**
     * 获取设备ID
     *
     * @return 设备ID
     */
    String getDeviceId();

    /**
     * 获取安装ID
     *
     * @return 安装ID
     */
    String getIid();

    /**
     * 获取用户ID
     *
     * @return 用户ID
     */
    String getUserId();

    /**
     * 获取OpenUDID的键名
     *
     * @return OpenUDID的键名
     */
    String getOpenUdidKey();

    /**
     * The isAbBase64 flag chooses how param is encoded; the scheme itself is left to each
     * implementation.
     */
    String getEncodedParam(String param, boolean isAbBase64);

    String getAppInstanceId(Context context);

    /**
     * refresh and reset are separate operations, and their effects depend on the implementation.
     */
    void refreshDeviceInfo();

    /**
     * force is passed through as it is, as in collectDeviceInfo.
     */
    void fillJsonInfo(JSONObject jsonObject, boolean force);

    void resetDeviceInfo();

    /**
     * Sends a network-layer log record through AppLog; force sends it at once.
     */
    void reportLog(JSONObject data, boolean force);
}
