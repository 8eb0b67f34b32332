/*
 * Runs the app's home screen: a title bar, a scrolling banner, five promo tiles, a strip of news
 * categories and a news list. When the activity is created, init starts three worker threads that
 * fetch JSON from three endpoints. Parsed results go into the shared fields typeList_zixun and
 * homeBean, and a message to dataHandler makes addData fill the views. A successful payload is
 * then saved to a DBAdapter row. An empty or unparsable payload triggers readDataFromNative, which
 * parses that cached row instead. Clicks read tags written while filling the views: link type "0"
 * opens an in-app activity with an id, and "1" opens a web address in the browser.
 */
package pts.PhoneGap.namespace_zyw2673.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import pts.PhoneGap.namespace_zyw2673.MainActivity;
import pts.PhoneGap.namespace_zyw2673.NewsDetailActivity;
import pts.PhoneGap.namespace_zyw2673.NewsListActivity;
import pts.PhoneGap.namespace_zyw2673.ProductListActivity;
import pts.PhoneGap.namespace_zyw2673.R;
import pts.PhoneGap.namespace_zyw2673.ShopDetailActivity;
import pts.PhoneGap.namespace_zyw2673.ShopListActivity;
import pts.PhoneGap.namespace_zyw2673.adapter.HomeNewsListAdapter;
import pts.PhoneGap.namespace_zyw2673.control.CheckForString;
import pts.PhoneGap.namespace_zyw2673.control.GetDateFromHttp;
import pts.PhoneGap.namespace_zyw2673.control.ParseData;
import pts.PhoneGap.namespace_zyw2673.control.SaveInfoService;
import pts.PhoneGap.namespace_zyw2673.data.BannerItemBean;
import pts.PhoneGap.namespace_zyw2673.data.FragmentType;
import pts.PhoneGap.namespace_zyw2673.data.HomeBean;
import pts.PhoneGap.namespace_zyw2673.data.InterfaceValues;
import pts.PhoneGap.namespace_zyw2673.data.NewsItemBean;
import pts.PhoneGap.namespace_zyw2673.data.TypeItem;
import pts.PhoneGap.namespace_zyw2673.database.DBAdapter;
import pts.PhoneGap.namespace_zyw2673.widget.ScrollImageView;

public class HomeFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener,ScrollImageView.CurrentItemClickListener {
	/**
	 * Screen metrics that set the banner height, the tile heights and the width of each category
	 * cell.
	 */
	private DisplayMetrics displayMetrics;
	private GetDateFromHttp getDateFromHttp;
	private SaveInfoService saveInfoService;
	private ScrollImageView mScrollImageView;
	private LinearLayout linear_news_type,linear_search;
	private ListView listView;
	private TextView tv_b1, tv_b2, tv_b3, tv_b4, tv_b5, tv_s1, tv_s2, tv_s3,
			tv_s4, tv_s5,tv_title;
	private RelativeLayout relative_1, relative_2, relative_3, relative_4,
			relative_5;
	private ImageView iv_1, iv_2, iv_3, iv_4, iv_5,iv_title,iv_left,iv_right;
	/**
	 * Endpoints built in init. Each one is fetched by one DataRunnable type: 0 for categories, 1
	 * for home content, 2 for navigation content.
	 */
	private String url_type_zixun, url_home,url_main_conten;
	/**
	 * Static and shared: written by worker threads and by cache reads, and read by addData and
	 * NewsTypeClickListener. The position tags on the category views index into this list, so it
	 * must match what was rendered.
	 */
	public static List<TypeItem> typeList_zixun;
	/**
	 * Set by DataRunnable type 1 or by a cache read of ROW_HOME, and rendered by addData(1).
	 */
	private HomeBean homeBean;
	private HomeNewsListAdapter mNewsListAdapter;
	private ImageLoader imageLoader;
	/**
	 * ADDDATA codes render a shared field. SAVEDATA codes carry the raw JSON in msg.obj to the
	 * cache. GETDATA codes fall back to the cached row.
	 */
	public static final int MSG_ADDDATA_ZIXUN_TYPE = 0;
	public static final int MSG_ADDDATA_HOME = 1;
	public static final int MSG_SAVEDATA_NATIVE_HOME = 2;
	public static final int MSG_GETDATA_NATIVE_HOME = 3;
	public static final int MSG_SAVEDATA_NATIVE_NEWSTYPE = 4;
	public static final int MSG_GETDATA_NATIVE_NEWSTYPE = 5;
	
	private DBAdapter dbAdapter;
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// init looks views up through getView(), so they exist only after this returns.
		View view = inflater.inflate(R.layout.fragment_home, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init needs getView(), which is available only after onCreateView has returned the
		// inflated layout.
		init();
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	void init() {
		displayMetrics = getResources().getDisplayMetrics();
		getDateFromHttp = new GetDateFromHttp(getActivity());
		saveInfoService = new SaveInfoService(getActivity());
		url_type_zixun = InterfaceValues.createURL("article_json.php");
		url_home = InterfaceValues.createURL("index_xin.php");
		url_main_conten = InterfaceValues.createURL("indexnavigation.php");
		imageLoader = ImageLoader.getInstance();
		dbAdapter = new DBAdapter(getActivity());

		iv_left = (ImageView) getView().findViewById(R.id.iv_title_left);
		iv_right = (ImageView) getView().findViewById(R.id.iv_title_right);
		tv_title = (TextView) getView().findViewById(R.id.tv_title);
		iv_title = (ImageView) getView().findViewById(R.id.iv_title);
		mScrollImageView = (ScrollImageView) getView().findViewById(
				R.id.scrollimage);//滚动广告图
		linear_news_type = (LinearLayout) getView().findViewById(
				R.id.linear_news_type);//资讯类型栏
		listView = (ListView) getView().findViewById(R.id.listview);//资讯列表listview
		listView.setFocusable(false);
		linear_search = (LinearLayout) getView().findViewById(R.id.linear_search);//搜索按钮
		//五个广告按钮的RelativeLayout
		relative_1 = (RelativeLayout) getView().findViewById(R.id.relative_1);
		relative_2 = (RelativeLayout) getView().findViewById(R.id.relative_2);
		relative_3 = (RelativeLayout) getView().findViewById(R.id.relative_3);
		relative_4 = (RelativeLayout) getView().findViewById(R.id.relative_4);
		relative_5 = (RelativeLayout) getView().findViewById(R.id.relative_5);
		//五个button
		tv_b1 = (TextView) getView().findViewById(R.id.tv_b1);
		tv_b2 = (TextView) getView().findViewById(R.id.tv_b2);
		tv_b3 = (TextView) getView().findViewById(R.id.tv_b3);
		tv_b4 = (TextView) getView().findViewById(R.id.tv_b4);
		tv_b5 = (TextView) getView().findViewById(R.id.tv_b5);
		//五个摘要
		tv_s1 = (TextView) getView().findViewById(R.id.tv_s1);
		tv_s2 = (TextView) getView().findViewById(R.id.tv_s2);
		tv_s3 = (TextView) getView().findViewById(R.id.tv_s3);
		tv_s4 = (TextView) getView().findViewById(R.id.tv_s4);
		tv_s5 = (TextView) getView().findViewById(R.id.tv_s5);
		//五个ICON图片
		iv_1 = (ImageView) getView().findViewById(R.id.iv_1);
		iv_2 = (ImageView) getView().findViewById(R.id.iv_2);
		iv_3 = (ImageView) getView().findViewById(R.id.iv_3);
		iv_4 = (ImageView) getView().findViewById(R.id.iv_4);
		iv_5 = (ImageView) getView().findViewById(R.id.iv_5);
		
		//设置头部ICON
		tv_title.setVisibility(View.GONE);
		iv_title.setImageResource(R.drawable.logo);
		iv_title.setVisibility(View.VISIBLE);
		iv_left.setImageDrawable(getResources().getDrawable(R.drawable.home_bar_member_button));
		iv_right.setImageDrawable(getResources().getDrawable(R.drawable.home_bar_column_button));
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		
		//设置广告图片高度
		mScrollImageView.getLayoutParams().height = displayMetrics.widthPixels * 310 /640;
		
		mScrollImageView.setSelectedDrawableColor(getResources().getColor(R.drawable.yellow));
		mScrollImageView.setUnSelectDrawableColor(getResources().getColor(R.drawable.white));
		mScrollImageView.setCurrentClickListener(this);
		// Each tile is a third of the screen width plus 5 scaled pixels. For example, width 1080
		// and scaledDensity 3 give 360 + 15 = 375.
		relative_1.getLayoutParams().height = (int) (displayMetrics.widthPixels / 3 + displayMetrics.scaledDensity * 5);
		relative_2.getLayoutParams().height = (int) (displayMetrics.widthPixels / 3 + displayMetrics.scaledDensity * 5);
		relative_3.getLayoutParams().height = (int) (displayMetrics.widthPixels / 3 + displayMetrics.scaledDensity * 5);
		relative_4.getLayoutParams().height = (int) (displayMetrics.widthPixels / 3 + displayMetrics.scaledDensity * 5);
		relative_5.getLayoutParams().height = (int) (displayMetrics.widthPixels / 3 + displayMetrics.scaledDensity * 5);
		
		listView.setOnItemClickListener(this);
		// With pauseOnScroll false and pauseOnFling true, image loading pauses only during a
		// fling, not during a slow scroll.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),false,true));
		
		linear_search.setOnClickListener(this);
		
		relative_1.setOnClickListener(this);
		relative_2.setOnClickListener(this);
		relative_3.setOnClickListener(this);
		relative_4.setOnClickListener(this);
		relative_5.setOnClickListener(this);
		
		// Each thread waits 150 ms before fetching. Only the third passes true, so only the
		// navigation fetch asks for the progress indicator.
		new Thread(new DataRunnable(0,150,false)).start();
		new Thread(new DataRunnable(1,150,false)).start();
		new Thread(new DataRunnable(2,150,true)).start();
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment. All view updates and cache
	 * writes from the worker threads go through here, in the order they were sent.
	 */
	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADDDATA_ZIXUN_TYPE:
				addData(0);
				break;
			case MSG_ADDDATA_HOME:
				addData(1);
				break;
			case MSG_SAVEDATA_NATIVE_HOME:
				// msg.obj holds the raw JSON string that the worker put there before sending.
				saveDataToNative(String.valueOf(msg.obj), DBAdapter.ROW_HOME);
				break;
			case MSG_GETDATA_NATIVE_HOME:
				readDataFromNative(DBAdapter.ROW_HOME);
				break;
			case MSG_SAVEDATA_NATIVE_NEWSTYPE:
				saveDataToNative(String.valueOf(msg.obj), DBAdapter.ROW_NEWS);
				break;
			case MSG_GETDATA_NATIVE_NEWSTYPE:
				readDataFromNative(DBAdapter.ROW_NEWS);
				break;
			}
		}
	};

	@Override
	void addData(int type) {
		// A fragment that has left its activity has no screen to fill.
		if (!isAdded()) {
			return;
		}
		// Type 0 rebuilds the category strip from typeList_zixun. Type 1 renders all of homeBean.
		switch (type) {
		case 0:
			addDataZiXunType(typeList_zixun);
			break;
		case 1:
			// A null homeBean, from a failed parse with no usable cache, leaves the views as they
			// are.
			if (homeBean != null) {
				addDataBanner(homeBean.getList_banner());
				addDataFiveBtn(homeBean.getList_banner2());
				addDataNewsList(homeBean.getList_news());
				try {
					Log.e("URI","color = "+homeBean.getBgcolor());
					// A missing, empty or unknown background colour ends in a caught exception, and
					// the search bar keeps its colour from the layout.
					linear_search.setBackgroundColor(Color.parseColor(homeBean
							.getBgcolor()));
				} catch (NullPointerException | IllegalArgumentException | IndexOutOfBoundsException e) {
				}
			}
			break;
		}
	}
	
	/**
	 * Reads the first row of the given cache key on a new thread and parses its content column
	 * with the same parser the network path uses. It then sends the matching render message. A
	 * missing row or empty content renders nothing.
	 */
	private void readDataFromNative(final int row){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Locking on dbAdapter keeps cache reads and saveDataToNative from opening and
					// closing the same adapter at the same time.
					synchronized (dbAdapter) {
						dbAdapter.open();
						Cursor cursor = dbAdapter.select(row);
						if (cursor != null) {
							if (cursor.moveToFirst()) {
								String content = cursor.getString(cursor.getColumnIndex("content"));
								if (!TextUtils.isEmpty(content)) {
									if (row == DBAdapter.ROW_HOME) {
										// Overwrites the shared field before the render message,
										// so addData sees the cached data.
										homeBean = ParseData.parseHomeBean(content);
										dataHandler.sendEmptyMessage(MSG_ADDDATA_HOME);
									}else if (row == DBAdapter.ROW_NEWS) {
										typeList_zixun = ParseData.parseTypeList(content);
										dataHandler.sendEmptyMessage(MSG_ADDDATA_ZIXUN_TYPE);
									}
								}
							}
							cursor.close();
							dbAdapter.close();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Runs on dataHandler's thread. It updates the row for this key if one exists, otherwise it
	 * inserts the content. For example, the first successful home fetch inserts, and every later
	 * one updates.
	 */
	private void saveDataToNative(String content,int row){
		synchronized (dbAdapter) {
			dbAdapter.open();
			Cursor cursor = dbAdapter.select(row);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					dbAdapter.update(content, row);
				}else {
					dbAdapter.insert(content);
				}
				cursor.close();
			}
			dbAdapter.close();
		}
	}

	/**
	 * Each category becomes a TextView a quarter of the screen width wide, so four fit across the
	 * strip. The id and list position are stored as tags for NewsTypeClickListener. A null or
	 * empty list adds nothing.
	 */
	private void addDataZiXunType(List<TypeItem> list) {
		if (list != null && list.size() > 0) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(displayMetrics.widthPixels /4, LinearLayout.LayoutParams.MATCH_PARENT);
			for (int i = 0; i < list.size(); i++) {
				TypeItem item = list.get(i);
				TextView tView = new TextView(getActivity());
				tView.setLayoutParams(params);
				tView.setTextColor(getResources().getColor(R.drawable.black));
				tView.setTextSize(12);
				tView.setText(item.getName());
				tView.setTag(R.string.tag_id, item.getPtsid());
				// Tags are keyed by resource ids, so tag_pos and tag_id never collide.
				tView.setTag(R.integer.tag_pos, i);
				tView.setGravity(Gravity.CENTER);
				tView.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_typelist_1));
				tView.setOnClickListener(new NewsTypeClickListener());
				linear_news_type.addView(tView);
			}
		}
	}

	/**
	 * Builds one full-size ImageView per banner item, tagged with its link type and target. They
	 * go to mScrollImageView, whose clicks return through onCurrentClick. A null list leaves the
	 * banner untouched.
	 */
	private void addDataBanner(List<BannerItemBean> list) {
		if (list != null) {
			List<ImageView> list_imgs = new ArrayList<ImageView>();
			ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			for (int i = 0; i < list.size(); i++) {
				BannerItemBean itemBean = list.get(i);
				ImageView iv = new ImageView(getActivity());
				iv.setLayoutParams(params1);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				// An empty thumbnail leaves that image blank, but the view still takes a slot in
				// the banner.
				if (!TextUtils.isEmpty(itemBean.getThumbnail()))
					imageLoader.displayImage(itemBean.getThumbnail(), iv);
				iv.setTag(R.string.tag_type, itemBean.getLurl());
				// For a link type other than "0" or "1", only tag_type is set. switchByBanner then
				// matches neither branch, so the click does nothing.
				if (itemBean.getLurl().contentEquals("0")) {
					// 当前为0时为内链
					iv.setTag(R.string.tag_url, itemBean.getUrl_name());
					iv.setTag(R.string.tag_id, itemBean.getUrl_id());
				} else if (itemBean.getLurl().contentEquals("1")) {
					// 当前为1时为外链
					iv.setTag(R.string.tag_url, itemBean.getUrl());
				}
				list_imgs.add(iv);
			}
			mScrollImageView.addData(list_imgs);
		}
	}

	/**
	 * List index i fills tile i+1. Items past the fifth are ignored. Tiles with no item keep their
	 * layout content and get no tags, so switchByView ignores clicks on them.
	 */
	private void addDataFiveBtn(List<BannerItemBean> list) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				BannerItemBean itemBean = list.get(i);
				switch (i) {
				case 0:
					addDataBtnItem(itemBean, tv_b1, tv_s1, iv_1, relative_1);
					break;
				case 1:
					addDataBtnItem(itemBean, tv_b2, tv_s2, iv_2, relative_2);
					break;
				case 2:
					addDataBtnItem(itemBean, tv_b3, tv_s3, iv_3, relative_3);
					break;
				case 3:
					addDataBtnItem(itemBean, tv_b4, tv_s4, iv_4, relative_4);
					break;
				case 4:
					addDataBtnItem(itemBean, tv_b5, tv_s5, iv_5, relative_5);
					break;
				}
			}
		}
	}

	/**
	 * The first call creates the adapter and attaches it. Later calls hand the new list to the
	 * same adapter. A null list keeps what is shown.
	 */
	private void addDataNewsList(List<NewsItemBean> list) {
		if (list != null) {
			if (mNewsListAdapter == null) {
				mNewsListAdapter = new HomeNewsListAdapter(getActivity(), list);
				listView.setAdapter(mNewsListAdapter);
			} else {
				mNewsListAdapter.updata(list);
			}
		}
	}

	/**
	 * Uses the same tag scheme as addDataBanner so switchByView can decode clicks. An empty colour
	 * keeps the tile's layout background.
	 */
	private void addDataBtnItem(BannerItemBean itemBean, TextView tv_title,
			TextView tv_digist, ImageView iv_icon, RelativeLayout relative) {
		if (itemBean != null) {
			tv_title.setText(itemBean.getTitle());
			tv_digist.setText(itemBean.getInstructions());
			if (!TextUtils.isEmpty(itemBean.getThumbnail()))
				imageLoader.displayImage(itemBean.getThumbnail(), iv_icon);
			if (!TextUtils.isEmpty(itemBean.getColor()))
				relative.setBackgroundColor(Color.parseColor(itemBean
						.getColor()));
			relative.setTag(R.string.tag_type, itemBean.getLurl());
			if (itemBean.getLurl().contentEquals("0")) {
				// 当前为0时为内链
				relative.setTag(R.string.tag_url, itemBean.getUrl_name());
				relative.setTag(R.string.tag_id, itemBean.getUrl_id());
			} else if (itemBean.getLurl().contentEquals("1")) {
				// 当前为1时为外链
				relative.setTag(R.string.tag_url, itemBean.getUrl());
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The left icon opens the member screen when a token is stored, or the login screen
		// otherwise. The right icon calls the inherited toggle().
		switch (v.getId()) {
		case R.id.iv_title_left:
			if (!TextUtils.isEmpty(saveInfoService.getData("token")))
				((MainActivity)this.getActivity()).switchContentFragment(FragmentType.TYPE_MEMBER, null);
			else
				((MainActivity)this.getActivity()).switchContentFragment(FragmentType.TYPE_LOGIN, null);
			break;
		case R.id.iv_title_right:
			toggle();
			break;
		case R.id.linear_search:
			((MainActivity)this.getActivity()).switchContentFragment(FragmentType.TYPE_SEARCH, null);
			break;
		case R.id.relative_1:
		case R.id.relative_2:
		case R.id.relative_3:
		case R.id.relative_4:
		case R.id.relative_5:
			switchByView(v);
			break;
		}
	}
	
	/**
	 * Decodes the tags of a banner view. For type "0", only "gongsi_opt" opens ShopDetailActivity,
	 * and the id goes as a String extra. An id of "0" means no target, so nothing starts. For type
	 * "1", the stored address opens in a browser.
	 */
	public void switchByBanner(View v){
		if (v.getTag(R.string.tag_type) != null) {
			if (String.valueOf(v.getTag(R.string.tag_type))
					.contentEquals("0")) {
				// 当为0时为内链
				if (v.getTag(R.string.tag_url) != null) {
					String type = String.valueOf(v.getTag(R.string.tag_url));
					if (v.getTag(R.string.tag_id) != null) {
						Intent intent = null;
						if (type.equals("gongsi_opt"))// 商家
							intent = new Intent(getActivity(),
									ShopDetailActivity.class);
						if (intent != null) {
							if (v.getTag(R.string.tag_id) != null) {
								String id = String
										.valueOf(v.getTag(R.string.tag_id));
								if (!id.equals("0")) {
									intent.putExtra("id",
											id);
									startActivity(intent);
								}
							}
						}
					}
				}
			} else if (String.valueOf(v.getTag(R.string.tag_type))
					.contentEquals("1")) {
				// 当为1时为外链
				try {
					String url = String.valueOf(v.getTag(R.string.tag_url));
					if (!TextUtils.isEmpty(url) && CheckForString.isWebURL(url)) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						if (url.startsWith("www.")) {
							url = "http://" + url;
						}
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Decodes the tags of a promo tile, like switchByBanner but with three internal targets. Here
	 * the id extra is sent as an Integer, so the receiving activities read an int rather than a
	 * String.
	 */
	public void switchByView(View v){
		if (v.getTag(R.string.tag_type) != null) {
			if (String.valueOf(v.getTag(R.string.tag_type))
					.contentEquals("0")) {
				// 当为0时为内链
				if (v.getTag(R.string.tag_url) != null) {
					String type = String.valueOf(v.getTag(R.string.tag_url));
					if (v.getTag(R.string.tag_id) != null) {
						Intent intent = null;
						// "member_opt" maps to the shop list, "news_opt" to the news list and
						// "gongsi_opt" to the product list. Any other value leaves intent null, so
						// nothing starts.
						if (type.equals("member_opt"))// 商家栏目
							intent = new Intent(getActivity(),
									ShopListActivity.class);
						else if (type.equals("news_opt"))
							intent = new Intent(getActivity(),
									NewsListActivity.class);
						else if (type.equals("gongsi_opt"))
							intent = new Intent(getActivity(),
									ProductListActivity.class);
						if (intent != null) {
							if (v.getTag(R.string.tag_id) != null) {
								String id = String
										.valueOf(v.getTag(R.string.tag_id));
								// An id of "0" means the tile has no internal target.
								if (!id.equals("0")) {
									intent.putExtra("id",
											Integer.valueOf(id));
									startActivity(intent);
								}
							}
						}
					}
				}
			} else if (String.valueOf(v.getTag(R.string.tag_type))
					.contentEquals("1")) {
				// 当为1时为外链
				try {
					String url = String.valueOf(v.getTag(R.string.tag_url));
					if (!TextUtils.isEmpty(url) && CheckForString.isWebURL(url)) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						if (url.startsWith("www.")) {
							url = "http://" + url;
						}
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onCurrentClick(View currentView) {
		// Banner clicks from ScrollImageView are handled with the banner rules, not the tile
		// rules.
		switchByBanner(currentView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter's item at the tapped position supplies the id passed to NewsDetailActivity.
		NewsItemBean itemBean = (NewsItemBean) parent.getItemAtPosition(position);
		Intent intent = new Intent(getActivity(),NewsDetailActivity.class);
		intent.putExtra("id", itemBean.getId());
		startActivity(intent);
	}
	
	
	/**
	 * new thread init data
	 *
	 */
	private class DataRunnable implements Runnable {
		/**
		 * type selects the endpoint, sleep is a delay in milliseconds before fetching, and ishow
		 * decides whether to ask for the progress indicator.
		 */
		private int type , sleep = 0;
		private boolean ishow = true;
		public DataRunnable(int type,int sleepTime,boolean show) {
			this.type = type;
			this.sleep = sleepTime;
			this.ishow = show;
		}
		@Override
		public void run() {
			// prepare() gives this worker thread its own Looper. loop() at the end runs until the
			// quit posted before it, so the thread ends a few seconds after posting 999.
			Looper.prepare();
			if (sleep > 0) {
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (ishow) {
				// pgHandler and the progress message codes come from BaseFragment.
				pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);
			}
			String content = null;
			switch (type) {
			case 0:
				// All three types call obtainData with the same arguments apart from the URL.
				content = getDateFromHttp.obtainData(url_type_zixun,
						10000, true);
				if (!TextUtils.isEmpty(content)) {
					// The shared list is assigned on this worker thread before the render message
					// is sent, so addData reads the new value.
					typeList_zixun = ParseData.parseTypeList(content);
					// The render message is sent before the save message, so the handler draws
					// first and writes the cache second. Both an empty response and a parse
					// returning null fall back to the cache.
					if (typeList_zixun != null) {
						dataHandler.sendEmptyMessage(MSG_ADDDATA_ZIXUN_TYPE);
						Message msg = dataHandler.obtainMessage();
						msg.what = MSG_SAVEDATA_NATIVE_NEWSTYPE;
						msg.obj = content;
						dataHandler.sendMessage(msg);
					}else {
						dataHandler.sendEmptyMessage(MSG_GETDATA_NATIVE_NEWSTYPE);
					}
				}else {
					dataHandler.sendEmptyMessage(MSG_GETDATA_NATIVE_NEWSTYPE);
				}
				break;
			case 1:
				content = getDateFromHttp.obtainData(url_home,
						10000, true);
				if (!TextUtils.isEmpty(content)) {
					// A failed parse sets homeBean to null. The cache read that follows may set it
					// again.
					homeBean = ParseData.parseHomeBean(content);
					if (homeBean != null) {
						dataHandler.sendEmptyMessage(MSG_ADDDATA_HOME);
						Message msg = dataHandler.obtainMessage();
						msg.what = MSG_SAVEDATA_NATIVE_HOME;
						msg.obj = content;
						dataHandler.sendMessage(msg);
					}else {
						dataHandler.sendEmptyMessage(MSG_GETDATA_NATIVE_HOME);
					}
				}else {
					dataHandler.sendEmptyMessage(MSG_GETDATA_NATIVE_HOME);
				}
				break;
			case 2:
				content = getDateFromHttp.obtainData(url_main_conten,
						10000, true);
				if (!TextUtils.isEmpty(content)) {
					// The navigation payload is only stored, under "main_conten". It is not
					// rendered, and nothing is read back when the response is empty.
					saveInfoService.saveData("main_conten",content);
				}
				break;
			}
			// Dismiss is sent for every type, including the two that never asked to show the
			// indicator.
			pgHandler.sendEmptyMessage(MSG_PROGRESS_DISMISS);
			// Ends the loop, and the thread, once a Toast shown from here has had its 3.5 s.
			new Handler().postDelayed(Looper.myLooper()::quit, 4000);
			Looper.loop();
		}
	}
	
	

	/**
	 * 资讯栏目点击事件
	 *
	 */
	private class NewsTypeClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The position indexes typeList_zixun. The id is the category's ptsid, stored when the
			// strip was built.
			int pos = (Integer) v.getTag(R.integer.tag_pos);
			String id = String.valueOf(v.getTag(R.string.tag_id));
			if (typeList_zixun != null && typeList_zixun.size() > 0) {
				TypeItem item = typeList_zixun.get(pos);
				// A category with no sub-list opens NewsListActivity directly, with the id as an
				// int and the cell text as the title. Otherwise the news fragment takes over, with
				// the id as a String and the position in a Bundle.
				if (item.getList() == null
						|| item.getList().size() <= 0) {
					Intent intent = new Intent(getActivity(),
							NewsListActivity.class);
					intent.putExtra("id", Integer.valueOf(id));
					intent.putExtra("title", ((TextView)v).getText());
					startActivity(intent);
				}else {
					Bundle bundle = new Bundle();
					bundle.putString("id", id);
					bundle.putInt("pos", pos);
					((MainActivity)getActivity()).switchContentFragment(FragmentType.TYPE_NEWS, bundle);
				}
			}
		}

	}
}
