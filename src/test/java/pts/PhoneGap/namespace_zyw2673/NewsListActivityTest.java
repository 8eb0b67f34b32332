/*
 * Tests the news list, detail and comment screens against the test backend. start builds an
 * activity from an intent through setup, list111 opens the list of type 111, and drag feeds a
 * pull-to-refresh view a down event, ten moves and an up. Tests read the backend's request log
 * through server.asked to show when a pull asks nothing, and use api from ProductListActivityTest
 * to post data outside the app.
 */
package pts.PhoneGap.namespace_zyw2673;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pts.PhoneGap.namespace_zyw2673.ProductFragmentTest.*;
import static pts.PhoneGap.namespace_zyw2673.ProductListActivityTest.api;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pts.PhoneGap.namespace_zyw2673.control.SaveInfoService;

public class NewsListActivityTest extends AppTestCase {

	static <T extends Activity> T start(Class<T> c, Intent in) {
		return Robolectric.buildActivity(c, in).setup().get();
	}

	static NewsListActivity list111() {
		return start(NewsListActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class)
				.putExtra("id", 111).putExtra("title", "国内动态"));
	}

	/** Drags a finger over the view by dy pixels: down (dy > 0) at the top refreshes, up at the bottom loads more. */
	static void drag(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		// Starts in the middle of the view; dy is split over ten equal moves, so -400 moves 40
		// pixels per step, and the up lands at y + dy.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	@Test
	public void newsListDetailAndComments() {
		NewsListActivity a = list111();
		assertEquals("国内动态", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		GridView grid = a.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null);
		// A row reads as its text views joined by |, here title then date.
		assertEquals("钢材价格连续三周小幅上涨|2015-05-28|", row(grid, 0));
		click(grid, 1);
		// The detail screen is built from the intent the tapped row started.
		NewsDetailActivity d = start(NewsDetailActivity.class, shadowOf(a).getNextStartedActivity());
		TextView title = d.findViewById(R.id.tv_1);
		waitFor(() -> title.length() > 0);
		assertEquals("一季度五金出口同比增长8%", title.getText().toString());
		assertEquals("2015-04-08", ((TextView) d.findViewById(R.id.tv_2)).getText().toString());
		assertEquals("<p>海关数据显示，一季度五金制品出口同比增长8%，其中手动工具增长最快。</p>",
				shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
		d.findViewById(R.id.iv_title_right).performClick();
		ListView comments = start(NewsCommentActivity.class, shadowOf(d).getNextStartedActivity()).findViewById(R.id.listview);
		waitFor(() -> comments.getAdapter() != null);
		assertEquals(2, comments.getCount());
		assertEquals("wujin|2015-04-10|手动工具确实卖得好。|", row(comments, 0));
	}

	@Test
	public void footerLoadsNextPageUntilTheLastAndHeaderRefreshesFromTheFirst() {
		NewsListActivity a = list111();
		GridView grid = a.findViewById(R.id.gridview);
		View refresh = a.findViewById(R.id.refreshview);
		waitFor(() -> grid.getAdapter() != null);
		// The first page holds ten rows.
		assertEquals(10, grid.getCount());
		// Selecting the last row puts the list at its bottom so the upward drag loads more.
		grid.setSelection(9);
		shadowOf(a.getMainLooper()).idle();
		drag(refresh, -400);
		waitFor(() -> grid.getCount() == 11);
		assertEquals("永康门业产业集群年产值突破百亿|2015-01-05|", row(grid, 10));
		// The request count is taken before a second pull at the end; an unchanged count shows
		// that the last page asks for nothing further.
		int asked = server.asked.size();
		drag(refresh, -400);
		shadowOf(a.getMainLooper()).idle();
		assertEquals(asked, server.asked.size());
		assertEquals(11, grid.getCount());
		grid.setSelection(0);
		shadowOf(a.getMainLooper()).idle();
		// With the first row selected, a downward drag refreshes, and the list goes back to the
		// first page of ten.
		drag(refresh, 400);
		waitFor(() -> grid.getCount() == 10);
		assertEquals("钢材价格连续三周小幅上涨|2015-05-28|", row(grid, 0));
	}

	@Test
	public void postingACommentNeedsLoginAndText() {
		NewsCommentActivity c = start(NewsCommentActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewsCommentActivity.class)
				.putExtra("id", "1"));
		ListView list = c.findViewById(R.id.listview);
		EditText edit = c.findViewById(R.id.edit_comment);
		waitFor(() -> list.getAdapter() != null);
		edit.setText("分析很到位");
		c.findViewById(R.id.btn_send).performClick();
		// Sending while logged out shows the login toast.
		assertEquals("请登录账号!", ShadowToast.getTextOfLatestToast());

		// Tapping right-menu row 5 on a new MainActivity shows the login fragment; the comment
		// screen already open sees the token through SaveInfoService.
		MainActivity m = open(null, 5);
		((TextView) find(m, MainActivity.TAG_LOGIN, R.id.edit_1)).setText("hengli");
		((TextView) find(m, MainActivity.TAG_LOGIN, R.id.edit_2)).setText("123456");
		find(m, MainActivity.TAG_LOGIN, R.id.btn_1).performClick();
		waitFor(() -> new SaveInfoService(c).getData("token").length() > 0);

		edit.setText("");
		c.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入评论内容!", ShadowToast.getTextOfLatestToast());
		// Empty text is refused before any request: the backend log holds no call to the comments
		// script.
		assertFalse(server.asked.toString().contains("indexcomments.php"));

		edit.setText("分析很到位");
		c.findViewById(R.id.btn_send).performClick();
		waitFor(() -> list.getCount() == 3);
		assertEquals("评论成功!", ShadowToast.getTextOfLatestToast());
		// The new comment is shown first at once, with an empty date between name and text.
		assertEquals("hengli||分析很到位|", row(list, 0));
		assertEquals("", edit.getText().toString());
		// A refresh reloads from the server, whose row carries a date, so the wait holds until the
		// first row is no longer the local one with the empty date; the count stays three.
		drag(c.findViewById(R.id.refreshview), 400);
		waitFor(() -> !row(list, 0).startsWith("hengli||"));
		assertTrue(row(list, 0).matches("hengli\\|.+\\|分析很到位\\|"));
		assertEquals(3, list.getCount());
	}

	@Test
	public void aLongCommentComesBackWhole() throws Exception {
		// 3000 characters, to check the text is not cut anywhere; the member token is the message
		// field of the login answer.
		String text = "钢材".repeat(1500), token = new JSONObject(api("indexlogin.php?mailbox=wujin&password=123456")).getString("message");
		// Posted straight to the backend, URL-encoded as UTF-8, then read back through the app's
		// comment list.
		api("indexcomments.php?tid=1&zptsid=1&we=" + token + "&content=" + URLEncoder.encode(text, "utf-8"));
		ListView list = start(NewsCommentActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewsCommentActivity.class)
				.putExtra("id", "1")).findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		assertTrue(row(list, 0).matches("wujin\\|.+\\|" + text + "\\|"));
	}
}
