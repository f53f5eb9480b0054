/*
 * Stand-in for the device REST API used by the runner and tests.
 * Serves the endpoints of app.api.DeviceApi from a JSON data file (see api-data.json).
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class ApiServer implements AutoCloseable {
	private static final Gson GSON = new Gson();
	private static final String API = "internal/api/v0/";

	private final JsonObject users;
	private final JsonObject devices;
	private final JsonObject configurations;
	private final JsonObject firmware;
	private final List<String> failUploads = new ArrayList<>();
	private final List<JsonObject> uploads = Collections.synchronizedList(new ArrayList<>());
	private final List<String> pings = Collections.synchronizedList(new ArrayList<>());
	private final List<String> createdUsers = Collections.synchronizedList(new ArrayList<>());
	private final MockWebServer server = new MockWebServer();
	private int nextUserId = 1000;
	private String baseUrl;

	public ApiServer(String dataJson) {
		JsonObject data = GSON.fromJson(dataJson, JsonObject.class);
		users = section(data, "users");
		devices = section(data, "devices");
		configurations = section(data, "configurations");
		firmware = section(data, "firmware");
		if (data.has("fail_uploads")) {
			for (JsonElement e : data.getAsJsonArray("fail_uploads")) failUploads.add(e.getAsString());
		}
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				try {
					return handle(request);
				} catch (RuntimeException e) {
					return new MockResponse().setResponseCode(400);
				}
			}
		});
	}

	public static ApiServer fromFile(File file) throws IOException {
		return new ApiServer(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	public String start() throws IOException {
		server.start(InetAddress.getByName("127.0.0.1"), 0);
		baseUrl = "http://127.0.0.1:" + server.getPort() + "/";
		return baseUrl;
	}

	@Override
	public void close() throws IOException {
		server.shutdown();
	}

	public List<JsonObject> uploads() { return uploads; }
	public List<String> pings() { return pings; }
	public List<String> createdUsers() { return createdUsers; }
	public int requestCount() { return server.getRequestCount(); }

	private MockResponse handle(RecordedRequest r) {
		String path = String.join("/", r.getRequestUrl().pathSegments());
		String method = r.getMethod();
		Matcher m;
		if (method.equals("GET") && path.equals(API + "devices/configuration")) {
			return configuration(r.getRequestUrl().queryParameter("bio_id"));
		}
		if (method.equals("GET") && (m = match(API + "devices/([^/]+)", path)) != null) {
			return device(m.group(1));
		}
		if (method.equals("GET") && (m = match(API + "users/([^/]+)", path)) != null) {
			return user(m.group(1));
		}
		if (method.equals("PUT") && path.equals(API + "users")) {
			return createUser();
		}
		if (method.equals("POST") && path.equals(API + "generic_files")) {
			return upload(GSON.fromJson(r.getBody().readUtf8(), JsonObject.class));
		}
		if (method.equals("GET") && (m = match(API + "otas/device_ids/([^/]+)/platform_versions/([^/]+)", path)) != null) {
			return ota(m.group(1), m.group(2));
		}
		if (method.equals("GET") && (m = match("firmware/([^/]+)/MCU\\.bin", path)) != null) {
			return download(m.group(1));
		}
		if (method.equals("POST") && (m = match(API + "gateways/([^/]+)/ping", path)) != null) {
			return ping(m.group(1), GSON.fromJson(r.getBody().readUtf8(), JsonObject.class));
		}
		return status(404);
	}

	private MockResponse configuration(String bioId) {
		JsonObject c = bioId == null ? null : obj(configurations, bioId);
		if (c == null) return status(404);
		JsonObject attributes = new JsonObject();
		attributes.addProperty("name", str(c, "name"));
		attributes.addProperty("device_settings", str(c, "device_settings"));
		JsonObject data = resource("configuration", str(c, "id"));
		data.add("attributes", attributes);
		return json(200, data);
	}

	private MockResponse device(String deviceId) {
		JsonObject d = obj(devices, deviceId);
		if (d == null) return status(404);
		JsonObject attributes = new JsonObject();
		attributes.addProperty("deviceType", str(d, "type"));
		attributes.addProperty("manufacturer", "dalrenia");
		attributes.addProperty("brand", "dalrenia");
		JsonObject data = resource("device", deviceId);
		data.add("attributes", attributes);
		String userId = str(d, "user_id");
		if (userId != null) data.add("relationships", relation("user", resource("user", userId)));
		return json(200, data);
	}

	private MockResponse user(String id) {
		String raw = id.replace("-", "").replaceFirst("^0+", "");
		JsonObject u = obj(users, raw);
		if (u == null) return status(404);
		if (u.has("fail") && u.get("fail").getAsBoolean()) return status(500);
		JsonObject attributes = new JsonObject();
		attributes.addProperty("brand", "dalrenia");
		JsonObject data = resource("user", raw);
		data.add("attributes", attributes);
		String deviceId = str(u, "device_id");
		if (deviceId != null) {
			JsonObject device = resource("device", deviceId);
			device.addProperty("deviceType", str(u, "device_type"));
			data.add("relationships", relation("device", device));
		}
		return json(200, data);
	}

	private synchronized MockResponse createUser() {
		String id = String.valueOf(nextUserId++);
		users.add(id, new JsonObject());
		createdUsers.add(id);
		return json(201, resource("user", id));
	}

	private MockResponse upload(JsonObject body) {
		JsonArray files = body.has("files") ? body.getAsJsonArray("files") : new JsonArray();
		for (JsonElement f : files) {
			if (failUploads.contains(str(f.getAsJsonObject(), "filename"))) return status(500);
		}
		uploads.add(body);
		return status(204);
	}

	private MockResponse ota(String deviceId, String version) {
		if (!devices.has(deviceId)) return status(404);
		JsonObject f = obj(firmware, deviceId);
		if (f != null && f.has("fail_check")) return status(500);
		if (f == null || compare(cut(str(f, "platform_version")), cut(version)) <= 0) return status(204);
		JsonObject attributes = new JsonObject();
		attributes.addProperty("platform_version", str(f, "platform_version"));
		attributes.addProperty("signed_url", baseUrl + "firmware/" + deviceId + "/MCU.bin");
		attributes.addProperty("total_bytes", bytes(f).length);
		JsonObject data = resource("ota", deviceId + "-" + str(f, "platform_version"));
		data.add("attributes", attributes);
		return json(200, data);
	}

	private MockResponse download(String deviceId) {
		JsonObject f = obj(firmware, deviceId);
		if (f == null || f.has("fail_download")) return status(404);
		return new MockResponse().setResponseCode(200)
				.setHeader("Content-Type", "application/octet-stream")
				.setBody(new Buffer().write(bytes(f)));
	}

	private MockResponse ping(String gatewayId, JsonObject body) {
		JsonObject attributes = body.getAsJsonObject("data").getAsJsonObject("attributes");
		pings.add(gatewayId + " " + str(attributes, "bioId"));
		return status(204);
	}

	private static String cut(String version) {
		int dash = version.indexOf('-');
		return dash == -1 ? version : version.substring(0, dash);
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Long.compare(number(x, i), number(y, i));
			if (c != 0) return c;
		}
		return 0;
	}

	private static long number(String[] parts, int i) {
		String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}

	private static byte[] bytes(JsonObject firmwareEntry) {
		return Base64.getDecoder().decode(str(firmwareEntry, "file"));
	}

	private static Matcher match(String regex, String path) {
		Matcher m = Pattern.compile(regex).matcher(path);
		return m.matches() ? m : null;
	}

	private static JsonObject section(JsonObject data, String name) {
		return data.has(name) ? data.getAsJsonObject(name) : new JsonObject();
	}

	private static JsonObject obj(JsonObject map, String key) {
		return map.has(key) ? map.getAsJsonObject(key) : null;
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	private static JsonObject resource(String type, String id) {
		JsonObject o = new JsonObject();
		o.addProperty("type", type);
		o.addProperty("id", id);
		return o;
	}

	private static JsonObject relation(String name, JsonObject target) {
		JsonObject wrapper = new JsonObject();
		wrapper.add("data", target);
		JsonObject o = new JsonObject();
		o.add(name, wrapper);
		return o;
	}

	private static MockResponse json(int code, JsonObject data) {
		JsonObject body = new JsonObject();
		body.add("data", data);
		return new MockResponse().setResponseCode(code)
				.setHeader("Content-Type", "application/json").setBody(GSON.toJson(body));
	}

	private static MockResponse status(int code) {
		return new MockResponse().setResponseCode(code);
	}
}
