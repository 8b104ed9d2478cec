/*
 * Stand-in for the map's online services (not the real ones): a small HTTP server on 127.0.0.1 for
 * the map SDK stand-in of stubs/sdk (geocoding, reverse geocoding, routes, run by HttpRequestManager)
 * and for the route REST call of MapaOld.Matrix and AcompanhamentoActivity.Matrix. Every answer is
 * computed from the gazetteer stubs/gazetteer.json: real streets around the app's default centre,
 * each with its district, city and house numbers along it.
 *
 *   GET /search/geocode.json?text=T[&center=lat,lng&radius=m | &box=north,west,south,east]
 *           [&viewport=north,west,south,east (the area when none is given)][&size=n (10)]
 *       → {"results":[{"coordinate":{"latitude","longitude"},
 *                      "address":{"street","houseNumber","district","city","text"}}, ...]}
 *       The streets whose name words are all in T, at T's house number, inside the area; those whose
 *       district is in T first, then the nearest to the area's centre; at most n.
 *   GET /search/reversegeocode.json?point=lat,lng
 *       → {"results":[the nearest address within reachMetres]}, or no result.
 *   GET /routing/7.2/calculateroute.json?waypoint0=geo!lat,lng&waypoint1=geo!lat,lng[&waypoint2=...]
 *       → {"response":{"route":[{"summary":{"distance":m,"travelTime":s},
 *                                "boundingBox":{"topLeft":{...},"bottomRight":{...}}}]}}
 *       Distance: haversine through the waypoints; travel time at averageSpeedKmh.
 *   A missing or bad parameter gets 400 {"error":...}.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MapServicesServer {

	private static final double EARTH_RADIUS_METRES = 6371000.0;
	/** Words of a street's name that don't tell it apart. */
	private static final Set<String> GENERIC = new HashSet<String>(Arrays.asList(
			"rua", "r", "avenida", "av", "praca", "largo", "travessa", "praia", "de", "da", "do", "das", "dos", "e"));

	static class Street {
		String street, district, city;
		/** [latitude, longitude, house number] along the street. */
		double[][] points;
	}

	static class Gazetteer {
		double averageSpeedKmh;
		double reachMetres;
		List<Street> streets;
	}

	/** A street found by geocoding, at the house number asked for. */
	private static class Found {
		final Street street;
		final double[] at;
		final boolean inDistrict;
		final double fromMiddle;

		Found(Street street, double[] at, boolean inDistrict, double fromMiddle) {
			this.street = street;
			this.at = at;
			this.inDistrict = inDistrict;
			this.fromMiddle = fromMiddle;
		}
	}

	private interface Service {
		JsonObject answer(Map<String, String> query);
	}

	private final HttpServer server;
	private final Gazetteer gazetteer;

	public MapServicesServer(int port) throws IOException {
		try (Reader in = new InputStreamReader(MapServicesServer.class.getResourceAsStream("gazetteer.json"), StandardCharsets.UTF_8)) {
			gazetteer = new Gson().fromJson(in, Gazetteer.class);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		serve("/search/geocode.json", this::geocode);
		serve("/search/reversegeocode.json", this::reverseGeocode);
		serve("/routing/7.2/calculateroute.json", this::route);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * Any request is answered without credentials in its query, unlike the HERE map services,
	 * which refuse a request that carries no app_id and app_code or apiKey.
	 */
	private void serve(String path, final Service service) {
		server.createContext(path, exchange -> {
			int status = 200;
			JsonObject body;
			try {
				body = service.answer(query(exchange.getRequestURI().getRawQuery()));
			} catch (RuntimeException e) {
				status = 400;
				body = new JsonObject();
				body.addProperty("error", String.valueOf(e.getMessage()));
			}
			byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	private static String required(Map<String, String> query, String name) {
		String value = query.get(name);
		if (value == null || value.trim().isEmpty()) {
			throw new IllegalArgumentException("missing " + name);
		}
		return value;
	}

	/** count numbers separated by commas. */
	private static double[] numbers(String text, int count) {
		String[] parts = text.split(",");
		if (parts.length != count) {
			throw new IllegalArgumentException("expected " + count + " numbers: " + text);
		}
		double[] numbers = new double[count];
		for (int i = 0; i < count; i++) {
			numbers[i] = Double.parseDouble(parts[i].trim());
		}
		return numbers;
	}

	/** Lower-case words without accents. */
	private static List<String> words(String text) {
		String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
		List<String> words = new ArrayList<String>();
		for (String word : plain.split("[^a-z0-9]+")) {
			if (!word.isEmpty()) {
				words.add(word);
			}
		}
		return words;
	}

	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(h));
	}

	/** The point of a house number on a street (its first or last point outside its numbers). */
	private static double[] along(Street street, long number) {
		double[][] p = street.points;
		if (number <= p[0][2]) {
			return p[0];
		}
		for (int i = 1; i < p.length; i++) {
			if (number <= p[i][2]) {
				double f = (number - p[i - 1][2]) / (p[i][2] - p[i - 1][2]);
				return new double[]{p[i - 1][0] + f * (p[i][0] - p[i - 1][0]), p[i - 1][1] + f * (p[i][1] - p[i - 1][1]), number};
			}
		}
		return p[p.length - 1];
	}

	/** The point of segment a-b nearest to point, with its house number. */
	private static double[] nearest(double[] point, double[] a, double[] b) {
		double k = Math.cos(Math.toRadians(point[0]));
		double ax = (a[1] - point[1]) * k, ay = a[0] - point[0];
		double dx = (b[1] - a[1]) * k, dy = b[0] - a[0], length = dx * dx + dy * dy;
		double f = length == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / length));
		return new double[]{a[0] + f * (b[0] - a[0]), a[1] + f * (b[1] - a[1]), Math.round(a[2] + f * (b[2] - a[2]))};
	}

	private static JsonObject coordinate(double latitude, double longitude) {
		JsonObject coordinate = new JsonObject();
		coordinate.addProperty("latitude", Math.round(latitude * 1e6) / 1e6);
		coordinate.addProperty("longitude", Math.round(longitude * 1e6) / 1e6);
		return coordinate;
	}

	private static JsonObject place(Street street, double[] at) {
		String number = String.valueOf((long) at[2]);
		JsonObject address = new JsonObject();
		address.addProperty("street", street.street);
		address.addProperty("houseNumber", number);
		address.addProperty("district", street.district);
		address.addProperty("city", street.city);
		address.addProperty("text", street.street + ", " + number + " - " + street.district + ", " + street.city);
		JsonObject place = new JsonObject();
		place.add("coordinate", coordinate(at[0], at[1]));
		place.add("address", address);
		return place;
	}

	private JsonObject geocode(Map<String, String> query) {
		List<String> words = words(required(query, "text"));
		long number = 0;
		for (String word : words) {
			if (word.matches("[0-9]{1,6}")) {
				number = Long.parseLong(word);
				break;
			}
		}
		int size = query.containsKey("size") ? Integer.parseInt(query.get("size")) : 10;
		double[] center = query.containsKey("center") ? numbers(query.get("center"), 2) : null;
		double radius = center != null ? Double.parseDouble(required(query, "radius")) : 0;
		String area = query.containsKey("box") ? query.get("box") : center == null ? query.get("viewport") : null;
		double[] box = area != null ? numbers(area, 4) : null;
		double[] middle = center != null ? center : box != null ? new double[]{(box[0] + box[2]) / 2, (box[1] + box[3]) / 2} : null;
		List<Found> found = new ArrayList<Found>();
		for (Street street : gazetteer.streets) {
			List<String> name = words(street.street);
			name.removeAll(GENERIC);
			if (name.isEmpty() || !words.containsAll(name)) {
				continue;
			}
			double[] at = along(street, number);
			if (center != null && distance(center[0], center[1], at[0], at[1]) > radius
					|| box != null && (at[0] > box[0] || at[0] < box[2] || at[1] < box[1] || at[1] > box[3])) {
				continue;
			}
			found.add(new Found(street, at, words.containsAll(words(street.district)),
					middle == null ? 0 : distance(middle[0], middle[1], at[0], at[1])));
		}
		found.sort(Comparator.comparing((Found f) -> !f.inDistrict).thenComparingDouble(f -> f.fromMiddle));
		JsonArray results = new JsonArray();
		for (Found f : found.subList(0, Math.min(size, found.size()))) {
			results.add(place(f.street, f.at));
		}
		JsonObject answer = new JsonObject();
		answer.add("results", results);
		return answer;
	}

	private JsonObject reverseGeocode(Map<String, String> query) {
		double[] point = numbers(required(query, "point"), 2);
		Street best = null;
		double[] bestAt = null;
		double bestDistance = gazetteer.reachMetres;
		for (Street street : gazetteer.streets) {
			for (int i = 1; i < street.points.length; i++) {
				double[] at = nearest(point, street.points[i - 1], street.points[i]);
				double d = distance(point[0], point[1], at[0], at[1]);
				if (d <= bestDistance) {
					best = street;
					bestAt = at;
					bestDistance = d;
				}
			}
		}
		JsonArray results = new JsonArray();
		if (best != null) {
			results.add(place(best, bestAt));
		}
		JsonObject answer = new JsonObject();
		answer.add("results", results);
		return answer;
	}

	private JsonObject route(Map<String, String> query) {
		List<double[]> points = new ArrayList<double[]>();
		for (int i = 0; query.containsKey("waypoint" + i); i++) {
			String waypoint = query.get("waypoint" + i);
			points.add(numbers(waypoint.startsWith("geo!") ? waypoint.substring(4) : waypoint, 2));
		}
		if (points.size() < 2) {
			throw new IllegalArgumentException("a route needs waypoint0 and waypoint1");
		}
		double metres = 0, north = -90, south = 90, west = 180, east = -180;
		for (int i = 0; i < points.size(); i++) {
			double[] p = points.get(i);
			if (i > 0) {
				metres += distance(points.get(i - 1)[0], points.get(i - 1)[1], p[0], p[1]);
			}
			north = Math.max(north, p[0]);
			south = Math.min(south, p[0]);
			west = Math.min(west, p[1]);
			east = Math.max(east, p[1]);
		}
		JsonObject summary = new JsonObject();
		summary.addProperty("distance", Math.round(metres));
		summary.addProperty("travelTime", Math.round(metres / (gazetteer.averageSpeedKmh / 3.6)));
		JsonObject boundingBox = new JsonObject();
		// This box spans only the waypoints themselves, unlike the HERE routing service, whose box
		// covers the route's whole road geometry, which can reach beyond the waypoints.
		boundingBox.add("topLeft", coordinate(north, west));
		boundingBox.add("bottomRight", coordinate(south, east));
		JsonObject route = new JsonObject();
		route.add("summary", summary);
		route.add("boundingBox", boundingBox);
		JsonArray routes = new JsonArray();
		routes.add(route);
		JsonObject response = new JsonObject();
		response.add("route", routes);
		JsonObject answer = new JsonObject();
		answer.add("response", response);
		return answer;
	}
}
