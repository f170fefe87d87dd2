/*
 * Wraps the GameProtect security SDK, the StcSDKFactory singleton and the captcha check utility
 * behind ISecureService. onInit, in the main process only, initialises GameProtect on a background
 * executor and then starts a client-side emulator check. That check's result goes into volatile
 * fields that getIsEmulatorResult, getEmulatorType, emulatorJudgmentWaitTime and canShowVisitor
 * read later. setParams, setUserInfo, setSession, reportNow and both emulator checks do nothing
 * until that background task sets mInited. isEmulatorBackUp races the client check against a
 * delayed server check and hands only the first answer to the shared mCallback. The packet methods
 * share one lazily opened GPPacketChannel, and onRelease clears it along with the captcha
 * callback.
 */
package com.bytedance.ttgame.module.secure.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.gameprotect.GPPacketChannel;
import com.bytedance.gameprotect.GameProtect;
import com.bytedance.gameprotect.IEmulatorCallback;
import com.bytedance.gameprotect.UserConfig;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.main.internal.EmulatorResult;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.crash.api.ICrashService;
import com.bytedance.ttgame.module.secure.api.ISecureEmulatorCallback;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.module.secure.api.PopCheckCodeCallback;
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil;
import com.bytedance.ttgame.sdk.module.utils.I18nUtils;
import app.main.ProcessNameUtils;
import com.ss.sys.ces.out.StcSDKFactory;
import com.ss.sys.ck.SCCheckListener;
import com.ss.sys.ck.SCCheckUtils;

import app.main.AppInfoReporter;
import app.main.ExecutorManager;
import app.main.SimulatorMonitor;
import app.wrapper_applog.AppLogParams;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public class SecureService implements ISecureService {
    public static final String TAG = "gsdk_secure_service";
    private static final String GP_FLAVOR_G = "g_sdk";
    /**
     * Set by the onInit background task only after secureSDKInit returns; the methods that check
     * it silently do nothing while it is false.
     */
    private AtomicBoolean mInited = new AtomicBoolean(false);
    /**
     * Receiver of captcha dialog events for the latest popCheckCode call; cleared after a result
     * or by onRelease.
     */
    private PopCheckCodeCallback popCheckCodeCallback;
    /**
     * Shared by the four packet methods, opened on first use and dropped by onRelease, so the next
     * packet call opens a fresh channel.
     */
    private GPPacketChannel mChannel = null;

    //模拟器判断有效时间
    private static final long MAX_WAITE_IS_EMULATOR_TIME = 2 * 1000;
    /**
     * 2000 + 10 = 2010 ms, the delay before isEmulatorBackUp posts its server fallback, so the
     * client check gets its full GameProtect timeout first.
     */
    private static final long MAX_GSDK_WAITE_GP_TIME = MAX_WAITE_IS_EMULATOR_TIME + 10;

    //设置默认值 -1位判断中
    private volatile int mIsEmulator = -1;

    //模拟器类型
    private volatile String mEmulatorType = "";

    //模拟器请求发送时间
    private volatile long startTime = 0;
    private SdkConfig mConfig = null;

    /**
     * Code handed to OnFailed when GameProtect reports an emulator-check failure, since that
     * failure carries only a message.
     */
    private static final int CHECK_EMULATOR_FAILED = -1010;

    @Override
    public void onInit(Context context, @Nullable SdkConfig config) {
        // Non-main processes skip everything, including storing the config.
        if (!ProcessNameUtils.isMainProcess(context)) {
            return;
        }
        this.mConfig = config;
        // A null config leaves the service uninitialised, so every gated method stays a no-op.
        if (config != null && !mInited.get()) {
            // Initialisation runs off the caller's thread on executor 0.
            ExecutorManager.getInstance().getExecutor(0).execute(new Runnable() {
                @Override
                public void run() {
                    secureSDKInit(context, config);
                    // Must be set before setParams and isEmulator below, both of which return
                    // early while mInited is false.
                    mInited.set(true);
                    setParams(AppLogParams.getAccessId(), AppLogParams.getSecretKey());

                    startTime = System.currentTimeMillis();

                    isEmulator(new ISecureEmulatorCallback() {
                        @Override
                        public void OnSuccess(boolean isEmulator, String type) {
                            // Caches the result so getIsEmulatorResult, getEmulatorType and
                            // canShowVisitor can read it without waiting.
                            mIsEmulator = isEmulator ? 1 : 0;
                            mEmulatorType = type;

                            SimulatorMonitor.logEmulatorMessage("[初始化] 模拟器结果 = " + isEmulator + " &模拟器类型 = " + type + " &耗时 = " + (System.currentTimeMillis() - startTime));
                            AppInfoReporter.reportInfo();
                            //上报
                            Map<String, String> map = new HashMap<>();
                            map.put("is_emulator", String.valueOf(mIsEmulator));
                            map.put("emulator_type", type);
                            // The result is also attached to crash reports as the custom
                            // parameters is_emulator and emulator_type.
                            ICrashService iCrashService = ModuleManager.INSTANCE.getService(ICrashService.class);
                            iCrashService.addCustomParams(map);
                        }

                        @Override
                        public void OnFailed(int errorCode, String errorMsg) {
                            // On failure mIsEmulator stays -1, so emulatorJudgmentWaitTime and
                            // canShowVisitor keep treating the check as pending.
                            SimulatorMonitor.logEmulatorMessage("[初始化] 模拟器判断失败 -> errorCode" + errorCode + " &errorMsg = " + errorMsg + " &耗时 = " + (System.currentTimeMillis() - startTime));
                        }
                    });
                }
            });
        }
    }

    /**
     * Region is 1 for the CN flavor; otherwise it is 3 when I18nUtils reports America and 2
     * elsewhere. The app_id extra info follows the same CN split.
     */
    private void secureSDKInit(Context context, SdkConfig config) {
        int region;
        Map<String, Object> extraInfo = new HashMap<>();

        if (FlavorUtilKt.isCnFlavor()) {
            region = 1;
            extraInfo.put("app_id", String.valueOf(1781));
        } else {
            extraInfo.put("app_id", String.valueOf(1782));
            region = I18nUtils.isAmerica() ? 3 : 2;
        }
        UserConfig userConfig = new UserConfig.Builder(context, config.appId)
                .setProductFlavor(GP_FLAVOR_G)
                .setRegion(region)
                .setSandbox(config.mIsSandBox)
                .setUsePacketChannel(config.mUsePacketChannel)
                .build();

        GameProtect.init(userConfig);

        extraInfo.put("official_package", config.packageName);
        extraInfo.put("version", AppInfoUtil.getAppVersionName(context));
        GameProtect.addExtraInfo(extraInfo);
        // Device info is set here only when both values are non-empty; the later setParams call in
        // onInit passes them again without that check.
        if (!TextUtils.isEmpty(AppLogParams.getAccessId()) && !TextUtils.isEmpty(AppLogParams.getSecretKey())) {
            GameProtect.setDeviceInfo(AppLogParams.getAccessId(), AppLogParams.getSecretKey());
        }
    }

    /**
     * Maps raw channel write results to this service's codes. 0 stays 0, and -1 to -4 become
     * -231001 to -231004, so -3 gives -231003. Any other value, such as 5, gives -239999.
     */
    private int secureErrorCode(int result) {
        switch (result) {
            case 0:
                return 0;
            case -1:
                return -231001;
            case -2:
                return -231002;
            case -3:
                return -231003;
            case -4:
                return -231004;
            default:
                return -239999;
        }
    }

    @Override
    public void setParams(String accessId, String secretKey) {
        if (mInited.get()) {
            GameProtect.setDeviceInfo(accessId, secretKey);
        }
    }

    @Override
    public void setUserInfo(int appId, String eventName, String userId) {
        if (mInited.get()) {
            IGameSdkConfigService iGameSdkConfigService = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
            String openId = iGameSdkConfigService.getUniqueId();
            // Long.valueOf throws NumberFormatException when userId is not a decimal number,
            // before GameProtect is reached.
            long userID = Long.valueOf(userId);
            GameProtect.setUserInfo(appId, openId, userID, eventName);
        }
    }

    /**
     * Like reportNow, a no-op until initialisation finishes; the session goes to the StcSDKFactory
     * singleton.
     */
    @Override
    public void setSession(String session) {
        if (mInited.get()) {
            StcSDKFactory.getInstance().setSession(session);
        }
    }

    @Override
    public void reportNow(String eventName) {
        if (mInited.get()) {
            StcSDKFactory.getInstance().reportNow(eventName);
        }
    }

    @Override
    public void popCheckCode(Activity activity, String handler, String smid, int jumpType, PopCheckCodeCallback popCheckCodeCallback) {
        // Returns without any callback event when there is no callback or no SDK config; the
        // dialog needs appId, appName and channel from that config.
        if(null == popCheckCodeCallback){
            return;
        }
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() == null) {
            return;
        }
        // Stored in the field rather than captured, so onRelease or a result can stop later events
        // from reaching it.
        this.popCheckCodeCallback = popCheckCodeCallback;
        // Each event goes to the callback held now; once a result or onRelease has cleared it,
        // later events are dropped.
        SCCheckListener listener = new SCCheckListener() {
            @Override
            public void dialogOnReady() {
                PopCheckCodeCallback callback = SecureService.this.popCheckCodeCallback;
                if (callback != null) {
                    callback.dialogOnReady();
                }
            }

            @Override
            public void dialogOnClose(int code) {
                PopCheckCodeCallback callback = SecureService.this.popCheckCodeCallback;
                if (callback != null) {
                    callback.dialogOnClose(code);
                }
            }

            @Override
            public void dialogOnError(String message) {
                PopCheckCodeCallback callback = SecureService.this.popCheckCodeCallback;
                if (callback != null) {
                    callback.dialogOnError(message);
                }
            }

            @Override
            public void dialogOnResult(boolean passed, String result) {
                PopCheckCodeCallback callback = SecureService.this.popCheckCodeCallback;
                if (callback != null) {
                    callback.dialogOnResult(passed, result);
                }
                // After a result, further events from this dialog are dropped until another
                // popCheckCode call stores a new callback.
                SecureService.this.popCheckCodeCallback = null;
            }
        };
        IMainInternalService mainService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        // appId is parsed with Integer.parseInt, so a non-numeric appId in the SDK config throws
        // NumberFormatException.
        SCCheckUtils.getInstance(activity, handler, Integer.parseInt(mainService.getSdkConfig().appId), mainService.getSdkConfig().appName, mainService.getInstallId(), mainService.getDeviceId(), mainService.getSdkConfig().channel)
                .popupCheckCode(activity, smid, jumpType, listener);
    }

    @Override
    public byte[] getGPPacketData() {
        // Opens the shared channel on first use, whichever packet method comes first.
        if (mChannel == null) {
            mChannel = GPPacketChannel.open();
        }
        IMainInternalService mainService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        // In debug builds an echo request with argument 1 is issued before each read.
        if (mainService.isDebug()) {
            mChannel.testEchoRequest(1);
        }
        return mChannel.readPacket();
    }

    @Override
    public byte[] getGPPacketText() {
        // Same flow as getGPPacketData, but it reads the text form of the packet.
        if (mChannel == null) {
            mChannel = GPPacketChannel.open();
        }
        IMainInternalService mainService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        if (mainService.isDebug()) {
            mChannel.testEchoRequest(1);
        }
        return mChannel.readPacketText();
    }

    @Override
    public int uploadPacketData(byte[] data) {
        if (mChannel == null) {
            mChannel = GPPacketChannel.open();
        }
        // The raw result is logged next to the mapped code, and only the mapped code is returned.
        int originResult = mChannel.writePacket(data);
        int result = secureErrorCode(originResult);
        ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class)
                .newModuleLogger(TAG)
                .d("upload packet data", "originResult: " + originResult + " result: " + result);
        return result;
    }

    @Override
    public int uploadPacketText(byte[] data) {
        if (mChannel == null) {
            mChannel = GPPacketChannel.open();
        }
        // Text counterpart of uploadPacketData, mapped and logged the same way.
        int originResult = mChannel.writePacketText(data);
        int result = secureErrorCode(originResult);
        ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class)
                .newModuleLogger(TAG)
                .d("upload packet text", "originResult：" + originResult + " result: " + result);
        return result;
    }

    @Override
    public void onRelease() {
        // Clearing the callback silences any open captcha listener, and the next packet call
        // reopens the channel.
        popCheckCodeCallback = null;
        mChannel = null;
    }

    @Override
    public void setPriority(int priority) {
        // Not gated on mInited, so it reaches GameProtect even before initialisation.
        GameProtect.setPriority(priority);
    }

    @Override
    public void isEmulator(final ISecureEmulatorCallback callback) {
        // Before init it returns without calling the callback, so the caller receives neither
        // success nor failure.
        if (!mInited.get()) {
            return;
        }

        // Any Throwable from GameProtect.isEmulator is only logged, and the callback is then never
        // invoked.
        try {
            GameProtect.isEmulator(new IEmulatorCallback() {
                @Override
                public void OnSuccess(boolean isEmulator, String emulatorType) {
                    callback.OnSuccess(isEmulator, emulatorType);
                }

                @Override
                public void OnFailure(String message) {
                    callback.OnFailed(CHECK_EMULATOR_FAILED, message);
                }
            }, MAX_WAITE_IS_EMULATOR_TIME);
        } catch (Throwable e) {
            Timber.w(e);
        }
    }



    /**
     * Pending receiver for isEmulatorBackUp. Whichever path answers first while it is non-null
     * delivers to it and clears it. A new call replaces it.
     */
    private ISecureEmulatorCallback mCallback = null;

    //模拟器调用回调&切换服务端判断
    @Override
    public void isEmulatorBackUp(final ISecureEmulatorCallback callback) {
        if (!mInited.get()) {
            return;
        }
        mCallback = callback;

        final long start = System.currentTimeMillis();

        //服务端超时Runnable
        final Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                SimulatorMonitor.reportSimulatorServerStart();
                final long serverStart = System.currentTimeMillis();
                ModuleManager.INSTANCE.getService(IMainInternalService.class).isEmulator(new ICallback<EmulatorResult>() {
                    @Override
                    public void onSuccess(EmulatorResult result) {
                        handleServerSuccess(result);
                    }

                    private void handleServerSuccess(EmulatorResult result) {
                        SimulatorMonitor.reportSimulatorServerResult(System.currentTimeMillis() - serverStart, "serverResult", result.isEmulator ? 1 : 0);
                        SimulatorMonitor.logEmulatorMessage("服务端判断结果 -> " + result.isEmulator);
                        // Skipped when the client path has already delivered and cleared
                        // mCallback; the server answer is then only reported to monitoring.
                        if (mCallback != null) {
                            SimulatorMonitor.reportSimulatorEnd(System.currentTimeMillis() - start, "serverResult", result.isEmulator ? 1 : 0, "server");
                            // Server answers are cached with the fixed type serverResult.
                            mIsEmulator = result.isEmulator ? 1 : 0;
                            mEmulatorType = "serverResult";


                            mCallback.OnSuccess(result.isEmulator, "serverResult");
                            mCallback = null;
                        }
                    }

                    @Override
                    public void onFailed(EmulatorResult result) {
                        handleServerFailure(result);
                    }

                    private void handleServerFailure(EmulatorResult result) {
                        SimulatorMonitor.reportSimulatorServerResult(System.currentTimeMillis() - serverStart, "serverResult", -1);
                        SimulatorMonitor.logEmulatorMessage("客户端判断失败 -> errorCode = " + result.errorCode + " &errorMsg = " + result.errorMsg);
                        // Failure is forwarded only if nothing was delivered yet; mIsEmulator
                        // keeps its previous value.
                        if (mCallback != null) {
                            SimulatorMonitor.reportSimulatorEnd(System.currentTimeMillis() - start, "serverResult", -1, "server");

                            mCallback.OnFailed(result.errorCode, result.errorMsg);
                            mCallback = null;
                        }
                    }
                });
            }
        };
        final Handler handler = new Handler(Looper.getMainLooper());
        // Posted on the main looper, so timeoutTask and the server request it starts run on the
        // main thread.
        handler.postDelayed(timeoutTask, MAX_GSDK_WAITE_GP_TIME);

        final long clientStart = System.currentTimeMillis();
        SimulatorMonitor.reportSimulatorClientStart();
        isEmulator(new ISecureEmulatorCallback() {
            @Override
            public void OnSuccess(boolean isEmulator, String type) {
                final long clientEnd = System.currentTimeMillis() - clientStart;

                // Cancels the pending fallback. If that fallback already ran and delivered,
                // mCallback is null and the client result is only logged.
                handler.removeCallbacks(timeoutTask);

                SimulatorMonitor.reportSimulatorClientResult(clientEnd, type, isEmulator ? 1 : 0);
                SimulatorMonitor.logEmulatorMessage("客户端判断结果 -> " + isEmulator + " &识别类型 -> " + type);
                if (mCallback != null) {
                    SimulatorMonitor.reportSimulatorEnd(System.currentTimeMillis() - start, type, isEmulator ? 1 : 0, "client");
                    mIsEmulator = isEmulator ? 1 : 0;
                    mEmulatorType = type;

                    mCallback.OnSuccess(isEmulator, type);
                    mCallback = null;
                }
            }

            @Override
            public void OnFailed(int errorCode, String errorMsg) {
                final long clientEnd = System.currentTimeMillis() - clientStart;

                handler.removeCallbacks(timeoutTask);

                // Replaces the delayed fallback with an immediate post, so a client failure starts
                // the server check at once instead of after 2010 ms.
                handler.post(timeoutTask);

                SimulatorMonitor.reportSimulatorClientResult(clientEnd, "", -1);
                SimulatorMonitor.logEmulatorMessage("客户端判断失败 -> errorCode = " + errorCode + " &errorMsg = " + errorMsg);
            }
        });
    }

    @Override
    public int getIsEmulatorResult() {
        return mIsEmulator;
    }

    @Override
    public String getEmulatorType() {
        return mEmulatorType;
    }

    @Override
    public long emulatorJudgmentWaitTime() {

        // Once a result exists, elapsed is pinned to 2000 ms and the remainder is 0. While
        // pending, 500 ms after startTime gives 1500. If onInit never set startTime, it is still
        // 0, so elapsed spans the whole clock and the result clamps to 0.
        long elapsedTime = mIsEmulator != -1 ? MAX_WAITE_IS_EMULATOR_TIME : System.currentTimeMillis() - startTime;

        long remainingTime = MAX_WAITE_IS_EMULATOR_TIME - elapsedTime;

        SimulatorMonitor.logEmulatorMessage("当前判断模拟器剩余时间 = " + remainingTime);

        return remainingTime <= 0 ? 0 : remainingTime;
    }

    @Override
    public boolean canShowVisitor() {
        // The current emulator state is reported to monitoring before any cloud lookup.
        SimulatorMonitor.INSTANCE.reportLoginResult(mIsEmulator);
        ICloudService iCloudService = ModuleManager.INSTANCE.getService(ICloudService.class);

        // If the cloud config request failed, display_visitor alone decides. The casts unbox
        // fetched values as Boolean, so a missing or non-Boolean value throws.
        if (!iCloudService.isRequestSuccess()) {
            SimulatorMonitor.logEmulatorMessage("[是否显示游客]云控请求失败");
            return (boolean) iCloudService.fetchValue("display_visitor");
        }

        boolean displayVisitorConf = (boolean) iCloudService.fetchValue("display_visitor_conf");

        // A false display_visitor_conf hides the visitor option whatever the emulator result.
        if (!displayVisitorConf) {
            SimulatorMonitor.logEmulatorMessage("[是否显示游客]云控配置为显示游客(display_visitor_conf)");
            return false;
        }

        // A true pass_emulator shows the visitor option without consulting the emulator result.
        if ((boolean) iCloudService.fetchValue("pass_emulator")) {
            SimulatorMonitor.logEmulatorMessage("[是否显示游客]云控配置为不限制模拟器游客(pass_emulator)");

            return true;
        }

        SimulatorMonitor.logEmulatorMessage("[是否显示游客]模拟器判断结果 = " + mIsEmulator);

        // Otherwise a pending result (-1) falls back to display_visitor. A decided result shows
        // the visitor option only for non-emulators (0).
        return mIsEmulator == -1 ? (boolean) iCloudService.fetchValue("display_visitor") : mIsEmulator == 0;
    }
}
