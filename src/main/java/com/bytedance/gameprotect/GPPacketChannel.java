package com.bytedance.gameprotect;

/** The protection engine's packet channel: packets and text packets read from and written to the native side. */
public final class GPPacketChannel {
    static {
        // Loaded with the class, so the native methods are bound before any instance exists; a
        // missing library fails class initialisation.
        System.loadLibrary("gp");
    }

    private GPPacketChannel() {
    }

    public static GPPacketChannel open() {
        return new GPPacketChannel();
    }

    /** Asks the engine to queue an echo packet. */
    public native void testEchoRequest(int id);

    /** The waiting packet, empty when there is none. */
    public native byte[] readPacket();

    /**
     * The text variant of readPacket.
     */
    public native byte[] readPacketText();

    /** 0 when taken, else a negative engine code. */
    public native int writePacket(byte[] data);

    /**
     * The text variant of writePacket, with the same return codes.
     */
    public native int writePacketText(byte[] data);
}
