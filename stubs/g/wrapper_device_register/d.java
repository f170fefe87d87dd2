// Stand-in for the maker's device register (obfuscated): a(map, flag) fills the basic device data like DeviceRegisterParams.
package g.wrapper_device_register;

import java.util.Map;

import app.wrapper_device_register.DeviceRegisterParams;

public class d {
    public static void a(Map<String, String> m, boolean flag) {
        DeviceRegisterParams.fillBasicData(m, flag);
    }
}
