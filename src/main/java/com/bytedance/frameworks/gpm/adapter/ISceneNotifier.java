package com.bytedance.frameworks.gpm.adapter;

/** Told when the native side opens and closes a scene. */
public interface ISceneNotifier {
    void notifySceneStart(String source, String scene);

    void notifySceneEnd(String source, String scene);
}
