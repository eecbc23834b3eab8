/*
 * Stand-in for the Levl cloud service, which can't be had here: a small HTTP server that serves
 * every path of LevlApi over an in-memory store seeded with accounts from a JSON file (seed.json
 * beside this file). Each request is {"header": {...}, "data": {...}}; each answer
 * {"status": ..., "response": ...}. Run alone: java standin.CloudServer PORT SEED_FILE
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers JSON requests on the loopback address from maps held in memory, starting from the
 * members of a seed file keyed by email address. Each request passes through the synchronized
 * handle, which routes on the path: create_member and reset_password_request need no sign-in, and
 * any other path answers 401 unless the header's email and password match a member. Both kinds of
 * reading take ids from one shared counter, a delete only sets their deleted flag, and reads
 * filter by age in days and by that flag. Every answer carries a status that is "Success" only for
 * code 200.
 */
public class CloudServer {
    private static final long DAY_IN_MILLIS = 24L * 60 * 60 * 1000;

    private final HttpServer server;
    private final Map<String, JsonObject> members = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> levlReadings = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> bodyReadings = new LinkedHashMap<>();
    private long lastId = 0;

    public static void main(String[] args) throws IOException {
        CloudServer cloud = new CloudServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("Levl cloud stand-in at " + cloud.url());
    }

    /**
     * Serves on this machine's loopback address; port 0 takes a free one.
     */
    public CloudServer(int port, String seedFile) throws IOException {
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement member : seed.getAsJsonArray("members")) {
            members.put(member.getAsJsonObject().get("email_address").getAsString(), member.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The readings kept for an account, in the shape get_reading_levl answers with. */
    public synchronized List<JsonObject> levlReadings(String email) {
        return levlReadings.computeIfAbsent(email, e -> new ArrayList<>());
    }

    /** The body readings kept for an account, in the shape get_reading_body answers with. */
    public synchronized List<JsonObject> bodyReadings(String email) {
        return bodyReadings.computeIfAbsent(email, e -> new ArrayList<>());
    }

    public synchronized JsonObject member(String email) {
        return members.get(email);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        JsonObject request;
        try (Reader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            request = new JsonParser().parse(body).getAsJsonObject();
        }
        JsonObject header = request.getAsJsonObject("header");
        JsonObject data = request.getAsJsonObject("data");
        String path = exchange.getRequestURI().getPath().substring(1);
        JsonObject account = signedIn(header);
        switch (path) {
            case "create_member":
                createMember(exchange, data);
                return;
            case "reset_password_request":
                if (members.containsKey(data.get("email_address").getAsString())) {
                    answer(exchange, 200, new JsonObject());
                } else {
                    answer(exchange, 404, null);
                }
                return;
        }
        if (account == null) {
            answer(exchange, 401, null);
            return;
        }
        String email = account.get("email_address").getAsString();
        switch (path) {
            case "get_member":
                JsonArray users = new JsonArray();
                users.add(publicFields(account));
                answer(exchange, 200, users);
                break;
            case "update_member":
                for (String key : Arrays.asList("first_name", "last_name", "date_of_birth", "gender")) {
                    account.add(key, data.get(key));
                }
                answer(exchange, 200, new JsonObject());
                break;
            case "get_member_list":
                memberList(exchange, account);
                break;
            case "add_reading_levl":
                data.add("timestamp", data.remove("levl_reading_tmstmp"));
                answer(exchange, 200, add(levlReadings(email), data, "levl_reading_id", "levl_reading_deleted"));
                break;
            case "add_reading_body":
                data.add("timestamp", data.remove("last_reading_tmstmp"));
                answer(exchange, 200, add(bodyReadings(email), data, "br_id", "br_deleted"));
                break;
            case "get_reading_levl":
                answer(exchange, 200, within(levlReadings(email), data, "levl_reading_deleted"));
                break;
            case "get_reading_body":
                answer(exchange, 200, within(bodyReadings(email), data, "br_deleted"));
                break;
            case "delete_reading_levl":
                delete(levlReadings(email), data.get("levl_reading_id_list").getAsString(), "levl_reading_id", "levl_reading_deleted");
                answer(exchange, 200, new JsonObject());
                break;
            case "delete_reading_body":
                delete(bodyReadings(email), data.get("br_id_list").getAsString(), "br_id", "br_deleted");
                answer(exchange, 200, new JsonObject());
                break;
            default:
                answer(exchange, 404, null);
        }
    }

    private JsonObject signedIn(JsonObject header) {
        if (header == null || !header.has("email_address") || !header.has("password")) {
            return null;
        }
        JsonObject account = members.get(header.get("email_address").getAsString());
        boolean passwordMatches = account != null && account.get("password").getAsString().equals(header.get("password").getAsString());
        return passwordMatches ? account : null;
    }

    private void createMember(HttpExchange exchange, JsonObject data) throws IOException {
        String email = data.get("email_address").getAsString();
        if (members.containsKey(email)) {
            answer(exchange, 409, null);
            return;
        }
        data.addProperty("mem_level", 1);
        members.put(email, data);
        answer(exchange, 200, new JsonObject());
    }

    private void memberList(HttpExchange exchange, JsonObject account) throws IOException {
        if (account.get("mem_level").getAsInt() < 2) {
            answer(exchange, 403, null);
            return;
        }
        JsonArray basic = new JsonArray();
        if (account.has("members")) {
            for (JsonElement email : account.getAsJsonArray("members")) {
                JsonObject member = members.get(email.getAsString());
                JsonObject entry = new JsonObject();
                for (String key : Arrays.asList("first_name", "last_name", "email_address")) {
                    entry.add(key, member.get(key));
                }
                basic.add(entry);
            }
        }
        JsonObject response = new JsonObject();
        response.add("basic", basic);
        answer(exchange, 200, response);
    }

    /** The account as get_member returns it: everything but the password and the member list. */
    private static JsonObject publicFields(JsonObject account) {
        JsonObject user = account.deepCopy();
        user.remove("password");
        user.remove("members");
        return user;
    }

    private JsonObject add(List<JsonObject> readings, JsonObject reading, String idKey, String deletedKey) {
        reading.addProperty(idKey, ++lastId);
        reading.addProperty(deletedKey, 0);
        readings.add(reading);
        JsonObject response = new JsonObject();
        response.addProperty(idKey, lastId);
        return response;
    }

    /** The readings of the last "days" days whose deleted flag is the asked one ("Y" or "N"). */
    private static JsonArray within(List<JsonObject> readings, JsonObject data, String deletedKey) {
        long since = System.currentTimeMillis() - data.get("days").getAsLong() * DAY_IN_MILLIS;
        int deleted = "Y".equals(data.get("deleted").getAsString()) ? 1 : 0;
        JsonArray answer = new JsonArray();
        for (JsonObject reading : readings) {
            long time = Instant.parse(reading.get("timestamp").getAsString()).toEpochMilli();
            if (time >= since && reading.get(deletedKey).getAsInt() == deleted) {
                answer.add(reading);
            }
        }
        return answer;
    }

    private static void delete(List<JsonObject> readings, String idList, String idKey, String deletedKey) {
        List<String> ids = Arrays.asList(idList.split(","));
        for (JsonObject reading : readings) {
            if (ids.contains(reading.get(idKey).getAsString())) {
                reading.addProperty(deletedKey, 1);
            }
        }
    }

    private static void answer(HttpExchange exchange, int code, JsonElement response) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("status", code == 200 ? "Success" : "Failure");
        if (response != null) {
            body.add("response", response);
        }
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
