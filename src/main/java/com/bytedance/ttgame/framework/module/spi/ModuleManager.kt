/*
 * Lazily creates and caches one service object per interface, taking the implementation class from
 * a fixed registry and calling its no-argument constructor by reflection. getService reads the
 * concurrent cache without locking, and takes the lock on this object only on a miss, so
 * concurrent first calls still build one instance. The app context, debug flag and SdkConfig are
 * stored by their setters for other code to read, and each stays null or false until its setter
 * runs. The module list is read by name or as a whole, and loadModules only logs its size.
 */
package com.bytedance.ttgame.framework.module.spi

import android.content.Context
import com.bytedance.ttgame.account.GuestAccountService
import com.bytedance.ttgame.channel.Channel
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.main.internal.GameSdkConfigService
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.INetService
import com.bytedance.ttgame.main.internal.MainInternalService
import com.bytedance.ttgame.main.internal.NetService
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.main.internal.net.TTHttpApi
import com.bytedance.ttgame.main.internal.net.TTHttpApiImpl
import com.bytedance.ttgame.main.internal.net.retrofit.RetrofitService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttgame.main.internal.sdkmonitor.SdkMonitorLogService
import com.bytedance.ttgame.main.internal.settings.CacheService
import com.bytedance.ttgame.main.internal.settings.GsdkSettingsService
import com.bytedance.ttgame.main.internal.settings.ICacheService
import com.bytedance.ttgame.main.internal.settings.IGsdkSettingsService
import com.bytedance.ttgame.module.abtest.api.IABTestService
import com.bytedance.ttgame.module.abtest.impl.ABTestService
import com.bytedance.ttgame.module.cdkey.CDKeyService
import com.bytedance.ttgame.module.cloud.CloudService
import com.bytedance.ttgame.module.cloud.api.ICloudService
import com.bytedance.ttgame.module.database.DatabaseService
import com.bytedance.ttgame.module.database.api.IDatabaseService
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService
import com.bytedance.ttgame.module.fileupload.api.IFileUploadService
import com.bytedance.ttgame.module.fileupload.impl.FileUploadService
import com.bytedance.ttgame.module.gameinfo.GameInfoService
import com.bytedance.ttgame.module.gameinfo.api.IGameInfoService
import com.bytedance.ttgame.module.notice.NoticeService
import com.bytedance.ttgame.module.notice.api.INoticeService
import com.bytedance.ttgame.module.crash.api.ICrashService
import com.bytedance.ttgame.module.crash.impl.CrashService
import com.bytedance.ttgame.module.godzilla.api.IGodzillaService
import com.bytedance.ttgame.module.godzilla.impl.GodzillaService
import com.bytedance.ttgame.module.gpm.GPMService
import com.bytedance.ttgame.module.gpm.api.IGPMService
import com.bytedance.ttgame.module.monitor.api.IMonitorService
import com.bytedance.ttgame.module.monitor.impl.MonitorService
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService
import com.bytedance.ttgame.module.loccom.impl.LocationCommonService
import com.bytedance.ttgame.module.netdiagnose.NetDiagnoseService
import com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService
import com.bytedance.ttgame.module.privacy.PrivacyService
import com.bytedance.ttgame.module.secure.api.ISecureService
import com.bytedance.ttgame.module.secure.impl.SecureService
import com.bytedance.ttgame.module.privacy.api.IPrivacyService
import com.bytedance.ttgame.module.webview.WebViewService
import com.bytedance.ttgame.module.webview.api.IWebViewService
import com.bytedance.ttgame.rocketapi.IRocketApi
import com.bytedance.ttgame.rocketapi.account.IAccountService
import timber.log.Timber
import java.util.concurrent.ConcurrentHashMap

/**
 * Hands out the module services: one instance per service interface, made on first use from the
 * registry below; null for an interface this build has no implementation of.
 */
object ModuleManager {

    /** The one registry of service interface to implementation class. */
    private val registry: Map<Class<*>, Class<*>> = mapOf(
        IRocketApi::class.java to Channel::class.java,
        IAccountService::class.java to GuestAccountService::class.java,
        IMainInternalService::class.java to MainInternalService::class.java,
        IGameSdkConfigService::class.java to GameSdkConfigService::class.java,
        INetService::class.java to NetService::class.java,
        IRetrofitService::class.java to RetrofitService::class.java,
        TTHttpApi::class.java to TTHttpApiImpl::class.java,
        ISdkMonitorLogService::class.java to SdkMonitorLogService::class.java,
        IGsdkSettingsService::class.java to GsdkSettingsService::class.java,
        ICacheService::class.java to CacheService::class.java,
        ICDKeyService::class.java to CDKeyService::class.java,
        IGameInfoService::class.java to GameInfoService::class.java,
        INoticeService::class.java to NoticeService::class.java,
        IFileUploadService::class.java to FileUploadService::class.java,
        IABTestService::class.java to ABTestService::class.java,
        ICloudService::class.java to CloudService::class.java,
        IDatabaseService::class.java to DatabaseService::class.java,
        IPrivacyService::class.java to PrivacyService::class.java,
        ICrashService::class.java to CrashService::class.java,
        IMonitorService::class.java to MonitorService::class.java,
        IGPMService::class.java to GPMService::class.java,
        IGodzillaService::class.java to GodzillaService::class.java,
        ISecureService::class.java to SecureService::class.java,
        ILocationCommonService::class.java to LocationCommonService::class.java,
        INetDiagnoseService::class.java to NetDiagnoseService::class.java,
        IWebViewService::class.java to WebViewService::class.java,
    )

    /**
     * Keyed by service interface. It is a ConcurrentHashMap so that the unlocked read in
     * getService is sound while another thread inserts.
     */
    private val services = ConcurrentHashMap<Class<*>, Any>()
    /**
     * An unsynchronized ArrayList. getAllModules hands out this same list, not a copy, so callers
     * see any later changes to it.
     */
    private val modules = ArrayList<Module>()

    /**
     * Null until setAppContext runs, so readers must handle null if they run before startup sets
     * it.
     */
    var appContext: Context? = null
        private set
    var isDebug = false
        private set
    /**
     * Null until setSdkConfig runs. As with the other setters, the last call wins.
     */
    var sdkConfig: SdkConfig? = null
        private set

    fun setAppContext(context: Context) {
        appContext = context
    }

    fun setDebug(debug: Boolean) {
        isDebug = debug
    }

    fun setSdkConfig(config: SdkConfig) {
        sdkConfig = config
    }

    /** This build carries no optional modules (debug_sdk, adjust, download and the like). */
    fun loadModules() {
        // Loads nothing itself. It logs the current size of the module list, for example "modules
        // loaded: 0" when the list is empty.
        Timber.tag("ModuleManager").d("modules loaded: %d", modules.size)
    }

    /**
     * Linear search by name. A missing name gives null, and with duplicate names the module added
     * first wins.
     */
    fun getModuleByName(name: String): Module? = modules.firstOrNull { it.name == name }

    fun getAllModules(): List<Module> = modules

    /**
     * The unchecked cast holds only if each registry class implements its key interface. Because
     * generics are erased, a mismatch is not caught here but at the caller's first use of the
     * result.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getService(clazz: Class<T>): T? {
        // Fast path: once an instance exists, every later call returns it without locking.
        services[clazz]?.let { return it as T }
        // An interface absent from the registry returns null and caches nothing, so callers must
        // null-check the result.
        val impl = registry[clazz] ?: return null
        // Two threads can both miss the fast path. Under the lock, the second finds the first's
        // entry in getOrPut and returns that instance instead of building another.
        synchronized(this) {
            return services.getOrPut(clazz) {
                // The class must have a no-argument constructor, or NoSuchMethodException is
                // thrown. If construction throws, nothing is cached and the next call tries again.
                val constructor = impl.getDeclaredConstructor()
                // Lets a private or package-private constructor be called.
                constructor.isAccessible = true
                constructor.newInstance()
            } as T
        }
    }
}
