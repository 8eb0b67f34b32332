/*
 * Stand-in for the company's backend, which is not available here: the portal's
 * /<app_die>/androidapi/*.php scripts, the push script /<app_key>/application/androidpush/delivery.php
 * and the images it serves (placeholders in img/ and uploaded files). A small working server on
 * the JDK's com.sun.net.httpserver that answers only what the app sends, with its data in memory,
 * loaded from seed.json at each start.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

	/** app_die and app_key in strings.xml */
	private static final String API = "/hangye/androidapi/", KEY = "/portal/";
	private static final String ARTICLE = "id,typeId,title,digest,thumbnail,addTime", BUY = "id,typeId,title,digest,content,addTime",
			SHOP = "id,company,mailbox,thumbnail,shengname,shi,abstract,address,avip",
			SHOP_DETAIL = SHOP + ",contact,tel,fax,mobile,mail,qq,website,addTime,coorlat,coorlng";
	private static BackendServer running;

	private final HttpServer server;
	private final String base;
	private final JSONObject seed, types;
	private final JSONArray members, products, buys, articles, comments, feedbacks = new JSONArray();
	/** login token -> member id */
	private final Map<String, String> tokens = new HashMap<String, String>();
	/** uploaded files by path */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** "push message index/device id" already delivered */
	private final Set<String> delivered = new HashSet<String>();
	/** the paths asked for, in order, so a run can see what the app sent */
	public final List<String> asked = Collections.synchronizedList(new ArrayList<String>());

	private interface View {
		JSONObject of(JSONObject o) throws JSONException;
	}

	/** Starts a server on 127.0.0.1:port with fresh data from the seed, stopping the one started before. */
	public static synchronized BackendServer start(int port) throws IOException {
		if (running != null) {
			running.stop();
		}
		running = new BackendServer(port);
		return running;
	}

	public void stop() {
		synchronized (BackendServer.class) {
			server.stop(0);
			if (running == this) {
				running = null;
			}
		}
	}

	public static void main(String[] args) throws IOException {
		start(8090);
		System.out.println("backend: http://127.0.0.1:8090" + API);
	}

	private BackendServer(int port) throws IOException {
		base = "http://127.0.0.1:" + port;
		try {
			String text = new String(read(BackendServer.class.getResourceAsStream("/backend/seed.json")), StandardCharsets.UTF_8);
			seed = new JSONObject(text.replace("{base}", base));
			types = seed.getJSONObject("types");
			members = seed.getJSONArray("members");
			products = seed.getJSONArray("products");
			buys = seed.getJSONArray("buys");
			articles = seed.getJSONArray("articles");
			comments = seed.getJSONArray("comments");
		} catch (JSONException e) {
			throw new IOException("seed.json", e);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		asked.add(path);
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if ("application/x-www-form-urlencoded".equals(ex.getRequestHeaders().getFirst("Content-Type"))) {
			raw = raw + "&" + new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
		}
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String type = "text/html; charset=utf-8";
		byte[] body = null;
		try {
			if (path.startsWith(API)) {
				String text = api(path.substring(API.length()), q, ex);
				body = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
			} else if (path.equals(KEY + "application/androidpush/delivery.php")) {
				body = delivery(q.get("id")).getBytes(StandardCharsets.UTF_8);
			} else if (files.containsKey(path) || path.startsWith(KEY + "img/")) {
				type = path.endsWith(".png") ? "image/png" : "image/jpeg";
				body = files.containsKey(path) ? files.get(path) : read(BackendServer.class.getResourceAsStream("/backend" + path.substring(KEY.length() - 1)));
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
		}
		ex.close();
	}

	private String api(String script, Map<String, String> q, HttpExchange ex) throws IOException, JSONException {
		String d = q.get("d");
		JSONObject me = find(members, tokens.get(q.get("we")));
		JSONObject o, r;
		switch (script) {
		case "index_xin.php":
			r = new JSONObject().put("color", new JSONArray().put(new JSONObject().put("bgcolor", seed.getJSONObject("home").getString("bgcolor"))));
			r.put("banner", seed.getJSONObject("home").getJSONArray("banner")).put("bannertwo", seed.getJSONObject("home").getJSONArray("bannertwo"));
			JSONArray latest = new JSONArray();
			for (JSONObject x : select(articles, x -> true).subList(0, Math.min(5, articles.length()))) {
				latest.put(pick(x, ARTICLE));
			}
			return r.put("newsitems", latest).toString();
		case "indexnavigation.php":
			return seed.getJSONArray("navigation").toString();
		case "indexmore_banner.php":
			return new JSONObject().put("thumbnail", seed.getString("moreBanner")).toString();
		case "code.php":
			return new JSONObject().put("code", seed.getString("code")).toString();
		case "indexpage.php":
			return items(seed.getJSONObject("page")).toString();
		case "indexcertificate.php":
			return items(seed.getJSONObject("certificate")).toString();
		case "article_json.php":
		case "product_json.php":
		case "buy_json.php":
		case "member_json.php":
			return new JSONObject().put("items", types.getJSONArray(script.substring(0, script.indexOf('_')))).toString();

		case "indexarticlec.php":
			if (d == null) {
				return list(select(articles, of("article", q.get("t"), "title", q.get("s"))), q, x -> pick(x, ARTICLE));
			}
			o = find(articles, d);
			return o == null ? items(null).toString() : comments(items(pick(o, ARTICLE + ",content")), "1", d, q);
		case "indexproduct.php":
			if (d == null) {
				return list(select(products, of("product", q.get("c"), "title", q.get("s"))), q, this::product);
			}
			o = find(products, d);
			if (o == null) {
				return items(null).toString();
			}
			JSONArray thumbs = new JSONArray();
			for (int i = 0; i < o.getJSONArray("thumbs").length(); i++) {
				thumbs.put(new JSONObject().put("thumb", o.getJSONArray("thumbs").getString(i)));
			}
			JSONObject shop = find(members, o.getString("memberid"));
			r = items(pick(o, "id,title,price,content,addTime")).put("mthumb", thumbs);
			r.put("gs_id", shop.optString("id")).put("gsName", shop.optString("company")).put("gstel", shop.optString("tel"));
			return comments(r, "2", d, q);
		case "indexbuy.php":
			if (d == null) {
				return list(select(buys, of("buy", q.get("t"), "title", q.get("s"))), q, x -> pick(x, BUY));
			}
			o = find(buys, d);
			if (o == null) {
				return items(null).toString();
			}
			JSONObject buyer = find(members, o.getString("memberid"));
			return items(pick(o, BUY).put("contact", buyer.optString("contact")).put("tel", buyer.optString("tel"))).toString();
		case "indexmember.php":
			if (d == null) {
				return list(select(members, of("member", q.get("t"), "company", q.get("s"))), q, x -> pick(x, SHOP));
			}
			o = find(members, d);
			if (o == null) {
				return items(null).toString();
			}
			r = items(pick(o, SHOP_DETAIL).put("score", score(o)));
			page(r, select(products, x -> x.optString("memberid").equals(d)), q, "pmthumb", "Totalnumbercomments", "Totalcomments", this::product);
			return page(r, select(buys, x -> x.optString("memberid").equals(d)), q, "pmbuy", "Totalnumbercommentsb", "Totalcommentsb", x -> pick(x, BUY)).toString();

		case "indexregister.php":
			if (!select(members, x -> x.optString("mailbox").equals(q.get("mailbox"))).isEmpty()) {
				return result("false", "该账号已被注册!");
			}
			o = pick(new JSONObject(q), "mailbox,password,company,contact,mobile,tel,abstract,address").put("id", next(members));
			o.put("typeId", q.get("sheng")).put("audit", "0").put("avip", "0").put("addTime", today()).put("scores", new JSONObject());
			members.put(o);
			return result("ok", "注册成功!");
		case "indexlogin.php":
			List<JSONObject> found = select(members,
					x -> x.optString("mailbox").equals(q.get("mailbox")) && x.optString("password").equals(q.get("password")));
			if (found.isEmpty()) {
				return new JSONObject().put("returns", "false").put("message", "账号或密码错误!").put("audit", "").put("ptsid", "").toString();
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, found.get(0).getString("id"));
			return new JSONObject().put("returns", "ok").put("message", token).put("audit", found.get(0).getString("audit"))
					.put("ptsid", found.get(0).getString("id")).toString();

		case "indexcomments.php":
			o = find("1".equals(q.get("tid")) ? articles : "2".equals(q.get("tid")) ? products : null, q.get("zptsid"));
			if (me == null || o == null || empty(q.get("content"))) {
				return "false";
			}
			comments.put(pick(new JSONObject(q), "tid,zptsid,content").put("id", next(comments)).put("memberid", me.getString("id")).put("addTime", today()));
			return "ok";
		case "indexproductadd.php":
			if (me == null) {
				return result("false", "请先登录!");
			}
			if (!isType("product", q.get("tid")) || empty(q.get("title"))) {
				return result("false", "请填写标题并选择分类!");
			}
			o = pick(new JSONObject(q), "title,price,content").put("id", next(products)).put("typeId", q.get("tid")).put("memberid", me.getString("id"));
			o.put("digest", q.get("content")).put("thumbs", empty(q.get("photo")) ? new JSONArray() : new JSONArray().put(q.get("photo"))).put("addTime", today());
			products.put(o);
			return result("ok", "发布成功!");
		case "indexbuy_add.php":
			if (me == null || !isType("buy", q.get("typeId")) || empty(q.get("title"))) {
				return "false";
			}
			o = pick(new JSONObject(q), "typeId,title,content").put("id", next(buys)).put("memberid", me.getString("id"));
			buys.put(o.put("digest", q.get("content")).put("addTime", today()));
			return "ok";
		case "indexcompanyscore.php":
			o = find(members, d);
			int score = q.containsKey("score") ? Integer.parseInt(q.get("score")) : 0;
			if (me == null) {
				return result("false", "请先登录!");
			}
			if (o == null || score < 1 || score > 5) {
				return result("false", "请选择1到5星!");
			}
			o.getJSONObject("scores").put(me.getString("id"), score);
			return result("true", "评分成功!");
		case "indexfeedback.php":
			if (empty(q.get("content"))) {
				return "error";
			}
			feedbacks.put(pick(new JSONObject(q), "contact,tel,mail,content").put("addTime", today()));
			return "ok";

		case "upload_cniyv.php":
			o = find(members, d);
			if ("manager".equals(q.get("t")) && o == null) {
				return result("false", "会员不存在!");
			}
			String address = base + upload(read(ex.getRequestBody()), ex.getRequestHeaders().getFirst("Content-Type"));
			if (!"manager".equals(q.get("t"))) {
				return address;
			}
			o.put("thumbnail", address);
			return result("ok", address);
		default:
			return null;
		}
	}

	/** Stores the (first) file of a multipart/form-data body and gives its path. */
	private String upload(byte[] body, String contentType) {
		byte[] boundary = ("\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.UTF_8);
		int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), Math.max(0, indexOf(body, "filename=".getBytes(StandardCharsets.UTF_8), 0))) + 4;
		byte[] file = Arrays.copyOfRange(body, start, indexOf(body, boundary, start));
		boolean png = file.length > 3 && file[1] == 'P' && file[2] == 'N' && file[3] == 'G';
		String path = KEY + "upload/" + (files.size() + 1) + (png ? ".png" : ".jpg");
		files.put(path, file);
		return path;
	}

	/** The next push message this device has not had yet, or an empty body. */
	private String delivery(String device) throws JSONException {
		JSONArray push = seed.getJSONArray("push");
		for (int i = 0; i < push.length(); i++) {
			if (delivered.add(i + "/" + device)) {
				return new JSONObject().put("singer", push.getJSONObject(i)).toString();
			}
		}
		return "";
	}

	/** Page p (from 0) of n (10 unless given) items into r, with the number of pages and of items. */
	private JSONObject page(JSONObject r, List<JSONObject> list, Map<String, String> q, String key, String pages, String count, View view)
			throws JSONException {
		int n = q.containsKey("n") ? Integer.parseInt(q.get("n")) : 10, p = q.containsKey("p") ? Integer.parseInt(q.get("p")) : 0;
		JSONArray items = new JSONArray();
		for (int i = p * n; i < Math.min(list.size(), p * n + n); i++) {
			items.put(view.of(list.get(i)));
		}
		return r.put(key, items).put(pages, String.valueOf((list.size() + n - 1) / n)).put(count, String.valueOf(list.size()));
	}

	private String list(List<JSONObject> list, Map<String, String> q, View view) throws JSONException {
		return page(new JSONObject(), list, q, "items", "Total", "Totalnumber", view).toString();
	}

	/** Adds a page of the item's comments (tid 1 news, 2 products). */
	private String comments(JSONObject r, String tid, String id, Map<String, String> q) throws JSONException {
		return page(r, select(comments, x -> x.optString("tid").equals(tid) && x.optString("zptsid").equals(id)), q, "comments",
				"Totalnumbercomments", "Totalcomments", x -> {
					JSONObject m = find(members, x.getString("memberid"));
					return pick(x, "id,content,addTime").put("mailbox", m.optString("mailbox")).put("thumbnail", m.optString("thumbnail"));
				}).toString();
	}

	private JSONObject product(JSONObject o) throws JSONException {
		JSONObject r = pick(o, "id,title,price,digest,memberid,addTime").put("thumbnail", o.getJSONArray("thumbs").optString(0));
		return r.put("membername", find(members, o.getString("memberid")).optString("company"));
	}

	/** The items matching, newest first. */
	private static List<JSONObject> select(JSONArray all, Predicate<JSONObject> which) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (int i = all.length() - 1; i >= 0; i--) {
			if (which.test(all.optJSONObject(i))) {
				r.add(all.optJSONObject(i));
			}
		}
		return r;
	}

	/** Items of the type or one of its subtypes whose field holds the text s; a type or s not given matches all. */
	private Predicate<JSONObject> of(String kind, String type, String field, String s) {
		Set<String> ids = new HashSet<String>();
		collect(types.optJSONArray(kind), type, false, ids);
		return x -> (type == null || ids.contains(x.optString("typeId"))) && (s == null || x.optString(field).contains(s));
	}

	private static void collect(JSONArray tree, String type, boolean inside, Set<String> ids) {
		for (int i = 0; tree != null && i < tree.length(); i++) {
			JSONObject t = tree.optJSONObject(i);
			boolean in = inside || t.optString("ptsid").equals(type);
			if (in) {
				ids.add(t.optString("ptsid"));
			}
			collect(t.optJSONArray("items"), type, in, ids);
		}
	}

	private boolean isType(String kind, String type) {
		Set<String> ids = new HashSet<String>();
		collect(types.optJSONArray(kind), type, false, ids);
		return !ids.isEmpty();
	}

	private static String score(JSONObject shop) {
		JSONObject scores = shop.optJSONObject("scores");
		double sum = 0;
		for (Iterator<String> k = scores.keys(); k.hasNext();) {
			sum += scores.optInt(k.next());
		}
		double avg = scores.length() == 0 ? 0 : Math.round(sum * 10 / scores.length()) / 10.0;
		return avg == (int) avg ? String.valueOf((int) avg) : String.valueOf(avg);
	}

	private static JSONObject find(JSONArray all, String id) {
		for (int i = 0; all != null && id != null && i < all.length(); i++) {
			if (all.optJSONObject(i).optString("id").equals(id)) {
				return all.optJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject pick(JSONObject o, String keys) throws JSONException {
		JSONObject r = new JSONObject();
		for (String k : keys.split(",")) {
			r.put(k, o.optString(k));
		}
		return r;
	}

	private static JSONObject items(JSONObject item) throws JSONException {
		return new JSONObject().put("items", item == null ? new JSONArray() : new JSONArray().put(item));
	}

	private static String result(String returns, String message) throws JSONException {
		return new JSONObject().put("returns", returns).put("message", message).toString();
	}

	private static String next(JSONArray all) {
		return String.valueOf(all.length() == 0 ? 1 : Integer.parseInt(all.optJSONObject(all.length() - 1).optString("id")) + 1);
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		search: for (int i = from; i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue search;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] read(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int l; (l = in.read(buffer)) != -1;) {
			out.write(buffer, 0, l);
		}
		in.close();
		return out.toByteArray();
	}
}
