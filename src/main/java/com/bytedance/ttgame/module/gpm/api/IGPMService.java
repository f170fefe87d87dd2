/*
 * Declares the performance reports a module makes, each keyed by scene and module and carrying a
 * map of status fields.
 */
package com.bytedance.ttgame.module.gpm.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.Map;

/** Game performance monitor: scene reports, costs and success rates per module. */
public interface IGPMService extends IModuleApi {
    void monitorReport(String scene, String module, Map<String, Object> statusMap);

    /**
     * The caller supplies the cost here, unlike the Start and End pair below, which adds an item
     * name.
     */
    void monitorCost(String scene, String module, long cost, Map<String, Object> statusMap);

    void monitorCostStart(String scene, String module, String item, Map<String, Object> statusMap);

    void monitorCostEnd(String scene, String module, String item, Map<String, Object> statusMap);

    /**
     * Success and failure are separate calls for the same scene and module.
     */
    void monitorRateSuccess(String scene, String module, Map<String, Object> statusMap);

    void monitorRateFailed(String scene, String module, Map<String, Object> statusMap);
}
