/*
 * Stand-in for the JPush SDK's class cn.jpush.android.c.r, as i.java calls it: b() clears what
 * cn.jpush.android.c.n downloaded (after a failed download or a wrong MD5).
 */
package cn.jpush.android.c;

import java.io.File;

public final class r {

	public static void b() {
		File[] folders = n.DIR.listFiles();
		if (folders == null) {
			return;
		}
		for (File folder : folders) {
			for (File file : folder.listFiles()) {
				file.delete();
			}
			folder.delete();
		}
	}
}
