/*
 * Keeps one AssetManager and a map from integer options to strings, both static and set under the
 * class lock, and logs asynchronous request outcomes under one tag.
 */
package app.main;

import android.content.res.AssetManager;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/** GameProtect's option and asset holder; also told the results of the engine's asynchronous HTTP requests. */
public final class AssetLoader {
    /**
     * Setting an option twice keeps only the last value.
     */
    private static final Map<Integer, String> options = new HashMap<>();
    private static AssetManager assets;

    private AssetLoader() {
    }

    public static synchronized void load(AssetManager manager) {
        assets = manager;
    }

    public static synchronized void setOption(int option, String value) {
        options.put(option, value);
    }

    public static void onRequestResponse(long callbackId, String status, byte[] body) {
        // A null body is logged as 0 bytes.
        Timber.tag("GameProtect").d("request %d: status %s, %d bytes", callbackId, status, body == null ? 0 : body.length);
    }

    public static void onRequestFailed(long callbackId, String message) {
        Timber.tag("GameProtect").d("request %d failed: %s", callbackId, message);
    }
}
