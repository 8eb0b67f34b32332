/*
 * Stand-in for the camera QR scanner activity (com.zijunlin.Zxing.Demo.CaptureActivity); the
 * camera is a device. It takes the camera's frame from the image file
 * getExternalFilesDir(null)/camera_frame.png, decodes a QR code in it with zxing core and
 * returns RESULT_OK with the text as extra "result"; no file or no code: RESULT_CANCELED.
 */
package com.zijunlin.Zxing.Demo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = null;
		Bitmap frame = BitmapFactory.decodeFile(new File(
				getExternalFilesDir(null), "camera_frame.png").getPath());
		if (frame != null) {
			int width = frame.getWidth();
			int height = frame.getHeight();
			int[] pixels = new int[width * height];
			frame.getPixels(pixels, 0, width, 0, 0, width, height);
			try {
				text = new QRCodeReader().decode(
						new BinaryBitmap(new HybridBinarizer(
								new RGBLuminanceSource(width, height, pixels))))
						.getText();
			} catch (ReaderException e) {
				e.printStackTrace();
			}
		}
		if (text == null) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("result", text));
		}
		finish();
	}
}
