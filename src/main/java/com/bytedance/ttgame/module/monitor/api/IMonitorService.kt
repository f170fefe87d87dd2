/*
 * Module API for launch tracing split into spans keyed by module and task name, plus thread-count
 * reports and collection that is started and stopped per scene string.
 */
package com.bytedance.ttgame.module.monitor.api

import com.bytedance.ttgame.framework.module.spi.IModuleApi

/** Launch trace and APM performance collection. */
interface IMonitorService : IModuleApi {
    fun startTrace()
    fun startSpan(moduleName: String, taskName: String)
    fun endSpan(moduleName: String, taskName: String)
    /**
     * Both strings may be null; maxTimeMs is a long in milliseconds.
     */
    fun endTrace(customLaunchMode: String?, activityFullClassName: String?, maxTimeMs: Long)
    fun cancelTrace()
    fun reportThreadCount(scene: String)
    fun startCollectCurrent(scene: String)
    fun stopCollectCurrent(scene: String)
}
