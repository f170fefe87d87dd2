// Stand-in for the maker's APM report type.
package app.wrapper_apm;

public enum ReportType {
    ALL
}
