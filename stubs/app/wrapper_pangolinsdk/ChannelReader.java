// Stand-in for the maker's channel reader: this build writes no channel into the package, so there is none to read.
package app.wrapper_pangolinsdk;

import android.content.Context;

public class ChannelReader {
    /** Always "": callers then fall back to the configured channel. */
    public static String readChannel(Context context) {
        return "";
    }
}
