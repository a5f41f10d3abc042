// Stands in for the app's backend API (no real server is reachable here): serves the OAuth token, user, video, channel, category, comment, search, stock, TV and version paths of shared/API.md from in-memory state seeded by seed.json, and the pictures it names (avatars, category icons, video thumbnails as plain generated images).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BackendServer {
	static final int PAGE = 10;
	static final long TOKEN_SECONDS = 3600;
	static final ZoneOffset ZONE = ZoneOffset.ofHours(8);
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
	static final byte[] CATEGORY_PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEUlEQVR4nGOYsGQdHDEQxwEADcEeIcK8VmoAAAAASUVORK5CYII=");

	static class User {
		int id;
		String username, phone_number, password, email, birth_date, jpush_id;
		Integer province_id, city_id, gender;
		boolean confirmed = true;
		List<Integer> favorites = new ArrayList<>(), subscriptions = new ArrayList<>();
		transient byte[] avatar;
	}

	static class Comment {
		int id, video, author, in_reply_to;
		String text, creation_time;
	}

	static class Token {
		final User user;
		final long expires;

		Token(User user, long expires) {
			this.user = user;
			this.expires = expires;
		}
	}

	/** An answer other than 200, thrown from anywhere in the routing. */
	static class Fail extends RuntimeException {
		final int code;
		final JsonElement body;

		Fail(int code, JsonElement body) {
			this.code = code;
			this.body = body;
		}

		Fail(int code, String error) {
			this(code, obj("error", error));
		}
	}

	/** One request: method (after X-HTTP-Method-Override), decoded path segments, query, body. */
	static class Req {
		final String method, auth, contentType;
		final String[] seg;
		final Map<String, String> q = new HashMap<>(), form = new HashMap<>();
		final byte[] body;
		List<String> a = new ArrayList<>();

		Req(HttpExchange ex) throws IOException {
			String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
			method = "POST".equals(ex.getRequestMethod()) && override != null ? override.toUpperCase() : ex.getRequestMethod();
			auth = ex.getRequestHeaders().getFirst("Authorization");
			contentType = ex.getRequestHeaders().getFirst("Content-Type");
			body = ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
			seg = Arrays.stream(path.split("/")).map(BackendServer::decode).toArray(String[]::new);
			decodeInto(q, ex.getRequestURI().getRawQuery());
			if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded"))
				decodeInto(form, new String(body, StandardCharsets.UTF_8));
		}

		private static void decodeInto(Map<String, String> into, String encoded) {
			if (encoded != null)
				for (String kv : encoded.split("&")) {
					int i = kv.indexOf('=');
					into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
							i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
				}
		}

		/** Matches method and path; "#" takes a number, "*" any segment, both kept in a. */
		boolean is(String m, String pattern) {
			String[] p = pattern.substring(1).split("/");
			if (!m.equals(method) || p.length != seg.length) return false;
			List<String> got = new ArrayList<>();
			for (int i = 0; i < p.length; i++) {
				if (p[i].equals("#") ? !seg[i].matches("\\d{1,9}") : !p[i].equals("*") && !p[i].equals(seg[i])) return false;
				if (p[i].equals("#") || p[i].equals("*")) got.add(seg[i]);
			}
			a = got;
			return true;
		}

		int i(int k) {
			return Integer.parseInt(a.get(k));
		}

		int fromId() {
			String v = q.get("from_id");
			return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
		}

		JsonObject json() {
			return body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom random = new SecureRandom();
	private final HttpServer http;
	private final ExecutorService pool;
	private final List<JsonObject> channels, topics, categories, videos, markets, news, streams;
	private final JsonArray keywords;
	private final JsonObject latestVersion;
	private final List<User> users;
	private final List<Comment> comments;
	private final Map<String, Token> tokens = new HashMap<>();
	private final Map<String, User> refreshTokens = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>(), lastSms = new HashMap<>();
	private final Map<Integer, String> newPhones = new HashMap<>();
	private Map<Integer, String> provinces;
	private Map<String, String> cities;

	private BackendServer() throws IOException {
		JsonObject seed;
		try (InputStreamReader in = new InputStreamReader(BackendServer.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)) {
			seed = JsonParser.parseReader(in).getAsJsonObject();
		}
		channels = list(seed, "channels");
		topics = list(seed, "topics");
		categories = list(seed, "categories");
		videos = list(seed, "videos");
		markets = list(seed, "markets");
		news = list(seed, "news");
		streams = list(seed, "tv_streams");
		// Paged lists run newest first: "after from_id" is then every id below it.
		videos.sort(Comparator.comparingInt(BackendServer::id).reversed());
		news.sort(Comparator.comparingInt(BackendServer::id).reversed());
		keywords = seed.getAsJsonArray("keywords");
		latestVersion = seed.getAsJsonObject("latest_version");
		users = gson.fromJson(seed.get("users"), new TypeToken<List<User>>() {}.getType());
		comments = gson.fromJson(seed.get("comments"), new TypeToken<List<Comment>>() {}.getType());
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		pool = Executors.newFixedThreadPool(8, r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
	}

	public static BackendServer start() throws IOException {
		BackendServer server = new BackendServer();
		server.http.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start().url());
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public synchronized String smsCode(String phone) {
		return lastSms.get(phone);
	}

	public synchronized String jpushId(String username) {
		return first(users, u -> u.username.equals(username)).jpush_id;
	}

	private void handle(HttpExchange ex) throws IOException {
		Object out;
		int code = 200;
		try {
			Req r = new Req(ex);
			synchronized (this) {
				out = route(r);
			}
			if (out == null) throw new Fail(404, "not_found");
		} catch (Fail f) {
			code = f.code;
			out = f.body;
		} catch (RuntimeException e) {
			code = 400;
			out = obj("error", "bad_request", "error_description", String.valueOf(e.getMessage()));
		}
		byte[] bytes = out instanceof byte[] ? (byte[]) out : gson.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "image/png" : "application/json; charset=utf-8");
		if (code == 401) ex.getResponseHeaders().set("WWW-Authenticate", "Bearer");
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	private Object route(Req r) {
		// Accounts and OAuth
		if (r.is("POST", "/oauth/v2/token")) return token(r.form);
		if (r.is("POST", "/users")) return register(r.json());
		if (r.is("PUT", "/users/#/confirmation-token/*")) {
			User u = user(r.i(0));
			useCode(u.phone_number, r.a.get(1));
			u.confirmed = true;
			return new JsonObject();
		}
		if (r.is("POST", "/users/forgot-password")) {
			String contact = str(r.json(), "contact_info");
			User u = first(users, x -> x.phone_number.equals(contact) || x.username.equalsIgnoreCase(contact));
			if (u == null) throw new Fail(404, "user_not_found");
			sendSms(u.phone_number);
			return obj("id", u.id);
		}
		if (r.is("PATCH", "/users/#/reset-password")) {
			User u = user(r.i(0));
			JsonObject b = r.json();
			String password = str(b, "new_password");
			errors(passwordError(password));
			useCode(u.phone_number, str(b, "validation_code"));
			u.password = password;
			return new JsonObject();
		}
		if (r.is("PATCH", "/users/#/password")) {
			User u = self(r);
			JsonObject b = r.json();
			checkPassword(u, str(b, "old_password"));
			errors(passwordError(str(b, "new_password")));
			u.password = str(b, "new_password");
			return new JsonObject();
		}
		if (r.is("PATCH", "/users/#/request-change-contact-info")) {
			User u = self(r);
			JsonObject b = r.json();
			checkPassword(u, str(b, "password"));
			String phone = str(b, "new_contact_info");
			errors(phoneError(phone));
			newPhones.put(u.id, phone);
			sendSms(phone);
			return new JsonObject();
		}
		if (r.is("PATCH", "/users/#/contact-info")) {
			User u = self(r);
			JsonObject b = r.json();
			checkPassword(u, str(b, "password"));
			String phone = str(b, "new_contact_info");
			if (phone == null || !phone.equals(newPhones.get(u.id))) throw new Fail(400, "no_change_requested");
			errors(phoneError(phone));
			useCode(phone, str(b, "validation_code"));
			newPhones.remove(u.id);
			u.phone_number = phone;
			return new JsonObject();
		}

		// The signed-in user
		if (r.is("GET", "/api/me")) return me(need(r));
		if (r.is("POST", "/api/me")) {
			User u = need(r);
			JsonObject b = r.json();
			if (b.has("birth_date")) u.birth_date = LocalDate.parse(str(b, "birth_date")).toString();
			if (b.has("province_id")) u.province_id = b.get("province_id").getAsInt();
			if (b.has("city_id")) u.city_id = b.get("city_id").getAsInt();
			if (b.has("gender")) {
				int gender = b.get("gender").getAsInt();
				if (gender != 1 && gender != 2) throw new Fail(400, "invalid_gender");
				u.gender = gender;
			}
			return me(u);
		}
		if (r.is("POST", "/api/me/avatar")) {
			User u = need(r);
			u.avatar = part(r, "avatar");
			if (u.avatar == null) throw new Fail(400, "avatar_missing");
			return new JsonObject();
		}
		if (r.is("PUT", "/api/me/jpush")) {
			// The app sends its push id whether or not anyone is signed in; only a user keeps it.
			User u = who(r);
			if (u != null) u.jpush_id = str(r.json(), "jpush_id");
			return new JsonObject();
		}
		if (r.is("GET", "/api/me/comments")) {
			User u = need(r);
			return array(comments.stream().filter(c -> c.author == u.id && c.in_reply_to == 0)
					.sorted(Comparator.comparingInt((Comment c) -> c.id).reversed()).map(c -> comment(c, true, u)));
		}
		if (r.is("GET", "/api/users/#/avatar")) {
			User u = user(r.i(0));
			if (u.avatar == null) throw new Fail(404, "no_avatar");
			return u.avatar;
		}
		if (r.is("GET", "/api/categories/#/avatar")) {
			find(categories, r.i(0));
			return CATEGORY_PNG;
		}
		if (r.is("GET", "/thumbs/*")) {
			String name = "/thumbs/" + r.a.get(0);
			return videos.stream().anyMatch(v -> String.valueOf(str(v, "thumbnail")).endsWith(name)) ? picture(name) : null;
		}

		// Videos and favourites
		if (r.is("GET", "/api/videos/#")) {
			JsonObject v = video(r.i(0));
			v.addProperty("views", v.get("views").getAsInt() + 1);
			return media(v, who(r));
		}
		if (r.is("GET", "/api/videos/#/related-videos")) {
			JsonObject v = video(r.i(0));
			return medias(page(videos.stream().filter(x -> x != v && related(v, x)), r), who(r));
		}
		if (r.is("GET", "/api/videos/#/recommended-videos")) {
			JsonObject v = video(r.i(0));
			return medias(page(videos.stream().filter(x -> x != v && !related(v, x)), r), who(r));
		}
		if (r.is("GET", "/api/favorites")) {
			User u = need(r);
			return medias(u.favorites.stream().map(this::video), u);
		}
		if (r.is("PUT", "/api/favorites/#") || r.is("DELETE", "/api/favorites/#")) {
			User u = need(r);
			Integer id = id(video(r.i(0)));
			u.favorites.remove(id);
			if (r.method.equals("PUT")) u.favorites.add(0, id);
			return new JsonObject();
		}

		// Channels, categories, subscriptions
		if (r.is("GET", "/api/channels")) return array(channels.stream().map(c -> channel(c, null, null)));
		if (r.is("GET", "/api/channels/#")) return channel(find(channels, r.i(0)), r, who(r));
		if (r.is("GET", "/api/channels/#/videos")) {
			int channel = id(find(channels, r.i(0)));
			return medias(page(videos.stream().filter(v -> intOf(v, "channel") == channel), r), who(r));
		}
		if (r.is("GET", "/api/categories/#/videos")) {
			int category = id(find(categories, r.i(0)));
			return medias(page(videos.stream().filter(v -> intOf(v, "category") == category), r), who(r));
		}
		if (r.is("GET", "/api/subscriptions")) {
			User u = need(r);
			return array(u.subscriptions.stream().map(id -> category(find(categories, id), u, true)));
		}
		if (r.is("PUT", "/api/subscriptions/#") || r.is("DELETE", "/api/subscriptions/#")) {
			User u = need(r);
			Integer id = id(find(categories, r.i(0)));
			u.subscriptions.remove(id);
			if (r.method.equals("PUT")) u.subscriptions.add(0, id);
			return new JsonObject();
		}

		// Comments and replies
		if (r.is("GET", "/api/videos/#/comments")) {
			int video = id(video(r.i(0)));
			User me = who(r);
			return array(page(comments.stream().filter(c -> c.video == video && c.in_reply_to == 0)
					.sorted(Comparator.comparingInt((Comment c) -> c.id).reversed()), c -> c.id, r).stream().map(c -> comment(c, false, me)));
		}
		if (r.is("POST", "/api/videos/#/comments")) return addComment(need(r), id(video(r.i(0))), 0, r);
		if (r.is("GET", "/api/videos/#/comments/#/replies")) {
			Comment parent = comment(r.i(0), r.i(1), 0);
			User me = who(r);
			return array(comments.stream().filter(c -> c.in_reply_to == parent.id).map(c -> comment(c, true, me)));
		}
		if (r.is("POST", "/api/videos/#/comments/#/replies")) {
			User u = need(r);
			return addComment(u, r.i(0), comment(r.i(0), r.i(1), 0).id, r);
		}
		if (r.is("DELETE", "/api/videos/#/comments/#") || r.is("DELETE", "/api/videos/#/comments/#/replies/#")) {
			User u = need(r);
			Comment c = r.a.size() == 2 ? comment(r.i(0), r.i(1), 0) : comment(r.i(0), r.i(2), r.i(1));
			if (c.author != u.id) throw new Fail(403, "not_the_author");
			comments.removeIf(x -> x == c || x.in_reply_to == c.id);
			return new JsonObject();
		}

		// Search, home, stocks, analysts, companies, TV, version
		if (r.is("GET", "/api/search/keywords")) return keywords;
		if (r.is("GET", "/api/search")) {
			String query = r.q.getOrDefault("query", "").trim().toLowerCase();
			return medias(videos.stream().filter(v -> !query.isEmpty() && str(v, "title").toLowerCase().contains(query)), who(r));
		}
		if (r.is("GET", "/api/topics/videos")) return medias(page(videos.stream().filter(v -> v.has("topic")), r), who(r));
		if (r.is("GET", "/api/stocks")) return array(markets.stream().map(this::market));
		if (r.is("GET", "/api/stocks/#")) return market(find(markets, r.i(0)));
		if (r.is("GET", "/api/stocks/#/news")) {
			int market = id(find(markets, r.i(0)));
			return array(page(news.stream().filter(n -> intOf(n, "market") == market), r).stream().map(this::newsItem));
		}
		if (r.is("GET", "/api/analysts")) {
			User me = who(r);
			return array(sortedAnalysts(r.q.getOrDefault("sort", "")).map(c -> category(c, me, true)));
		}
		if (r.is("GET", "/api/analysts/#")) return category(typed(r.i(0), "analyst"), who(r), true);
		if (r.is("GET", "/api/securities-companies")) {
			User me = who(r);
			return array(categories.stream().filter(c -> str(c, "type").equals("securities-company")).map(c -> category(c, me, true)));
		}
		if (r.is("GET", "/api/securities-companies/#")) return category(typed(r.i(0), "securities-company"), who(r), true);
		if (r.is("GET", "/api/tv-streams")) return array(streams.stream().map(this::stream));
		if (r.is("GET", "/api/latest-version")) return latestVersion;
		return null;
	}

	// --- accounts ---

	/** OAuth's token endpoint: its parameters come as a form in the POST body, as OAuth asks. */
	private JsonObject token(Map<String, String> form) {
		User u;
		String grant = form.get("grant_type");
		if ("password".equals(grant)) {
			String name = form.get("username"), password = form.get("password");
			u = first(users, x -> x.confirmed && x.password.equals(password)
					&& (x.username.equalsIgnoreCase(name) || x.phone_number.equals(name)));
		} else if ("refresh_token".equals(grant)) {
			u = refreshTokens.remove(form.get("refresh_token"));
		} else {
			throw new Fail(400, "unsupported_grant_type");
		}
		if (u == null) throw new Fail(400, "invalid_grant");
		String access = secret(), refresh = secret();
		tokens.put(access, new Token(u, System.currentTimeMillis() + TOKEN_SECONDS * 1000));
		refreshTokens.put(refresh, u);
		return obj("access_token", access, "refresh_token", refresh, "expires_in", TOKEN_SECONDS, "token_type", "bearer");
	}

	private JsonObject register(JsonObject b) {
		String phone = str(b, "phone_number"), name = str(b, "username"), password = str(b, "plain_password");
		String nameError = name == null || name.isEmpty() ? "fos_user.username.blank"
				: name.length() > 30 ? "fos_user.username.long"
				: first(users, x -> x.username.equalsIgnoreCase(name)) != null ? "fos_user.username.already_used" : null;
		errors(phoneError(phone), nameError, passwordError(password));
		User u = new User();
		u.id = users.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
		u.username = name;
		u.phone_number = phone;
		u.password = password;
		u.confirmed = false;
		users.add(u);
		sendSms(phone);
		return obj("id", u.id);
	}

	private String phoneError(String phone) {
		if (phone == null || phone.isEmpty()) return "bst.phone_and_phone.missing";
		if (phone.matches(".*\\s.*")) return "bst.phonenumber.space";
		if (!phone.matches("\\d+")) return "bst.phonenumber.format";
		if (phone.length() < 11) return "bst.phonenumber.short";
		if (phone.length() > 11) return "bst.phonenumber.long";
		return first(users, x -> x.phone_number.equals(phone)) != null ? "bst.phonenumber.already_used" : null;
	}

	private static String passwordError(String password) {
		return password == null || password.isEmpty() ? "fos_user.password.blank" : password.length() < 6 ? "fos_user.password.short" : null;
	}

	/** 400 with [{message}] for every key that is not null. */
	private static void errors(String... keys) {
		JsonArray list = new JsonArray();
		for (String key : keys)
			if (key != null) list.add(obj("message", key));
		if (list.size() > 0) throw new Fail(400, list);
	}

	private static void checkPassword(User u, String password) {
		if (!u.password.equals(password)) throw new Fail(400, "invalid_password");
	}

	private void sendSms(String phone) {
		String code = String.format("%06d", random.nextInt(1_000_000));
		codes.put(phone, code);
		lastSms.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
	}

	/** A code is good once, for the phone it was sent to. */
	private void useCode(String phone, String code) {
		if (code == null || !code.equals(codes.get(phone))) throw new Fail(400, "invalid_code");
		codes.remove(phone);
	}

	private String secret() {
		byte[] b = new byte[24];
		random.nextBytes(b);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
	}

	private User who(Req r) {
		if (r.auth == null || !r.auth.startsWith("Bearer ")) return null;
		Token t = tokens.get(r.auth.substring(7).trim());
		return t != null && t.expires > System.currentTimeMillis() ? t.user : null;
	}

	private User need(Req r) {
		User u = who(r);
		if (u == null) throw new Fail(401, "invalid_token");
		return u;
	}

	/** The bearer, who must be the user of the path. */
	private User self(Req r) {
		User u = need(r);
		if (u.id != r.i(0)) throw new Fail(403, "access_denied");
		return u;
	}

	private User user(int id) {
		User u = first(users, x -> x.id == id);
		if (u == null) throw new Fail(404, "user_not_found");
		return u;
	}

	private JsonObject me(User u) {
		loadAreas();
		return obj("id", u.id, "username", u.username, "phone_number", u.phone_number, "email", u.email,
				"birth_date", u.birth_date, "province_id", u.province_id,
				"province_name", provinces == null ? null : provinces.get(u.province_id),
				"city_id", u.city_id, "city_name", cities == null ? null : cities.get(u.province_id + "/" + u.city_id),
				"gender", u.gender);
	}

	/** Reads the app's asset area.plist once it is there: provinces by stateID, cities by stateID/cityID. */
	private void loadAreas() {
		File file = new File("src/main/assets/area.plist");
		if (provinces != null || !file.isFile()) return;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Element root = factory.newDocumentBuilder().parse(file).getDocumentElement();
			if (root.getTagName().equals("plist")) root = kids(root).get(0);
			Map<Integer, String> p = new HashMap<>();
			Map<String, String> c = new HashMap<>();
			for (Element state : kids(root)) {
				Map<String, Element> s = dict(state);
				int stateId = Integer.parseInt(s.get("stateID").getTextContent().trim());
				p.put(stateId, s.get("state").getTextContent());
				for (Element city : kids(s.get("cities"))) {
					Map<String, Element> d = dict(city);
					c.put(stateId + "/" + d.get("cityID").getTextContent().trim(), d.get("city").getTextContent());
				}
			}
			provinces = p;
			cities = c;
		} catch (Exception e) {
			System.out.println("area.plist unreadable: " + e);
		}
	}

	private static List<Element> kids(Node n) {
		List<Element> list = new ArrayList<>();
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
			if (c instanceof Element) list.add((Element) c);
		return list;
	}

	private static Map<String, Element> dict(Element d) {
		List<Element> k = kids(d);
		Map<String, Element> m = new HashMap<>();
		for (int i = 0; i + 1 < k.size(); i += 2) m.put(k.get(i).getTextContent().trim(), k.get(i + 1));
		return m;
	}

	/** The bytes of a multipart/form-data part. */
	private static byte[] part(Req r, String name) {
		if (r.contentType == null || !r.contentType.contains("boundary=")) return null;
		String boundary = "--" + r.contentType.substring(r.contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
		String s = new String(r.body, StandardCharsets.ISO_8859_1);
		for (int at = s.indexOf(boundary); at >= 0; at = s.indexOf(boundary, at + boundary.length())) {
			int head = s.indexOf("\r\n\r\n", at), end = s.indexOf("\r\n" + boundary, at + boundary.length());
			if (head < 0 || end < 0) return null;
			if (s.substring(at, head).contains("name=\"" + name + "\"")) return Arrays.copyOfRange(r.body, head + 4, end);
		}
		return null;
	}

	// --- media, channels, categories ---

	private JsonObject video(int id) {
		return find(videos, id);
	}

	private static boolean related(JsonObject v, JsonObject x) {
		return intOf(v, "channel") == intOf(x, "channel") || v.has("category") && intOf(v, "category") == intOf(x, "category");
	}

	private JsonObject media(JsonObject v, User me) {
		JsonObject o = v.deepCopy();
		int id = id(v);
		o.remove("channel");
		o.remove("category");
		o.remove("topic");
		if (v.has("channel")) o.add("channel", channel(find(channels, intOf(v, "channel")), null, null));
		if (v.has("category")) o.add("category", category(find(categories, intOf(v, "category")), me, false));
		if (v.has("topic")) o.add("topic", find(topics, intOf(v, "topic")));
		o.addProperty("comment_count", comments.stream().filter(c -> c.video == id).count());
		o.addProperty("users_favorited", users.stream().filter(u -> u.favorites.contains(id)).count());
		o.addProperty("favorite", me != null && me.favorites.contains(id));
		return o;
	}

	private JsonArray medias(Stream<JsonObject> list, User me) {
		return array(list.map(v -> media(v, me)));
	}

	private JsonArray medias(List<JsonObject> list, User me) {
		return medias(list.stream(), me);
	}

	/** A channel; with its first page of videos when r is given. */
	private JsonObject channel(JsonObject c, Req r, User me) {
		JsonObject o = c.deepCopy();
		if (r != null) o.add("videos", medias(videos.stream().filter(v -> intOf(v, "channel") == id(c)).limit(PAGE), me));
		return o;
	}

	/** A category: short inside a media object, full (latest video, first page of videos) on its own. */
	private JsonObject category(JsonObject c, User me, boolean full) {
		int id = id(c);
		JsonObject o = obj("id", id, "title", str(c, "title"), "type", str(c, "type"),
				"subscribed", me != null && me.subscriptions.contains(id));
		for (String key : new String[] {"job_title", "biography", "creation_time", "schedule", "description", "full_name"})
			if (c.has(key)) o.add(key, c.get(key));
		if (c.has("securities_company")) o.add("securities_company", category(find(categories, intOf(c, "securities_company")), me, false));
		if (full) {
			List<JsonObject> own = videos.stream().filter(v -> intOf(v, "category") == id).collect(Collectors.toList());
			if (!own.isEmpty()) o.add("most_recent_video", media(own.get(0), me));
			o.add("videos", medias(own.stream().limit(PAGE), me));
		}
		return o;
	}

	private JsonObject typed(int id, String type) {
		JsonObject c = find(categories, id);
		if (!str(c, "type").equals(type)) throw new Fail(404, "not_found");
		return c;
	}

	/** hot: most subscribers, then most views; recommended: the seed's rank first; newest: latest creation_time. */
	private Stream<JsonObject> sortedAnalysts(String sort) {
		Stream<JsonObject> analysts = categories.stream().filter(c -> str(c, "type").equals("analyst"));
		ToIntFunction<JsonObject> subscribers = c -> (int) users.stream().filter(u -> u.subscriptions.contains(id(c))).count();
		ToIntFunction<JsonObject> views = c -> videos.stream().filter(v -> intOf(v, "category") == id(c)).mapToInt(v -> intOf(v, "views")).sum();
		switch (sort) {
			case "hot":
				return analysts.sorted(Comparator.comparingInt(subscribers).thenComparingInt(views).reversed());
			case "recommended":
				return analysts.sorted(Comparator.comparingInt(c -> c.has("recommended") ? intOf(c, "recommended") : Integer.MAX_VALUE));
			case "newest":
				return analysts.sorted(Comparator.comparing((JsonObject c) -> str(c, "creation_time")).reversed());
			default:
				return analysts;
		}
	}

	// --- comments ---

	/** The comment of that video; a reply when parent is not 0. */
	private Comment comment(int video, int id, int parent) {
		Comment c = first(comments, x -> x.id == id && x.video == video && x.in_reply_to == parent);
		if (c == null) throw new Fail(404, "comment_not_found");
		return c;
	}

	private JsonObject addComment(User u, int video, int parent, Req r) {
		String text = str(r.json(), "text");
		if (text == null || text.trim().isEmpty()) throw new Fail(400, "text_blank");
		Comment c = new Comment();
		c.id = comments.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
		c.video = video;
		c.author = u.id;
		c.in_reply_to = parent;
		c.text = text;
		c.creation_time = ZonedDateTime.now(ZONE).format(TIME);
		comments.add(c);
		return comment(c, false, u);
	}

	private JsonObject comment(Comment c, boolean withVideo, User me) {
		User author = user(c.author);
		JsonObject o = obj("id", c.id, "text", c.text, "creation_time", c.creation_time,
				"reply_count", comments.stream().filter(x -> x.in_reply_to == c.id).count(),
				"author", obj("id", author.id, "username", author.username),
				"in_reply_to", c.in_reply_to == 0 ? null : c.in_reply_to);
		if (withVideo) o.add("video", media(video(c.video), me));
		return o;
	}

	// --- stocks, TV ---

	private JsonObject market(JsonObject m) {
		double open = m.get("opening_quotation").getAsDouble(), current = m.get("current_quotation").getAsDouble();
		double diff = Math.round((current - open) * 100) / 100.0;
		JsonObject quotation = obj("volume", m.get("volume"), "opening_quotation", open,
				"highest_quotation", m.get("highest_quotation"), "lowest_quotation", m.get("lowest_quotation"),
				"current_quotation", current, "current_quotation_diff", diff,
				"current_quotation_percent", Math.round(diff / open * 10000) / 10000.0, "currency", str(m, "currency"));
		int id = id(m);
		return obj("id", id, "name", str(m, "name"), "market_code", str(m, "market_code"), "currency", str(m, "currency"),
				"quotation", quotation,
				"news", array(news.stream().filter(n -> intOf(n, "market") == id).limit(PAGE).map(this::newsItem)));
	}

	private JsonObject newsItem(JsonObject n) {
		return obj("id", id(n), "creation_time", str(n, "creation_time"), "title", str(n, "title"), "description", str(n, "description"));
	}

	/** Now and next from the stream's daily schedule, by Beijing time. */
	private JsonObject stream(JsonObject s) {
		JsonArray schedule = s.getAsJsonArray("schedule");
		String now = LocalTime.now(ZONE).toString().substring(0, 5);
		int current = schedule.size() - 1;
		for (int i = 0; i < schedule.size(); i++)
			if (schedule.get(i).getAsJsonArray().get(0).getAsString().compareTo(now) <= 0) current = i;
		JsonArray playing = schedule.get(current).getAsJsonArray(), next = schedule.get((current + 1) % schedule.size()).getAsJsonArray();
		return obj("id", id(s), "title", str(s, "title"), "description", str(s, "description"), "url", str(s, "url"),
				"playing_now", playing.get(0).getAsString() + " " + playing.get(1).getAsString(),
				"playing_next", next.get(0).getAsString() + " " + next.get(1).getAsString());
	}

	// --- helpers ---

	/** At most PAGE items after from_id (the lists run newest first, so: ids below it). */
	private static <T> List<T> page(Stream<T> items, ToIntFunction<T> id, Req r) {
		int from = r.fromId();
		return items.filter(x -> from <= 0 || id.applyAsInt(x) < from).limit(PAGE).collect(Collectors.toList());
	}

	private static List<JsonObject> page(Stream<JsonObject> items, Req r) {
		return page(items, BackendServer::id, r);
	}

	private static JsonObject find(List<JsonObject> list, int id) {
		JsonObject o = first(list, x -> id(x) == id);
		if (o == null) throw new Fail(404, "not_found");
		return o;
	}

	private static <T> T first(List<T> list, Predicate<T> p) {
		return list.stream().filter(p).findFirst().orElse(null);
	}

	private static List<JsonObject> list(JsonObject seed, String key) {
		List<JsonObject> list = new ArrayList<>();
		seed.getAsJsonArray(key).forEach(e -> list.add(e.getAsJsonObject()));
		return list;
	}

	private static int id(JsonObject o) {
		return o.get("id").getAsInt();
	}

	private static int intOf(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsInt() : -1;
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	/** A plain picture for a name the seed gives: 16 x 9 pixels of one colour, taken from the name. */
	private static byte[] picture(String name) {
		BufferedImage image = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
		int colour = name.hashCode() & 0xFFFFFF;
		for (int x = 0; x < 16; x++)
			for (int y = 0; y < 9; y++) image.setRGB(x, y, colour);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	private static JsonArray array(Stream<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		items.forEach(a::add);
		return a;
	}

	/** An object of key/value pairs; null values are left out. */
	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
			else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
			else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
			else if (v != null) o.addProperty((String) kv[i], v.toString());
		}
		return o;
	}

	/** A path segment: %-escapes decoded, "+" kept. */
	private static String decode(String s) {
		return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
	}
}
