/*
 * Builds a "more" menu screen: a banner image above nine buttons, plus a title-bar button that
 * calls toggle(). init() runs from onActivityCreated, after the view exists, because it finds
 * every widget through getView(); it sizes the banner and buttons from the screen width and starts
 * a DataRunnable worker thread. The worker fetches JSON from the indexmore_banner.php URL, reads
 * its "thumbnail" field and hands that address to dataHandler, which loads it into the banner.
 * onClick routes taps by view id, and the member and publish buttons first check for a saved
 * token.
 */
package pts.PhoneGap.namespace_zyw2673.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

import pts.PhoneGap.namespace_zyw2673.AboutUsActivity;
import pts.PhoneGap.namespace_zyw2673.ContactUsActivity;
import pts.PhoneGap.namespace_zyw2673.FeedBackActivity;
import pts.PhoneGap.namespace_zyw2673.MainActivity;
import pts.PhoneGap.namespace_zyw2673.PublishBuyActivity;
import pts.PhoneGap.namespace_zyw2673.PublishSupplyActivity;
import pts.PhoneGap.namespace_zyw2673.QRCodeActivity;
import pts.PhoneGap.namespace_zyw2673.R;
import pts.PhoneGap.namespace_zyw2673.RenZhengActivity;
import pts.PhoneGap.namespace_zyw2673.control.GetDateFromHttp;
import pts.PhoneGap.namespace_zyw2673.control.ParseData;
import pts.PhoneGap.namespace_zyw2673.control.SaveInfoService;
import pts.PhoneGap.namespace_zyw2673.data.FragmentType;
import pts.PhoneGap.namespace_zyw2673.data.InterfaceValues;

public class MoreFragment extends BaseFragment implements View.OnClickListener {

	private Button btn_0;
	private Button btn_1;
	private Button btn_2;
	private Button btn_3;
	private Button btn_4;
	private Button btn_5;
	private Button btn_6;
	private Button btn_7;
	private Button btn_8;
	private ImageView iv_right;
	private ImageView iv_left;
	private ImageView iv_1;
	private TextView tv_title;
	private SaveInfoService saveInfoService;
	private String url_img;
	private DisplayMetrics displayMetrics;
	private ImageLoader imageLoader;
	private GetDateFromHttp getDateFromHttp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	@Override
	void init() {
		// The display width read here drives all the sizing below, so it must be read before any
		// layout params are set.
		displayMetrics = MoreFragment.this.getResources()
				.getDisplayMetrics();
		saveInfoService = new SaveInfoService(getActivity());
		imageLoader = ImageLoader.getInstance();
		getDateFromHttp = new GetDateFromHttp(getActivity());
		url_img = InterfaceValues
				.createURL("indexmore_banner.php");
		
		iv_left = (ImageView) getView().findViewById(R.id.iv_title_left);
		iv_right = (ImageView) getView().findViewById(R.id.iv_title_right);
		tv_title = (TextView) getView().findViewById(R.id.tv_title);

		iv_1 = (ImageView) getView().findViewById(R.id.iv_1);
		btn_0 = (Button) getView().findViewById(R.id.btn_0);
		btn_1 = (Button) getView().findViewById(R.id.btn_1);
		btn_2 = (Button) getView().findViewById(R.id.btn_2);
		btn_3 = (Button) getView().findViewById(R.id.btn_3);
		btn_4 = (Button) getView().findViewById(R.id.btn_4);
		btn_5 = (Button) getView().findViewById(R.id.btn_5);
		btn_6 = (Button) getView().findViewById(R.id.btn_6);
		btn_7 = (Button) getView().findViewById(R.id.btn_7);
		btn_8 = (Button) getView().findViewById(R.id.btn_8);

		tv_title.setText(getResources().getString(R.string.more_title));
		iv_left.setVisibility(View.INVISIBLE);
		iv_right.setImageDrawable(getResources().getDrawable(
				R.drawable.home_bar_column_button));
		iv_right.setOnClickListener(this);
		btn_0.setOnClickListener(this);
		btn_1.setOnClickListener(this);
		btn_2.setOnClickListener(this);
		btn_3.setOnClickListener(this);
		btn_4.setOnClickListener(this);
		btn_5.setOnClickListener(this);
		btn_6.setOnClickListener(this);
		btn_7.setOnClickListener(this);
		btn_8.setOnClickListener(this);
		
		// Keeps the banner at a 640:230 ratio to the screen width, e.g. 1080 px wide gives
		// 1080*230/640 = 388 px, truncated by integer division.
		iv_1.getLayoutParams().height = displayMetrics.widthPixels*230/640;
		
		// Each button is a third of the width less 2 px, e.g. (1080-2)/3 = 359 px. These heights
		// change the existing params objects before the first layout pass, so no requestLayout is
		// needed.
		btn_0.getLayoutParams().height = (displayMetrics.widthPixels -2)/3;
		btn_1.getLayoutParams().height = (displayMetrics.widthPixels -2)/3;
		btn_2.getLayoutParams().height = (displayMetrics.widthPixels -2)/3;
		btn_3.getLayoutParams().height = (displayMetrics.widthPixels -2)/3;
		btn_4.getLayoutParams().height = (displayMetrics.widthPixels -2)/3;
		btn_5.getLayoutParams().height = (displayMetrics.widthPixels -2)/3;
		btn_6.getLayoutParams().height = (displayMetrics.widthPixels -2)/3;
		btn_7.getLayoutParams().height = (displayMetrics.widthPixels -2)/3;
		btn_8.getLayoutParams().height = (displayMetrics.widthPixels -2)/3;

		// The banner request runs off the UI thread, after a 250 ms pause.
		new Thread(new DataRunnable(0, 250)).start();
	}

	@Override
	void addData(int type) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_right:

			toggle();
			break;
		// A null or empty token both count as logged out, since TextUtils.isEmpty treats them
		// alike.
		case R.id.btn_0:
			//根据登录状态切换页面，未登录跳转登录
			if(!TextUtils.isEmpty(saveInfoService.getData("token")))
			{
				((MainActivity) getActivity()).switchContentFragment(FragmentType.TYPE_MEMBER, null);
			}
			else
			{
				((MainActivity) getActivity()).switchContentFragment(FragmentType.TYPE_LOGIN, null);
			}
			break;
		case R.id.btn_1:
			//跳转已登录：发供应
			if(!TextUtils.isEmpty(saveInfoService.getData("token")))
			{
				Intent intent1 = new Intent(getActivity(),PublishSupplyActivity.class);
				startActivity(intent1);
			}
			else
			{
				// When logged out, no activity is started; the dialog's confirm button switches
				// the main content to the login fragment and then closes the dialog.
				AlertDialog.Builder dialogBuilder= new AlertDialog.Builder(getActivity());
				dialogBuilder.setTitle("提示");
				dialogBuilder.setMessage("请先登录会员!");
				dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((MainActivity)getActivity()).switchContentFragment(FragmentType.TYPE_LOGIN, null);
						dialog.cancel();
					}
				});
				dialogBuilder.create().show();
			}
			break;
		case R.id.btn_2:
			//跳转已登录：发采购
			if(!TextUtils.isEmpty(saveInfoService.getData("token")))
			{
				Intent intent2 = new Intent(getActivity(),PublishBuyActivity.class);
				startActivity(intent2);
			}
			else
			{
				AlertDialog.Builder dialogBuilder= new AlertDialog.Builder(getActivity());
				dialogBuilder.setTitle("提示");
				dialogBuilder.setMessage("请先登录会员!");
				dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((MainActivity)getActivity()).switchContentFragment(FragmentType.TYPE_LOGIN, null);
						dialog.cancel();
					}
				});
				dialogBuilder.create().show();
			}
			break;
		case R.id.btn_3:
			//跳转二维码识别
			Intent intent3 = new Intent(getActivity(),
					CaptureActivity.class);
			// Started from the activity, not the fragment, so the scan result goes to
			// MainActivity's onActivityResult under REQUEST_CODE_QR_CODE.
			getActivity().startActivityForResult(intent3, MainActivity.REQUEST_CODE_QR_CODE);
			break;
		case R.id.btn_4:
			//跳转关于我们
			Intent intent4 = new Intent(getActivity(),
					AboutUsActivity.class);
			startActivity(intent4);
			break;
		case R.id.btn_5:
			//跳转联系我们
			Intent intent5 = new Intent(getActivity(),
					ContactUsActivity.class);
			startActivity(intent5);
			break;
		case R.id.btn_6:
			//跳转意见反馈
			Intent intent6 = new Intent(getActivity(),
					FeedBackActivity.class);
			startActivity(intent6);
			break;
		case R.id.btn_7:
			//跳转二维码页面
			Intent intent7 = new Intent(getActivity(),QRCodeActivity.class);
			startActivity(intent7);
			break;
		case R.id.btn_8:
			//跳转认证页面
			Intent intent8 = new Intent(getActivity(),RenZhengActivity.class);
			startActivity(intent8);
			break;

		default:
			break;
		}
	}

	/**
	 * Worker that fetches the banner address; it runs on its own thread with its own looper, so
	 * the Handler it creates in run() is bound to that thread and not to the UI thread.
	 */
	private class DataRunnable implements Runnable {
		private int type;
		private int sleep = 0;

		/**
		 * 获取顶部图片地址的线程
		 * 
		 * @param pageType
		 *            ：页面类型
		 * @param sleepTime
		 *            ：休眠时间
		 */
		public DataRunnable(int pageType, int sleepTime) {
			this.type = pageType;
			this.sleep = sleepTime;
		}

		@Override
		public void run() {
			// Looper.prepare lets this thread own a looper; Looper.loop at the end runs until the
			// quit posted before it.
			Looper.prepare();
			// If the sleep is interrupted, the stack trace is printed and the fetch goes ahead
			// anyway.
			if (sleep > 0) {
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The show message is paired with the dismiss sent after the try block, which is
			// reached even when the content is empty or the JSON fails to parse.
			pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);
			String content=null;
			content = getDateFromHttp.obtainData(url_img,
						10000, true);
			// Empty or null content skips parsing, so the banner keeps whatever image it already
			// had.
			if(!TextUtils.isEmpty(content)){
				try {
					String img = ParseData.getStringFromJsonObject(new JSONObject(content), "thumbnail");
					if(!TextUtils.isEmpty(img))
					{
						// The message comes from dataHandler, so it is handled on that handler's
						// thread, where touching iv_1 is allowed.
						Message msg = dataHandler.obtainMessage();
						msg.what = MSG_GETIMG_SUCCESS;
						msg.obj = img;
						dataHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			pgHandler.sendEmptyMessage(MSG_PROGRESS_DISMISS);
			// Ends the loop, and the thread, once a Toast shown from here has had its 3.5 s.
			new Handler().postDelayed(Looper.myLooper()::quit, 4000);
			Looper.loop();
		}
	}

	/**
	 * The only message code dataHandler acts on; any other what value is dropped.
	 */
	private static final int MSG_GETIMG_SUCCESS = 1;

	// 显示顶部图片
	private Handler dataHandler = new Handler() {
		// The no-argument Handler in the field initializer binds to the looper of the thread that
		// builds the fragment, so image display happens there and not on the worker.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_GETIMG_SUCCESS:
				// String.valueOf is used because msg.obj is typed Object; the worker always puts a
				// non-empty String in it.
				imageLoader.displayImage(String.valueOf(msg.obj), iv_1);
				break;
			}
		}
	};
}
