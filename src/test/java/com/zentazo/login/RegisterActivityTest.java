package com.zentazo.login;

import static com.zentazo.common.net.TestEsignServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zentazo.common.net.TestEsignServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Registering: the captcha image is shown, the form goes out with the password as lowercase SHA-256 and the
 * captcha key and answer lowercased, and a 200 reply closes the screen with result 1002.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAADklEQVR4nGNoAAMGCAUAKg4GARWeQtcAAAAASUVORK5CYII=";

    @Rule
    public final TestEsignServer server = new TestEsignServer();

    @Test
    public void registersWithTheHashedPasswordAndReturns1002() throws Exception {
        server.replies.put("/app/api/register/captcha", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"key\":\"KeY9\",\"img\":\"data:image/png;base64," + PNG + "\"}}");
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

        JsonObject sent = JsonParser.parseString(server.bodies.get("/app/api/login/register")).getAsJsonObject();
        assertEquals("ef92b778bafe771e89245b89ecbc08a44a4e166c06659911881f383d4473e94f", sent.get("password").getAsString());
        assertEquals("key9", sent.get("codeKey").getAsString());
        assertEquals("abcde", sent.get("code").getAsString());
        assertEquals("13800138000", sent.get("telephone").getAsString());
        assertEquals(RegisterActivity.INTENT_RESULT_CODE, shadowOf(activity).getResultCode());
    }

    private static void type(RegisterActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
