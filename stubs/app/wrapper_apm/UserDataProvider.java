// Stand-in for the maker's APM user data provider interface.
package app.wrapper_apm;

import java.util.Map;

public interface UserDataProvider {
    Map<? extends String, ? extends String> getUserData(ReportType type);
}
