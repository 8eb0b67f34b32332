/*
 * Shows one news article, whose id arrives in the "id" intent extra: a top image, its title, time
 * and HTML body. init sets up the views and WebView and starts a DataRunnable thread. That thread
 * fetches and parses the article into newsDetailBean and signals dataHandler, whose addData fills
 * the views on the main thread. The right title button opens NewsCommentActivity for the same
 * article.
 */
package pts.PhoneGap.namespace_zyw2673;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import pts.PhoneGap.namespace_zyw2673.control.GetDateFromHttp;
import pts.PhoneGap.namespace_zyw2673.control.ParseData;
import pts.PhoneGap.namespace_zyw2673.data.InterfaceValues;
import pts.PhoneGap.namespace_zyw2673.data.NewsDetailBean;

public class NewsDetailActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageView iv_left, iv_right, iv_news;
    private TextView tv_top_title, tv_time, tv_news_title;
    private WebView webView;
    private GetDateFromHttp getDateFromHttp;
    /**
     * Written by the worker thread and read on the main thread; it stays null until a parse
     * succeeds, so the comment button does nothing before then.
     */
    private NewsDetailBean newsDetailBean;
    private ImageLoader imageLoader;

    private String id;
    private String url_newsdetail, url_newsdetail_1;
    private static final int MSG_ADDATA_DETAIL = 1;

    private Handler dataHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ADDATA_DETAIL:
                    addData(0);
                    break;

                default:
                    break;
            }
        }

    };
    private DisplayMetrics displayMetrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        init();
    }

    @Override
    public void init() {
        getDateFromHttp = new GetDateFromHttp(this);
        imageLoader = ImageLoader.getInstance();
        displayMetrics = getResources().getDisplayMetrics();

        url_newsdetail_1 = InterfaceValues.createURL("indexarticlec.php");

        iv_left = (ImageView) findViewById(R.id.iv_title_left);
        iv_right = (ImageView) findViewById(R.id.iv_title_right);
        iv_news = (ImageView) findViewById(R.id.iv_1);
        tv_top_title = (TextView) findViewById(R.id.tv_title);
        tv_news_title = (TextView) findViewById(R.id.tv_1);
        tv_time = (TextView) findViewById(R.id.tv_2);
        webView = (WebView) findViewById(R.id.webview);

        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled so scripts in the article HTML run, and they may open windows
        // without a user gesture.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置默认文字大小
        webSettings.setDefaultFontSize(17);
        // 自适应屏幕-文字
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置WebSettings.setLayoutAlgorithm为SINGLE_COLUMN
        iv_left.setImageDrawable(getResources().getDrawable(
                R.drawable.back_button));
        iv_right.setImageDrawable(getResources().getDrawable(
                R.drawable.comment_button));
        tv_top_title.setText(getResources().getText(
                R.string.activity_news_detail_title));


        // Keeps the image at a 640:458 ratio of screen width: on a 1080-pixel-wide screen, 1080 *
        // 458 / 640 = 772 pixels (integer division drops .875).
        iv_news.getLayoutParams().height = displayMetrics.widthPixels * 458 / 640;

        // A missing extra gives null and an exception gives ""; either one skips the request and
        // leaves the page empty.
        try {
            id = getIntent().getStringExtra("id");
        } catch (Exception e) {
            id = "";
        }

        if (!TextUtils.isEmpty(id)) {
            url_newsdetail = url_newsdetail_1 + "&d=" + id;
            // Type 0 loads the article after a 150 ms delay.
            new Thread(new DataRunnable(0, 150)).start();
        }

    }

    @Override
    public void addData(int index) {
        switch (index) {
            case 0:
                // A thumbnail path ending in images/no-aic.jpg counts as no image, and the view is
                // hidden so it takes no space.
                if (!TextUtils.isEmpty(newsDetailBean.getThumbnail()) && !newsDetailBean.getThumbnail().endsWith("images/no-aic.jpg")) {
                    imageLoader.displayImage(newsDetailBean.getThumbnail(), iv_news);
                } else {
                    iv_news.setVisibility(View.GONE);
                }
                tv_news_title.setText(newsDetailBean.getTitle());
                tv_time.setText(newsDetailBean.getAddTime());
                // The article body is an HTML string, rendered inline as UTF-8 text/html.
                webView.loadDataWithBaseURL("",
                        newsDetailBean.getContent(), "text/html", "utf-8", "");
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.iv_title_right:
                if (newsDetailBean != null && !TextUtils.isEmpty(newsDetailBean.getId())) {
                    Intent commentIntent = new Intent(this,
                            NewsCommentActivity.class);
                    // Passes the id from the parsed article, not the id from the intent.
                    commentIntent.putExtra("id", newsDetailBean.getId());
                    startActivity(commentIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 多线程
     */
    class DataRunnable implements Runnable {
        private int type;
        /**
         * Delay in milliseconds before the request; 0 or less means none.
         */
        private int sleep = 0;

        public DataRunnable(int type, int sleepTIme) {
            this.type = type;
            this.sleep = sleepTIme;
        }

        @Override
        public void run() {
            // Gives this worker thread a Looper so the Handler created below can post to it.
            Looper.prepare();
            if (sleep > 0) {
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // 998: 显示进度框
            pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);
            switch (type) {
                case 0:
                    String content = getDateFromHttp.obtainData(url_newsdetail, 10000, true);
                    // An empty reply or a failed parse leaves the page empty, with no message.
                    if (!TextUtils.isEmpty(content)) {
                        newsDetailBean = ParseData.parseNewsDetail(content);
                        if (newsDetailBean != null) {
                            dataHandler.sendEmptyMessage(MSG_ADDATA_DETAIL);
                        }
                    }
                    break;

                default:
                    break;
            }
            // 999: 关闭进度框
            pgHandler.sendEmptyMessage(MSG_PROGRESS_DISMISS);
            // Ends the loop, and the thread, once a Toast shown from here has had its 3.5 s.
            new Handler().postDelayed(Looper.myLooper()::quit, 4000);
            // Blocks until the quit posted above runs, after 4000 ms, and then the thread ends.
            Looper.loop();
        }

    }
}
