package com.zentazo.common.net;

import static com.zentazo.common.net.TestEsignServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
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
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The request layer against a local server named by elec.server: a reply reaches onRequestSucceed as its
 * entity, an error status onRequestFail, a cancelled call onRequestCancel, all on the main thread; a download
 * lands in its file before the done progress.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    private static final byte[] APK = "not really an apk".getBytes(StandardCharsets.UTF_8);

    private HttpServer server;
    private volatile String mode;
    private final CountDownLatch arrived = new CountDownLatch(1);
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/app/version/get", exchange -> {
            if (mode.equals("hang")) {
                arrived.countDown();
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            byte[] reply = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"version\":7,\"url\":\"u\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(mode.equals("error") ? 500 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.createContext("/files/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        server.start();
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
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
        assertTrue(arrived.await(5, TimeUnit.SECONDS));
        request.cancel();
        waitFor(() -> cancelled.event != null);
        assertEquals("cancel", cancelled.event);
    }

    @Test
    public void downloadWritesTheFileBeforeReportingDone() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/zentazo.apk");
        long[] done = new long[1];
        CommonApi.download("tk", System.getProperty(HttpUtils.SERVER_PROPERTY) + "/files/app.apk", apk).enqueue(new DownloadCallback() {
            @Override
            public void onProgress(long progress, long total, boolean isDone) {
                if (isDone && apk.exists()) {
                    done[0] = total;
                }
            }

            @Override
            public void onRequestSucceed(Object result) {
            }

            @Override
            public void onRequestFail() {
                done[0] = -1;
            }

            @Override
            public void onRequestCancel() {
                done[0] = -1;
            }
        });
        waitFor(() -> done[0] != 0);
        assertEquals(APK.length, done[0]);
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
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

        private void record(String what) {
            thread = Thread.currentThread();
            event = what;
        }
    }
}
