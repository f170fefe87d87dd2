// Stand-in for the maker's device register: the channel AppLog was started with.
package app.wrapper_device_register;

public class DeviceRegisterInfo {
    /** "" before AppLog is started. */
    public static String getChannel() {
        AppInfoSource s = DeviceRegister.source;
        return s == null ? "" : s.getChannel();
    }
}
