// Stand-in for the maker's crash report filter interface.
package g.wrapper_apm;

public interface ReportFilter {
    boolean shouldReport(String name, String reason);

    boolean shouldReport(Throwable e, Thread thread);
}
