/*
 * Fetches SDK settings from the game SDK server with a blocking Retrofit call, sending a
 * caller-supplied parameter map, and converts the reply into a SettingsResult. For the SDK
 * settings type it first adds caller_name=gsdk to the parameters. A failed call, an empty body or
 * a non-success message produces a result with success false. Otherwise parseResponse copies the
 * settings and vid_info maps into JSON objects.
 */
package app.main;

import app.wrapper_settings_manager.SettingsData;
import app.wrapper_settings_manager.SettingsRequester;
import app.wrapper_settings_manager.SettingsResult;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.settings.SDKSettingsApi;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.util.HashMap;

import org.json.JSONObject;

import timber.log.Timber;

public class SdkSettingsRequester implements SettingsRequester {

    private static final String TAG = "SDKSettingsRequestServiceImpl";
    public static final String CALLER_NAME = "gsdk";
    /**
     * Set at construction and never changed; only SettingsType.SDK adds caller_name to the
     * request.
     */
    private SettingsType settingsType;

    private HashMap<String, Object> params = new HashMap<>();

    public SdkSettingsRequester(SettingsType settingsType) {
        this.settingsType = settingsType;
    }

    public void setParams(HashMap<String, Object> params) {
        // The map is stored as given, so the caller_name entry added in requestSettings also
        // appears in the caller's own map.
        this.params = params;
    }

    @Override
    public SettingsResult requestSettings() {
        final SDKSettingsApi api = ModuleManager.INSTANCE
                .getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                .create(SDKSettingsApi.class);
        if (settingsType == SettingsType.SDK) {
            params.put("caller_name", CALLER_NAME);
        }
        Call<SdkSettingsResponse> call = api.fetchSettings(true, params);
        SdkSettingsResponse sdkSettingsResponse = null;
        try {
            // Synchronous; an exception is logged as a warning and leaves the response null, which
            // the check below turns into a failed result.
            sdkSettingsResponse = call.execute().body();
        } catch (Exception e) {
            Timber.tag(TAG).w(e.toString());
        }
        if (sdkSettingsResponse == null || !sdkSettingsResponse.isSuccess()) {
            SettingsResult result = new SettingsResult();
            result.success = false;
            return result;
        }

        return parseResponse(sdkSettingsResponse);
    }


    private SettingsResult parseResponse(SdkSettingsResponse sdkSettingsResponse) {
        // A success reply without a data object yields null rather than a failed result.
        if (sdkSettingsResponse.data == null) {
            return null;
        }

        SettingsResult result = new SettingsResult();
        JSONObject settingsJson;
        try {
            // Missing maps become empty JSON objects; an exception while building either one is
            // logged and the partly filled result is still returned.
            if (sdkSettingsResponse.data.settings != null) {
                settingsJson = new JSONObject(sdkSettingsResponse.data.settings);
            } else {
                settingsJson = new JSONObject();
            }
            result.success = sdkSettingsResponse.isSuccess();
            result.settingsData = new SettingsData(settingsJson, null);
            JSONObject vidJson;
            if (sdkSettingsResponse.data.vidInfo != null) {
                vidJson = new JSONObject(sdkSettingsResponse.data.vidInfo);
            } else {
                vidJson = new JSONObject();
            }
            result.vidJson = vidJson;
        } catch (Exception e) {
            Timber.tag(TAG).w(e.toString());
        }
        return result;
    }
}
