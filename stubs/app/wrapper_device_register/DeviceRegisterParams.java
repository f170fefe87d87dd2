// Stand-in for the maker's device register: fills maps with the basic device data and the ids (see DeviceRegister).
package app.wrapper_device_register;

import java.util.Map;

public class DeviceRegisterParams {
    public static void fillBasicData(Map<String, String> m, boolean unused) {
        DeviceRegister.fill(m);
    }

    public static void collectDeviceInfo(Map<String, String> m, boolean unused) {
        DeviceRegister.fill(m);
    }

    public static void fillParams(Map<String, Object> m, boolean unused) {
        DeviceRegister.fill(m);
    }
}
