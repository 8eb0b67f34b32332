/*
 * Tests the product and buying type trees and their fallback to earlier data when the backend is
 * down. It also holds helpers other tests import: open taps a right-menu row, find reaches a view
 * inside a tagged fragment, click performs an item click with a freshly built row view, and texts
 * and row flatten views into "text|" strings for asserts.
 */
package pts.PhoneGap.namespace_zyw2673;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import pts.PhoneGap.namespace_zyw2673.fragment.ShopFragment;
import pts.PhoneGap.namespace_zyw2673.treelist.Element;

public class ProductFragmentTest extends AppTestCase {

	/** Starts the app and taps the right menu's row. */
	static MainActivity open(MainActivity a, int row) {
		if (a == null) {
			a = Robolectric.buildActivity(MainActivity.class).setup().get();
		}
		((ViewGroup) a.findViewById(R.id.linear_content)).getChildAt(row).performClick();
		// Idles the main looper so the fragment switch started by the tap has finished.
		shadowOf(a.getMainLooper()).idle();
		return a;
	}

	static <T extends View> T find(MainActivity a, String fragment, int id) {
		return a.getSupportFragmentManager().findFragmentByTag(fragment).getView().findViewById(id);
	}

	/** The tree rows shown, "name," each. */
	static String rows(ListView list) {
		String s = "";
		// A list with no adapter gives an empty string instead of failing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			s += ((Element) list.getAdapter().getItem(i)).getContentText() + ",";
		}
		return s;
	}

	static void click(AdapterView<?> list, int pos) {
		// The row view is built by the adapter so item click listeners get a real view; pos is
		// passed as both position and id.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	/** The texts of the view's TextViews, "text|" each. */
	static String texts(View v) {
		// A recursive walk in child order: a TextView, including any subclass, gives its text and
		// a |, a group joins its children's results, and any other view gives nothing.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += texts(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	static String row(AdapterView<?> list, int pos) {
		return texts(list.getAdapter().getView(pos, null, list));
	}

	@Test
	public void typeTreesExpandCollapseAndLeavesOpenLists() {
		MainActivity a = open(null, 3);
		ListView pdc = a.findViewById(R.id.listview_1), qg = a.findViewById(R.id.listview_2);
		waitFor(() -> pdc.getAdapter() != null);
		assertEquals("五金工具,机械设备,电工电气,", rows(pdc));
		click(pdc, 0);
		assertEquals("五金工具,手动工具,电动工具,机械设备,电工电气,", rows(pdc));
		// An expanded node's row starts with a - marker before its name.
		assertEquals("-|五金工具|", row(pdc, 0));
		// Index 3 is now the second top node because expanding added two rows; opening it
		// collapses the first, so only one node stays open.
		click(pdc, 3);
		assertEquals("五金工具,机械设备,机床,泵阀,电工电气,", rows(pdc));
		// Index 2 is then a leaf, which starts ProductListActivity with id 221 and type 1.
		click(pdc, 2);
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(221, in.getIntExtra("id", 0));
		assertEquals(1, in.getIntExtra("type", 0));
		assertEquals("机床", in.getStringExtra("title"));
		// Clicking the open node at index 1 collapses it again.
		click(pdc, 1);
		assertEquals("五金工具,机械设备,电工电气,", rows(pdc));
		GridView grid = Robolectric.buildActivity(ProductListActivity.class, in).setup().get().findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(1, grid.getCount());
		assertTrue(row(grid, 0).contains("数控车床 CK6140|"));

		a.findViewById(R.id.btn_2).performClick();
		// The btn_2 tab hides the product tree and loads the buying tree.
		assertEquals(View.GONE, pdc.getVisibility());
		waitFor(() -> qg.getAdapter() != null);
		assertEquals("原材料,设备配件,", rows(qg));
		click(qg, 0);
		// After the first node expands, index 2 is its second child, a leaf that starts
		// QiuGouListActivity.
		click(qg, 2);
		in = shadowOf(a).getNextStartedActivity();
		assertEquals(QiuGouListActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(312, in.getIntExtra("id", 0));
		assertEquals("塑料", in.getStringExtra("title"));
	}

	@Test
	public void typeTreesComeFromCacheWhenServerFails() {
		// The static shop type list is cleared so nothing from earlier tests carries into this
		// one.
		ShopFragment.typeList_shop = null;
		MainActivity a = open(null, 3);
		a.findViewById(R.id.btn_2).performClick();
		ListView qg = a.findViewById(R.id.listview_2);
		waitFor(() -> qg.getAdapter() != null);
		// The first run loads all three trees while the server is up.
		open(a, 4);
		waitFor(() -> ((ListView) find(a, MainActivity.TAG_SHOP, R.id.listview)).getAdapter() != null);

		// With the server stopped and the static list cleared again, a new activity must show the
		// network toast and still fill all three trees with the data loaded before.
		server.stop();
		ShopFragment.typeList_shop = null;
		MainActivity b = open(null, 3);
		ListView pdc = b.findViewById(R.id.listview_1), qg2 = b.findViewById(R.id.listview_2);
		waitFor(() -> pdc.getAdapter() != null);
		assertEquals("网络不给力，请重试！", ShadowToast.getTextOfLatestToast());
		assertEquals("五金工具,机械设备,电工电气,", rows(pdc));
		b.findViewById(R.id.btn_2).performClick();
		waitFor(() -> qg2.getAdapter() != null);
		assertEquals("原材料,设备配件,", rows(qg2));
		open(b, 4);
		ListView shop = find(b, MainActivity.TAG_SHOP, R.id.listview);
		waitFor(() -> shop.getAdapter() != null);
		assertEquals("生产厂家,经销商,", rows(shop));
	}
}
