/*
 * Holds the SDK's cloud configuration as one RequestCloudData snapshot and answers feature,
 * visitor, login and URL queries from it. The singleton starts with built-in defaults; a
 * CloudDataTrigger then feeds Resource updates from CloudRepository through a LiveData observer,
 * which replaces the snapshot whenever data arrives and updates cloudLoaded and loading from the
 * status. refresh starts a load, and network-available callbacks call it again a limited number of
 * times while nothing has loaded. fetchProtocolAddress is a separate direct request that falls
 * back to the stored database row and, in each branch shown, answers its callback through
 * onSuccess.
 */
package app.main;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.cloud.CloudApi;
import com.bytedance.ttgame.module.cloud.RequestCloudResponse;
import com.bytedance.ttgame.module.cloud.api.ICloudServiceCallback;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.RequestCloudDao;
import com.bytedance.ttgame.module.database.api.RequestCloudData;
import com.bytedance.ttgame.sdk.module.account.pojo.ProtocolAddressData;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.utils.NetworkChangeManager;
import com.bytedance.ttgame.sdk.module.utils.NetworkChangeReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Registered with NetworkChangeManager in the constructor, so isAvailable is called on network
 * changes and can retry a failed load.
 */
public class CloudConfigManager implements NetworkChangeReceiver.INetworkAvailable {

    /**
     * Looked up once in the constructor; it supplies the DAO for the repository and for
     * loadLocalData.
     */
    private IDatabaseService databaseService;

    private static volatile CloudConfigManager instance;

    /**
     * Stays null if building the DAO or trigger throws; refresh then does nothing and no observer
     * is attached, so only defaults or fetchProtocolAddress results are served.
     */
    private CloudDataTrigger dataTrigger;

    /**
     * Current snapshot read by every getter. It is written by the constructor's defaults, the
     * observer, fetchProtocolAddress and the local fallback, which runs on an AsyncTask pool
     * thread.
     */
    private RequestCloudData cloudData;

    /**
     * True only after a SUCCESS carrying data; ERROR, or SUCCESS without data, sets it false. It
     * gates the retries in isAvailable.
     */
    private boolean cloudLoaded = false;

    // 重试逻辑
    private static final int MAX_RETRY_COUNT = 2;
    /**
     * Static and only ever incremented here, so with MAX_RETRY_COUNT 2 the network callback
     * triggers at most two refreshes for the whole process.
     */
    private static int retryCount = 0;

    /**
     * Keys passed to ExecutorManager.getExecutor; EXECUTOR_MAIN is also used by CloudRepository
     * for NetworkBoundResource.
     */
    static final int EXECUTOR_MAIN = 3;
    static final int EXECUTOR_MAIN_IDLE = 4;
    static final int EXECUTOR_CPU = 13;

    /**
     * Only stored here; callers set and read it through the two accessors.
     */
    private boolean hasByteHistoryAccount = false;

    /**
     * Fallback for zbProtocolUrl, used both in the defaults and in getZbProtocolUrl.
     */
    public static final String DEFAULT_URL = "https://static.example/obj/rt-game-lf/wgame/index.html";

    /**
     * Prevents overlapping loads: refresh sets it, and the observer clears it on any status other
     * than LOADING.
     */
    private boolean loading = false;

    /**
     * The first call runs the constructor, which looks up IDatabaseService and
     * IMainInternalService, so both must be registered with ModuleManager by then.
     */
    public static CloudConfigManager getInstance() {
        // Double-checked locking on the volatile instance. The outer check avoids taking the lock
        // once the instance exists.
        if (instance == null) {
            synchronized (CloudConfigManager.class) {
                if (instance == null) {
                    instance = new CloudConfigManager();
                }
            }
        }
        return instance;
    }

    private CloudConfigManager() {
        databaseService = ModuleManager.INSTANCE.getService(IDatabaseService.class);

        NetworkChangeManager.getInstance().register(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(),
                this);

        // A failure here is logged and swallowed, leaving dataTrigger null instead of failing
        // getInstance.
        try {
            RequestCloudDao databaseCloudDao = databaseService.requestCloudDao();
            dataTrigger = new CloudDataTrigger(new CloudRepository(databaseCloudDao));
        } catch (Exception exception) {
            exception.printStackTrace();
            Timber.tag("gsdk").e(exception);
        }

        // Runs for each Resource the trigger's LiveData emits. It is attached with observeForever,
        // so it never detaches.
        Observer<Resource<RequestCloudData>> observer = new Observer<Resource<RequestCloudData>>() {
            @Override
            public void onChanged(Resource<RequestCloudData> resource) {
                if (resource == null) {
                    return;
                }

                // Data is taken from any status, so a LOADING resource carrying a cached row also
                // replaces the snapshot.
                if (resource.data != null) {
                    cloudData = resource.data;
                }

                switch (resource.status) {
                    case SUCCESS:
                        if (resource.data != null) {
                            cloudLoaded = true;
                            // A non-empty skin is persisted under the "skin" preference key; an
                            // empty value leaves the stored one unchanged.
                            if (!TextUtils.isEmpty(cloudData.skin)) {
                                SpUtil.setSharedPreferences(
                                        "skin",
                                        cloudData.skin,
                                        ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext()
                                );
                            }
                        } else {
                            // A SUCCESS with no data counts as not loaded, so network retries stay
                            // possible.
                            cloudLoaded = false;
                        }
                        break;
                    case ERROR:
                        cloudLoaded = false;
                        break;
                }
                // While the status is LOADING, refresh stays blocked; any final status releases
                // it.
                if (resource.status != Resource.Status.LOADING) {
                    loading = false;
                }

            }
        };

        if (dataTrigger != null) {
            // observeForever has to be called on the main thread. Off the main thread, the call is
            // handed to the EXECUTOR_MAIN executor instead.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                dataTrigger.getLiveData().observeForever(observer);
            } else {
                ExecutorManager.getInstance().getExecutor(EXECUTOR_MAIN).execute(new Runnable() {
                    @Override
                    public void run() {
                        dataTrigger.getLiveData().observeForever(observer);
                    }
                });
            }
        }

        // Defaults are installed after the observer is wired. Every later write shown assigns a
        // non-null value, so the snapshot stays non-null.
        cloudData = buildDefaultData();
    }

    /**
     * Built-in configuration used until the server or database supplies data. Agreement and policy
     * URLs come from ProtocolUrls for the current flavor and channel, and both display_visitor and
     * pass_emulator copy SdkConfig.isNeedVisitor.
     */
    private RequestCloudData buildDefaultData() {
        RequestCloudData data = new RequestCloudData();

        // An empty string rather than null, so getLogoUrl returns "" before any data arrives.
        data.logoUrl = "";

        Context context = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();

        data.protocolUrl = ProtocolUrls.getUserAgreementUrl(context);
        data.policyUrl = ProtocolUrls.getPrivacyPolicyUrl(context);
        data.zbProtocolUrl = DEFAULT_URL;

        data.little_helper = "false";

        data.display_visitor = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().isNeedVisitor;

        data.unlimited_visitor_status = false;

        data.multi_bind_status = false;

        data.game_net_quality_report = false;

        data.pass_emulator = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().isNeedVisitor;

        data.display_visitor_conf = true;

        data.gateType = 0;

        data.ageLimit = 0;

        data.gateCD = 0;

        data.pass_emulator_payment = true;

        return data;
    }

    /**
     * Does nothing while a load is in flight. Otherwise triggerLoad pushes a value into the
     * trigger's source, and switchMap starts a fresh loadCloudData whose states reach the
     * observer.
     */
    public void refresh() {
        if (dataTrigger != null && !loading) {
            loading = true;
            dataTrigger.triggerLoad();
        }
    }

    /**
     * A one-off request on a newly created Retrofit, independent of the trigger and the loading
     * flag. It still replaces the shared snapshot when it succeeds.
     */
    public void fetchProtocolAddress(ICloudServiceCallback<ProtocolAddressData> callback) {
        CloudApi cloudApi = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(
                ChannelConstants.GSDK_SERVER_URL)
                .create(CloudApi.class);

        final Map<String, String> params = new HashMap<>();
        // Sends the same channel_id parameter as CloudRepository.createCall.
        params.put("channel_id", ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getChannelOp());

        cloudApi.requestCloudWithCall(params).enqueue(new Callback<RequestCloudResponse>() {
            @Override
            public void onResponse(Call<RequestCloudResponse> call,
                                   SsResponse<RequestCloudResponse> response) {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    RequestCloudResponse cloudResponse = response.body();
                    // Success requires an HTTP success with a body, response code 0 and non-null
                    // data; anything else goes to the cached-row fallback below.
                    if (cloudResponse != null && cloudResponse.code == 0 && cloudResponse.data != null) {
                        cloudData = cloudResponse.data;
                        if (!TextUtils.isEmpty(cloudData.skin)) {
                            SpUtil.setSharedPreferences(
                                    "skin",
                                    cloudData.skin,
                                    ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext()
                            );
                        }
                        // The URLs are read from the snapshot just replaced, with no fallback for
                        // empty values.
                        callback.onSuccess(buildProtocolAddress());
                        return;
                    }
                }

                // fall back to the last cached cloud data
                loadLocalData(new ICallback<RequestCloudData>() {
                    // With a stored row, the snapshot is replaced before answering. With none,
                    // handleFailure answers from the current snapshot, defaults or earlier data.
                    // Both run on the AsyncTask pool thread.
                    public void handleSuccess(@Nullable RequestCloudData data) {
                        cloudData = data;
                        callback.onSuccess(buildProtocolAddress());
                    }

                    public void handleFailure(@Nullable RequestCloudData data) {
                        callback.onSuccess(buildProtocolAddress());
                    }

                    @Override
                    public void onFailed(@Nullable RequestCloudData data) {
                        handleFailure(data);
                    }

                    @Override
                    public void onSuccess(@Nullable RequestCloudData data) {
                        handleSuccess(data);
                    }
                });
            }

            @Override
            public void onFailure(Call<RequestCloudResponse> call, Throwable throwable) {
                // A transport failure takes the same database fallback as an unsuccessful
                // response.
                loadLocalData(new ICallback<RequestCloudData>() {
                    public void handleSuccess(@Nullable RequestCloudData data) {
                        cloudData = data;
                        callback.onSuccess(buildProtocolAddress());
                    }

                    public void handleFailure(@Nullable RequestCloudData data) {
                        callback.onSuccess(buildProtocolAddress());
                    }

                    @Override
                    public void onFailed(@Nullable RequestCloudData data) {
                        handleFailure(data);
                    }

                    @Override
                    public void onSuccess(@Nullable RequestCloudData data) {
                        handleSuccess(data);
                    }
                });
            }
        });
    }

    /**
     * Null or empty server values fall back to the computed default for the flavor and channel.
     */
    public String getProtocolUrl() {
        return TextUtils.isEmpty(cloudData.protocolUrl) ?
                ProtocolUrls.getUserAgreementUrl(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext()) :
                cloudData.protocolUrl;
    }

    public String getPolicyUrl() {
        return TextUtils.isEmpty(cloudData.policyUrl) ?
                ProtocolUrls.getPrivacyPolicyUrl(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext()) :
                cloudData.policyUrl;
    }

    public boolean isProtocolChecked() {
        return cloudData.protocolCheck;
    }

    public String getLogoUrl() {
        return cloudData.logoUrl;
    }

    public int getIdentityType() {
        return cloudData.identityType;
    }

    /**
     * Only the exact string "true" counts; the default snapshot holds "false".
     */
    public boolean isLittleHelper() {
        return "true".equals(cloudData.little_helper);
    }

    /**
     * Treats a missing snapshot as enabled.
     */
    public boolean isVisitorEnabled() {
        return cloudData != null ? cloudData.display_visitor : true;
    }

    public boolean isVisitorDisplay() {
        return cloudData.display_visitor;
    }

    /**
     * Checks run in order: a clean-app config wins, then the server's hide list, and the channel
     * test is reached only when there is no snapshot.
     */
    public boolean isLoginWayHidden(int loginType) {
        // clean-app builds hide every login way
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null
                && ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().cleanApp) {
            return true;
        }

        if (cloudData != null) {
            return isHiddenLoginWay(loginType);
        }
        return isKuaishouPangoLink();
    }

    /**
     * A null or empty list hides nothing. contains boxes loginType, so a list [2, 5] with
     * loginType 5 gives true and with 3 gives false.
     */
    private boolean isHiddenLoginWay(int loginType) {
        if (cloudData == null ||
                cloudData.hide_login_way == null ||
                cloudData.hide_login_way.size() <= 0) {
            return false;
        }

        return cloudData.hide_login_way.contains(loginType);
    }

    /**
     * Returns the snapshot's own list object; a new empty list only when there is no snapshot.
     */
    public List<Integer> getLoginList() {
        if (cloudData != null) {
            return cloudData.loginList;
        }
        return new ArrayList<>();
    }

    /**
     * True when the channel from getPangoLinkChannel is non-empty and contains the substring
     * tested below. isKuaishouChannel applies the same test.
     */
    private boolean isKuaishouPangoLink() {
        String channel = ModuleManager.INSTANCE.getService(IMainInternalService.class)
                .getPangoLinkChannel(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
        return !TextUtils.isEmpty(channel) && channel.contains("kuaishou");
    }


    public void setHasByteHistoryAccount(boolean flag) {
        hasByteHistoryAccount = flag;
    }

    public boolean hasByteHistoryAccount() {
        return hasByteHistoryAccount;
    }

    public String getOneKeyConf() {
        if (cloudData != null) {
            return cloudData.oneKeyConf;
        }

        return "";
    }

    public boolean isKuaishouChannel() {

        String channelCode = ModuleManager.INSTANCE.getService(IMainInternalService.class)
                .getPangoLinkChannel(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
        return !TextUtils.isEmpty(channelCode) && channelCode.contains("kuaishou");
    }

    public boolean isUnlimitedVisitor() {
        if (cloudData != null) {
            return cloudData.unlimited_visitor_status;
        }
        return false;
    }

    public boolean isMultiBind() {
        if (cloudData != null) {
            return cloudData.multi_bind_status;
        }
        return false;
    }

    /**
     * With no snapshot it defaults to allowing unbind, while isMultiBind defaults to false.
     */
    public boolean isCanUnbind() {
        if (cloudData != null) {
            return cloudData.isCanUnbind;
        }
        return true;
    }

    public int getBindLimit() {
        if (cloudData != null) {
            return cloudData.bindLimit;
        }
        return 0;
    }

    public int getGateType() {
        if (cloudData != null) {
            return cloudData.gateType;
        }
        return 0;
    }

    public int getAgeLimit() {
        if (cloudData != null) {
            return cloudData.ageLimit;
        }
        return 0;
    }

    public int getGateCD() {
        if (cloudData != null) {
            return cloudData.gateCD;
        }
        return 0;
    }

    /**
     * False when there is no SdkConfig.
     */
    public boolean isCleanApp() {
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null) {
            return ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().cleanApp;
        }
        return false;
    }

    /**
     * Same value as isCloudDataReady.
     */
    public boolean isCloudLoaded() {
        return cloudLoaded;
    }

    /**
     * Example: a snapshot with an empty zbProtocolUrl yields DEFAULT_URL, as does a null snapshot.
     */
    public String getZbProtocolUrl() {
        return cloudData == null || TextUtils.isEmpty(cloudData.zbProtocolUrl) ? DEFAULT_URL : cloudData.zbProtocolUrl;
    }

    public boolean isPassEmulator() {
        return cloudData.pass_emulator;
    }

    public boolean isDisplayVisitorConf() {
        return cloudData.display_visitor_conf;
    }

    public boolean isCloudDataReady() {
        return cloudLoaded;
    }

    /**
     * Example: with retryCount 0, not loaded and not loading, a network-up event refreshes and
     * sets retryCount to 1; a second event makes it 2; a third is ignored because 2 < 2 is false.
     */
    @Override
    public void isAvailable(boolean isAvailable) {
        if (isAvailable && retryCount < MAX_RETRY_COUNT && !cloudLoaded && !loading) {
            retryCount++;
            refresh();
        }
    }

    public RequestCloudData getCloudData() {
        return cloudData;
    }

    /**
     * Reads the last stored row on AsyncTask.THREAD_POOL_EXECUTOR, so the callback runs on that
     * pool thread. onSuccess gets only a non-null row; otherwise onFailed(null) is called.
     */
    private void loadLocalData(ICallback<RequestCloudData> callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                RequestCloudData data = databaseService.requestCloudDao().getLastWithThread();
                if (data != null) {
                    callback.onSuccess(data);
                } else {
                    callback.onFailed(null);
                }
            }
        });
    }

    /**
     * Copies the snapshot's raw URL values, without the empty-value fallback that getProtocolUrl
     * and getPolicyUrl apply; ProtocolUrls is used only when the snapshot is null.
     */
    private ProtocolAddressData buildProtocolAddress() {
        ProtocolAddressData data = new ProtocolAddressData();
        if (cloudData != null) {
            data.userAgreementUrl = cloudData.protocolUrl;
            data.privacyPolicy = cloudData.policyUrl;
        } else {
            data.userAgreementUrl = ProtocolUrls.getUserAgreementUrl(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
            data.privacyPolicy = ProtocolUrls.getPrivacyPolicyUrl(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
        }
        return data;
    }

    // 在模拟器上是否通关运营商支付
    public boolean isPassEmulatorPayment() {
        // Defaults to false with no snapshot, although the built-in defaults set it to true.
        if (cloudData != null) {
            return cloudData.pass_emulator_payment;
        }
        return false;
    }
}
