// Stand-in for the app's API server: answers its requests from data.json (and image.png) beside this class.
// An article's aid is its group key (typeid or arcenumid) followed by its two-digit place in the group.
package apiserver;

import static java.nio.charset.StandardCharsets.*;

import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.*;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.*;
import org.json.*;

public class ApiServer implements HttpHandler {
	private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
		Thread t = new Thread(r);
		t.setDaemon(true);
		return t;
	});
	private final HttpServer server;
	private final JSONObject data;
	private final List<JSONObject> articles = new ArrayList<>();
	private final Map<String, LocalDate> changed = new HashMap<>();

	public static ApiServer start() {
		try {
			return new ApiServer();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private ApiServer() throws Exception {
		data = new JSONObject(new String(res("data.json"), UTF_8));
		for (String by : new String[] { "articles", "arcenumid" }) {
			JSONObject g = data.getJSONObject(by);
			for (Iterator<String> it = g.keys(); it.hasNext();) {
				String k = it.next();
				JSONArray titles = g.getJSONArray(k);
				for (int i = 0; i < titles.length(); i++) {
					String aid = k + String.format("%02d", i + 1);
					articles.add(o("aid", aid, "title", titles.get(i), by.equals("articles") ? "typeid" : by, Integer.parseInt(k),
							"flag", data.getJSONObject("flags").optString(aid)));
				}
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.setExecutor(pool);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdown();
	}

	private static byte[] res(String name) throws IOException {
		return ApiServer.class.getResourceAsStream("/apiserver/" + name).readAllBytes();
	}

	private static JSONObject o(Object... kv) throws JSONException {
		JSONObject j = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
		return j;
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		Map<String, String> q = new HashMap<>();
		// the request line arrives as ISO-8859-1 chars: raw UTF-8 (a keyword sent unencoded) is rebuilt first
		for (String p : new String((uri.getRawQuery() + "").getBytes(ISO_8859_1), UTF_8).split("&")) {
			if (p.indexOf('=') > 0) q.put(p.substring(0, p.indexOf('=')), URLDecoder.decode(p.substring(p.indexOf('=') + 1), UTF_8));
		}
		String path = uri.getPath() + "", type = "application/json; charset=UTF-8";
		byte[] out;
		try {
			if (q.containsKey("m")) {
				out = api(q.get("m") + "." + q.get("a"), q).toString().getBytes(UTF_8);
			} else if (path.endsWith(".json")) {
				out = data.getJSONObject("update").toString().getBytes(UTF_8);
			} else if (path.matches(".*\\.(png|jpg|gif)")) {
				out = res("image.png");
				type = "image/png";
			} else {
				out = "<html><body>stand-in page</body></html>".getBytes(UTF_8);
				type = "text/html; charset=UTF-8";
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private JSONObject api(String call, Map<String, String> q) throws JSONException {
		String kw = q.getOrDefault("keyword", ""), by = q.containsKey("typeid") ? "typeid" : "arcenumid";
		List<JSONObject> found = new ArrayList<>();
		switch (call) {
		case "Article.lists":
			for (JSONObject a : articles) {
				boolean hit = false, flagged = !q.containsKey("flag");
				for (int t = a.optInt(by); t > 0; t = data.getJSONObject("parents").optInt("" + t)) hit |= t == Integer.parseInt(q.get(by));
				for (String f : q.getOrDefault("flag", "").split(",")) flagged |= !f.isEmpty() && a.getString("flag").contains(f);
				String aid = a.getString("aid"), title = a.getString("title");
				if (hit && flagged && title.contains(kw)) found.add(o("aid", aid, "title", title, "litpic", pic("uploads", aid), "description", title + "：要点一览"));
			}
			return page(found, q);
		case "Article.view":
			for (JSONObject a : articles) {
				String aid = a.getString("aid"), title = a.getString("title");
				JSONArray v = data.getJSONObject("videos").optJSONArray(aid);
				if (aid.equals(q.get("aid"))) return o("data", o("aid", aid, "title", title, "litpic", pic("uploads", aid),
						"body", data.getJSONObject("bodies").optString(aid, "<p>" + title + "</p>"), "videos", v == null ? new JSONArray() : v));
			}
			return o("data", "");
		case "h5.view":
			String url = data.getJSONObject("h5").optString(q.getOrDefault("umengchannel", ""), null);
			return o("data", url == null ? "" : o("url", url));
		case "apizhushou.lists":
			JSONArray gifts = data.getJSONArray("gifts");
			for (int i = 0; i < gifts.length(); i++) {
				JSONArray g = gifts.getJSONArray(i);
				if (g.getString(1).contains(kw)) found.add(o("id", g.get(0), "title", g.get(1), "content", g.get(2), "litpic", pic("gift", g.getString(0))));
			}
			return page(found, q).put("errcode", 0).put("errmsg", "");
		case "user.login":
			JSONObject u = user("username", q.get("username"));
			if (u != null && u.getString("password").equals(q.get("password"))) return o("status", 1, "uid", u.get("uid"), "name", u.get("name"));
			return o("status", 0, "msg", "用户名或密码错误");
		case "user.getpwd":
			return user("email", q.get("email")) != null ? o("status", 1, "msg", "密码已发送到您的邮箱") : o("status", 0, "msg", "该邮箱未注册");
		case "zhaomu.lists":
		case "zhaomu.update":
			JSONArray notices = data.getJSONArray("notices");
			for (int i = 0; i < notices.length(); i++) {
				JSONObject n = notices.getJSONObject(i);
				String id = n.getString("id");
				boolean mine = n.getString("uid").equals(q.get("uid"));
				if (call.equals("zhaomu.lists") && (mine || !q.containsKey("uid"))) found.add(n);
				if (call.equals("zhaomu.update") && id.equals(q.get("id"))) {
					if (!mine) return o("status", 0, "msg", "只能修改自己的招募");
					if (LocalDate.now().equals(changed.get(id))) return o("status", 0, "msg", "今天已经修改过了");
					changed.put(id, LocalDate.now());
					for (String k : new String[] { "name", "grade", "required", "message" }) n.put(k, q.getOrDefault(k, ""));
					return o("status", 1, "msg", "修改成功");
				}
			}
			return call.equals("zhaomu.lists") ? page(found, q) : o("status", 0, "msg", "招募不存在");
		}
		return o("data", "");
	}

	private JSONObject user(String key, String value) throws JSONException {
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString(key).equals(value)) return users.getJSONObject(i);
		}
		return null;
	}

	private static String pic(String dir, String id) {
		return "http://img.appsite.example/" + dir + "/" + id + ".png";
	}

	private static JSONObject page(List<JSONObject> all, Map<String, String> q) throws JSONException {
		int p = Integer.parseInt(q.getOrDefault("page", "1")), n = Integer.parseInt(q.getOrDefault("pageSize", "20"));
		JSONArray a = new JSONArray();
		for (int i = (p - 1) * n; i < Math.min(all.size(), p * n); i++) a.put(all.get(i));
		return o("next", p * n < all.size(), "data", a);
	}
}
