/*
 * Stand-in for the JPush SDK's class cn.jpush.android.a.d: the MD5 check i.java makes. It looks
 * through the files cn.jpush.android.c.n downloaded from addresses starting with the given one
 * and tells whether one of them has the expected MD5.
 */
package cn.jpush.android.a;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class d {

	static boolean a(String md5, Context context, String url, String pushId,
			boolean shared) {
		File[] folders = cn.jpush.android.c.n.DIR.listFiles();
		if (folders == null) {
			return false;
		}
		for (File folder : folders) {
			if (!Uri.decode(folder.getName()).startsWith(url)) {
				continue;
			}
			for (File file : folder.listFiles()) {
				if (md5.equalsIgnoreCase(md5Of(file))) {
					return true;
				}
			}
		}
		return false;
	}

	private static String md5Of(File file) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
}
