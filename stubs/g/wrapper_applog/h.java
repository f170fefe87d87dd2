// Stand-in for the maker's AppLog library (obfuscated): j() app id, n() install id, a(Context) and i() device id.
package g.wrapper_applog;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.wrapper_device_register.DeviceRegister;
import app.wrapper_device_register.DeviceRegisterParams;

public class h {
    /** 0 before AppLog is started. */
    public static int j() {
        Map<String, String> m = new HashMap<>();
        DeviceRegisterParams.fillBasicData(m, false);
        try {
            return Integer.parseInt(m.get("aid"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String n() {
        return DeviceRegister.getIid();
    }

    public static String a(Context context) {
        return DeviceRegister.getDeviceId();
    }

    public static String i() {
        return DeviceRegister.getDeviceId();
    }
}
