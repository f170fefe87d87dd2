package com.bytedance.ttgame.module.abtest.api;

/** A/B experiments: register one with its default, then read its current value. */
public interface IABTestService {
    /**
     * The default given here is what getExperimentValue can fall back on.
     */
    void registerExperiment(String key, String description, String owner, String defaultValue);

    String getExperimentValue(String key);
}
