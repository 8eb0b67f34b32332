/*
 * Lets the user rate a shop with a star bar and send that rating to the server. The shop id and a
 * current score arrive through the intent, and the score presets the bar. The confirm button sends
 * the request only when a login token is saved, building url_score before starting a worker
 * thread. The worker parses the reply: on success it posts to dataHandler, which shows a dialog on
 * the main thread that closes the screen, and on failure it shows the server's message as a toast.
 */
package pts.PhoneGap.namespace_zyw2673;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import pts.PhoneGap.namespace_zyw2673.control.GetDateFromHttp;
import pts.PhoneGap.namespace_zyw2673.control.ParseData;
import pts.PhoneGap.namespace_zyw2673.control.SaveInfoService;
import pts.PhoneGap.namespace_zyw2673.control.ToastUtil;
import pts.PhoneGap.namespace_zyw2673.data.InterfaceValues;
import pts.PhoneGap.namespace_zyw2673.data.ResultBean;

public class ShopStarActivity extends BaseActivity implements View.OnClickListener {
	private static final int MSG_SCORE_SUCCESS = 1;

	private ImageView iv_left;
	private TextView tv_title;
	private RatingBar ratingBar;
	private Button btn_sure;

	private GetDateFromHttp getDateFromHttp;
	private SaveInfoService saveInfoService;
	/**
	 * score holds the preset rating from the intent; url_score is rebuilt from url_score_1 on each
	 * submit and read by the worker thread.
	 */
	private String url_score, url_score_1, score, id = "";
	private DisplayMetrics displayMetrics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_star);
		init();
	}

	@Override
	public void init() {
		try {
			id = getIntent().getStringExtra("id");
			score = getIntent().getStringExtra("score");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		displayMetrics = getResources().getDisplayMetrics();
		
		getDateFromHttp = new GetDateFromHttp(this);
		saveInfoService = new SaveInfoService(this);
		url_score_1 = InterfaceValues.createURL("indexcompanyscore.php");

		iv_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		btn_sure = (Button) findViewById(R.id.btn_1);

		iv_left.setImageDrawable(getResources().getDrawable(
				R.drawable.back_button));
		tv_title.setText(getResources()
				.getString(R.string.activity_shop_star_title));

		btn_sure.setOnClickListener(this);
		iv_left.setOnClickListener(this);

		if (!TextUtils.isEmpty(score)) {
			// A score that is not numeric makes Float.valueOf throw NumberFormatException here.
			ratingBar.setRating(Float.valueOf(score));
		}
	}

	@Override
	public void addData(int type) {
	}

	/**
	 * This Handler is created on the main thread, so the success dialog is built there and not on
	 * the worker.
	 */
	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SCORE_SUCCESS:
				createSuccessDialog();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_1:
			// Without a saved token, nothing is sent and only a login prompt is shown.
			if(!TextUtils.isEmpty(saveInfoService.getData("token"))){
				// The rating is cast to int, which truncates it, so 3.5 stars is sent as
				// "&score=3".
				url_score = url_score_1 + "&d=" + id + "&we="
				+ saveInfoService.getData("token") + "&score=" + (int)ratingBar.getRating();
				(new Thread(new DataRunnable(0, 0))).start();
			}else{
				ToastUtil.showToast("请登录账号!", ShopStarActivity.this);
			}
				break;
		case R.id.iv_title_left:
			finish();
			break;
		}
	}

	/**
	 * Tapping outside only dismisses the dialog, while its confirm text also finishes the
	 * activity.
	 */
	private void createSuccessDialog() {
		final Dialog dialog = new Dialog(this, R.style.SuccessDialogStyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.dialog_success);
		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		// On a screen 1080 pixels wide, this gives 1080 * 5 / 7 = 771 pixels.
		params.width = displayMetrics.widthPixels * 5 / 7;
		params.height = LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setFlags(1, 0);

		TextView tv_sure = (TextView) dialog.findViewById(R.id.tv_1);
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				finish();
			}
		});
		dialog.show();
	}

	class DataRunnable implements Runnable {
		private int type, sleep = 0;

		public DataRunnable(int type, int sleep) {
			this.type = type;
			this.sleep = sleep;
		}

		@Override
		public void run() {
			// The worker needs a Looper so it can show a toast directly and create the Handler
			// that later quits the loop.
			Looper.prepare();
			if (sleep > 0) {
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// show progress
			pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);

			String content = null;

			switch (type) {
			case 0:
				content = getDateFromHttp
						.obtainData(url_score, 10000, true);
				if (!TextUtils.isEmpty(content)) {
					ResultBean resultBean = ParseData.parseResult(content);
					if (resultBean != null) {
						// Only "true" or "false" give feedback; an empty reply, one that cannot be
						// parsed, or any other value just hides the progress indicator.
						if (resultBean.getReturns().equals("true")) {
							dataHandler.sendEmptyMessage(MSG_SCORE_SUCCESS);
						}else if(resultBean.getReturns().equals("false")){
							ToastUtil.showToast(resultBean.getMessage(), ShopStarActivity.this);
						}
					}
				}
				break;
			}
			// hide progress
			pgHandler.sendEmptyMessage(MSG_PROGRESS_DISMISS);
			// Ends the loop, and the thread, once a Toast shown from here has had its 3.5 s.
			new Handler().postDelayed(Looper.myLooper()::quit, 4000);
			Looper.loop();
		}
	}
}
