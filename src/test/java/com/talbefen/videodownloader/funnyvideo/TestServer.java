/*
 * Serves fixed byte bodies over HTTP on a free loopback port and logs each request, so tests can
 * act as the app's backends and count calls. waitFor lets a test wait on background fetches while
 * still running main-looper tasks.
 */
package com.talbefen.videodownloader.funnyvideo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The backend for tests: serves the bodies put in {@link #files} on 127.0.0.1, 404 for the rest. */
public class TestServer implements AutoCloseable {
    /**
     * Keyed by the exact request path without query; concurrent because the server thread reads it
     * while tests write.
     */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The paths asked for, with the User-Agent header of each request. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public TestServer() throws Exception {
        // Port 0 lets the system pick a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
            byte[] body = files.get(path);
            // A length of -1 sends no body, so a 404 is empty.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public TestServer put(String path, String body) {
        files.put(path, body.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /** Runs the main looper while background threads work, until done (or 10 s pass). */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 20 ms, about 10 s; each round first runs the work posted to the
        // main thread.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final idle and check, so a condition met during the last round still counts.
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
