package standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the app's two servers, on 127.0.0.1 only.
 * <ul>
 * <li>The data server (MainActivity.yijianUrl = base() + "/data"): serves the files of a folder;
 * "{base}" in a .json file becomes this data URL, so update.json can name the package here.</li>
 * <li>The user service (PersonalActivity.urlString = base() + "/user"): answers the form posts
 * cmd=register|getUser|updatePwd|updateMac|updateBuy with the words PersonalActivity reads, keeping
 * the users in memory.</li>
 * </ul>
 */
public class StandInServer {

    private static final String[] FIELDS = {"vip", "subject1", "subject2", "subject3", "subject4", "subject5",
            "subject6", "subject7", "subject8", "subject9", "subject10"};

    private final HttpServer server;
    private final File dataFolder;
    private final Map<String, Map<String, String>> users = new HashMap<>();

    /** Starts on a free port; dataFolder may lack update.json, and then no update is offered. */
    public StandInServer(File dataFolder) throws IOException {
        this.dataFolder = dataFolder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/data/", this::serveFile);
        server.createContext("/user", this::serveUser);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(dataFolder, exchange.getRequestURI().getPath().substring("/data/".length()));
        if (!file.isFile()) {
            reply(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        if (file.getName().endsWith(".json")) {
            body = new String(body, StandardCharsets.UTF_8).replace("{base}", base() + "/data")
                    .getBytes(StandardCharsets.UTF_8);
        }
        reply(exchange, 200, body);
    }

    private void serveUser(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange.getRequestBody());
        String answer;
        synchronized (users) {
            answer = answer(form);
        }
        reply(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    private String answer(Map<String, String> form) {
        String cmd = String.valueOf(form.get("cmd"));
        String name = form.get("name");
        Map<String, String> user = users.get(name);
        if ("register".equals(cmd)) {
            if (user != null) {
                return "oldUser";
            }
            if (name == null || name.isEmpty()) {
                return "registerFail";
            }
            user = new HashMap<>();
            user.put("name", name);
            user.put("password", form.get("password"));
            user.put("mac", "123");
            for (String field : FIELDS) {
                user.put(field, form.getOrDefault(field, "0"));
            }
            users.put(name, user);
            return "registerSuccess";
        }
        boolean known = user != null && user.get("password").equals(form.get("password"));
        switch (cmd) {
            case "getUser":
                if (!known) {
                    return "getUserFail";
                }
                JSONObject bean = new JSONObject();
                bean.putAll(user);
                bean.put("vip", Integer.parseInt(user.get("vip")));
                JSONObject reply = new JSONObject();
                reply.put("result", "success");
                reply.put("userList", new Object[]{bean});
                return reply.toJSONString();
            case "updatePwd":
                if (!known) {
                    return "updateFail";
                }
                user.put("password", form.get("newpassword"));
                return "updateSuccess";
            case "updateMac":
                if (!known) {
                    return "updateMacFail";
                }
                user.put("mac", form.get("mac"));
                return "updateMacSuccess";
            case "updateBuy":
                if (!known) {
                    return "updateBuyFail";
                }
                for (String field : FIELDS) {
                    user.put(field, form.getOrDefault(field, user.get(field)));
                }
                return "updateBuySuccess";
            default:
                return "unknownCmd";
        }
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        Map<String, String> form = new HashMap<>();
        for (String pair : out.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
