package pts.PhoneGap.namespace_zyw2673;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pts.PhoneGap.namespace_zyw2673.data.NewsItemBean;

public class NewsListActivityTest extends AppTestCase {

	/** Drags a finger over the view by dy pixels (positive pulls down). */
	static void drag(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	@Test
	public void paging() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class).putExtra("id", 111).putExtra("title", "国内动态");
		NewsListActivity a = Robolectric.buildActivity(NewsListActivity.class, in).setup().get();
		GridView grid = a.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null);
		View refresh = a.findViewById(R.id.refreshview);
		System.out.println("SIZE " + refresh.getWidth() + "x" + refresh.getHeight() + " grid " + grid.getHeight() + " children " + grid.getChildCount() + " last " + grid.getLastVisiblePosition());
		grid.setSelection(grid.getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("children " + grid.getChildCount() + " last " + grid.getLastVisiblePosition());
		drag(refresh, -400);
		waitFor(() -> grid.getCount() == 11);
		System.out.println("TITLE11 " + ((NewsItemBean) grid.getAdapter().getItem(10)).getTitle());
		grid.setSelection(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		drag(refresh, 400);
		waitFor(() -> grid.getCount() == 10);
	}
}
