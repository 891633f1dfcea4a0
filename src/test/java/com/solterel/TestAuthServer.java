package com.solterel;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** The auth server as a test plays it: a reply per path, made from the request's parameters; the paths asked, in order. */
public class TestAuthServer {
    public final Map<String, Function<Map<String, String>, String>> replies = new HashMap<>();
    public final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public TestAuthServer() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = new HashMap<>();
            for (String pair : (query != null ? query : body).split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], kv.length < 2 ? "" : query != null ? kv[1] : URLDecoder.decode(kv[1], "UTF-8"));
            }
            paths.add(path);
            byte[] reply = replies.getOrDefault(path, p -> "{\"error_code\":404}").apply(params).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
