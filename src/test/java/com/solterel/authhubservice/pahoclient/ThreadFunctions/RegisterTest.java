package com.solterel.authhubservice.pahoclient.ThreadFunctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.solterel.TestAuthServer;
import com.solterel.authhubservice.AuthApi.AuthAPI;
import com.solterel.authhubservice.pahoclient.AuthPreferences;
import com.solterel.authhubservice.pahoclient.register.RegisterDeviceData;
import com.solterel.authhubservice.pahoclient.register.RegisterInputData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * Registration after AuthInit: the server encrypts the user's RSA key with SM4 under its /pre_auth
 * challenge; the SDK decrypts it and keeps it, like everything it stores, encrypted in its preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    @Rule
    public final TestAuthServer server = new TestAuthServer();

    @Test
    public void registerFollowsTheRecoverReplyAndKeepsTheDecryptedKeyEncrypted() {
        final String[] token = new String[1];
        server.replies.put("/register_user", p -> "{\"error_code\":1027,\"error_message\":\"user exists\"}");
        server.replies.put("/recover_user", p -> {
            token[0] = new String(TestAuthServer.sm4(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(p.get("token"))), StandardCharsets.UTF_8);
            byte[] d1 = TestAuthServer.sm4(Cipher.ENCRYPT_MODE, new java.math.BigInteger(server.userKeyHex, 16).toByteArray());
            return "{\"error_code\":0,\"account_id\":\"acc-1\",\"device_id\":\"dev-1\",\"protect_methods\":\"13\",\"gesture\":\"\","
                    + "\"P\":\"pub\",\"D1\":\"" + Base64.getEncoder().encodeToString(d1) + "\"}";
        });
        server.replies.put("/rp/protect_methods", p -> "{\"error_code\":0,\"protect_methods\":\"1234\"}");
        assertEquals(0, JSON.parseObject(AuthAPI.AuthInit(ctx, TestAuthServer.APP_ID, server.url())).getIntValue("error_code"));
        RegisterDeviceData device = new RegisterDeviceData();
        device.setProtect_method_capability("13");
        RegisterInputData input = new RegisterInputData();
        input.setPassword("pass1234");

        ReturnValue result = Register.register(ctx, "13800000000", TestAuthServer.APP_ID, device, "1", input, true);

        assertEquals(0, result.getErrorCode());
        assertEquals(Arrays.asList("/pre_auth", "/register_user", "/recover_user", "/rp/protect_methods"), server.paths);
        assertEquals(TestAuthServer.sha256Hex("pass1234"), token[0]);
        AuthPreferences prefs = new AuthPreferences();
        assertEquals(server.userKeyHex, prefs.getAppPriKey(ctx, TestAuthServer.APP_ID));
        assertEquals("acc-1", prefs.getUserId(ctx));
        assertEquals("dev-1", prefs.getDeviceId(ctx));
        assertEquals("1234", prefs.getRPProtectModes(ctx));
        for (Map.Entry<String, ?> stored : ctx.getSharedPreferences("RegisterInfo", Context.MODE_PRIVATE).getAll().entrySet()) {
            assertFalse(stored.getKey().contains("userId") || stored.getValue().toString().contains("acc-1"));
        }
    }
}
