/*
 * Robolectric tests of the login, password recovery and Zhaomu notice pages, run against a server
 * the tests stop and restart. Helpers fill and submit forms by view id, read the stored
 * preferences, and reach the main page's popup by reflection. slowProxy and daemon build a delayed
 * TCP relay, so an edit request stays in flight while its screen finishes. The tests that stop the
 * server check the network-failure toasts.
 */
package cn.lorvaria.tribalwarassist;

import static cn.lorvaria.tribalwarassist.ArticlePagesTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class AccountPagesTest extends ServerCase {
	static SharedPreferences prefs(Activity a) {
		return a.getSharedPreferences("tribalwarassist", 0);
	}

	static void login(LoginActivity l, String name, String pwd) {
		((TextView) l.findViewById(R.id.et_username)).setText(name);
		((TextView) l.findViewById(R.id.et_password)).setText(pwd);
		l.findViewById(R.id.btn_login).performClick();
	}

	static View logoutRow(MainPage m) {
		// Reads the private field named window by reflection, so renaming that field fails this at
		// run time, not at compile time.
		return ((View) ReflectionHelpers.getField(m, "window")).findViewById(R.id.pop_logon);
	}

	static void send(ZhaomuMotifyActivity m, String message) {
		((TextView) m.findViewById(R.id.messageb)).setText(message);
		m.findViewById(R.id.complete).performClick();
	}

	/** A proxy in front of the stand-in server that passes each new connection on 2.5 seconds late. */
	static ServerSocket slowProxy(int port) throws IOException {
		// Port 0 takes any free port, and the socket is bound to loopback only.
		ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (true) {
				Socket in = proxy.accept();
				daemon(() -> {
					// Each connection waits 2.5 seconds before its upstream socket opens, so the
					// request stays pending that long.
					Thread.sleep(2500);
					Socket out = new Socket(InetAddress.getLoopbackAddress(), port);
					// One thread copies server to client while this one copies client to server;
					// closing either socket ends both, and daemon swallows the exception.
					daemon(() -> out.getInputStream().transferTo(in.getOutputStream()));
					in.getInputStream().transferTo(out.getOutputStream());
				});
			}
		});
		return proxy;
	}

	interface Job {
		void run() throws Exception;
	}

	static void daemon(Job job) {
		Thread t = new Thread(() -> {
			try {
				job.run();
			} catch (Exception e) {
				// the proxy or a connection was closed
			}
		});
		// Daemon threads do not keep the JVM alive after the tests end.
		t.setDaemon(true);
		t.start();
	}

	@Test
	public void loginWarnsRefusesAndStoresUser() {
		MainPage m = open(MainPage.class);
		assertEquals(View.GONE, logoutRow(m).getVisibility());
		LoginActivity l = open(LoginActivity.class);
		// An empty password is refused before any request, so its toast is checked at once; the
		// wrong password needs the server and is waited for.
		login(l, "tester", "");
		assertTrue(toast("用户名和密码不能为空"));
		login(l, "tester", "wrong");
		waitUntil(() -> toast("用户名或密码错误"));
		assertFalse(l.isFinishing());
		login(l, "tester", "secret");
		waitUntil(l::isFinishing);
		// A successful login stores uid 7 and the user name, and the main page opened earlier then
		// shows its logout row.
		assertEquals(7, prefs(l).getInt("uid", -1));
		assertEquals("部落勇士", prefs(l).getString("name", ""));
		waitUntil(() -> logoutRow(m).getVisibility() == View.VISIBLE);
	}

	@Test
	public void loginRules() {
		LoginActivity l = open(LoginActivity.class);
		((CheckBox) l.findViewById(R.id.cb_auto_login)).setChecked(true);
		login(l, "tester", "secret");
		waitUntil(l::isFinishing);
		open(MainPage.class);
		assertEquals(7, prefs(l).getInt("uid", -1));
		server.stop();
		login(open(LoginActivity.class), "tester", "secret");
		waitUntil(() -> toast("请检查网络是否连接正常"));
	}

	@Test
	public void returnPwdChecksAddresses() {
		LoginActivity l = open(LoginActivity.class);
		l.findViewById(R.id.tv_forget_pwd).performClick();
		UserReturnPwdPage p = open(UserReturnPwdPage.class, next(l));
		TextView et = p.findViewById(R.id.usermanage_username_returnpwd);
		View ok = p.findViewById(R.id.btn_login_returnpwd_submit);
		ok.performClick();
		assertTrue(toast("注册邮箱不能为空！"));
		et.setText("tester@mail");
		ok.performClick();
		assertTrue(toast("注册邮箱输入不正确!"));
		et.setText("nobody@mail.example");
		ok.performClick();
		waitUntil(() -> toast("该邮箱未注册"));
		assertFalse(p.isFinishing());
		et.setText("tester@mail.example");
		server.stop();
		ok.performClick();
		waitUntil(() -> toast("请检查网络是否正常,密码找回失败"));
		// After the failure the latest dialog must no longer be showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		startServer();
		ok.performClick();
		// Cancelling the dialog of one submit and submitting again must still end with the page
		// finishing and the success toast.
		ShadowDialog.getLatestDialog().cancel();
		ok.performClick();
		waitUntil(p::isFinishing);
		assertTrue(toast("密码已发送到您的邮箱"));
	}

	@Test
	public void zhaomuEditsOncePerDay() throws Exception {
		ZhaomuActivity z = open(ZhaomuActivity.class);
		ListView all = z.findViewById(R.id.list);
		waitUntil(() -> all.getCount() == 2);
		prefs(z).edit().putInt("uid", 7).commit();
		z.findViewById(R.id.btn_my).performClick();
		MyZhaomuNoticeActivity my = open(MyZhaomuNoticeActivity.class, next(z));
		ListView list = my.findViewById(R.id.list);
		waitUntil(() -> list.getCount() == 1);
		list.performItemClick(null, 0, 0);
		Intent edit = shadowOf(my).getNextStartedActivityForResult().intent;
		ZhaomuMotifyActivity m = open(ZhaomuMotifyActivity.class, edit);
		assertEquals("欢迎加入", text(m, R.id.messageb));
		ServerSocket slow = slowProxy(server.port());
		// While http.proxyPort points at the slow relay, the edit's request is delayed; afterwards
		// the property goes back to the server's port.
		System.setProperty("http.proxyPort", String.valueOf(slow.getLocalPort()));
		send(m, "周末打部落战");
		waitUntil(m::isFinishing);
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		slow.close();
		// The result is fed back to the list activity by hand, so its list can reload the edited
		// notice.
		shadowOf(my).receiveResult(edit, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
		waitUntil(() -> ((Map<?, ?>) list.getItemAtPosition(0)).get("info").toString().contains("周末打部落战"));
		ZhaomuMotifyActivity again = open(ZhaomuMotifyActivity.class, edit);
		send(again, "再改一次");
		// A second edit of the same notice is refused, and the edit screen stays open.
		waitUntil(() -> toast("修改失败，每天只能修改一次！"));
		assertFalse(again.isFinishing());
	}

	@Test
	public void zhaomuRules() {
		ZhaomuActivity z = open(ZhaomuActivity.class);
		z.findViewById(R.id.btn_my).performClick();
		// With no stored uid, the "my" button leads to the login page.
		assertEquals(LoginActivity.class.getName(), next(z).getComponent().getClassName());
		server.stop();
		open(ZhaomuActivity.class);
		waitUntil(() -> toast("请检查网络是否连接正常"));
		send(open(ZhaomuMotifyActivity.class, "id", "1"), "周末打部落战");
		waitUntil(() -> toast("留言更新失败"));
	}
}
