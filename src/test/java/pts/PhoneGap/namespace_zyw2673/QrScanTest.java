/*
 * Tests the scan action on the main screen. scan renders text as a QR code and saves it as the
 * frame the capture screen reads, then clicks the scan entry and builds CaptureActivity from the
 * intent MainActivity started for a result. It hands the capture screen's result back to
 * MainActivity and returns the next activity MainActivity starts, or null. Links open a browser
 * view, a bare www host gets an http scheme, and other text is refused with a toast.
 */
package pts.PhoneGap.namespace_zyw2673;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanTest extends AppTestCase {

	/** Puts a QR code of text before the "camera", scans it from the right menu and hands the result back. */
	private static Intent scan(MainActivity main, String text) throws Exception {
		// Encodes the text into a 240x240 matrix and maps set modules to opaque black and unset
		// ones to opaque white.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		Bitmap frame = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 240; x++) {
				frame.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		// The frame is saved before the capture screen is built, so it exists when the screen sets
		// up.
		try (FileOutputStream out = new FileOutputStream(new File(main.getExternalFilesDir(null), "camera_frame.png"))) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		((ViewGroup) main.findViewById(R.id.linear_content)).getChildAt(6).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(102, asked.requestCode);
		shadowOf(main).clearNextStartedActivities();
		CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, asked.intent).setup().get();
		// Forwards exactly the code and intent the capture screen set, so MainActivity gets the
		// same data a real scan would give.
		shadowOf(main).receiveResult(asked.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void scannedLinkOpensBrowser() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent view = scan(main, "http://www.example.com/app?id=7");
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://www.example.com/app?id=7"), view.getData());
	}

	@Test
	public void wwwGetsHttpAndOtherTextIsRefused() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(Uri.parse("http://www.example.com"), scan(main, "www.example.com").getData());
		// Plain text is refused: nothing is started, so scan returns null.
		assertNull(scan(main, "永康五金城 88号"));
		assertEquals("不是正确的链接!", ShadowToast.getTextOfLatestToast());
	}
}
