/*
 * Reads the config.json asset and splits it into two parts. The "app" object is mapped onto
 * SdkConfig, with its raw JSON kept alongside, and the "channel" object is mapped to a
 * string-to-object map. Any exception is printed and swallowed, so the returned holder is never
 * null but its fields may be. For example, a failure after sdkConfig is set leaves channelParams
 * null.
 */
package app.main;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * Loads SDK configuration from the asset bundle.
 */
public final class ConfigLoader {
    private static final String CONFIG_FILE_NAME = "config.json";
    private static Gson gson = new Gson();

    public ConfigHolder loadConfig(Context context) {

        InputStream is = null;
        ConfigHolder holder = new ConfigHolder();
        try {
            is = context.getAssets().open(CONFIG_FILE_NAME);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            String json = new String(buffer, "UTF-8");
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = (JsonObject) parser.parse(json);
            JsonObject sdkElement = jsonObject.getAsJsonObject("app");
            holder.sdkConfig = gson.fromJson(sdkElement, SdkConfig.class);
            // rawConfig keeps every key of the app object, including keys SdkConfig has no field
            // for, since Gson skips those.
            holder.sdkConfig.rawConfig = new JSONObject(sdkElement.toString());

            JsonObject channelElement = jsonObject.getAsJsonObject("channel");
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            // With a Map<String, Object> target, Gson turns JSON numbers into Double, e.g. 5
            // arrives as 5.0.
            holder.channelParams = gson.fromJson(channelElement, type);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return holder;
    }

    /**
     * Inner non-static class, so creating one outside loadConfig needs a ConfigLoader instance.
     */
    public class ConfigHolder {
        public SdkConfig sdkConfig;
        public Map<String, Object> channelParams;

        public ConfigHolder() {
        }
    }

}
