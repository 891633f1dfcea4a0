package com.zentazo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.zentazo.common.net.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Registering: the captcha image is shown, the form goes out with the password as lowercase SHA-256 and the
 * captcha key and answer lowercased, and a 200 reply closes the screen with result 1002.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAADklEQVR4nGNoAAMGCAUAKg4GARWeQtcAAAAASUVORK5CYII=";

    private HttpServer server;
    private volatile String registered;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String reply = "{\"code\":200,\"msg\":\"ok\"}";
            if (path.equals("/app/api/register/captcha")) {
                reply = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"key\":\"KeY9\",\"img\":\"data:image/png;base64," + PNG + "\"}}";
            } else if (path.equals("/app/api/login/register")) {
                registered = body;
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
    public void registersWithTheHashedPasswordAndReturns1002() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ImageView captcha = activity.findViewById(R.id.register_img);
        waitFor(() -> captcha.getDrawable() != null);

        type(activity, R.id.register_phone, "13800138000");
        type(activity, R.id.register_real_name, "张三");
        type(activity, R.id.register_login_pwd, "password123");
        type(activity, R.id.register_pwd_sure, "password123");
        type(activity, R.id.register_verify_et, "AbCdE");
        type(activity, R.id.register_msg_verify, "123456");
        activity.findViewById(R.id.register_btn).performClick();
        waitFor(activity::isFinishing);

        assertNotNull(registered);
        JsonObject sent = JsonParser.parseString(registered).getAsJsonObject();
        assertEquals("ef92b778bafe771e89245b89ecbc08a44a4e166c06659911881f383d4473e94f", sent.get("password").getAsString());
        assertEquals("key9", sent.get("codeKey").getAsString());
        assertEquals("abcde", sent.get("code").getAsString());
        assertEquals("13800138000", sent.get("telephone").getAsString());
        assertEquals(RegisterActivity.INTENT_RESULT_CODE, shadowOf(activity).getResultCode());
    }

    private static void type(RegisterActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
