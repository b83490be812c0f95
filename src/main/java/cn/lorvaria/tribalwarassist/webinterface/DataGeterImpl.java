/*
 * Fetches page 1 of the gift list over HttpURLConnection on the calling thread and reads the body
 * as UTF-8 lines. The parsed JSON goes to NetAddress.getCardGiftListData together with the
 * callback. IO and JSON failures go to errorBackcall instead.
 */
package cn.lorvaria.tribalwarassist.webinterface;

import android.content.Context;

import cn.lorvaria.tribalwarassist.util.NetAddress;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches on the calling thread, for devices without the shared request queue.
 */
public class DataGeterImpl {

	/**
	 * Page 1 of the gift list; each params pair is appended as &k=v.
	 */
	public void getCardGiftListDataOther(String[][] params, GetDataBackcall backcall, Context context) {
		StringBuilder url = new StringBuilder(NetAddress.getGiftList(1, ""));
		for (String[] p : params) {
			// Each pair needs at least two entries: p[0] is the key and p[1] the value.
			url.append('&').append(p[0]).append('=').append(p[1]);
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			conn.setConnectTimeout(2000);
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				// readLine strips line breaks, which the JSON parse does not need.
				sb.append(line);
			}
			in.close();
			conn.disconnect();
			NetAddress.getCardGiftListData(backcall, new JSONObject(sb.toString()));
		} catch (IOException | JSONException e) {
			backcall.errorBackcall(e);
		}
	}
}
