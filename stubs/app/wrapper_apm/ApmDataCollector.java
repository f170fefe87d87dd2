// Stand-in for the maker's APM data collector interface.
package app.wrapper_apm;

import java.util.Map;

public interface ApmDataCollector {
    Map<String, String> collect(ApmTrigger trigger);
}
