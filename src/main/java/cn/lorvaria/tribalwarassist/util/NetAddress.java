/*
 * Builds each request url from the shared base and turns the API's JSON answers into app objects.
 * List readers get the "data" array through items, which gives an empty array when it is absent.
 * They use opt getters, so a missing field becomes an empty string, false, 0 or the given default.
 * Several readers return Object arrays, and callers must match the slot order noted above each
 * one. The gift reader uses strict getters and reports through a GetDataBackcall instead of
 * returning a value.
 */
package cn.lorvaria.tribalwarassist.util;

import cn.lorvaria.tribalwarassist.data.BannerData;
import cn.lorvaria.tribalwarassist.data.GiftData;
import cn.lorvaria.tribalwarassist.data.NewsRaiders;
import cn.lorvaria.tribalwarassist.webinterface.GetDataBackcall;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The API's URLs and the readers of its answers.
 */
public class NetAddress {
	/**
	 * Each recruitment entry is copied into a map under exactly these keys, with "" for any key
	 * the server leaves out.
	 */
	private static final String[] ZHAOMU_KEYS = { "id", "name", "grade", "required", "message" };

	private static String head() {
		return DataTypeMap.NetHeadURL.NEW_HEAD_URL();
	}

	public static String encode(String text) {
		try {
			// Form encoding: a space becomes + and each non-ASCII character becomes its UTF-8
			// bytes as %XX.
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	private static JSONArray items(JSONObject response) {
		JSONArray data = response.optJSONArray("data");
		return data == null ? new JSONArray() : data;
	}

	public static List<BannerData> getBannerData(JSONObject response) {
		List<BannerData> list = new ArrayList<BannerData>();
		JSONArray data = items(response);
		for (int i = 0; i < data.length(); i++) {
			JSONObject o = data.optJSONObject(i);
			list.add(new BannerData(o.optString("aid"), o.optString("title"), o.optString("litpic")));
		}
		return list;
	}

	public static List<NewsRaiders> getTujianData(JSONObject response) {
		List<NewsRaiders> list = new ArrayList<NewsRaiders>();
		JSONArray data = items(response);
		for (int i = 0; i < data.length(); i++) {
			JSONObject o = data.optJSONObject(i);
			list.add(new NewsRaiders(o.optString("aid"), o.optString("title"), o.optString("litpic"),
					o.optString("description")));
		}
		return list;
	}

	/** {Boolean next, List<NewsRaiders>} */
	public static Object[] getNewsRaidersData(JSONObject response) {
		// next is false when the answer lacks it.
		return new Object[] { response.optBoolean("next"), getTujianData(response) };
	}

	/** type is "typeid" or "arcenumid"; an empty keyword is left out. */
	public static String getArticleList(String type, int typeid, int page, String keyword) {
		// Example: type "typeid", id 2701 and page 3 add ...&page=3&typeid=2701 after the base,
		// and each page holds 20 articles.
		String url = head() + "m=Article&a=lists&pageSize=20&page=" + page + "&" + type + "=" + typeid;
		if (keyword != null && keyword.length() > 0) {
			url += "&keyword=" + encode(keyword);
		}
		return url;
	}

	public static String getArticleView(String aid) {
		return head() + "m=Article&a=view&aid=" + aid;
	}

	/** {String title, String litpic, String body, List<String> videos} */
	public static Object[] getArticleData(JSONObject response) {
		JSONObject data = response.optJSONObject("data");
		List<String> videos = new ArrayList<String>();
		JSONArray array = data.optJSONArray("videos");
		// A missing videos array leaves the list empty instead of failing.
		for (int i = 0; array != null && i < array.length(); i++) {
			videos.add(array.optString(i));
		}
		return new Object[] { data.optString("title"), data.optString("litpic"), data.optString("body"), videos };
	}

	public static String getLogin(String username, String password) {
		return head() + "m=user&a=login&username=" + encode(username) + "&password=" + encode(password);
	}

	/** {Integer status, Integer uid, String name, String msg}; uid -1 and name "" when refused. */
	public static Object[] getLoginData(JSONObject response) {
		// Only uid has an explicit default, so an answer without uid can be told apart from a real
		// id.
		return new Object[] { response.optInt("status"), response.optInt("uid", -1), response.optString("name"),
				response.optString("msg") };
	}

	public static String getUserPwd(String email) {
		return head() + "m=user&a=getpwd&email=" + encode(email);
	}

	/** {Integer status, String msg} */
	public static Object[] getUserPwdData(JSONObject response) {
		return new Object[] { response.optInt("status"), response.optString("msg") };
	}

	public static String getZhaomuList(int page, int uid) {
		// uid -1 leaves the uid parameter out, and any other value filters by it.
		return head() + "m=zhaomu&a=lists&page=" + page + (uid != -1 ? "&uid=" + uid : "");
	}

	/** {Boolean next, List<HashMap<String, String>>} */
	public static Object[] getZhaomuListData(JSONObject response) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		JSONArray data = items(response);
		for (int i = 0; i < data.length(); i++) {
			JSONObject o = data.optJSONObject(i);
			HashMap<String, String> map = new HashMap<String, String>();
			for (String key : ZHAOMU_KEYS) {
				map.put(key, o.optString(key));
			}
			list.add(map);
		}
		return new Object[] { response.optBoolean("next"), list };
	}

	/** The values come already encoded. */
	public static String getZhaomuUpdate(String[][] params) {
		StringBuilder url = new StringBuilder(head()).append("m=zhaomu&a=update");
		for (String[] p : params) {
			// Pairs are appended in the given order, with each inner array's first item as the
			// name and its second as the value.
			url.append('&').append(p[0]).append('=').append(p[1]);
		}
		return url.toString();
	}

	/** {Integer status, String msg} */
	public static Object[] getZhaomuData(JSONObject response) {
		// Reuses the {status, msg} reader because both answers have that shape.
		return getUserPwdData(response);
	}

	public static String getGiftList(int page, String keyword) {
		// The keyword is always sent, even when empty, and it must not be null because URLEncoder
		// rejects null.
		return head() + "m=apizhushou&a=lists&kstate=4&pageSize=20&page=" + page + "&keyword=" + encode(keyword);
	}

	/** backcall gets {List<GiftData>, Boolean next, Integer errcode, String errmsg}. */
	public static void getCardGiftListData(GetDataBackcall backcall, JSONObject response) {
		List<GiftData> list = new ArrayList<GiftData>();
		Object[] result;
		try {
			JSONArray data = items(response);
			for (int i = 0; i < data.length(); i++) {
				// Strict getters: one gift without title, content or litpic, or an answer without
				// errcode, sends the whole answer to errorBackcall, and no list is delivered.
				JSONObject o = data.getJSONObject(i);
				list.add(new GiftData(o.getString("title"), o.getString("content"), o.getString("litpic")));
			}
			result = new Object[] { list, response.optBoolean("next"), response.getInt("errcode"),
					response.optString("errmsg") };
		} catch (JSONException e) {
			backcall.errorBackcall(e);
			return;
		}
		// backcall runs outside the try, so an exception it throws is not mistaken for a parse
		// error.
		backcall.backcall(result);
	}

	public static String getH5View(String channel) {
		return head() + "m=h5&a=view&id=113&umengchannel=" + channel;
	}

	/** The page's url, or null when "data" is not an object. */
	public static String getH5Url(JSONObject response) {
		JSONObject data = response.optJSONObject("data");
		// A missing url gives null, the same as a missing data object.
		return data == null ? null : data.optString("url", null);
	}
}
