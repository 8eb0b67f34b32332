/*
 * Robolectric tests of the company information screens, run against the server AppTestCase starts
 * for each test. Each test builds a screen with setup and waits with waitFor for its asynchronous
 * load. It then checks the shown texts and images, the toasts and the intents the screen starts.
 */
package pts.PhoneGap.namespace_zyw2673;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import pts.PhoneGap.namespace_zyw2673.widget.ImageDialog;

public class CompanyPagesTest extends AppTestCase {

	/**
	 * Null for no drawable or a non-bitmap one, so waiting for non-null waits until a loaded image
	 * has been set.
	 */
	private static Bitmap bitmapOf(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aboutUsShowsTitleAndPage() {
		AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("关于我们", text(a, R.id.tv_title));
		// The page arrives asynchronously and is shown through loadDataWithBaseURL, so the wait is
		// on that call having happened.
		waitFor(() -> shadowOf((android.webkit.WebView) a.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf((android.webkit.WebView) a.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
				.contains("五金机电行业网是服务五金工具"));
	}

	@Test
	public void contactUsShowsFieldsCallsOpensSiteAndMap() {
		ContactUsActivity a = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
		// The fields stay empty until the contact data arrives.
		waitFor(() -> !text(a, R.id.tv_1).isEmpty());
		assertEquals("五金机电行业网", text(a, R.id.tv_1));
		assertEquals("13905790000", text(a, R.id.tv_2));
		assertEquals("0579-87000000", text(a, R.id.tv_3));
		assertEquals("0579-87000001", text(a, R.id.tv_4));
		assertEquals("800012345", text(a, R.id.tv_5));
		assertEquals("service@example.com", text(a, R.id.tv_6));
		assertEquals("http://www.example.com", text(a, R.id.tv_7));
		assertEquals("浙江省永康市五金城大道88号", text(a, R.id.tv_8));

		// linear_2 and linear_3 dial the shown numbers, and linear_7 opens the shown site.
		a.findViewById(R.id.linear_2).performClick();
		// getNextStartedActivity removes the intent it returns, so each click is checked against
		// its own intent.
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:13905790000"), dial.getData());
		a.findViewById(R.id.linear_3).performClick();
		assertEquals(Uri.parse("tel:0579-87000000"), shadowOf(a).getNextStartedActivity().getData());
		a.findViewById(R.id.linear_7).performClick();
		assertEquals(Uri.parse("http://www.example.com"), shadowOf(a).getNextStartedActivity().getData());

		// no map app: the install dialog, whose "安装" fetches it
		a.findViewById(R.id.iv_1).performClick();
		// Robolectric's package manager starts with no map package installed, which leads to the
		// install prompt.
		AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", shadowOf(install).getTitle().toString());
		assertEquals("取消", install.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertEquals("安装", install.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the looper so work queued by the click runs before the started intent is read.
		shadowOf(a.getMainLooper()).idle();
		assertTrue(shadowOf(a).getNextStartedActivity().getDataString().endsWith("amap_android.apk"));

		// map app installed: the route to the address
		PackageInfo amap = new PackageInfo();
		// Registering this package with the shadow package manager makes the address row start a
		// route intent aimed at that package.
		amap.packageName = "com.autonavi.minimap";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
		a.findViewById(R.id.linear_8).performClick();
		Intent route = shadowOf(a).getNextStartedActivity();
		assertEquals("com.autonavi.minimap", route.getPackage());
		// The route intent uses the map app's URI scheme and carries the address in its dname
		// parameter.
		assertTrue(route.getDataString().startsWith("androidamap://route?"));
		assertEquals("浙江省永康市五金城大道88号", route.getData().getQueryParameter("dname"));
	}

	@Test
	public void certificateImageOpensZoomDialog() {
		RenZhengActivity a = Robolectric.buildActivity(RenZhengActivity.class).setup().get();
		ImageView cert = (ImageView) a.findViewById(R.id.iv_1);
		waitFor(() -> bitmapOf(cert) != null);
		// 48 by 64 is the size of the image the server returns; the zoom dialog must show the same
		// bitmap height.
		assertEquals(48, bitmapOf(cert).getWidth());
		assertEquals(64, bitmapOf(cert).getHeight());
		cert.performClick();
		// The dialog opens asynchronously, so the wait needs both the type and isShowing.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ImageDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog zoom = ShadowDialog.getLatestDialog();
		assertEquals(64, bitmapOf((ImageView) zoom.findViewById(R.id.image_dialog)).getHeight());
	}

	@Test
	public void feedbackChecksFieldsThenSends() {
		FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		a.findViewById(R.id.btn_1).performClick();
		// One toast lists every empty field.
		assertEquals("联系人,电话,邮箱,反馈内容,不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.edit_1)).setText("王先生");
		((EditText) a.findViewById(R.id.edit_2)).setText("0579123");
		((EditText) a.findViewById(R.id.edit_3)).setText("wang@");
		((EditText) a.findViewById(R.id.edit_4)).setText("希望增加更多五金资讯");
		a.findViewById(R.id.btn_1).performClick();
		// Failed format checks are reported together in one toast, phone before email.
		assertEquals("请输入正确格式的手机号!请输入正确格式的邮箱地址!", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.edit_2)).setText("13812345678");
		((EditText) a.findViewById(R.id.edit_3)).setText("wang@example.com");
		a.findViewById(R.id.btn_1).performClick();
		// The screen finishes only after a successful send.
		waitFor(a::isFinishing);
		assertEquals("反馈成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void qrCodePageSharesItsImage() {
		// Storage must be mounted for the share to write the image to a file, whose length must be
		// above zero.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		QRCodeActivity a = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
		ImageView code = (ImageView) a.findViewById(R.id.iv_1);
		waitFor(() -> bitmapOf(code) != null);
		assertEquals(48, bitmapOf(code).getWidth());
		a.findViewById(R.id.btn_share).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", send.getType());
		assertEquals("行业门户", send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
	}

	@Test
	public void qrCodeShareWithoutImageIsRefused() {
		// Stopping the server first makes the image load fail. After the network toast, sharing is
		// refused and no intent is started.
		server.stop();
		QRCodeActivity a = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
		waitFor(() -> "网络不给力，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.btn_share).performClick();
		assertEquals("分享失败,没有要分享的图片!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
