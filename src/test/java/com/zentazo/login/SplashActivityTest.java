package com.zentazo.login;

import static com.zentazo.common.net.TestEsignServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solterel.authhubservice.AuthApi.AuthAPI;
import com.solterel.authhubservice.pahoclient.authentication.AuthenticationActivity;
import com.zentazo.common.AppConfig;
import com.zentazo.common.ServiceFactory;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.net.TestEsignServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Start-up after the intro: the version check finds nothing newer, so the SDK's login screen opens; its
 * login is exchanged for the app's session, which is saved before the main screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public final TestEsignServer server = new TestEsignServer();

    @Test
    public void opensTheSdkLoginThenSavesTheSessionAndOpensMain() throws Exception {
        server.replies.put("/api/app/version/get", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"version\":1,\"url\":\"x\"}}");
        server.replies.put("/app/api/login/getUserInfo", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"token\":\"session-1\","
                + "\"account\":\"13800138000\",\"id\":\"p1\",\"identityName\":\"张三\",\"isAuthenticated\":false,\"enterpDTOList\":[]}}");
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
        JsonObject sent = JsonParser.parseString(server.bodies.get("/app/api/login/getUserInfo")).getAsJsonObject();
        assertEquals("a1", sent.get("accountId").getAsString());
        assertEquals("mfs-1", sent.get("mfsToken").getAsString());
        assertEquals("session-1", SharePreferenceUtil.getInstance(app).getValues("token"));
        assertEquals("p1", SharePreferenceUtil.getInstance(app).getValues("personId"));
        assertTrue(splash.loginFinished);
    }
}
