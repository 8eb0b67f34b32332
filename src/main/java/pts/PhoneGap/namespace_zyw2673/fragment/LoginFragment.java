/*
 * Shows the login form, posts the typed account and password to the login address on a background
 * thread, and on an "ok" reply stores the name, token and user id and switches the main activity
 * to the member screen. init runs from onActivityCreated, once the view exists; it finds the
 * widgets, wires the clicks and pre-fills the account from stored data. The worker thread hands
 * success back through dataHandler, so saving and switching run on the thread that built the
 * fragment. A "false" reply is shown as a toast from the worker's own looper.
 */
package pts.PhoneGap.namespace_zyw2673.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import pts.PhoneGap.namespace_zyw2673.MainActivity;
import pts.PhoneGap.namespace_zyw2673.R;
import pts.PhoneGap.namespace_zyw2673.RegisterActivity;
import pts.PhoneGap.namespace_zyw2673.control.GetDateFromHttp;
import pts.PhoneGap.namespace_zyw2673.control.ParseData;
import pts.PhoneGap.namespace_zyw2673.control.SaveInfoService;
import pts.PhoneGap.namespace_zyw2673.control.ToastUtil;
import pts.PhoneGap.namespace_zyw2673.data.FragmentType;
import pts.PhoneGap.namespace_zyw2673.data.InterfaceValues;
import pts.PhoneGap.namespace_zyw2673.data.LoginResultBean;

/**
 * 登录fragment
 * 
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener
{
	// ----------------------------------个人账户栏

	/**
	 * 登录，请求url
	 */
	private String url_login, url_login_1;
	/**
	 * 登录，请求成功信息
	 */
	private static final int MSG_LOGIN_SUCCESS = 1;
	/**
	 * 登录，请求/解析bean
	 */
	private GetDateFromHttp getDateFromHttp;
	/**
	 * Written by the worker thread before it sends MSG_LOGIN_SUCCESS, and read by dataHandler only
	 * after that message arrives.
	 */
	private LoginResultBean resultBean;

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

	private EditText edit_name, edit_password;
	private Button btn_login, btn_register;

	/**
	 * 用于保存配置
	 */
	private SaveInfoService saveInfoService;

	/**
	 * A Handler built without a Looper argument binds to the looper of the thread constructing the
	 * fragment, so handleMessage runs there and not on the worker.
	 */
	private Handler dataHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_LOGIN_SUCCESS:
				// Saves the name as typed rather than a server value; init reads it back to
				// pre-fill the account field on the next visit.
				saveInfoService.saveData("name", edit_name.getText().toString());
				saveInfoService.saveData("token", resultBean.getMessage());
				saveInfoService.saveData("user_id", resultBean.getPtsid());
				// Static flag that MemberFragment.updataMember reads so the member screen
				// refetches with the new user id.
				MemberFragment.isUpdata = true;
				((MainActivity) getActivity()).switchContentFragment(FragmentType.TYPE_MEMBER, null);
				break;
			default:
				break;
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_login, null);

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
		// Must run after onCreateView, since every findViewById below goes through getView().
		getDateFromHttp = new GetDateFromHttp(getActivity());
		saveInfoService = new SaveInfoService(getActivity());
		url_login_1 = InterfaceValues.createURL("indexlogin.php");

		iv_left = (ImageView) getView().findViewById(R.id.iv_title_left);
		iv_right = (ImageView) getView().findViewById(R.id.iv_title_right);
		tv_title = (TextView) getView().findViewById(R.id.tv_title);
		edit_name = (EditText) getView().findViewById(R.id.edit_1);
		edit_password = (EditText) getView().findViewById(R.id.edit_2);
		btn_login = (Button) getView().findViewById(R.id.btn_1);
		btn_register = (Button) getView().findViewById(R.id.btn_2);

		tv_title.setText(getResources().getString(R.string.login_title));
		iv_right.setImageDrawable(getResources().getDrawable(R.drawable.home_bar_column_button));
		iv_right.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);

		// An empty or missing stored name leaves the field as the layout set it.
		if (!TextUtils.isEmpty(saveInfoService.getData("name")))
		{
			edit_name.setText(saveInfoService.getData("name"));
		}
	}

	@Override
	void addData(int type)
	{

	}

	@Override
	public void onClick(View v)
	{
		String result;

		switch (v.getId())
		{
		case R.id.btn_1:
			// checkIsNull returns an empty string only when both fields are filled, so any text
			// here is an error to show.
			result = checkIsNull();
			if (TextUtils.isEmpty(result))
			{
				// The account and password go in the POST body, so no log of addresses holds them.
				url_login = "mailbox=" + Uri.encode(edit_name.getText().toString()) + "&password="
						+ Uri.encode(edit_password.getText().toString());
				// Type 0 selects the login request and sleep 0 skips the start delay.
				new Thread(new DataRunnable(0, 0)).start();
			} else
			{
				ToastUtil.showToast(result, getActivity());
			}
			break;
		case R.id.btn_2:
			Intent intent = new Intent(getActivity(), RegisterActivity.class);
			((MainActivity) getActivity()).startActivityForResult(intent, MainActivity.REQUEST_CODE_REGISTER);
			break;
		case R.id.iv_title_right:
			toggle();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the error text by appending a label for each empty field and then a suffix; with only
	 * the password empty the result is "密码,不能为空!", and with both filled it stays "".
	 */
	private String checkIsNull()
	{
		String result = "";
		if (TextUtils.isEmpty(edit_name.getText().toString()))
		{
			result = result + "账号,";
		}
		if (TextUtils.isEmpty(edit_password.getText().toString()))
		{
			result = result + "密码,";
		}
		if (!TextUtils.isEmpty(result))
		{
			result = result + "不能为空!";
		}
		return result;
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
			// Prepares a looper on this worker thread so a Toast and the quit Handler below can be
			// created here.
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
				// Sends the encoded url_login body to the fixed url_login_1 address.
				String content = getDateFromHttp.obtainDataForPost(url_login_1, url_login, 10000, true);
				if (!TextUtils.isEmpty(content))
				{
					resultBean = ParseData.parseLoginResult(content);
					// An empty reply or a null parse falls through with no message, and only the
					// progress dismissal follows.
					if (resultBean != null)
					{
						// Replies other than "ok" or "false" produce nothing visible.
						if (resultBean.getReturns().equals("ok"))
						{
							dataHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
						} else if (resultBean.getReturns().equals("false"))
						{
							ToastUtil.showToast(resultBean.getMessage(), getActivity());
						}

					}
				}
				break;
			}

			// Sent on every path, including failed or empty replies, so the progress shown above
			// is always paired with a dismissal.
			pgHandler.sendEmptyMessage(MSG_PROGRESS_DISMISS);

			// Ends the loop, and the thread, once a Toast shown from here has had its 3.5 s.
			new Handler().postDelayed(Looper.myLooper()::quit, 4000);
			Looper.loop();
		}

	}
}
