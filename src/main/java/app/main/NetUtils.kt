package app.main

/**
 * Offers address checks and int-to-dotted-address conversion through a companion object; null or
 * empty addresses give false.
 */
class NetUtils  {

    /**
     * IP address util class.
     *
     */
    companion object IpAddressUtils {
        const val DOWNLOAD_TEST_FILE = "download_speed_test_file"

        fun containsDot(address: String?): Boolean {
            if (address == null || address.isEmpty()) {
                return false
            }
            return address.contains(".")
        }

        fun containsColon(address: String?): Boolean {
            if (address == null || address.isEmpty()) {
                return false
            }
            return address.contains(":")
        }

        /**
         * The lowest byte comes first: 0x0100A8C0 yields 192.168.0.1. Masking each shift with 255
         * keeps negative ints correct; null yields an empty string.
         */
        fun intToIpString(i: Int?): String {
            return i?.let {
                (i and 255).toString() + "." +
                        (i shr 8 and 255) + "." +
                        (i shr 16 and 255) + "." +
                        (i shr 24 and 255)
            } ?: ""
        }
    }
}
