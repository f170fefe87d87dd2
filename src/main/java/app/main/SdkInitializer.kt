/*
 * Drives SDK startup in stages. onApplicationCreate records the start time in the main process.
 * initServices wires up config, i18n, location and TTNet, none of which need a did.
 * initDeviceRegister builds AppLog once and registers a DeviceRegisterCallback whose three hooks
 * all route into initWhenDidReady. doInitWithDid is synchronized and guarded by didReady, so the
 * monitor, log, launch-event and account steps run on the first call that brings a non-empty did,
 * and later calls return early. monitorInitStart opens a GPM cost timer that reportInitResult
 * closes on success.
 */
package app.main

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Pair
import app.wrapper_applog.AppLogClient
import app.wrapper_applog.AppLogConfigBuilder
import app.wrapper_applog.AppLogParams
import app.wrapper_applog.EventVerify
import app.wrapper_device_register.DeviceRegister
import app.wrapper_utility.NetworkClient
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.spi.IModuleApi
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.INetService
import com.bytedance.ttgame.main.internal.init.SdkCoreData
import com.bytedance.ttgame.main.internal.log.LogManager
import com.bytedance.ttgame.main.internal.monitor.MonitorManager
import com.bytedance.ttgame.main.internal.net.INetworkClient
import com.bytedance.ttgame.main.internal.net.TTNetUtil
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttgame.main.internal.settings.ICacheService
import com.bytedance.ttgame.module.gpm.api.IGPMService
import com.bytedance.ttgame.module.loccom.impl.LocationCommon
import com.bytedance.ttgame.rocketapi.account.IAccountService
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import com.bytedance.ttgame.sdk.module.utils.I18nUtils
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * SDK 初始化入口。负责记录启动时间、初始化基础服务、
 * 注册 DeviceRegister 及 AppLog 回调，并在 did 就绪后初始化监控、日志等组件。
 *
 * 主要步骤：
 * 1. [onApplicationCreate] —— 记录启动时间并注册 ColdStartCallback。
 * 2. [initServices] —— 初始化横切服务与模块。
 * 3. [initDeviceRegister] —— 注册 DeviceRegister 回调，并初始化 AppLog/Lifecycle。
 * 4. [initWhenDidReady]/[doInitWithDid] —— 在 did 可用后初始化监控、日志等组件。
 */
object SdkInitializer {
    /** did 就绪后发送启动日志时使用的 launch_type。 */
    const val backendType = "backend"

    /** 前台启动类型。 */
    const val frontendType = "frontend"

    /** Timber 日志下 TAG，方便聚合搜索。 */
    private const val TAG = "gsdk_init"

    /** DeviceRegister 回调引用。 */
    private lateinit var deviceRegisterCallback: DeviceRegister.Callback

    /** 是否完成 DidReady（did 成功获取并完成基础初始化）。 */
    var didReady = false

    /** AppLog 初始化开关，单次运行中只初始化一次。 */
    var appLogInitialized = false

    /** install id 可用后是否已执行 [NetBootstrap.warmUp]。 */
    var installIdReported = false

    /** 应用启动时的 uptime 时间戳。 */
    var startTime = 0L

    /**
     * 仅在主进程中记录启动时间并注册 [ColdStartCallback]。
     */
    fun onApplicationCreate(context: Context) {
        // Other processes skip both steps, so startTime stays 0 there and no ColdStartCallback is
        // registered.
        if (ProcessNameUtils.isMainProcess(context)) {
            // uptimeMillis is monotonic and excludes deep sleep, so startTime can only be compared
            // with other uptimeMillis readings.
            startTime = SystemClock.uptimeMillis()
            (context as Application).registerActivityLifecycleCallbacks(ColdStartCallback())
        }
    }

    /**
     * 初始化 SDK 基础服务、I18n、位置及网络相关配置，
     * 该阶段不依赖 did。
     */
    fun initServices(context: Context) {
        // Each `!!` service lookup here throws NullPointerException when its module is not
        // registered, which aborts initServices at that point and leaves the later steps undone.
        val mainInternalService = ModuleManager.getService(IMainInternalService::class.java)!!
        val sdkConfig = mainInternalService.getSdkConfig()

        ModuleManager.getService(IMainInternalService::class.java)!!.isDebug().let {
            ModuleManager.setDebug(it)
        }
        ModuleManager.setSdkConfig(sdkConfig)
        ChannelConstants.init(sdkConfig)

        ModuleManager.getService(IGameSdkConfigService::class.java)!!.init(context)
        ModuleManager.getService(ICacheService::class.java)!!.init(context)

        AppInfoReporter.init(context, sdkConfig)

        I18nUtils.init(context, sdkConfig)
        LocationCommon.init(sdkConfig)
        // AppLogInfoContextImpl.addCommonParams dereferences this dependency, so this assignment
        // comes before the setAppLogInfoContext call below.
        DependencyHolder.getInstance().dependencies = AppLogBridge()
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // networkOperator is the MCC+MNC string of the registered network and may be empty when
        // the device is not registered on a network.
        TTNetUtil.init(context, telephonyManager.networkOperator, sdkConfig)

        TTNetUtil.setAppLogInfoContext(AppLogInfoContextImpl())
    }

    /**
     * 注册 DeviceRegister 回调并初始化 AppLog/Activity 生命周期监听，
     * 用于在 did 就绪后继续驱动基础服务初始化。
     */
    fun initDeviceRegister(context: Context, iCallback: ICallback<SimpleRecord>) {
        // Each later DeviceRegister event reaches initWhenDidReady through this object, carrying
        // the same iCallback.
        deviceRegisterCallback = DeviceRegisterCallback(iCallback)
        DeviceRegister.registerCallback(deviceRegisterCallback)

        // initAppLog is guarded by appLogInitialized, so only the first call builds AppLog; the
        // lifecycle tracker below is registered on every call.
        initAppLog(context as Application)

        (context as Application).registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
    }

    /**
     * 在主线程上直接执行 [doInitWithDid]，否则交给 SDK 线程池执行。
     */
    fun initWhenDidReady(did: String, iCallback: ICallback<SimpleRecord>) {
        // Looper.myLooper() is null on a thread without a looper, and such a thread also takes the
        // executor branch.
        if (Looper.myLooper() === Looper.getMainLooper()) {
            Timber.tag(TAG).d("invoke from main Thread")
            doInitWithDid(did, iCallback)
        } else {
            // If the internal service or its executor is missing, this event is dropped without
            // running doInitWithDid; a later DeviceRegister callback can still trigger it.
            val executor = ModuleManager.getService(IMainInternalService::class.java)?.getExecutor(3)
            executor?.execute(InitRunnable(did, iCallback))
        }
    }

    /**
     * 使用 did 完成监控、下载模块、日志等组件的初始化，
     * 并在成功后通知上游回调与账号服务。
     */
    @Synchronized
    private fun doInitWithDid(did: String, iCallback: ICallback<SimpleRecord>) {
        // This block runs before the didReady check, so in the CN flavor a call made after
        // initialization still runs warmUp once, as soon as the install id is non-blank.
        if (isCnFlavor()) {
            val iid = AppLogParams.getInstallId()
            if (iid.isNotBlank()) {
                if (!installIdReported) {
                    NetBootstrap.warmUp(SdkCoreData.appContext)
                    installIdReported = true
                }
            }
        }

        // Several callbacks (device info, remote config, local load) can each trigger this, so the
        // guard makes the rest run at most once. The method is synchronized, so calls on the main
        // thread and the pool run one after the other.
        if (didReady) {
            return
        }

        // An empty did returns without setting didReady, so a later event can still finish the
        // work. For example, onRemoteConfigUpdate(true, …) while getServerDeviceId() is empty does
        // nothing, and a later onDeviceInfoChanged with a real did completes initialization.
        if (TextUtils.isEmpty(did)) {
            Timber.tag(TAG).d("init after did ready fail, because did is empty")
            return
        }

        val sdkConfig = ModuleManager.getService(IMainInternalService::class.java)!!.getSdkConfig()
        // The monitor gets the did plus SessionIdProvider, which asks AppLogClient for the session
        // id on each call.
        ModuleManager.getService(ISdkMonitorLogService::class.java)!!.initMonitor(GameSdkBase.appContext, did, sdkConfig, null, SessionIdProvider)
        // The download module is optional; when it is not registered, the safe call skips it.
        ModuleManager.getModuleByName("download")?.init()

        MonitorManager.initMonitor(GameSdkBase.appContext, isI18nFlavor(), sdkConfig)
        // LogManager is initialized only for the CN flavor, while MonitorManager receives the i18n
        // flag and is initialized in both flavors.
        if (isCnFlavor()) {
            LogManager.init(GameSdkBase.appContext)
        }
        Timber.tag(TAG).d("基础服务初始化成功, did is = $did")

        // The launch event sent from here always uses backendType as its launch_type.
        sendLaunchLog(backendType)

        val simpleRecord = SimpleRecord().apply {
            this.did = did
            code = 0
        }
        // The caller is told of success before didReady is set; because the method is
        // synchronized, no other thread can enter in between.
        iCallback.onSuccess(simpleRecord)

        didReady = true

        // Account setup is optional and runs after the flag is set, so later calls return early
        // and never repeat it.
        val accountService = ModuleManager.getService(IAccountService::class.java)
        accountService?.initAfterDidReady(GameSdkBase.appContext, did)
    }

    /**
     * 初始化 AppLog，SDK 内部确保仅执行一次。
     *
     * 步骤：
     * 1. 设置默认网络客户端。
     * 2. 构建 AppLog 配置并启动基础上报。
     * 3. 读取位置缓存，并配置 EventVerify。
     */
    fun initAppLog(context: Context) {
        // The flag is set only at the end, so if any step below throws, the next call starts over
        // from the beginning.
        if (appLogInitialized) {
            return
        }

        val mainInternalService = ModuleManager.getService(IMainInternalService::class.java)!!
        val sdkConfig = mainInternalService.getSdkConfig()

        AppLogClient.setDataProvider(SdkCoreData.getInstance())
        // AppLog's default NetworkClient becomes an adapter over the TT log client from
        // INetService, and that adapter ignores the RequestContext argument.
        NetworkClient.setDefault(NetworkClientAdapter(ModuleManager.getService(INetService::class.java)!!.newTTLogNetworkClient(context)))
        val urlConfig = NetBootstrap.getUrlConfig()
        val appLogConfig = AppLogConfigBuilder.create(context, true, urlConfig, AppInfoSourceImpl(context, sdkConfig))
            .setOptions(AppLogSettings(context))
            .setChannel("XXXX")
            .setAutoActive(true)
            .build()
        AppLogClient.initMode = 1
        AppLogClient.setPackageName(sdkConfig.packageName)

        // Cached location values are handed to AppInfoReporter before AppLogParams.init starts
        // AppLog with the built config.
        initLocationCache(context)

        AppLogParams.init(appLogConfig)

        // A cached event_send_host toggles two settings together. An empty value, which is the
        // default, leaves EventVerify disabled and AppLogSettings.isEncryptEnabled true; a
        // non-empty host enables EventVerify and turns encryption off.
        EventVerify.inst().setEventSendHost(SpUtil.getSharedPreferences("event_send_host", context, ""))
        EventVerify.inst().setEnabled(hasEventSendHost(context))

        appLogInitialized = true

        Timber.tag(TAG).d("init app log success")
    }

    /**
     * 通过反射调用可选 Boost 模块的 shrinkVM。
     */
    fun initBoost(context: Context) {
        // Any Throwable is caught and logged. This covers ClassNotFoundException when the boost
        // module is absent, NoSuchMethodException when shrinkVM is missing, and
        // NullPointerException from invoke when getService returns null for the instance method.
        try {
            @Suppress("UNCHECKED_CAST")
            val vmApi = Class.forName("com.bytedance.ttgame.module.boost.api.IBoostService") as Class<IModuleApi>
            val method = vmApi.getDeclaredMethod("shrinkVM", Context::class.java)
            val vmService = ModuleManager.getService(vmApi)
            method.invoke(vmService, context)
        } catch (throwable: Throwable) {
            Timber.tag(TAG).e("call boost failed, ${throwable.message}")
        }
    }

    /**
     * 读取缓存的位置信息并交给 [AppInfoReporter]。
     */
    private fun initLocationCache(context: Context) {
        AppInfoReporter.reportLocation(
            SpUtil.getSharedPreferences("location_country", context),
            SpUtil.getSharedPreferences("location_province", context),
            SpUtil.getSharedPreferences("location_city", context),
            SpUtil.getSharedPreferences("location_country_code", context),
        )
    }

    /**
     * 判断本地缓存中是否已有 eventSendHost。
     */
    private fun hasEventSendHost(context: Context): Boolean {
        return !TextUtils.isEmpty(SpUtil.getSharedPreferences("event_send_host", context, ""))
    }

    /**
     * Builds the launch payload: launch_type from the argument, growth_deepevent fixed to "1", and
     * login_id, which falls back to a fixed placeholder when the config service returns an empty
     * login id. Only JSONException is caught, so the event is still sent with whatever fields were
     * put, while a missing IGameSdkConfigService throws NullPointerException out of the method.
     */
    fun sendLaunchLog(launchType: String) {
        val params = JSONObject()
        try {
            params.put("launch_type", launchType)
            params.put("growth_deepevent", "1")
            val loginId = ModuleManager.getService(IGameSdkConfigService::class.java)!!
                .getLoginId()
                .takeIf { it.isNotEmpty() } ?: "____"

            params.put("login_id", loginId)
        } catch (e: JSONException) {
            Timber.e("send launch log error:${e.cause} ${e.localizedMessage}")
        }
        Timber.tag("AppLog").d("send mgame_launch event, params: %s", params)
        // If IMainInternalService is not registered, the event is not sent and nothing is logged
        // about it.
        ModuleManager.getService(IMainInternalService::class.java)?.sendLog("launch", params)
    }

    /**
     * Starts the GPM cost timer for sn_sdk_init/m_init, which reportInitResult ends on success;
     * nothing happens when IGPMService is absent.
     */
    fun monitorInitStart() {
        ModuleManager.getService(IGPMService::class.java)?.monitorCostStart("sn_sdk_init", "m_init", "", null)
    }

    /**
     * Sends code and message to GPM, plus login_id when it is non-empty. Success ends the cost
     * timer and records a success rate; failure records only a failure rate, without calling
     * monitorCostEnd. Any Throwable is logged and swallowed.
     */
    fun reportInitResult(code: Int, message: String, isSuccess: Boolean) {
        try {
            val categoryInfo: MutableMap<String, Any?> = HashMap()
            categoryInfo["code"] = code
            categoryInfo["message"] = message
            val configService = ModuleManager.getService(IGameSdkConfigService::class.java)
            if (configService != null) {
                if (!TextUtils.isEmpty(configService.getLoginId())) {
                    categoryInfo["login_id"] = configService.getLoginId()
                }
            }

            val gpmService = ModuleManager.getService(IGPMService::class.java)
            if (gpmService != null) {
                if (isSuccess) {
                    gpmService.monitorCostEnd("sn_sdk_init", "m_init", "", categoryInfo)
                    gpmService.monitorRateSuccess("sn_sdk_init_success", "m_init", categoryInfo)
                } else {
                    gpmService.monitorRateFailed("sn_sdk_init_success", "m_init", categoryInfo)
                }
            }
        } catch (t: Throwable) {
            Timber.tag("gsdk_init").e(t, "traceInitMonitor error, ")
        }
    }

    /**
     * Supplies the monitor with AppLog's session id, read fresh on each call rather than cached.
     */
    private object SessionIdProvider : ISdkMonitorLogService.DataProvider {
        override fun provideSessionId(): String {
            return AppLogClient.getSessionId()
        }
    }

    /**
     * This is the executor path of initWhenDidReady; because doInitWithDid is synchronized, it
     * runs one after the other with any main-thread call.
     */
    class InitRunnable(private val did: String, private val iCallback: ICallback<SimpleRecord>) : Runnable {
        override fun run() {
            Timber.tag(TAG).d("Not invoke from main Thread")
            doInitWithDid(did, iCallback)
        }
    }

    /**
     * Bridges AppLog's NetworkClient to the SDK's INetworkClient; each override forwards the URL,
     * the params or body, and the headers, and drops the RequestContext.
     */
    class NetworkClientAdapter(private val networkClient: INetworkClient) : NetworkClient() {
        override fun get(url: String?, requestHeaders: MutableMap<String, String>?, callback: NetworkClient.RequestContext?): String {
            return networkClient.get(url, requestHeaders)
        }

        override fun post(
            url: String?, params: MutableList<Pair<String, String>>?,
            requestHeaders: MutableMap<String, String>?, callback: NetworkClient.RequestContext?,
        ): String {
            return networkClient.post(url, params, requestHeaders)
        }

        override fun post(
            url: String?, data: ByteArray?,
            requestHeaders: MutableMap<String, String>?, callback: NetworkClient.RequestContext?,
        ): String {
            return networkClient.post(url, data, requestHeaders)
        }
    }

    /**
     * isEncryptEnabled re-reads the cached event_send_host on every call, so it follows later
     * preference changes; V3 events and recovery are always on.
     */
    internal class AppLogSettings(private val context: Context) : AppLogClient.Options {
        override fun isEncryptEnabled(): Boolean {
            return !hasEventSendHost(context)
        }

        override fun isEventV3Enabled(): Boolean {
            return true
        }

        override fun isRecoveryEnabled(): Boolean {
            return true
        }
    }

    /**
     * onDeviceInfoChanged uses the did it is given and ignores iid; the other two hooks read
     * AppLogParams.getServerDeviceId() and act only when success is true.
     */
    class DeviceRegisterCallback(private val iCallback: ICallback<SimpleRecord>) : DeviceRegister.Callback {
        override fun onDeviceInfoChanged(did: String, iid: String) {
            if (!TextUtils.isEmpty(did)) {
                initWhenDidReady(did, iCallback)
            }
        }

        override fun onRemoteConfigUpdate(success: Boolean, isNew: Boolean) {
            if (success) {
                initWhenDidReady(AppLogParams.getServerDeviceId(), iCallback)
            }
        }

        override fun onDidLoadLocally(success: Boolean) {
            if (success) {
                initWhenDidReady(AppLogParams.getServerDeviceId(), iCallback)
            }
        }
    }

    /**
     * Serves TTNet's hooks into app state: custom headers come from AppInfoReporter's last
     * location, the adjust id comes from AppInfoReporter, and common URL params come from the
     * dependency set in initServices.
     */
    private class AppLogInfoContextImpl : TTNetUtil.AppLogInfoContext {
        override fun getCustomHeaders(): Bundle? {
            return AppInfoReporter.getLastLocation()
        }

        override fun getAdjustDid(): String? {
            return AppInfoReporter.getAdjustAdid()
        }

        override fun addCommonParams(url: String?, isApi: Boolean): String {
            return DependencyHolder.getInstance().dependencies
                .getEncodedParam(url, isApi)
        }
    }
}
