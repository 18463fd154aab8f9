/*
 * The constructor turns each row of users.tsv that does not start with # into a string array, read
 * by column: 0 id, 1 login name, 2 password, 3 mobile, 4 mail, and 5 to 7 the user, nick and
 * company names. The HTTPS server listens on a free loopback port. Each client of the proxy port
 * gets its own thread, which reads the request head and, for a CONNECT, pipes bytes both ways to
 * that server whatever host was named. Each POST to /app is parsed as a URL-encoded form and
 * answered under a lock on this server, so one request at a time reads and changes the user rows
 * and the one-use codes. Replies are JSON in which every value, numbers included, is a string.
 */
package oaserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the OA server (the real one can't be had here). It holds the users of users.tsv
 * beside it and answers the app's form POSTs to /app, the request named in the header "type".
 * Codes and links that the real server sends by SMS or mail are printed on the console.
 * It speaks HTTPS only, with a certificate for the app's hosts made by keytool in KEYSTORE, and is
 * reached through PORT as an HTTPS proxy (CONNECT), which takes no plain HTTP.
 * Run from the project's root: java stubs/server/oaserver/OaServer.java PORT
 */
public class OaServer {
    public static final String KEYSTORE = "target/oa-server.p12";
    public static final String PASSWORD = "oa-server";
    private final HttpsServer https;
    private final ServerSocket proxy;
    private final List<String[]> users = new ArrayList<>();
    /** msgNum -> {mobile or mail, code}, for the codes sent and not yet used. */
    public final Map<String, String[]> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public OaServer(int port) throws Exception {
        for (String line : Files.readAllLines(Paths.get("stubs/server/oaserver/users.tsv"))) {
            if (!line.startsWith("#")) {
                users.add(line.split("\t"));
            }
        }
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.createContext("/app", this::handle);
        https.start();
        proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(this::accept).start();
    }

    public int port() {
        return proxy.getLocalPort();
    }

    public void stop() throws IOException {
        proxy.close();
        https.stop(0);
    }

    public static void main(String[] args) throws Exception {
        System.out.println("OA stand-in listening on 127.0.0.1:" + new OaServer(Integer.parseInt(args[0])).port());
    }

    private static SSLContext tls() throws Exception {
        Path store = Paths.get(KEYSTORE);
        if (!Files.exists(store)) {
            Files.createDirectories(store.getParent());
            new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                    "-keystore", KEYSTORE, "-storepass", PASSWORD, "-alias", "oa", "-keyalg", "RSA", "-validity", "3650",
                    "-dname", "CN=oa.example", "-ext", "SAN=dns:oa.example,dns:www.oa-server.example").inheritIO().start().waitFor();
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        return tls;
    }

    private void accept() {
        try {
            while (true) {
                Socket client = proxy.accept();
                new Thread(() -> tunnel(client)).start();
            }
        } catch (IOException closed) {
            // stopped
        }
    }

    /** Answers a CONNECT with a tunnel to the HTTPS server, and any other request with 403. */
    private void tunnel(Socket client) {
        try (Socket app = client; Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
            InputStream in = app.getInputStream();
            OutputStream out = app.getOutputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.append((char) b);
            }
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            new Thread(() -> {
                try {
                    in.transferTo(server.getOutputStream());
                    server.shutdownOutput();
                } catch (IOException closed) {
                    // the other side ended the tunnel
                }
            }).start();
            server.getInputStream().transferTo(out);
        } catch (IOException closed) {
            // the app or the server closed the tunnel
        }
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
                System.out.println("邮件 -> " + user[4] + ": 更换手机号 https://oa.example/changeMobile?userId=" + user[0]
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
                "qrCodeUrl", "https://oa.example/qrcode?userId=" + user[0]);
        Map<String, Object> su = Map.of("userId", user[0], "mobile", user[3], "mail", user[4], "userName", user[5],
                "nickName", user[6], "companyName", user[7]);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("errorCode", "0");
        reply.put("message", "登录成功");
        reply.put("url", "https://oa.example/index?userId=" + user[0]);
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
