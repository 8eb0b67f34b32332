/*
 * Tests home's news type tabs and the news fragment they open: the type radio group, the subtype
 * tree, and the list screen a leaf starts. tapHomeTab starts MainActivity when given null, waits
 * for home's four news type tabs, taps one and idles the main looper so the click's work has run
 * before the asserts. find, rows, click, texts and row come from ProductFragmentTest.
 */
package pts.PhoneGap.namespace_zyw2673;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pts.PhoneGap.namespace_zyw2673.ProductFragmentTest.*;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsFragmentTest extends AppTestCase {

	/** Starts the app and taps home's news type tab. */
	static MainActivity tapHomeTab(MainActivity a, int pos) {
		if (a == null) {
			a = Robolectric.buildActivity(MainActivity.class).setup().get();
		}
		ViewGroup tabs = a.findViewById(R.id.linear_news_type);
		// The tab row is filled after start-up, so the tap waits for exactly four children.
		waitFor(() -> tabs.getChildCount() == 4);
		tabs.getChildAt(pos).performClick();
		shadowOf(a.getMainLooper()).idle();
		return a;
	}

	@Test
	public void subtypeLeafOpensNewsList() {
		MainActivity a = tapHomeTab(null, 0);
		RadioGroup types = a.findViewById(R.id.radiogroup_news_type);
		assertEquals("行业资讯|企业新闻|展会信息|技术文章|", texts(types));
		// The first type is checked by default, and its radio button's id is 0.
		assertEquals(0, types.getCheckedRadioButtonId());
		ListView tree = find(a, MainActivity.TAG_NEWS, R.id.listview);
		assertEquals("国内动态,国际动态,", rows(tree));
		click(tree, 1);
		Intent in = shadowOf(a).getNextStartedActivity();
		// The second subtype leaf starts the list with id 112 and its own name as title.
		assertEquals(112, in.getIntExtra("id", 0));
		assertEquals("国际动态", in.getStringExtra("title"));
		// The started intent is replayed into a real NewsListActivity to check the list it loads.
		GridView grid = Robolectric.buildActivity(NewsListActivity.class, in).setup().get().findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(1, grid.getCount());
		assertEquals("欧洲电动工具市场需求回暖|2015-04-20|", row(grid, 0));
	}

	@Test
	public void typeWithoutSubtypesOpensListAndHomeTabChecksItsTypeAgain() {
		MainActivity a = tapHomeTab(null, 0);
		RadioGroup types = a.findViewById(R.id.radiogroup_news_type);
		// A type without subtypes starts the list directly, hides the news fragment and leaves
		// home showing.
		types.getChildAt(1).performClick();
		shadowOf(a.getMainLooper()).idle();
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(102, in.getIntExtra("id", 0));
		assertEquals("企业新闻", in.getStringExtra("title"));
		assertTrue(a.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_NEWS).isHidden());
		assertFalse(a.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_HOME).isHidden());

		// Tapping the home tab again must show news again, check type 0 again and list its
		// subtypes.
		tapHomeTab(a, 0);
		assertFalse(a.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_NEWS).isHidden());
		assertEquals(0, types.getCheckedRadioButtonId());
		assertEquals("国内动态,国际动态,", rows(find(a, MainActivity.TAG_NEWS, R.id.listview)));
	}
}
