/*
 * Renders MainPage at 720 by 1280 once the banner adapter is set and at least one image is cached,
 * prints every visible non-empty text, and saves the drawn window as a PNG. The path is relative
 * to the working directory.
 */
package cn.lorvaria.tribalwarassist;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): shows the launcher page, MainPage, with the stand-in server's answers, prints
 * the window's visible texts and writes its picture to target/start.png. Not a test: surefire's
 * patterns skip it, README runs it by name.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMain extends ServerCase {

	@Test
	public void start() throws Exception {
		MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
		final ViewPager banners = (ViewPager) page.findViewById(R.id.tuijian_pager);
		// The second wait matters for the picture: without an image in the cache, the banners
		// would be drawn with their placeholders.
		waitUntil(() -> banners.getAdapter() != null);
		waitUntil(() -> MainApplication.IMAGE_CACHE.getSize() > 0);
		View root = page.getWindow().getDecorView();
		// The decor view is measured and laid out by hand at exactly 720 by 1280, because nothing
		// else gives it a size before draw.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("MainPage shows:" + texts);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/start.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("picture: " + out.getAbsolutePath());
	}

	private static void collect(View view, StringBuilder texts) {
		// Returning on any view that is not VISIBLE also skips its whole subtree, so texts inside
		// a hidden parent are never printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
