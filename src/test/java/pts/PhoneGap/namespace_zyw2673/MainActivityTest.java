package pts.PhoneGap.namespace_zyw2673;

import static org.junit.Assert.*;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pts.PhoneGap.namespace_zyw2673.fragment.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startShowsHomeAndMenu() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.center_frame) instanceof HomeFragment);
		ViewGroup rows = (ViewGroup) a.findViewById(R.id.linear_content);
		assertEquals(8, rows.getChildCount());
	}
}
