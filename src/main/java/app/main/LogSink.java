/*
 * Receives log messages, such as the prefixed ones CrashMonitor.report sends.
 */
package app.main;

public interface LogSink {
    void log(String message);
}
