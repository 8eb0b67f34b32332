/*
 * Shows contact details. init sizes the location image, wires click listeners and starts a
 * DataRunnable thread. That thread fetches the indexpage.php URL, parses it into contactUsBean and
 * messages dataHandler. On the main thread, dataHandler fills the text views and stores the
 * coordinates in latitude and longitude, which stay 0 until then. Clicks read this shared state:
 * the image and address row convert the coordinates with bd_decrypt and open a route in a map app
 * or offer to install it, the phone rows open the dialer, and the web row opens a browser.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pts.PhoneGap.namespace_zyw2673.control.CheckApkIsInstall;
import pts.PhoneGap.namespace_zyw2673.control.GetDateFromHttp;
import pts.PhoneGap.namespace_zyw2673.control.ParseData;
import pts.PhoneGap.namespace_zyw2673.data.ContactUsBean;
import pts.PhoneGap.namespace_zyw2673.data.InterfaceValues;

/**
 * 联系方式
 *
 */
public class ContactUsActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_left;

	private TextView tv_top_title;

	private GetDateFromHttp getDateFromHttp;
	
	private CheckApkIsInstall checkApkIsInstall;

	private String url_contactus;

	private static final int MSG_ADDDATA_CONTACTUS = 0X001;

	private ContactUsBean contactUsBean;

	private DisplayMetrics displayMetrics;

	private ImageView iv_location;
	private LinearLayout linear_name;
	private LinearLayout linear_tel;
	private LinearLayout linear_phone;
	private LinearLayout linear_web;
	private LinearLayout linear_addr;

	private TextView tv_name;
	private TextView tv_tel;
	private TextView tv_phone;
	private TextView tv_fax;
	private TextView tv_qq;
	private TextView tv_mail;
	private TextView tv_web;
	private TextView tv_add;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactus);
		init();
	}

	@Override
	public void init() {
		
		// Must be set before FindViewById, which sizes iv_location from widthPixels.
		displayMetrics = getResources().getDisplayMetrics();
		
		url_contactus = InterfaceValues.createURL("indexpage.php")
				+ "";
		
		getDateFromHttp = new GetDateFromHttp(this);
		
		checkApkIsInstall = new CheckApkIsInstall(this);
		
		FindViewById();

		iv_left.setOnClickListener(this);

		iv_left.setImageDrawable(getResources().getDrawable(
				R.drawable.back_button));

		tv_top_title.setText(getResources().getString(
				R.string.activity_contactus_title));
		
		iv_location.setOnClickListener(this);
		linear_tel.setOnClickListener(this);
		linear_phone.setOnClickListener(this);
		linear_web.setOnClickListener(this);
		linear_addr.setOnClickListener(this);

		new Thread(new DataRunnable(0, 200)).start();

	}

	private void FindViewById() {

		iv_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_top_title = (TextView) findViewById(R.id.tv_title);
		iv_location = (ImageView) findViewById(R.id.iv_1);

		linear_name = (LinearLayout) findViewById(R.id.linear_1);
		linear_tel = (LinearLayout) findViewById(R.id.linear_2);
		linear_phone = (LinearLayout) findViewById(R.id.linear_3);
		linear_web = (LinearLayout) findViewById(R.id.linear_7);
		linear_addr = (LinearLayout) findViewById(R.id.linear_8);

		tv_name = (TextView) findViewById(R.id.tv_1);
		tv_tel = (TextView) findViewById(R.id.tv_2);
		tv_phone = (TextView) findViewById(R.id.tv_3);
		tv_fax = (TextView) findViewById(R.id.tv_4);
		tv_qq = (TextView) findViewById(R.id.tv_5);
		tv_mail = (TextView) findViewById(R.id.tv_6);
		tv_web = (TextView) findViewById(R.id.tv_7);
		tv_add = (TextView) findViewById(R.id.tv_8);

		// Keeps a 640:214 shape on the screen's width using integer division, e.g. 1080 px wide
		// gives 1080 * 214 / 640 = 361 px high.
		iv_location.getLayoutParams().height = displayMetrics.widthPixels * 214
				/ 640;

	}

	@Override
	public void addData(int type) {
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The location image and the address row share one handler.
		case R.id.iv_1:
		case R.id.linear_8:
			
			// A zero latitude or longitude counts as not loaded, since both start at 0 and change
			// only when the bean has a non-empty value. A click before the data arrives therefore
			// does nothing.
			if (contactUsBean != null &&
					!TextUtils.isEmpty(contactUsBean.getAddress()) &&
					longitude != 0.0 && 
					latitude != 0.0) {
				
				// Without that package installed, the user gets installDialog instead of a route.
				if (checkApkIsInstall.isApkInstalled("com.autonavi.minimap")) {
					
					// Writes gg_lat and gg_lon, which the URI below reads, so this call must come
					// first.
					bd_decrypt(latitude, longitude);
					
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					
					// The start coordinates are left empty and the destination uses the converted
					// coordinates. Uri.encode percent-encodes the address so spaces or Chinese
					// text can't break the query string.
					String url = "androidamap://route?sourceApplication="
							+getResources().getString(R.string.app_name)+
							"&slat=&slon=&sname=我的位置&dlat="
							+ gg_lat + "&dlon=" + gg_lon + "&dname="
							+ Uri.encode(contactUsBean.getAddress())
							+ "&dev=0&m=0&t=2&showType=1";

					intent.setData(Uri.parse(url));
					// Restricts the intent to that one app rather than any viewer of the scheme.
					intent.setPackage("com.autonavi.minimap");
					startActivity(intent);
				} else {
					installDialog();
				}
			}

			break;
		case R.id.linear_2:
			// linear_2 dials tv_tel, which dataHandler fills from getMobile. ACTION_DIAL only
			// opens the dialer with the number and places no call.
			if (!TextUtils.isEmpty(tv_tel.getText().toString())) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + tv_tel.getText().toString()));
				startActivity(intent);
			}

			break;
		case R.id.linear_3:

			// linear_3 dials tv_phone, which dataHandler fills from getTel.
			if (!TextUtils.isEmpty(tv_phone.getText().toString())) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + tv_phone.getText().toString()));
				startActivity(intent);
			}

			break;
		case R.id.linear_7:

			if (!TextUtils.isEmpty(tv_web.getText().toString())) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);

				if (tv_web.getText().toString().trim()
						.startsWith("http://")
						|| tv_web.getText().toString().trim()
								.startsWith("https://")) {
					intent.setData(Uri.parse(tv_web.getText().toString()));
				} else if (tv_web.getText().toString().trim()
						.startsWith("www.")) {
					intent.setData(Uri.parse("http://"
							+ tv_web.getText().toString()));
				}
				startActivity(intent);
			}

			break;
		case R.id.iv_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Outputs of bd_decrypt; they only hold a destination after it has run.
	 */
	private double gg_lon;
	private double gg_lat;

	/**
	 * Subtracts fixed offsets from longitude (0.0065) and latitude (0.006), then adjusts the
	 * radius and angle by small sine and cosine terms before converting back. E.g. input lat 0.006
	 * and lon 0.0065 gives x = y = 0 and z = 0, so gg_lat = gg_lon = 0.
	 */
	public void bd_decrypt(double bd_lat, double bd_lon) {
		double x = bd_lon - 0.0065, y = bd_lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
		gg_lon = z * Math.cos(theta);
		gg_lat = z * Math.sin(theta);
	}
	
	/**
	 * Written only by dataHandler and read only by onClick, both on the main thread.
	 */
	private double longitude = 0;
	private double latitude = 0;

	class DataRunnable implements Runnable {

		private int type;
		private int sleep = 0;

		public DataRunnable(int type, int sleep) {
			this.type = type;
			this.sleep = sleep;
		}

		@Override
		public void run() {

			// Gives this worker thread a looper so the Handler built at the end can be created.
			Looper.prepare();

			if (sleep > 0) {
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);

			switch (type) {

			case 0:
				
				// A null or empty reply skips parsing and leaves every field and coordinate as it
				// was.
				String contactUsData = getDateFromHttp.obtainData(url_contactus, 
						10000, true);

				if (!TextUtils.isEmpty(contactUsData)) {
					contactUsBean = ParseData.parseContactUs(contactUsData);

					if (contactUsBean != null) {
						dataHandler.sendEmptyMessage(MSG_ADDDATA_CONTACTUS);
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
	 * Built with the activity on the main thread, so the view updates below run there.
	 */
	private Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADDDATA_CONTACTUS:

				if (contactUsBean != null) {
					tv_add.setText(contactUsBean.getAddress());
					tv_name.setText(contactUsBean.getCompname());
					tv_tel.setText(contactUsBean.getMobile());
					tv_phone.setText(contactUsBean.getTel());
					tv_fax.setText(contactUsBean.getFax());
					tv_qq.setText(contactUsBean.getQq());
					tv_mail.setText(contactUsBean.getMail());
					tv_web.setText(contactUsBean.getWebsite());
					// An empty value leaves the coordinate at 0; a non-numeric one makes
					// parseDouble throw NumberFormatException, which nothing here catches.
					if (!TextUtils.isEmpty(contactUsBean.getCoorlat())) {
						latitude = Double.parseDouble(contactUsBean
								.getCoorlat());
					}
					if (!TextUtils.isEmpty(contactUsBean.getCoorlng())) {
						longitude = Double.parseDouble(contactUsBean
								.getCoorlng());
					}
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * The positive button opens a fixed download address with ACTION_VIEW; the negative button
	 * only closes the dialog.
	 */
	public void installDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("你没有安装高德地图,是否安装?");
		builder.setPositiveButton("安装", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri
						.parse("http://mapdownload.autonavi.com/mobileapk/amap_android.apk");
				intent.setData(content_url);
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

}
