package com.solterel.authhubservice.pahoclient.ThreadFunctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;



import com.solterel.TestAuthServer;
import com.solterel.authhubservice.AuthApi.AuthAPI;
import com.solterel.authhubservice.pahoclient.AuthPreferences;
import com.solterel.authhubservice.pahoclient.register.RegisterDeviceData;
import com.solterel.authhubservice.pahoclient.register.RegisterInputData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.spongycastle.asn1.pkcs.PrivateKeyInfo;
import org.spongycastle.jce.provider.BouncyCastleProvider;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Registration and password login against an auth server played by the test: the server encrypts the
 * user's RSA key with SM4 under its /pre_auth challenge, the SDK decrypts and keeps it encrypted in
 * its preferences, then signs the next challenge with it.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterAuthenticateTest {
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String CHALLENGE = "challenge-0123456789abcdef";

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final TestAuthServer server = new TestAuthServer();
    private final Map<String, Function<Map<String, String>, String>> replies = server.replies;
    private final List<String> paths = server.paths;
    private KeyPair userKey;
    private String userKeyHex;

    @Before
    public void start() throws Exception {
        replies.put("/pre_auth", p -> "{\"error_code\":0,\"challenge\":\"" + CHALLENGE + "\"}");

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        userKey = generator.generateKeyPair();
        byte[] pkcs1 = PrivateKeyInfo.getInstance(userKey.getPrivate().getEncoded()).parsePrivateKey().toASN1Primitive().getEncoded();
        userKeyHex = hex(pkcs1);

        String json = AuthAPI.AuthInit(ctx, APP_ID, server.url());
        assertEquals(0, com.alibaba.fastjson.JSON.parseObject(json).getIntValue("error_code"));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void registerFollowsRecoverReplyAndKeepsTheDecryptedKeyEncrypted() throws Exception {
        final String[] token = new String[1];
        replies.put("/register_user", p -> "{\"error_code\":1027,\"error_message\":\"user exists\"}");
        replies.put("/recover_user", p -> {
            token[0] = new String(sm4(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(p.get("token"))), StandardCharsets.UTF_8);
            return "{\"error_code\":0,\"account_id\":\"acc-1\",\"device_id\":\"dev-1\",\"protect_methods\":\"13\",\"gesture\":\"\","
                    + "\"P\":\"pub\",\"D1\":\"" + Base64.getEncoder().encodeToString(sm4(Cipher.ENCRYPT_MODE, unhex(userKeyHex))) + "\"}";
        });
        replies.put("/rp/protect_methods", p -> "{\"error_code\":0,\"protect_methods\":\"1234\"}");
        RegisterDeviceData device = new RegisterDeviceData();
        device.setProtect_method_capability("13");
        RegisterInputData input = new RegisterInputData();
        input.setPassword("pass1234");

        ReturnValue result = Register.register(ctx, "13800000000", APP_ID, device, "1", input, true);

        assertEquals(0, result.getErrorCode());
        assertEquals(Arrays.asList("/pre_auth", "/register_user", "/recover_user", "/rp/protect_methods"), paths);
        assertEquals(sha256Hex("pass1234"), token[0]);
        AuthPreferences prefs = new AuthPreferences();
        assertEquals(userKeyHex, prefs.getAppPriKey(ctx, APP_ID));
        assertEquals("acc-1", prefs.getUserId(ctx));
        assertEquals("dev-1", prefs.getDeviceId(ctx));
        assertEquals("1234", prefs.getRPProtectModes(ctx));
        for (Map.Entry<String, ?> stored : ctx.getSharedPreferences("RegisterInfo", Context.MODE_PRIVATE).getAll().entrySet()) {
            assertFalse(stored.getKey().contains("userId") || stored.getValue().toString().contains("acc-1"));
        }
    }

    @Test
    public void passwordLoginSignsTheChallengeWithTheStoredKey() {
        AuthPreferences prefs = new AuthPreferences();
        prefs.saveRegisterData(ctx, "dev-1", "acc-1", "authkey", "salt");
        prefs.setAppPriKey(ctx, APP_ID, userKeyHex);
        replies.put("/auth", p -> {
            try {
                Signature verifier = Signature.getInstance("SHA256withRSA");
                verifier.initVerify(userKey.getPublic());
                verifier.update((sha256Hex("pass1234") + CHALLENGE).getBytes(StandardCharsets.UTF_8));
                boolean ok = "dev-1".equals(p.get("device_id")) && verifier.verify(Base64.getDecoder().decode(p.get("response")));
                return ok ? "{\"error_code\":0,\"verify_token\":\"vt-1\",\"authorization_token\":\"at-1\"}"
                        : "{\"error_code\":1033,\"error_message\":\"bad signature\"}";
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        ReturnValueAuthenticate result = Authenticate.authenticate(ctx, "acc-1", "1", "pass1234", "", true, 1);

        assertEquals(result.getErrorMsg(), 0, result.getErrorCode());
        assertEquals("vt-1", result.getVerifyToken());
        assertEquals(Arrays.asList("/pre_auth", "/auth"), paths);
    }

    /** The server's side of the SM4 scheme: key = first 16 bytes of the challenge, IV = 0, PKCS#7. */
    private static byte[] sm4(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("SM4/CBC/PKCS7Padding", new BouncyCastleProvider());
            byte[] key = Arrays.copyOf(CHALLENGE.getBytes(StandardCharsets.UTF_8), 16);
            cipher.init(mode, new SecretKeySpec(key, "SM4"), new IvParameterSpec(new byte[16]));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha256Hex(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static byte[] unhex(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
