/*
 * Stand-in for the pay SDK's sync server (/sync/login, /sync/logout, /sync/v2/charge,
 * /sync/v2/charge/notify) and for the game server's pages (statistics.php, service.php),
 * which cannot be had here. One HTTP server on loopback; the code's host names reach it
 * through the JVM's http.proxyHost/http.proxyPort (proxyHere). It keeps users, logins,
 * orders and what the pages were sent, in memory.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {
    /** user code -> the IMSI it was given to */
    public final Map<String, String> users = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** login id -> what the login sent, with logoutTime once logged out */
    public final Map<Long, Map<String, String>> logins = Collections.synchronizedMap(new LinkedHashMap<Long, Map<String, String>>());
    /** order number -> what the charge sent, with what its notify sent */
    public final Map<String, Map<String, String>> orders = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());
    /** "METHOD url [body]" for each request to the game server's pages */
    public final List<String> pages = Collections.synchronizedList(new ArrayList<String>());
    /** requests answered, and requests being answered */
    public final AtomicInteger answered = new AtomicInteger();
    public final AtomicInteger busy = new AtomicInteger();

    private final HttpServer http;

    public StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void proxyHere() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        busy.incrementAndGet();
        try {
            String query = exchange.getRequestURI().getRawQuery();
            String body = read(exchange.getRequestBody());
            String page = exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body);
            String answer = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    form(query != null ? query : body), page);
            byte[] bytes = (answer != null ? answer : "not found").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer != null ? 200 : 404, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } finally {
            answered.incrementAndGet();
            busy.decrementAndGet();
        }
    }

    private synchronized String answer(String method, String path, Map<String, String> p, String page) {
        String takes = path.equals("/sync/v2/charge") ? "GET" : "POST";
        if (path.startsWith("/sync/") && !method.equals(takes)) {
            return "{\"result\":-1,\"msg\":\"" + path + " takes " + takes + "\"}";
        }
        switch (path) {
        case "/sync/login": {
            if (p.get("appid") == null || p.get("imsi") == null) {
                return "{\"result\":-1,\"msg\":\"appid and imsi are needed\"}";
            }
            String usercode = p.get("usercode");
            if (usercode == null || !users.containsKey(usercode)) {
                usercode = "U" + (users.size() + 1);
                users.put(usercode, p.get("imsi"));
            }
            long id = logins.size() + 1;
            logins.put(id, p);
            return "{\"result\":0,\"usercode\":\"" + usercode + "\",\"id\":" + id + "}";
        }
        case "/sync/logout": {
            Map<String, String> login = logins.get(toLong(p.get("id")));
            if (login == null || login.containsKey("logoutTime")) {
                return "{\"result\":-1,\"msg\":\"no such login\"}";
            }
            login.put("logoutTime", p.get("logoutTime"));
            return "{\"result\":0}";
        }
        case "/sync/v2/charge": {
            float paid;
            try {
                paid = Float.parseFloat(p.get("paid"));
            } catch (RuntimeException e) {
                paid = 0;
            }
            if (!(paid > 0)) {
                return "{\"result\":-2,\"msg\":\"paid must be more than 0\"}";
            }
            String orderNo = "R" + (10000 + orders.size() + 1);
            orders.put(orderNo, p);
            return "{\"result\":0,\"msg\":\"" + orderNo + "\"}";
        }
        case "/sync/v2/charge/notify": {
            Map<String, String> order = orders.get(p.get("orderNo"));
            if (order == null) {
                return "{\"result\":-1,\"msg\":\"no such order\"}";
            }
            order.putAll(p);
            return "{\"result\":0}";
        }
        case "/statistics.php":
        case "/service.php":
            pages.add(page);
            return "ok";
        default:
            return null;
        }
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static Map<String, String> form(String form) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
