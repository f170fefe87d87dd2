/*
 * Fetches A/B test settings from the game SDK server over a blocking Retrofit call and converts
 * them into a SettingsResult. requestSettings builds the API and sends the unique id and user
 * creation time from the config service. It turns any exception, missing body or non-success
 * message into a result with success false. Otherwise parseResponse copies the settings and
 * vid_info maps into JSON objects. The calling thread waits until the call returns or fails.
 */
package app.main;

import app.wrapper_settings_manager.SettingsData;
import app.wrapper_settings_manager.SettingsRequester;
import app.wrapper_settings_manager.SettingsResult;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.module.abtest.impl.ABTestService;
import com.bytedance.ttgame.module.abtest.impl.api.UpdateSettingsApi;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import org.json.JSONObject;

import timber.log.Timber;

public class AbTestSettingsRequester implements SettingsRequester {

    private static final String TAG = "SettingsRequestServiceImpl";

    @Override
    public SettingsResult requestSettings() {
        ABTestService.logUtil.d(TAG, "start");
        // 拉取实验参数
        final UpdateSettingsApi api = ModuleManager.INSTANCE
                .getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                .create(UpdateSettingsApi.class);
        // The unique id and user creation time are read from the config service each time
        // requestSettings runs, so they reflect its state at that moment.
        Call<AbTestSettingsResponse> call = api.fetchSettings(true,
                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId(),
                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUserCreateTime());

        AbTestSettingsResponse settingsResponse = null;
        try {
            // execute runs synchronously; a network or conversion failure is caught below and
            // leaves settingsResponse null, which the next check turns into a failed result.
            settingsResponse = call.execute().body();
            Timber.tag("gsdk_abtest_service").i("perfrom request abtest settings success.");
        } catch (Exception e) {
            ABTestService.logUtil.e(TAG, "error:" + e.getCause() + " " + e.getLocalizedMessage());
        }

        // A body whose message is not "success" (case ignored) is treated the same as having no
        // body at all.
        if (settingsResponse == null || !settingsResponse.isSuccess()) {
            ABTestService.logUtil.d(TAG, "failed");
            SettingsResult result = new SettingsResult();
            result.success = false;
            return result;
        }

        return parseResponse(settingsResponse);
    }

    private SettingsResult parseResponse(AbTestSettingsResponse settingsResponse) {
        // A reply with a success message but no data object yields null rather than a failed
        // result, so callers of requestSettings can receive either.
        if(settingsResponse.data == null) {
            return null;
        }

        SettingsResult result = new SettingsResult();
        JSONObject settingsJson;
        try {
            // A missing settings or vid_info map becomes an empty JSON object, so settingsData and
            // vidJson are non-null whenever their construction succeeds.
            if (settingsResponse.data.settings != null) {
                settingsJson = new JSONObject(settingsResponse.data.settings);
            } else {
                settingsJson = new JSONObject();
            }
            result.success = settingsResponse.isSuccess();
            result.settingsData = new SettingsData(settingsJson, null);
            JSONObject vidJson;
            if (settingsResponse.data.vidInfo != null) {
                vidJson = new JSONObject(settingsResponse.data.vidInfo);
            } else {
                vidJson = new JSONObject();
            }
            result.vidJson = vidJson;
            ABTestService.logUtil.d(TAG, "settingJson:" + settingsJson + " vids:" + vidJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
