/*
 * Loads cloud configuration through NetworkBoundResource: the stored row from RequestCloudDao is
 * the local side, and CloudApi.requestCloud with the channel id is the network side. A fetch is
 * attempted only when an app log id is present. A response with data is saved as the row with id
 * 1, after its agreement and policy URLs are compared against the cached row seen in shouldFetch.
 * A preference flag is set when their numeric ids differ. Saved responses and failures with a
 * response body are reported as a login_initialization log event.
 */
package app.main;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.wrapper_applog.AppLogParams;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.main.internal.net.IRetrofit;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.NetworkBoundResource;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.cloud.CloudApi;
import com.bytedance.ttgame.module.cloud.RequestCloudResponse;
import com.bytedance.ttgame.module.database.api.RequestCloudDao;
import com.bytedance.ttgame.module.database.api.RequestCloudData;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

class CloudRepository implements CloudDataSource {
    private static final String TAG = "CloudRepository";

    private final RequestCloudDao cloudDao;
    /**
     * Created once per repository; createCall builds a CloudApi from it on each load.
     */
    private final IRetrofit retrofit;

    /**
     * The cached row handed to shouldFetch, kept so saveCallResult can compare URLs against it.
     * Save and failure clear it so a later load never compares against an older row.
     */
    private RequestCloudData pendingData;

    public CloudRepository(RequestCloudDao cloudDao) {
        this.cloudDao = cloudDao;

        retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(
                ChannelConstants.GSDK_SERVER_URL
        );
    }

    @Override
    public LiveData<Resource<RequestCloudData>> loadCloudData() {
        // Executor 0 and EXECUTOR_MAIN are passed to NetworkBoundResource as its two executors.
        return new NetworkBoundResource<RequestCloudData, RequestCloudResponse>(
                ExecutorManager.getInstance().getExecutor(0),
                ExecutorManager.getInstance().getExecutor(CloudConfigManager.EXECUTOR_MAIN)) {

            @Override
            protected void saveCallResult(@NonNull RequestCloudResponse item) {
                // A response without data skips the comparison, the report and the insert, and
                // leaves pendingData as it was.
                if (item.data != null) {
                    checkProtocolChange(item.data, pendingData);
                    pendingData = null;

                    // Null arguments are logged as error_code "0" with an empty message.
                    reportLoginInit(null, null);

                    // Every saved response gets id 1, so all saves share one key.
                    item.data.id = 1;
                    // Insert failures are logged and not rethrown.
                    try {
                        cloudDao.insert(item.data);
                    } catch (Exception exception) {
                        Timber.tag(TAG).e(exception);
                        exception.printStackTrace();
                    }
                }
            }

            @Override
            protected void onFetchFailed(RequestCloudResponse item) {
                pendingData = null;
                // A failure with no response body is not reported.
                if (item != null) {
                    reportLoginInit(String.valueOf(item.code), item.message);
                }
            }

            @Override
            protected boolean shouldFetch(@Nullable RequestCloudData data) {
                pendingData = data;
                // Without an app log id, only the cached row is served and no request is made.
                return !TextUtils.isEmpty(AppLogParams.getAppLogId());
            }

            @NonNull
            @Override
            protected LiveData<RequestCloudData> loadFromDb() {
                // If the DAO throws, an empty LiveData with no value is returned in place of a
                // database result.
                MutableLiveData<RequestCloudData> data = new MutableLiveData<>();
                try {
                    return cloudDao.getLast();
                } catch (Exception exception) {
                    Timber.tag(TAG).e(exception);
                    exception.printStackTrace();
                }
                return data;
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<RequestCloudResponse>> createCall() {

                CloudApi cloudApi = retrofit.create(CloudApi.class);

                final Map<String, String> params = new HashMap<>();
                // The channel_id comes from SdkConfig.getChannelOp, matching the parameter used by
                // fetchProtocolAddress.
                params.put("channel_id", ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getChannelOp());

                return cloudApi.requestCloud(params);
            }
        }.asLiveData();
    }

    private void checkProtocolChange(RequestCloudData newData,
                                     RequestCloudData oldData) {
        // flag a protocol update when the numeric ids in the policy/protocol urls changed
        if (oldData == null) {
            return;
        }
        try {
            // Example: a policyUrl containing "12345678" and a protocolUrl with no run of eight or
            // more digits give "12345678" + "0" = "123456780". Any exception here is logged as a
            // warning and leaves the flag unset.
            String newIds = extractId(newData.policyUrl) + extractId(newData.protocolUrl);
            String oldIds = extractId(oldData.policyUrl) + extractId(oldData.protocolUrl);
            if (!newIds.equals(oldIds)) {
                SpUtil.setSharedPreferences(
                        "updateProtocolTag",
                        true,
                        ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext()
                );
            }
        } catch (Exception e) {
            Timber.tag(TAG).w(e);
        }
    }

    /**
     * Returns the first run of eight or more digits, or "0" when there is none. For example
     * "a123456789b" gives "123456789", and "v1234567" (seven digits) gives "0". The pattern is
     * compiled on every call.
     */
    private String extractId(String url) {
        final String pattern = "[0-9]{8,}";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(url);
        if (m.find()) {
            return m.group();
        } else {
            return "0";
        }
    }

    /**
     * An empty error code becomes "0" and an empty message becomes "". A JSONException is only
     * printed, and the event is still sent with whatever fields were put.
     */
    private void reportLoginInit(@Nullable String errorCode, @Nullable String msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("error_code", TextUtils.isEmpty(errorCode) ? "0" : errorCode);
            object.put("error_msg", TextUtils.isEmpty(msg) ? "" : msg);
            object.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("login_initialization", object);
    }
}
