/*
 * Stand-in for the JPush SDK's class cn.jpush.android.c.m, as i.java calls it: a(dir, fileName,
 * context) copies the downloaded file into the folder dir (made if missing), keeping its name;
 * true when the copy is done.
 */
package cn.jpush.android.c;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class m {

	public static boolean a(String dir, String fileName, Context context) {
		File source = new File(fileName);
		File folder = new File(dir);
		folder.mkdirs();
		try {
			InputStream in = new FileInputStream(source);
			OutputStream out = new FileOutputStream(new File(folder,
					source.getName()));
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
