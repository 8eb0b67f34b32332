/*
 * Shows a shop's contact details passed in by the caller and turns taps into a phone dial, a web
 * page or a route in an external map app. onCreate calls init, which binds the views, reads the
 * "data" bundle into string fields and then calls addData to copy the non-empty values into the
 * TextViews and parse the coordinates. onClick then works from those fields and views. For the
 * address row and the map image, bd_decrypt first converts the coordinates into gg_lat and gg_lon,
 * and the route URI is built from those. If the map package is not installed, installDialog is
 * shown instead.
 */
package pts.PhoneGap.namespace_zyw2673;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pts.PhoneGap.namespace_zyw2673.control.CheckApkIsInstall;
import pts.PhoneGap.namespace_zyw2673.control.ToastUtil;

/**
 * 商铺详情-联系方式
 *
 */
public class ShopContactActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_left;
	private TextView tv_top_title;
	private ImageView iv_location;
	private LinearLayout linear_name;
	private LinearLayout linear_phone;
	private LinearLayout linear_tel;
	private LinearLayout linear_web;
	private LinearLayout linear_addr;
	private TextView tv_name;
	private TextView tv_contactor;
	private TextView tv_phone;
	private TextView tv_tel;
	private TextView tv_web;
	private TextView tv_add;
	private DisplayMetrics displayMetrics;
	// 商户详情地址
	private String address;
	/**
	 * Both stay 0.0 when the bundle has no coordinate, and onClick treats 0.0 in either one as
	 * having no usable location.
	 */
	private double longitude = 0.0;
	private double latitude = 0.0;
	/**
	 * These are set only by bd_decrypt and are read right after it, when the route URI is built.
	 */
	private double gg_lat;
	private double gg_lon;
	// 高德导航URI格式:androidamap://route?sourceApplication=applicationName&
	// slat=39.92848272&slon=116.39560823&sname=A&
	// dlat=39.98848272&dlon=116.47560823&dname=B&dev=0&m=0&t=1&showType=1
	private CheckApkIsInstall checkApkIsInstall;
	private String company;
	private String contactor;
	private String phone;
	private String tel;
	private String website;
	private String Coorlat;
	private String Coorlng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_contact);
		init();
	}

	@Override
	public void init() {
		displayMetrics = getResources().getDisplayMetrics();
		checkApkIsInstall = new CheckApkIsInstall(ShopContactActivity.this);
		iv_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_top_title = (TextView) findViewById(R.id.tv_title);
		iv_location = (ImageView) findViewById(R.id.iv_1);
		linear_name = (LinearLayout) findViewById(R.id.linear_1);
		linear_phone = (LinearLayout) findViewById(R.id.linear_3);
		linear_tel = (LinearLayout) findViewById(R.id.linear_4);
		linear_web = (LinearLayout) findViewById(R.id.linear_5);
		linear_addr = (LinearLayout) findViewById(R.id.linear_6);
		tv_name = (TextView) findViewById(R.id.tv_1);
		tv_contactor = (TextView) findViewById(R.id.tv_2);
		tv_phone = (TextView) findViewById(R.id.tv_3);
		tv_tel = (TextView) findViewById(R.id.tv_4);
		tv_web = (TextView) findViewById(R.id.tv_5);
		tv_add = (TextView) findViewById(R.id.tv_6);
		// Keeps the map image at 214/640 of the screen width; with integer math a 720 px wide
		// screen gives 720*214/640 = 240 px.
		iv_location.getLayoutParams().height = displayMetrics.widthPixels * 214 / 640;
		iv_left.setOnClickListener(this);
		iv_left.setImageDrawable(getResources().getDrawable(R.drawable.back_button));
		tv_top_title.setText(getResources().getString(R.string.activity_contactus_title));
		iv_location.setOnClickListener(this);
		linear_tel.setOnClickListener(this);
		linear_phone.setOnClickListener(this);
		linear_web.setOnClickListener(this);
		linear_addr.setOnClickListener(this);

		// getBundleExtra returns null when the caller sent no "data" bundle, and the next line
		// would then throw, so callers must pass it; ShopDetailActivity builds it under these same
		// keys.
		Bundle bundle = getIntent().getBundleExtra("data");
		address = bundle.getString("address");
		company = bundle.getString("company");
		contactor = bundle.getString("contactor");
		phone = bundle.getString("phone");
		tel = bundle.getString("tel");
		website = bundle.getString("web");
		Coorlat = bundle.getString("Coorlat");
		Coorlng = bundle.getString("Coorlng");
		addData(0);
	}

	@Override
	public void addData(int type) {
		if (!TextUtils.isEmpty(address)) {
			tv_add.setText(address);
		}
		if (!TextUtils.isEmpty(company)) {
			tv_name.setText(company);
		}
		if (!TextUtils.isEmpty(contactor)) {
			tv_contactor.setText(contactor);
		}

		if (!TextUtils.isEmpty(tel)) {
			tv_tel.setText(tel);
		}
		if (!TextUtils.isEmpty(phone)) {
			tv_phone.setText(phone);
		}
		if (!TextUtils.isEmpty(website)) {
			tv_web.setText(website);
		}

		if (!TextUtils.isEmpty(Coorlat)){
			latitude = Double.parseDouble(Coorlat);
		}

		if (!TextUtils.isEmpty(Coorlng)){
			longitude = Double.parseDouble(Coorlng);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The map image and the address row share one action; with an empty address a tap does
		// nothing and shows no message.
		case R.id.iv_1:
		case R.id.linear_6:
			if (!TextUtils.isEmpty(address)) {
				// For example, Coorlat "31.2" with Coorlng empty leaves longitude at 0.0, so the
				// toast is shown instead of starting navigation.
				if (longitude != 0.0&& latitude != 0.0) {
					if (checkApkIsInstall.isApkInstalled("com.autonavi.minimap")) {
						// Must run before the URI is built, because it is the only thing that
						// fills gg_lat and gg_lon.
						bd_decrypt(latitude, longitude);
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						// The start point is left blank and named by a fixed label; the address
						// goes through Uri.encode so spaces or '&' in it cannot split the query.
						String uri = "androidamap://route?sourceApplication=" + getResources().getString(R.string.app_name)
								 + "&slat=" + "&slon=" + "&sname=我的位置" + "&dlat="+gg_lat
								+ "&dlon="+gg_lon
								+ "&dname=" + Uri.encode(address) + "&dev=0&m=0&t=2&showType=1";
						intent.setData(Uri.parse(uri));
						intent.setPackage("com.autonavi.minimap");
						startActivity(intent);
					} else {
						installDialog();
					}

				} else {
					ToastUtil.showToast("地理位置有误，无法启动导航!", ShopContactActivity.this);
				}
			}
			break;
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.linear_3:// 电话
			// Dials the text the TextView shows rather than the field, so it relies on addData
			// having copied the number in during init.
			if (!TextUtils.isEmpty(tv_phone.getText().toString())) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + tv_phone.getText().toString()));
				startActivity(intent);
			}
			break;
		case R.id.linear_4:// 电话
			if (!TextUtils.isEmpty(tv_tel.getText().toString())) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + tv_tel.getText().toString()));
				startActivity(intent);
			}
			break;
		case R.id.linear_5:// 网址
			if (!TextUtils.isEmpty(tv_web.getText().toString())) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				if (tv_web.getText().toString().trim().startsWith("http://")
						|| tv_web.getText().toString().trim().startsWith("https://")) {
					intent.setData(Uri.parse(tv_web.getText().toString()));
				} else if (tv_web.getText().toString().trim().startsWith("www.")) {
					intent.setData(Uri.parse("http://" + tv_web.getText().toString()));
				}

				// 无法识别的网址不打开
				if (intent.getData() != null) {
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 百度地图经纬度-高德(腾讯)地图经纬度
	 */
	public void bd_decrypt(double bd_lat,double bd_lon)
	{
		
	    // The result is written into gg_lat and gg_lon instead of being returned, so a caller
	    // reads those fields right after calling this.
	    double x=bd_lon-0.0065,y=bd_lat-0.006;
	    double z=Math.sqrt(x*x+y*y)-0.00002*Math.sin(y*Math.PI*3000.0/180.0);
	    double theta=Math.atan2(y, x)-0.000003*Math.cos(x*Math.PI*3000.0/180.0);
	    gg_lon=z*Math.cos(theta);
	    gg_lat=z*Math.sin(theta);
	}
	
	/**
	 * Shown when the map package is missing. The positive button closes the dialog and opens a
	 * fixed download link with ACTION_VIEW; the negative button only closes it.
	 */
	public void installDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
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

}
