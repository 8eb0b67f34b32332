/*
 * Expects that handing two h objects to another h's a method records a code per id in the report
 * preferences. The one with an ftp address should get 996, and the other the given 1001. Only the
 * second should end up in the owner's g list.
 */
package cn.jpush.android.a;

import static org.junit.Assert.*;
import static pts.PhoneGap.namespace_zyw2673.AppTestCase.waitFor;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTaskTest {

	private static h task(String pushId, String url) {
		h task = new h();
		task.c = pushId;
		task.ac_2 = new PushFile();
		task.ac_2.j = url;
		return task;
	}

	@Test
	public void taskReportsBadAddressOrHandsOnWithoutMd5Check() {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferences report = context.getSharedPreferences("jpush_report", Context.MODE_PRIVATE);
		h owner = new h();
		owner.a(task("p1", "ftp:/nowhere"), context, 1000);
		h plain = task("p2", "http://127.0.0.1:8090/portal/img/code.png");
		owner.a(plain, context, 1001);
		// waitFor idles the main looper between checks, so results posted to it get delivered.
		waitFor(() -> report.contains("p1") && !owner.g.isEmpty());
		assertEquals("996", report.getString("p1", null));
		assertEquals("1001", report.getString("p2", null));
		assertEquals(java.util.Arrays.asList(plain), owner.g);
	}
}
