// Stand-in for the maker's AppLog library: the device id that device register obtained.
package g.wrapper_applog;

import app.wrapper_device_register.DeviceRegister;

public class TeaAgent {
    public static String getServerDeviceId() {
        return DeviceRegister.getDeviceId();
    }
}
