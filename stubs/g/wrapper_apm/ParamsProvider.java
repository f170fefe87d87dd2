// Stand-in for the maker's crash params provider interface.
package g.wrapper_apm;

import java.util.Map;

public interface ParamsProvider {
    Map<String, String> getParams(ReportScope scope);
}
