package com.zentazo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solterel.authhubservice.AuthApi.AuthAPI;
import com.solterel.authhubservice.pahoclient.authentication.AuthenticationActivity;
import com.sun.net.httpserver.HttpServer;
import com.zentazo.common.AppConfig;
import com.zentazo.common.ServiceFactory;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.net.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Start-up after the intro: the version check finds nothing newer, so the SDK's login screen opens; its
 * login is exchanged for the app's session, which is saved before the main screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private HttpServer server;
    private volatile String userInfoRequest;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String reply = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"version\":1,\"url\":\"x\"}}";
            if (path.equals("/app/api/login/getUserInfo")) {
                userInfoRequest = body;
                reply = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"token\":\"session-1\",\"account\":\"13800138000\",\"id\":\"p1\","
                        + "\"identityName\":\"张三\",\"isAuthenticated\":false,\"enterpDTOList\":[]}}";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty(HttpUtils.SERVER_PROPERTY);
        server.stop(0);
    }

    @Test
    public void opensTheSdkLoginThenSavesTheSessionAndOpensMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AuthAPI.AuthInit(app, "YOUR_APP_ID", "http://127.0.0.1:9");
        SharePreferenceUtil.getInstance(app).save2Sp("isFirst", true);
        Bundle[] main = new Bundle[1];
        ServiceFactory.getInstance().setILoginService((context, bundle) -> main[0] = bundle, AppConfig.SWITCH_TYPE.MAIN);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> {
            Intent next = shadowOf(splash).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(AuthenticationActivity.class.getName());
        });

        splash.OnLoginSucceeded("{\"account_id\":\"a1\",\"authorization_token\":\"mfs-1\"}");
        waitFor(() -> main[0] != null);
        JsonObject sent = JsonParser.parseString(userInfoRequest).getAsJsonObject();
        assertEquals("a1", sent.get("accountId").getAsString());
        assertEquals("mfs-1", sent.get("mfsToken").getAsString());
        assertEquals("session-1", SharePreferenceUtil.getInstance(app).getValues("token"));
        assertEquals("p1", SharePreferenceUtil.getInstance(app).getValues("personId"));
        assertTrue(splash.loginFinished);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 8000; !condition.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
