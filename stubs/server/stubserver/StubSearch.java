package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubApiServer.array;
import static stubserver.StubApiServer.object;
import static stubserver.StubApiServer.str;
import static stubserver.StubApiServer.time;

/**
 * The stub server's search: the results of get_search_results.json and the suggestions of
 * get_autocomplete.json. A result passes every filter key the request sends; values sent under
 * one key (several tags, say) are alternatives. Suggestions carry the keys the results filter
 * knows: event_category_id, place_category_id, city_area_id, place_id and tag_id.
 */
final class StubSearch {
    /** The zone of the data's times, so "today" is the day $date(0) names. */
    private static final ZoneOffset ZONE = ZoneOffset.ofHours(3);
    private static final int SUGGESTIONS = 10;

    private final StubApiServer mServer;

    StubSearch(StubApiServer server) {
        mServer = server;
    }

    /** The body's {common, extra} applied to the city's feed, paged like it. */
    JsonArray results(int city, JsonObject body) {
        JsonObject common = body.getAsJsonObject("common");
        String query = str(common, "search_query").toLowerCase();
        boolean recommend = common.has("recommend") && common.get("recommend").getAsBoolean();
        boolean forKids = common.has("for_kids") && common.get("for_kids").getAsBoolean();
        Map<String, List<String>> extra = new LinkedHashMap<>();
        if (body.has("extra") && body.get("extra").isJsonArray())
            for (JsonElement e : body.getAsJsonArray("extra")) {
                JsonObject filter = e.getAsJsonObject();
                String key = filter.has("key") ? str(filter, "key") : str(filter, "category");
                extra.computeIfAbsent(key, k -> new ArrayList<>()).add(str(filter, "value"));
            }

        JsonArray found = mServer.feed(city, (type, item) -> {
            if (!query.isEmpty() && !(str(item, "title") + " " + str(item, "short_text") + " " + str(item, "text"))
                    .toLowerCase().contains(query))
                return false;
            if (recommend && !(item.has("recommend") && item.get("recommend").getAsBoolean()))
                return false;
            if (forKids && !(item.has("for_kids") && item.get("for_kids").getAsBoolean()))
                return false;
            for (Map.Entry<String, List<String>> filter : extra.entrySet()) {
                boolean any = false;
                for (String value : filter.getValue())
                    any |= matches(filter.getKey(), value, type, item);
                if (!any)
                    return false;
            }
            return true;
        });

        // "Near me" sends a point: the results are then those with a place, nearest first.
        for (String area : extra.getOrDefault("city_area_id", new ArrayList<>()))
            if (!area.trim().matches("\\d+")) {
                double[] point = point(area);
                List<JsonObject> list = new ArrayList<>();
                found.forEach(e -> list.add(e.getAsJsonObject()));
                list.sort(Comparator.comparingDouble(o -> StubApiServer.distance(
                        located(o.getAsJsonObject("data")), point[0], point[1])));
                found = array(list);
            }

        Map<String, String> paging = new HashMap<>();
        paging.put("page", common.has("page") ? str(common, "page") : "1");
        paging.put("limit", common.has("limit") ? str(common, "limit") : "20");
        return StubApiServer.page(found, paging);
    }

    /** Whether the item of that type passes one filter value. */
    private boolean matches(String key, String value, String type, JsonObject item) {
        switch (key) {
            case "module":
                return value.equals(type + "s");
            case "event_category_id":
                return type.equals("event") && (value.equals("-1") || str(item, "category_id").equals(value));
            case "place_category_id":
                return type.equals("place") && (value.equals("-1") || str(item, "category_id").equals(value));
            case "city_area_id":
                if (value.trim().matches("\\d+"))
                    return value.trim().equals(area(item));
                return located(item) != null;
            case "place_id":
                return type.equals("place") ? str(item, "id").equals(value) : str(item, "place_id").equals(value);
            case "tag_id":
                if (!item.has(type + "_tags"))
                    return false;
                for (JsonElement tag : item.getAsJsonArray(type + "_tags"))
                    if (str(tag.getAsJsonObject().getAsJsonObject("tag"), "id").equals(value))
                        return true;
                return false;
            case "pattern":
                return inPeriod(value, type, item);
            case "free":
                return type.equals("event") && price(item) == 0;
            case "max":
                int max = Integer.parseInt(value);
                if (type.equals("place"))
                    return number(item, "average_price") > 0 && number(item, "average_price") <= max;
                return type.equals("event") && price(item) >= 0 && price(item) <= max;
            case "rates":
                return type.equals("event") && number(item, "rates") >= Integer.parseInt(value);
            default:
                return true;
        }
    }

    /** The city area of the item, or of its place. */
    private static String area(JsonObject item) {
        if (item.has("city_area_id"))
            return str(item, "city_area_id");
        return item.has("place") ? str(item.getAsJsonObject("place"), "city_area_id") : "";
    }

    /** The item itself when it has coordinates, else its place, else null. */
    private static JsonObject located(JsonObject item) {
        if (item.has("latitude"))
            return item;
        return item.has("place") ? item.getAsJsonObject("place") : null;
    }

    private static double[] point(String value) {
        double[] point = new double[2];
        for (String part : value.trim().split(","))
            point[part.trim().startsWith("latitude") ? 0 : 1] = Double.parseDouble(part.substring(part.indexOf(':') + 1));
        return point;
    }

    private static int number(JsonObject item, String key) {
        return item.has(key) ? item.get(key).getAsInt() : 0;
    }

    /** An event's price in whole roubles, -1 when it has none. */
    private static int price(JsonObject event) {
        String price = str(event, "price");
        return price.matches("\\d+") ? Integer.parseInt(price) : -1;
    }

    /**
     * Whether the item's time span (an event's occur_at to finish_at, a benefit's created_at to
     * finish_at) meets the period; items without one meet none.
     */
    private static boolean inPeriod(String pattern, String type, JsonObject item) {
        Instant start, end;
        if (type.equals("event")) {
            start = time(str(item, "occur_at"));
            end = StubApiServer.end(item);
        } else if (type.equals("benefit")) {
            start = time(str(item, "created_at"));
            end = time(str(item, "finish_at"));
        } else {
            return false;
        }
        if (pattern.equals("past"))
            return end.isBefore(Instant.now());
        LocalDate today = LocalDate.now(), from, to;
        switch (pattern) {
            case "today":
                from = today;
                to = today.plusDays(1);
                break;
            case "tomorrow":
                from = today.plusDays(1);
                to = today.plusDays(2);
                break;
            case "weekend":
                from = today.getDayOfWeek() == DayOfWeek.SUNDAY ? today.minusDays(1)
                        : today.with(TemporalAdjusters.nextOrSame(DayOfWeek.SATURDAY));
                to = from.plusDays(2);
                break;
            case "month":
                from = today.withDayOfMonth(1);
                to = from.plusMonths(1);
                break;
            case "next_month":
                from = today.withDayOfMonth(1).plusMonths(1);
                to = from.plusMonths(1);
                break;
            default:
                return true;
        }
        return start.isBefore(to.atStartOfDay().toInstant(ZONE)) && !end.isBefore(from.atStartOfDay().toInstant(ZONE));
    }

    /** Categories, the city's areas and places, and tags whose name holds the text. */
    JsonArray autocomplete(int city, String text) {
        String query = text.trim().toLowerCase();
        List<JsonObject> out = new ArrayList<>();
        if (query.isEmpty())
            return array(out);
        suggest(out, query, "what", "event_category_id", mServer.items("event_categories"), "title");
        suggest(out, query, "what", "place_category_id", mServer.items("place_categories"), "title");
        for (JsonObject c : mServer.items("cities"))
            if (c.get("id").getAsInt() == city) {
                List<JsonObject> areas = new ArrayList<>();
                c.getAsJsonArray("city_areas").forEach(a -> areas.add(a.getAsJsonObject()));
                suggest(out, query, "where", "city_area_id", areas, "title");
            }
        suggest(out, query, "where", "place_id", StubApiServer.filter(mServer.items("places"),
                p -> StubApiServer.inCity(p, city)), "title");
        suggest(out, query, "what", "tag_id", mServer.items("tags"), "tag");
        return array(out.subList(0, Math.min(SUGGESTIONS, out.size())));
    }

    private static void suggest(List<JsonObject> out, String query, String type, String key, List<JsonObject> items,
                                String name) {
        for (JsonObject item : items)
            if (str(item, name).toLowerCase().contains(query))
                out.add(object("type", type, "key", key, "value", str(item, "id"), "description", str(item, name)));
    }
}
