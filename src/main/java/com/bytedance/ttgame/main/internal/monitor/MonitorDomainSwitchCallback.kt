/*
 * Updates MonitorManager.mUseGPMDomain when remote settings arrive. A null object changes nothing,
 * and a missing key sets the flag back to true.
 */
package com.bytedance.ttgame.main.internal.monitor

import com.bytedance.ttgame.main.internal.settings.IGsdkSettingsService
import org.json.JSONObject

internal object MonitorDomainSwitchCallback: IGsdkSettingsService.SettingsUpdateCallback {
    override fun onSettingsUpdate(settings: JSONObject?) {
        if (settings != null) {
            MonitorManager.mUseGPMDomain =
                settings.optBoolean("monitor_domain_switch", true)
        }
    }
}
