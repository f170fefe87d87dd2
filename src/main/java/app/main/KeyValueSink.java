/*
 * Receiver contract with three separate handlers, each taking a string key and a string value.
 */
package app.main;

public interface KeyValueSink {
    void handleFirst(String key, String value);

    void handleSecond(String key, String value);

    void handleThird(String key, String value);
}
