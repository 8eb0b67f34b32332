package pts.PhoneGap.namespace_zyw2673;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import pts.PhoneGap.namespace_zyw2673.treelist.Element;

public class ProductFragmentTest extends AppTestCase {

	static String rows(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			s.append(((Element) list.getAdapter().getItem(i)).getContentText()).append(',');
		}
		return s.toString();
	}

	@Test
	public void productTreeLeafOpensProductList() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) a.findViewById(R.id.linear_content)).getChildAt(3).performClick();
		waitFor(() -> a.findViewById(R.id.listview_1) != null && ((ListView) a.findViewById(R.id.listview_1)).getAdapter() != null);
		ListView list = a.findViewById(R.id.listview_1);
		System.out.println("ROWS " + rows(list));
	}
}
