package com.zentazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solterel.authhubservice.AuthApi.AuthAPI;
import com.solterel.authhubservice.AuthApi.IAuthConfirmNotify;
import com.solterel.authhubservice.AuthApi.IAuthLoginNotify;
import com.solterel.authhubservice.AuthApi.IAuthRegisterNotify;
import com.solterel.authhubservice.AuthApi.IAuthScanQRCodeNotify;
import com.solterel.authhubservice.AuthApi.IAuthSettingNotify;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.google.gson.Gson;
import com.zentazo.common.entity.AuthEntity;
import com.zentazo.common.entity.CertEntity;
import com.zentazo.common.entity.ContractHashEntity;
import com.zentazo.common.entity.ContractSignEntity;
import com.zentazo.common.entity.ContractSignInfoEntity;
import com.zentazo.common.entity.CreateContractEntity;
import com.zentazo.common.entity.GeneralEntity;
import com.zentazo.common.entity.RegisterEntity;
import com.zentazo.common.entity.SignInfo;
import com.zentazo.common.entity.UploadContractEntity;
import com.zentazo.common.net.Api;
import com.zentazo.common.net.HttpUtils;
import com.zentazo.common.net.Request;
import com.zentazo.common.net.RequestCallback;
import com.zentazo.common.utils.Sha256Utils;
import com.zentazo.elec.activity.MainActivity;
import com.zentazo.elec.adapter.AddSignerAdapter;
import com.zentazo.elec.api.MainApi;
import com.zentazo.login.LoginApi;
import com.zentazo.login.SplashActivity;
import com.zentazo.login.UserStatus;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubservers.ESignServer;

/**
 * The app on the stand-in servers, for the tests: both servers started on free ports and named by the
 * app's settings, and the steps a person takes before a job (register, the real-name check, log in),
 * each through the app's own calls. Each test class runs in its own process, as one app launch.
 */
public final class StandIns {
    public static final String ID_CARD = "11010519491231002X";
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAADklEQVR4nGNoAAMGCAUAKg4GARWeQtcAAAAASUVORK5CYII=";
    public static ESignServer server;

    private StandIns() {
    }

    /** Starts both servers and points the app's settings at them: call it before the app starts (@BeforeClass). */
    public static ESignServer start() throws IOException {
        server = ESignServer.start();
        System.setProperty(HttpUtils.SERVER_PROPERTY, server.url());
        System.setProperty("elec.auth.server", server.auth().url());
        return server;
    }

    /** Runs the main looper until the condition holds (at most 10 s), then asserts it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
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
        waitFor(() -> reply[0] != null);
        @SuppressWarnings("unchecked")
        T result = (T) reply[0];
        return result;
    }

    /** The next activity that the given one started, once it has started one of that class. */
    public static Intent started(Activity from, Class<? extends Activity> type) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent intent = next[0] == null ? shadowOf(from).getNextStartedActivity() : null;
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Registers an account as RegisterActivity does: the captcha, the SMS code the server sent, the form. */
    public static void register(String phone, String name, String password) throws InterruptedException {
        String key = call(LoginApi.loginImage()).getData().getKey();
        call(LoginApi.getPhoneVerify("", phone, LoginApi.SEND_PHONE_VERIFY));
        RegisterEntity form = new RegisterEntity();
        form.setTelephone(phone);
        form.setRealName(name);
        form.setPassword(Sha256Utils.getSHA256(password).toLowerCase());
        form.setCodeKey(key.toLowerCase());
        form.setCode(server.captchaText(key).toLowerCase());
        form.setShortMsg(server.smsCode(phone));
        assertEquals(200, (int) call(LoginApi.register(form)).getCode());
    }

    /** The real-name check by ID card and phone, as AuthActivity sends it; the reply carries the SDK's password. */
    public static AuthEntity verify(String phone, String name, String password) throws Exception {
        String token = call(LoginApi.login(phone, Sha256Utils.getSHA256(password).toLowerCase())).getData().getToken();
        File image = File.createTempFile("idcard", ".png");
        Files.write(image.toPath(), Base64.getDecoder().decode(PNG));
        Api api = HttpUtils.buildHttpRetrofit().create(Api.class);
        return call(new Request<>(api.phoneAuth(token, Api.ANDROID, Arrays.asList(HttpUtils.getUploadFilePart("file", image),
                HttpUtils.getUploadFilePart("backFile", image)), name, ID_CARD, phone, "2020.01.01-2040.01.01"), AuthEntity.class));
    }

    /** A registered, real-name verified account. */
    public static void verifiedAccount(String phone, String name, String password) throws Exception {
        register(phone, name, password);
        assertEquals(200, (int) verify(phone, name, password).getCode());
    }

    /**
     * Sends a one-page contract from one account to another, as LaunchContractActivity does (upload, then the
     * signer with one designated signature box on page 1). The sender logs in for it, which replaces the sender's
     * session: send before the app logs in as the sender. Returns the new contract's id.
     */
    public static String sendContract(String fromPhone, String fromPassword, String name, String toPhone, String toName) throws Exception {
        return sendContract(fromPhone, fromPassword, name, toPhone, toName, null, null);
    }

    /**
     * As above; when toEnterprise is given the receiver signs for that enterprise (its name) in an
     * enterprise-seal box, and when pdf is given it is the contract's file (e.g. one with form fields).
     */
    public static String sendContract(String fromPhone, String fromPassword, String name, String toPhone, String toName,
                                      String toEnterprise, File pdf) throws Exception {
        String token = call(LoginApi.login(fromPhone, Sha256Utils.getSHA256(fromPassword).toLowerCase())).getData().getToken();
        if (pdf == null) {
            pdf = File.createTempFile("contract", ".pdf");
            try (PDDocument doc = new PDDocument()) {
                doc.addPage(new PDPage());
                doc.save(pdf);
            }
        }
        UploadContractEntity.DataDTO upload = ((UploadContractEntity) call(MainApi.uploadContract(token, HttpUtils.getUploadFilePart("file", pdf)))).getData();
        CreateContractEntity contract = new CreateContractEntity();
        contract.setContractName(name);
        contract.setPath(upload.getPath());
        contract.setOriginalPath(upload.getOriginalPath());
        contract.setImgPath(upload.getImgPath());
        contract.setCreatorTel(fromPhone);
        contract.setSerialNum("form-1");
        contract.setSignType("0");
        contract.setSignExpirationTime(LocalDate.now().plusDays(30).toString());
        contract.setContractEndTime(LocalDate.now().plusYears(1).toString());
        contract.setHasSignOrderly(false);
        contract.setHasInviteesPrefer(false);
        contract.setSignArr(new Gson().toJson(Collections.singletonList(
                toEnterprise == null ? new AddSignerAdapter.Singer(toName, "person", toPhone, AddSignerAdapter.Singer.PERSON_SINGER, "form-2", false, null)
                        : new AddSignerAdapter.Singer(toName, toName, toPhone, AddSignerAdapter.Singer.ENTER_SIGNER, "form-2", false, toEnterprise))));
        CreateContractEntity.TemplateSignerPolicyListDTO box = new CreateContractEntity.TemplateSignerPolicyListDTO();
        box.setPage("0");
        box.setPositionX(0.5);
        box.setPositionY(0.7);
        box.setWidth(0.2);
        box.setHeight(0.1);
        box.setType("1");
        box.setSignType(toEnterprise == null ? 1 : 3);
        box.setName(toName);
        box.setSignerName(toName);
        box.setSerialNum("form-2");
        contract.setTemplateSignerPolicyList(Collections.singletonList(box));
        GeneralEntity created = (GeneralEntity) call(MainApi.launchCreateContract(token, contract));
        assertEquals(200, (int) created.getCode());
        return String.valueOf(created.getData());
    }

    /**
     * Logs in an account that has not passed the real-name check: the SDK's login screen reports it (1039,
     * with the account and the hashed password) and SplashActivity logs in with the password. Returns the
     * main screen that opens.
     */
    public static MainActivity logInUnverified(String phone, String password) throws InterruptedException {
        SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).save2Sp("isFirst", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.OnLoginFailed(UserStatus.USER_NO_AUTH, "用户未实名认证", phone, Sha256Utils.getSHA256(password).toLowerCase());
        return Robolectric.buildActivity(MainActivity.class, started(splash, MainActivity.class)).setup().get();
    }

    /** A finger drawn down (pull to refresh) or up (load more) over the view, and the looper run past the animations. */
    public static void swipe(View view, float fromY, float toY) {
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Signs contracts as a person, as ContractShowActivity does: a signature uploaded as GenerateSignActivity
     * uploads it, the SDK registered for the account, then per contract the hash of one signature placed on
     * page 1, signed by the SDK, sent back as the last area. Logs the account in: sign before the app logs in as it.
     */
    public static void sign(String phone, String password, String... contractIds) throws Exception {
        String hashed = Sha256Utils.getSHA256(password).toLowerCase();
        String token = call(LoginApi.login(phone, hashed)).getData().getToken();
        call(MainApi.uploadSign(token, "1", "个人签名", "image/png", 2, 2, "image/png;base64," + PNG));
        String sealId = ((SignInfo) call(MainApi.getSignInfo(token, "1"))).getData().get(0).getId();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdkLogIn(activity, phone, password);
        String cert = new Gson().fromJson(AuthAPI.AuthGetCert(activity), CertEntity.class).getData();
        for (String id : contractIds) {
            ContractSignInfoEntity.SealListDTO area = new ContractSignInfoEntity.SealListDTO();
            area.setPage_no("1");
            area.setSeal_x("0.5");
            area.setSeal_y("0.7");
            area.setSeal_id(sealId);
            area.setSign_seal_type("1");
            area.setType("1");
            area.setWidth("0.2");
            area.setHeight("0.1");
            ContractSignInfoEntity info = new ContractSignInfoEntity();
            info.setContractId(id);
            info.setCert_base64(cert);
            info.setSealList(Collections.singletonList(area));
            ContractHashEntity hash = (ContractHashEntity) call(MainApi.contractHash(token, info));
            ContractSignEntity signed = new ContractSignEntity();
            signed.setContractId(id);
            signed.setCertBase64(cert);
            signed.setSignSealType("1");
            signed.setPages("0");
            signed.setFlag("1");
            signed.setSignData(new JSONObject(AuthAPI.AuthSign(activity, hash.getData().getHash_data(), "")).optString("data"));
            assertEquals(200, (int) ((GeneralEntity) call(MainApi.contractSign(token, signed))).getCode());
        }
    }

    /** The SDK registers this device for a verified account and logs in (AuthRegister); returns its login reply. */
    private static String sdkLogIn(Activity activity, String phone, String password) {
        String[] login = new String[1];
        AuthAPI.AuthRegister(activity, "", phone, Sha256Utils.getSHA256(password).toLowerCase(), new IAuthRegisterNotify() {
            @Override
            public void OnRegisterSucceeded(String data) {
                login[0] = data;
            }

            @Override
            public void OnRegisterFailed(int code, String msg, String account, String pwd) {
                throw new AssertionError("SDK login failed: " + code + " " + msg);
            }

            @Override
            public void OnRegisterCancel(String msg) {
                throw new AssertionError("SDK login cancelled");
            }
        });
        return login[0];
    }

    /**
     * Logs a verified account in: the SDK registers this device and logs in (AuthRegister, as after the
     * real-name check), and SplashActivity exchanges that login for the app's session, as after the SDK's
     * login screen. Returns the main screen that opens.
     */
    public static MainActivity logIn(String phone, String password) throws InterruptedException {
        SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).save2Sp("isFirst", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.OnLoginSucceeded(sdkLogIn(splash, phone, password));
        return Robolectric.buildActivity(MainActivity.class, started(splash, MainActivity.class)).setup().get();
    }

    /** Draws a gesture on a pattern pad: touches its points in order (0 top left to 8 bottom right), then lifts. */
    public static void draw(View pad, int... points) {
        pad.layout(0, 0, 300, 300);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    50 + 100 * (points[i] % 3), 50 + 100 * (points[i] / 3), 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 250, 250, 0));
    }

    /** What a host app hears from the SDK's callbacks, one line a call (e.g. "confirmed 1", "login failed 1015"). */
    public static class Heard extends CopyOnWriteArrayList<String> implements IAuthLoginNotify, IAuthConfirmNotify,
            IAuthRegisterNotify, IAuthSettingNotify, IAuthScanQRCodeNotify {
        @Override
        public void OnLoginSucceeded(String data) {
            add("login " + data);
        }

        @Override
        public void OnLoginFailed(int code, String msg, String account, String password) {
            add("login failed " + code);
        }

        @Override
        public void OnLoginCancel(String msg) {
            add("login cancelled " + msg);
        }

        @Override
        public void OnConfirmSucceeded(String data, String method) {
            add("confirmed " + method);
        }

        @Override
        public void OnConfirmFailed(int code, String msg, String a, String b) {
            add("confirm failed " + code);
        }

        @Override
        public void OnConfirmCancel(String msg) {
            add("confirm cancelled");
        }

        @Override
        public void OnRegisterSucceeded(String data) {
            add("registered " + data);
        }

        @Override
        public void OnRegisterFailed(int code, String msg, String account, String password) {
            add("register failed " + code);
        }

        @Override
        public void OnRegisterCancel(String msg) {
            add("register cancelled");
        }

        @Override
        public void OnSettingSucceeded(String msg) {
            add("set " + msg);
        }

        @Override
        public void OnSettingFailed(int code, String msg) {
            add("set failed " + code);
        }

        @Override
        public void OnSettingCancel(String msg) {
            add("set cancelled");
        }

        @Override
        public void OnScanQRCodeSucceeded(String data) {
            add("scanned " + data);
        }

        @Override
        public void OnScanQRCodeFailed(int code, String msg) {
            add("scan failed " + code);
        }

        @Override
        public void OnScanQRCodeCancel(String msg) {
            add("scan cancelled");
        }
    }

    /** A picture as the system's picker hands it back: a content Uri whose provider serves a small PNG, afresh on each open. */
    public static Uri picked(String name) {
        Uri uri = Uri.parse("content://picker.images/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(Base64.getDecoder().decode(PNG)));
        return uri;
    }
}
