/*
 * Worker thread that finishes handling a push task. It first checks the task's URL with l.a. When
 * task.ac_2.i is set, it tries the download up to four times, checks the result through d.a, and
 * imports it into a directory chosen by task.f(). Only then does it store z[0] plus that directory
 * in task.ac_2.n, report actionCode and hand the task back to owner through h.access$2800. Each
 * failed step reports a numeric status through ServiceInterface.a and returns without the
 * hand-back.
 */
package cn.jpush.android.a;

import android.content.Context;

import cn.jpush.android.service.ServiceInterface;

/**
 * 下载推送指定的文件并校验
 */
final class i extends Thread {
 
	final h task;

	final int actionCode;

	final Context context;

	final h owner;

	/**
	 * owner and task are both of type h; owner is the one that gets task back once handling
	 * succeeds.
	 */
	i(h owner, h task, Context context, int actionCode) {

		this.owner = owner;
		this.task = task;
		this.context = context;
		this.actionCode = actionCode;

	}

	@Override
	public void run() {

		String url = task.ac_2.j;		
		String pushId = task.c;

		// A failing URL check reports 996 and ends the thread before any download or hand-back.
		if (!l.a(url)) {
			ServiceInterface.a(task.c, 996, context);
			return;
		}

		String fileName = null;

		if (task.ac_2.i) {
			// 说明需呀验证MD5
			boolean downloadSuccess = false;
			// Four tries at most; a name that passes the n.a(fileName) check ends the loop early,
			// e.g. success on the second try skips the last two.
			for (int attempt = 0; attempt < 4; attempt++) { // 总共请求4次url地址，如果返回值都为空，则认为失败
				fileName = cn.jpush.android.c.n.a(url, 5, 5 * 1000L);
				if (cn.jpush.android.c.n.a(fileName)) // 未获得要下载的文件的文件名，表示失败
					continue;
				downloadSuccess = true;
				break;
			}
			// After four misses it reports 1014, then 1021 with the value from c.a.b, and calls
			// r.b() before returning.
			if (!downloadSuccess) {
				// cannot download the file
				ServiceInterface.a(pushId, 1014, context);
				ServiceInterface.a(pushId, 1021, cn.jpush.android.c.a
						.b(context, url), context);
				cn.jpush.android.c.r.b();
				return;
			}

			int index = url.lastIndexOf("");
			String originumurl = url.substring(0, index + 1);
			boolean isMD5Correct = d.a(
					task.ac_2.k, context,
					originumurl, pushId, task.f());
			if (!isMD5Correct) { // MD5 校验不正确
				cn.jpush.android.c.r.b();
				ServiceInterface.a(pushId, 1014, context);
				return;
			}

			String dir;
			// task.f() picks between the k.b and k.a directory forms, and the same flag is passed
			// to d.a above.
			if (task.f()) {
				String userId = cn.jpush.android.c.k
						.b(context, pushId);
				dir = userId + pushId
						+ z[1];
			} else {
				dir = cn.jpush.android.c.k.a(context, pushId)
						+ pushId;
			}
			boolean importSuccessed = cn.jpush.android.c.m.a(dir, fileName,
					context);
			// Only a successful import updates n and hands the task back; a failed import reports
			// 1014 and leaves the task with owner untouched.
			if (importSuccessed) {
				task.ac_2.n = z[0] + dir;

				ServiceInterface.a(pushId, actionCode, context);
				h.access$2800(owner, task, context);
			} else {
				ServiceInterface.a(pushId, 1014, context);
			}
		} else {
			// Without the verify flag nothing is downloaded: the task is reported and handed back
			// at once.
			ServiceInterface.a(pushId, actionCode, context);
			h.access$2800(owner, task, context);
		}

	}
	/**
	 * Filled once in the static block by XORing each char with a mask that cycles every five
	 * positions, e.g. index 7 gives 7 % 5 = 2 and mask 15.
	 */
	private static final String z[];
	static {
		String[] encoded = { "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int mask;
				switch (index % 5) {
				case 0:
					mask = 56;
					break;
				case 1:
					mask = 96;
					break;
				case 2:
					mask = 15;
					break;
				case 3:
					mask = 3;
					break;
				default:
					mask = 98;
					break;
				}
				chars[index] = (char) (mask ^ chars[index]);
			}
			decoded[n] = new String(chars).intern();
		}
		z = decoded;
	}
}
