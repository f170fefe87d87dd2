/*
 * Forwards launch-trace calls to LaunchTrace and thread-count and current-collection calls to
 * ApmMonitor, keyed by the caller's module, task or scene strings. Its only logic of its own is in
 * endTrace, which replaces a non-positive time limit with a default.
 */
package com.bytedance.ttgame.module.monitor.impl

import com.bytedance.ttgame.module.monitor.api.IMonitorService

import app.wrapper_apm.ApmMonitor
import app.wrapper_apm.LaunchTrace

class MonitorService : IMonitorService {

    override fun startTrace() {
        LaunchTrace.startTrace()
    }

    override fun startSpan(moduleName: String, taskName: String) {
        LaunchTrace.startSpan(moduleName, taskName)
    }

    override fun endSpan(moduleName: String, taskName: String) {
        LaunchTrace.endSpan(moduleName, taskName)
    }

    override fun endTrace(customLaunchMode: String?, activityFullClassName: String?, maxTimeMs: Long) {
        // A maxTimeMs of 0 or less becomes 20000, so endTrace(null, null, -5) passes 20000, while
        // 3000 passes through unchanged.
        LaunchTrace.endTrace(
            customLaunchMode,
            activityFullClassName,
            if (maxTimeMs > 0) maxTimeMs else DEFAULT_TRACE_TIME)
    }

    override fun cancelTrace() {
        LaunchTrace.cancelTrace()
    }

    override fun reportThreadCount(scene: String) {
        ApmMonitor.reportThreadCount(scene)
    }

    override fun startCollectCurrent(scene: String) {
        ApmMonitor.startCollectCurrent(scene)
    }

    override fun stopCollectCurrent(scene: String) {
        ApmMonitor.stopCollectCurrent(scene)
    }

    companion object {
        private const val DEFAULT_TRACE_TIME = 20000L
    }
}
