/*
 * Paged list of buy requests, with pull-to-refresh at the top and bottom. The "type" extra chooses
 * the endpoint: "indexbuy.php" filtered by "&t=" id, or "indexmember.php" filtered by "&d=" id, 10
 * per page in both cases. A pull at the top reloads page 0. A pull at the bottom moves to the next
 * page while pages remain. Each load runs in a DataRunnable thread that parses into the shared
 * qiuGouListBean and messages dataHandler. On the main thread, dataHandler replaces or appends the
 * adapter's data, ends the refresh animations and shows the empty-list tip. Tapping an item opens
 * QiuGouDetailActivity with that item's id.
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

import pts.PhoneGap.namespace_zyw2673.adapter.QiuGouListAdapter;
import pts.PhoneGap.namespace_zyw2673.control.GetDateFromHttp;
import pts.PhoneGap.namespace_zyw2673.control.ParseData;
import pts.PhoneGap.namespace_zyw2673.data.InterfaceValues;
import pts.PhoneGap.namespace_zyw2673.data.QiuGouItemBean;
import pts.PhoneGap.namespace_zyw2673.data.QiuGouListBean;
import pts.PhoneGap.namespace_zyw2673.widget.PullToRefreshView;

/**
 * 求购列表 界面 
 */
public class QiuGouListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	/**请求类型 -1 求购 */
	public static final int TYPE_QGTYPE = 1;
	/**请求类型 -2 商家详情相关求购 */
	public static final int TYPE_SHOPDETAIL = 2;
	
	private QiuGouListAdapter qiuGouListAdapter;
	private PullToRefreshView refreshView;
	private ListView listView;
	private ImageView iv_left;
	private TextView tv_title;
	/** 没有数据时显示文字 */
	private TextView tv_tips;

	private String id;
	private QiuGouListBean qiuGouListBean;

	/**
	 * Zero-based index of the last page requested; header refresh resets it to 0.
	 */
	private int page = 0;
	/** -1求购 */
	private int type = TYPE_QGTYPE;
	/**
	 * Set from the first reply's total; −1 until then, so a footer pull before any data only ends
	 * the animation.
	 */
	private int page_count = -1;

	private GetDateFromHttp getDateFromHttp;
	private String url_qg_1;
	private String url_qg;

	/** 添加数据 */
	private static final int MSG_ADDDATA = 1;
	private static final int MSG_ADDMORE = 2;

	/** 刷新控件 */
	private static final int MSG_FOOTER_CANCEL = 3;
	private static final int MSG_HEADER_CANCEL = 4;

	/** 获取数据失败 */
	private static final int MSG_GETDATA_FAIL = 5;

	/**
	 * Created on the main thread during construction; the worker threads pass each view change
	 * through here.
	 */
	private Handler dataHandler = new Handler() {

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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiugou_list);
		init();
	}

	@Override
	public void init() {
		getDateFromHttp = new GetDateFromHttp(this);

		// The id is read as an int with default 0, so it becomes a string such as "0" and is never
		// empty when checked below.
		id = String.valueOf(getIntent().getIntExtra("id", 0));
		type = getIntent().getIntExtra("type", TYPE_QGTYPE);
		if (type == TYPE_QGTYPE) {
			// Only these two type values give a base URL; the page number and filter are added
			// each time a request is built.
			url_qg_1 = InterfaceValues.createURL("indexbuy.php") + "&n=10";
		}else if(type == TYPE_SHOPDETAIL){
			url_qg_1 = InterfaceValues.createURL("indexmember.php") + "&n=10";
		}
		String title = getIntent().getStringExtra("title");

		iv_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_tips = (TextView)findViewById(R.id.tv_tips);
		listView = (ListView) findViewById(R.id.listview);
		refreshView = (PullToRefreshView) findViewById(R.id.refreshview);

		iv_left.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);

		// 设置顶部显示
		iv_left.setImageDrawable(getResources().getDrawable(
				R.drawable.back_button));
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		} else {
			tv_title.setText(getResources().getString(
					R.string.activity_qiugou_list_title));
		}

		if (!TextUtils.isEmpty(id)) {			
			if(type == TYPE_QGTYPE){
				// For id 7 on the first load, this appends "&p=0&t=7".
				url_qg = url_qg_1 + "&p=" + page + "&t=" + id;
			}else if(type == TYPE_SHOPDETAIL){
				url_qg = url_qg_1 + "&p=" + page + "&d=" + id;
			}
			new Thread(new DataRunnable(0, 150)).start();
		}
	}

	@Override
	public void addData(int type) {
		switch (type) {
		case 0:
			if (qiuGouListBean != null && qiuGouListBean.getList() != null
					&& qiuGouListBean.getList().size() > 0) {				
				tv_tips.setVisibility(View.GONE);
			} else {				
				tv_tips.setVisibility(View.VISIBLE);
			}
			// A total of "3" gives page_count 3, so pages 0, 1 and 2 can be requested; an empty
			// total gives 1, so footer pulls load nothing more.
			if (!TextUtils.isEmpty(qiuGouListBean.getTotal())) {
				page_count = Integer.valueOf(qiuGouListBean.getTotal());
			} else {
				page_count = 1;
			}
			// The adapter is created on the first successful load; later header refreshes replace
			// its data through updata.
			if (qiuGouListAdapter == null) {
				qiuGouListAdapter = new QiuGouListAdapter(this, qiuGouListBean.getList());
				listView.setAdapter(qiuGouListAdapter);
			} else {
				qiuGouListAdapter.updata(qiuGouListBean.getList());
			}
			break;
		case 1:
			if (qiuGouListAdapter != null) {
				// Page data arriving before any adapter exists is dropped.
				qiuGouListAdapter.addMore(qiuGouListBean.getList());
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Items are assumed to be QiuGouItemBean, the type the adapter is given.
		QiuGouItemBean bean = (QiuGouItemBean) parent
				.getItemAtPosition(position);
		Intent intent = new Intent(this, QiuGouDetailActivity.class);
		intent.putExtra("id", bean.getId());
		startActivity(intent);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Restarts at page 0 with no delay; the reply replaces the list rather than extending it.
		page = 0;
		if(type == TYPE_QGTYPE){
			url_qg = url_qg_1 + "&p=" + page + "&t=" + id;
		}else if(type == TYPE_SHOPDETAIL){
			url_qg = url_qg_1 + "&p=" + page + "&d=" + id;
		}
		new Thread(new DataRunnable(0, 0)).start();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (qiuGouListAdapter != null && qiuGouListAdapter.getCount() > 0) {
			// With page_count 3: at page 1, 1 < 2 and page 2 is loaded; at page 2 the test fails
			// and only the footer animation ends.
			if (page < page_count - 1) {
				page++;
				if(type == TYPE_QGTYPE){
					url_qg = url_qg_1 + "&p=" + page + "&t=" + id;
				}else if(type == TYPE_SHOPDETAIL){
					url_qg = url_qg_1 + "&p=" + page + "&d=" + id;
				}
				new Thread(new DataRunnable(1, 0)).start();
			} else {
				dataHandler.sendEmptyMessage(MSG_FOOTER_CANCEL);
			}
		} else {
			dataHandler.sendEmptyMessage(MSG_FOOTER_CANCEL);
		}
	}

	/**
	 * 
	 * 与网络数据交互的子线程
	 * 
	 */
	class DataRunnable implements Runnable {

		/**
		 * 0 loads and replaces the list, 1 loads and appends a page.
		 */
		private int which = 0;
		private int sleep = 0;

		public DataRunnable(int which, int sleep) {
			this.which = which;
			this.sleep = sleep;
		}

		@Override
		public void run() {
			Looper.prepare();
			String result;

			if (sleep > 0) {
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}
			pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);// 显示进度条

			switch (which) {
			case 0:
				result = getDateFromHttp.obtainData(url_qg,
						10000, true);
				if (!TextUtils.isEmpty(result)) {
					// This is the activity's request type, which picks the parser, not the
					// runnable's which value.
					if (type == TYPE_QGTYPE) {
						qiuGouListBean = ParseData.parseQiuGouList(result);
					}else if(type == TYPE_SHOPDETAIL){
						qiuGouListBean = ParseData.parseQiuGouListFromShop(result);
					}
					if (qiuGouListBean != null) {
						dataHandler.sendEmptyMessage(MSG_ADDDATA);
					}else{
						dataHandler.sendEmptyMessage(MSG_GETDATA_FAIL);// 获取数据失败
					}
				}else{
					dataHandler.sendEmptyMessage(MSG_GETDATA_FAIL);// 获取数据失败
				}
				// Sent after each which = 0 load, including the first one, so a header animation
				// started by a pull always ends.
				dataHandler.sendEmptyMessage(MSG_HEADER_CANCEL);
				break;
			case 1:
				result = getDateFromHttp.obtainData(url_qg,
						10000, true);
				if (!TextUtils.isEmpty(result)) {
					if (type == TYPE_QGTYPE) {
						qiuGouListBean = ParseData.parseQiuGouList(result);
					}else if(type == TYPE_SHOPDETAIL){
						qiuGouListBean = ParseData.parseQiuGouListFromShop(result);
					}
					if (qiuGouListBean != null) {
						dataHandler.sendEmptyMessage(MSG_ADDMORE);
					} else {
						// A null parse result rolls back the page the same way, so the next pull
						// asks for that page again.
						page--;
					}
				} else {
					// When the reply is empty, or cannot be parsed, the page counter is rolled back
					// so the next pull retries the same page.
					page--;
				}
				// The footer animation ends whether the page loaded or was rolled back.
				dataHandler.sendEmptyMessage(MSG_FOOTER_CANCEL);
				break;
			}

			// Sent on both branches, after the result messages.
			pgHandler.sendEmptyMessage(MSG_PROGRESS_DISMISS);// 消失进度条
			// Ends the loop, and the thread, once a Toast shown from here has had its 3.5 s.
			new Handler().postDelayed(Looper.myLooper()::quit, 4000);
			Looper.loop();
		}
	};

	
}
