// Stand-in for the maker's device register: the device id that DeviceRegister obtained.
package app.wrapper_device_register;

public class DeviceRegisterManager {
    public static String getDeviceId() {
        return DeviceRegister.getDeviceId();
    }
}
