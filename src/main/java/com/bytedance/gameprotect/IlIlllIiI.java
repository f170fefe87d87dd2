package com.bytedance.gameprotect;

/** Native entry of the protection engine (name kept as the callers use it). */
public final class IlIlllIiI {
    static {
        // Loaded at class init, so the native method is bound before its first call.
        System.loadLibrary("gp");
    }

    private IlIlllIiI() {
    }

    public static native void a(String appId, String productFlavor, int region, boolean isSandbox,
                                boolean usePacketChannel, boolean flag);
}
