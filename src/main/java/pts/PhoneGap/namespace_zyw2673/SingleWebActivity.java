/*
 * Shows a screen with a back button, a title from the launching Intent's "title" extra, and HTML
 * from its "content" extra rendered in a WebView. onCreate inflates the layout and calls init,
 * which binds the views and configures the WebView before addData loads the content, so those
 * settings apply to that load.
 */
package pts.PhoneGap.namespace_zyw2673;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 单个网页内容页面:标题由"title"传入,HTML内容由"content"传入(如企业简介)
 *
 */
public class SingleWebActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_left;

	private TextView tv_top_title;

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_web);
		init();
	}

	@Override
	public void init() {

		iv_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_top_title = (TextView) findViewById(R.id.tv_title);
		webView = (WebView) findViewById(R.id.webview);

		iv_left.setOnClickListener(this);

		iv_left.setImageDrawable(getResources().getDrawable(
				R.drawable.back_button));

		tv_top_title.setText(getIntent().getStringExtra("title"));

		WebSettings webSettings = webView.getSettings();
		// JavaScript is enabled so scripts inside the supplied HTML run, and SINGLE_COLUMN lays
		// the page out in one column the width of the view.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// addData ignores its argument, so any value gives the same result.
		addData(0);
	}

	/**
	 * 显示传入的HTML内容,没有内容时网页为空
	 */
	@Override
	public void addData(int type) {
		String content = getIntent().getStringExtra("content");
		if (!TextUtils.isEmpty(content)) {
			webView.loadDataWithBaseURL("", content, "text/html", "utf-8", "");
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_title_left:
			// The back button only closes this screen and returns no result.
			finish();
			break;
		default:
			break;
		}
	}

}
