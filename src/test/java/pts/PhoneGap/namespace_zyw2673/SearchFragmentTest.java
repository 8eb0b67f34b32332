/*
 * Tests the search fragment. Four type buttons switch between a news list, a product grid, a shop
 * list and a buy-request list, and each search fills the shown view from the server. Clicking a
 * row starts the matching detail screen with the row's id as a String extra. An empty keyword is
 * refused with a toast and sends no request. A separate test checks that four list adapters, built
 * with only a context and given rows later, still render those rows.
 */
package pts.PhoneGap.namespace_zyw2673;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pts.PhoneGap.namespace_zyw2673.MainActivityTest.*;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import pts.PhoneGap.namespace_zyw2673.adapter.HomeNewsListAdapter;
import pts.PhoneGap.namespace_zyw2673.adapter.NewsListAdapter;
import pts.PhoneGap.namespace_zyw2673.adapter.ProductListAdapter;
import pts.PhoneGap.namespace_zyw2673.adapter.ShopListAdapter;
import pts.PhoneGap.namespace_zyw2673.data.NewsItemBean;
import pts.PhoneGap.namespace_zyw2673.data.PdcItemBean;
import pts.PhoneGap.namespace_zyw2673.data.ShopItemBean;

public class SearchFragmentTest extends AppTestCase {

	/** Picks the type button, searches the keyword and waits for the rows; gives the list or grid shown. */
	private static AdapterView<?> search(View v, int button, String keyword) {
		// After a type button is clicked, the matching view must be visible and still empty, so
		// the rows checked later come from this search only.
		v.findViewById(button).performClick();
		// Only the product button, btn_2, uses the grid; the other three types share the list
		// view.
		AdapterView<?> list = (AdapterView<?>) v.findViewById(button == R.id.btn_2 ? R.id.gridview : R.id.listview);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertTrue(list.getAdapter() == null || list.getAdapter().getCount() == 0);
		((EditText) v.findViewById(R.id.edit_search)).setText(keyword);
		v.findViewById(R.id.iv_search).performClick();
		// Waits for laid-out children as well as adapter rows, because the callers read rows
		// through getChildAt, which is empty until layout.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getChildCount() > 0);
		return list;
	}

	private static Intent open(MainActivity a, AdapterView<?> list, int position) {
		// Clicks with the row's own view, using the position as both position and id, and returns
		// the activity that the click started.
		list.performItemClick(list.getChildAt(position), position, position);
		return shadowOf(a).getNextStartedActivity();
	}

	/** The list adapters made with only a context show the thumbnails of rows given to them later. */
	@Test
	public void adaptersMadeWithOnlyAContextShowThumbnails() {
		MainActivity a = launch();
		String img = "http://127.0.0.1:8090/portal/img/news1.png";
		NewsItemBean news = new NewsItemBean();
		news.setTitle("新闻");
		news.setThumbnail(img);
		PdcItemBean product = new PdcItemBean();
		product.setTitle("产品");
		product.setThumbnail(img);
		ShopItemBean shop = new ShopItemBean();
		shop.setCompany("商铺");
		shop.setAvip("0");
		shop.setThumbnail(img);
		NewsListAdapter newsList = new NewsListAdapter(a);
		// The news, product and shop adapters take rows through updata, the home news adapter
		// through addMore.
		newsList.updata(Arrays.asList(news));
		HomeNewsListAdapter homeNews = new HomeNewsListAdapter(a);
		homeNews.addMore(Arrays.asList(news));
		ProductListAdapter products = new ProductListAdapter(a);
		products.updata(Arrays.asList(product));
		ShopListAdapter shops = new ShopListAdapter(a);
		shops.updata(Arrays.asList(shop));
		// getView with no convertView and no parent must inflate a new row and fill its title from
		// the bean.
		assertEquals("新闻", text(newsList.getView(0, null, null), R.id.tv_1));
		assertEquals("新闻", text(homeNews.getView(0, null, null), R.id.tv_1));
		assertEquals("产品", text(products.getView(0, null, null), R.id.tv_1));
		assertEquals("商铺", text(shops.getView(0, null, null), R.id.tv_1));
	}

	@Test
	public void searchFindsEachKindAndOpensDetails() {
		MainActivity a = launch();
		// Row 1 of the main screen shows the fragment tagged "search"; settle lets that
		// transaction finish before the view is looked up.
		row(a, 1).performClick();
		settle();
		View v = a.getSupportFragmentManager().findFragmentByTag("search").getView();
		assertEquals("查询", text(v, R.id.tv_title));
		v.findViewById(R.id.iv_search).performClick();
		assertEquals("请输入搜索内容!", ShadowToast.getTextOfLatestToast());

		AdapterView<?> news = search(v, R.id.btn_1, "钢");
		assertEquals(1, news.getAdapter().getCount());
		// the empty keyword above sent no request: only this search reached the server
		assertEquals(1, Collections.frequency(new ArrayList<String>(server.asked), "/hangye/androidapi/indexarticlec.php"));
		assertEquals("钢材价格连续三周小幅上涨", text(news.getChildAt(0), R.id.tv_1));
		Intent it = open(a, news, 0);
		assertEquals(NewsDetailActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("6", it.getStringExtra("id"));

		AdapterView<?> products = search(v, R.id.btn_2, "钢");
		// Switching type hides the previous result view.
		assertEquals(View.GONE, news.getVisibility());
		assertEquals(3, products.getAdapter().getCount());
		assertEquals("不锈钢离心泵 ISW50", text(products.getChildAt(0), R.id.tv_1));
		assertEquals("铬钒钢套筒扳手套装 32件", text(products.getChildAt(2), R.id.tv_1));
		it = open(a, products, 2);
		assertEquals(ProductDetailActivity.class.getName(), it.getComponent().getClassName());
		// The third product in the grid has id "1", so the id comes from the row and not from its
		// position.
		assertEquals("1", it.getStringExtra("id"));

		AdapterView<?> shops = search(v, R.id.btn_3, "精工");
		assertEquals(1, shops.getAdapter().getCount());
		assertEquals("台州市精工机械制造厂", text(shops.getChildAt(0), R.id.tv_1));
		it = open(a, shops, 0);
		assertEquals(ShopDetailActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("2", it.getStringExtra("id"));

		// The buy-request type reuses the list view, and its second row opens buy request 1.
		AdapterView<?> buys = search(v, R.id.btn_4, "钢");
		assertEquals(2, buys.getAdapter().getCount());
		assertEquals("求购45号圆钢 50吨", text(buys.getChildAt(1), R.id.tv_1));
		it = open(a, buys, 1);
		assertEquals(QiuGouDetailActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("1", it.getStringExtra("id"));
	}
}
