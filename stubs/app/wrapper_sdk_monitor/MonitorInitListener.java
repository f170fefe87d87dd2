// Stand-in for the maker's SDK monitor init listener interface.
package app.wrapper_sdk_monitor;

public interface MonitorInitListener {
}
