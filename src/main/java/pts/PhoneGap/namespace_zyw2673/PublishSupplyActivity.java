/*
 * Lets a user publish a product listing from a form with a title, price and introduction, a
 * category picked from a tree list in a dialog, and one image that is taken or chosen and uploaded
 * before publishing. At start a worker thread loads and parses the category list, and dataHandler
 * passes control to the UI thread, which fills the dialog's TreeViewAdapter. A chosen image path
 * goes from onActivityResult to a confirm dialog and then to HttpMultipartPost, and
 * onUploadComplete stores the returned string as the image view's tag. Publishing checks the
 * fields, builds a query URL from the saved token, the fields and both tags, and sends it on
 * another worker thread; an "ok" reply finishes the activity.
 */
package pts.PhoneGap.namespace_zyw2673;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import pts.PhoneGap.namespace_zyw2673.control.ChangeTypeListToElementList;
import pts.PhoneGap.namespace_zyw2673.control.GetDateFromHttp;
import pts.PhoneGap.namespace_zyw2673.control.GetImageFromNative;
import pts.PhoneGap.namespace_zyw2673.control.HttpMultipartPost;
import pts.PhoneGap.namespace_zyw2673.control.ParseData;
import pts.PhoneGap.namespace_zyw2673.control.SaveInfoService;
import pts.PhoneGap.namespace_zyw2673.control.ToastUtil;
import pts.PhoneGap.namespace_zyw2673.data.InterfaceValues;
import pts.PhoneGap.namespace_zyw2673.data.ResultBean;
import pts.PhoneGap.namespace_zyw2673.data.TypeItem;
import pts.PhoneGap.namespace_zyw2673.treelist.Element;
import pts.PhoneGap.namespace_zyw2673.treelist.TreeViewAdapter;

public class PublishSupplyActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, HttpMultipartPost.UploadCompleteListener {
	
	/**
	 * Message codes for dataHandler: the first is sent once the category list has parsed, the
	 * second once the server accepts the listing.
	 */
	private static final int MSG_ADDATA_TYPE = 1;
	private static final int MSG_PUBLISH_SUCCESS = 2;
	
	private Button btn_publish;
	private ImageView iv_left,iv_upload;
	private TextView tv_title,tv_upload_hint;
	private Button btn_type;
	private EditText edit_title,edit_price,edit_introduce;

	private DisplayMetrics displayMetrics;
	private Dialog dialog;
	private ListView listView;
	private TreeViewAdapter treeViewAdapter;
	/**
	 * elements holds the rows currently visible in the tree, and element_totle holds every row
	 * that children are taken from when a node expands; a category load replaces both.
	 */
	private ArrayList<Element> elements = new ArrayList<Element>();
	private ArrayList<Element> element_totle = new ArrayList<Element>();
	/**
	 * Written by the loader thread and read on the UI thread only after MSG_ADDATA_TYPE arrives.
	 */
	private List<TypeItem> typeList_pdc;//产品分类
	private GetDateFromHttp getDateFromHttp;//联网工具
	private SaveInfoService saveInfoService;
	
	/**
	 * url_supply is rebuilt on every publish click, and DataRunnable type 1 reads it, so it must
	 * be set before that thread starts.
	 */
	private String url_supply,url_supply_1,url_pdc_type,url_upload;

	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery result.
	 */
	public static final int REQUEST_CODE_IMG_CAMERA = 100;//拍照
	public static final int REQUEST_CODE_IMG_ABLUM = 101;//选取图片
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_supply);
		init();
	}
	
	@Override
	public void init(){
		getDateFromHttp = new GetDateFromHttp(this);
		saveInfoService = new SaveInfoService(this);
		
		displayMetrics = getResources().getDisplayMetrics();
		
		url_supply_1 = InterfaceValues.createURL("indexproductadd.php");
		url_pdc_type = InterfaceValues.createURL("product_json.php");
		url_upload = InterfaceValues.createURL("upload_cniyv.php")+"&image=1&middle=500-390&thumb=150-117&t=product";
		
		iv_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		btn_type = (Button) findViewById(R.id.btn_1);
		edit_title = (EditText) findViewById(R.id.edit_1);
		edit_price = (EditText) findViewById(R.id.edit_2);
		edit_introduce = (EditText) findViewById(R.id.edit_3);
		iv_upload = (ImageView) findViewById(R.id.iv_upload);
		tv_upload_hint = (TextView) findViewById(R.id.tv_u1);
		btn_publish = (Button) findViewById(R.id.btn_publish);
		
		// Must run before the loader thread starts, because addDataProductType posts to listView,
		// which is found inside this dialog.
		createTypeDialog();
		
		iv_left.setOnClickListener(this);
		btn_type.setOnClickListener(this);
		btn_publish.setOnClickListener(this);
		iv_upload.setOnClickListener(this);
		
		iv_left.setImageDrawable(getResources().getDrawable(R.drawable.back_button));
		tv_title.setText(getResources().getString(R.string.activity_publish_supply_title));
		
		//图片为正方形
		iv_upload.getLayoutParams().width = (int)(displayMetrics.scaledDensity*70);
		// Both sides get the same value, 70 times scaledDensity cut to an int; with a
		// scaledDensity of 2.0 each side is 140 px.
		iv_upload.getLayoutParams().height = (int)(displayMetrics.scaledDensity*70);
		
		//启动获取产品分类线程
		new Thread(new DataRunnable(0,150)).start();
	}
	
	@Override
	public void addData(int type) {
		// Only type 0 is handled; any other value does nothing.
		switch (type) {
		case 0:
			addDataProductType(typeList_pdc);
			break;
		}
	}

	/**
	 * add productTypeList
	 * @param list
	 */
	private void addDataProductType(final List<TypeItem> list) {
		
		// A null list means loading or parsing produced nothing, so the tree stays as it was.
		if(list == null){
			return;
		}
		// The rebuild is queued on the list view's thread and reads the typeList_pdc field.
		listView.post(new Runnable() {
			
			@Override
			public void run() {
				elements = ChangeTypeListToElementList.parTypeElementsList(typeList_pdc);
				element_totle = ChangeTypeListToElementList.parTypeTotalElementsList(typeList_pdc,null);
				// The first load creates the adapter and attaches it, and later loads swap the
				// data inside the existing adapter.
				if(treeViewAdapter == null){
					treeViewAdapter = new TreeViewAdapter(elements,element_totle,LayoutInflater.from(PublishSupplyActivity.this));
					listView.setAdapter(treeViewAdapter);
				}else{
					treeViewAdapter.upData(elements,element_totle);
				}
			}
		});
	}
	
	private void createTypeDialog() {
		dialog = new Dialog(this,R.style.RegisterTypeDialogStyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.listview);
		// The dialog takes 6/7 of the screen width and 5/7 of its height; on a 1080x1920 screen
		// that is 925 by 1371 px after integer division.
		dialog.getWindow().getAttributes().width = displayMetrics.widthPixels * 6 / 7 ;
		dialog.getWindow().getAttributes().height = displayMetrics.heightPixels * 5 / 7 ;
		dialog.setTitle("选择分类");
		listView = (ListView) dialog.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Clicks that come before the categories have loaded are ignored.
		if(treeViewAdapter != null){
			Element element = (Element) treeViewAdapter.getItem(position);
			ArrayList<Element> elements = treeViewAdapter.getElements();
			ArrayList<Element> elementsData = treeViewAdapter.getElementsData();
			// Rows with children open or close; only a leaf row picks a category.
			if(element.isHasChildren()){
				// 展开，合并
				if(element.isExpanded()){
					element.setExpanded(false);
					
					ArrayList<Element> elementsToDel = new ArrayList<Element>();
					// Collapsing removes the run of deeper rows right after the parent and stops
					// at the first row at the same or a shallower level. A level 0 parent followed
					// by rows at levels 1, 2, 1, 0 loses three rows.
					for(int i = position+1; i < elements.size(); i++){
						if(element.getLevel() < elements.get(i).getLevel()){
							elementsToDel.add(elements.get(i));
						}else{
							break;
						}
					}
					elements.removeAll(elementsToDel);
					treeViewAdapter.notifyDataSetChanged();
				}else{
					// Before expanding, every row deeper than the clicked one is removed and its
					// same-level siblings are marked closed, so only one branch at that level
					// stays open.
					ArrayList<Element> elementsToDel = new ArrayList<Element>();
					for(Element e : elements){
						if(e.getLevel() > element.getLevel()){
							elementsToDel.add(e);
						}else if(e.getLevel() == element.getLevel()){
							e.setExpanded(false);
						}
					}
					elements.removeAll(elementsToDel);

					element.setExpanded(true);
					int i = 1;
					// The position is looked up again because the removals above may have shifted
					// it.
					int index = elements.indexOf(element);
					
					// Only direct children, those whose parent id matches, are inserted right
					// below the parent in elementsData order, each one closed, so grandchildren
					// appear only when a child is expanded.
					for(Element e : elementsData){
						if(e.getParendId() == element.getId()){
							e.setExpanded(false);
							elements.add(index + i, e);
							i++;
						}
					}
					
					treeViewAdapter.notifyDataSetChanged();
					listView.setSelected(true);
					// Scrolls so the expanded parent sits at the top of the list.
					listView.setSelection(index);
				}
			}else{
				// The leaf's label goes on the button and its id into the tag_id tag, which
				// publishing later sends as tid.
				btn_type.setText(element.getContentText());
				btn_type.setTag(R.string.tag_id, element.getId());
				dialog.cancel();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.btn_1:
			if(dialog != null &&  !dialog.isShowing()){
				dialog.show();
			}
			break;
		case R.id.btn_publish:
			// checkIsNull returns an empty string when everything is filled in, and otherwise
			// returns the message to show.
			String check = checkIsNull();
			if(!TextUtils.isEmpty(check)){
				ToastUtil.showToast(check, this);
				return;
			}
			// Publishing needs a saved token; without one the user is asked to log in.
			if(!TextUtils.isEmpty(saveInfoService.getData("token"))){
				try {
					// Title, content and photo are URL-encoded as UTF-8, while price and tid are
					// appended as they are. checkIsNull has already made sure the image tag is not
					// null.
					url_supply = url_supply_1+"&we="+saveInfoService.getData("token")+"&title="+URLEncoder.encode(edit_title.getText().toString(),"utf-8")+"&tid="+btn_type.getTag(R.string.tag_id)+"&price="+edit_price.getText().toString()+"&content="+URLEncoder.encode(edit_introduce.getText().toString(),"utf-8") + "&photo="+URLEncoder.encode(iv_upload.getTag().toString(),"utf-8");
					new Thread(new DataRunnable(1,0)).start();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else{
				ToastUtil.showToast("请登录账号!", this);
			}
			break;
		case R.id.iv_upload:
			createImageDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 创建图片上传方式对话框
	 */
	private void createImageDialog() {
		// The index in this array is the which value below: 0 opens the camera, 1 opens the
		// gallery.
		String[] values = new String[] { "拍照", "相册" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择种类");
		// -1 leaves nothing preselected, so tapping an item acts at once and then closes the
		// dialog.
		builder.setSingleChoiceItems(values, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0://打开相机
							// The camera always writes to this one file name, so each new photo
							// replaces the last, and onActivityResult reads the same path.
							camera("product.jpeg");
							break;
						case 1://打开相册
							Intent intentimageupload = new Intent();
							intentimageupload.setType("image/*");
							intentimageupload.setAction(Intent.ACTION_GET_CONTENT);
							intentimageupload.addCategory(Intent.CATEGORY_OPENABLE);
							startActivityForResult(intentimageupload, REQUEST_CODE_IMG_ABLUM);
							break;
						default:
							break;
						}
						dialog.cancel();
					}
				});
		builder.create().show();
	}
	
	private void camera(String name) {//打开相机
		// The photo file lives on external storage, so without mounted storage only a toast is
		// shown.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				File dir = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "LianShang_HangYe/Temp");
				if (!dir.exists())
					dir.mkdirs();
				// 把文件地址转换成Uri格式
				Uri uri;
				// 设置系统相机拍摄照片完成后图片文件的存放地址
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File f = new File(dir, name);
				uri = Uri.fromFile(f);
				intent.putExtra("orientation", 0);
				// EXTRA_OUTPUT makes the camera write the full image to the file instead of
				// returning it in the result intent, which is why the camera branch in
				// onActivityResult reads a file path.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent,
						REQUEST_CODE_IMG_CAMERA);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
		}
	}
	
	private String checkIsNull(){
		// Builds one message: missing text fields come first, separated by commas and followed by
		// a suffix, then the category and image notes. With only the price empty and no image it
		// gives "价格,不能为空!请选择要上传的图片!".
		String result = "";
		if(TextUtils.isEmpty(edit_title.getText().toString())){
			result += "标题,";
		}
		if(TextUtils.isEmpty(edit_price.getText().toString())){
			result += "价格,";
		}
		if(TextUtils.isEmpty(edit_introduce.getText().toString())){
			result += "简介,";
		}
		if(!TextUtils.isEmpty(result)){
			result += "不能为空!";
		}
		if(TextUtils.isEmpty(btn_type.getText())){
			result += "请选择分类!";
		}
		// The tag is set only by a non-empty upload result in onUploadComplete.
		if(iv_upload.getTag() == null){
			result += "请选择要上传的图片!";
		}
		return result;
	}
	
	/**
	 * Created without a Looper argument while the activity is built, so it runs on the main
	 * thread, and worker threads use it to reach the UI.
	 */
	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADDATA_TYPE:
				addData(0);
				break;
			case MSG_PUBLISH_SUCCESS:
				finish();
				break;
			}
		}
	};
	
	/**
	 * Type 0 loads the categories and type 1 publishes the listing; sleep delays the start by that
	 * many milliseconds.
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
			// The worker thread gets its own Looper because ToastUtil.showToast is called from
			// here, and toasts need a looper on the calling thread. Looper.loop() at the end
			// runs until the quit posted just before it.
			Looper.prepare();
			if (sleep > 0) {
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The progress indicator is shown before the request and hidden after either branch,
			// whatever the outcome.
			pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);
			String data;
			switch (type) {
			case 0://获取产品类型
				data = getDateFromHttp.obtainData(url_pdc_type, 10000, true);
				if (!TextUtils.isEmpty(data)) {
					// The parsed list is stored in the field, and the UI is told only when parsing
					// returned a list.
					typeList_pdc = ParseData.parseTypeList(data);
					if (typeList_pdc != null) {
						dataHandler.sendEmptyMessage(MSG_ADDATA_TYPE);
					}
				}
				break;
			case 1://发布产品
				data = getDateFromHttp.obtainData(url_supply, 10000, true);
				if (!TextUtils.isEmpty(data)) {
					ResultBean resultBean = ParseData.parseResult(data);
					if (resultBean != null) {
						// "ok" counts as success and closes the screen, and "false" shows the
						// server's message; any other reply or an empty response shows nothing.
						if (resultBean.getReturns().equals("ok")) {
							ToastUtil.showToast("发布产品成功!", PublishSupplyActivity.this);
							dataHandler.sendEmptyMessage(MSG_PUBLISH_SUCCESS);
						} else if (resultBean.getReturns().equals("false")) {
							ToastUtil.showToast(resultBean.getMessage(), PublishSupplyActivity.this);
						}
					}
				}
				break;
			}
			pgHandler.sendEmptyMessage(MSG_PROGRESS_DISMISS);
			// Ends the loop, and the thread, once a Toast shown from here has had its 3.5 s.
			new Handler().postDelayed(Looper.myLooper()::quit, 4000);
			Looper.loop();
		}
	}
	
	/**
	 *  图片上传对话框
	 * @param path 图片路径
	 */
	public void createIsUploadDialog(final String path) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否上传该图片？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {//上传图片
						// This activity is passed in as the listener, so the result comes back
						// through onUploadComplete.
						HttpMultipartPost httpMultipartPost = new HttpMultipartPost(PublishSupplyActivity.this,path,PublishSupplyActivity.this);
						httpMultipartPost.execute(url_upload);
						dialog.cancel();
					}
				});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.create().show();
	}

	@Override
	public void onUploadComplete(String result,String filePath) {
		Log.e(PublishSupplyActivity.class.getSimpleName(), "onUploadComplete------result----"+result);
		// An empty result leaves the preview and the tag unchanged, so publishing stays blocked
		// until an upload succeeds.
		if(!TextUtils.isEmpty(result)){
			tv_upload_hint.setVisibility(View.GONE);
			iv_upload.setImageBitmap(BitmapFactory.decodeFile(filePath));
			// This string is what publishing later URL-encodes into the photo parameter.
			iv_upload.setTag(result);//把上传返回的首图地址保存在iv_upload中
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick or capture is ignored.
		if (resultCode != RESULT_OK) {
			return;
		}
		String imgpath = "";
		switch (requestCode) {
		case REQUEST_CODE_IMG_CAMERA:
			// Reads the same temp file the camera was told to write to.
			imgpath = GetImageFromNative.getImageFromCamera(PublishSupplyActivity.this,Environment.getExternalStorageDirectory()+File.separator+"LianShang_HangYe/"+File.separator+"Temp"+File.separator+"product.jpeg");
			if(!TextUtils.isEmpty(imgpath)){
				createIsUploadDialog(imgpath);
			}
			break;
		case REQUEST_CODE_IMG_ABLUM:
			// Gets the returned intent along with the same temp file path the camera branch uses.
			imgpath = GetImageFromNative.getImageFromAblum(PublishSupplyActivity.this,data,Environment.getExternalStorageDirectory()+File.separator+"LianShang_HangYe/"+File.separator+"Temp"+File.separator+"product.jpeg");
			// Only a non-empty path leads to the upload confirmation dialog.
			if(!TextUtils.isEmpty(imgpath)){
				createIsUploadDialog(imgpath);
			}
			break;
		}
	}
}
