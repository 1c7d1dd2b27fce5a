// Stand-in for the app's server at http://api.freight.example:8990/2.6/ (the real one can't be had):
// a small in-memory server on com.sun.net.httpserver that keeps users, published entries and error
// reports, checks the request signs the way the app makes them and answers every action the app sends
// (param "m"), plus the signed update check (/2.6/update) and the APK download (/2.6/wuliu.apk).
package freightserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FreightServer {
	/** One published entry (spubinfo / addinfo). s is the start key, d the destination key. */
	public record Entry(int id, String type, String uid, String s, String d, String tel, String info, String time) {
	}

	/** A registered user: the reg params as sent (uid, name, company, city, mob, tel1, tel2, address, type ...), with
	 *  the password kept only as the md5(account + password) that login sends. */
	static class User {
		final Map<String, String> p;
		final int id;
		final String passHash;
		final Date regDate = new Date();
		String token;
		String lastMsg = "";

		User(Map<String, String> p, int id) {
			this.p = p;
			this.id = id;
			this.passHash = md5(p.get("uid") + p.get("pwd"));
			p.remove("pwd");
		}

		String get(String key) {
			String v = p.get(key);
			return v == null ? "" : v;
		}
	}

	static final String BASE = "http://api.freight.example:8990/2.6/";
	/** The user types the app offers at registration, numbered from 1 (3: driver). */
	static final List<String> USER_TYPES = List.of("货主", "信息部", "司机");
	static final String EXPIRED = "登录已过期，请重新登录";
	static final int PAGE = 20;

	private final HttpServer http;
	private final Map<String, User> users = new LinkedHashMap<>();
	private final List<Entry> entries = new ArrayList<>(); // ascending by id
	private final List<String> reports = new ArrayList<>();
	private int lastEntryId = 0;
	private String offeredVersion = "1", offeredVersionName = "1.0", offeredMessage = "";
	private byte[] apkBytes = new byte[0];

	private FreightServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/2.6/", this::handle);
	}

	public static FreightServer start(int port) throws IOException {
		FreightServer server = new FreightServer(port);
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		start(8990);
		System.out.println("freight server on http://127.0.0.1:8990/2.6/");
		Thread.currentThread().join();
	}

	// ---- API for tests ----

	/** Registers a user from reg params (uid, pwd, name, company, city, mob, ...); returns the reg answer. */
	public synchronized String register(Map<String, String> params) {
		String uid = params.get("uid");
		if (uid == null || uid.isEmpty())
			return json(obj("code", 0, "msg", "请填写账号"));
		if (users.containsKey(uid))
			return json(obj("code", 0, "msg", "账号已存在"));
		users.put(uid, new User(new HashMap<>(params), users.size() + 1));
		return json(obj("code", 1, "msg", "注册成功"));
	}

	/** The texts received by uperr, oldest first. */
	public synchronized List<String> reports() {
		return new ArrayList<>(reports);
	}

	/** The published entries, oldest first. */
	public synchronized List<Entry> entries() {
		return new ArrayList<>(entries);
	}

	/** What the update check offers; version "1" (the app's versionCode) means no update. */
	public synchronized void offerUpdate(String version, String versionName, String message, byte[] apk) {
		offeredVersion = version;
		offeredVersionName = versionName;
		offeredMessage = message;
		apkBytes = apk;
	}

	// ---- HTTP ----

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = new HashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), p);
			String ctype = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = ex.getRequestBody().readAllBytes();
			if (ctype != null && ctype.startsWith("application/x-www-form-urlencoded"))
				parseForm(new String(body, StandardCharsets.UTF_8), p);
			if (path.equals("/2.6/wuliu.apk"))
				send(ex, 200, "application/vnd.android.package-archive", apkBytes);
			else if (path.equals("/2.6/update"))
				send(ex, 200, "application/json; charset=utf-8", update().getBytes(StandardCharsets.UTF_8));
			else if (path.equals("/2.6/"))
				send(ex, 200, "application/json; charset=utf-8", action(p).getBytes(StandardCharsets.UTF_8));
			else
				send(ex, 404, "text/plain", new byte[0]);
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	// ---- actions ----

	private String action(Map<String, String> p) {
		String m = p.getOrDefault("m", "");
		switch (m) {
		case "login":
			return login(p);
		case "uperr":
			reports.add(p.getOrDefault("msg", ""));
			return json(obj("code", 1));
		case "reg":
			if (!signOk(p, "userReg", "SIGN_SALT_PLACEHOLDER"))
				return json(obj("code", -1, "msg", EXPIRED));
			return register(p);
		}
		User u = users.get(p.getOrDefault("uid", ""));
		if (u == null || u.token == null || !signOk(p, "token", u.token))
			return json(obj("code", -1, "msg", EXPIRED));
		switch (m) {
		case "getinfo":
			return list(p, null, "sid", "eid");
		case "myinfo":
			return list(p, u.get("uid"), "min", "max");
		case "clientinfo":
			return clientInfo(p);
		case "spubinfo":
			return publish(u, p.get("type"), p.get("s"), p.get("d"), p.get("tel"), p.get("info"));
		case "addinfo":
			return publish(u, p.get("type"), "C" + p.getOrDefault("cid", ""), "", p.get("tel"), p.get("info"));
		case "delmyinfo":
			return delete(u, p.getOrDefault("iid", ""));
		case "appmsg":
			u.lastMsg = p.getOrDefault("msg", "");
			return json(obj("code", 1));
		default:
			return json(obj("code", 0, "msg", "未知操作"));
		}
	}

	private String login(Map<String, String> p) {
		User u = users.get(p.getOrDefault("uid", ""));
		if (u == null)
			return json(obj("msg", "账号不存在"));
		if (!u.passHash.equals(p.get("pass")))
			return json(obj("msg", "密码错误"));
		u.token = UUID.randomUUID().toString().replace("-", "");
		String city = u.get("city");
		Map<String, Object> c = obj("token", u.token, "hashid", u.lastMsg.isEmpty() ? "" : md5(u.lastMsg),
				"user_id", u.id, "name", u.get("name"), "company", u.get("company"),
				"sheng", "", "shi", "", "xian", "",
				"sheng_id", keyPart(city, 'P'), "shi_id", keyPart(city, 'C'), "xian_id", keyPart(city, 'X'),
				"mob", u.get("mob"), "tel1", u.get("tel1"), "tel2", u.get("tel2"), "nettel", "", "telx", "",
				"dizhi", u.get("address"), "fabu_time", 0, "showcity", 0,
				"enddate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(u.regDate.getTime() + 365L * 86400000L)),
				"viewtel", true, "senddb", false, "clientdevice", USER_TYPES.indexOf(u.get("type")) + 1);
		return json(obj("msg", "OK", "content", c));
	}

	private String publish(User u, String type, String s, String d, String tel, String info) {
		if (info == null || info.trim().isEmpty())
			return json(obj("code", 0, "msg", "信息内容为空"));
		Entry e = new Entry(++lastEntryId, type == null ? "" : type, u.get("uid"), s == null ? "" : s,
				d == null ? "" : d, tel == null ? "" : tel.trim(), info.trim(),
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		entries.add(e);
		return json(obj("code", 1, "msg", "发布成功", "id", e.id()));
	}

	private String delete(User u, String iids) {
		List<String> ids = Arrays.asList(iids.split(","));
		boolean removed = entries.removeIf(e -> e.uid().equals(u.get("uid")) && ids.contains(Integer.toString(e.id())));
		return removed ? json(obj("code", 1, "msg", "删除成功")) : json(obj("code", 0, "msg", "信息不存在"));
	}

	private String clientInfo(Map<String, String> p) {
		for (Entry e : entries) {
			if (Integer.toString(e.id()).equals(p.get("iid"))) {
				User pub = users.get(e.uid());
				String tel = e.tel();
				if (tel.isEmpty())
					tel = (pub.get("mob") + " " + pub.get("tel1") + " " + pub.get("tel2")).trim();
				return json(obj("code", 1, "content", obj("id", e.id(), "company", pub.get("company"),
						"dizhi", pub.get("address"), "tel", tel, "name", pub.get("name"), "info", e.info(),
						"time", e.time(), "State", 0)));
			}
		}
		return json(obj("code", 0, "msg", "信息不存在或已删除"));
	}

	/**
	 * A page of matching entries. Older than idOlder: newest first. Newer than idNewer: oldest first
	 * (the app puts each row at the top in turn, so its list ends newest first). Neither: the newest page,
	 * newest first.
	 */
	private String list(Map<String, String> p, String owner, String newerKey, String olderKey) {
		int newer = leadingInt(p.get(newerKey)), older = leadingInt(p.get(olderKey));
		List<Object> rows = new ArrayList<>();
		boolean ascending = older <= 0 && newer > 0;
		for (int i = 0; i < entries.size() && rows.size() < PAGE; i++) {
			Entry e = entries.get(ascending ? i : entries.size() - 1 - i);
			if (older > 0 && e.id() >= older || newer > 0 && e.id() <= newer)
				continue;
			if (owner != null ? e.uid().equals(owner) : matches(e, p))
				rows.add(obj("id", e.id(), "type", e.type(), "state", 0, "s_cityid", e.s(), "d_city", e.d(),
						"time", e.time(), "tel", e.tel(), "info", e.info()));
		}
		return json(obj("code", 1, "list", rows));
	}

	/** type; start-city keys (P/C/X + id, any); destination names (any, after "->"); keywords (all). */
	private static boolean matches(Entry e, Map<String, String> p) {
		String type = p.getOrDefault("type", "");
		if (!type.isEmpty() && !type.equals(e.type()))
			return false;
		Matcher k = Pattern.compile("([PCX])(\\d+)").matcher(p.getOrDefault("keys", ""));
		boolean anyKey = false, keyHit = false;
		while (k.find()) {
			anyKey = true;
			keyHit |= Integer.parseInt(k.group(2)) == keyPart(e.s(), k.group(1).charAt(0));
		}
		if (anyKey && !keyHit)
			return false;
		String dest = e.info().contains("->") ? e.info().substring(e.info().indexOf("->") + 2) : e.info();
		boolean anyName = false, nameHit = false;
		for (String name : p.getOrDefault("names", "").split("\\|")) {
			if (!name.isEmpty()) {
				anyName = true;
				nameHit |= dest.contains(name);
			}
		}
		if (anyName && !nameHit)
			return false;
		for (String word : p.getOrDefault("key", "").split("\\|"))
			if (!word.isEmpty() && !e.info().contains(word))
				return false;
		return true;
	}

	private String update() {
		String time = Long.toString(System.currentTimeMillis() / 1000), apkurl = BASE + "wuliu.apk", tel = "", isshow = "0";
		String sign = md5(time + offeredVersion + apkurl + tel + isshow + offeredMessage + "showmessage+isshow");
		return json(obj("time", time, "ver", offeredVersion, "vername", offeredVersionName, "apkurl", apkurl,
				"tel", tel, "isshow", isshow, "showmsg", offeredMessage, "sign", sign));
	}

	// ---- signing (as Wlapp.sign: TreeMap, stable sort by value, key=value joined by &, md5) ----

	static String sign(Map<String, String> params) {
		List<Map.Entry<String, String>> list = new ArrayList<>(new TreeMap<>(params).entrySet());
		list.sort(Map.Entry.comparingByValue());
		StringJoiner j = new StringJoiner("&");
		for (Map.Entry<String, String> e : list)
			j.add(e.getKey() + "=" + e.getValue());
		return md5(j.toString());
	}

	/** The received params without sign, plus the secret; "m" may be added by the HTTP layer after signing. */
	private static boolean signOk(Map<String, String> p, String secretKey, String secret) {
		Map<String, String> m = new HashMap<>(p);
		String sign = m.remove("sign");
		m.put(secretKey, secret);
		if (sign == null)
			return false;
		if (sign.equals(sign(m)))
			return true;
		m.remove("m");
		return sign.equals(sign(m));
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The number after letter in a city key such as "P1K0C5X9", or 0. */
	private static int keyPart(String key, char letter) {
		Matcher m = Pattern.compile(letter + "(\\d+)").matcher(key == null ? "" : key);
		return m.find() ? Integer.parseInt(m.group(1)) : 0;
	}

	private static int leadingInt(String s) {
		Matcher m = Pattern.compile("\\d+").matcher(s == null ? "" : s);
		return m.find() ? Integer.parseInt(m.group()) : 0;
	}

	// ---- JSON writing ----

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String json(Object o) {
		if (o == null)
			return "null";
		if (o instanceof Number || o instanceof Boolean)
			return o.toString();
		if (o instanceof Map<?, ?> map) {
			StringJoiner j = new StringJoiner(",", "{", "}");
			map.forEach((k, v) -> j.add(json(k.toString()) + ":" + json(v)));
			return j.toString();
		}
		if (o instanceof List<?> list) {
			StringJoiner j = new StringJoiner(",", "[", "]");
			list.forEach(v -> j.add(json(v)));
			return j.toString();
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char c : o.toString().toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.append('"').toString();
	}
}
