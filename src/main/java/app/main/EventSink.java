/*
 * Receives a named event with its parameters and aggregation parameters.
 */
package app.main;

import java.util.Map;

public interface EventSink {
    void onEvent(String tagName, Map<String, Object> params, Map<String, Object> aggregationParam);
}
