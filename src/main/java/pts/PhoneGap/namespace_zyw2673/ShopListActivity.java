/*
 * Shows a paged list of shops fetched from the server and opens a detail screen when one is
 * tapped. Each load runs on its own worker thread through DataRunnable, which reads the URL from
 * the shared field url_shoplist, stores the parsed result in the shared field shopListBean, and
 * posts message codes to dataHandler. dataHandler runs on the main thread and calls addData to
 * fill or extend the adapter, then ends the pull-to-refresh animation. A pull on the header
 * reloads page 0 and replaces the list, while a pull on the footer requests the next page and
 * appends it.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import pts.PhoneGap.namespace_zyw2673.adapter.ShopListAdapter;
import pts.PhoneGap.namespace_zyw2673.control.GetDateFromHttp;
import pts.PhoneGap.namespace_zyw2673.control.ParseData;
import pts.PhoneGap.namespace_zyw2673.data.InterfaceValues;
import pts.PhoneGap.namespace_zyw2673.data.ShopItemBean;
import pts.PhoneGap.namespace_zyw2673.data.ShopListBean;
import pts.PhoneGap.namespace_zyw2673.widget.PullToRefreshView;

/**
 * 商家列表
 */
public class ShopListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Codes that worker threads post to dataHandler; they only need to be distinct from each
	 * other.
	 */
	private static final int MSG_ADDDATA = 1;
	private static final int MSG_ADDMORE = 2;
	private static final int MSG_FOOTER_CANCEL = 3;
	private static final int MSG_HEADER_CANCEL = 4;
	private static final int MSG_GETDATA_FAIL = 5;

	private ImageView iv_left;
	private TextView tv_title, tv_tips;
	private PullToRefreshView refreshView;
	private ListView listView;

	private GetDateFromHttp getDateFromHttp;
	private ShopListBean shopListBean;
	private ShopListAdapter shopListAdapter;
	/**
	 * url_shoplist_1 is the base query, and url_shoplist is rebuilt from it with the current page
	 * and id just before each worker thread starts, because the thread reads the field.
	 */
	private String url_shoplist, url_shoplist_1, id = "";
	/**
	 * page is the zero-based index of the last requested page; page_count stays -1 until the first
	 * successful load sets it.
	 */
	private int page = 0, page_count = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_list);
		init();
	}

	@Override
	public void init() {
		getDateFromHttp = new GetDateFromHttp(this);
		url_shoplist_1 = InterfaceValues.createURL("indexmember.php") + "&n=10&ct=1";
		// A missing "id" extra becomes "0", so the query then carries "&t=0".
		id = String.valueOf(getIntent().getIntExtra("id", 0));
		String title = getIntent().getStringExtra("title");

		iv_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		listView = (ListView) findViewById(R.id.listview);
		refreshView = (PullToRefreshView) findViewById(R.id.refreshview);

		iv_left.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true));
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);

		iv_left.setImageDrawable(getResources().getDrawable(
				R.drawable.back_button));
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		} else {
			tv_title.setText(getResources().getString(
					R.string.activity_shop_list_title));
		}

		// With page 0 and id "5", this gives the base URL followed by "&p=0&t=5".
		url_shoplist = url_shoplist_1 + "&p=" + page + "&t=" + id;
		(new Thread(new DataRunnable(0, 150))).start();
	}

	@Override
	public void addData(int type) {
		switch (type) {
		case 0:
			if (shopListBean != null && shopListBean.getList() != null
					&& shopListBean.getList().size() > 0) {
				tv_tips.setVisibility(View.GONE);
			} else {
				tv_tips.setVisibility(View.VISIBLE);
			}

			// The server's total is used as the number of pages, and a missing total counts as one
			// page, so the footer will load nothing more.
			if (!TextUtils.isEmpty(shopListBean.getTotal()))
				page_count = Integer.valueOf(shopListBean.getTotal());
			else
				page_count = 1;

			// The first successful load creates the adapter, and later header refreshes hand the
			// new list to the existing adapter.
			if (shopListAdapter == null) {
				shopListAdapter = new ShopListAdapter(this,
						shopListBean.getList());
				listView.setAdapter(shopListAdapter);
			} else {
				shopListAdapter.updata(shopListBean.getList());
			}

			break;
		case 1:
			// More items are appended only once the adapter exists; without one, the page that was
			// fetched is dropped.
			if (shopListAdapter != null) {
				shopListAdapter.addMore(shopListBean.getList());
			}

			break;
		}
	}

	/**
	 * The Handler is built while the activity is constructed on the main thread, so every view
	 * change posted by the workers runs there, in the order the messages were sent.
	 */
	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADDDATA:
				addData(0);
				break;
			case MSG_ADDMORE:
				addData(1);
				break;
			case MSG_FOOTER_CANCEL:
				refreshView.onFooterRefreshComplete();
				break;
			case MSG_HEADER_CANCEL:
				refreshView.onHeaderRefreshComplete();
				break;
			case MSG_GETDATA_FAIL:
				tv_tips.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// An empty or missing list only stops the footer animation, so another page is never
		// requested after an empty first load.
		if (shopListAdapter != null && shopListAdapter.getCount() > 0) {
			// Given a total of "3", footer pulls request page 1 and then page 2; at page 2 the
			// check 2 < 2 fails, so the footer animation is stopped.
			if (page < page_count - 1) {
				page++;
				url_shoplist = url_shoplist_1 + "&p=" + page + "&t=" + id;
				(new Thread(new DataRunnable(1, 0))).start();
			} else {
				dataHandler.sendEmptyMessage(MSG_FOOTER_CANCEL);
			}
		} else {
			dataHandler.sendEmptyMessage(MSG_FOOTER_CANCEL);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull always restarts at page 0, which discards any paging done so far.
		page = 0;
		url_shoplist = url_shoplist_1 + "&p=" + page + "&t=" + id;
		(new Thread(new DataRunnable(0, 0))).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowid) {
		// The tapped row's bean supplies the id passed to the detail screen.
		ShopItemBean itemBean = (ShopItemBean) parent
				.getItemAtPosition(position);
		Intent intent = new Intent(this, ShopDetailActivity.class);
		intent.putExtra("id", itemBean.getId());
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter is released only if a load ever created it.
		if (shopListAdapter != null)
			shopListAdapter.release();
	}

	/**
	 * type 0 loads a page that replaces the list, and type 1 loads a page that is appended; sleep
	 * delays the request by that many milliseconds.
	 */
	class DataRunnable implements Runnable {
		private int type, sleep = 0;

		public DataRunnable(int type, int sleep) {
			this.type = type;
			this.sleep = sleep;
		}

		@Override
		public void run() {
			// Looper.loop() at the end runs until the quit posted before it.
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

			String content = null;

			switch (type) {
			case 0:
				content = getDateFromHttp.obtainData(url_shoplist, 10000, true);
				if (!TextUtils.isEmpty(content)) {
					shopListBean = ParseData.parseShopList(content);
					if (shopListBean != null) {
						dataHandler.sendEmptyMessage(MSG_ADDDATA);
					} else {
						dataHandler.sendEmptyMessage(MSG_GETDATA_FAIL);
					}
				} else {
					dataHandler.sendEmptyMessage(MSG_GETDATA_FAIL);
				}
				// This is sent after the data message, so the header animation stops only once the
				// list has been updated or the tip shown.
				dataHandler.sendEmptyMessage(MSG_HEADER_CANCEL);

				break;
			case 1:
				content = getDateFromHttp.obtainData(url_shoplist, 10000, true);
				if (!TextUtils.isEmpty(content)) {
					shopListBean = ParseData.parseShopList(content);
					if (shopListBean != null) {
						dataHandler.sendEmptyMessage(MSG_ADDMORE);
					} else {
						// A response that cannot be parsed rolls the page back, just as an empty
						// one does.
						page--;
					}
				} else {
					// Undoes the page++ from onFooterRefresh so the same page is asked for again
					// next time, as a response that cannot be parsed does too.
					page--;
				}
				dataHandler.sendEmptyMessage(MSG_FOOTER_CANCEL);

				break;
			}
			// hide progress
			pgHandler.sendEmptyMessage(MSG_PROGRESS_DISMISS);
			// Ends the loop, and the thread, once a Toast shown from here has had its 3.5 s.
			new Handler().postDelayed(Looper.myLooper()::quit, 4000);
			Looper.loop();
		}
	}
}
