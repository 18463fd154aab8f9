package oaserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the OA server (the real one can't be had here). It holds the users of users.tsv
 * beside it and answers the app's form POSTs to /app, the request named in the header "type".
 * Codes and links that the real server sends by SMS or mail are printed on the console.
 * Run from the project's root: java stubs/server/oaserver/OaServer.java PORT
 */
public class OaServer {
    private final HttpServer http;
    private final List<String[]> users = new ArrayList<>();
    /** msgNum -> {mobile or mail, code}, for the codes sent and not yet used. */
    public final Map<String, String[]> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public OaServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/server/oaserver/users.tsv"))) {
            if (!line.startsWith("#")) {
                users.add(line.split("\t"));
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/app", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("OA stand-in listening on 127.0.0.1:" + new OaServer(Integer.parseInt(args[0])).port());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String reply;
        synchronized (this) {
            reply = answer(String.valueOf(exchange.getRequestHeaders().getFirst("type")), form);
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String type, Map<String, String> form) {
        switch (type) {
            case "UserLoginCheckByMobile":
            case "UserResetPwdByMobile":
                return sendCode(find(3, form.get("mobile")), form.get("mobile"), "短信");
            case "UserResetPwdByMail":
                return sendCode(find(4, form.get("mail")), form.get("mail"), "邮件");
            case "UserLoginForApp": {
                String[] user = find(3, form.get("user.mobile"));
                return !useCode(form.get("user.msgNum"), form.get("user.mobile"), form.get("user.checkCode")) ? error("1", "验证码错误")
                        : user == null ? error("2", "用户不存在") : login(user);
            }
            case "UserLoginForAppWithLoginName": {
                String[] user = find(1, form.get("loginName"));
                return user == null ? error("2", "用户不存在")
                        : !user[2].equals(form.get("password")) ? error("3", "密码错误") : login(user);
            }
            case "UserResetPwd": {
                String target = form.containsKey("check.mobile") ? form.get("check.mobile") : form.get("check.mail");
                String[] user = find(form.containsKey("check.mobile") ? 3 : 4, target);
                if (!useCode(form.get("check.msgNum"), target, form.get("check.checkCode"))) {
                    return error("1", "验证码错误");
                }
                if (user == null || form.get("check.pwd") == null) {
                    return error("2", "用户不存在");
                }
                user[2] = form.get("check.pwd");
                return json(Map.of("errorCode", "0", "message", "密码已重置"));
            }
            case "UserChangeMobileByMailUrl": {
                String[] user = find(4, form.get("mail"));
                if (user == null) {
                    return error("2", "用户不存在");
                }
                System.out.println("邮件 -> " + user[4] + ": 更换手机号 http://oa.example/changeMobile?userId=" + user[0]
                        + "&key=" + UUID.randomUUID());
                return json(Map.of("errorCode", "0", "message", "邮件已发送"));
            }
            default:
                return error("9", "未知请求：" + type);
        }
    }

    private String[] find(int column, String value) {
        for (String[] user : users) {
            if (user[column].equals(value)) {
                return user;
            }
        }
        return null;
    }

    private String sendCode(String[] user, String target, String way) {
        if (user == null) {
            return error("2", "用户不存在");
        }
        String msgNum = UUID.randomUUID().toString();
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(msgNum, new String[]{target, code});
        System.out.println(way + " -> " + target + ": 验证码 " + code);
        return json(Map.of("errorCode", "0", "message", "验证码已发送", "obj", Map.of("msgNum", msgNum)));
    }

    /** True when the code was sent to target under msgNum; a code is used once. */
    private boolean useCode(String msgNum, String target, String code) {
        String[] sent = msgNum == null ? null : codes.get(msgNum);
        if (sent == null || !sent[0].equals(target) || !sent[1].equals(code)) {
            return false;
        }
        codes.remove(msgNum);
        return true;
    }

    private String login(String[] user) {
        Map<String, Object> obj = Map.of("token", UUID.randomUUID().toString(), "avatarFileId", "avatar-" + user[0],
                "qrCodeUrl", "http://oa.example/qrcode?userId=" + user[0]);
        Map<String, Object> su = Map.of("userId", user[0], "mobile", user[3], "mail", user[4], "userName", user[5],
                "nickName", user[6], "companyName", user[7]);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("errorCode", "0");
        reply.put("message", "登录成功");
        reply.put("url", "http://oa.example/index?userId=" + user[0]);
        reply.put("obj", obj);
        reply.put("SU", su);
        return json(reply);
    }

    private static String error(String code, String message) {
        return json(Map.of("errorCode", code, "message", message));
    }

    private static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
            }
            return out.append('}').toString();
        }
        return '"' + value.toString().replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
