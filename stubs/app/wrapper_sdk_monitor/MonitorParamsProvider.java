// Stand-in for the maker's SDK monitor params provider interface.
package app.wrapper_sdk_monitor;

import java.util.Map;

public interface MonitorParamsProvider {
    String getSessionId();

    Map<String, String> getCommonParams();
}
