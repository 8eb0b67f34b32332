/*
 * Stand-in for the JPush SDK's class cn.jpush.android.c.a, as i.java calls it: b(context, url)
 * gives the detail i.java reports with a failed download (code 1021): the URL and the network
 * the device was on.
 */
package cn.jpush.android.c;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class a {

	public static String b(Context context, String url) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return url + " " + (info == null ? "no network" : info.getTypeName());
	}
}
