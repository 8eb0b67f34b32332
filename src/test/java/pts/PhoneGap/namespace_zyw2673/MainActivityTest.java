/*
 * Robolectric tests of MainActivity's startup, its sliding right menu and its back handling, plus
 * static helpers shared with HomeFragmentTest. Menu rows 1 to 5 and 7 show fragments in the centre
 * frame and move a yellow highlight, while rows 0 and 6 start other activities. Rows 2 to 5 take
 * their titles from the navigation that home stores in main_conten. Back from any screen but home
 * returns home; on home it asks before exiting.
 */
package pts.PhoneGap.namespace_zyw2673;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import pts.PhoneGap.namespace_zyw2673.data.InterfaceValues;
import pts.PhoneGap.namespace_zyw2673.database.DBAdapter;
import pts.PhoneGap.namespace_zyw2673.fragment.HomeFragment;
import pts.PhoneGap.namespace_zyw2673.fragment.RightTypeListFragment;

public class MainActivityTest extends AppTestCase {
	/**
	 * Row backgrounds: yellow marks the selected row, and 0 (transparent) marks the rest.
	 */
	static final int YELLOW = 0xFFFFCC00, CLEAR = 0;

	/** Launches the app's main screen and waits until home shows the server's tiles and has saved main_conten. */
	static MainActivity launch() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> text(a.findViewById(R.id.center_frame), R.id.tv_b1).length() > 0
				&& a.getSharedPreferences("lianshang_hangye", 0).getString("main_conten", "").length() > 0);
		// One more idle runs what was posted when the data arrived.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static View row(MainActivity a, int i) {
		return ((ViewGroup) a.findViewById(R.id.linear_content)).getChildAt(i);
	}

	/**
	 * Assumes a ColorDrawable background; any other background throws ClassCastException.
	 */
	static int color(View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	/**
	 * Added and not hidden. Unlike isVisible, this does not depend on the fragment's view being
	 * attached and visible.
	 */
	static boolean shown(MainActivity a, String tag) {
		Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
		return f != null && f.isAdded() && !f.isHidden();
	}

	/** Runs what is due now and what MainActivity posts 50 ms later (the menu closing). */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
	}

	/**
	 * Reads the cached text of a DBAdapter row, or null when the row is absent. The database and
	 * cursor are opened and closed on each call.
	 */
	static String cache(MainActivity a, int row) {
		DBAdapter db = new DBAdapter(a).open();
		Cursor c = db.select(row);
		String s = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		db.close();
		return s;
	}

	@Test
	public void startShowsHomeAndMenu() {
		MainActivity a = launch();
		assertTrue(ImageLoader.getInstance().isInited());
		// createURL puts the script name after the server base, followed by a w=1 query.
		assertEquals("http://127.0.0.1:8090/hangye/androidapi/index_xin.php?w=1", InterfaceValues.createURL("index_xin.php"));
		assertEquals("portal", InterfaceValues.APPKEY);
		assertTrue(a.getSharedPreferences("jpush", 0).getBoolean("init", false));
		assertEquals(MainActivity.class.getName(), a.getSharedPreferences("jpush", 0).getString("front", null));
		// Startup must have filled all five cache rows.
		for (int row = 1; row <= 5; row++) {
			assertNotNull(cache(a, row));
		}
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.center_frame) instanceof HomeFragment);
		assertEquals("企业名录", text(a.findViewById(R.id.center_frame), R.id.tv_b1));
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.right_frame) instanceof RightTypeListFragment);
		// There are eight menu rows, and row 2 starts highlighted because home is shown.
		assertEquals(8, ((ViewGroup) a.findViewById(R.id.linear_content)).getChildCount());
		assertEquals("认证", text(row(a, 0), R.id.tv_1));
		assertEquals("扫一扫", text(row(a, 6), R.id.tv_1));
		assertEquals(YELLOW, color(row(a, 2)));

		View menu = a.findViewById(R.id.right_frame);
		assertFalse(menu.isShown());
		a.toggle();
		assertTrue(menu.isShown());
		a.getSlidingMenu().showContent();
		assertFalse(menu.isShown());
	}

	/** A stored navigation of fewer than four entries names the rows it has; the others keep their own titles. */
	@Test
	public void shortStoredNavigationKeepsTheOtherRowTitles() {
		// Stores a one-entry navigation before the activity starts, so only row 2 is renamed.
		RuntimeEnvironment.getApplication().getSharedPreferences("lianshang_hangye", 0).edit()
				.putString("main_conten", "[{\"name\":\"门户首页\"}]").commit();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("门户首页", text(row(a, 2), R.id.tv_1));
		assertEquals("产品", text(row(a, 3), R.id.tv_1));
		assertEquals("会员", text(row(a, 5), R.id.tv_1));
	}

	@Test
	public void menuRowsSwitchScreens() {
		MainActivity a = launch();
		View menu = a.findViewById(R.id.right_frame);
		// Rows and fragment tags pair by index. Each click must highlight its row and clear the
		// previous one, which is row 2 for the first click. Example: at index 1, row 3 turns
		// yellow, row 1 turns clear and home is hidden.
		int[] rows = { 1, 3, 4, 5, 7, 2 };
		String[] tags = { "search", "product", "shop", "login", "more", "home" };
		for (int i = 0; i < rows.length; i++) {
			a.toggle();
			row(a, rows[i]).performClick();
			settle();
			assertTrue(tags[i], shown(a, tags[i]));
			assertEquals(tags[i].equals("home"), shown(a, "home"));
			assertEquals(YELLOW, color(row(a, rows[i])));
			assertEquals(CLEAR, color(row(a, i == 0 ? 2 : rows[i - 1])));
			assertFalse(menu.isShown());
		}

		// member or login by token: log in on the login screen, then the member row opens the member screen
		View login = a.getSupportFragmentManager().findFragmentByTag("login").getView();
		((EditText) login.findViewById(R.id.edit_1)).setText("hengli");
		((EditText) login.findViewById(R.id.edit_2)).setText("123456");
		// Once logged in, the member row must show the member screen rather than login.
		login.findViewById(R.id.btn_1).performClick();
		waitFor(() -> shown(a, "member"));
		row(a, 2).performClick();
		settle();
		row(a, 5).performClick();
		settle();
		assertTrue(shown(a, "member"));
		assertFalse(shown(a, "login"));

		ShadowActivity sa = shadowOf(a);
		// Rows 0 and 6 start activities without moving the highlight, which stays on row 5.
		row(a, 0).performClick();
		assertEquals(RenZhengActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
		row(a, 6).performClick();
		ShadowActivity.IntentForResult scan = sa.getNextStartedActivityForResult();
		// Scanning is started for a result with request code 102.
		assertEquals(102, scan.requestCode);
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(YELLOW, color(row(a, 5)));

		// rows 2-5 are named from indexnavigation.php once HomeFragment has saved it
		MainActivity b = launch();
		assertEquals("首页", text(row(b, 2), R.id.tv_1));
		assertEquals("产品供求", text(row(b, 3), R.id.tv_1));
		assertEquals("企业黄页", text(row(b, 4), R.id.tv_1));
		assertEquals("会员中心", text(row(b, 5), R.id.tv_1));
		assertEquals("更多", text(row(b, 7), R.id.tv_1));
	}

	@Test
	public void backAsksOnHomeElseReturnsHome() {
		MainActivity a = launch();
		// On home, back only asks; the negative button closes the dialog and keeps the activity.
		a.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确认退出吗？", shadowOf(dialog).getMessage().toString());
		assertEquals("行业门户", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertFalse(dialog.isShowing());
		assertFalse(a.isFinishing());

		// From search, back returns home and highlights row 2 without a new dialog, as assertSame
		// checks.
		a.findViewById(R.id.linear_search).performClick();
		settle();
		assertTrue(shown(a, "search"));
		a.onBackPressed();
		settle();
		assertTrue(shown(a, "home"));
		assertFalse(shown(a, "search"));
		assertEquals(YELLOW, color(row(a, 2)));
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}
}
