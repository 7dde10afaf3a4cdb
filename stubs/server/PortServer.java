// Stand-in for the app's back end (the PHP services on 203.0.113.x:6653), JDK only. The app reaches
// it through the HTTP proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=18765); it answers
// by path, whatever the host. Seed data comes from seed.txt beside this file; accounts, verify
// codes, read flags and received GPS fixes are live state.
// Run: java stubs/server/PortServer.java [port]      (port 18765 by default)
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PortServer {
    public static final int DEFAULT_PORT = 18765;
    private static final Path SEED = Path.of("stubs/server/seed.txt");
    /** Files go out at about a mobile network's pace, 16 KB every 10 ms, so a download can be watched and paused. */
    private static final int CHUNK = 16 * 1024;
    private static final long CHUNK_PAUSE_MS = 10;

    public static class Account {
        public volatile String password;
        public volatile String carnumber;
        public volatile boolean loggedIn;
    }

    public static class Notice {
        final String content;
        final String time;
        public final Set<String> readBy = ConcurrentHashMap.newKeySet();

        public Notice(String content, String time) {
            this.content = content;
            this.time = time;
        }
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, String> verifyCodes = new ConcurrentHashMap<>();
    public final Map<String, double[]> fixes = new ConcurrentHashMap<>();
    public final List<Notice> notices = new CopyOnWriteArrayList<>();
    public volatile String appVersion;
    public volatile String mapVersion;
    private final Map<String, String[]> stacks = new LinkedHashMap<>();
    private final Map<String, String[]> dispatches = new LinkedHashMap<>();
    private final Map<String, String[]> loaders = new LinkedHashMap<>();
    private String appFile;
    private String mapDate;
    private String mapFile;
    private final Random random = new SecureRandom();
    private final HttpServer server;

    public PortServer(int port) throws IOException {
        for (String line : Files.readAllLines(SEED)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "stack": stacks.put(f[1], f); break;
                case "dispatch": dispatches.put(f[1], f); break;
                case "loader": loaders.put(f[1], f); break;
                case "notice": notices.add(new Notice(f[1], f[2])); break;
                case "app": appVersion = f[1]; appFile = f[2]; break;
                case "map": mapVersion = f[1]; mapDate = f[2]; mapFile = f[3]; break;
                default: throw new IOException("unknown seed record " + f[0]);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
    }

    public static PortServer start(int port) throws IOException {
        PortServer portServer = new PortServer(port);
        portServer.server.start();
        return portServer;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("PortServer listening on 127.0.0.1:" + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String authority = uri.getAuthority() != null ? uri.getAuthority() : exchange.getRequestHeaders().getFirst("Host");
            Map<String, String> q = query(uri.getRawQuery());
            String path = uri.getPath();
            if (path.startsWith("/map/") || path.startsWith("/app/")) {
                sendFile(exchange, path.startsWith("/map/") ? mapZip() : appPackage(), path.substring(5));
                return;
            }
            String reply;
            switch (path) {
                case "/regLoginService.php": reply = account(q); break;
                case "/getCheckCode.php": reply = checkCode(q); break;
                case "/noticeService.php": reply = notices(q); break;
                case "/sysConfig.php": reply = sysConfig(q, "http://" + authority); break;
                case "/gpsService.php": reply = gps(q); break;
                case "/getNavInfo.php": reply = navInfo(q.getOrDefault("code", "")); break;
                case "/getDwName.php": reply = stackNames(q.getOrDefault("dwname", "")); break;
                default:
                    send(exchange, 404, "text/plain", "no such service".getBytes(StandardCharsets.UTF_8));
                    return;
            }
            send(exchange, 200, "application/json;charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private String account(Map<String, String> q) {
        String phone = q.getOrDefault("phonenumber", "");
        Account account = accounts.get(phone);
        boolean passwordMatches = account != null && account.password.equals(q.get("password"));
        switch (q.getOrDefault("code", "")) {
            case "reg": {
                Account created = new Account();
                created.password = q.getOrDefault("password", "");
                created.carnumber = q.getOrDefault("carnumber", "");
                created.loggedIn = true;
                boolean added = !phone.isEmpty() && accounts.putIfAbsent(phone, created) == null;
                return added ? result(1, "注册成功") : result(0, "该手机号已注册！");
            }
            case "directlogin":
                if (passwordMatches) {
                    account.loggedIn = true;
                }
                return passwordMatches ? result(1, "登录成功") : result(0, "手机号或密码错误！");
            case "scanlogin":
                if (account == null) {
                    return result(0, "该手机号未注册！");
                }
                if (!dispatches.containsKey(q.getOrDefault("id", ""))) {
                    return result(0, "二维码无效！");
                }
                account.loggedIn = true;
                return result(1, "登录成功");
            case "logout":
                if (account == null) {
                    return result(0, "该手机号未注册！");
                }
                account.loggedIn = false;
                return result(1, "已退出登录");
            case "chgPwd":
                if (passwordMatches) {
                    account.password = q.getOrDefault("newpassword", "");
                }
                return passwordMatches ? result(1, "密码修改成功！") : result(0, "原密码错误！");
            case "chgCarNum":
                if (passwordMatches) {
                    account.carnumber = q.getOrDefault("carnumber", "");
                }
                return passwordMatches ? result(1, "车牌修改成功！") : result(0, "密码错误！");
            default:
                return result(0, "未知操作");
        }
    }

    private String checkCode(Map<String, String> q) {
        String code = String.format("%06d", random.nextInt(1000000));
        verifyCodes.put(q.getOrDefault("phone", ""), code);
        return "{\"code\":1,\"message\":\"验证码已发送\",\"checkcode\":" + str(code) + "}";
    }

    private String notices(Map<String, String> q) {
        String tel = q.getOrDefault("tel", "");
        if ("readed".equals(q.get("mode"))) {
            notices.forEach(notice -> notice.readBy.add(tel));
            return result(1, "已读");
        }
        StringBuilder data = new StringBuilder("[");
        for (Notice notice : notices) {
            data.append(data.length() > 1 ? "," : "").append("{\"content\":").append(str(notice.content))
                    .append(",\"flag\":").append(notice.readBy.contains(tel) ? 1 : 0)
                    .append(",\"newstime\":").append(str(notice.time)).append('}');
        }
        return entity(1, "查询成功", data.append(']').toString());
    }

    private String sysConfig(Map<String, String> q, String base) throws IOException {
        switch (q.getOrDefault("code", "")) {
            case "checkupdate":
                return entity(1, "发现新版本 v" + appVersion + "，是否更新？", "{\"appverson\":" + str(appVersion)
                        + ",\"appdownloadurl\":" + str(base + "/app/" + appFile) + "}");
            case "checkOfflinemMap":
                int megabytes = (int) Math.ceil(mapZip().length / 1048576.0);
                return entity(1, "离线地图 v" + mapVersion + " 可下载", "{\"newverson\":" + str(mapVersion)
                        + ",\"mapurl\":" + str(base + "/map/" + mapFile) + ",\"filesize\":" + megabytes
                        + ",\"updatedate\":" + str(mapDate) + "}");
            default:
                return result(0, "未知操作");
        }
    }

    private String gps(Map<String, String> q) {
        switch (q.getOrDefault("code", "")) {
            case "getGps":
                try {
                    fixes.put(q.getOrDefault("phonenumber", ""),
                            new double[]{Double.parseDouble(q.get("x")), Double.parseDouble(q.get("y"))});
                } catch (NullPointerException | NumberFormatException e) {
                    return result(0, "坐标无效");
                }
                return result(1, "上传成功");
            case "getLoaderGps": {
                String[] loader = loaders.get(q.getOrDefault("id", ""));
                if (loader == null) {
                    loader = loaders.get(q.getOrDefault("phonenumber", ""));
                }
                if (loader == null) {
                    return result(0, "未找到装载机！");
                }
                String[] xy = loader[3].split(",");
                return entity(1, loader[2] + "位置已更新", "{\"pout_equname\":" + str(loader[2])
                        + ",\"pout_equx\":" + xy[0] + ",\"pout_equy\":" + xy[1] + "}");
            }
            case "getDcGps": {
                String[] stack = stacks.get(q.getOrDefault("dwname", ""));
                if (stack == null) {
                    return result(0, "未找到该堆位！");
                }
                String[] corners = stack[5].split(";");
                StringBuilder dwgps = new StringBuilder("{");
                for (int i = 0; i < corners.length; i++) {
                    String[] xy = corners[i].split(",");
                    dwgps.append("\"pout_dwx").append(i + 1).append("\":").append(xy[0])
                            .append(",\"pout_dwy").append(i + 1).append("\":").append(xy[1]).append(',');
                }
                String[] front = stack[4].split(",");
                dwgps.append("\"pout_dwx10\":").append(front[0]).append(",\"pout_dwy10\":").append(front[1]).append('}');
                String[] entrance = stack[2].split(",");
                String[] exit = stack[3].split(",");
                return entity(1, "查询成功", "{\"pout_dcname\":" + str(stack[1])
                        + ",\"pout_dchx1\":" + entrance[0] + ",\"pout_dchy1\":" + entrance[1]
                        + ",\"pout_dchx2\":" + exit[0] + ",\"pout_dchy2\":" + exit[1]
                        + ",\"dwEdgeNum\":" + corners.length + ",\"dwgps\":" + dwgps + "}");
            }
            default:
                return result(0, "未知操作");
        }
    }

    private String navInfo(String code) {
        String[] dispatch = dispatches.get(code);
        if (dispatch == null) {
            return result(1, "调度码无效！");
        }
        StringBuilder data = new StringBuilder("{");
        for (int i = 1; i <= 5; i++) {
            String[] point = dispatch[i + 1].split(",", -1);
            data.append(i > 1 ? "," : "").append("\"mch").append(i).append("\":").append(str(point[0]))
                    .append(",\"we").append(i).append("\":").append(point[1])
                    .append(",\"ns").append(i).append("\":").append(point[2]);
        }
        return entity(0, "查询成功", data.append('}').toString());
    }

    private String stackNames(String keyword) {
        StringBuilder names = new StringBuilder("[");
        for (String name : stacks.keySet()) {
            if (name.contains(keyword)) {
                names.append(names.length() > 1 ? "," : "").append(str(name));
            }
        }
        return entity(0, "查询成功", "{\"mass_num\":" + names.append(']') + "}");
    }

    /** The offline map: a zip holding rizhaogang.tpk, its bytes derived from the map version. */
    public byte[] mapZip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("rizhaogang.tpk"));
            byte[] tiles = new byte[1536 * 1024];
            new Random(mapVersion.hashCode()).nextBytes(tiles);
            zip.write(tiles);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private byte[] appPackage() {
        return ("app " + appVersion).getBytes(StandardCharsets.UTF_8);
    }

    /** Sends the whole file, or the part from N on that a "Range: bytes=N-" header asks for. */
    private void sendFile(HttpExchange exchange, byte[] file, String name) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
        if (from >= file.length && from > 0) {
            send(exchange, 416, "text/plain", new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + name);
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, file.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int offset = from; offset < file.length; offset += CHUNK) {
                out.write(file, offset, Math.min(CHUNK, file.length - offset));
                out.flush();
                try {
                    Thread.sleep(CHUNK_PAUSE_MS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> q = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static String result(int code, String message) {
        return "{\"code\":" + code + ",\"message\":" + str(message) + "}";
    }

    private static String entity(int code, String message, String data) {
        return "{\"code\":" + code + ",\"message\":" + str(message) + ",\"entity\":{\"data\":" + data + "}}";
    }

    private static String str(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
