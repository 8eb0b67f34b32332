/*
 * Shows a paged grid of products for either a category (TYPE_PDCTYPE) or a shop (TYPE_SHOPDETAIL),
 * chosen by the launching intent's "type" and "id" extras. Each request builds url_pdclist from
 * the base URL, the page and the id, and runs on a worker DataRunnable. The worker then posts to
 * dataHandler, which replaces or appends the adapter's items and ends the pull-to-refresh
 * animations. Pulling down resets page to 0, and pulling up advances page while it stays below
 * page_count - 1; a failed load-more steps it back. page, page_count, url_pdclist and pdcListBean
 * are shared by the listeners, the worker thread and the handler.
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

import pts.PhoneGap.namespace_zyw2673.adapter.ProductListAdapter;
import pts.PhoneGap.namespace_zyw2673.control.GetDateFromHttp;
import pts.PhoneGap.namespace_zyw2673.control.ParseData;
import pts.PhoneGap.namespace_zyw2673.data.InterfaceValues;
import pts.PhoneGap.namespace_zyw2673.data.PdcItemBean;
import pts.PhoneGap.namespace_zyw2673.data.PdcListBean;
import pts.PhoneGap.namespace_zyw2673.widget.PullToRefreshView;

/**
 * 商品列表
 * 
 */
public class ProductListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private static final String TAG = ProductListActivity.class.getSimpleName();

	/* 接收数据标记 */
	private static final int MSG_ADDDATA_LIST = 1;// 直接添加
	private static final int MSG_ADDMORE_LIST = 2; // 加载更多
	private static final int MSG_FOOTER_CANCEL = 3; // 取消加载更多动画
	private static final int MSG_HEADER_CANCEL = 4; // 取消更新动画
	private static final int MSG_GETDATA_FAIL = 5; // 加载数据异常
	// 默认值
	public static final int TYPE_PDCTYPE = 1; // 类别
	public static final int TYPE_SHOPDETAIL = 2; // 商家

	private GetDateFromHttp getDateFromHttp;
	private ImageLoader imageLoader;

	private ImageView iv_left;// 标题栏左侧按钮
	private TextView tv_title;// 标题栏内容

	private TextView tv_tips;// 提示
	private GridView gridView;
	private ProductListAdapter productListAdapter;
	private PullToRefreshView refreshView;

	/* 数据对象 */
	private PdcListBean pdcListBean;

	/* 请求URL */
	private String url_pdclist;
	private String url_pdclist_1;// URL切割

	/**
	 * Always the string form of the int "id" extra, so a missing extra becomes "0" and the request
	 * in init still runs.
	 */
	private String id = ""; // 类别ID
	/**
	 * Zero-based page index, sent as the p parameter.
	 */
	private int page = 0;// 当前页数
	private int type = 1;// 类型
	/**
	 * Page total from the server's total field, -1 until the first refresh lands; load-more
	 * compares page against page_count - 1.
	 */
	private int page_count = -1;// 总页数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_product_list);

		init();
	}

	/**
	 * 初始化
	 */
	public void init() {
		getDateFromHttp = new GetDateFromHttp(this);

		id = String.valueOf(this.getIntent().getIntExtra("id", 0));
		type = this.getIntent().getIntExtra("type", TYPE_PDCTYPE);
		if (type == TYPE_PDCTYPE) {
			// n=10 is appended for both endpoints; on each request the page follows, then c or d
			// with the id.
			url_pdclist_1 = InterfaceValues.createURL("indexproduct.php") + "&n=10";
		} else if (type == TYPE_SHOPDETAIL) {
			url_pdclist_1 = InterfaceValues.createURL("indexmember.php") + "&n=10";
		}

		String title = this.getIntent().getStringExtra("title");

		iv_left = (ImageView) this.findViewById(R.id.iv_title_left);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_tips = (TextView) this.findViewById(R.id.tv_tips);
		gridView = (GridView) this.findViewById(R.id.gridview);
		refreshView = (PullToRefreshView) this.findViewById(R.id.refreshview);

		iv_left.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		// Image loading keeps running during a normal scroll but pauses during a fling.
		gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);

		iv_left.setImageDrawable(this.getResources().getDrawable(R.drawable.back_button));
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		} else {
			tv_title.setText(this.getResources().getString(R.string.activity_product_list_title));
		}

		// Builds the first-page URL and starts a refresh after a 200 ms delay.
		if (!TextUtils.isEmpty(id)) {
			if (type == TYPE_PDCTYPE) {
				url_pdclist = url_pdclist_1 + "&p=" + page + "&c=" + id;
			} else if (type == TYPE_SHOPDETAIL) {
				url_pdclist = url_pdclist_1 + "&p=" + page + "&d=" + id;
			}

			/* 请求商品列表 */
			new Thread(new DataRunnable(0, 200)).start();
		}

	}

	/**
	 * 添加数据
	 * 
	 * @param type
	 *            0,首行添加; 1,加载更多
	 */
	public void addData(int type) {
		// The type parameter shadows the activity's type field; here 0 replaces the grid contents
		// and 1 appends to them.
		switch (type) {
		case 0:
			// pdcListBean is the latest parse, set by the worker just before it posted this
			// message; an empty list shows the tips text.
			if (pdcListBean.getList() != null && pdcListBean.getList().size() > 0) {
				tv_tips.setVisibility(View.GONE);
			} else {
				tv_tips.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(pdcListBean.getTotal())) {
				// e.g. a total of "3" gives page_count 3, so pages 0, 1 and 2 can be loaded; a
				// missing total counts as one page.
				page_count = Integer.valueOf(pdcListBean.getTotal());
			} else {
				page_count = 1;
			}

			// The first refresh creates the adapter, and later refreshes swap its data through
			// updata.
			if (productListAdapter == null) {
				productListAdapter = new ProductListAdapter(ProductListActivity.this, pdcListBean.getList());
				gridView.setAdapter(productListAdapter);
			} else {
				productListAdapter.updata(pdcListBean.getList());
			}
			break;
		case 1:
			// Load-more only appends when a grid already exists.
			if (productListAdapter != null) {
				productListAdapter.addMore(pdcListBean.getList());
			}
			break;
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			ProductListActivity.this.finish();
			break;
		}
	}

	/**
	 * 点击商品
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Relies on the adapter returning PdcItemBean items; the product id goes to the detail
		// screen as the "id" extra.
		PdcItemBean itemBean = (PdcItemBean) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, ProductDetailActivity.class);
		intent.putExtra("id", itemBean.getId());
		startActivity(intent);
	}

	/**
	 * 下拉刷新监听
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down always starts again from page 0, with no delay.
		page = 0;
		if (type == TYPE_PDCTYPE) {
			url_pdclist = url_pdclist_1 + "&p=" + page + "&c=" + id;
		} else if (type == TYPE_SHOPDETAIL) {
			url_pdclist = url_pdclist_1 + "&p=" + page + "&d=" + id;
		}

		/* 请求商品列表 */
		new Thread(new DataRunnable(0, 0)).start();
	}

	/**
	 * 加载更多监听
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// With no items loaded, or on the last page, the footer animation is just closed; e.g.
		// with page_count 3 and page 2, the test 2 < 2 fails.
		if (productListAdapter != null && productListAdapter.getCount() > 0) {
			if (page < page_count - 1) {
				// page is advanced before the request, and the worker steps it back if the load
				// fails.
				page++;
				if (type == TYPE_PDCTYPE) {
					url_pdclist = url_pdclist_1 + "&p=" + page + "&c=" + id;
				} else if (type == TYPE_SHOPDETAIL) {
					url_pdclist = url_pdclist_1 + "&p=" + page + "&d=" + id;
				}
				/* 请求商品列表 */
				new Thread(new DataRunnable(1, 0)).start();
			} else {
				dataHandler.sendEmptyMessage(MSG_FOOTER_CANCEL);
			}
		} else {
			dataHandler.sendEmptyMessage(MSG_FOOTER_CANCEL);
		}
	}

	/**
	 * 请求数据Runnable
	 * 
	 */
	class DataRunnable implements Runnable {
		/**
		 * 0 refreshes and posts MSG_ADDDATA_LIST; 1 loads more and posts MSG_ADDMORE_LIST.
		 */
		private int which;// 传入数据标记
		private int sleep = 0;

		public DataRunnable(int mode, int delay) {
			which = mode;
			sleep = delay;
		}

		@Override
		public void run() {
			Looper.prepare();

			if (sleep > 0) {
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);
			String jsonString;
			switch (which) {
			case 0:// 刷新数据
				// A failed fetch or parse posts MSG_GETDATA_FAIL, which shows the tips text; the
				// header animation is closed either way.
				jsonString = getDateFromHttp.obtainData(url_pdclist, 10000, true);
				if (!TextUtils.isEmpty(jsonString)) {
					if (type == TYPE_PDCTYPE) {
						pdcListBean = ParseData.parsePdcList(jsonString);
					} else if (type == TYPE_SHOPDETAIL) {
						pdcListBean = ParseData.parsePdcListFromShop(jsonString);
					}

					if (pdcListBean != null) {
						dataHandler.sendEmptyMessage(MSG_ADDDATA_LIST);
					} else {
						dataHandler.sendEmptyMessage(MSG_GETDATA_FAIL);
					}
				} else {
					dataHandler.sendEmptyMessage(MSG_GETDATA_FAIL);
				}
				dataHandler.sendEmptyMessage(MSG_HEADER_CANCEL);
				break;
			case 1:// 加载更多
				jsonString = getDateFromHttp.obtainData(url_pdclist, 10000, true);
				if (!TextUtils.isEmpty(jsonString)) {
					if (type == TYPE_PDCTYPE) {
						pdcListBean = ParseData.parsePdcList(jsonString);
					} else if (type == TYPE_SHOPDETAIL) {
						pdcListBean = ParseData.parsePdcListFromShop(jsonString);
					}

					if (pdcListBean != null) {
						dataHandler.sendEmptyMessage(MSG_ADDMORE_LIST);
					} else {
						page--;
					}
				} else {
					// An empty reply, like a failed parse, rolls the page back so the next
					// load-more retries the same page.
					page--;
				}
				// The footer animation is closed whether or not the load succeeded.
				dataHandler.sendEmptyMessage(MSG_FOOTER_CANCEL);
				break;
			}
			pgHandler.sendEmptyMessage(MSG_PROGRESS_DISMISS);

			// Ends the loop, and the thread, once a Toast shown from here has had its 3.5 s.
			new Handler().postDelayed(Looper.myLooper()::quit, 4000);
			Looper.loop();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		/* 释放适配器资源 */
		if (productListAdapter != null) {
			// Releases the adapter's resources when the screen is destroyed.
			productListAdapter.release();
		}
	}

	/**
	 * 接收数据
	 */
	private Handler dataHandler = new Handler() {

		// Runs on the main thread because dataHandler is built with the activity; each code maps
		// to one UI step.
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
			case MSG_GETDATA_FAIL:
				tv_tips.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

}
