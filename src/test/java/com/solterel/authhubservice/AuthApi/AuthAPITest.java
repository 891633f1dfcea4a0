/*
 * Runs AuthAPI's calls directly against the servers StandIns starts, reading each JSON reply's
 * error_code and data or the reports collected in heard. Registration is refused until
 * StandIns.verify or verifiedAccount has done the real-name check. After that, the login token in
 * the registered report opens a session through LoginApi, and the downloaded certificate serves
 * both the digital-identity lookup and local signature checks. The certificate test runs issue,
 * query, renew and revoke in that order, since each step reads what the previous one left on the
 * device.
 */
package com.solterel.authhubservice.AuthApi;

import static com.zentazo.StandIns.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.solterel.authhubservice.pahoclient.AuthGate;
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

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

/**
 * The SDK's calls without screens against the stand-in servers: registration and login (AuthRegister, as the
 * real-name result screen calls it) refused until the e-signature server has checked the user's real name, its
 * token opening an app session; signing with the key of the downloaded certificate; issuing, renewing and
 * revoking a certificate (a revoke the server refuses keeps the device registered); deregistering, logging out
 * and a bad AuthInit.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthAPITest {
    /**
     * JUnit builds a new instance for each test, so every test starts with an empty heard and a
     * fresh activity.
     */
    private final StandIns.Heard heard = new StandIns.Heard();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Test
    public void registersAfterTheRealNameCheckAndItsLoginOpensASession() throws Exception {
        // The password the SDK sends is the lowercase hex SHA-256 of the plain one.
        String phone = "13800138001", pwd = Sha256Utils.getSHA256("password123").toLowerCase();
        StandIns.register(phone, "张三", "password123");

        // No real-name check has happened yet, so the first report is a failure with 1039.
        AuthAPI.AuthRegister(activity, "", phone, pwd, heard);
        assertEquals("register failed 1039", heard.get(0));

        // The check's reply carries a hashed password in shaPW, and the second attempt uses it
        // instead of the local hash.
        AuthEntity checked = StandIns.verify(phone, "张三", "password123");
        assertEquals(200, (int) checked.getCode());

        AuthAPI.AuthRegister(activity, "", phone, checked.getData().getShaPW(), heard);
        // The success report is the text "registered " followed by the login's JSON. Stripping
        // that prefix leaves a PhoneShieldEntity with the account id and authorization token.
        PhoneShieldEntity login = new Gson().fromJson(heard.get(1).substring("registered ".length()), PhoneShieldEntity.class);
        // A made-up token for the same account is refused with 10030, so the session below rests
        // on the real token.
        assertEquals(10030, (int) call(LoginApi.loginInfo(login.getAccount_id(), "forged")).getCode());
        LoginEntity session = call(LoginApi.loginInfo(login.getAccount_id(), login.getAuthorization_token()));
        assertEquals(phone, session.getData().getAccount());
        assertTrue(session.getData().getAuthenticated());

        // data() asserts error_code 0 and returns the base64 certificate, which the
        // digital-identity call then resolves to the name and ID card number registered above.
        String cert = data(AuthAPI.AuthGetCert(activity));
        Api api = HttpUtils.buildHttpRetrofit().create(Api.class);
        DigitalEntity digital = call(new Request<>(api.getDigital(session.getData().getToken(), Api.ANDROID, Api.PERSON_DIGITAL, cert), DigitalEntity.class));
        assertEquals("张三", digital.getData().getName());
        assertEquals("11010519491231002X", digital.getData().getCard());
    }

    @Test
    public void signsWithTheKeyOfTheDownloadedCertificate() throws Exception {
        byte[] hash = "contract hash 1".getBytes(StandardCharsets.UTF_8);
        String data = Base64.getEncoder().encodeToString(hash);
        // Before any registration in this test, signing is refused with 2003.
        assertEquals(2003, JSON.parseObject(AuthAPI.AuthSign(activity, data, "")).getIntValue("error_code"));
        StandIns.verifiedAccount("13800138002", "李四", "password123");
        AuthAPI.AuthRegister(activity, "", "13800138002", Sha256Utils.getSHA256("password123").toLowerCase(), heard);

        String signature = data(AuthAPI.AuthSign(activity, data, ""));

        // Verifying with SHA256withRSA and the downloaded certificate's public key shows the
        // signature was made with that certificate's private key.
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(cert(data(AuthAPI.AuthGetCert(activity))).getPublicKey());
        verifier.update(hash);
        assertTrue(verifier.verify(Base64.getMimeDecoder().decode(signature)));
    }

    @Test
    public void issuesRenewsAndRevokesTheCertificate() throws Exception {
        StandIns.verifiedAccount("13800138003", "王五", "password123");

        AuthAPI.AuthIssueCert(activity, "13800138003", "password123", "王五", heard);
        AuthAPI.AuthIssueCert(activity, "13800138003", "password123", "CN=王五", heard);
        // The subject without the CN= prefix is refused with 98 and only the CN= form issues, so
        // heard holds exactly these two reports.
        assertEquals("[register failed 98, registered OK]", heard.toString());
        String issued = data(AuthAPI.AuthQueryCert(activity));
        assertEquals("CN=王五", cert(issued).getSubjectX500Principal().getName());
        assertEquals(issued, data(AuthAPI.AuthGetCert(activity)));

        AuthAPI.AuthRenewCert(activity, "13800138003", "password123", "CN=王五 2", heard);
        String renewed = data(AuthAPI.AuthGetCert(activity));
        assertEquals("CN=王五 2", cert(renewed).getSubjectX500Principal().getName());
        // Renewal gives a new key pair, not just a new subject, and query follows the renewed
        // certificate.
        assertNotEquals(cert(issued).getPublicKey(), cert(renewed).getPublicKey());
        assertEquals(renewed, data(AuthAPI.AuthQueryCert(activity)));

        assertEquals(0, JSON.parseObject(AuthAPI.AuthRevokeCert(activity)).getIntValue("error_code"));
        // Once the certificate is revoked, fetching it fails with 1019.
        assertEquals(1019, JSON.parseObject(AuthAPI.AuthGetCert(activity)).getIntValue("error_code"));
    }

    @Test
    public void deregisterForgetsTheDeviceUntilItRegistersAgain() throws Exception {
        // AuthInit rejects a two-character app id with its invalid-AppId message, and logging out
        // on its own still returns error_code 0.
        assertEquals("无效的AppId", JSON.parseObject(AuthAPI.AuthInit(activity, "ab", "http://auth.example")).getString("error_message"));
        assertEquals(0, JSON.parseObject(AuthAPI.AuthLogout()).getIntValue("error_code"));
        StandIns.verifiedAccount("13800138004", "赵六", "password123");
        String pwd = Sha256Utils.getSHA256("password123").toLowerCase();
        AuthAPI.AuthRegister(activity, "", "13800138004", pwd, heard);

        // After deregistering, signing fails with 2003 as on a device never registered, and a new
        // AuthRegister brings the device back. Its report is heard's second entry, after the first
        // registration's.
        assertEquals(0, JSON.parseObject(AuthAPI.AuthDeregister(activity)).getIntValue("error_code"));
        assertEquals(2003, JSON.parseObject(AuthAPI.AuthSign(activity, "eA==", "")).getIntValue("error_code"));
        AuthAPI.AuthRegister(activity, "", "13800138004", pwd, heard);
        assertTrue(heard.get(1).startsWith("registered {"));
        data(AuthAPI.AuthSign(activity, "eA==", ""));
    }

    @Test
    public void aRevokeTheServerRefusesKeepsTheDeviceRegistered() throws Exception {
        StandIns.verifiedAccount("13800138005", "钱七", "password123");
        AuthAPI.AuthRegister(activity, "", "13800138005", Sha256Utils.getSHA256("password123").toLowerCase(), heard);
        // The account id is read from the JSON that follows the "registered " prefix of the first
        // report.
        String accountId = JSON.parseObject(heard.get(0).substring("registered ".length())).getString("account_id");
        AuthGate.certRevoke(activity, accountId); // revoked already, e.g. from another device of the account

        // The SDK's own revoke of the already revoked certificate is refused with 1019, yet
        // signing afterwards still succeeds.
        assertEquals(1019, JSON.parseObject(AuthAPI.AuthRevokeCert(activity)).getIntValue("error_code"));
        data(AuthAPI.AuthSign(activity, "eA==", ""));
    }

    /**
     * Asserts a zero error_code, using the whole reply as the failure message, and returns the
     * data field as text.
     */
    private static String data(String reply) {
        JSONObject json = JSON.parseObject(reply);
        assertEquals(reply, 0, json.getIntValue("error_code"));
        return json.getString("data");
    }

    private static X509Certificate cert(String base64) throws Exception {
        // The MIME decoder accepts base64 split over lines, and the decoded bytes are parsed as an
        // X.509 certificate.
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
    }
}
