package pts.PhoneGap.namespace_zyw2673;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pts.PhoneGap.namespace_zyw2673.LoginFragmentTest.*;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberFragmentTest extends AppTestCase {

	/** The gallery's stand-in: content://gallery/<file path> is that picture, with _size in column 2 (empty for nosize*) and _data. */
	public static class Gallery extends ContentProvider {
		/** As "media": MediaStore's scan of the file a camera is asked to write gives it a gallery address. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://gallery" + arg));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			File f = new File(uri.getPath());
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "_display_name", "_size", "_data" });
			// A single row is returned whatever projection or selection is asked; a name starting
			// with nosize leaves _size null, as the last album test needs.
			c.addRow(new Object[] { 1, f.getName(), f.getName().startsWith("nosize") ? null : f.length(), f.getPath() });
			return c;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Opened read-only whatever mode is asked; a missing file throws
			// FileNotFoundException.
			return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A real JPEG of noise (a large one stays above 100 KB). */
	static File photo(String path, int w, int h) throws IOException {
		File f = new File(path);
		// Creates the parent folders, since the camera's output path and the DCIM folder may not
		// exist yet.
		f.getParentFile().mkdirs();
		// Seeding Random with the width makes the noise the same for a given width, and random
		// ARGB pixels compress poorly, so 800x600 at quality 90 stays large while 64x48 stays
		// small; the album test asserts the 100 KB split rather than assuming it.
		int[] pixels = new Random(w).ints(w * h).toArray();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	static Uri inGallery(File f) {
		return Uri.parse("content://gallery" + f.getPath());
	}

	static byte[] fetch(String address) throws IOException {
		// Downloads every byte at the address so the served avatar can be compared with the
		// picture sent.
		return new URL(address).openStream().readAllBytes();
	}

	static String avatar(String userId) {
		try {
			// Reads the thumbnail field of the first item in the member script's answer for the
			// user id; a body not in that shape fails the test as an AssertionError instead of a
			// checked exception.
			return new JSONObject(get("indexmember.php", "&d=" + userId)).getJSONArray("items").getJSONObject(0).getString("thumbnail");
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps the avatar and picks row 0 (camera) or 1 (album). */
	static IntentForResult pick(MainActivity main, int row) {
		// Clicking the avatar opens a list dialog whose row index picks the source.
		shown(main, MainActivity.TAG_MEMBER).getView().findViewById(R.id.iv_1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
		IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		// Pins the request code to 100 + row, so 100 for the camera and 101 for the album.
		assertEquals(100 + row, asked.requestCode);
		return asked;
	}

	/** A device with a storage card, a gallery and the media scanner. */
	@Before
	public void setUp() {
		device();
	}

	static void device() {
		// External storage is reported as mounted so code that checks the storage state finds a
		// card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The same provider class is registered twice, under gallery and media, so album addresses
		// and the media lookup both reach it.
		Robolectric.buildContentProvider(Gallery.class).create("gallery");
		Robolectric.buildContentProvider(Gallery.class).create("media");
	}

	@Test
	public void memberShowsDataAndOpensShopAndPublishSupply() {
		MainActivity main = login("hengli", "永康市恒力工具有限公司");
		View member = shown(main, MainActivity.TAG_MEMBER).getView();
		assertEquals(View.INVISIBLE, member.findViewById(R.id.tv_u1).getVisibility());
		member.findViewById(R.id.relative_1).performClick();
		Intent shop = shadowOf(main).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
		// The shop screen gets the member's id as a string extra, "1" here, the same id the camera
		// test passes to avatar.
		assertEquals("1", shop.getStringExtra("id"));
		member.findViewById(R.id.relative_2).performClick();
		assertEquals(PublishSupplyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cameraAvatarIsUploadedShownAndServed() throws Exception {
		MainActivity main = login("hengli", "永康市恒力工具有限公司");
		IntentForResult camera = pick(main, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The test plays the camera: it writes a 64x48 photo to the output address the app asked
		// for, then returns RESULT_OK with no data, as a camera writing to EXTRA_OUTPUT does.
		File f = photo(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 64, 48);
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitFor(() -> "图片上传成功!".equals(ShadowToast.getTextOfLatestToast()));
		ImageView iv = (ImageView) shown(main, MainActivity.TAG_MEMBER).getView().findViewById(R.id.iv_1);
		// A width of 64 shows the displayed bitmap is the picture itself, not a scaled copy.
		assertEquals(64, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
		// The served avatar must equal the written file byte for byte, so this small camera
		// picture is uploaded unchanged.
		assertArrayEquals(Files.readAllBytes(f.toPath()), fetch(avatar("1")));
	}

	@Test
	public void albumAvatarSmallIsSentAsIsLargeIsScaled() throws Exception {
		MainActivity main = login("jinggong", "台州市精工机械制造厂");
		String dcim = Environment.getExternalStorageDirectory() + "/DCIM/";
		File small = photo(dcim + "small.jpg", 64, 48), large = photo(dcim + "large.jpg", 800, 600);
		// The two sizes must straddle 100 KB, the split this test relies on; if the noise ever
		// compressed differently this assert fails first.
		assertTrue(small.length() < 100 * 1024 && large.length() > 100 * 1024);
		shadowOf(main).receiveResult(pick(main, 1).intent, Activity.RESULT_OK, new Intent().setData(inGallery(small)));
		waitFor(() -> "图片上传成功!".equals(ShadowToast.getTextOfLatestToast()));
		// The first avatar address is kept so the later waits can tell when the stored avatar
		// changes.
		String first = avatar("2");
		assertArrayEquals(Files.readAllBytes(small.toPath()), fetch(first));
		shadowOf(main).receiveResult(pick(main, 1).intent, Activity.RESULT_OK, new Intent().setData(inGallery(large)));
		// Waits on the address changing, since the success toast from the first upload would
		// already show the same text.
		waitFor(() -> !avatar("2").equals(first));
		byte[] sent = fetch(avatar("2"));
		// 800 wide halved gives 400; the decoded width is checked, not the bytes, since scaling
		// re-encodes the picture.
		assertEquals(400, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());

		// a square picture whose size the gallery does not give is scaled too
		String second = avatar("2");
		// The nosize name makes the gallery give no _size, yet the 800x800 picture must still come
		// back 400 wide.
		File square = photo(dcim + "nosize.jpg", 800, 800);
		shadowOf(main).receiveResult(pick(main, 1).intent, Activity.RESULT_OK, new Intent().setData(inGallery(square)));
		waitFor(() -> !avatar("2").equals(second));
		sent = fetch(avatar("2"));
		assertEquals(400, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
	}

	@Test
	public void logoutClearsSessionAndNextLoginReloadsMember() {
		MainActivity main = login("hengli", "永康市恒力工具有限公司");
		// btn_1 on the member screen logs out, after which the login fragment must appear.
		shown(main, MainActivity.TAG_MEMBER).getView().findViewById(R.id.btn_1).performClick();
		waitFor(() -> shown(main, MainActivity.TAG_LOGIN) != null);
		// Logout leaves token and user_id as empty strings in the preferences, not absent.
		assertEquals("", pref("token"));
		assertEquals("", pref("user_id"));
		// A second member logs in on the same activity; the wait checks tv_1 shows the new
		// member's company, so the member screen does not keep the first member's data.
		tryLogin(main, "jinggong", "123456");
		waitFor(() -> shown(main, MainActivity.TAG_MEMBER) != null
				&& "台州市精工机械制造厂".equals(text(shown(main, MainActivity.TAG_MEMBER).getView(), R.id.tv_1)));
	}
}
