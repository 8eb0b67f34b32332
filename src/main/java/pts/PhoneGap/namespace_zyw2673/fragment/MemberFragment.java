/*
 * Shows the member centre: the company name and portrait fetched for the stored user id, links to
 * shop detail and to the two publish screens, a portrait picker and a logout button. init, and
 * later updataMember when LoginFragment has set isUpdata, build the member and upload addresses
 * from the user id and start a worker thread. The worker posts MSG_ADDDATA_MEMBER back through
 * dataHandler, and addData(0) then fills the views. Camera and album picks are started on the
 * activity with request codes. uploadImage posts a chosen file and onUploadComplete shows the
 * result.
 */
package pts.PhoneGap.namespace_zyw2673.fragment;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import pts.PhoneGap.namespace_zyw2673.MainActivity;
import pts.PhoneGap.namespace_zyw2673.PublishBuyActivity;
import pts.PhoneGap.namespace_zyw2673.PublishSupplyActivity;
import pts.PhoneGap.namespace_zyw2673.R;
import pts.PhoneGap.namespace_zyw2673.ShopDetailActivity;
import pts.PhoneGap.namespace_zyw2673.control.GetDateFromHttp;
import pts.PhoneGap.namespace_zyw2673.control.HttpMultipartPost;
import pts.PhoneGap.namespace_zyw2673.control.ParseData;
import pts.PhoneGap.namespace_zyw2673.control.SaveInfoService;
import pts.PhoneGap.namespace_zyw2673.control.ToastUtil;
import pts.PhoneGap.namespace_zyw2673.data.FragmentType;
import pts.PhoneGap.namespace_zyw2673.data.InterfaceValues;
import pts.PhoneGap.namespace_zyw2673.data.ResultBean;
import pts.PhoneGap.namespace_zyw2673.data.ShopDetailBean;

/**
 * 会员中心fragment
 * 
 * 
 */
public class MemberFragment extends BaseFragment implements View.OnClickListener,
		HttpMultipartPost.UploadCompleteListener
{
	// ------------------------------------商家会员栏
	private final static int MSG_ADDDATA_MEMBER = 1;
	/**
	 * 是否更新stag:[member]
	 */
	public static boolean isUpdata = false;

	/**
	 * 会员中心，请求url
	 */
	private String url_member, url_member_1;
	/**
	 * 会员中心，请求/解析bean
	 */
	private GetDateFromHttp getDateFromHttp;
	/**
	 * Set by the worker thread before MSG_ADDDATA_MEMBER is sent, and read in addData on the
	 * handler's thread.
	 */
	private ShopDetailBean shopDetailBean;

	/**
	 * 上传头像，请求url
	 */
	private String url_upload_img, url_upload_img_1;

	/**
	 * 缓存
	 */
	private SaveInfoService saveInfoService;

	/**
	 * 屏幕信息
	 */
	private DisplayMetrics displayMetrics;

	/**
	 * title左按钮
	 */
	private ImageView iv_left;
	/**
	 * title右按钮
	 */
	private ImageView iv_right;
	/**
	 * title上的TextView
	 */
	private TextView tv_title;
	/**
	 * 用图片下载
	 */
	private ImageLoader imageLoader;

	private ImageView iv_member;
	private TextView tv_empty;
	private TextView tv_member_name;
	private Button btn_exit;
	private RelativeLayout relative_shop, relative_pdc, relative_pct;

	/**
	 * Bound to the looper of the thread constructing the fragment, so addData touches views there
	 * rather than on the worker.
	 */
	private Handler dataHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_ADDDATA_MEMBER:
				addData(0);
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_member, null);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		init();
	}

	@Override
	void init()
	{
		displayMetrics = getResources().getDisplayMetrics();
		getDateFromHttp = new GetDateFromHttp(getActivity());
		saveInfoService = new SaveInfoService(getActivity());
		url_member_1 = InterfaceValues.createURL("indexmember.php");

		// Base upload address; the size, type and user id parameters are appended once a user id
		// is known.
		url_upload_img_1 = InterfaceValues.createURL("upload_cniyv.php");
		imageLoader = ImageLoader.getInstance();

		iv_left = (ImageView) getView().findViewById(R.id.iv_title_left);
		iv_right = (ImageView) getView().findViewById(R.id.iv_title_right);
		tv_title = (TextView) getView().findViewById(R.id.tv_title);
		iv_member = (ImageView) getView().findViewById(R.id.iv_1);
		tv_empty = (TextView) getView().findViewById(R.id.tv_u1);
		tv_member_name = (TextView) getView().findViewById(R.id.tv_1);
		btn_exit = (Button) getView().findViewById(R.id.btn_1);
		relative_shop = (RelativeLayout) getView().findViewById(R.id.relative_1);
		relative_pdc = (RelativeLayout) getView().findViewById(R.id.relative_2);
		relative_pct = (RelativeLayout) getView().findViewById(R.id.relative_3);

		tv_title.setText(getResources().getString(R.string.member_title));
		iv_left.setVisibility(View.INVISIBLE);
		iv_right.setImageDrawable(getResources().getDrawable(R.drawable.home_bar_column_button));
		// Sizes the portrait to the screen width at a 640:482 ratio using integer division; a 1080
		// px wide screen gives 1080*482/640 = 813 px.
		iv_member.getLayoutParams().height = displayMetrics.widthPixels * 482 / 640;

		iv_right.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		relative_shop.setOnClickListener(this);
		relative_pdc.setOnClickListener(this);
		relative_pct.setOnClickListener(this);
		iv_member.setOnClickListener(this);

		// Logout stores an empty user id, so after it neither address is built and no fetch
		// starts.
		if (!TextUtils.isEmpty(saveInfoService.getData("user_id")))
		{
			url_member = url_member_1 + "&d=" + saveInfoService.getData("user_id");
			// The thumb height is 150*3/4, which integer division gives as 112, so the parameter
			// reads 150-112 beside the middle size 500-376.
			url_upload_img = url_upload_img_1 + "&image=1&middle=" + "500-" + 376 + "&thumb=" + "150" + "-"
					+ (150 * 3 / 4) + "&t=" + "manager" + "&d=" + saveInfoService.getData("user_id");
			Log.e(MemberFragment.class.getSimpleName(), "url_upload_img-----" + url_upload_img);
			// Type 0 fetches member details after a 250 ms delay on the worker.
			new Thread(new DataRunnable(0, 250)).start();
		}
	}

	@Override
	void addData(int type)
	{
		switch (type)
		{
		case 0:
			// Without a parsed bean nothing changes; tv_empty is hidden only when a thumbnail URL
			// is present, so a member with no picture keeps the empty hint.
			if (shopDetailBean != null)
			{
				tv_member_name.setText(shopDetailBean.getCompany());
				if (!TextUtils.isEmpty(shopDetailBean.getThumbnail()))
				{
					imageLoader.displayImage(shopDetailBean.getThumbnail(), iv_member);
					tv_empty.setVisibility(View.INVISIBLE);
				}
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.e(MemberFragment.class.getSimpleName(), "onCreate");
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	/**
	 * isUpdata为true时重新请求会员信息
	 */
	public void updataMember()
	{
		// The flag is cleared even when no user id is stored, so each set of isUpdata triggers at
		// most one request.
		if (isUpdata)
		{
			if (!TextUtils.isEmpty(saveInfoService.getData("user_id")))
			{
				url_member = url_member_1 + "&d=" + saveInfoService.getData("user_id");
				url_upload_img = url_upload_img_1 + "&image=1&middle=" + "500-" + 376 + "&thumb=" + "150"
						+ "-" + (150 * 3 / 4) + "&t=" + "manager" + "&d=" + saveInfoService.getData("user_id");
				// Same request as in init but with a 150 ms delay.
				new Thread(new DataRunnable(0, 150)).start();
			}
			isUpdata = false;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_1:
			createImageDialog();
			break;
		case R.id.btn_1:
			// Clears token and user id to empty strings, which the isEmpty checks in init and
			// updataMember treat as logged out.
			saveInfoService.saveData("token", "");
			saveInfoService.saveData("user_id", "");
			((MainActivity) getActivity()).switchContentFragment(FragmentType.TYPE_LOGIN, null);
			break;
		case R.id.relative_1:
			Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
			// Passes the member's own user id as the shop id to open.
			intent.putExtra("id", saveInfoService.getData("user_id"));
			startActivity(intent);
			break;
		case R.id.relative_2:
			Intent intent2 = new Intent(getActivity(), PublishSupplyActivity.class);
			startActivity(intent2);
			break;
		case R.id.relative_3:
			Intent intent3 = new Intent(getActivity(), PublishBuyActivity.class);
			startActivity(intent3);
			break;
		case R.id.iv_title_right:
			toggle();
			break;
		default:
			break;
		}
	}

	/**
	 * 创建选择相册/相机对话框
	 */
	private void createImageDialog()
	{
		final String[] values = { "拍照", "相册" };

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// 设置标题
		builder.setTitle("选择种类");
		// 设置选项单选,第2个参数,-1表示不默认选中
		builder.setSingleChoiceItems(values, -1, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Intent intentimageupload;
				// which is the index into values, so 0 opens the camera and 1 the album picker.
				switch (which)
				{
				case 0:
					camera("portrait.jpeg");
					break;
				case 1:
					intentimageupload = new Intent();
					intentimageupload.setType("image/*");
					intentimageupload.setAction(Intent.ACTION_GET_CONTENT);
					intentimageupload.addCategory(Intent.CATEGORY_OPENABLE);
					// Started on the activity, so the picked image arrives in the activity's
					// result callback under REQUEST_CODE_PORTRAIT_ALBUM, not in this fragment.
					getActivity().startActivityForResult(intentimageupload, MainActivity.REQUEST_CODE_PORTRAIT_ALBUM);
					break;
				default:
					break;
				}
				// Closes the dialog after any choice.
				dialog.cancel();
			}
		});

		builder.create().show();
	}

	private void camera(String name)
	{
		// Only a mounted external storage gets the camera intent; otherwise a toast is shown
		// instead.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			try
			{
				// The folder under external storage is created on demand before the capture file
				// is named in it.
				File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "LianShang"
						+ "_HangYe" + "/Temp");
				if (!dir.exists())
				{
					dir.mkdirs();
				}

				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				File f = new File(dir, name);
				Uri u = Uri.fromFile(f);

				intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
				// The camera writes its picture to this file URI, and the result goes to the
				// activity under REQUEST_CODE_PORTRAIT_CAMERA.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);

				getActivity().startActivityForResult(intent, MainActivity.REQUEST_CODE_PORTRAIT_CAMERA);
			} catch (ActivityNotFoundException e)
			{
				Toast.makeText(getActivity(), "没有找到储存目录", Toast.LENGTH_LONG).show();
			}
		} else
		{
			Toast.makeText(getActivity(), "没有储存卡", Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * 上传图片
	 * 
	 * @param filepath
	 */
	public void uploadImage(String filepath)
	{
		// An empty path or a missing file ends the call with no upload and no message.
		if (!TextUtils.isEmpty(filepath))
		{
			File file = new File(filepath);
			if (file.exists())
			{
				HttpMultipartPost httpMultipartPost = new HttpMultipartPost(getActivity(), filepath, this);
				// Posts to url_upload_img, the address built with the user id in init or
				// updataMember.
				httpMultipartPost.execute(url_upload_img);
			}
		}
	}

	@Override
	public void onUploadComplete(String result, String filePath)
	{
		Log.e(MemberFragment.class.getSimpleName(), "upload-----result---" + result + "-----filePath-----" + filePath);
		if (!TextUtils.isEmpty(result))
		{
			ResultBean resultBean = ParseData.parseResult(result);
			if (resultBean != null)
			{
				if (resultBean.getReturns().equals("ok"))
				{
					ToastUtil.showToast("图片上传成功!", getActivity());
					// On "ok" the portrait is decoded from the local file just uploaded rather
					// than downloaded again.
					iv_member.setImageBitmap(BitmapFactory.decodeFile(filePath));
				} else
				{
					ToastUtil.showToast(resultBean.getMessage(), getActivity());
				}
			}
		}
	}

	class DataRunnable implements Runnable
	{
		private int type;
		private int sleep = 0;

		public DataRunnable(int type, int sleep)
		{
			this.type = type;
			this.sleep = sleep;
		}

		@Override
		public void run()
		{
			// Gives this worker a looper so the quit Handler below can be created on it.
			Looper.prepare();

			if (sleep > 0)
			{
				try
				{
					Thread.sleep(sleep);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}

			pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);

			switch (type)
			{
			case 0:
				// A GET to the member address that carries the user id.
				String content = getDateFromHttp.obtainData(url_member, 10000, true);
				if (!TextUtils.isEmpty(content))
				{
					shopDetailBean = ParseData.parseShopDetail(content);
					if (shopDetailBean != null)
					{
						dataHandler.sendEmptyMessage(MSG_ADDDATA_MEMBER);
					}
				}
				break;
			}

			// Sent on every path, so the progress indicator is dismissed even when the fetch or
			// parse fails.
			pgHandler.sendEmptyMessage(MSG_PROGRESS_DISMISS);

			// Ends the loop, and the thread, once a Toast shown from here has had its 3.5 s.
			new Handler().postDelayed(Looper.myLooper()::quit, 4000);
			Looper.loop();
		}

	}

}
