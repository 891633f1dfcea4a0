/*
 * Checks OkHttp3Util against a local HTTP server that replies to every request with its method,
 * its raw query and its body. The same server returns 404 for "/missing" and 200 for every other
 * path.
 */
package com.solterel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/** The SDK's transport to its server: GET appends the values as given, POST sends a form, a non-2xx reply throws. */
@RunWith(RobolectricTestRunner.class)
public class OkHttp3UtilTest {
    private HttpServer server;
    private String base;

    @Before
    public void startEchoServer() throws IOException {
        // Port 0 lets the system choose a free port; `base` is built from the port it actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            // The raw query is null when the URL has none, so a POST without a query echoes
            // "null".
            String echo = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery()
                    + " " + new String(body, StandardCharsets.UTF_8);
            byte[] reply = echo.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getAppendsRawValuesAndPostSendsAForm() throws IOException {
        HashMap<String, String> params = new HashMap<>();
        params.put("verify_token", "a+b/c=");
        assertEquals("GET verify_token=a+b/c= ", new OkHttp3Util().get(base + "/pre_auth", params));
        assertEquals("POST null verify_token=a%2Bb%2Fc%3D", new OkHttp3Util().post(base + "/auth", params));
        // Null params are allowed on get; the 404 from "/missing" must surface as an IOException.
        assertThrows(IOException.class, () -> new OkHttp3Util().get(base + "/missing", null));
    }
}
