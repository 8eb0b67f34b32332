/*
 * Tests the More screen reached from the right menu: its banner image, the screens its buttons
 * start, and the buttons that need a logged-in member. Each test sets main first, and openMore and
 * shown both read it, so they work only after that. openMore taps child 7 of linear_content and
 * waits until the fragment tagged more is visible before returning its view.
 */
package pts.PhoneGap.namespace_zyw2673;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.zijunlin.Zxing.Demo.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class MoreFragmentTest extends AppTestCase {
	/**
	 * Set by each test before openMore or shown is called; both helpers dereference it.
	 */
	private MainActivity main;

	/** Opens "More" from the right menu's last row and gives its view. */
	private View openMore() {
		((ViewGroup) main.findViewById(R.id.linear_content)).getChildAt(7).performClick();
		waitFor(() -> shown("more"));
		return main.getSupportFragmentManager().findFragmentByTag("more").getView();
	}

	private boolean shown(String tag) {
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
		// A fragment counts as shown only when it exists and is visible; one that is added but
		// hidden gives false.
		return f != null && f.isVisible();
	}

	@Test
	public void moreShowsBannerAndOpensItsScreens() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View more = openMore();
		ImageView banner = (ImageView) more.findViewById(R.id.iv_1);
		// The banner is set after the screen opens, so the wait holds until a bitmap drawable is
		// there, then its 64x23 size is checked.
		waitFor(() -> banner.getDrawable() instanceof BitmapDrawable);
		assertEquals(64, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
		assertEquals(23, ((BitmapDrawable) banner.getDrawable()).getBitmap().getHeight());

		more.findViewById(R.id.btn_3).performClick();
		IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		// The scan button starts the capture screen for a result with request code 102.
		assertEquals(102, scan.requestCode);
		int[] buttons = { R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8 };
		Class<?>[] screens = { AboutUsActivity.class, ContactUsActivity.class, FeedBackActivity.class, QRCodeActivity.class,
				RenZhengActivity.class };
		// buttons and screens are parallel arrays: the i-th button must start the i-th activity,
		// checked right after each click.
		for (int i = 0; i < buttons.length; i++) {
			more.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void memberAndPublishButtonsNeedLogin() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View more = openMore();
		// btn_0 pressed while logged out goes to the login fragment.
		more.findViewById(R.id.btn_0).performClick();
		waitFor(() -> shown("login"));
		// Each of btn_1 and btn_2 is tried while logged out: it must show the login prompt and
		// start no activity, and the dialog's positive button must bring login up; More is
		// reopened each round because the previous round left login showing.
		for (int button : new int[] { R.id.btn_1, R.id.btn_2 }) {
			more = openMore();
			more.findViewById(button).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("请先登录会员!", shadowOf(dialog).getMessage().toString());
			assertNull(shadowOf(main).getNextStartedActivity());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> shown("login"));
		}

		View login = main.getSupportFragmentManager().findFragmentByTag("login").getView();
		((EditText) login.findViewById(R.id.edit_1)).setText("hengli");
		((EditText) login.findViewById(R.id.edit_2)).setText("123456");
		// Logs in through the login fragment's fields; the member fragment appearing means the
		// login finished.
		login.findViewById(R.id.btn_1).performClick();
		waitFor(() -> shown("member"));
		more = openMore();
		// Once logged in, btn_0 opens the member fragment instead of login.
		more.findViewById(R.id.btn_0).performClick();
		waitFor(() -> shown("member"));
		more = openMore();
		// With a member logged in, btn_1 and btn_2 start the publish-supply and publish-buy
		// screens directly.
		more.findViewById(R.id.btn_1).performClick();
		assertEquals(PublishSupplyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		more.findViewById(R.id.btn_2).performClick();
		assertEquals(PublishBuyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
