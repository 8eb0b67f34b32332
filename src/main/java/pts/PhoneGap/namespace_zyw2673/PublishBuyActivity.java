/*
 * Runs a screen for posting a purchase request: the user enters a title and a description, picks a
 * category from a tree list in a dialog, and sends all of it as URL query parameters. On start, a
 * worker thread fetches the category list and parses it, then signals dataHandler, which turns the
 * types into tree elements for the dialog's ListView. Tapping a parent node expands or collapses
 * it in place, and tapping a leaf stores its text and id on btn_type. Publishing checks the fields
 * and a stored token, builds url_buy, then runs a second worker whose "ok" reply finishes the
 * activity. Both workers show and hide progress through the inherited pgHandler.
 */
package pts.PhoneGap.namespace_zyw2673;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import pts.PhoneGap.namespace_zyw2673.control.ChangeTypeListToElementList;
import pts.PhoneGap.namespace_zyw2673.control.GetDateFromHttp;
import pts.PhoneGap.namespace_zyw2673.control.ParseData;
import pts.PhoneGap.namespace_zyw2673.control.SaveInfoService;
import pts.PhoneGap.namespace_zyw2673.control.ToastUtil;
import pts.PhoneGap.namespace_zyw2673.data.InterfaceValues;
import pts.PhoneGap.namespace_zyw2673.data.TypeItem;
import pts.PhoneGap.namespace_zyw2673.treelist.Element;
import pts.PhoneGap.namespace_zyw2673.treelist.TreeViewAdapter;

public class PublishBuyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView iv_left;
	private TextView tv_title;
	private EditText edit_title, edit_introduce;
	
	private Button btn_type,btn_publish;
	
	private Dialog dialog;
	private ListView listView;

	private DisplayMetrics displayMetrics;

	// 主地址
	private String url_buy;
	private String url_buy_1;// 发布
	private String url_buy_type;// 分类列表

	private SaveInfoService saveInfoService;

	// 列表
	private TreeViewAdapter treeViewAdapter;
	
	private List<TypeItem> typeList_qg;
	/**
	 * Both lists are rebuilt from typeList_qg on every category load; the second holds every node,
	 * and the adapter's full-data list is what onItemClick scans for a parent's children.
	 */
	private ArrayList<Element> elements = new ArrayList<Element>();
	private ArrayList<Element> element_totle = new ArrayList<Element>();
	
	private GetDateFromHttp getDateFromHttp;
	
	private static final int MSG_ADDATA_TYPE =1;
	private static final int MSG_PUBLISH_SUCCESS =2;
	
	/**
	 * Built during construction on the main thread, so DataRunnable's messages are handled on the
	 * UI thread, where finish() and the adapter updates belong.
	 */
	private Handler dataHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADDATA_TYPE:
				addData(0);
				break;
			case MSG_PUBLISH_SUCCESS:
				finish();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_buy);

		init();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void init(){
		
		getDateFromHttp = new GetDateFromHttp(this);
		
		saveInfoService = new SaveInfoService(this);

		url_buy_type = InterfaceValues.createURL("buy_json.php");
		url_buy_1 = InterfaceValues.createURL("indexbuy_add.php");

		displayMetrics = getResources().getDisplayMetrics();
		

		iv_left = (ImageView)findViewById(R.id.iv_title_left);
		tv_title = (TextView)findViewById(R.id.tv_title);
		btn_type = (Button)findViewById(R.id.btn_1);
		edit_title = (EditText)findViewById(R.id.edit_1);
		edit_introduce = (EditText)findViewById(R.id.edit_2);
		btn_publish=(Button)findViewById(R.id.btn_publish);

		iv_left.setOnClickListener(this);
		btn_type.setOnClickListener(this);
		btn_publish.setOnClickListener(this);

		iv_left.setImageDrawable(getResources().getDrawable(R.drawable.back_button));
		tv_title.setText(getResources().getString(R.string.activity_publish_buy_title));
		
		// The dialog, and with it listView, must exist before the loader starts, because
		// addDataProductType posts onto listView.
		createTypeDialog();

		// Type 0 loads the categories after a 150 ms pause.
		new Thread(new DataRunnable(0,150)).start();
	}
	
	
	public void addData(int type) {
		
		switch (type){
		case 0:
			addDataProductType();
			break;
		default:
				break;
		}
	}
	
	private void addDataProductType() {
		if (typeList_qg != null) {
			// The first load creates the adapter, and later loads refresh the same adapter through
			// upData instead of replacing it.
			listView.post(new Runnable() {
				public void run() {
					elements = ChangeTypeListToElementList.parTypeElementsList(typeList_qg);
					element_totle = ChangeTypeListToElementList.parTypeTotalElementsList(typeList_qg, null);
					if (treeViewAdapter == null) {
						treeViewAdapter = new TreeViewAdapter(elements, element_totle, LayoutInflater.from(PublishBuyActivity.this));
						listView.setAdapter(treeViewAdapter);
					} else {
						treeViewAdapter.upData(elements, element_totle);
					}
				}
				
			});
			}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.btn_1:
			// The dialog is built once in init and reused, so a second tap while it is open does
			// nothing.
			if (dialog!= null && !dialog.isShowing()) {
				dialog.show();
			}
			break;
		case R.id.btn_publish:
			String result = checkIsNull();
			if (!TextUtils.isEmpty(result)) {
				ToastUtil.showToast(result, this);
			}else {
				// Publishing needs a stored token; without one the user is only told to log in and
				// no request is made.
				if (!TextUtils.isEmpty(saveInfoService.getData("token"))) {
					try {
						// Each parameter is appended to url_buy_1 with "&". The utf-8 URLEncoder
						// turns a title such as "a b" into "a+b", and typeId is the tag set when a
						// leaf was chosen.
						url_buy = url_buy_1 + "&we=" + saveInfoService.getData("token") + "&title=" 
								+ URLEncoder.encode(edit_title.getText().toString(), "utf-8") + "&typeId="
								+ btn_type.getTag(R.string.tag_id) + "&content="
								+ URLEncoder.encode(edit_introduce.getText().toString(), "utf-8");

						new Thread(new DataRunnable(1,0)).start();

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				
				}else {
					ToastUtil.showToast("请登录账号!", this);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns "" when everything is filled. With both texts empty and no category it yields
	 * "标题,简介,不能为空!请选择分类!". The category check looks at the button's text, not its tag.
	 */
	private String checkIsNull() {
		String result = "";
		if (TextUtils.isEmpty(edit_title.getText().toString())) {
			result += "标题,";
		}
		
		if (TextUtils.isEmpty(edit_introduce.getText().toString())) {
			result += "简介,";
		}
		
		if (!TextUtils.isEmpty(result)) {
			result += "不能为空!";
		}
		
		if (TextUtils.isEmpty(btn_type.getText().toString())) {
			result += "请选择分类!";
		}
		
		return result;
	}
	
	private void createTypeDialog() {
		
		dialog = new Dialog(this, R.style.RegisterTypeDialogStyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.listview);
		// Sizes the dialog from the screen; on a 1080x1920 display, integer math gives 925 x 1371
		// pixels.
		dialog.getWindow().getAttributes().width = displayMetrics.widthPixels * 6 / 7;
		dialog.getWindow().getAttributes().height = displayMetrics.heightPixels * 5 / 7;

		dialog.setTitle("选择分类");
		
		listView = (ListView)dialog.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (treeViewAdapter != null) {
			Element e = (Element) treeViewAdapter.getItem(position);
			final ArrayList<Element> nodes = treeViewAdapter.getElements();
			final ArrayList<Element> elementsData = treeViewAdapter.getElementsData();
			if (e.isHasChildren()) {

				// Collapsing removes the rows after this one that are deeper than it, stopping at
				// the first row of the same or a shallower level. For a level-0 node at row 2 with
				// level-1 rows 3 and 4 and a level-0 row 5, rows 3 and 4 go.
				if (e.isExpanded()) {
					e.setExpanded(false);
					ArrayList<Element> tempsToDel = new ArrayList<Element>();
					for (int i = position + 1; i < nodes.size(); i++) {
						if (e.getLevel() < nodes.get(i).getLevel())
							tempsToDel.add(nodes.get(i));
						else
							break;
					}
					nodes.removeAll(tempsToDel);
					treeViewAdapter.notifyDataSetChanged();
				} else {

					// Expanding first drops every visible node deeper than this one and marks all
					// same-level nodes collapsed, so only one branch stays open at this depth.
					ArrayList<Element> tempsToDel = new ArrayList<Element>();

					for (Element en : nodes) {
						if (en.getLevel() > e.getLevel()) {
							tempsToDel.add(en);
						} else if (en.getLevel() == e.getLevel()) {
							en.setExpanded(false);
						}
					}
					
					nodes.removeAll(tempsToDel);
					e.setExpanded(true);
					int n = 1;
					// The removals may have shifted this node, so its index is looked up again
					// before its direct children are inserted right after it, collapsed and in
					// full-data order.
					int pos = nodes.indexOf(e);
					for (Element en : elementsData) {
						if (en.getParendId() == e.getId()) {
							en.setExpanded(false);
							nodes.add(pos + n, en);
							n++;
						}
					}
					treeViewAdapter.notifyDataSetChanged();
					
					listView.setSelected(true);
					// Scrolls the list so the node just expanded is shown.
					listView.setSelection(pos);
				}
			}else {
				// A leaf is a final choice: its label and id go onto the button, where checkIsNull
				// and the publish URL read them.
				btn_type.setText(e.getContentText());
				btn_type.setTag(R.string.tag_id, e.getId());
				dialog.cancel();
			}
		}
	}
	
	/**
	 * Type 0 loads the category list and type 1 sends url_buy. sleep is a delay in milliseconds
	 * before the request.
	 */
	class DataRunnable implements Runnable {

		private int type;
		private int sleep = 0;

		public DataRunnable(int type,int sleep) {
			this.type = type;
			this.sleep = sleep;
		}

		public void run() {

			// The worker thread gets its own Looper so the toast calls below can run off the main
			// thread; Looper.loop() at the end runs until the quit posted before it.
			Looper.prepare();
			
			if (sleep > 0) {
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);
			
			String st;
			
			switch (type) {
	
			case 0:// 分类列表
				st = getDateFromHttp.obtainData(url_buy_type, 10000,true);
				// An empty reply, or one that parses to null, sends no message, so the list keeps
				// whatever it showed before.
				if (!TextUtils.isEmpty(st)) {
					typeList_qg = ParseData.parseTypeList(st);
					if(typeList_qg != null)dataHandler.sendEmptyMessage(MSG_ADDATA_TYPE);
				}
				break;
				
			case 1:// 发布
				st = getDateFromHttp.obtainData(url_buy,10000, true);
				if (!TextUtils.isEmpty(st)) {
					// Only the exact reply "ok" counts as success; the toast is shown from this
					// thread, and the handler then closes the screen on the UI thread.
					if (st.equals("ok")) {
						
						ToastUtil.showToast("发布成功!", PublishBuyActivity.this);
						dataHandler.sendEmptyMessage(MSG_PUBLISH_SUCCESS);
						
					} else {
						ToastUtil.showToast("发布失败!", PublishBuyActivity.this);
					}

				}
				break;
			}
			
			// Sent on every path, so the progress shown above is dismissed whether the request
			// succeeded, failed or returned nothing.
			pgHandler.sendEmptyMessage(MSG_PROGRESS_DISMISS);
			// Ends the loop, and the thread, once a Toast shown from here has had its 3.5 s.
			new Handler().postDelayed(Looper.myLooper()::quit, 4000);
			Looper.loop();
		}
	}
}
