// Stand-in for the app's own server, which can't be had here. It serves what the app's Retrofit
// interfaces send: topic suggestions, category tags, file uploads and moment publishing, working
// on what it is sent and on the seed data in stubs/backend/seed.json.
// Start: java ... stub.BackendStub <port>   (0 picks a free port; the port is printed)
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendStub {
    private static final int BAD_MOMENT = 1001;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final JsonObject seed;
    private final Path files = Files.createTempDirectory("backend-stub");
    private final List<JsonObject> moments = new ArrayList<>();
    private final Map<String, Integer> requests = new LinkedHashMap<>();

    public BackendStub(int port, Path seedFile) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/topic/suggest", ex -> handle(ex, this::suggest));
        server.createContext("/moment/category_tags", ex -> handle(ex, this::categoryTags));
        server.createContext("/moment/publish", ex -> handle(ex, this::publish));
        server.createContext("/upload", this::upload);
        server.createContext("/files/", this::download);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        BackendStub stub = new BackendStub(args.length > 0 ? Integer.parseInt(args[0]) : 0, Paths.get("stubs/backend/seed.json"));
        System.out.println("backend stub listening on localhost:" + stub.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The moments stored so far, as they were sent. */
    public synchronized List<JsonObject> moments() {
        return new ArrayList<>(moments);
    }

    /** How many requests came for a path. */
    public synchronized int requests(String path) {
        return requests.getOrDefault(path, 0);
    }

    private interface JsonHandler {
        JsonObject answer(JsonObject body);
    }

    private void handle(HttpExchange ex, JsonHandler handler) throws IOException {
        JsonObject body;
        try {
            body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            send(ex, 400, result(400, "the body is not a JSON object"));
            return;
        }
        JsonObject answer;
        synchronized (this) {
            requests.merge(ex.getRequestURI().getPath(), 1, Integer::sum);
            answer = handler.answer(body);
        }
        send(ex, 200, answer);
    }

    /** Known topics containing word, most used first, at most count. */
    private JsonObject suggest(JsonObject body) {
        String word = string(body, "word");
        int count;
        try {
            count = Integer.parseInt(string(body, "count"));
        } catch (NumberFormatException e) {
            return result(400, "count is not a number");
        }
        Map<String, Integer> uses = new LinkedHashMap<>();
        for (JsonElement topic : seed.getAsJsonArray("topics")) {
            JsonObject t = topic.getAsJsonObject();
            uses.merge(t.get("topic_name").getAsString(), t.get("feeds_num").getAsInt(), Integer::sum);
        }
        for (JsonObject moment : moments) {
            for (JsonElement topic : moment.getAsJsonArray("topics")) {
                uses.merge(topic.getAsString(), 1, Integer::sum);
            }
        }
        JsonArray list = new JsonArray();
        uses.entrySet().stream()
                .filter(e -> e.getKey().contains(word))
                .sorted((a, b) -> b.getValue() - a.getValue())
                .limit(Math.max(0, count))
                .forEach(e -> {
                    JsonObject item = new JsonObject();
                    item.addProperty("topic_name", e.getKey());
                    item.addProperty("feeds_num", e.getValue());
                    list.add(item);
                });
        JsonObject answer = new JsonObject();
        answer.add("topiclist", list);
        return answer;
    }

    /** The seed's category tags of each asked game id. */
    private JsonObject categoryTags(JsonObject body) {
        JsonArray tags = new JsonArray();
        JsonObject known = seed.getAsJsonObject("categoryTags");
        if (body.has("gameIds") && body.get("gameIds").isJsonArray()) {
            for (JsonElement id : body.getAsJsonArray("gameIds")) {
                if (known.has(id.getAsString())) tags.addAll(known.getAsJsonArray(id.getAsString()));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("gameMomentCategoryTagList", tags);
        return answer;
    }

    /** Checks and stores a moment, counting its topics; answers its new id. */
    private JsonObject publish(JsonObject moment) {
        String problem = check(moment);
        if (problem != null) return result(BAD_MOMENT, problem);
        String id = String.valueOf(moments.size() + 1);
        moment.addProperty("id", id);
        moments.add(moment);
        System.out.println("moment " + id + ": " + moment);
        JsonObject answer = result(0, "");
        answer.addProperty("id", id);
        return answer;
    }

    private static String check(JsonObject m) {
        if (string(m, "uid").isEmpty()) return "uid is missing";
        if (!m.has("content") || !m.get("content").isJsonPrimitive()) return "content is missing";
        if (!m.has("topics") || !m.get("topics").isJsonArray()) return "topics is not a list";
        int type = m.has("publishType") ? m.get("publishType").getAsInt() : -1;
        switch (type) {
            case 0:
                return m.get("content").getAsString().trim().isEmpty() ? "a text moment needs content" : null;
            case 1:
                return !m.has("imageUrls") || m.getAsJsonArray("imageUrls").size() == 0 ? "an image moment needs images" : null;
            case 2:
                int title = string(m, "title").length();
                if (string(m, "videoUrl").isEmpty()) return "a video moment needs a video";
                return title < 5 || title > 25 ? "a video title needs 5 to 25 characters" : null;
            case 3:
                JsonObject vote = m.has("voteCard") && m.get("voteCard").isJsonObject() ? m.getAsJsonObject("voteCard") : null;
                if (vote == null || string(vote, "title").isEmpty()) return "a vote needs a title";
                return vote.getAsJsonArray("options").size() < 2 ? "a vote needs two options" : null;
            default:
                return "unknown publishType " + type;
        }
    }

    /** Keeps the bytes under a new name and answers the URL that serves them. */
    private void upload(HttpExchange ex) throws IOException {
        byte[] bytes = ex.getRequestBody().readAllBytes();
        if (bytes.length == 0) {
            send(ex, 200, result(1002, "the file is empty"));
            return;
        }
        Path file = Files.createTempFile(files, "upload-", "");
        Files.write(file, bytes);
        JsonObject answer = result(0, "");
        answer.addProperty("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/" + file.getFileName());
        send(ex, 200, answer);
    }

    private void download(HttpExchange ex) throws IOException {
        Path file = files.resolve(ex.getRequestURI().getPath().substring("/files/".length())).normalize();
        if (!file.startsWith(files) || !Files.isRegularFile(file)) {
            send(ex, 404, result(404, "no such file"));
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonPrimitive() ? o.get(name).getAsString() : "";
    }

    private static JsonObject result(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
