package app.main;

import org.json.JSONException;
import org.json.JSONObject;

/** Adds a failed request's short exception text to its monitor event. */
public class ExceptionInfoAppender {
    /** Puts "ex_msg" (the message) and "ex_cause" (the cause's class); absent parts are left out. */
    public static void append(Throwable throwable, JSONObject json) {
        // Null input is a no-op, and nothing is put.
        if (throwable == null || json == null) {
            return;
        }
        try {
            // putOpt leaves the key out when the message is null.
            json.putOpt("ex_msg", throwable.getMessage());
            if (throwable.getCause() != null) {
                // Only the cause's class name is added, not its message or stack.
                json.put("ex_cause", throwable.getCause().getClass().getName());
            }
        } catch (JSONException ignored) {
        }
    }
}
