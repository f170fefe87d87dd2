package app.main;

import android.os.Build;
import android.os.Process;

/** The device's CPU architecture. */
public final class DeviceAbiUtil {
    private DeviceAbiUtil() {
    }

    /** The device's preferred ABI, e.g. "arm64-v8a"; "" when unknown. */
    public static String getAbi() {
        return first(Build.SUPPORTED_ABIS);
    }

    /** The ABI this process runs with: the preferred 64-bit one in a 64-bit process, else the 32-bit one. */
    public static String getHostAbi() {
        // For example, a 32-bit process on an arm64 phone gets "armeabi-v7a", not "arm64-v8a".
        return first(Process.is64Bit() ? Build.SUPPORTED_64_BIT_ABIS : Build.SUPPORTED_32_BIT_ABIS);
    }

    private static String first(String[] abis) {
        // A null or empty list gives "", as for a device with no ABI of that width.
        return abis != null && abis.length > 0 ? abis[0] : "";
    }
}
