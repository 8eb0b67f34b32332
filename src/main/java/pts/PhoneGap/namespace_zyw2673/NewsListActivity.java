/*
 * Shows a paged grid of news items for one category taken from the launching Intent, loading each
 * page over HTTP on a fresh worker thread. Each DataRunnable fetches the URL held in url_newslist,
 * parses it into the shared newsListBean field, and posts a message to dataHandler. On the main
 * thread, handleMessage then calls addData to replace or extend the adapter and closes the
 * pull-to-refresh header or footer. Pulling down resets page to 0 and reloads; pulling up advances
 * page while it stays below page_count minus one. url_newslist and page must be set before a
 * thread starts, since the runnable reads the URL when it runs.
 */
package pts.PhoneGap.namespace_zyw2673;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import pts.PhoneGap.namespace_zyw2673.adapter.NewsListAdapter;
import pts.PhoneGap.namespace_zyw2673.control.GetDateFromHttp;
import pts.PhoneGap.namespace_zyw2673.control.ParseData;
import pts.PhoneGap.namespace_zyw2673.data.InterfaceValues;
import pts.PhoneGap.namespace_zyw2673.data.NewsItemBean;
import pts.PhoneGap.namespace_zyw2673.data.NewsListBean;
import pts.PhoneGap.namespace_zyw2673.widget.PullToRefreshView;


public class NewsListActivity extends BaseActivity implements View.OnClickListener,

		AdapterView.OnItemClickListener,PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener{
	/**
	 * Message codes for dataHandler; the values only need to differ from one another.
	 */
	private static final int MSG_ADDDATA_LIST = 0x01;
	private static final int MSG_ADDMORE_LIST = 0x02;
	private static final int MSG_ADDDATA_FAIL = 0x05;


    private static final int MSG_FOOTER_CANCEL = 0x03;

    private static final int MSG_HEADER_CANCEL = 0x04;

	private GridView gridView;
	
	private TextView tv_tips,tv_title;

	private ImageView iv_left;


    private NewsListAdapter newsListAdapter;
    /**
     * Page limit read from the list's total; -1 until the first page arrives, which keeps
     * onFooterRefresh from advancing before then.
     */
    private int page_count = -1;
    /**
     * Zero-based index of the last page loaded; set on the UI thread and lowered by DataRunnable
     * when a load-more fails.
     */
    private int page = 0;
    private PullToRefreshView refreshView;
	private GetDateFromHttp getDateFromHttp;
	/**
	 * Result of the latest fetch, written by a worker thread and read by addData on the UI thread
	 * once the message posted for it runs.
	 */
	private NewsListBean newsListBean;
	private String url_newslist, url_newslist_1;

	private String id,title;

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views; workers reach the UI only through it.
	 */
	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADDDATA_LIST:
				addData(0);
				break;
			case MSG_ADDMORE_LIST:
				addData(1);
				break;
			case MSG_FOOTER_CANCEL:
				refreshView.onFooterRefreshComplete();
				break;
			case MSG_HEADER_CANCEL:
				refreshView.onHeaderRefreshComplete();
				break;
			case MSG_ADDDATA_FAIL:
				// Shows the tip on failure; any list already in the grid stays in place.
				tv_tips.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_list);
		init();
	}

	@Override
	public void init() {
		getDateFromHttp = new GetDateFromHttp(this);
		// Base list URL asking for 10 items; page and category are appended as p and t for each
		// request.
		url_newslist_1 = InterfaceValues.createURL("indexarticlec.php") + "&n=10";
        try {
            // A missing extra gives 0, so the category becomes "0"; id is sent as t in every list
            // URL.
            id=String.valueOf(getIntent().getIntExtra("id", 0));
        } catch (Exception e) {
            e.printStackTrace();
            id=null;
        }
		title=getIntent().getStringExtra("title");
		iv_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		gridView = (GridView) findViewById(R.id.gridview);
		refreshView = (PullToRefreshView) findViewById(R.id.refreshview);

		iv_left.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		// Image loading pauses only while the grid flings, not during ordinary scrolling.
		gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

        iv_left.setImageDrawable(getResources().getDrawable(R.drawable.back_button));
        if(!TextUtils.isEmpty(title)){
            tv_title.setText(title);
        }else{
            tv_title.setText(getResources().getString(
                    R.string.activity_news_list_title));
        }

		// First request asks for page 0; for example id 5 gives the base plus "&p=0&t=5".
		url_newslist = url_newslist_1 +"&p="+page+"&t="+ id;

		// Initial load is type 0, which replaces the list, and waits 150 ms in the worker before
		// fetching.
		new Thread(new DataRunnable(0, 150))
				.start();
	}

	@Override
	public void addData(int type) {
		switch (type) {
		case 0:
			// The tip hides only when the parsed list holds at least one item.
			if(newsListBean!=null&&newsListBean.getList()!=null&&newsListBean.getList().size()>0){
				tv_tips.setVisibility(View.GONE);
			}else{
				tv_tips.setVisibility(View.VISIBLE);
			}
            // The total becomes the page limit: "3" lets pages 0, 1 and 2 load, and an empty total
            // allows page 0 only.
            if(!TextUtils.isEmpty(newsListBean.getTotal())){
                page_count=Integer.valueOf(newsListBean.getTotal());
            }else{
                page_count=1;
            }
			// The first load creates and attaches the adapter; later refreshes hand it the new
			// page-0 list through updata.
			if(newsListAdapter==null){
                newsListAdapter = new NewsListAdapter(this,
                        newsListBean.getList());
                gridView.setAdapter(newsListAdapter);
            }else{
                newsListAdapter.updata(newsListBean.getList());
            }
			break;
		case 1:
            // Appends the next page's items; if no adapter exists yet, the page is dropped.
            if(newsListAdapter!=null){
                newsListAdapter.addMore(newsListBean.getList());
            }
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

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index,
			long id) {
		NewsItemBean newsItemBean = (NewsItemBean) adapterView
				.getItemAtPosition(index);
		Intent intent = new Intent(this, NewsDetailActivity.class);
		// Passes the item's own id to the detail screen, not the row id parameter of this method.
		intent.putExtra("id", newsItemBean.getId());
		startActivity(intent);
	}

	/**
	 * Worker for one fetch: type 0 loads and replaces the list, type 1 loads and appends; sleep is
	 * a delay in milliseconds before the request.
	 */
	class DataRunnable implements Runnable {

		private int type;
		private int sleep = 0;

		public DataRunnable(int type, int sleep) {
			this.type = type;
			this.sleep = sleep;
		}

		@Override
		public void run() {

			// Looper.prepare and Looper.loop give this thread a message loop; loop() returns at
			// the quit posted before it.
			Looper.prepare();

			if (sleep > 0) {
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

            // show progress
            pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);

			String content = "";
			switch (type) {
			case 0:
				content = getDateFromHttp.obtainData(url_newslist, 10000, true);
				if (!TextUtils.isEmpty(content)) {
					// The field is replaced before the message is sent, so addData reads this
					// fetch's result.
					newsListBean = ParseData.parseNewsList(content);
					if(newsListBean!=null){
						dataHandler.sendEmptyMessage(MSG_ADDDATA_LIST);
					}else{
						dataHandler.sendEmptyMessage(MSG_ADDDATA_FAIL);
					}
				}else{
					dataHandler.sendEmptyMessage(MSG_ADDDATA_FAIL);
				}
				// Sent on every type 0 path so the header spinner closes even after a failed fetch
				// or parse.
				dataHandler.sendEmptyMessage(MSG_HEADER_CANCEL);
				break;
                case 1:
                    content = getDateFromHttp.obtainData(url_newslist, 10000, true);
                    if (!TextUtils.isEmpty(content)) {
                        newsListBean = ParseData.parseNewsList(content);
                        if(newsListBean!=null){
                            dataHandler.sendEmptyMessage(MSG_ADDMORE_LIST);
                        }else{
                            // A failed parse rolls page back so the index matches what the grid
                            // actually holds.
                            page--;
                        }
                    }else{
                        // An empty response, like a failed parse, rolls page back so the same page
                        // is asked for again on the next pull-up.
                        page--;
                    }
                    // Closes the footer on every type 1 path, success or not.
                    dataHandler.sendEmptyMessage(MSG_FOOTER_CANCEL);
			default:
				break;

			}

            // hide progress
            pgHandler.sendEmptyMessage(MSG_PROGRESS_DISMISS);
			// Ends the loop, and the thread, once a Toast shown from here has had its 3.5 s.
			new Handler().postDelayed(Looper.myLooper()::quit, 4000);
			Looper.loop();

		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
        // Loading more needs a non-empty list and a further page; otherwise the footer just
        // closes. With page_count 3 and page 2, 2 < 2 fails and no request is made.
        if(newsListAdapter!=null&&newsListAdapter.getCount()>0){
            if(page < (page_count - 1)){
                page++;
                url_newslist = url_newslist_1 +"&p="+page+"&t="+ id;
                new Thread(new DataRunnable(1, 0)).start();
            }else{
                dataHandler.sendEmptyMessage(MSG_FOOTER_CANCEL);
            }
        }else{
            dataHandler.sendEmptyMessage(MSG_FOOTER_CANCEL);
        }
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
        // Reset before building the URL so a refresh always fetches page 0, which addData(0) puts
        // in place of the current list.
        page = 0;
        url_newslist = url_newslist_1 +"&p="+page+"&t="+ id;
        new Thread(new DataRunnable(0, 0)).start();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only an adapter created by a successful load is released.
        if(newsListAdapter!=null){
            newsListAdapter.release();
        }
    }

}
