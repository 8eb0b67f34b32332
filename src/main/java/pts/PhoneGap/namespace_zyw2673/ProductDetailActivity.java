/*
 * Shows one product: the id from the launching intent builds a detail URL, a worker DataRunnable
 * fetches and parses it into pdcDetailBean, and dataHandler on the main thread hands it to
 * addData. addData fills the image pager, title, price, HTML description and phone number.
 * pdcDetailBean and list_preview are the shared state. The shop, comment and share actions do
 * nothing until the fetch has landed. Tapping a pager image opens a full-screen zoomable dialog of
 * that image, and the bottom buttons open the shop page, the comment page, the dialer or a share
 * chooser.
 */
package pts.PhoneGap.namespace_zyw2673;

import android.content.DialogInterface;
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
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import pts.PhoneGap.namespace_zyw2673.adapter.PdcPreviewAdapter;
import pts.PhoneGap.namespace_zyw2673.control.GetDateFromHttp;
import pts.PhoneGap.namespace_zyw2673.control.ParseData;
import pts.PhoneGap.namespace_zyw2673.data.InterfaceValues;
import pts.PhoneGap.namespace_zyw2673.data.PdcDetailBean;
import uk.co.senab.photoview.PhotoViewAttacher;
import pts.PhoneGap.namespace_zyw2673.widget.ChildViewPager;
import pts.PhoneGap.namespace_zyw2673.widget.ImageDialog;

/**
 * 商品详情
 * 
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {

	/* 获取商品详细数据 */
	private static final int MSG_ADDDATA = 1;

	private DisplayMetrics displayMetrics;
	private ImageLoader imageLoader;
	private GetDateFromHttp getDateFromHttp;

	private ImageView iv_left, iv_right;// 标题栏控件
	private TextView tv_top_title;// 标题栏控件

	private ChildViewPager viewPager;

	private TextView tv_pdc_title;// 商品标题
	private TextView tv_pdc_price;// 商品价格

	private WebView webView;// 商品简介
	private ImageView iv_company;// 公司信息
	private ImageView iv_comment;// 商品评论
	private ImageView iv_share;// 分享

	private LinearLayout linear_phone;
	private TextView tv_tel;// 电话

	/**
	 * Written by the worker thread in DataRunnable and read on the main thread only after
	 * MSG_ADDDATA arrives; null until then, which the click handlers check.
	 */
	private PdcDetailBean pdcDetailBean;// 商品详情
	/**
	 * Taken from the "id" string extra; an empty or null id means no request is ever made.
	 */
	private String id;// 商品ID
	/**
	 * One ImageView per thumb URL, built in addData; the zoom dialog reads each view's URL back
	 * from its tag, and share() takes the first view's loaded bitmap.
	 */
	private List<ImageView> list_preview;// 预览图片集合

	/* 图片缩放 */
	private PhotoViewAttacher mAttacher;

	/* 请求URL */
	private String url_pdcdetail_1;
	/**
	 * Full request URL, set in init only when an id is present; DataRunnable reads it on the
	 * worker thread.
	 */
	private String url_pdcdetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_product_detail);
		init();
	}

	public void init() {
		displayMetrics = this.getResources().getDisplayMetrics();
		imageLoader = ImageLoader.getInstance();
		getDateFromHttp = new GetDateFromHttp(this);

		// Base URL for the product endpoint; the product id is appended below as a d parameter.
		url_pdcdetail_1 = InterfaceValues.createURL("indexproduct.php");

		iv_left = (ImageView) findViewById(R.id.iv_title_left);
		iv_right = (ImageView) findViewById(R.id.iv_title_right);
		tv_top_title = (TextView) findViewById(R.id.tv_title);

		viewPager = (ChildViewPager) findViewById(R.id.vPager);

		iv_company = (ImageView) findViewById(R.id.iv_3);
		iv_comment = (ImageView) findViewById(R.id.iv_2);
		iv_share = (ImageView) findViewById(R.id.iv_4);

		tv_pdc_title = (TextView) findViewById(R.id.tv_1);
		tv_pdc_price = (TextView) findViewById(R.id.tv_2);
		webView = (WebView) findViewById(R.id.webview);

		tv_tel = (TextView) findViewById(R.id.tv_phone);

		linear_phone = (LinearLayout) findViewById(R.id.linear_phone);

		// WebView配置
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDefaultFontSize(17);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		linear_phone.setOnClickListener(this);
		iv_company.setOnClickListener(this);
		iv_comment.setOnClickListener(this);
		iv_share.setOnClickListener(this);

		// 重置ViewPager高度
		ViewGroup.LayoutParams para = viewPager.getLayoutParams();
		// Gives the pager a 640:500 aspect from the screen width, e.g. 1080 px wide gives
		// 1080*500/640 = 843 px after integer division; the params object is changed in place
		// before the first layout.
		para.height = (displayMetrics.widthPixels * 500) / 640;

		iv_left.setImageDrawable(this.getResources().getDrawable(R.drawable.back_button));
		tv_top_title.setText(this.getResources().getText(R.string.activity_product_detail_title));

		// Any exception while reading the extra falls back to an empty id, which skips the request
		// below.
		try {
			id = this.getIntent().getStringExtra("id");
		} catch (Exception e) {
			e.printStackTrace();
			id = "";
		}

		if (!TextUtils.isEmpty(id)) {
			// The fetch runs off the main thread after a 150 ms delay, and results come back
			// through dataHandler.
			url_pdcdetail = url_pdcdetail_1 + "&d=" + id;

			/* 请求商品详情数据 */
			new Thread(new DataRunnable(0, 150)).start();
		}
	}

	/**
	 * 添加数据
	 * 
	 * @param type
	 * 
	 */
	public void addData(int type) {
		// Only type 0 is handled; it is reached from dataHandler on the main thread, so the view
		// updates here happen on the UI thread.
		switch (type) {
		case 0:
			if (pdcDetailBean != null) {
				/* 设置预览图 */
				if (pdcDetailBean.getThumb() != null && pdcDetailBean.getThumb().length > 0) {
					// Builds one pager page per thumb URL; with no thumbs the pager gets no
					// adapter, but the text fields below are still filled.
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					String[] imgs = pdcDetailBean.getThumb();
					list_preview = new ArrayList<ImageView>();
					for (int i = 0; i < imgs.length; i++) {
						final ImageView iv_item = new ImageView(this);
						iv_item.setLayoutParams(params);
						iv_item.setScaleType(ImageView.ScaleType.FIT_CENTER);
						iv_item.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.list_divider));
						// The URL is kept in the view's tag so a later tap can reload the full
						// image into the dialog.
						iv_item.setTag(R.string.tag_url, imgs[i]);
						imageLoader.displayImage(imgs[i], iv_item);// 加载网络路径图片
						list_preview.add(iv_item);
					}

					PdcPreviewAdapter previewAdapter = new PdcPreviewAdapter(this, list_preview);
					viewPager.setAdapter(previewAdapter);
					viewPager.setCurrentItem(0);
					viewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
						@Override
						public void onSingleTouch() {
							final ImageDialog imageDialog = new ImageDialog(ProductDetailActivity.this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
									R.style.MyThemeDialog);
							ImageView image_dialog = (ImageView) imageDialog.findViewById(R.id.image_dialog);
							// Looks the URL up by the pager's current index, so the dialog shows
							// the page that is visible.
							imageLoader.displayImage(String.valueOf(list_preview.get(viewPager.getCurrentItem()).getTag(R.string.tag_url)), image_dialog);

							// PhotoViewAttacher adds pinch-zoom to the dialog image; a tap on the
							// image cancels the dialog, and the cancel listener below then frees
							// the attacher.
							mAttacher = new PhotoViewAttacher(image_dialog);
							mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
								@Override
								public void onViewTap(View view, float x, float y) {
									imageDialog.cancel();
								}
							});

							imageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									if (mAttacher != null) {
										// 清理掉资源以避免内存泄露
										mAttacher.cleanup();
									}
								}
							});
							// Touching outside also cancels, which runs the same cleanup.
							imageDialog.setCanceledOnTouchOutside(true);
							imageDialog.show();
						}
					});
				}

				tv_pdc_title.setText(pdcDetailBean.getTitle());
				tv_pdc_price.setText(pdcDetailBean.getPrice());
				// Loads the description as an HTML string decoded as UTF-8, with empty base and
				// history URLs.
				webView.loadDataWithBaseURL("", pdcDetailBean.getContent(), "text/html", "utf-8", "");
				tv_tel.setText(pdcDetailBean.getGstel());

				// The shop id is also stored on the company button's tag, though onClick reads it
				// from the bean.
				if (!TextUtils.isEmpty(pdcDetailBean.getGs_id())) {
					iv_company.setTag(R.string.tag_id, pdcDetailBean.getGs_id());
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.iv_3:// 跳转ShopDetailActivity
			if (pdcDetailBean != null && !TextUtils.isEmpty(pdcDetailBean.getGs_id())) {
				Intent intent2 = new Intent(this, ShopDetailActivity.class);
				// CLEAR_TOP makes an existing ShopDetailActivity in the task come to the front and
				// finishes the activities above it.
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent2.putExtra("id", pdcDetailBean.getGs_id());
				startActivity(intent2);
			}
			break;
		case R.id.iv_2:// 跳转ProductCommentActivity
			// The comment screen opens once details have loaded and receives the product id.
			if (pdcDetailBean != null) {
				Intent intent0 = new Intent(this, ProductCommentActivity.class);
				intent0.putExtra("id", id);
				startActivity(intent0);
			}
			break;
		case R.id.linear_phone:// 拨打电话
			// The number is read back from the view, and an empty number does nothing.
			if (!TextUtils.isEmpty(tv_tel.getText().toString())) {
				// 直接进入拨号界面
				Intent intent1 = new Intent();
				// ACTION_DIAL opens the dialer with the number filled in; the user still places
				// the call.
				intent1.setAction(Intent.ACTION_DIAL);
				intent1.setData(Uri.parse("tel:" + tv_tel.getText().toString()));
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent1);
			}
			break;
		case R.id.iv_4:
			share();
			break;
		}
	}

	/**
	 * Shares the product through the system chooser, and does nothing until the details have
	 * loaded with a non-empty title.
	 */
	private void share() {
		if (pdcDetailBean != null && !TextUtils.isEmpty(pdcDetailBean.getTitle())) {
			Intent intent = new Intent(Intent.ACTION_SEND);

			if (pdcDetailBean.getThumb() != null && pdcDetailBean.getThumb().length > 0) {
				try {
					// The image attachment is attempted only with mounted external storage;
					// otherwise the share goes out as text.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						// The file name comes from the hash code of the first thumb URL, so one
						// product always maps to one path, and any earlier file there is deleted
						// first.
						File file = new File(Environment.getExternalStorageDirectory() + "/LianShang_HangYe//Temp/"
								+ pdcDetailBean.getThumb()[0].hashCode() + ".jpeg");
						if (file.exists()) {
							file.delete();
						}
						File parent = new File(file.getParent());
						if (!parent.exists()) {
							parent.mkdirs();
						}
						file.createNewFile();

						if (list_preview != null && list_preview.size() > 0) {
							// The first page's loaded bitmap is written as JPEG at quality 100;
							// the stream extra is added whenever at least one preview view exists.
							BitmapDrawable drawable = (BitmapDrawable) list_preview.get(0).getDrawable();
							if (drawable != null) {
								Bitmap bitmap = drawable.getBitmap();
								FileOutputStream out = new FileOutputStream(file);
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
								out.close();
							}
							intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
						}
					}
				} catch (Exception e) {
					// Any failure in the file step, including the BitmapDrawable cast above, is
					// printed and the share still goes ahead.
					e.printStackTrace();
				}
			}

			// The title, price and HTML content go out as text; without mounted storage or thumbs
			// the share carries text only, and is typed as text.
			intent.setType(intent.hasExtra(Intent.EXTRA_STREAM) ? "image/*" : "text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			intent.putExtra(Intent.EXTRA_TEXT, pdcDetailBean.getTitle() + "\n" + pdcDetailBean.getPrice() + "\n" + pdcDetailBean.getContent());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(Intent.createChooser(intent, "请选择"));
		}
	}

	/** 请求数据Runnable */
	class DataRunnable implements Runnable {
		/**
		 * Only 0 triggers a request; any other value just sends the progress messages.
		 */
		private int type;// 0,加载数据
		/**
		 * Milliseconds to wait before the request; init passes 150.
		 */
		private int sleep = 0;

		public DataRunnable(int mode, int delay) {
			type = mode;
			sleep = delay;
		}

		@Override
		public void run() {
			// Preparing a Looper lets handlers and callbacks created on this worker thread work,
			// and Looper.loop() at the end keeps the thread alive until the quit posted before it.
			Looper.prepare();

			if (sleep > 0) {
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// pgHandler and the progress codes come from BaseActivity; the show and dismiss
			// messages bracket the request.
			pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);
			switch (type) {
			case 0:
				// Blocks this worker thread on the network; an empty reply or a null parse sends
				// nothing to dataHandler, so the screen stays unfilled.
				String jsonString = getDateFromHttp.obtainData(url_pdcdetail, 10000, true);
				if (!TextUtils.isEmpty(jsonString)) {
					// Assigned before the message is sent, so addData on the main thread sees the
					// parsed bean.
					pdcDetailBean = ParseData.parsePdcDetail(jsonString);
					if (pdcDetailBean != null) {
						dataHandler.sendEmptyMessage(MSG_ADDDATA);
					}
				}
				break;
			default:
				break;
			}
			pgHandler.sendEmptyMessage(MSG_PROGRESS_DISMISS);

			// Ends the loop, and the thread, once a Toast shown from here has had its 3.5 s.
			new Handler().postDelayed(Looper.myLooper()::quit, 4000);
			Looper.loop();
		}

	}

	/**
	 * 接收数据
	 */
	private Handler dataHandler = new Handler() {

		// dataHandler is created along with the activity on the main thread, so this runs on the
		// UI thread.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_ADDDATA:
				addData(0);
				break;
			default:
				break;
			}
		}
	};
}
