/*
 * Shows one buy request, chosen by the "id" string extra. init appends that id to the
 * "indexbuy.php" URL and starts a DataRunnable worker thread, which fetches the reply and parses
 * it into qiuGouDetailBean. Only a non-null bean triggers MSG_ADDATA. dataHandler then calls
 * addData(0) on the main thread to fill the title, time, HTML body and phone number. Tapping the
 * phone row opens the dialer with the shown number.
 */
package pts.PhoneGap.namespace_zyw2673;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pts.PhoneGap.namespace_zyw2673.control.GetDateFromHttp;
import pts.PhoneGap.namespace_zyw2673.control.ParseData;
import pts.PhoneGap.namespace_zyw2673.data.InterfaceValues;
import pts.PhoneGap.namespace_zyw2673.data.QiuGouDetailBean;

/**
 * 
 * @方法功能说明：求购详细界面
 */
public class QiuGouDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private GetDateFromHttp getDateFromHttp;

	private ImageView iv_left;
	private TextView tv_title;
	private TextView tv_qg_title;
	private TextView tv_qg_time;
	private WebView webView;
	private TextView tv_tel;
	private LinearLayout linear_phone;

	private String id;
	private QiuGouDetailBean qiuGouDetailBean;
	private String url_qg_1;
	private String url_qg;

	/** 添加数据的消息 */
	private static final int MSG_ADDATA = 1;
	/**
	 * Created on the main thread while the activity is constructed, so addData runs where the
	 * views can be changed.
	 */
	private Handler dataHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADDATA:
				addData(0);
				break;			
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiugou_detail);
		init();
	}

	@Override
	public void init() {
		getDateFromHttp = new GetDateFromHttp(this);
		url_qg_1 = InterfaceValues.createURL("indexbuy.php");

		// With no extra, id is null and the URL built below ends with the text "null".
		id = getIntent().getStringExtra("id");

		iv_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_qg_title = (TextView) findViewById(R.id.tv_1);
		tv_qg_time = (TextView) findViewById(R.id.tv_2);
		webView = (WebView) findViewById(R.id.webview);
		tv_tel = (TextView) findViewById(R.id.tv_phone);
		linear_phone = (LinearLayout) findViewById(R.id.linear_phone);

		WebSettings webSettings = webView.getSettings();
		// JavaScript is enabled for the HTML body, and SINGLE_COLUMN makes it wrap to the
		// WebView's width.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		iv_left.setOnClickListener(this);
		linear_phone.setOnClickListener(this);

		// 设置顶部显示
		iv_left.setImageDrawable(getResources().getDrawable(
				R.drawable.back_button));
		tv_title.setText(getResources().getString(
				R.string.activity_qiugou_detail_title));

		// For id "57" the request URL is the base URL followed by "&d=57".
		url_qg = url_qg_1 + "&d=" + id;

		new Thread(new DataRunnable(0, 150)).start();
	}

	@Override
	public void addData(int type) {
		switch (type) {
		case 0:
			tv_qg_title.setText(qiuGouDetailBean.getTitle());
			tv_qg_time.setText(qiuGouDetailBean.getAddTime());
			// The HTML string is rendered as UTF-8 text/html with empty base and history URLs.
			webView.loadDataWithBaseURL("", qiuGouDetailBean.getContent(), "text/html", "utf-8", "");
			tv_tel.setText(qiuGouDetailBean.getTel());
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.linear_phone:
			// The trimmed text is used only for the emptiness check; the dial URI is built from
			// the untrimmed text.
			if (!TextUtils.isEmpty(tv_tel.getText().toString().trim())) {
				Intent intent = new Intent();
				// ACTION_DIAL opens the dialer with the number filled in, and the user still has
				// to place the call.
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + tv_tel.getText().toString()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			break;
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
		private int sleep = 0;

		public DataRunnable(int type, int sleep) {
			this.type = type;
			this.sleep = sleep;
		}

		@Override
		public void run() {
			// The thread needs a Looper because a Handler is created on it at the end of run, and
			// the thread is kept looping until that Handler posts quit.
			Looper.prepare();

			if (sleep > 0) {
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}

			pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);

			String result = null;
			switch (type) {
			case 0:
				// 获取求购详情数据
				result = getDateFromHttp.obtainData(url_qg,
						10000, true);
				// An empty reply or a null parse result sends no message, so the views keep their
				// layout defaults.
				if (!TextUtils.isEmpty(result)) {
					qiuGouDetailBean = ParseData.parseQiuGouDetail(result);
					if (qiuGouDetailBean != null) {
						dataHandler.sendEmptyMessage(MSG_ADDATA);
					}
				}
				break;	
			}	

			// Sent on every path, so the progress message pair is completed even when the fetch
			// fails.
			pgHandler.sendEmptyMessage(MSG_PROGRESS_DISMISS);

			// Ends the loop, and the thread, once a Toast shown from here has had its 3.5 s.
			new Handler().postDelayed(Looper.myLooper()::quit, 4000);
			Looper.loop();
		}
	}
}
