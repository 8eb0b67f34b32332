/*
 * Tests the shop list and the shop detail screen, with everything the detail opens: phone and
 * website links, the star screen, the intro page, the shop's products and buy requests. It also
 * covers the contact screen, whose map icon either offers to install the map app or starts a route
 * in it. Other tests cover scoring, which needs a login and is checked by the server, list paging,
 * and the tips shown when the server is down. shop(id) opens a detail directly and returns it once
 * the name is loaded.
 */
package pts.PhoneGap.namespace_zyw2673;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pts.PhoneGap.namespace_zyw2673.ProductListActivityTest.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.RatingBar;

import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShopListActivityTest extends AppTestCase {

	/** The shop detail as ShopListActivity opens it, loaded. */
	static ShopDetailActivity shop(String id) {
		// The detail takes the shop id as a String extra, unlike the list's int category id.
		ShopDetailActivity shop = open(ShopDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("id", id));
		waitFor(() -> text(shop, R.id.tv_1).length() > 0);
		return shop;
	}

	@Test
	public void listOpensDetailWithCallWebsiteIntroProductsAndBuyRequests() {
		// as ShopFragment's leaf "工具厂" builds it
		ShopListActivity list = open(ShopListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopListActivity.class)
				.putExtra("id", 411).putExtra("title", "工具厂"));
		AdapterView<?> rows = list.findViewById(R.id.listview);
		// Category 411 holds exactly one shop.
		waitFor(() -> rows.getCount() == 1);
		assertEquals("工具厂", text(list, R.id.tv_title));
		assertEquals("浙江省永康市经济开发区金山路18号", text(rows, 0, R.id.tv_2));
		rows.performItemClick(null, 0, 0);

		ShopDetailActivity shop = next(list, ShopDetailActivity.class);
		waitFor(() -> text(shop, R.id.tv_1).equals("永康市恒力工具有限公司"));
		assertEquals("4.5星", text(shop, R.id.btn_3));
		shop.findViewById(R.id.btn_2).performClick();
		assertEquals("tel:13805791234", shadowOf(shop).getNextStartedActivity().getDataString());
		shop.findViewById(R.id.btn_1).performClick();
		assertEquals("http://hengli.example.com", shadowOf(shop).getNextStartedActivity().getDataString());
		// The website button opens whatever address its tag holds: with an https tag the opened
		// address keeps https rather than being forced to http.
		shop.findViewById(R.id.btn_1).setTag("https://hengli.example.com");
		shop.findViewById(R.id.btn_1).performClick();
		assertEquals("https://hengli.example.com", shadowOf(shop).getNextStartedActivity().getDataString());
		shop.findViewById(R.id.btn_3).performClick();
		// the score 4.5 in whole stars
		assertEquals(5f, ((RatingBar) next(shop, ShopStarActivity.class).findViewById(R.id.ratingbar)).getRating(), 0);

		// relative_2 opens the intro page, relative_3 the shop's products and relative_4 its buy
		// requests; each is checked through the screen it starts.
		shop.findViewById(R.id.relative_2).performClick();
		SingleWebActivity intro = next(shop, SingleWebActivity.class);
		assertEquals("简介", text(intro, R.id.tv_title));
		assertEquals("<p>专业生产套筒扳手、钳类手动工具及锂电工具，产品远销欧美。</p>",
				shadowOf((WebView) intro.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);

		shop.findViewById(R.id.relative_3).performClick();
		ProductListActivity products = next(shop, ProductListActivity.class);
		AdapterView<?> grid = products.findViewById(R.id.gridview);
		waitFor(() -> grid.getCount() == 3);
		assertEquals("锂电冲击电钻 20V", text(grid, 0, R.id.tv_1));

		shop.findViewById(R.id.relative_4).performClick();
		QiuGouListActivity buys = next(shop, QiuGouListActivity.class);
		AdapterView<?> buyRows = buys.findViewById(R.id.listview);
		waitFor(() -> buyRows.getCount() == 1);
		assertEquals("长期求购PP塑料粒子", text(buyRows, 0, R.id.tv_1));
	}

	@Test
	public void contactCallsOpensWebsiteAndMapAppOrInstallDialog() {
		ShopDetailActivity shop = shop("1");
		shop.findViewById(R.id.relative_1).performClick();
		ShopContactActivity contact = next(shop, ShopContactActivity.class);
		assertEquals("永康市恒力工具有限公司", text(contact, R.id.tv_1));
		assertEquals("王建国", text(contact, R.id.tv_2));
		assertEquals("浙江省永康市经济开发区金山路18号", text(contact, R.id.tv_6));
		contact.findViewById(R.id.linear_3).performClick();
		assertEquals("tel:0579-87123456", shadowOf(contact).getNextStartedActivity().getDataString());
		contact.findViewById(R.id.linear_4).performClick();
		assertEquals("tel:13805791234", shadowOf(contact).getNextStartedActivity().getDataString());
		contact.findViewById(R.id.linear_5).performClick();
		assertEquals("http://hengli.example.com", shadowOf(contact).getNextStartedActivity().getDataString());

		contact.findViewById(R.id.iv_1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// No map app is installed yet, so tapping the map icon asks whether to install it.
		assertEquals("你没有安装高德地图,是否安装?", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download is started only after the dialog's click is handled, so the main looper is
		// idled before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://mapdownload.autonavi.com/mobileapk/amap_android.apk", shadowOf(contact).getNextStartedActivity().getDataString());

		PackageInfo amap = new PackageInfo();
		amap.packageName = "com.autonavi.minimap";
		// Registering a package with this name makes the app see the map app as installed, so the
		// route button now targets it directly.
		shadowOf(contact.getPackageManager()).installPackage(amap);
		contact.findViewById(R.id.linear_6).performClick();
		Intent route = shadowOf(contact).getNextStartedActivity();
		assertEquals("com.autonavi.minimap", route.getPackage());
		assertTrue(route.getDataString().startsWith("androidamap://route?"));
		Uri to = route.getData();
		assertEquals("浙江省永康市经济开发区金山路18号", to.getQueryParameter("dname"));
		// Baidu 28.9012, 120.0531 in Gaode's coordinates
		assertEquals(28.895479581, Double.parseDouble(to.getQueryParameter("dlat")), 1e-8);
		assertEquals(120.046552518, Double.parseDouble(to.getQueryParameter("dlon")), 1e-8);

		// The contact screen's contents come from the "data" bundle in its intent. Reopening it
		// with an https "web" entry shows that the website link keeps the scheme it was given.
		Bundle secure = contact.getIntent().getBundleExtra("data");
		secure.putString("web", "https://hengli.example.com");
		ShopContactActivity other = open(ShopContactActivity.class, new Intent(contact.getIntent()).putExtra("data", secure));
		other.findViewById(R.id.linear_5).performClick();
		assertEquals("https://hengli.example.com", shadowOf(other).getNextStartedActivity().getDataString());
	}

	@Test
	public void scoreNeedsLoginIsCheckedByServerAndShowsInDetail() {
		ShopDetailActivity shop = shop("1");
		shop.findViewById(R.id.btn_3).performClick();
		ShopStarActivity star = next(shop, ShopStarActivity.class);
		RatingBar rating = star.findViewById(R.id.ratingbar);
		star.findViewById(R.id.btn_1).performClick();
		// Without a login, submitting is refused before any score is sent.
		assertEquals("请登录账号!", ShadowToast.getTextOfLatestToast());

		login("jinggong");
		rating.setRating(0);
		star.findViewById(R.id.btn_1).performClick();
		// A rating of 0 must be refused. showedToast looks through every toast shown so far, so a
		// later toast cannot hide this one.
		waitFor(() -> ShadowToast.showedToast("请选择1到5星!"));
		rating.setRating(2);
		star.findViewById(R.id.btn_1).performClick();
		// the login screen's own dialogs may come later: look for the one with the confirm text
		Supplier<Dialog> done = () -> ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.tv_1) != null)
				.findFirst().orElse(null);
		waitFor(() -> done.get() != null);
		// Tapping the confirm text closes the dialog and finishes the star screen.
		done.get().findViewById(R.id.tv_1).performClick();
		assertTrue(star.isFinishing());
		// jinggong's 5 becomes 2, with wujin's 4
		assertEquals("3星", text(shop("1"), R.id.btn_3));
	}

	@Test
	public void pagesLoadMoreAppendsAndRefreshRestarts() throws Exception {
		for (int i = 1; i <= 10; i++) {
			// Registers ten shops in category 402 on top of its one existing shop, giving 11.
			api("indexregister.php?sheng=402&password=1&mailbox=s" + i + "&company=S" + i);
		}
		// type 402 now has 11 shops: two pages
		ShopListActivity list = open(ShopListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopListActivity.class).putExtra("id", 402));
		AdapterView<?> rows = list.findViewById(R.id.listview);
		waitFor(() -> rows.getCount() == 10);
		// Newest first: the last registered shop, S10, heads the first page.
		assertEquals("S10", text(rows, 0, R.id.tv_1));
		pages(this, list, rows, 11, "杭州联华五金机电经销部");
	}

	@Test
	public void listShowsTipsWhenServerIsDown() {
		server.stop();
		// With the server stopped, loading category 411 fails, and the screen must show its tips
		// view and a toast.
		ShopListActivity list = open(ShopListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopListActivity.class).putExtra("id", 411));
		waitFor(() -> list.findViewById(R.id.tv_tips).getVisibility() == View.VISIBLE);
		assertEquals("网络不给力，请重试！", ShadowToast.getTextOfLatestToast());
	}
}
