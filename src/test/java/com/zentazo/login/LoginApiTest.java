package com.zentazo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.zentazo.common.entity.IsReceiveMailEntity;
import com.zentazo.common.entity.RegisterEntity;
import com.zentazo.common.net.Api;
import com.zentazo.common.net.HttpUtils;
import com.zentazo.common.net.Request;
import com.zentazo.common.net.RequestCallback;
import com.zentazo.common.net.TestEsignServer;
import com.zentazo.common.utils.Sha256Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubservers.ESignServer;

/**
 * LoginApi against the stand-in e-signature server: registering takes the captcha's text and the SMS code the
 * server sent, a wrong password answers 306 (shown as "login failed"), and every login replaces the session
 * token of that identity, so the older one answers 10030 (session expired).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginApiTest {
    @Rule
    public final Servers servers = new Servers();

    /** The stand-in servers, started on free ports and named by elec.server while a test runs. */
    public static class Servers extends ExternalResource {
        public ESignServer esign;

        @Override
        protected void before() throws Exception {
            esign = ESignServer.start();
            System.setProperty(HttpUtils.SERVER_PROPERTY, esign.url());
        }

        @Override
        protected void after() {
            System.clearProperty(HttpUtils.SERVER_PROPERTY);
            esign.stop();
        }
    }

    @Test
    public void registeredUserLogsInByPasswordAndTheOlderSessionExpires() throws Exception {
        String pwd = Sha256Utils.getSHA256("password123").toLowerCase();
        register(servers.esign, "13800138000", pwd);

        assertEquals(306, (int) call(LoginApi.login("13800138000", Sha256Utils.getSHA256("password124").toLowerCase())).getCode());
        String first = call(LoginApi.login("13800138000", pwd)).getData().getToken();
        String second = call(LoginApi.login("13800138000", pwd)).getData().getToken();
        assertNotEquals(first, second);
        assertEquals(10030, mailAlertCode(first));
        assertEquals(200, mailAlertCode(second));
    }

    /** RegisterActivity's calls: the captcha, the SMS code, then the form. */
    public static void register(ESignServer server, String phone, String pwd) throws InterruptedException {
        String key = call(LoginApi.loginImage()).getData().getKey();
        call(LoginApi.getPhoneVerify("", phone, LoginApi.SEND_PHONE_VERIFY));
        RegisterEntity form = new RegisterEntity();
        form.setTelephone(phone);
        form.setRealName("张三");
        form.setPassword(pwd);
        form.setCodeKey(key.toLowerCase());
        form.setCode("00000");
        form.setShortMsg(server.smsCode(phone));
        assertEquals(400, (int) call(LoginApi.register(form)).getCode());
        form.setCode(server.captchaText(key).toLowerCase());
        assertEquals(200, (int) call(LoginApi.register(form)).getCode());
    }

    /** The settings screen's alert-switch query (MainApi.isOpenMail's call), which needs a session. */
    private static int mailAlertCode(String token) throws InterruptedException {
        return call(new Request<>(HttpUtils.buildHttpRetrofit().create(Api.class).isOpenMail(token, Api.ANDROID), IsReceiveMailEntity.class)).getCode();
    }

    /** Enqueues the request and runs the main looper until its reply is there. */
    public static <T> T call(Request<T> request) throws InterruptedException {
        Object[] reply = new Object[1];
        request.enqueue(new RequestCallback<T>() {
            @Override
            public void onRequestSucceed(T result) {
                reply[0] = result;
            }

            @Override
            public void onRequestFail() {
                reply[0] = "failed";
            }

            @Override
            public void onRequestCancel() {
                reply[0] = "cancelled";
            }
        });
        TestEsignServer.waitFor(() -> reply[0] != null);
        @SuppressWarnings("unchecked")
        T result = (T) reply[0];
        return result;
    }
}
