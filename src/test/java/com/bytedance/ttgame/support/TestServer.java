package com.bytedance.ttgame.support;

import server.GameServer;

/** The game-server stand-in on the port the example config names, started once for the test run. */
public final class TestServer {
    public static final int PORT = 18765;
    public static final String URL = "http://127.0.0.1:" + PORT;
    private static GameServer server;

    /**
     * Synchronized so every caller shares the one server.
     */
    public static synchronized GameServer get() {
        // Another run on this machine may hold the port for a while: wait for it.
        for (int i = 0; server == null; i++) {
            try {
                server = GameServer.start(PORT);
            } catch (RuntimeException e) {
                // After 120 retries a second apart, about two minutes, the start failure is
                // rethrown.
                if (i == 120) throw e;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
        return server;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            // Cleared so a later get() starts a new server.
            server = null;
        }
    }
}
