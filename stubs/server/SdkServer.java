// Stand-in for the SDK's own server, on loopback: answers computed from what it is sent and from its data files in stubs/server/.
package server;

import com.ad.goply.letag.ad.toolbiz.RequestCountry;
import com.norvilor.UrlConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * POST /api/Gp/index: ad_config.json as hex of DES/CBC/PKCS5Padding (key and IV "ADCONFIG").
 * /api/Advert/gmgADIssue2: sprinkle_ads.json, each "image" path ("/img/<file>") made a full URL here.
 * GET /img/<file>: that file of stubs/server/.
 * /Api/Pay/report_pay_result: records the posted android_id as paid, {"status":1}.
 * /Api/Pay/get_pay_result: {"status":1} for a recorded android_id, else {"status":0}.
 * /json: {"status":"success","countryCode":<setCountryCode, default "US">}.
 * Any other path: {"status":1}. Every request body is kept by path (received).
 */
public class SdkServer {
    private static final Path DIR = Paths.get("stubs", "server");

    private final HttpServer http;
    private final Map<String, List<String>> bodies = new HashMap<String, List<String>>();
    private final Set<String> paidDevices = new HashSet<String>();
    private volatile String countryCode = "US";

    private SdkServer(HttpServer http) {
        this.http = http;
    }

    public static SdkServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final SdkServer server = new SdkServer(http);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.handle(exchange);
            }
        });
        http.start();
        return server;
    }

    private String host() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    /** Call right after ShowApi.init / AdApi.init (init resets the hosts). */
    public void pointSdkAtServer() {
        UrlConfig.getInstance().setURL_HOST_1(host());
        UrlConfig.getInstance().setURL_HOST_3(host());
        UrlConfig.getInstance().urlHostManager();
        RequestCountry.getInstance().lookupUrl = "http://" + host() + "/json";
    }

    /** The bodies sent to path, in order. */
    public synchronized List<String> received(String path) {
        List<String> list = bodies.get(path);
        return list == null ? Collections.<String>emptyList() : new ArrayList<String>(list);
    }

    public void setCountryCode(String code) {
        countryCode = code;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        synchronized (this) {
            if (!bodies.containsKey(path)) {
                bodies.put(path, new ArrayList<String>());
            }
            bodies.get(path).add(body);
        }
        try {
            if (path.startsWith("/img/")) {
                Path file = DIR.resolve(Paths.get(path.substring(5)).getFileName());
                reply(exchange, 200, "image/png", Files.readAllBytes(file));
                return;
            }
            String answer;
            if (path.equals("/api/Gp/index")) {
                answer = encrypt(new String(Files.readAllBytes(DIR.resolve("ad_config.json")), StandardCharsets.UTF_8));
            } else if (path.equals("/api/Advert/gmgADIssue2")) {
                JSONObject ads = new JSONObject(new String(Files.readAllBytes(DIR.resolve("sprinkle_ads.json")), StandardCharsets.UTF_8));
                JSONArray data = ads.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    data.getJSONObject(i).put("image", "http://" + host() + data.getJSONObject(i).getString("image"));
                }
                answer = ads.toString();
            } else if (path.equals("/Api/Pay/report_pay_result")) {
                synchronized (this) {
                    paidDevices.add(androidId(body));
                }
                answer = "{\"status\":1}";
            } else if (path.equals("/Api/Pay/get_pay_result")) {
                boolean paid;
                synchronized (this) {
                    paid = paidDevices.contains(androidId(body));
                }
                answer = paid ? "{\"status\":1}" : "{\"status\":0}";
            } else if (path.equals("/json")) {
                answer = new JSONObject().put("status", "success").put("countryCode", countryCode).toString();
            } else {
                answer = "{\"status\":1}";
            }
            reply(exchange, 200, "text/plain; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            reply(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** android_id of a JSON body or of a form body (k=v&k=v). */
    private static String androidId(String body) throws Exception {
        if (body.trim().startsWith("{")) {
            return new JSONObject(body).optString("android_id");
        }
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && URLDecoder.decode(kv[0], "UTF-8").equals("android_id")) {
                return URLDecoder.decode(kv[1], "UTF-8");
            }
        }
        return "";
    }

    private static String encrypt(String text) throws Exception {
        byte[] key = "ADCONFIG".getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                new IvParameterSpec(key));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }
}
