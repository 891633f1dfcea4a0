/*
 * Serves every request through one synchronized handler, so all endpoints see and change the
 * shared in-memory maps one at a time. Paths under /files/ return stored page images, and paths
 * under /download/ return a fixed text body. Every other path goes to api(): the captcha, SMS,
 * register, login, user-info and version endpoints answer without a session, and any other
 * /app/api/ or /api/ path needs a "token" header naming a session; a null reply falls back to an
 * HTML page for GET and a 404 envelope otherwise. Contract endpoints find the contract through
 * contract(), which returns it only to a party and marks it expired once its signing date has
 * passed. Certificate signing takes two calls: sealAndHash stores the stamped PDF and its SHA-256
 * under contract id and user id, and hashToPdf takes that entry and checks an SHA256withRSA
 * signature of the hash before it keeps the PDF.
 */
package stubservers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.style.BCStyle;
import org.spongycastle.asn1.x500.style.IETFUtils;

import static stubservers.Http.map;

/**
 * Stands in for the e-signature server the app reaches through Retrofit (com.zentazo.common.net.Api,
 * Api.BASE_URL; the app uses it when the system property elec.server names this server's URL).
 * It keeps users, enterprises and their seals, contracts (uploaded PDF, page images, signers,
 * designated boxes, form fields, stamped file, evidence), signatures and seals, messages, e-mail
 * binding and the alert switch, in memory. Its AuthServer (the SDK's sign-in server) shares the
 * user directory. SMS and e-mail codes it "sends" are read with smsCode / mailCode.
 */
public class ESignServer {
    static final int EXPIRED = 10030;

    static final class User {
        String id, account, password, name, idCard, bankCard, mail, icon, imgType, timelimit, authType = "0", threeElement;
        boolean verified, alert = true;
    }

    static final class Enterprise {
        String id, name, creditCode, cert;
        final List<String> members = new ArrayList<>();
    }

    static final class Seal {
        String id, owner, type;
        byte[] image;
        boolean isDefault;
    }

    static final class Session {
        User user;
        Enterprise ent;
    }

    static final class Signer {
        String name, tel, entName, serial, status = "0", time, remarks;
        int type;
        final List<JsonObject> boxes = new ArrayList<>();
    }

    static final class Contract {
        String id, no, name, type, initiateTime, signExpirationTime, endTime, finishTime, state = "signing";
        User creator;
        Enterprise creatorEnt;
        boolean ordered;
        byte[] pdf;
        List<String> images = new ArrayList<>();
        Map<String, String> original = new LinkedHashMap<>(), fields = new LinkedHashMap<>();
        final List<Signer> signers = new ArrayList<>();
        final List<String> events = new ArrayList<>();
        int version;
    }

    static final class Upload {
        byte[] pdf;
        String name;
        List<String> images;
    }

    static final class Message {
        String id, owner, title, content, sendBy, time;
        boolean read;
    }

    private HttpServer server;
    private AuthServer auth;
    private int seq = 1000, version = 2, updateType;
    private String lastCaptcha;
    final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Enterprise> enterprises = new LinkedHashMap<>();
    private final List<Seal> seals = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> tokenOfIdentity = new HashMap<>();
    private final Map<String, Contract> contracts = new LinkedHashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>(), mailCodes = new HashMap<>(), captchas = new HashMap<>();
    private final Map<String, Object[]> pending = new HashMap<>();
    private final List<String> contractTypes = new ArrayList<>(List.of("劳动合同", "采购合同", "销售合同", "租赁合同", "其他"));

    /** Starts this server and its AuthServer, each on a free port of 127.0.0.1. */
    public static ESignServer start() throws IOException {
        return start(0, 0);
    }

    public static ESignServer start(int port, int authPort) throws IOException {
        ESignServer s = new ESignServer();
        s.server = Http.listen(port, s::handle);
        s.auth = new AuthServer(s, authPort);
        return s;
    }

    /** Arguments: the port of this server (default 8080) and of the auth server (default port + 1). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ESignServer s = start(port, args.length > 1 ? Integer.parseInt(args[1]) : port + 1);
        System.out.println("e-sign server: " + s.url() + "  (-Delec.server=" + s.url() + ")");
        System.out.println("auth server:   " + s.auth.url() + "  (-Delec.auth.server=" + s.auth.url() + ")");
    }

    public String url() {
        return Http.url(server);
    }

    public AuthServer auth() {
        return auth;
    }

    public void stop() {
        server.stop(0);
        auth.stop();
    }

    /** The last SMS code sent to a telephone number. */
    public synchronized String smsCode(String telephone) {
        return smsCodes.get(telephone);
    }

    /** The last code mailed to an address. */
    public synchronized String mailCode(String email) {
        return mailCodes.get(email);
    }

    /** The text of the captcha picture handed out under key. */
    public synchronized String captchaText(String key) {
        return captchas.get(key);
    }

    /** The text of the captcha picture handed out last (what a person reads on the screen). */
    public synchronized String captchaText() {
        return captchas.get(lastCaptcha);
    }

    /** The versionCode that /api/app/version/get offers. */
    public synchronized void setVersion(int version) {
        setVersion(version, 0);
    }

    /** The versionCode that /api/app/version/get offers, and its updateType (1: a forced update). */
    public synchronized void setVersion(int version, int updateType) {
        this.version = version;
        this.updateType = updateType;
    }

    /** Adds a verified enterprise with one member (by account) and a default seal; returns its id. */
    public synchronized String addEnterprise(String account, String name) throws Exception {
        Enterprise e = new Enterprise();
        e.id = next();
        e.name = name;
        e.creditCode = "91110000" + Http.random("0123456789", 9) + "X";
        e.members.add(users.get(account).id);
        e.cert = auth.issue(name, e.creditCode, null);
        enterprises.put(e.id, e);
        addSeal(e.id, "3", Pdfs.seal());
        return e.id;
    }

    synchronized User userById(String id) {
        for (User u : users.values()) if (u.id.equals(id)) return u;
        return null;
    }

    private String next() {
        return String.valueOf(++seq);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static Map<String, Object> env(int code, String msg, Object data) {
        return map("code", code, "msg", msg, "data", data);
    }

    private static Map<String, Object> ok(Object data) {
        return env(200, "成功", data);
    }

    private static Map<String, Object> bad(String msg) {
        return env(400, msg, null);
    }

    private static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Http h = new Http(ex, false);
        try {
            if (h.path.startsWith("/files/")) {
                byte[] file = files.get(h.path);
                if (file == null) h.send(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else h.send(200, "image/png", file);
                return;
            }
            if (h.path.startsWith("/download/")) {
                h.send(200, "application/vnd.android.package-archive", ("stand-in apk " + h.path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object reply = api(h);
            if (reply instanceof byte[]) {
                h.send(200, "application/pdf", (byte[]) reply);
            } else if (reply != null) {
                h.json(reply);
            } else if ("GET".equals(ex.getRequestMethod())) {
                // help and policy pages the app opens on its named hosts
                h.send(200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>电子签</title></head><body><h1>电子签</h1><p>"
                        + h.path + "</p><p>本页面由测试服务器提供。</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                h.json(env(404, "接口不存在: " + h.path, null));
            }
        } catch (Exception e) {
            e.printStackTrace();
            h.send(500, "application/json; charset=utf-8", Http.GSON.toJson(env(500, e.toString(), null)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object api(Http h) throws Exception {
        switch (h.path) {
            case "/app/api/register/captcha": {
                String key = Http.token(), text = Http.random("abcdefghjkmnpqrstuvwxyz23456789", 5);
                captchas.put(key, text);
                lastCaptcha = key;
                return ok(map("key", key, "img", "data:image/png;base64," + b64(Pdfs.captcha(text))));
            }
            case "/app/api/shortMsg/send": {
                String tel = h.get("telephone");
                if (tel == null || !tel.matches("1\\d{10}")) return bad("手机号格式不正确");
                smsCodes.put(tel, Http.random("0123456789", 6));
                System.out.println("SMS to " + tel + ": " + smsCodes.get(tel));
                return env(200, "验证码已发送", null);
            }
            case "/app/api/login/register": return register(h);
            case "/app/api/login/password": {
                String account = h.get("account"), tel = h.get("telephone");
                User u = users.get(account != null ? account : tel);
                if (u == null) return env(307, "账号不存在", null);
                if (account != null ? !u.password.equalsIgnoreCase(String.valueOf(h.body("password"))) : !codeOk(smsCodes, tel, h.get("code")))
                    return env(306, account != null ? "密码错误" : "验证码错误", null);
                return env(200, "登录成功", profile(u, newToken(u, null)));
            }
            case "/app/api/reset/password": {
                User u = users.get(h.get("telephone"));
                if (u == null) return bad("账号不存在");
                if (!codeOk(smsCodes, u.account, h.get("code"))) return bad("短信验证码错误");
                if (h.get("password") == null || h.get("password").isEmpty()) return bad("请输入新密码");
                u.password = h.get("password").toLowerCase();
                return env(200, "密码重置成功", null);
            }
            case "/app/api/login/getUserInfo": {
                User u = userById(h.get("accountId"));
                if (u == null || !auth.authorized(u.id, h.get("mfsToken"))) return env(EXPIRED, "认证已失效，请重新登录", null);
                return env(200, "登录成功", profile(u, newToken(u, null)));
            }
            case "/api/app/version/get":
                return ok(map("version", version, "versionStr", "1.0." + version, "url", url() + "/download/elec-" + version + ".apk",
                        "updateContent", "新版本 " + version, "updateType", updateType, "status", 1, "clientType", "android"));
        }
        if (!h.path.startsWith("/app/api/") && !h.path.startsWith("/api/")) return null;
        Session s = sessions.get(String.valueOf(h.header("token")));
        if (s == null) return env(EXPIRED, "登录已过期，请重新登录", null);
        User u = s.user;
        switch (h.path) {
            case "/app/api/logout":
                sessions.remove(h.header("token"));
                tokenOfIdentity.remove(identity(u, s.ent));
                return env(200, "已退出登录", null);
            case "/api/user/editPassword":
                if (!u.password.equalsIgnoreCase(String.valueOf(h.body("oldPassword")))) return bad("原密码错误");
                u.password = h.body("password").toLowerCase();
                return env(200, "密码修改成功", null);
            case "/api/account/setIcon": {
                byte[] img = h.files.get("file");
                if (!Pdfs.isImage(img)) return bad("请上传图片");
                u.icon = b64(img);
                u.imgType = img[0] == (byte) 0x89 ? "png" : "jpg";
                return env(200, "头像已更新", null);
            }
            case "/app/api/emailMsgAlertGet": return ok(map("isOpen", u.alert));
            case "/api/user/emailMsgAlertSet":
                u.alert = Boolean.parseBoolean(h.get("isAlert"));
                return ok(null);
            case "/api/email/checkCode": {
                String mail = h.get("email");
                if (mail == null || !mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return bad("邮箱格式不正确");
                if ("2".equals(h.get("type")) && !mail.equals(u.mail)) return bad("该邮箱未绑定");
                mailCodes.put(mail, Http.random("0123456789", 6));
                System.out.println("Mail to " + mail + ": " + mailCodes.get(mail));
                return env(200, "验证码已发送至邮箱", null);
            }
            case "/api/user/bindEmail":
            case "/api/user/unbindEmail": {
                String mail = h.get("email");
                if (!codeOk(mailCodes, mail, h.get("checkCode"))) return bad("邮箱验证码错误");
                u.mail = h.path.endsWith("/bindEmail") ? mail : null;
                return env(200, u.mail == null ? "邮箱已解绑" : "邮箱已绑定", null);
            }
            case "/api/message/all": return messages(u, h);
            case "/api/message/getMessage":
                for (Message m : messages) {
                    if (m.id.equals(h.get("id")) && m.owner.equals(u.account)) {
                        Object reply = ok(map("hasRead", m.read, "message", message(m)));
                        m.read = true;
                        return reply;
                    }
                }
                return bad("消息不存在");
            case "/app/api/personal/signature": return ok(sealList(u.id, h.get("type")));
            case "/api/enterprise/stampHolder/all":
                return s.ent == null ? bad("请切换到企业身份") : ok(sealList(s.ent.id, "3"));
            case "/api/personal/setDefault":
            case "/api/enterprise/stampHolder/setDefault": {
                boolean ent = h.path.startsWith("/api/enterprise/");
                Seal seal = findSeal(ent ? (s.ent == null ? "" : s.ent.id) : u.id, h.get("id"));
                if (seal == null || (!ent && !seal.type.equals(h.get("type")))) return bad("签名或印章不存在");
                for (Seal o : seals) if (o.owner.equals(seal.owner) && o.type.equals(seal.type)) o.isDefault = o == seal;
                return env(200, "已设为默认", null);
            }
            case "/api/personal/delete": {
                Seal seal = findSeal(u.id, h.get("id"));
                if (seal == null || !seal.type.equals(h.get("type"))) return bad("签名或印章不存在");
                seals.remove(seal);
                if (seal.isDefault) {
                    for (Seal o : seals) {
                        if (o.owner.equals(u.id) && o.type.equals(seal.type)) {
                            o.isDefault = true;
                            break;
                        }
                    }
                }
                return env(200, "已删除", null);
            }
            case "/api/personal/upload/signature":
            case "/api/personal/upload/stamp": {
                String data = String.valueOf(h.get("base64"));
                byte[] img;
                try {
                    img = Base64.getMimeDecoder().decode(data.substring(data.indexOf(',') + 1));
                } catch (IllegalArgumentException e) {
                    img = null;
                }
                if (!Pdfs.isImage(img)) return bad("图片格式不正确");
                addSeal(u.id, h.path.endsWith("/signature") ? "1" : "2", img);
                return env(200, "上传成功", null);
            }
            case "/app/api/change/user": {
                String entId = h.get("enterpriseId");
                if (entId == null || entId.isEmpty()) return ok(profile(u, newToken(u, null)));
                Enterprise e = enterprises.get(entId);
                if (e == null || !e.members.contains(u.id)) return bad("您不是该企业的成员");
                return ok(profile(u, newToken(u, e)));
            }
            case "/app/api/get/digitalCertificate":
                return certInfo(h.get("certBase64"));
            case "/app/api/get/entCertificate":
                return s.ent == null ? bad("请切换到企业身份") : certInfo(s.ent.cert);
            case "/app/api/authenticate/uploadIdCard": {
                boolean back = "1".equals(h.get("type"));
                if (!Pdfs.isImage(h.files.get("file"))) return back ? env(391, "请上传清晰的身份证国徽面照片", null) : bad("请上传清晰的身份证人像面照片");
                // no OCR here: the fields come back as the server knows them, for the user to complete
                return ok(back ? map("timelimit", u.timelimit) : map("name", u.name, "idcard", u.idCard));
            }
            case "/app/api/user/v2/authenticate/mobile":
            case "/app/api/user/v2/authenticate/bankCard": {
                boolean bank = h.path.endsWith("bankCard");
                if (!Pdfs.isImage(h.files.get("file")) || !Pdfs.isImage(h.files.get("backFile"))) return bad("请上传身份证正反面照片");
                String err = identityError(u, h.get("identityName"), h.get("identityCard"));
                if (err == null && !bank && !u.account.equals(h.get("telephone"))) err = "手机号与身份信息不匹配";
                if (err == null && bank && !luhn(h.get("bankCard"))) err = "银行卡号不正确";
                if (err != null) return bad(err);
                if (bank) u.bankCard = h.get("bankCard");
                u.timelimit = h.get("timelimit");
                return verified(u, h, bank ? "3" : "2");
            }
            case "/app/api/user/check3Element/notfile": {
                String err = identityError(u, h.get("identityName"), h.get("identityCard"));
                if (err == null && !u.account.equals(h.get("telephone"))) err = "手机号与身份信息不匹配";
                if (err != null) return bad(err);
                u.threeElement = h.get("identityName") + "|" + h.get("identityCard");
                return env(200, "三要素核验通过", null);
            }
            case "/app/api/user/checkLiving":
                if (!(h.get("identityName") + "|" + h.get("identityCard")).equals(u.threeElement)) return bad("请先完成三要素核验");
                if (!Pdfs.isImage(h.files.get("file"))) return bad("未检测到人脸");
                return verified(u, h, "1");
            case "/api/enterprise/contractType/queryActive": return ok(contractTypes);
            case "/api/contract/uploadContract": {
                byte[] pdf = h.files.get("file");
                if (!Pdfs.isPdf(pdf)) return bad("仅支持上传PDF格式的合同文件");
                Upload up = new Upload();
                String id = "u" + next();
                up.pdf = pdf;
                up.name = h.fileNames.getOrDefault("file", id + ".pdf");
                up.images = publish("/files/" + id + "/", Pdfs.render(pdf));
                uploads.put(id, up);
                return ok(map("imgPath", "/files/" + id, "path", id + ".pdf", "originalPath", up.name));
            }
            case "/api/contract/file": {
                Upload up = uploads.get(String.valueOf(h.get("filePath")).replace("/files/", ""));
                return up == null ? bad("文件不存在") : ok(map("imgList", up.images));
            }
            case "/api/contract/designatePositionSign/save": return create(s, h.json);
            case "/app/api/contract/index/query": {
                List<Object> rows = new ArrayList<>();
                for (Contract c : mine(s)) {
                    Signer turn = turn(c, s);
                    String st = code(c, "3", "4", "5", "6", turn == null ? "2" : filled(c) ? "0" : "14");
                    rows.add(map("contractId", c.id, "contractName", c.name, "status", st, "initiatorEnterpriseName",
                            c.creatorEnt == null ? null : c.creatorEnt.name, "initiatorName", c.creator.name, "initiatorId", c.creator.id,
                            "enterpriseName", c.creatorEnt == null ? null : c.creatorEnt.name, "endTime", c.signExpirationTime));
                }
                return ok(rows);
            }
            case "/app/api/contract/query": return query(s, h);
        }
        if (h.path.startsWith("/api/contract/downfile/") || h.path.startsWith("/api/contract/evidence/")) {
            Contract c = contract(s, h.path.substring(h.path.lastIndexOf('/') + 1));
            if (c == null) return bad("合同不存在");
            if (h.path.startsWith("/api/contract/downfile/")) return c.pdf;
            List<String> lines = new ArrayList<>(List.of("Contract: " + c.name, "Contract no.: " + c.no, "Contract id: " + c.id,
                    "State: " + c.state, "SHA-256 of the signed file: " + hex(MessageDigest.getInstance("SHA-256").digest(c.pdf)), "", "Events:"));
            lines.addAll(c.events);
            return Pdfs.report("Evidence report of an e-signed contract, made " + now(), lines);
        }
        Contract c = contract(s, h.get("contractId"));
        if (c == null && !"/api/contract/undo".equals(h.path)) return bad("合同不存在");
        Signer turn = c == null ? null : turn(c, s);
        switch (h.path) {
            case "/app/api/contract/preview": {
                List<Object> boxes = new ArrayList<>();
                String kind = s.ent != null ? "3" : "1";
                if (turn != null) {
                    for (JsonObject b : turn.boxes) {
                        boxes.add(map("page", String.valueOf(b.get("page").getAsInt() + 1), "seal_x", b.get("positionX").getAsDouble(),
                                "seal_y", b.get("positionY").getAsDouble(), "name", str(b, "name"), "type", b.get("signType").getAsInt()));
                    }
                    if (!turn.boxes.isEmpty()) kind = turn.boxes.get(0).get("signType").getAsString();
                }
                Seal def = null;
                for (Seal o : seals) if (o.isDefault && o.type.equals(kind) && o.owner.equals("3".equals(kind) ? (s.ent == null ? "" : s.ent.id) : u.id)) def = o;
                return ok(map("imgList", c.images, "editFlag", !c.fields.isEmpty() && "signing".equals(c.state), "sealList", boxes,
                        "defaultSeal", def == null ? null : map("id", def.id, "type", def.type, "sealBase64", dataUri(def.image)), "signWillSetting", ""));
            }
            case "/app/api/contract/detail": {
                List<Object> pojos = new ArrayList<>();
                for (Signer g : c.signers) {
                    String st = "2".equals(g.status) && "complete".equals(c.state) ? "3" : g.status;
                    pojos.add(map("enterpriseName", g.type == 2 ? g.entName : null, "remarks", g.remarks, "signedStatus", st,
                            "signedTime", g.time, "user", map("identityName", g.name)));
                }
                return ok(map("id", c.id, "contractName", c.name, "contractNo", c.no, "status", code(c, "3", "2", "4", "5", "1"),
                        "signedStatus", signedStatus(c, s, turn), "signExpirationTime", c.signExpirationTime, "type", c.type,
                        "initiateTime", c.initiateTime, "finishTime", c.finishTime, "hasVerify", !c.fields.isEmpty() && "signing".equals(c.state),
                        "initiator", initiator(c), "contractSignaturePojos", pojos));
            }
            case "/api/contract/hasUndo": return ok(map("flag", undoable(c, s) ? "1" : "0"));
            case "/api/contract/undo": {
                int n = 0;
                for (JsonElement id : h.json.has("contractIdList") ? h.json.getAsJsonArray("contractIdList") : new JsonArray()) {
                    Contract o = contract(s, id.getAsString());
                    if (o == null || !undoable(o, s)) continue;
                    o.state = "withdrawn";
                    for (Signer g : o.signers) if ("0".equals(g.status)) g.status = "6";
                    event(o, s, "withdrew the contract");
                    notifyParties(o, "合同已撤回", "《" + o.name + "》已被发起方撤回。", u);
                    n++;
                }
                return n == 0 ? bad("合同无法撤回") : env(200, "合同已撤回", null);
            }
            case "/api/contract/sign/refused": {
                if (turn == null) return bad("当前无法拒签该合同");
                turn.status = "5";
                turn.time = now();
                turn.remarks = h.get("refuseVal");
                c.state = "refused";
                event(c, s, "refused to sign: " + turn.remarks);
                notifyParties(c, "合同被拒签", turn.name + " 拒签了《" + c.name + "》，原因：" + turn.remarks, u);
                return env(200, "已拒签", null);
            }
            case "/api/contract/hasFieldData": return filled(c) ? env(200, "合同内容已填写", null) : bad("请先完善合同内容");
            case "/app/api/contract/get/template/data": {
                List<Object> rows = new ArrayList<>();
                for (Map.Entry<String, String> f : c.fields.entrySet()) {
                    rows.add(map("templateBusinessWidgetName", f.getKey(), "templateBusinessWidgetValue", f.getValue(),
                            "editable", "signing".equals(c.state), "modified", !f.getValue().equals(c.original.get(f.getKey())), "type", fieldType(f.getKey())));
                }
                return ok(map("result", rows));
            }
            case "/api/contract/sava/contractPdfPartyA":
            case "/api/contract/sava/contractPdfPartyB":
            case "/api/contract/sava/contractPdf": {
                if (!"signing".equals(c.state)) return bad("合同已不可修改");
                JsonObject row = JsonParser.parseString(String.valueOf(h.get("row"))).getAsJsonObject();
                Map<String, String> changed = new LinkedHashMap<>();
                for (String name : row.keySet()) if (c.fields.containsKey(name)) changed.put(name, str(row, name));
                c.fields.putAll(changed);
                c.pdf = Pdfs.fill(c.pdf, changed);
                publish(c);
                event(c, s, "filled in the fields " + changed.keySet());
                return h.path.endsWith("/contractPdf") || filled(c) ? env(200, "合同内容已保存", null) : bad("合同内容未填写完整");
            }
            case "/app/api/contract/v2/sealAndHash": {
                if (turn == null) return bad("当前不是您的签署顺序");
                if (!filled(c)) return bad("请先完善合同内容");
                String cert = str(h.json, "cert_base64");
                if (cert == null || !cert.equals(auth.certOf(u.id))) return bad("数字证书无效");
                JsonObject a = h.json.getAsJsonArray("sealList").get(0).getAsJsonObject();
                Seal seal = findSeal(u.id, str(a, "seal_id"));
                if (seal == null) return bad("签名或印章不存在");
                byte[] pdf = stamp(c.pdf, a, seal);
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(pdf);
                pending.put(c.id + "/" + u.id, new Object[]{pdf, hash, cert, str(a, "page_no"), seal.id});
                return ok(map("hash_data", b64(hash)));
            }
            case "/app/api/contract/hashToPdf": {
                Object[] p = pending.remove(c.id + "/" + u.id);
                if (turn == null || p == null) return bad("请先获取待签署摘要");
                X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode((String) p[2])));
                if (!verify(cert, (byte[]) p[1], h.get("signData"))) return bad("签名验证失败");
                c.pdf = (byte[]) p[0];
                event(c, s, "signed page " + p[3] + " with seal " + p[4] + ", signature verified with certificate "
                        + cert.getSerialNumber().toString(16) + " (" + cert.getSubjectX500Principal() + ")");
                if ("1".equals(h.get("flag"))) done(c, turn, s);
                publish(c);
                return env(200, "签署成功", null);
            }
            case "/app/api/contract/sign": {
                if (turn == null || s.ent == null) return bad("当前不是您的签署顺序");
                if (!filled(c)) return bad("请先完善合同内容");
                byte[] pdf = c.pdf;
                for (JsonElement e : h.json.getAsJsonArray("sealList")) {
                    JsonObject a = e.getAsJsonObject();
                    Seal seal = findSeal(s.ent.id, str(a, "seal_id"));
                    if (seal == null) seal = findSeal(u.id, str(a, "seal_id"));
                    if (seal == null) return bad("签名或印章不存在");
                    pdf = stamp(pdf, a, seal);
                    event(c, s, "stamped page " + str(a, "page_no") + " with seal " + seal.id);
                }
                c.pdf = pdf;
                done(c, turn, s);
                publish(c);
                return env(200, "签署成功", null);
            }
        }
        return env(404, "接口不存在: " + h.path, null);
    }

    private Object register(Http h) {
        String tel = h.get("telephone"), pw = h.get("password"), text = captchas.get(String.valueOf(h.get("codeKey")));
        if (tel == null || !tel.matches("1\\d{10}")) return bad("手机号格式不正确");
        if (users.containsKey(tel)) return bad("该手机号已注册");
        if (pw == null || pw.isEmpty()) return bad("请输入密码");
        if (text == null || !text.equalsIgnoreCase(h.get("code"))) return bad("图形验证码错误");
        if (!codeOk(smsCodes, tel, h.get("shortMsg"))) return bad("短信验证码错误");
        captchas.remove(h.get("codeKey"));
        User u = new User();
        u.id = next();
        u.account = tel;
        u.password = pw.toLowerCase();
        u.name = h.get("realName");
        users.put(tel, u);
        return env(200, "注册成功", null);
    }

    private static boolean codeOk(Map<String, String> codes, String to, String code) {
        if (code == null || to == null || !code.equals(codes.get(to))) return false;
        codes.remove(to);
        return true;
    }

    /** A new session token for the identity (the user, or the user acting for an enterprise); the old one stops working. */
    private String newToken(User u, Enterprise e) {
        Session s = new Session();
        s.user = u;
        s.ent = e;
        String token = Http.token(), old = tokenOfIdentity.put(identity(u, e), token);
        if (old != null) sessions.remove(old);
        sessions.put(token, s);
        return token;
    }

    private static String identity(User u, Enterprise e) {
        return u.id + "/" + (e == null ? "" : e.id);
    }

    private Map<String, Object> profile(User u, String token) {
        List<Object> ents = new ArrayList<>();
        for (Enterprise e : enterprises.values()) {
            if (e.members.contains(u.id)) {
                ents.add(map("enterpriseId", e.id, "enterpriseName", e.name, "enterpriseIsAuth", true, "enterpriseIconBase64", null,
                        "enterpriseUserRegisterDate", now()));
            }
        }
        return map("token", token, "account", u.account, "id", u.id, "identityName", u.name, "identityCard", u.idCard,
                "telephone", u.account, "isAuthenticated", u.verified, "authType", u.authType, "mail", u.mail, "iconBase64", u.icon,
                "imgType", u.imgType, "bankCard", u.bankCard, "identityCardPath", null, "enterpDTOList", ents);
    }

    private Object messages(User u, Http h) {
        List<Object> mine = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) if (messages.get(i).owner.equals(u.account)) mine.add(message(messages.get(i)));
        int num = Math.max(1, Integer.parseInt(h.params.getOrDefault("pageNum", "1")));
        int size = Math.max(1, Integer.parseInt(h.params.getOrDefault("pageSize", "10")));
        return ok(page(mine, num, size));
    }

    private static Map<String, Object> page(List<Object> rows, int num, int size) {
        int from = Math.min(rows.size(), (num - 1) * size);
        return map("data", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))), "dataCount", rows.size(),
                "pageCount", (rows.size() + size - 1) / size, "pageNum", num, "pageSize", size);
    }

    private static Map<String, Object> message(Message m) {
        return map("id", m.id, "title", m.title, "content", m.content, "sendBy", m.sendBy, "createdTime", m.time, "isRead", m.read);
    }

    private void send(String to, String title, String content, String from) {
        Message m = new Message();
        m.id = next();
        m.owner = to;
        m.title = title;
        m.content = content;
        m.sendBy = from;
        m.time = now();
        messages.add(m);
    }

    /** A message to every party of the contract except the one who acted (to all when actor is null). */
    private void notifyParties(Contract c, String title, String content, User actor) {
        List<String> to = new ArrayList<>();
        to.add(c.creator.account);
        for (Signer g : c.signers) if (!to.contains(g.tel)) to.add(g.tel);
        if (actor != null) to.remove(actor.account);
        for (String tel : to) send(tel, title, content, actor == null ? "电子签" : actor.name);
    }

    private void addSeal(String owner, String type, byte[] image) {
        Seal seal = new Seal();
        seal.id = next();
        seal.owner = owner;
        seal.type = type;
        seal.image = image;
        seal.isDefault = true;
        for (Seal o : seals) if (o.owner.equals(owner) && o.type.equals(type) && o.isDefault) seal.isDefault = false;
        seals.add(seal);
    }

    private Seal findSeal(String owner, String id) {
        for (Seal o : seals) if (o.owner.equals(owner) && o.id.equals(id)) return o;
        return null;
    }

    private List<Object> sealList(String owner, String type) {
        List<Object> list = new ArrayList<>();
        for (Seal o : seals) {
            if (o.owner.equals(owner) && o.type.equals(type)) list.add(map("id", o.id, "type", o.type, "base64", dataUri(o.image), "isDefault", o.isDefault));
        }
        return list;
    }

    private static String dataUri(byte[] image) {
        return (image[0] == (byte) 0x89 ? "image/png" : "image/jpeg") + ";base64," + b64(image);
    }

    private Object verified(User u, Http h, String authType) {
        u.name = h.get("identityName");
        u.idCard = h.get("identityCard");
        u.verified = true;
        u.authType = authType;
        return env(200, "实名认证成功", map("shaPW", u.password));
    }

    /** Checks a name and a resident ID number (18 characters with its check character). */
    private static String identityError(User u, String name, String id) {
        if (name == null || name.trim().length() < 2) return "请输入真实姓名";
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return "身份证号码格式不正确";
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) return "身份证号码校验失败";
        return null;
    }

    private static boolean luhn(String card) {
        if (card == null || !card.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < card.length(); i++) {
            int d = card.charAt(card.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    private Object certInfo(String certBase64) {
        try {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode(String.valueOf(certBase64))));
            X500Name dn = X500Name.getInstance(cert.getSubjectX500Principal().getEncoded());
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return ok(map("name", rdn(dn, BCStyle.CN), "card", rdn(dn, BCStyle.SERIALNUMBER), "certSn", cert.getSerialNumber().toString(16).toUpperCase(),
                    "certDn", dn.toString(), "beginTime", f.format(cert.getNotBefore()), "endTime", f.format(cert.getNotAfter()),
                    "createdTime", f.format(new Date())));
        } catch (Exception e) {
            return bad("证书无法解析");
        }
    }

    private static String rdn(X500Name dn, org.spongycastle.asn1.ASN1ObjectIdentifier type) {
        return dn.getRDNs(type).length == 0 ? null : IETFUtils.valueToString(dn.getRDNs(type)[0].getFirst().getValue());
    }

    private Object create(Session s, JsonObject j) throws Exception {
        Upload up = uploads.get(String.valueOf(str(j, "path")).replace(".pdf", ""));
        if (up == null) return bad("请先上传合同文件");
        if (str(j, "contractName") == null || str(j, "contractName").isEmpty()) return bad("请输入合同主题");
        Contract c = new Contract();
        c.id = next();
        c.no = str(j, "contractNo") == null || str(j, "contractNo").isEmpty() ? "HT" + LocalDate.now().toString().replace("-", "") + c.id : str(j, "contractNo");
        c.name = str(j, "contractName");
        c.type = str(j, "type");
        c.creator = s.user;
        c.creatorEnt = s.ent;
        c.initiateTime = now();
        c.signExpirationTime = str(j, "signExpirationTime");
        c.endTime = str(j, "contractEndTime");
        c.ordered = j.has("hasSignOrderly") && j.get("hasSignOrderly").getAsBoolean();
        c.pdf = up.pdf;
        c.original = Pdfs.fields(up.pdf);
        c.fields.putAll(c.original);
        Signer me = new Signer();
        me.name = s.user.name;
        me.tel = s.user.account;
        me.type = s.ent == null ? 1 : 2;
        me.entName = s.ent == null ? null : s.ent.name;
        me.serial = str(j, "serialNum");
        c.signers.add(me);
        for (JsonElement e : JsonParser.parseString(String.valueOf(str(j, "signArr"))).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Signer g = new Signer();
            g.name = str(o, "signer");
            g.tel = str(o, "signerTel");
            g.type = o.get("type").getAsInt();
            g.entName = g.type == 2 ? str(o, "signerEnterpriseId") : null;
            g.serial = str(o, "serialNum");
            if (g.tel == null || !g.tel.matches("1\\d{10}")) return bad("签署人手机号不正确");
            c.signers.add(g);
        }
        if (j.has("templateSignerPolicyList")) {
            for (JsonElement e : j.getAsJsonArray("templateSignerPolicyList")) {
                for (Signer g : c.signers) if (g.serial != null && g.serial.equals(str(e.getAsJsonObject(), "serialNum"))) g.boxes.add(e.getAsJsonObject());
            }
        }
        contracts.put(c.id, c);
        publish(c);
        event(c, s, "created the contract from " + up.name + " with " + c.signers.size() + " signers" + (c.ordered ? " in order" : ""));
        notifyParties(c, "待签署合同", "您有一份待签署的合同《" + c.name + "》。", s.user);
        return env(200, "合同已发起", c.id);
    }

    private Object query(Session s, Http h) {
        String view = String.valueOf(h.get("contractViewType")), name = h.get("contractName");
        List<Object> rows = new ArrayList<>();
        for (Contract c : mine(s)) {
            Signer turn = turn(c, s);
            boolean signing = "signing".equals(c.state);
            boolean in;
            switch (view) {
                case "signByMe": in = turn != null; break;
                case "signByOther": in = signing && turn == null; break;
                case "willExpire": in = signing && c.signExpirationTime != null && c.signExpirationTime.length() >= 10
                        && LocalDate.parse(c.signExpirationTime.substring(0, 10)).isBefore(LocalDate.now().plusDays(7)); break;
                case "finished": in = "complete".equals(c.state); break;
                case "refused": in = "refused".equals(c.state); break;
                case "undo": in = "withdrawn".equals(c.state); break;
                case "all": in = true; break;
                default: in = false;
            }
            if (!in || (name != null && !name.isEmpty() && !c.name.contains(name))) continue;
            rows.add(map("id", c.id, "contractName", c.name, "contractNo", c.no, "status", code(c, "3", "2", "4", "5", turn != null && !filled(c) ? "14" : "1"),
                    "signedStatus", signedStatus(c, s, turn), "initiator", initiator(c), "initiatorEnt", c.creatorEnt == null ? null : c.creatorEnt.name,
                    "initiatorId", c.creator.id, "signExpirationTime", c.signExpirationTime, "initiateTime", c.initiateTime,
                    "finishTime", c.finishTime, "type", c.type));
        }
        int num = Math.max(1, Integer.parseInt(String.valueOf(h.get("pageNum"))));
        Map<String, Object> page = page(rows, num, Math.max(1, Integer.parseInt(String.valueOf(h.get("pageSize")))));
        page.put("title", view);
        return ok(page);
    }

    /** The contract's state as one endpoint spells it: complete, expired, refused, withdrawn, in progress. */
    private static String code(Contract c, String complete, String expired, String refused, String withdrawn, String signing) {
        switch (c.state) {
            case "complete": return complete;
            case "expired": return expired;
            case "refused": return refused;
            case "withdrawn": return withdrawn;
            default: return signing;
        }
    }

    private static String signedStatus(Contract c, Session s, Signer turn) {
        if (turn != null) return "0";
        if (!"signing".equals(c.state)) return code(c, "3", "4", "5", "6", "1");
        for (Signer g : c.signers) if (matches(g, s) && "2".equals(g.status)) return "2";
        return "1";
    }

    private static Map<String, Object> initiator(Contract c) {
        return map("identityName", c.creator.name, "enterpriseName", c.creatorEnt == null ? null : c.creatorEnt.name,
                "id", c.creator.id, "telephone", c.creator.account);
    }

    private static boolean matches(Signer g, Session s) {
        if (s.ent == null) return g.type == 1 && s.user.account.equals(g.tel);
        return g.type == 2 && (s.ent.name.equals(g.entName) || s.ent.id.equals(g.entName));
    }

    /** The identity's signer row if it may sign now (in order, when the contract is signed in order). */
    private static Signer turn(Contract c, Session s) {
        if (!"signing".equals(c.state)) return null;
        for (Signer g : c.signers) {
            if (!"0".equals(g.status)) continue;
            if (matches(g, s)) return g;
            if (c.ordered) return null;
        }
        return null;
    }

    /** A form field's format rule, named by its name: e-mail "2", phone "3", ID number "4", date "5", else text "1". */
    private static String fieldType(String name) {
        String n = name.toLowerCase();
        if (n.contains("邮箱") || n.contains("mail")) return "2";
        if (n.contains("电话") || n.contains("手机") || n.contains("phone")) return "3";
        if (n.contains("身份证") || n.contains("idcard")) return "4";
        return n.contains("日期") || n.contains("date") ? "5" : "1";
    }

    private static boolean filled(Contract c) {
        for (String v : c.fields.values()) if (v == null || v.isEmpty()) return false;
        return true;
    }

    private static boolean undoable(Contract c, Session s) {
        return "signing".equals(c.state) && c.creator == s.user && c.creatorEnt == s.ent;
    }

    /** The contracts the identity started or is a signer of, newest first; expired ones are marked on the way. */
    private List<Contract> mine(Session s) {
        List<Contract> list = new ArrayList<>();
        for (Contract c : contracts.values()) if (contract(s, c.id) != null) list.add(0, c);
        return list;
    }

    private Contract contract(Session s, String id) {
        Contract c = id == null ? null : contracts.get(id);
        if (c == null) return null;
        boolean party = c.creator == s.user && c.creatorEnt == s.ent;
        for (Signer g : c.signers) party |= matches(g, s);
        if (!party) return null;
        if ("signing".equals(c.state) && c.signExpirationTime != null && c.signExpirationTime.length() >= 10
                && LocalDate.parse(c.signExpirationTime.substring(0, 10)).isBefore(LocalDate.now())) {
            c.state = "expired";
            for (Signer g : c.signers) if ("0".equals(g.status)) g.status = "4";
            c.events.add(now() + "  signing period ended");
        }
        return c;
    }

    private void event(Contract c, Session s, String what) {
        c.events.add(now() + "  " + s.user.name + " (" + s.user.account + (s.ent == null ? "" : ", for " + s.ent.name) + ") " + what);
    }

    /** A signer has finished: the contract completes when everyone has signed. */
    private void done(Contract c, Signer me, Session s) {
        me.status = "2";
        me.time = now();
        event(c, s, "finished signing");
        for (Signer g : c.signers) if (!"2".equals(g.status)) {
            notifyParties(c, "合同签署进度", me.name + " 已签署《" + c.name + "》。", s.user);
            return;
        }
        c.state = "complete";
        c.finishTime = now();
        c.events.add(c.finishTime + "  all parties have signed; contract complete");
        notifyParties(c, "合同已完成", "《" + c.name + "》已由各方签署完成。", null);
    }

    private static boolean verify(X509Certificate cert, byte[] data, String signature) {
        try {
            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initVerify(cert.getPublicKey());
            sig.update(data);
            return sig.verify(Base64.getMimeDecoder().decode(String.valueOf(signature)));
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] stamp(byte[] pdf, JsonObject a, Seal seal) throws IOException {
        return Pdfs.stamp(pdf, Integer.parseInt(str(a, "page_no")) - 1, Float.parseFloat(str(a, "seal_x")), Float.parseFloat(str(a, "seal_y")),
                Float.parseFloat(str(a, "width")), Float.parseFloat(str(a, "height")), seal.image);
    }

    /** Renders the contract's current file into page images under a new path. */
    private void publish(Contract c) throws IOException {
        for (String p : c.images) files.remove(p);
        c.images = publish("/files/c" + c.id + "/" + (++c.version) + "/", Pdfs.render(c.pdf));
    }

    private List<String> publish(String prefix, List<byte[]> pages) {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            paths.add(prefix + "page" + (i + 1) + ".png");
            files.put(paths.get(i), pages.get(i));
        }
        return paths;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
