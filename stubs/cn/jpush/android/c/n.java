/*
 * Stand-in for the JPush SDK's class cn.jpush.android.c.n, as i.java calls it: a(url, seconds,
 * millis) downloads a push's file into DIR/<the URL, encoded>/<its last path segment> (DIR is
 * "jpush" in java.io.tmpdir) and gives the file's path, or null when the download fails;
 * a(String) tells whether such a result is empty.
 */
package cn.jpush.android.c;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class n {

	public static final File DIR = new File(System.getProperty("java.io.tmpdir"),
			"jpush");

	/** One try: connectSeconds to connect, readMillis for each read. */
	public static String a(String url, int connectSeconds, long readMillis) {
		String name = Uri.parse(url).getLastPathSegment();
		if (name == null) {
			return null;
		}
		File folder = new File(DIR, Uri.encode(url));
		folder.mkdirs();
		File file = new File(folder, name);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setConnectTimeout(connectSeconds * 1000);
			conn.setReadTimeout((int) readMillis);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			conn.disconnect();
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			return null;
		}
	}

	public static boolean a(String fileName) {
		return TextUtils.isEmpty(fileName);
	}
}
