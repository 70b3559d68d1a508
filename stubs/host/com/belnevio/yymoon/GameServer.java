// Stand-in for the SDK's game server: the HTTPS endpoints that GameSDKConfig.getURL builds, on
// 127.0.0.1 at a free port, with accounts, sign-ins and what the game reports kept in memory.
// Its certificate is made once a run with the JDK's keytool, and the device trusts it as a real
// device trusts the real server's.
// Hashes and signs are checked as GameSDKConfig makes them, with the SDK hash of the key it hands out.
package com.belnevio.yymoon;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * handle takes the API name from the second path segment, decodes the form body and logs it under
 * that name. Under the server's lock it answers with any reply set by replyWith, or else with
 * answer, and sends 404 when that gives null. answer checks most endpoints' md5 hash or sign over
 * their values and SDK_HASH. signIn maps a fresh token to the user's sid, and a sid counts as
 * signed in while any token maps to it. newSid gives "S" plus 1000 and the user count, so the
 * first user is S1000. The login and com_gamesdk_p_asu replies are Base64 JSON.
 */
public class GameServer {
    public static final String GAME_ID = "7";
    public static final String GAME_CODE = "yymoon";
    public static final String PACK_ID = "ym01";
    public static final String SDK_HASH = "5f2b9c0d4e7a4b1c8d3e6f1a2b3c4d5e";

    private static class User {
        final String sid;
        String password;

        User(String sid, String password) {
            this.sid = sid;
            this.password = password;
        }
    }

    private static SSLContext tls;

    private final HttpsServer server;
    /** users by their account key: "acc:" e-mail, "guest:", "fb:" or "google:" id */
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> sidByToken = new HashMap<>();
    private final Map<String, List<Map<String, String>>> requests = new HashMap<>();
    private final Map<String, String> replies = new HashMap<>();
    private int orders = 0;

    public GameServer() throws Exception {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** A certificate for 127.0.0.1, which the device's HTTPS connections then trust. */
    private static synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            File store = File.createTempFile("gameserver", ".p12");
            store.delete();
            store.deleteOnExit();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "server", "-keyalg", "RSA", "-validity", "2", "-dname", "CN=127.0.0.1",
                    "-ext", "san=ip:127.0.0.1", "-keystore", store.getPath(), "-storepass", "gameserver")
                    .inheritIO().start();
            if (keytool.waitFor() != 0)
                throw new IllegalStateException("keytool failed");
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(store)) {
                keys.load(in, "gameserver".toCharArray());
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, "gameserver".toCharArray());
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return tls;
    }

    /** The SDK key the game passes to GameSDKProxy.init; its D part points at this server. */
    public String sdkKey(String googlePlayPublicKey) {
        JSONObject key = new JSONObject();
        try {
            key.put("P", GAME_ID + "." + GAME_CODE + "." + PACK_ID + "." + SDK_HASH + ".ven1");
            key.put("A", googlePlayPublicKey);
            key.put("F", "1500000000001.yymoon.fbsecret");
            key.put("D", "127.0.0.1:" + server.getAddress().getPort());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return SDK_HASH + "." + Base64.getEncoder().encodeToString(key.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** An e-mail account, as if it had signed up before. */
    public synchronized void addAccount(String email, String password) {
        users.put("acc:" + email, new User(newSid(), password));
    }

    /** From now on that endpoint answers with this body, as a failing server or a proxy's error page does. */
    public synchronized void replyWith(String api, String body) {
        replies.put(api, body);
    }

    /** The parameters of every request to that endpoint, oldest first. */
    public synchronized List<Map<String, String>> requests(String api) {
        return new ArrayList<>(requests.getOrDefault(api, new ArrayList<>()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        // path: /v2.1.0/<api>/wsh/android/sl/<game code>/ext
        String[] path = exchange.getRequestURI().getPath().split("/");
        String api = path.length > 2 ? path[2] : "";
        Map<String, String> p = parseForm(readAll(exchange.getRequestBody()));
        String reply;
        synchronized (this) {
            requests.computeIfAbsent(api, k -> new ArrayList<>()).add(p);
            reply = replies.containsKey(api) ? replies.get(api) : answer(api, p);
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private String answer(String api, Map<String, String> p) {
        switch (api) {
            case "login": {
                if (!md5(PACK_ID + p.get("account") + p.get("timestamp") + SDK_HASH).equals(p.get("sign")))
                    return base64(fail("Bad sign"));
                User user = users.get("acc:" + p.get("account"));
                if (user == null)
                    return base64(fail("No such account"));
                if (!user.password.equals(p.get("password")))
                    return base64(fail("Wrong password"));
                return base64(signIn(user));
            }
            case "com_gamesdk_p_asu": {
                if (!hashed(p, "pack", "acc", "pwd"))
                    return base64(fail("Bad hash"));
                if (users.containsKey("acc:" + p.get("acc")))
                    return base64(fail("This account is taken"));
                User user = new User(newSid(), p.get("pwd"));
                users.put("acc:" + p.get("acc"), user);
                return base64(signIn(user));
            }
            case "com_gamesdk_p_gsi":
                return hashed(p, "pack", "deviceID", "guestID") ? signIn("guest:" + p.get("guestID")) : fail("Bad hash");
            case "com_gamesdk_p_fsi":
                return hashed(p, "pack", "fbuid") ? signIn("fb:" + p.get("fbuid")) : fail("Bad hash");
            case "register": {
                String account = new String(Base64.getDecoder().decode(p.get("account")), StandardCharsets.UTF_8);
                if (!md5(PACK_ID + account + p.get("timestamp") + SDK_HASH).equals(p.get("sign")))
                    return fail("Bad sign");
                return signIn("google:" + account);
            }
            case "check_token":
                return p.get("sid") != null && p.get("sid").equals(sidByToken.get(p.get("token"))) ? ok() : fail("Token refused");
            case "com_gamesdk_p_lt":
                return ok();
            case "com_gamesdk_p_gpv": {
                // the hash is made over the purchase JSON, which is sent in Base64
                String purchase = new String(Base64.getDecoder().decode(p.get("purchaseInfo")), StandardCharsets.UTF_8);
                if (!md5(PACK_ID + p.get("sid") + p.get("serverID") + purchase + p.get("signature") + SDK_HASH).equals(p.get("hash")))
                    return fail("Bad hash");
                return signedIn(p.get("sid")) ? ok() : fail("Not signed in");
            }
            case "com_gamesdk_p_spr": {
                if (!hashed(p, "pack", "sid", "game", "serverID", "itemID", "payload"))
                    return fail("Bad hash");
                if (!signedIn(p.get("sid")))
                    return fail("Not signed in");
                String orderId = "SO" + (++orders);
                return json("code", "0", "msg", "", "orderId", orderId, "productId", p.get("itemID"),
                        "purchaseState", "0", "payload", p.get("payload"),
                        "signature", md5(orderId + p.get("itemID") + SDK_HASH));
            }
            case "com_gamesdk_p_ali": {
                if (!hashed(p, "pack", "sid", "account", "password"))
                    return fail("Bad hash");
                User user = userBySid(p.get("sid"));
                if (user == null)
                    return fail("Not signed in");
                if (users.containsKey("acc:" + p.get("account")))
                    return fail("This account is taken");
                users.put("acc:" + p.get("account"), user);
                user.password = p.get("password");
                return ok();
            }
            case "com_gamesdk_p_rep":
                if (!hashed(p, "pack", "sid", "serverID", "avatar", "content"))
                    return fail("Bad hash");
                return signedIn(p.get("sid")) ? ok() : fail("Not signed in");
            default:
                return null;
        }
    }

    /** Signs in the user under that key, creating it on its first sign-in. */
    private String signIn(String key) {
        User user = users.get(key);
        if (user == null) {
            user = new User(newSid(), "");
            users.put(key, user);
        }
        return signIn(user);
    }

    private String signIn(User user) {
        String token = UUID.randomUUID().toString();
        sidByToken.put(token, user.sid);
        return json("code", "0", "msg", "", "SDKToken", token, "SID", user.sid,
                "timestamp", String.valueOf(System.currentTimeMillis()));
    }

    private boolean signedIn(String sid) {
        return sid != null && sidByToken.containsValue(sid);
    }

    private User userBySid(String sid) {
        for (User user : users.values()) {
            if (user.sid.equals(sid) && signedIn(sid))
                return user;
        }
        return null;
    }

    private String newSid() {
        return "S" + (1000 + users.size());
    }

    /** hash = md5 of the named values, joined in that order, and the SDK hash */
    private static boolean hashed(Map<String, String> p, String... names) {
        StringBuilder raw = new StringBuilder();
        for (String name : names) {
            raw.append(p.getOrDefault(name, ""));
        }
        return md5(raw + SDK_HASH).equals(p.get("hash"));
    }

    private static String ok() {
        return json("code", "0", "msg", "");
    }

    private static String fail(String msg) {
        return json("code", "1", "msg", msg);
    }

    private static String json(String... namesAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                json.put(namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    private static String base64(String reply) {
        return Base64.getEncoder().encodeToString(reply.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
