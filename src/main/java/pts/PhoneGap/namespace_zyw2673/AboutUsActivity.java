/*
 * Shows the about-us page. init wires the title bar, enables JavaScript in the WebView and starts
 * a DataRunnable on a new thread. That thread fetches the indexpage.php URL, parses it into
 * aboutUsBean and posts MSG_ADDATA_ABOUTUS to dataHandler. dataHandler then loads the bean's
 * content into the WebView as HTML. BaseActivity's progress dialog is shown and dismissed around
 * the fetch through pgHandler messages.
 */
package pts.PhoneGap.namespace_zyw2673;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import pts.PhoneGap.namespace_zyw2673.control.GetDateFromHttp;
import pts.PhoneGap.namespace_zyw2673.control.ParseData;
import pts.PhoneGap.namespace_zyw2673.data.AboutUsBean;
import pts.PhoneGap.namespace_zyw2673.data.InterfaceValues;

/**
 * 关于我们
 *
 */
public class AboutUsActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_left;

	private TextView tv_top_title;

	private WebView webView;
	private GetDateFromHttp getDateFromHttp;

	private String url_aboutus;

	private static final int MSG_ADDATA_ABOUTUS = 0X001;

	private AboutUsBean aboutUsBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		init();
	}

	@Override
	public void init() {
		
		getDateFromHttp = new GetDateFromHttp(this);
		
		// Built once here and read later by the worker thread, so init must run before the thread
		// starts.
		url_aboutus = InterfaceValues.createURL("indexpage.php")
				+ "";
		
		FindViewById();

		iv_left.setOnClickListener(this);

		iv_left.setImageDrawable(getResources().getDrawable(
				R.drawable.back_button));

		tv_top_title.setText(getResources().getString(
				R.string.activity_aboutus_title));

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// Type 0 selects the about-us fetch, and the 200 ms delay comes before the progress dialog
		// is requested.
		new Thread(new DataRunnable(0, 200)).start();

	}

	private void FindViewById() {

		iv_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_top_title = (TextView) findViewById(R.id.tv_title);
		webView = (WebView) findViewById(R.id.webview);
	}

	@Override
	public void addData(int type) {
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	class DataRunnable implements Runnable {

		private int type;
		private int sleep = 0;

		public DataRunnable(int type, int sleep) {
			this.type = type;
			this.sleep = sleep;
		}

		@Override
		public void run() {

			// Prepares a looper for this worker thread; without it, the new Handler() created at
			// the end of run would throw.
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
				
				// A null or empty reply skips parsing and the message, so the page stays blank,
				// but the dismiss message below is still sent.
				String aboutUSData = getDateFromHttp.obtainData(url_aboutus, 
						10000, true);

				if (!TextUtils.isEmpty(aboutUSData)) {
					// The bean is written here on the worker thread before the message is sent, so
					// the handler sees it when it runs.
					aboutUsBean = ParseData.parseAboutUs(aboutUSData);

					// A null parse result sends nothing, leaving the WebView as it was.
					if (aboutUsBean != null) {
						dataHandler.sendEmptyMessage(MSG_ADDATA_ABOUTUS);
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
	 * Created while the activity is constructed on the main thread, so handleMessage runs there;
	 * it is the only place the WebView is touched.
	 */
	private Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADDATA_ABOUTUS:

				if (aboutUsBean != null) {
					Log.e(AboutUsActivity.class.getSimpleName(), "content-----"
							+ aboutUsBean.getContent());
					
					// The empty base and history URLs mean the HTML is rendered with no page
					// address behind it.
					webView.loadDataWithBaseURL("", 
							aboutUsBean.getContent(), "text/html", "utf-8", "");
				}

				break;
			default:
				break;
			}
		}
	};

}
