// Stand-in for the maker's custom crash data.
package g.wrapper_apm;

import android.content.Context;

public final class CrashReportData {
    final String name;
    final String reason;
    final String stack;

    private CrashReportData(String name, String reason, String stack) {
        this.name = name;
        this.reason = reason;
        this.stack = stack;
    }

    public static CrashReportData create(Context context, String name, String reason, String stack) {
        return new CrashReportData(name, reason, stack);
    }
}
