package com.bytedance.ttgame.module.abtest.api;

/** Told once when new experiment values have arrived. */
public interface ABSettingUpdateListener {
    /**
     * Has no arguments; read the new values through IABTestService.
     */
    void onSettingUpdate();
}
