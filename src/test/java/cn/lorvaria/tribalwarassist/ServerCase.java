package cn.lorvaria.tribalwarassist;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import apiserver.ApiServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the stand-in API server for each test and points the JVM's HTTP proxy at it, so the app's
 * URLs reach it whatever their host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerCase {
	protected ApiServer server;

	@Before
	public void startServer() {
		server = ApiServer.start();
		// HttpURLConnection reads these properties for each new connection, so any plain-HTTP URL
		// the app opens reaches the local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Gives the answers still on their way half a second to arrive, then runs the main looper. */
	public static void settle() {
		try {
			// Used after a wait succeeds, to show that nothing more arrives within half a second.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	public static void waitUntil(BooleanSupplier done) {
		// Counts wall-clock time, because the answers come from real threads and idling the looper
		// does not advance this clock.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idles first, so that results posted by background threads are delivered before the
			// check.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
