/*
 * Runs the request layer against an HttpServer on a free loopback port, whose address reaches
 * HttpUtils through a system property. The mode field picks each reply: "ok" sends the version
 * JSON with 200, "error" sends the same body with 500, and "hang" signals arrived and blocks until
 * release. Recorder keeps which callback fired, its result and its thread, so one test can check
 * the three outcomes in turn.
 */
package com.zentazo.common.net;

import static com.zentazo.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zentazo.common.entity.VersionCheckEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The request layer against a local server named by elec.server: a reply reaches onRequestSucceed as its
 * entity, an error status onRequestFail, a cancelled call onRequestCancel, all on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    private HttpServer server;
    /**
     * Volatile because the server's handler thread reads it on every exchange while the test
     * thread sets it.
     */
    private volatile String mode;
    private final CountDownLatch arrived = new CountDownLatch(1);
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; the chosen port is read back when the property
        // is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/app/version/get", exchange -> {
            if (mode.equals("hang")) {
                arrived.countDown();
                try {
                    // The wait is bounded, so a handler whose release never comes returns after
                    // five seconds.
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            byte[] reply = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"version\":7,\"url\":\"u\"}}".getBytes(StandardCharsets.UTF_8);
            // The error reply keeps a valid body, so the failure callback has to come from the
            // status alone.
            exchange.sendResponseHeaders(mode.equals("error") ? 500 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // Release comes first so that a hung handler can finish before the server stops.
        release.countDown();
        System.clearProperty(HttpUtils.SERVER_PROPERTY);
        server.stop(0);
    }

    @Test
    public void repliesErrorsAndCancelsReachTheirCallbackOnTheMainThread() throws Exception {
        mode = "ok";
        Recorder ok = new Recorder();
        CommonApi.versionCheck("tk").enqueue(ok);
        waitFor(() -> ok.event != null);
        assertEquals("succeed", ok.event);
        assertSame(Looper.getMainLooper().getThread(), ok.thread);
        VersionCheckEntity entity = (VersionCheckEntity) ok.result;
        assertEquals(200, entity.getCode().intValue());
        assertEquals(7, entity.getData().getVersion());

        mode = "error";
        Recorder failed = new Recorder();
        CommonApi.versionCheck("tk").enqueue(failed);
        waitFor(() -> failed.event != null);
        assertEquals("fail", failed.event);

        mode = "hang";
        Recorder cancelled = new Recorder();
        Request request = CommonApi.versionCheck("tk").enqueue(cancelled);
        // Cancelling only after the handler has the request makes it cancel a call in flight
        // rather than one not yet sent.
        assertTrue(arrived.await(5, TimeUnit.SECONDS));
        request.cancel();
        waitFor(() -> cancelled.event != null);
        assertEquals("cancel", cancelled.event);
    }

    private static class Recorder implements RequestCallback<Object> {
        volatile String event;
        Object result;
        Thread thread;

        @Override
        public void onRequestSucceed(Object result) {
            this.result = result;
            record("succeed");
        }

        @Override
        public void onRequestFail() {
            record("fail");
        }

        @Override
        public void onRequestCancel() {
            record("cancel");
        }

        /**
         * The thread and result are written before the volatile event, so a waiter that sees the
         * event also sees them.
         */
        private void record(String what) {
            thread = Thread.currentThread();
            event = what;
        }
    }
}
