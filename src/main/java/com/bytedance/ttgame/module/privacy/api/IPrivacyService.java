/*
 * Module API for the consent gate: a boolean check against any Context, and a prompt on an
 * Activity whose Boolean answer goes to an ICallback.
 */
package com.bytedance.ttgame.module.privacy.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * The game's privacy consent gate.
 */
public interface IPrivacyService extends IModuleApi {
    boolean isAgreedPrivacyProtection(Context context);

    /**
     * contentText is the only text passed in; the answer never comes back as a return value.
     */
    void privacyProtection(Activity activity, String contentText, ICallback<Boolean> callback);
}
