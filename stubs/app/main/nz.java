// Stand-in for the maker's cloud log-file collector interface (obfuscated name kept): lists the log files of a time range.
package app.main;

import java.util.List;

import org.json.JSONObject;

public interface nz {
    List<String> a(long start, long end, JSONObject params);

    ol a();
}
