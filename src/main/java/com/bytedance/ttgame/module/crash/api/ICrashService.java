package com.bytedance.ttgame.module.crash.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.Map;

/** Crash reporting: common params and tags attached to every crash, and crashes the game reports itself. */
public interface ICrashService extends IModuleApi {
    /** Gives the stack of a script (e.g. Lua) crash, attached to crash reports. */
    interface IScriptCallback {
        String getCrashReason();

        String getCrashName();

        String getCrashStack();
    }

    void addCustomParams(Map<String, String> extraParams);

    void addTags(Map<String, String> tagMap);

    void addSceneTag(String sence);

    /**
     * Mind the order: this overload takes reason first, and the one below takes name first.
     */
    void reportCrash(String reason, String name, String stackTrace);

    void reportCrash(String name, String reason, String stacktrace, Map<String, String> filters,
                     Map<String, String> customParams);

    /**
     * The callback supplies the script crash's reason, name and stack.
     */
    void setScriptStackCallback(IScriptCallback callback);
}
