package com.gallera.testsupport;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * For replies the stand-in never gives (a reply missing a field, an empty list): a local server
 * that answers each given path with the given body and any other path with 404. While it is open,
 * the app's requests go to it instead of the stand-in; closing it points them back.
 */
public final class ReplyServer implements AutoCloseable {

    private final HttpServer server;
    private final String previous;

    /** Paths and bodies in turn, e.g. open("/app/version/get_version", "{}"). */
    public static ReplyServer open(String... pathsAndBodies) throws IOException {
        return new ReplyServer(pathsAndBodies);
    }

    private ReplyServer(String... pathsAndBodies) throws IOException {
        final Map<String, String> bodies = new HashMap<>();
        for (int i = 0; i + 1 < pathsAndBodies.length; i += 2) bodies.put(pathsAndBodies[i], pathsAndBodies[i + 1]);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = bodies.get(exchange.getRequestURI().getPath());
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        previous = StandIn.start();
        System.setProperty(StandIn.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Override
    public void close() {
        System.setProperty(StandIn.PROPERTY, previous);
        server.stop(0);
    }
}
