// Stand-in for the maker's crash-report info source interface.
package app.wrapper_apm;

import java.util.List;
import java.util.Map;

public interface NpthInfoSource {
    List<String> getExtraKeys();

    Map<String, Integer> getExtraIntValues();

    long getUid();

    String getDeviceId();

    Map<String, Object> getDeviceRegisterParams();

    String getApplogSession2();
}
