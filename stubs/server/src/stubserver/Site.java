package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for the site's PHP actions (index.php?s=module/action/...), answering from an in-memory copy of
 * seed.json; posts change that copy only.
 */
final class Site {

	record Answer(int code, String type, byte[] body) {
	}

	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private static final String JSON = "application/json; charset=utf-8", HTML = "text/html; charset=utf-8";
	private static final Answer NOT_FOUND = new Answer(404, "text/plain; charset=utf-8", "404".getBytes());
	private static final String[] ARTICLE = { "aid", "title", "author", "copyfrom", "description", "imgurl", "date" },
			AYI = { "aid", "title", "author", "copyfrom", "keywords", "content", "description", "imgurl", "addtime",
					"tipi", "tipii", "tipiii", "note", "pingcount" },
			REPLY = { "author", "content", "ptime" }, PRODUCT = { "id", "title", "price", "description", "cover" },
			ORDER = { "tradeno", "addtime", "price", "isfinished", "orderid" };
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
			.withZone(ZoneId.of("Asia/Shanghai")), TRADE = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")
			.withZone(ZoneId.of("Asia/Shanghai"));

	private static JsonObject seed;
	/** typeid to its menu's pid, over every menu. */
	private static final Map<Integer, Integer> parent = new HashMap<>();
	private static int hits;

	static synchronized void load(File file) throws IOException {
		try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			seed = JsonParser.parseReader(in).getAsJsonObject();
		}
		parent.clear();
		for (Map.Entry<String, JsonElement> menu : seed.getAsJsonObject("menus").entrySet())
			for (JsonObject m : list(menu.getValue()))
				parent.put(num(m, "typeid"), num(m, "pid"));
		hits = 0;
	}

	static synchronized Answer answer(String route, Map<String, String> p) {
		String action = route.substring(route.indexOf('/') + 1);
		JsonObject menus = seed.getAsJsonObject("menus");
		if (route.startsWith("java/") && menus.has(action))
			return json(menus.get(action));
		int page = num(p, "p", 1), aid = num(p, "aid", 0), id = num(p, "id", 0);
		String keywords = p.getOrDefault("keywords", "");
		JsonObject o;
		switch (route) {
		case "java/javaNews":
			return json(paged(articles(num(p, "typeid", 0)), page, "articleList", ARTICLE));
		case "java/javaAyi": {
			int typeid = num(p, "typeid", 0), cityid = num(p, "cityid", 0);
			return json(paged(find("ayis", a -> (typeid == 0 || inType(num(a, "typeid"), typeid))
					&& (cityid == 0 || inCity(num(a, "cityid"), cityid))), page, "articleList", AYI));
		}
		case "java/javaCityMenu":
			return json(seed.get("cities"));
		case "java/javaAbout":
			return json(seed.get("about"));
		case "java/javaAboutList":
			return json(pick(articles(seed.get("aboutTypeid").getAsInt()), ARTICLE));
		case "java/javaConfig":
			return json(seed.get("config"));
		case "java/javaNewsView":
			if ((o = one("articles", "aid", aid)) == null)
				return NOT_FOUND;
			return page(str(o, "title"), "<p>" + esc(str(o, "author")) + " " + esc(str(o, "copyfrom")) + " "
					+ time(o.get("date").getAsLong()) + "</p>" + content(o));
		case "java/javaNewsViewForActivity":
			if ((o = one("articles", "aid", aid)) == null)
				return NOT_FOUND;
			JsonObject a = pick(o, "aid", "title", "author", "copyfrom", "description", "imgurl");
			a.addProperty("content", content(o));
			a.addProperty("addtime", time(o.get("date").getAsLong()));
			return json(a);
		case "java/javaGetReplyByAid": {
			List<JsonObject> replies = find("replies", r -> num(r, "aid") == aid);
			Collections.reverse(replies);
			replies.sort(Comparator.comparingLong((JsonObject r) -> r.get("ptime").getAsLong()).reversed());
			JsonObject list = paged(replies, page, "replyList", REPLY);
			list.addProperty("count", replies.size());
			return json(list);
		}
		case "java/javaReply":
			if (p.getOrDefault("content", "").isBlank())
				return tip(0, "评论内容不能为空");
			if (one("articles", "aid", aid) == null)
				return tip(0, "文章不存在");
			o = new JsonObject();
			o.addProperty("aid", aid);
			o.addProperty("author", p.getOrDefault("author", "游客"));
			o.addProperty("content", p.get("content"));
			o.addProperty("ptime", now());
			seed.getAsJsonArray("replies").add(o);
			return tip(1, "评论成功");
		case "java/javaPro":
			return json(pick(find("products", x -> true), PRODUCT));
		case "java/javaProView":
			return (o = one("products", "id", id)) == null ? NOT_FOUND : json(o.get("pics"));
		case "java/javaProViewInfo":
			return (o = one("products", "id", id)) == null ? NOT_FOUND : json(pick(o, PRODUCT));
		case "product/view": {
			if ((o = one("products", "id", id)) == null)
				return NOT_FOUND;
			double price = o.get("price").getAsDouble();
			StringBuilder body = new StringBuilder("<p>" + (price == 0 ? "价格：面议" : "价格：￥" + price) + "</p><p>"
					+ esc(str(o, "description")) + "</p>" + str(o, "content"));
			for (JsonElement pic : o.getAsJsonArray("pics"))
				body.append("<p><img src=\"").append(esc(pic.getAsString())).append("\"></p>");
			return page(str(o, "title"), body.toString());
		}
		case "java/javaQiyeSearch":
			return json(orNull(find("qiye", q -> str(q, "title").contains(keywords) || str(q, "address").contains(keywords))));
		case "java/javaQiyeView":
			if ((o = one("qiye", "qid", num(p, "qid", 0))) == null)
				return NOT_FOUND;
			return page(str(o, "title"), "<p>电话：" + esc(str(o, "tel")) + "</p><p>地址：" + esc(str(o, "address")) + "</p>");
		case "java/javaGongqiuSearch": {
			List<JsonObject> found = articles(num(list(menus.get("javaGongqiuMenu")).get(0), "pid"));
			found.removeIf(x -> !str(x, "title").contains(keywords));
			return json(orNull(pick(found, ARTICLE)));
		}
		case "java/javaLogin":
			for (JsonObject m : list(seed.get("members")))
				if (str(m, "mname").equals(p.get("mname")) && str(m, "mpass").equals(p.get("mpass")))
					return login("登录成功", m);
			return tip(0, "用户名或密码错误");
		case "java/javaReg": {
			String name = p.getOrDefault("mname", "").trim();
			if (name.isEmpty() || p.getOrDefault("mpass", "").isEmpty())
				return tip(0, "用户名和密码不能为空");
			if (one("members", "mname", name) != null)
				return tip(0, "该用户名已被注册");
			o = new JsonObject();
			o.addProperty("mid", nextId("members", "mid"));
			o.addProperty("mname", name);
			for (String k : new String[] { "mpass", "email", "tel" })
				o.addProperty(k, p.getOrDefault(k, ""));
			seed.getAsJsonArray("members").add(o);
			return login("注册成功", o);
		}
		case "java/javaGuest":
			if (p.getOrDefault("content", "").isBlank())
				return tip(0, "留言内容不能为空");
			seed.getAsJsonArray("guests").add(GSON.toJsonTree(p));
			return tip(1, "留言成功，谢谢您的反馈");
		case "java/javaReleaseNews": {
			int typeid = num(p, "typeid", 0);
			if (p.getOrDefault("title", "").isBlank())
				return tip(0, "标题不能为空");
			if (!parent.containsKey(typeid))
				return tip(0, "分类不存在");
			o = new JsonObject();
			o.addProperty("aid", nextId("articles", "aid"));
			o.addProperty("typeid", typeid);
			for (String k : new String[] { "title", "author", "copyfrom", "description" })
				o.addProperty(k, p.getOrDefault(k, ""));
			o.addProperty("imgurl", "");
			o.addProperty("date", now());
			seed.getAsJsonArray("articles").add(o);
			return tip(1, "发布成功");
		}
		case "java/javaPost": {
			int orderId = nextId("orders", "id");
			o = GSON.toJsonTree(p).getAsJsonObject();
			o.addProperty("id", orderId);
			o.addProperty("nickname", p.getOrDefault("nickname", ""));
			o.addProperty("tradeno", TRADE.format(Instant.now()) + String.format("%04d", orderId));
			o.addProperty("addtime", TIME.format(Instant.now()));
			o.addProperty("price", p.getOrDefault("price", "0"));
			o.addProperty("isfinished", 0);
			o.addProperty("orderid", String.valueOf(orderId));
			seed.getAsJsonArray("orders").add(o);
			return tip(1, "提交成功，我们会尽快与您联系");
		}
		case "java/javaGetPost": {
			List<JsonObject> orders = find("orders", x -> str(x, "nickname").equals(p.get("nickname")));
			Collections.reverse(orders);
			return json(orNull(pick(orders, ORDER)));
		}
		case "xun/javaHits":
			o = new JsonObject();
			o.addProperty("hits", ++hits);
			return json(o);
		case "index/checkDownload":
			o = seed.getAsJsonObject("versions").getAsJsonObject(String.valueOf(id));
			return o == null ? NOT_FOUND : json(o);
		case "index/appDownload":
			if (!seed.getAsJsonObject("versions").has(String.valueOf(id)))
				return NOT_FOUND;
			return new Answer(200, "application/vnd.android.package-archive", apk(id));
		default:
			return NOT_FOUND;
		}
	}

	/** Articles of typeid or of its child types, newest first. */
	private static List<JsonObject> articles(int typeid) {
		List<JsonObject> found = find("articles", x -> inType(num(x, "typeid"), typeid));
		found.sort(Comparator.comparingLong((JsonObject x) -> x.get("date").getAsLong())
				.thenComparingInt(x -> num(x, "aid")).reversed());
		return found;
	}

	private static boolean inType(int type, int wanted) {
		return type == wanted || parent.getOrDefault(type, -1) == wanted;
	}

	/** Whether a place is the wanted one or lies within it. */
	private static boolean inCity(int cityid, int wanted) {
		for (int i = 0; cityid != 0 && i < 10; i++) {
			if (cityid == wanted)
				return true;
			JsonObject c = one("cities", "cityid", cityid);
			cityid = c == null ? 0 : num(c, "pid");
		}
		return false;
	}

	private static JsonObject paged(List<JsonObject> all, int page, String key, String[] fields) {
		JsonObject o = new JsonObject();
		int from = (page - 1) * 10;
		o.add(key, from < 0 || from >= all.size() ? JsonNull.INSTANCE
				: pick(all.subList(from, Math.min(all.size(), from + 10)), fields));
		o.addProperty("pageSize", (all.size() + 9) / 10);
		return o;
	}

	private static List<JsonObject> find(String kind, Predicate<JsonObject> test) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject x : list(seed.get(kind)))
			if (test.test(x))
				found.add(x);
		return found;
	}

	private static JsonObject one(String kind, String key, Object value) {
		for (JsonObject x : list(seed.get(kind)))
			if (x.has(key) && x.get(key).getAsString().equals(String.valueOf(value)))
				return x;
		return null;
	}

	private static List<JsonObject> list(JsonElement array) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : array.getAsJsonArray())
			l.add(e.getAsJsonObject());
		return l;
	}

	private static int nextId(String kind, String key) {
		int max = 0;
		for (JsonObject x : list(seed.get(kind)))
			max = Math.max(max, num(x, key));
		return max + 1;
	}

	private static JsonObject pick(JsonObject o, String... fields) {
		JsonObject r = new JsonObject();
		for (String f : fields)
			r.add(f, o.has(f) ? o.get(f) : JsonNull.INSTANCE);
		return r;
	}

	private static JsonArray pick(List<JsonObject> l, String[] fields) {
		JsonArray r = new JsonArray();
		for (JsonObject o : l)
			r.add(pick(o, fields));
		return r;
	}

	private static JsonElement orNull(List<JsonObject> l) {
		JsonArray r = new JsonArray();
		l.forEach(r::add);
		return orNull(r);
	}

	private static JsonElement orNull(JsonArray a) {
		return a.size() == 0 ? JsonNull.INSTANCE : a;
	}

	private static Answer tip(int status, String message) {
		return json(tipObject(status, message));
	}

	private static JsonObject tipObject(int status, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("message", message);
		return o;
	}

	private static Answer login(String message, JsonObject member) {
		JsonObject o = tipObject(1, message);
		o.add("member", pick(member, "mid", "mname"));
		return json(o);
	}

	private static Answer json(JsonElement e) {
		return new Answer(200, JSON, GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
	}

	private static Answer page(String title, String body) {
		return new Answer(200, HTML, ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
				+ "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>")
				.getBytes(StandardCharsets.UTF_8));
	}

	/** The article's HTML content, or its description as a paragraph. */
	private static String content(JsonObject o) {
		return o.has("content") ? str(o, "content") : "<p>" + esc(str(o, "description")) + "</p>";
	}

	/** A small zip standing for the app's package. */
	private static byte[] apk(int id) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("assets/stub.txt"));
			zip.write(("app " + id + " " + GSON.toJson(seed.getAsJsonObject("versions").get(String.valueOf(id))))
					.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String time(long seconds) {
		return TIME.format(Instant.ofEpochSecond(seconds));
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static int num(JsonObject o, String key) {
		return o.get(key).getAsInt();
	}

	private static int num(Map<String, String> p, String key, int def) {
		try {
			return Integer.parseInt(p.get(key).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}
}
