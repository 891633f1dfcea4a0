package com.solterel.authhubservice.AuthApi;

import static com.zentazo.StandIns.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.zentazo.StandIns;
import com.zentazo.common.entity.AuthEntity;
import com.zentazo.common.entity.DigitalEntity;
import com.zentazo.common.entity.LoginEntity;
import com.zentazo.common.entity.PhoneShieldEntity;
import com.zentazo.common.net.Api;
import com.zentazo.common.net.HttpUtils;
import com.zentazo.common.net.Request;
import com.zentazo.common.utils.Sha256Utils;
import com.zentazo.login.LoginApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's registration and login (AuthRegister, as the real-name result screen calls it) against the stand-in
 * servers: refused until the e-signature server has checked the user's real name, then the authorization
 * token it gets opens an app session (a forged one answers 10030), and the downloaded certificate names the
 * verified person.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthAPITest {
    private final List<String> heard = new ArrayList<>();

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Test
    public void registersAfterTheRealNameCheckAndItsLoginOpensASession() throws Exception {
        String phone = "13800138001", pwd = Sha256Utils.getSHA256("password123").toLowerCase();
        StandIns.register(phone, "张三", "password123");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AuthAPI.AuthRegister(activity, "", phone, pwd, registerNotify());
        assertEquals("failed 1039", heard.get(0));

        AuthEntity checked = StandIns.verify(phone, "张三", "password123");
        assertEquals(200, (int) checked.getCode());

        AuthAPI.AuthRegister(activity, "", phone, checked.getData().getShaPW(), registerNotify());
        PhoneShieldEntity login = new Gson().fromJson(heard.get(1), PhoneShieldEntity.class);
        assertEquals(10030, (int) call(LoginApi.loginInfo(login.getAccount_id(), "forged")).getCode());
        LoginEntity session = call(LoginApi.loginInfo(login.getAccount_id(), login.getAuthorization_token()));
        assertEquals(phone, session.getData().getAccount());
        assertTrue(session.getData().getAuthenticated());

        String cert = JSON.parseObject(AuthAPI.AuthGetCert(activity)).getString("data");
        Api api = HttpUtils.buildHttpRetrofit().create(Api.class);
        DigitalEntity digital = call(new Request<>(api.getDigital(session.getData().getToken(), Api.ANDROID, Api.PERSON_DIGITAL, cert), DigitalEntity.class));
        assertEquals("张三", digital.getData().getName());
        assertEquals("11010519491231002X", digital.getData().getCard());
    }

    private IAuthRegisterNotify registerNotify() {
        return new IAuthRegisterNotify() {
            @Override
            public void OnRegisterSucceeded(String data) {
                heard.add(data);
            }

            @Override
            public void OnRegisterFailed(int code, String msg, String account, String pwd) {
                heard.add("failed " + code);
            }

            @Override
            public void OnRegisterCancel(String msg) {
                heard.add("cancelled");
            }
        };
    }
}
