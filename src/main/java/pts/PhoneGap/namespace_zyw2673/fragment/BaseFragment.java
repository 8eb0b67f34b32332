package pts.PhoneGap.namespace_zyw2673.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import pts.PhoneGap.namespace_zyw2673.MainActivity;

public abstract class BaseFragment extends Fragment {

	protected static final int MSG_PROGRESS_SHOW = 998;
	protected static final int MSG_PROGRESS_DISMISS = 999;
	protected ProgressDialog progressDialog;
	abstract void init();
	abstract void addData(int i);
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle("提示");
		progressDialog.setMessage("数据加载中。。。");
	}

	/** A dialog still showing closes with its screen, so a later dismiss finds it closed. */
	@Override
	public void onDestroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	public void toggle(){
		// Does nothing unless hosted by MainActivity, including when detached and getActivity() is
		// null.
		if(getActivity() instanceof MainActivity){
			MainActivity ma= (MainActivity) getActivity();
			ma.toggle();
		}
	}

	/**
	 * Handler built with no Looper argument binds to the thread creating the fragment, so messages
	 * run there. A message arriving before onActivityCreated finds progressDialog null.
	 */
	protected Handler pgHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS_SHOW:
				// Skipping show when already visible lets repeated MSG_PROGRESS_SHOW messages
				// arrive without stacking calls; a screen that has been left shows none.
				if(isAdded() && !getActivity().isFinishing() && !progressDialog.isShowing()){
					progressDialog.show();	
				}
				break;
			case MSG_PROGRESS_DISMISS:
				progressDialog.dismiss();
				break;
			}
		};
	};
}
