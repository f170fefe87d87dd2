/*
 * Holds the current user's login, role and timing data in static fields shared across the process.
 * init must supply a context before the adid or last unique id is read or written, because SpUtil
 * uses appContext. setUniqueId also passes the id to SettingsManager and caches each non-empty id
 * as the last one, both in memory and in preferences. resetUserInfo clears the session fields but
 * keeps the last unique id, adid, role data and timing values. Only loggingIn is volatile; the
 * other fields are plain statics.
 */
package com.bytedance.ttgame.main.internal;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.framework.module.util.StringUtil;

import app.wrapper_settings_manager.SettingsManager;

import java.util.UUID;

/**
 * 用户信息config
 */
public class GameSdkConfig {
    private static String uniqueId = "";
    /**
     * Stays null until a non-empty id is cached, and getsUniqueIdLast then reads preferences
     * instead.
     */
    private static String lastUniqueId;
    private static String accessToken = "";
    private static String adid = "";
    private static long userId = 0;
    private static String loginWay;
    private static String awemeName;
    public static String serverID = "";
    public static String roleId = "";
    public static String roleName = "";
    private static String userCreateTime = "";
    private static boolean isVerify = false;
    private static int ageType = 0;
    private static String gmPatchVersion = "";
    private static String loginId = "";

    private static int uiFlag = 0;
    /**
     * Values for uiFlag, which starts at NO_UI.
     */
    public static int HAS_UI = 1;
    public static int NO_UI = 0;
    public static String sourceToActivation = "";
    public static String boeHeader;

    public static boolean isIsSwitchLogout() {
        return isSwitchLogout;
    }

    public static void setIsSwitchLogout(boolean isSwitchLogout) {
        GameSdkConfig.isSwitchLogout = isSwitchLogout;
    }

    public static boolean isIsExitLogout() {
        return isExitLogout;
    }

    public static void setIsExitLogout(boolean isExitLogout) {
        GameSdkConfig.isExitLogout = isExitLogout;
    }

    private static boolean isSwitchLogout = false;
    private static boolean isExitLogout = false;

    /**
     * Volatile, so a value set on one thread is seen by reads on other threads.
     */
    private static volatile boolean loggingIn = false;

    private static Context appContext;

    /**
     * The context is stored as given; it is used only for the SpUtil reads and writes.
     */
    public static void init(Context context) {
        appContext = context;
    }

    public static boolean setUniqueId(String mUniqueId) {
        // SettingsManager is updated and marked changed even for an empty id. For example,
        // setUniqueId("") stores "" and returns false, and the last unique id keeps its earlier
        // value.
        uniqueId = mUniqueId;
        SettingsManager.setUniqueId(mUniqueId);
        SettingsManager.setUniqueIdChanged(true);
        // cache last login unique id
        if (!TextUtils.isEmpty(mUniqueId)) {
            GameSdkConfig.cacheUniqueIdLast(mUniqueId);
            return true;
        } else {
            return false;
        }
    }

    public static String getUniqueId() {
        return uniqueId;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static void setAccessToken(String accessToken) {
        GameSdkConfig.accessToken = accessToken;
    }

    public static void setAdid(String mAdid) {
        adid = mAdid;
        // Written to preferences as well, so getAdid can recover the value after the in-memory
        // field is lost in a new process.
        SpUtil.setSharedPreferences("adid", adid, appContext);
    }

    public static String getAdid() {
        // An empty or null field falls back to the stored value, and to "" when none was saved.
        if (!StringUtil.isNullOrEmpty(adid)) {
            return adid;
        } else {
            return SpUtil.getSharedPreferences("adid", appContext, "");
        }
    }

    public static String getsUniqueIdLast() {
        if (!StringUtil.isNullOrEmpty(lastUniqueId)) {
            return lastUniqueId;
        } else {
            // The stored value lets the last logged-in id be read before any setUniqueId in this
            // process.
            return SpUtil.getSharedPreferences("unique_id_last", appContext, "");
        }
    }

    private static void cacheUniqueIdLast(String uniqueId) {
        lastUniqueId = uniqueId;
        SpUtil.setSharedPreferences("unique_id_last", uniqueId, appContext);
    }

    public static long getsUserId() {
        return userId;
    }

    public static void setsUserId(long userId) {
        GameSdkConfig.userId = userId;
    }

    public static String getLoginWay() {
        return loginWay;
    }

    public static void setLoginWay(String loginWay) {
        GameSdkConfig.loginWay = loginWay;
    }

    public static String getAwemeName() {
        return awemeName;
    }

    public static void setAwemeName(String awemeName) {
        GameSdkConfig.awemeName = awemeName;
    }

    public static String getUserCreateTime() {
        return userCreateTime;
    }

    public static void setUserCreateTime(String userCreateTime) {
        GameSdkConfig.userCreateTime = userCreateTime;
    }

    public static boolean getsIsVerify() {
        return isVerify;
    }

    public static void setsIsVerify(boolean isVerify) {
        GameSdkConfig.isVerify = isVerify;
    }

    public static int getAgeType() {
        return ageType;
    }

    public static void setAgeType(int ageType) {
        GameSdkConfig.ageType = ageType;
    }

    public static void setGMPatchVersion(String patchName) {
        GameSdkConfig.gmPatchVersion = patchName;
    }

    public static String getGMPatchVersion() {
        return gmPatchVersion;
    }

    public static String getLoginId() {
        return loginId;
    }

    public static void setLoginId() {
        // Each call makes a new random id, and loginId stays "" until the first call.
        loginId = UUID.randomUUID().toString();
    }

    public static int getUiFlag() {
        return uiFlag;
    }

    public static void setUiFlag(int uiFlag) {
        GameSdkConfig.uiFlag = uiFlag;
    }

    //  游客账号相关的登录信息，即本次登录是否是游客创建后直接登录账号
    public static boolean isIsCreateVisitor() {
        return isCreateVisitor;
    }

    public static void setIsCreateVisitor(boolean isCreateVisitor) {
        GameSdkConfig.isCreateVisitor = isCreateVisitor;
    }

    /**
     * These fields are declared after the methods that use them; Java allows this for fields.
     */
    private static boolean isCreateVisitor = false;

    private static String loginType;
    private static String phoneLoginType;

    private static long startSendLoginCallTime;
    private static long authPassportLoginResDuration;
    private static long firstLoginShowTime;

    public static void setLoginType(String type) {
        loginType = type;
    }

    public static String getLoginType() {
        return loginType;
    }

    public static String getPhoneLoginType() {
        return phoneLoginType;
    }

    public static void setPhoneLoginType(String phoneLoginType) {
        GameSdkConfig.phoneLoginType = phoneLoginType;
    }

    public static long getStartSendLoginCallTime() {
        return startSendLoginCallTime;
    }

    public static void setStartSendLoginCallTime(long startSendLoginCallTime) {
        GameSdkConfig.startSendLoginCallTime = startSendLoginCallTime;
    }

    public static long getAuthPassportLoginResDuration() {
        return authPassportLoginResDuration;
    }

    public static void setAuthPassportLoginResDuration(long authPassportLoginResDuration) {
        GameSdkConfig.authPassportLoginResDuration = authPassportLoginResDuration;
    }

    public static long getFirstLoginShowTime() {
        return firstLoginShowTime;
    }

    public static void setFirstLoginShowTime(long firstLoginShowTime) {
        GameSdkConfig.firstLoginShowTime = firstLoginShowTime;
    }

    public static boolean isLogining() {
        return loggingIn;
    }

    public static void setIsLogining(boolean loggingIn) {
        GameSdkConfig.loggingIn = loggingIn;
    }

    /**
     * Clears only the session values; loginType, lastUniqueId, adid, role data and ageType keep
     * their values, and SettingsManager is marked changed with an empty id.
     */
    public static void resetUserInfo() {
        uniqueId = "";
        userId = 0;
        accessToken = "";
        loginWay = null;
        isVerify = false;
        SettingsManager.setUniqueId("");
        SettingsManager.setUniqueIdChanged(true);
    }
}
