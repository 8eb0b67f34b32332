/*
 * Runs a registration form that signs a member up and then logs them in with the same credentials.
 * The category list comes from ShopFragment's static cache or, when that is null, from a
 * background DataRunnable. Either way addData fills a tree list inside a dialog, and picking a
 * leaf writes its text and id onto the category button. Submitting validates the fields, builds a
 * form body and hands it to a second DataRunnable, which posts registration and then login.
 * Results reach the main thread through dataHandler, which saves the session and finishes the
 * activity with a login flag.
 */
package pts.PhoneGap.namespace_zyw2673;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import pts.PhoneGap.namespace_zyw2673.control.CheckForString;
import pts.PhoneGap.namespace_zyw2673.control.GetDateFromHttp;
import pts.PhoneGap.namespace_zyw2673.control.ParseData;
import pts.PhoneGap.namespace_zyw2673.control.SaveInfoService;
import pts.PhoneGap.namespace_zyw2673.control.ToastUtil;
import pts.PhoneGap.namespace_zyw2673.data.InterfaceValues;
import pts.PhoneGap.namespace_zyw2673.data.LoginResultBean;
import pts.PhoneGap.namespace_zyw2673.data.ResultBean;
import pts.PhoneGap.namespace_zyw2673.data.TypeItem;
import pts.PhoneGap.namespace_zyw2673.fragment.ShopFragment;
import pts.PhoneGap.namespace_zyw2673.treelist.Element;
import pts.PhoneGap.namespace_zyw2673.treelist.TreeViewAdapter;

public class RegisterActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Used by both DataRunnable request types to perform the GET and POST calls on the worker
	 * thread.
	 */
	private GetDateFromHttp getDateFromHttp;
	/* 控件 */
	private ImageView iv_left;
	private TextView tv_top_title;
	/**
	 * Its text is what checkIsNull tests, and its R.string.tag_id tag holds the chosen category id
	 * that is sent as the sheng parameter.
	 */
	private Button btn_type;
	private Button btn_register;
	private EditText edit_name;
	private EditText edit_password;
	private EditText edit_company;
	private EditText edit_contact;
	private EditText edit_mobile;
	private EditText edit_phone;
	private EditText edit_intro;
	private EditText edit_addr;
	/* 网络请求返回的数据集合 */
	private List<TypeItem> typeList_shop;
	/* 控件 */
	private Dialog dialog;
	/**
	 * Lives inside the dialog, so it exists only after createTypeDialog has run; addData posts its
	 * work to it.
	 */
	private ListView listView;
	private LayoutInflater inflater;// 把xml布局文件实例化成view对象
	/* 用于listview展示分类的内容 集合 */
	private ArrayList<Element> elements = new ArrayList<Element>();// 列表展示的数据
	/**
	 * Holds every category at all levels, from parTypeTotalElementsList; the adapter gets it
	 * alongside the visible rows in elements.
	 */
	private ArrayList<Element> element_totle = new ArrayList<Element>();// 列表项数据总数
	private TreeViewAdapter treeViewAdapter;// listview的适配器
	/* 获取手机的分辨率要用 */
	private DisplayMetrics displayMetrics;
	/* 注册网络连接字符串 */
	private String url_shop_type;// 获取分类数据
	/**
	 * Holds the POST body built in onClick, not an address; url_register_1 is the address it is
	 * posted to.
	 */
	private String url_register;// 用户注册
	private String url_register_1;
	/**
	 * Also a POST body, the mailbox and password pair, posted to url_login_1.
	 */
	private String url_login;// 用户登录(自动)
	private String url_login_1;
	/* 实体集合 */
	private ResultBean resultBean;
	/**
	 * Written by the worker thread before it sends MSG_LOGIN_SUCCESS, then read here on the main
	 * thread.
	 */
	private LoginResultBean loginResultBean;
	/* 保存数据到本地 */
	private SaveInfoService saveInfoService;
	private final static int MSG_ADDDATA_SHOP = 1;
	private final static int MSG_REGISTER_SUCCESS = 2;
	private final static int MSG_LOGIN_SUCCESS = 3;
	private final static int MSG_LOGIN_FAIL = 4;
	/**
	 * Created on the main thread, so every message a DataRunnable sends is handled there, where
	 * views may be touched and the activity finished.
	 */
	private Handler dataHandler = new Handler() {// 主线程里处理数据的Handler
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADDDATA_SHOP:// 获取分类数据成功,想显示要更改界面
				ShopFragment.typeList_shop = typeList_shop;// 为了节省时间,直接用保存下来的数据,免得界面跳转的时候还要重新获取数据
				addData(0);
				break;
			// Reached only after both registration and the automatic login returned "ok".
			case MSG_LOGIN_SUCCESS:
				/* 数据保存到本地,key ，value */
				// 输入的用户名(就是邮箱地址)
				saveInfoService.saveData("name", edit_name.getText()
						.toString());
				// 会话标识
				saveInfoService.saveData("token", loginResultBean.getMessage());
				// 会员ID
				saveInfoService.saveData("user_id", loginResultBean.getPtsid());
				/* 关闭当前界面,返回上一级界面,把数据返回上个页面 */
				Intent intent = new Intent();
				intent.putExtra("isLoginSuccess", true);
				RegisterActivity.this.setResult(Activity.RESULT_OK, intent);
				RegisterActivity.this.finish();
				break;
			// Reached when registration succeeded but the follow-up login did not, so the account
			// exists but no session is saved.
			case MSG_LOGIN_FAIL:
				/* 关闭当前界面,返回上一级界面,把数据返回上个页面 */
				Intent intent_fail = new Intent();
				intent_fail.putExtra("isLoginSuccess", false);
				// As on success, the result code is RESULT_OK; only the isLoginSuccess extra tells
				// the caller the outcome.
				RegisterActivity.this.setResult(Activity.RESULT_OK, intent_fail);
				RegisterActivity.this.finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		init();
	}

	@Override
	public void init() {
		// Must be set before createTypeDialog, which sizes the dialog from these metrics.
		displayMetrics = getResources().getDisplayMetrics();
		getDateFromHttp = new GetDateFromHttp(this);
		inflater = LayoutInflater.from(this);
		/* 初始化网络连接地址 */
		url_shop_type = InterfaceValues.createURL("member_json.php");
		url_register_1 = InterfaceValues.createURL("indexregister.php");
		url_login_1 = InterfaceValues.createURL("indexlogin.php");
		/* 获取本地保存数据的对象 */
		saveInfoService = new SaveInfoService(this);
		/* 初始化所需控件 */
		iv_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_top_title = (TextView) findViewById(R.id.tv_title);
		btn_type = (Button) findViewById(R.id.btn_1);
		btn_register = (Button) findViewById(R.id.btn_2);
		edit_name = (EditText) findViewById(R.id.edit_1);
		edit_password = (EditText) findViewById(R.id.edit_2);
		edit_company = (EditText) findViewById(R.id.edit_3);
		edit_contact = (EditText) findViewById(R.id.edit_4);
		edit_mobile = (EditText) findViewById(R.id.edit_5);
		edit_phone = (EditText) findViewById(R.id.edit_6);
		edit_intro = (EditText) findViewById(R.id.edit_7);
		edit_addr = (EditText) findViewById(R.id.edit_8);
		// 把dialog的实例和dialog布局视图绑定
		createTypeDialog();
		/* 设置控件监听 */
		iv_left.setOnClickListener(this);
		iv_left.setImageDrawable(getResources().getDrawable(
				R.drawable.back_button));
		tv_top_title.setText(getResources().getString(
				R.string.activity_register_title));
		btn_type.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		// 数据
		if (ShopFragment.typeList_shop != null) {
			typeList_shop = ShopFragment.typeList_shop;
			// Works because createTypeDialog above has already created listView, which addData
			// posts to.
			addData(0);
		} else {
			// 从服务器获取分类数据
			new Thread(new DataRunnable(0, 150)).start();
		}

	}

	@Override
	public void addData(int type) {
		switch (type) {
		case 0:
			// Posting keeps the list rebuild and the adapter calls on the UI thread, whichever
			// path reached addData.
			listView.post(new Runnable() {// 在界面线程里更新分类列表

						@Override
						public void run() {
							elements = ChangeTypeListToElementList
									.parTypeElementsList(typeList_shop);
							element_totle = ChangeTypeListToElementList
									.parTypeTotalElementsList(typeList_shop,
											null);
							// The first load creates and attaches the adapter; later loads swap
							// its data through upData.
							if (treeViewAdapter == null) {// 新建listview适配器
								treeViewAdapter = new TreeViewAdapter(elements,
										element_totle, inflater);
								listView.setAdapter(treeViewAdapter);
							} else {
								treeViewAdapter.upData(elements, element_totle);
							}
						}
					});
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			this.finish();
			break;
		case R.id.btn_1:// 选择类型按钮
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.cancel();
				} else {
					dialog.show();
				}
			}
			break;
		case R.id.btn_2:// 提交注册
			/* 判断各个控件是否能满足条件 */
			/* 判断各个控件是否填写 */
			String error = checkIsNull();
			// Any non-empty message blocks submission and is shown as a single toast.
			if (!TextUtils.isEmpty(error)) {
				ToastUtil.showToast(error, RegisterActivity.this);
				return;
			}
			try {
				// The fields, password included, go in the POST body, so no log of addresses holds them.
				url_register = "sheng="
						+ btn_type.getTag(R.string.tag_id) + "&mailbox="
						+ edit_name.getText().toString() + "&password="
						+ edit_password.getText().toString() + "&&company="
						+ URLEncoder.encode(edit_company.getText().toString(), "utf-8")
						+ "&contact="
						+ URLEncoder.encode(edit_contact.getText().toString(), "utf-8")
						+ "&mobile=" + edit_mobile.getText().toString()
						+ "&tel=" + URLEncoder.encode(edit_phone.getText().toString(), "utf-8")
						+ "&abstract="
						+ URLEncoder.encode(edit_intro.getText().toString(), "utf-8")
						+ "&address="
						+ URLEncoder.encode(edit_addr.getText().toString(), "utf-8");
				// The worker reads url_register and the name and password fields, so the body must
				// be assigned before the thread starts.
				new Thread(new DataRunnable(1, 0)).start();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * 判断注册信息各项内容是否有空的,有无不符合格式的内容
	 */
	private String checkIsNull() {
		// Messages are appended in a fixed order: category, names of missing fields, the "不能为空!"
		// suffix, then format errors.
		String error = "";// 对应的错误信息
		if (TextUtils.isEmpty(btn_type.getText().toString().trim())) {// 先判断是否输入内容
			error += "请选择分类!";
		}
		if (TextUtils.isEmpty(edit_name.getText().toString())) {// 先判断是否输入内容
			error += "账号,";
		}
		if (TextUtils.isEmpty(edit_password.getText().toString())) {// 先判断是否输入内容
			error += "密码,";
		}
		if (TextUtils.isEmpty(edit_company.getText().toString())) {// 先判断是否输入内容
			error += "公司/个人,";
		}
		if (TextUtils.isEmpty(edit_contact.getText().toString())) {// 先判断是否输入内容
			error += "联系人,";
		}
		if (TextUtils.isEmpty(edit_mobile.getText().toString())) {// 先判断是否输入内容
			error += "手机,";
		}
		if (TextUtils.isEmpty(edit_phone.getText().toString())) {// 先判断是否输入内容
			error += "固话,";
		}
		if (TextUtils.isEmpty(edit_addr.getText().toString())) {// 先判断是否输入内容
			error += "地址,";
		}
		if (TextUtils.isEmpty(edit_intro.getText().toString())) {// 先判断是否输入内容
			error += "简介,";
		}
		// The category message is six characters, so a length above six with it present means a
		// field name followed it. A missing category plus an empty name gives "请选择分类!账号,不能为空!",
		// while a missing category alone stays at six characters and gets no suffix.
		if (error.length() > 6 && error.contains("请选择分类!")) {
			error += "不能为空!";
		}
		// Without the category message, any missing field gets the suffix; for example, an empty
		// mobile and address give "手机,地址,不能为空!".
		if (error.length() > 0 && !error.contains("请选择分类!")) {
			error += "不能为空!";
		}
		// The character check runs only when both account and password are filled, and a single
		// message covers either one failing.
		if (!TextUtils.isEmpty(edit_name.getText().toString())
				&& !TextUtils.isEmpty(edit_password.getText().toString())) {// 不为空
			if (!CheckForString.isContainEnOrNum(edit_name.getText()
					.toString())
					|| !CheckForString.isContainEnOrNum(edit_password
							.getText().toString())) {
				error += "账号、密码仅限英文或数字!";
			}
		}
		// The format check is skipped for an empty mobile, so that case is reported only once, as
		// missing.
		if (!TextUtils.isEmpty(edit_mobile.getText().toString())) {// 手机号不为空
			if (!CheckForString.isMobileNo(edit_mobile.getText().toString())) {
				error += "请输入正确格式的手机号!";
			}
		}
		return error;
	}

	// 为listview里每个项目绑定监听器
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Rows are expanded or collapsed inside the adapter's visible list; clicking a leaf
		// selects it as the category instead.
		if (treeViewAdapter != null) {
			Element element = (Element) treeViewAdapter.getItem(position);
			ArrayList<Element> element_tree = treeViewAdapter.getElements();
			ArrayList<Element> elementsData = treeViewAdapter
					.getElementsData();
			if (element.isHasChildren()) {// 判断存在子元素
				if (element.isExpanded()) {// 已经展开,将其元素折叠起来
					element.setExpanded(false);// 设置为折叠状态

					ArrayList<Element> elementsToDel = new ArrayList<Element>();
					// Walks forward from the clicked row and stops at the first row that is not
					// deeper, so only its shown descendants are removed. For example, rows [A0,
					// a1, a2, B0] become [A0, B0] when A is clicked.
					for (int i = position + 1; i < element_tree.size(); i++) {
						if (element.getLevel() < element_tree.get(i).getLevel()) {// i元素层级更深,属于当前元素的子元素
							elementsToDel.add(element_tree.get(i));
						} else {// 已经遍历过这个父元素的所有子元素，停止遍历
							break;
						}
					}
					element_tree.removeAll(elementsToDel);
					treeViewAdapter.notifyDataSetChanged();
				} else {// 展开元素
					ArrayList<Element> elementsToDel = new ArrayList<Element>();
					// Every deeper row anywhere in the list is dropped and each row at the same
					// level is marked collapsed, so the clicked row ends up the only expanded one
					// at its level.
					for (Element e : element_tree) {

						if (e.getLevel() > element.getLevel()) {
							/** 将全部元素的同层级 节点间的次层级的子节点隐藏 即折叠之下 */
							elementsToDel.add(e);
						} else if (e.getLevel() == element.getLevel()) {
							/** 将同层级节点设为折叠状态 */
							e.setExpanded(false);
						}
					}
					element_tree.removeAll(elementsToDel);

					element.setExpanded(true);// 设置为展开状态
					int j = 1;
					// The index is looked up again after the removals, because they may have moved
					// the row away from position.
					int index = element_tree.indexOf(element);// 获取当前Element元素的索引
					// Only direct children, those whose parent id equals the clicked id, are
					// inserted, in their order in the full data and each collapsed; j keeps them
					// contiguous under the parent.
					for (Element e : elementsData) {
						if (e.getParendId() == element.getId()) {
							e.setExpanded(false);// 子元素的折叠状态
							element_tree.add(index + j, e);// 插入当前元素下的子元素，注意是加在当前元素的后面
							j++;
						}
					}
					treeViewAdapter.notifyDataSetChanged();// 刷新显示
					listView.setSelected(true);
					listView.setSelection(index);
				}

			} else {// 没有子元素,点击了具体元素
				btn_type.setText(element.getContentText());// 把选中的具体元素显示在按钮上
				// 设置选择的具体分类的ID
				btn_type.setTag(R.string.tag_id, element.getId());
				dialog.cancel();
			}
		}
	}

	/**
	 * 创建选择分类的对话框
	 */
	private void createTypeDialog() {
		dialog = new Dialog(this, R.style.RegisterTypeDialogStyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.listview);
		// 设置dialog的宽高为屏幕的6/7
		dialog.getWindow().getAttributes().width = displayMetrics.widthPixels * 6 / 7;
		dialog.getWindow().getAttributes().height = displayMetrics.heightPixels * 6 / 7;

		dialog.setTitle("选择分类");
		listView = (ListView) dialog.findViewById(R.id.listview);
		// Item clicks go to this activity's onItemClick.
		listView.setOnItemClickListener(this);
	}

	/**
	 * 访问网络获取分类或提交注册
	 */
	class DataRunnable implements Runnable {
		/**
		 * Type 0 fetches categories and type 1 registers and then logs in; any other value only
		 * shows and hides the progress indicator.
		 */
		private int type = 0;
		/**
		 * Milliseconds to wait before the request; 0 skips the wait.
		 */
		private int sleep = 0;

		public DataRunnable(int i, int sleepTime) {
			type = i;
			sleep = sleepTime;
		}

		@Override
		public void run() {
			// Gives this worker thread a Looper so that ToastUtil's toasts and the Handler created
			// below can run here. Looper.loop at the end keeps the thread alive to serve them.
			Looper.prepare();
			if (sleep > 0) {
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			/* 访问网络之前开启圆形进度条 */
			pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);
			switch (type) {
			case 0:
				String content = getDateFromHttp.obtainData(url_shop_type,
						10000, true);
				// An empty response or a null parse sends no message, which leaves the dialog's
				// list as it was.
				if (!TextUtils.isEmpty(content)) {
					typeList_shop = ParseData.parseTypeList(content);
					if (typeList_shop != null) {
						dataHandler.sendEmptyMessage(MSG_ADDDATA_SHOP);
					}
				}
				break;
			case 1:// 提交用户注册
				String content_register = getDateFromHttp.obtainDataForPost(
						url_register_1, url_register, 10000, true);
				if (!TextUtils.isEmpty(content_register)) {
					resultBean = ParseData.parseResult(content_register);
					if (resultBean != null) {
						// A registration "ok" leads straight into a login request on this same
						// thread, sending the typed mailbox and password again.
						if (resultBean.getReturns().equals("ok")) {// 注册成功,登录一次
							ToastUtil.showToast("注册成功!", RegisterActivity.this);
							url_login = "mailbox="
									+ edit_name.getText().toString() + "&password="
									+ edit_password.getText().toString();
							// 再次登录账号
							String content_login = getDateFromHttp.obtainDataForPost(
									url_login_1, url_login, 10000, true);
							if (!TextUtils.isEmpty(content_login)) {
								loginResultBean = ParseData
										.parseLoginResult(content_login);
								if (loginResultBean != null) {
									// 自动登录成功
									if (loginResultBean.getReturns().equals(
											"ok")) {// 登录成功
										dataHandler
												.sendEmptyMessage(MSG_LOGIN_SUCCESS);
									} else if (loginResultBean.getReturns()
											.equals("false")) {// 登录失败
										ToastUtil.showToast(
												loginResultBean.getMessage(),
												RegisterActivity.this);
										dataHandler
												.sendEmptyMessage(MSG_LOGIN_FAIL);
									} else {
										dataHandler.sendEmptyMessage(MSG_LOGIN_FAIL);
									}
								} else {// 自动登录失败
									dataHandler
											.sendEmptyMessage(MSG_LOGIN_FAIL);
								}
							} else {
								dataHandler.sendEmptyMessage(MSG_LOGIN_FAIL);
							}
						} else if (resultBean.getReturns().equals("false")) {// 注册失败
							ToastUtil.showToast(resultBean.getMessage(),
									RegisterActivity.this);
						}
					}
				}
				break;
			}
			/* 网络请求结束后关闭圆形进度条 */
			pgHandler.sendEmptyMessage(MSG_PROGRESS_DISMISS);
			// Ends the loop, and the thread, once a Toast shown from here has had its 3.5 s.
			new Handler().postDelayed(Looper.myLooper()::quit, 4000);
			Looper.loop();
		}
	}
}
