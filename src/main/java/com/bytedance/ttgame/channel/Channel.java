/*
 * Implements the IRocketApi entry point that a game calls. Start-up happens in two stages, and
 * nearly every other call is forwarded to module services. initAfterAttachBaseContext must run
 * first: it loads config, plants a Timber tree, loads modules and fills the accountService,
 * cloudService and dbService fields that later calls use. On its first call, init starts device
 * registration and the asynchronous gsdk init, then runs the remaining module setup synchronously.
 * It reports success to the game's InitCallback only when both halves have finished, coordinated
 * through the flags in initWraper, while the asynchronous results are posted to the main thread.
 * The remaining methods pass calls through to accountService, ModuleManager services, Manager,
 * DebugFlagManager or two methods looked up by reflection.
 */
package com.bytedance.ttgame.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.ViewTarget;
import com.bytedance.ttgame.channel.broadcast.Manager;
import com.bytedance.ttgame.channel.debugflag.DebugFlagManager;
import com.bytedance.ttgame.channel.utils.DebugSdkUtils;
import com.bytedance.ttgame.channel.utils.DebugSwitchInfo;
import com.bytedance.ttgame.channel.utils.InitResultUtils;
import com.bytedance.ttgame.channel.utils.PermissionUserActionHelper;
import com.bytedance.ttgame.channel.utils.RouterUtil;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.framework.module.spi.Module;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.init.SdkCoreData;
import com.bytedance.ttgame.main.internal.log.ReleaseTree;
import com.bytedance.ttgame.main.internal.monitor.MonitorManager;
import com.bytedance.ttgame.main.internal.net.TTNetUtil;
import com.bytedance.ttgame.main.internal.net.retrofit.TTRetrofitFactory;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.module.bridge.base.BridgeService;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.godzilla.api.IGodzillaService;
import com.bytedance.ttgame.module.loccom.impl.LocationCommon;
import com.bytedance.ttgame.module.monitor.api.IMonitorService;
import com.bytedance.ttgame.module.secure.api.ISecureEmulatorCallback;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.module.webview.WebViewService;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.account.AccountCodeResult;
import com.bytedance.ttgame.rocketapi.account.AgeGateResult;
import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext;
import com.bytedance.ttgame.rocketapi.account.ChainPermissionResult;
import com.bytedance.ttgame.rocketapi.account.CookieResult;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.FriendChainInfoResult;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.IAccountService;
import com.bytedance.ttgame.rocketapi.account.IAgeGateCallback;
import com.bytedance.ttgame.rocketapi.account.ILoginInfoCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.LatestUserInfo;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.ReleaseResult;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.callback.IEmulatorCallback;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;
import com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback;
import com.bytedance.ttgame.rocketapi.callback.StateChangedCallback;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener;
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil;
import app.main.ProcessNameUtils;
import com.ss.android.common.lib.AppLogNewUtils;

import app.main.AppInfoReporter;
import app.main.NetworkStateHelper;
import app.main.SdkConfigInitializer;
import app.main.SdkInitializer;
import app.main.ConfigLoader;
import app.main.NetBootstrap;
import app.main.GsdkInitManager;
import app.main.SwitchConfig;
import app.main.SimpleRecord;
import app.main.LanguageUtil;
import app.main.ExecutorManager;
import app.main.ModuleLifecycleRegistry;
import app.main.ProcessInitializer;
import app.main.EmulatorChecker;
import app.wrapper_apm.ApmReporter;
import app.wrapper_apm.MonitorLogger;
import app.wrapper_applog.AppLogParams;
import app.wrapper_device_register.DeviceRegisterParams;
import app.wrapper_smartrouter.SmartRouter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The instance fields hold the state of one SDK instance, but sIsInitialized and routerMap are
 * static and shared by every instance.
 */
public class Channel implements IRocketApi {
    /**
     * Log tag for start-up messages from init and initModule.
     */
    protected static final String TAG = "gsdk_init";

    /**
     * Set to true near the end of init's synchronous part. Any later init call, from any instance,
     * then takes the retry branch instead of redoing setup. Volatile makes the write visible to
     * threads other than the one that ran init.
     */
    protected static volatile boolean sIsInitialized = false;

    /**
     * Stored only on init's main-process path. The posted result handler and the end of init both
     * read it, so outside the main process it can stay null.
     */
    protected InitCallback initCallback;
    /**
     * Bound to the main looper, so the asynchronous init results are handled on the main thread
     * rather than on whatever thread produced them.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Registered with the Application on the main-process path of init, after it has been given
     * the configured main activity name.
     */
    protected LifecycleCallback mLifecycleCallback = new LifecycleCallback();

    /**
     * Null until initAfterAttachBaseContext loads it. Most methods read config.sdkConfig without a
     * null check and so depend on that call having run; getChannelOp is the exception and guards
     * against null.
     */
    protected ConfigLoader.ConfigHolder  config;
    /**
     * Fetched in initAfterAttachBaseContext. The account, pay, minors, age gate and account-code
     * calls below all forward to it. Its own init only runs later, on init's main-process path.
     */
    protected IAccountService accountService;
    /**
     * Used only by loadCloudInfoAfterDidReady, which calls it once the device ID is ready.
     */
    private ICloudService cloudService;

    /**
     * Route path to class name table, handed to SmartRouter.init on the main-process path. Several
     * paths share a target: "//gmrn" and "//rnpage" both map to GReactNativeActivity, and
     * "//rnpage_u" and "//gmrn_u" both map to GReactNativeActivityUn.
     */
    private static Map<String, String> routerMap = new HashMap<String, String>() {
        {
            put("//gmrn", "com.bytedance.react.framework.GReactNativeActivity");

            put("//bt.InviteBind/InviteBind", "com.bytedance.ttgame.module.rn.smartrouter.InviteBindMgr");


            put("//rnpage", "com.bytedance.react.framework.GReactNativeActivity");
            put("//rnpage_p", "com.bytedance.react.framework.GReactNativeActivityPortrait");
            put( "//rnpage_u", "com.bytedance.react.framework.GReactNativeActivityUn" );
            put( "//gmrn_u", "com.bytedance.react.framework.GReactNativeActivityUn" );
        }
    };

    /**
     * 双初始化开关。
     */
    protected SwitchConfig initWraper = new SwitchConfig();
    /**
     * Initialised once at the end of initAfterAttachBaseContext; no other method here uses it.
     */
    private IDatabaseService dbService;

    /**
     * First start-up stage, run with an Application context before init. The order of steps
     * matters: the context goes to ModuleManager before config loading, SdkCoreData gets the
     * loaded config before the debug environment and services are set up, and modules are loaded
     * before any module or service is looked up by name or class.
     */
    @Override
    public void initAfterAttachBaseContext(Context app) {
        SdkInitializer.INSTANCE.onApplicationCreate(app);

        ModuleManager.INSTANCE.setAppContext(app);

        // Each call replaces config with a freshly loaded one, so anything that read the old
        // holder keeps the old values.
        this.config = new ConfigLoader().loadConfig(app);
        SdkCoreData.getInstance().init(app, config.sdkConfig, config.channelParams);
        DebugSdkUtils.setEnvironment(config.sdkConfig, app);
        SdkInitializer.INSTANCE.initServices(app.getApplicationContext());

        // A tree is planted only when none exists, so a repeat call or a host app's own tree never
        // leads to duplicate log output. Debug builds get the thread-aware debug tree from
        // IMainInternalService; all others get ReleaseTree.
        if (Timber.treeCount() == 0) {
            if (SdkCoreData.getInstance().isDebug()) {
                Timber.plant(ModuleManager.INSTANCE.getService(IMainInternalService.class).newThreadAwareDebugTree());
            } else {
                Timber.plant(new ReleaseTree());
            }
        }

        SdkInitializer.INSTANCE.initBoost(app.getApplicationContext());

        SdkConfigInitializer.initConfig(app, this.config);

        //module load
        ModuleManager.INSTANCE.loadModules();

        // The debug_sdk module, if it was loaded, is initialised here ahead of the others. The
        // remaining modules are initialised by the loop near the end of init.
        Module debugModule = ModuleManager.INSTANCE.getModuleByName("debug_sdk");
        if (null != debugModule) {
            debugModule.init();
        }

        // Only the godzilla module is initialised at this stage; its service is started later, on
        // a background thread in init.
        ModuleLifecycleRegistry.INSTANCE.initModule("godzilla", app, this.config.sdkConfig);

        //监控启动时长
        if (this.config.sdkConfig != null && this.config.sdkConfig.openLaunchTrace) {
            // The launch trace starts only when sdkConfig exists and openLaunchTrace is set, so
            // timing begins as early in start-up as possible.
            ModuleManager.INSTANCE.getService(IMonitorService.class).startTrace();
        }

        // These service lookups come after loadModules and the godzilla setup. The fields they
        // fill are what the rest of the class depends on.
        accountService = ModuleManager.INSTANCE.getService(IAccountService.class);
        cloudService = ModuleManager.INSTANCE.getService(ICloudService.class);

        dbService = ModuleManager.INSTANCE.getService(IDatabaseService.class);
        // The database service is initialised in this stage, before any init call.
        dbService.init();
    }

    /**
     * Writes the channel op into the loaded sdkConfig before the normal init runs, so getChannelOp
     * later returns this value. Requires initAfterAttachBaseContext to have set config.
     */
    @Override
    public void init(Context app, String channelOp, InitCallback callback, IModuleApi... modules) {
        config.sdkConfig.channel_op = channelOp;
        init(app, callback, modules);
    }

    /**
     * Second start-up stage. The first call does the full setup and reports through the game
     * callback once both halves finish. Later calls skip setup and only reproduce an init result.
     * Every process runs the network, crash and module steps; the router, device registration,
     * account setup and result reporting run only in the main process.
     */
    @Override
    public void init(Context app, InitCallback initCallback, IModuleApi... modules) {
        // Used only by the retry branch below. It adds the cloud info load after success and a
        // failure event before failure, around the game's callback.
        InitCallback callbackWrapper = new InitCallback() {
            @Override
            public void onSuccess(InitResult result) {
                initCallback.onSuccess(result);
                loadCloudInfoAfterDidReady();
            }

            @Override
            public void onFailed(int code, String message) {
                EventUtil.sendGsdkInitializationFail(code+"", message);
                initCallback.onFailed(code, message);
            }
        };

        // Retry branch for a repeated call. Outside the main process it returns without calling
        // back. With a known device ID it succeeds at once; with none it runs gsdk init again,
        // this time with the final argument true.
        if (sIsInitialized) {
            Timber.tag(TAG).i("gsdk has already been initialized! retry get init result");
            if(!ProcessNameUtils.isMainProcess(app)){
                return;
            }

            String did = getDeviceID(app);
            // TextUtils.isEmpty treats null and "" alike, so a device ID that is not yet
            // registered in either form leads to a fresh init request.
            if (!TextUtils.isEmpty(did)) {
                callbackWrapper.onSuccess(InitResultUtils.getSucInitResult(did));
            } else {
                ICallback<SimpleRecord> sdkInitCallback = new ICallback<SimpleRecord>() {
                    @Override
                    public void onSuccess(@Nullable SimpleRecord result) {
                        // A null record, or a missing callback, ends the request silently, and the
                        // game hears nothing for that call.
                        if (result == null || callbackWrapper == null || initCallback == null) {
                            return;
                        }
                        callbackWrapper.onSuccess(InitResultUtils.getSucInitResult(result.did));
                    }

                    @Override
                    public void onFailed(@Nullable SimpleRecord error) {
                        if (error == null || initCallback == null) {
                            return;
                        }
                        callbackWrapper.onFailed(error.code, error.message);
                    }
                };
                GsdkInitManager.Companion.initGsdk(config.sdkConfig, sdkInitCallback, true);
            }
            return;
        }

        // The gpm module is initialised before monitorInitStart, and both run in every process
        // before any network setup.
        ModuleLifecycleRegistry.INSTANCE.initModule("gpm", app, config.sdkConfig);

        SdkInitializer.INSTANCE.monitorInitStart();

        // Process setup and network bootstrap run in every process, ahead of the main-process-only
        // block that depends on them.
        ProcessInitializer.init(app);

        NetBootstrap.INSTANCE.initNet(app);

        if (ProcessNameUtils.isMainProcess(app)) {
            // The optional module data is uploaded from the config before the callback and
            // lifecycle hooks are set up.
            new OptionalModuleHelper(app).uploadOptionalModuleData(config);
            this.initCallback = initCallback;
            // The cast requires app to be the Application itself; any other Context type fails
            // here with ClassCastException.
            mLifecycleCallback.setMainActivity(config.sdkConfig.mainActivityName);
            ((Application) app).registerActivityLifecycleCallbacks(mLifecycleCallback);
            if (config != null && config.sdkConfig != null) {

                // The module is initialised by its name string; if it was not loaded, initModule
                // only logs.
                initModule("adjust");

                // Looks up the service interface and its two methods by name. Any failure is
                // swallowed and leaves the fields null, so the reflective calls in appWillOpenUrl
                // and onEventWithAdjust do nothing.
                try {
                    adjustServiceClass = Class.forName("com.bytedance.ttgame.module.adjust.api.IAdjustService");
                    appWillOpenUrlMethod = adjustServiceClass.getDeclaredMethod("appWillOpenUrl", Uri.class, Context.class);
                    onEventWithAdjustMethod = adjustServiceClass.getDeclaredMethod("onEventWithAdjust", String.class, String.class, JSONObject.class);
                } catch (Exception e) {  }

                // Shared by device registration and gsdk init, so either of them may deliver a
                // result. Both outcomes are posted to mainHandler, so the flag checks and game
                // callbacks run on the main thread.
                ICallback<SimpleRecord> sdkInitCallback = new ICallback<SimpleRecord>() {
                    @Override
                    public void onSuccess(@Nullable final SimpleRecord result) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null == initCallback) {
                                    return;
                                }
                                // Three cases: a record with a non-empty device ID marks it ready;
                                // a record with an empty ID fails with that record's code and
                                // message; a null record fails with the fixed code -901000 and the
                                // gsdk_init_error text.
                                if (null != result) {
                                    if (!TextUtils.isEmpty(result.did)) {
                                        // didReady marks that a non-empty device ID came back.
                                        // Success is reported from here only if the synchronous
                                        // part of init already set syncInitDone; otherwise the end of
                                        // init reports it. Whichever of the two finishes second
                                        // fires the callback.
                                        initWraper.didReady = true;
                                        if (initWraper.syncInitDone) {
                                            // The success sequence runs afterInit first, reports
                                            // an InitResult holding the current device ID and code
                                            // 0, then loads cloud info, sends status 0 to the
                                            // monitor, gives the secure service the AppLog device
                                            // and install IDs, and records the init result.
                                            SdkConfigInitializer.afterInit(app, config);
                                            InitResult initResult = new InitResult();
                                            initResult.did = getDeviceID(app);
                                            initResult.code = 0;
                                            initCallback.onSuccess(initResult);
                                            loadCloudInfoAfterDidReady();
                                            gsdkInitMonitor("init success", 0);
                                            ModuleManager.INSTANCE.getService(ISecureService.class).setParams(AppLogParams.getDid(), AppLogParams.getIid());
                                            SdkInitializer.INSTANCE.reportInitResult(0, "success", true);
                                        }
                                    } else {
                                        // Both flags are reset before the failure is reported, so
                                        // a later end of init cannot still turn this failed run
                                        // into a success.
                                        clearInitWraper();
                                        initCallback.onFailed(result.code, result.message);
                                        EventUtil.sendGsdkInitializationFail(result.code+"", result.message);
                                        gsdkInitMonitor("init fail", 1);
                                        SdkInitializer.INSTANCE.reportInitResult(result.code, result.message, false);
                                    }
                                } else {
                                    clearInitWraper();
                                    // The failure event and the monitor log use the same fixed
                                    // code and text that the game receives.
                                    initCallback.onFailed(-901000, app.getString(R.string.gsdk_init_error));
                                    EventUtil.sendGsdkInitializationFail("-901000", app.getString(R.string.gsdk_init_error));
                                    gsdkInitMonitor("init fail", 1);
                                    SdkInitializer.INSTANCE.reportInitResult(-901000, "other", false);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(@Nullable final SimpleRecord error) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Both flags are cleared before reporting, so a later syncInitDone
                                // still cannot produce a success callback after this failure.
                                clearInitWraper();
                                if (null != initCallback && error != null) {
                                    EventUtil.sendGsdkInitializationFail(error.code+"", error.message);
                                    initCallback.onFailed(error.code, error.message);
                                    gsdkInitMonitor(error.message, error.code);
                                    SdkInitializer.INSTANCE.reportInitResult(error.code, error.message, false);
                                }
                            }
                        });
                    }
                };

                // The router table only takes effect in the main process, which is also where
                // onNewIntent and initOnHomeActivity route intents.
                SmartRouter.init(app, routerMap);

                // The file name built here is the same "shared_prefs_doraemon" file written
                // through SpUtil at the end of this block. The flag defaults to false and the
                // header to "prod"; both configure the Retrofit factory, and the header is also
                // passed to the config service.
                final SharedPreferences sp = app.getSharedPreferences("shared_prefs_" + "doraemon", Context.MODE_PRIVATE);
                boolean flag = sp.getBoolean("boe_flag_open", false);
                String header = sp.getString("boe_header", "prod");
                TTRetrofitFactory.init(app.getPackageName(), String.valueOf(AppInfoUtil.getAppVersionCode(app)), flag, header);
                // Reads the patch version that setGMPatchVersion persisted in an earlier session
                // and passes it to the config service.
                String gmPatchVersion = SpUtil.getSharedPreferences("gm_patch_version", app);
                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setGMPatchVersion(gmPatchVersion);
                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginId();
                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setUiFlag( -1);
                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setBoeHeader(header);

                // Registration and gsdk init both start asynchronously with the same callback;
                // their results come back through the handler above.
                SdkInitializer.INSTANCE.initDeviceRegister(app, sdkInitCallback);
                GsdkInitManager.Companion.initGsdk(config.sdkConfig, sdkInitCallback, false);

                // Language setup uses the application context, so the cast to Application must
                // also hold for it.
                LanguageUtil.initLanguage(((Application) app.getApplicationContext()));

                EventUtil.sendGsdkInitializationStart();

                // Short toasts announce sandbox mode, the Boe flag and debug mode, in that order,
                // each only when its flag is on.
                if (config.sdkConfig.mIsSandBox) {
                    Toast.makeText(app, "当前所处的环境为沙箱环境", Toast.LENGTH_SHORT).show();
                }
                if (config.sdkConfig.mIsBoe) {
                    Toast.makeText(app, "当前所处的环境为Boe环境", Toast.LENGTH_SHORT).show();
                }
                if (SdkCoreData.getInstance().isDebug()) {
                    Toast.makeText(app, "开启debug模式", Toast.LENGTH_SHORT).show();
                }
                // The current Boe and sandbox flags are stored as the "last" values in the same
                // preferences file that was read above.
                SpUtil.setSharedPreferences("shared_prefs_doraemon", "is_boe_last", config.sdkConfig.mIsBoe, app);
                SpUtil.setSharedPreferences("shared_prefs_doraemon", "is_sandbox_last", config.sdkConfig.mIsSandBox, app);
            }
            // Cached country data is reported and the location context registered in the main
            // process only.
            LocationCommon.reportCountryCache(app);
            LocationCommon.registLocationContext(app);

            // The abtest and secure modules are initialised after the main block in the main
            // process only; initModule("secure") comes before isEmulator can use the secure
            // service.
            ModuleLifecycleRegistry.INSTANCE.initModule("abtest", app, config.sdkConfig);
            ModuleLifecycleRegistry.INSTANCE.initModule("secure", app, config.sdkConfig);
        }
        // Crash module setup and the godzilla service start run on executor 0 instead of the
        // calling thread. Looper.prepare gives that thread a Looper, so code that builds a Handler
        // there does not throw.
        ExecutorManager.getInstance()
                .getExecutor(0)
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        ModuleLifecycleRegistry.INSTANCE.initModule("crash", app, config.sdkConfig);
                        ModuleManager.INSTANCE.getService(IGodzillaService.class).start();
                    }
                });

        // Every loaded module's init runs here, in every process, after the process-specific setup
        // above.
        for (Module msdkModule : ModuleManager.INSTANCE.getAllModules()) {
            msdkModule.init();
        }

        // Glide throws IllegalArgumentException if a tag id was already set or a request has
        // already been made. That case is logged rather than allowed to stop init.
        try {
            ViewTarget.setTagId(R.id.glide_tag_id);
        } catch (IllegalArgumentException e) {
            Timber.tag(TAG).e(e);
        }

        // Set before the account setup below, so any later call takes the retry branch even if
        // this call is still finishing.
        sIsInitialized = true;
        // Runs in every process and keeps an existing client UUID.
        tryAddClientUUid();
        // With no channel parameters, the account service is never initialised and syncInitDone is
        // never set. In that case the asynchronous result alone cannot trigger success.
        if (config == null || config.channelParams == null) {
            return;
        }

        // Main process only: the account service starts, and its user info context is shared with
        // the web view, the bridge and TTNet. The TTNet adapter reads the user ID from that
        // context on each call, so later logins are picked up.
        if (ProcessNameUtils.isMainProcess(app)) {
            accountService.init(app);
            BsdkUserInfoContext bsdkUserInfoContext = accountService.fetchBsdkUserInfoContext();
            WebViewService.Companion.setBsdkUserInfo(bsdkUserInfoContext);

            BridgeService.INSTANCE.setBsdkUserInfo(bsdkUserInfoContext);
            TTNetUtil.setUserInfoContext(new TTNetUtil.UserInfoContext() {
                @Override
                public String getUserId() {
                    return bsdkUserInfoContext.getUserId();
                }
            });
        }

        if (initWraper != null) {
            initWraper.syncInitDone = true;
            // The init result is delivered only once both halves are done. syncInitDone marks that
            // this synchronous path has finished. If the asynchronous device-ID result already set
            // didReady, success is reported here; otherwise the handler in sdkInitCallback reports
            // it when it arrives.
            if (initWraper.didReady) {
                initCallback.onSuccess(new InitResult());
                // Cloud info is requested at most once, however many success paths reach it.
                loadCloudInfoAfterDidReady();
            }
        }
    }

    /**
     * Creates a client UUID only when TTNetUtil has none, so repeated init calls keep the first
     * one.
     */
    private void tryAddClientUUid() {
        Timber.tag("Channel").d("tryAddClientUUid -> ");
        if (null == TTNetUtil.getClientUUID()) {
            TTNetUtil.setClientUUID(TTNetUtil.createNewUUID());
        }
    }

    /**
     * hasReqeustCloud makes the load a one-time action per instance. The handler success path, the
     * end of init and the retry wrapper can all call this, but only the first call reaches
     * cloudService.
     */
    private void loadCloudInfoAfterDidReady() {
        if (!hasReqeustCloud) {
            cloudService.loadCloudInfo();
            hasReqeustCloud = true;
        }
    }

    /**
     * Starts false and is only ever set to true, after the first cloud info request.
     */
    private boolean hasReqeustCloud = false;

    /**
     * Permission requests and results both go through PermissionController, which receives the
     * activity and request code unchanged.
     */
    @Override
    public void requestPermission(Activity activity, String[] permissions, IPermissionReqListener listener) {
        PermissionController.checkPermission(activity, permissions, listener);
    }

    @Override
    public void dispatchPermissionResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionController.dispatchPermissionResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Returns a new map on each call, filled by DeviceRegisterParams with its flag set to false;
     * callers may modify it freely.
     */
    @Override
    public Map<String, String> getBasicData(Context context) {
        Map<String, String> m = new HashMap<>();
        DeviceRegisterParams.fillBasicData(m, false);
        return m;
    }

    /**
     * Reads the current device ID from the internal service. The retry branch in init relies on
     * this being empty or null until registration has finished.
     */
    @Override
    public String getDeviceID(Context context) {
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId();
    }

    @Override
    public String getInstallID(Context context) {
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).getInstallId();
    }

    @Override
    public String getSdkOpenId(Context context) {
        return accountService.getSdkOpenId(context);
    }

    /**
     * Returns "" when config or sdkConfig is missing, so it is safe to call before
     * initAfterAttachBaseContext.
     */
    @Override
    public String getChannelOp(Context context) {
        if (null == config || config.sdkConfig == null) {
            return "";
        }
        return config.sdkConfig.getChannelOp();
    }

    /**
     * Derives the channel from the context and the loaded sdkConfig, so config must already be
     * loaded.
     */
    @Override
    public String getChannel(Context context) {
        return AppInfoReporter.getChannel(context, config.sdkConfig);
    }

    @Override
    public String getGSDKVersion() {
        return ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getGlobalSdkVersion();
    }

    /**
     * Game events go straight to AppLog as v3 events with the caller's params object.
     */
    @Override
    public void onEvent(String eventName, JSONObject modelParams) {
        AppLogNewUtils.onEventV3(eventName, modelParams);
    }

    @Override
    public void monitorEvent(String eventName, JSONObject metric, JSONObject category, JSONObject extra) {
        MonitorManager.INSTANCE.monitorEvent(eventName, category, metric, extra);
    }

    /**
     * Writes app_id into the caller's metric object, which changes it for the caller too. A null
     * metric is passed on unchanged. Any exception, including a JSON error, is printed and
     * swallowed.
     */
    @Override
    public void sdkMonitorEvent(String eventName, JSONObject metric, JSONObject category, JSONObject extra) {
        try {
            if (metric != null) {
                metric.put("app_id", config.sdkConfig.appId);
            }
            ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class)
                    .monitorEvent(eventName, category, metric, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These three are filled by the reflective lookup in init's main-process path; otherwise they
     * stay null.
     */
    private Method appWillOpenUrlMethod;
    private Method onEventWithAdjustMethod;
    private Class adjustServiceClass;
    /**
     * Looks up the service instance through ModuleManager on each call. It does nothing when the
     * reflective lookup failed. An exception thrown by the target, or an access error, is rethrown
     * wrapped in a RuntimeException.
     */
    @Override
    public void appWillOpenUrl(Uri uri, Context context){
        try {
            if(appWillOpenUrlMethod != null && adjustServiceClass != null) {
                appWillOpenUrlMethod.invoke(ModuleManager.INSTANCE.getService(adjustServiceClass), uri, context);
            }
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * The event is always logged to AppLog first with eventName and data; subEventName only
     * reaches the reflective call. That call is skipped when the lookup failed, and errors are
     * wrapped as in appWillOpenUrl.
     */
    @Override
    public void onEventWithAdjust(String eventName, String subEventName, JSONObject data) {
        AppLogNewUtils.onEventV3(eventName, data);

        try {
            if(onEventWithAdjustMethod != null && adjustServiceClass != null) {
                onEventWithAdjustMethod.invoke(ModuleManager.INSTANCE.getService(adjustServiceClass), eventName, subEventName, data);
            }
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * This and the account, pay and code methods below pass every argument unchanged to
     * accountService and return what it returns.
     */
    @Override
    public void login(Activity activity, IAccountCallback<UserInfoResult> callback) {
        accountService.login(activity, callback);
    }

    @Override
    public void logout(Context activity, IAccountCallback<UserInfoResult> callback) {
        accountService.logout(activity, callback);
    }

    @Override
    public int bindUser(Activity activity, IAccountCallback<UserInfoResult> callback) {
        return accountService.bindUser(activity, callback);
    }

    @Override
    public boolean isLogin() {
        return accountService.isLogin();
    }

    @Override
    public void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> callback) {
        accountService.switchLogin(activity, callback);
    }

    /**
     * The argument must be an Activity, since it is cast. If the launch intent's data has a scheme
     * the router accepts, the full URI is opened through SmartRouter. Location is then reported,
     * the webview module initialised, and the account service told about the home activity.
     */
    @Override
    public void initOnHomeActivity(Context activity) {
        if (((Activity) activity).getIntent().getData() != null
                && RouterUtil.isRouteMatch(((Activity) activity).getIntent().getData().getScheme())) {
            SmartRouter.route(activity, ((Activity) activity).getIntent().getData().toString()).open();
        }
        LocationCommon.reportLocation(((Activity) activity).getApplication());
        ModuleLifecycleRegistry.INSTANCE.initModule("webview", ((Activity) activity).getApplication(), config.sdkConfig);
        accountService.initOnHomeActivity(activity);
    }

    @Override
    public void pay(Activity activity, RocketPayInfo rocketPayInfo, IPayCallback<RocketPayResult> callback) {
        accountService.pay(activity, rocketPayInfo, callback);
    }

    @Override
    public void queryGoods(Context context, QueryGoodsParams queryGoodsParams, IPayCallback<RocketGoods> rocketGoodsCallback) {
        accountService.queryGoods(context, queryGoodsParams, rocketGoodsCallback);
    }

    /**
     * Returns whatever service ModuleManager has registered for the class.
     */
    @Override
    public <T extends IModuleApi> T getComponent(Class<T> cls) {
        return ModuleManager.INSTANCE.getService(cls);
    }

    @Override
    public void loginNoUI(Activity activity, int loginWay, IAccountCallback<UserInfoResult> callback) {
        accountService.loginNoUI(activity, loginWay, callback);
    }

    @Override
    public void createVisitor(Activity activity, IAccountCallback<UserInfoResult> callback) {
        accountService.createVisitor(activity, callback);
    }

    @Override
    public void getHistoryAccount(IAccountCallback<List<ExtraData>> callback) {
        accountService.getHistoryAccount(callback);
    }

    @Override
    public void deleteHistoryAccount(long sdkOpenId, IAccountCallback<Boolean> callback) {
        accountService.deleteHistoryAccount(sdkOpenId, callback);
    }

    @Override
    public void switchAccountNoUI(long sdkOpenId, ISwitchCallback<UserInfoResult> callback) {
        accountService.switchAccountNoUI(sdkOpenId, callback);
    }

    @Override
    public boolean isCanAutoLoginNoUI() {
        return accountService.isCanAutoLoginNoUI();
    }

    @Override
    public void autoLoginNoUI(IAccountCallback<UserInfoResult> callback) {
        accountService.autoLoginNoUI(callback);
    }

    @Override
    public void autoLoginWithPoorNetwork(Activity activity, IAccountCallback<PeerNetworkUserInfoResult> callback) {
        accountService.autoLoginWithPoorNetwork(activity, callback);
    }

    @Override
    public void authBindNoUI(Activity activity, int thirdPartType, IAccountCallback<UserInfoResult> callback) {
        accountService.authBindNoUI(activity, thirdPartType, callback);
    }

    @Override
    public void unBindNoUI(Activity activity, int thirdPartType, IAccountCallback<UserInfoResult> callback) {
        accountService.unBindNoUI(activity, thirdPartType, callback);
    }

    @Override
    public void createSuccessionCode(String gameId, IAccountCallback<SuccessionCodeResult> callback) {
        accountService.createSuccessionCode(gameId, callback);
    }

    @Override
    public void loginNoUIWithSuccessionCode(Activity activity, SuccessionCodeInfo data, IAccountCallback<UserInfoResult> callback) {
        accountService.loginNoUIWithSuccessionCode(activity, data, callback);
    }

    @Override
    public void querySuccessionCode(IAccountCallback<SuccessionCodeResult> callback) {
        accountService.querySuccessionCode(callback);
    }

    @Override
    public void changeSuccessionCode(Activity activity, String newCode, IAccountCallback<SuccessionCodeResult> callback) {
        accountService.changeSuccessionCode(activity, newCode, callback);
    }

    @Override
    public void forceRebindNoUI(Activity activity, int platform, int userChoice, IAccountCallback<UserInfoResult> callback) {
        accountService.forceRebindNoUI(activity, platform, userChoice, callback);
    }

    @Override
    public void lastAccountLogin(IAccountCallback<UserInfoResult> callback) {
        accountService.lastAccountLogin(callback);
    }

    @Override
    public void connectAccount(Activity activity, int loginWay, IAccountCallback<UserInfoResult> callback) {
        accountService.connectAccount(activity, loginWay, callback);
    }

    /**
     * Resets both halves of the init handshake. After this, success needs both flags to be set
     * again, so a failure cannot later be followed by a success report.
     */
    protected void clearInitWraper() {
        if (initWraper != null) {
            initWraper.syncInitDone = false;
            initWraper.didReady = false;
        }
    }

    /**
     * A null callback returns without querying the secure service. Otherwise the secure callback's
     * result is adapted one-to-one onto the game's callback.
     */
    public void isEmulator(final IEmulatorCallback<Boolean> iCallback) {
        if (iCallback == null) {
            return;
        }
        ModuleManager.INSTANCE.getService(ISecureService.class).isEmulatorBackUp(new ISecureEmulatorCallback() {
            @Override
            public void OnSuccess(boolean isEmulator, String pkg) {
                iCallback.onSuccess(isEmulator, pkg);
            }

            @Override
            public void OnFailed(int errCode, String errMsg) {
                iCallback.onFailed(errCode, errMsg);
            }
        });
    }

    /**
     * Acts only when the activity's canonical name equals the configured main activity name. For
     * that activity, a null intent is ignored; otherwise a routable data URI is opened, as in
     * initOnHomeActivity.
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (activity.getClass().getCanonicalName().equals(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().mainActivityName)) {
            if (intent == null) {
                return;
            }
            if (intent.getData() != null
                    && RouterUtil.isRouteMatch(intent.getData().getScheme())) {
                SmartRouter.route(activity, intent.getData().toString()).open();
            }
        }
    }

    @Override
    public int getCurrentNetState(Context context) {
        return NetworkStateHelper.INSTANCE.getNetState(context);
    }

    /**
     * The patch version is persisted for the next init, set in the config service, then reported
     * to APM using the value read back from that service.
     */
    @Override
    public void setGMPatchVersion(Context context, String patchVersion) {
        SpUtil.setSharedPreferences("gm_patch_version", patchVersion, context);
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setGMPatchVersion(patchVersion);
        ApmReporter.getInstance().report("gm_patch_version", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getGMPatchVersion());
    }

    /**
     * A launch with no intent or no data is logged as launch_method "enter_launch". A deep link
     * logs the URI and its gd_label parameter, or "" when absent. JSON errors are swallowed, and
     * the launch_log is still sent with whatever was added.
     */
    @Override
    public void onLaunchEvent(Activity activity) {
        JSONObject monitorParams = new JSONObject();
        try {
            if (activity.getIntent() == null || activity.getIntent().getData() == null) {
                monitorParams.put("launch_method", "enter_launch");
            } else {
                Uri uri = activity.getIntent().getData();
                String gdlabel = uri.getQueryParameter("gd_label");
                monitorParams.put("deep_link", uri);
                monitorParams.put("gd_label", gdlabel == null ? "" : gdlabel);
            }
        } catch (Exception e) {
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("launch_log", monitorParams);
    }

    @Override
    public void setGameInfo(Context context, JSONObject gameInfo) {
        PermissionUserActionHelper.setGameInfo(context, gameInfo);
    }

    /**
     * The headset, battery and brightness calls all delegate to Manager with the same arguments;
     * register and unregister calls must be paired on the same context by the caller.
     */
    public boolean isHeadsetPlugged(Context context) {
        return Manager.isHeadsetPlugged(context);
    }

    public void headsetRegisterReceiver(Context context, final StateChangedCallback callback) {
        Manager.headsetRegisterReceiver(context, callback);
    }

    public void headsetUnregisterReceiver(Context context) {
        Manager.headsetUnregisterReceiver(context);
    }

    public boolean isCharging(Context context) {
        return Manager.isCharging(context);
    }

    public void batteryRegisterReceiver(Context context, final StateChangedCallback callback) {
       Manager.batteryRegisterReceiver(context, callback);
    }

    public void batteryUnregisterReceiver(Context context) {
        Manager.batteryUnregisterReceiver(context);
    }

    public double getBatteryLevel(Context context) {
        return Manager.getBatteryLevel(context);
    }

    public float getScreenBrightness(Activity activity) {
        return Manager.getScreenBrightness(activity);
    }

    public void setScreenBrightness(Activity activity, float value) {
        Manager.setScreenBrightness(activity, value);
    }

    /**
     * Turning debug on or off only goes through DebugFlagManager; isDebugEnable reads SdkCoreData
     * instead, so the two may not agree until SdkCoreData picks up the change.
     */
    @Override
    public void setDebug(Context context, boolean enable) {
        if (enable) {
            DebugFlagManager.get().startDebug(context);
        } else {
            DebugFlagManager.get().stopDebug(context);
        }

    }

    @Override
    public void setBoe(Context context, boolean enable, String boeHeader) {
        // Sets the Boe flag and header together; isBOEEnable reads the flag back through
        // DebugSwitchInfo.
        DebugFlagManager.get().setBoeflag(context, enable, boeHeader);
    }

    @Override
    public void setSandbox(Context context, boolean enable) {
        // Sandbox mode is switched through DebugFlagManager and read back through
        // DebugSwitchInfo.isSandBoxFlagOpen.
        if (enable) {
            DebugFlagManager.get().startSandBox(context);
        } else {
            DebugFlagManager.get().stopSandBox(context);
        }
    }

    @Override
    public boolean isDebugEnable() {
        // Reports the debug state held by SdkCoreData, the same flag that picks the Timber tree
        // and shows the debug toast.
        return SdkCoreData.getInstance().isDebug();
    }

    @Override
    public boolean isBOEEnable(Context context) {
        return DebugSwitchInfo.isBoeFlagOpen(context);
    }

    @Override
    public boolean isSandboxEnable(Context context) {
        return DebugSwitchInfo.isSandBoxFlagOpen(context);
    }

    @Override
    public void querySdkOpenIdWithUserId(long userId, QuerySdkOpenIdCallback querySDKOpenIDCallBack) {
        accountService.querySdkOpenIdWithUserId(userId, querySDKOpenIDCallBack);
    }

    /**
     * Initialises a module by its registered name. When no module of that name was loaded, it only
     * logs an info message and continues.
     */
    private void initModule(String moduleName) {
        Module module = ModuleManager.INSTANCE.getModuleByName(moduleName);
        if (null != module) {
            module.init();
        } else {
            Timber.tag(TAG).i("模块：" + moduleName + " 没有加载");
        }
    }

    @Override
    public void getLatestUserInfo(Activity activity, ILoginInfoCallback callback) {
        accountService.getLatestUserInfo(activity, callback);
    }

    @Override
    public void requestTrackSDKEvent(String eventName, JSONObject params) {
        // Sends the event through the internal service's sendLog, the same path used for
        // launch_log.
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog(eventName, params);
    }

    @Override
    public void setupFacebookAutoEnabled(boolean enabled) {
        accountService.setupFacebookAutoEnabled(enabled);
    }

    @Override
    public void verifyActivationCodeWithoutUI(String activationCode, IAccountCallback<UserInfoResult> callBack) {
        accountService.verifyActivationCodeWithoutUI(activationCode, callBack);
    }

    @Override
    public boolean queryAgeGateStatus() {
        return accountService.queryAgeGateStatus();
    }

    @Override
    public void modifyAgeGateStatus(boolean ageGateStatus) {
        accountService.modifyAgeGateStatus(ageGateStatus);
    }

    @Override
    public void judgeAgeGate(IAccountCallback<AgeGateResult> callback) {
        accountService.judgeAgeGate(callback);
    }

    @Override
    public void ageGate(Activity activity, IAgeGateCallback callback) {
        accountService.ageGate(activity, callback);
    }

    @Override
    public void hasOpenFriendChainPermission(int serverId, ICallback<ChainPermissionResult> callback) {
        accountService.hasOpenFriendChainPermission(serverId, callback);
    }

    @Override
    public void showFriendChainInfo(int serverId, boolean openVisit, ICallback<FriendChainInfoResult> callback) {
        accountService.showFriendChainInfo(serverId, openVisit, callback);
    }

    // 未成年相关接口
    @Override
    public void setMinorLimit(String openId, String timeToPlay, String config, IMinorsCallback callback) {
        // The minors limit calls below pass their arguments unchanged to accountService.
        accountService.setMinorLimit(openId, timeToPlay, config, callback);
    }

    @Override
    public void getMinorLimit(String openId, String timeToPlay, IMinorsCallback callback) {
        accountService.getMinorLimit(openId, timeToPlay, callback);
    }

    @Override
    public void setV2MinorLimit(String openId, String timeToPlay, IMinorsCallback callback) {
        accountService.setV2MinorLimit(openId, timeToPlay, callback);
    }

    @Override
    public void getV2MinorLimit(String openId, IMinorsCallback callback) {
        accountService.getV2MinorLimit(openId, callback);
    }

    /**
     * 切换语言
     */
    @Override
    public void changeLanguage(Context context, String languageType) {
        // Applies the language tag to the given context only; the start-up language comes from
        // initLanguage in init.
        LanguageUtil.applyLanguageTag(context, languageType);
    }

    @Override
    public void queryProducts(List<String> skus, IQueryProductsCallback callback) {
        accountService.queryProducts(skus, callback);
    }

    @Override
    public void registerExtraPayCallback(IPayCallback<RocketPayResult> callback) {
        accountService.registerExtraPayCallback(callback);
    }

    @Override
    public void receiveRewards(Context context, RocketPayInfo rocketPayInfo, IPayCallback<RocketPayResult> callback) {
        accountService.receiveRewards(context, rocketPayInfo, callback);
    }

    /**
     * Builds a JSON object with status and error_msg. The result handler uses status 0 for success
     * and 1 for failure, but the onFailed path passes the error code as the status. JSON errors
     * are printed and swallowed.
     */
    private static void gsdkInitMonitor(String msg, int status) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", status);
            jsonObject.put("error_msg", msg);
            sendMonitorCommonLog(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same game_debug_monitor record goes to two places: the MonitorLogger and the SDK monitor
     * service.
     */
    private static void sendMonitorCommonLog(JSONObject log) {
        MonitorLogger.log("game_debug_monitor", log);
        ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).monitorCommonLog("game_debug_monitor", log);
    }

    @Override
    public LatestUserInfo getLatestUserInfoSync() {
        return accountService.getLatestUserInfoSync();
    }

    @Override
    public void releaseGuest(ICallback<ReleaseResult> callback) {
        accountService.releaseGuest(callback);
    }

    @Override
    public void queryCookieSwitchStatus(ICallback<CookieResult> callback) {
        accountService.queryCookieSwitchStatus(callback);
    }

    @Override
    public void modifyCookieSwitchStatus(boolean status, ICallback<CookieResult> callback) {
        accountService.modifyCookieSwitchStatus(status, callback);
    }

    /**
     * Read and clear: when the stored updateProtocolTag is true it is reset to false before
     * returning true. For example, two calls in a row return true and then false, until something
     * sets the tag again.
     */
    @Override
    public boolean checkProtocolVersion() {
        IMainInternalService imainService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        boolean updateProtocolFlag = SpUtil.getSharedPreferences("updateProtocolTag", imainService.getAppContext(), false);
        if (updateProtocolFlag) {
            SpUtil.setSharedPreferences("updateProtocolTag", false, imainService.getAppContext());
        }
        return updateProtocolFlag;
    }

    /**
     * An interface usage statistic is recorded before each check, and the caller gets
     * EmulatorChecker's integer result unchanged.
     */
    @Override
    public int isAnomalous(Activity activity) {
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendItfStatistics("getScreenIsAnomalous", null);
        return EmulatorChecker.check(activity);
    }



    // 账号码相关
    @Override
    public void createAccountCode(String accountPassword,  ICallback<AccountCodeResult> callback) {
        // The account code calls below pass the code, password and callback unchanged to
        // accountService.
        accountService.createAccountCode(accountPassword, callback);
    }

    @Override
    public void queryAccountCode(ICallback<AccountCodeResult> callback) {
        accountService.queryAccountCode(callback);
    }

    @Override
    public void modifyAccountPassword(@NotNull Activity activity, String accountCode, String accountPassword, ICallback<AccountCodeResult> callback) {
        accountService.modifyAccountPassword(activity, accountCode, accountPassword, callback);
    }

    @Override
    public void accountCodeLogin(@NotNull Activity activity, String accountCode, String accountPassword, IAccountCallback<UserInfoResult> callback) {
        accountService.accountCodeLogin(activity, accountCode, accountPassword, callback);
    }
}
