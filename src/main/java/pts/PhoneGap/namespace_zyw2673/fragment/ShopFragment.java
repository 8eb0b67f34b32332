/*
 * Shows a tree of shop categories that is fetched over HTTP, with the raw response cached in a
 * local database row that is read back when the fetch or the parse fails. init wires up the views.
 * If the static typeList_shop is already filled, it renders straight away. Otherwise a
 * DataRunnable worker fetches and parses the data, then messages dataHandler to render and save,
 * or to fall back to the database. Rendering splits the parsed list into visible top-level nodes
 * and the full node list for TreeViewAdapter. Item clicks either expand or collapse nodes by
 * editing the adapter's visible list in place, or open ShopListActivity for a leaf.
 */
package pts.PhoneGap.namespace_zyw2673.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pts.PhoneGap.namespace_zyw2673.R;
import pts.PhoneGap.namespace_zyw2673.ShopListActivity;
import pts.PhoneGap.namespace_zyw2673.control.ChangeTypeListToElementList;
import pts.PhoneGap.namespace_zyw2673.control.GetDateFromHttp;
import pts.PhoneGap.namespace_zyw2673.control.ParseData;
import pts.PhoneGap.namespace_zyw2673.data.InterfaceValues;
import pts.PhoneGap.namespace_zyw2673.data.TypeItem;
import pts.PhoneGap.namespace_zyw2673.database.DBAdapter;
import pts.PhoneGap.namespace_zyw2673.treelist.Element;
import pts.PhoneGap.namespace_zyw2673.treelist.TreeViewAdapter;

/**
 * 成员综合
 * 
 */
public class ShopFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/** 界面控件 **/
	private ImageView iv_left, iv_right; // 界面返回按钮、界面菜单按钮
	private TextView tv_title; // 标题
	private ListView listView; // 列表控件

	/**
	 * 缓存数据
	 */
	private ArrayList<Element> elements = new ArrayList<Element>(); // 显示在listView上的数据集合
	/**
	 * Flat list of every node, including children that are not shown; expanding a node copies its
	 * children from here into the visible list.
	 */
	private ArrayList<Element> element_totle = new ArrayList<Element>(); // 所有数据集合
	/** 适配器 **/
	private TreeViewAdapter treeViewAdapter;
	private LayoutInflater inflater;

	/** 网络链接 **/
	private GetDateFromHttp getDateFromHttp;
	private String url_shop_type; // 获取分类地址

	/** 顶点缓存 **/
	public static List<TypeItem> typeList_shop = null;
	/**
	 * Holds the raw fetched string under the row key DBAdapter.ROW_SHOP, so the next failed fetch
	 * can still show something.
	 */
	private DBAdapter dbAdapter;// 缓存到数据库

	/**
	 * 消息处理 Handler
	 */
	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// MSG_ADDDATA_SHOP arrives after a successful network parse or a database read.
			// MSG_GETDATA_NATIVE_SHOP arrives when the fetch or the parse fails.
			// MSG_SAVEDATA_NATIVE_SHOP carries the raw response string in obj.
			switch (msg.what) {
			case MSG_ADDDATA_SHOP:
				addData(0);
				break;
			case MSG_GETDATA_NATIVE_SHOP:
				readDataFromNative(DBAdapter.ROW_SHOP);
				break;
			case MSG_SAVEDATA_NATIVE_SHOP:
				// Runs on the handler's thread, so the database write happens here rather than on
				// the worker.
				saveDataToNative(String.valueOf(msg.obj), DBAdapter.ROW_SHOP);
				break;
			}
		}

	};
	private static final int MSG_ADDDATA_SHOP = 0x01; // 显示数据
	private static final int MSG_GETDATA_NATIVE_SHOP = 0x02; // 读取本地数据
	private static final int MSG_SAVEDATA_NATIVE_SHOP = 0x03; // 保存数据

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shop, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init runs here rather than in onCreateView because it needs getView() and getActivity(),
		// and both are available by this point.
		init();
	}

	@Override
	void init() {
		inflater = LayoutInflater.from(getActivity());

		getDateFromHttp = new GetDateFromHttp(getActivity());
		url_shop_type = InterfaceValues.createURL("member_json.php");

		dbAdapter = new DBAdapter(getActivity());

		iv_left = (ImageView) getView().findViewById(R.id.iv_title_left);
		iv_right = (ImageView) getView().findViewById(R.id.iv_title_right);
		tv_title = (TextView) getView().findViewById(R.id.tv_title);
		listView = (ListView) getView().findViewById(R.id.listview);

		tv_title.setText(getResources().getString(R.string.shop_title));
		iv_left.setVisibility(View.INVISIBLE);
		iv_right.setImageDrawable(getResources().getDrawable(R.drawable.home_bar_column_button));

		iv_right.setOnClickListener(this);
		listView.setOnItemClickListener(this);

		// typeList_shop is static, so it outlives this fragment instance; a recreated fragment
		// renders the earlier result without fetching again.
		if (typeList_shop == null) {
			// Type 0 selects the category fetch; the worker waits 250 ms before it starts.
			new Thread(new DataRunnable(0, 250)).start();
		} else {
			addData(0);
		}
	}

	@Override
	void addData(int type) {
		switch (type) {
		case 0:
			// 显示树列表
			listView.post(new Runnable() {
				@Override
				public void run() {
					// At first only the top-level nodes are visible. The adapter is created once,
					// and later calls swap both lists into it through upData.
					elements = ChangeTypeListToElementList.parTypeElementsList(typeList_shop);// 父列表
					element_totle = ChangeTypeListToElementList.parTypeTotalElementsList(typeList_shop, null);// 所有列表

					if (treeViewAdapter == null) {
						treeViewAdapter = new TreeViewAdapter(elements, element_totle, inflater);
						listView.setAdapter(treeViewAdapter);
					} else {
						treeViewAdapter.upData(elements, element_totle);
					}
				}
			});
			break;
		}
	}

	/**
	 * 读取本地数据
	 */
	private void readDataFromNative(final int row) {
		// The query runs on its own thread. Rendering goes back through dataHandler with
		// MSG_ADDDATA_SHOP, so addData still starts on the handler's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				dbAdapter.open();
				Cursor cursor = dbAdapter.select(row);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						// Only the first row's content column is read; empty content leaves the
						// list as it was.
						String content = cursor.getString(cursor.getColumnIndex("content"));
						if (!TextUtils.isEmpty(content)) {
							switch (row) {
							case DBAdapter.ROW_SHOP:
								// 成员综合
								typeList_shop = ParseData.parseTypeList(content);
								dataHandler.sendEmptyMessage(MSG_ADDDATA_SHOP);
								break;
							}
						}
					}
					cursor.close();
					dbAdapter.close();
				}
			}
		}).start();
	}

	/**
	 * 保存数据
	 * 
	 * @param content
	 * @param row
	 */
	private void saveDataToNative(String content, final int row) {
		// Update-or-insert: if select finds an existing row it is overwritten, otherwise a new one
		// is inserted.
		dbAdapter.open();
		Cursor cursor = dbAdapter.select(row);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// 如果存在的话，更新数据
				dbAdapter.update(content, row);
			} else {
				dbAdapter.insert(content);
			}
			cursor.close();
		}

		dbAdapter.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_right:
			// 右侧菜单
			toggle();
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// 树列表点击
		if (treeViewAdapter != null) {
			// arg2 is a position in the adapter's visible list, not in the full list.
			Element element = (Element) treeViewAdapter.getItem(arg2);
			// This local list is the adapter's own visible list, so removing or adding entries
			// here and then calling notifyDataSetChanged changes what the list shows.
			ArrayList<Element> elements = treeViewAdapter.getElements();
			ArrayList<Element> elementsData = treeViewAdapter.getElementsData();
			if (element.isHasChildren()) {
				// 如果有子列表
				if (element.isExpanded()) {
					element.setExpanded(false);
					List<Element> elementsToDel = new ArrayList<Element>();
					// A node's visible descendants follow it as a run of deeper levels. For
					// example, with a level-0 node clicked at 2, levels 1 and 1 at 3 and 4, and
					// level 0 at 5, the loop collects 3 and 4.
					int i = arg2 + 1;
					while (i < elements.size() && element.getLevel() < elements.get(i).getLevel()) {
						elementsToDel.add(elements.get(i));
						i++;
					}
					elements.removeAll(elementsToDel);
					treeViewAdapter.notifyDataSetChanged();
				} else {
					// Before expanding, every visible node deeper than the clicked one is removed,
					// including nodes in other branches, and its same-level siblings are marked
					// collapsed. This way one branch per level stays open.
					List<Element> elementsToDel = new ArrayList<Element>();
					for (Element e : elements) {
						if (e.getLevel() > element.getLevel()) {
							elementsToDel.add(e);
						} else if (e.getLevel() == element.getLevel()) {
							e.setExpanded(false);
						}
					}
					elements.removeAll(elementsToDel);

					element.setExpanded(true);

					int i = 1;
					// The index is looked up again because the removals above can shift the
					// clicked node's position.
					int index = elements.indexOf(element);
					// Children are inserted directly after the parent in the order they appear in
					// elementsData, each one collapsed. For a parent at index 4, they land at 5,
					// 6, and so on.
					for (Element e : elementsData) {
						if (e.getParendId() == element.getId()) {
							e.setExpanded(false);
							elements.add(index + i, e);
							i++;
						}
					}
					treeViewAdapter.notifyDataSetChanged();
					listView.setSelected(true);
					// Scrolls so that the expanded parent sits at the top of the list.
					listView.setSelection(index);
				}
			} else {
				// 打开成员列表
				Intent intent = new Intent(getActivity(), ShopListActivity.class);
				// A leaf passes its id and display text to the member list screen.
				intent.putExtra("id", element.getId());
				intent.putExtra("title", element.getContentText());
				startActivity(intent);
			}
		}
	}

	/**
	 * 网络线程
	 * 
	 */
	class DataRunnable implements Runnable {
		private int sleep = 0;
		private int type; // 0 成员综合

		public DataRunnable(int type, int sleep) {
			this.type = type;
			this.sleep = sleep;
		}

		@Override
		public void run() {
			// Looper.prepare and Looper.loop give this worker thread a message loop. loop blocks
			// until the looper quits, which is posted to happen a few seconds after the fetch.
			Looper.prepare();

			// The delay only applies when sleep is positive; an interrupt just ends the wait
			// early.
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
				// On an empty response the fetched data is not parsed, and the database copy is
				// requested instead.
				String content = getDateFromHttp.obtainData(url_shop_type, 10000, true);
				if (!TextUtils.isEmpty(content)) {
					// A null parse result is handled the same way as an empty response: the
					// database fallback is used.
					typeList_shop = ParseData.parseTypeList(content);

					if (typeList_shop != null) {
						// 向主线程发送确认信息
						dataHandler.sendEmptyMessage(MSG_ADDDATA_SHOP);

						// The raw string is queued for saving only after it parsed to a non-null
						// list, so a response that failed to parse is not stored.
						Message msg = dataHandler.obtainMessage();
						msg.what = MSG_SAVEDATA_NATIVE_SHOP;
						msg.obj = content;
						dataHandler.sendMessage(msg);
					} else {
						// 无数据
						dataHandler.sendEmptyMessage(MSG_GETDATA_NATIVE_SHOP);
					}
				} else {
					// 无数据
					dataHandler.sendEmptyMessage(MSG_GETDATA_NATIVE_SHOP);
				}
				break;
			}
			// Sent after every branch, so the progress message pairs with the show sent before the
			// fetch.
			pgHandler.sendEmptyMessage(MSG_PROGRESS_DISMISS);
			// Ends the loop, and the thread, once a Toast shown from here has had its 3.5 s.
			new Handler().postDelayed(Looper.myLooper()::quit, 4000);
			Looper.loop();

		}
	}
}
