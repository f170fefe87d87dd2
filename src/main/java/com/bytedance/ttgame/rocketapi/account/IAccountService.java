/*
 * Extends no interface, unlike IRocketApi. Every method here except three has the same signature
 * as one in IRocketApi. The three of its own are init with only a Context, initAfterDidReady with
 * a Context and a string named did, and fetchBsdkUserInfoContext, which returns a
 * BsdkUserInfoContext. Most results come back through callbacks typed by a result class, and some,
 * such as isLogin and getLatestUserInfoSync, return directly.
 */
package com.bytedance.ttgame.rocketapi.account;

import android.app.Activity;
import android.content.Context;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import java.util.List;

/**
 * Sign-in, account and pay: the service the SDK hands these calls to.
 */
public interface IAccountService {
    /**
     * Takes only a Context, unlike IRocketApi's init overloads, which add InitCallback and
     * modules.
     */
    void init(Context context);

    /**
     * Returns a BsdkUserInfoContext, whose getUserId and getUserType both return Strings.
     */
    BsdkUserInfoContext fetchBsdkUserInfoContext();

    /**
     * Takes a second String, did, besides the Context.
     */
    void initAfterDidReady(Context context, String did);

    /**
     * Returns the open id as a String, while deleteHistoryAccount and switchAccountNoUI take it as
     * a long.
     */
    String getSdkOpenId(Context context);

    /**
     * Success and failure both carry a UserInfoResult, because IAccountCallback uses one type for
     * both.
     */
    void login(Activity activity, IAccountCallback<UserInfoResult> callback);

    void logout(Context activity, IAccountCallback<UserInfoResult> callback);

    /**
     * Returns an int and also reports through the callback.
     */
    int bindUser(Activity activity, IAccountCallback<UserInfoResult> callback);

    boolean isLogin();

    /**
     * Uses ISwitchCallback, as switchAccountNoUI does.
     */
    void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> callback);

    void initOnHomeActivity(Context activity);

    void pay(Activity activity, RocketPayInfo rocketPayInfo, IPayCallback<RocketPayResult> callback);

    void queryGoods(Context context, QueryGoodsParams queryGoodsParams, IPayCallback<RocketGoods> rocketGoodsCallback);

    /**
     * loginWay is a plain int, as in connectAccount.
     */
    void loginNoUI(Activity activity, int loginWay, IAccountCallback<UserInfoResult> callback);

    void createVisitor(Activity activity, IAccountCallback<UserInfoResult> callback);

    void getHistoryAccount(IAccountCallback<List<ExtraData>> callback);

    /**
     * The open id is a long here, while ExtraData holds it as a String.
     */
    void deleteHistoryAccount(long sdkOpenId, IAccountCallback<Boolean> callback);

    void switchAccountNoUI(long sdkOpenId, ISwitchCallback<UserInfoResult> callback);

    boolean isCanAutoLoginNoUI();

    void autoLoginNoUI(IAccountCallback<UserInfoResult> callback);

    /**
     * The only call here whose callback carries PeerNetworkUserInfoResult.
     */
    void autoLoginWithPoorNetwork(Activity activity, IAccountCallback<PeerNetworkUserInfoResult> callback);

    void authBindNoUI(Activity activity, int thirdPartType, IAccountCallback<UserInfoResult> callback);

    void unBindNoUI(Activity activity, int thirdPartType, IAccountCallback<UserInfoResult> callback);

    void createSuccessionCode(String gameId, IAccountCallback<SuccessionCodeResult> callback);

    /**
     * Takes a SuccessionCodeInfo and answers with UserInfoResult, unlike the other succession-code
     * calls, which answer with SuccessionCodeResult.
     */
    void loginNoUIWithSuccessionCode(Activity activity, SuccessionCodeInfo data, IAccountCallback<UserInfoResult> callback);

    void querySuccessionCode(IAccountCallback<SuccessionCodeResult> callback);

    void changeSuccessionCode(Activity activity, String newCode, IAccountCallback<SuccessionCodeResult> callback);

    void forceRebindNoUI(Activity activity, int platform, int userChoice, IAccountCallback<UserInfoResult> callback);

    void lastAccountLogin(IAccountCallback<UserInfoResult> callback);

    void connectAccount(Activity activity, int loginWay, IAccountCallback<UserInfoResult> callback);

    /**
     * userId is a long, and the answer comes through QuerySdkOpenIdCallback.
     */
    void querySdkOpenIdWithUserId(long userId, QuerySdkOpenIdCallback querySDKOpenIDCallBack);

    void getLatestUserInfo(Activity activity, ILoginInfoCallback callback);

    void setupFacebookAutoEnabled(boolean enabled);

    void verifyActivationCodeWithoutUI(String activationCode, IAccountCallback<UserInfoResult> callBack);

    /**
     * Returns a boolean synchronously, with no callback.
     */
    boolean queryAgeGateStatus();

    void modifyAgeGateStatus(boolean ageGateStatus);

    void judgeAgeGate(IAccountCallback<AgeGateResult> callback);

    void ageGate(Activity activity, IAgeGateCallback callback);

    /**
     * Both friend-chain calls use the framework ICallback and take an int serverId.
     */
    void hasOpenFriendChainPermission(int serverId, ICallback<ChainPermissionResult> callback);

    void showFriendChainInfo(int serverId, boolean openVisit, ICallback<FriendChainInfoResult> callback);

    void setMinorLimit(String openId, String timeToPlay, String config, IMinorsCallback callback);

    void getMinorLimit(String openId, String timeToPlay, IMinorsCallback callback);

    /**
     * The V2 calls take no config string, and getV2MinorLimit takes no timeToPlay either.
     */
    void setV2MinorLimit(String openId, String timeToPlay, IMinorsCallback callback);

    void getV2MinorLimit(String openId, IMinorsCallback callback);

    void queryProducts(List<String> skus, IQueryProductsCallback callback);

    void registerExtraPayCallback(IPayCallback<RocketPayResult> callback);

    void receiveRewards(Context context, RocketPayInfo rocketPayInfo, IPayCallback<RocketPayResult> callback);

    /**
     * Returns a LatestUserInfo directly, whereas getLatestUserInfo answers through
     * ILoginInfoCallback.
     */
    LatestUserInfo getLatestUserInfoSync();

    void releaseGuest(ICallback<ReleaseResult> callback);

    void queryCookieSwitchStatus(ICallback<CookieResult> callback);

    void modifyCookieSwitchStatus(boolean status, ICallback<CookieResult> callback);

    /**
     * Creating takes only a password, while modifying and logging in take both a code and a
     * password.
     */
    void createAccountCode(String accountPassword, ICallback<AccountCodeResult> callback);

    void queryAccountCode(ICallback<AccountCodeResult> callback);

    void modifyAccountPassword(Activity activity, String accountCode, String accountPassword, ICallback<AccountCodeResult> callback);

    void accountCodeLogin(Activity activity, String accountCode, String accountPassword, IAccountCallback<UserInfoResult> callback);
}
