/*
 * Stores the process-wide Application. On first init, unless a network dependency object is
 * already registered, it installs MainNetDepend and sets up the network stack. getApplication
 * throws until init has stored a non-null Application.
 */
package app.main;

import android.app.Application;
import android.os.Build;

import com.bytedance.ttnet.TTNetInit;

import app.wrapper_net.NetConfigManager;
import app.wrapper_net.NetInitHelper;

public class AppHolder {

    private static Application application;

    public static void init(Application application) {
        if (application == null){
            throw new RuntimeException("parameters of application should not be null ");
        }
        // Must be stored before the network setup below, because MainNetDepend.getContext reads it
        // back through getApplication.
        AppHolder.application = application;

        boolean hasSet = false;
        try {
            // A throw from the getter counts as not set, so setup still runs.
            hasSet = TTNetInit.getTTNetDepend() != null;
        } catch (Throwable ignore) {
        }
        if (!hasSet) {
            TTNetInit.setTTNetDepend(new MainNetDepend());
            CronetDependAdapter.registerCronetDependencies();
            TTNetInit.setEnv(TTNetInit.a.a);
            NetInitHelper.initialize(application.getApplicationContext(), true);
            // API 21 is Lollipop; the network config mode is chosen by the running platform level.
            if (Build.VERSION.SDK_INT < 21) {
                NetConfigManager.getInstance(application).setPreLollipopMode(true);
            } else {
                NetConfigManager.getInstance(application).setLollipopMode(true);
            }
        }
    }

    public static Application getApplication() {
        checkInitialized();
        return application;
    }

    private static void checkInitialized() {
        if (application == null) throw new RuntimeException("had you called init（）");
    }
}
