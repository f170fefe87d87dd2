package com.example.game;

import android.app.Application;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;

/** The example game's Application: it initialises the SDK through IRocketApi. */
public class GameApp extends Application {
    /**
     * Set again on every onCreate. MainActivity reads it, which relies on Application.onCreate
     * running before any Activity.
     */
    public static IRocketApi sdk;
    /**
     * initResult and initFailure are written from the init callback and polled by StartExample on
     * the test thread, hence volatile.
     */
    public static volatile InitResult initResult;
    public static volatile String initFailure;
    /** The last crash that reached the game's own crash handler. */
    public static volatile Throwable lastCrash;

    @Override
    public void onCreate() {
        super.onCreate();
        // The game's own crash handler, set before the SDK's; once, as Robolectric makes an Application per test in one JVM.
        if (sdk == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> lastCrash = e);
        }
        sdk = ModuleManager.INSTANCE.getService(IRocketApi.class);
        sdk.initAfterAttachBaseContext(this);
        sdk.init(this, new InitCallback() {
            @Override
            public void onSuccess(InitResult result) {
                initResult = result;
            }

            @Override
            public void onFailed(int code, String message) {
                // For example, code 5 with message "x" is stored as "5 x".
                initFailure = code + " " + message;
            }
        });
    }
}
