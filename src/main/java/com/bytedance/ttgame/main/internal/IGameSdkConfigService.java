/*
 * Declares the service that ModuleManager maps to GameSdkConfigService. It has an init taking a
 * Context, getters for session ids, token, login and version fields, and setters for the patch
 * version, login id, UI flag and a header.
 */
package com.bytedance.ttgame.main.internal;

import android.content.Context;

/**
 * The player's session state and the SDK's versions.
 */
public interface IGameSdkConfigService {

    void init(Context context);

    String getUniqueId();

    String getAccessToken();

    String getAdid();

    String getsUniqueIdLast();

    long getsUserId();

    String getLoginWay();

    String getUserCreateTime();

    String getGMPatchVersion();

    void setGMPatchVersion(String gmPatchVersion);

    String getLoginId();

    void setLoginId();

    void setUiFlag(int uiFlag);

    String getSdkVersion();

    String getGlobalSdkVersion();

    void setBoeHeader(String boeHeader);
}
