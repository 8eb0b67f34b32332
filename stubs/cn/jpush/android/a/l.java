/*
 * Stand-in for the JPush SDK's class cn.jpush.android.a.l: the URL check i.java makes before a
 * download (an http or https address).
 */
package cn.jpush.android.a;

import android.webkit.URLUtil;

final class l {

	static boolean a(String url) {
		return URLUtil.isNetworkUrl(url);
	}
}
