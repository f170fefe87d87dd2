/*
 * Gson model of the A/B settings reply: a message string checked by isSuccess, and a data object
 * holding the raw settings and vid_info maps.
 */
package app.main;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AbTestSettingsResponse {

    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public AbTestSettingsData data;

    public static class AbTestSettingsData {
        @SerializedName("settings")
        public Map<String, Object> settings;

        @SerializedName("vid_info")
        public Map<String, Object> vidInfo;
    }

    /**
     * message 为 success（忽略大小写）时表示成功
     */
    public boolean isSuccess() {
        // Calling equalsIgnoreCase on the literal means a null message yields false instead of
        // throwing.
        return "success".equalsIgnoreCase(message);
    }
}
