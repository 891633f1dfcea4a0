package com.zentazo.login;

import static com.zentazo.StandIns.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.zentazo.StandIns;
import com.zentazo.common.entity.IsReceiveMailEntity;
import com.zentazo.common.entity.LoginEntity;
import com.zentazo.common.net.Api;
import com.zentazo.common.net.HttpUtils;
import com.zentazo.common.net.Request;
import com.zentazo.common.utils.Sha256Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * LoginApi against the stand-in e-signature server: a wrong password answers 306 (shown as "login failed"), the login that takes
 * account and password as arguments logs in too, and every login replaces the session token of that identity, so the older one
 * answers 10030 (session expired).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginApiTest {
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Test
    public void registeredUserLogsInByPasswordAndTheOlderSessionExpires() throws Exception {
        String pwd = Sha256Utils.getSHA256("password123").toLowerCase();
        StandIns.register("13800138000", "张三", "password123");

        assertEquals(306, (int) call(LoginApi.login("13800138000", Sha256Utils.getSHA256("password124").toLowerCase())).getCode());
        Api api = HttpUtils.buildHttpRetrofit().create(Api.class);
        assertEquals(200, (int) call(new Request<>(api.login("13800138000", pwd), LoginEntity.class)).getCode());
        String first = call(LoginApi.login("13800138000", pwd)).getData().getToken();
        String second = call(LoginApi.login("13800138000", pwd)).getData().getToken();
        assertNotEquals(first, second);
        assertEquals(10030, mailAlertCode(first));
        assertEquals(200, mailAlertCode(second));
    }

    /** The settings screen's alert-switch query (MainApi.isOpenMail's call), which needs a session. */
    private static int mailAlertCode(String token) throws InterruptedException {
        return call(new Request<>(HttpUtils.buildHttpRetrofit().create(Api.class).isOpenMail(token, Api.ANDROID), IsReceiveMailEntity.class)).getCode();
    }
}
