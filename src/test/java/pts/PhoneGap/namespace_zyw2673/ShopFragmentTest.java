/*
 * Walks the shop category tree in the shop tab: clicking a parent expands or collapses its
 * children in place, and clicking a leaf starts ShopListActivity with the leaf's id and title.
 * That list is then built from the started intent and shows the one shop of that category. The
 * open, find, rows, click and row helpers come from ProductFragmentTest.
 */
package pts.PhoneGap.namespace_zyw2673;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pts.PhoneGap.namespace_zyw2673.ProductFragmentTest.*;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShopFragmentTest extends AppTestCase {

	@Test
	public void shopTreeLeafOpensShopList() {
		MainActivity a = open(null, 4);
		ListView tree = find(a, MainActivity.TAG_SHOP, R.id.listview);
		waitFor(() -> tree.getAdapter() != null);
		assertEquals("生产厂家,经销商,", rows(tree));
		// Expands the first parent, collapses it, then expands it again, so row 2 is its second
		// child, the leaf checked below.
		click(tree, 0);
		assertEquals("生产厂家,工具厂,机械厂,经销商,", rows(tree));
		click(tree, 0);
		assertEquals("生产厂家,经销商,", rows(tree));
		click(tree, 0);
		click(tree, 2);
		Intent in = shadowOf(a).getNextStartedActivity();
		// The leaf carries category id 412 as an int extra and its label as the title.
		assertEquals(412, in.getIntExtra("id", 0));
		assertEquals("机械厂", in.getStringExtra("title"));
		// Builds the list from the intent the tree started, so it receives exactly the extras the
		// tree set.
		ListView list = Robolectric.buildActivity(ShopListActivity.class, in).setup().get().findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getCount());
		assertTrue(row(list, 0).contains("台州市精工机械制造厂|"));
	}
}
