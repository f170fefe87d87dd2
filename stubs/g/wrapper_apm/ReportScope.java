// Stand-in for the maker's crash report scope.
package g.wrapper_apm;

public enum ReportScope {
    ALL, CRASH
}
