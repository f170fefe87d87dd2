/*
 * Gson model of the SDK settings reply, with the same shape as the A/B settings reply: a message,
 * and data holding the settings and vid_info maps.
 */
package app.main;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class SdkSettingsResponse {

    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public SdkSettingsData data;

    public boolean isSuccess() {
        // Case-insensitive match against "success"; a null message gives false.
        return "success".equalsIgnoreCase(message);
    }

    public static class SdkSettingsData {
        @SerializedName("settings")
        public Map<String, Object> settings;

        @SerializedName("vid_info")
        public Map<String, Object> vidInfo;
    }

}
