/*
 * Tests the buy-request list screen opened by category or by shop: row contents, opening a detail
 * page that shows HTML content and starts a call, paging with load more and refresh, and a tips
 * view plus a toast when the server is down. The helpers open, next, text and pages come from
 * ProductListActivityTest.
 */
package pts.PhoneGap.namespace_zyw2673;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pts.PhoneGap.namespace_zyw2673.ProductListActivityTest.*;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class QiuGouListActivityTest extends AppTestCase {

	/**
	 * Builds the list intent. As used below, type 1 lists by category id and type 2 by shop id.
	 */
	static Intent list(int id, int type) {
		return new Intent(RuntimeEnvironment.getApplication(), QiuGouListActivity.class).putExtra("id", id).putExtra("type", type);
	}

	@Test
	public void typeListOpensDetailWithContentAndCall() {
		// as ProductFragment's buy-request leaf "钢材" builds it
		QiuGouListActivity list = open(QiuGouListActivity.class, list(311, 1).putExtra("title", "钢材"));
		ListView rows = list.findViewById(R.id.listview);
		waitFor(() -> rows.getCount() == 2);
		assertEquals("钢材", text(list, R.id.tv_title));
		assertEquals("求购1.5mm冷轧钢板", text(rows, 0, R.id.tv_1));
		assertEquals("2015-04-18", text(rows, 1, R.id.tv_2));
		// The click passes a null view, with position and id both 0, which is enough for the
		// screen to open the first row.
		rows.performItemClick(null, 0, 0);

		QiuGouDetailActivity detail = next(list, QiuGouDetailActivity.class);
		// The phone number is filled last among the detail fields, so the test waits for it before
		// reading the others.
		waitFor(() -> text(detail, R.id.tv_phone).length() > 0);
		assertEquals("求购1.5mm冷轧钢板", text(detail, R.id.tv_1));
		assertEquals("2015-06-05", text(detail, R.id.tv_2));
		assertEquals("<p>求购1.5mm冷轧钢板20吨，需开增值税发票。</p>",
				shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
		detail.findViewById(R.id.linear_phone).performClick();
		assertEquals("tel:0571-86123456", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	@Test
	public void pagesLoadMoreAppendsAndRefreshRestarts() throws Exception {
		// Logs in through the raw API; the reply's "message" field is the token that the add call
		// takes as "we".
		String token = new JSONObject(api("indexlogin.php?mailbox=wujin&password=123456")).getString("message");
		for (int i = 1; i <= 10; i++) {
			api("indexbuy_add.php?we=" + token + "&typeId=302&content=x&title=B" + i);
		}
		// type 302 now has 11 buy requests, shop 3 has 12: two pages each
		for (int type = 1; type <= 2; type++) {
			QiuGouListActivity list = open(QiuGouListActivity.class, list(type == 1 ? 302 : 3, type));
			ListView rows = list.findViewById(R.id.listview);
			waitFor(() -> rows.getCount() == 10);
			// Rows are newest first, so the last added request, B10, heads the first page of 10.
			assertEquals("B10", text(rows, 0, R.id.tv_1));
			// The totals 11 and 12 each span two pages of 10. The last text given is what the test
			// expects at the end of the list.
			pages(this, list, rows, type == 1 ? 11 : 12, "求购二手台式钻床2台");
		}
	}

	@Test
	public void listShowsTipsWhenServerIsDown() {
		// With the server stopped, the first load fails and the screen must show its tips view and
		// a toast.
		server.stop();
		QiuGouListActivity list = open(QiuGouListActivity.class, list(311, 1));
		waitFor(() -> list.findViewById(R.id.tv_tips).getVisibility() == View.VISIBLE);
		assertEquals("网络不给力，请重试！", ShadowToast.getTextOfLatestToast());
	}
}
