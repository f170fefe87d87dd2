// Stand-in for the maker's JS bridge library: the results bridge methods return or pass to their context.
package app.wrapper_jsbridge;

import org.json.JSONObject;

public class JsBridgeResult extends BridgeResult {
    public static final Companion Companion = new Companion();

    private JsBridgeResult(int code, String msg, JSONObject data) {
        super(code, msg, data);
    }

    public static final class Companion {
        private Companion() {
        }

        public JsBridgeResult createSuccessResult(JSONObject data, String msg) {
            return new JsBridgeResult(1, msg, data);
        }

        public JsBridgeResult createErrorResult(String msg, JSONObject data) {
            return new JsBridgeResult(0, msg, data);
        }

        public JsBridgeResult createForbiddenResult() {
            return new JsBridgeResult(-1, "forbidden", new JSONObject());
        }
    }
}
