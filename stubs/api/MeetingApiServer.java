package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the meeting API server, which can't be had here: rooms with unique tags and
 * members, a token per user and room, rings, invitations, rejects, finish (then no
 * more tokens), the host's microphone mute as room metadata, and a logo per user (one placeholder
 * PNG). Start: java stubs/api/MeetingApiServer.java PORT. The caller is ?uid=&name= of each call;
 * /room/TAG answers the room's state.
 */
public class MeetingApiServer {

    static class Room {
        String tag, metadata = "{\"muted\":false}";
        long host, createdAt = System.currentTimeMillis();
        boolean finished;
        final Map<Long, String> members = new LinkedHashMap<>(), rung = new LinkedHashMap<>(), invited = new LinkedHashMap<>();
    }

    private static final Pattern ENTRY = Pattern.compile("\"(\\d+)\":\"([^\"]*)\"");
    private final Map<String, Room> rooms = new HashMap<>();
    private int next = 100000;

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
                send(exchange, 400, "{\"message\":\"" + error + "\"}");
            }
        });
        server.start();
        return server;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        if (path[0].equals("logo")) {
            send(exchange, 200, Files.readAllBytes(Path.of("stubs/api/logo.png")));
            return;
        }
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        long uid = Long.parseLong(query.get("uid"));
        String name = query.get("name");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Room room = path.length == 1 ? new Room() : rooms.get(path[1]);
        String action = path.length > 2 ? path[2] : path.length == 1 ? "create" : "";
        if (room == null || room.finished && !action.isEmpty()) {
            send(exchange, 404, "{\"message\":\"no open room " + path[1] + "\"}");
            return;
        }
        switch (action) {
            case "create":
                room.tag = String.valueOf(next++);
                room.host = uid;
                rooms.put(room.tag, room);
            case "token":
                room.members.put(uid, name);
                send(exchange, 200, "{\"data\":\"" + room.tag + "\",\"timestamp\":" + room.createdAt + ",\"token\":\"" + uid + "@" + room.tag + "\"}");
                return;
            case "ring":
            case "invite":
                for (Matcher entry = ENTRY.matcher(body); entry.find(); ) {
                    room.members.put(Long.parseLong(entry.group(1)), entry.group(2));
                    (action.equals("ring") ? room.rung : room.invited).put(Long.parseLong(entry.group(1)), entry.group(2));
                }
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
                room.metadata = room.finished ? room.metadata : "{\"muted\":" + body.contains("\"muted\":true") + "}";
                break;
            default:
        }
        send(exchange, 200, "{\"data\":\"" + room.tag + "\",\"finished\":" + room.finished + ",\"metadata\":" + room.metadata
                + ",\"members\":" + json(room.members) + ",\"rung\":" + json(room.rung) + ",\"invited\":" + json(room.invited) + "}");
    }

    private static String json(Map<Long, String> map) {
        StringBuilder out = new StringBuilder();
        map.forEach((uid, name) -> out.append(out.length() > 0 ? "," : "").append('"').append(uid).append("\":\"").append(name).append('"'));
        return "{" + out + "}";
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        send(exchange, code, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
