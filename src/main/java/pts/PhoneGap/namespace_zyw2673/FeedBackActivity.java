/*
 * Lets the user send feedback: four text fields are checked by checkIsNull, then their values are
 * appended as query parameters to the feedback address and sent from a new thread running
 * DataRunnable. onClick writes the finished address to the url_feedback field before starting that
 * thread, and the thread reads it from there. The thread shows and hides progress through
 * pgHandler. On an "ok" reply it posts MSG_FEEDBACK_SUCCESS to dataHandler, so finish() runs on
 * the main thread.
 */
package pts.PhoneGap.namespace_zyw2673;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import pts.PhoneGap.namespace_zyw2673.control.CheckForString;
import pts.PhoneGap.namespace_zyw2673.control.GetDateFromHttp;
import pts.PhoneGap.namespace_zyw2673.control.ToastUtil;
import pts.PhoneGap.namespace_zyw2673.data.InterfaceValues;

/** 意见反馈界面 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Sent by DataRunnable only after the server replies "ok"; dataHandler reacts by finishing the
	 * activity.
	 */
	private static final int MSG_FEEDBACK_SUCCESS = 1;

	// 前一个界面返回的图标
	private ImageView iv_left;

	// 顶部的标题
	private TextView tv_top_title;

	// 联系人,电话,邮箱,反馈内容
	private EditText edit_contact, edit_phone, edit_mail, edit_content;

	// 反馈按钮
	private Button btn_feedback;

	// 意见反馈url
	private String url_feedback_1, url_feedback;

	/**
	 * Created in init and used only by DataRunnable on its worker thread.
	 */
	private GetDateFromHttp getDateFromHttp;
	/**
	 * Built during field initialization on the main thread, so handleMessage runs there even when
	 * the message comes from DataRunnable's thread.
	 */
	private Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FEEDBACK_SUCCESS:
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feedback);

		init();
	}

	@Override
	public void init() {
		getDateFromHttp = new GetDateFromHttp(this);
		// Base feedback address; onClick appends each parameter to it with "&" and keeps the
		// result in url_feedback.
		url_feedback_1 = InterfaceValues.createURL("indexfeedback.php");

		iv_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_top_title = (TextView) findViewById(R.id.tv_title);

		edit_contact = (EditText) findViewById(R.id.edit_1);
		edit_phone = (EditText) findViewById(R.id.edit_2);
		edit_mail = (EditText) findViewById(R.id.edit_3);
		edit_content = (EditText) findViewById(R.id.edit_4);

		btn_feedback = (Button) findViewById(R.id.btn_1);

		iv_left.setOnClickListener(this);
		iv_left.setImageDrawable(getResources().getDrawable(R.drawable.back_button));

		tv_top_title
				.setText(getResources().getString(R.string.activity_feedback_title));

		btn_feedback.setOnClickListener(this);
	}

	@Override
	public void addData(int type) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();//返回结束Activity
			break;

		case R.id.btn_1:
			// An empty string means every check passed; any other value is the message to show,
			// and no request is sent.
			String result = checkIsNull();
			if (!TextUtils.isEmpty(result)) {
				ToastUtil.showToast(result, this);
			} else {
				// Only contact and content go through URLEncoder as UTF-8; if that throws, the
				// error is only logged and no thread starts.
				try {
					// 拼接URL地址
					url_feedback = url_feedback_1 + "&tel="
							+ edit_phone.getText().toString() + "&contact="
							+ URLEncoder.encode(edit_contact.getText().toString(), "utf-8")
							+ "&mail="
							+ edit_mail.getText().toString() 
							+ "&content="
							+ URLEncoder.encode(edit_content.getText().toString(), "utf-8");
					// 向服务器提交反馈信息
					new Thread(new DataRunnable(0, 0)).start();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

		default:
			break;
		}
	}

	/** 判断相关编辑框是否为空或不正确 */
	private String checkIsNull() {
		// Messages are joined in field order; with contact and mail blank and the phone rejected
		// by isMobileNo, the result is "联系人,邮箱,不能为空!请输入正确格式的手机号!".
		String result = "";

		if (TextUtils.isEmpty(edit_contact.getText().toString().trim())) {
			result = result + "联系人,";
		}
		if (TextUtils.isEmpty(edit_phone.getText().toString().trim())) {
			result = result + "电话,";
		}
		if (TextUtils.isEmpty(edit_mail.getText().toString().trim())) {
			result = result + "邮箱,";
		}
		if (TextUtils.isEmpty(edit_content.getText().toString().trim())) {
			result = result + "反馈内容,";
		}

		if (!TextUtils.isEmpty(result)) {
			result = result + "不能为空!";
		}

		// Format checks use the untrimmed text, so a phone of only spaces is reported as empty and
		// is also passed to isMobileNo.
		if (!TextUtils.isEmpty(edit_phone.getText().toString())) {
			if (!CheckForString.isMobileNo(edit_phone.getText().toString())) {
				result = result + "请输入正确格式的手机号!";
			}
		}
		if (!TextUtils.isEmpty(edit_mail.getText().toString())) {
			if (!CheckForString.isEmail(edit_mail.getText().toString())) {
				result = result + "请输入正确格式的邮箱地址!";
			}
		}

		return result;
	}

	/**
	 * Runs one request on a worker thread; type picks the request (only 0 is handled) and sleep is
	 * a delay in milliseconds before it starts.
	 */
	class DataRunnable implements Runnable {
		// 任务类型
		private int type;
		// 休眠
		private int sleep = 0;

		public DataRunnable(int type, int sleep) {
			this.type = type;
			this.sleep = sleep;
		}

		@Override
		public void run() {
			// The worker thread gets its own Looper so ToastUtil can show toasts from it;
			// Looper.loop() at the end runs until the quit posted before it.
			Looper.prepare();
			if (sleep > 0) {
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}

			// 进度条显示
			pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);

			// Whatever the reply, the progress shown above is dismissed after this switch.
			switch (type) {
			case 0:// 反馈意见
				// The timeout is 10 * 1000 = 10000 ms; a reply other than "ok" or "error",
				// including an empty one, shows no toast and leaves the activity open.
				String content = getDateFromHttp.obtainData(url_feedback, 10 * 1000, true);
				if (!TextUtils.isEmpty(content)) {
					if (content.equals("ok")) {
						ToastUtil.showToast("反馈成功!", FeedBackActivity.this);
						dataHandler.sendEmptyMessage(MSG_FEEDBACK_SUCCESS);
					} else if (content.equals("error")) {
						ToastUtil.showToast("反馈失败!", FeedBackActivity.this);
					}
				}
				break;

			default:
				break;
			}

			// 取消进度条显示
			pgHandler.sendEmptyMessage(MSG_PROGRESS_DISMISS);
			// Ends the loop, and the thread, once a Toast shown from here has had its 3.5 s.
			new Handler().postDelayed(Looper.myLooper()::quit, 4000);
			Looper.loop();
		}
	}
}
