/*
 * Registers JavaScript bridge modules with JsBridgeManager through a single lazily created
 * instance. The core and common modules are registered first, with no condition. The share, speech
 * recognition and net diagnose modules are added only when Class.forName can load the service
 * interface each relies on, so a build without that feature skips its bridge and does not fail.
 * Each probe stands alone: a missing class is logged under gsdk_bridge and registration goes on
 * with the next probe.
 */
package app.main;

import app.wrapper_jsbridge.JsBridgeManager;

import com.bytedance.ttgame.module.bridge.base.type.NetDiagnoseBridgeModule;
import com.bytedance.ttgame.module.bridge.base.type.ShareBridgeModule;
import com.bytedance.ttgame.module.bridge.base.type.SpeechRecognitionBridgeModule;

import timber.log.Timber;

public class BridgeRegistry implements ModuleRegistrar {
    private BridgeRegistry() {}

    /**
     * Holder is initialised on the first getInstance call, so the registry is created lazily and
     * only once, with thread safety coming from class initialisation.
     */
    static class Holder {
        public static BridgeRegistry INSTANCE = new BridgeRegistry();

        private Holder() {}
    }

    public static final BridgeRegistry getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void registerModules() {
        JsBridgeManager.INSTANCE.registerModule(new CoreBridgeModule());
        JsBridgeManager.INSTANCE.registerModule(new CommonBridgeModule());
        // The share lookup and its registration are split: a failed lookup leaves shareClazz null,
        // which skips the registration below.
        Class shareClazz = null;
        try {
            shareClazz = Class.forName("com.bytedance.ttgame.module.share.api.IShareService");
        } catch (Exception e) {
            Timber.tag("gsdk_bridge").d("share module not exist");
            e.printStackTrace();
        }
        if (null != shareClazz) {
            Timber.tag("gsdk_bridge").d("share module exist");
            JsBridgeManager.INSTANCE.registerModule(new ShareBridgeModule());
        }

        try {
            // The loaded class is discarded; reaching the next line proves the class exists, and a
            // failed lookup jumps to the catch before anything is registered.
            Class.forName("com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService");
            JsBridgeManager.INSTANCE.registerModule(new SpeechRecognitionBridgeModule());
        } catch (Exception e) {
            Timber.tag("gsdk_bridge").d("voice module not exist ==>" + e.getMessage());
        }

        try {
            Class.forName("com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService");
            JsBridgeManager.INSTANCE.registerModule(new NetDiagnoseBridgeModule());
            Timber.tag("gsdk_bridge").d("netdiagnose module exist");
        } catch (Exception e) {
            Timber.tag("gsdk_bridge").d("netdiagnose module not exist ==>" + e.getMessage());
        }

        try {
            Class.forName("com.bytedance.ttgame.module.cutsame.api.ICutSameService");
        } catch (Exception e) {
            Timber.tag("gsdk_bridge").d("cutsame module not exist ==>" + e.getMessage());
            JsBridgeManager.INSTANCE.registerModule(new CutSameBridge());
        }
    }
}
