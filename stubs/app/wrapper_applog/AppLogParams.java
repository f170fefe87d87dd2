// Stand-in for the maker's AppLog library: init, activity hooks and the ids that device register produced.
package app.wrapper_applog;

import android.app.Activity;

import java.util.Map;

import app.wrapper_device_register.DeviceRegister;
import app.wrapper_device_register.DeviceRegisterParams;

public class AppLogParams {
    public static void init(AppLogConfigBuilder config) {
        AppLogClient.init(config);
    }

    public static void onActivityCreated(Activity activity) {
        AppLogClient.ensureSession();
    }

    public static void onResume(Activity activity) {
        AppLogClient.ensureSession();
    }

    public static void onPause(Activity activity) {
        AppLogClient.flush();
    }

    public static void onAllActivitiesDestroyed() {
        AppLogClient.endSession();
    }

    public static String getDeviceId() {
        return DeviceRegister.getDeviceId();
    }

    public static String getServerDeviceId() {
        return DeviceRegister.getDeviceId();
    }

    public static String getDid() {
        return DeviceRegister.getDeviceId();
    }

    public static String getAppLogId() {
        return DeviceRegister.getDeviceId();
    }

    public static String getInstallId() {
        return DeviceRegister.getIid();
    }

    public static String getIid() {
        return DeviceRegister.getIid();
    }

    /** Device register hands out no access id or secret key, so these are "". */
    public static String getAccessId() {
        return "";
    }

    public static String getSecretKey() {
        return "";
    }

    public static void collectDeviceInfo(Map<String, String> params) {
        DeviceRegisterParams.collectDeviceInfo(params, false);
    }

    /** The ids change only through device register; nothing to refresh. */
    public static void refreshDeviceInfo() {
    }
}
