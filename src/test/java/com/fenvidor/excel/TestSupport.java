package com.fenvidor.excel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stand-in server once and points the app's server settings at it; waits with the main looper running. */
public final class TestSupport {
    private static StubServer server;

    public static synchronized void startServer() {
        if (server != null) return;
        server = StubServer.start(0, Paths.get("stubs/server/data"));
        String base = "http://127.0.0.1:" + server.getPort();
        System.setProperty("excel.wps.url", base + "/wps/");
        System.setProperty("excel.oss.endpoint", base);
        System.setProperty("excel.oss.bucket", "excel-files");
        System.setProperty("excel.user.url", base + "/user/");
        System.setProperty("excel.api.host", base);
    }

    /** Runs the main looper until the condition holds; fails after timeoutMs. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private TestSupport() {
    }
}
