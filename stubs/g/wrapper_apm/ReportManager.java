// Stand-in for the maker's crash report builder: makes the report as a JSON object.
package g.wrapper_apm;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public Builder report(ReportScope scope, CrashReportData data) {
        return new Builder(scope, data);
    }

    public static final class Builder {
        private final JSONObject report = new JSONObject();
        private final JSONObject filters = new JSONObject();
        private final JSONObject custom = new JSONObject();

        Builder(ReportScope scope, CrashReportData data) {
            try {
                report.put("scope", scope.name()).put("name", data.name).put("reason", data.reason)
                        .put("stack", data.stack).put("filters", filters).put("custom", custom);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        public Builder putFilter(String key, String value) throws JSONException {
            filters.put(key, value);
            return this;
        }

        public Builder putCustomParam(String key, String value) throws JSONException {
            custom.put(key, value);
            return this;
        }

        public JSONObject build() {
            return report;
        }
    }
}
