package stubservers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.spongycastle.asn1.DERNull;
import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.spongycastle.asn1.pkcs.PrivateKeyInfo;
import org.spongycastle.asn1.pkcs.RSAPublicKey;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.X500NameBuilder;
import org.spongycastle.asn1.x500.style.BCStyle;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.crypto.engines.SM4Engine;
import org.spongycastle.crypto.modes.CBCBlockCipher;
import org.spongycastle.crypto.paddings.PKCS7Padding;
import org.spongycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.spongycastle.crypto.params.KeyParameter;
import org.spongycastle.crypto.params.ParametersWithIV;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.spongycastle.pkcs.PKCS10CertificationRequest;

import static stubservers.Http.map;

/**
 * Stands in for the authentication server of the SDK (com.solterel.authhubservice.pahoclient.AuthGate,
 * at the address AuthAPI.AuthInit stores; the app passes the system property elec.auth.server).
 * A plain sign-in service: its accounts are the users of the ESignServer it belongs to (account_id =
 * user id, SHA-256 password), keys are RSA (/rp/info answers sign_alg "rsa"), /register_user hands
 * out the private key as D1 (1027 for an account that already has a key: the client then asks
 * /recover_user), /auth verifies the signed challenge, certificates come from an
 * in-memory CA. Replies are HTTP 200 with error_code (0 = success).
 */
public class AuthServer {
    private static final String ALNUM = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";

    static final class Account {
        String deviceId, cert, gesture, verifyToken, authToken, challenge;
        PublicKey key, preApplied;
    }

    private final ESignServer esign;
    private final HttpServer server;
    private final KeyPair ca;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> challenges = new HashMap<>(), qrLogins = new HashMap<>();

    AuthServer(ESignServer esign, int port) throws IOException {
        this.esign = esign;
        ca = rsa();
        server = Http.listen(port, this::handle);
    }

    /** Arguments: the port of this server (default 8081) and of its e-sign server (default port - 1). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        ESignServer.main(new String[]{args.length > 1 ? args[1] : String.valueOf(port - 1), String.valueOf(port)});
    }

    public String url() {
        return Http.url(server);
    }

    void stop() {
        server.stop(0);
    }

    /** The account that approved the QR login with this nonce, if any. */
    public String qrLogin(String nonce) {
        synchronized (esign) {
            return qrLogins.get(nonce);
        }
    }

    /** Whether token is the authorization token that /auth last issued for the account (the e-sign server asks). */
    boolean authorized(String accountId, String token) {
        Account a = accounts.get(accountId);
        return a != null && a.authToken != null && a.authToken.equals(token);
    }

    String certOf(String accountId) {
        Account a = accounts.get(accountId);
        return a == null ? null : a.cert;
    }

    /** A certificate (Base64 DER) from the CA for name and serial number; a new key pair when key is null. */
    String issue(String name, String serialNumber, PublicKey key) throws Exception {
        X500NameBuilder dn = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, name == null ? "-" : name);
        if (serialNumber != null) dn.addRDN(BCStyle.SERIALNUMBER, serialNumber);
        return issue(dn.build(), key == null ? rsa().getPublic() : key);
    }

    private String issue(X500Name subject, PublicKey key) throws Exception {
        Date from = new Date();
        JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(new X500Name("CN=E-Sign Stand-in CA"),
                new BigInteger(63, Http.RANDOM).add(BigInteger.ONE), from, new Date(from.getTime() + 2L * 365 * 86400000), subject, key);
        return b64(b.build(new JcaContentSignerBuilder("SHA256withRSA").build(ca.getPrivate())).getEncoded());
    }

    private void handle(HttpExchange ex) throws IOException {
        Http h = new Http(ex, true);
        Object reply;
        synchronized (esign) {
            try {
                reply = api(h);
            } catch (Exception e) {
                e.printStackTrace();
                reply = err(1001, e.toString());
            }
        }
        h.json(reply);
    }

    private Object api(Http h) throws Exception {
        String id = h.get("account_id");
        Account a = id == null ? null : accounts.get(id);
        switch (h.path) {
            case "/rp/protect_methods": return ok("protect_methods", "1234");
            case "/rp/password/length": return ok("length", 8);
            case "/rp/info": return ok("sign_alg", "rsa", "hash", "sha256", "key_length", 2048, "version", "2", "verify_token_expiration_time", 480);
            case "/pre_auth": {
                String challenge = Http.random(ALNUM, 32);
                if (h.get("nonce") != null) challenges.put(h.get("nonce"), challenge);
                if (id != null) {
                    if (a == null) return err(1008, "用户不存在");
                    a.challenge = challenge;
                }
                return ok("challenge", challenge);
            }
            case "/check_user":
            case "/user/check": {
                ESignServer.User u = esign.users.get(h.get("account"));
                boolean check = h.path.equals("/check_user");
                if (u == null) return check ? ok("status", 1, "error_message", "用户未在APP注册") : err(1008, "用户不存在");
                if (!u.password.equalsIgnoreCase(h.get("password"))) return err(1015, "用户口令错误");
                return check ? ok("status", u.verified ? 3 : 2, "error_message", u.verified ? "OK" : "用户未实名认证") : ok("account_id", u.id);
            }
            case "/register_user":
            case "/recover_user": {
                ESignServer.User u = esign.users.get(h.get("account"));
                if (h.path.equals("/register_user") && u != null && accounts.containsKey(u.id) && accounts.get(u.id).key != null) return err(1027, "用户已注册");
                String challenge = challenges.remove(String.valueOf(h.get("nonce")));
                if (u == null) return err(1008, "用户不存在");
                if (challenge == null) return err(1026, "无效的令牌");
                if (!u.verified) return err(1039, "用户未实名认证");
                if (!u.password.equalsIgnoreCase(new String(sm4(false, challenge, Base64.getMimeDecoder().decode(h.get("token"))), StandardCharsets.UTF_8)))
                    return err(1015, "用户口令错误");
                KeyPair kp = rsa();
                a = account(u.id);
                a.key = kp.getPublic();
                a.deviceId = Http.token();
                a.gesture = null;
                a.cert = issue(u.name, u.idCard, kp.getPublic());
                byte[] pkcs1 = PrivateKeyInfo.getInstance(kp.getPrivate().getEncoded()).parsePrivateKey().toASN1Primitive().getEncoded();
                byte[] pub = SubjectPublicKeyInfo.getInstance(kp.getPublic().getEncoded()).parsePublicKey().getEncoded();
                return ok("account_id", u.id, "device_id", a.deviceId, "D1", b64(sm4(true, challenge, pkcs1)), "P", ESignServer.hex(pub),
                        "gesture", "", "protect_methods", h.get("protect_methods"));
            }
            case "/auth": {
                if (a == null || a.key == null) return err(1008, "用户未激活");
                if (!a.deviceId.equals(h.get("device_id"))) return err(1004, "设备已变更");
                String challenge = a.challenge, method = String.valueOf(h.get("protect_method"));
                a.challenge = null;
                if (challenge == null) return err(1026, "请先获取认证参数");
                String signed = "1".equals(method) ? esign.userById(id).password + challenge
                        : "2".equals(method) ? a.gesture + challenge : challenge;
                if (("2".equals(method) && a.gesture == null) || !verify(a.key, signed, h.get("response")))
                    return "1".equals(method) ? err(1015, "用户口令错误") : err(1014, "认证失败");
                a.verifyToken = Http.token();
                a.authToken = Http.token();
                return ok("authorization_token", a.authToken, "verify_token", a.verifyToken, "password_need_to_change", 0,
                        "expire_at", System.currentTimeMillis() / 1000 + 480, "remain_retry_count", 5);
            }
            case "/refresh_token":
            case "/qr_auth":
            case "/update_user": {
                if (a == null || a.verifyToken == null || !a.verifyToken.equals(h.get("verify_token"))) return err(1026, "无效的令牌");
                if (h.path.equals("/refresh_token")) {
                    a.verifyToken = Http.token();
                    return ok("verify_token", a.verifyToken);
                }
                if (h.path.equals("/qr_auth")) {
                    qrLogins.put(h.get("nonce"), id);
                    return ok();
                }
                if (h.get("device_id") != null && !h.get("device_id").equals(a.deviceId)) return err(1004, "设备已变更");
                if (h.get("gesture") != null) a.gesture = h.get("gesture").isEmpty() ? null : h.get("gesture").toLowerCase();
                return ok();
            }
            case "/cert/rsa/pre_apply": {
                if (id == null || esign.userById(id) == null) return err(1008, "用户不存在");
                SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo(new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
                        RSAPublicKey.getInstance(Base64.getMimeDecoder().decode(h.get("p"))));
                account(id).preApplied = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(spki.getEncoded()));
                return ok();
            }
            case "/cert/apply":
            case "/cert/update": {
                if (id == null || esign.userById(id) == null) return err(1008, "用户不存在");
                if (challenges.remove(String.valueOf(h.get("nonce"))) == null) return err(1026, "无效的令牌");
                PKCS10CertificationRequest req = new PKCS10CertificationRequest(Base64.getMimeDecoder().decode(h.get("p10")));
                PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(req.getSubjectPublicKeyInfo().getEncoded()));
                a = account(id);
                if (!req.isSignatureValid(new JcaContentVerifierProviderBuilder().build(key)) || (a.preApplied != null && !a.preApplied.equals(key)))
                    return err(1019, "证书请求无效");
                a.key = key;
                a.preApplied = null;
                a.deviceId = Http.token();
                a.cert = issue(req.getSubject(), key);
                return ok("device_id", a.deviceId, "gesture", "", "sign_cert", a.cert);
            }
            case "/cert/download_cert":
                return a == null || a.cert == null ? err(1019, "用户证书不存在") : ok("cert", a.cert);
            case "/cert/revoke":
                if (a == null || a.cert == null) return err(1019, "用户证书不存在");
                a.cert = null;
                return ok();
        }
        return err(1001, "未知接口 " + h.path);
    }

    private Account account(String id) {
        return accounts.computeIfAbsent(id, k -> new Account());
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = map("error_code", 0, "error_message", "OK");
        m.putAll(map(kv));
        return m;
    }

    private static Map<String, Object> err(int code, String msg) {
        return map("error_code", code, "error_message", msg + "[" + code + "]");
    }

    private static KeyPair rsa() throws IOException {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            return g.generateKeyPair();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static boolean verify(PublicKey key, String text, String signature) {
        try {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initVerify(key);
            s.update(text.getBytes(StandardCharsets.UTF_8));
            return s.verify(Base64.getMimeDecoder().decode(String.valueOf(signature)));
        } catch (Exception e) {
            return false;
        }
    }

    /** SM4-CBC, PKCS#7 padding, IV zero; key = the first 16 bytes of the challenge, zero-padded. */
    static byte[] sm4(boolean encrypt, String challenge, byte[] in) throws Exception {
        PaddedBufferedBlockCipher c = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SM4Engine()), new PKCS7Padding());
        c.init(encrypt, new ParametersWithIV(new KeyParameter(Arrays.copyOf(challenge.getBytes(StandardCharsets.UTF_8), 16)), new byte[16]));
        byte[] out = new byte[c.getOutputSize(in.length)];
        int n = c.processBytes(in, 0, in.length, out, 0);
        return Arrays.copyOf(out, n + c.doFinal(out, n));
    }

    private static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }
}
