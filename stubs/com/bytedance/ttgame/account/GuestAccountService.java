// Stand-in for the sign-in and billing service: one local guest account, whose login sets the SDK's session; every other call answers "not available", every pay call unpaid.
package com.bytedance.ttgame.account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.GameSdkConfigService;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.rocketapi.account.*;
import com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.bytedance.ttgame.rocketapi.pay.*;

import java.util.List;
import java.util.UUID;

public class GuestAccountService implements IAccountService {
    public static final int NOT_AVAILABLE = -1;
    public static final int UNPAID = -2;
    private static final String MESSAGE = "not available";
    /** Only a test's own call may change this; billing answers unpaid otherwise. */
    public static boolean paid = false;
    private SharedPreferences prefs;

    @Override public void init(Context context) { prefs = context.getSharedPreferences("guest_account", Context.MODE_PRIVATE); }
    @Override public BsdkUserInfoContext fetchBsdkUserInfoContext() {
        return new BsdkUserInfoContext() {
            @Override public String getUserId() { return isLogin() ? prefs.getString("user_id", null) : null; }
            @Override public String getUserType() { return "guest"; }
        };
    }
    @Override public void initAfterDidReady(Context context, String did) { }
    @Override public void initOnHomeActivity(Context activity) { }

    private UserInfoResult guestLogin() {
        if (!prefs.contains("sdk_open_id")) {
            String id = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1_000_000_000L));
            prefs.edit().putString("sdk_open_id", id).putString("user_id", id)
                    .putString("access_token", UUID.randomUUID().toString()).apply();
        }
        UserInfoResult result = new UserInfoResult();
        result.sdkOpenId = prefs.getString("sdk_open_id", null);
        return result;
    }

    private static UserInfoResult userFailure() { UserInfoResult r = new UserInfoResult(); r.code = NOT_AVAILABLE; r.message = MESSAGE; return r; }
    private static RocketPayResult unpaid() { RocketPayResult r = new RocketPayResult(); r.code = UNPAID; r.message = "unpaid"; return r; }

    @Override public String getSdkOpenId(Context context) { return isLogin() ? prefs.getString("sdk_open_id", null) : null; }
    @Override public boolean isLogin() { return prefs != null && prefs.getBoolean("logged_in", false); }
    @Override public void login(Activity activity, IAccountCallback<UserInfoResult> callback) { loginNoUI(activity, 0, callback); }
    @Override public void loginNoUI(Activity activity, int loginWay, IAccountCallback<UserInfoResult> callback) {
        UserInfoResult r = guestLogin();
        prefs.edit().putBoolean("logged_in", true).apply();
        // The SDK's session, as the account module fills it: the other modules read it from here.
        GameSdkConfigService session = session();
        session.setUniqueId(r.sdkOpenId);
        session.setsUserId(Long.parseLong(prefs.getString("user_id", "0")));
        session.setAccessToken(prefs.getString("access_token", null));
        session.setLoginWay(String.valueOf(loginWay));
        callback.onSuccess(r);
    }
    private static GameSdkConfigService session() { return (GameSdkConfigService) ModuleManager.INSTANCE.getService(IGameSdkConfigService.class); }
    @Override public void createVisitor(Activity activity, IAccountCallback<UserInfoResult> callback) { loginNoUI(activity, 0, callback); }
    @Override public void autoLoginNoUI(IAccountCallback<UserInfoResult> callback) { loginNoUI(null, 0, callback); }
    @Override public void lastAccountLogin(IAccountCallback<UserInfoResult> callback) { loginNoUI(null, 0, callback); }
    @Override public void logout(Context activity, IAccountCallback<UserInfoResult> callback) { prefs.edit().remove("logged_in").apply(); session().resetUserInfo(); callback.onSuccess(new UserInfoResult()); }
    @Override public boolean isCanAutoLoginNoUI() { return prefs != null && prefs.contains("sdk_open_id"); }
    @Override public LatestUserInfo getLatestUserInfoSync() { LatestUserInfo info = new LatestUserInfo(); info.sdkOpenId = getSdkOpenId(null); return info; }
    @Override public void getLatestUserInfo(Activity activity, ILoginInfoCallback callback) { callback.onSuccess(getLatestUserInfoSync()); }

    @Override public void pay(Activity activity, RocketPayInfo info, IPayCallback<RocketPayResult> callback) { if (paid) callback.onSuccess(new RocketPayResult()); else callback.onFailed(unpaid()); }
    @Override public void receiveRewards(Context context, RocketPayInfo info, IPayCallback<RocketPayResult> callback) { pay(null, info, callback); }
    @Override public void queryGoods(Context context, QueryGoodsParams params, IPayCallback<RocketGoods> callback) { RocketGoods g = new RocketGoods(); g.code = UNPAID; g.message = "unpaid"; callback.onFailed(g); }
    @Override public void queryProducts(List<String> skus, IQueryProductsCallback callback) { callback.onFailed(UNPAID, "unpaid"); }
    @Override public void registerExtraPayCallback(IPayCallback<RocketPayResult> callback) { }

    @Override public int bindUser(Activity activity, IAccountCallback<UserInfoResult> callback) { callback.onFailed(userFailure()); return NOT_AVAILABLE; }
    @Override public void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> callback) { callback.onFailed(userFailure()); }
    @Override public void getHistoryAccount(IAccountCallback<List<ExtraData>> callback) { callback.onFailed(null); }
    @Override public void deleteHistoryAccount(long sdkOpenId, IAccountCallback<Boolean> callback) { callback.onFailed(false); }
    @Override public void switchAccountNoUI(long sdkOpenId, ISwitchCallback<UserInfoResult> callback) { callback.onFailed(userFailure()); }
    @Override public void autoLoginWithPoorNetwork(Activity activity, IAccountCallback<PeerNetworkUserInfoResult> callback) { PeerNetworkUserInfoResult r = new PeerNetworkUserInfoResult(); r.code = NOT_AVAILABLE; r.message = MESSAGE; callback.onFailed(r); }
    @Override public void authBindNoUI(Activity activity, int type, IAccountCallback<UserInfoResult> callback) { callback.onFailed(userFailure()); }
    @Override public void unBindNoUI(Activity activity, int type, IAccountCallback<UserInfoResult> callback) { callback.onFailed(userFailure()); }
    @Override public void createSuccessionCode(String gameId, IAccountCallback<SuccessionCodeResult> callback) { callback.onFailed(codeFailure()); }
    @Override public void loginNoUIWithSuccessionCode(Activity activity, SuccessionCodeInfo data, IAccountCallback<UserInfoResult> callback) { callback.onFailed(userFailure()); }
    @Override public void querySuccessionCode(IAccountCallback<SuccessionCodeResult> callback) { callback.onFailed(codeFailure()); }
    @Override public void changeSuccessionCode(Activity activity, String newCode, IAccountCallback<SuccessionCodeResult> callback) { callback.onFailed(codeFailure()); }
    @Override public void forceRebindNoUI(Activity activity, int platform, int userChoice, IAccountCallback<UserInfoResult> callback) { callback.onFailed(userFailure()); }
    @Override public void connectAccount(Activity activity, int loginWay, IAccountCallback<UserInfoResult> callback) { callback.onFailed(userFailure()); }
    @Override public void querySdkOpenIdWithUserId(long userId, QuerySdkOpenIdCallback callback) { callback.onFailed(NOT_AVAILABLE, MESSAGE); }
    @Override public void setupFacebookAutoEnabled(boolean enabled) { }
    @Override public void verifyActivationCodeWithoutUI(String code, IAccountCallback<UserInfoResult> callback) { callback.onFailed(userFailure()); }
    @Override public boolean queryAgeGateStatus() { return false; }
    @Override public void modifyAgeGateStatus(boolean status) { }
    @Override public void judgeAgeGate(IAccountCallback<AgeGateResult> callback) { callback.onFailed(ageFailure()); }
    @Override public void ageGate(Activity activity, IAgeGateCallback callback) { callback.onFailed(ageFailure()); }
    @Override public void hasOpenFriendChainPermission(int serverId, ICallback<ChainPermissionResult> callback) { ChainPermissionResult r = new ChainPermissionResult(); r.code = NOT_AVAILABLE; r.message = MESSAGE; callback.onFailed(r); }
    @Override public void showFriendChainInfo(int serverId, boolean openVisit, ICallback<FriendChainInfoResult> callback) { FriendChainInfoResult r = new FriendChainInfoResult(); r.code = NOT_AVAILABLE; r.message = MESSAGE; callback.onFailed(r); }
    @Override public void setMinorLimit(String openId, String timeToPlay, String config, IMinorsCallback callback) { callback.onFailed(MESSAGE); }
    @Override public void getMinorLimit(String openId, String timeToPlay, IMinorsCallback callback) { callback.onFailed(MESSAGE); }
    @Override public void setV2MinorLimit(String openId, String timeToPlay, IMinorsCallback callback) { callback.onFailed(MESSAGE); }
    @Override public void getV2MinorLimit(String openId, IMinorsCallback callback) { callback.onFailed(MESSAGE); }
    @Override public void releaseGuest(ICallback<ReleaseResult> callback) { ReleaseResult r = new ReleaseResult(); r.code = NOT_AVAILABLE; r.message = MESSAGE; callback.onFailed(r); }
    @Override public void queryCookieSwitchStatus(ICallback<CookieResult> callback) { callback.onFailed(cookieFailure()); }
    @Override public void modifyCookieSwitchStatus(boolean status, ICallback<CookieResult> callback) { callback.onFailed(cookieFailure()); }
    @Override public void createAccountCode(String password, ICallback<AccountCodeResult> callback) { callback.onFailed(accountCodeFailure()); }
    @Override public void queryAccountCode(ICallback<AccountCodeResult> callback) { callback.onFailed(accountCodeFailure()); }
    @Override public void modifyAccountPassword(Activity activity, String code, String password, ICallback<AccountCodeResult> callback) { callback.onFailed(accountCodeFailure()); }
    @Override public void accountCodeLogin(Activity activity, String code, String password, IAccountCallback<UserInfoResult> callback) { callback.onFailed(userFailure()); }

    private static SuccessionCodeResult codeFailure() { SuccessionCodeResult r = new SuccessionCodeResult(); r.code = NOT_AVAILABLE; r.message = MESSAGE; return r; }
    private static AgeGateResult ageFailure() { AgeGateResult r = new AgeGateResult(); r.code = NOT_AVAILABLE; r.message = MESSAGE; return r; }
    private static CookieResult cookieFailure() { CookieResult r = new CookieResult(); r.code = NOT_AVAILABLE; r.message = MESSAGE; return r; }
    private static AccountCodeResult accountCodeFailure() { AccountCodeResult r = new AccountCodeResult(); r.code = NOT_AVAILABLE; r.message = MESSAGE; return r; }
}
