/*
 * Sets up an SDK in two phases. The constructor runs on the calling thread: it stores the
 * application context and config, calls the subclass hooks applyConfig and attachContext, then
 * initialises SdkConfigurator. run executes on the new thread: it registers the lifecycle
 * observer, posts network setup, starts the SDK, loads assets and reports.
 */
package app.main;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bytedance.gameprotect.AppLifecycleListener;
import com.bytedance.gameprotect.ProtectInfoReporter;
import com.bytedance.gameprotect.UserConfig;

abstract class SdkInitThread extends Thread {
    protected final UserConfig config;
    protected final Context context;

    public SdkInitThread(@NonNull Context ctx, @NonNull UserConfig userConfig) {
        // Keeps only the application context, so the thread does not hold on to the Activity or
        // other short-lived context passed in.
        this.context = ctx.getApplicationContext();
        this.config = userConfig;
        // These hooks run inside the superclass constructor, before the subclass's own fields are
        // initialised, so overrides must not rely on those fields.
        applyConfig(userConfig);
        attachContext(this.context);
        SdkConfigurator.getInstance().init(this.context, this.config.appId, this.config.region);
    }

    public abstract void applyConfig(@NonNull UserConfig userConfig);

    public abstract void attachContext(Context context);

    public abstract void startSdk();

    static void initLifecycle() {
        AppLifecycleListener.registerObserver();
    }

    static void initRemoteConfig() {
        // NetworkWatcher setup is posted through ThreadPoster rather than run on this thread.
        ThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                NetworkWatcher.getInstance().init(ThreadPoster.getHandler());
            }
        });
    }

    @Override
    public void run() {
        initLifecycle();
        initRemoteConfig();
        startSdk();
        AssetLoader.load(this.context.getAssets());
        ProtectInfoReporter.report();
    }
}
