package com.solterel;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.spongycastle.asn1.pkcs.PrivateKeyInfo;
import org.spongycastle.crypto.digests.SM3Digest;
import org.spongycastle.jce.provider.BouncyCastleProvider;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The auth server as a test plays it: a reply per path, made from the request's parameters; the paths
 * asked, in order; the user's RSA key pair; and the server's side of the fixed crypto schemes. A JUnit
 * rule: it stops after each test.
 */
public class TestAuthServer extends ExternalResource {
    /** The SDK app id the tests initialise the SDK with. */
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String CHALLENGE = "challenge-0123456789abcdef";
    public final KeyPair userKey;
    /** The user's private key as the SDK keeps it: hex of the PKCS#1 DER. */
    public final String userKeyHex;
    public final Map<String, Function<Map<String, String>, String>> replies = new HashMap<>();
    public final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public TestAuthServer() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = new HashMap<>();
            for (String pair : (query != null ? query : body).split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], kv.length < 2 ? "" : query != null ? kv[1] : URLDecoder.decode(kv[1], "UTF-8"));
            }
            paths.add(path);
            byte[] reply = replies.getOrDefault(path, p -> "{\"error_code\":404}").apply(params).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        replies.put("/pre_auth", p -> "{\"error_code\":0,\"challenge\":\"" + CHALLENGE + "\"}");
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            userKey = generator.generateKeyPair();
            userKeyHex = hex(PrivateKeyInfo.getInstance(userKey.getPrivate().getEncoded()).parsePrivateKey().toASN1Primitive().getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether response is SHA256withRSA by the user's key over text. */
    public boolean signedByUser(String text, String response) {
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(userKey.getPublic());
            verifier.update(text.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getDecoder().decode(response));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** SM4-CBC, key = first 16 bytes of CHALLENGE, IV = 0, PKCS#7. */
    public static byte[] sm4(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("SM4/CBC/PKCS7Padding", new BouncyCastleProvider());
            byte[] key = Arrays.copyOf(CHALLENGE.getBytes(StandardCharsets.UTF_8), 16);
            cipher.init(mode, new SecretKeySpec(key, "SM4"), new IvParameterSpec(new byte[16]));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String sha256Hex(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String sm3Hex(String s) {
        byte[] in = s.getBytes(StandardCharsets.UTF_8);
        SM3Digest sm3 = new SM3Digest();
        sm3.update(in, 0, in.length);
        byte[] out = new byte[32];
        sm3.doFinal(out, 0);
        return hex(out);
    }

    public static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    protected void after() {
        server.stop(0);
    }
}
