/*
 * Lets the user search one of four kinds of content (news, products, shops or purchase requests)
 * by keyword and shows the results. Each of the four type buttons sets searchType, restyles the
 * buttons, picks the ListView (news, shops, requests) or the GridView (products) and empties every
 * adapter. The search icon builds a URL for the current type and starts a DataRunnable thread.
 * That thread downloads the text, parses it into the matching list bean field and posts
 * MSG_ADDDATA to dataHandler, whose addData(0) hands that bean's list to the adapter for
 * searchType. Tapping a result opens the detail activity for its type with the item's id.
 */
package pts.PhoneGap.namespace_zyw2673.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import pts.PhoneGap.namespace_zyw2673.MainActivity;
import pts.PhoneGap.namespace_zyw2673.NewsDetailActivity;
import pts.PhoneGap.namespace_zyw2673.ProductDetailActivity;
import pts.PhoneGap.namespace_zyw2673.QiuGouDetailActivity;
import pts.PhoneGap.namespace_zyw2673.R;
import pts.PhoneGap.namespace_zyw2673.ShopDetailActivity;
import pts.PhoneGap.namespace_zyw2673.adapter.HomeNewsListAdapter;
import pts.PhoneGap.namespace_zyw2673.adapter.ProductListAdapter;
import pts.PhoneGap.namespace_zyw2673.adapter.QiuGouListAdapter;
import pts.PhoneGap.namespace_zyw2673.adapter.ShopListAdapter;
import pts.PhoneGap.namespace_zyw2673.control.GetDateFromHttp;
import pts.PhoneGap.namespace_zyw2673.control.ParseData;
import pts.PhoneGap.namespace_zyw2673.control.ToastUtil;
import pts.PhoneGap.namespace_zyw2673.data.FragmentType;
import pts.PhoneGap.namespace_zyw2673.data.InterfaceValues;
import pts.PhoneGap.namespace_zyw2673.data.NewsItemBean;
import pts.PhoneGap.namespace_zyw2673.data.NewsListBean;
import pts.PhoneGap.namespace_zyw2673.data.PdcItemBean;
import pts.PhoneGap.namespace_zyw2673.data.PdcListBean;
import pts.PhoneGap.namespace_zyw2673.data.QiuGouItemBean;
import pts.PhoneGap.namespace_zyw2673.data.QiuGouListBean;
import pts.PhoneGap.namespace_zyw2673.data.ShopItemBean;
import pts.PhoneGap.namespace_zyw2673.data.ShopListBean;

public class SearchFragment extends BaseFragment implements View.OnClickListener,
													AdapterView.OnItemClickListener {

	// 代表新闻.
	public static final int TYPE_NEWS = 1;
	// 代表产品.
	public static final int TYPE_PDC = 2;
	// 代表商铺
	public static final int TYPE_SHOP = 3;
	// 代表求购
	public static final int TYPE_QG = 4;
	
	// 默认选中第0项.
	private int mCurPos = 0;
	// 默认为第0页.
	private int page = 0;

	private EditText edit_search;
	private ImageView iv_search;
	private Button btn_1;
	private Button btn_2;
	private Button btn_3;
	private Button btn_4;
	private ListView listView;
	private GridView gridView;
	
	// 上一个选中的Button.
	private Button before;

	private TextView tv_title;
	private ImageView iv_left;
	private ImageView iv_right;
	private LinearLayout linear_type; 
	
	/**
	 * Created in init() and used from the DataRunnable thread to fetch the search response.
	 */
	private GetDateFromHttp getDateFromHttp;
	
	
	/*
	 * 当前的搜索类型.
	 */
	private int searchType = TYPE_NEWS;
	
	/*
	 * 用于拼接URL.
	 */
	private String url_search;
	/**
	 * Base URLs for each type, set in init() with the same &n=50 suffix; createSearchURL appends
	 * the page and keyword for each search.
	 */
	private String url_pdc_1;
	private String url_news_1;
	private String url_shop_1;
	private String url_qg_1;
	
	/**
	 * Latest parsed result for each type; parseJsonByType writes them on the worker thread, and
	 * addData is only triggered after it returns true for the current searchType.
	 */
	private PdcListBean pdcListBean;
	private NewsListBean newsListBean;
	private ShopListBean shopListBean;
	private QiuGouListBean qiuGouListBean;
	
	/**
	 * Created on the first result for their type and then reused; clean() empties only those that
	 * already exist.
	 */
	private ProductListAdapter pdcListAdapter;
	private HomeNewsListAdapter newsListAdapter;
	private ShopListAdapter shopListAdapter;
	private QiuGouListAdapter qiuGouListAdapter;
	
	/**
	 * What-code sent from DataRunnable to dataHandler after a successful parse.
	 */
	private static final int MSG_ADDDATA = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's root view gets no parent-based layout params
		// here.
		View view = inflater.inflate(R.layout.fragment_search, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init() runs here and not in onCreateView because it finds every widget through
		// getView(), which only returns the view after onCreateView has returned.
		init();
	}

	@Override
	void init() {
		getDateFromHttp = new GetDateFromHttp(getActivity());
		// 初始化各类型的url.
		url_pdc_1 = InterfaceValues.createURL("indexproduct.php") + "&n=50";
		url_news_1 = InterfaceValues.createURL("indexarticlec.php") + "&n=50";
		url_qg_1 = InterfaceValues.createURL("indexbuy.php") + "&n=50";
		url_shop_1 = InterfaceValues.createURL("indexmember.php") + "&n=50";
		
		iv_left = (ImageView) getView().findViewById(R.id.iv_title_left);
		iv_left.setImageDrawable(getResources().getDrawable(R.drawable.back_button));
		iv_right = (ImageView) getView().findViewById(R.id.iv_title_right);
		tv_title = (TextView) getView().findViewById(R.id.tv_title);
		linear_type = (LinearLayout) getView().findViewById(R.id.linear_1);
		edit_search = (EditText) getView().findViewById(R.id.edit_search);
		iv_search = (ImageView) getView().findViewById(R.id.iv_search);
		btn_1 = (Button) getView().findViewById(R.id.btn_1);
		btn_2 = (Button) getView().findViewById(R.id.btn_2);
		btn_3 = (Button) getView().findViewById(R.id.btn_3);
		btn_4 = (Button) getView().findViewById(R.id.btn_4);
		listView = (ListView) getView().findViewById(R.id.listview);
		gridView = (GridView) getView().findViewById(R.id.gridview);
		
		tv_title.setText(getResources().getString(R.string.search_title));
		iv_right.setImageDrawable(getResources().getDrawable(R.drawable.home_bar_column_button));
		
		iv_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		btn_1.setOnClickListener(this);
		btn_2.setOnClickListener(this);
		btn_3.setOnClickListener(this);
		btn_4.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		gridView.setOnItemClickListener(this);
		// 默认选中项.
		onClick(btn_1); 
	}

	
	/**
	 * Binds the last parsed bean of the current searchType to its view. On a type's first result
	 * it creates the adapter from the bean's list; later it sets the existing adapter again,
	 * because another type's adapter may have replaced it on the shared ListView, then passes the
	 * new list through updata. Products go to the GridView; the other three types share the
	 * ListView.
	 */
	private void addDataByType(){
		switch (searchType) {
		case TYPE_PDC:
			if (pdcListAdapter == null) {
				pdcListAdapter = new ProductListAdapter(getActivity(), pdcListBean.getList());
				gridView.setAdapter(pdcListAdapter);
			} else {
				gridView.setAdapter(pdcListAdapter);
				pdcListAdapter.updata(pdcListBean.getList());
			}
			break;
		case TYPE_NEWS:
			if (newsListAdapter == null) {
				newsListAdapter = new HomeNewsListAdapter(getActivity(), newsListBean.getList());
				listView.setAdapter(newsListAdapter);
			} else {
				listView.setAdapter(newsListAdapter);
				newsListAdapter.updata(newsListBean.getList());
			}
			break;
		case TYPE_SHOP:
			if (shopListAdapter == null) {
				shopListAdapter = new ShopListAdapter(getActivity(), shopListBean.getList());
				listView.setAdapter(shopListAdapter);
			} else {
				listView.setAdapter(shopListAdapter);
				shopListAdapter.updata(shopListBean.getList());
			}
			break;
		case TYPE_QG:
			if (qiuGouListAdapter == null) {
				qiuGouListAdapter = new QiuGouListAdapter(getActivity(), qiuGouListBean.getList());
				listView.setAdapter(qiuGouListAdapter);
			} else {
				listView.setAdapter(qiuGouListAdapter);
				qiuGouListAdapter.updata(qiuGouListBean.getList());
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	void addData(int type){
		// A fragment that has left its activity has no screen to fill.
		if (!isAdded()) {
			return;
		}
		// Only type 0 is handled, the type the search thread is started with.
		switch (type) {
		case 0:
			addDataByType();
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Called on every type switch so the previous type's results do not stay in its adapter;
	 * adapters that were never created are skipped.
	 */
	public void clean(){
		if (newsListAdapter != null) {
			newsListAdapter.clean();
		}
		if (pdcListAdapter != null) {
			pdcListAdapter.clean();
		}
		if (shopListAdapter != null) {
			shopListAdapter.clean();
		}
		if (qiuGouListAdapter != null) {
			qiuGouListAdapter.clean();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_1:
			searchType = TYPE_NEWS;
			setSelectedStyle(v, 0);
			listView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			clean();
			break;
		case R.id.btn_2:
			searchType = TYPE_PDC;
			setSelectedStyle(v, 1);
			listView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			clean();
			break;
		case R.id.btn_3:
			searchType = TYPE_SHOP;
			setSelectedStyle(v, 2);
			listView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			clean();
			break;
		case R.id.btn_4:
			searchType = TYPE_QG;
			setSelectedStyle(v, 3);
			listView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			clean();
			break;
		case R.id.iv_search:
			// TextUtils.isEmpty is true only for null or zero length, so an empty box shows a
			// toast and starts no request, while text made only of spaces is still sent.
			if (!TextUtils.isEmpty(edit_search.getText().toString())) {
				url_search = createSearchURL(searchType, edit_search.getText().toString());
				// Type 0 with delay 0 fetches at once; each search starts its own thread, so the
				// download stays off the UI thread.
				new Thread(new DataRunnable(0, 0)).start();
			} else {
				ToastUtil.showToast("请输入搜索内容!", getActivity());
			}
			break;
			
		case R.id.iv_title_left:
			((MainActivity) getActivity()).switchContentFragment(FragmentType.TYPE_HOME, null);
			break;
		case R.id.iv_title_right:
			toggle();
			break;
		default:
			break;
		}
	}
	/**
	 * Appends the page and the UTF-8 URL-encoded keyword to the base URL for the type. For
	 * example, with page 0 and keyword "a b" the news URL ends in &n=50&p=0&s=a+b, since
	 * URLEncoder turns a space into "+". An unknown type, or an encoding failure, returns the
	 * empty string it started with.
	 */
	private String createSearchURL(int searchType, String keyword) {
		String url = "";
		switch (searchType) {
		case TYPE_NEWS:
			try {
				url = url_news_1 + "&p=" + page + "&s=" + URLEncoder.encode(keyword, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		case TYPE_PDC:
			try {
				url = url_pdc_1 + "&p=" + page + "&s=" + URLEncoder.encode(keyword, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		case TYPE_QG:
			try {
				url = url_qg_1 + "&p=" + page + "&s=" + URLEncoder.encode(keyword, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		case TYPE_SHOP:
			try {
				url = url_shop_1 + "&p=" + page + "&s=" + URLEncoder.encode(keyword, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		return url;
	}

	/**
	 * Returns true only when content is non-empty and the parser for the type gives a non-null
	 * bean; the bean field is overwritten even when the parser returns null. Runs on the
	 * DataRunnable thread.
	 */
	public boolean parseJsonByType(int type, String content){
		boolean result = false;
		if (!TextUtils.isEmpty(content)) {
			switch (type) {
			case TYPE_NEWS:
				newsListBean  = ParseData.parseNewsList(content);
				if (newsListBean != null) {
					result = true;
				}
				break;
			case TYPE_PDC:
				pdcListBean = ParseData.parsePdcList(content);
				if (pdcListBean != null) {
					result = true;
				}
				break;
			case TYPE_QG:
				qiuGouListBean = ParseData.parseQiuGouList(content);
				if (qiuGouListBean != null) {
					result = true;
				}
				break;
			case TYPE_SHOP:
				shopListBean = ParseData.parseShopList(content);
				if (shopListBean != null) {
					result = true;
				}
				break;
			default:
				break;
			}		
		} else {
			result = false;
		}
		return result;
	}
	/**
	 * 用户选中搜索类型时, 设置为选中样式.
	 * @param curView 当前选中的Button.
	 * @param index 当前Button的位置.
	 */
	private void setSelectedStyle(View curView, int index) {
		// 若上一个选中项不为空, 则恢复其为默认状态.
		if (before != null) {
			before.setTextColor(getResources().getColor(R.drawable.tv_search_type));
			before.setBackgroundColor(getResources().getColor(R.drawable.transparent));
		}
		((Button) curView).setTextColor(getResources().getColor(R.drawable.white));
		// Index 0 gets the left-end shape drawable, the last child of linear_type the right-end
		// one and any button between them a flat colour; if linear_type holds the four buttons,
		// index 3 takes the right-end shape.
		if (index == 0) {
			((Button) curView).setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_search_type_left));
		} else if (index == linear_type.getChildCount() -1) {
			((Button) curView).setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_search_type_right));
		} else {
			((Button) curView).setBackgroundColor(getResources().getColor(R.drawable.btn_search_type));
		}
		// Remembered so the next selection can reset this button's colours.
		before = (Button) curView;
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row type is chosen from which view was tapped. ListView rows are cast by the current
		// searchType, so searchType must match the adapter on the list; GridView rows are always
		// cast to PdcItemBean.
		if (parent.getId() == R.id.listview) {
			Intent intent = null;
			switch (searchType) {
			case TYPE_NEWS:
				NewsItemBean newsItem = (NewsItemBean) parent.getItemAtPosition(position);
				intent = new Intent(getActivity(), NewsDetailActivity.class);
				intent.putExtra("id", newsItem.getId());
				break;
			case TYPE_QG:
				QiuGouItemBean qiuGouItem = (QiuGouItemBean) parent.getItemAtPosition(position);
				intent = new Intent(getActivity(), QiuGouDetailActivity.class);
				intent.putExtra("id", qiuGouItem.getId());
				break;
			case TYPE_SHOP:
				ShopItemBean shopItem = (ShopItemBean) parent.getItemAtPosition(position);
				intent = new Intent(getActivity(), ShopDetailActivity.class);
				intent.putExtra("id", shopItem.getId());
				break;
			default:
				break;
			}
			// For any other searchType the intent stays null and nothing is started.
			if (intent != null) {
				startActivity(intent);
			}
		} else if (parent.getId() == R.id.gridview) {
			PdcItemBean itemBean = (PdcItemBean) parent.getItemAtPosition(position);
			Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
			intent.putExtra("id", itemBean.getId());
			startActivity(intent);
		}
	}
	
	// 数据获取线程.
	class DataRunnable implements Runnable {

		/**
		 * type selects the request, of which only 0 is handled; sleep is an optional delay in
		 * milliseconds before the request.
		 */
		private int type;
		private int sleep = 0;

		public DataRunnable(int type, int delay) {
			this.type = type;
			this.sleep = delay;
		}

		@Override
		public void run() {
			// Looper.loop() at the end runs until the quit posted before it; code placed after it
			// runs only then.
			Looper.prepare();
			/*
			 * 可选的延时.
			 */
			if (sleep > 0) {
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The show and dismiss messages bracket the request, and dismiss is sent even when the
			// download or the parse fails.
			pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);
			String content;
			switch (type) {
			case 0:
				// 请求 url_search 地址方法.
				content = getDateFromHttp.obtainData(url_search,
						10000, true);
				// Only a successful parse posts MSG_ADDDATA; an empty or unparsable response
				// leaves the shown results unchanged.
				if (parseJsonByType(searchType, content)) {
					dataHandler.sendEmptyMessage(MSG_ADDDATA);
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
	 * Created with the looper of the thread that builds the fragment, so handleMessage, and with
	 * it every adapter update, runs there and not on the worker thread.
	 */
	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADDDATA:
				addData(0);
				break;
			default:
				break;
			}
		};
	};
}
