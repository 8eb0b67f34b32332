/*
 * Stand-in for the JPush SDK's class cn.jpush.android.c.k, as i.java calls it: the folders a
 * push's file is put in (i.java appends the push id): a(...) the app's own files folder,
 * b(...) its folder on shared (external) storage. Both end with a separator.
 */
package cn.jpush.android.c;

import android.content.Context;

import java.io.File;

public final class k {

	public static String a(Context context, String pushId) {
		return context.getFilesDir().getPath() + File.separator;
	}

	public static String b(Context context, String pushId) {
		return context.getExternalFilesDir(null).getPath() + File.separator;
	}
}
