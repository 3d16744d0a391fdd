// Stand-in for the outside weather server's "one call" API (GET /data/2.5/onecall), which cannot
// be reached here. Point the app at it with -Dweather.url=http://127.0.0.1:PORT. It answers from
// the nearest place of a small CSV file (-Dweather.places, default stubs/weather-places.csv).
package stub.weather;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherServer {
    /**
     * One row of the CSV: base temperature in Celsius, humidity in %, wind in m/s, and the
     * condition, whose icon's last letter is set to d or n by the local hour.
     */
    record Place(double lat, double lon, ZoneId zone, double temp, int humidity, double wind,
                 int id, String main, String icon) {
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Weather stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Serves on the loopback address; port 0 picks a free one, read it back from getAddress().
     */
    public static HttpServer start(int port) throws IOException {
        List<Place> places = new ArrayList<>();
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("weather.places", "stubs/weather-places.csv")));
        for (String line : lines.subList(1, lines.size())) {
            String[] f = line.split(",");
            places.add(new Place(Double.parseDouble(f[1]), Double.parseDouble(f[2]), ZoneId.of(f[3]),
                    Double.parseDouble(f[4]), Integer.parseInt(f[5]), Double.parseDouble(f[6]),
                    Integer.parseInt(f[7]), f[8], f[9]));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/data/2.5/onecall", exchange -> handle(exchange, places));
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, List<Place> places) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        // Any non-empty key is accepted here, while the real service rejects keys it does not
        // know.
        if (query.getOrDefault("appid", "").isEmpty()) {
            send(exchange, 401, error(401, "Invalid API key."));
            return;
        }
        double lat = parse(query.get("lat"), 90);
        double lon = parse(query.get("lon"), 180);
        if (Double.isNaN(lat) || Double.isNaN(lon)) {
            send(exchange, 400, error(400, Double.isNaN(lat) ? "wrong latitude" : "wrong longitude"));
            return;
        }
        Place place = places.get(0);
        for (Place p : places) {
            if (distance(lat, lon, p) < distance(lat, lon, place)) {
                place = p;
            }
        }
        String units = query.getOrDefault("units", "standard");
        List<String> exclude = Arrays.asList(query.getOrDefault("exclude", "").split(","));
        long now = System.currentTimeMillis() / 1000;

        // The reply has no timezone_offset, unlike the real service's reply.
        JsonObject json = new JsonObject();
        json.addProperty("lat", lat);
        json.addProperty("lon", lon);
        json.addProperty("timezone", place.zone().getId());
        if (!exclude.contains("current")) {
            json.add("current", hour(place, now, units));
        }
        if (!exclude.contains("hourly")) {
            JsonArray hourly = new JsonArray();
            for (int i = 0; i < 48; i++) {
                hourly.add(hour(place, now - now % 3600 + i * 3600L, units));
            }
            json.add("hourly", hourly);
        }
        if (!exclude.contains("daily")) {
            JsonArray daily = new JsonArray();
            LocalDate today = Instant.ofEpochSecond(now).atZone(place.zone()).toLocalDate();
            for (int i = 0; i < 8; i++) {
                // Each day is stamped at local noon, with the curve's temperature then.
                long noon = today.plusDays(i).atTime(12, 0).atZone(place.zone()).toEpochSecond();
                // Only the day temperature is given, while the real daily entry also has min, max,
                // night, eve and morn.
                JsonObject temp = new JsonObject();
                temp.addProperty("day", temp(celsius(place, noon), units));
                JsonObject day = new JsonObject();
                day.addProperty("dt", noon);
                day.add("temp", temp);
                day.add("weather", weather(place, noon));
                daily.add(day);
            }
            json.add("daily", daily);
        }
        send(exchange, 200, json);
    }

    /**
     * One current or hourly entry at time t.
     */
    private static JsonObject hour(Place place, long t, String units) {
        // Each entry carries only temp, humidity, uvi, wind_speed and weather, while real entries
        // add fields such as feels_like, pressure and clouds.
        double wave = wave(place, t);
        JsonObject json = new JsonObject();
        json.addProperty("dt", t);
        json.addProperty("temp", temp(celsius(place, t), units));
        json.addProperty("humidity", Math.max(0, Math.min(100, Math.round(place.humidity() - 10 * wave))));
        json.addProperty("uvi", uvi(place, t));
        json.addProperty("wind_speed", wind(place.wind() * (1 + 0.3 * wave), units));
        json.add("weather", weather(place, t));
        return json;
    }

    /**
     * -1 at 03:00 local time, 1 at 15:00.
     */
    private static double wave(Place place, long t) {
        ZonedDateTime local = Instant.ofEpochSecond(t).atZone(place.zone());
        return Math.sin(Math.PI * (local.getHour() + local.getMinute() / 60.0 - 9) / 12);
    }

    /**
     * The base temperature, 5 degrees up or down over the day, and up to 2 degrees from day to
     * day.
     */
    private static double celsius(Place place, long t) {
        return place.temp() + 5 * wave(place, t) + 2 * Math.sin(Instant.ofEpochSecond(t).atZone(place.zone()).getDayOfYear());
    }

    /**
     * Peaks at local noon, higher nearer the equator, 0 at night.
     */
    private static double uvi(Place place, long t) {
        int hour = Instant.ofEpochSecond(t).atZone(place.zone()).getHour();
        return round(Math.max(0, 10 * Math.cos(Math.toRadians(place.lat())) * Math.sin(Math.PI * (hour - 6) / 12)));
    }

    private static JsonArray weather(Place place, long t) {
        int hour = Instant.ofEpochSecond(t).atZone(place.zone()).getHour();
        JsonObject json = new JsonObject();
        // The condition never changes for a place, and only the icon's d or n letter follows the
        // local hour.
        json.addProperty("id", place.id());
        json.addProperty("main", place.main());
        json.addProperty("icon", place.icon().substring(0, 2) + (hour >= 6 && hour < 18 ? "d" : "n"));
        JsonArray array = new JsonArray();
        array.add(json);
        return array;
    }

    private static double temp(double celsius, String units) {
        switch (units) {
            case "metric":
                return round(celsius);
            case "imperial":
                return round(celsius * 9 / 5 + 32);
            default:
                return round(celsius + 273.15);
        }
    }

    private static double wind(double metresPerSecond, String units) {
        return round(units.equals("imperial") ? metresPerSecond * 2.2369363 : metresPerSecond);
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /**
     * NaN when the value is missing, not a number or beyond ±limit.
     */
    private static double parse(String value, double limit) {
        try {
            double d = Double.parseDouble(value);
            return Math.abs(d) <= limit ? d : Double.NaN;
        } catch (NullPointerException | NumberFormatException e) {
            return Double.NaN;
        }
    }

    /**
     * Central angle between the point and the place, enough to compare distances.
     */
    private static double distance(double lat, double lon, Place place) {
        double a = Math.toRadians(lat);
        double b = Math.toRadians(place.lat());
        return Math.acos(Math.min(1, Math.sin(a) * Math.sin(b)
                + Math.cos(a) * Math.cos(b) * Math.cos(Math.toRadians(lon - place.lon()))));
    }

    private static JsonObject error(int code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("cod", code);
        json.addProperty("message", message);
        return json;
    }

    private static void send(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
