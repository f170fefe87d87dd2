package app.main;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the category, metric and extra objects of a monitor event; each call gives a new object.
 */
public final class MonitorUtil {
    private MonitorUtil() {
    }

    public static JSONObject codeParam(int code) {
        JSONObject json = new JSONObject();
        try {
            // The key is a non-null literal, so this put cannot fail; the catch only satisfies the
            // checked exception.
            json.put("code", code);
        } catch (JSONException ignored) {
        }
        return json;
    }

    public static JSONObject emptyParams() {
        return new JSONObject();
    }

    /** A copy of the given object (empty for null). */
    public static JSONObject jsonParams(JSONObject params) {
        try {
            // The text round trip copies nested objects too, so changes to the result never reach
            // the caller's object; a parse error gives an empty object.
            return params == null ? new JSONObject() : new JSONObject(params.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
