package pts.PhoneGap.namespace_zyw2673;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

public abstract class BaseActivity extends Activity {

	protected static final int MSG_PROGRESS_SHOW = 998;
	protected static final int MSG_PROGRESS_DISMISS = 999;
	
	protected ProgressDialog progressDialog;
	
	public abstract void init();
	public abstract void addData(int type);

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("");
		progressDialog.setMessage("数据加载中。。。");

	}

	/** A dialog still showing closes with its screen, so a later dismiss finds it closed. */
	@Override
	protected void onDestroy() {
		progressDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * 显示和取消进度条; a screen that is being left shows no dialog.
	 */
	protected Handler pgHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_PROGRESS_SHOW:

				if (!isFinishing() && !progressDialog.isShowing()) {
					progressDialog.show();
				}

				break;
			case MSG_PROGRESS_DISMISS:

				progressDialog.dismiss();

				break;

			default:
				break;
			}
		};
	};

}
