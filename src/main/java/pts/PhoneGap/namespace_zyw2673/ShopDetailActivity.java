/*
 * Loads one shop's details on a background thread, shows them, and routes taps to dialing, the
 * shop's site, a score page, the contact page or the product and purchase lists. init builds
 * url_shopdetail from the "id" extra and starts a DataRunnable only when that id is non-empty. The
 * runnable fetches the response, parses it into shopDetailBean and posts to dataHandler, whose
 * handleMessage runs addData(0) on the main thread. addData copies the bean into the views and
 * stores the mobile number, website and score as button tags. onClick reads those tags and the
 * bean, so the three buttons and the address row do nothing until a load has succeeded.
 */
package pts.PhoneGap.namespace_zyw2673;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import pts.PhoneGap.namespace_zyw2673.control.CheckApkIsInstall;
import pts.PhoneGap.namespace_zyw2673.control.GetDateFromHttp;
import pts.PhoneGap.namespace_zyw2673.control.ParseData;
import pts.PhoneGap.namespace_zyw2673.data.InterfaceValues;
import pts.PhoneGap.namespace_zyw2673.data.ShopDetailBean;

public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * This is the only message dataHandler handles; DataRunnable sends it after a successful
	 * parse.
	 */
	private static final int MSG_ADDDATA_SHOPDETAIL = 1;// 设置商户详情数据
	private ImageView iv_left;
	private TextView tv_title;
	private ImageView iv_company;
	private Button btn_web;
	private Button btn_phone;
	private Button btn_star;
	private RelativeLayout relative_add;// 地址
	private RelativeLayout relative_intro;// 简介
	private RelativeLayout relative_pdc;// 产品
	private RelativeLayout relative_pct;// 配采
	private DisplayMetrics displayMetrics;
	private ImageView iv_vip;// 是否是VIP
	private TextView tv_company_title;// 公司名称
	/**
	 * Written by the DataRunnable thread and read on the main thread. It stays null until a load
	 * succeeds, and each onClick branch that uses it checks for null first.
	 */
	private ShopDetailBean shopDetailBean;
	/**
	 * This is the raw "id" extra. onClick later turns it into an int with Integer.valueOf, which
	 * throws if it is not a whole number.
	 */
	private String id;
	private double longitude = 0.0;
	private double latitude = 0.0;
	private double gg_lat;
	private double gg_lon;
	// 高德导航URI格式:androidamap://route?sourceApplication=applicationName&
	// slat=39.92848272&slon=116.39560823&sname=A&
	// dlat=39.98848272&dlon=116.47560823&dname=B&dev=0&m=0&t=1&showType=1
	private CheckApkIsInstall checkApkIsInstall;
	private ImageLoader imageLoader;
	private GetDateFromHttp getDateFromHttp;

	// 请求地址
	private String url_shopdetail_1;
	private String url_shopdetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
		init();
	}

	@Override
	public void init() {
		getDateFromHttp = new GetDateFromHttp(ShopDetailActivity.this);
		imageLoader = ImageLoader.getInstance();
		displayMetrics = getResources().getDisplayMetrics();
		url_shopdetail_1 = InterfaceValues.createURL("indexmember.php");
		checkApkIsInstall = new CheckApkIsInstall(ShopDetailActivity.this);
		iv_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_company = (ImageView) findViewById(R.id.iv_1);
		iv_vip = (ImageView) findViewById(R.id.iv_vip);
		btn_web = (Button) findViewById(R.id.btn_1);
		btn_phone = (Button) findViewById(R.id.btn_2);
		btn_star = (Button) findViewById(R.id.btn_3);
		relative_add = (RelativeLayout) findViewById(R.id.relative_1);
		relative_intro = (RelativeLayout) findViewById(R.id.relative_2);
		relative_pdc = (RelativeLayout) findViewById(R.id.relative_3);
		relative_pct = (RelativeLayout) findViewById(R.id.relative_4);
		tv_company_title = (TextView) findViewById(R.id.tv_1);

		iv_left.setImageDrawable(getResources().getDrawable(R.drawable.back_button));
		tv_title.setText(getResources().getString(R.string.activity_shop_detail_title));
		// Sizes the company image to 482/640 of the screen width; a 720 px screen gives
		// 720*482/640 = 542 px with integer division.
		iv_company.getLayoutParams().height = displayMetrics.widthPixels * 482 / 640;
		iv_left.setOnClickListener(this);
		btn_phone.setOnClickListener(this);
		btn_star.setOnClickListener(this);
		btn_web.setOnClickListener(this);
		relative_add.setOnClickListener(this);
		relative_intro.setOnClickListener(this);
		relative_pdc.setOnClickListener(this);
		relative_pct.setOnClickListener(this);
		// Any exception here leaves id null, which the emptiness check below treats the same as a
		// missing id.
		try {
			id = getIntent().getStringExtra("id");
		} catch (Exception e) {
			id = null;
		}
		if (!TextUtils.isEmpty(id)) {
			// For id "42" the request goes to url_shopdetail_1 + "&d=42". With no id nothing is
			// requested and the page keeps its layout content.
			url_shopdetail = url_shopdetail_1 + "&d=" + id;
			// Kind 0 selects the shop detail request in DataRunnable.run, and 150 is the delay in
			// milliseconds before that request begins.
			new Thread(new DataRunnable(0, 150)).start();
		}
	}

	@Override
	public void addData(int type) {
		switch (type) {
		case 0:
			if (shopDetailBean != null) {
				if (!TextUtils.isEmpty(shopDetailBean.getThumbnail())) {
					imageLoader.displayImage(shopDetailBean.getThumbnail(), iv_company);
				}
				// The VIP badge changes only for "0" or "1"; any other value leaves whatever
				// visibility the layout gave it.
				if (!TextUtils.isEmpty(shopDetailBean.getAvip())) {
					if (shopDetailBean.getAvip().equals("0")) {
						iv_vip.setVisibility(View.INVISIBLE);
					} else if (shopDetailBean.getAvip().equals("1")) {
						iv_vip.setVisibility(View.VISIBLE);
					}
				}
				tv_company_title.setText(shopDetailBean.getCompany());
				// Values are stored as tags for onClick to read later. A null value gives a null
				// tag, which makes the matching button ignore taps.
				btn_phone.setTag(shopDetailBean.getMobile());
				btn_web.setTag(shopDetailBean.getWebsite());
				btn_star.setTag(shopDetailBean.getScore());
				btn_star.setText(shopDetailBean.getScore() + "星");
				// A non-numeric coordinate string makes parseDouble throw on the main thread, and
				// nothing here catches it.
				if (!TextUtils.isEmpty(shopDetailBean.getCoorlat())){
					latitude = Double.parseDouble(shopDetailBean.getCoorlat());
				}

				if (!TextUtils.isEmpty(shopDetailBean.getCoorlng())){
					longitude = Double.parseDouble(shopDetailBean.getCoorlng());
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.btn_1:// 网址
			// The tag is null until addData has run, so a tap made before the data arrives is
			// ignored.
			if (v.getTag() != null) {
				String web = String.valueOf(v.getTag());
				if (!TextUtils.isEmpty(web)) {
					intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					if (web.startsWith("http://") || web.startsWith("https://")) {
						intent.setData(Uri.parse(web));
					} else if (web.startsWith("www.")) {
						intent.setData(Uri.parse("http://" + web));
					}
					// 无法识别的网址不打开
					if (intent.getData() != null) {
						startActivity(intent);
					}
				}
			}
			break;
		case R.id.btn_2:
			if (v.getTag() != null) {
				String mobile = String.valueOf(v.getTag());
				if (!TextUtils.isEmpty(mobile)) {
					intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + mobile));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
			break;
		case R.id.btn_3:// 显示商户积分
			if (v.getTag() != null) {
				intent = new Intent(ShopDetailActivity.this, ShopStarActivity.class);
				// Sends the id read again from the launching intent, not the id field, together
				// with the score string taken from the tag.
				intent.putExtra("id", getIntent().getStringExtra("id"));
				intent.putExtra("score", String.valueOf(v.getTag()));
				startActivity(intent);
			}
			break;
		case R.id.relative_1:// 地址
			// Hands the bean's fields to ShopContactActivity in a "data" bundle under the keys its
			// init reads, including the raw coordinate strings, which it parses itself.
			if (shopDetailBean != null) {
				intent = new Intent(ShopDetailActivity.this, ShopContactActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("address", shopDetailBean.getAddress());
				bundle.putString("company", shopDetailBean.getCompany());
				bundle.putString("contactor", shopDetailBean.getContact());
				bundle.putString("phone", shopDetailBean.getTel());
				bundle.putString("tel", shopDetailBean.getMobile());
				bundle.putString("web", shopDetailBean.getWebsite());
				bundle.putString("Coorlat",shopDetailBean.getCoorlat());
				bundle.putString("Coorlng",shopDetailBean.getCoorlng());
				intent.putExtra("data", bundle);
				startActivity(intent);
			}
			break;
		case R.id.relative_2:// 简介
			// Opens even before any data has loaded; the content extra is added only when the bean
			// has a non-empty abstract.
			intent = new Intent(ShopDetailActivity.this, SingleWebActivity.class);
			intent.putExtra("title", "简介");
			if (shopDetailBean != null && !TextUtils.isEmpty(shopDetailBean.getAbstracts())) {
				intent.putExtra("content", shopDetailBean.getAbstracts());
			}
			startActivity(intent);

			break;
		case R.id.relative_3:// 产品
			if (!TextUtils.isEmpty(id)) {
				intent = new Intent(ShopDetailActivity.this, ProductListActivity.class);
				// Integer.valueOf throws NumberFormatException if id is not a whole number; the
				// same holds for the purchase list branch below.
				intent.putExtra("id", Integer.valueOf(id));
				intent.putExtra("type", ProductListActivity.TYPE_SHOPDETAIL);
				startActivity(intent);
			}

			break;
		case R.id.relative_4:// 配采
			if (!TextUtils.isEmpty(id)) {
				intent = new Intent(ShopDetailActivity.this, QiuGouListActivity.class);
				intent.putExtra("id", Integer.valueOf(id));
				intent.putExtra("type", QiuGouListActivity.TYPE_SHOPDETAIL);
				startActivity(intent);
			}

			break;
		}
	}

	/**
	 * 百度地图经纬度-高德(腾讯)地图经纬度
	 */
	public void bd_decrypt(double bd_lat, double bd_lon) {
		double x = bd_lon - 0.0065, y = bd_lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI);
		gg_lon = z * Math.cos(theta);
		gg_lat = z * Math.sin(theta);
	}

	public void installDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ShopDetailActivity.this);
		builder.setTitle("提示");
		builder.setMessage("你没有安装高德地图,是否安装?");
		// 安装
		builder.setPositiveButton("安装", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse("http://mapdownload.autonavi.com/mobileapk/amap_android.apk");
				intent.setData(content_url);
				startActivity(intent);
			}
		});
		// 取消
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	/**
	 * Created with the no-argument constructor while the activity is being built on the main
	 * thread, so it is bound to the main looper and addData touches views only there.
	 */
	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADDDATA_SHOPDETAIL:// 设置商户详情数据
				addData(0);
				break;
			}
		};
	};

	class DataRunnable implements Runnable {
		private int sleep = 0;

		/**
		 * kind picks the request in run, and delay is a pause in milliseconds applied before that
		 * request.
		 */
		public DataRunnable(int kind, int delay) {
			type = kind;
			sleep = delay;
		}

		private int type;

		@Override
		public void run() {
			// Looper.prepare lets this background thread own a looper; Looper.loop at the end
			// runs until the quit posted before it.
			Looper.prepare();
			// A delay of 0 or less skips the pause; an interrupt during the sleep is only printed,
			// and the request still goes ahead.
			if (sleep > 0) {
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// 显示进度框
			pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);
			switch (type) {
			case 0:// 获取商户详情
				// An empty response or a null parse result sends no data message, so the views
				// keep their layout content, while the progress dismiss below is still sent.
				String tempString = getDateFromHttp.obtainData(url_shopdetail, 10000, true);
				if (!TextUtils.isEmpty(tempString)) {
					// The field is assigned before the message is sent, so addData sees the new
					// bean when the handler runs it.
					shopDetailBean = ParseData.parseShopDetail(tempString);
					if (shopDetailBean != null) {
						dataHandler.sendEmptyMessage(MSG_ADDDATA_SHOPDETAIL);
					}
				}
				break;
			}
			// 关闭进度框
			pgHandler.sendEmptyMessage(MSG_PROGRESS_DISMISS);
			// Ends the loop, and the thread, once a Toast shown from here has had its 3.5 s.
			new Handler().postDelayed(Looper.myLooper()::quit, 4000);
			Looper.loop();
		}
	}

}
