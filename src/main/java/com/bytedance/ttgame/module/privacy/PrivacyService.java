/*
 * Asks the user for privacy consent only when needed, and reports the answer to the caller.
 * Consent is needed when the SDK config turns on privacy protection and the stored flag
 * "is_agree_privacy_protection" is not true. In that case privacyProtection keeps the caller's
 * callback, registers this object on the default EventBus and starts PrivacyActivity with the
 * content text. A later PrivacyEvent gives the user's choice to that callback once, then
 * unregisters. If protection is off or consent is already stored, the callback receives true at
 * once.
 */
package com.bytedance.ttgame.module.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.privacy.api.IPrivacyService;
import com.bytedance.ttgame.module.privacy.ui.PrivacyActivity;

import app.main.PrivacyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PrivacyService implements IPrivacyService {
    public static final String CONTENTTEXT = "contentText";
    /**
     * Pending callback, set only while the consent screen is open. A second request before any
     * event replaces it, so only the latest caller gets an answer.
     */
    private ICallback<Boolean> iPrivacyServiceCallback;

    /**
     * A flag that was never stored reads as false. When protection is disabled, this always
     * reports true.
     */
    public boolean isAgreedPrivacyProtection(Context context) {
        if (isOpenPrivacyProtection()) {
            return SpUtil.getSharedPreferences("is_agree_privacy_protection", context, false);
        } else {
            return true;
        }
    }

    public void privacyProtection(Activity activity, String contentText, ICallback<Boolean> iPrivacyServiceCallback) {
        if (isOpenPrivacyProtection()) {
            if (SpUtil.getSharedPreferences("is_agree_privacy_protection", activity, false)) {
                iPrivacyServiceCallback.onSuccess(true);
            } else {
                // EventBus rejects a second registration of the same subscriber, so repeat
                // requests skip registering again.
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                // Stored before the activity starts, so it is already in place when the event
                // arrives.
                this.iPrivacyServiceCallback = iPrivacyServiceCallback;
                Intent intent = new Intent(activity, PrivacyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(CONTENTTEXT, contentText);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        } else {
            iPrivacyServiceCallback.onSuccess(true);
        }
    }


    @Subscribe
    public void onEvent(PrivacyEvent privacyEvent) {
        if (null == privacyEvent) {
            return;
        }
        // An event with no pending callback is ignored, and registration is left unchanged.
        if (iPrivacyServiceCallback != null) {
            iPrivacyServiceCallback.onSuccess(privacyEvent.value);
            // Clearing the callback and unregistering means each request gets exactly one answer.
            iPrivacyServiceCallback = null;
            EventBus.getDefault().unregister(this);
        }
    }

    private boolean isOpenPrivacyProtection() {
        // The result always equals the config flag itself.
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().isNeedPrivacyProtection) {
            return ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().isNeedPrivacyProtection;
        } else {
            return false;
        }
    }
}
