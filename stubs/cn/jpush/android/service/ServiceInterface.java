/*
 * Stand-in for the JPush SDK's service interface (cn.jpush.android.service.ServiceInterface):
 * where cn/jpush/android/a/i.java reports how a push's file task went. The real one reports to
 * the push servers; this one records each report in the preferences file "jpush_report": under
 * the push id, its codes in the order they came, comma-separated (e.g. "1014,1021"), and a
 * report's detail under "<push id>/<code>".
 */
package cn.jpush.android.service;

import android.content.Context;
import android.content.SharedPreferences;

public class ServiceInterface {

	public static void a(String pushId, int code, Context context) {
		a(pushId, code, null, context);
	}

	public static synchronized void a(String pushId, int code, String detail,
			Context context) {
		SharedPreferences prefs = context.getSharedPreferences("jpush_report",
				Context.MODE_PRIVATE);
		String codes = prefs.getString(pushId, null);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(pushId, codes == null ? String.valueOf(code) : codes
				+ "," + code);
		if (detail != null) {
			editor.putString(pushId + "/" + code, detail);
		}
		editor.commit();
	}
}
