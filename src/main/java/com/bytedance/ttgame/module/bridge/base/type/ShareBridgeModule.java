package com.bytedance.ttgame.module.bridge.base.type;

/** Bridge module of the share module; this build has no share module, so it offers no methods. */
public class ShareBridgeModule {
}
