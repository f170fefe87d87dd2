/*
 * Game-facing module API. Its account, pay, age-gate, friend-chain, minor-limit, succession-code,
 * account-code and cookie methods, and getSdkOpenId, each match an IAccountService method exactly
 * in signature. The remaining methods appear only here: start-up, permissions, device identifiers,
 * event reporting, intents, environment switches, language, protocol and anomaly checks. Some
 * results come back through callbacks typed by a result class, while others, such as isLogin,
 * getLatestUserInfoSync and the identifier getters, return directly.
 */
package com.bytedance.ttgame.rocketapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.rocketapi.account.AccountCodeResult;
import com.bytedance.ttgame.rocketapi.account.AgeGateResult;
import com.bytedance.ttgame.rocketapi.account.ChainPermissionResult;
import com.bytedance.ttgame.rocketapi.account.CookieResult;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.FriendChainInfoResult;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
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
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * The SDK's game-facing API: init, identity, analytics, account, pay and device calls.
 */
public interface IRocketApi extends IModuleApi {
    void initAfterAttachBaseContext(Context app);

    /**
     * The modules varargs may be left out, in which case Java passes a zero-length array;
     * channelOp is the only thing this overload adds.
     */
    void init(Context app, String channelOp, InitCallback callback, IModuleApi... modules);

    /**
     * Same as the overload above without channelOp; both report through InitCallback rather than a
     * return value.
     */
    void init(Context app, InitCallback initCallback, IModuleApi... modules);

    void requestPermission(Activity activity, String[] permissions, IPermissionReqListener listener);

    /**
     * Takes the same three arguments Android gives onRequestPermissionsResult, with grantResults
     * in step with permissions by index.
     */
    void dispatchPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * Returns its data as a String-to-String map, directly, with no callback.
     */
    Map<String, String> getBasicData(Context context);

    /**
     * These identifier getters return a String synchronously.
     */
    String getDeviceID(Context context);

    String getInstallID(Context context);

    String getSdkOpenId(Context context);

    String getChannelOp(Context context);

    String getChannel(Context context);

    String getGSDKVersion();

    /**
     * Event parameters travel as one org.json JSONObject rather than as a map.
     */
    void onEvent(String eventName, JSONObject modelParams);

    /**
     * Takes metric, category and extra as three separate JSONObjects; sdkMonitorEvent below has
     * the same signature.
     */
    void monitorEvent(String eventName, JSONObject metric, JSONObject category, JSONObject extra);

    void sdkMonitorEvent(String eventName, JSONObject metric, JSONObject category, JSONObject extra);

    /**
     * The only method here whose Context is not its first parameter: the Uri comes first.
     */
    void appWillOpenUrl(Uri uri, Context context);

    void onEventWithAdjust(String eventName, String subEventName, JSONObject data);

    /**
     * Success and failure both carry a UserInfoResult, because IAccountCallback passes one type to
     * onSuccess and onFailed alike.
     */
    void login(Activity activity, IAccountCallback<UserInfoResult> callback);

    /**
     * Takes any Context, though the parameter is named activity.
     */
    void logout(Context activity, IAccountCallback<UserInfoResult> callback);

    /**
     * Returns an int and also reports through the callback.
     */
    int bindUser(Activity activity, IAccountCallback<UserInfoResult> callback);

    boolean isLogin();

    /**
     * Uses ISwitchCallback rather than IAccountCallback, as switchAccountNoUI does.
     */
    void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> callback);

    void initOnHomeActivity(Context activity);

    /**
     * The callback is typed to RocketPayResult; registerExtraPayCallback and receiveRewards use
     * the same callback type.
     */
    void pay(Activity activity, RocketPayInfo rocketPayInfo, IPayCallback<RocketPayResult> callback);

    /**
     * Answers with RocketGoods through IPayCallback, whereas queryProducts takes a SKU list and
     * answers through IQueryProductsCallback.
     */
    void queryGoods(Context context, QueryGoodsParams queryGoodsParams, IPayCallback<RocketGoods> rocketGoodsCallback);

    <T extends IModuleApi> T getComponent(Class<T> cls);

    /**
     * loginWay is a plain int, and connectAccount takes the same kind of value.
     */
    void loginNoUI(Activity activity, int loginWay, IAccountCallback<UserInfoResult> callback);

    void createVisitor(Activity activity, IAccountCallback<UserInfoResult> callback);

    void getHistoryAccount(IAccountCallback<List<ExtraData>> callback);

    /**
     * The open id is a long here and in switchAccountNoUI, but ExtraData.sdkOpenId and
     * getSdkOpenId give it as a String, so callers convert between the two.
     */
    void deleteHistoryAccount(long sdkOpenId, IAccountCallback<Boolean> callback);

    void switchAccountNoUI(long sdkOpenId, ISwitchCallback<UserInfoResult> callback);

    /**
     * Returns a boolean synchronously, so it can be checked before autoLoginNoUI is called.
     */
    boolean isCanAutoLoginNoUI();

    void autoLoginNoUI(IAccountCallback<UserInfoResult> callback);

    /**
     * The only call here whose callback carries PeerNetworkUserInfoResult instead of
     * UserInfoResult.
     */
    void autoLoginWithPoorNetwork(Activity activity, IAccountCallback<PeerNetworkUserInfoResult> callback);

    /**
     * thirdPartType is a plain int; unBindNoUI takes the same kind of value and answers with the
     * same result type.
     */
    void authBindNoUI(Activity activity, int thirdPartType, IAccountCallback<UserInfoResult> callback);

    void unBindNoUI(Activity activity, int thirdPartType, IAccountCallback<UserInfoResult> callback);

    /**
     * createSuccessionCode, querySuccessionCode and changeSuccessionCode answer with
     * SuccessionCodeResult, while loginNoUIWithSuccessionCode takes a SuccessionCodeInfo and
     * answers with UserInfoResult.
     */
    void createSuccessionCode(String gameId, IAccountCallback<SuccessionCodeResult> callback);

    void loginNoUIWithSuccessionCode(Activity activity, SuccessionCodeInfo data, IAccountCallback<UserInfoResult> callback);

    void querySuccessionCode(IAccountCallback<SuccessionCodeResult> callback);

    void changeSuccessionCode(Activity activity, String newCode, IAccountCallback<SuccessionCodeResult> callback);

    /**
     * platform and userChoice are both plain ints.
     */
    void forceRebindNoUI(Activity activity, int platform, int userChoice, IAccountCallback<UserInfoResult> callback);

    void lastAccountLogin(IAccountCallback<UserInfoResult> callback);

    void connectAccount(Activity activity, int loginWay, IAccountCallback<UserInfoResult> callback);

    /**
     * Takes an Activity and an Intent, matching the arguments of Activity.onNewIntent.
     */
    void onNewIntent(Activity activity, Intent intent);

    /**
     * Returns the network state as an int, synchronously.
     */
    int getCurrentNetState(Context context);

    void setGMPatchVersion(Context context, String patchVersion);

    void onLaunchEvent(Activity activity);

    void setGameInfo(Context context, JSONObject gameInfo);

    /**
     * setDebug, setBoe and setSandbox each take a Context and a boolean, and setBoe also takes a
     * header string.
     */
    void setDebug(Context context, boolean enable);

    void setBoe(Context context, boolean enable, String boeHeader);

    void setSandbox(Context context, boolean enable);

    /**
     * isDebugEnable takes no Context, while isBOEEnable and isSandboxEnable each need one.
     */
    boolean isDebugEnable();

    boolean isBOEEnable(Context context);

    boolean isSandboxEnable(Context context);

    /**
     * userId is a long, and the answer comes through QuerySdkOpenIdCallback.
     */
    void querySdkOpenIdWithUserId(long userId, QuerySdkOpenIdCallback querySDKOpenIDCallBack);

    /**
     * Answers through ILoginInfoCallback, whereas getLatestUserInfoSync returns a LatestUserInfo
     * directly.
     */
    void getLatestUserInfo(Activity activity, ILoginInfoCallback callback);

    void requestTrackSDKEvent(String eventName, JSONObject params);

    void setupFacebookAutoEnabled(boolean enabled);

    void verifyActivationCodeWithoutUI(String activationCode, IAccountCallback<UserInfoResult> callBack);

    /**
     * queryAgeGateStatus returns a boolean synchronously, while judgeAgeGate and ageGate answer
     * through callbacks.
     */
    boolean queryAgeGateStatus();

    void modifyAgeGateStatus(boolean ageGateStatus);

    void judgeAgeGate(IAccountCallback<AgeGateResult> callback);

    void ageGate(Activity activity, IAgeGateCallback callback);

    /**
     * serverId is an int; both friend-chain calls use the framework ICallback instead of
     * IAccountCallback.
     */
    void hasOpenFriendChainPermission(int serverId, ICallback<ChainPermissionResult> callback);

    void showFriendChainInfo(int serverId, boolean openVisit, ICallback<FriendChainInfoResult> callback);

    /**
     * All four minor-limit calls answer through IMinorsCallback; the V2 pair takes no config
     * string, and getV2MinorLimit takes no timeToPlay either.
     */
    void setMinorLimit(String openId, String timeToPlay, String config, IMinorsCallback callback);

    void getMinorLimit(String openId, String timeToPlay, IMinorsCallback callback);

    void setV2MinorLimit(String openId, String timeToPlay, IMinorsCallback callback);

    void getV2MinorLimit(String openId, IMinorsCallback callback);

    void changeLanguage(Context context, String languageType);

    /**
     * SKUs go in as a list of strings.
     */
    void queryProducts(List<String> skus, IQueryProductsCallback callback);

    void registerExtraPayCallback(IPayCallback<RocketPayResult> callback);

    void receiveRewards(Context context, RocketPayInfo rocketPayInfo, IPayCallback<RocketPayResult> callback);

    LatestUserInfo getLatestUserInfoSync();

    /**
     * releaseGuest and both cookie calls use ICallback, each with its own result class.
     */
    void releaseGuest(ICallback<ReleaseResult> callback);

    void queryCookieSwitchStatus(ICallback<CookieResult> callback);

    void modifyCookieSwitchStatus(boolean status, ICallback<CookieResult> callback);

    /**
     * Takes no arguments and returns a boolean at once.
     */
    boolean checkProtocolVersion();

    /**
     * Returns an int for the given Activity, with no callback.
     */
    int isAnomalous(Activity activity);

    /**
     * Creating takes only a password, while modifying and logging in take both a code and a
     * password; only accountCodeLogin answers through IAccountCallback with UserInfoResult.
     */
    void createAccountCode(String accountPassword, ICallback<AccountCodeResult> callback);

    void queryAccountCode(ICallback<AccountCodeResult> callback);

    void modifyAccountPassword(Activity activity, String accountCode, String accountPassword, ICallback<AccountCodeResult> callback);

    void accountCodeLogin(Activity activity, String accountCode, String accountPassword, IAccountCallback<UserInfoResult> callback);
}
