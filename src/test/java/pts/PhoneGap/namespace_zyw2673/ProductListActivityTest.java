/*
 * Tests the product list, product detail and product comment screens against the test backend, and
 * holds helpers other tests use. login signs a member in through the login fragment and waits for
 * the token, api calls backend scripts directly to seed data, and asks counts .php requests in the
 * server's log. pages drives paging through drag: it loads the second page, shows that a pull at
 * the last page asks nothing, and that a downward pull goes back to the first page.
 */
package pts.PhoneGap.namespace_zyw2673;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pts.PhoneGap.namespace_zyw2673.control.SaveInfoService;
import pts.PhoneGap.namespace_zyw2673.widget.ChildViewPager;

public class ProductListActivityTest extends AppTestCase {

	static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Opens the screen the activity started last. */
	static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Fails if the last started activity is another screen, then builds that screen from the
		// same intent.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return open(c, i);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of a view in the row the list's adapter makes for pos. */
	static String text(AdapterView<?> list, int pos, int id) {
		// Builds the row view anew from the adapter, so the text is what the adapter gives for
		// pos, whatever is on screen.
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
	}

	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point 50 ms apart make a tap, not a drag, at 20,20 inside the
		// view.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
	}

	/** Logs the member in through the login screen the right menu opens; the token lands in the preferences. */
	static void login(String name) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Switches content to index 7 directly instead of tapping the menu; idling lets the login
		// fragment be created before its fields are looked up.
		main.switchContentFragment(7, null);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) main.findViewById(R.id.edit_1)).setText(name);
		((EditText) main.findViewById(R.id.edit_2)).setText("123456");
		main.findViewById(R.id.btn_1).performClick();
		// The login is done once the token read through SaveInfoService is non-empty.
		waitFor(() -> !new SaveInfoService(main).getData("token").isEmpty());
	}

	/** Calls a script of the backend directly (test data only). */
	static String api(String query) throws Exception {
		// The answer is read whole as UTF-8, and try-with-resources closes the stream.
		try (InputStream in = new URL("http://127.0.0.1:8090/hangye/androidapi/" + query).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Publishes count products "P1".. of type 203 as member wujin (shop 3). */
	static void addProducts(int count) throws Exception {
		// The token is the message field of the login answer and is sent as we on each add.
		String token = new JSONObject(api("indexlogin.php?mailbox=wujin&password=123456")).getString("message");
		for (int i = 1; i <= count; i++) {
			// Titles run P1 to Pcount, so with count 9 the newest, P9, is the first row the paging
			// test expects.
			api("indexproductadd.php?we=" + token + "&tid=203&price=1&title=P" + i);
		}
	}

	static long asks(AppTestCase t) {
		// The log is copied so the stream works on a snapshot; only paths ending in .php count, so
		// image fetches do not.
		return new ArrayList<String>(t.server.asked).stream().filter(p -> p.endsWith(".php")).count();
	}

	/** A finger drag over the view by dy pixels, at the list's row pos (the last row for dy < 0). */
	static void drag(View v, AdapterView<?> rows, int pos, int dy) {
		// Selecting the row first puts the list at its top or bottom, which decides whether the
		// drag refreshes or loads more.
		rows.setSelection(pos);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		for (int i = 1; i <= 10; i++) {
			// Integer steps: dy -400 gives moves to 160, 120 and so on down to -200 from the start
			// at 200.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, 200 + dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pulling up loads the second, last page; at the last page nothing is asked; pulling down shows page 0 again. */
	static void pages(AppTestCase t, Activity list, AdapterView<?> rows, int all, String last) {
		View refresh = list.findViewById(R.id.refreshview);
		waitFor(() -> rows.getCount() == 10);
		// From row 9 of the first ten, an upward drag loads the next page; all is 11 or 12, so
		// that page is the last.
		drag(refresh, rows, 9, -400);
		waitFor(() -> rows.getCount() == all);
		assertEquals(last, text(rows, all - 1, R.id.tv_1));
		// The count is taken before the pull at the last row; afterwards it must have grown by
		// exactly one, the refresh, so the last-page pull asked nothing.
		long asked = asks(t);
		drag(refresh, rows, all - 1, -400);
		drag(refresh, rows, 0, 400);
		waitFor(() -> rows.getCount() == 10);
		assertEquals(asked + 1, asks(t));
	}

	@Test
	public void typeListOpensDetailWithZoomCallShareShopAndComments() {
		// as ProductFragment's leaf "手动工具" builds it
		ProductListActivity list = open(ProductListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class)
				.putExtra("id", 211).putExtra("type", 1).putExtra("title", "手动工具"));
		GridView grid = list.findViewById(R.id.gridview);
		waitFor(() -> grid.getCount() == 2);
		assertEquals("手动工具", text(list, R.id.tv_title));
		assertEquals("不锈钢尖嘴钳 8寸", text(grid, 0, R.id.tv_1));
		assertEquals("￥168.00", text(grid, 1, R.id.tv_2));
		// A null view with position and id 1 still starts the detail of the second product.
		grid.performItemClick(null, 1, 1);

		ProductDetailActivity detail = next(list, ProductDetailActivity.class);
		waitFor(() -> text(detail, R.id.tv_1).length() > 0);
		assertEquals("铬钒钢套筒扳手套装 32件", text(detail, R.id.tv_1));
		assertEquals("168.00", text(detail, R.id.tv_2));
		ChildViewPager pager = detail.findViewById(R.id.vPager);
		assertEquals(2, pager.getAdapter().getCount());
		// The second image is selected before the tap, so the zoom dialog must load that image.
		pager.setCurrentItem(1);
		tap(pager);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ImageView big = dialog.findViewById(R.id.image_dialog);
		assertTrue(dialog.isShowing());
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(big).contains("/portal/img/product2.png"));
		tap(big);
		// Advances the looper 500 ms before checking that the dialog has closed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(dialog.isShowing());

		detail.findViewById(R.id.linear_phone).performClick();
		assertEquals("tel:0579-87123456", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.iv_4).performClick();
		// Sharing goes through a chooser, so the text sits in the wrapped EXTRA_INTENT: title,
		// price and description on three lines.
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("铬钒钢套筒扳手套装 32件\n168.00\n<p>铬钒钢锻造，镜面抛光，含棘轮扳手及加长杆。</p>", share.getStringExtra(Intent.EXTRA_TEXT));
		detail.findViewById(R.id.iv_3).performClick();
		ShopDetailActivity shop = next(detail, ShopDetailActivity.class);
		waitFor(() -> text(shop, R.id.tv_1).equals("永康市恒力工具有限公司"));

		detail.findViewById(R.id.iv_2).performClick();
		ProductCommentActivity comments = next(detail, ProductCommentActivity.class);
		ListView rows = comments.findViewById(R.id.listview);
		waitFor(() -> rows.getCount() == 1);
		assertEquals("wujin", text(rows, 0, R.id.tv_1));
		assertEquals("质量很好，已经第二次采购了。", text(rows, 0, R.id.tv_3));
	}

	@Test
	public void commentNeedsLoginAndTextThenShowsFirstAndIsStored() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductCommentActivity.class).putExtra("id", "5");
		ProductCommentActivity comments = open(ProductCommentActivity.class, intent);
		ListView rows = comments.findViewById(R.id.listview);
		EditText edit = comments.findViewById(R.id.edit_comment);
		waitFor(() -> rows.getCount() == 1);
		edit.setText("有现货吗");
		comments.findViewById(R.id.btn_send).performClick();
		assertEquals("请登录账号!", ShadowToast.getTextOfLatestToast());

		// login uses its own MainActivity; the comment screen already open sees the token through
		// SaveInfoService.
		login("jinggong");
		edit.setText("");
		comments.findViewById(R.id.btn_send).performClick();
		// showedToast matches any toast shown so far, not only the latest.
		assertTrue(ShadowToast.showedToast("请输入评论内容!"));
		edit.setText("有现货吗");
		comments.findViewById(R.id.btn_send).performClick();
		waitFor(() -> rows.getCount() == 2);
		assertTrue(ShadowToast.showedToast("评论成功!"));
		// The new comment is the first row.
		assertEquals("jinggong", text(rows, 0, R.id.tv_1));
		assertEquals("有现货吗", text(rows, 0, R.id.tv_3));
		assertEquals("", edit.getText().toString());

		// A fresh screen with the same intent reads the list from the server, so the comment must
		// have been stored.
		ListView again = open(ProductCommentActivity.class, intent).findViewById(R.id.listview);
		waitFor(() -> again.getCount() == 2);
		assertEquals("有现货吗", text(again, 0, R.id.tv_3));
	}

	@Test
	public void pagesLoadMoreAppendsAndRefreshRestarts() throws Exception {
		addProducts(9);
		// type 203 now has 11 products, shop 3 has 12: two pages each
		for (int type = 1; type <= 2; type++) {
			// Type 1 lists by type id 203 and type 2 by shop id 3; in both the newest product, P9,
			// comes first.
			ProductListActivity list = open(ProductListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class)
					.putExtra("id", type == 1 ? 203 : 3).putExtra("type", type));
			GridView grid = list.findViewById(R.id.gridview);
			waitFor(() -> grid.getCount() == 10);
			assertEquals("P9", text(grid, 0, R.id.tv_1));
			// The expected last title is the final row of the second page.
			pages(this, list, grid, type == 1 ? 11 : 12, type == 1 ? "漏电保护断路器 DZ47LE" : "角磨机 850W");
		}
	}

	@Test
	public void listShowsTipsWhenServerIsDown() {
		server.stop();
		ProductListActivity list = open(ProductListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class)
				.putExtra("id", 211).putExtra("type", 1).putExtra("title", "手动工具"));
		// With the server stopped, the list shows its tips view and the network toast.
		waitFor(() -> list.findViewById(R.id.tv_tips).getVisibility() == View.VISIBLE);
		assertEquals("网络不给力，请重试！", ShadowToast.getTextOfLatestToast());
	}
}
