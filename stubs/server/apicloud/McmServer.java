/*
 * Stand-in for APICloud's data cloud (the REST service under /mcm/api/ that the app calls), which
 * can't be had here: an HTTP server on 127.0.0.1 that keeps the models user, subject, feedback and
 * file in memory. It checks the app id and the signed app key of every request, answers records,
 * filtered lists, log in and log out, uploads and deletes, and errors as
 * {"error": {"statusCode": N, "message": ...}} with status N.
 */
package apicloud;

import com.lanvedor.going.utils.SHA1;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class McmServer extends NanoHTTPD {
	private static final String PREFIX = "/mcm/api/";
	private static final String JSON = "application/json; charset=utf-8";
	private final String appId;
	private final String appKey;
	private final Map<String, Map<String, JSONObject>> models = new HashMap<String, Map<String, JSONObject>>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private long nextId;

	public McmServer(String appId, String appKey) throws IOException {
		super("127.0.0.1", 0);
		this.appId = appId;
		this.appKey = appKey;
		for (String model : new String[] { "user", "subject", "feedback", "file" }) {
			models.put(model, new LinkedHashMap<String, JSONObject>());
		}
		start(SOCKET_READ_TIMEOUT, true);
	}

	/** The base URL, for Configuration.HTTP_HOST. */
	public String getUrl() {
		return "http://127.0.0.1:" + getListeningPort() + PREFIX;
	}

	/** The records of a model, in the order they were made. */
	public synchronized List<JSONObject> records(String model) {
		return new ArrayList<JSONObject>(models.get(model).values());
	}

	@Override
	public synchronized Response serve(IHTTPSession session) {
		try {
			return handle(session);
		} catch (JSONException e) {
			return error(Response.Status.BAD_REQUEST, e.getMessage());
		} catch (IOException e) {
			return error(Response.Status.BAD_REQUEST, e.getMessage());
		} catch (ResponseException e) {
			return error(e.getStatus(), e.getMessage());
		}
	}

	private Response handle(IHTTPSession session) throws IOException,
			JSONException, ResponseException {
		Map<String, String> headers = session.getHeaders();
		if (!appId.equals(headers.get("x-apicloud-appid"))
				|| !signed(headers.get("x-apicloud-appkey"))) {
			return error(Response.Status.UNAUTHORIZED, "Unauthorized app");
		}
		String path = session.getUri();
		String[] parts = path.startsWith(PREFIX) ? path.substring(
				PREFIX.length()).split("/") : new String[] { "" };
		Map<String, JSONObject> records = models.get(parts[0]);
		String id = parts.length > 1 ? parts[1] : null;
		Method method = session.getMethod();
		String token = headers.get("authorization");
		if (records == null || parts.length > 2) {
			return error(Response.Status.NOT_FOUND, "No such path: " + path);
		}
		if (parts[0].equals("user") && "login".equals(id) && method == Method.POST) {
			return login(body(session));
		}
		if (parts[0].equals("user") && "logout".equals(id) && method == Method.POST) {
			if (token == null || tokens.remove(token) == null) {
				return error(Response.Status.UNAUTHORIZED, "Not logged in");
			}
			return ok(new JSONObject());
		}
		if (parts[0].equals("file") && id == null && method == Method.POST) {
			return ok(create(records, upload(session)));
		}
		if (parts[0].equals("user") && id != null
				&& (token == null || !id.equals(tokens.get(token)))) {
			return error(Response.Status.UNAUTHORIZED, "Authorization required");
		}
		if (id == null && method == Method.POST) {
			return ok(create(records, new JSONObject(body(session))));
		}
		if (id == null && method == Method.GET) {
			String filter = session.getParms().get("filter");
			return ok(query(records.values(), filter == null ? new JSONObject()
					: new JSONObject(filter)));
		}
		if (id != null && method == Method.DELETE) {
			return ok(new JSONObject().put("count", records.remove(id) == null ? 0 : 1));
		}
		JSONObject record = records.get(id);
		if (id == null || record == null) {
			return error(Response.Status.NOT_FOUND, "No such record: " + path);
		}
		if (method == Method.GET) {
			return ok(record);
		} else if (method == Method.PUT) {
			JSONObject changes = new JSONObject(body(session));
			for (Iterator<String> keys = changes.keys(); keys.hasNext();) {
				String key = keys.next();
				record.put(key, changes.get(key));
			}
			record.put("updatedAt", now());
			return ok(record);
		}
		return error(Response.Status.METHOD_NOT_ALLOWED, "Not allowed: " + method);
	}

	/** X-APICloud-AppKey is SHA-1(app id + "UZ" + app key + "UZ" + t) + "." + t. */
	private boolean signed(String key) {
		if (key == null || key.indexOf('.') < 0) {
			return false;
		}
		String time = key.substring(key.lastIndexOf('.') + 1);
		return key.equals(SHA1.encryptToSHA(appId + "UZ" + appKey + "UZ" + time)
				+ "." + time);
	}

	private Response login(String body) throws JSONException {
		JSONObject credentials = new JSONObject(body);
		for (JSONObject user : models.get("user").values()) {
			if (user.optString("username").equals(credentials.optString("username"))
					&& user.optString("password").equals(credentials.optString("password"))) {
				String token = UUID.randomUUID().toString().replace("-", "");
				tokens.put(token, user.getString("id"));
				return ok(new JSONObject().put("id", token)
						.put("userId", user.getString("id")).put("created", now()));
			}
		}
		return error(Response.Status.UNAUTHORIZED, "login failed");
	}

	private JSONObject create(Map<String, JSONObject> records, JSONObject record)
			throws JSONException {
		String id = String.format("%024x", ++nextId);
		String time = now();
		record.put("id", id).put("createdAt", time).put("updatedAt", time);
		records.put(id, record);
		return record;
	}

	/** One record for an upload: each file's field, name and size, and the string fields. */
	private JSONObject upload(IHTTPSession session) throws IOException,
			ResponseException, JSONException {
		Map<String, String> files = new HashMap<String, String>();
		session.parseBody(files);
		Map<String, String> fields = session.getParms();
		JSONObject record = new JSONObject();
		JSONArray uploads = new JSONArray();
		for (Map.Entry<String, String> file : files.entrySet()) {
			uploads.put(new JSONObject().put("field", file.getKey())
					.put("name", fields.get(file.getKey()))
					.put("size", new File(file.getValue()).length()));
		}
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (!files.containsKey(field.getKey())) {
				record.put(field.getKey(), field.getValue());
			}
		}
		return record.put("files", uploads);
	}

	/** A filter's where (equal fields), order ("field DESC" or "field ASC") and limit. */
	private JSONArray query(Iterable<JSONObject> all, JSONObject filter)
			throws JSONException {
		JSONObject where = filter.optJSONObject("where");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject record : all) {
			boolean match = true;
			for (Iterator<String> keys = where == null ? Collections.<String> emptyIterator()
					: where.keys(); keys.hasNext();) {
				String key = keys.next();
				match &= String.valueOf(where.get(key)).equals(
						String.valueOf(record.opt(key)));
			}
			if (match) {
				found.add(record);
			}
		}
		if (filter.has("order")) {
			String[] order = filter.getString("order").trim().split("\\s+");
			final String field = order[0];
			final int direction = order.length > 1
					&& order[1].equalsIgnoreCase("DESC") ? -1 : 1;
			Collections.sort(found, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return direction * compareValues(a.optString(field),
							b.optString(field));
				}
			});
		}
		int limit = filter.optInt("limit", found.size());
		return new JSONArray(found.subList(0, Math.min(limit, found.size())));
	}

	private static int compareValues(String a, String b) {
		try {
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}

	private static String body(IHTTPSession session) throws IOException {
		String length = session.getHeaders().get("content-length");
		byte[] data = new byte[length == null ? 0 : Integer.parseInt(length)];
		int read = 0;
		while (read < data.length) {
			int n = session.getInputStream().read(data, read, data.length - read);
			if (n < 0) {
				break;
			}
			read += n;
		}
		return read == 0 ? "{}" : new String(data, 0, read, "UTF-8");
	}

	private static String now() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new java.util.Date());
	}

	private static Response ok(Object json) {
		return newFixedLengthResponse(Response.Status.OK, JSON, json.toString());
	}

	private static Response error(Response.IStatus status, String message) {
		try {
			JSONObject error = new JSONObject().put("statusCode",
					status.getRequestStatus()).put("message", message);
			return newFixedLengthResponse(status, JSON,
					new JSONObject().put("error", error).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
