/*
 * Drives the supply and buy-request publishing screens end to end: a test reaches a publish screen
 * from the More tab or the Member tab, chooses a category, fills the fields, and for supplies
 * attaches a photo through the camera or album dialog. It then publishes and opens that category's
 * list screen to check that the new item comes first. pickPhoto and upload work as a pair:
 * pickPhoto returns the request the screen started for a result, and upload hands that request
 * back with a picture and reads the address the upload stored. Native graphics mode lets the
 * uploaded bytes be decoded into real bitmaps, so their widths can be measured. Other tests cover
 * a session the server no longer knows and the guards for login and empty fields.
 */
package pts.PhoneGap.namespace_zyw2673;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pts.PhoneGap.namespace_zyw2673.LoginFragmentTest.*;
import static pts.PhoneGap.namespace_zyw2673.MemberFragmentTest.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import pts.PhoneGap.namespace_zyw2673.data.PdcItemBean;
import pts.PhoneGap.namespace_zyw2673.data.QiuGouItemBean;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishActivityTest extends AppTestCase {

	@Before
	public void setUp() {
		device();
	}

	/**
	 * Takes the next activity that from started and checks its class. It then builds the target
	 * from that same intent, so the extras the app put in reach the new screen. The intent is
	 * taken off the queue, so a second call sees the next start. If nothing was started,
	 * getNextStartedActivity gives null and the call fails.
	 */
	static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The first item of a type's list screen, opened as the product screen's tree opens it. */
	static Object firstOfList(Class<? extends Activity> screen, int type, int list) {
		// Builds the list screen with id set to the type, type set to 1 and an empty title. For
		// example, firstOfList(ProductListActivity.class, 211, R.id.gridview) gives the first
		// product of type 211.
		Activity a = Robolectric.buildActivity(screen, new Intent().setClassName("pts.PhoneGap.namespace_zyw2673", screen.getName())
				.putExtra("id", type).putExtra("type", 1).putExtra("title", "")).setup().get();
		AdapterView<?> items = (AdapterView<?>) a.findViewById(list);
		// The rows arrive after setup returns, so the test waits until the adapter exists and
		// holds at least one item before reading item 0.
		waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() > 0);
		return items.getAdapter().getItem(0);
	}

	/** Taps the photo box and picks row 0 (camera) or 1 (album). */
	static IntentForResult pickPhoto(PublishSupplyActivity pub, int row) {
		pub.findViewById(R.id.iv_upload).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
		IntentForResult asked = shadowOf(pub).getNextStartedActivityForResult();
		// The request code encodes the chosen row: 100 for the camera, 101 for the album.
		assertEquals(100 + row, asked.requestCode);
		return asked;
	}

	/** Hands the picture back, agrees to upload it and gives the address the upload answered. */
	static String upload(PublishSupplyActivity pub, IntentForResult asked, Intent data) {
		// For the camera, data is null because the picture is read from the EXTRA_OUTPUT path the
		// screen asked for. For the album, data carries the gallery Uri.
		shadowOf(pub).receiveResult(asked.intent, Activity.RESULT_OK, data);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否上传该图片？", shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The upload finishes later and stores its answered address as the photo box's tag. A
		// caller that reuses the same screen must clear the tag first, or this wait returns the
		// previous address at once.
		waitFor(() -> pub.findViewById(R.id.iv_upload).getTag() != null);
		return (String) pub.findViewById(R.id.iv_upload).getTag();
	}

	@Test
	public void publishSupplyFromMoreShowsInItsTypeList() throws Exception {
		MainActivity main = login("hengli", "永康市恒力工具有限公司");
		((ViewGroup) main.findViewById(R.id.linear_content)).getChildAt(7).performClick();
		waitFor(() -> shown(main, MainActivity.TAG_MORE) != null);
		shown(main, MainActivity.TAG_MORE).getView().findViewById(R.id.btn_1).performClick();
		PublishSupplyActivity pub = open(main, PublishSupplyActivity.class);
		chooseType(pub, "五金工具", "手动工具");
		fill(pub, "不锈钢卷尺 5米", "12.50", "双面刻度，自锁");
		IntentForResult camera = pickPhoto(pub, 0);
		// The 64x48 picture is written at the path the camera intent named, before the result is
		// handed back, so the screen finds a file there.
		File f = photo(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 64, 48);
		String photo = upload(pub, camera, null);
		// The picture is small, so the bytes stored on the server must equal the file byte for
		// byte, with no scaling or re-encoding.
		assertArrayEquals(Files.readAllBytes(f.toPath()), fetch(photo));
		pub.findViewById(R.id.btn_publish).performClick();
		waitFor(pub::isFinishing);
		assertEquals("发布产品成功!", ShadowToast.getTextOfLatestToast());
		// Reopens the list for type 211 the way the product tree does. The published item must
		// head it and carry the uploaded address as its thumbnail.
		PdcItemBean first = (PdcItemBean) firstOfList(ProductListActivity.class, 211, R.id.gridview);
		assertEquals("不锈钢卷尺 5米", first.getTitle());
		assertEquals(photo, first.getThumbnail());
	}

	@Test
	public void largeAlbumPhotoIsScaledBeforeUpload() throws Exception {
		// Built with no intent and no login, which is enough to exercise photo picking and
		// uploading.
		PublishSupplyActivity pub = Robolectric.buildActivity(PublishSupplyActivity.class).setup().get();
		File large = photo(Environment.getExternalStorageDirectory() + "/DCIM/large.jpg", 800, 600);
		byte[] sent = fetch(upload(pub, pickPhoto(pub, 1), new Intent().setData(inGallery(large))));
		// The 800x600 album photo arrives 400 wide, so it was halved before upload.
		assertEquals(400, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
		// a square picture whose size the gallery does not give is scaled too
		File square = photo(Environment.getExternalStorageDirectory() + "/DCIM/nosize.jpg", 800, 800);
		// Clears the previous upload's address, so the wait inside upload waits for this second
		// upload.
		pub.findViewById(R.id.iv_upload).setTag(null);
		sent = fetch(upload(pub, pickPhoto(pub, 1), new Intent().setData(inGallery(square))));
		assertEquals(400, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
	}

	@Test
	public void publishBuyFromMemberShowsInItsTypeList() {
		MainActivity main = login("jinggong", "台州市精工机械制造厂");
		shown(main, MainActivity.TAG_MEMBER).getView().findViewById(R.id.relative_3).performClick();
		PublishBuyActivity pub = open(main, PublishBuyActivity.class);
		chooseType(pub, "原材料", "塑料");
		fill(pub, "求购ABS颗粒 10吨", "注塑级，本月交货");
		pub.findViewById(R.id.btn_publish).performClick();
		waitFor(pub::isFinishing);
		assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("求购ABS颗粒 10吨", ((QiuGouItemBean) firstOfList(QiuGouListActivity.class, 312, R.id.listview)).getTitle());
	}

	@Test
	public void buyWithASessionTheServerForgotFails() throws Exception {
		login("jinggong", "台州市精工机械制造厂");
		// A backend is started on port 8090 after the login, so the publish request goes to a
		// server that does not recognise the session the app holds.
		server = BackendServer.start(8090);
		PublishBuyActivity pub = Robolectric.buildActivity(PublishBuyActivity.class).setup().get();
		chooseType(pub, "设备配件");
		fill(pub, "求购轴承", "6205");
		pub.findViewById(R.id.btn_publish).performClick();
		waitFor(() -> "发布失败!".equals(ShadowToast.getTextOfLatestToast()));
		// On failure the screen stays open, so the user keeps the entered fields.
		assertFalse(pub.isFinishing());
	}

	@Test
	public void publishNeedsLoginAndFilledFields() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Both More buttons, supply and buy, are checked for the login guard.
		for (int button : new int[] { R.id.btn_1, R.id.btn_2 }) {
			((ViewGroup) main.findViewById(R.id.linear_content)).getChildAt(7).performClick();
			// Waits for the More tab and its banner request, then idles the main looper so pending
			// UI work runs before the button is clicked.
			waitFor(() -> shown(main, MainActivity.TAG_MORE) != null && asked(this, "indexmore_banner.php") > 0);
			shadowOf(Looper.getMainLooper()).idle();
			shown(main, MainActivity.TAG_MORE).getView().findViewById(button).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("请先登录会员!", shadowOf(dialog).getMessage());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> shown(main, MainActivity.TAG_LOGIN) != null);
		}
		assertNull(shadowOf(main).getNextStartedActivity());
		Robolectric.buildActivity(PublishSupplyActivity.class).setup().get().findViewById(R.id.btn_publish).performClick();
		// The supply screen joins every missing-field message into one toast: title, price and
		// intro, then category, then picture. The buy screen below drops price and picture.
		assertEquals("标题,价格,简介,不能为空!请选择分类!请选择要上传的图片!", ShadowToast.getTextOfLatestToast());
		View buy = Robolectric.buildActivity(PublishBuyActivity.class).setup().get().findViewById(R.id.btn_publish);
		buy.performClick();
		assertEquals("标题,简介,不能为空!请选择分类!", ShadowToast.getTextOfLatestToast());
		// Neither add endpoint was called, so the empty forms were stopped before any request was
		// sent.
		assertEquals(0, asked(this, "indexproductadd.php") + asked(this, "indexbuy_add.php"));
	}
}
