/*
 * Polls a push-delivery URL every two minutes on a background thread and turns each non-empty JSON
 * reply into a status-bar notification. onStartCommand first settles a per-install id in shared
 * preferences and then calls startPolling. startPolling builds the request URL from two string
 * resources and that id, and starts the polling thread once. Each reply the thread fetches goes to
 * parseJson, which builds and posts the notification. onDestroy interrupts the thread so it ends
 * during its sleep.
 */
package pts.PhoneGap.namespace_zyw2673;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

import pts.PhoneGap.namespace_zyw2673.control.GetDateFromHttps;

public class MyService extends Service {
	/**
	 * Set to true in onCreate; because it is static, it can be read without a service instance.
	 */
	static boolean isCreated = false;
	String tag = "robin";
	private String testURL = null;
	private String result = null;
	private String tm = null;
	private String dataurl;
	private String app_key;
	private String app_domain;
	private GetDateFromHttps getDateFromHttps;
	/**
	 * Static, so the count is shared by every service instance in the process; each notification
	 * raises it and shows it as its number.
	 */
	private static int notificationCount = 0;
	/**
	 * A non-null value also marks polling as started, which startPolling checks before doing
	 * anything.
	 */
	private Thread poller;

	@Override
	public void onDestroy() {
		// The interrupt wakes the thread from its two-minute sleep, and that InterruptedException
		// handler returns, which ends the loop.
		if (poller != null) {
			poller.interrupt();
		}
	}

	@Override
	public void onCreate() {
		isCreated = true;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		app_key = getResources().getString(R.string.app_key);
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy年MM月dd日    HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间

		SharedPreferences userInfo = getSharedPreferences(
		"user_MyService", Context.MODE_PRIVATE);
         tm=userInfo.getString("name", "");// 键名，以及找不到时返回的默认值
        // The id is made once, as the MD5 of the formatted current time, and reused on later
        // starts; tm is assigned inside putString, so it is set before startPolling puts it in the
        // URL.
        if (tm.equals(""))
        {
          getSharedPreferences("user_MyService", Context.MODE_PRIVATE).edit()
	      		.putString("name", tm = MD5.getMD5(formatter.format(curDate))).commit();
        }
		// Must follow the id setup because the URL embeds tm; START_STICKY asks the system to
		// recreate the service if it is killed.
		startPolling();
		return Service.START_STICKY;
	}

	private void startPolling() {
		// One polling thread per service, however often it is started.
		if (poller != null) {
			return;
		}
		app_key = getResources().getString(R.string.app_key);
		app_domain = getResources().getString(R.string.app_domain);
		testURL = "http://" + app_domain + "/" + app_key
				+ "/application/androidpush/delivery.php?id=" + tm;
		// The thread reads dataurl, so the URL is fixed when polling starts; a later change to tm
		// does not reach it.
		dataurl = testURL;
		getDateFromHttps = new GetDateFromHttps();
		poller = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						result = getDateFromHttps.obtainData(dataurl);
						if (!"".equals(result.toString())) {
							parseJson(result);
						}
					} catch (IOException e) {
						e.printStackTrace();

					}
					try {

						// 1000 * 60 * 2 = 120000 ms, so one request every two minutes.
						Thread.sleep(1000 * 60 * 2);
                   } catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
			}
		});
		poller.start();
	}

	/**
	 * Expects an object under "singer" with "title" and "content" strings; if either is missing,
	 * the JSONException is logged and no notification is shown.
	 */
	private void parseJson(String strResult) {
		try {
			JSONObject singerobj = new JSONObject(strResult)
					.getJSONObject("singer");
			String xid = singerobj.getString("title");
			String results = singerobj.getString("content");
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
			int icon = R.drawable.ic_launcher;
			CharSequence tickerText = xid;
			long when = System.currentTimeMillis();
			Notification notification = new Notification(icon, tickerText, when);
			RemoteViews contentView = new RemoteViews(getPackageName(),
					R.layout.view);
			// Title on the first line, content on the second, in the custom layout.
			contentView.setTextViewText(R.id.text, xid + '\n' + results);// 设置文本	
			notification.contentView = contentView;	
			Intent notificationIntent = new Intent(this, MainActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, 0);
			notification.contentIntent = contentIntent;
			// Pre-increment, so the first notification shows 1, the second 2, and so on.
			notification.number = ++MyService.notificationCount;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			// The fixed id 0 makes each new notification replace the previous one, while number
			// keeps the running count.
			mNotificationManager.notify(0, notification);
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}
	}
}
