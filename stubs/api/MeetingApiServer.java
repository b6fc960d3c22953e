package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the meeting API server, which can't be had here: rooms with unique tags and
 * members, a signed LiveKit token per user and room, rings, invitations, rejects, finish (then no
 * more tokens), the host's microphone mute as room metadata, and a logo per user (one placeholder
 * PNG). Start: java stubs/api/MeetingApiServer.java PORT (the caller is ?uid=&name= of each call).
 */
public class MeetingApiServer {

    static class Room {
        String tag, title, metadata = "{\"muted\":false}";
        long host, createdAt = System.currentTimeMillis();
        boolean finished;
        final Map<Long, String> members = new LinkedHashMap<>(), rung = new LinkedHashMap<>(), invited = new LinkedHashMap<>();
    }

    private static final String SECRET = "stand-in-secret";
    private static final Pattern ENTRY = Pattern.compile("\"(\\d+)\":\"((?:[^\"\\\\]|\\\\.)*)\"");
    private final Map<String, Room> rooms = new HashMap<>();
    private final AtomicInteger next = new AtomicInteger(100000);

    public static void main(String[] args) throws IOException {
        System.out.println("meeting API stand-in on port " + start(Integer.parseInt(args[0])).getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        MeetingApiServer api = new MeetingApiServer();
        server.createContext("/", exchange -> {
            try {
                api.handle(exchange);
            } catch (RuntimeException error) {
                api.send(exchange, 400, "{\"message\":\"" + error.getMessage() + "\"}");
            }
        });
        server.start();
        return server;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (path[0].equals("logo")) {
            byte[] png = Files.readAllBytes(Path.of("stubs/api/logo.png"));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
            return;
        }
        long uid = Long.parseLong(query.get("uid"));
        String name = query.get("name");
        Room room;
        if (path.length == 1) {
            room = new Room();
            room.tag = String.valueOf(next.getAndIncrement());
            room.title = field(body, "title");
            room.host = uid;
            room.members.put(uid, name);
            rooms.put(room.tag, room);
            send(exchange, 200, answer(room, uid, name));
            return;
        }
        room = rooms.get(path[1]);
        if (room == null) {
            send(exchange, 404, "{\"message\":\"no room " + path[1] + "\"}");
            return;
        }
        String action = path.length > 2 ? path[2] : "";
        if (room.finished && !action.isEmpty()) {
            send(exchange, 410, "{\"message\":\"room " + room.tag + " is finished\"}");
            return;
        }
        switch (action) {
            case "token":
                room.members.put(uid, name);
                send(exchange, 200, answer(room, uid, name));
                return;
            case "ring":
            case "invite":
                Map<Long, String> members = members(body);
                room.members.putAll(members);
                (action.equals("ring") ? room.rung : room.invited).putAll(members);
                break;
            case "reject":
                room.members.remove(uid);
                break;
            case "finish":
            case "microphone":
                if (uid != room.host) {
                    send(exchange, 403, "{\"message\":\"only the host may\"}");
                    return;
                }
                room.finished = action.equals("finish");
                room.metadata = action.equals("finish") ? room.metadata : "{\"muted\":" + body.contains("\"muted\":true") + "}";
                break;
            default:
        }
        send(exchange, 200, "{\"data\":\"" + room.tag + "\",\"host\":" + room.host + ",\"title\":" + quote(room.title)
                + ",\"finished\":" + room.finished + ",\"metadata\":" + quote(room.metadata) + ",\"members\":" + json(room.members)
                + ",\"rung\":" + json(room.rung) + ",\"invited\":" + json(room.invited) + "}");
    }

    private String answer(Room room, long uid, String name) {
        return "{\"data\":\"" + room.tag + "\",\"timestamp\":" + room.createdAt + ",\"token\":\"" + token(uid, name, room.tag) + "\"}";
    }

    /** A JWT (HS256) naming the user and the room, as LiveKit's servers take. */
    static String token(long uid, String name, String tag) {
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        String header = base64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String claims = base64.encodeToString(("{\"sub\":\"" + uid + "\",\"name\":" + quote(name) + ",\"video\":{\"room\":\"" + tag
                + "\",\"roomJoin\":true},\"exp\":" + (System.currentTimeMillis() / 1000 + 86400) + "}").getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return header + "." + claims + "." + base64.encodeToString(mac.doFinal((header + "." + claims).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception error) {
            throw new IllegalStateException(error);
        }
    }

    private static Map<Long, String> members(String body) {
        Map<Long, String> members = new LinkedHashMap<>();
        Matcher matcher = ENTRY.matcher(body);
        while (matcher.find()) {
            members.put(Long.parseLong(matcher.group(1)), matcher.group(2).replaceAll("\\\\(.)", "$1"));
        }
        return members;
    }

    private static String field(String body, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\":\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(body);
        return matcher.find() ? matcher.group(1).replaceAll("\\\\(.)", "$1") : null;
    }

    private static String quote(String text) {
        return text == null ? "null" : "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String json(Map<Long, String> map) {
        StringBuilder out = new StringBuilder("{");
        map.forEach((uid, name) -> out.append(out.length() > 1 ? "," : "").append('"').append(uid).append("\":").append(quote(name)));
        return out.append('}').toString();
    }

    private void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
