/*
 * Module API for game protection. It is started with a context and an optional config, then given
 * keys, user data and a session. Packets travel as byte arrays, and uploads return ints. The
 * emulator verdict comes either through a callback or from plain getters.
 */
package com.bytedance.ttgame.module.secure.api;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/** Game protection: starts it, passes it device, user and session data, the captcha, its packets, and the emulator verdict. */
public interface ISecureService extends IModuleApi {
    void onInit(Context context, @Nullable SdkConfig config);

    void setParams(String accessId, String secretKey);

    void setUserInfo(int appId, String eventName, String userId);

    void setSession(String session);

    void reportNow(String eventName);

    void popCheckCode(Activity activity, String handler, String smid, int jumpType, PopCheckCodeCallback callback);

    byte[] getGPPacketData();

    byte[] getGPPacketText();

    /**
     * Both upload methods take raw bytes and return an int, with no callback.
     */
    int uploadPacketData(byte[] data);

    int uploadPacketText(byte[] data);

    void onRelease();

    void setPriority(int priority);

    /**
     * isEmulator and isEmulatorBackUp share one callback type, and getIsEmulatorResult and
     * getEmulatorType return synchronously.
     */
    void isEmulator(ISecureEmulatorCallback callback);

    void isEmulatorBackUp(ISecureEmulatorCallback callback);

    int getIsEmulatorResult();

    String getEmulatorType();

    long emulatorJudgmentWaitTime();

    boolean canShowVisitor();
}
