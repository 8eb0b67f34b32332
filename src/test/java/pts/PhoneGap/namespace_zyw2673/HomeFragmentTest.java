/*
 * Robolectric tests of the home fragment inside MainActivity, using MainActivityTest's static
 * helpers. The fragment must show the server's tabs, banners, tiles and news, and store them in
 * the DBAdapter cache. It must show the same data from that cache when the server is down. Each
 * tile, banner, news item, tab and title button must open the right screen or web address.
 */
package pts.PhoneGap.namespace_zyw2673;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pts.PhoneGap.namespace_zyw2673.MainActivityTest.*;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import pts.PhoneGap.namespace_zyw2673.database.DBAdapter;

public class HomeFragmentTest extends AppTestCase {

	private static View home(MainActivity a) {
		return a.getSupportFragmentManager().findFragmentByTag("home").getView();
	}

	/** Waits until the news-type tabs and the news list are there too. */
	private static View loaded(MainActivity a) {
		View v = home(a);
		// launch only waits for the tiles, so this also waits for the tabs and the list, which
		// fill asynchronously.
		waitFor(() -> ((ViewGroup) v.findViewById(R.id.linear_news_type)).getChildCount() > 0
				&& ((ListView) v.findViewById(R.id.listview)).getChildCount() > 0);
		return v;
	}

	private static ViewFlipper banners(View v) {
		return (ViewFlipper) ((ViewGroup) v.findViewById(R.id.scrollimage)).getChildAt(0);
	}

	/**
	 * The expected values match the server's seed data. Running the same check on a live load and
	 * on a cache-only load shows that the cache rebuilds an identical screen.
	 */
	private static void checkShowsSeed(View v) {
		ViewGroup tabs = (ViewGroup) v.findViewById(R.id.linear_news_type);
		assertEquals(4, tabs.getChildCount());
		assertEquals("行业资讯", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("技术文章", ((TextView) tabs.getChildAt(3)).getText().toString());
		assertEquals(3, banners(v).getChildCount());
		assertEquals("企业名录", text(v, R.id.tv_b1));
		assertEquals("优质厂家一网打尽", text(v, R.id.tv_s1));
		assertEquals("行业论坛", text(v, R.id.tv_b5));
		assertEquals(0xFFE8743B, color(v.findViewById(R.id.relative_1)));
		assertEquals(0xFF1F6FB2, color(v.findViewById(R.id.linear_search)));
		ListView news = (ListView) v.findViewById(R.id.listview);
		assertEquals(5, news.getAdapter().getCount());
		assertEquals("离心泵日常维护的五个要点", text(news.getChildAt(0), R.id.tv_1));
		assertEquals("2015-06-08", text(news.getChildAt(0), R.id.tv_2));
	}

	@Test
	public void homeShowsServerDataAndCachesIt() {
		MainActivity a = launch();
		checkShowsSeed(loaded(a));
		// Waits until cache row 2 has the news types and row 1 has the home content with its news
		// items.
		waitFor(() -> cache(a, 2).contains("行业资讯") && cache(a, 1).contains("newsitems"));
		assertTrue(cache(a, 1).contains("恒力工具 品质之选"));
		assertTrue(a.getSharedPreferences("lianshang_hangye", 0).getString("main_conten", "").contains("企业黄页"));
	}

	@Test
	public void homeFallsBackToCacheWhenServerIsDown() {
		MainActivity a = launch();
		loaded(a);
		waitFor(() -> cache(a, 2).contains("行业资讯") && cache(a, 1).contains("newsitems"));
		// With the cache filled, a second activity built after the server stops must show
		// identical data along with the network-failure toast.
		server.stop();
		MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
		checkShowsSeed(loaded(b));
		assertEquals("网络不给力，请重试！", ShadowToast.getTextOfLatestToast());
	}

	/** An empty colour from the cache leaves the search bar's own colour; loaders that finish after the app has closed fill nothing. */
	@Test
	public void emptyColourAndLoadersAfterExitAreHarmless() {
		MainActivity a = launch();
		waitFor(() -> cache(a, 1).contains("newsitems"));
		DBAdapter db = new DBAdapter(a).open();
		// The regex blanks every bgcolor value in cache row 1, so any "bgcolor":"…" becomes
		// "bgcolor":"". The search bar must then keep its layout colour 0xFF1E6FB5 instead of the
		// served 0xFF1F6FB2.
		db.update(cache(a, 1).replaceAll("\"bgcolor\":\"[^\"]*\"", "\"bgcolor\":\"\""), 1);
		db.close();
		server.stop();
		View v = loaded(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertEquals("企业名录", text(v, R.id.tv_b1));
		assertEquals(0xFF1E6FB5, color(v.findViewById(R.id.linear_search)));

		// This activity is destroyed straight after setup. The 600 ms wait lets the loaders it
		// started finish inside this test, which passes as long as nothing throws.
		ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
		closed.pause().stop().destroy();
		final long end = System.currentTimeMillis() + 600;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/**
	 * Dispatches a raw down and up at (10, 10), reaching the view's touch handling directly
	 * instead of through performClick.
	 */
	private static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void tilesAndBannersOpenTheirLinks() {
		MainActivity a = launch();
		View v = loaded(a);
		ShadowActivity sa = shadowOf(a);
		int[] tiles = { R.id.relative_1, R.id.relative_2, R.id.relative_3 };
		Class<?>[] targets = { ShopListActivity.class, NewsListActivity.class, ProductListActivity.class };
		// The expected int id extras for the three tiles, taken from the seed data.
		int[] ids = { 401, 101, 201 };
		for (int i = 0; i < tiles.length; i++) {
			v.findViewById(tiles[i]).performClick();
			Intent it = sa.getNextStartedActivity();
			assertEquals(targets[i].getName(), it.getComponent().getClassName());
			assertEquals(ids[i], it.getIntExtra("id", 0));
		}
		v.findViewById(R.id.relative_5).performClick();
		Intent web = sa.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://bbs.example.com", web.getDataString());

		ViewFlipper flipper = banners(v);
		// The first banner opens a shop detail with the string id "1", and that screen must load
		// the same shop. After flipping to the second banner, a tap opens a web address.
		tap(flipper);
		Intent shop = sa.getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("1", shop.getStringExtra("id"));
		ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, shop).setup().get();
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_1).equals("永康市恒力工具有限公司"));
		flipper.setDisplayedChild(1);
		tap(flipper);
		web = sa.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.example.com/expo", web.getDataString());
	}

	@Test
	public void newsItemTabsAndTitleButtons() {
		MainActivity a = launch();
		View v = loaded(a);
		ShadowActivity sa = shadowOf(a);
		ListView news = (ListView) v.findViewById(R.id.listview);
		// The news detail receives its id as a string extra, not an int.
		news.performItemClick(news.getChildAt(0), 0, 0);
		Intent detail = sa.getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("8", detail.getStringExtra("id"));

		// a type without subtypes opens its news list, one with subtypes the news screen
		ViewGroup tabs = (ViewGroup) v.findViewById(R.id.linear_news_type);
		// Tab 1 leads to list id 102, whose screen is titled with that type. Tab 0 switches the
		// main screen to the news fragment.
		tabs.getChildAt(1).performClick();
		Intent list = sa.getNextStartedActivity();
		assertEquals(NewsListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(102, list.getIntExtra("id", 0));
		NewsListActivity newsList = Robolectric.buildActivity(NewsListActivity.class, list).setup().get();
		assertEquals("企业新闻", text(newsList.getWindow().getDecorView(), R.id.tv_title));
		tabs.getChildAt(0).performClick();
		settle();
		assertTrue(shown(a, "news"));
		assertFalse(shown(a, "home"));

		// Back from news returns home. Then the left title icon opens login, and the right one
		// shows the right menu frame.
		a.onBackPressed();
		settle();
		v.findViewById(R.id.iv_title_left).performClick();
		settle();
		assertTrue(shown(a, "login"));
		a.onBackPressed();
		settle();
		v.findViewById(R.id.iv_title_right).performClick();
		assertTrue(a.findViewById(R.id.right_frame).isShown());
	}
}
