package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend API (/api/mobile/v1/...), which cannot be had here. It reads
 * stubs/data.json and answers every path the app's managers call, in the backend's envelope
 * {"status":{"code":..,"message":..},"data":..}. Dates in the data are written as $date(N),
 * N days from the server's today, so upcoming events stay upcoming whenever it runs.
 * {@link #start()} listens on a free loopback port and points the app at it through the
 * "api.server" system property that CustomRequest reads.
 * <p>
 * The data file is kept short and the server fills in on loading what the models read: an
 * "image" given as a name becomes an Image with every size, "category_id" the event or place
 * category, "city_id" / "city_area_id" the city and area, "place_id" the place, "album_id" /
 * "movie_id" an article's album and movie, "tags" (tag ids) the kind's tag list, an album's
 * "photos" (image names) its photos; items get a "url" of /kind/id. Users, their tokens and the
 * accounts made by sign-in live in memory.
 */
public final class StubApiServer {
    private static final String PREFIX = "/api/mobile/v1/";
    private static final Pattern DATE = Pattern.compile("\\$date\\(([+-]?\\d+)\\)");
    private static final Pattern TIMETABLES = Pattern.compile("films/(multiplexes/)?(\\d+)/timetables\\.json");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    /** Image paths point at a closed loopback port whatever host the app puts before them. */
    private static final String IMAGES = "@127.0.0.1:1/img/";
    private static final String[] IMAGE_SIZES = {"thumb", "small", "medium", "gallery_default", "gallery_retina",
            "gallery_retina_large", "background"};
    private static final String[] PROFILE_FIELDS = {"name", "surname", "about", "sex", "birthdate", "lat", "lon", "image"};
    static final String[] FEED_KINDS = {"events", "places", "articles", "albums", "movies", "benefits"};

    private final HttpServer mServer;
    final JsonObject mData;
    private final Map<String, Integer> mTokens = new HashMap<>();
    private int mNextToken = 1;

    private StubApiServer(JsonObject data) throws IOException {
        mData = data;
        expand();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Starts the server on a free port with stubs/data.json and sets "api.server" to it. */
    public static StubApiServer start() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/data.json"))),
                StandardCharsets.UTF_8);
        Matcher m = DATE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, LocalDate.now().plusDays(Integer.parseInt(m.group(1))).toString());
        }
        m.appendTail(sb);
        StubApiServer server = new StubApiServer(JsonParser.parseString(sb.toString()).getAsJsonObject());
        System.setProperty("api.server", server.url());
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        System.clearProperty("api.server");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement answer;
        try {
            if (!path.startsWith(PREFIX))
                throw new ApiError(404, "Not found");
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded"))
                query.putAll(params(body));
            answer = route(path.substring(PREFIX.length()).replaceAll("^/+", ""), query, body);
        } catch (ApiError e) {
            answer = envelope(e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            answer = envelope(500, "Server error: " + e, null);
        }
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(String path, Map<String, String> q, String body) {
        String[] p = path.split("/");
        switch (path) {
            case "others/extra_data.json":
                return ok(object("cities", mData.get("cities"), "event_categories", mData.get("event_categories"),
                        "place_categories", mData.get("place_categories")));
            case "others/tags.json":
                String search = q.getOrDefault("search_query", "").toLowerCase();
                return ok(object("tags", page(array(filter(items("tags"),
                        t -> str(t, "tag").toLowerCase().contains(search))), q)));
        }
        if (p[0].equals("profile"))
            return profile(p.length > 1 ? p[1] : "", q);
        if (!p[0].matches("\\d+"))
            throw new ApiError(404, "Unknown method " + path);
        int city = Integer.parseInt(p[0]);
        if (filter(items("cities"), c -> c.get("id").getAsInt() == city).isEmpty())
            throw new ApiError(404, "Unknown city " + city);
        String rest = path.substring(p[0].length() + 1);
        switch (rest) {
            case "others/all_data.json":
                return ok(object("all_data", page(feed(city, (kind, x) -> true), q)));
            case "events.json":
                return ok(object("events", page(array(events(city, q.get("event_category_id"))), q)));
            case "places.json":
                List<JsonObject> places = filter(items("places"), x -> inCity(x, city)
                        && (!q.containsKey("place_category_id") || str(x, "category_id").equals(q.get("place_category_id"))));
                if (q.containsKey("latitude"))
                    byDistance(places, Double.parseDouble(q.get("latitude")), Double.parseDouble(q.get("longitude")));
                return ok(object("places", page(array(places), q)));
            case "articles.json":
            case "albums.json":
            case "movies.json":
            case "benefits.json":
                String kind = rest.substring(0, rest.indexOf('.'));
                List<JsonObject> list = filter(items(kind), x -> inCity(x, city));
                list.sort(Comparator.comparing((JsonObject o) -> str(o, "created_at")).reversed());
                return ok(object(kind, page(array(list), q)));
            case "films.json":
                return ok(object("films", array(filter(items("films"),
                        f -> !sessions(city, s -> str(s, "film_id").equals(str(f, "id"))).isEmpty()))));
            case "films/multiplexes.json":
                List<JsonObject> multiplexes = filter(items("multiplexes"), x -> inCity(x, city));
                if (q.containsKey("latitude"))
                    byDistance(multiplexes, Double.parseDouble(q.get("latitude")), Double.parseDouble(q.get("longitude")));
                return ok(object("multiplexes", array(multiplexes)));
            case "others/get_autocomplete.json":
                return ok(object("autocomplete", new StubSearch(this).autocomplete(city, q.getOrDefault("search_query", ""))));
            case "others/get_search_results.json":
                return ok(new StubSearch(this).results(city, JsonParser.parseString(body).getAsJsonObject()));
        }
        Matcher m = TIMETABLES.matcher(rest);
        if (m.matches())
            return ok(object("timetables", m.group(1) == null ? filmTimetables(city, m.group(2))
                    : multiplexTimetables(city, m.group(2))));
        throw new ApiError(404, "Unknown method " + path);
    }

    /** The city's events not yet over (finish_at, or occur_at without one), the soonest to end first. */
    private List<JsonObject> events(int city, String category) {
        Instant now = Instant.now();
        List<JsonObject> events = filter(items("events"), x -> inCity(x, city) && end(x).isAfter(now)
                && (category == null || str(x, "category_id").equals(category)));
        events.sort(Comparator.comparing(StubApiServer::end));
        return events;
    }

    static Instant end(JsonObject event) {
        return time(str(event, str(event, "finish_at").isEmpty() ? "occur_at" : "finish_at"));
    }

    /** Every showing of the film in the city's multiplexes, with its film and multiplex. */
    private JsonArray filmTimetables(int city, String filmId) {
        JsonArray out = new JsonArray();
        for (JsonObject s : sessions(city, s -> str(s, "film_id").equals(filmId)))
            out.add(object("id", s.get("id"), "start_at", s.get("start_at"), "base_price", s.get("base_price"),
                    "film", find("films", filmId), "multiplex", find("multiplexes", str(s, "multiplex_id"))));
        return out;
    }

    /** One entry a film showing at the multiplex; its timetables hold the film's showings there. */
    private JsonArray multiplexTimetables(int city, String multiplexId) {
        Map<String, JsonObject> byFilm = new LinkedHashMap<>();
        for (JsonObject s : sessions(city, s -> str(s, "multiplex_id").equals(multiplexId))) {
            JsonObject entry = byFilm.computeIfAbsent(str(s, "film_id"), film -> object("id", s.get("film_id"),
                    "start_at", s.get("start_at"), "base_price", s.get("base_price"), "film", find("films", film),
                    "multiplex", find("multiplexes", multiplexId), "timetables", new JsonArray()));
            entry.getAsJsonArray("timetables").add(object("id", s.get("id"), "start_at", s.get("start_at"),
                    "base_price", s.get("base_price")));
        }
        return array(new ArrayList<>(byFilm.values()));
    }

    /** Showings in the city's multiplexes that pass the filter, earliest first. */
    private List<JsonObject> sessions(int city, Predicate<JsonObject> filter) {
        List<JsonObject> list = filter(items("sessions"), s -> filter.test(s)
                && inCity(find("multiplexes", str(s, "multiplex_id")), city));
        list.sort(Comparator.comparing((JsonObject s) -> str(s, "start_at")));
        return list;
    }

    private JsonElement profile(String method, Map<String, String> q) {
        if (method.equals("login_via_social_networks.json")) {
            String accountId = q.getOrDefault("account_id", "");
            if (accountId.isEmpty())
                throw new ApiError(400, "No account_id given");
            String accountType = q.getOrDefault("account_type", "");
            JsonObject user = null;
            for (JsonObject u : items("users"))
                if (str(u, "account_type").equals(accountType) && str(u, "account_id").equals(accountId))
                    user = u;
            if (user == null) {
                user = object("id", items("users").size() + 1, "account_type", accountType, "account_id", accountId,
                        "name", q.get("name"), "surname", q.get("surname"), "sex", q.get("sex"),
                        "birthdate", birthdate(q.getOrDefault("birthdate", "")), "email", q.get("email"),
                        "lat", 0, "lon", 0, "image", image("user"), "events", new JsonArray(), "comments", new JsonArray());
                mData.getAsJsonArray("users").add(user);
            }
            String token = "token" + mNextToken++ + "u" + user.get("id").getAsInt();
            mTokens.put(token, user.get("id").getAsInt());
            JsonObject profile = profileOf(user);
            profile.addProperty("token", token);
            return ok(object("profile", profile));
        }
        Integer userId = mTokens.get(q.getOrDefault("token", ""));
        if (userId == null)
            throw new ApiError(401, "Unknown token, please sign in again");
        JsonObject user = find("users", String.valueOf(userId));
        switch (method) {
            case "":
                return ok(object("profile", profileOf(user)));
            case "events_member.json":
                List<JsonObject> events = new ArrayList<>();
                for (JsonElement id : user.getAsJsonArray("events"))
                    events.add(find("events", id.getAsString()));
                return ok(object("events", page(array(events), q)));
            case "comments.json":
                List<JsonObject> comments = new ArrayList<>();
                for (JsonElement e : user.getAsJsonArray("comments")) {
                    JsonObject c = e.getAsJsonObject();
                    String type = str(c, "type");
                    comments.add(object("comment", object("comment", object("comment", c.get("comment"),
                            "created_at", c.get("created_at"))),
                            "item", object("type", type, "data", find(type + "s", str(c, "id")))));
                }
                comments.sort(Comparator.comparing((JsonObject o) -> o.getAsJsonObject("comment")
                        .getAsJsonObject("comment").get("created_at").getAsString()).reversed());
                return ok(object("comments", page(array(comments), q)));
        }
        throw new ApiError(404, "Unknown method profile/" + method);
    }

    private static JsonObject profileOf(JsonObject user) {
        JsonObject profile = new JsonObject();
        for (String field : PROFILE_FIELDS)
            if (user.has(field))
                profile.add(field, user.get(field));
        return profile;
    }

    /** A birth date as yyyy-MM-dd; Facebook's MM/dd/yyyy is turned round. */
    private static String birthdate(String date) {
        String[] mdy = date.split("/");
        return mdy.length == 3 ? mdy[2] + "-" + mdy[0] + "-" + mdy[1] : date;
    }

    /** The city's items of every kind as {type, data} that pass the filter, newest first. */
    JsonArray feed(int city, BiPredicate<String, JsonObject> filter) {
        List<JsonObject> items = new ArrayList<>();
        for (String kind : FEED_KINDS) {
            String type = kind.substring(0, kind.length() - 1);
            for (JsonObject item : items(kind)) {
                if (inCity(item, city) && filter.test(type, item))
                    items.add(object("type", type, "data", item));
            }
        }
        items.sort(Comparator.comparing((JsonObject o) -> str(o.getAsJsonObject("data"), "created_at")).reversed());
        return array(items);
    }

    List<JsonObject> items(String kind) {
        List<JsonObject> list = new ArrayList<>();
        if (mData.has(kind))
            for (JsonElement e : mData.getAsJsonArray(kind))
                list.add(e.getAsJsonObject());
        return list;
    }

    static List<JsonObject> filter(List<JsonObject> list, Predicate<JsonObject> filter) {
        list.removeIf(filter.negate());
        return list;
    }

    /** The item of that kind with that id. */
    JsonObject find(String kind, String id) {
        for (JsonObject item : items(kind))
            if (str(item, "id").equals(id))
                return item;
        throw new ApiError(404, "No " + kind + " " + id);
    }

    /** Sorts items with latitude and longitude by their distance from the point, nearest first. */
    static void byDistance(List<JsonObject> items, double lat, double lon) {
        items.sort(Comparator.comparingDouble(x -> distance(x, lat, lon)));
    }

    /** Kilometres from the point to the item (its latitude and longitude). */
    static double distance(JsonObject item, double lat, double lon) {
        double dLat = Math.toRadians(item.get("latitude").getAsDouble() - lat);
        double dLon = Math.toRadians(item.get("longitude").getAsDouble() - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(item.get("latitude").getAsDouble())) * Math.pow(Math.sin(dLon / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    static Instant time(String text) {
        return OffsetDateTime.parse(text, TIME).toInstant();
    }

    /** Fills in on loading what the data file leaves short (see the class comment). */
    private void expand() {
        Map<String, JsonObject> cities = new HashMap<>(), areas = new HashMap<>();
        for (JsonObject city : items("cities")) {
            cities.put(str(city, "id"), object("id", city.get("id"), "title", city.get("title")));
            for (JsonElement area : city.getAsJsonArray("city_areas"))
                areas.put(str(area.getAsJsonObject(), "id"), area.getAsJsonObject());
        }
        for (String kind : new String[]{"places", "albums", "movies", "events", "benefits", "articles", "films",
                "multiplexes", "users"}) {
            String type = kind.substring(0, kind.length() - 1);
            for (JsonObject item : items(kind)) {
                if (item.has("image") && item.get("image").isJsonPrimitive())
                    item.add("image", image(str(item, "image")));
                if (!item.has("url"))
                    item.addProperty("url", "/" + kind + "/" + str(item, "id"));
                if (item.has("city_id"))
                    item.add("city", cities.get(str(item, "city_id")));
                if (item.has("city_area_id"))
                    item.add("city_area", areas.get(str(item, "city_area_id")));
                if (item.has("category_id"))
                    item.add(type + "_category", find(type + "_categories", str(item, "category_id")));
                if (item.has("place_id"))
                    item.add("place", find("places", str(item, "place_id")));
                if (item.has("album_id"))
                    item.add("album_item", find("albums", str(item, "album_id")));
                if (item.has("movie_id"))
                    item.add("movie_item", find("movies", str(item, "movie_id")));
                if (kind.equals("albums")) {
                    JsonArray photos = new JsonArray();
                    for (JsonElement photo : item.getAsJsonArray("photos"))
                        photos.add(object("image", image(photo.getAsString())));
                    item.add("photos", photos);
                }
                if (item.has("tags")) {
                    JsonArray tags = new JsonArray();
                    for (JsonElement tag : item.getAsJsonArray("tags"))
                        tags.add(object("tag", find("tags", tag.getAsString())));
                    item.add(type + "_tags", tags);
                }
            }
        }
    }

    /** An Image whose links all point at one placeholder name. */
    static JsonObject image(String name) {
        JsonObject image = object("url", IMAGES + name + ".jpg");
        for (String size : IMAGE_SIZES)
            image.add(size, object("url", IMAGES + name + "_" + size + ".jpg"));
        return image;
    }

    static boolean inCity(JsonObject item, int city) {
        return !item.has("city_id") || item.get("city_id").getAsInt() == city;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The page'th slice of limit items (page counts from 1). */
    static JsonArray page(JsonArray all, Map<String, String> q) {
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        int limit = Integer.parseInt(q.getOrDefault("limit", "20"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++)
            out.add(all.get(i));
        return out;
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    static JsonObject object(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2)
            o.add((String) keyValues[i], new Gson().toJsonTree(keyValues[i + 1]));
        return o;
    }

    static JsonObject ok(JsonElement data) {
        return envelope(200, "", data);
    }

    static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject o = object("status", object("code", code, "message", message));
        if (data != null)
            o.add("data", data);
        return o;
    }

    static Map<String, String> params(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty())
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        return map;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
