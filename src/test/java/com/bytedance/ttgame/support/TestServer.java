package com.bytedance.ttgame.support;

import server.GameServer;

/** The game-server stand-in on the port the example config names, started once for the test run. */
public final class TestServer {
    public static final int PORT = 18765;
    public static final String URL = "http://127.0.0.1:" + PORT;
    private static GameServer server;

    public static synchronized GameServer get() {
        if (server == null) {
            server = GameServer.start(PORT);
        }
        return server;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
