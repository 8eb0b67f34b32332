/*
 * Shows two category trees, supply categories and buy-request categories, behind three tab
 * buttons, the third of which opens a publish dialog. Pressing a tab shows its list and, while
 * that list has no adapter, starts a DataRunnable thread that fetches the category JSON over HTTP.
 * On success the parsed list goes through dataHandler, which builds or refreshes the
 * TreeViewAdapter and then stores the raw JSON through DBAdapter; on failure the handler loads the
 * last stored JSON instead. A click on a tree row expands or collapses it, and a click on a leaf
 * opens the matching list activity.
 */
package pts.PhoneGap.namespace_zyw2673.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pts.PhoneGap.namespace_zyw2673.MainActivity;
import pts.PhoneGap.namespace_zyw2673.ProductListActivity;
import pts.PhoneGap.namespace_zyw2673.PublishBuyActivity;
import pts.PhoneGap.namespace_zyw2673.PublishSupplyActivity;
import pts.PhoneGap.namespace_zyw2673.QiuGouListActivity;
import pts.PhoneGap.namespace_zyw2673.R;
import pts.PhoneGap.namespace_zyw2673.control.ChangeTypeListToElementList;
import pts.PhoneGap.namespace_zyw2673.control.GetDateFromHttp;
import pts.PhoneGap.namespace_zyw2673.control.ParseData;
import pts.PhoneGap.namespace_zyw2673.control.SaveInfoService;
import pts.PhoneGap.namespace_zyw2673.data.FragmentType;
import pts.PhoneGap.namespace_zyw2673.data.InterfaceValues;
import pts.PhoneGap.namespace_zyw2673.data.TypeItem;
import pts.PhoneGap.namespace_zyw2673.database.DBAdapter;
import pts.PhoneGap.namespace_zyw2673.treelist.Element;
import pts.PhoneGap.namespace_zyw2673.treelist.TreeViewAdapter;

public class ProductFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private LayoutInflater inflater;
	
	private ImageView iv_left, iv_right;
	
	private TextView tv_title;
	
	private Button btn_pdc, btn_qg, btn_fb, mBefBtn, mCurBtn;
	
	private ListView list_pdc, list_qg;
	
	/**
	 * Written by background threads (DataRunnable and readDataFromNative) and then read on the
	 * handler's thread when addData runs.
	 */
	private List<TypeItem> typeList_pdc, typeList_qg;
	
	private String url_pdc_type, url_qg_type;
	
	/**
	 * The elements lists hold the rows currently shown; the element_totle lists hold every node,
	 * and children are copied from them on expand.
	 */
	private ArrayList<Element> elements_pdc = new ArrayList<Element>();
	private ArrayList<Element> element_totle_pdc = new ArrayList<Element>();
	private ArrayList<Element> elements_qg = new ArrayList<Element>();
	private ArrayList<Element> element_totle_qg = new ArrayList<Element>();
	
	private TreeViewAdapter treeViewAdapter_pdc, treeViewAdapter_qg;
	
	private GetDateFromHttp getDateFromHttp;
	
	private DBAdapter dbAdapter;
	
	private SaveInfoService saveInfoService;
	
	public static final int MSG_ADDDATA_PDC = 1;
	public static final int MSG_ADDDATA_QG = 2;
	
	/**
	 * The GETDATA codes double as the DBAdapter row key, so product JSON is read and saved under
	 * row 3 and buy JSON under row 5.
	 */
	public static final int MSG_GETDATA_NATIVE_PDC = 3;
	public static final int MSG_SAVEDATA_NATIVE_PDC = 4;
	
	public static final int MSG_GETDATA_NATIVE_QG = 5;
	public static final int MSG_SAVEDATA_NATIVE_QG = 6;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_product, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init calls getView, so it has to run after onCreateView has returned the inflated
		// layout.
		init();
	}

	@Override
	void init() {
		
		inflater = LayoutInflater.from(getActivity());
		
		getDateFromHttp = new GetDateFromHttp(getActivity());
		
		url_pdc_type = InterfaceValues.createURL("product_json.php");
		url_qg_type = InterfaceValues.createURL("buy_json.php");
		
		dbAdapter = new DBAdapter(getActivity());
		
		saveInfoService = new SaveInfoService(getActivity());
		
		iv_left = (ImageView)getView().findViewById(R.id.iv_title_left);
		iv_right = (ImageView)getView().findViewById(R.id.iv_title_right);
		
		tv_title = (TextView)getView().findViewById(R.id.tv_title);
		
		btn_pdc = (Button)getView().findViewById(R.id.btn_1);
		btn_qg = (Button)getView().findViewById(R.id.btn_2);
		btn_fb = (Button)getView().findViewById(R.id.btn_3);
		
		list_pdc = (ListView)getView().findViewById(R.id.listview_1);
		list_qg = (ListView)getView().findViewById(R.id.listview_2);
		
		tv_title.setText(getResources().getString(R.string.product_title));
		
		iv_left.setVisibility(View.INVISIBLE);
		iv_right.setImageDrawable(getResources().getDrawable(R.drawable.home_bar_column_button));
		
		iv_right.setOnClickListener(this);
		
		btn_pdc.setOnClickListener(this);
		btn_qg.setOnClickListener(this);
		btn_fb.setOnClickListener(this);
		
		list_pdc.setOnItemClickListener(this);
		list_qg.setOnItemClickListener(this);
		
		// Selects the product tab at start, which triggers its first load; mCurBtn is still null
		// here, so no earlier button is cleared.
		onClick(btn_pdc);
	}

	@Override
	void addData(int type) {
		// Type 0 is the product list and 1 the buy list, matching MSG_ADDDATA_PDC and
		// MSG_ADDDATA_QG.
		switch (type) {
		case 0:
			// Posted to the list's UI thread; the first call creates and attaches the adapter, and
			// later calls hand it freshly built lists through upData.
			list_pdc.post(new Runnable() {
				@Override
				public void run() {
					
					elements_pdc = ChangeTypeListToElementList
							.parTypeElementsList(typeList_pdc);
					element_totle_pdc = ChangeTypeListToElementList
							.parTypeTotalElementsList(typeList_pdc, null);
					if (treeViewAdapter_pdc == null) {
						treeViewAdapter_pdc = new TreeViewAdapter(
								elements_pdc, element_totle_pdc, inflater);
						list_pdc.setAdapter(treeViewAdapter_pdc);
					} else {
						treeViewAdapter_pdc.upData(elements_pdc,
								element_totle_pdc);
					}
				}
			});
			break;
		case 1:
			list_qg.post(new Runnable() {
				@Override
				public void run() {

					elements_qg = ChangeTypeListToElementList
							.parTypeElementsList(typeList_qg);
					element_totle_qg = ChangeTypeListToElementList
							.parTypeTotalElementsList(typeList_qg, null);
					if (treeViewAdapter_qg == null) {
						treeViewAdapter_qg = new TreeViewAdapter(elements_qg,
								element_totle_qg, inflater);
						list_qg.setAdapter(treeViewAdapter_qg);
					} else {
						treeViewAdapter_qg.upData(elements_qg,
								element_totle_qg);
					}
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_1:
			// The previous button is kept so that cancelling the publish dialog can swap the
			// highlight back.
			mBefBtn = mCurBtn;
			mCurBtn = (Button) v;
			setBtnSelectedStyle(mCurBtn, mBefBtn);
			
			list_pdc.setVisibility(View.VISIBLE);
			list_qg.setVisibility(View.GONE);
			
			// A null adapter means no data has been shown yet, so later presses of this tab reuse
			// the loaded tree without a new request.
			if (treeViewAdapter_pdc == null) {
				new Thread(new DataRunnable(0, 250)).start();
			}
			
			break;
		case R.id.btn_2:
			mBefBtn = mCurBtn;
			mCurBtn = (Button) v;
			setBtnSelectedStyle(mCurBtn, mBefBtn);
			
			list_pdc.setVisibility(View.GONE);
			list_qg.setVisibility(View.VISIBLE);
			
			if (treeViewAdapter_qg == null) {
				new Thread(new DataRunnable(1, 0)).start();
			}
			
			break;
		case R.id.btn_3:
			mBefBtn = mCurBtn;
			mCurBtn = (Button) v;
			setBtnSelectedStyle(mCurBtn, mBefBtn);
			
			// The publish button stays highlighted while the dialog is open; the dialog's cancel
			// listener restores the tab that was active before.
			createDialog();
			break;
			
		case R.id.iv_title_right:
			toggle();
			break;
		default:
			break;
		}
	}

	/**
	 * Bound to the Looper of the thread that builds the fragment, so addData and the database save
	 * run there rather than on the worker threads that send the messages.
	 */
	private Handler dataHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADDDATA_PDC:
				addData(0);
				break;
			case MSG_ADDDATA_QG:
				addData(1);
				break;
			case MSG_GETDATA_NATIVE_PDC:
				readDataFromNative(MSG_GETDATA_NATIVE_PDC);
				break;
			case MSG_SAVEDATA_NATIVE_PDC:
				// Saved under MSG_GETDATA_NATIVE_PDC so that readDataFromNative later finds the
				// same row.
				saveDataToNative(String.valueOf(msg.obj),
						MSG_GETDATA_NATIVE_PDC);
				break;
			case MSG_GETDATA_NATIVE_QG:
				readDataFromNative(MSG_GETDATA_NATIVE_QG);
				break;
			case MSG_SAVEDATA_NATIVE_QG:
				saveDataToNative(String.valueOf(msg.obj),
						MSG_GETDATA_NATIVE_QG);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 从数据库读出数据
	 */
	private void readDataFromNative(final int row) {
		// Reads on a new thread and uses only the first row's content column; when there is no row
		// or the content is empty, no message is sent and the list stays as it was.
		new Thread(new Runnable() {

			@Override
			public void run() {
				dbAdapter.open();
				Cursor cursor = dbAdapter.select(row);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						String content = cursor.getString(cursor
								.getColumnIndex("content"));
						if (!TextUtils.isEmpty(content)) {
							// The row key also chooses which list is filled and which add message
							// is sent.
							if (row == MSG_GETDATA_NATIVE_PDC) {
								typeList_pdc = ParseData
										.parseTypeList(content);
								dataHandler.sendEmptyMessage(MSG_ADDDATA_PDC);
							} else if (row == MSG_GETDATA_NATIVE_QG) {
								typeList_qg = ParseData.parseTypeList(content);
								dataHandler.sendEmptyMessage(MSG_ADDDATA_QG);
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
	 * 保存数据到数据库
	 * 
	 * @param content
	 */
	private void saveDataToNative(String content, int row) {
		// Upserts the JSON: an existing row is updated; otherwise insert receives only the
		// content, so which row it lands in is decided by DBAdapter.
		dbAdapter.open();
		Cursor cursor = dbAdapter.select(row);
		if (cursor != null) {
			if (cursor.moveToFirst()) // 数据库中存在数据
				dbAdapter.update(content, row);
			else
				dbAdapter.insert(content);
			cursor.close();
		}
		dbAdapter.close();
	}
	
	/**
	 * 设置按钮背景色
	 * 
	 */
	private void setBtnSelectedStyle(Button cur, Button bef) {
		// Highlights the new button and clears the old one; pressing the same button again skips
		// the clear, so its highlight remains.
		cur.setBackgroundColor(getResources().getColor(
				R.drawable.yellow));
		if (bef != null && bef != cur) {
			bef.setBackgroundColor(getResources().getColor(
					R.drawable.transparent));
		}
	}

	/**
	 * Loads one category list off the UI thread; type 0 fetches product categories and 1 buy
	 * categories, after waiting sleep milliseconds.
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
			// The thread prepares and then enters a Looper, so it keeps running a few seconds after
			// the work is done.
			Looper.prepare();
			if (sleep > 0) {
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			String content;

			// The progress show and dismiss messages bracket the blocking request and the dispatch
			// of the result.
			pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);
			switch (type) {
			case 0:
				content = getDateFromHttp.obtainData(url_pdc_type,
						10000, true);
				// typeList_pdc is assigned even when parsing returns null, and in that case, as
				// with empty content, the stored copy is requested instead.
				if (!TextUtils.isEmpty(content) && (typeList_pdc = ParseData
						.parseTypeList(content)) != null) {
					// The add message is queued before the save message, so the list is drawn
					// before the JSON is written to the database.
					dataHandler.sendEmptyMessage(MSG_ADDDATA_PDC);
					Message msg = dataHandler.obtainMessage();
					msg.what = MSG_SAVEDATA_NATIVE_PDC;
					msg.obj = content;
					dataHandler.sendMessage(msg);
				} else {
					dataHandler.sendEmptyMessage(MSG_GETDATA_NATIVE_PDC);
				}
				break;
			case 1:
				content = getDateFromHttp.obtainData(url_qg_type,
						10000, true);
				if (!TextUtils.isEmpty(content) && (typeList_qg = ParseData
						.parseTypeList(content)) != null) {
					dataHandler.sendEmptyMessage(MSG_ADDDATA_QG);
					Message msg = dataHandler.obtainMessage();
					msg.what = MSG_SAVEDATA_NATIVE_QG;
					msg.obj = content;
					dataHandler.sendMessage(msg);
				} else {
					dataHandler.sendEmptyMessage(MSG_GETDATA_NATIVE_QG);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (parent.getId() == R.id.listview_1) {

			treeListItemClick(treeViewAdapter_pdc, position, parent);

		} else if (parent.getId() == R.id.listview_2) {

			treeListItemClick(treeViewAdapter_qg, position, parent);

		}
	}

	private void treeListItemClick(TreeViewAdapter treeViewAdapter,
			int position, AdapterView<?> listView) {
		if (treeViewAdapter == null)
			return;

		// Positions are indexes into the visible rows, not into the full node list.
		Element element = (Element) treeViewAdapter.getItem(position);
		ArrayList<Element> elements = treeViewAdapter.getElements();
		ArrayList<Element> elementsData = treeViewAdapter.getElementsData();

		if (element.isHasChildren()) {
			Element temp;
			// Collapsing removes the consecutive rows after the clicked one that are deeper,
			// stopping at the first row at the same or a shallower level; with levels [0,1,2,1,0]
			// and a click at position 0, rows 1 to 3 are removed.
			if (element.isExpanded()) {
				element.setExpanded(false);
				// 删除所有子类
				ArrayList<Element> elementsToDel = new ArrayList<Element>();
				for (int i = position + 1; i < elements.size()
						&& element.getLevel() < elements.get(i).getLevel(); i++) {
					elementsToDel.add(elements.get(i));
				}
				elements.removeAll(elementsToDel);
				treeViewAdapter.notifyDataSetChanged();
			} else {
				// 收起兄弟类
				ArrayList<Element> elementsToDel = new ArrayList<Element>();
				// Expanding first removes every row deeper than the clicked one anywhere in the
				// list and marks its siblings collapsed, so only one branch per level stays open.
				for (Element e : elements) {
					if (e.getLevel() > element.getLevel()) {
						elementsToDel.add(e);
					} else if (e.getLevel() == element.getLevel()) {
						e.setExpanded(false);
					}
				}
				elements.removeAll(elementsToDel);

				element.setExpanded(true);
				int j = 1;
				// Recomputed because the removals above can shift the clicked row to a lower
				// index.
				int index = elements.indexOf(element);
				// 添加子类
				for (int i = 0; i < elementsData.size(); i++) {
					temp = elementsData.get(i);
					if (temp.getParendId() == element.getId()) {
						temp.setExpanded(false);
						elements.add(index + j, temp);
						j++;
					}
				}
				treeViewAdapter.notifyDataSetChanged();

				listView.setSelected(true);
				// Scrolls the expanded parent to the top so its new children are visible below it.
				listView.setSelection(index);
			}
		} else {
			onItemClickLeaf(listView, position);
		}
	}

	private void onItemClickLeaf(AdapterView<?> listView, int position) {
		Element element = (Element) listView.getItemAtPosition(position);

		Intent intent;
		// The list's id chooses the target activity; both receive the leaf's id, a type constant
		// and its text as title.
		if (listView.getId() == R.id.listview_1) {

			intent = new Intent(getActivity(), ProductListActivity.class);
			intent.putExtra("id", element.getId());
			intent.putExtra("type", ProductListActivity.TYPE_PDCTYPE);
			intent.putExtra("title", element.getContentText());
			startActivity(intent);

		} else if (listView.getId() == R.id.listview_2) {

			intent = new Intent(getActivity(), QiuGouListActivity.class);
			intent.putExtra("id", element.getId());
			intent.putExtra("type", QiuGouListActivity.TYPE_QGTYPE);
			intent.putExtra("title", element.getContentText());
			startActivity(intent);

		}
	}

	private void createDialog() {

		String[] items = { "发布供应", "发布求购" };
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				getActivity());
		builder.setTitle(R.string.dialog_fb_title);
		// -1 leaves no item preselected; item 0 leads to the supply publish screen and item 1 to
		// the buy publish screen.
		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// A non-empty stored token is taken as a logged-in member; without one, a
						// prompt offers to switch MainActivity to the login fragment.
						if (!TextUtils.isEmpty(saveInfoService.getData("token"))) {
							if (which == 0) {
								Intent intent = new Intent(getActivity(),
										PublishSupplyActivity.class);
								startActivity(intent);
							} else if (which == 1) {
								Intent intent = new Intent(getActivity(),
										PublishBuyActivity.class);
								startActivity(intent);
							}
						} else {
							android.app.AlertDialog.Builder dialog2 = new AlertDialog.Builder(getActivity());
							
							dialog2.setTitle("提示");
							dialog2.setMessage("请先登录会员!");
							dialog2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									((MainActivity) getActivity())
										.switchContentFragment(
												FragmentType.TYPE_LOGIN,
												null);
									
									dialog.cancel();
									
								}
							});
							dialog2.create().show();
						}
						// Cancelling here also fires the OnCancelListener below, so after any
						// choice the tab highlighted before the publish button is restored.
						dialog.cancel();

					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Swaps back the button pair set when the publish button was pressed: with product
				// as the active tab, pressing publish gives bef=product and cur=publish, and
				// cancelling makes product current again and clears publish.
				Button temp = mCurBtn;
				mCurBtn = mBefBtn;
				mBefBtn = temp;
				setBtnSelectedStyle(mCurBtn, mBefBtn);
			}
		});
		builder.create().show();

	}
}
