package com.allefen.huoyun;

import backend.Server;

import java.io.IOException;

/** The backend replacement, started once per test JVM on a free port that HYContent.BASE_URL names. */
public final class Backend {

    private static Server server;

    public static synchronized Server get() {
        if (server == null) {
            try {
                server = new Server().start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("huoyun.server", "http://127.0.0.1:" + server.port());
            System.setProperty("huoyun.wx.api", "http://127.0.0.1:" + server.port());
        }
        return server;
    }

    private Backend() {
    }
}
