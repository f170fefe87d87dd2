// Stand-in for the maker's JS bridge library: a call's answer, {code, msg, data} with code 1 success, 0 failure, -1 forbidden.
package app.wrapper_jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeResult {
    public static final Factory Factory = new Factory();

    private final int code;
    private final String msg;
    private final JSONObject data;

    BridgeResult(int code, String msg, JSONObject data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data != null ? data : new JSONObject());
    }

    public static final class Factory {
        private Factory() {
        }

        public BridgeResult failure(String msg, JSONObject data) {
            return new BridgeResult(0, msg, data);
        }
    }
}
