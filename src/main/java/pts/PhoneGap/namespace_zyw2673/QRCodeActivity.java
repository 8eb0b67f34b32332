/*
 * Shows a QR image whose address the server supplies, and shares that image. init builds the
 * request URL and starts a DataRunnable worker thread. The worker reads the "code" field of the
 * JSON reply into imgs_url and then messages dataHandler. On the main thread, dataHandler has
 * ImageLoader show the image in iv_code and sets isDownSuccess when loading completes. The share
 * button checks that flag; share() then saves the shown bitmap as a JPEG on external storage and
 * offers it through an ACTION_SEND chooser.
 */
package pts.PhoneGap.namespace_zyw2673;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import pts.PhoneGap.namespace_zyw2673.control.GetDateFromHttp;
import pts.PhoneGap.namespace_zyw2673.control.ParseData;
import pts.PhoneGap.namespace_zyw2673.control.ToastUtil;
import pts.PhoneGap.namespace_zyw2673.data.InterfaceValues;

public class QRCodeActivity extends BaseActivity implements
		View.OnClickListener {

	private DisplayMetrics displayMetrics;
	private GetDateFromHttp getDateFromHttp;

	/** 二维码URL */
	private String url_code;

	/**
	 * Starts empty, so the handler and share() do nothing until the worker has stored an address
	 * here.
	 */
	private String imgs_url = "";

	private ImageView iv_left;
	private TextView tv_top_title;
	private ImageView iv_code;
	private Button btn_share;

	private ImageLoader imageLoader;
	/**
	 * Set true only by onLoadingComplete, and set back to false when loading fails or is
	 * cancelled, so sharing is allowed only while a loaded image is shown.
	 */
	private boolean isDownSuccess = false;

	/** 添加数据的消息 */
	private static final int MSG_ADDATA = 1;
	/**
	 * This no-argument Handler is created while the activity is constructed on the main thread, so
	 * its messages run there and can touch views that the worker thread must not touch.
	 */
	private Handler dataHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADDATA:
				if (!TextUtils.isEmpty(imgs_url)) {
					// ImageLoader loads the image asynchronously and reports the outcome through
					// the listener below; the views are not updated on this call.
					imageLoader.displayImage(imgs_url, iv_code,new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri,
								View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							isDownSuccess = false;
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							isDownSuccess = true;
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							isDownSuccess = false;
						}
					});
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_code);
		init();
	}

	@Override
	public void init() {
		displayMetrics = getResources().getDisplayMetrics();
		getDateFromHttp = new GetDateFromHttp(this);
		url_code = InterfaceValues.createURL("code.php");

		imageLoader = ImageLoader.getInstance();

		iv_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_top_title = (TextView) findViewById(R.id.tv_title);
		iv_code = (ImageView) findViewById(R.id.iv_1);
		btn_share = (Button) findViewById(R.id.btn_share);

		iv_left.setOnClickListener(this);
		btn_share.setOnClickListener(this);

		iv_left.setImageDrawable(getResources().getDrawable(
				R.drawable.back_button));
		tv_top_title.setText(getResources().getString(
				R.string.activity_qr_code_title));
		
		LayoutParams params = iv_code.getLayoutParams();
		// Makes the code image's height the screen width minus 50 scaled pixels; for example, 1080
		// px wide at scaledDensity 3 gives 1080 − 150 = 930 px.
		params.height = (int) (displayMetrics.widthPixels - 50 * displayMetrics.scaledDensity);

		// Request type 0, which fetches the code address, after a 150 ms delay.
		new Thread(new DataRunnable(0, 150)).start();
	}

	@Override
	public void addData(int type) {
		switch (type) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.btn_share:
			// share() reads the bitmap straight from iv_code, so it runs only after the image has
			// finished loading.
			if (isDownSuccess) {
				share();
			}else{
				ToastUtil.showToast("分享失败,没有要分享的图片!", QRCodeActivity.this);
			}
			break;
		}
	}

	private void share() {
		if (!TextUtils.isEmpty(imgs_url)) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			try {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// The name comes from the URL's hashCode, so the same address maps to the same
					// file each time; a negative hash gives a name such as "-12345.jpeg".
					File f = new File(Environment.getExternalStorageDirectory()
							+ "/LianShang_HangYe/" + "/Temp/"
							+ imgs_url.hashCode() + ".jpeg");
					// Any earlier copy is removed, so createNewFile below creates a fresh empty
					// file.
					if (f.exists()) {
						f.delete();
					}
					File file = new File(f.getParent());
					if (!file.exists()) {
						file.mkdirs();
					}
					f.createNewFile();
					if (iv_code != null) {
						// A drawable that is not a BitmapDrawable throws ClassCastException here,
						// which the catch below only prints.
						BitmapDrawable drawable = (BitmapDrawable) iv_code
								.getDrawable();
						if (drawable != null) {
							Bitmap bitmap = drawable.getBitmap();

							FileOutputStream out = new FileOutputStream(f);
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
							out.close();
						}
						// The file is attached only when external storage is mounted; otherwise
						// the intent still goes out, but carries only the subject and text.
						intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even if saving failed in the try, so the chooser opens whatever the outcome of
			// saving.
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, "请选择"));
		}
	}

	/**
	 * 用于与服务器交互的子线程
	 * 
	 */
	class DataRunnable implements Runnable {
		/**
		 * 该线程标识
		 */
		private int type;
		/**
		 * Delay in milliseconds before the request; 0 skips the wait.
		 */
		private int sleep = 0;

		public DataRunnable(int type, int sleep) {
			this.type = type;
			this.sleep = sleep;
		}

		@Override
		public void run() {
			// The thread gets its own Looper before any work. It is then kept looping at the end
			// of run until the quit posted before the loop.
			Looper.prepare();

			// If the sleep is interrupted, the stack trace is printed and the request still goes
			// ahead.
			if (sleep > 0) {
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}

			// pgHandler and its message codes are inherited from BaseActivity.
			pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);

			String result = null;
			switch (type) {
			case 0:
				// 获取二维码图片地址
				result = getDateFromHttp.obtainData(url_code,
						10000, true);
				// An empty reply, or JSON that fails to parse, sends no message, so no image
				// appears and sharing stays disabled.
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject object = new JSONObject(result);
						imgs_url = ParseData.getStringFromJsonObject(object,
								"code");
						// Sent only after imgs_url is assigned, so the handler reads the new
						// address.
						dataHandler.sendEmptyMessage(MSG_ADDATA);
					} catch (JSONException e) {						
						e.printStackTrace();
					}
				}
				break;
			}

			// Sent on every path, whether or not data arrived.
			pgHandler.sendEmptyMessage(MSG_PROGRESS_DISMISS);

			// Ends the loop, and the thread, once a Toast shown from here has had its 3.5 s.
			new Handler().postDelayed(Looper.myLooper()::quit, 4000);
			Looper.loop();
		}
	}
}
