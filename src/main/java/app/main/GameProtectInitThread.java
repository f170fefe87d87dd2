/*
 * Initialisation thread subclass that passes the user config fields to IlIlllIiI.a. When a context
 * is attached, it sets up ContextHolder and ThreadPoster. If the APM classes load, it then posts
 * the secondary and primary startup tasks. Finally it initialises modules and services. startSdk
 * does nothing here.
 */
package app.main;

import android.content.Context;

import androidx.annotation.NonNull;

import app.wrapper_apm.ApmComponent;

import com.bytedance.gameprotect.IlIlllIiI;
import com.bytedance.gameprotect.UserConfig;

public class GameProtectInitThread extends SdkInitThread {

    private void startPrimaryTasks () {
        ThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                PrimaryStartTask.getInstance().start();
            }
        });
    }

    private void startSecondaryTasks () {
        ThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                SecondaryStartTask.getInstance().start();
            }
        });
    }

    public GameProtectInitThread(@NonNull Context context,
                           @NonNull UserConfig config) {
        super(context, config);
    }

    // 通过能否加载 APM 类判断 APM 模块是否存在
    static boolean isApmAvailable(){
        // Catches Throwable rather than Exception so that linkage errors such as
        // NoClassDefFoundError also count as the module being unavailable.
        try{
            Class.forName(ApmComponent.class.getName());
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void applyConfig(UserConfig userConfig) {
        IlIlllIiI.a(userConfig.appId,
                userConfig.productFlavor, userConfig.region, userConfig.isSandbox,
                userConfig.usePacketChannel, false);
    }

    @Override
    public void startSdk() {

    }

    @Override
    public void attachContext(Context context) {
        ContextHolder.init(context);
        // ThreadPoster is initialised here, before the task methods below post through it.
        ThreadPoster.init(context);

        // 仅在 APM 模块存在时投递以下任务
        if (isApmAvailable()) {
            // The secondary task is posted before the primary one; neither runs inline here, since
            // each is only handed to ThreadPoster.post.
            startSecondaryTasks();

            startPrimaryTasks();
        }

        ModuleInitializer.init(context);
        ServiceInitializer.init(context);
    }
}
