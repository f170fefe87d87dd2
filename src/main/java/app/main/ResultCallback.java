/*
 * Reports an operation's outcome as an error number with result and dump JSON.
 */
package app.main;

import org.json.JSONObject;

public interface ResultCallback {
    void onSuccess(int errno, JSONObject result, JSONObject dump);

    void onError(int errno, JSONObject result, JSONObject dump);
}
