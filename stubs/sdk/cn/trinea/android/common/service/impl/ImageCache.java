// Small working replacement for a utility library's image cache: images are fetched over HTTP
// on a background thread, kept in memory (raw bytes and bitmaps), shown on the main looper,
// and saved to / read back from SQLite under a tag.
package cn.trinea.android.common.service.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageCache {
	private static final String DB_NAME = "image_cache.db";
	private static final String CREATE = "CREATE TABLE IF NOT EXISTS images (tag TEXT, url TEXT, data BLOB)";
	private final Map<String, byte[]> data = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, Bitmap> bitmaps = new ConcurrentHashMap<String, Bitmap>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public boolean get(final String url, final ImageView view) {
		Bitmap cached = bitmap(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return true;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					in.close();
					conn.disconnect();
					data.put(url, out.toByteArray());
					final Bitmap bm = bitmap(url);
					if (bm != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								view.setImageBitmap(bm);
							}
						});
					}
				} catch (IOException e) {
					// no image: the view keeps its placeholder
				}
			}
		}).start();
		return false;
	}

	private Bitmap bitmap(String url) {
		Bitmap bm = url == null ? null : bitmaps.get(url);
		byte[] bytes = url == null ? null : data.get(url);
		if (bm == null && bytes != null) {
			bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (bm == null) {
				data.remove(url);
			} else {
				bitmaps.put(url, bm);
			}
		}
		return bm;
	}

	public void saveDataToDb(Context context, String tag) {
		SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		db.execSQL(CREATE);
		db.beginTransaction();
		db.delete("images", "tag = ?", new String[] { tag });
		for (Map.Entry<String, byte[]> e : data.entrySet()) {
			db.execSQL("INSERT INTO images (tag, url, data) VALUES (?, ?, ?)", new Object[] { tag, e.getKey(), e.getValue() });
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	public boolean initData(Context context, String tag) {
		SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		db.execSQL(CREATE);
		Cursor c = db.rawQuery("SELECT url, data FROM images WHERE tag = ?", new String[] { tag });
		boolean found = c.getCount() > 0;
		while (c.moveToNext()) {
			data.put(c.getString(0), c.getBlob(1));
		}
		c.close();
		db.close();
		return found;
	}

	public int getSize() {
		return data.size();
	}
}
