/*
 * Shows a certificate image fetched from the server and lets the user open it, zoomable, in a
 * full-screen dialog. init starts a DataRunnable that waits 150 ms, requests the certificate data
 * and parses it into renZhengBean. dataHandler then, on the main thread, stores the image URL as
 * iv_renzheng's tag and loads it with ImageLoader. A tap on the image loads that tagged URL into
 * an ImageDialog, which opens only once loading completes.
 */
package pts.PhoneGap.namespace_zyw2673;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import pts.PhoneGap.namespace_zyw2673.control.GetDateFromHttp;
import pts.PhoneGap.namespace_zyw2673.control.ParseData;
import pts.PhoneGap.namespace_zyw2673.data.InterfaceValues;
import pts.PhoneGap.namespace_zyw2673.data.RenZhengBean;
import uk.co.senab.photoview.PhotoViewAttacher;
import pts.PhoneGap.namespace_zyw2673.widget.ImageDialog;

/**
 * 显示证书的界面
 */
public class RenZhengActivity extends BaseActivity implements View.OnClickListener {
	private GetDateFromHttp getDateFromHttp;
	private ImageLoader imageLoader;
	private ImageView iv_left;
	private TextView tv_top_title;
	private ImageView iv_renzheng;
	/**
	 * Replaced each time the dialog's image finishes loading; the dialog's cancel listener calls
	 * cleanup on it.
	 */
	private PhotoViewAttacher mAttacher;// 图片缩放工具
	/* 证书网络连接地址 */
	private String url_renzheng;
	private RenZhengBean renZhengBean;
	private final static int MSG_ADDDATA = 1;
	/**
	 * Runs on the main thread, so the ImageView can be updated from a message the worker sends.
	 */
	private Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADDDATA:
				// A bean with an empty certification leaves the image as it was.
				if(renZhengBean!=null&&!TextUtils.isEmpty(renZhengBean.getCertification()))
				{
					/* 把证书地址(含完整的图片)给保存控件 */
					iv_renzheng.setTag(renZhengBean.getCertification());
					imageLoader
					.displayImage(renZhengBean.getCertification(), 
										iv_renzheng);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renzheng);
		init();
	}

	@Override
	public void init() {
		getDateFromHttp = new GetDateFromHttp(this);
		imageLoader = ImageLoader.getInstance();
		/* 初始化网络连接地址 */
		url_renzheng = InterfaceValues.createURL("indexcertificate.php");
		iv_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_top_title = (TextView) findViewById(R.id.tv_title);
		iv_renzheng = (ImageView) findViewById(R.id.iv_1);
		/* 设置控件监听 */
		iv_left.setOnClickListener(this);
		iv_renzheng.setOnClickListener(this);
		iv_left.setImageDrawable(getResources().getDrawable(
				R.drawable.back_button));
		tv_top_title.setText(getResources().getString(
				R.string.activity_renzheng_title));
		// 初始化好控件后马上去服务器获取数据
		new Thread(new DataRunnable(0, 150)).start();
	}

	@Override
	public void addData(int type) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			this.finish();
			break;
		case R.id.iv_1:// 点击了图片控件
			/* 判断是否有网络地址 */
			if (renZhengBean != null&&!TextUtils.isEmpty(renZhengBean.getCertification())) {
				// 自定义Dialog,显示图片
				final ImageDialog imageDialog = new ImageDialog(this, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT,
						R.style.MyThemeDialog);
				// The dialog is built before loading starts but shown only in onLoadingComplete; a
				// failed or cancelled load leaves it unshown.
				final ImageView image_dialog = (ImageView) imageDialog
						.findViewById(R.id.image_dialog);
				/* 使用ImageLoader,获取网络图片转成bitmap */
				imageLoader.displayImage(
						String.valueOf(iv_renzheng.getTag()), image_dialog,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// 使图片可缩放,点击图片关闭对话框
								mAttacher = new PhotoViewAttacher(image_dialog);
								mAttacher
										.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
											@Override
											public void onViewTap(View view,
													float x, float y) {
												imageDialog
														.cancel();

											}
										});
								imageDialog
										.setOnCancelListener(new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(
													DialogInterface dialog) {
												// Any cancel, whether by a tap on the photo or a
												// touch outside, releases the attacher.
												if (mAttacher != null) {
													mAttacher.cleanup();
												}
											}
										});
								// 设置对话框允许触摸调用cancel();取消对话框.
								imageDialog.setCanceledOnTouchOutside(true);
								imageDialog.show();
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 访问网络获取证书地址
	 */
	class DataRunnable implements Runnable {
		/**
		 * Only type 0, the certificate fetch, does any work; other values just show and hide the
		 * progress indicator.
		 */
		private int type = 0;
		private int sleep = 0;

		public DataRunnable(int i, int sleepTime) {
			type = i;
			sleep = sleepTime;
		}

		@Override
		public void run() {
			// Needed for the Handler created at the end of run; Looper.loop keeps the thread
			// running until that handler's quit fires.
			Looper.prepare();
			if (sleep > 0) {
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			/* 访问网络之前开启圆形进度条 */
			pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);
			switch (type) {
			case 0:/* 获取证书网络地址 */
				String content = getDateFromHttp.obtainData(url_renzheng,
						10000, true);
				// Empty content or a null parse sends no message, so the image keeps its layout
				// default.
				if (!TextUtils.isEmpty(content)) {
					renZhengBean = ParseData.parseRenZheng(content);
					if (renZhengBean != null) {
						dataHandler.sendEmptyMessage(MSG_ADDDATA);
					}
				}
				break;
			}
			/* 网络请求结束后关闭圆形进度条 */
			pgHandler.sendEmptyMessage(MSG_PROGRESS_DISMISS);
			// Ends the loop, and the thread, once a Toast shown from here has had its 3.5 s.
			new Handler().postDelayed(Looper.myLooper()::quit, 4000);
			Looper.loop();
		}
	}
}
