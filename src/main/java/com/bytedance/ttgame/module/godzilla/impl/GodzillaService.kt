package com.bytedance.ttgame.module.godzilla.impl

import android.app.Application
import app.main.ConfigFetcherHelper
import app.main.CrashCatcher
import app.main.MonitorLogger
import app.main.ProcessNameUtils
import com.bytedance.ttgame.module.godzilla.api.IGodzillaService

/**
 * Crash portraits: start() asks for fresh SDK settings (the listener caches their crash section)
 * and installs a catcher that reports a crash matching a cached portrait.
 */
class GodzillaService : IGodzillaService {
    private var application: Application? = null
    /**
     * Kept so that later start calls do not install a second catcher.
     */
    private var catcher: CrashCatcher? = null

    /**
     * Must run before start, which otherwise returns without doing anything.
     */
    fun init(application: Application) {
        this.application = application
    }

    /**
     * Does nothing before init; a second call only fetches the settings again.
     */
    @Synchronized
    override fun start() {
        val app = application ?: return
        // The settings are requested on every call, before the catcher is installed.
        ConfigFetcherHelper.fetchSettings()
        if (catcher == null) {
            MonitorLogger.debug(ConfigFetcherHelper.TAG, "start -> install crash catcher")
            catcher = CrashCatcher(
                ProcessNameUtils.getProcessName(app),
                ConfigFetcherHelper.CrashCatchListener()
            ).apply { install() }
        }
    }
}
