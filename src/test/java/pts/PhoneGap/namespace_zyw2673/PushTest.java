/*
 * Checks the push path: MainActivity starts MyService, whose polling thread fetches a waiting
 * message and posts a notification whose tap opens MainActivity. The test then checks that the
 * message was consumed for the device id, and that the service keeps a single polling thread and
 * ends it on destroy. pollers finds that thread by the class names in each thread's stack. A
 * second test checks that the app records the push library's init and the front activity in its
 * "jpush" preferences.
 */
package pts.PhoneGap.namespace_zyw2673;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

public class PushTest extends AppTestCase {

	@Test
	public void serviceStartedByAppShowsPushMessage() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		// Robolectric only records the service start, so the test builds MyService itself from the
		// captured intent.
		Intent start = shadowOf(main).getNextStartedService();
		assertEquals(MyService.class.getName(), start.getComponent().getClassName());

		ServiceController<MyService> sc = Robolectric.buildService(MyService.class, start).create().startCommand(0, 1);
		MyService service = sc.get();
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("五金博览会即将开幕", n.tickerText.toString());
		// The notification uses a custom view, so its text is read by inflating contentView into a
		// throwaway parent.
		TextView text = (TextView) n.contentView.apply(service, new FrameLayout(main)).findViewById(R.id.text);
		assertEquals("五金博览会即将开幕\n第十届中国（永康）五金博览会9月26日开幕，欢迎参展采购。", text.getText().toString());
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// the poll used the device id the service made: the server has nothing more for it
		String id = service.getSharedPreferences("user_MyService", 0).getString("name", "");
		assertEquals(32, id.length());
		try (InputStream in = new URL("http://127.0.0.1:8090/portal/application/androidpush/delivery.php?id=" + id).openStream()) {
			// An empty body for this id shows that the delivered message is no longer queued for
			// this device.
			assertEquals(-1, in.read());
		}

		// a second start keeps the one polling thread, and the service's end ends it
		sc.startCommand(0, 2);
		assertEquals(1, pollers());
		sc.destroy();
		waitFor(() -> pollers() == 0);
	}

	/**
	 * Counts live threads that have any stack frame in MyService or in a class whose name starts
	 * with it, such as a nested or anonymous class. A thread that is waiting inside such code
	 * still counts.
	 */
	private static long pollers() {
		return Thread.getAllStackTraces().values().stream()
				.filter(s -> Arrays.stream(s).anyMatch(f -> f.getClassName().startsWith(MyService.class.getName()))).count();
	}

	@Test
	public void appTellsJPushItsStartAndFront() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		SharedPreferences jpush = c.get().getSharedPreferences("jpush", 0);
		assertTrue(jpush.getBoolean("init", false));
		assertEquals(MainActivity.class.getName(), jpush.getString("front", null));
		// Pausing must clear the recorded front activity.
		c.pause();
		assertNull(jpush.getString("front", null));
	}
}
